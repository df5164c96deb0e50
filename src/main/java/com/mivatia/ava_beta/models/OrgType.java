/*
 * Lists seventeen organization kinds, each tied to a plan type string (Pro, Campus or Welcome) and
 * to an orgNum that runs from 0 to 16 in declaration order.
 */
package com.mivatia.ava_beta.models;

public enum OrgType {
    company("Pro", 0),
    business("Pro", 1),
    nonprofit("Pro", 2),
    agency("Pro", 3),
    school("Campus", 4),
    college("Campus", 5),
    university("Campus", 6),
    institution("Campus", 7),
    event("Welcome", 8),
    venue("Welcome", 9),
    church("Welcome", 10),
    worship("Welcome", 11),
    store("Welcome", 12),
    bank("Welcome", 13),
    location("Welcome", 14),
    facility("Welcome", 15),
    other("Welcome", 16);

    String planType;
    int orgNum;

    OrgType(String planType, int orgNum) {
        this.planType = planType;
        // orgNum is stored explicitly, so reordering the constants changes ordinal() but not
        // getOrgNum.
        this.orgNum = orgNum;
    }

    public int getOrgNum() {
        return orgNum;
    }

    public String getPlanType() {
        return planType;
    }
}
