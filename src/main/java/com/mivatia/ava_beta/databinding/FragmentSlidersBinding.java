/*
 * Wraps the inflated slider layout and keeps typed references to its views, so callers use fields
 * instead of repeated lookups. Either inflate builds the view tree from the layout resource and
 * hands its root to bind, or bind is called on a tree that already exists. bind looks up each
 * required child in a fixed order and builds the object only when every lookup succeeds. The first
 * absent id ends it with a NullPointerException that names that id. Every field is final and set
 * once in the private constructor, so a binding never changes after bind returns.
 */
package com.mivatia.ava_beta.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.mivatia.ava_beta.R;
import com.mivatia.ava_beta.widgets.TypefaceTextView;

import androidx.viewbinding.ViewBindings;

public final class FragmentSlidersBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView discoverCtaIcon;

  @NonNull
  public final ImageView introShowAvaLogo;

  /**
   * This is not a separate child. bind fills it by casting the root view itself, so it is the same
   * instance as rootView.
   */
  @NonNull
  public final ConstraintLayout introductionLayout;

  @NonNull
  public final CardView sliderCtaButton;

  @NonNull
  public final TypefaceTextView sliderCtaButtonText;

  @NonNull
  public final ViewFlipper sliderFlipperView;

  @NonNull
  public final ImageButton sliderIndicator1;

  @NonNull
  public final ImageButton sliderIndicator2;

  @NonNull
  public final ImageButton sliderIndicator3;

  @NonNull
  public final LinearLayoutCompat sliderIndicatorLayout;

  /**
   * Only bind calls this, after every lookup has returned non-null, so no field is ever null.
   */
  private FragmentSlidersBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView discoverCtaIcon, @NonNull ImageView introShowAvaLogo,
      @NonNull ConstraintLayout introductionLayout, @NonNull CardView sliderCtaButton,
      @NonNull TypefaceTextView sliderCtaButtonText, @NonNull ViewFlipper sliderFlipperView,
      @NonNull ImageButton sliderIndicator1, @NonNull ImageButton sliderIndicator2,
      @NonNull ImageButton sliderIndicator3, @NonNull LinearLayoutCompat sliderIndicatorLayout) {
    this.rootView = rootView;
    this.discoverCtaIcon = discoverCtaIcon;
    this.introShowAvaLogo = introShowAvaLogo;
    this.introductionLayout = introductionLayout;
    this.sliderCtaButton = sliderCtaButton;
    this.sliderCtaButtonText = sliderCtaButtonText;
    this.sliderFlipperView = sliderFlipperView;
    this.sliderIndicator1 = sliderIndicator1;
    this.sliderIndicator2 = sliderIndicator2;
    this.sliderIndicator3 = sliderIndicator3;
    this.sliderIndicatorLayout = sliderIndicatorLayout;
  }

  /**
   * The return type is narrowed from ViewBinding's View to ConstraintLayout, so callers need no
   * cast.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSlidersBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and leaves the tree detached; the caller adds getRoot to a container
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSlidersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false returns the layout's own root rather than the parent, and bind needs
    // that root to cast. A given parent still supplies layout params. When attachToParent is true
    // the parent is dereferenced, so a parent must be passed in that case.
    View root = inflater.inflate(R.layout.fragment_sliders, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSlidersBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    // id is stored before each lookup, so when a lookup returns null and the block is left, id
    // still names that view. For example, if slider_flipper_view is absent, the four lookups
    // before it succeed, id holds R.id.slider_flipper_view, and the indicator lookups after it
    // never run.
    missingId: {
      id = R.id.discover_cta_icon;
      ImageView discoverCtaIcon = ViewBindings.findChildViewById(rootView, id);
      if (discoverCtaIcon == null) {
        break missingId;
      }

      id = R.id.intro_show_ava_logo;
      ImageView introShowAvaLogo = ViewBindings.findChildViewById(rootView, id);
      if (introShowAvaLogo == null) {
        break missingId;
      }

      // This is taken from the root rather than found by id, so it needs no null check. A root
      // that is not a ConstraintLayout throws ClassCastException here.
      ConstraintLayout introductionLayout = (ConstraintLayout) rootView;

      id = R.id.slider_cta_button;
      CardView sliderCtaButton = ViewBindings.findChildViewById(rootView, id);
      if (sliderCtaButton == null) {
        break missingId;
      }

      id = R.id.slider_cta_button_text;
      TypefaceTextView sliderCtaButtonText = ViewBindings.findChildViewById(rootView, id);
      if (sliderCtaButtonText == null) {
        break missingId;
      }

      id = R.id.slider_flipper_view;
      ViewFlipper sliderFlipperView = ViewBindings.findChildViewById(rootView, id);
      if (sliderFlipperView == null) {
        break missingId;
      }

      id = R.id.slider_indicator_1;
      ImageButton sliderIndicator1 = ViewBindings.findChildViewById(rootView, id);
      if (sliderIndicator1 == null) {
        break missingId;
      }

      id = R.id.slider_indicator_2;
      ImageButton sliderIndicator2 = ViewBindings.findChildViewById(rootView, id);
      if (sliderIndicator2 == null) {
        break missingId;
      }

      id = R.id.slider_indicator_3;
      ImageButton sliderIndicator3 = ViewBindings.findChildViewById(rootView, id);
      if (sliderIndicator3 == null) {
        break missingId;
      }

      id = R.id.slider_indicator_layout;
      LinearLayoutCompat sliderIndicatorLayout = ViewBindings.findChildViewById(rootView, id);
      if (sliderIndicatorLayout == null) {
        break missingId;
      }

      return new FragmentSlidersBinding((ConstraintLayout) rootView, discoverCtaIcon,
          introShowAvaLogo, introductionLayout, sliderCtaButton, sliderCtaButtonText,
          sliderFlipperView, sliderIndicator1, sliderIndicator2, sliderIndicator3,
          sliderIndicatorLayout);
    }
    // Reached only after a break. getResourceName turns the numeric id into a readable name of the
    // form package:id/entry for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
