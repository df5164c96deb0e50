/*
 * Binds the keyboard empty-screen layout, rooted in a LinearLayoutCompat, to two children: a
 * TypefaceTextView and an ImageView. inflate builds the tree from
 * R.layout.layout_keyboard_empty_screen and bind looks up both ids in order, returning a binding
 * or throwing a NullPointerException that names the first id missing.
 */
package com.mivatia.ava_beta.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;

import com.mivatia.ava_beta.R;
import com.mivatia.ava_beta.widgets.TypefaceTextView;

import androidx.viewbinding.ViewBindings;

public final class LayoutKeyboardEmptyScreenBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final TypefaceTextView emptyScreenComment;

  @NonNull
  public final ImageView emptyScreenInConvo;

  /**
   * Called only by bind once both children are found, so neither field is null.
   */
  private LayoutKeyboardEmptyScreenBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull TypefaceTextView emptyScreenComment, @NonNull ImageView emptyScreenInConvo) {
    this.rootView = rootView;
    this.emptyScreenComment = emptyScreenComment;
    this.emptyScreenInConvo = emptyScreenInConvo;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutKeyboardEmptyScreenBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes are not turned into layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutKeyboardEmptyScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here; a true attachToParent with a null parent fails at
    // addView.
    View root = inflater.inflate(R.layout.layout_keyboard_empty_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutKeyboardEmptyScreenBinding bind(@NonNull View rootView) {
    // Each lookup sets id first, so a missing view is reported by its resource name.
    int id;
    missingId: {
      id = R.id.empty_screen_comment;
      TypefaceTextView emptyScreenComment = ViewBindings.findChildViewById(rootView, R.id.empty_screen_comment);
      if (emptyScreenComment == null) {
        break missingId;
      }

      // Reached only if the comment view was found; if this image is absent, id names
      // empty_screen_in_convo in the exception.
      id = R.id.empty_screen_in_convo;
      ImageView emptyScreenInConvo = ViewBindings.findChildViewById(rootView, R.id.empty_screen_in_convo);
      if (emptyScreenInConvo == null) {
        break missingId;
      }

      // The root must be a LinearLayoutCompat, or this cast throws ClassCastException.
      return new LayoutKeyboardEmptyScreenBinding((LinearLayoutCompat) rootView, emptyScreenComment,
          emptyScreenInConvo);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
