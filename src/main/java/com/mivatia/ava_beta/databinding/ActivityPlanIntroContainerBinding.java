/*
 * Holds typed references to the views of the activity_plan_intro_container layout, so callers can
 * reach them without their own id lookups. An instance comes from either inflate method, which
 * inflates the layout and passes its root to bind, or from calling bind directly on a root already
 * inflated from that layout. bind looks up each required child by id in a fixed order and passes
 * them all to the private constructor, so every field of a returned binding is non-null. If any
 * child is missing, bind throws instead of returning a partial binding.
 */
package com.mivatia.ava_beta.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import com.mivatia.ava_beta.R;
import com.mivatia.ava_beta.widgets.TypefaceTextView;

import info.hoang8f.android.segmented.SegmentedGroup;

import androidx.viewbinding.ViewBindings;

public final class ActivityPlanIntroContainerBinding {
  /**
   * Root of the layout; bind casts whatever view it receives to RelativeLayout, so a root of
   * another type fails with a ClassCastException.
   */
  private final RelativeLayout rootView;

  public final TypefaceTextView individualPlanIntroComment1;

  public final TypefaceTextView individualPlanIntroComment2;

  public final ImageView planIntroCloseButton;

  public final RelativeLayout planIntroCloseLayout;

  public final ViewFlipper planIntroContainer;

  public final RadioButton planIntroIndividualButton;

  public final ImageView planIntroInfoButton;

  public final RelativeLayout planIntroInfoLayout;

  /**
   * Same object as rootView: bind fills it from the root itself rather than from a child lookup,
   * so it is never checked for absence.
   */
  public final RelativeLayout planIntroLayout;

  public final RadioButton planIntroOrgOnlyButton;

  public final SegmentedGroup planIntroOrgOnlyLayout;

  public final RadioButton planIntroOrganizationButton;

  public final SegmentedGroup planIntroSwitchLayout;

  private ActivityPlanIntroContainerBinding(RelativeLayout rootView,
      TypefaceTextView individualPlanIntroComment1, TypefaceTextView individualPlanIntroComment2,
      ImageView planIntroCloseButton, RelativeLayout planIntroCloseLayout,
      ViewFlipper planIntroContainer, RadioButton planIntroIndividualButton,
      ImageView planIntroInfoButton, RelativeLayout planIntroInfoLayout,
      RelativeLayout planIntroLayout, RadioButton planIntroOrgOnlyButton,
      SegmentedGroup planIntroOrgOnlyLayout, RadioButton planIntroOrganizationButton,
      SegmentedGroup planIntroSwitchLayout) {
    this.rootView = rootView;
    this.individualPlanIntroComment1 = individualPlanIntroComment1;
    this.individualPlanIntroComment2 = individualPlanIntroComment2;
    this.planIntroCloseButton = planIntroCloseButton;
    this.planIntroCloseLayout = planIntroCloseLayout;
    this.planIntroContainer = planIntroContainer;
    this.planIntroIndividualButton = planIntroIndividualButton;
    this.planIntroInfoButton = planIntroInfoButton;
    this.planIntroInfoLayout = planIntroInfoLayout;
    this.planIntroLayout = planIntroLayout;
    this.planIntroOrgOnlyButton = planIntroOrgOnlyButton;
    this.planIntroOrgOnlyLayout = planIntroOrgOnlyLayout;
    this.planIntroOrganizationButton = planIntroOrganizationButton;
    this.planIntroSwitchLayout = planIntroSwitchLayout;
  }

  public View getRoot() {
    return getRootLayout();
  }

  public RelativeLayout getRootLayout() {
    return rootView;
  }

