/*
 * Holds the views of this layout. inflate builds the tree, and bind locates a CardView, a GridView
 * and a text view under the root, storing them through the private constructor only when all three
 * are present. A missing view ends bind with a NullPointerException that names its id, and the
 * root must be a ConstraintLayout.
 */
package com.mivatia.ava_beta.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.mivatia.ava_beta.R;
import com.mivatia.ava_beta.widgets.TypefaceTextView;

import androidx.viewbinding.ViewBindings;

public final class LayoutDhhProfilingBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CardView dhhProfilingCtaLayout;

  @NonNull
  public final GridView dhhProfilingGridView;

  @NonNull
  public final TypefaceTextView dhhProfilingText;

  @NonNull
  public static LayoutDhhProfilingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutDhhProfilingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached so the returned view is the layout root; adding it to parent happens
    // below and requires a non-null parent.
    View root = inflater.inflate(R.layout.layout_dhh_profiling, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the same root instance that bind received.
    return rootView;
  }

  private LayoutDhhProfilingBinding(@NonNull ConstraintLayout rootView,
      @NonNull CardView dhhProfilingCtaLayout, @NonNull GridView dhhProfilingGridView,
      @NonNull TypefaceTextView dhhProfilingText) {
    this.rootView = rootView;
    this.dhhProfilingCtaLayout = dhhProfilingCtaLayout;
    this.dhhProfilingGridView = dhhProfilingGridView;
    this.dhhProfilingText = dhhProfilingText;
  }

  @NonNull
  public static LayoutDhhProfilingBinding bind(@NonNull View rootView) {
    // Holds the id of the first missing view for the error message.
    int id;
    // Lookups run in the order cta layout, grid, text; the first null sets id and breaks, so later
    // views go unchecked.
    missingId: {
      CardView dhhProfilingCtaLayout = ViewBindings.findChildViewById(rootView, R.id.dhh_profiling_cta_layout);
      if (dhhProfilingCtaLayout == null) {
        id = R.id.dhh_profiling_cta_layout;
        break missingId;
      }

      // If the view with this id is not a GridView, the assignment throws ClassCastException
      // rather than returning null.
      GridView dhhProfilingGridView = ViewBindings.findChildViewById(rootView, R.id.dhh_profiling_grid_view);
      if (dhhProfilingGridView == null) {
        id = R.id.dhh_profiling_grid_view;
        break missingId;
      }

      TypefaceTextView dhhProfilingText = ViewBindings.findChildViewById(rootView, R.id.dhh_profiling_text);
      if (dhhProfilingText == null) {
        id = R.id.dhh_profiling_text;
        break missingId;
      }

      return new LayoutDhhProfilingBinding((ConstraintLayout) rootView, dhhProfilingCtaLayout,
          dhhProfilingGridView, dhhProfilingText);
    }
    // Resolves the stored id to its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
