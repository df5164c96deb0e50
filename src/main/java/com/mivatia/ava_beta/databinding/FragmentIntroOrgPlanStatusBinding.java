/*
 * Gives typed access to the views of the fragment_intro_org_plan_status layout. inflate turns that
 * layout into a view tree and hands it to bind, which can also be used on a tree inflated
 * elsewhere. bind looks up eleven child views by id in a fixed order and throws at the first one
 * missing; the twelfth view, introOrgPlanStatusLayout, is the root itself. Every field of a
 * returned instance therefore refers to a view that was found.
 */
package com.mivatia.ava_beta.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.mivatia.ava_beta.R;
import com.mivatia.ava_beta.widgets.TypefaceTextView;

import androidx.viewbinding.ViewBindings;

public final class FragmentIntroOrgPlanStatusBinding implements ViewBinding {
  /**
   * Kept private and returned by getRoot; it is the same object as introOrgPlanStatusLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CardView introOrgPlanStatusCtaLayout;

  @NonNull
  public final TypefaceTextView introOrgPlanStatusCtaText;

  @NonNull
  public final TypefaceTextView introOrgPlanStatusDescription0;

  @NonNull
  public final TypefaceTextView introOrgPlanStatusDescription1;

  @NonNull
  public final TypefaceTextView introOrgPlanStatusDescription2;

  @NonNull
  public final ImageView introOrgPlanStatusDismissButton;

  @NonNull
  public final LinearLayout introOrgPlanStatusDismissLayout;

  @NonNull
  public final ImageView introOrgPlanStatusImage;

  /**
   * Not a child of the root: bind fills it with the root view itself, so it is the same object
   * getRoot returns.
   */
  @NonNull
  public final ConstraintLayout introOrgPlanStatusLayout;

  @NonNull
  public final TypefaceTextView introOrgPlanStatusOrgName;

  @NonNull
  public final TypefaceTextView introOrgPlanStatusSwitchIndividualText;

  @NonNull
  public final TypefaceTextView introOrgPlanStatusTitle;

  /**
   * Private, so every instance comes from bind with all eleven lookups done and the root cast to
   * ConstraintLayout.
   */
  private FragmentIntroOrgPlanStatusBinding(@NonNull ConstraintLayout rootView,
      @NonNull CardView introOrgPlanStatusCtaLayout,
      @NonNull TypefaceTextView introOrgPlanStatusCtaText,
      @NonNull TypefaceTextView introOrgPlanStatusDescription0,
      @NonNull TypefaceTextView introOrgPlanStatusDescription1,
      @NonNull TypefaceTextView introOrgPlanStatusDescription2,
      @NonNull ImageView introOrgPlanStatusDismissButton,
      @NonNull LinearLayout introOrgPlanStatusDismissLayout, @NonNull ImageView introOrgPlanStatusImage,
      @NonNull ConstraintLayout introOrgPlanStatusLayout,
      @NonNull TypefaceTextView introOrgPlanStatusOrgName,
      @NonNull TypefaceTextView introOrgPlanStatusSwitchIndividualText,
      @NonNull TypefaceTextView introOrgPlanStatusTitle) {
    this.rootView = rootView;
    this.introOrgPlanStatusCtaLayout = introOrgPlanStatusCtaLayout;
    this.introOrgPlanStatusCtaText = introOrgPlanStatusCtaText;
    this.introOrgPlanStatusDescription0 = introOrgPlanStatusDescription0;
    this.introOrgPlanStatusDescription1 = introOrgPlanStatusDescription1;
    this.introOrgPlanStatusDescription2 = introOrgPlanStatusDescription2;
    this.introOrgPlanStatusDismissButton = introOrgPlanStatusDismissButton;
    this.introOrgPlanStatusDismissLayout = introOrgPlanStatusDismissLayout;
    this.introOrgPlanStatusImage = introOrgPlanStatusImage;
    this.introOrgPlanStatusLayout = introOrgPlanStatusLayout;
    this.introOrgPlanStatusOrgName = introOrgPlanStatusOrgName;
    this.introOrgPlanStatusSwitchIndividualText = introOrgPlanStatusSwitchIndividualText;
    this.introOrgPlanStatusTitle = introOrgPlanStatusTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentIntroOrgPlanStatusBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with a null parent and no attachment, leaving the caller to
    // place getRoot() in a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentIntroOrgPlanStatusBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so it can supply layout params for the root; with attach false the
    // call returns the layout's own root, which bind expects.
    View root = inflater.inflate(R.layout.fragment_intro_org_plan_status, parent, false);
    // Attaching by hand requires a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after attachment, so a missing view throws with the root already added to parent.
    return bind(root);
  }

