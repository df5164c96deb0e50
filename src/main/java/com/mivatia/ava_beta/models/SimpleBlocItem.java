/*
 * Serializable value holder for one transcript bloc: its id, the speaker's user id and name, the
 * transcript text and a highlight flag, all set by the constructor and replaceable later through
 * setters.
 */
package com.mivatia.ava_beta.models;

import java.io.Serializable;

/**
 * TranscriptItem stores lists of these as one serialized column. With no declared
 * serialVersionUID, adding, removing or retyping fields changes the implicit one, and rows saved
 * earlier then fail to deserialize.
 */
public class SimpleBlocItem implements Serializable {

    private String blocId;
    private String speakerUserId;
    private String speakerUsername;
    private String transcript;
    private boolean isBlocHighlighted;

    public SimpleBlocItem(String blocId, String speakerUserId, String speakerUsername, String transcript, boolean isBlocHighlighted) {
        this.blocId = blocId;
        this.speakerUserId = speakerUserId;
        this.speakerUsername = speakerUsername;
        this.transcript = transcript;
        this.isBlocHighlighted = isBlocHighlighted;
    }

    public String getBlocId() {
        return blocId;
    }

    public String getSpeakerUserId() {
        return speakerUserId;
    }

    public String getSpeakerUsername() {
        return speakerUsername;
    }

    public String getTranscript() {
        return transcript;
    }

    public boolean isBlocHighlighted() {
        return isBlocHighlighted;
    }

    public void setBlocId(String blocId) {
        this.blocId = blocId;
    }

    public void setSpeakerUserId(String speakerUserId) {
        this.speakerUserId = speakerUserId;
    }

    public void setSpeakerUsername(String speakerUsername) {
        this.speakerUsername = speakerUsername;
    }

    public void setTranscript(String transcript) {
        this.transcript = transcript;
    }

    /**
     * This is the only mutator for the highlight flag; it overwrites the value rather than
     * toggling it.
     */
    public void updateBlocHighlightedStatus(boolean blocHighlighted) {
        isBlocHighlighted = blocHighlighted;
    }
}
