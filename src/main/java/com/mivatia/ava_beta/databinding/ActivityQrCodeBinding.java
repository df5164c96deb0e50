/*
 * Binds the activity_qr_code layout, which holds a barcode scanner view, a progress bar, and
 * panels for scanning and showing a code, to typed fields. The inflate methods inflate the layout
 * and pass its root to bind. Bind checks each child id in a fixed order and throws with the name
 * of the first one missing. The root itself is not looked up: bind uses it directly as the
 * qrCodeLayout field. So the binding has two references to the same root object.
 */
package com.mivatia.ava_beta.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.mivatia.ava_beta.R;
import com.mivatia.ava_beta.widgets.TypefaceTextView;

import androidx.viewbinding.ViewBindings;

/**
 * Holds references only. Showing, hiding or changing any of these views is left to the code that
 * owns the binding.
 */
public final class ActivityQrCodeBinding {
  /**
   * Same object as qrCodeLayout. Bind assigns both from the one root view it receives.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * As with every public field here, it is final and non-null once constructed, since the private
   * constructor is reached only after all lookups succeed.
   */
  @NonNull
  public final ImageView ampersandIconPrefixBlack;

  @NonNull
  public final ImageView qrCloseBackButton;

  @NonNull
  public final RelativeLayout qrCloseBackLayout;

  @NonNull
  public final TypefaceTextView qrCodeEnableCamera;

  @NonNull
  public final ImageView qrCodeGreenCheckMark;

  @NonNull
  public final ImageView qrCodeIntroPhoto;

  /**
   * Refers to the root of the layout, not to a child. No id lookup or missing-id check is done for
   * it, so it can never be the view named in the error.
   */
  @NonNull
  public final RelativeLayout qrCodeLayout;

  /**
   * Bound as a ProgressBar, so the layout element with this id must be a ProgressBar or a
   * subclass. Otherwise the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final ProgressBar qrCodeProgressLoader;

  @NonNull
  public final TypefaceTextView qrCodeScanCodeIntroButton;

  /**
   * Comes from the journeyapps barcode scanner library. The layout must declare exactly this class
   * or a subclass for the typed assignment in bind to succeed.
   */
  @NonNull
  public final DecoratedBarcodeView qrCodeScanCodeScanner;

  @NonNull
  public final TypefaceTextView qrCodeScanCodeSubtitle1;

  @NonNull
  public final TypefaceTextView qrCodeScanCodeSubtitle2;

  @NonNull
  public final TypefaceTextView qrCodeScanCodeTitle;

  @NonNull
  public final ImageView qrCodeWhiteFrame;

  @NonNull
  public final ImageView qrShareButton;

  @NonNull
  public final RelativeLayout qrShareLayout;

  @NonNull
  public final RelativeLayout scanQrCodeLayout;

  @NonNull
  public final TypefaceTextView showCodeLayoutAvaName;

  @NonNull
  public final ImageView showCodeLayoutCode;

  @NonNull
  public final RelativeLayout showCodeLayoutWhiteCard;

  @NonNull
  public final RelativeLayout showQrCodeLayout;

