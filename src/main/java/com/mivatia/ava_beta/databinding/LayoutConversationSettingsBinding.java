/*
 * Holds the thirty-two views of the conversation settings layout, which the field names group into
 * language, microphone, privacy, theme and translation sections plus text-size controls. inflate
 * builds the tree and passes its root to bind, which looks up each view by id in a fixed sequence.
 * Only when every lookup succeeds does bind call the private constructor, so no public field is
 * null on a built instance. The first missing view stops bind with a NullPointerException naming
 * its id, and the root must be a LinearLayoutCompat.
 */
package com.mivatia.ava_beta.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.cardview.widget.CardView;

import com.mivatia.ava_beta.R;
import com.mivatia.ava_beta.widgets.TypefaceTextView;

import androidx.viewbinding.ViewBindings;

/**
 * Every view field is public and final, so callers read the views directly and none can be
 * replaced after construction.
 */
public final class LayoutConversationSettingsBinding {
  /**
   * The root is reached only through getRoot.
   */
  @NonNull
  private final LinearLayoutCompat rootView;

  /**
   * The language section is a RelativeLayout button, a description, an icon, a container and a
   * NumberPicker; the microphone, privacy and theme groups repeat this set.
   */
  @NonNull
  public final RelativeLayout languageButton;

  @NonNull
  public final TypefaceTextView languageDescription;

  @NonNull
  public final ImageView languageIcon;

  @NonNull
  public final LinearLayoutCompat languageLayout;

  @NonNull
  public final NumberPicker languagePicker;

  @NonNull
  public final TypefaceTextView largestFontLabel;

  /**
   * Unlike the other section buttons, which are RelativeLayouts, the microphone button is a
   * CardView, so the layout must keep that class for bind to succeed.
   */
  @NonNull
  public final CardView microphoneButton;

  @NonNull
  public final TypefaceTextView microphoneDescription;

  @NonNull
  public final ImageView microphoneIcon;

  @NonNull
  public final LinearLayoutCompat microphoneLayout;

  @NonNull
  public final NumberPicker microphonePicker;

  @NonNull
  public final RelativeLayout privacyButton;

  @NonNull
  public final TypefaceTextView privacyDescription;

  @NonNull
  public final ImageView privacyIcon;

  @NonNull
  public final LinearLayoutCompat privacyLayout;

  @NonNull
  public final NumberPicker privacyPicker;

  @NonNull
  public final TypefaceTextView smallestFontLabel;

  @NonNull
  public final TypefaceTextView textSizeHeader;

  /**
   * The text-size group is a header, a container and a SeekBar, with the smallest and largest font
   * labels declared separately.
   */
  @NonNull
  public final LinearLayoutCompat textSizeLayout;

  /**
   * This slider is the only SeekBar here; bind fails if the view with its id is any other class.
   */
  @NonNull
  public final SeekBar textSizeSlider;

  @NonNull
  public final RelativeLayout themeButton;

  @NonNull
  public final TypefaceTextView themeDescription;

  @NonNull
  public final ImageView themeIcon;

  @NonNull
  public final LinearLayoutCompat themeLayout;

  @NonNull
  public final NumberPicker themePicker;

  /**
   * The translation group has two extra text views, a call-to-action and a stop button, beyond the
   * usual five.
   */
  @NonNull
  public final RelativeLayout translationButton;

  @NonNull
  public final TypefaceTextView translationCtaButton;

  @NonNull
  public final TypefaceTextView translationDescription;

  @NonNull
  public final ImageView translationIcon;

  @NonNull
  public final LinearLayoutCompat translationLayout;

  /**
   * One of five NumberPickers, one in each section except text size.
   */
  @NonNull
  public final NumberPicker translationPicker;

  @NonNull
  public final TypefaceTextView translationStopButton;

