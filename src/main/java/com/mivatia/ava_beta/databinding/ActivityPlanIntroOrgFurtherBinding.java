/*
 * Binds the views of the activity_plan_intro_org_further layout to typed fields, so callers never
 * look them up by id themselves. Callers either inflate the layout through one of the two inflate
 * methods or hand an already inflated root to bind. Both paths end in bind, which looks up each
 * child view in a fixed order. It builds the binding only when every lookup succeeds, and throws
 * with the resource name of the first missing id otherwise. Once built, the binding holds no
 * mutable state: it only keeps the root and the found views.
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

/**
 * Each instance is tied to exactly one inflated view tree. Creating a second binding over the same
 * root gives a second set of references to the same view objects, not a copy.
 */
public final class ActivityPlanIntroOrgFurtherBinding {
  /**
   * Typed as RelativeLayout because bind casts the supplied root to that class. If the layout's
   * top element is any other class, bind fails with ClassCastException after all lookups have
   * passed.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Every public field is final and holds a view found by bind, so it is non-null for the life of
   * the binding. Any id that was not found prevents construction.
   */
  @NonNull
  public final TypefaceTextView planIntroOrgFurtherButton;

  /**
   * The eight cells are looked up one by one, each under its own id. Renaming or removing any one
   * of them in the layout makes bind throw for that id.
   */
  @NonNull
  public final TypefaceTextView planIntroOrgFurtherCell1;

  @NonNull
  public final TypefaceTextView planIntroOrgFurtherCell2;

  @NonNull
  public final TypefaceTextView planIntroOrgFurtherCell3;

  @NonNull
  public final TypefaceTextView planIntroOrgFurtherCell4;

  @NonNull
  public final TypefaceTextView planIntroOrgFurtherCell5;

  @NonNull
  public final TypefaceTextView planIntroOrgFurtherCell6;

  @NonNull
  public final TypefaceTextView planIntroOrgFurtherCell7;

  @NonNull
  public final TypefaceTextView planIntroOrgFurtherCell8;

  @NonNull
  public final TypefaceTextView planIntroOrgFurtherComment1;

  @NonNull
  public final TypefaceTextView planIntroOrgFurtherComment2;

  @NonNull
  public final TypefaceTextView planIntroOrgFurtherList1;

  /**
   * Declared as ImageView, unlike the text fields beside it. The declared class must match the
   * element in the layout, because the generic lookup result is cast on assignment inside bind and
   * a mismatch throws ClassCastException.
   */
  @NonNull
  public final ImageView planIntroOrgFurtherList1Icon;

  @NonNull
  public final TypefaceTextView planIntroOrgFurtherList2;

  @NonNull
  public final ImageView planIntroOrgFurtherList2Icon;

  @NonNull
  public final TypefaceTextView planIntroOrgFurtherLowerTitle;

  @NonNull
  public final TypefaceTextView planIntroOrgFurtherMessage;

  /**
   * Only this field and the root are layout containers. Their children, other than the ones bound
   * here, are not reachable through the binding.
   */
  @NonNull
  public final LinearLayout planIntroOrgFurtherUpperGrid;

  @NonNull
  public final RelativeLayout planIntroOrgFurtherUpperLayout;

  @NonNull
  public final TypefaceTextView planIntroOrgFurtherUpperTitle;

