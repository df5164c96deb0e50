/*
 * Binds the layout_referring_notification tree under a ConstraintLayout root to six typed
 * children: a RelativeLayout participants container and five ImageViews for a referrer, two
 * referrals and two badgers. Both inflate overloads funnel into bind, so the same checks run
 * whether the view was inflated here or elsewhere. bind resolves the ids in a fixed order,
 * recording each id before its lookup, and throws a NullPointerException naming the first id that
 * is absent. Fields are final and assigned only in the private constructor.
 */
package com.mivatia.ava_beta.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.mivatia.ava_beta.R;

import androidx.viewbinding.ViewBindings;

public final class LayoutReferringNotificationBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView referringNotificationBadger1;

  @NonNull
  public final ImageView referringNotificationBadger2;

  /**
   * Referenced on its own. The ImageViews are found from rootView, not from this container, so
   * they need not sit inside it.
   */
  @NonNull
  public final RelativeLayout referringNotificationParticipants;

  @NonNull
  public final ImageView referringNotificationReferral1;

  @NonNull
  public final ImageView referringNotificationReferral2;

  @NonNull
  public final ImageView referringNotificationReferrer;

  private LayoutReferringNotificationBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView referringNotificationBadger1,
      @NonNull ImageView referringNotificationBadger2,
      @NonNull RelativeLayout referringNotificationParticipants,
      @NonNull ImageView referringNotificationReferral1,
      @NonNull ImageView referringNotificationReferral2,
      @NonNull ImageView referringNotificationReferrer) {
    this.rootView = rootView;
    this.referringNotificationBadger1 = referringNotificationBadger1;
    this.referringNotificationBadger2 = referringNotificationBadger2;
    this.referringNotificationParticipants = referringNotificationParticipants;
    this.referringNotificationReferral1 = referringNotificationReferral1;
    this.referringNotificationReferral2 = referringNotificationReferral2;
    this.referringNotificationReferrer = referringNotificationReferrer;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutReferringNotificationBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attach, giving a detached tree the caller must add to a
    // hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutReferringNotificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached; addView below runs only for attachToParent true, which then requires a
    // non-null parent.
    View root = inflater.inflate(R.layout.layout_referring_notification, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutReferringNotificationBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported below.
    int id;
    // The break statements jump past the return to the throw, keeping one error path for six
    // lookups.
    missingId: {
      id = R.id.referring_notification_badger_1;
      // The generic result is cast to ImageView on assignment; a non-image view with this id
      // throws ClassCastException, not the missing-view error.
      ImageView referringNotificationBadger1 = ViewBindings.findChildViewById(rootView, R.id.referring_notification_badger_1);
      if (referringNotificationBadger1 == null) {
        break missingId;
      }

      id = R.id.referring_notification_badger_2;
      ImageView referringNotificationBadger2 = ViewBindings.findChildViewById(rootView, R.id.referring_notification_badger_2);
      if (referringNotificationBadger2 == null) {
        break missingId;
      }

      id = R.id.referring_notification_participants;
      RelativeLayout referringNotificationParticipants = ViewBindings.findChildViewById(rootView, R.id.referring_notification_participants);
      if (referringNotificationParticipants == null) {
        break missingId;
      }

      id = R.id.referring_notification_referral_1;
      ImageView referringNotificationReferral1 = ViewBindings.findChildViewById(rootView, R.id.referring_notification_referral_1);
      if (referringNotificationReferral1 == null) {
        break missingId;
      }

      id = R.id.referring_notification_referral_2;
      ImageView referringNotificationReferral2 = ViewBindings.findChildViewById(rootView, R.id.referring_notification_referral_2);
      if (referringNotificationReferral2 == null) {
        break missingId;
      }

      id = R.id.referring_notification_referrer;
      // Last of the six lookups; reaching it means the other five were all found.
      ImageView referringNotificationReferrer = ViewBindings.findChildViewById(rootView, R.id.referring_notification_referrer);
      if (referringNotificationReferrer == null) {
        break missingId;
      }

      // The cast fails with ClassCastException if the root is not a ConstraintLayout, even when
      // all six children exist.
      return new LayoutReferringNotificationBinding((ConstraintLayout) rootView,
          referringNotificationBadger1, referringNotificationBadger2,
          referringNotificationParticipants, referringNotificationReferral1,
          referringNotificationReferral2, referringNotificationReferrer);
    }
    // Only the first gap is named. With both badger_1 and referrer absent, the first check breaks
    // with id at referring_notification_badger_1, so the message names only that id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
