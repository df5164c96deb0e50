/*
 * Binds the activity_settings layout, a ConstraintLayout with a toolbar and a frame used as a
 * fragment container, to typed fields. The inflate methods inflate the layout and pass the result
 * to bind. Bind looks up the container and then the toolbar, and throws naming the first id it
 * cannot find.
 */
package com.mivatia.ava_beta.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.mivatia.ava_beta.R;

import androidx.viewbinding.ViewBindings;

public final class ActivitySettingsBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout fragmentContainer;

  /**
   * Uses the androidx appcompat Toolbar class. The layout element must be that class or a subclass
   * for the typed assignment in bind to succeed.
   */
  @NonNull
  public final Toolbar settingsTopBar;

  private ActivitySettingsBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout fragmentContainer, @NonNull Toolbar settingsTopBar) {
    this.rootView = rootView;
    this.fragmentContainer = fragmentContainer;
    this.settingsTopBar = settingsTopBar;
  }

  @NonNull
  public View getRoot() {
    return getRootLayout();
  }

  @NonNull
  public ConstraintLayout getRootLayout() {
    return rootView;
  }

  @NonNull
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false so that the layout's own root, not the parent, reaches
    // bind. A true attachToParent with a null parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.activity_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Finds only descendants of rootView. If fragment_container is missing, it is reported even when
   * the toolbar is missing too, because it is checked first.
   */
  @NonNull
  public static ActivitySettingsBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so the first missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.fragment_container;
      FrameLayout fragmentContainer = ViewBindings.findChildViewById(rootView, R.id.fragment_container);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = R.id.settings_top_bar;
      Toolbar settingsTopBar = ViewBindings.findChildViewById(rootView, R.id.settings_top_bar);
      if (settingsTopBar == null) {
        break missingId;
      }

      // Casts the root only after both lookups succeed. A root that is not a ConstraintLayout
      // throws ClassCastException here.
      return new ActivitySettingsBinding((ConstraintLayout) rootView, fragmentContainer,
          settingsTopBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
