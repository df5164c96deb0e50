/*
 * Binds the popup_tutorial_tap_edit layout: a RelativeLayout root, a RecyclerView, two
 * RelativeLayouts, a TypefaceTextView and an ImageView. The inflate overloads inflate
 * R.layout.popup_tutorial_tap_edit and pass the tree to bind. bind finds five descendants by ID
 * and reuses the root as popupTapEditOnboardingLayout. The holder is created only when all five
 * are found; otherwise bind throws, naming the first missing ID.
 */
package com.mivatia.ava_beta.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.mivatia.ava_beta.R;
import com.mivatia.ava_beta.widgets.TypefaceTextView;

import androidx.viewbinding.ViewBindings;

public final class PopupTutorialTapEditBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout popupTapEditOnboardingConversationLayout;

  /**
   * bind sets no adapter or layout manager on this RecyclerView; it only stores the reference.
   */
  @NonNull
  public final RecyclerView popupTapEditOnboardingConversationView;

  /**
   * Holds the root, not a child, so it is the same object as getRoot().
   */
  @NonNull
  public final RelativeLayout popupTapEditOnboardingLayout;

  @NonNull
  public final RelativeLayout popupTapEditOnboardingPopover;

  @NonNull
  public final TypefaceTextView popupTapEditOnboardingPopoverText;

  @NonNull
  public final ImageView popupTapEditOnboardingPopoverTooltip;

  private PopupTutorialTapEditBinding(@NonNull final RelativeLayout rootView,
      @NonNull final RelativeLayout popupTapEditOnboardingConversationLayout,
      @NonNull final RecyclerView popupTapEditOnboardingConversationView,
      @NonNull final RelativeLayout popupTapEditOnboardingLayout,
      @NonNull final RelativeLayout popupTapEditOnboardingPopover,
      @NonNull final TypefaceTextView popupTapEditOnboardingPopoverText,
      @NonNull final ImageView popupTapEditOnboardingPopoverTooltip) {
    this.rootView = rootView;
    this.popupTapEditOnboardingConversationLayout = popupTapEditOnboardingConversationLayout;
    this.popupTapEditOnboardingConversationView = popupTapEditOnboardingConversationView;
    this.popupTapEditOnboardingLayout = popupTapEditOnboardingLayout;
    this.popupTapEditOnboardingPopover = popupTapEditOnboardingPopover;
    this.popupTapEditOnboardingPopoverText = popupTapEditOnboardingPopoverText;
    this.popupTapEditOnboardingPopoverTooltip = popupTapEditOnboardingPopoverTooltip;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupTutorialTapEditBinding inflate(@NonNull final LayoutInflater inflater) {
    // Delegates with no parent and no attach.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupTutorialTapEditBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    // The parent only supplies layout params. attachToParent is applied by hand afterwards, and a
    // null parent with a true flag throws on addView.
    final View root = inflater.inflate(R.layout.popup_tutorial_tap_edit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupTutorialTapEditBinding bind(@NonNull final View rootView) {
    // Set before each lookup and unchanged by the root cast, so after a break it names the lookup
    // that failed.
    int id;
    missingId: {
      id = R.id.popup_tap_edit_onboarding_conversation_layout;
      final RelativeLayout popupTapEditOnboardingConversationLayout = ViewBindings.findChildViewById(rootView, R.id.popup_tap_edit_onboarding_conversation_layout);
      if (popupTapEditOnboardingConversationLayout == null) {
        break missingId;
      }

      id = R.id.popup_tap_edit_onboarding_conversation_view;
      // The view under this ID must be a RecyclerView, or the assignment throws
      // ClassCastException.
      final RecyclerView popupTapEditOnboardingConversationView = ViewBindings.findChildViewById(rootView, R.id.popup_tap_edit_onboarding_conversation_view);
      if (popupTapEditOnboardingConversationView == null) {
        break missingId;
      }

      // This cast sits between lookups, so a root of another class throws ClassCastException
      // before the three popover IDs are checked.
      final RelativeLayout popupTapEditOnboardingLayout = (RelativeLayout) rootView;

      id = R.id.popup_tap_edit_onboarding_popover;
      final RelativeLayout popupTapEditOnboardingPopover = ViewBindings.findChildViewById(rootView, R.id.popup_tap_edit_onboarding_popover);
      if (popupTapEditOnboardingPopover == null) {
        break missingId;
      }

      id = R.id.popup_tap_edit_onboarding_popover_text;
      final TypefaceTextView popupTapEditOnboardingPopoverText = ViewBindings.findChildViewById(rootView, R.id.popup_tap_edit_onboarding_popover_text);
      if (popupTapEditOnboardingPopoverText == null) {
        break missingId;
      }

      id = R.id.popup_tap_edit_onboarding_popover_tooltip;
      final ImageView popupTapEditOnboardingPopoverTooltip = ViewBindings.findChildViewById(rootView, R.id.popup_tap_edit_onboarding_popover_tooltip);
      if (popupTapEditOnboardingPopoverTooltip == null) {
        break missingId;
      }

      // The root is passed twice, as rootView and as popupTapEditOnboardingLayout.
      return new PopupTutorialTapEditBinding((RelativeLayout) rootView,
          popupTapEditOnboardingConversationLayout, popupTapEditOnboardingConversationView,
          popupTapEditOnboardingLayout, popupTapEditOnboardingPopover,
          popupTapEditOnboardingPopoverText, popupTapEditOnboardingPopoverTooltip);
    }
    // Example: if only the popover text is missing, the first two lookups and the root cast pass,
    // id holds R.id.popup_tap_edit_onboarding_popover_text, and the message ends with that
    // resource's full name.
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
