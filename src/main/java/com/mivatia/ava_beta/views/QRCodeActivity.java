/*
 * Runs a QR scanner screen and, for a signed-up user or a role-2 guest, shows the user's own code
 * and a share button. onCreate loads identity from InternalDBHandler into static fields, wires the
 * views and attaches QRCodeActivity$2 for continuous decoding. Static accessors let that callback
 * reach private views, the context and the parse flag, and lastQRCodeResult passes scanned text
 * between them. onResume clears the parse flag and picks a layout, which leads through the camera
 * permission request (code 113) to resuming the scanner; onPause pauses it again. Between onStart
 * and onStop, a local broadcast receiver for connect and merge actions closes the screen or opens
 * NavigationActivity.
 */
package com.mivatia.ava_beta.views;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.auth.FirebaseAuth;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.mivatia.ava_beta.R;
import com.mivatia.ava_beta.applications.AvaApplication;
import com.mivatia.ava_beta.handlers.InternalDBHandler;
import com.mivatia.ava_beta.handlers.QRCodeHandler;
import com.mivatia.ava_beta.handlers.SegmentHandler;
import com.mivatia.ava_beta.utils.AppRelated;
import com.mivatia.ava_beta.widgets.TypefaceTextView;

import io.intercom.android.sdk.Intercom;

import java.io.File;

/**
 * Registers as a torch listener, but both torch callbacks are empty.
 */
public class QRCodeActivity extends BasicActivity implements DecoratedBarcodeView.TorchListener {

  private static final String LOG_TAG = "QRCodeActivity";

  private Context mContext;

  private RelativeLayout scan_qr_code_layout;
  private RelativeLayout show_qr_code_layout;
  private ImageView show_code_layout_code;
  private TypefaceTextView show_code_layout_ava_name;
  private ProgressBar qr_code_progress_loader;
  private ImageView qr_code_white_frame;
  private ImageView qr_code_green_check_mark;
  private ImageView qr_code_intro_photo;
  private TypefaceTextView qr_code_scan_code_intro_button;
  private TypefaceTextView qr_code_scan_code_title;
  private TypefaceTextView qr_code_scan_code_subtitle_1;
  private TypefaceTextView qr_code_scan_code_subtitle_2;
  private TypefaceTextView qr_code_enable_camera;
  private DecoratedBarcodeView qr_code_scan_code_scanner;

  private ImageView qr_share_button;
  private RelativeLayout qr_share_layout;
  private ImageView qr_close_back_button;
  private RelativeLayout qr_close_back_layout;

  private AppCompatActivity mActivity;

  /**
   * These statics are set in onCreate and read by static accessors, so they are shared across
   * instances and outlive this activity.
   */
  private static boolean isFromIntro = false;
  private static boolean hasSignedUp = false;
  private static String userId;
  private static String userName;
  private static String avaName;
  private static String phoneNumber;
  private static String hostUserId;
  private static String hostAvaName;

  /**
   * Relay for the latest scanned text; it starts empty and the scan callback clears it after use.
   */
  private static String lastQRCodeResult = "";

  /**
   * Time of the last accepted share tap, shared by both share click paths for a 1-second debounce.
   */
  private long mLastClickTime = 0;

