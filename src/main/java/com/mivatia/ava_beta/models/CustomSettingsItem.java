/*
 * Pairs an item string with a summary string; the constructor sets both, and each can change later
 * through its setter.
 */
package com.mivatia.ava_beta.models;

public class CustomSettingsItem {
    private String item;
    private String summary;

    public CustomSettingsItem(String item, String summary) {
        this.item = item;
        this.summary = summary;
    }

    public String getItem() {
        return this.item;
    }

    public String getSummary() {
        return summary;
    }

    public void setItem(String item) {
        this.item = item;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }
}
