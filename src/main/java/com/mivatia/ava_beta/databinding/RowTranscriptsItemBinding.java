/*
 * Wraps row_transcripts_item, a RelativeLayout row for one transcript entry: title, preview text,
 * created-at date and time, a length label with clock icon, a divider dot, a photo in its own
 * container, an unread-dot button and a bottom border. inflate builds the tree and passes it to
 * bind. bind resolves eleven children by id in the order the fields are declared and takes the
 * root itself as transcriptItemLayout. The first id not found ends the lookups and is reported in
 * a NullPointerException, so a returned binding has every field set.
 */
package com.mivatia.ava_beta.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;

import com.mivatia.ava_beta.R;
import com.mivatia.ava_beta.widgets.TypefaceTextView;

import androidx.viewbinding.ViewBindings;

public final class RowTranscriptsItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayoutCompat transcriptItemBottomBorder;

  @NonNull
  public final AppCompatImageView transcriptItemClockIcon;

  @NonNull
  public final TypefaceTextView transcriptItemConvoLength;

  @NonNull
  public final TypefaceTextView transcriptItemConvoPreview;

  @NonNull
  public final TypefaceTextView transcriptItemCreatedAtDate;

  @NonNull
  public final TypefaceTextView transcriptItemCreatedAtTime;

  @NonNull
  public final AppCompatImageView transcriptItemDividerDot;

  /**
   * Same object as rootView and getRoot(); bind fills it by casting the root, not by a lookup.
   */
  @NonNull
  public final RelativeLayout transcriptItemLayout;

  @NonNull
  public final ImageView transcriptItemPhoto;

  /**
   * A separate RelativeLayout found by id inside the row, distinct from the root even though both
   * have the same type.
   */
  @NonNull
  public final RelativeLayout transcriptItemPhotoLayout;

  @NonNull
  public final TypefaceTextView transcriptItemTitle;

  @NonNull
  public final ImageButton transcriptItemUnreadDot;

  private RowTranscriptsItemBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayoutCompat transcriptItemBottomBorder,
      @NonNull AppCompatImageView transcriptItemClockIcon,
      @NonNull TypefaceTextView transcriptItemConvoLength,
      @NonNull TypefaceTextView transcriptItemConvoPreview,
      @NonNull TypefaceTextView transcriptItemCreatedAtDate,
      @NonNull TypefaceTextView transcriptItemCreatedAtTime,
      @NonNull AppCompatImageView transcriptItemDividerDot,
      @NonNull RelativeLayout transcriptItemLayout, @NonNull ImageView transcriptItemPhoto,
      @NonNull RelativeLayout transcriptItemPhotoLayout,
      @NonNull TypefaceTextView transcriptItemTitle,
      @NonNull ImageButton transcriptItemUnreadDot) {
    this.rootView = rootView;
    this.transcriptItemBottomBorder = transcriptItemBottomBorder;
    this.transcriptItemClockIcon = transcriptItemClockIcon;
    this.transcriptItemConvoLength = transcriptItemConvoLength;
    this.transcriptItemConvoPreview = transcriptItemConvoPreview;
    this.transcriptItemCreatedAtDate = transcriptItemCreatedAtDate;
    this.transcriptItemCreatedAtTime = transcriptItemCreatedAtTime;
    this.transcriptItemDividerDot = transcriptItemDividerDot;
    this.transcriptItemLayout = transcriptItemLayout;
    this.transcriptItemPhoto = transcriptItemPhoto;
    this.transcriptItemPhotoLayout = transcriptItemPhotoLayout;
    this.transcriptItemTitle = transcriptItemTitle;
    this.transcriptItemUnreadDot = transcriptItemUnreadDot;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowTranscriptsItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the row has no parent layout params and is attached nowhere
    // until the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowTranscriptsItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; attaching is done by the addView below, which needs
    // a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.row_transcripts_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowTranscriptsItemBinding bind(@NonNull View rootView) {
    // id holds the view currently looked up, so a missing one can be named in the error.
    int id;
    // Each step sets id before its lookup, so when a result is null the break leaves id on the
    // view that was missing and the code after the block can name it.
    missingId: {
      // First in the order: if this border and any later view are both absent, only this id is
      // reported.
      id = R.id.transcriptItemBottomBorder;
      LinearLayoutCompat transcriptItemBottomBorder = ViewBindings.findChildViewById(rootView, R.id.transcriptItemBottomBorder);
      if (transcriptItemBottomBorder == null) {
        break missingId;
      }

      id = R.id.transcript_item_clock_icon;
      AppCompatImageView transcriptItemClockIcon = ViewBindings.findChildViewById(rootView, R.id.transcript_item_clock_icon);
      if (transcriptItemClockIcon == null) {
        break missingId;
      }

      id = R.id.transcript_item_convo_length;
      TypefaceTextView transcriptItemConvoLength = ViewBindings.findChildViewById(rootView, R.id.transcript_item_convo_length);
      if (transcriptItemConvoLength == null) {
        break missingId;
      }

      id = R.id.transcript_item_convo_preview;
      TypefaceTextView transcriptItemConvoPreview = ViewBindings.findChildViewById(rootView, R.id.transcript_item_convo_preview);
      if (transcriptItemConvoPreview == null) {
        break missingId;
      }

      id = R.id.transcript_item_created_at_date;
      TypefaceTextView transcriptItemCreatedAtDate = ViewBindings.findChildViewById(rootView, R.id.transcript_item_created_at_date);
      if (transcriptItemCreatedAtDate == null) {
        break missingId;
      }

      id = R.id.transcript_item_created_at_time;
      TypefaceTextView transcriptItemCreatedAtTime = ViewBindings.findChildViewById(rootView, R.id.transcript_item_created_at_time);
      if (transcriptItemCreatedAtTime == null) {
        break missingId;
      }

      id = R.id.transcript_item_divider_dot;
      AppCompatImageView transcriptItemDividerDot = ViewBindings.findChildViewById(rootView, R.id.transcript_item_divider_dot);
      if (transcriptItemDividerDot == null) {
        break missingId;
      }

      // Cast between lookups: a root that is not a RelativeLayout throws ClassCastException here,
      // after the divider dot check but before the photo, title and unread dot checks.
      RelativeLayout transcriptItemLayout = (RelativeLayout) rootView;

      id = R.id.transcript_item_photo;
      ImageView transcriptItemPhoto = ViewBindings.findChildViewById(rootView, R.id.transcript_item_photo);
      if (transcriptItemPhoto == null) {
        break missingId;
      }

      id = R.id.transcript_item_photo_layout;
      RelativeLayout transcriptItemPhotoLayout = ViewBindings.findChildViewById(rootView, R.id.transcript_item_photo_layout);
      if (transcriptItemPhotoLayout == null) {
        break missingId;
      }

      id = R.id.transcript_item_title;
      TypefaceTextView transcriptItemTitle = ViewBindings.findChildViewById(rootView, R.id.transcript_item_title);
      if (transcriptItemTitle == null) {
        break missingId;
      }

      id = R.id.transcript_item_unread_dot;
      ImageButton transcriptItemUnreadDot = ViewBindings.findChildViewById(rootView, R.id.transcript_item_unread_dot);
      if (transcriptItemUnreadDot == null) {
        break missingId;
      }

      // All eleven lookups succeeded; rootView is passed both as the root and, through
      // transcriptItemLayout, as a field.
      return new RowTranscriptsItemBinding((RelativeLayout) rootView, transcriptItemBottomBorder,
          transcriptItemClockIcon, transcriptItemConvoLength, transcriptItemConvoPreview,
          transcriptItemCreatedAtDate, transcriptItemCreatedAtTime, transcriptItemDividerDot,
          transcriptItemLayout, transcriptItemPhoto, transcriptItemPhotoLayout, transcriptItemTitle,
          transcriptItemUnreadDot);
    }
    // getResourceName maps the int id to its resource name, so a missing
    // transcript_item_unread_dot is named in the message rather than shown as a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
