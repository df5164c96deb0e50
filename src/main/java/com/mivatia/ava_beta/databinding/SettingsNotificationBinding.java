/*
 * Wraps the settings_notification layout, a RelativeLayout holding a single TextView,
 * iconSelected. inflate builds the tree and passes it to bind. bind returns the binding when
 * iconSelected is found, and otherwise throws a NullPointerException naming that id.
 */
package com.mivatia.ava_beta.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.mivatia.ava_beta.R;

import androidx.viewbinding.ViewBindings;

public final class SettingsNotificationBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView iconSelected;

  private SettingsNotificationBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView iconSelected) {
    this.rootView = rootView;
    this.iconSelected = iconSelected;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingsNotificationBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent: no parent layout params, and the caller attaches the root itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingsNotificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes the layout params; attaching is left to addView below, so a true
    // attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.settings_notification, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingsNotificationBinding bind(@NonNull View rootView) {
    // id holds the view currently looked up, so a missing one can be named in the error.
    int id;
    // With one lookup, the labeled block either returns at once or breaks with id set to
    // iconSelected.
    missingId: {
      id = R.id.iconSelected;
      TextView iconSelected = ViewBindings.findChildViewById(rootView, R.id.iconSelected);
      if (iconSelected == null) {
        break missingId;
      }

      // Casting throws ClassCastException if the root is not a RelativeLayout.
      return new SettingsNotificationBinding((RelativeLayout) rootView, iconSelected);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