  /**
   * Any of the three registered actions triggers the same handling.
   */
  private final BroadcastReceiver proceedConnectReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      // Outside the intro flow the screen just finishes back to its caller. In the intro flow
      // NavigationActivity is started and this activity is not finished.
      if (!QRCodeActivity.isFromIntro()) {
        finish();
      } else {
        startActivity(new Intent(QRCodeActivity.getContext(QRCodeActivity.this), NavigationActivity.class));
      }
      overridePendingTransition(R.anim.slide_right2, R.anim.slide_left2);
    }
  };

  /**
   * Set by the scan callback after it accepts a code; reset in onResume so a later visit can scan
   * again.
   */
  private boolean hasParsedQRCode = false;

  /**
   * Built at field initialisation with this, before mContext is set; the callback reads context
   * only when a scan arrives.
   */
  private final BarcodeCallback callback = new QRCodeActivity$2(this);

  public static ImageView getGreenCheckMark(QRCodeActivity qrCodeActivity) {
    return qrCodeActivity.qr_code_green_check_mark;
  }

  public static TypefaceTextView getScanCodeTitle(QRCodeActivity qrCodeActivity) {
    return qrCodeActivity.qr_code_scan_code_title;
  }

  public static boolean hasParsedQRCode(QRCodeActivity qrCodeActivity) {
    return qrCodeActivity.hasParsedQRCode;
  }

  public static void setParsedQRCode(QRCodeActivity qrCodeActivity) {
    qrCodeActivity.hasParsedQRCode = true;
  }

  public static Context getContext(QRCodeActivity qrCodeActivity) {
    return qrCodeActivity.mContext;
  }

  public static boolean isFromIntro() {
    return isFromIntro;
  }

  private void doBackPressed() {
    if (!isFromIntro) {
      // An OK result is returned only when opened outside the intro flow.
      setResult(RESULT_OK, new Intent());
    }
    finish();
    overridePendingTransition(R.anim.slide_right2, R.anim.slide_left2);
  }

  @Override
  public void onBackPressed() {
    doBackPressed();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_qr_code);

    mContext = this;
    mActivity = this;

    // The name comes from the "avaId" key and the user id from the "avaCode" key.
    avaName = InternalDBHandler.getString(this, "avaId");
    userId = InternalDBHandler.getString(mContext, "avaCode");
    userName = InternalDBHandler.getString(mContext, "userName");
    phoneNumber = InternalDBHandler.getString(mContext, "phoneNumber");
    // Signed up means a current Firebase user that is not anonymous.
    hasSignedUp = FirebaseAuth.getInstance().getCurrentUser() != null && !FirebaseAuth.getInstance().getCurrentUser().isAnonymous();
    isFromIntro = getIntent().getBooleanExtra("fromIntro", false);

    scan_qr_code_layout = findViewById(R.id.scan_qr_code_layout);
    show_qr_code_layout = findViewById(R.id.show_qr_code_layout);
    show_code_layout_code = findViewById(R.id.show_code_layout_code);
    show_code_layout_ava_name = findViewById(R.id.show_code_layout_ava_name);
    qr_code_progress_loader = findViewById(R.id.qr_code_progress_loader);
    // A role-2 guest sees the host's ava name under the image named by userId. A signed-up user
    // sees their own name. Other users leave the layout as inflated.
    if (!isFromIntro) {
      if (!hasSignedUp && AvaApplication.getInstance().getCurrentUserRole() == 2) {
        hostUserId = AvaApplication.getInstance().getCurrentHostUserId();
        hostAvaName = AvaApplication.getInstance().getCurrentHostAvaName();
        putQRPlaceholder(userId);
        show_code_layout_ava_name.setText(hostAvaName);
      } else if (hasSignedUp) {
        putQRPlaceholder(userId);
        show_code_layout_ava_name.setText(avaName);
      }
    } else {
      show_qr_code_layout.setVisibility(View.GONE);
    }
    qr_code_white_frame = findViewById(R.id.qr_code_white_frame);
    qr_code_green_check_mark = findViewById(R.id.qr_code_green_check_mark);
    qr_code_intro_photo = findViewById(R.id.qr_code_intro_photo);
    qr_code_scan_code_intro_button = findViewById(R.id.qr_code_scan_code_intro_button);
    qr_code_scan_code_title = findViewById(R.id.qr_code_scan_code_title);
    qr_code_scan_code_subtitle_1 = findViewById(R.id.qr_code_scan_code_subtitle_1);
    qr_code_scan_code_subtitle_2 = findViewById(R.id.qr_code_scan_code_subtitle_2);
    qr_code_enable_camera = findViewById(R.id.qr_code_enable_camera);
    qr_code_enable_camera.setOnClickListener(v -> beforeQRCodeScanner());
    qr_code_scan_code_scanner = findViewById(R.id.qr_code_scan_code_scanner);
    qr_code_scan_code_scanner.setTorchListener(this);
    // Registers the callback only; frames arrive after the scanner's resume() in
    // startQRCodeScanner.
    qr_code_scan_code_scanner.decodeContinuous(callback);
    // Skipping the scan marks the intro as seen and goes straight to the main screen
    qr_code_scan_code_subtitle_2.setOnClickListener(v -> {
      InternalDBHandler.putBoolean(mContext, "hasIntroQRCode", true);
      startActivity(new Intent(mContext, NavigationActivity.class));
      finish();
      if (isFromIntro) {
        overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
      } else {
        overridePendingTransition(R.anim.slide_right2, R.anim.slide_left2);
      }
    });

    qr_share_button = findViewById(R.id.qr_share_button);
    qr_share_layout = findViewById(R.id.qr_share_layout);
    qr_share_layout.setOnClickListener(v -> {
      // Example: an accepted tap at 5000 ms makes a tap at 5600 ms a no-op, while one at 6100 ms
      // is accepted (1100 ≥ 1000).
      if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
        return;
      }
      mLastClickTime = SystemClock.elapsedRealtime();
      AppRelated.goShare(mContext, mActivity);
    });
    qr_close_back_button = findViewById(R.id.qr_close_back_button);
    qr_close_back_layout = findViewById(R.id.qr_close_back_layout);
    qr_close_back_layout.setOnClickListener(v -> doBackPressed());
  }

  @Override
  public void onPause() {
    super.onPause();
    // Releases the camera; onResume restarts it through the layout and permission path.
    qr_code_scan_code_scanner.pause();
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    // 113 is the camera permission request code used in beforeQRCodeScanner()
    if (requestCode == 113) {
      // An empty grantResults, as when the request is cancelled, is reported as denied.
      SegmentHandler.Companion.cameraPermissionPrompted(mContext, (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) ? "granted" : "denied");
      // On denial nothing changes on screen and the scanner stays paused.
      if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
        qr_code_enable_camera.setVisibility(View.INVISIBLE);
        qr_code_white_frame.setVisibility(View.VISIBLE);
        startQRCodeScanner();
      }
    } else {
      super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
  }

  @Override
  public void onResume() {
    super.onResume();

    // Logs an invites event on every resume, not only the first.
    SegmentHandler.Companion.invitesSent(mContext, "QR Code", null);
    hasParsedQRCode = false;
    Intercom.client().setInAppMessageVisibility(Intercom.Visibility.GONE);

    // Signed-up users outside the intro get the signed-up layout. All other cases pick visibility
    // by role, then by whether the intro has been seen.
    if (!QRCodeActivity.isFromIntro && QRCodeActivity.hasSignedUp) {
      adjustLayoutForSignedUpUser();
    } else {
      if (!QRCodeActivity.isFromIntro) {
        qr_code_scan_code_subtitle_1.setVisibility(View.INVISIBLE);
      }

      if (!QRCodeActivity.hasSignedUp && AvaApplication.getInstance().getCurrentUserRole() == 2) {
        qr_code_scan_code_subtitle_2.setVisibility(View.INVISIBLE);
        show_qr_code_layout.setVisibility(View.VISIBLE);
        // Generates the code image for LINK plus the host's ava name.
        QRCodeHandler.generateQRCodeFile(mContext, QRCodeHandler.LINK + AvaApplication.getInstance().getCurrentHostAvaName());
        qr_share_button.setVisibility(View.VISIBLE);
      } else {
        show_qr_code_layout.setVisibility(View.GONE);
        qr_share_button.setVisibility(View.INVISIBLE);
      }

      // On the first visit the camera is not requested until the intro button is tapped; that tap
      // stores the flag so later visits skip straight to the scanner.
      if (!InternalDBHandler.getBoolean(mContext, "hasIntroQRCode")) {
        qr_code_white_frame.setVisibility(View.INVISIBLE);
        qr_code_green_check_mark.setVisibility(View.INVISIBLE);
        qr_code_enable_camera.setVisibility(View.INVISIBLE);
        qr_code_scan_code_intro_button.setOnClickListener(v -> {
          InternalDBHandler.putBoolean(mContext, "hasIntroQRCode", true);

          adjustLayoutForGuestQuickConnect();
        });
      } else {
        adjustLayoutForGuestQuickConnect();
      }
    }

    // The title is re-anchored above the white frame on every resume.
    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) qr_code_scan_code_title.getLayoutParams();
    layoutParams.addRule(RelativeLayout.ABOVE, R.id.qr_code_white_frame);
    qr_code_scan_code_title.setLayoutParams(layoutParams);
  }

  @Override
  public void onStart() {
    super.onStart();
    IntentFilter filter = new IntentFilter();
    filter.addAction("connectRequest");
    filter.addAction("connectResponse");
    filter.addAction("mergeRequest");
    LocalBroadcastManager.getInstance(this).registerReceiver(proceedConnectReceiver, filter);
  }

  @Override
  public void onStop() {
    super.onStop();
    LocalBroadcastManager.getInstance(this).unregisterReceiver(proceedConnectReceiver);
  }

  @Override public void onTorchOn() {}
  @Override public void onTorchOff() {}

  /**
   * Loads "<id>_qr_code.png" from app-private files. If the file is missing, the progress loader
   * stays visible and nothing is shown.
   */
  private void putQRPlaceholder(String avaId) {
    File imageFile = getFileStreamPath(avaId + "_qr_code.png");
    if (imageFile.exists()) {
      qr_code_progress_loader.setVisibility(View.INVISIBLE);
      RequestCreator loader = Picasso.get().load(Uri.parse(Uri.fromFile(imageFile).toString()));
      // Both cache policies are off so a regenerated file under the same name is read again.
      loader.memoryPolicy(MemoryPolicy.NO_CACHE);
      loader.networkPolicy(NetworkPolicy.NO_CACHE);
      loader.noPlaceholder();
      loader.into(show_code_layout_code, null);
    }
  }

  /**
   * Without camera permission, the first time it asks. After asking once it shows the
   * enable-camera button in place of the frame. With permission it starts the scanner.
   */
  private void adjustLayoutForGuestQuickConnect() {
    qr_code_scan_code_intro_button.setVisibility(View.INVISIBLE);
    qr_code_intro_photo.setVisibility(View.INVISIBLE);
    qr_code_white_frame.setVisibility(View.VISIBLE);
    qr_code_enable_camera.setVisibility(View.INVISIBLE);
    qr_code_green_check_mark.setVisibility(View.INVISIBLE);
    if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
      if (!InternalDBHandler.getBoolean(mContext, "hasAskedCameraPermission")) {
        beforeQRCodeScanner();
      } else {
        qr_code_white_frame.setVisibility(View.INVISIBLE);
        qr_code_enable_camera.setVisibility(View.VISIBLE);
      }
    } else {
      beforeQRCodeScanner();
    }
  }

  /**
   * Same permission logic as the guest layout, but both subtitles are also hidden.
   */
  private void adjustLayoutForSignedUpUser() {
    qr_code_scan_code_intro_button.setVisibility(View.INVISIBLE);
    qr_code_intro_photo.setVisibility(View.INVISIBLE);
    qr_code_white_frame.setVisibility(View.VISIBLE);
    qr_code_enable_camera.setVisibility(View.INVISIBLE);
    qr_code_green_check_mark.setVisibility(View.INVISIBLE);
    qr_code_scan_code_subtitle_1.setVisibility(View.INVISIBLE);
    qr_code_scan_code_subtitle_2.setVisibility(View.INVISIBLE);
    if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
      if (!InternalDBHandler.getBoolean(mContext, "hasAskedCameraPermission")) {
        beforeQRCodeScanner();
      } else {
        qr_code_white_frame.setVisibility(View.INVISIBLE);
        qr_code_enable_camera.setVisibility(View.VISIBLE);
      }
    } else {
      beforeQRCodeScanner();
    }
  }

  public static String getLastQRCodeResult() {
    return lastQRCodeResult;
  }

  public static void setLastQRCodeResult(String newLastQRCodeResult) {
    lastQRCodeResult = newLastQRCodeResult;
  }

  private void startQRCodeScanner() {
    qr_code_scan_code_scanner.resume();
  }

  private void beforeQRCodeScanner() {
    // Set before the request so that on later resumes a refused user gets the enable-camera button
    // instead of another prompt.
    InternalDBHandler.putBoolean(mContext, "hasAskedCameraPermission", true);
    if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
      // 113 is the request code that onRequestPermissionsResult checks.
      AppRelated.askGrantPermission(mContext, mActivity, Manifest.permission.CAMERA, 113);
    } else {
      startQRCodeScanner();
    }
  }

  // Relays for QRCodeClickListener: the bodies of the click lambdas set in onCreate and onResume.
  public static void dispatchScanClick(QRCodeActivity activity, View v) {
    activity.beforeQRCodeScanner();
  }

  public static void dispatchConnectClick(QRCodeActivity activity, View v) {
    // Same steps as the skip listener on the second subtitle.
    InternalDBHandler.putBoolean(activity.mContext, "hasIntroQRCode", true);
    activity.startActivity(new Intent(activity.mContext, NavigationActivity.class));
    activity.finish();
    if (isFromIntro) {
      activity.overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
    } else {
      activity.overridePendingTransition(R.anim.slide_right2, R.anim.slide_left2);
    }
  }

  public static void dispatchShareClick(QRCodeActivity activity, View v) {
    // Uses the same mLastClickTime as the lambda, so both share paths share one debounce window.
    if (SystemClock.elapsedRealtime() - activity.mLastClickTime < 1000) {
      return;
    }
    activity.mLastClickTime = SystemClock.elapsedRealtime();
    AppRelated.goShare(activity.mContext, activity.mActivity);
  }

  public static void dispatchBackClick(QRCodeActivity activity, View v) {
    activity.doBackPressed();
  }

  public static void dispatchIntroClick(QRCodeActivity activity, View v) {
    InternalDBHandler.putBoolean(activity.mContext, "hasIntroQRCode", true);
    // Same as the intro-button listener set in onResume.
    activity.adjustLayoutForGuestQuickConnect();
  }
}
