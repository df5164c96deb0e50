/*
 * Holds the state of one transcript bloc: its speaker, text, display flags, offsets, timestamps
 * and the per-bloc word maps for discarding and editing. Most fields are set through the
 * constructor and plain setters. The three word maps and the highlight Handler are created lazily
 * on first access, so their getters never return null, and callers mutate the returned objects in
 * place.
 */
package com.mivatia.ava_beta.models;

import android.os.Handler;

import java.util.HashMap;

public class BlocItem {
    private int blocType;

    private boolean showHighlight;
    private boolean showUsername;
    private boolean isEditable;
    private boolean isTyping;
    private boolean isFinal;
    private boolean isSpeaking;
    /**
     * Starts false and changes only through updateBlocHighlightedStatus, independently of
     * showHighlight.
     */
    private boolean isBlocHighlighted = false;

    /**
     * Both offsets default to 0 and change only through their setters; nothing here checks that
     * startOffset does not pass endOffset.
     */
    private int startOffset;
    private int endOffset;

    private String blocId;
    private String speakerId;
    private String speakerName;
    private String transcript;

    private long timePublished;
    private long timeReceived;

    /**
     * Created on the first call to getRefreshHighlightHandler, not in the constructor, so a bloc
     * built on a thread without a Looper does not fail until the Handler is requested.
     */
    private Handler refreshHighlightHandler;

    private HashMap<Integer, String> discardWordsMap;
    private HashMap<Integer, String> editWordsMap;
    private HashMap<Integer, String> discardEditWordsMap;

    public BlocItem(int blocType, String initBlocId, String speakerId, String speakerUsername,
                    String transcript, boolean showHighlight,  boolean showUsername, boolean isEditable,
                    boolean isTyping, boolean isFinal) {
        this.blocType = blocType;
        this.blocId = initBlocId;
        this.speakerId = speakerId;
        this.speakerName = speakerUsername;
        this.transcript = transcript;
        this.showHighlight = showHighlight;
        this.showUsername = showUsername;
        this.isEditable = isEditable;
        this.isTyping = isTyping;
        this.isFinal = isFinal;
        // Marks the bloc as not yet received; timePublished likewise stays 0 until
        // updateTimePublished is called.
        timeReceived = 0;
    }

    public String getBlocId() { return blocId; }
    public int getBlocType() {
        return blocType;
    }
    public HashMap<Integer, String> getDiscardEditWordsMap() {
        // Created on demand so blocs that never use it carry no map; repeat calls return the same
        // instance.
        if (discardEditWordsMap == null) {
            discardEditWordsMap = new HashMap<>();
        }
        return discardEditWordsMap;
    }
    public HashMap<Integer, String> getDiscardWordsMap() {
        if (discardWordsMap == null) {
            discardWordsMap = new HashMap<>();
        }
        return discardWordsMap;
    }
    public HashMap<Integer, String> getEditWordsMap() {
        if (editWordsMap == null) {
            editWordsMap = new HashMap<>();
        }
        return editWordsMap;
    }
    public int getEndOffset() {
        return endOffset;
    }
    public boolean getIsEditable() {
        return isEditable;
    }
    public boolean getIsSpeaking() { return isSpeaking; }
    public Handler getRefreshHighlightHandler() {
        if (refreshHighlightHandler == null) {
            // The no-argument Handler binds to the Looper of the thread that makes the first call
            // and throws if that thread has none, so make the first call from the main thread if
            // posts must run there.
            refreshHighlightHandler = new Handler();
        }
        return refreshHighlightHandler;
    }
    public boolean getShowHighlight() {
        return showHighlight;
    }
    public boolean getShowUsername() {
        return showUsername;
    }
    public String getSpeakerId() {
        return speakerId;
    }
    public String getSpeakerUsername() {
        return speakerName;
    }

    public int getStartOffset() {
        return startOffset;
    }
    public long getTimePublished() {
        return timePublished;
    }
    public long getTimeReceived() {
        return timeReceived;
    }
    public String getTranscript() {
        return transcript;
    }
    public boolean isBlocHighlighted() {
        return isBlocHighlighted;
    }
    public boolean isFinal() {
        return isFinal;
    }
    public boolean isTyping() {
        return isTyping;
    }


    public void setBlocId(String blocId) {
        this.blocId = blocId;
    }
    public void setBlocType(int blocType) {
        this.blocType = blocType;
    }
    public void setEndOffset(int endOffset) {
        this.endOffset = endOffset;
    }
    public void setIsEditable(boolean isEditable) {
        this.isEditable = isEditable;
    }
    public void setIsTyping(boolean isTyping) {
        this.isTyping = isTyping;
    }
    public void setIsFinal(boolean isFinal) {
        this.isFinal = isFinal;
    }
    public void setIsSpeaking(boolean isSpeaking) { this.isSpeaking = isSpeaking; }
    public void setShowHighlight(boolean showHighlight) {
        this.showHighlight = showHighlight;
    }

    public void setShowUsername(boolean showUsername) {
        this.showUsername = showUsername;
    }
    public void setSpeakerId(String speakerId) {
        this.speakerId = speakerId;
    }
    public void setSpeakerUsername(String speakerName) {
        this.speakerName = speakerName;
    }

    public void setStartOffset(int startOffset) {
        this.startOffset = startOffset;
    }
    public void setTranscript(String transcript) {
        this.transcript = transcript;
    }
    public void updateBlocHighlightedStatus(boolean isBlocHighlighted) {
        // Changes only the flag read by isBlocHighlighted; it does not touch showHighlight or post
        // anything to the refresh Handler.
        this.isBlocHighlighted = isBlocHighlighted;
    }

    public void updateTimePublished(long timePublished) {
        this.timePublished = timePublished;
    }

    public void updateTimeReceived(long timeReceived) {
        // Stored as given; the constructor's 0 stays until this is called.
        this.timeReceived = timeReceived;
    }
}
