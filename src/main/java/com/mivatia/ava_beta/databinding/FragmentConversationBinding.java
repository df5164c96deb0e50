/*
 * Gives typed, ready-made references to the views of the conversation screen layout, so callers
 * don't have to look them up by ID. inflate builds the view tree from
 * R.layout.fragment_conversation, attaches it to a parent if asked, and passes the root to bind.
 * bind looks up each child by ID under that root, stops at the first one it cannot find, and
 * throws a NullPointerException naming that ID. If every lookup succeeds, bind hands all the views
 * to the private constructor, so callers can only get an instance through inflate or bind. Every
 * field is final and set once, and getRoot returns the same RelativeLayout that was bound.
 */
package com.mivatia.ava_beta.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.mivatia.ava_beta.R;
import com.mivatia.ava_beta.widgets.AvaInputEditText;
import com.mivatia.ava_beta.widgets.TypefaceTextView;

import androidx.viewbinding.ViewBindings;

/**
 * Implements ViewBinding by returning the bound root from getRoot. Instances come only from bind,
 * directly or through inflate, so every field is non-null once an object exists.
 */
public final class FragmentConversationBinding implements ViewBinding {
  /**
   * The top of the inflated tree, kept private and exposed through getRoot. fragmentConversation
   * refers to this same object, because bind passes rootView for both.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Each public field holds the view with the matching layout ID, such as accuracy_badge here. The
   * declared type is enforced in bind: a view of an unrelated class under that ID makes bind fail
   * with ClassCastException when the lookup result is assigned.
   */
  @NonNull
  public final TypefaceTextView accuracyBadge;

  @NonNull
  public final ImageButton accuracyIcon;

  @NonNull
  public final RelativeLayout accuracyLayout;

  @NonNull
  public final TypefaceTextView accuracyText;

  @NonNull
  public final ImageButton addParticipantIcon;

  @NonNull
  public final RelativeLayout addParticipantIconLayout;

  @NonNull
  public final RelativeLayout addParticipantLayout;

  @NonNull
  public final TypefaceTextView addParticipantText;

  @NonNull
  public final ImageButton closeConvoIcon;

  @NonNull
  public final RelativeLayout closeConvoLayout;

  @NonNull
  public final TypefaceTextView closeConvoText;

  @NonNull
  public final ImageView connectivityRibbonDismissCross;

  @NonNull
  public final RelativeLayout connectivityRibbonLayout;

  @NonNull
  public final ProgressBar connectivityRibbonLoadingIndicator;

  @NonNull
  public final TypefaceTextView connectivityRibbonText;

  @NonNull
  public final RelativeLayout conversationLayout;

  /**
   * The RecyclerView is only located here. No adapter or layout manager is set, so the code
   * holding the binding must supply them.
   */
  @NonNull
  public final RecyclerView conversationList;

  @NonNull
  public final ImageButton convoProfileButton;

  @NonNull
  public final RelativeLayout convoProfileLayout;

  @NonNull
  public final ImageButton convoReminderButton;

  @NonNull
  public final RelativeLayout convoReminderLayout;

  @NonNull
  public final ImageView convoReminderRedDot;

  @NonNull
  public final TypefaceTextView convoReminderText;

  /**
   * A Chronometer found by the camelCase ID convoReminderTime. Nothing here starts or bases it; it
   * is handed over in whatever state the layout inflated it.
   */
  @NonNull
  public final Chronometer convoReminderTime;

  @NonNull
  public final RelativeLayout convoRibbonBuzzLayout;

  @NonNull
  public final TypefaceTextView convoRibbonBuzzText;

  @NonNull
  public final RelativeLayout convoRibbonPasteLayout;

  @NonNull
  public final TypefaceTextView convoRibbonPasteText;

  @NonNull
  public final ImageView convoRibbonScribeDismiss;

  @NonNull
  public final ProgressBar convoRibbonScribeIndicator;

  @NonNull
  public final RelativeLayout convoRibbonScribeLayout;

  @NonNull
  public final TypefaceTextView convoRibbonScribeText;

  @NonNull
  public final RelativeLayout convoRoundedHeader;

  @NonNull
  public final ImageButton convoSettingsButton;

  @NonNull
  public final RelativeLayout convoSettingsLayout;

  @NonNull
  public final ImageView dismissBuzzRibbonButton;

  @NonNull
  public final ImageView dismissPasteRibbonButton;

  @NonNull
  public final LinearLayout dismissPasteRibbonLayout;

  /**
   * Typed as AvaInputEditText, the app's own widget class, so the layout must declare that class
   * (or a subclass) under edit_bar_multiple_lines_field, not a plain EditText.
   */
  @NonNull
  public final AvaInputEditText editBarMultipleLinesField;

  @NonNull
  public final RelativeLayout editBarMultipleLinesLayout;

  @NonNull
  public final AvaInputEditText editBarSingleLineField;

  @NonNull
  public final RelativeLayout editBarSingleLineLayout;

  @NonNull
  public final TypefaceTextView emptyScreenComment;

