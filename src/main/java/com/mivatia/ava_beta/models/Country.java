package com.mivatia.ava_beta.models;

/**
 * One entry of the phone country list: the region name and its calling code without "+".
 */
public class Country {
    private final String name;
    private final String code;

    public Country(String name, String code) {
        this.name = name;
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }
}
