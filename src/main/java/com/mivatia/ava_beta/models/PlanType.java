/*
 * Plan type and plan subtype names as String constants. PLAN_TYPE_COMMUNITY holds "Freedom", and
 * the deprecated "Campus" value equals the plan type that OrgType gives school through
 * institution.
 */
package com.mivatia.ava_beta.models;

public interface PlanType {
    @Deprecated String PLAN_TYPE_CAMPUS = "Campus";
    String PLAN_TYPE_COMMUNITY = "Freedom";
    String PLAN_TYPE_ENTERPRISE = "Enterprise";
    String PLAN_TYPE_EVENT = "Event";
    String PLAN_TYPE_FREE = "Free";
    String PLAN_TYPE_STARTER = "Starter";
    String PLAN_TYPE_WELCOME = "Welcome";
    String PLAN_TYPE_WELCOME_PRO = "Welcome Pro";
    String PLAN_TYPE_PRO = "Pro";

    String PLAN_SUBTYPE_LITE = "Lite";
    String PLAN_SUBTYPE_MONTHLY = "Monthly";
    String PLAN_SUBTYPE_PROMO = "Promo";
    String PLAN_SUBTYPE_REGULAR = "";
    String PLAN_SUBTYPE_TRIAL = "Trial";
    String PLAN_SUBTYPE_YEARLY = "Yearly";
}
