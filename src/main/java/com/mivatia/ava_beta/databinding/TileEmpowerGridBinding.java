/*
 * Wraps tile_empower_grid, a RelativeLayout tile holding a usage icon, a comment text and an inner
 * layout, each exposed as a final field. inflate creates the tree and hands it to bind. bind finds
 * the three children by id in a fixed order and throws a NullPointerException naming the first one
 * missing. Unlike several row bindings, no field here aliases the root, so getRoot() and
 * powerGridTileUsageLayout are looked up separately.
 */
package com.mivatia.ava_beta.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.mivatia.ava_beta.R;
import com.mivatia.ava_beta.widgets.TypefaceTextView;

import androidx.viewbinding.ViewBindings;

public final class TileEmpowerGridBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TypefaceTextView powerGridTileUsageComment;

  @NonNull
  public final ImageView powerGridTileUsageIcon;

  /**
   * Found by id as a child view, not taken from the root, so its absence is reported like any
   * other missing view.
   */
  @NonNull
  public final RelativeLayout powerGridTileUsageLayout;

  private TileEmpowerGridBinding(@NonNull RelativeLayout rootView,
      @NonNull TypefaceTextView powerGridTileUsageComment,
      @NonNull ImageView powerGridTileUsageIcon,
      @NonNull RelativeLayout powerGridTileUsageLayout) {
    this.rootView = rootView;
    this.powerGridTileUsageComment = powerGridTileUsageComment;
    this.powerGridTileUsageIcon = powerGridTileUsageIcon;
    this.powerGridTileUsageLayout = powerGridTileUsageLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TileEmpowerGridBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment; the caller decides where getRoot() goes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TileEmpowerGridBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false lets the inflater derive layout params from it; the addView
    // below does the attaching and needs parent to be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.tile_empower_grid, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TileEmpowerGridBinding bind(@NonNull View rootView) {
    // id holds the view currently looked up, so a missing one can be named in the error.
    int id;
    // Each step records its id before looking up the view, so the break carries the failing id to
    // the throw; with both comment and icon missing, only the comment is named.
    missingId: {
      id = R.id.power_grid_tile_usage_comment;
      TypefaceTextView powerGridTileUsageComment = ViewBindings.findChildViewById(rootView, R.id.power_grid_tile_usage_comment);
      if (powerGridTileUsageComment == null) {
        break missingId;
      }

      id = R.id.power_grid_tile_usage_icon;
      ImageView powerGridTileUsageIcon = ViewBindings.findChildViewById(rootView, R.id.power_grid_tile_usage_icon);
      if (powerGridTileUsageIcon == null) {
        break missingId;
      }

      id = R.id.power_grid_tile_usage_layout;
      RelativeLayout powerGridTileUsageLayout = ViewBindings.findChildViewById(rootView, R.id.power_grid_tile_usage_layout);
      if (powerGridTileUsageLayout == null) {
        break missingId;
      }

      // The root is cast only here, after all three lookups, so a root of the wrong type throws
      // ClassCastException only once every child has been found.
      return new TileEmpowerGridBinding((RelativeLayout) rootView, powerGridTileUsageComment,
          powerGridTileUsageIcon, powerGridTileUsageLayout);
    }
    // Turns the int id into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
