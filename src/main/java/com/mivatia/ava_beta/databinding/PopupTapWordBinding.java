/*
 * Binds the popup_tap_word layout, a CardView root holding two TypefaceTextViews. bind finds both
 * by ID and stores them as final non-null fields. The inflate overloads create the view tree and
 * pass it to bind, which throws instead of returning a partly filled holder.
 */
package com.mivatia.ava_beta.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.mivatia.ava_beta.R;
import com.mivatia.ava_beta.widgets.TypefaceTextView;

import androidx.viewbinding.ViewBindings;

public final class PopupTapWordBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final TypefaceTextView popupTapWordDelete;

  @NonNull
  public final TypefaceTextView popupTapWordEdit;

  /**
   * Filled with the root itself, so it is the same object getRoot() returns.
   */
  @NonNull
  public final CardView popupTapWordLayout;

  private PopupTapWordBinding(@NonNull final CardView rootView,
      @NonNull final TypefaceTextView popupTapWordDelete,
      @NonNull final TypefaceTextView popupTapWordEdit, @NonNull final CardView popupTapWordLayout) {
    this.rootView = rootView;
    this.popupTapWordDelete = popupTapWordDelete;
    this.popupTapWordEdit = popupTapWordEdit;
    this.popupTapWordLayout = popupTapWordLayout;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupTapWordBinding inflate(@NonNull final LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupTapWordBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    // The parent only supplies layout params here. Attaching happens below and needs a non-null
    // parent when attachToParent is true.
    final View root = inflater.inflate(R.layout.popup_tap_word, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupTapWordBinding bind(@NonNull final View rootView) {
    // Tracks the lookup in progress so the error path can name the first missing view. The delete
    // view is checked before edit.
    int id;
    missingId: {
      id = R.id.popup_tap_word_delete;
      final TypefaceTextView popupTapWordDelete = ViewBindings.findChildViewById(rootView, R.id.popup_tap_word_delete);
      if (popupTapWordDelete == null) {
        break missingId;
      }

      id = R.id.popup_tap_word_edit;
      final TypefaceTextView popupTapWordEdit = ViewBindings.findChildViewById(rootView, R.id.popup_tap_word_edit);
      if (popupTapWordEdit == null) {
        break missingId;
      }

      // Both CardView casts apply to the root, and either throws ClassCastException if the
      // layout's root is some other class.
      return new PopupTapWordBinding((CardView) rootView, popupTapWordDelete, popupTapWordEdit,
          (CardView) rootView);
    }
    // Reached only by a break. getResourceName turns the stored ID into a package:type/entry
    // string for the message.
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