  /**
   * Passes no parent, so the inflater has no container from which to build layout params for the
   * root.
   */
  public static ActivityPlanIntroContainerBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityPlanIntroContainerBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Always passes false so the inflater uses parent only to build the root's layout params and
    // returns the layout root itself; attaching is left to addView, so bind always receives the
    // layout root rather than the parent.
    View root = inflater.inflate(R.layout.activity_plan_intro_container, parent, false);
    // parent must be non-null when attachToParent is true, or addView is called on null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The labeled block lets each failed lookup jump straight to the error path with id still
   * holding the id that was not found.
   */
  public static ActivityPlanIntroContainerBinding bind(View rootView) {
    // Leaves the block at the first required view that is missing and reports its id.
    int id;
    missingId: {
      // Lookups run in this fixed order, so only the first missing view is reported; for example,
      // if both comment views exist but plan_intro_close_button does not, id holds that button's
      // id when the block is left and the error names it.
      id = R.id.individual_plan_intro_comment_1;
      TypefaceTextView individualPlanIntroComment1 = ViewBindings.findChildViewById(rootView, id);
      if (individualPlanIntroComment1 == null) {
        break missingId;
      }

      id = R.id.individual_plan_intro_comment_2;
      TypefaceTextView individualPlanIntroComment2 = ViewBindings.findChildViewById(rootView, id);
      if (individualPlanIntroComment2 == null) {
        break missingId;
      }

      id = R.id.plan_intro_close_button;
      ImageView planIntroCloseButton = ViewBindings.findChildViewById(rootView, id);
      if (planIntroCloseButton == null) {
        break missingId;
      }

      id = R.id.plan_intro_close_layout;
      RelativeLayout planIntroCloseLayout = ViewBindings.findChildViewById(rootView, id);
      if (planIntroCloseLayout == null) {
        break missingId;
      }

      id = R.id.plan_intro_container;
      ViewFlipper planIntroContainer = ViewBindings.findChildViewById(rootView, id);
      if (planIntroContainer == null) {
        break missingId;
      }

      id = R.id.plan_intro_individual_button;
      RadioButton planIntroIndividualButton = ViewBindings.findChildViewById(rootView, id);
      if (planIntroIndividualButton == null) {
        break missingId;
      }

      id = R.id.plan_intro_info_button;
      ImageView planIntroInfoButton = ViewBindings.findChildViewById(rootView, id);
      if (planIntroInfoButton == null) {
        break missingId;
      }

      id = R.id.plan_intro_info_layout;
      RelativeLayout planIntroInfoLayout = ViewBindings.findChildViewById(rootView, id);
      if (planIntroInfoLayout == null) {
        break missingId;
      }

      // This cast runs after eight lookups have already succeeded, so a root that is not a
      // RelativeLayout surfaces here as a ClassCastException.
      RelativeLayout planIntroLayout = (RelativeLayout) rootView;

      id = R.id.plan_intro_org_only_button;
      RadioButton planIntroOrgOnlyButton = ViewBindings.findChildViewById(rootView, id);
      if (planIntroOrgOnlyButton == null) {
        break missingId;
      }

      id = R.id.plan_intro_org_only_layout;
      SegmentedGroup planIntroOrgOnlyLayout = ViewBindings.findChildViewById(rootView, id);
      if (planIntroOrgOnlyLayout == null) {
        break missingId;
      }

      id = R.id.plan_intro_organization_button;
      RadioButton planIntroOrganizationButton = ViewBindings.findChildViewById(rootView, id);
      if (planIntroOrganizationButton == null) {
        break missingId;
      }

      id = R.id.plan_intro_switch_layout;
      SegmentedGroup planIntroSwitchLayout = ViewBindings.findChildViewById(rootView, id);
      if (planIntroSwitchLayout == null) {
        break missingId;
      }

      // Reached only when all twelve child lookups returned non-null; the root appears twice in
      // the arguments, as rootView and as planIntroLayout.
      return new ActivityPlanIntroContainerBinding((RelativeLayout) rootView,
          individualPlanIntroComment1, individualPlanIntroComment2, planIntroCloseButton,
          planIntroCloseLayout, planIntroContainer, planIntroIndividualButton, planIntroInfoButton,
          planIntroInfoLayout, planIntroLayout, planIntroOrgOnlyButton, planIntroOrgOnlyLayout,
          planIntroOrganizationButton, planIntroSwitchLayout);
    }
    // Turns the numeric id into its resource name so the message identifies the view; a
    // NullPointerException is what signals the absent view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