  @NonNull
  public static LayoutConversationSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutConversationSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false so the return value is the layout root, not the parent; bind needs that
    // root.
    View root = inflater.inflate(R.layout.layout_conversation_settings, parent, false);
    if (attachToParent) {
      // Runs only when asked, and needs a non-null parent or it throws.
      parent.addView(root);
    }
    // The root is already added to parent at this point, so a lookup failure in bind throws after
    // the parent has been changed.
    return bind(root);
  }

  @NonNull
  public LinearLayoutCompat getRoot() {
    // Returns the same view that bind was given.
    return rootView;
  }

  /**
   * The constructor is private, so bind is the only path to an instance, and that keeps every
   * field checked for null.
   */
  private LayoutConversationSettingsBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull RelativeLayout languageButton,
      @NonNull TypefaceTextView languageDescription, @NonNull ImageView languageIcon,
      @NonNull LinearLayoutCompat languageLayout, @NonNull NumberPicker languagePicker,
      @NonNull TypefaceTextView largestFontLabel, @NonNull CardView microphoneButton,
      @NonNull TypefaceTextView microphoneDescription, @NonNull ImageView microphoneIcon,
      @NonNull LinearLayoutCompat microphoneLayout, @NonNull NumberPicker microphonePicker,
      @NonNull RelativeLayout privacyButton, @NonNull TypefaceTextView privacyDescription,
      @NonNull ImageView privacyIcon, @NonNull LinearLayoutCompat privacyLayout,
      @NonNull NumberPicker privacyPicker, @NonNull TypefaceTextView smallestFontLabel,
      @NonNull TypefaceTextView textSizeHeader, @NonNull LinearLayoutCompat textSizeLayout,
      @NonNull SeekBar textSizeSlider, @NonNull RelativeLayout themeButton,
      @NonNull TypefaceTextView themeDescription, @NonNull ImageView themeIcon,
      @NonNull LinearLayoutCompat themeLayout, @NonNull NumberPicker themePicker,
      @NonNull RelativeLayout translationButton, @NonNull TypefaceTextView translationCtaButton,
      @NonNull TypefaceTextView translationDescription, @NonNull ImageView translationIcon,
      @NonNull LinearLayoutCompat translationLayout, @NonNull NumberPicker translationPicker,
      @NonNull TypefaceTextView translationStopButton) {
    // Plain field assignment in parameter order. Many parameters share a class, so a swap between
    // this list, the parameter list and the arguments in bind would still compile but wire the
    // wrong views.
    this.rootView = rootView;
    this.languageButton = languageButton;
    this.languageDescription = languageDescription;
    this.languageIcon = languageIcon;
    this.languageLayout = languageLayout;
    this.languagePicker = languagePicker;
    this.largestFontLabel = largestFontLabel;
    this.microphoneButton = microphoneButton;
    this.microphoneDescription = microphoneDescription;
    this.microphoneIcon = microphoneIcon;
    this.microphoneLayout = microphoneLayout;
    this.microphonePicker = microphonePicker;
    this.privacyButton = privacyButton;
    this.privacyDescription = privacyDescription;
    this.privacyIcon = privacyIcon;
    this.privacyLayout = privacyLayout;
    this.privacyPicker = privacyPicker;
    this.smallestFontLabel = smallestFontLabel;
    this.textSizeHeader = textSizeHeader;
    this.textSizeLayout = textSizeLayout;
    this.textSizeSlider = textSizeSlider;
    this.themeButton = themeButton;
    this.themeDescription = themeDescription;
    this.themeIcon = themeIcon;
    this.themeLayout = themeLayout;
    this.themePicker = themePicker;
    this.translationButton = translationButton;
    this.translationCtaButton = translationCtaButton;
    this.translationDescription = translationDescription;
    this.translationIcon = translationIcon;
    this.translationLayout = translationLayout;
    this.translationPicker = translationPicker;
    this.translationStopButton = translationStopButton;
  }

  @NonNull
  public static LayoutConversationSettingsBinding bind(@NonNull View rootView) {
    // Holds the id of the first missing view for the error message.
    int id;
    // Lookups run in the order of these blocks; the first null records its id and breaks out,
    // skipping all later lookups and the return. For example, if both the theme icon and the
    // translation picker were absent, the message would name only the theme icon.
    missingId: {
      // The generic lookup is assigned to the declared type, so a view with this id but of another
      // class throws ClassCastException here rather than being reported as missing.
      RelativeLayout languageButton = ViewBindings.findChildViewById(rootView, R.id.language_button);
      if (languageButton == null) {
        id = R.id.language_button;
        break missingId;
      }

      TypefaceTextView languageDescription = ViewBindings.findChildViewById(rootView, R.id.language_description);
      if (languageDescription == null) {
        id = R.id.language_description;
        break missingId;
      }

      ImageView languageIcon = ViewBindings.findChildViewById(rootView, R.id.language_icon);
      if (languageIcon == null) {
        id = R.id.language_icon;
        break missingId;
      }

      LinearLayoutCompat languageLayout = ViewBindings.findChildViewById(rootView, R.id.language_layout);
      if (languageLayout == null) {
        id = R.id.language_layout;
        break missingId;
      }

      NumberPicker languagePicker = ViewBindings.findChildViewById(rootView, R.id.language_picker);
      if (languagePicker == null) {
        id = R.id.language_picker;
        break missingId;
      }

      // Checks follow the alphabetical order of the field names, not the order the views appear on
      // screen, which is why the largest-font label falls between the language and microphone
      // groups.
      TypefaceTextView largestFontLabel = ViewBindings.findChildViewById(rootView, R.id.largest_font_label);
      if (largestFontLabel == null) {
        id = R.id.largest_font_label;
        break missingId;
      }

      // Looked up as a CardView; a RelativeLayout with this id would throw here.
      CardView microphoneButton = ViewBindings.findChildViewById(rootView, R.id.microphone_button);
      if (microphoneButton == null) {
        id = R.id.microphone_button;
        break missingId;
      }

      TypefaceTextView microphoneDescription = ViewBindings.findChildViewById(rootView, R.id.microphone_description);
      if (microphoneDescription == null) {
        id = R.id.microphone_description;
        break missingId;
      }

      ImageView microphoneIcon = ViewBindings.findChildViewById(rootView, R.id.microphone_icon);
      if (microphoneIcon == null) {
        id = R.id.microphone_icon;
        break missingId;
      }

      LinearLayoutCompat microphoneLayout = ViewBindings.findChildViewById(rootView, R.id.microphone_layout);
      if (microphoneLayout == null) {
        id = R.id.microphone_layout;
        break missingId;
      }

      NumberPicker microphonePicker = ViewBindings.findChildViewById(rootView, R.id.microphone_picker);
      if (microphonePicker == null) {
        id = R.id.microphone_picker;
        break missingId;
      }

      RelativeLayout privacyButton = ViewBindings.findChildViewById(rootView, R.id.privacy_button);
      if (privacyButton == null) {
        id = R.id.privacy_button;
        break missingId;
      }

      TypefaceTextView privacyDescription = ViewBindings.findChildViewById(rootView, R.id.privacy_description);
      if (privacyDescription == null) {
        id = R.id.privacy_description;
        break missingId;
      }

      ImageView privacyIcon = ViewBindings.findChildViewById(rootView, R.id.privacy_icon);
      if (privacyIcon == null) {
        id = R.id.privacy_icon;
        break missingId;
      }

      LinearLayoutCompat privacyLayout = ViewBindings.findChildViewById(rootView, R.id.privacy_layout);
      if (privacyLayout == null) {
        id = R.id.privacy_layout;
        break missingId;
      }

      NumberPicker privacyPicker = ViewBindings.findChildViewById(rootView, R.id.privacy_picker);
      if (privacyPicker == null) {
        id = R.id.privacy_picker;
        break missingId;
      }

      // The smallest-font label and the text-size views come next, before the theme group, by the
      // same name ordering.
      TypefaceTextView smallestFontLabel = ViewBindings.findChildViewById(rootView, R.id.smallest_font_label);
      if (smallestFontLabel == null) {
        id = R.id.smallest_font_label;
        break missingId;
      }

      TypefaceTextView textSizeHeader = ViewBindings.findChildViewById(rootView, R.id.text_size_header);
      if (textSizeHeader == null) {
        id = R.id.text_size_header;
        break missingId;
      }

      LinearLayoutCompat textSizeLayout = ViewBindings.findChildViewById(rootView, R.id.text_size_layout);
      if (textSizeLayout == null) {
        id = R.id.text_size_layout;
        break missingId;
      }

      SeekBar textSizeSlider = ViewBindings.findChildViewById(rootView, R.id.text_size_slider);
      if (textSizeSlider == null) {
        id = R.id.text_size_slider;
        break missingId;
      }

      RelativeLayout themeButton = ViewBindings.findChildViewById(rootView, R.id.theme_button);
      if (themeButton == null) {
        id = R.id.theme_button;
        break missingId;
      }

      TypefaceTextView themeDescription = ViewBindings.findChildViewById(rootView, R.id.theme_description);
      if (themeDescription == null) {
        id = R.id.theme_description;
        break missingId;
      }

      ImageView themeIcon = ViewBindings.findChildViewById(rootView, R.id.theme_icon);
      if (themeIcon == null) {
        id = R.id.theme_icon;
        break missingId;
      }

      LinearLayoutCompat themeLayout = ViewBindings.findChildViewById(rootView, R.id.theme_layout);
      if (themeLayout == null) {
        id = R.id.theme_layout;
        break missingId;
      }

      NumberPicker themePicker = ViewBindings.findChildViewById(rootView, R.id.theme_picker);
      if (themePicker == null) {
        id = R.id.theme_picker;
        break missingId;
      }

      RelativeLayout translationButton = ViewBindings.findChildViewById(rootView, R.id.translation_button);
      if (translationButton == null) {
        id = R.id.translation_button;
        break missingId;
      }

      TypefaceTextView translationCtaButton = ViewBindings.findChildViewById(rootView, R.id.translation_cta_button);
      if (translationCtaButton == null) {
        id = R.id.translation_cta_button;
        break missingId;
      }

      TypefaceTextView translationDescription = ViewBindings.findChildViewById(rootView, R.id.translation_description);
      if (translationDescription == null) {
        id = R.id.translation_description;
        break missingId;
      }

      ImageView translationIcon = ViewBindings.findChildViewById(rootView, R.id.translation_icon);
      if (translationIcon == null) {
        id = R.id.translation_icon;
        break missingId;
      }

      LinearLayoutCompat translationLayout = ViewBindings.findChildViewById(rootView, R.id.translation_layout);
      if (translationLayout == null) {
        id = R.id.translation_layout;
        break missingId;
      }

      NumberPicker translationPicker = ViewBindings.findChildViewById(rootView, R.id.translation_picker);
      if (translationPicker == null) {
        id = R.id.translation_picker;
        break missingId;
      }

      // Last lookup; once it passes, all thirty-two views are known to be present.
      TypefaceTextView translationStopButton = ViewBindings.findChildViewById(rootView, R.id.translation_stop_button);
      if (translationStopButton == null) {
        id = R.id.translation_stop_button;
        break missingId;
      }

      // Arguments follow the constructor's parameter order exactly, and the cast requires the root
      // to be a LinearLayoutCompat.
      return new LayoutConversationSettingsBinding((LinearLayoutCompat) rootView, languageButton,
          languageDescription, languageIcon, languageLayout, languagePicker, largestFontLabel,
          microphoneButton, microphoneDescription, microphoneIcon, microphoneLayout,
          microphonePicker, privacyButton, privacyDescription, privacyIcon, privacyLayout,
          privacyPicker, smallestFontLabel, textSizeHeader, textSizeLayout, textSizeSlider,
          themeButton, themeDescription, themeIcon, themeLayout, themePicker, translationButton,
          translationCtaButton, translationDescription, translationIcon, translationLayout,
          translationPicker, translationStopButton);
    }
    // Reached only through a break, with id holding the missing view's id; getResourceName turns
    // it into a readable resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
