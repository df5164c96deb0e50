/*
 * Binds the activity_voice_check layout, whose root is a ConstraintLayout, to thirteen typed child
 * views: popup sheet views, two card-and-button pairs and two option rows. inflate creates the
 * view tree and delegates to bind. bind finds each child by ID in declaration order and builds the
 * binding only once all are present. Otherwise it throws a NullPointerException naming the first
 * missing ID.
 */
package com.mivatia.ava_beta.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.mivatia.ava_beta.R;
import com.mivatia.ava_beta.widgets.TypefaceTextView;

import androidx.viewbinding.ViewBindings;

/**
 * View binding for the activity_voice_check layout.
 */
public final class ActivityVoiceCheckBinding implements ViewBinding {
  /**
   * Private root, exposed through getRoot with its ConstraintLayout type so callers need no cast.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TypefaceTextView popupHeadline;

  @NonNull
  public final TypefaceTextView popupSheetBottomUnderlineText;

  @NonNull
  public final LinearLayoutCompat popupSheetCustomView1;

  /**
   * A ConstraintLayout found under the root and distinct from rootView even though they share a
   * type. bind assigns it from popup_sheet_custom_view_2 and passes the root separately as the
   * constructor's first argument.
   */
  @NonNull
  public final ConstraintLayout popupSheetCustomView2;

  @NonNull
  public final AppCompatImageView popupSheetIllustration;

  @NonNull
  public final TypefaceTextView popupSheetTitle;

  @NonNull
  public final ConstraintLayout popupSheetView;

  @NonNull
  public final LinearLayoutCompat tryFriendLayout;

  @NonNull
  public final LinearLayoutCompat tryVideoLayout;

  @NonNull
  public final TypefaceTextView voiceCheckNotVoicingButton;

  /**
   * bind requires the view with ID voice_check_not_voicing_layout to be a CardView, or the
   * assignment from the generic lookup throws ClassCastException.
   */
  @NonNull
  public final CardView voiceCheckNotVoicingLayout;

  @NonNull
  public final TypefaceTextView voiceCheckVoicingButton;

  @NonNull
  public final CardView voiceCheckVoicingLayout;

