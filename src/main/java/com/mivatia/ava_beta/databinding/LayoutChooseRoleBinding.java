/*
 * Holds the role-choice layout's views. inflate builds the tree from the layout resource and
 * passes its root to bind, which must find a buttons container, an image and two CardView buttons
 * before the private constructor stores them. Because only bind calls the constructor, each public
 * field is non-null on any instance. The first missing view aborts with a NullPointerException.
 */
package com.mivatia.ava_beta.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.mivatia.ava_beta.R;

import androidx.viewbinding.ViewBindings;

public final class LayoutChooseRoleBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayoutCompat chooseRoleButtonsLayout;

  @NonNull
  public final AppCompatImageView chooseRoleImage;

  @NonNull
  public final CardView chooseRoleNegativeButton;

  @NonNull
  public final CardView chooseRolePositiveButton;

  @NonNull
  public static LayoutChooseRoleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutChooseRoleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed for layout params but attach stays false, so the call returns the
    // layout root; with true it would return the parent.
    View root = inflater.inflate(R.layout.layout_choose_role, parent, false);
    if (attachToParent) {
      // Throws if attachToParent is true while parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  private LayoutChooseRoleBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayoutCompat chooseRoleButtonsLayout,
      @NonNull AppCompatImageView chooseRoleImage, @NonNull CardView chooseRoleNegativeButton,
      @NonNull CardView chooseRolePositiveButton) {
    this.rootView = rootView;
    this.chooseRoleButtonsLayout = chooseRoleButtonsLayout;
    this.chooseRoleImage = chooseRoleImage;
    this.chooseRoleNegativeButton = chooseRoleNegativeButton;
    this.chooseRolePositiveButton = chooseRolePositiveButton;
  }

  @NonNull
  public static LayoutChooseRoleBinding bind(@NonNull View rootView) {
    // Holds the id of the first missing view for the error message.
    int id;
    // Each failed lookup stores its id and breaks out of this block, skipping the return. For
    // example, a missing negative button leaves id as that button's id, and the positive button is
    // never looked up.
    missingId: {
      LinearLayoutCompat chooseRoleButtonsLayout = ViewBindings.findChildViewById(rootView, R.id.choose_role_buttons_layout);
      if (chooseRoleButtonsLayout == null) {
        id = R.id.choose_role_buttons_layout;
        break missingId;
      }

      AppCompatImageView chooseRoleImage = ViewBindings.findChildViewById(rootView, R.id.choose_role_image);
      if (chooseRoleImage == null) {
        id = R.id.choose_role_image;
        break missingId;
      }

      CardView chooseRoleNegativeButton = ViewBindings.findChildViewById(rootView, R.id.choose_role_negative_button);
      if (chooseRoleNegativeButton == null) {
        id = R.id.choose_role_negative_button;
        break missingId;
      }

      CardView chooseRolePositiveButton = ViewBindings.findChildViewById(rootView, R.id.choose_role_positive_button);
      if (chooseRolePositiveButton == null) {
        id = R.id.choose_role_positive_button;
        break missingId;
      }

      // Needs the layout root to be a ConstraintLayout, or the cast throws ClassCastException.
      return new LayoutChooseRoleBinding((ConstraintLayout) rootView, chooseRoleButtonsLayout,
          chooseRoleImage, chooseRoleNegativeButton, chooseRolePositiveButton);
    }
    // getResourceName turns the int id into its name so the message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
