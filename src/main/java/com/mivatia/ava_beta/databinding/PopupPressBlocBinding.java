/*
 * Turns the popup_press_bloc layout into a typed holder of its CardView root and nine descendant
 * views: two RelativeLayouts and seven TypefaceTextViews. Both inflate overloads lead into bind,
 * which looks each child up by ID in a fixed order. The holder is built only once every lookup has
 * succeeded. If any child is absent, bind throws instead of returning a partial object, so every
 * public field is non-null for the life of the instance and is never reassigned.
 */
package com.mivatia.ava_beta.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.mivatia.ava_beta.R;
import com.mivatia.ava_beta.widgets.TypefaceTextView;

import androidx.viewbinding.ViewBindings;

public final class PopupPressBlocBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final TypefaceTextView popupPressBlocChannelisation;

  @NonNull
  public final TypefaceTextView popupPressBlocDelete;

  @NonNull
  public final RelativeLayout popupPressBlocDevLayout;

  @NonNull
  public final TypefaceTextView popupPressBlocEdit;

  @NonNull
  public final TypefaceTextView popupPressBlocHighlight;

  @NonNull
  public final TypefaceTextView popupPressBlocMicBlue;

  @NonNull
  public final TypefaceTextView popupPressBlocMicOrange;

  @NonNull
  public final RelativeLayout popupPressBlocNormalLayout;

  @NonNull
  public final TypefaceTextView popupPressBlocReassign;

  /**
   * Not a child lookup: bind fills this with the root view itself, so it and getRoot() return one
   * object.
   */
  @NonNull
  public final CardView popupTapWordLayout;

  /**
   * Private, so bind is the only way in, and every argument arrives already found and non-null.
   */
  private PopupPressBlocBinding(@NonNull final CardView rootView,
      @NonNull final TypefaceTextView popupPressBlocChannelisation,
      @NonNull final TypefaceTextView popupPressBlocDelete,
      @NonNull final RelativeLayout popupPressBlocDevLayout,
      @NonNull final TypefaceTextView popupPressBlocEdit,
      @NonNull final TypefaceTextView popupPressBlocHighlight,
      @NonNull final TypefaceTextView popupPressBlocMicBlue,
      @NonNull final TypefaceTextView popupPressBlocMicOrange,
      @NonNull final RelativeLayout popupPressBlocNormalLayout,
      @NonNull final TypefaceTextView popupPressBlocReassign,
      @NonNull final CardView popupTapWordLayout) {
    this.rootView = rootView;
    this.popupPressBlocChannelisation = popupPressBlocChannelisation;
    this.popupPressBlocDelete = popupPressBlocDelete;
    this.popupPressBlocDevLayout = popupPressBlocDevLayout;
    this.popupPressBlocEdit = popupPressBlocEdit;
    this.popupPressBlocHighlight = popupPressBlocHighlight;
    this.popupPressBlocMicBlue = popupPressBlocMicBlue;
    this.popupPressBlocMicOrange = popupPressBlocMicOrange;
    this.popupPressBlocNormalLayout = popupPressBlocNormalLayout;
    this.popupPressBlocReassign = popupPressBlocReassign;
    this.popupTapWordLayout = popupTapWordLayout;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupPressBlocBinding inflate(@NonNull final LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupPressBlocBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    // The parent is passed with attachToRoot false so the inflater can build the root's layout
    // params from it. Attaching is done by hand below.
    final View root = inflater.inflate(R.layout.popup_press_bloc, parent, false);
    // When attachToParent is true, parent must be non-null or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupPressBlocBinding bind(@NonNull final View rootView) {
    // Holds the ID of the lookup in progress, so after a break it names the first view that was
    // not found.
    int id;
    // Any failed lookup jumps past the end of this labeled block to the error path. The return
    // inside is reached only when all nine lookups succeed.
    missingId: {
      id = R.id.popup_press_bloc_channelisation;
      final TypefaceTextView popupPressBlocChannelisation = ViewBindings.findChildViewById(rootView, R.id.popup_press_bloc_channelisation);
      if (popupPressBlocChannelisation == null) {
        break missingId;
      }

      id = R.id.popup_press_bloc_delete;
      final TypefaceTextView popupPressBlocDelete = ViewBindings.findChildViewById(rootView, R.id.popup_press_bloc_delete);
      if (popupPressBlocDelete == null) {
        break missingId;
      }

      id = R.id.popup_press_bloc_dev_layout;
      // The found view's class must match the declared type, or the assignment throws
      // ClassCastException.
      final RelativeLayout popupPressBlocDevLayout = ViewBindings.findChildViewById(rootView, R.id.popup_press_bloc_dev_layout);
      if (popupPressBlocDevLayout == null) {
        break missingId;
      }

      id = R.id.popup_press_bloc_edit;
      final TypefaceTextView popupPressBlocEdit = ViewBindings.findChildViewById(rootView, R.id.popup_press_bloc_edit);
      if (popupPressBlocEdit == null) {
        break missingId;
      }

      id = R.id.popup_press_bloc_highlight;
      final TypefaceTextView popupPressBlocHighlight = ViewBindings.findChildViewById(rootView, R.id.popup_press_bloc_highlight);
      if (popupPressBlocHighlight == null) {
        break missingId;
      }

      id = R.id.popup_press_bloc_mic_blue;
      final TypefaceTextView popupPressBlocMicBlue = ViewBindings.findChildViewById(rootView, R.id.popup_press_bloc_mic_blue);
      if (popupPressBlocMicBlue == null) {
        break missingId;
      }

      id = R.id.popup_press_bloc_mic_orange;
      final TypefaceTextView popupPressBlocMicOrange = ViewBindings.findChildViewById(rootView, R.id.popup_press_bloc_mic_orange);
      if (popupPressBlocMicOrange == null) {
        break missingId;
      }

      id = R.id.popup_press_bloc_normal_layout;
      final RelativeLayout popupPressBlocNormalLayout = ViewBindings.findChildViewById(rootView, R.id.popup_press_bloc_normal_layout);
      if (popupPressBlocNormalLayout == null) {
        break missingId;
      }

      id = R.id.popup_press_bloc_reassign;
      final TypefaceTextView popupPressBlocReassign = ViewBindings.findChildViewById(rootView, R.id.popup_press_bloc_reassign);
      if (popupPressBlocReassign == null) {
        break missingId;
      }

      // The root is cast, not looked up. If the layout's root is not a CardView, this throws
      // ClassCastException rather than the missing-view error.
      final CardView popupTapWordLayout = (CardView) rootView;

      return new PopupPressBlocBinding((CardView) rootView, popupPressBlocChannelisation,
          popupPressBlocDelete, popupPressBlocDevLayout, popupPressBlocEdit,
          popupPressBlocHighlight, popupPressBlocMicBlue, popupPressBlocMicOrange,
          popupPressBlocNormalLayout, popupPressBlocReassign, popupTapWordLayout);
    }
    // Example: if popup_press_bloc_edit is absent, id still holds R.id.popup_press_bloc_edit, and
    // getResourceName returns its full package:type/entry name for the message.
    final String missingId = rootView.getResources().getResourceName(id);
    // Throwing here makes a layout that lacks a view fail at bind time rather than at a later
    // field access.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