  @NonNull
  public final ImageView emptyScreenInConvo;

  /**
   * Not looked up by ID like the other fields. It is the root itself cast to RelativeLayout, so it
   * is the same instance getRoot returns.
   */
  @NonNull
  public final RelativeLayout fragmentConversation;

  @NonNull
  public final RelativeLayout hiddenMicrophoneLayout;

  @NonNull
  public final ImageButton keyboardIcon;

  @NonNull
  public final AvaInputEditText keyboardInputField;

  @NonNull
  public final RelativeLayout keyboardInputLayout;

  @NonNull
  public final RelativeLayout keyboardLayout;

  @NonNull
  public final TypefaceTextView keyboardText;

  /**
   * Declared as the appcompat LinearLayoutCompat rather than android.widget.LinearLayout. Changing
   * the layout to a plain LinearLayout would make the assignment in bind throw ClassCastException.
   */
  @NonNull
  public final LinearLayoutCompat keyboardToolbarLayout;

  @NonNull
  public final ImageView keyboardToolbarTtsIcon;

  @NonNull
  public final TypefaceTextView keyboardToolbarTtsText;

  /**
   * Despite the word Button in its name, this is a TypefaceTextView. Click handling, if any, has
   * to be attached to this text view by the holder of the binding.
   */
  @NonNull
  public final TypefaceTextView limitedConvoMaxTimeRibbonButton;

  @NonNull
  public final RelativeLayout limitedConvoMaxTimeRibbonLayout;

  @NonNull
  public final TypefaceTextView limitedConvoMaxTimeRibbonMessage;

  @NonNull
  public final TypefaceTextView limitedConvoMaxTimeRibbonMessage2;

  @NonNull
  public final LinearLayoutCompat microphoneActivationBackground;

  @NonNull
  public final RelativeLayout microphoneBarLayout;

  /**
   * The five dots are five separate fields, each found by its own ID, microphone_dot_1 to
   * microphone_dot_5. Code that wants to treat them as a sequence must collect them itself.
   */
  @NonNull
  public final ImageView microphoneDot1;

  @NonNull
  public final ImageView microphoneDot2;

  @NonNull
  public final ImageView microphoneDot3;

  @NonNull
  public final ImageView microphoneDot4;

  @NonNull
  public final ImageView microphoneDot5;

  @NonNull
  public final LinearLayout microphoneDotsLayout;

  @NonNull
  public final TypefaceTextView microphonePopover;

  @NonNull
  public final TypefaceTextView notificationConvo;

  @NonNull
  public final ImageButton scrollRotateButton;

  @NonNull
  public final RelativeLayout speakerBarLayout;

  /**
   * A second RecyclerView, also only located here and given no adapter.
   */
  @NonNull
  public final RecyclerView speakerBarView;

  @NonNull
  public final ImageButton textToSpeechButton;

