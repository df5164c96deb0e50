/*
 * Gives typed, final access to the views of the start-trial layout. inflate builds the tree from
 * its layout resource and passes the root to bind, and bind can also be called alone on an
 * existing tree. bind finds the seven child views in a fixed order and constructs the binding only
 * when all are present. Otherwise it throws a NullPointerException naming the first id that was
 * not found.
 */
package com.mivatia.ava_beta.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.mivatia.ava_beta.R;
import com.mivatia.ava_beta.widgets.TypefaceTextView;

import androidx.viewbinding.ViewBindings;

public final class FragmentStartTrialBinding implements ViewBinding {
  /**
   * Unlike the other fields, this is not looked up by id; it comes from casting the view given to
   * bind.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CardView startTrialCtaLayout;

  @NonNull
  public final TypefaceTextView startTrialCtaText;

  @NonNull
  public final ImageView startTrialImage;

  @NonNull
  public final TypefaceTextView startTrialOrgDescription0;

  @NonNull
  public final TypefaceTextView startTrialOrgDescription1;

  @NonNull
  public final TypefaceTextView startTrialOrgName;

  @NonNull
  public final TypefaceTextView startTrialTitle;

  /**
   * Called only from bind, with every lookup already checked, so no argument is null.
   */
  private FragmentStartTrialBinding(@NonNull ConstraintLayout rootView,
      @NonNull CardView startTrialCtaLayout, @NonNull TypefaceTextView startTrialCtaText,
      @NonNull ImageView startTrialImage, @NonNull TypefaceTextView startTrialOrgDescription0,
      @NonNull TypefaceTextView startTrialOrgDescription1,
      @NonNull TypefaceTextView startTrialOrgName, @NonNull TypefaceTextView startTrialTitle) {
    this.rootView = rootView;
    this.startTrialCtaLayout = startTrialCtaLayout;
    this.startTrialCtaText = startTrialCtaText;
    this.startTrialImage = startTrialImage;
    this.startTrialOrgDescription0 = startTrialOrgDescription0;
    this.startTrialOrgDescription1 = startTrialOrgDescription1;
    this.startTrialOrgName = startTrialOrgName;
    this.startTrialTitle = startTrialTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentStartTrialBinding inflate(@NonNull LayoutInflater inflater) {
    // Builds a detached tree with no parent; nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentStartTrialBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here and adding the root afterwards keeps the inflated layout root as the
    // value bind receives, rather than the parent. When attachToParent is true, parent must not be
    // null because it is dereferenced.
    View root = inflater.inflate(R.layout.fragment_start_trial, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentStartTrialBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    // id is reassigned before each lookup, so after a break it holds exactly the failing id. For
    // example, if start_trial_image is missing, the CTA layout and CTA text lookups have already
    // passed, and the message names start_trial_image.
    missingId: {
      id = R.id.start_trial_cta_layout;
      CardView startTrialCtaLayout = ViewBindings.findChildViewById(rootView, id);
      if (startTrialCtaLayout == null) {
        break missingId;
      }

      id = R.id.start_trial_cta_text;
      TypefaceTextView startTrialCtaText = ViewBindings.findChildViewById(rootView, id);
      if (startTrialCtaText == null) {
        break missingId;
      }

      id = R.id.start_trial_image;
      ImageView startTrialImage = ViewBindings.findChildViewById(rootView, id);
      if (startTrialImage == null) {
        break missingId;
      }

      id = R.id.start_trial_org_description_0;
      TypefaceTextView startTrialOrgDescription0 = ViewBindings.findChildViewById(rootView, id);
      if (startTrialOrgDescription0 == null) {
        break missingId;
      }

      id = R.id.start_trial_org_description_1;
      TypefaceTextView startTrialOrgDescription1 = ViewBindings.findChildViewById(rootView, id);
      if (startTrialOrgDescription1 == null) {
        break missingId;
      }

      id = R.id.start_trial_org_name;
      TypefaceTextView startTrialOrgName = ViewBindings.findChildViewById(rootView, id);
      if (startTrialOrgName == null) {
        break missingId;
      }

      id = R.id.start_trial_title;
      TypefaceTextView startTrialTitle = ViewBindings.findChildViewById(rootView, id);
      if (startTrialTitle == null) {
        break missingId;
      }

      // Reached only when all seven lookups succeeded. The cast assumes the root view is a
      // ConstraintLayout and throws ClassCastException otherwise.
      return new FragmentStartTrialBinding((ConstraintLayout) rootView, startTrialCtaLayout,
          startTrialCtaText, startTrialImage, startTrialOrgDescription0, startTrialOrgDescription1,
          startTrialOrgName, startTrialTitle);
    }
    // Only a break leads here. The resource name turns the numeric id into readable text for the
    // exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
