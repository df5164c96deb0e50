/*
 * Builds a holder for the volume layout: the inflate overloads create the view tree and pass its
 * root to bind. bind finds the SeekBar by id before the private constructor runs, so the slider
 * field is set only when that view exists.
 */
package com.mivatia.ava_beta.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.mivatia.ava_beta.R;

import androidx.viewbinding.ViewBindings;

public final class LayoutAdjustPhoneVolumeBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final SeekBar adjustVolumeSlider;

  @NonNull
  public static LayoutAdjustPhoneVolumeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutAdjustPhoneVolumeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates unattached, because with true the inflater returns the parent instead of the
    // layout root; attaching is done by hand below.
    View root = inflater.inflate(R.layout.layout_adjust_phone_volume, parent, false);
    if (attachToParent) {
      // A true attachToParent needs a non-null parent, or this call throws.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  private LayoutAdjustPhoneVolumeBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull SeekBar adjustVolumeSlider) {
    this.rootView = rootView;
    this.adjustVolumeSlider = adjustVolumeSlider;
  }

  @NonNull
  public static LayoutAdjustPhoneVolumeBinding bind(@NonNull View rootView) {
    // Holds the id of the first missing view for the error message.
    int id;
    missingId: {
      SeekBar adjustVolumeSlider = ViewBindings.findChildViewById(rootView, R.id.adjust_volume_slider);
      if (adjustVolumeSlider == null) {
        id = R.id.adjust_volume_slider;
        break missingId;
      }

      // The root must be a LinearLayoutCompat, or this cast throws ClassCastException.
      return new LayoutAdjustPhoneVolumeBinding((LinearLayoutCompat) rootView, adjustVolumeSlider);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
