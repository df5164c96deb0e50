/*
 * Binds the navigation screen layout. inflate builds activity_navigation, and bind resolves twelve
 * views by id: two fragment holders, the microphone button with its pulsing layout and shadow
 * card, the bottom navigation bar, five reminder views and the popup holder. bind then passes them
 * with the root to the constructor. navigationContainer is not a separate view but the root
 * itself, so it and rootView refer to one object. Lookups run in constructor order and stop at the
 * first missing id, which is reported in a NullPointerException.
 */
package com.mivatia.ava_beta.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.mivatia.ava_beta.R;
import com.mivatia.ava_beta.widgets.RoundPulsingFrameLayout;
import com.mivatia.ava_beta.widgets.TypefaceTextView;

import androidx.viewbinding.ViewBindings;

public final class ActivityNavigationBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout conversationFragmentHolder;

  @NonNull
  public final FrameLayout frameFragmentHolder;

  @NonNull
  public final ImageButton micButton;

  @NonNull
  public final RoundPulsingFrameLayout micLayout;

  @NonNull
  public final CardView micShadow;

  @NonNull
  public final BottomNavigationView navigation;

  /**
   * Holds the root ConstraintLayout, the same object getRootLayout returns, not a child found by
   * id.
   */
  @NonNull
  public final ConstraintLayout navigationContainer;

  @NonNull
  public final ImageButton navigationReminderButton;

  @NonNull
  public final RelativeLayout navigationReminderLayout;

  @NonNull
  public final ImageView navigationReminderRedDot;

  @NonNull
  public final TypefaceTextView navigationReminderText;

  @NonNull
  public final Chronometer navigationReminderTime;

  @NonNull
  public final FrameLayout popupFragmentHolder;

  /**
   * Only bind calls this, with every argument already checked for null and the root passed twice,
   * as rootView and as navigationContainer.
   */
  private ActivityNavigationBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout conversationFragmentHolder, @NonNull FrameLayout frameFragmentHolder,
      @NonNull ImageButton micButton, @NonNull RoundPulsingFrameLayout micLayout,
      @NonNull CardView micShadow, @NonNull BottomNavigationView navigation,
      @NonNull ConstraintLayout navigationContainer, @NonNull ImageButton navigationReminderButton,
      @NonNull RelativeLayout navigationReminderLayout,
      @NonNull ImageView navigationReminderRedDot, @NonNull TypefaceTextView navigationReminderText,
      @NonNull Chronometer navigationReminderTime, @NonNull FrameLayout popupFragmentHolder) {
    this.rootView = rootView;
    this.conversationFragmentHolder = conversationFragmentHolder;
    this.frameFragmentHolder = frameFragmentHolder;
    this.micButton = micButton;
    this.micLayout = micLayout;
    this.micShadow = micShadow;
    this.navigation = navigation;
    this.navigationContainer = navigationContainer;
    this.navigationReminderButton = navigationReminderButton;
    this.navigationReminderLayout = navigationReminderLayout;
    this.navigationReminderRedDot = navigationReminderRedDot;
    this.navigationReminderText = navigationReminderText;
    this.navigationReminderTime = navigationReminderTime;
    this.popupFragmentHolder = popupFragmentHolder;
  }

  /**
   * Returns the same object as getRootLayout and navigationContainer, typed as View.
   */
  @NonNull
  public View getRoot() {
    return getRootLayout();
  }

  @NonNull
  public ConstraintLayout getRootLayout() {
    return rootView;
  }

  /**
   * Uses no parent and no attach, so the caller places the returned root itself.
   */
  @NonNull
  public static ActivityNavigationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNavigationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes the root's layout params. addView below attaches it once, and only
    // when attachToParent is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_navigation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityNavigationBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Each check sets id before its lookup, so a break leaves id naming the failed view, and later
    // views are not checked.
    missingId: {
      id = R.id.conversation_fragment_holder;
      FrameLayout conversationFragmentHolder = ViewBindings.findChildViewById(rootView, id);
      if (conversationFragmentHolder == null) {
        break missingId;
      }

      id = R.id.frame_fragment_holder;
      FrameLayout frameFragmentHolder = ViewBindings.findChildViewById(rootView, id);
      if (frameFragmentHolder == null) {
        break missingId;
      }

      id = R.id.mic_button;
      ImageButton micButton = ViewBindings.findChildViewById(rootView, id);
      if (micButton == null) {
        break missingId;
      }

      id = R.id.mic_layout;
      RoundPulsingFrameLayout micLayout = ViewBindings.findChildViewById(rootView, id);
      if (micLayout == null) {
        break missingId;
      }

      id = R.id.mic_shadow;
      CardView micShadow = ViewBindings.findChildViewById(rootView, id);
      if (micShadow == null) {
        break missingId;
      }

      id = R.id.navigation;
      BottomNavigationView navigation = ViewBindings.findChildViewById(rootView, id);
      if (navigation == null) {
        break missingId;
      }

      // The root itself is used here instead of an id lookup, so this step cannot break out and
      // leaves id at R.id.navigation.
      ConstraintLayout navigationContainer = (ConstraintLayout) rootView;

      // The reminder views use camelCase ids, unlike the snake_case ids above. The names must
      // match R.id exactly, or this reference no longer compiles.
      id = R.id.navigationReminderButton;
      ImageButton navigationReminderButton = ViewBindings.findChildViewById(rootView, id);
      if (navigationReminderButton == null) {
        break missingId;
      }

      id = R.id.navigationReminderLayout;
      RelativeLayout navigationReminderLayout = ViewBindings.findChildViewById(rootView, id);
      if (navigationReminderLayout == null) {
        break missingId;
      }

      id = R.id.navigationReminderRedDot;
      ImageView navigationReminderRedDot = ViewBindings.findChildViewById(rootView, id);
      if (navigationReminderRedDot == null) {
        break missingId;
      }

      id = R.id.navigationReminderText;
      TypefaceTextView navigationReminderText = ViewBindings.findChildViewById(rootView, id);
      if (navigationReminderText == null) {
        break missingId;
      }

      id = R.id.navigationReminderTime;
      Chronometer navigationReminderTime = ViewBindings.findChildViewById(rootView, id);
      if (navigationReminderTime == null) {
        break missingId;
      }

      // Checked last, so it is reported only when every earlier view was found.
      id = R.id.popup_fragment_holder;
      FrameLayout popupFragmentHolder = ViewBindings.findChildViewById(rootView, id);
      if (popupFragmentHolder == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a ConstraintLayout, even after every
      // lookup succeeded.
      return new ActivityNavigationBinding((ConstraintLayout) rootView, conversationFragmentHolder,
          frameFragmentHolder, micButton, micLayout, micShadow, navigation, navigationContainer,
          navigationReminderButton, navigationReminderLayout, navigationReminderRedDot,
          navigationReminderText, navigationReminderTime, popupFragmentHolder);
    }
    // For example, if mic_button is absent, the lookups stop there and the message ends with the
    // package name followed by :id/mic_button.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
