/*
 * Holds typed references to the add-participant sheet's views. There are three sets, suffixed
 * AvaName, ScanQrCode and ShareLink, each with a card, a row layout and a label. There is also an
 * outer button layout, plus a web-link card with two text views. inflate builds the tree from the
 * layout resource and passes the root to bind, which can also wrap a tree built elsewhere. bind
 * finds all thirteen children in a fixed order and builds the binding only when every one exists.
 * Otherwise it throws a NullPointerException naming the first missing id.
 */
package com.mivatia.ava_beta.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.mivatia.ava_beta.R;
import com.mivatia.ava_beta.widgets.TypefaceTextView;

import androidx.viewbinding.ViewBindings;

public final class LayoutAddParticipantsBinding implements ViewBinding {
  /**
   * bind obtains this by casting the view it is given, so a root of any other type throws
   * ClassCastException.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * The three icon fields are CardViews rather than image views. Each shares its suffix with a row
   * layout field and a label field.
   */
  @NonNull
  public final CardView addParticipantSheetButtonIconAvaName;

  @NonNull
  public final CardView addParticipantSheetButtonIconScanQrCode;

  @NonNull
  public final CardView addParticipantSheetButtonIconShareLink;

  /**
   * This is a separate id from the three suffixed row layouts, and bind requires it as well.
   */
  @NonNull
  public final LinearLayout addParticipantSheetButtonLayout;

  @NonNull
  public final LinearLayout addParticipantSheetButtonLayoutAvaName;

  @NonNull
  public final LinearLayout addParticipantSheetButtonLayoutScanQrCode;

  @NonNull
  public final LinearLayout addParticipantSheetButtonLayoutShareLink;

  @NonNull
  public final TypefaceTextView addParticipantSheetButtonTextAvaName;

  @NonNull
  public final TypefaceTextView addParticipantSheetButtonTextScanQrCode;

  @NonNull
  public final TypefaceTextView addParticipantSheetButtonTextShareLink;

  /**
   * This and the field below are two distinct text views, and bind requires both; neither is
   * optional.
   */
  @NonNull
  public final TypefaceTextView addParticipantSheetWebLink;

  @NonNull
  public final TypefaceTextView addParticipantSheetWebLinkCopied;

  @NonNull
  public final CardView addParticipantSheetWebLinkLayout;

  /**
   * Only bind calls this. Each of the thirteen children has already been checked for null and is
   * passed in the same order as the field declarations.
   */
  private LayoutAddParticipantsBinding(@NonNull RelativeLayout rootView,
      @NonNull CardView addParticipantSheetButtonIconAvaName,
      @NonNull CardView addParticipantSheetButtonIconScanQrCode,
      @NonNull CardView addParticipantSheetButtonIconShareLink,
      @NonNull LinearLayout addParticipantSheetButtonLayout,
      @NonNull LinearLayout addParticipantSheetButtonLayoutAvaName,
      @NonNull LinearLayout addParticipantSheetButtonLayoutScanQrCode,
      @NonNull LinearLayout addParticipantSheetButtonLayoutShareLink,
      @NonNull TypefaceTextView addParticipantSheetButtonTextAvaName,
      @NonNull TypefaceTextView addParticipantSheetButtonTextScanQrCode,
      @NonNull TypefaceTextView addParticipantSheetButtonTextShareLink,
      @NonNull TypefaceTextView addParticipantSheetWebLink,
      @NonNull TypefaceTextView addParticipantSheetWebLinkCopied,
      @NonNull CardView addParticipantSheetWebLinkLayout) {
    this.rootView = rootView;
    this.addParticipantSheetButtonIconAvaName = addParticipantSheetButtonIconAvaName;
    this.addParticipantSheetButtonIconScanQrCode = addParticipantSheetButtonIconScanQrCode;
    this.addParticipantSheetButtonIconShareLink = addParticipantSheetButtonIconShareLink;
    this.addParticipantSheetButtonLayout = addParticipantSheetButtonLayout;
    this.addParticipantSheetButtonLayoutAvaName = addParticipantSheetButtonLayoutAvaName;
    this.addParticipantSheetButtonLayoutScanQrCode = addParticipantSheetButtonLayoutScanQrCode;
    this.addParticipantSheetButtonLayoutShareLink = addParticipantSheetButtonLayoutShareLink;
    this.addParticipantSheetButtonTextAvaName = addParticipantSheetButtonTextAvaName;
    this.addParticipantSheetButtonTextScanQrCode = addParticipantSheetButtonTextScanQrCode;
    this.addParticipantSheetButtonTextShareLink = addParticipantSheetButtonTextShareLink;
    this.addParticipantSheetWebLink = addParticipantSheetWebLink;
    this.addParticipantSheetWebLinkCopied = addParticipantSheetWebLinkCopied;
    this.addParticipantSheetWebLinkLayout = addParticipantSheetWebLinkLayout;
  }

