/*
 * Wraps the activity_setup_ava_name layout so callers reach its nine id-bearing child views
 * through final fields instead of repeated lookups. Either inflate overload builds the view tree
 * and hands it to bind. bind finds each child by id, throws naming the first id it cannot find,
 * and otherwise passes every view with the root to the private constructor. An instance holds only
 * references into that one tree, and none of its fields changes after construction.
 */
package com.mivatia.ava_beta.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.mivatia.ava_beta.R;
import com.mivatia.ava_beta.widgets.AvaInputEditText;
import com.mivatia.ava_beta.widgets.TypefaceTextView;

import androidx.viewbinding.ViewBindings;

public final class ActivitySetupAvaNameBinding implements ViewBinding {
  /**
   * bind casts the passed root to ConstraintLayout before storing it here, so a layout whose top
   * element has another class fails with a ClassCastException rather than with the missing-view
   * message.
   */
  @NonNull private final ConstraintLayout rootView;

  @NonNull public final TypefaceTextView avanameSubtitle0;

  @NonNull public final TypefaceTextView avanameTitle;

  @NonNull public final ProgressBar checkAvanameIndicator;

  @NonNull public final RelativeLayout inputAvaNameLayout;

  @NonNull public final AvaInputEditText inputAvanameField;

  @NonNull public final ImageView regenerateAvaNameBtn;

  @NonNull public final LinearLayout setAvaNameBack;

  @NonNull public final ImageView setAvaNameBackArrow;

  @NonNull public final ImageView submitAvanameBtn;

  /**
   * Private so that every instance comes from bind, which has already checked that none of these
   * arguments is null.
   */
  private ActivitySetupAvaNameBinding(
      @NonNull ConstraintLayout rootView,
      @NonNull TypefaceTextView avanameSubtitle0,
      @NonNull TypefaceTextView avanameTitle,
      @NonNull ProgressBar checkAvanameIndicator,
      @NonNull RelativeLayout inputAvaNameLayout,
      @NonNull AvaInputEditText inputAvanameField,
      @NonNull ImageView regenerateAvaNameBtn,
      @NonNull LinearLayout setAvaNameBack,
      @NonNull ImageView setAvaNameBackArrow,
      @NonNull ImageView submitAvanameBtn) {
    this.rootView = rootView;
    this.avanameSubtitle0 = avanameSubtitle0;
    this.avanameTitle = avanameTitle;
    this.checkAvanameIndicator = checkAvanameIndicator;
    this.inputAvaNameLayout = inputAvaNameLayout;
    this.inputAvanameField = inputAvanameField;
    this.regenerateAvaNameBtn = regenerateAvaNameBtn;
    this.setAvaNameBack = setAvaNameBack;
    this.setAvaNameBackArrow = setAvaNameBackArrow;
    this.submitAvanameBtn = submitAvanameBtn;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySetupAvaNameBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySetupAvaNameBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false even when attaching, so the inflater returns the layout's own root;
    // a non-null parent still supplies layout params for that root.
    View root = inflater.inflate(R.layout.activity_setup_ava_name, parent, false);
    // Attaching is done by hand after inflation, so attachToParent true with a null parent ends in
    // a NullPointerException from addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySetupAvaNameBinding bind(@NonNull View rootView) {
    // On the first missing view, leave the block with its id for the error message.
    int id;
    // Lookup order matters only for the error: if both avaname_title and submit_avaname_btn are
    // absent, the block stops at avaname_title and the message names that id alone.
    missingId: {
      id = R.id.avaname_subtitle_0;
      TypefaceTextView avanameSubtitle0 = ViewBindings.findChildViewById(rootView, id);
      if (avanameSubtitle0 == null) {
        break missingId;
      }

      id = R.id.avaname_title;
      TypefaceTextView avanameTitle = ViewBindings.findChildViewById(rootView, id);
      if (avanameTitle == null) {
        break missingId;
      }

      id = R.id.check_avaname_indicator;
      ProgressBar checkAvanameIndicator = ViewBindings.findChildViewById(rootView, id);
      if (checkAvanameIndicator == null) {
        break missingId;
      }

      id = R.id.input_ava_name_layout;
      RelativeLayout inputAvaNameLayout = ViewBindings.findChildViewById(rootView, id);
      if (inputAvaNameLayout == null) {
        break missingId;
      }

      id = R.id.input_avaname_field;
      AvaInputEditText inputAvanameField = ViewBindings.findChildViewById(rootView, id);
      if (inputAvanameField == null) {
        break missingId;
      }

      id = R.id.regenerate_ava_name_btn;
      ImageView regenerateAvaNameBtn = ViewBindings.findChildViewById(rootView, id);
      if (regenerateAvaNameBtn == null) {
        break missingId;
      }

      id = R.id.set_ava_name_back;
      LinearLayout setAvaNameBack = ViewBindings.findChildViewById(rootView, id);
      if (setAvaNameBack == null) {
        break missingId;
      }

      id = R.id.set_ava_name_back_arrow;
      ImageView setAvaNameBackArrow = ViewBindings.findChildViewById(rootView, id);
      if (setAvaNameBackArrow == null) {
        break missingId;
      }

      id = R.id.submit_avaname_btn;
      ImageView submitAvanameBtn = ViewBindings.findChildViewById(rootView, id);
      if (submitAvanameBtn == null) {
        break missingId;
      }

      // Reached only when all nine lookups returned a view; the cast of rootView is the one
      // remaining way construction can fail.
      return new ActivitySetupAvaNameBinding(
          (ConstraintLayout) rootView,
          avanameSubtitle0,
          avanameTitle,
          checkAvanameIndicator,
          inputAvaNameLayout,
          inputAvanameField,
          regenerateAvaNameBtn,
          setAvaNameBack,
          setAvaNameBackArrow,
          submitAvanameBtn);
    }
    // getResourceName turns the numeric id back into its full resource name, so the message names
    // the layout id the maintainer wrote rather than a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
