/*
 * Binds the hearing-profile layout, whose root is a LinearLayoutCompat, to nine typed child views.
 * The children form three groups named deaf, hearing and hoh, each made of a ConstraintLayout
 * button, an ImageView icon and a CardView layout. The inflate overloads turn
 * R.layout.layout_hearing_profile into a view tree and pass its root to bind. bind looks up the
 * nine ids in a fixed order and builds a binding only when all of them exist. When a child is
 * absent, the lookups stop and a NullPointerException carries that child's resource name.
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

public final class LayoutHearingProfileBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final ConstraintLayout hearingProfileDeafButton;

  @NonNull
  public final ImageView hearingProfileDeafIcon;

  @NonNull
  public final CardView hearingProfileDeafLayout;

  @NonNull
  public final ConstraintLayout hearingProfileHearingButton;

  @NonNull
  public final ImageView hearingProfileHearingIcon;

  @NonNull
  public final CardView hearingProfileHearingLayout;

  @NonNull
  public final ConstraintLayout hearingProfileHohButton;

  @NonNull
  public final ImageView hearingProfileHohIcon;

  @NonNull
  public final CardView hearingProfileHohLayout;

  /**
   * Reached only from bind once every one of the nine views has been found, so all fields are
   * non-null and never change afterwards.
   */
  private LayoutHearingProfileBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull ConstraintLayout hearingProfileDeafButton,
      @NonNull ImageView hearingProfileDeafIcon, @NonNull CardView hearingProfileDeafLayout,
      @NonNull ConstraintLayout hearingProfileHearingButton,
      @NonNull ImageView hearingProfileHearingIcon,
      @NonNull CardView hearingProfileHearingLayout,
      @NonNull ConstraintLayout hearingProfileHohButton, @NonNull ImageView hearingProfileHohIcon,
      @NonNull CardView hearingProfileHohLayout) {
    this.rootView = rootView;
    this.hearingProfileDeafButton = hearingProfileDeafButton;
    this.hearingProfileDeafIcon = hearingProfileDeafIcon;
    this.hearingProfileDeafLayout = hearingProfileDeafLayout;
    this.hearingProfileHearingButton = hearingProfileHearingButton;
    this.hearingProfileHearingIcon = hearingProfileHearingIcon;
    this.hearingProfileHearingLayout = hearingProfileHearingLayout;
    this.hearingProfileHohButton = hearingProfileHohButton;
    this.hearingProfileHohIcon = hearingProfileHohIcon;
    this.hearingProfileHohLayout = hearingProfileHohLayout;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutHearingProfileBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root keeps no layout params from the XML until some caller
    // places it in a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutHearingProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The third argument stays false so the inflater only uses parent for layout params; adding
    // the root is done by the check below, which needs a non-null parent when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.layout_hearing_profile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs whether or not the root was attached, so a layout lacking one of the nine ids
    // throws after the root is already inside parent.
    return bind(root);
  }

  @NonNull
  public static LayoutHearingProfileBinding bind(@NonNull View rootView) {
    // Each lookup sets id first, so a missing view is reported by its resource name.
    int id;
    // Breaking out of this block on a null lookup skips the return and reaches the throw with id
    // naming that lookup.
    missingId: {
      id = R.id.hearing_profile_deaf_button;
      ConstraintLayout hearingProfileDeafButton = ViewBindings.findChildViewById(rootView, R.id.hearing_profile_deaf_button);
      if (hearingProfileDeafButton == null) {
        break missingId;
      }

      id = R.id.hearing_profile_deaf_icon;
      ImageView hearingProfileDeafIcon = ViewBindings.findChildViewById(rootView, R.id.hearing_profile_deaf_icon);
      if (hearingProfileDeafIcon == null) {
        break missingId;
      }

      id = R.id.hearing_profile_deaf_layout;
      CardView hearingProfileDeafLayout = ViewBindings.findChildViewById(rootView, R.id.hearing_profile_deaf_layout);
      if (hearingProfileDeafLayout == null) {
        break missingId;
      }

      // Example: if the three deaf views are all present but the hearing button is not, id is
      // R.id.hearing_profile_hearing_button when the block exits, and the remaining five views are
      // not searched for.
      id = R.id.hearing_profile_hearing_button;
      ConstraintLayout hearingProfileHearingButton = ViewBindings.findChildViewById(rootView, R.id.hearing_profile_hearing_button);
      if (hearingProfileHearingButton == null) {
        break missingId;
      }

      id = R.id.hearing_profile_hearing_icon;
      ImageView hearingProfileHearingIcon = ViewBindings.findChildViewById(rootView, R.id.hearing_profile_hearing_icon);
      if (hearingProfileHearingIcon == null) {
        break missingId;
      }

      id = R.id.hearing_profile_hearing_layout;
      CardView hearingProfileHearingLayout = ViewBindings.findChildViewById(rootView, R.id.hearing_profile_hearing_layout);
      if (hearingProfileHearingLayout == null) {
        break missingId;
      }

      id = R.id.hearing_profile_hoh_button;
      ConstraintLayout hearingProfileHohButton = ViewBindings.findChildViewById(rootView, R.id.hearing_profile_hoh_button);
      if (hearingProfileHohButton == null) {
        break missingId;
      }

      id = R.id.hearing_profile_hoh_icon;
      ImageView hearingProfileHohIcon = ViewBindings.findChildViewById(rootView, R.id.hearing_profile_hoh_icon);
      if (hearingProfileHohIcon == null) {
        break missingId;
      }

      id = R.id.hearing_profile_hoh_layout;
      CardView hearingProfileHohLayout = ViewBindings.findChildViewById(rootView, R.id.hearing_profile_hoh_layout);
      if (hearingProfileHohLayout == null) {
        break missingId;
      }

      // Casting requires the root passed to bind to be a LinearLayoutCompat; a root of another
      // type throws ClassCastException at this point.
      return new LayoutHearingProfileBinding((LinearLayoutCompat) rootView,
          hearingProfileDeafButton, hearingProfileDeafIcon, hearingProfileDeafLayout,
          hearingProfileHearingButton, hearingProfileHearingIcon, hearingProfileHearingLayout,
          hearingProfileHohButton, hearingProfileHohIcon, hearingProfileHohLayout);
    }
    // The name is looked up only on failure, so a binding that succeeds never touches Resources;
    // an id absent from the resources would make getResourceName throw instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