  /**
   * Private, so instances come only from bind, which has already checked every argument for null.
   */
  private ActivityPlanIntroOrgFurtherBinding(@NonNull RelativeLayout rootView,
      @NonNull TypefaceTextView planIntroOrgFurtherButton,
      @NonNull TypefaceTextView planIntroOrgFurtherCell1,
      @NonNull TypefaceTextView planIntroOrgFurtherCell2,
      @NonNull TypefaceTextView planIntroOrgFurtherCell3,
      @NonNull TypefaceTextView planIntroOrgFurtherCell4,
      @NonNull TypefaceTextView planIntroOrgFurtherCell5,
      @NonNull TypefaceTextView planIntroOrgFurtherCell6,
      @NonNull TypefaceTextView planIntroOrgFurtherCell7,
      @NonNull TypefaceTextView planIntroOrgFurtherCell8,
      @NonNull TypefaceTextView planIntroOrgFurtherComment1,
      @NonNull TypefaceTextView planIntroOrgFurtherComment2,
      @NonNull TypefaceTextView planIntroOrgFurtherList1,
      @NonNull ImageView planIntroOrgFurtherList1Icon,
      @NonNull TypefaceTextView planIntroOrgFurtherList2,
      @NonNull ImageView planIntroOrgFurtherList2Icon,
      @NonNull TypefaceTextView planIntroOrgFurtherLowerTitle,
      @NonNull TypefaceTextView planIntroOrgFurtherMessage,
      @NonNull LinearLayout planIntroOrgFurtherUpperGrid,
      @NonNull RelativeLayout planIntroOrgFurtherUpperLayout,
      @NonNull TypefaceTextView planIntroOrgFurtherUpperTitle) {
    this.rootView = rootView;
    this.planIntroOrgFurtherButton = planIntroOrgFurtherButton;
    this.planIntroOrgFurtherCell1 = planIntroOrgFurtherCell1;
    this.planIntroOrgFurtherCell2 = planIntroOrgFurtherCell2;
    this.planIntroOrgFurtherCell3 = planIntroOrgFurtherCell3;
    this.planIntroOrgFurtherCell4 = planIntroOrgFurtherCell4;
    this.planIntroOrgFurtherCell5 = planIntroOrgFurtherCell5;
    this.planIntroOrgFurtherCell6 = planIntroOrgFurtherCell6;
    this.planIntroOrgFurtherCell7 = planIntroOrgFurtherCell7;
    this.planIntroOrgFurtherCell8 = planIntroOrgFurtherCell8;
    this.planIntroOrgFurtherComment1 = planIntroOrgFurtherComment1;
    this.planIntroOrgFurtherComment2 = planIntroOrgFurtherComment2;
    this.planIntroOrgFurtherList1 = planIntroOrgFurtherList1;
    this.planIntroOrgFurtherList1Icon = planIntroOrgFurtherList1Icon;
    this.planIntroOrgFurtherList2 = planIntroOrgFurtherList2;
    this.planIntroOrgFurtherList2Icon = planIntroOrgFurtherList2Icon;
    this.planIntroOrgFurtherLowerTitle = planIntroOrgFurtherLowerTitle;
    this.planIntroOrgFurtherMessage = planIntroOrgFurtherMessage;
    this.planIntroOrgFurtherUpperGrid = planIntroOrgFurtherUpperGrid;
    this.planIntroOrgFurtherUpperLayout = planIntroOrgFurtherUpperLayout;
    this.planIntroOrgFurtherUpperTitle = planIntroOrgFurtherUpperTitle;
  }

  /**
   * Gives the same object as getRootLayout, widened to View, for calls such as setContentView that
   * take a plain View.
   */
  @NonNull
  public View getRoot() {
    return getRootLayout();
  }

  @NonNull
  public RelativeLayout getRootLayout() {
    return rootView;
  }

