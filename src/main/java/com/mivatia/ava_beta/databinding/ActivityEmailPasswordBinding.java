/*
 * Binds activity_email_password to a holder of typed references: its ConstraintLayout root and
 * eleven required children. These include an AvaInputEditText with its layout and divider, an
 * emailPasswordVisible image with a separate LinearLayout border, reminder, title and subtitle
 * texts, a back row and arrow, and a submit image. Both inflate overloads inflate the layout and
 * pass its root to bind. bind looks the children up in declaration order and calls the private
 * constructor only when every lookup succeeds; the first missing ID ends it with a
 * NullPointerException. The fields are final, so each instance keeps the views it was bound with.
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

public final class ActivityEmailPasswordBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView emailPasswordArrow;

  @NonNull
  public final LinearLayout emailPasswordBack;

  @NonNull
  public final TypefaceTextView emailPasswordReminder;

  @NonNull
  public final TypefaceTextView emailPasswordSubtitle;

  @NonNull
  public final TypefaceTextView emailPasswordTitle;

  /**
   * Found by its own ID, separately from emailPasswordVisibleBorder. bind requires both to exist.
   */
  @NonNull
  public final ImageView emailPasswordVisible;

  @NonNull
  public final LinearLayout emailPasswordVisibleBorder;

  @NonNull
  public final LinearLayout inputEmailPasswordDivider;

  /**
   * Must be an AvaInputEditText or a subclass. Any other view with this ID makes the assignment in
   * bind throw ClassCastException.
   */
  @NonNull
  public final AvaInputEditText inputEmailPasswordField;

  @NonNull
  public final LinearLayout inputEmailPasswordLayout;

  @NonNull
  public final ImageView submitEmailPasswordBtn;

  @NonNull
  public static ActivityEmailPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means no parent layout params for the root and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public View getRoot() {
    // The same object as getRootLayout(), typed as View.
    return getRootLayout();
  }

  @NonNull
  public static ActivityEmailPasswordBinding inflate(@NonNull LayoutInflater inflater,
                                                     @Nullable ViewGroup parent,
                                                     boolean attachToParent) {
    // attachToRoot is forced to false so the returned view is the layout root, not parent, since
    // bind casts that root to ConstraintLayout. parent still supplies layout params.
    View root = inflater.inflate(R.layout.activity_email_password, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws
    // NullPointerException.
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
   * Only bind calls this, and the constructor just stores the arguments. Many parameters share a
   * type (ImageView, LinearLayout, TypefaceTextView), so a swapped argument would still compile
   * but bind the wrong view to a field.
   */
  private ActivityEmailPasswordBinding(@NonNull ConstraintLayout rootView,
                                       @NonNull ImageView emailPasswordArrow,
                                       @NonNull LinearLayout emailPasswordBack,
                                       @NonNull TypefaceTextView emailPasswordReminder,
                                       @NonNull TypefaceTextView emailPasswordSubtitle,
                                       @NonNull TypefaceTextView emailPasswordTitle,
                                       @NonNull ImageView emailPasswordVisible,
                                       @NonNull LinearLayout emailPasswordVisibleBorder,
                                       @NonNull LinearLayout inputEmailPasswordDivider,
                                       @NonNull AvaInputEditText inputEmailPasswordField,
                                       @NonNull LinearLayout inputEmailPasswordLayout,
                                       @NonNull ImageView submitEmailPasswordBtn) {
    this.rootView = rootView;
    this.emailPasswordArrow = emailPasswordArrow;
    this.emailPasswordBack = emailPasswordBack;
    this.emailPasswordReminder = emailPasswordReminder;
    this.emailPasswordSubtitle = emailPasswordSubtitle;
    this.emailPasswordTitle = emailPasswordTitle;
    this.emailPasswordVisible = emailPasswordVisible;
    this.emailPasswordVisibleBorder = emailPasswordVisibleBorder;
    this.inputEmailPasswordDivider = inputEmailPasswordDivider;
    this.inputEmailPasswordField = inputEmailPasswordField;
    this.inputEmailPasswordLayout = inputEmailPasswordLayout;
    this.submitEmailPasswordBtn = submitEmailPasswordBtn;
  }

  @NonNull
  public static ActivityEmailPasswordBinding bind(@NonNull View rootView) {
    // id is set before each lookup, so on a break it holds the ID of the view that came back null.
    // The code after the labeled block uses it for the message.
    int id;
    missingId: {
      id = R.id.email_password_arrow;
      // The generic lookup result is cast to ImageView on assignment. A view with this ID but
      // another class throws ClassCastException, not the NullPointerException below.
      ImageView emailPasswordArrow = ViewBindings.findChildViewById(rootView, R.id.email_password_arrow);
      if (emailPasswordArrow == null) {
        break missingId;
      }

      id = R.id.email_password_back;
      LinearLayout emailPasswordBack = ViewBindings.findChildViewById(rootView, R.id.email_password_back);
      if (emailPasswordBack == null) {
        break missingId;
      }

      id = R.id.email_password_reminder;
      TypefaceTextView emailPasswordReminder = ViewBindings.findChildViewById(rootView, R.id.email_password_reminder);
      if (emailPasswordReminder == null) {
        break missingId;
      }

      id = R.id.email_password_subtitle;
      TypefaceTextView emailPasswordSubtitle = ViewBindings.findChildViewById(rootView, R.id.email_password_subtitle);
      if (emailPasswordSubtitle == null) {
        break missingId;
      }

      id = R.id.email_password_title;
      TypefaceTextView emailPasswordTitle = ViewBindings.findChildViewById(rootView, R.id.email_password_title);
      if (emailPasswordTitle == null) {
        break missingId;
      }

      id = R.id.email_password_visible;
      ImageView emailPasswordVisible = ViewBindings.findChildViewById(rootView, R.id.email_password_visible);
      if (emailPasswordVisible == null) {
        break missingId;
      }

      id = R.id.email_password_visible_border;
      LinearLayout emailPasswordVisibleBorder = ViewBindings.findChildViewById(rootView, R.id.email_password_visible_border);
      if (emailPasswordVisibleBorder == null) {
        break missingId;
      }

      id = R.id.input_email_password_divider;
      LinearLayout inputEmailPasswordDivider = ViewBindings.findChildViewById(rootView, R.id.input_email_password_divider);
      if (inputEmailPasswordDivider == null) {
        break missingId;
      }

      id = R.id.input_email_password_field;
      AvaInputEditText inputEmailPasswordField = ViewBindings.findChildViewById(rootView, R.id.input_email_password_field);
      if (inputEmailPasswordField == null) {
        break missingId;
      }

      id = R.id.input_email_password_layout;
      LinearLayout inputEmailPasswordLayout = ViewBindings.findChildViewById(rootView, R.id.input_email_password_layout);
      if (inputEmailPasswordLayout == null) {
        break missingId;
      }

      id = R.id.submit_email_password_btn;
      ImageView submitEmailPasswordBtn = ViewBindings.findChildViewById(rootView, R.id.submit_email_password_btn);
      if (submitEmailPasswordBtn == null) {
        break missingId;
      }

      // Reached only after all eleven lookups return non-null. The cast needs the root to be a
      // ConstraintLayout.
      return new ActivityEmailPasswordBinding((ConstraintLayout) rootView, emailPasswordArrow,
          emailPasswordBack, emailPasswordReminder, emailPasswordSubtitle, emailPasswordTitle,
          emailPasswordVisible, emailPasswordVisibleBorder, inputEmailPasswordDivider,
          inputEmailPasswordField, inputEmailPasswordLayout, submitEmailPasswordBtn);
    }
    // For example, if input_email_password_field is absent, the first eight lookups succeed, id
    // holds R.id.input_email_password_field, and the message reads "Missing required view with ID:
    // <package>:id/input_email_password_field". Only the first missing view is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
