/*
 * Binds the phone number entry layout. inflate builds activity_phone_number, and bind finds ten
 * views: title and subtitle, the country code label, the AvaInputEditText and its layout, the back
 * button and arrow, two separators and the submit image. It then builds the binding with the
 * ConstraintLayout root. The fields are public and final, set once from bind. Lookups stop at the
 * first missing id, which bind turns into a NullPointerException carrying the resource name.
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

public final class ActivityPhoneNumberBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TypefaceTextView askNumberMainTitle;

  @NonNull
  public final TypefaceTextView askNumberSubtitle;

  @NonNull
  public final TypefaceTextView countryCodeNum;

  @NonNull
  public final AvaInputEditText inputPhoneNumber;

  @NonNull
  public final LinearLayout inputPhoneNumberLayout;

  @NonNull
  public final LinearLayout phoneNumberBack;

  @NonNull
  public final ImageView phoneNumberBackArrow;

  /**
   * The field names drop the underscore of the ids separator_1 and separator_2.
   */
  @NonNull
  public final LinearLayout separator1;

  @NonNull
  public final LinearLayout separator2;

  @NonNull
  public final ImageView submitNumberBtn;

  /**
   * Only bind calls this, after each of the ten lookups returned non-null.
   */
  private ActivityPhoneNumberBinding(@NonNull ConstraintLayout rootView,
      @NonNull TypefaceTextView askNumberMainTitle, @NonNull TypefaceTextView askNumberSubtitle,
      @NonNull TypefaceTextView countryCodeNum, @NonNull AvaInputEditText inputPhoneNumber,
      @NonNull LinearLayout inputPhoneNumberLayout, @NonNull LinearLayout phoneNumberBack,
      @NonNull ImageView phoneNumberBackArrow, @NonNull LinearLayout separator1,
      @NonNull LinearLayout separator2, @NonNull ImageView submitNumberBtn) {
    this.rootView = rootView;
    this.askNumberMainTitle = askNumberMainTitle;
    this.askNumberSubtitle = askNumberSubtitle;
    this.countryCodeNum = countryCodeNum;
    this.inputPhoneNumber = inputPhoneNumber;
    this.inputPhoneNumberLayout = inputPhoneNumberLayout;
    this.phoneNumberBack = phoneNumberBack;
    this.phoneNumberBackArrow = phoneNumberBackArrow;
    this.separator1 = separator1;
    this.separator2 = separator2;
    this.submitNumberBtn = submitNumberBtn;
  }

  /**
   * Returns the same object as getRootLayout, typed as View.
   */
  @NonNull
  public View getRoot() {
    return getRootLayout();
  }

  @NonNull
  public ConstraintLayout getRootLayout() {
    return rootView;
  }

  @NonNull
  public static ActivityPhoneNumberBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with a null parent and no attach.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPhoneNumberBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only gives the root its layout params. addView attaches it once when asked, and
    // then needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_phone_number, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPhoneNumberBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Lookups run in field order and each sets id first, so a break leaves id naming the first
    // absent view.
    missingId: {
      id = R.id.ask_number_main_title;
      TypefaceTextView askNumberMainTitle = ViewBindings.findChildViewById(rootView, id);
      if (askNumberMainTitle == null) {
        break missingId;
      }

      id = R.id.ask_number_subtitle;
      TypefaceTextView askNumberSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (askNumberSubtitle == null) {
        break missingId;
      }

      id = R.id.country_code_num;
      TypefaceTextView countryCodeNum = ViewBindings.findChildViewById(rootView, id);
      if (countryCodeNum == null) {
        break missingId;
      }

      id = R.id.input_phone_number;
      AvaInputEditText inputPhoneNumber = ViewBindings.findChildViewById(rootView, id);
      if (inputPhoneNumber == null) {
        break missingId;
      }

      id = R.id.input_phone_number_layout;
      LinearLayout inputPhoneNumberLayout = ViewBindings.findChildViewById(rootView, id);
      if (inputPhoneNumberLayout == null) {
        break missingId;
      }

      id = R.id.phone_number_back;
      LinearLayout phoneNumberBack = ViewBindings.findChildViewById(rootView, id);
      if (phoneNumberBack == null) {
        break missingId;
      }

      id = R.id.phone_number_back_arrow;
      ImageView phoneNumberBackArrow = ViewBindings.findChildViewById(rootView, id);
      if (phoneNumberBackArrow == null) {
        break missingId;
      }

      // The resource ids carry an underscore before the digit, separator_1, while the fields are
      // separator1.
      id = R.id.separator_1;
      LinearLayout separator1 = ViewBindings.findChildViewById(rootView, id);
      if (separator1 == null) {
        break missingId;
      }

      id = R.id.separator_2;
      LinearLayout separator2 = ViewBindings.findChildViewById(rootView, id);
      if (separator2 == null) {
        break missingId;
      }

      id = R.id.submit_number_btn;
      ImageView submitNumberBtn = ViewBindings.findChildViewById(rootView, id);
      if (submitNumberBtn == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a ConstraintLayout, even when all
      // ten children were found.
      return new ActivityPhoneNumberBinding((ConstraintLayout) rootView, askNumberMainTitle,
          askNumberSubtitle, countryCodeNum, inputPhoneNumber, inputPhoneNumberLayout,
          phoneNumberBack, phoneNumberBackArrow, separator1, separator2, submitNumberBtn);
    }
    // For example, if input_phone_number is absent, the lookups stop there and the message ends
    // with the package name followed by :id/input_phone_number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
