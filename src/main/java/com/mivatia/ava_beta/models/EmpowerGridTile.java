/*
 * Describes one grid tile: its type, its color, comment, icon, link and metric strings, a
 * preference counter and a disabled flag. The constructor fills everything except the flag, which
 * always starts false. Callers then adjust fields through the setters, incrementTilePreferences
 * and updateTileDisabledStatus.
 */
package com.mivatia.ava_beta.models;

public class EmpowerGridTile {
    private int tileType;
    private int tilePreferences;

    private String tileColor;
    private String tileComment;
    private String tileIcon;
    private String tileLink;
    private String tileMetric;

    private boolean tileDisabled;

    /**
     * Parameters arrive as color, comment, icon, link, metric, so positional callers must keep
     * comment before icon.
     */
    public EmpowerGridTile(int tileType, String tileColor, String tileComment,
                           String tileIcon, String tileLink, String tileMetric, int tilePreferences) {
        this.tileType = tileType;
        this.tileColor = tileColor;
        this.tileIcon = tileIcon;
        this.tileComment = tileComment;
        this.tileLink = tileLink;
        this.tileMetric = tileMetric;
        this.tileDisabled = false;
        this.tilePreferences = tilePreferences;
    }

    public String getTileColor() {
        return tileColor;
    }

    public String getTileComment() {
        return tileComment;
    }

    public boolean getTileDisabledStatus() {
        return tileDisabled;
    }

    public String getTileIcon() {
        return tileIcon;
    }

    public String getTileLink() {
        return tileLink;
    }

    public String getTileMetric() {
        return tileMetric;
    }

    public int getTilePreferences() {
        return tilePreferences;
    }

    public int getTileType() {
        return tileType;
    }

    public void incrementTilePreferences() {
        // Adds one with plain int arithmetic, so 4 becomes 5, and a count at Integer.MAX_VALUE
        // wraps to Integer.MIN_VALUE.
        this.tilePreferences++;
    }

    public void setTileColor(String tileColor) {
        this.tileColor = tileColor;
    }

    public void setTileComment(String tileComment) {
        this.tileComment = tileComment;
    }

    public void setTileIcon(String tileIcon) {
        this.tileIcon = tileIcon;
    }

    public void setTileLink(String tileLink) {
        this.tileLink = tileLink;
    }

    public void setTileMetric(String tileMetric) {
        this.tileMetric = tileMetric;
    }

    public void setTilePreferences(int tilePreferences) {
        this.tilePreferences = tilePreferences;
    }

    public void setTileType(int tileType) {
        this.tileType = tileType;
    }

    /**
     * The only way to change the disabled flag after construction; getTileDisabledStatus reads it.
     */
    public void updateTileDisabledStatus(boolean tileDisabled) {
        this.tileDisabled = tileDisabled;
    }
}
