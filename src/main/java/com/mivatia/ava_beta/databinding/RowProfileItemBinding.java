/*
 * Wraps row_profile_item, a RelativeLayout row with an icon, main text, a comment line, a
 * notification text and an arrow button. inflate creates the tree and passes it to bind. bind
 * looks up five children by id in the order the fields are declared, takes the root itself as
 * profileItemLayout, and throws on the first id it cannot find. Callers keep the returned instance
 * and reach the views through its final fields.
 */
package com.mivatia.ava_beta.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.mivatia.ava_beta.R;
import com.mivatia.ava_beta.widgets.TypefaceTextView;

import androidx.viewbinding.ViewBindings;

public final class RowProfileItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageButton profileItemArrow;

  @NonNull
  public final TypefaceTextView profileItemComment;

  @NonNull
  public final ImageView profileItemIcon;

  /**
   * Holds the root view itself, the same object that getRoot() returns, not a separate child.
   */
  @NonNull
  public final RelativeLayout profileItemLayout;

  @NonNull
  public final TypefaceTextView profileItemNotification;

  @NonNull
  public final TypefaceTextView profileItemText;

  private RowProfileItemBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageButton profileItemArrow, @NonNull TypefaceTextView profileItemComment,
      @NonNull ImageView profileItemIcon, @NonNull RelativeLayout profileItemLayout,
      @NonNull TypefaceTextView profileItemNotification, @NonNull TypefaceTextView profileItemText) {
    this.rootView = rootView;
    this.profileItemArrow = profileItemArrow;
    this.profileItemComment = profileItemComment;
    this.profileItemIcon = profileItemIcon;
    this.profileItemLayout = profileItemLayout;
    this.profileItemNotification = profileItemNotification;
    this.profileItemText = profileItemText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowProfileItemBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent: the root is inflated without parent layout params and is not attached; the caller
    // adds it later.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowProfileItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent only supplies layout params here; attaching happens below, so attachToParent set to
    // true with a null parent would fail at addView.
    View root = inflater.inflate(R.layout.row_profile_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowProfileItemBinding bind(@NonNull View rootView) {
    // id holds the view currently looked up, so a missing one can be named in the error.
    int id;
    // Checks stop at the first missing view: if profile_item_icon and profile_item_text are both
    // absent, only profile_item_icon is reported because it is looked up earlier.
    missingId: {
      id = R.id.profile_item_arrow;
      ImageButton profileItemArrow = ViewBindings.findChildViewById(rootView, R.id.profile_item_arrow);
      if (profileItemArrow == null) {
        break missingId;
      }

      id = R.id.profile_item_comment;
      TypefaceTextView profileItemComment = ViewBindings.findChildViewById(rootView, R.id.profile_item_comment);
      if (profileItemComment == null) {
        break missingId;
      }

      id = R.id.profile_item_icon;
      ImageView profileItemIcon = ViewBindings.findChildViewById(rootView, R.id.profile_item_icon);
      if (profileItemIcon == null) {
        break missingId;
      }

      // Cast rather than looked up; a root of another type throws ClassCastException here, before
      // the notification and text lookups run.
      RelativeLayout profileItemLayout = (RelativeLayout) rootView;

      id = R.id.profile_item_notification;
      TypefaceTextView profileItemNotification = ViewBindings.findChildViewById(rootView, R.id.profile_item_notification);
      if (profileItemNotification == null) {
        break missingId;
      }

      id = R.id.profile_item_text;
      TypefaceTextView profileItemText = ViewBindings.findChildViewById(rootView, R.id.profile_item_text);
      if (profileItemText == null) {
        break missingId;
      }

      return new RowProfileItemBinding((RelativeLayout) rootView, profileItemArrow,
          profileItemComment, profileItemIcon, profileItemLayout, profileItemNotification,
          profileItemText);
    }
    // Reached only through a break, so a returned binding never holds a null field; a missing view
    // surfaces here as a NullPointerException carrying its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
