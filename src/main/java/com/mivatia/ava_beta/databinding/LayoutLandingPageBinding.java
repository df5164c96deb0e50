/*
 * Binds the landing-page layout, rooted in a ConstraintLayout, to an AppCompatImageView and two
 * TypefaceTextView children. inflate creates the tree from R.layout.layout_landing_page and passes
 * its root to bind. bind checks image, subtitle and title in that order, and returns a binding
 * only when all three are present. The first absent one is reported by resource name in a
 * NullPointerException.
 */
package com.mivatia.ava_beta.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.mivatia.ava_beta.R;
import com.mivatia.ava_beta.widgets.TypefaceTextView;

import androidx.viewbinding.ViewBindings;

public final class LayoutLandingPageBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView landingPageImage;

  @NonNull
  public final TypefaceTextView landingPageSubtitle;

  @NonNull
  public final TypefaceTextView landingPageTitle;

  /**
   * Only bind constructs this, after all three lookups succeed, so each field is non-null.
   */
  private LayoutLandingPageBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView landingPageImage,
      @NonNull TypefaceTextView landingPageSubtitle, @NonNull TypefaceTextView landingPageTitle) {
    this.rootView = rootView;
    this.landingPageImage = landingPageImage;
    this.landingPageSubtitle = landingPageSubtitle;
    this.landingPageTitle = landingPageTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutLandingPageBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent leaves the root without layout params from its XML.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutLandingPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only shapes layout params; the flag below decides attaching, and when it is true
    // parent must be non-null.
    View root = inflater.inflate(R.layout.layout_landing_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutLandingPageBinding bind(@NonNull View rootView) {
    // Each lookup sets id first, so a missing view is reported by its resource name.
    int id;
    missingId: {
      id = R.id.landing_page_image;
      AppCompatImageView landingPageImage = ViewBindings.findChildViewById(rootView, R.id.landing_page_image);
      if (landingPageImage == null) {
        break missingId;
      }

      id = R.id.landing_page_subtitle;
      TypefaceTextView landingPageSubtitle = ViewBindings.findChildViewById(rootView, R.id.landing_page_subtitle);
      if (landingPageSubtitle == null) {
        break missingId;
      }

      // Example: with image and subtitle found but no title, id is R.id.landing_page_title when
      // the block exits.
      id = R.id.landing_page_title;
      TypefaceTextView landingPageTitle = ViewBindings.findChildViewById(rootView, R.id.landing_page_title);
      if (landingPageTitle == null) {
        break missingId;
      }

      // The cast needs a ConstraintLayout root and throws ClassCastException for any other root
      // type.
      return new LayoutLandingPageBinding((ConstraintLayout) rootView, landingPageImage,
          landingPageSubtitle, landingPageTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
