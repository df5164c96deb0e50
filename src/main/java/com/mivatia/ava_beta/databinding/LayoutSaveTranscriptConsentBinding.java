/*
 * Wraps the layout_save_transcript_consent tree: an image, a positive-button text view and the
 * LinearLayoutCompat around that button, under a ConstraintLayout root. inflate creates the tree,
 * adds it to parent when asked and hands it to bind. bind checks the three ids in order and either
 * builds the binding or throws on the first one missing.
 */
package com.mivatia.ava_beta.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.mivatia.ava_beta.R;
import com.mivatia.ava_beta.widgets.TypefaceTextView;

import androidx.viewbinding.ViewBindings;

public final class LayoutSaveTranscriptConsentBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView saveTranscriptConsentImage;

  @NonNull
  public final TypefaceTextView saveTranscriptConsentPositiveButton;

  /**
   * Found by its own id, separately from the text view, so the two references stay distinct even
   * if the text view is nested inside this layout.
   */
  @NonNull
  public final LinearLayoutCompat saveTranscriptConsentPositiveButtonLayout;

  private LayoutSaveTranscriptConsentBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView saveTranscriptConsentImage,
      @NonNull TypefaceTextView saveTranscriptConsentPositiveButton,
      @NonNull LinearLayoutCompat saveTranscriptConsentPositiveButtonLayout) {
    this.rootView = rootView;
    this.saveTranscriptConsentImage = saveTranscriptConsentImage;
    this.saveTranscriptConsentPositiveButton = saveTranscriptConsentPositiveButton;
    this.saveTranscriptConsentPositiveButtonLayout = saveTranscriptConsentPositiveButtonLayout;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSaveTranscriptConsentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutSaveTranscriptConsentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only for layout params here; it must be non-null when attachToParent is true,
    // since addView is called on it.
    View root = inflater.inflate(R.layout.layout_save_transcript_consent, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutSaveTranscriptConsentBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported below.
    int id;
    // id is set before each lookup, so at the break it names exactly the view that was not found.
    missingId: {
      id = R.id.save_transcript_consent_image;
      AppCompatImageView saveTranscriptConsentImage = ViewBindings.findChildViewById(rootView, R.id.save_transcript_consent_image);
      if (saveTranscriptConsentImage == null) {
        break missingId;
      }

      id = R.id.save_transcript_consent_positive_button;
      // A view with this id but not of the expected text view class throws ClassCastException on
      // assignment.
      TypefaceTextView saveTranscriptConsentPositiveButton = ViewBindings.findChildViewById(rootView, R.id.save_transcript_consent_positive_button);
      if (saveTranscriptConsentPositiveButton == null) {
        break missingId;
      }

      id = R.id.save_transcript_consent_positive_button_layout;
      LinearLayoutCompat saveTranscriptConsentPositiveButtonLayout = ViewBindings.findChildViewById(rootView, R.id.save_transcript_consent_positive_button_layout);
      if (saveTranscriptConsentPositiveButtonLayout == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded; the root cast can still fail if the view is not
      // a ConstraintLayout.
      return new LayoutSaveTranscriptConsentBinding((ConstraintLayout) rootView,
          saveTranscriptConsentImage, saveTranscriptConsentPositiveButton,
          saveTranscriptConsentPositiveButtonLayout);
    }
    // For example, if only the button layout is missing, the image and button lookups pass, id
    // ends on save_transcript_consent_positive_button_layout, and the message names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
