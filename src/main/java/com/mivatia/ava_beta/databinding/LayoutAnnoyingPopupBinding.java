/*
 * Holds the four views of the popup layout. inflate creates the tree, and bind looks up a
 * description, a headline, an image and a title under the root. Only if all four are found does
 * the private constructor store them, so no field is null on a built instance. A missing view
 * stops bind with a NullPointerException that names that view's id.
 */
package com.mivatia.ava_beta.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.mivatia.ava_beta.R;
import com.mivatia.ava_beta.widgets.TypefaceTextView;

import androidx.viewbinding.ViewBindings;

public final class LayoutAnnoyingPopupBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final TypefaceTextView annoyingPopupDescription;

  @NonNull
  public final TypefaceTextView annoyingPopupHeadline;

  @NonNull
  public final AppCompatImageView annoyingPopupIllustration;

  @NonNull
  public final TypefaceTextView annoyingPopupTitle;

  @NonNull
  public static LayoutAnnoyingPopupBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutAnnoyingPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached so the returned value is the layout root, not the parent; attaching
    // happens only through the addView call below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_annoying_popup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  private LayoutAnnoyingPopupBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull TypefaceTextView annoyingPopupDescription,
      @NonNull TypefaceTextView annoyingPopupHeadline,
      @NonNull AppCompatImageView annoyingPopupIllustration,
      @NonNull TypefaceTextView annoyingPopupTitle) {
    this.rootView = rootView;
    this.annoyingPopupDescription = annoyingPopupDescription;
    this.annoyingPopupHeadline = annoyingPopupHeadline;
    this.annoyingPopupIllustration = annoyingPopupIllustration;
    this.annoyingPopupTitle = annoyingPopupTitle;
  }

  @NonNull
  public static LayoutAnnoyingPopupBinding bind(@NonNull View rootView) {
    // Holds the id of the first missing view for the error message.
    int id;
    // Checks run in the order description, headline, illustration, title, and the first miss wins:
    // if both headline and title are absent, the message names only the headline id.
    missingId: {
      TypefaceTextView annoyingPopupDescription = ViewBindings.findChildViewById(rootView, R.id.annoying_popup_description);
      if (annoyingPopupDescription == null) {
        id = R.id.annoying_popup_description;
        break missingId;
      }

      TypefaceTextView annoyingPopupHeadline = ViewBindings.findChildViewById(rootView, R.id.annoying_popup_headline);
      if (annoyingPopupHeadline == null) {
        id = R.id.annoying_popup_headline;
        break missingId;
      }

      // The lookup result is assigned to the declared type, so a view with this id but of another
      // class throws ClassCastException here instead of being reported as missing.
      AppCompatImageView annoyingPopupIllustration = ViewBindings.findChildViewById(rootView, R.id.annoying_popup_illustration);
      if (annoyingPopupIllustration == null) {
        id = R.id.annoying_popup_illustration;
        break missingId;
      }

      TypefaceTextView annoyingPopupTitle = ViewBindings.findChildViewById(rootView, R.id.annoying_popup_title);
      if (annoyingPopupTitle == null) {
        id = R.id.annoying_popup_title;
        break missingId;
      }

      return new LayoutAnnoyingPopupBinding((LinearLayoutCompat) rootView,
          annoyingPopupDescription, annoyingPopupHeadline, annoyingPopupIllustration,
          annoyingPopupTitle);
    }
    // Reached only through a break, with id set to the missing view's id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
