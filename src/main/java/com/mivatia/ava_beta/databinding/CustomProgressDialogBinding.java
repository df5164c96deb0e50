/*
 * Binds the custom_progress_dialog layout, a ConstraintLayout root holding a ProgressBar and a
 * TextView with the IDs progressBar2 and textView. inflate creates the tree, and bind checks both
 * views, throwing a NullPointerException that names the first missing ID.
 */
package com.mivatia.ava_beta.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.mivatia.ava_beta.R;

import androidx.viewbinding.ViewBindings;

/**
 * View binding for the custom_progress_dialog layout.
 */
public final class CustomProgressDialogBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ProgressBar progressBar2;

  @NonNull
  public final TextView textView;

  private CustomProgressDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull ProgressBar progressBar2, @NonNull TextView textView) {
    this.rootView = rootView;
    this.progressBar2 = progressBar2;
    this.textView = textView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomProgressDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomProgressDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false limits parent to generating layout params. Attaching with addView afterwards
    // leaves the layout's own root as the view passed to bind.
    View root = inflater.inflate(R.layout.custom_progress_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomProgressDialogBinding bind(@NonNull View rootView) {
    int id;
    // If progressBar2 is missing, the block breaks with id still at R.id.progressBar2 and textView
    // is never looked up. If only textView is missing, id has advanced to R.id.textView.
    missingId: {
      id = R.id.progressBar2;
      ProgressBar progressBar2 = ViewBindings.findChildViewById(rootView, id);
      if (progressBar2 == null) {
        break missingId;
      }

      id = R.id.textView;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      return new CustomProgressDialogBinding((ConstraintLayout) rootView, progressBar2, textView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