  /**
   * Takes fourteen views in the same order bind passes them. bind calls it only after every lookup
   * succeeds, so none of the public fields can be null, and being final they never change
   * afterwards.
   */
  private ActivityVoiceCheckBinding(@NonNull ConstraintLayout rootView,
      @NonNull TypefaceTextView popupHeadline,
      @NonNull TypefaceTextView popupSheetBottomUnderlineText,
      @NonNull LinearLayoutCompat popupSheetCustomView1,
      @NonNull ConstraintLayout popupSheetCustomView2,
      @NonNull AppCompatImageView popupSheetIllustration, @NonNull TypefaceTextView popupSheetTitle,
      @NonNull ConstraintLayout popupSheetView, @NonNull LinearLayoutCompat tryFriendLayout,
      @NonNull LinearLayoutCompat tryVideoLayout,
      @NonNull TypefaceTextView voiceCheckNotVoicingButton,
      @NonNull CardView voiceCheckNotVoicingLayout,
      @NonNull TypefaceTextView voiceCheckVoicingButton,
      @NonNull CardView voiceCheckVoicingLayout) {
    this.rootView = rootView;
    this.popupHeadline = popupHeadline;
    this.popupSheetBottomUnderlineText = popupSheetBottomUnderlineText;
    this.popupSheetCustomView1 = popupSheetCustomView1;
    this.popupSheetCustomView2 = popupSheetCustomView2;
    this.popupSheetIllustration = popupSheetIllustration;
    this.popupSheetTitle = popupSheetTitle;
    this.popupSheetView = popupSheetView;
    this.tryFriendLayout = tryFriendLayout;
    this.tryVideoLayout = tryVideoLayout;
    this.voiceCheckNotVoicingButton = voiceCheckNotVoicingButton;
    this.voiceCheckNotVoicingLayout = voiceCheckNotVoicingLayout;
    this.voiceCheckVoicingButton = voiceCheckVoicingButton;
    this.voiceCheckVoicingLayout = voiceCheckVoicingLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVoiceCheckBinding inflate(@NonNull LayoutInflater inflater) {
    // Standalone form with no parent, so the root has no container layout params and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVoiceCheckBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent, when given, only supplies layout params here because attach is passed as false. The
    // optional addView below then attaches the same root, so the binding's root is the layout's
    // own ConstraintLayout instead of the parent.
    View root = inflater.inflate(R.layout.activity_voice_check, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVoiceCheckBinding bind(@NonNull View rootView) {
    int id;
    // Each step assigns id before its lookup, so a break leaves the failing ID behind. For
    // example, if try_video_layout is absent, the eight earlier views are found, id is set to
    // R.id.try_video_layout, the null result breaks out and the last four lookups are skipped.
    missingId: {
      id = R.id.popup_headline;
      TypefaceTextView popupHeadline = ViewBindings.findChildViewById(rootView, id);
      if (popupHeadline == null) {
        break missingId;
      }

      id = R.id.popup_sheet_bottom_underline_text;
      TypefaceTextView popupSheetBottomUnderlineText = ViewBindings.findChildViewById(rootView, id);
      if (popupSheetBottomUnderlineText == null) {
        break missingId;
      }

      id = R.id.popup_sheet_custom_view_1;
      LinearLayoutCompat popupSheetCustomView1 = ViewBindings.findChildViewById(rootView, id);
      if (popupSheetCustomView1 == null) {
        break missingId;
      }

      id = R.id.popup_sheet_custom_view_2;
      ConstraintLayout popupSheetCustomView2 = ViewBindings.findChildViewById(rootView, id);
      if (popupSheetCustomView2 == null) {
        break missingId;
      }

      id = R.id.popup_sheet_illustration;
      AppCompatImageView popupSheetIllustration = ViewBindings.findChildViewById(rootView, id);
      if (popupSheetIllustration == null) {
        break missingId;
      }

      id = R.id.popup_sheet_title;
      TypefaceTextView popupSheetTitle = ViewBindings.findChildViewById(rootView, id);
      if (popupSheetTitle == null) {
        break missingId;
      }

      id = R.id.popup_sheet_view;
      ConstraintLayout popupSheetView = ViewBindings.findChildViewById(rootView, id);
      if (popupSheetView == null) {
        break missingId;
      }

      id = R.id.try_friend_layout;
      LinearLayoutCompat tryFriendLayout = ViewBindings.findChildViewById(rootView, id);
      if (tryFriendLayout == null) {
        break missingId;
      }

      id = R.id.try_video_layout;
      LinearLayoutCompat tryVideoLayout = ViewBindings.findChildViewById(rootView, id);
      if (tryVideoLayout == null) {
        break missingId;
      }

      id = R.id.voice_check_not_voicing_button;
      TypefaceTextView voiceCheckNotVoicingButton = ViewBindings.findChildViewById(rootView, id);
      if (voiceCheckNotVoicingButton == null) {
        break missingId;
      }

      id = R.id.voice_check_not_voicing_layout;
      CardView voiceCheckNotVoicingLayout = ViewBindings.findChildViewById(rootView, id);
      if (voiceCheckNotVoicingLayout == null) {
        break missingId;
      }

      id = R.id.voice_check_voicing_button;
      TypefaceTextView voiceCheckVoicingButton = ViewBindings.findChildViewById(rootView, id);
      if (voiceCheckVoicingButton == null) {
        break missingId;
      }

      id = R.id.voice_check_voicing_layout;
      CardView voiceCheckVoicingLayout = ViewBindings.findChildViewById(rootView, id);
      if (voiceCheckVoicingLayout == null) {
        break missingId;
      }

      // Reached only when all thirteen lookups returned views. The cast requires the layout root
      // to be a ConstraintLayout.
      return new ActivityVoiceCheckBinding((ConstraintLayout) rootView, popupHeadline,
          popupSheetBottomUnderlineText, popupSheetCustomView1, popupSheetCustomView2,
          popupSheetIllustration, popupSheetTitle, popupSheetView, tryFriendLayout, tryVideoLayout,
          voiceCheckNotVoicingButton, voiceCheckNotVoicingLayout, voiceCheckVoicingButton,
          voiceCheckVoicingLayout);
    }
    // Converts the failing numeric ID to its resource name, so the exception message names the
    // missing view, for example ending in id/try_video_layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
