/*
 * Binds the activity_authentication layout to one holder of typed references: the ConstraintLayout
 * root, cards, logos and texts for the sign-in choices, a back row with its arrow, the button
 * column, a title and a reminder text. Both inflate overloads hand the inflated root to bind. bind
 * looks up every required child in a fixed order and calls the private constructor only after all
 * are found, so a built instance never holds a null field. A missing child stops bind at the first
 * gap with a NullPointerException naming that ID.
 */
package com.mivatia.ava_beta.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.mivatia.ava_beta.R;
import com.mivatia.ava_beta.widgets.TypefaceTextView;

import androidx.viewbinding.ViewBindings;

public final class ActivityAuthenticationBinding {
  /**
   * Private and exposed through getRootLayout and getRoot. bind passes the same cast root for
   * authenticationLayout, so this field and authenticationLayout are one object.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CardView authAppleLayout;

  @NonNull
  public final ImageView authAppleLogo;

  @NonNull
  public final TypefaceTextView authAppleText;

  @NonNull
  public final CardView authFacebookLayout;

  @NonNull
  public final ImageView authFacebookLogo;

  @NonNull
  public final TypefaceTextView authFacebookText;

  @NonNull
  public final CardView authGoogleLayout;

  @NonNull
  public final ImageView authGoogleLogo;

  @NonNull
  public final TypefaceTextView authGoogleText;

  /**
   * The SSO entries do not form the card, logo and text triple the other choices have. This text
   * has no card or logo field of its own, and authSsoLayout and authSsoLogo have no text field.
   */
  @NonNull
  public final TypefaceTextView authOidcSsoText;

  @NonNull
  public final CardView authPhoneNumberLayout;

  @NonNull
  public final ImageView authPhoneNumberLogo;

  @NonNull
  public final TypefaceTextView authPhoneNumberText;

  @NonNull
  public final CardView authSsoLayout;

  @NonNull
  public final ImageView authSsoLogo;

  @NonNull
  public final CardView authWorkEmailLayout;

  @NonNull
  public final ImageView authWorkEmailLogo;

  @NonNull
  public final TypefaceTextView authWorkEmailText;

  @NonNull
  public final LinearLayout authenticationBack;

  @NonNull
  public final ImageView authenticationBackArrow;

  @NonNull
  public final LinearLayout authenticationButtonsLayout;

  /**
   * Never looked up by ID. It is the root view itself, so it is the same ConstraintLayout that
   * getRootLayout() returns.
   */
  @NonNull
  public final ConstraintLayout authenticationLayout;

  @NonNull
  public final TypefaceTextView authenticationTitle;

  @NonNull
  public final TypefaceTextView termsPrivacyReminder;

  @NonNull
  public static ActivityAuthenticationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public View getRoot() {
    // Returns the same object as getRootLayout(), typed as View for callers that need only a View.
    return getRootLayout();
  }