  /**
   * Passes a null parent, so the root's own layout_* attributes cannot be resolved against a
   * parent during inflation. The caller must supply layout params when it later adds the root
   * somewhere.
   */
  @NonNull
  public static ActivityPlanIntroOrgFurtherBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Always inflates with attachToRoot false, even when attaching is requested. That way the
   * inflater returns the layout's own root rather than the parent, and bind receives the view it
   * expects. The parent, when given, still provides the layout params for the root.
   */
  @NonNull
  public static ActivityPlanIntroOrgFurtherBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_plan_intro_org_further, parent, false);
    // A true attachToParent with a null parent throws NullPointerException here, after inflation
    // has already happened.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts any view, but lookups only search the descendants of rootView, not rootView itself.
   * The root must therefore be the top of this layout for the ids to be found.
   */
  @NonNull
  public static ActivityPlanIntroOrgFurtherBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so the first missing view can be reported by name.
    int id;
    // The labeled block can end in only two ways: the return at its end, or a break out of it.
    // Every break lands on the throw below, so no partially filled binding is ever returned.
    missingId: {
      // The lookup order decides which id is reported. If cell_3 and message are both absent, the
      // error names cell_3, because it is checked first and the break skips the rest.
      id = R.id.plan_intro_org_further_button;
      TypefaceTextView planIntroOrgFurtherButton = ViewBindings.findChildViewById(rootView, R.id.plan_intro_org_further_button);
      if (planIntroOrgFurtherButton == null) {
        break missingId;
      }

      id = R.id.plan_intro_org_further_cell_1;
      TypefaceTextView planIntroOrgFurtherCell1 = ViewBindings.findChildViewById(rootView, R.id.plan_intro_org_further_cell_1);
      if (planIntroOrgFurtherCell1 == null) {
        break missingId;
      }

      id = R.id.plan_intro_org_further_cell_2;
      TypefaceTextView planIntroOrgFurtherCell2 = ViewBindings.findChildViewById(rootView, R.id.plan_intro_org_further_cell_2);
      if (planIntroOrgFurtherCell2 == null) {
        break missingId;
      }

      id = R.id.plan_intro_org_further_cell_3;
      TypefaceTextView planIntroOrgFurtherCell3 = ViewBindings.findChildViewById(rootView, R.id.plan_intro_org_further_cell_3);
      if (planIntroOrgFurtherCell3 == null) {
        break missingId;
      }

      id = R.id.plan_intro_org_further_cell_4;
      TypefaceTextView planIntroOrgFurtherCell4 = ViewBindings.findChildViewById(rootView, R.id.plan_intro_org_further_cell_4);
      if (planIntroOrgFurtherCell4 == null) {
        break missingId;
      }

      id = R.id.plan_intro_org_further_cell_5;
      TypefaceTextView planIntroOrgFurtherCell5 = ViewBindings.findChildViewById(rootView, R.id.plan_intro_org_further_cell_5);
      if (planIntroOrgFurtherCell5 == null) {
        break missingId;
      }

      id = R.id.plan_intro_org_further_cell_6;
      TypefaceTextView planIntroOrgFurtherCell6 = ViewBindings.findChildViewById(rootView, R.id.plan_intro_org_further_cell_6);
      if (planIntroOrgFurtherCell6 == null) {
        break missingId;
      }

      id = R.id.plan_intro_org_further_cell_7;
      TypefaceTextView planIntroOrgFurtherCell7 = ViewBindings.findChildViewById(rootView, R.id.plan_intro_org_further_cell_7);
      if (planIntroOrgFurtherCell7 == null) {
        break missingId;
      }

      id = R.id.plan_intro_org_further_cell_8;
      TypefaceTextView planIntroOrgFurtherCell8 = ViewBindings.findChildViewById(rootView, R.id.plan_intro_org_further_cell_8);
      if (planIntroOrgFurtherCell8 == null) {
        break missingId;
      }

      id = R.id.plan_intro_org_further_comment_1;
      TypefaceTextView planIntroOrgFurtherComment1 = ViewBindings.findChildViewById(rootView, R.id.plan_intro_org_further_comment_1);
      if (planIntroOrgFurtherComment1 == null) {
        break missingId;
      }

      id = R.id.plan_intro_org_further_comment_2;
      TypefaceTextView planIntroOrgFurtherComment2 = ViewBindings.findChildViewById(rootView, R.id.plan_intro_org_further_comment_2);
      if (planIntroOrgFurtherComment2 == null) {
        break missingId;
      }

      id = R.id.plan_intro_org_further_list_1;
      TypefaceTextView planIntroOrgFurtherList1 = ViewBindings.findChildViewById(rootView, R.id.plan_intro_org_further_list_1);
      if (planIntroOrgFurtherList1 == null) {
        break missingId;
      }

      id = R.id.plan_intro_org_further_list_1_icon;
      ImageView planIntroOrgFurtherList1Icon = ViewBindings.findChildViewById(rootView, R.id.plan_intro_org_further_list_1_icon);
      if (planIntroOrgFurtherList1Icon == null) {
        break missingId;
      }

      id = R.id.plan_intro_org_further_list_2;
      TypefaceTextView planIntroOrgFurtherList2 = ViewBindings.findChildViewById(rootView, R.id.plan_intro_org_further_list_2);
      if (planIntroOrgFurtherList2 == null) {
        break missingId;
      }

      id = R.id.plan_intro_org_further_list_2_icon;
      ImageView planIntroOrgFurtherList2Icon = ViewBindings.findChildViewById(rootView, R.id.plan_intro_org_further_list_2_icon);
      if (planIntroOrgFurtherList2Icon == null) {
        break missingId;
      }

      id = R.id.plan_intro_org_further_lower_title;
      TypefaceTextView planIntroOrgFurtherLowerTitle = ViewBindings.findChildViewById(rootView, R.id.plan_intro_org_further_lower_title);
      if (planIntroOrgFurtherLowerTitle == null) {
        break missingId;
      }

      id = R.id.plan_intro_org_further_message;
      TypefaceTextView planIntroOrgFurtherMessage = ViewBindings.findChildViewById(rootView, R.id.plan_intro_org_further_message);
      if (planIntroOrgFurtherMessage == null) {
        break missingId;
      }

      id = R.id.plan_intro_org_further_upper_grid;
      LinearLayout planIntroOrgFurtherUpperGrid = ViewBindings.findChildViewById(rootView, R.id.plan_intro_org_further_upper_grid);
      if (planIntroOrgFurtherUpperGrid == null) {
        break missingId;
      }

      id = R.id.plan_intro_org_further_upper_layout;
      RelativeLayout planIntroOrgFurtherUpperLayout = ViewBindings.findChildViewById(rootView, R.id.plan_intro_org_further_upper_layout);
      if (planIntroOrgFurtherUpperLayout == null) {
        break missingId;
      }

      id = R.id.plan_intro_org_further_upper_title;
      TypefaceTextView planIntroOrgFurtherUpperTitle = ViewBindings.findChildViewById(rootView, R.id.plan_intro_org_further_upper_title);
      if (planIntroOrgFurtherUpperTitle == null) {
        break missingId;
      }

      // The cast to RelativeLayout comes only after every child lookup has succeeded. A wrong root
      // class is therefore reported only when all ids are present.
      return new ActivityPlanIntroOrgFurtherBinding((RelativeLayout) rootView,
          planIntroOrgFurtherButton, planIntroOrgFurtherCell1, planIntroOrgFurtherCell2,
          planIntroOrgFurtherCell3, planIntroOrgFurtherCell4, planIntroOrgFurtherCell5,
          planIntroOrgFurtherCell6, planIntroOrgFurtherCell7, planIntroOrgFurtherCell8,
          planIntroOrgFurtherComment1, planIntroOrgFurtherComment2, planIntroOrgFurtherList1,
          planIntroOrgFurtherList1Icon, planIntroOrgFurtherList2, planIntroOrgFurtherList2Icon,
          planIntroOrgFurtherLowerTitle, planIntroOrgFurtherMessage, planIntroOrgFurtherUpperGrid,
          planIntroOrgFurtherUpperLayout, planIntroOrgFurtherUpperTitle);
    }
    // Turns the last recorded id into its full resource name in package:id/entry form, so the
    // message identifies the view rather than showing a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws instead of returning null, so a layout that has lost a required id fails at bind
    // time, not later at first use of the field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
