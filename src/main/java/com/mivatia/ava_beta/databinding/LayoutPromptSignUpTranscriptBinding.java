/*
 * Binds the layout_prompt_sign_up_transcript tree to the same four field names and types used for
 * the sign-up mic prompt, with the same lookup order. inflate creates the view without attaching
 * it, adds it to parent on request, and hands it to bind. bind fails fast with a
 * NullPointerException that names the first absent child id. popupSignUpHelperImageText shares its
 * object with the root.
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

public final class LayoutPromptSignUpTranscriptBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView popupSignUpHelperImage;

  /**
   * Refers to the same view as rootView, so changes made through either field affect one object.
   */
  @NonNull
  public final LinearLayout popupSignUpHelperImageText;

  @NonNull
  public final TypefaceTextView popupSignUpHelperText0;

  @NonNull
  public final RelativeLayout popupSignUpHelperTextLayout;

  private LayoutPromptSignUpTranscriptBinding(@NonNull LinearLayout rootView,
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
  public static LayoutPromptSignUpTranscriptBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutPromptSignUpTranscriptBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed so the inflater can build layout params; it is only used for addView when
    // attachToParent is true, and in that case it must not be null.
    View root = inflater.inflate(R.layout.layout_prompt_sign_up_transcript, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutPromptSignUpTranscriptBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported below.
    int id;
    missingId: {
      id = R.id.popup_sign_up_helper_image;
      // Looked up among rootView's descendants; a null result stops the chain before any later id
      // is tried.
      ImageView popupSignUpHelperImage = ViewBindings.findChildViewById(rootView, R.id.popup_sign_up_helper_image);
      if (popupSignUpHelperImage == null) {
        break missingId;
      }

      // Taken from the root by cast, so this field cannot be the cause of the missing-view error.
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

      // Reached only when all three lookups returned views; the root cast repeats the one made for
      // popupSignUpHelperImageText.
      return new LayoutPromptSignUpTranscriptBinding((LinearLayout) rootView, popupSignUpHelperImage,
          popupSignUpHelperImageText, popupSignUpHelperText0, popupSignUpHelperTextLayout);
    }
    // Only the first absent id is reported. If the image and the text layout are both missing, the
    // message names popup_sign_up_helper_image alone.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
