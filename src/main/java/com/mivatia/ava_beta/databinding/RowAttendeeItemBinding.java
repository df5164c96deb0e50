/*
 * Binds row_attendee_item, a RelativeLayout root holding an ImageView and a CircularProgressBar.
 * inflate creates the tree, and bind looks up the two children by ID and reuses the root for
 * rowAttendeeLayout. bind throws instead of returning when either child is absent.
 */
package com.mivatia.ava_beta.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.mivatia.ava_beta.R;
import com.mivatia.ava_beta.widgets.CircularProgressBar;

import androidx.viewbinding.ViewBindings;

public final class RowAttendeeItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView attendeePhoto;

  @NonNull
  public final CircularProgressBar buzzingCircularProgress;

  /**
   * Same object as the root returned by getRoot().
   */
  @NonNull
  public final RelativeLayout rowAttendeeLayout;

  private RowAttendeeItemBinding(@NonNull final RelativeLayout rootView,
      @NonNull final ImageView attendeePhoto,
      @NonNull final CircularProgressBar buzzingCircularProgress,
      @NonNull final RelativeLayout rowAttendeeLayout) {
    this.rootView = rootView;
    this.attendeePhoto = attendeePhoto;
    this.buzzingCircularProgress = buzzingCircularProgress;
    this.rowAttendeeLayout = rowAttendeeLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowAttendeeItemBinding inflate(@NonNull final LayoutInflater inflater) {
    // Inflates detached, with no parent to supply layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowAttendeeItemBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    // The parent only supplies layout params here. Attaching happens below and needs a non-null
    // parent.
    final View root = inflater.inflate(R.layout.row_attendee_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowAttendeeItemBinding bind(@NonNull final View rootView) {
    // Remembers the ID being looked up: attendee_photo first, then buzzing_circular_progress.
    int id;
    missingId: {
      id = R.id.attendee_photo;
      final ImageView attendeePhoto = ViewBindings.findChildViewById(rootView, R.id.attendee_photo);
      if (attendeePhoto == null) {
        break missingId;
      }

      id = R.id.buzzing_circular_progress;
      // The view under this ID must be a CircularProgressBar, or the assignment throws
      // ClassCastException.
      final CircularProgressBar buzzingCircularProgress = ViewBindings.findChildViewById(rootView, R.id.buzzing_circular_progress);
      if (buzzingCircularProgress == null) {
        break missingId;
      }

      // A root that is not a RelativeLayout throws ClassCastException here, after both lookups
      // have passed.
      final RelativeLayout rowAttendeeLayout = (RelativeLayout) rootView;

      return new RowAttendeeItemBinding((RelativeLayout) rootView, attendeePhoto,
          buzzingCircularProgress, rowAttendeeLayout);
    }
    // Example: with the photo present but the progress view missing, id holds
    // R.id.buzzing_circular_progress, and the message names that resource.
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