  @NonNull
  public static ActivityAuthenticationBinding inflate(@NonNull LayoutInflater inflater,
                                                      @Nullable ViewGroup parent,
                                                      boolean attachToParent) {
    // attachToRoot is forced to false so the call returns the layout's own root instead of parent,
    // which bind requires. parent is still passed so its layout params apply.
    View root = inflater.inflate(R.layout.activity_authentication, parent, false);
    if (attachToParent) {
      // attachToParent true requires a non-null parent; with a null parent, addView throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public ConstraintLayout getRootLayout() {
    return rootView;
  }

  /**
   * Private, so bind is the only way to build an instance, and the constructor only stores its
   * arguments. Many parameters share a type, such as CardView, ImageView and TypefaceTextView.
   * Swapping two of them in bind's call would still compile and would wire the wrong views to the
   * fields.
   */
  private ActivityAuthenticationBinding(@NonNull ConstraintLayout rootView,
                                        @NonNull CardView authAppleLayout,
                                        @NonNull ImageView authAppleLogo,
                                        @NonNull TypefaceTextView authAppleText,
                                        @NonNull CardView authFacebookLayout,
                                        @NonNull ImageView authFacebookLogo,
                                        @NonNull TypefaceTextView authFacebookText,
                                        @NonNull CardView authGoogleLayout,
                                        @NonNull ImageView authGoogleLogo,
                                        @NonNull TypefaceTextView authGoogleText,
                                        @NonNull TypefaceTextView authOidcSsoText,
                                        @NonNull CardView authPhoneNumberLayout,
                                        @NonNull ImageView authPhoneNumberLogo,
                                        @NonNull TypefaceTextView authPhoneNumberText,
                                        @NonNull CardView authSsoLayout,
                                        @NonNull ImageView authSsoLogo,
                                        @NonNull CardView authWorkEmailLayout,
                                        @NonNull ImageView authWorkEmailLogo,
                                        @NonNull TypefaceTextView authWorkEmailText,
                                        @NonNull LinearLayout authenticationBack,
                                        @NonNull ImageView authenticationBackArrow,
                                        @NonNull LinearLayout authenticationButtonsLayout,
                                        @NonNull ConstraintLayout authenticationLayout,
                                        @NonNull TypefaceTextView authenticationTitle,
                                        @NonNull TypefaceTextView termsPrivacyReminder) {
    this.rootView = rootView;
    this.authAppleLayout = authAppleLayout;
    this.authAppleLogo = authAppleLogo;
    this.authAppleText = authAppleText;
    this.authFacebookLayout = authFacebookLayout;
    this.authFacebookLogo = authFacebookLogo;
    this.authFacebookText = authFacebookText;
    this.authGoogleLayout = authGoogleLayout;
    this.authGoogleLogo = authGoogleLogo;
    this.authGoogleText = authGoogleText;
    this.authOidcSsoText = authOidcSsoText;
    this.authPhoneNumberLayout = authPhoneNumberLayout;
    this.authPhoneNumberLogo = authPhoneNumberLogo;
    this.authPhoneNumberText = authPhoneNumberText;
    this.authSsoLayout = authSsoLayout;
    this.authSsoLogo = authSsoLogo;
    this.authWorkEmailLayout = authWorkEmailLayout;
    this.authWorkEmailLogo = authWorkEmailLogo;
    this.authWorkEmailText = authWorkEmailText;
    this.authenticationBack = authenticationBack;
    this.authenticationBackArrow = authenticationBackArrow;
    this.authenticationButtonsLayout = authenticationButtonsLayout;
    this.authenticationLayout = authenticationLayout;
    this.authenticationTitle = authenticationTitle;
    this.termsPrivacyReminder = termsPrivacyReminder;
  }

  @NonNull
  public static ActivityAuthenticationBinding bind(@NonNull View rootView) {
    // id holds the ID currently being looked up. Each step sets it before its lookup, so when a
    // lookup returns null and the code breaks out of the labeled block, the code after the block
    // can name that exact view.
    int id;
    missingId: {
      id = R.id.auth_apple_layout;
      // findChildViewById is generic, so assigning its result to CardView casts the found view. A
      // view with this ID but another type throws ClassCastException here, not the
      // NullPointerException below.
      CardView authAppleLayout = ViewBindings.findChildViewById(rootView, R.id.auth_apple_layout);
      if (authAppleLayout == null) {
        break missingId;
      }

      id = R.id.auth_apple_logo;
      ImageView authAppleLogo = ViewBindings.findChildViewById(rootView, R.id.auth_apple_logo);
      if (authAppleLogo == null) {
        break missingId;
      }

      id = R.id.auth_apple_text;
      TypefaceTextView authAppleText = ViewBindings.findChildViewById(rootView, R.id.auth_apple_text);
      if (authAppleText == null) {
        break missingId;
      }

      id = R.id.auth_facebook_layout;
      CardView authFacebookLayout = ViewBindings.findChildViewById(rootView, R.id.auth_facebook_layout);
      if (authFacebookLayout == null) {
        break missingId;
      }

      id = R.id.auth_facebook_logo;
      ImageView authFacebookLogo = ViewBindings.findChildViewById(rootView, R.id.auth_facebook_logo);
      if (authFacebookLogo == null) {
        break missingId;
      }

      id = R.id.auth_facebook_text;
      TypefaceTextView authFacebookText = ViewBindings.findChildViewById(rootView, R.id.auth_facebook_text);
      if (authFacebookText == null) {
        break missingId;
      }

      id = R.id.auth_google_layout;
      CardView authGoogleLayout = ViewBindings.findChildViewById(rootView, R.id.auth_google_layout);
      if (authGoogleLayout == null) {
        break missingId;
      }

      id = R.id.auth_google_logo;
      ImageView authGoogleLogo = ViewBindings.findChildViewById(rootView, R.id.auth_google_logo);
      if (authGoogleLogo == null) {
        break missingId;
      }

      id = R.id.auth_google_text;
      TypefaceTextView authGoogleText = ViewBindings.findChildViewById(rootView, R.id.auth_google_text);
      if (authGoogleText == null) {
        break missingId;
      }

      id = R.id.auth_oidc_sso_text;
      TypefaceTextView authOidcSsoText = ViewBindings.findChildViewById(rootView, R.id.auth_oidc_sso_text);
      if (authOidcSsoText == null) {
        break missingId;
      }

      id = R.id.auth_phone_number_layout;
      CardView authPhoneNumberLayout = ViewBindings.findChildViewById(rootView, R.id.auth_phone_number_layout);
      if (authPhoneNumberLayout == null) {
        break missingId;
      }

      id = R.id.auth_phone_number_logo;
      ImageView authPhoneNumberLogo = ViewBindings.findChildViewById(rootView, R.id.auth_phone_number_logo);
      if (authPhoneNumberLogo == null) {
        break missingId;
      }

      id = R.id.auth_phone_number_text;
      TypefaceTextView authPhoneNumberText = ViewBindings.findChildViewById(rootView, R.id.auth_phone_number_text);
      if (authPhoneNumberText == null) {
        break missingId;
      }

      id = R.id.auth_sso_layout;
      CardView authSsoLayout = ViewBindings.findChildViewById(rootView, R.id.auth_sso_layout);
      if (authSsoLayout == null) {
        break missingId;
      }

      id = R.id.auth_sso_logo;
      ImageView authSsoLogo = ViewBindings.findChildViewById(rootView, R.id.auth_sso_logo);
      if (authSsoLogo == null) {
        break missingId;
      }

      id = R.id.auth_work_email_layout;
      CardView authWorkEmailLayout = ViewBindings.findChildViewById(rootView, R.id.auth_work_email_layout);
      if (authWorkEmailLayout == null) {
        break missingId;
      }

      id = R.id.auth_work_email_logo;
      ImageView authWorkEmailLogo = ViewBindings.findChildViewById(rootView, R.id.auth_work_email_logo);
      if (authWorkEmailLogo == null) {
        break missingId;
      }

      id = R.id.auth_work_email_text;
      TypefaceTextView authWorkEmailText = ViewBindings.findChildViewById(rootView, R.id.auth_work_email_text);
      if (authWorkEmailText == null) {
        break missingId;
      }

      id = R.id.authentication_back;
      LinearLayout authenticationBack = ViewBindings.findChildViewById(rootView, R.id.authentication_back);
      if (authenticationBack == null) {
        break missingId;
      }

      id = R.id.authentication_back_arrow;
      ImageView authenticationBackArrow = ViewBindings.findChildViewById(rootView, R.id.authentication_back_arrow);
      if (authenticationBackArrow == null) {
        break missingId;
      }

      id = R.id.authentication_buttons_layout;
      LinearLayout authenticationButtonsLayout = ViewBindings.findChildViewById(rootView, R.id.authentication_buttons_layout);
      if (authenticationButtonsLayout == null) {
        break missingId;
      }

      // No lookup and no id update are needed, because the root itself is used and cannot be
      // missing. The cast throws ClassCastException if the layout root is not a ConstraintLayout.
      ConstraintLayout authenticationLayout = (ConstraintLayout) rootView;

      id = R.id.authentication_title;
      TypefaceTextView authenticationTitle = ViewBindings.findChildViewById(rootView, R.id.authentication_title);
      if (authenticationTitle == null) {
        break missingId;
      }

      id = R.id.terms_privacy_reminder;
      TypefaceTextView termsPrivacyReminder = ViewBindings.findChildViewById(rootView, R.id.terms_privacy_reminder);
      if (termsPrivacyReminder == null) {
        break missingId;
      }

      // Reached only when all 23 lookups above succeeded. The argument order must match the
      // constructor's parameter order exactly.
      return new ActivityAuthenticationBinding((ConstraintLayout) rootView, authAppleLayout,
          authAppleLogo, authAppleText, authFacebookLayout, authFacebookLogo, authFacebookText,
          authGoogleLayout, authGoogleLogo, authGoogleText, authOidcSsoText, authPhoneNumberLayout,
          authPhoneNumberLogo, authPhoneNumberText, authSsoLayout, authSsoLogo, authWorkEmailLayout,
          authWorkEmailLogo, authWorkEmailText, authenticationBack, authenticationBackArrow,
          authenticationButtonsLayout, authenticationLayout, authenticationTitle,
          termsPrivacyReminder);
    }
    // getResourceName turns the numeric ID into the form package:type/entry. For example, if
    // auth_sso_layout is absent, the first thirteen lookups succeed, id still holds
    // R.id.auth_sso_layout, and the message reads "Missing required view with ID:
    // <package>:id/auth_sso_layout". Only this first gap is reported, even if later views are
    // missing too.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