  /**
   * Stores each argument unchanged and does no null checks. It relies on bind having returned only
   * after every lookup succeeded. The parameter order must stay in step with the argument list at
   * the end of bind.
   */
  private FragmentConversationBinding(@NonNull RelativeLayout rootView,
      @NonNull TypefaceTextView accuracyBadge, @NonNull ImageButton accuracyIcon,
      @NonNull RelativeLayout accuracyLayout, @NonNull TypefaceTextView accuracyText,
      @NonNull ImageButton addParticipantIcon, @NonNull RelativeLayout addParticipantIconLayout,
      @NonNull RelativeLayout addParticipantLayout, @NonNull TypefaceTextView addParticipantText,
      @NonNull ImageButton closeConvoIcon, @NonNull RelativeLayout closeConvoLayout,
      @NonNull TypefaceTextView closeConvoText,
      @NonNull ImageView connectivityRibbonDismissCross,
      @NonNull RelativeLayout connectivityRibbonLayout,
      @NonNull ProgressBar connectivityRibbonLoadingIndicator,
      @NonNull TypefaceTextView connectivityRibbonText,
      @NonNull RelativeLayout conversationLayout, @NonNull RecyclerView conversationList,
      @NonNull ImageButton convoProfileButton, @NonNull RelativeLayout convoProfileLayout,
      @NonNull ImageButton convoReminderButton, @NonNull RelativeLayout convoReminderLayout,
      @NonNull ImageView convoReminderRedDot, @NonNull TypefaceTextView convoReminderText,
      @NonNull Chronometer convoReminderTime, @NonNull RelativeLayout convoRibbonBuzzLayout,
      @NonNull TypefaceTextView convoRibbonBuzzText, @NonNull RelativeLayout convoRibbonPasteLayout,
      @NonNull TypefaceTextView convoRibbonPasteText, @NonNull ImageView convoRibbonScribeDismiss,
      @NonNull ProgressBar convoRibbonScribeIndicator,
      @NonNull RelativeLayout convoRibbonScribeLayout,
      @NonNull TypefaceTextView convoRibbonScribeText, @NonNull RelativeLayout convoRoundedHeader,
      @NonNull ImageButton convoSettingsButton, @NonNull RelativeLayout convoSettingsLayout,
      @NonNull ImageView dismissBuzzRibbonButton, @NonNull ImageView dismissPasteRibbonButton,
      @NonNull LinearLayout dismissPasteRibbonLayout,
      @NonNull AvaInputEditText editBarMultipleLinesField,
      @NonNull RelativeLayout editBarMultipleLinesLayout,
      @NonNull AvaInputEditText editBarSingleLineField,
      @NonNull RelativeLayout editBarSingleLineLayout,
      @NonNull TypefaceTextView emptyScreenComment, @NonNull ImageView emptyScreenInConvo,
      @NonNull RelativeLayout fragmentConversation,
      @NonNull RelativeLayout hiddenMicrophoneLayout, @NonNull ImageButton keyboardIcon,
      @NonNull AvaInputEditText keyboardInputField,
      @NonNull RelativeLayout keyboardInputLayout, @NonNull RelativeLayout keyboardLayout,
      @NonNull TypefaceTextView keyboardText,
      @NonNull LinearLayoutCompat keyboardToolbarLayout,
      @NonNull ImageView keyboardToolbarTtsIcon, @NonNull TypefaceTextView keyboardToolbarTtsText,
      @NonNull TypefaceTextView limitedConvoMaxTimeRibbonButton,
      @NonNull RelativeLayout limitedConvoMaxTimeRibbonLayout,
      @NonNull TypefaceTextView limitedConvoMaxTimeRibbonMessage,
      @NonNull TypefaceTextView limitedConvoMaxTimeRibbonMessage2,
      @NonNull LinearLayoutCompat microphoneActivationBackground,
      @NonNull RelativeLayout microphoneBarLayout, @NonNull ImageView microphoneDot1,
      @NonNull ImageView microphoneDot2, @NonNull ImageView microphoneDot3,
      @NonNull ImageView microphoneDot4, @NonNull ImageView microphoneDot5,
      @NonNull LinearLayout microphoneDotsLayout, @NonNull TypefaceTextView microphonePopover,
      @NonNull TypefaceTextView notificationConvo, @NonNull ImageButton scrollRotateButton,
      @NonNull RelativeLayout speakerBarLayout, @NonNull RecyclerView speakerBarView,
      @NonNull ImageButton textToSpeechButton) {
    // rootView is assigned first. Because bind also passes the same object as
    // fragmentConversation, the two fields alias one view.
    this.rootView = rootView;
    this.accuracyBadge = accuracyBadge;
    this.accuracyIcon = accuracyIcon;
    this.accuracyLayout = accuracyLayout;
    this.accuracyText = accuracyText;
    this.addParticipantIcon = addParticipantIcon;
    this.addParticipantIconLayout = addParticipantIconLayout;
    this.addParticipantLayout = addParticipantLayout;
    this.addParticipantText = addParticipantText;
    this.closeConvoIcon = closeConvoIcon;
    this.closeConvoLayout = closeConvoLayout;
    this.closeConvoText = closeConvoText;
    this.connectivityRibbonDismissCross = connectivityRibbonDismissCross;
    this.connectivityRibbonLayout = connectivityRibbonLayout;
    this.connectivityRibbonLoadingIndicator = connectivityRibbonLoadingIndicator;
    this.connectivityRibbonText = connectivityRibbonText;
    this.conversationLayout = conversationLayout;
    this.conversationList = conversationList;
    this.convoProfileButton = convoProfileButton;
    this.convoProfileLayout = convoProfileLayout;
    this.convoReminderButton = convoReminderButton;
    this.convoReminderLayout = convoReminderLayout;
    this.convoReminderRedDot = convoReminderRedDot;
    this.convoReminderText = convoReminderText;
    this.convoReminderTime = convoReminderTime;
    this.convoRibbonBuzzLayout = convoRibbonBuzzLayout;
    this.convoRibbonBuzzText = convoRibbonBuzzText;
    this.convoRibbonPasteLayout = convoRibbonPasteLayout;
    this.convoRibbonPasteText = convoRibbonPasteText;
    this.convoRibbonScribeDismiss = convoRibbonScribeDismiss;
    this.convoRibbonScribeIndicator = convoRibbonScribeIndicator;
    this.convoRibbonScribeLayout = convoRibbonScribeLayout;
    this.convoRibbonScribeText = convoRibbonScribeText;
    this.convoRoundedHeader = convoRoundedHeader;
    this.convoSettingsButton = convoSettingsButton;
    this.convoSettingsLayout = convoSettingsLayout;
    this.dismissBuzzRibbonButton = dismissBuzzRibbonButton;
    this.dismissPasteRibbonButton = dismissPasteRibbonButton;
    this.dismissPasteRibbonLayout = dismissPasteRibbonLayout;
    this.editBarMultipleLinesField = editBarMultipleLinesField;
    this.editBarMultipleLinesLayout = editBarMultipleLinesLayout;
    this.editBarSingleLineField = editBarSingleLineField;
    this.editBarSingleLineLayout = editBarSingleLineLayout;
    this.emptyScreenComment = emptyScreenComment;
    this.emptyScreenInConvo = emptyScreenInConvo;
    // Same object as rootView. Replacing either one would only change this binding's field, not
    // the view tree.
    this.fragmentConversation = fragmentConversation;
    this.hiddenMicrophoneLayout = hiddenMicrophoneLayout;
    this.keyboardIcon = keyboardIcon;
    this.keyboardInputField = keyboardInputField;
    this.keyboardInputLayout = keyboardInputLayout;
    this.keyboardLayout = keyboardLayout;
    this.keyboardText = keyboardText;
    this.keyboardToolbarLayout = keyboardToolbarLayout;
    this.keyboardToolbarTtsIcon = keyboardToolbarTtsIcon;
    this.keyboardToolbarTtsText = keyboardToolbarTtsText;
    this.limitedConvoMaxTimeRibbonButton = limitedConvoMaxTimeRibbonButton;
    this.limitedConvoMaxTimeRibbonLayout = limitedConvoMaxTimeRibbonLayout;
    this.limitedConvoMaxTimeRibbonMessage = limitedConvoMaxTimeRibbonMessage;
    this.limitedConvoMaxTimeRibbonMessage2 = limitedConvoMaxTimeRibbonMessage2;
    this.microphoneActivationBackground = microphoneActivationBackground;
    this.microphoneBarLayout = microphoneBarLayout;
    this.microphoneDot1 = microphoneDot1;
    this.microphoneDot2 = microphoneDot2;
    this.microphoneDot3 = microphoneDot3;
    this.microphoneDot4 = microphoneDot4;
    this.microphoneDot5 = microphoneDot5;
    this.microphoneDotsLayout = microphoneDotsLayout;
    this.microphonePopover = microphonePopover;
    this.notificationConvo = notificationConvo;
    this.scrollRotateButton = scrollRotateButton;
    this.speakerBarLayout = speakerBarLayout;
    this.speakerBarView = speakerBarView;
    this.textToSpeechButton = textToSpeechButton;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // Returns the stored root, not a fresh lookup, so repeated calls give the identical
    // RelativeLayout that bind received.
    return rootView;
  }

