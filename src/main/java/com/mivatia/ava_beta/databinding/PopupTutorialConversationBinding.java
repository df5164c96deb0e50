/*
 * Binds the popup_tutorial_conversation layout: a RelativeLayout root plus sixteen descendants
 * (TypefaceTextViews, ImageViews, ImageButtons and RelativeLayouts) found by ID. The two inflate
 * overloads build the tree from R.layout.popup_tutorial_conversation and pass it to bind. bind
 * checks the sixteen IDs one by one and reuses the root for the seventeenth public field. The
 * holder is built only when every lookup succeeds; otherwise bind throws with the name of the
 * first missing ID. As a result, all public fields are non-null for the life of the object and are
 * never reassigned.
 */
package com.mivatia.ava_beta.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.mivatia.ava_beta.R;
import com.mivatia.ava_beta.widgets.TypefaceTextView;

import androidx.viewbinding.ViewBindings;

public final class PopupTutorialConversationBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TypefaceTextView addParticipantText;

  @NonNull
  public final TypefaceTextView convoConnectButtonPopoverText;

  @NonNull
  public final ImageView convoConnectButtonPopoverTooltip;

  @NonNull
  public final ImageView convoKeyboardButtonPopoverTooltip;

  @NonNull
  public final RelativeLayout hiddenMicrophoneLayout;

  @NonNull
  public final RelativeLayout microphoneBarLayout;

  /**
   * Set from the root cast in bind, not from a child lookup.
   */
  @NonNull
  public final RelativeLayout popupConvoPanelOnboardingLayout;

  /**
   * From this field on, the R.id names match the field names exactly, while the IDs of the earlier
   * fields are snake_case.
   */
  @NonNull
  public final ImageButton tutorialConnectButton;

  @NonNull
  public final RelativeLayout tutorialConnectButtonLayout;

  @NonNull
  public final RelativeLayout tutorialConnectIconButton;

  @NonNull
  public final RelativeLayout tutorialConnectPopover;

  @NonNull
  public final ImageButton tutorialKeyboardButton;

  @NonNull
  public final TypefaceTextView tutorialKeyboardButtonText;

  @NonNull
  public final RelativeLayout tutorialKeyboardLayout;

  @NonNull
  public final RelativeLayout tutorialKeyboardPopover;

  @NonNull
  public final TypefaceTextView tutorialKeyboardPopoverText;

  @NonNull
  public final ImageButton tutorialVoicingButton;

  /**
   * Private. bind is its only caller, so each argument arrives already checked as non-null.
   */
  private PopupTutorialConversationBinding(@NonNull final RelativeLayout rootView,
      @NonNull final TypefaceTextView addParticipantText,
      @NonNull final TypefaceTextView convoConnectButtonPopoverText,
      @NonNull final ImageView convoConnectButtonPopoverTooltip,
      @NonNull final ImageView convoKeyboardButtonPopoverTooltip,
      @NonNull final RelativeLayout hiddenMicrophoneLayout,
      @NonNull final RelativeLayout microphoneBarLayout,
      @NonNull final RelativeLayout popupConvoPanelOnboardingLayout,
      @NonNull final ImageButton tutorialConnectButton,
      @NonNull final RelativeLayout tutorialConnectButtonLayout,
      @NonNull final RelativeLayout tutorialConnectIconButton,
      @NonNull final RelativeLayout tutorialConnectPopover,
      @NonNull final ImageButton tutorialKeyboardButton,
      @NonNull final TypefaceTextView tutorialKeyboardButtonText,
      @NonNull final RelativeLayout tutorialKeyboardLayout,
      @NonNull final RelativeLayout tutorialKeyboardPopover,
      @NonNull final TypefaceTextView tutorialKeyboardPopoverText,
      @NonNull final ImageButton tutorialVoicingButton) {
    this.rootView = rootView;
    this.addParticipantText = addParticipantText;
    this.convoConnectButtonPopoverText = convoConnectButtonPopoverText;
    this.convoConnectButtonPopoverTooltip = convoConnectButtonPopoverTooltip;
    this.convoKeyboardButtonPopoverTooltip = convoKeyboardButtonPopoverTooltip;
    this.hiddenMicrophoneLayout = hiddenMicrophoneLayout;
    this.microphoneBarLayout = microphoneBarLayout;
    this.popupConvoPanelOnboardingLayout = popupConvoPanelOnboardingLayout;
    this.tutorialConnectButton = tutorialConnectButton;
    this.tutorialConnectButtonLayout = tutorialConnectButtonLayout;
    this.tutorialConnectIconButton = tutorialConnectIconButton;
    this.tutorialConnectPopover = tutorialConnectPopover;
    this.tutorialKeyboardButton = tutorialKeyboardButton;
    this.tutorialKeyboardButtonText = tutorialKeyboardButtonText;
    this.tutorialKeyboardLayout = tutorialKeyboardLayout;
    this.tutorialKeyboardPopover = tutorialKeyboardPopover;
    this.tutorialKeyboardPopoverText = tutorialKeyboardPopoverText;
    this.tutorialVoicingButton = tutorialVoicingButton;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupTutorialConversationBinding inflate(@NonNull final LayoutInflater inflater) {
    // Shortcut for a detached inflation with no parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupTutorialConversationBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    // attachToRoot is always false here. The parent only shapes the root's layout params, and
    // attaching is a separate step.
    final View root = inflater.inflate(R.layout.popup_tutorial_conversation, parent, false);
    // A true flag with a null parent fails on addView with a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attach. If a view is missing, bind still throws, but the root has
    // already been added to the parent.
    return bind(root);
  }

  @NonNull
  public static PopupTutorialConversationBinding bind(@NonNull final View rootView) {
    // Set before each lookup and left untouched by the root cast, so it always holds the ID of the
    // last lookup attempted.
    int id;
    // A break from any failed check skips the constructor call and lands on the throw below. The
    // lookups run in the order written.
    missingId: {
      id = R.id.add_participant_text;
      // findChildViewById searches below rootView. The found view's class must match the declared
      // type, or the assignment throws ClassCastException.
      final TypefaceTextView addParticipantText = ViewBindings.findChildViewById(rootView, R.id.add_participant_text);
      if (addParticipantText == null) {
        break missingId;
      }

      id = R.id.convo_connect_button_popover_text;
      final TypefaceTextView convoConnectButtonPopoverText = ViewBindings.findChildViewById(rootView, R.id.convo_connect_button_popover_text);
      if (convoConnectButtonPopoverText == null) {
        break missingId;
      }

      id = R.id.convo_connect_button_popover_tooltip;
      final ImageView convoConnectButtonPopoverTooltip = ViewBindings.findChildViewById(rootView, R.id.convo_connect_button_popover_tooltip);
      if (convoConnectButtonPopoverTooltip == null) {
        break missingId;
      }

      id = R.id.convo_keyboard_button_popover_tooltip;
      final ImageView convoKeyboardButtonPopoverTooltip = ViewBindings.findChildViewById(rootView, R.id.convo_keyboard_button_popover_tooltip);
      if (convoKeyboardButtonPopoverTooltip == null) {
        break missingId;
      }

      id = R.id.hidden_microphone_layout;
      final RelativeLayout hiddenMicrophoneLayout = ViewBindings.findChildViewById(rootView, R.id.hidden_microphone_layout);
      if (hiddenMicrophoneLayout == null) {
        break missingId;
      }

      id = R.id.microphone_bar_layout;
      final RelativeLayout microphoneBarLayout = ViewBindings.findChildViewById(rootView, R.id.microphone_bar_layout);
      if (microphoneBarLayout == null) {
        break missingId;
      }

      // The root is cast here, in the middle of the lookups. A root that is not a RelativeLayout
      // throws ClassCastException before the IDs after this line are checked.
      final RelativeLayout popupConvoPanelOnboardingLayout = (RelativeLayout) rootView;

      id = R.id.tutorialConnectButton;
      final ImageButton tutorialConnectButton = ViewBindings.findChildViewById(rootView, R.id.tutorialConnectButton);
      if (tutorialConnectButton == null) {
        break missingId;
      }

      id = R.id.tutorialConnectButtonLayout;
      final RelativeLayout tutorialConnectButtonLayout = ViewBindings.findChildViewById(rootView, R.id.tutorialConnectButtonLayout);
      if (tutorialConnectButtonLayout == null) {
        break missingId;
      }

      id = R.id.tutorialConnectIconButton;
      final RelativeLayout tutorialConnectIconButton = ViewBindings.findChildViewById(rootView, R.id.tutorialConnectIconButton);
      if (tutorialConnectIconButton == null) {
        break missingId;
      }

      id = R.id.tutorialConnectPopover;
      final RelativeLayout tutorialConnectPopover = ViewBindings.findChildViewById(rootView, R.id.tutorialConnectPopover);
      if (tutorialConnectPopover == null) {
        break missingId;
      }

      // The keyboard button and its text are separate views under different IDs, and both must be
      // present.
      id = R.id.tutorialKeyboardButton;
      final ImageButton tutorialKeyboardButton = ViewBindings.findChildViewById(rootView, R.id.tutorialKeyboardButton);
      if (tutorialKeyboardButton == null) {
        break missingId;
      }

      id = R.id.tutorialKeyboardButtonText;
      final TypefaceTextView tutorialKeyboardButtonText = ViewBindings.findChildViewById(rootView, R.id.tutorialKeyboardButtonText);
      if (tutorialKeyboardButtonText == null) {
        break missingId;
      }

      id = R.id.tutorialKeyboardLayout;
      final RelativeLayout tutorialKeyboardLayout = ViewBindings.findChildViewById(rootView, R.id.tutorialKeyboardLayout);
      if (tutorialKeyboardLayout == null) {
        break missingId;
      }

      id = R.id.tutorialKeyboardPopover;
      final RelativeLayout tutorialKeyboardPopover = ViewBindings.findChildViewById(rootView, R.id.tutorialKeyboardPopover);
      if (tutorialKeyboardPopover == null) {
        break missingId;
      }

      id = R.id.tutorialKeyboardPopoverText;
      final TypefaceTextView tutorialKeyboardPopoverText = ViewBindings.findChildViewById(rootView, R.id.tutorialKeyboardPopoverText);
      if (tutorialKeyboardPopoverText == null) {
        break missingId;
      }

      id = R.id.tutorialVoicingButton;
      final ImageButton tutorialVoicingButton = ViewBindings.findChildViewById(rootView, R.id.tutorialVoicingButton);
      if (tutorialVoicingButton == null) {
        break missingId;
      }

      // Reached only when all sixteen lookups returned views. The root is passed twice, once as
      // rootView and once as popupConvoPanelOnboardingLayout.
      return new PopupTutorialConversationBinding((RelativeLayout) rootView, addParticipantText,
          convoConnectButtonPopoverText, convoConnectButtonPopoverTooltip,
          convoKeyboardButtonPopoverTooltip, hiddenMicrophoneLayout, microphoneBarLayout,
          popupConvoPanelOnboardingLayout, tutorialConnectButton, tutorialConnectButtonLayout,
          tutorialConnectIconButton, tutorialConnectPopover, tutorialKeyboardButton,
          tutorialKeyboardButtonText, tutorialKeyboardLayout, tutorialKeyboardPopover,
          tutorialKeyboardPopoverText, tutorialVoicingButton);
    }
    // Example: if tutorialVoicingButton is the only missing view, the fifteen earlier checks pass
    // and id holds R.id.tutorialVoicingButton. The message then ends with that ID's full
    // package:type/entry name.
    final String missingId = rootView.getResources().getResourceName(id);
    // The exception replaces a null return, so no caller ever receives a holder with an unset
    // field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