  /**
   * Private, so every instance passes through bind and its null checks first.
   */
  private ActivityQrCodeBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView ampersandIconPrefixBlack, @NonNull ImageView qrCloseBackButton,
      @NonNull RelativeLayout qrCloseBackLayout, @NonNull TypefaceTextView qrCodeEnableCamera,
      @NonNull ImageView qrCodeGreenCheckMark, @NonNull ImageView qrCodeIntroPhoto,
      @NonNull RelativeLayout qrCodeLayout, @NonNull ProgressBar qrCodeProgressLoader,
      @NonNull TypefaceTextView qrCodeScanCodeIntroButton,
      @NonNull DecoratedBarcodeView qrCodeScanCodeScanner,
      @NonNull TypefaceTextView qrCodeScanCodeSubtitle1,
      @NonNull TypefaceTextView qrCodeScanCodeSubtitle2,
      @NonNull TypefaceTextView qrCodeScanCodeTitle, @NonNull ImageView qrCodeWhiteFrame,
      @NonNull ImageView qrShareButton, @NonNull RelativeLayout qrShareLayout,
      @NonNull RelativeLayout scanQrCodeLayout, @NonNull TypefaceTextView showCodeLayoutAvaName,
      @NonNull ImageView showCodeLayoutCode, @NonNull RelativeLayout showCodeLayoutWhiteCard,
      @NonNull RelativeLayout showQrCodeLayout) {
    this.rootView = rootView;
    this.ampersandIconPrefixBlack = ampersandIconPrefixBlack;
    this.qrCloseBackButton = qrCloseBackButton;
    this.qrCloseBackLayout = qrCloseBackLayout;
    this.qrCodeEnableCamera = qrCodeEnableCamera;
    this.qrCodeGreenCheckMark = qrCodeGreenCheckMark;
    this.qrCodeIntroPhoto = qrCodeIntroPhoto;
    this.qrCodeLayout = qrCodeLayout;
    this.qrCodeProgressLoader = qrCodeProgressLoader;
    this.qrCodeScanCodeIntroButton = qrCodeScanCodeIntroButton;
    this.qrCodeScanCodeScanner = qrCodeScanCodeScanner;
    this.qrCodeScanCodeSubtitle1 = qrCodeScanCodeSubtitle1;
    this.qrCodeScanCodeSubtitle2 = qrCodeScanCodeSubtitle2;
    this.qrCodeScanCodeTitle = qrCodeScanCodeTitle;
    this.qrCodeWhiteFrame = qrCodeWhiteFrame;
    this.qrShareButton = qrShareButton;
    this.qrShareLayout = qrShareLayout;
    this.scanQrCodeLayout = scanQrCodeLayout;
    this.showCodeLayoutAvaName = showCodeLayoutAvaName;
    this.showCodeLayoutCode = showCodeLayoutCode;
    this.showCodeLayoutWhiteCard = showCodeLayoutWhiteCard;
    this.showQrCodeLayout = showQrCodeLayout;
  }

  /**
   * Widens the root to View for APIs that take a plain View, such as setContentView.
   */
  @NonNull
  public View getRoot() {
    return getRootLayout();
  }

  @NonNull
  public RelativeLayout getRootLayout() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root's layout_* attributes are not resolved during inflation.
   * The caller supplies layout params if the root is later attached.
   */
  @NonNull
  public static ActivityQrCodeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates with attachToRoot false in every case, so the inflater returns this layout's root and
   * not the parent. Attaching is then done separately below.
   */
  @NonNull
  public static ActivityQrCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_qr_code, parent, false);
    // Requires a non-null parent whenever attachToParent is true, or addView throws
    // NullPointerException after inflation.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Searches only the descendants of rootView. That is why the root's own view is taken by a cast
   * below rather than by an id lookup.
   */
  @NonNull
  public static ActivityQrCodeBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so the first missing view can be reported by name.
    int id;
    // Leaving this block by break always leads to the throw after it. Only the return at its end
    // produces a binding.
    missingId: {
      // Ids are checked in declaration order. If both the share button and the scanner are
      // missing, the scanner is reported, because it is checked first.
      id = R.id.ampersand_icon_prefix_black;
      ImageView ampersandIconPrefixBlack = ViewBindings.findChildViewById(rootView, R.id.ampersand_icon_prefix_black);
      if (ampersandIconPrefixBlack == null) {
        break missingId;
      }

      id = R.id.qr_close_back_button;
      ImageView qrCloseBackButton = ViewBindings.findChildViewById(rootView, R.id.qr_close_back_button);
      if (qrCloseBackButton == null) {
        break missingId;
      }

      id = R.id.qr_close_back_layout;
      RelativeLayout qrCloseBackLayout = ViewBindings.findChildViewById(rootView, R.id.qr_close_back_layout);
      if (qrCloseBackLayout == null) {
        break missingId;
      }

      id = R.id.qr_code_enable_camera;
      TypefaceTextView qrCodeEnableCamera = ViewBindings.findChildViewById(rootView, R.id.qr_code_enable_camera);
      if (qrCodeEnableCamera == null) {
        break missingId;
      }

      id = R.id.qr_code_green_check_mark;
      ImageView qrCodeGreenCheckMark = ViewBindings.findChildViewById(rootView, R.id.qr_code_green_check_mark);
      if (qrCodeGreenCheckMark == null) {
        break missingId;
      }

      id = R.id.qr_code_intro_photo;
      ImageView qrCodeIntroPhoto = ViewBindings.findChildViewById(rootView, R.id.qr_code_intro_photo);
      if (qrCodeIntroPhoto == null) {
        break missingId;
      }

      // Cast rather than looked up, because a child search from the root never matches the root
      // itself. A root that is not a RelativeLayout throws ClassCastException here, before the
      // remaining ids are checked.
      RelativeLayout qrCodeLayout = (RelativeLayout) rootView;

      id = R.id.qr_code_progress_loader;
      ProgressBar qrCodeProgressLoader = ViewBindings.findChildViewById(rootView, R.id.qr_code_progress_loader);
      if (qrCodeProgressLoader == null) {
        break missingId;
      }

      id = R.id.qr_code_scan_code_intro_button;
      TypefaceTextView qrCodeScanCodeIntroButton = ViewBindings.findChildViewById(rootView, R.id.qr_code_scan_code_intro_button);
      if (qrCodeScanCodeIntroButton == null) {
        break missingId;
      }

      id = R.id.qr_code_scan_code_scanner;
      DecoratedBarcodeView qrCodeScanCodeScanner = ViewBindings.findChildViewById(rootView, R.id.qr_code_scan_code_scanner);
      if (qrCodeScanCodeScanner == null) {
        break missingId;
      }

      id = R.id.qr_code_scan_code_subtitle_1;
      TypefaceTextView qrCodeScanCodeSubtitle1 = ViewBindings.findChildViewById(rootView, R.id.qr_code_scan_code_subtitle_1);
      if (qrCodeScanCodeSubtitle1 == null) {
        break missingId;
      }

      id = R.id.qr_code_scan_code_subtitle_2;
      TypefaceTextView qrCodeScanCodeSubtitle2 = ViewBindings.findChildViewById(rootView, R.id.qr_code_scan_code_subtitle_2);
      if (qrCodeScanCodeSubtitle2 == null) {
        break missingId;
      }

      id = R.id.qr_code_scan_code_title;
      TypefaceTextView qrCodeScanCodeTitle = ViewBindings.findChildViewById(rootView, R.id.qr_code_scan_code_title);
      if (qrCodeScanCodeTitle == null) {
        break missingId;
      }

      id = R.id.qr_code_white_frame;
      ImageView qrCodeWhiteFrame = ViewBindings.findChildViewById(rootView, R.id.qr_code_white_frame);
      if (qrCodeWhiteFrame == null) {
        break missingId;
      }

      id = R.id.qr_share_button;
      ImageView qrShareButton = ViewBindings.findChildViewById(rootView, R.id.qr_share_button);
      if (qrShareButton == null) {
        break missingId;
      }

      id = R.id.qr_share_layout;
      RelativeLayout qrShareLayout = ViewBindings.findChildViewById(rootView, R.id.qr_share_layout);
      if (qrShareLayout == null) {
        break missingId;
      }

      id = R.id.scan_qr_code_layout;
      RelativeLayout scanQrCodeLayout = ViewBindings.findChildViewById(rootView, R.id.scan_qr_code_layout);
      if (scanQrCodeLayout == null) {
        break missingId;
      }

      id = R.id.show_code_layout_ava_name;
      TypefaceTextView showCodeLayoutAvaName = ViewBindings.findChildViewById(rootView, R.id.show_code_layout_ava_name);
      if (showCodeLayoutAvaName == null) {
        break missingId;
      }

      id = R.id.show_code_layout_code;
      ImageView showCodeLayoutCode = ViewBindings.findChildViewById(rootView, R.id.show_code_layout_code);
      if (showCodeLayoutCode == null) {
        break missingId;
      }

      id = R.id.show_code_layout_white_card;
      RelativeLayout showCodeLayoutWhiteCard = ViewBindings.findChildViewById(rootView, R.id.show_code_layout_white_card);
      if (showCodeLayoutWhiteCard == null) {
        break missingId;
      }

      id = R.id.show_qr_code_layout;
      RelativeLayout showQrCodeLayout = ViewBindings.findChildViewById(rootView, R.id.show_qr_code_layout);
      if (showQrCodeLayout == null) {
        break missingId;
      }

      // The root is passed twice: once as the private rootView and once as the public
      // qrCodeLayout. Both end up referring to the same view.
      return new ActivityQrCodeBinding((RelativeLayout) rootView, ampersandIconPrefixBlack,
          qrCloseBackButton, qrCloseBackLayout, qrCodeEnableCamera, qrCodeGreenCheckMark,
          qrCodeIntroPhoto, qrCodeLayout, qrCodeProgressLoader, qrCodeScanCodeIntroButton,
          qrCodeScanCodeScanner, qrCodeScanCodeSubtitle1, qrCodeScanCodeSubtitle2,
          qrCodeScanCodeTitle, qrCodeWhiteFrame, qrShareButton, qrShareLayout, scanQrCodeLayout,
          showCodeLayoutAvaName, showCodeLayoutCode, showCodeLayoutWhiteCard, showQrCodeLayout);
    }
    // Still holds the id recorded just before the failed lookup. It is turned into its full
    // package:id/entry name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
