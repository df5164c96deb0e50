/*
 * Wraps the activity_verify_code layout so callers get its root and nine id-bearing child views as
 * final fields. Both inflate overloads build the view tree and delegate to bind. bind finds each
 * child by id in a fixed order. It then either constructs the binding with every view or throws a
 * NullPointerException naming the first id that was absent. Nothing updates a field after
 * construction, so the binding keeps pointing at the views of the tree it was made from.
 */
package com.mivatia.ava_beta.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.mivatia.ava_beta.R;
import com.mivatia.ava_beta.widgets.AvaInputEditText;
import com.mivatia.ava_beta.widgets.TypefaceTextView;

import androidx.viewbinding.ViewBindings;

public final class ActivityVerifyCodeBinding implements ViewBinding {
  /**
   * bind casts its argument to ConstraintLayout before it lands here, so the layout's top element
   * must be a ConstraintLayout or bind fails with a ClassCastException.
   */
  @NonNull private final ConstraintLayout rootView;

  @NonNull public final AppCompatImageView greenRingCheckMark;

  @NonNull public final LinearLayout linearLayout2;

  @NonNull public final LinearLayout verifyCodeBack;

  @NonNull public final ImageView verifyCodeBackArrow;

  /**
   * Typed as AvaInputEditText, so the element with id verify_code_input must be that class or a
   * subclass; a mismatch fails with a ClassCastException in bind rather than with the missing-view
   * message.
   */
  @NonNull public final AvaInputEditText verifyCodeInput;

  @NonNull public final TypefaceTextView verifyCodeResendCountdownTimer;

  @NonNull public final LinearLayout verifyCodeResendLayout;

  @NonNull public final TypefaceTextView verifyCodeStatus;

  @NonNull public final TypefaceTextView verifyCodeTitle;

  private ActivityVerifyCodeBinding(
      @NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView greenRingCheckMark,
      @NonNull LinearLayout linearLayout2,
      @NonNull LinearLayout verifyCodeBack,
      @NonNull ImageView verifyCodeBackArrow,
      @NonNull AvaInputEditText verifyCodeInput,
      @NonNull TypefaceTextView verifyCodeResendCountdownTimer,
      @NonNull LinearLayout verifyCodeResendLayout,
      @NonNull TypefaceTextView verifyCodeStatus,
      @NonNull TypefaceTextView verifyCodeTitle) {
    this.rootView = rootView;
    this.greenRingCheckMark = greenRingCheckMark;
    this.linearLayout2 = linearLayout2;
    this.verifyCodeBack = verifyCodeBack;
    this.verifyCodeBackArrow = verifyCodeBackArrow;
    this.verifyCodeInput = verifyCodeInput;
    this.verifyCodeResendCountdownTimer = verifyCodeResendCountdownTimer;
    this.verifyCodeResendLayout = verifyCodeResendLayout;
    this.verifyCodeStatus = verifyCodeStatus;
    this.verifyCodeTitle = verifyCodeTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVerifyCodeBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form with no parent: nothing is attached and the root gets no layout params from
    // a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVerifyCodeBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the inflater returns the layout's own root; a non-null parent
    // still supplies layout params for that root.
    View root = inflater.inflate(R.layout.activity_verify_code, parent, false);
    // Attachment is done by hand, so attachToParent true with a null parent throws a
    // NullPointerException from addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVerifyCodeBinding bind(@NonNull View rootView) {
    // On the first missing view, leave the block with its id for the error message.
    int id;
    // Each step writes id before its lookup, so after a break id names the first view that was not
    // found; if verify_code_back and verify_code_title are both absent, only verify_code_back is
    // reported.
    missingId: {
      id = R.id.green_ring_check_mark;
      AppCompatImageView greenRingCheckMark = ViewBindings.findChildViewById(rootView, id);
      if (greenRingCheckMark == null) {
        break missingId;
      }

      id = R.id.linearLayout2;
      LinearLayout linearLayout2 = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout2 == null) {
        break missingId;
      }

      id = R.id.verify_code_back;
      LinearLayout verifyCodeBack = ViewBindings.findChildViewById(rootView, id);
      if (verifyCodeBack == null) {
        break missingId;
      }

      id = R.id.verify_code_back_arrow;
      ImageView verifyCodeBackArrow = ViewBindings.findChildViewById(rootView, id);
      if (verifyCodeBackArrow == null) {
        break missingId;
      }

      id = R.id.verify_code_input;
      AvaInputEditText verifyCodeInput = ViewBindings.findChildViewById(rootView, id);
      if (verifyCodeInput == null) {
        break missingId;
      }

      id = R.id.verify_code_resend_countdown_timer;
      TypefaceTextView verifyCodeResendCountdownTimer = ViewBindings.findChildViewById(rootView, id);
      if (verifyCodeResendCountdownTimer == null) {
        break missingId;
      }

      id = R.id.verify_code_resend_layout;
      LinearLayout verifyCodeResendLayout = ViewBindings.findChildViewById(rootView, id);
      if (verifyCodeResendLayout == null) {
        break missingId;
      }

      id = R.id.verify_code_status;
      TypefaceTextView verifyCodeStatus = ViewBindings.findChildViewById(rootView, id);
      if (verifyCodeStatus == null) {
        break missingId;
      }

      id = R.id.verify_code_title;
      TypefaceTextView verifyCodeTitle = ViewBindings.findChildViewById(rootView, id);
      if (verifyCodeTitle == null) {
        break missingId;
      }

      // Reached only when none of the nine lookups returned null; the cast of rootView is the one
      // remaining way to fail.
      return new ActivityVerifyCodeBinding(
          (ConstraintLayout) rootView,
          greenRingCheckMark,
          linearLayout2,
          verifyCodeBack,
          verifyCodeBackArrow,
          verifyCodeInput,
          verifyCodeResendCountdownTimer,
          verifyCodeResendLayout,
          verifyCodeStatus,
          verifyCodeTitle);
    }
    // getResourceName maps the numeric id back to its resource name, so the message names the
    // layout id rather than an integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
