/*
 * Binds the font size screen to typed view references. inflate builds the view tree from the
 * activity_font_size layout, and bind then looks up eleven required child views by id and passes
 * them, with the root, to the private constructor. Callers reach the views through the public
 * final fields, which are set once and never reassigned. bind casts the root to RelativeLayout, so
 * the root must be one. An absent id ends the lookups with an exception that names that resource.
 */
package com.mivatia.ava_beta.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mivatia.ava_beta.R;
import com.mivatia.ava_beta.widgets.TypefaceTextView;
import com.warkiz.widget.IndicatorSeekBar;

import info.hoang8f.android.segmented.SegmentedGroup;

import androidx.viewbinding.ViewBindings;

public final class ActivityFontSizeBinding {
  /**
   * Kept private and exposed through getRoot and getRootLayout; it is the same view object that
   * was passed to bind.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout bottomBar;

  @NonNull
  public final SegmentedGroup convoModeSwitchLayout;

  @NonNull
  public final TypefaceTextView exampleBlocTranscript;

  @NonNull
  public final TypefaceTextView exampleBlocUsername;

  @NonNull
  public final RelativeLayout exampleSection;

  @NonNull
  public final IndicatorSeekBar fontSizeSlider;

  @NonNull
  public final RadioButton groupConvoFontSizeButton;

  @NonNull
  public final TypefaceTextView largestFontLabel;

  @NonNull
  public final TypefaceTextView smallestFontLabel;

  @NonNull
  public final RadioButton soloConvoFontSizeButton;

  @NonNull
  public final RelativeLayout topBar;

  /**
   * Only bind calls this, and only after every lookup returned non-null, so each field holds a
   * view that was found under the root.
   */
  private ActivityFontSizeBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout bottomBar, @NonNull SegmentedGroup convoModeSwitchLayout,
      @NonNull TypefaceTextView exampleBlocTranscript, @NonNull TypefaceTextView exampleBlocUsername,
      @NonNull RelativeLayout exampleSection, @NonNull IndicatorSeekBar fontSizeSlider,
      @NonNull RadioButton groupConvoFontSizeButton, @NonNull TypefaceTextView largestFontLabel,
      @NonNull TypefaceTextView smallestFontLabel, @NonNull RadioButton soloConvoFontSizeButton,
      @NonNull RelativeLayout topBar) {
    // Every field is final and assigned exactly once here, so a binding never points at a
    // different view later.
    this.rootView = rootView;
    this.bottomBar = bottomBar;
    this.convoModeSwitchLayout = convoModeSwitchLayout;
    this.exampleBlocTranscript = exampleBlocTranscript;
    this.exampleBlocUsername = exampleBlocUsername;
    this.exampleSection = exampleSection;
    this.fontSizeSlider = fontSizeSlider;
    this.groupConvoFontSizeButton = groupConvoFontSizeButton;
    this.largestFontLabel = largestFontLabel;
    this.smallestFontLabel = smallestFontLabel;
    this.soloConvoFontSizeButton = soloConvoFontSizeButton;
    this.topBar = topBar;
  }

  /**
   * Returns the same object as getRootLayout, typed as View for callers that only need the base
   * type.
   */
  @NonNull
  public View getRoot() {
    return getRootLayout();
  }

  @NonNull
  public RelativeLayout getRootLayout() {
    return rootView;
  }

  /**
   * With no parent, the root is not attached anywhere and gets no layout params from a parent.
   */
  @NonNull
  public static ActivityFontSizeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFontSizeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params for the root. false stops
    // the inflater from attaching it, and addView below attaches it once if asked. attachToParent
    // set to true needs a non-null parent, since addView is called on it.
    View root = inflater.inflate(R.layout.activity_font_size, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs on the new root whether or not it was attached.
    return bind(root);
  }

  @NonNull
  public static ActivityFontSizeBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Each check assigns id before its lookup, so after a break id holds the view that failed.
    // Checks run in field order, so when several views are absent only the first, bottom_bar
    // before top_bar, is reported.
    missingId: {
      id = R.id.bottom_bar;
      RelativeLayout bottomBar = ViewBindings.findChildViewById(rootView, id);
      if (bottomBar == null) {
        break missingId;
      }

      id = R.id.convo_mode_switch_layout;
      SegmentedGroup convoModeSwitchLayout = ViewBindings.findChildViewById(rootView, id);
      if (convoModeSwitchLayout == null) {
        break missingId;
      }

      id = R.id.example_bloc_transcript;
      TypefaceTextView exampleBlocTranscript = ViewBindings.findChildViewById(rootView, id);
      if (exampleBlocTranscript == null) {
        break missingId;
      }

      id = R.id.example_bloc_username;
      TypefaceTextView exampleBlocUsername = ViewBindings.findChildViewById(rootView, id);
      if (exampleBlocUsername == null) {
        break missingId;
      }

      id = R.id.example_section;
      RelativeLayout exampleSection = ViewBindings.findChildViewById(rootView, id);
      if (exampleSection == null) {
        break missingId;
      }

      id = R.id.font_size_slider;
      IndicatorSeekBar fontSizeSlider = ViewBindings.findChildViewById(rootView, id);
      if (fontSizeSlider == null) {
        break missingId;
      }

      id = R.id.group_convo_font_size_button;
      RadioButton groupConvoFontSizeButton = ViewBindings.findChildViewById(rootView, id);
      if (groupConvoFontSizeButton == null) {
        break missingId;
      }

      id = R.id.largest_font_label;
      TypefaceTextView largestFontLabel = ViewBindings.findChildViewById(rootView, id);
      if (largestFontLabel == null) {
        break missingId;
      }

      id = R.id.smallest_font_label;
      TypefaceTextView smallestFontLabel = ViewBindings.findChildViewById(rootView, id);
      if (smallestFontLabel == null) {
        break missingId;
      }

      id = R.id.solo_convo_font_size_button;
      RadioButton soloConvoFontSizeButton = ViewBindings.findChildViewById(rootView, id);
      if (soloConvoFontSizeButton == null) {
        break missingId;
      }

      id = R.id.top_bar;
      RelativeLayout topBar = ViewBindings.findChildViewById(rootView, id);
      if (topBar == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a RelativeLayout, even when every
      // child was found.
      return new ActivityFontSizeBinding((RelativeLayout) rootView, bottomBar,
          convoModeSwitchLayout, exampleBlocTranscript, exampleBlocUsername, exampleSection,
          fontSizeSlider, groupConvoFontSizeButton, largestFontLabel, smallestFontLabel,
          soloConvoFontSizeButton, topBar);
    }
    // getResourceName returns the full resource name. For example, if bottom_bar is absent, the
    // message ends with the package name followed by :id/bottom_bar.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
