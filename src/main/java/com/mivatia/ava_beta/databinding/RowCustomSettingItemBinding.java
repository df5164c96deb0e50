/*
 * Wraps the row_custom_setting_item layout, whose root is a LinearLayout holding two TextViews,
 * item and summary, so callers reach them through fields instead of repeated lookups. Either
 * inflate overload builds the view tree and hands it to bind. bind finds both children and builds
 * the instance, and it can also be called on a view inflated elsewhere.
 */
package com.mivatia.ava_beta.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.mivatia.ava_beta.R;

import androidx.viewbinding.ViewBindings;

public final class RowCustomSettingItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView item;

  @NonNull
  public final TextView summary;

  private RowCustomSettingItemBinding(@NonNull LinearLayout rootView, @NonNull TextView item,
      @NonNull TextView summary) {
    this.rootView = rootView;
    this.item = item;
    this.summary = summary;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowCustomSettingItemBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root gets no layout params from a parent and is attached nowhere
    // until the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowCustomSettingItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the inflater can make layout params from it, while attaching is left
    // to the next lines; a true attachToParent therefore needs a non-null parent.
    View root = inflater.inflate(R.layout.row_custom_setting_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowCustomSettingItemBinding bind(@NonNull View rootView) {
    // id holds the view currently looked up, so a missing one can be named in the error.
    int id;
    // Lookups stop at the first null, so if both views are absent only item is named in the
    // exception.
    missingId: {
      id = R.id.item;
      TextView item = ViewBindings.findChildViewById(rootView, R.id.item);
      if (item == null) {
        break missingId;
      }

      id = R.id.summary;
      TextView summary = ViewBindings.findChildViewById(rootView, R.id.summary);
      if (summary == null) {
        break missingId;
      }

      return new RowCustomSettingItemBinding((LinearLayout) rootView, item, summary);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