  @NonNull
  public static FragmentIntroOrgPlanStatusBinding bind(@NonNull View rootView) {
    // Set before each lookup so that, after a break, it names the first view that was not found.
    int id;
    missingId: {
      id = R.id.intro_org_plan_status_cta_layout;
      // findChildViewById searches the views inside rootView; each null breaks out at once, so
      // later ids are not checked.
      CardView introOrgPlanStatusCtaLayout = ViewBindings.findChildViewById(rootView, id);
      if (introOrgPlanStatusCtaLayout == null) {
        break missingId;
      }

      id = R.id.intro_org_plan_status_cta_text;
      TypefaceTextView introOrgPlanStatusCtaText = ViewBindings.findChildViewById(rootView, id);
      if (introOrgPlanStatusCtaText == null) {
        break missingId;
      }

      // The three description views are looked up one by one under separate ids, and a missing one
      // fails bind like any other.
      id = R.id.intro_org_plan_status_description_0;
      TypefaceTextView introOrgPlanStatusDescription0 = ViewBindings.findChildViewById(rootView, id);
      if (introOrgPlanStatusDescription0 == null) {
        break missingId;
      }

      id = R.id.intro_org_plan_status_description_1;
      TypefaceTextView introOrgPlanStatusDescription1 = ViewBindings.findChildViewById(rootView, id);
      if (introOrgPlanStatusDescription1 == null) {
        break missingId;
      }

      id = R.id.intro_org_plan_status_description_2;
      TypefaceTextView introOrgPlanStatusDescription2 = ViewBindings.findChildViewById(rootView, id);
      if (introOrgPlanStatusDescription2 == null) {
        break missingId;
      }

      id = R.id.intro_org_plan_status_dismiss_button;
      ImageView introOrgPlanStatusDismissButton = ViewBindings.findChildViewById(rootView, id);
      if (introOrgPlanStatusDismissButton == null) {
        break missingId;
      }

      id = R.id.intro_org_plan_status_dismiss_layout;
      LinearLayout introOrgPlanStatusDismissLayout = ViewBindings.findChildViewById(rootView, id);
      if (introOrgPlanStatusDismissLayout == null) {
        break missingId;
      }

      id = R.id.intro_org_plan_status_image;
      ImageView introOrgPlanStatusImage = ViewBindings.findChildViewById(rootView, id);
      if (introOrgPlanStatusImage == null) {
        break missingId;
      }

      // The root view is used as this field directly rather than looked up; if it is not a
      // ConstraintLayout, ClassCastException is thrown here, before the remaining three lookups
      // run.
      ConstraintLayout introOrgPlanStatusLayout = (ConstraintLayout) rootView;

      id = R.id.intro_org_plan_status_org_name;
      TypefaceTextView introOrgPlanStatusOrgName = ViewBindings.findChildViewById(rootView, id);
      if (introOrgPlanStatusOrgName == null) {
        break missingId;
      }

      id = R.id.intro_org_plan_status_switch_individual_text;
      TypefaceTextView introOrgPlanStatusSwitchIndividualText = ViewBindings.findChildViewById(rootView, id);
      if (introOrgPlanStatusSwitchIndividualText == null) {
        break missingId;
      }

      id = R.id.intro_org_plan_status_title;
      TypefaceTextView introOrgPlanStatusTitle = ViewBindings.findChildViewById(rootView, id);
      if (introOrgPlanStatusTitle == null) {
        break missingId;
      }

      // The root appears twice in this call, once as rootView and once as
      // introOrgPlanStatusLayout.
      return new FragmentIntroOrgPlanStatusBinding((ConstraintLayout) rootView,
          introOrgPlanStatusCtaLayout, introOrgPlanStatusCtaText, introOrgPlanStatusDescription0,
          introOrgPlanStatusDescription1, introOrgPlanStatusDescription2,
          introOrgPlanStatusDismissButton, introOrgPlanStatusDismissLayout, introOrgPlanStatusImage,
          introOrgPlanStatusLayout, introOrgPlanStatusOrgName,
          introOrgPlanStatusSwitchIndividualText, introOrgPlanStatusTitle);
    }
    // Example: if the first seven lookups succeed but intro_org_plan_status_image is missing, id
    // holds that id here, and getResourceName gives its package-qualified name, ending in
    // id/intro_org_plan_status_image, which is appended to the message.
    String missingId = rootView.getResources().getResourceName(id);
    // The failure is reported as a NullPointerException, so callers that want to catch it must
    // catch that type.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
