/*
 * Gives typed access to the views of the fragment_landing layout. inflate builds the tree from
 * that layout and hands it to bind, which can also bind an existing tree. bind looks up nine views
 * by id in a fixed order and throws at the first one missing; introductionLayout is not looked up
 * but is the root itself. A returned instance therefore has all ten view fields set.
 */
package com.mivatia.ava_beta.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.mivatia.ava_beta.R;
import com.mivatia.ava_beta.widgets.TypefaceTextView;

import androidx.viewbinding.ViewBindings;

public final class FragmentLandingBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TypefaceTextView introJoinRoomButton;

  @NonNull
  public final TypefaceTextView introSetupAccountButton;

  @NonNull
  public final CardView introSetupAccountLayout;

  @NonNull
  public final AppCompatImageView introShowAvaLogo;

  /**
   * Same object as rootView and getRoot(), not a separate child view.
   */
  @NonNull
  public final ConstraintLayout introductionLayout;

  @NonNull
  public final LinearLayoutCompat landingPageIndicator;

  @NonNull
  public final ImageButton landingPageIndicator1;

  @NonNull
  public final ImageButton landingPageIndicator2;

  @NonNull
  public final ImageButton landingPageIndicator3;

  @NonNull
  public final ViewFlipper landingPageSlider;

  /**
   * Private, so instances come only from bind after all nine lookups and the root cast have
   * succeeded.
   */
  private FragmentLandingBinding(@NonNull ConstraintLayout rootView,
      @NonNull TypefaceTextView introJoinRoomButton,
      @NonNull TypefaceTextView introSetupAccountButton,
      @NonNull CardView introSetupAccountLayout, @NonNull AppCompatImageView introShowAvaLogo,
      @NonNull ConstraintLayout introductionLayout,
      @NonNull LinearLayoutCompat landingPageIndicator, @NonNull ImageButton landingPageIndicator1,
      @NonNull ImageButton landingPageIndicator2, @NonNull ImageButton landingPageIndicator3,
      @NonNull ViewFlipper landingPageSlider) {
    this.rootView = rootView;
    this.introJoinRoomButton = introJoinRoomButton;
    this.introSetupAccountButton = introSetupAccountButton;
    this.introSetupAccountLayout = introSetupAccountLayout;
    this.introShowAvaLogo = introShowAvaLogo;
    this.introductionLayout = introductionLayout;
    this.landingPageIndicator = landingPageIndicator;
    this.landingPageIndicator1 = landingPageIndicator1;
    this.landingPageIndicator2 = landingPageIndicator2;
    this.landingPageIndicator3 = landingPageIndicator3;
    this.landingPageSlider = landingPageSlider;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLandingBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attachment; the caller places getRoot() in a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLandingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against parent only for its layout params; with attach false the layout's own root
    // comes back, which is what bind needs.
    View root = inflater.inflate(R.layout.fragment_landing, parent, false);
    // A true attachToParent with a null parent fails here with NullPointerException from addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLandingBinding bind(@NonNull View rootView) {
    // Updated before each lookup so that, when the block is left early, it holds the id that was
    // not found.
    int id;
    missingId: {
      id = R.id.intro_join_room_button;
      // findChildViewById searches the views inside rootView; the first null breaks out and later
      // ids are not checked.
      TypefaceTextView introJoinRoomButton = ViewBindings.findChildViewById(rootView, id);
      if (introJoinRoomButton == null) {
        break missingId;
      }

      id = R.id.intro_setup_account_button;
      TypefaceTextView introSetupAccountButton = ViewBindings.findChildViewById(rootView, id);
      if (introSetupAccountButton == null) {
        break missingId;
      }

      id = R.id.intro_setup_account_layout;
      CardView introSetupAccountLayout = ViewBindings.findChildViewById(rootView, id);
      if (introSetupAccountLayout == null) {
        break missingId;
      }

      id = R.id.intro_show_ava_logo;
      AppCompatImageView introShowAvaLogo = ViewBindings.findChildViewById(rootView, id);
      if (introShowAvaLogo == null) {
        break missingId;
      }

      // The root is used directly instead of looked up; if it is not a ConstraintLayout the
      // ClassCastException comes here, before the indicator and slider lookups run.
      ConstraintLayout introductionLayout = (ConstraintLayout) rootView;

      id = R.id.landing_page_indicator;
      LinearLayoutCompat landingPageIndicator = ViewBindings.findChildViewById(rootView, id);
      if (landingPageIndicator == null) {
        break missingId;
      }

      // Each indicator button is looked up from the root rather than from landingPageIndicator, so
      // the lookup does not depend on which container holds it.
      id = R.id.landing_page_indicator_1;
      ImageButton landingPageIndicator1 = ViewBindings.findChildViewById(rootView, id);
      if (landingPageIndicator1 == null) {
        break missingId;
      }

      id = R.id.landing_page_indicator_2;
      ImageButton landingPageIndicator2 = ViewBindings.findChildViewById(rootView, id);
      if (landingPageIndicator2 == null) {
        break missingId;
      }

      id = R.id.landing_page_indicator_3;
      ImageButton landingPageIndicator3 = ViewBindings.findChildViewById(rootView, id);
      if (landingPageIndicator3 == null) {
        break missingId;
      }

      id = R.id.landing_page_slider;
      ViewFlipper landingPageSlider = ViewBindings.findChildViewById(rootView, id);
      if (landingPageSlider == null) {
        break missingId;
      }

      // introductionLayout and rootView are the same object passed twice.
      return new FragmentLandingBinding((ConstraintLayout) rootView, introJoinRoomButton,
          introSetupAccountButton, introSetupAccountLayout, introShowAvaLogo, introductionLayout,
          landingPageIndicator, landingPageIndicator1, landingPageIndicator2, landingPageIndicator3,
          landingPageSlider);
    }
    // Example: if the logo is found but landing_page_indicator is missing, id equals
    // R.id.landing_page_indicator and the message ends with its package-qualified name, ending in
    // id/landing_page_indicator.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
