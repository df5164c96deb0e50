/*
 * Binds the organization fork layout, whose only required child is popup_fragment_holder. inflate
 * builds activity_organization_fork, and bind finds that FrameLayout and pairs it with the
 * ConstraintLayout root. If the holder is absent, bind throws a NullPointerException naming it.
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

public final class ActivityOrganizationForkBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout popupFragmentHolder;

  private ActivityOrganizationForkBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout popupFragmentHolder) {
    this.rootView = rootView;
    this.popupFragmentHolder = popupFragmentHolder;
  }

  @NonNull
  public View getRoot() {
    return getRootLayout();
  }

  @NonNull
  public ConstraintLayout getRootLayout() {
    return rootView;
  }

  @NonNull
  public static ActivityOrganizationForkBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and no attach, so the root is returned detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOrganizationForkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params. Attaching is done below with addView, which needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_organization_fork, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityOrganizationForkBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.popup_fragment_holder;
      FrameLayout popupFragmentHolder = ViewBindings.findChildViewById(rootView, id);
      if (popupFragmentHolder == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a ConstraintLayout.
      return new ActivityOrganizationForkBinding((ConstraintLayout) rootView,
          popupFragmentHolder);
    }
    // With a single lookup, id here is always R.id.popup_fragment_holder.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
