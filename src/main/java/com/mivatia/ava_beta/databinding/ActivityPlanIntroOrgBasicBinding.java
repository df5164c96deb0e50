/*
 * Holds typed references to the views of the activity_plan_intro_org_basic layout: a title,
 * message, picture, button, two comments, a LinearLayout and eight numbered cells. Callers obtain
 * an instance through either inflate method, which inflates the layout and hands its root to bind,
 * or by calling bind on a root already inflated from that layout. bind looks up the fifteen
 * children by id in a fixed order and builds the binding only when every lookup succeeds, so no
 * field of a returned instance is null. A missing child ends bind with an exception naming the
 * first id not found, and the root must be a RelativeLayout.
 */
package com.mivatia.ava_beta.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.mivatia.ava_beta.R;
import com.mivatia.ava_beta.widgets.TypefaceTextView;

import androidx.viewbinding.ViewBindings;

public final class ActivityPlanIntroOrgBasicBinding {
  /**
   * Root of the layout, reachable only through getRoot or getRootLayout; unlike the child views it
   * has no public field of its own.
   */
  private final RelativeLayout rootView;

  public final TypefaceTextView planIntroOrgBasicButton;

  /**
   * The eight cell fields follow the ids plan_intro_org_basic_cell_1 through _8 one to one, and
   * each is looked up from the root, not from planIntroOrgBasicGrid, so bind does not check where
   * in the tree the cells sit.
   */
  public final TypefaceTextView planIntroOrgBasicCell1;

  public final TypefaceTextView planIntroOrgBasicCell2;

  public final TypefaceTextView planIntroOrgBasicCell3;

  public final TypefaceTextView planIntroOrgBasicCell4;

  public final TypefaceTextView planIntroOrgBasicCell5;

  public final TypefaceTextView planIntroOrgBasicCell6;

  public final TypefaceTextView planIntroOrgBasicCell7;

  public final TypefaceTextView planIntroOrgBasicCell8;

  public final TypefaceTextView planIntroOrgBasicComment1;

  public final TypefaceTextView planIntroOrgBasicComment2;

  public final LinearLayout planIntroOrgBasicGrid;

  public final TypefaceTextView planIntroOrgBasicMessage;

  public final ImageView planIntroOrgBasicPic;

  public final TypefaceTextView planIntroOrgBasicTitle;

  private ActivityPlanIntroOrgBasicBinding(RelativeLayout rootView,
      TypefaceTextView planIntroOrgBasicButton, TypefaceTextView planIntroOrgBasicCell1,
      TypefaceTextView planIntroOrgBasicCell2, TypefaceTextView planIntroOrgBasicCell3,
      TypefaceTextView planIntroOrgBasicCell4, TypefaceTextView planIntroOrgBasicCell5,
      TypefaceTextView planIntroOrgBasicCell6, TypefaceTextView planIntroOrgBasicCell7,
      TypefaceTextView planIntroOrgBasicCell8, TypefaceTextView planIntroOrgBasicComment1,
      TypefaceTextView planIntroOrgBasicComment2, LinearLayout planIntroOrgBasicGrid,
      TypefaceTextView planIntroOrgBasicMessage, ImageView planIntroOrgBasicPic,
      TypefaceTextView planIntroOrgBasicTitle) {
    this.rootView = rootView;
    this.planIntroOrgBasicButton = planIntroOrgBasicButton;
    this.planIntroOrgBasicCell1 = planIntroOrgBasicCell1;
    this.planIntroOrgBasicCell2 = planIntroOrgBasicCell2;
    this.planIntroOrgBasicCell3 = planIntroOrgBasicCell3;
    this.planIntroOrgBasicCell4 = planIntroOrgBasicCell4;
    this.planIntroOrgBasicCell5 = planIntroOrgBasicCell5;
    this.planIntroOrgBasicCell6 = planIntroOrgBasicCell6;
    this.planIntroOrgBasicCell7 = planIntroOrgBasicCell7;
    this.planIntroOrgBasicCell8 = planIntroOrgBasicCell8;
    this.planIntroOrgBasicComment1 = planIntroOrgBasicComment1;
    this.planIntroOrgBasicComment2 = planIntroOrgBasicComment2;
    this.planIntroOrgBasicGrid = planIntroOrgBasicGrid;
    this.planIntroOrgBasicMessage = planIntroOrgBasicMessage;
    this.planIntroOrgBasicPic = planIntroOrgBasicPic;
    this.planIntroOrgBasicTitle = planIntroOrgBasicTitle;
  }

  /**
   * Returns the same object as getRootLayout, typed as View for code that needs only a plain view.
   */
  public View getRoot() {
    return getRootLayout();
  }

  public RelativeLayout getRootLayout() {
    return rootView;
  }