  /**
   * The return type is narrowed from View to RelativeLayout, so callers can use the root without a
   * cast.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutAddParticipantsBinding inflate(@NonNull LayoutInflater inflater) {
    // Builds a detached tree with no parent; the caller adds getRoot to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutAddParticipantsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With false, the inflater returns the RelativeLayout root rather than the parent, which bind
    // needs to cast. The parent, when given, still provides layout params. A true attachToParent
    // dereferences parent, so a parent is required in that case.
    View root = inflater.inflate(R.layout.layout_add_participants, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutAddParticipantsBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    // For example, if add_participant_sheet_button_text_scan_qr_code is missing, the eight lookups
    // before it pass: three icons, four layouts and the AvaName text. id then holds that id, and
    // the last four lookups never run.
    missingId: {
      id = R.id.add_participant_sheet_button_icon_ava_name;
      CardView addParticipantSheetButtonIconAvaName = ViewBindings.findChildViewById(rootView, id);
      if (addParticipantSheetButtonIconAvaName == null) {
        break missingId;
      }

      id = R.id.add_participant_sheet_button_icon_scan_qr_code;
      CardView addParticipantSheetButtonIconScanQrCode = ViewBindings.findChildViewById(rootView, id);
      if (addParticipantSheetButtonIconScanQrCode == null) {
        break missingId;
      }

      id = R.id.add_participant_sheet_button_icon_share_link;
      CardView addParticipantSheetButtonIconShareLink = ViewBindings.findChildViewById(rootView, id);
      if (addParticipantSheetButtonIconShareLink == null) {
        break missingId;
      }

      id = R.id.add_participant_sheet_button_layout;
      LinearLayout addParticipantSheetButtonLayout = ViewBindings.findChildViewById(rootView, id);
      if (addParticipantSheetButtonLayout == null) {
        break missingId;
      }

      id = R.id.add_participant_sheet_button_layout_ava_name;
      LinearLayout addParticipantSheetButtonLayoutAvaName = ViewBindings.findChildViewById(rootView, id);
      if (addParticipantSheetButtonLayoutAvaName == null) {
        break missingId;
      }

      id = R.id.add_participant_sheet_button_layout_scan_qr_code;
      LinearLayout addParticipantSheetButtonLayoutScanQrCode = ViewBindings.findChildViewById(rootView, id);
      if (addParticipantSheetButtonLayoutScanQrCode == null) {
        break missingId;
      }

      id = R.id.add_participant_sheet_button_layout_share_link;
      LinearLayout addParticipantSheetButtonLayoutShareLink = ViewBindings.findChildViewById(rootView, id);
      if (addParticipantSheetButtonLayoutShareLink == null) {
        break missingId;
      }

      id = R.id.add_participant_sheet_button_text_ava_name;
      TypefaceTextView addParticipantSheetButtonTextAvaName = ViewBindings.findChildViewById(rootView, id);
      if (addParticipantSheetButtonTextAvaName == null) {
        break missingId;
      }

      id = R.id.add_participant_sheet_button_text_scan_qr_code;
      TypefaceTextView addParticipantSheetButtonTextScanQrCode = ViewBindings.findChildViewById(rootView, id);
      if (addParticipantSheetButtonTextScanQrCode == null) {
        break missingId;
      }

      id = R.id.add_participant_sheet_button_text_share_link;
      TypefaceTextView addParticipantSheetButtonTextShareLink = ViewBindings.findChildViewById(rootView, id);
      if (addParticipantSheetButtonTextShareLink == null) {
        break missingId;
      }

      id = R.id.add_participant_sheet_web_link;
      TypefaceTextView addParticipantSheetWebLink = ViewBindings.findChildViewById(rootView, id);
      if (addParticipantSheetWebLink == null) {
        break missingId;
      }

      id = R.id.add_participant_sheet_web_link_copied;
      TypefaceTextView addParticipantSheetWebLinkCopied = ViewBindings.findChildViewById(rootView, id);
      if (addParticipantSheetWebLinkCopied == null) {
        break missingId;
      }

      id = R.id.add_participant_sheet_web_link_layout;
      CardView addParticipantSheetWebLinkLayout = ViewBindings.findChildViewById(rootView, id);
      if (addParticipantSheetWebLinkLayout == null) {
        break missingId;
      }

      // Reached only after all thirteen lookups passed. The cast matches the one used for the root
      // field's declared type.
      return new LayoutAddParticipantsBinding((RelativeLayout) rootView,
          addParticipantSheetButtonIconAvaName, addParticipantSheetButtonIconScanQrCode,
          addParticipantSheetButtonIconShareLink, addParticipantSheetButtonLayout,
          addParticipantSheetButtonLayoutAvaName, addParticipantSheetButtonLayoutScanQrCode,
          addParticipantSheetButtonLayoutShareLink, addParticipantSheetButtonTextAvaName,
          addParticipantSheetButtonTextScanQrCode, addParticipantSheetButtonTextShareLink,
          addParticipantSheetWebLink, addParticipantSheetWebLinkCopied,
          addParticipantSheetWebLinkLayout);
    }
    // Only a break leads here. getResourceName converts the stored numeric id into a readable
    // package:id/entry name so the message shows which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
