/*
 * Collects the statistics and flags of one conversation in a mutable holder: word and bloc
 * counters suffixed You and Group, role and mode flags, a rating with reasons, and participant
 * data. Every field is read and written only through its own final getter and setter, with no
 * validation or derived values. Counts, flags and strings start at 0, false and null and keep
 * whatever the caller last stored. The three lists start empty and are handed out by reference.
 */
package com.mivatia.ava_beta.models;

import java.util.ArrayList;

public final class Conversation {

    //numerics

   private  int blocsDeletedYou;

    /**
     * Bloc counters, like blocsDeletedYou above, are plain ints that the class never increments
     * itself; callers compute totals and pass them to the setters.
     */
    private int blocsDiscardedYou;

    private int blocsEditedYou;

    private int blocsHighlightedYou;

    /**
     * Stored as given, in whatever unit the caller passes to setConvoTime.
     */
    private int convoTime;

    /**
     * No range is enforced, so any int passed to setRating is kept.
     */
    private int rating;

    /**
     * Group counters sit beside the You counters with no link between them; nothing checks that
     * wordsCapturedYou stays at or below wordsCapturedGroup.
     */
    private int wordsCapturedGroup;

    private int wordsCapturedYou;

    private int wordsDeletedYou;

    private int wordsDiscardedYou;

    private int wordsEditedYou;

    private int wordsTypedGroup;

    private int wordsTypedYou;

    /**
     * Each boolean starts false and changes only through its own setter; no flag affects another.
     */
    private boolean isBroadcasted;

    private boolean isDialIn;

    private boolean isFirst5Star;

    private boolean isFirstConvo;

    private boolean isHost;

    private boolean isScribe;

    private boolean isScribeRequester;

    private boolean isTempUser;

    private boolean isTranscriptSaved;

    private boolean usePremiumCaption;

    /**
     * Set independently of the lists below, so it can differ from participants.size() or
     * participantList.size() unless callers keep them equal.
     */
    private int participantCount;

    /**
     * Starts as an empty list so getParticipantList does not return null before a setter runs.
     */
    private ArrayList<String>participantList= new ArrayList();

    /**
     * Holds AvaContactsItem entries, separate from the strings in participantList; adding to one
     * does not update the other.
     */
    private ArrayList<AvaContactsItem> participants=new ArrayList<>();

    /**
     * Starts empty; setLowRatingReasons replaces it wholesale, and it is not tied to the value of
     * rating.
     */
    private ArrayList<String>lowRatingReasons=new ArrayList();

    /**
     * The three strings start null and stay null until their setters are called.
     */
    private String closeReason;

    private String conversationMode;

    private String convoChannel;

    /**
     * Returns the live list, so callers that add to it change this conversation directly.
     */
    public final ArrayList<String> getLowRatingReasons() {
        return this.lowRatingReasons;
    }

    /**
     * Keeps the caller's list reference, so later changes to that list show up here; passing null
     * makes the getter return null.
     */
    public final void setLowRatingReasons(ArrayList<String> reasons) {
        this.lowRatingReasons = reasons;
    }

    public final int getConvoTime() {
        return this.convoTime;
    }

    public final void setConvoTime(int convoTime) {
        this.convoTime = convoTime;
    }

    public final boolean isTempUser() {
        return this.isTempUser;
    }

    public final void setTempUser(boolean tempUser) {
        this.isTempUser = tempUser;
    }

    public final boolean isHost() {
        return this.isHost;
    }

    public final void setHost(boolean host) {
        this.isHost = host;
    }

    public final boolean isScribe() {
        return this.isScribe;
    }

    public final void setScribe(boolean scribe) {
        this.isScribe = scribe;
    }

    public final boolean isScribeRequester() {
        return this.isScribeRequester;
    }

    public final void setScribeRequester(boolean scribeRequester) {
        this.isScribeRequester = scribeRequester;
    }

    public final boolean isBroadcasted() {
        return this.isBroadcasted;
    }

    public final void setBroadcasted(boolean broadcasted) {
        this.isBroadcasted = broadcasted;
    }

    public final boolean getUsePremiumCaption() {
        return this.usePremiumCaption;
    }

    public final void setUsePremiumCaption(boolean usePremiumCaption) {
        this.usePremiumCaption = usePremiumCaption;
    }

    public final boolean isFirstConvo() {
        return this.isFirstConvo;
    }

    public final void setFirstConvo(boolean firstConvo) {
        this.isFirstConvo = firstConvo;
    }

