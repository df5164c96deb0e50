/*
 * Binds the launcher layout. inflate builds the activity_launcher view tree, and bind finds its
 * two FrameLayout holders, fragment_container and popup_fragment_holder, by id and wraps them with
 * the ConstraintLayout root. The fields are final and set only through bind, which throws if
 * either holder is absent.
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

public final class ActivityLauncherBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout fragmentContainer;

  @NonNull
  public final FrameLayout popupFragmentHolder;

  private ActivityLauncherBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout fragmentContainer, @NonNull FrameLayout popupFragmentHolder) {
    this.rootView = rootView;
    this.fragmentContainer = fragmentContainer;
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
  public static ActivityLauncherBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with a null parent and no attach.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLauncherBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only. Attaching happens in the next step, and only when
    // requested.
    View root = inflater.inflate(R.layout.activity_launcher, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLauncherBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // fragment_container is checked first, so if both holders are absent only it appears in the
      // exception message.
      id = R.id.fragment_container;
      FrameLayout fragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = R.id.popup_fragment_holder;
      FrameLayout popupFragmentHolder = ViewBindings.findChildViewById(rootView, id);
      if (popupFragmentHolder == null) {
        break missingId;
      }

      // The cast requires the root to be a ConstraintLayout; any other root type throws
      // ClassCastException here.
      return new ActivityLauncherBinding((ConstraintLayout) rootView, fragmentContainer,
          popupFragmentHolder);
    }
    // The message carries the full resource name, such as the package followed by
    // :id/popup_fragment_holder when only that holder is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
