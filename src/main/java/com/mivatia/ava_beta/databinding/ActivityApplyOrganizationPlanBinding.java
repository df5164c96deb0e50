/*
 * Inflates the activity_apply_organization_plan layout and holds typed references to its
 * ConstraintLayout root and the FrameLayout under fragment_holder. Both inflate overloads end in
 * bind. bind looks the child up once and then builds the holder through the private constructor,
 * so every instance has both references set.
 */
package com.mivatia.ava_beta.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.mivatia.ava_beta.R;

import androidx.viewbinding.ViewBindings;

public final class ActivityApplyOrganizationPlanBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout fragmentHolder;

  @NonNull
  public static ActivityApplyOrganizationPlanBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public View getRoot() {
    return getRootLayout();
  }

  @NonNull
  public static ActivityApplyOrganizationPlanBinding inflate(@NonNull LayoutInflater inflater,
                                                             @Nullable ViewGroup parent,
                                                             boolean attachToParent) {
    // Passing parent while forcing attachToRoot to false lets the inflater build layout params
    // from parent but still return the inflated root, not parent, and bind needs that root.
    // Attaching is done by hand on the next line, so attachToParent true with a null parent throws
    // NullPointerException at addView.
    View root = inflater.inflate(R.layout.activity_apply_organization_plan, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public ConstraintLayout getRootLayout() {
    return rootView;
  }

  private ActivityApplyOrganizationPlanBinding(@NonNull ConstraintLayout rootView,
                                               @NonNull FrameLayout fragmentHolder) {
    this.rootView = rootView;
    this.fragmentHolder = fragmentHolder;
  }

  @NonNull
  public static ActivityApplyOrganizationPlanBinding bind(@NonNull View rootView) {
    int id;
    // id is set before the lookup so that a break leaves the failed ID in it. The cast to
    // ConstraintLayout throws ClassCastException if the given root is any other view type.
    missingId: {
      id = R.id.fragment_holder;
      FrameLayout fragmentHolder = ViewBindings.findChildViewById(rootView, R.id.fragment_holder);
      if (fragmentHolder == null) {
        break missingId;
      }

      return new ActivityApplyOrganizationPlanBinding((ConstraintLayout) rootView, fragmentHolder);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
