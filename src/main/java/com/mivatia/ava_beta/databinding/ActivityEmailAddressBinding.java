/*
 * Binds activity_email_address to a holder of typed references: its ConstraintLayout root and nine
 * required children. These are a back row and arrow, title, subtitle and warning texts, an
 * AvaInputEditText with its layout and divider, and a submit image. Both inflate overloads inflate
 * the layout and pass the root to bind. bind checks the children in a fixed order and builds the
 * instance only when all are found; otherwise it throws NullPointerException naming the first
 * missing ID. The fields are final and set once by the private constructor, so a built instance
 * never holds a null reference.
 */
package com.mivatia.ava_beta.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.mivatia.ava_beta.R;
import com.mivatia.ava_beta.widgets.AvaInputEditText;
import com.mivatia.ava_beta.widgets.TypefaceTextView;

import androidx.viewbinding.ViewBindings;

public final class ActivityEmailAddressBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout emailAddressBack;

  @NonNull
  public final ImageView emailAddressBackArrow;

  @NonNull
  public final TypefaceTextView emailAddressSubtitle;

  @NonNull
  public final TypefaceTextView emailAddressTitle;

  @NonNull
  public final TypefaceTextView emailAddressWarning;

  /**
   * Typed as AvaInputEditText, so the view under input_email_address must be that class or a
   * subclass. Otherwise the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final AvaInputEditText inputEmailAddress;

  @NonNull
  public final LinearLayout inputEmailAddressDivider;

  @NonNull
  public final LinearLayout inputEmailAddressLayout;

  @NonNull
  public final ImageView submitEmailAddressBtn;

  @NonNull
  public static ActivityEmailAddressBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, no parent layout params are applied to the root and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public View getRoot() {
    return getRootLayout();
  }

  @NonNull
  public static ActivityEmailAddressBinding inflate(@NonNull LayoutInflater inflater,
                                                    @Nullable ViewGroup parent,
                                                    boolean attachToParent) {
    // attachToRoot stays false so the inflater returns the layout's own root, which bind needs,
    // rather than parent. parent still supplies layout params.
    View root = inflater.inflate(R.layout.activity_email_address, parent, false);
    // A true attachToParent with a null parent makes addView throw NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public ConstraintLayout getRootLayout() {
    return rootView;
  }

  /**
   * Only bind calls this. Several parameters share a type (LinearLayout, TypefaceTextView,
   * ImageView), so a swapped argument in bind would compile and wire the wrong view.
   */
  private ActivityEmailAddressBinding(@NonNull ConstraintLayout rootView,
                                      @NonNull LinearLayout emailAddressBack,
                                      @NonNull ImageView emailAddressBackArrow,
                                      @NonNull TypefaceTextView emailAddressSubtitle,
                                      @NonNull TypefaceTextView emailAddressTitle,
                                      @NonNull TypefaceTextView emailAddressWarning,
                                      @NonNull AvaInputEditText inputEmailAddress,
                                      @NonNull LinearLayout inputEmailAddressDivider,
                                      @NonNull LinearLayout inputEmailAddressLayout,
                                      @NonNull ImageView submitEmailAddressBtn) {
    this.rootView = rootView;
    this.emailAddressBack = emailAddressBack;
    this.emailAddressBackArrow = emailAddressBackArrow;
    this.emailAddressSubtitle = emailAddressSubtitle;
    this.emailAddressTitle = emailAddressTitle;
    this.emailAddressWarning = emailAddressWarning;
    this.inputEmailAddress = inputEmailAddress;
    this.inputEmailAddressDivider = inputEmailAddressDivider;
    this.inputEmailAddressLayout = inputEmailAddressLayout;
    this.submitEmailAddressBtn = submitEmailAddressBtn;
  }

  @NonNull
  public static ActivityEmailAddressBinding bind(@NonNull View rootView) {
    // Updated before each lookup so that, after a break out of the labeled block, it names the
    // view that was not found.
    int id;
    missingId: {
      id = R.id.email_address_back;
      LinearLayout emailAddressBack = ViewBindings.findChildViewById(rootView, R.id.email_address_back);
      if (emailAddressBack == null) {
        break missingId;
      }

      id = R.id.email_address_back_arrow;
      ImageView emailAddressBackArrow = ViewBindings.findChildViewById(rootView, R.id.email_address_back_arrow);
      if (emailAddressBackArrow == null) {
        break missingId;
      }

      id = R.id.email_address_subtitle;
      TypefaceTextView emailAddressSubtitle = ViewBindings.findChildViewById(rootView, R.id.email_address_subtitle);
      if (emailAddressSubtitle == null) {
        break missingId;
      }

      id = R.id.email_address_title;
      TypefaceTextView emailAddressTitle = ViewBindings.findChildViewById(rootView, R.id.email_address_title);
      if (emailAddressTitle == null) {
        break missingId;
      }

      id = R.id.email_address_warning;
      TypefaceTextView emailAddressWarning = ViewBindings.findChildViewById(rootView, R.id.email_address_warning);
      if (emailAddressWarning == null) {
        break missingId;
      }

      id = R.id.input_email_address;
      // The generic lookup result is cast on assignment, so a view with this ID of another class
      // throws ClassCastException here.
      AvaInputEditText inputEmailAddress = ViewBindings.findChildViewById(rootView, R.id.input_email_address);
      if (inputEmailAddress == null) {
        break missingId;
      }

      id = R.id.input_email_address_divider;
      LinearLayout inputEmailAddressDivider = ViewBindings.findChildViewById(rootView, R.id.input_email_address_divider);
      if (inputEmailAddressDivider == null) {
        break missingId;
      }

      id = R.id.input_email_address_layout;
      LinearLayout inputEmailAddressLayout = ViewBindings.findChildViewById(rootView, R.id.input_email_address_layout);
      if (inputEmailAddressLayout == null) {
        break missingId;
      }

      id = R.id.submit_email_address_btn;
      ImageView submitEmailAddressBtn = ViewBindings.findChildViewById(rootView, R.id.submit_email_address_btn);
      if (submitEmailAddressBtn == null) {
        break missingId;
      }

      // Reached only after all nine lookups succeed. The cast requires the inflated root to be a
      // ConstraintLayout.
      return new ActivityEmailAddressBinding((ConstraintLayout) rootView, emailAddressBack,
          emailAddressBackArrow, emailAddressSubtitle, emailAddressTitle, emailAddressWarning,
          inputEmailAddress, inputEmailAddressDivider, inputEmailAddressLayout,
          submitEmailAddressBtn);
    }
    // For example, if email_address_warning is absent, the first four lookups succeed, id holds
    // R.id.email_address_warning, and the message reads "Missing required view with ID:
    // <package>:id/email_address_warning". Later lookups are never tried.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