  @NonNull
  public static FragmentConversationBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching. With no parent, LayoutInflater cannot build
    // LayoutParams for the root, so layout_ attributes on the root element are ignored until the
    // caller adds the view somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentConversationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false for attachToRoot, even when attaching is wanted. With true,
    // LayoutInflater would return the parent instead of the layout root, and bind would then cast
    // and search the wrong view. Attaching is done by hand on the next lines instead.
    View root = inflater.inflate(R.layout.fragment_conversation, parent, false);
    if (attachToParent) {
      // Reached only when attachToParent is true, which means parent must be non-null in that
      // case; a null parent here throws NullPointerException. addView places the root at the end
      // of the parent's children.
      parent.addView(root);
    }
    // Binding happens after any attaching, so a failed lookup in bind leaves the root already
    // added to the parent.
    return bind(root);
  }

  @NonNull
  public static FragmentConversationBinding bind(@NonNull View rootView) {
    // Looks up every required child view; the first one missing ends the block and is reported by ID.
    int id;
    // The block ends either with the return at its bottom or with a break. The lines after the
    // block therefore run only when some lookup returned null.
    missingId: {
      id = R.id.accuracy_badge;
      // findChildViewById searches the children of rootView and their descendants, not the root
      // view itself. If two descendants share an ID, the first match in child order is returned.
      TypefaceTextView accuracyBadge = ViewBindings.findChildViewById(rootView, R.id.accuracy_badge);
      // A null here means no descendant has accuracy_badge. The break skips all later lookups,
      // leaving id set to R.id.accuracy_badge for the message.
      if (accuracyBadge == null) {
        break missingId;
      }

      id = R.id.accuracy_icon;
      ImageButton accuracyIcon = ViewBindings.findChildViewById(rootView, R.id.accuracy_icon);
      if (accuracyIcon == null) {
        break missingId;
      }

      id = R.id.accuracy_layout;
      RelativeLayout accuracyLayout = ViewBindings.findChildViewById(rootView, R.id.accuracy_layout);
      if (accuracyLayout == null) {
        break missingId;
      }

      id = R.id.accuracy_text;
      TypefaceTextView accuracyText = ViewBindings.findChildViewById(rootView, R.id.accuracy_text);
      if (accuracyText == null) {
        break missingId;
      }

      id = R.id.add_participant_icon;
      ImageButton addParticipantIcon = ViewBindings.findChildViewById(rootView, R.id.add_participant_icon);
      if (addParticipantIcon == null) {
        break missingId;
      }

      id = R.id.add_participant_icon_layout;
      RelativeLayout addParticipantIconLayout = ViewBindings.findChildViewById(rootView, R.id.add_participant_icon_layout);
      if (addParticipantIconLayout == null) {
        break missingId;
      }

      id = R.id.add_participant_layout;
      RelativeLayout addParticipantLayout = ViewBindings.findChildViewById(rootView, R.id.add_participant_layout);
      if (addParticipantLayout == null) {
        break missingId;
      }

      id = R.id.add_participant_text;
      TypefaceTextView addParticipantText = ViewBindings.findChildViewById(rootView, R.id.add_participant_text);
      if (addParticipantText == null) {
        break missingId;
      }

      id = R.id.close_convo_icon;
      ImageButton closeConvoIcon = ViewBindings.findChildViewById(rootView, R.id.close_convo_icon);
      if (closeConvoIcon == null) {
        break missingId;
      }

      id = R.id.close_convo_layout;
      RelativeLayout closeConvoLayout = ViewBindings.findChildViewById(rootView, R.id.close_convo_layout);
      if (closeConvoLayout == null) {
        break missingId;
      }

      id = R.id.close_convo_text;
      TypefaceTextView closeConvoText = ViewBindings.findChildViewById(rootView, R.id.close_convo_text);
      if (closeConvoText == null) {
        break missingId;
      }

      id = R.id.connectivity_ribbon_dismiss_cross;
      ImageView connectivityRibbonDismissCross = ViewBindings.findChildViewById(rootView, R.id.connectivity_ribbon_dismiss_cross);
      if (connectivityRibbonDismissCross == null) {
        break missingId;
      }

      id = R.id.connectivity_ribbon_layout;
      RelativeLayout connectivityRibbonLayout = ViewBindings.findChildViewById(rootView, R.id.connectivity_ribbon_layout);
      if (connectivityRibbonLayout == null) {
        break missingId;
      }

      id = R.id.connectivity_ribbon_loading_indicator;
      ProgressBar connectivityRibbonLoadingIndicator = ViewBindings.findChildViewById(rootView, R.id.connectivity_ribbon_loading_indicator);
      if (connectivityRibbonLoadingIndicator == null) {
        break missingId;
      }

      id = R.id.connectivity_ribbon_text;
      TypefaceTextView connectivityRibbonText = ViewBindings.findChildViewById(rootView, R.id.connectivity_ribbon_text);
      if (connectivityRibbonText == null) {
        break missingId;
      }

      id = R.id.conversation_layout;
      RelativeLayout conversationLayout = ViewBindings.findChildViewById(rootView, R.id.conversation_layout);
      if (conversationLayout == null) {
        break missingId;
      }

      // If a layout change nested this list deeper, the lookup would still succeed, because the
      // search walks the whole subtree under the root.
      id = R.id.conversation_list;
      RecyclerView conversationList = ViewBindings.findChildViewById(rootView, R.id.conversation_list);
      if (conversationList == null) {
        break missingId;
      }

      id = R.id.convo_profile_button;
      ImageButton convoProfileButton = ViewBindings.findChildViewById(rootView, R.id.convo_profile_button);
      if (convoProfileButton == null) {
        break missingId;
      }

      id = R.id.convo_profile_layout;
      RelativeLayout convoProfileLayout = ViewBindings.findChildViewById(rootView, R.id.convo_profile_layout);
      if (convoProfileLayout == null) {
        break missingId;
      }

      // This ID is written in camelCase, unlike most IDs here. The R.id constant must match the
      // layout's spelling exactly, or the lookup returns null and bind throws.
      id = R.id.convoReminderButton;
      ImageButton convoReminderButton = ViewBindings.findChildViewById(rootView, R.id.convoReminderButton);
      if (convoReminderButton == null) {
        break missingId;
      }

      id = R.id.convoReminderLayout;
      RelativeLayout convoReminderLayout = ViewBindings.findChildViewById(rootView, R.id.convoReminderLayout);
      if (convoReminderLayout == null) {
        break missingId;
      }

      id = R.id.convoReminderRedDot;
      ImageView convoReminderRedDot = ViewBindings.findChildViewById(rootView, R.id.convoReminderRedDot);
      if (convoReminderRedDot == null) {
        break missingId;
      }

      id = R.id.convoReminderText;
      TypefaceTextView convoReminderText = ViewBindings.findChildViewById(rootView, R.id.convoReminderText);
      if (convoReminderText == null) {
        break missingId;
      }

      id = R.id.convoReminderTime;
      Chronometer convoReminderTime = ViewBindings.findChildViewById(rootView, R.id.convoReminderTime);
      if (convoReminderTime == null) {
        break missingId;
      }

      id = R.id.convo_ribbon_buzz_layout;
      RelativeLayout convoRibbonBuzzLayout = ViewBindings.findChildViewById(rootView, R.id.convo_ribbon_buzz_layout);
      if (convoRibbonBuzzLayout == null) {
        break missingId;
      }

      id = R.id.convo_ribbon_buzz_text;
      TypefaceTextView convoRibbonBuzzText = ViewBindings.findChildViewById(rootView, R.id.convo_ribbon_buzz_text);
      if (convoRibbonBuzzText == null) {
        break missingId;
      }

      id = R.id.convo_ribbon_paste_layout;
      RelativeLayout convoRibbonPasteLayout = ViewBindings.findChildViewById(rootView, R.id.convo_ribbon_paste_layout);
      if (convoRibbonPasteLayout == null) {
        break missingId;
      }

      id = R.id.convo_ribbon_paste_text;
      TypefaceTextView convoRibbonPasteText = ViewBindings.findChildViewById(rootView, R.id.convo_ribbon_paste_text);
      if (convoRibbonPasteText == null) {
        break missingId;
      }

      id = R.id.convo_ribbon_scribe_dismiss;
      ImageView convoRibbonScribeDismiss = ViewBindings.findChildViewById(rootView, R.id.convo_ribbon_scribe_dismiss);
      if (convoRibbonScribeDismiss == null) {
        break missingId;
      }

      id = R.id.convo_ribbon_scribe_indicator;
      ProgressBar convoRibbonScribeIndicator = ViewBindings.findChildViewById(rootView, R.id.convo_ribbon_scribe_indicator);
      if (convoRibbonScribeIndicator == null) {
        break missingId;
      }

      id = R.id.convo_ribbon_scribe_layout;
      RelativeLayout convoRibbonScribeLayout = ViewBindings.findChildViewById(rootView, R.id.convo_ribbon_scribe_layout);
      if (convoRibbonScribeLayout == null) {
        break missingId;
      }

      id = R.id.convo_ribbon_scribe_text;
      TypefaceTextView convoRibbonScribeText = ViewBindings.findChildViewById(rootView, R.id.convo_ribbon_scribe_text);
      if (convoRibbonScribeText == null) {
        break missingId;
      }

      id = R.id.convo_rounded_header;
      RelativeLayout convoRoundedHeader = ViewBindings.findChildViewById(rootView, R.id.convo_rounded_header);
      if (convoRoundedHeader == null) {
        break missingId;
      }

      id = R.id.convo_settings_button;
      ImageButton convoSettingsButton = ViewBindings.findChildViewById(rootView, R.id.convo_settings_button);
      if (convoSettingsButton == null) {
        break missingId;
      }

      id = R.id.convo_settings_layout;
      RelativeLayout convoSettingsLayout = ViewBindings.findChildViewById(rootView, R.id.convo_settings_layout);
      if (convoSettingsLayout == null) {
        break missingId;
      }

      id = R.id.dismiss_buzz_ribbon_button;
      ImageView dismissBuzzRibbonButton = ViewBindings.findChildViewById(rootView, R.id.dismiss_buzz_ribbon_button);
      if (dismissBuzzRibbonButton == null) {
        break missingId;
      }

      id = R.id.dismiss_paste_ribbon_button;
      ImageView dismissPasteRibbonButton = ViewBindings.findChildViewById(rootView, R.id.dismiss_paste_ribbon_button);
      if (dismissPasteRibbonButton == null) {
        break missingId;
      }

      // dismiss_paste_ribbon_layout is looked up as a LinearLayout, while the other ribbon
      // containers are RelativeLayouts. Each lookup's type must match its own layout element.
      id = R.id.dismiss_paste_ribbon_layout;
      LinearLayout dismissPasteRibbonLayout = ViewBindings.findChildViewById(rootView, R.id.dismiss_paste_ribbon_layout);
      if (dismissPasteRibbonLayout == null) {
        break missingId;
      }

      id = R.id.edit_bar_multiple_lines_field;
      AvaInputEditText editBarMultipleLinesField = ViewBindings.findChildViewById(rootView, R.id.edit_bar_multiple_lines_field);
      if (editBarMultipleLinesField == null) {
        break missingId;
      }

      id = R.id.edit_bar_multiple_lines_layout;
      RelativeLayout editBarMultipleLinesLayout = ViewBindings.findChildViewById(rootView, R.id.edit_bar_multiple_lines_layout);
      if (editBarMultipleLinesLayout == null) {
        break missingId;
      }

      id = R.id.edit_bar_single_line_field;
      AvaInputEditText editBarSingleLineField = ViewBindings.findChildViewById(rootView, R.id.edit_bar_single_line_field);
      if (editBarSingleLineField == null) {
        break missingId;
      }

      id = R.id.edit_bar_single_line_layout;
      RelativeLayout editBarSingleLineLayout = ViewBindings.findChildViewById(rootView, R.id.edit_bar_single_line_layout);
      if (editBarSingleLineLayout == null) {
        break missingId;
      }

      id = R.id.empty_screen_comment;
      TypefaceTextView emptyScreenComment = ViewBindings.findChildViewById(rootView, R.id.empty_screen_comment);
      if (emptyScreenComment == null) {
        break missingId;
      }

      id = R.id.empty_screen_in_convo;
      ImageView emptyScreenInConvo = ViewBindings.findChildViewById(rootView, R.id.empty_screen_in_convo);
      if (emptyScreenInConvo == null) {
        break missingId;
      }

      // The root gets no ID check because it already exists. The cast throws ClassCastException if
      // the root isn't a RelativeLayout. Because it comes after the first forty-six lookups, a
      // missing earlier ID is reported before a wrong root class would be.
      RelativeLayout fragmentConversation = (RelativeLayout) rootView;

      // id is set again before this lookup, so a failure from here on reports the new ID and not
      // empty_screen_in_convo, which was the last ID set before the root cast.
      id = R.id.hidden_microphone_layout;
      RelativeLayout hiddenMicrophoneLayout = ViewBindings.findChildViewById(rootView, R.id.hidden_microphone_layout);
      if (hiddenMicrophoneLayout == null) {
        break missingId;
      }

      id = R.id.keyboard_icon;
      ImageButton keyboardIcon = ViewBindings.findChildViewById(rootView, R.id.keyboard_icon);
      if (keyboardIcon == null) {
        break missingId;
      }

      id = R.id.keyboard_input_field;
      AvaInputEditText keyboardInputField = ViewBindings.findChildViewById(rootView, R.id.keyboard_input_field);
      if (keyboardInputField == null) {
        break missingId;
      }

      id = R.id.keyboard_input_layout;
      RelativeLayout keyboardInputLayout = ViewBindings.findChildViewById(rootView, R.id.keyboard_input_layout);
      if (keyboardInputLayout == null) {
        break missingId;
      }

      id = R.id.keyboard_layout;
      RelativeLayout keyboardLayout = ViewBindings.findChildViewById(rootView, R.id.keyboard_layout);
      if (keyboardLayout == null) {
        break missingId;
      }

      id = R.id.keyboard_text;
      TypefaceTextView keyboardText = ViewBindings.findChildViewById(rootView, R.id.keyboard_text);
      if (keyboardText == null) {
        break missingId;
      }

      id = R.id.keyboard_toolbar_layout;
      LinearLayoutCompat keyboardToolbarLayout = ViewBindings.findChildViewById(rootView, R.id.keyboard_toolbar_layout);
      if (keyboardToolbarLayout == null) {
        break missingId;
      }

      id = R.id.keyboard_toolbar_tts_icon;
      ImageView keyboardToolbarTtsIcon = ViewBindings.findChildViewById(rootView, R.id.keyboard_toolbar_tts_icon);
      if (keyboardToolbarTtsIcon == null) {
        break missingId;
      }

      id = R.id.keyboard_toolbar_tts_text;
      TypefaceTextView keyboardToolbarTtsText = ViewBindings.findChildViewById(rootView, R.id.keyboard_toolbar_tts_text);
      if (keyboardToolbarTtsText == null) {
        break missingId;
      }

      id = R.id.limited_convo_max_time_ribbon_button;
      TypefaceTextView limitedConvoMaxTimeRibbonButton = ViewBindings.findChildViewById(rootView, R.id.limited_convo_max_time_ribbon_button);
      if (limitedConvoMaxTimeRibbonButton == null) {
        break missingId;
      }

      id = R.id.limited_convo_max_time_ribbon_layout;
      RelativeLayout limitedConvoMaxTimeRibbonLayout = ViewBindings.findChildViewById(rootView, R.id.limited_convo_max_time_ribbon_layout);
      if (limitedConvoMaxTimeRibbonLayout == null) {
        break missingId;
      }

      id = R.id.limited_convo_max_time_ribbon_message;
      TypefaceTextView limitedConvoMaxTimeRibbonMessage = ViewBindings.findChildViewById(rootView, R.id.limited_convo_max_time_ribbon_message);
      if (limitedConvoMaxTimeRibbonMessage == null) {
        break missingId;
      }

      // The layout ID ends in _2 and the field ends in 2. For example, this lookup fails with the
      // message naming id/limited_convo_max_time_ribbon_message_2 if that element is missing.
      id = R.id.limited_convo_max_time_ribbon_message_2;
      TypefaceTextView limitedConvoMaxTimeRibbonMessage2 = ViewBindings.findChildViewById(rootView, R.id.limited_convo_max_time_ribbon_message_2);
      if (limitedConvoMaxTimeRibbonMessage2 == null) {
        break missingId;
      }

      id = R.id.microphone_activation_background;
      LinearLayoutCompat microphoneActivationBackground = ViewBindings.findChildViewById(rootView, R.id.microphone_activation_background);
      if (microphoneActivationBackground == null) {
        break missingId;
      }

      id = R.id.microphone_bar_layout;
      RelativeLayout microphoneBarLayout = ViewBindings.findChildViewById(rootView, R.id.microphone_bar_layout);
      if (microphoneBarLayout == null) {
        break missingId;
      }

      // Each dot is checked separately, so a layout with only four dots fails at microphone_dot_5,
      // after the first four have been found.
      id = R.id.microphone_dot_1;
      ImageView microphoneDot1 = ViewBindings.findChildViewById(rootView, R.id.microphone_dot_1);
      if (microphoneDot1 == null) {
        break missingId;
      }

      id = R.id.microphone_dot_2;
      ImageView microphoneDot2 = ViewBindings.findChildViewById(rootView, R.id.microphone_dot_2);
      if (microphoneDot2 == null) {
        break missingId;
      }

      id = R.id.microphone_dot_3;
      ImageView microphoneDot3 = ViewBindings.findChildViewById(rootView, R.id.microphone_dot_3);
      if (microphoneDot3 == null) {
        break missingId;
      }

      id = R.id.microphone_dot_4;
      ImageView microphoneDot4 = ViewBindings.findChildViewById(rootView, R.id.microphone_dot_4);
      if (microphoneDot4 == null) {
        break missingId;
      }

      id = R.id.microphone_dot_5;
      ImageView microphoneDot5 = ViewBindings.findChildViewById(rootView, R.id.microphone_dot_5);
      if (microphoneDot5 == null) {
        break missingId;
      }

      id = R.id.microphone_dots_layout;
      LinearLayout microphoneDotsLayout = ViewBindings.findChildViewById(rootView, R.id.microphone_dots_layout);
      if (microphoneDotsLayout == null) {
        break missingId;
      }

      id = R.id.microphone_popover;
      TypefaceTextView microphonePopover = ViewBindings.findChildViewById(rootView, R.id.microphone_popover);
      if (microphonePopover == null) {
        break missingId;
      }

      id = R.id.notification_convo;
      TypefaceTextView notificationConvo = ViewBindings.findChildViewById(rootView, R.id.notification_convo);
      if (notificationConvo == null) {
        break missingId;
      }

      id = R.id.scroll_rotate_button;
      ImageButton scrollRotateButton = ViewBindings.findChildViewById(rootView, R.id.scroll_rotate_button);
      if (scrollRotateButton == null) {
        break missingId;
      }

      id = R.id.speaker_bar_layout;
      RelativeLayout speakerBarLayout = ViewBindings.findChildViewById(rootView, R.id.speaker_bar_layout);
      if (speakerBarLayout == null) {
        break missingId;
      }

      id = R.id.speaker_bar_view;
      RecyclerView speakerBarView = ViewBindings.findChildViewById(rootView, R.id.speaker_bar_view);
      if (speakerBarView == null) {
        break missingId;
      }

      // This is the last lookup. Once it passes, every local is non-null and the return below is
      // reached.
      id = R.id.text_to_speech_button;
      ImageButton textToSpeechButton = ViewBindings.findChildViewById(rootView, R.id.text_to_speech_button);
      if (textToSpeechButton == null) {
        break missingId;
      }

      // Arguments go by position, not by name. Swapping two of the same type, such as
      // microphoneDot1 and microphoneDot2, would still compile but bind each field to the wrong
      // view. The root is cast again here, and fragmentConversation repeats the same object.
      return new FragmentConversationBinding((RelativeLayout) rootView, accuracyBadge, accuracyIcon,
          accuracyLayout, accuracyText, addParticipantIcon, addParticipantIconLayout,
          addParticipantLayout, addParticipantText, closeConvoIcon, closeConvoLayout, closeConvoText,
          connectivityRibbonDismissCross, connectivityRibbonLayout, connectivityRibbonLoadingIndicator,
          connectivityRibbonText, conversationLayout, conversationList, convoProfileButton, convoProfileLayout,
          convoReminderButton, convoReminderLayout, convoReminderRedDot, convoReminderText,
          convoReminderTime, convoRibbonBuzzLayout, convoRibbonBuzzText, convoRibbonPasteLayout,
          convoRibbonPasteText, convoRibbonScribeDismiss, convoRibbonScribeIndicator, convoRibbonScribeLayout,
          convoRibbonScribeText, convoRoundedHeader, convoSettingsButton, convoSettingsLayout,
          dismissBuzzRibbonButton, dismissPasteRibbonButton, dismissPasteRibbonLayout,
          editBarMultipleLinesField, editBarMultipleLinesLayout, editBarSingleLineField,
          editBarSingleLineLayout, emptyScreenComment, emptyScreenInConvo, fragmentConversation,
          hiddenMicrophoneLayout, keyboardIcon, keyboardInputField, keyboardInputLayout,
          keyboardLayout, keyboardText, keyboardToolbarLayout, keyboardToolbarTtsIcon,
          keyboardToolbarTtsText, limitedConvoMaxTimeRibbonButton, limitedConvoMaxTimeRibbonLayout,
          limitedConvoMaxTimeRibbonMessage, limitedConvoMaxTimeRibbonMessage2, microphoneActivationBackground,
          microphoneBarLayout, microphoneDot1, microphoneDot2, microphoneDot3, microphoneDot4,
          microphoneDot5, microphoneDotsLayout, microphonePopover, notificationConvo, scrollRotateButton,
          speakerBarLayout, speakerBarView, textToSpeechButton);
    }
    // Reached only through a break. getResourceName turns the numeric ID into its full resource
    // name in the form package:id/entry, for example ending in id/keyboard_icon when that view was
    // the first one missing.
    String missingId = rootView.getResources().getResourceName(id);
    // The failure is reported as an unchecked NullPointerException whose message is "Missing
    // required view with ID: " followed by the resource name. Callers of inflate and bind see it
    // as a runtime exception, not a checked one.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
