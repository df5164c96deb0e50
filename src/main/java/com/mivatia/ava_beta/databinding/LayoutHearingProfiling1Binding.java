/*
 * Ties the first hearing-profiling layout, rooted in a LinearLayoutCompat, to six typed child
 * views. These come in two groups, individual and organization, each with a ConstraintLayout
 * button, an ImageView icon and a CardView layout. inflate creates the tree from
 * R.layout.layout_hearing_profiling_1, then bind searches the six ids in order and returns a
 * binding only when every one resolves. The first absent id ends the search and is reported by
 * resource name in a NullPointerException. The private constructor stores each view once in a
 * final field.
 */
package com.mivatia.ava_beta.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.mivatia.ava_beta.R;

import androidx.viewbinding.ViewBindings;

public final class LayoutHearingProfiling1Binding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final ConstraintLayout hearingProfilingSituationIndividualButton;

  @NonNull
  public final ImageView hearingProfilingSituationIndividualIcon;

  @NonNull
  public final CardView hearingProfilingSituationIndividualLayout;

  @NonNull
  public final ConstraintLayout hearingProfilingSituationOrganizationButton;

  @NonNull
  public final ImageView hearingProfilingSituationOrganizationIcon;

  @NonNull
  public final CardView hearingProfilingSituationOrganizationLayout;

  /**
   * Only bind calls this, and only after all six views were found, so each public field holds a
   * non-null view for the binding's whole life.
   */
  private LayoutHearingProfiling1Binding(@NonNull LinearLayoutCompat rootView,
      @NonNull ConstraintLayout hearingProfilingSituationIndividualButton,
      @NonNull ImageView hearingProfilingSituationIndividualIcon,
      @NonNull CardView hearingProfilingSituationIndividualLayout,
      @NonNull ConstraintLayout hearingProfilingSituationOrganizationButton,
      @NonNull ImageView hearingProfilingSituationOrganizationIcon,
      @NonNull CardView hearingProfilingSituationOrganizationLayout) {
    this.rootView = rootView;
    this.hearingProfilingSituationIndividualButton = hearingProfilingSituationIndividualButton;
    this.hearingProfilingSituationIndividualIcon = hearingProfilingSituationIndividualIcon;
    this.hearingProfilingSituationIndividualLayout = hearingProfilingSituationIndividualLayout;
    this.hearingProfilingSituationOrganizationButton = hearingProfilingSituationOrganizationButton;
    this.hearingProfilingSituationOrganizationIcon = hearingProfilingSituationOrganizationIcon;
    this.hearingProfilingSituationOrganizationLayout = hearingProfilingSituationOrganizationLayout;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutHearingProfiling1Binding inflate(@NonNull LayoutInflater inflater) {
    // Passing a null parent means no layout params are made for the root, so its layout_
    // attributes from the XML take effect only once it is placed in a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutHearingProfiling1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false lets parent shape the root's layout params while the attach
    // decision stays with the flag; a true flag with a null parent fails at addView.
    View root = inflater.inflate(R.layout.layout_hearing_profiling_1, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutHearingProfiling1Binding bind(@NonNull View rootView) {
    // Each lookup sets id first, so a missing view is reported by its resource name.
    int id;
    // The labeled block acts as a single exit for failure: each null lookup breaks out, and only a
    // full pass reaches the return inside.
    missingId: {
      id = R.id.hearing_profiling_situation_individual_button;
      ConstraintLayout hearingProfilingSituationIndividualButton = ViewBindings.findChildViewById(rootView, R.id.hearing_profiling_situation_individual_button);
      if (hearingProfilingSituationIndividualButton == null) {
        break missingId;
      }

      id = R.id.hearing_profiling_situation_individual_icon;
      ImageView hearingProfilingSituationIndividualIcon = ViewBindings.findChildViewById(rootView, R.id.hearing_profiling_situation_individual_icon);
      if (hearingProfilingSituationIndividualIcon == null) {
        break missingId;
      }

      id = R.id.hearing_profiling_situation_individual_layout;
      CardView hearingProfilingSituationIndividualLayout = ViewBindings.findChildViewById(rootView, R.id.hearing_profiling_situation_individual_layout);
      if (hearingProfilingSituationIndividualLayout == null) {
        break missingId;
      }

      // Example: when both individual views and the individual card are present but the
      // organization button is absent, the block exits with id set to
      // R.id.hearing_profiling_situation_organization_button and the organization icon and card
      // are skipped.
      id = R.id.hearing_profiling_situation_organization_button;
      ConstraintLayout hearingProfilingSituationOrganizationButton = ViewBindings.findChildViewById(rootView, R.id.hearing_profiling_situation_organization_button);
      if (hearingProfilingSituationOrganizationButton == null) {
        break missingId;
      }

      id = R.id.hearing_profiling_situation_organization_icon;
      ImageView hearingProfilingSituationOrganizationIcon = ViewBindings.findChildViewById(rootView, R.id.hearing_profiling_situation_organization_icon);
      if (hearingProfilingSituationOrganizationIcon == null) {
        break missingId;
      }

      id = R.id.hearing_profiling_situation_organization_layout;
      CardView hearingProfilingSituationOrganizationLayout = ViewBindings.findChildViewById(rootView, R.id.hearing_profiling_situation_organization_layout);
      if (hearingProfilingSituationOrganizationLayout == null) {
        break missingId;
      }

      // The cast needs the root to be a LinearLayoutCompat; with any other root class, bind throws
      // ClassCastException here instead of returning.
      return new LayoutHearingProfiling1Binding((LinearLayoutCompat) rootView,
          hearingProfilingSituationIndividualButton, hearingProfilingSituationIndividualIcon,
          hearingProfilingSituationIndividualLayout, hearingProfilingSituationOrganizationButton,
          hearingProfilingSituationOrganizationIcon, hearingProfilingSituationOrganizationLayout);
    }
    // A missing organization card, for example, produces a message ending in
    // id/hearing_profiling_situation_organization_layout, since getResourceName returns the
    // package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
