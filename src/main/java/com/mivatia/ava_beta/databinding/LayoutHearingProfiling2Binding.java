/*
 * Maps the second hearing-profiling layout, whose root is a LinearLayoutCompat, onto nine typed
 * child views. The children are three groups named campus, event and pro, each a ConstraintLayout
 * button, an ImageView icon and a CardView layout. Both inflate overloads create the tree from
 * R.layout.layout_hearing_profiling_2 and hand its root to bind. bind resolves the nine ids in a
 * fixed order, campus group first and pro group last, and returns a binding only if every lookup
 * succeeds. On the first absent child it throws a NullPointerException naming that child's
 * resource, and the private constructor fills each final field once.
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

public final class LayoutHearingProfiling2Binding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final ConstraintLayout hearingProfilingCaseCampusButton;

  @NonNull
  public final ImageView hearingProfilingCaseCampusIcon;

  @NonNull
  public final CardView hearingProfilingCaseCampusLayout;

  @NonNull
  public final ConstraintLayout hearingProfilingCaseEventButton;

  @NonNull
  public final ImageView hearingProfilingCaseEventIcon;

  @NonNull
  public final CardView hearingProfilingCaseEventLayout;

  @NonNull
  public final ConstraintLayout hearingProfilingCaseProButton;

  @NonNull
  public final ImageView hearingProfilingCaseProIcon;

  @NonNull
  public final CardView hearingProfilingCaseProLayout;

  /**
   * Only bind reaches this, after its nine lookups all returned a view, so none of the public
   * fields can be null.
   */
  private LayoutHearingProfiling2Binding(@NonNull LinearLayoutCompat rootView,
      @NonNull ConstraintLayout hearingProfilingCaseCampusButton,
      @NonNull ImageView hearingProfilingCaseCampusIcon,
      @NonNull CardView hearingProfilingCaseCampusLayout,
      @NonNull ConstraintLayout hearingProfilingCaseEventButton,
      @NonNull ImageView hearingProfilingCaseEventIcon,
      @NonNull CardView hearingProfilingCaseEventLayout,
      @NonNull ConstraintLayout hearingProfilingCaseProButton,
      @NonNull ImageView hearingProfilingCaseProIcon,
      @NonNull CardView hearingProfilingCaseProLayout) {
    this.rootView = rootView;
    this.hearingProfilingCaseCampusButton = hearingProfilingCaseCampusButton;
    this.hearingProfilingCaseCampusIcon = hearingProfilingCaseCampusIcon;
    this.hearingProfilingCaseCampusLayout = hearingProfilingCaseCampusLayout;
    this.hearingProfilingCaseEventButton = hearingProfilingCaseEventButton;
    this.hearingProfilingCaseEventIcon = hearingProfilingCaseEventIcon;
    this.hearingProfilingCaseEventLayout = hearingProfilingCaseEventLayout;
    this.hearingProfilingCaseProButton = hearingProfilingCaseProButton;
    this.hearingProfilingCaseProIcon = hearingProfilingCaseProIcon;
    this.hearingProfilingCaseProLayout = hearingProfilingCaseProLayout;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutHearingProfiling2Binding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent, so the inflated root has no layout params from the XML until it is put in a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutHearingProfiling2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is given only for layout params and never attached here; when attachToParent is true,
    // the addView call below does the attaching and needs parent to be non-null.
    View root = inflater.inflate(R.layout.layout_hearing_profiling_2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // The root is already inside parent when bind runs, so a failed lookup leaves it attached
    // while the exception propagates.
    return bind(root);
  }

  @NonNull
  public static LayoutHearingProfiling2Binding bind(@NonNull View rootView) {
    // Each lookup sets id first, so a missing view is reported by its resource name.
    int id;
    // Each lookup either continues to the next or breaks out of this block, so the code after it
    // runs only when a view is missing.
    missingId: {
      id = R.id.hearing_profiling_case_campus_button;
      ConstraintLayout hearingProfilingCaseCampusButton = ViewBindings.findChildViewById(rootView, R.id.hearing_profiling_case_campus_button);
      if (hearingProfilingCaseCampusButton == null) {
        break missingId;
      }

      id = R.id.hearing_profiling_case_campus_icon;
      ImageView hearingProfilingCaseCampusIcon = ViewBindings.findChildViewById(rootView, R.id.hearing_profiling_case_campus_icon);
      if (hearingProfilingCaseCampusIcon == null) {
        break missingId;
      }

      id = R.id.hearing_profiling_case_campus_layout;
      CardView hearingProfilingCaseCampusLayout = ViewBindings.findChildViewById(rootView, R.id.hearing_profiling_case_campus_layout);
      if (hearingProfilingCaseCampusLayout == null) {
        break missingId;
      }

      // Example: if the three campus views are found but the event button is absent, id holds
      // R.id.hearing_profiling_case_event_button at the break and the four views after it are
      // never looked up.
      id = R.id.hearing_profiling_case_event_button;
      ConstraintLayout hearingProfilingCaseEventButton = ViewBindings.findChildViewById(rootView, R.id.hearing_profiling_case_event_button);
      if (hearingProfilingCaseEventButton == null) {
        break missingId;
      }

      id = R.id.hearing_profiling_case_event_icon;
      ImageView hearingProfilingCaseEventIcon = ViewBindings.findChildViewById(rootView, R.id.hearing_profiling_case_event_icon);
      if (hearingProfilingCaseEventIcon == null) {
        break missingId;
      }

      id = R.id.hearing_profiling_case_event_layout;
      CardView hearingProfilingCaseEventLayout = ViewBindings.findChildViewById(rootView, R.id.hearing_profiling_case_event_layout);
      if (hearingProfilingCaseEventLayout == null) {
        break missingId;
      }

      // Because lookups run in this fixed order, a layout lacking both the pro button and the pro
      // card is reported only by the pro button's name, since the pro card is never reached.
      id = R.id.hearing_profiling_case_pro_button;
      ConstraintLayout hearingProfilingCaseProButton = ViewBindings.findChildViewById(rootView, R.id.hearing_profiling_case_pro_button);
      if (hearingProfilingCaseProButton == null) {
        break missingId;
      }

      id = R.id.hearing_profiling_case_pro_icon;
      ImageView hearingProfilingCaseProIcon = ViewBindings.findChildViewById(rootView, R.id.hearing_profiling_case_pro_icon);
      if (hearingProfilingCaseProIcon == null) {
        break missingId;
      }

      id = R.id.hearing_profiling_case_pro_layout;
      CardView hearingProfilingCaseProLayout = ViewBindings.findChildViewById(rootView, R.id.hearing_profiling_case_pro_layout);
      if (hearingProfilingCaseProLayout == null) {
        break missingId;
      }

      // The root must be a LinearLayoutCompat for this cast; any other root type throws
      // ClassCastException once all nine children are found.
      return new LayoutHearingProfiling2Binding((LinearLayoutCompat) rootView,
          hearingProfilingCaseCampusButton, hearingProfilingCaseCampusIcon,
          hearingProfilingCaseCampusLayout, hearingProfilingCaseEventButton,
          hearingProfilingCaseEventIcon, hearingProfilingCaseEventLayout,
          hearingProfilingCaseProButton, hearingProfilingCaseProIcon, hearingProfilingCaseProLayout);
    }
    // getResourceName yields package:type/entry, so the message ends in a form such as
    // id/hearing_profiling_case_pro_layout; it is only called on the failure path.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
