/*
 * Binds the layout_prompt_sign_up_mic tree to typed fields for a helper image, a text view and a
 * text container, plus the root. inflate builds the tree and always ends in bind, which checks the
 * three child ids in order and throws on the first one that is absent. Four fields are filled, but
 * popupSignUpHelperImageText is the root itself, so it and getRoot() return the same object.
 */
package com.mivatia.ava_beta.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mivatia.ava_beta.R;
import com.mivatia.ava_beta.widgets.TypefaceTextView;

import androidx.viewbinding.ViewBindings;

public final class LayoutPromptSignUpMicBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView popupSignUpHelperImage;

  /**
   * Same object as rootView; bind fills it by casting the root, not by an id lookup.
   */
  @NonNull
  public final LinearLayout popupSignUpHelperImageText;

  @NonNull
  public final TypefaceTextView popupSignUpHelperText0;

  @NonNull
  public final RelativeLayout popupSignUpHelperTextLayout;

  private LayoutPromptSignUpMicBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView popupSignUpHelperImage,
      @NonNull LinearLayout popupSignUpHelperImageText,
      @NonNull TypefaceTextView popupSignUpHelperText0,
      @NonNull RelativeLayout popupSignUpHelperTextLayout) {
    this.rootView = rootView;
    this.popupSignUpHelperImage = popupSignUpHelperImage;
    this.popupSignUpHelperImageText = popupSignUpHelperImageText;
    this.popupSignUpHelperText0 = popupSignUpHelperText0;
    this.popupSignUpHelperTextLayout = popupSignUpHelperTextLayout;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutPromptSignUpMicBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutPromptSignUpMicBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated unattached and added to parent only when attachToParent is true; a null
    // parent in that case throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.layout_prompt_sign_up_mic, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutPromptSignUpMicBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported below.
    int id;
    missingId: {
      id = R.id.popup_sign_up_helper_image;
      // Null here means no view with this id was found, which skips to the exception below.
      ImageView popupSignUpHelperImage = ViewBindings.findChildViewById(rootView, R.id.popup_sign_up_helper_image);
      if (popupSignUpHelperImage == null) {
        break missingId;
      }

      // No lookup happens and no id is recorded for this field, so a missing view can never be
      // reported for it; a root that is not a LinearLayout throws ClassCastException here.
      LinearLayout popupSignUpHelperImageText = (LinearLayout) rootView;

      id = R.id.popup_sign_up_helper_text_0;
      TypefaceTextView popupSignUpHelperText0 = ViewBindings.findChildViewById(rootView, R.id.popup_sign_up_helper_text_0);
      if (popupSignUpHelperText0 == null) {
        break missingId;
      }

      id = R.id.popup_sign_up_helper_text_layout;
      RelativeLayout popupSignUpHelperTextLayout = ViewBindings.findChildViewById(rootView, R.id.popup_sign_up_helper_text_layout);
      if (popupSignUpHelperTextLayout == null) {
        break missingId;
      }

      return new LayoutPromptSignUpMicBinding((LinearLayout) rootView, popupSignUpHelperImage,
          popupSignUpHelperImageText, popupSignUpHelperText0, popupSignUpHelperTextLayout);
    }
    // id still names the lookup that failed. For example, if text_0 is absent, id was last set to
    // popup_sign_up_helper_text_0, and that name appears in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