    public final boolean isFirst5Star() {
        return this.isFirst5Star;
    }

    public final void setFirst5Star(boolean first5Star) {
        this.isFirst5Star = first5Star;
    }

    public final boolean isDialIn() {
        return this.isDialIn;
    }

    public final void setDialIn(boolean dialIn) {
        this.isDialIn = dialIn;
    }

    public final boolean isTranscriptSaved() {
        return this.isTranscriptSaved;
    }

    public final void setTranscriptSaved(boolean transcriptSaved) {
        this.isTranscriptSaved = transcriptSaved;
    }

    public final int getParticipantCount() {
        return this.participantCount;
    }

    public final void setParticipantCount(int participantCount) {
        this.participantCount = participantCount;
    }

    public final String getConvoChannel() {
        return this.convoChannel;
    }

    public final void setConvoChannel(String convoChannel) {
        this.convoChannel = convoChannel;
    }

    /**
     * Follows the same by-reference rule as the other list getters; no copy is made.
     */
    public final ArrayList<AvaContactsItem> getParticipants() {
        return this.participants;
    }

    public final void setParticipants( ArrayList<AvaContactsItem>participants) {
        this.participants = participants;
    }

    public final ArrayList<String> getParticipantList() {
        return this.participantList;
    }

    public final void setParticipantList(ArrayList<String>participantList) {
        this.participantList = participantList;
    }

    public final String getConversationMode() {
        return this.conversationMode;
    }

    public final void setConversationMode(String conversationMode) {
        this.conversationMode = conversationMode;
    }


    public final String getCloseReason() {
        return this.closeReason;
    }

    public final void setCloseReason(String closeReason){
        this.closeReason = closeReason;
    }

    public final int getRating() {
        return this.rating;
    }

    public final void setRating(int rating) {
        this.rating = rating;
    }

    public final int getBlocsEditedYou() {
        return this.blocsEditedYou;
    }

    public final void setBlocsEditedYou(int blocsEditedYou) {
        this.blocsEditedYou = blocsEditedYou;
    }

    public final int getBlocsDiscardedYou() {
        return this.blocsDiscardedYou;
    }

    public final void setBlocsDiscardedYou(int blocsDiscardedYou) {
        this.blocsDiscardedYou = blocsDiscardedYou;
    }

    public final int getBlocsDeletedYou() {
        return this.blocsDeletedYou;
    }

    public final void setBlocsDeletedYou(int blocsDeletedYou) {
        this.blocsDeletedYou = blocsDeletedYou;
    }


    public final int getBlocsHighlightedYou() {
        return this.blocsHighlightedYou;
    }

    public final void setBlocsHighlightedYou(int blocsHighlightedYou) {
        this.blocsHighlightedYou = blocsHighlightedYou;
    }


    public final int getWordsEditedYou() {
        return this.wordsEditedYou;
    }

    public final void setWordsEditedYou(int wordsEditedYou) {
        this.wordsEditedYou = wordsEditedYou;
    }

    public final int getWordsDiscardedYou() {
        return this.wordsDiscardedYou;
    }

    public final void setWordsDiscardedYou(int wordsDiscardedYou) {
        this.wordsDiscardedYou = wordsDiscardedYou;
    }

    public final int getWordsDeletedYou() {
        return this.wordsDeletedYou;
    }

    public final void setWordsDeletedYou(int wordsDeletedYou) {
        this.wordsDeletedYou = wordsDeletedYou;
    }


    public final int getWordsTypedYou() {
        return this.wordsTypedYou;
    }

    public final void setWordsTypedYou(int wordsTypedYou) {
        this.wordsTypedYou = wordsTypedYou;
    }


    public final int getWordsCapturedYou() {
        return this.wordsCapturedYou;
    }

    public final void setWordsCapturedYou(int wordsCapturedYou) {
        this.wordsCapturedYou = wordsCapturedYou;
    }

    /**
     * Counts typed words for the group, set separately from wordsTypedYou; no sum is computed
     * here.
     */
    public final int getWordsTypedGroup() {
        return this.wordsTypedGroup;
    }

    public final void setWordsTypedGroup(int wordsTypedGroup) {
        this.wordsTypedGroup = wordsTypedGroup;
    }


    public final int getWordsCapturedGroup() {
        return this.wordsCapturedGroup;
    }

    public final void setWordsCapturedGroup(int wordsCapturedGroup) {
        this.wordsCapturedGroup = wordsCapturedGroup;
    }


}
