package com.mivatia.ava_beta.adapters;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.pubnub.api.PubNub;
import com.mivatia.ava_beta.R;
import com.mivatia.ava_beta.applications.AvaApplication;
import com.mivatia.ava_beta.handlers.BackendLogger;
import com.mivatia.ava_beta.handlers.InternalDBHandler;
import com.mivatia.ava_beta.handlers.PubNubHandler;
import com.mivatia.ava_beta.models.BlocItem;
import com.mivatia.ava_beta.models.ColorPalette;
import com.mivatia.ava_beta.utils.StringUtils;
import com.mivatia.ava_beta.widgets.CustomTypefaceSpan;
import com.mivatia.ava_beta.widgets.SimpleLinkTouchMovementMethod;
import com.mivatia.ava_beta.widgets.TouchableSpan;
import com.mivatia.ava_beta.widgets.TypefaceTextView;

import java.text.BreakIterator;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class BlocItemsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The only view type that the switch statements in onCreateViewHolder and onBindViewHolder
     * handle; getItemViewType returns each bloc's own type.
     */
    public static final int BLOC_TYPE_NORMAL = 0;
    private final String LOG_TAG = "BlocItemsAdapter";
    private final PubNub pubnub;

    /**
     * Transcript view of the row bound at blocPosition, captured in bindView so that getMarginTop
     * can measure where that bloc sits on screen; it stays null until such a row is bound.
     */
    private TypefaceTextView blocTranscript;

    private View pressBlocPopupView;
    private PopupWindow pressBlocPopupWindow;
    private RelativeLayout pressBlocNormalLayout;
    private TypefaceTextView pressBlocEdit;
    private TypefaceTextView pressBlocDelete;
    private TypefaceTextView pressBlocHighlight;
    private TypefaceTextView pressBlocReassign;
    private RelativeLayout pressBlocDevLayout;
    private TypefaceTextView pressBlocMicBlue;
    private TypefaceTextView pressBlocMicOrange;
    private TypefaceTextView pressBlocChannelisation;

    private View tapWordPopupView;
    private PopupWindow tapWordPopupWindow;
    private TypefaceTextView tapWordEdit;
    private TypefaceTextView tapWordDelete;

    /**
     * Position chosen by triggerTapEditOnboarding; -1 matches no adapter position, so no view is
     * captured until it is set.
     */
    private int blocPosition = -1;
    /**
     * Word index (whitespace-separated token number) of the last tapped word, used by deleteWord
     * to find the word to remove.
     */
    private int tapWordIndex = -1;
    /**
     * Inclusive range of token indices under tap editing; adjacent taps in edit mode widen it by
     * one word at a time, and liveEditWord replaces exactly these tokens.
     */
    private int tapWordStartIndex = -1;
    private int tapWordEndIndex = -1;
    /**
     * Marker-free text of the tapped word, as passed to the span by performBlocTranscript;
     * deletion only removes a token whose stripped text equals it.
     */
    private String tapWordContent = null;
    /**
     * Transcript snapshot, markers included, that liveEditWord rebuilds from on every keystroke,
     * so each update replaces the same token range instead of editing its own earlier output.
     */
    private String tapWordOriginalTranscript = null;

    private final int FADE_OUT_TIMEOUT = 1000;
    /**
     * Adapter position of the bloc the popups, keyboard broadcasts and edit highlight act on, set
     * by a word tap or a long press.
     */
    private int editingBlocPosition = -1;
    /**
     * Character offsets into the marker-stripped transcript of the live edit highlight; -1 in both
     * means no highlight, and the submit-before-new-tap checks need both to be non-negative.
     */
    private int editWordStart = -1;
    private int editWordEnd = -1;
    /**
     * Mode 1 is set when a popup opens, so a popup that closes while still in mode 1 (timeout or
     * outside touch) is counted and logged as a discard by its dismiss listener; every popup
     * action switches mode first to avoid that.
     */
    private int editorMode = 1; // Editor Mode 1 = Normal Mode | 2 = Editing | 3 = Deleting | 4 = Highlight
    private final Context context;
    private final AvaApplication avaApplication;
    private final String userId;
    private final Typeface editBoldType;
    /**
     * The caller's list, held by reference: deleteBlocClick removes items from it directly.
     */
    private final List<BlocItem> blocItems;
    /**
     * Every receiver this adapter registers, kept so unregisterLocalBroadcastReceivers can remove
     * each one.
     */
    private final List<BroadcastReceiver> localBroadcastReceivers = new ArrayList<>();
    /**
     * Transcript of the bloc as it was at the last tap or long press, sent to
     * BackendLogger.logEdit as the before state of each edit, delete, highlight or discard.
     */
    private String originalTranscriptBeforeEdit;
    private BlocItem editingBlocItem;
    /**
     * Layout line of the last tapped span, written by getSelectedTextRect and sent as the "LINE"
     * extra; being static, it is shared by all adapter instances.
     */
    private static int currentLine;
    /**
     * Handler built with no arguments, so it runs on the looper of the thread that creates the
     * adapter; the runnable auto-hides the tap-word popup and lets the list resume following the
     * bottom.
     */
    private final Handler handlerHideTapWordPopup = new Handler();
    private final Runnable runnableHideTapWordPopup = new Runnable() {
        @Override
        public void run() {
            if (tapWordPopupWindow != null && tapWordPopupWindow.isShowing()) {
                tapWordPopupWindow.dismiss();
                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("AVA RESUME SCROLL BOTTOM"));
            }
        }
    };
    /**
     * Same auto-hide pair for the long-press bloc popup, posted with a 3000 ms delay when that
     * popup opens.
     */
    private final Handler handlerHidePressBlocPopup = new Handler();
    private final Runnable runnableHidePressBlocPopup = new Runnable() {
        @Override
        public void run() {
            if (pressBlocPopupWindow != null && pressBlocPopupWindow.isShowing()) {
                pressBlocPopupWindow.dismiss();
                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("AVA RESUME SCROLL BOTTOM"));
            }
        }
    };

    /**
     * Removes the tapped word from the editing bloc, broadcasts the changed bloc to the room,
     * counts it and logs it as a delete.
     */
    private void deleteWord() {
        try {
            // Position and word index are copied before the popup is dismissed, since the
            // dismissal runs listener code that reads the same shared fields.
            int editingPosition = editingBlocPosition;
            int editingWordIndex = tapWordIndex;
            BlocItem blocItem = blocItems.get(editingPosition);
            // Mode 3 is set before dismissing so the tap-word dismiss listener, which logs only in
            // mode 1, does not also record this as a discard.
            editorMode = 3;
            tapWordPopupWindow.dismiss();
            handlerHideTapWordPopup.removeCallbacks(runnableHideTapWordPopup);

            deleteWordFromTranscript(blocItem, editingPosition, editingWordIndex, tapWordContent);
            PubNubHandler.roomBroadcast(pubnub, avaApplication.getCurrentConvoChannel(), blocItem, "Tap & Delete");
            AvaApplication.getInstance().getConversation().setWordsDeletedYou(AvaApplication.getInstance().getConversation().getWordsDeletedYou() + 1);
            BackendLogger.logEdit(avaApplication.getCurrentConvoChannel(), "delete", userId, originalTranscriptBeforeEdit, blocItem);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Drops the word at wordIndex from the bloc's transcript and redraws it. The first map
     * (discard-edit, then discard, then edit) holding that index with the same word loses the
     * entry, and the token is removed only if both its number and its marker-stripped text match.
     * Example: "a ~b~ c", wordIndex 1, word "b" gives "a c". Keys of later words are not shifted,
     * but the rebind triggered by notifyItemChanged rebuilds all three maps from the markers.
     */
    private void deleteWordFromTranscript(BlocItem blocItem, int position, int wordIndex, String word) {
        try {
            HashMap<Integer, String> discardWordsMap = blocItem.getDiscardWordsMap();
            HashMap<Integer, String> editWordsMap = blocItem.getEditWordsMap();
            HashMap<Integer, String> discardEditWordsMap = blocItem.getDiscardEditWordsMap();
            if (discardEditWordsMap.containsKey(wordIndex) && discardEditWordsMap.get(wordIndex).equals(word)) {
                discardEditWordsMap.remove(wordIndex);
            } else if (discardWordsMap.containsKey(wordIndex) && discardWordsMap.get(wordIndex).equals(word)) {
                discardWordsMap.remove(wordIndex);
            } else if (editWordsMap.containsKey(wordIndex) && editWordsMap.get(wordIndex).equals(word)) {
                editWordsMap.remove(wordIndex);
            }

            String transcript = blocItem.getTranscript().trim();
            StringBuilder newTranscript = new StringBuilder();
            String[] words = transcript.split("\\s+");
            int currIndex = -1;
            int wordNum = 0;
            for (String transcriptWord : words) {
                currIndex = transcript.indexOf(transcriptWord, currIndex + 1);
                int wordLength = transcriptWord.length();
                // A token is kept unless it is both the indexed word and equal to the word once
                // "~" and "`" are stripped, so a stale index whose token now differs removes
                // nothing.
                if (wordNum != wordIndex || !transcriptWord.replaceAll("[\\~\\`]", "").equals(word)) {
                    newTranscript.append(transcriptWord).append(" ");
                }
                wordNum++;
            }

            blocItem.setTranscript(newTranscript.toString().trim());
            notifyItemChanged(position);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Returns to normal mode: asks the host to restore the mic bar and resume scrolling, clears
     * the highlight range, redraws the editing bloc, then closes both popups and cancels their
     * auto-hide timers.
     */
    private void dismissKeyboardPopups() {
        try {
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("AVA REPLACE EDIT MIC BAR"));
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("AVA RESUME SCROLL BOTTOM"));
            editorMode = 1;
            editWordEnd = -1;
            editWordStart = -1;
            notifyItemChanged(editingBlocPosition);
            pressBlocPopupWindow.dismiss();
            handlerHidePressBlocPopup.removeCallbacks(runnableHidePressBlocPopup);
            tapWordPopupWindow.dismiss();
            handlerHideTapWordPopup.removeCallbacks(runnableHideTapWordPopup);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Publishes the editing bloc's current transcript as an edit tagged "Long Press & Edit"; it
     * runs for each fluid-edit broadcast and once more inside submitEditBloc.
     */
    private void fluidEditBloc() {
        try {
            BlocItem editingItem = blocItems.get(editingBlocPosition);
            PubNubHandler.notifyEdit(pubnub, avaApplication.getCurrentConvoChannel(), userId, editingItem, "Long Press & Edit");
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Publishes the editing bloc as a "Tap & Edit" edit and first re-snapshots its current
     * transcript, so later liveEditWord calls build on the text just published rather than the
     * text from before this edit.
     */
    private void fluidEditWord() {
        try {
            BlocItem blocItem = blocItems.get(editingBlocPosition);
            tapWordOriginalTranscript = blocItem.getTranscript();
            PubNubHandler.notifyEdit(pubnub, avaApplication.getCurrentConvoChannel(), userId, blocItem, "Tap & Edit");
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Span variant that toggles word k in the bloc's discard map (remove if present, else add) and
     * publishes a "discard word" request with the whole revised transcript; it leaves the local
     * transcript unchanged.
     */
    private ClickableSpan getClickableSpan(final String word, final int k, final int position) {
        return new ClickableSpan() {
            final String mWord = word;

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // Removes the underline ClickableSpan draws by default, so words look like plain
                // text.
                ds.setUnderlineText(false);
            }

            public void onClick(View view) {
                try {
                    avaApplication.incrementDiscardWords();
                    HashMap<Integer, String> map = blocItems.get(position).getDiscardWordsMap();
                    // Only "~" is stripped here; StringUtils.addDiscardSeparators re-derives the
                    // discard marking from the map with a word BreakIterator for the current
                    // locale.
                    String transcript = blocItems.get(position).getTranscript().replaceAll("~", "");
                    if (map.containsKey(k)) {
                        map.remove(k);
                    } else {
                        map.put(k, word);
                    }
                    String revisedTranscript = StringUtils.addDiscardSeparators(map, BreakIterator.getWordInstance(context.getResources().getConfiguration().locale), transcript);
                    JsonObject jsonObject = new JsonObject();
                    jsonObject.addProperty("requestCommand", "discard word");
                    jsonObject.addProperty("speakerId", blocItems.get(position).getSpeakerId());
                    jsonObject.addProperty("blocId", blocItems.get(position).getBlocId());
                    jsonObject.addProperty("revisedTranscript", revisedTranscript);
                    PubNubHandler.publishConversation(pubnub, avaApplication.getCurrentConvoChannel(), jsonObject, "Tap & Discard");
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
        };
    }

    /**
     * Returns tokens startIndex through endIndex (inclusive) of the stripped snapshot, joined by
     * single spaces. Example: "the `quick` brown fox" with 1..2: "the" is appended first, then the
     * builder is reset to "quick" at startIndex, "brown" is appended and "fox" is past the end,
     * giving "quick brown". The reset at startIndex is what drops the earlier words.
     */
    private String getEditingString(int startIndex, int endIndex) {
        String transcriptModified = tapWordOriginalTranscript.trim().replaceAll("[\\~\\`]", "");
        StringBuilder newTranscript = new StringBuilder();
        String[] words = transcriptModified.split("\\s+");
        int currIndex = -1;
        int wordNum = 0;
        for (String word : words) {
            currIndex = transcriptModified.indexOf(word, currIndex + 1);
            int wordLength = word.length();
            if (wordNum == startIndex) {
                newTranscript = new StringBuilder(word);
            } else if (wordNum <= endIndex) {
                newTranscript.append(" ").append(word);
            }
            wordNum++;
        }

        return newTranscript.toString().trim();
    }

    /**
     * Computes the screen rectangle of a span for popup placement: the vertical extent is the
     * bounds of the span's first layout line, and the horizontal start and width come from the
     * primary horizontal offsets of the span's start and end characters. It also stores that line
     * in currentLine.
     */
    private Rect getSelectedTextRect(View v, TouchableSpan span) {
        TextView view = (TextView) v;
        Rect rcText = new Rect();
        SpannableStringBuilder buffer = (SpannableStringBuilder) view.getText();
        Layout text_layout = view.getLayout();
        double startOffsetTmp = buffer.getSpanStart(span);
        double endOffsetTmp = buffer.getSpanEnd(span);
        double startXTmp = text_layout.getPrimaryHorizontal((int) startOffsetTmp);
        double endXTmp = text_layout.getPrimaryHorizontal((int) endOffsetTmp);
        int currentLineStart = text_layout.getLineForOffset((int) startOffsetTmp);
        int currentLineEnd = text_layout.getLineForOffset((int) endOffsetTmp);
        currentLine = currentLineStart;
        text_layout.getLineBounds(currentLine, rcText);
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        // Converts layout coordinates to screen coordinates: add the view's screen position and
        // compound padding, subtract its scroll.
        double fullViewWindowOffset = location[1] - view.getScrollY() + view.getCompoundPaddingTop();
        rcText.top = (int) (rcText.top + fullViewWindowOffset);
        rcText.bottom = (int) (rcText.bottom + fullViewWindowOffset);
        double fullViewHorizontalOffset = location[0] + startXTmp - view.getScrollX() + view.getCompoundPaddingLeft();
        rcText.left = (int) (rcText.left + fullViewHorizontalOffset);
        // The right edge is the already shifted left edge plus the span's width (end x minus start
        // x).
        rcText.right = (int) (rcText.left + endXTmp - startXTmp);
        return rcText;
    }

        /**
         * Click handler for the tap popup's delete item: mode 3 before dismissing keeps the
         * dismiss listener from logging a discard; the list then resumes following the bottom and
         * deleteWord removes the word.
         */
        void deleteTappedWord(View v) {
            editorMode = 3;
            tapWordPopupWindow.dismiss();
            handlerHideTapWordPopup.removeCallbacks(runnableHideTapWordPopup);
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("AVA RESUME SCROLL BOTTOM"));
            deleteWord();
        }

    /**
     * Creates the touch target for word number k of the bloc at position; performBlocTranscript
     * creates one per word on each bind, so word, k and position reflect that bind.
     */
    private TouchableSpan getTouchableSpan(final String word, final int k, final int position) {
        return new TouchableSpan() {
            final String mWord = word;

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setUnderlineText(false);
                ds.setAntiAlias(true);
            }

            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the finger lift acts, so a tap is handled once and not for each touch
                // event.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    try {
                        // An edit still highlighted from a previous tap is committed before this
                        // tap starts a new one.
                        if (editWordStart >= 0 && editWordEnd >= 0)
                            submitEditWord();

                        editWordStart = -1;
                        editWordEnd = -1;
                        avaApplication.incrementDiscardWords();
                        BlocItem blocItem = blocItems.get(position);
                        // Before-state for the logs that follow this tap.
                        originalTranscriptBeforeEdit = blocItem.getTranscript();
                        StringBuilder newTranscript = new StringBuilder();
                        String transcript = blocItems.get(position).getTranscript().trim();
                        String[] words = transcript.split("\\s+");
                        int currIndex = -1;
                        int wordNum = 0;
                        boolean containsTilde = false;
                        for (String transcriptWord : words) {
                            currIndex = transcript.indexOf(transcriptWord, currIndex + 1);
                            int wordLength = transcriptWord.length();
                            String cleanWord = transcriptWord.replaceAll("[\\~\\`]", "");
                            // Only the token numbered k changes, matched by position and not by
                            // content, so repeated words are told apart.
                            if (wordNum == k) {
                                // toggle the discard state of the tapped word
                                String newWord;
                                // Toggle table: ~`w`~ returns to `w` (edit kept), ~w~ returns to
                                // w, `w` becomes ~`w`~, and a plain w becomes ~w~; each branch
                                // also moves the index between the maps to match.
                                if (transcriptWord.startsWith("~`") && transcriptWord.endsWith("`~")) {
                                    newWord = "`" + cleanWord + "`";
                                    blocItem.getDiscardEditWordsMap().remove(k);
                                    blocItem.getEditWordsMap().put(k, cleanWord);
                                } else if (transcriptWord.startsWith("~") && transcriptWord.endsWith("~")) {
                                    newWord = cleanWord;
                                    blocItem.getDiscardWordsMap().remove(k);
                                } else if (transcriptWord.startsWith("`") && transcriptWord.endsWith("`")) {
                                    newWord = "~" + transcriptWord + "~";
                                    blocItem.getEditWordsMap().remove(k);
                                    blocItem.getDiscardEditWordsMap().put(k, cleanWord);
                                } else {
                                    newWord = "~" + cleanWord + "~";
                                    blocItem.getDiscardWordsMap().put(k, cleanWord);
                                }
                                // Only the two branches that add "~" leave containsTilde set, so
                                // the popup and edit flow start only when a tap discards a word; a
                                // tap that restores one stops here.
                                containsTilde = newWord.contains("~");
                                newTranscript.append(newWord).append(" ");
                            } else {
                                newTranscript.append(transcriptWord).append(" ");
                            }
                            wordNum++;
                        }

                        // change visual
                        blocItem.setTranscript(newTranscript.toString().trim());
                        // The rebind rebuilds the maps from the new markers and restyles the bloc.
                        notifyItemChanged(position);

                        // Shares the new discard state with the conversation channel.
                        PubNubHandler.notifyDiscard(pubnub, avaApplication.getCurrentConvoChannel(), blocItem, "Tap & Discard");

                        // Measured before any popup work, because it also sets currentLine, which
                        // the keyboard broadcasts below send.
                        Rect rectFinal = getSelectedTextRect(v, this);

                        // A popup left from an earlier tap is closed and its timer cancelled
                        // before this tap decides what to show.
                        if (tapWordPopupWindow != null && tapWordPopupWindow.isShowing()) {
                            tapWordPopupWindow.dismiss();
                            handlerHideTapWordPopup.removeCallbacks(runnableHideTapWordPopup);
                        }

                        if (containsTilde && canEdit(blocItems.get(position))) {
                            // Mode 2 means keyboard editing is already open, so the tap moves or
                            // widens the edit instead of showing the popup.
                            if (editorMode == 2) {
                                // A tap in another bloc redraws the old one (it loses its
                                // highlight once editingBlocPosition moves) and restarts a
                                // one-word edit here.
                                if (position != editingBlocPosition) {
                                    notifyItemChanged(editingBlocPosition);
                                    editingBlocPosition = position;
                                    tapWordIndex = k;
                                    tapWordEndIndex = k;
                                    tapWordStartIndex = k;
                                    tapWordContent = word;
                                    tapWordOriginalTranscript = blocItems.get(position).getTranscript();
                                    notifyItemChanged(position);
                                    LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("AVA SHOW KEYBOARD TAP EDIT").putExtra("WORD", word).putExtra("BLOC POSITION", position).putExtra("LINE", currentLine));
                                } else if (Math.abs(tapWordStartIndex - k) > 1 && tapWordStartIndex == tapWordEndIndex) {
                                    tapWordIndex = k;
                                    tapWordEndIndex = k;
                                    tapWordStartIndex = k;
                                    tapWordContent = word;
                                    tapWordOriginalTranscript = blocItems.get(position).getTranscript();
                                    LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("AVA SHOW KEYBOARD TAP EDIT").putExtra("WORD", word).putExtra("BLOC POSITION", position).putExtra("LINE", currentLine));
                                } else if (Math.abs(tapWordStartIndex - k) == 1 && blocItems.get(editingBlocPosition).getTranscript().split("\\s+")[tapWordStartIndex].contains("`")) {
                                    tapWordIndex = k;
                                    tapWordEndIndex = k;
                                    tapWordStartIndex = k;
                                    tapWordContent = word;
                                    tapWordOriginalTranscript = blocItems.get(position).getTranscript();
                                    LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("AVA SHOW KEYBOARD TAP EDIT").putExtra("WORD", word).putExtra("BLOC POSITION", position).putExtra("LINE", currentLine));
                                } else if (tapWordStartIndex - k == 1 || k - tapWordEndIndex == 1) {
                                    // extend the edited range by the adjacent word
                                    if (tapWordStartIndex - k == 1) {
                                        tapWordStartIndex = k;
                                    } else if (k - tapWordEndIndex == 1) {
                                        tapWordEndIndex = k;
                                    }
                                    // The keyboard gets the whole widened range as one string,
                                    // built from the snapshot by getEditingString.
                                    LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("AVA SHOW KEYBOARD TAP EDIT").putExtra("WORD", getEditingString(tapWordStartIndex, tapWordEndIndex)).putExtra("BLOC POSITION", position).putExtra("LINE", currentLine));
                                }
                            } else {
                                // Mode 1 marks the popup as unused until one of its buttons runs.
                                editorMode = 1;
                                // Listeners are rebound on each tap so they capture this word, its
                                // index and its bloc; mode 2 is set before dismissing so the
                                // dismiss listener logs no discard.
                                tapWordEdit.setOnClickListener(v1 -> {
                                    editorMode = 2;
                                    tapWordPopupWindow.dismiss();
                                    handlerHideTapWordPopup.removeCallbacks(runnableHideTapWordPopup);

                                    try {
                                        tapWordEndIndex = k;
                                        tapWordStartIndex = k;
                                        tapWordOriginalTranscript = blocItems.get(position).getTranscript();

                                        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("AVA SHOW KEYBOARD TAP EDIT").putExtra("WORD", word).putExtra("BLOC POSITION", position).putExtra("LINE", currentLine));
                                        // Applying the unchanged word right away marks it as a
                                        // live edit and draws its highlight before any keystroke
                                        // arrives.
                                        liveEditWord(word);
                                    } catch (Exception ignored) {

                                    }
                                });
                                tapWordDelete.setOnClickListener(BlocItemsAdapter.this::deleteTappedWord);

                                // Targets read later by deleteWord, the dismiss listener's log and
                                // the keyboard broadcasts.
                                editingBlocPosition = position;
                                editingBlocItem = blocItems.get(position);
                                tapWordIndex = k;
                                tapWordContent = word;
                                int popX, popY;
                                popX = rectFinal.left;
                                // Places the popup just above the tapped word's line; the popup
                                // view was measured in initTapWordPopup, so its height is known
                                // before it is first shown.
                                popY = (rectFinal.top - tapWordPopupView.getMeasuredHeight());

                                tapWordPopupWindow.showAtLocation(v, Gravity.NO_GRAVITY, popX, popY);
                                // The popup hides itself after 3000 ms unless an action or a later
                                // tap cancels the timer.
                                handlerHideTapWordPopup.postDelayed(runnableHideTapWordPopup, 3000);

                                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("AVA DISRUPT INACTIVITY"));
                                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("AVA SCROLL BY UP"));
                            }
                        }
                    } catch (Exception e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                }
                return false;
            }
        };
    }

    @Override
    public int getItemCount() {
        return blocItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The view type is read from the bloc itself.
        return blocItems.get(position).getBlocType();
    }

    /**
     * Returns the screen y just below the top of the bloc captured for tap-edit onboarding. It
     * returns 0 when no such view is captured, or when its visible top is 400 px or less, in which
     * case it also asks for the onboarding to be dismissed. Otherwise it adds the transcript text
     * size minus 10, converted from dp to px. Example: size 20 at density 3 gives 30 px, so a top
     * of 600 returns 630.
     */
    public int getMarginTop() {
        if (blocTranscript == null)
            return 0;
        Rect rect = new Rect();
        blocTranscript.getGlobalVisibleRect(rect);
        if (rect.top <= 400) {
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("AVA DISMISS TAP EDIT ONBOARDING"));
            return 0;
        }
        int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (avaApplication.getBlocTranscriptSize() - 10), context.getResources().getDisplayMetrics());
        return rect.top + margin;
    }

    /**
     * Builds the long-press popup once; all rows share it, and bindView rebinds its buttons on
     * each long press.
     */
    private void initPressBlocPopup() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        pressBlocPopupView = inflater.inflate(R.layout.popup_press_bloc, null);

        // Measuring with unspecified bounds makes getMeasuredHeight usable for placing the popup
        // above the pressed view before it has ever been shown.
        pressBlocPopupView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        pressBlocPopupWindow = new PopupWindow(pressBlocPopupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        pressBlocPopupWindow.setElevation(10f);

        pressBlocNormalLayout = pressBlocPopupView.findViewById(R.id.popup_press_bloc_normal_layout);

        pressBlocEdit = pressBlocPopupView.findViewById(R.id.popup_press_bloc_edit);
        pressBlocDelete = pressBlocPopupView.findViewById(R.id.popup_press_bloc_delete);
        pressBlocHighlight = pressBlocPopupView.findViewById(R.id.popup_press_bloc_highlight);
        pressBlocReassign = pressBlocPopupView.findViewById(R.id.popup_press_bloc_reassign);

        pressBlocDevLayout = pressBlocPopupView.findViewById(R.id.popup_press_bloc_dev_layout);
        pressBlocMicBlue = pressBlocPopupView.findViewById(R.id.popup_press_bloc_mic_blue);
        pressBlocMicOrange = pressBlocPopupView.findViewById(R.id.popup_press_bloc_mic_orange);
        pressBlocChannelisation = pressBlocPopupView.findViewById(R.id.popup_press_bloc_channelisation);

        // The dev-only row's visibility is read once here, so a later change to that stored
        // setting needs a new adapter to show.
        int visibilityDevMode = InternalDBHandler.getBoolean(context, context.getString(R.string.permissionDevMode)) ? View.VISIBLE : View.GONE;
        pressBlocDevLayout.setVisibility(visibilityDevMode);

        // Closing while still in mode 1 means no button was used, which is counted as the user
        // discarding the bloc and logged with the long-press snapshot.
        pressBlocPopupWindow.setOnDismissListener(() -> {
            if (editorMode == 1) {
                AvaApplication.getInstance().getConversation().setBlocsDiscardedYou(AvaApplication.getInstance().getConversation().getBlocsDiscardedYou() + 1);
                BackendLogger.logEdit(avaApplication.getCurrentConvoChannel(), "discard", userId, originalTranscriptBeforeEdit, editingBlocItem);
            }
        });
    }

    /**
     * Builds the tap-word popup once with its edit and delete items; onTouch rebinds both for
     * every tap.
     */
    private void initTapWordPopup() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        tapWordPopupView = inflater.inflate(R.layout.popup_tap_word, null);

        tapWordPopupView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        tapWordPopupWindow = new PopupWindow(tapWordPopupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tapWordPopupWindow.setElevation(10f);

        tapWordEdit = tapWordPopupView.findViewById(R.id.popup_tap_word_edit);
        tapWordDelete = tapWordPopupView.findViewById(R.id.popup_tap_word_delete);

        // Closing in mode 1, by timeout or outside touch, counts as discarding the word.
        tapWordPopupWindow.setOnDismissListener(() -> {
            if (editorMode == 1) {
                AvaApplication.getInstance().getConversation().setWordsDiscardedYou(AvaApplication.getInstance().getConversation().getWordsDiscardedYou() + 1);
                BackendLogger.logEdit(avaApplication.getCurrentConvoChannel(), "discard", userId, originalTranscriptBeforeEdit, editingBlocItem);
            }
        });
    }

    /**
     * True for a final bloc, or for a bloc that is not yet final only when it belongs to this
     * user; for example, another speaker's bloc that is still open gets no popup.
     */
    private boolean canEdit(BlocItem blocItem) {
        return blocItem.isFinal() || (!blocItem.isFinal() && blocItem.getSpeakerId().equals(userId));
    }

    /**
     * Shows keyboard text as the bloc's new transcript: all three maps are cleared, each word is
     * wrapped in backticks and recorded in the edit map by number, and the highlight spans the
     * whole text. Example: "hello  world" becomes "`hello` `world`", with a highlight of 0..11. A
     * null word throws inside the try and is only recorded.
     */
    private void liveEditBloc(String word) {
        try {
            BlocItem blocItem = blocItems.get(editingBlocPosition);

            blocItem.getDiscardWordsMap().clear();
            blocItem.getEditWordsMap().clear();
            blocItem.getDiscardEditWordsMap().clear();

            editWordStart = 0;
            editWordEnd = word.length();

            String[] words = word.trim().split("\\s+");

            StringBuilder newTranscript = new StringBuilder();
            words = word.trim().split("\\s+");

            int currIndex = -1;
            int wordNum = 0;

            for (String wordToAdd : words) {
                currIndex = word.indexOf(wordToAdd, currIndex + 1);
                int wordLength = wordToAdd.length();
                wordToAdd = wordToAdd.replaceAll("[\\~\\`]", "");
                blocItem.getEditWordsMap().put(wordNum, wordToAdd);
                newTranscript.append("`").append(wordToAdd).append("` ");
                wordNum++;
            }
            // The end is recomputed from the built text so runs of spaces in the input do not
            // stretch the highlight: the raw "hello  world" is 12 long, the rebuilt text 11.
            editWordEnd = newTranscript.toString().replaceAll("[\\~\\`]", "").trim().length();

            // change visual
            blocItem.setTranscript(newTranscript.toString().trim());
            notifyItemChanged(editingBlocPosition);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Shows keyboard text in place of the tapped token range, starting again from
     * tapWordOriginalTranscript each time.
     */
    private void liveEditWord(final String word) {
        try {
            String originalWord = "";
            BlocItem blocItem = blocItems.get(editingBlocPosition);
            String transcript = tapWordOriginalTranscript.trim();
            String transcriptModified = transcript.replaceAll("[\\~\\`]", "");

            // Setting the boundaries of the edit highlight
            editWordStart = -1;
            editWordEnd = -1;

            // Pass one, on the stripped snapshot: finds the start word's character offset and sets
            // the highlight to the input's length with whitespace runs collapsed; empty input
            // leaves -1, so nothing is highlighted.
            String[] words = transcriptModified.split("\\s+");
            int currIndex = -1;
            int nextIndex = 0;
            int wordNum = 0;
            for (String wordToAdd : words) {
                // Searching from the end of the previous word keeps a repeated word from matching
                // its earlier occurrence.
                currIndex = transcriptModified.indexOf(wordToAdd, nextIndex);
                int wordLength = wordToAdd.length();
                nextIndex = currIndex + wordLength;
                if (wordNum == tapWordStartIndex) {
                    if (!word.equals("")) {
                        editWordStart = currIndex;
                        editWordEnd = currIndex + word.replaceAll("\\s+", " ").length();
                        originalWord = wordToAdd;
                        break;
                    }
                }
                wordNum++;
            }

            currIndex = -1;
            wordNum = 0;
            int boundStartIndex = 0;
            int boundEndIndex = 0;

            // Pass two, on the marked snapshot: finds the characters covering tokens start..end,
            // counting one space per gap. Example: "the ~quick~ brown fox", range 1..2: "~quick~"
            // gives 4..11 and "brown" adds 6, so 4..17 covers "~quick~ brown". Tokens before the
            // start also add to the end, but the start resets both bounds.
            for (String wordToAdd : transcript.split("\\s+")) {
                currIndex = transcript.indexOf(wordToAdd, currIndex + 1);
                int wordLength = wordToAdd.length();
                if (wordNum == tapWordStartIndex) {
                    boundStartIndex = currIndex;
                    boundEndIndex = currIndex + wordLength;
                } else if (wordNum <= tapWordEndIndex) {
                    boundEndIndex += wordLength + 1;
                }
                wordNum++;
            }

            // reconstruct the transcript
            StringBuilder newTranscript = new StringBuilder(transcript);
            StringBuilder replacement = new StringBuilder();
            // Input that differs from the start word becomes backtick (edited) tokens; input equal
            // to it becomes tilde tokens, keeping the word discarded. Only the first word of the
            // range is compared, and the whole input stands for the whole range.
            if (word.trim().isEmpty()) {
                // Cleared text removes the range and adds no token.
            } else if (!originalWord.equals(word)) {
                for (String wordToAdd : word.split("\\s+")) {
                    replacement.append("`").append(wordToAdd).append("` ");
                }
            } else {
                for (String wordToAdd : word.split("\\s+")) {
                    replacement.append("~").append(wordToAdd).append("~ ");
                }
            }
            Locale locale = Locale.US;
            // The application keeps the latest input under the key "position-offset", for example
            // "2-4" for bloc 2 at character 4.
            String wordKey = editingBlocPosition + "-" + boundStartIndex;
            avaApplication.getEditedWordsMap().put(wordKey, word);
            newTranscript.replace(boundStartIndex, boundEndIndex, replacement.toString().trim());

            // change visual
            blocItem.setTranscript(newTranscript.toString().trim());
            notifyItemChanged(editingBlocPosition);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Holds one row's views; the constructor wires plain click broadcasts, while the popup actions
     * live here and act through the adapter's shared fields.
     */
    public class NormalBlocViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout blocNormalLayout;
        TypefaceTextView blocNormalTranscript;
        TypefaceTextView blocNormalUsername;

        public NormalBlocViewHolder(@NonNull View itemView) {
            super(itemView);
            blocNormalLayout = itemView.findViewById(R.id.bloc_normal_layout);
            blocNormalLayout.setOnClickListener(this::logItemSpaceClick);

            blocNormalUsername = itemView.findViewById(R.id.bloc_normal_user_name);
            blocNormalUsername.setOnClickListener(this::logItemSpaceTap);

            blocNormalTranscript = itemView.findViewById(R.id.bloc_normal_transcript);
            blocNormalTranscript.setOnClickListener(this::logItemTextClick);
        }

        /**
         * Deletes the whole bloc: mode 3 before dismissing skips the discard log, then the
         * deletion is counted, logged and sent to the channel before the item leaves the shared
         * list. The bloc id must parse as a long, since Long.parseLong runs outside the try.
         */
        private void deleteBlocClick(BlocItem blocItem, int position, View v) {
            editorMode = 3;
            pressBlocPopupWindow.dismiss();
            handlerHidePressBlocPopup.removeCallbacks(runnableHidePressBlocPopup);
            AvaApplication.getInstance().getConversation().setBlocsDeletedYou(AvaApplication.getInstance().getConversation().getBlocsDeletedYou() + 1);
            BackendLogger.logEdit(avaApplication.getCurrentConvoChannel(), "delete", userId, originalTranscriptBeforeEdit, editingBlocItem);
            PubNubHandler.notifyDropBloc(pubnub, avaApplication.getCurrentConvoChannel(), Long.parseLong(blocItem.getBlocId()), blocItem.getSpeakerId());
            try {
                // The position is the one captured when the long press was bound; failures while
                // removing are ignored.
                blocItems.remove(position);
                notifyItemRemoved(position);
                notifyDataSetChanged();
            } catch (Exception e) {
            }
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("AVA RESUME SCROLL BOTTOM"));
        }

        /**
         * Toggles the bloc's highlight and clears its discards first: plain discards are dropped
         * and discarded edits go back to the edit map. Removing every "~" does the same in the
         * text, for example "a ~b~ ~`c`~" becomes "a b `c`". Mode 4 before dismissing skips the
         * discard log.
         */
        private void highlightBloc(BlocItem blocItem, int position, View v) {
            editorMode = 4;
            pressBlocPopupWindow.dismiss();
            handlerHidePressBlocPopup.removeCallbacks(runnableHidePressBlocPopup);

            // clear discards, turning discarded edits back into edits
            blocItem.getDiscardWordsMap().clear();
            if (blocItem.getDiscardEditWordsMap().size() > 0) {
                for (Integer key : blocItem.getDiscardEditWordsMap().keySet()) {
                    blocItem.getEditWordsMap().put(key, blocItem.getDiscardEditWordsMap().get(key));
                }
                blocItem.getDiscardEditWordsMap().clear();
            }
            blocItem.setTranscript(blocItem.getTranscript().replaceAll("[\\~]", "").trim());
            blocItem.updateBlocHighlightedStatus(!blocItem.isBlocHighlighted());
            notifyItemChanged(position);
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("AVA RESUME SCROLL BOTTOM"));
            AvaApplication.getInstance().getConversation().setBlocsHighlightedYou(AvaApplication.getInstance().getConversation().getBlocsHighlightedYou() + 1);
            BackendLogger.logEdit(avaApplication.getCurrentConvoChannel(), "highlight", userId, originalTranscriptBeforeEdit, editingBlocItem);
        }

        /**
         * Gives the bloc the locally stored speaker code and user name and redraws it.
         */
        private void reassignBlocToSelf(BlocItem blocItem, int position, View v) {
            pressBlocPopupWindow.dismiss();
            handlerHidePressBlocPopup.removeCallbacks(runnableHidePressBlocPopup);
            blocItem.setSpeakerId(InternalDBHandler.getString(context, "avaCode"));
            blocItem.setSpeakerUsername(InternalDBHandler.getString(context, "userName"));
            notifyItemChanged(position);
        }

        /**
         * Dev-only action: closes the popup and sends a dev log tagged "micblue" for the bloc; the
         * next two do the same with their own tags.
         */
        private void logMicBlueDev(View v) {
            pressBlocPopupWindow.dismiss();
            handlerHidePressBlocPopup.removeCallbacks(runnableHidePressBlocPopup);

            BackendLogger.logEditDev(avaApplication.getCurrentConvoChannel(), "micblue", userId, editingBlocItem);
        }

        private void logMicOrangeDev(View v) {
            pressBlocPopupWindow.dismiss();
            handlerHidePressBlocPopup.removeCallbacks(runnableHidePressBlocPopup);

            BackendLogger.logEditDev(avaApplication.getCurrentConvoChannel(), "micorange", userId, editingBlocItem);
        }

        private void logChannelEditDev(View v) {
            pressBlocPopupWindow.dismiss();
            handlerHidePressBlocPopup.removeCallbacks(runnableHidePressBlocPopup);

            BackendLogger.logEditDev(avaApplication.getCurrentConvoChannel(), "chn", userId, editingBlocItem);
        }

        /**
         * Row clicks only announce themselves; whoever listens decides what they do.
         */
        private void logItemSpaceClick(View v) {
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("AVA CLICK ITEM SPACE"));
        }

        private void logItemSpaceTap(View v) {
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("AVA CLICK ITEM SPACE"));
        }

        private void logItemTextClick(View v) {
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("AVA CLICK ITEM TEXT"));
        }

        /**
         * Opens keyboard editing of the whole bloc with its stripped text; mode 2 before
         * dismissing skips the discard log, and later keystrokes arrive as "AVA UPDATE EDITING
         * BLOC".
         */
        private void showLongPressEditKeyboard(BlocItem blocItem, int position, View v) {
            editorMode = 2;
            pressBlocPopupWindow.dismiss();
            handlerHidePressBlocPopup.removeCallbacks(runnableHidePressBlocPopup);
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("AVA SHOW KEYBOARD LONG PRESS EDIT").putExtra("WORD", blocItem.getTranscript().replaceAll("[\\~\\`]", "").trim()).putExtra("BLOC POSITION", position));
        }

        /**
         * Binds a bloc: rebuilds its maps from the markers, sets the name, text and colours, wires
         * the long-press popup, applies the persistent or brief highlight, and lets
         * performBlocTranscript style the words once the speaker is not speaking.
         */
        public void bindView(int position) {
            BlocItem blocItem = blocItems.get(position);
            // Tagging the layout with its item lets the delayed highlight reset check that this
            // recycled row still shows the same bloc.
            blocNormalLayout.setTag(R.id.bloc_normal_layout, blocItem);
            // Index into the ColorPalette arrays for this speaker's name, text, background and
            // discard colours.
            int speakerColor = avaApplication.getColorByUserId(blocItem.getSpeakerId());

            if (position == blocPosition) {
                blocTranscript = blocNormalTranscript;
            }

            // The maps must match the markers before performBlocTranscript reads them.
            updateDiscardEditMap(blocItem);

            // The name is hidden when the current role value is 4 and no guest is detected, or
            // when the bloc does not show names.
            if (((avaApplication.getCurrentUserRole() == 4) && !avaApplication.getWebSocketHandler().hasGuestDetected()) || !blocItem.getShowUsername()) {
                blocNormalUsername.setVisibility(View.GONE);
            } else {
                blocNormalUsername.setVisibility(View.VISIBLE);
                // The local user's own blocs are labelled with the "you" string instead of a name.
                blocNormalUsername.setText(blocItem.getSpeakerId().equals(InternalDBHandler.getString(context, "avaCode")) ? context.getString(R.string.conversation_bloc_you) : blocItem.getSpeakerUsername());
                blocNormalUsername.setTextColor(ContextCompat.getColor(context, blocItem.isTyping() ? R.color.ava_bloc_text_black : ColorPalette.username_colors[speakerColor]));
                blocNormalUsername.setTextSize(TypedValue.COMPLEX_UNIT_DIP, avaApplication.getBlocNameSize());
            }

            blocNormalTranscript.setText(blocItem.getTranscript());
            blocNormalTranscript.setTextColor(ContextCompat.getColor(context, blocItem.isTyping() ? R.color.ava_bloc_text_black : ColorPalette.text_colors[speakerColor]));
            blocNormalTranscript.setTextSize(TypedValue.COMPLEX_UNIT_DIP, avaApplication.getBlocTranscriptSize());
            // A fresh movement method on each bind is what routes touches to the word spans.
            blocNormalTranscript.setMovementMethod(new SimpleLinkTouchMovementMethod(context));
            // Long press: commits any pending bloc edit, takes the before snapshot and closes an
            // open popup; only editable blocs get the popup. It returns true in both cases,
            // consuming the press.
            blocNormalTranscript.setOnLongClickListener(v -> {
                if (editWordStart >= 0 && editWordEnd >= 0)
                    submitEditBloc();
                editWordStart = -1;
                editWordEnd = -1;
                originalTranscriptBeforeEdit = blocItem.getTranscript();
                if (pressBlocPopupWindow != null && pressBlocPopupWindow.isShowing()) {
                    pressBlocPopupWindow.dismiss();
                    handlerHidePressBlocPopup.removeCallbacks(runnableHidePressBlocPopup);
                }

                if (canEdit(blocItem)) {
                    editorMode = 1;
                    // Buttons are rebound on each long press so they capture this bloc and
                    // position.
                    pressBlocEdit.setOnClickListener(v1 -> showLongPressEditKeyboard(blocItem, position, v1));
                    pressBlocDelete.setOnClickListener(v1 -> deleteBlocClick(blocItem, position, v1));
                    pressBlocHighlight.setOnClickListener(v1 -> highlightBloc(blocItem, position, v1));
                    pressBlocReassign.setOnClickListener(v1 -> reassignBlocToSelf(blocItem, position, v1));
                    // The reassign item shows only for one fixed speaker id.
                    pressBlocReassign.setVisibility(blocItem.getSpeakerId().equals("01048615") ? View.VISIBLE : View.GONE);
                    pressBlocMicBlue.setOnClickListener(this::logMicBlueDev);
                    pressBlocMicOrange.setOnClickListener(this::logMicOrangeDev);
                    pressBlocChannelisation.setOnClickListener(this::logChannelEditDev);

                    editingBlocPosition = position;
                    editingBlocItem = blocItem;
                    // A negative y offset of the view's height plus the popup's height puts the
                    // drop-down above the pressed view.
                    pressBlocPopupWindow.showAsDropDown(v, 0, -(v.getHeight() + pressBlocPopupView.getMeasuredHeight()));
                    handlerHidePressBlocPopup.postDelayed(runnableHidePressBlocPopup, 3000);

                    LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("AVA CLICK ITEM TEXT"));
                    LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("AVA DISRUPT INACTIVITY"));
                    LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("AVA SCROLL BY UP"));
                }

                return true;
            });

            // A highlighted bloc keeps its speaker background on every bind.
            if (blocItem.isBlocHighlighted()) {
                blocNormalLayout.setBackgroundColor(ContextCompat.getColor(context, blocItem.isTyping() ? R.color.ava_bloc_background_black : ColorPalette.background_colors[speakerColor]));
            }

            // A brief highlight: a pending reset is cancelled and after 1000 ms the flag clears
            // and the background is restored, but only while the row still holds this bloc.
            if (blocItem.getShowHighlight() && !blocItem.isBlocHighlighted()) {
                blocItem.getRefreshHighlightHandler().removeCallbacksAndMessages(null);
                blocNormalLayout.setBackgroundColor(ContextCompat.getColor(context, blocItem.isTyping() ? R.color.ava_bloc_background_black : ColorPalette.background_colors[speakerColor]));
                blocItem.getRefreshHighlightHandler().postDelayed(() -> {
                    blocItem.setShowHighlight(false);
                    if (blocNormalLayout.getTag(R.id.bloc_normal_layout) == blocItem)
                        blocNormalLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.conversation_background));
                }, 1000);
            } else if (blocItem.getSpeakerId().equals(userId) && !blocItem.isBlocHighlighted()) {
                blocNormalLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.conversation_background));
                if (blocItem.getIsSpeaking()) {
                    try {
                        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(blocNormalTranscript.getText());
                        spannableStringBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.ava_blue_font)), blocItem.getStartOffset(), blocItem.getEndOffset(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        blocNormalTranscript.setText(spannableStringBuilder);
                    } catch (IndexOutOfBoundsException e) {
                    }
                }
            }
            // Words get their styles and touch spans only when the speaker is not speaking, so a
            // bloc being spoken is not tappable.
            if (!blocItem.getIsSpeaking()) {
                performBlocTranscript(blocItem, position, blocNormalTranscript);
            }
        }

        // Relays for NormalBlocClickListener and NormalBlocItemClickListener.
        static void logMicBlueDev(NormalBlocViewHolder holder, View v) { holder.logMicBlueDev(v); }

        static void logMicOrangeDev(NormalBlocViewHolder holder, View v) { holder.logMicOrangeDev(v); }

        static void logItemSpaceClick(NormalBlocViewHolder holder, View v) { holder.logItemSpaceClick(v); }

        static void logChannelEditDev(NormalBlocViewHolder holder, View v) { holder.logChannelEditDev(v); }

        static void logItemSpaceTap(NormalBlocViewHolder holder, View v) { holder.logItemSpaceTap(v); }

        static void logItemTextClick(NormalBlocViewHolder holder, View v) { holder.logItemTextClick(v); }

        static void highlightBloc(NormalBlocViewHolder holder, BlocItem blocItem, int position, View v) {
            holder.highlightBloc(blocItem, position, v);
        }

        static void reassignBlocToSelf(NormalBlocViewHolder holder, BlocItem blocItem, int position, View v) {
            holder.reassignBlocToSelf(blocItem, position, v);
        }

        static void showLongPressEditKeyboard(NormalBlocViewHolder holder, BlocItem blocItem, int position, View v) {
            holder.showLongPressEditKeyboard(blocItem, position, v);
        }

        static void deleteBlocClick(NormalBlocViewHolder holder, BlocItem blocItem, int position, View v) {
            holder.deleteBlocClick(blocItem, position, v);
        }
    }

    /**
     * The context's application must be AvaApplication, as it is cast here. Both popups and the
     * semibold edit font are built once and shared by every row.
     */
    public BlocItemsAdapter(Context context, List<BlocItem> blocItems) {
        this.context = context;
        this.blocItems = blocItems;
        avaApplication = (AvaApplication) context.getApplicationContext();
        pubnub = avaApplication.getPubNub();
        userId = InternalDBHandler.getString(context, "avaCode");
        initPressBlocPopup();
        initTapWordPopup();
        editBoldType = Typeface.createFromAsset(context.getAssets(), "fonts/SourceSansPro-Semibold.otf");
        // The receivers are registered here, once for each adapter instance, until its screen
        // unregisters them.
        setupLocalBroadcastReceivers();
    }

    /**
     * Resets the background so a recycled row does not keep a previous bloc's highlight, then
     * binds through the holder.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int itemViewType = getItemViewType(position);
        boolean showUsername = blocItems.get(position).getShowUsername();

        switch (itemViewType) {
            case BLOC_TYPE_NORMAL: {
                if (showUsername) {
                    if (((NormalBlocViewHolder) holder).blocNormalUsername.getVisibility() == View.GONE) {
                        ((NormalBlocViewHolder) holder).blocNormalUsername.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (((NormalBlocViewHolder) holder).blocNormalUsername.getVisibility() == View.VISIBLE) {
                        ((NormalBlocViewHolder) holder).blocNormalUsername.setVisibility(View.GONE);
                    }
                }

                NormalBlocViewHolder normalBlocViewHolder = (NormalBlocViewHolder) holder;
                normalBlocViewHolder.blocNormalLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.conversation_background));
                normalBlocViewHolder.bindView(position);
                break;
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case BLOC_TYPE_NORMAL: {
                LayoutInflater inflater = LayoutInflater.from(context);
                View view = inflater.inflate(R.layout.row_bloc_normal, parent, false);
                holder = new NormalBlocViewHolder(view);
                break;
            }
        }
        return holder;
    }

    /**
     * Sets the stripped transcript and gives each word a colour and touch span. Each word is found
     * from the end of the previous one, so in "go go" the second is found at 3. Styles go by
     * priority: discarded edit (bold, discard colour, struck), edit (bold, edit or
     * highlighted-edit colour), discard (discard colour, struck), else plain; a map entry counts
     * only if its word matches.
     */
    private void performBlocTranscript(BlocItem blocItem, int blocPosition, TypefaceTextView blocTranscript) {
        try {
            int wordNum = 0;
            int index = -1;
            int nextIndex = 0;
            String transcript = blocItem.getTranscript().replaceAll("[\\~\\`]", "").trim();

            int speakerColor = avaApplication.getColorByUserId(blocItem.getSpeakerId());
            boolean isTyping = blocItem.isTyping();
            final HashMap<Integer, String> discardWordsMap = blocItem.getDiscardWordsMap();
            final HashMap<Integer, String> editWordsMap = blocItem.getEditWordsMap();
            final HashMap<Integer, String> discardEditWordsMap = blocItem.getDiscardEditWordsMap();

            blocTranscript.setText(transcript, TextView.BufferType.SPANNABLE);
            CharSequence spannable = blocTranscript.getText();
            SpannableStringBuilder style = new SpannableStringBuilder(spannable);
            String[] words = transcript.split("\\s+");

            for (String word : words) {
                index = transcript.indexOf(word, nextIndex);
                int wordLength = word.length();
                nextIndex = index + wordLength;
                try {
                    if (discardEditWordsMap.containsKey(wordNum) && discardEditWordsMap.get(wordNum).equals(word)) {
                        Typeface boldType = editBoldType;
                        style.setSpan(new CustomTypefaceSpan("", boldType), index, index + wordLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        style.setSpan(new ForegroundColorSpan(context.getResources().getColor(isTyping ? R.color.ava_bloc_background_black : ColorPalette.discard_colors[speakerColor])), index, index + wordLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        style.setSpan(new StrikethroughSpan(), index, index + wordLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else if (editWordsMap.containsKey(wordNum) && editWordsMap.get(wordNum).equals(word)) {
                        Typeface boldType = editBoldType;
                        style.setSpan(new CustomTypefaceSpan("", boldType), index, index + wordLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        int editColor = blocItem.isBlocHighlighted() ? context.getResources().getColor(R.color.bloc_highlighted_edit_text) : context.getResources().getColor(isTyping ? R.color.ava_bloc_text_black : ColorPalette.text_colors[speakerColor]);
                        style.setSpan(new ForegroundColorSpan(editColor), index, index + wordLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else if (discardWordsMap.containsKey(wordNum) && discardWordsMap.get(wordNum).equals(word)) {
                        style.setSpan(new ForegroundColorSpan(context.getResources().getColor(isTyping ? R.color.ava_bloc_background_black : ColorPalette.discard_colors[speakerColor])), index, index + wordLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        style.setSpan(new StrikethroughSpan(), index, index + wordLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else {
                        style.setSpan(new ForegroundColorSpan(context.getResources().getColor(isTyping ? R.color.ava_bloc_text_black : ColorPalette.text_colors[speakerColor])), index, index + wordLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    // Every word gets a touch span carrying its number and this bind's position,
                    // whatever its style.
                    style.setSpan(getTouchableSpan(word, wordNum, blocPosition), index, index + wordLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
                wordNum++;
            }

            // The live edit highlight is drawn only on the editing bloc and only while a range is
            // set.
            if (blocPosition == editingBlocPosition && (editWordStart != -1 && editWordEnd != -1)) {
                style.setSpan(new BackgroundColorSpan(context.getResources().getColor(isTyping ? R.color.ava_bloc_text_black : ColorPalette.text_colors[speakerColor])), editWordStart, editWordEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                Typeface boldType = editBoldType;
                style.setSpan(new CustomTypefaceSpan("", boldType), editWordStart, editWordEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // the word stands out in the screen's colour on the speaker's (white by day, dark by night)
                style.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.conversation_background)), editWordStart, editWordEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            blocTranscript.setText(style);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    private void setupLocalBroadcastReceivers() {
        // dismiss tap word and press bloc popups
        registerLocalBroadcastReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // In edit mode the highlight range is kept, so dismissing popups does not drop the
                // word being edited.
                if (editorMode != 2) {
                    editWordStart = -1;
                    editWordEnd = -1;
                }
                // One broadcast closes one popup, the tap-word popup first.
                if (tapWordPopupWindow != null && tapWordPopupWindow.isShowing()) {
                    tapWordPopupWindow.dismiss();
                    handlerHideTapWordPopup.removeCallbacks(runnableHideTapWordPopup);
                } else if (pressBlocPopupWindow != null && pressBlocPopupWindow.isShowing()) {
                    pressBlocPopupWindow.dismiss();
                    handlerHidePressBlocPopup.removeCallbacks(runnableHidePressBlocPopup);
                }
            }
        }, new IntentFilter("AVA DISMISS TAP WORD POPUP"));

        // delete tapped word
        registerLocalBroadcastReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                deleteWord();
            }
        }, new IntentFilter("AVA DELETE TAPPED WORD"));

        // update tapped word
        registerLocalBroadcastReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Keyboard text arrives under the "updateWords" extra.
                String word = intent.getStringExtra("updateWords");
                liveEditWord(word);
            }
        }, new IntentFilter("AVA UPDATE TAPPED WORD"));

        // fluid edit word
        registerLocalBroadcastReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                fluidEditWord();
            }
        }, new IntentFilter("AVA FLUID EDIT WORD"));

        // submit edit word
        registerLocalBroadcastReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                submitEditWord();
            }
        }, new IntentFilter("AVA SUBMIT EDITED WORD"));

        // update editing bloc
        registerLocalBroadcastReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Whole-bloc keyboard text arrives under the "updateBloc" extra.
                String newBlocWord = intent.getStringExtra("updateBloc");
                liveEditBloc(newBlocWord);
            }
        }, new IntentFilter("AVA UPDATE EDITING BLOC"));

        // fluid edit bloc
        registerLocalBroadcastReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                fluidEditBloc();
            }
        }, new IntentFilter("AVA FLUID EDIT BLOC"));

        // submit edited bloc
        registerLocalBroadcastReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                submitEditBloc();
            }
        }, new IntentFilter("AVA SUBMIT EDITED BLOC"));

        // Both discard-log receivers only log with the current snapshot; neither one changes the
        // counters.
        registerLocalBroadcastReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                BackendLogger.logEdit(avaApplication.getCurrentConvoChannel(), "discard", userId, originalTranscriptBeforeEdit, editingBlocItem);
            }
        }, new IntentFilter("AVA LOG DISCARD BLOC"));

        registerLocalBroadcastReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                BackendLogger.logEdit(avaApplication.getCurrentConvoChannel(), "discard", userId, originalTranscriptBeforeEdit, editingBlocItem);
            }
        }, new IntentFilter("AVA LOG DISCARD WORD"));

        registerLocalBroadcastReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                dismissKeyboardPopups();
            }
        }, new IntentFilter("AVA DISMISS KEYBOARD EDIT POPUP"));

        // Returns to normal mode and removes the highlight without closing popups or changing the
        // transcript.
        registerLocalBroadcastReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                editorMode = 1;
                editWordEnd = -1;
                editWordStart = -1;
                notifyItemChanged(editingBlocPosition);
            }
        }, new IntentFilter("AVA RESET EDIT START END"));
    }

    /**
     * Each receiver is remembered, so registering twice leaves two entries and two registrations.
     */
    private void registerLocalBroadcastReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        localBroadcastReceivers.add(receiver);
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter);
    }

    /**
     * Unregisters the receivers of setupLocalBroadcastReceivers, so an adapter whose list is gone
     * no longer acts on the broadcasts.
     */
    public void unregisterLocalBroadcastReceivers() {
        for (BroadcastReceiver receiver : localBroadcastReceivers) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
        }
        localBroadcastReceivers.clear();
    }

    /**
     * Commits a bloc edit: publishes the bloc once more, counts and logs the edit, then clears the
     * highlight; the backtick markers stay, so edited words remain bold.
     */
    private void submitEditBloc() {
        try {
            fluidEditBloc();
            avaApplication.incrementNumEditedBlocks();
            AvaApplication.getInstance().getConversation().setBlocsEditedYou(AvaApplication.getInstance().getConversation().getBlocsEditedYou() + 1);
            BackendLogger.logEdit(avaApplication.getCurrentConvoChannel(), "edit", userId, originalTranscriptBeforeEdit, editingBlocItem);
            editWordStart = -1;
            editWordEnd = -1;
            notifyItemChanged(editingBlocPosition);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Commits a word edit the same way; fluidEditWord also re-snapshots the transcript.
     */
    private void submitEditWord() {
        try {
            fluidEditWord();
            avaApplication.incrementNumEditedWords();
            AvaApplication.getInstance().getConversation().setWordsEditedYou(AvaApplication.getInstance().getConversation().getWordsEditedYou() + 1);
            BackendLogger.logEdit(avaApplication.getCurrentConvoChannel(), "edit", userId, originalTranscriptBeforeEdit, editingBlocItem);
            editWordEnd = -1;
            editWordStart = -1;
            notifyItemChanged(editingBlocPosition);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Takes effect on the next bind of that position, when bindView captures its transcript view.
     */
    public void triggerTapEditOnboarding(int blocPosition) {
        this.blocPosition = blocPosition;
    }

    /**
     * Clears and refills the three maps from the markers, keyed by token number. A token counts
     * only if it both starts and ends with the markers. Example: "a ~b~ `c` ~`d`~" gives discard
     * {1: b}, edit {2: c}, discarded edit {3: d}, and a lone "~b" stays plain.
     */
    private void updateDiscardEditMap(BlocItem blocItem) {
        try {
            String transcript = blocItem.getTranscript().trim();
            HashMap<Integer, String> discardMap = blocItem.getDiscardWordsMap();
            HashMap<Integer, String> editMap = blocItem.getEditWordsMap();
            HashMap<Integer, String> discardEditMap = blocItem.getDiscardEditWordsMap();

            discardMap.clear();
            editMap.clear();
            discardEditMap.clear();

            String[] words = transcript.split("\\s+");

            int currIndex = -1;
            int wordNum = 0;

            // ~`word`~ = discarded edit, ~word~ = discarded, `word` = edited
            for (String word : words) {
                currIndex = transcript.indexOf(word, currIndex + 1);
                int wordLength = word.length();
                String cleanWord = word.replaceAll("[\\~\\`]", "");

                // The discarded-edit test must come first, since "~`d`~" would also pass the plain
                // discard test.
                if (word.startsWith("~`") && word.endsWith("`~")) {
                    discardEditMap.put(wordNum, cleanWord);
                } else if (word.startsWith("~") && word.endsWith("~")) {
                    discardMap.put(wordNum, cleanWord);
                } else if (word.startsWith("`") && word.endsWith("`")) {
                    editMap.put(wordNum, cleanWord);
                }

                wordNum++;
            }

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    // Relays for BlocItemsDismissListener: the count and log the long-press and tap-word popups'
    // own dismiss listeners make (initPressBlocPopup, initTapWordPopup) when a popup closes unused.
    static void logBlocDiscard(BlocItemsAdapter adapter) {
        // Does nothing unless the adapter is still in mode 1.
        if (adapter.editorMode == 1) {
            AvaApplication.getInstance().getConversation().setBlocsDiscardedYou(AvaApplication.getInstance().getConversation().getBlocsDiscardedYou() + 1);
            BackendLogger.logEdit(adapter.avaApplication.getCurrentConvoChannel(), "discard", adapter.userId, adapter.originalTranscriptBeforeEdit, adapter.editingBlocItem);
        }
    }

    static void logWordDiscard(BlocItemsAdapter adapter) {
        // Same rule for a word: only mode 1 counts and logs a discard.
        if (adapter.editorMode == 1) {
            AvaApplication.getInstance().getConversation().setWordsDiscardedYou(AvaApplication.getInstance().getConversation().getWordsDiscardedYou() + 1);
            BackendLogger.logEdit(adapter.avaApplication.getCurrentConvoChannel(), "discard", adapter.userId, adapter.originalTranscriptBeforeEdit, adapter.editingBlocItem);
        }
    }
}