  /**
   * Uses no parent, so the root is inflated without layout params supplied by a container and is
   * attached nowhere.
   */
  public static ActivityPlanIntroOrgBasicBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityPlanIntroOrgBasicBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // The attach flag given to the inflater is always false, so the inflater returns the layout
    // root rather than parent, and parent serves only to build the root's layout params.
    View root = inflater.inflate(R.layout.activity_plan_intro_org_basic, parent, false);
    // Attaching happens here instead of inside the inflater; parent must be non-null when
    // attachToParent is true, otherwise addView is called on null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts any view that is the root of this layout; if the lookups pass but the view is not a
   * RelativeLayout, the cast in the return statement throws ClassCastException.
   */
  public static ActivityPlanIntroOrgBasicBinding bind(View rootView) {
    // Leaves the block at the first required view that is missing and reports its id.
    int id;
    missingId: {
      // Order matters only for error reporting: with several views missing, the first one checked
      // decides the message; for example, if the button exists but cells 3 and 6 are both absent,
      // the block is left with id set to plan_intro_org_basic_cell_3 and cell 6 is never looked
      // up.
      id = R.id.plan_intro_org_basic_button;
      TypefaceTextView planIntroOrgBasicButton = ViewBindings.findChildViewById(rootView, id);
      if (planIntroOrgBasicButton == null) {
        break missingId;
      }

      id = R.id.plan_intro_org_basic_cell_1;
      TypefaceTextView planIntroOrgBasicCell1 = ViewBindings.findChildViewById(rootView, id);
      if (planIntroOrgBasicCell1 == null) {
        break missingId;
      }

      id = R.id.plan_intro_org_basic_cell_2;
      TypefaceTextView planIntroOrgBasicCell2 = ViewBindings.findChildViewById(rootView, id);
      if (planIntroOrgBasicCell2 == null) {
        break missingId;
      }

      id = R.id.plan_intro_org_basic_cell_3;
      TypefaceTextView planIntroOrgBasicCell3 = ViewBindings.findChildViewById(rootView, id);
      if (planIntroOrgBasicCell3 == null) {
        break missingId;
      }

      id = R.id.plan_intro_org_basic_cell_4;
      TypefaceTextView planIntroOrgBasicCell4 = ViewBindings.findChildViewById(rootView, id);
      if (planIntroOrgBasicCell4 == null) {
        break missingId;
      }

      id = R.id.plan_intro_org_basic_cell_5;
      TypefaceTextView planIntroOrgBasicCell5 = ViewBindings.findChildViewById(rootView, id);
      if (planIntroOrgBasicCell5 == null) {
        break missingId;
      }

      id = R.id.plan_intro_org_basic_cell_6;
      TypefaceTextView planIntroOrgBasicCell6 = ViewBindings.findChildViewById(rootView, id);
      if (planIntroOrgBasicCell6 == null) {
        break missingId;
      }

      id = R.id.plan_intro_org_basic_cell_7;
      TypefaceTextView planIntroOrgBasicCell7 = ViewBindings.findChildViewById(rootView, id);
      if (planIntroOrgBasicCell7 == null) {
        break missingId;
      }

      id = R.id.plan_intro_org_basic_cell_8;
      TypefaceTextView planIntroOrgBasicCell8 = ViewBindings.findChildViewById(rootView, id);
      if (planIntroOrgBasicCell8 == null) {
        break missingId;
      }

      id = R.id.plan_intro_org_basic_comment_1;
      TypefaceTextView planIntroOrgBasicComment1 = ViewBindings.findChildViewById(rootView, id);
      if (planIntroOrgBasicComment1 == null) {
        break missingId;
      }

      id = R.id.plan_intro_org_basic_comment_2;
      TypefaceTextView planIntroOrgBasicComment2 = ViewBindings.findChildViewById(rootView, id);
      if (planIntroOrgBasicComment2 == null) {
        break missingId;
      }

      // The grid is required like any other child, even though the cells above were found without
      // going through it.
      id = R.id.plan_intro_org_basic_grid;
      LinearLayout planIntroOrgBasicGrid = ViewBindings.findChildViewById(rootView, id);
      if (planIntroOrgBasicGrid == null) {
        break missingId;
      }

      id = R.id.plan_intro_org_basic_message;
      TypefaceTextView planIntroOrgBasicMessage = ViewBindings.findChildViewById(rootView, id);
      if (planIntroOrgBasicMessage == null) {
        break missingId;
      }

      id = R.id.plan_intro_org_basic_pic;
      ImageView planIntroOrgBasicPic = ViewBindings.findChildViewById(rootView, id);
      if (planIntroOrgBasicPic == null) {
        break missingId;
      }

      id = R.id.plan_intro_org_basic_title;
      TypefaceTextView planIntroOrgBasicTitle = ViewBindings.findChildViewById(rootView, id);
      if (planIntroOrgBasicTitle == null) {
        break missingId;
      }

      // Reached only after all fifteen lookups returned non-null; the arguments follow the
      // constructor's parameter order, so reordering either one would silently assign views to the
      // wrong fields where their types match, as they do for the thirteen TypefaceTextView fields.
      return new ActivityPlanIntroOrgBasicBinding((RelativeLayout) rootView,
          planIntroOrgBasicButton, planIntroOrgBasicCell1, planIntroOrgBasicCell2,
          planIntroOrgBasicCell3, planIntroOrgBasicCell4, planIntroOrgBasicCell5,
          planIntroOrgBasicCell6, planIntroOrgBasicCell7, planIntroOrgBasicCell8,
          planIntroOrgBasicComment1, planIntroOrgBasicComment2, planIntroOrgBasicGrid,
          planIntroOrgBasicMessage, planIntroOrgBasicPic, planIntroOrgBasicTitle);
    }
    // Converts the numeric id left from the failed lookup into its resource name so the message
    // identifies the view; the exception type marks the required view as absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
