/*
 * Receives each decoded QR text from the continuous scanner and turns an accepted code into
 * navigation to NavigationActivity. Only texts containing "app-link.example" or
 * QRCodeHandler.LINK_HOST + "/&" are accepted, and the activity's parsed flag makes the first
 * accepted code the only one until onResume clears it. After a 500 ms pause to show the found
 * state, branch links go through as extras. Join links supply an ava name and, if present, a
 * token. Without a token it navigates at once. With a token it gets a Firebase ID token, sends a
 * GET to the validation function and hands the intent to QRCodeActivity$2$1, which navigates once
 * the reply arrives.
 */
package com.mivatia.ava_beta.views;

import android.content.Intent;
import android.os.Handler;
import android.util.Base64;
import android.view.View;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.perf.network.FirebasePerfOkHttpClient;
import com.google.zxing.ResultPoint;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.mivatia.ava_beta.R;
import com.mivatia.ava_beta.handlers.QRCodeHandler;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import okhttp3.Dispatcher;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

class QRCodeActivity$2 implements BarcodeCallback {
        /**
         * Owning activity, also read by QRCodeActivity$2$1.
         */
        final QRCodeActivity activity;

        @Override
        public void possibleResultPoints(List<ResultPoint> resultPoints) {
        }

        public QRCodeActivity$2(final QRCodeActivity qrCodeActivity) {
            this.activity = qrCodeActivity;
        }

        /**
         * If no ID token can be obtained, the screen still opens, without validation.
         */
        void onIdTokenFailure(final Intent intent, final Exception ex) {
            this.activity.startActivity(intent);
            this.activity.overridePendingTransition(QRCodeActivity.isFromIntro() ? R.anim.slide_right : R.anim.slide_right2, QRCodeActivity.isFromIntro() ? R.anim.slide_left : R.anim.slide_left2);
        }

        @Override
        public final void barcodeResult(final BarcodeResult barcodeResult) {
            final String text = barcodeResult.getText();
            // Results with no text are ignored.
            if (text == null) {
               return;
            }
            // The text goes through the activity's static holder and is read back for the checks
            // below.
            QRCodeActivity.setLastQRCodeResult(text);
            final boolean isBranchLink = QRCodeActivity.getLastQRCodeResult().contains("app-link.example");
            final boolean isJoinLink = QRCodeActivity.getLastQRCodeResult().contains(QRCodeHandler.LINK_HOST + "/&");
            // decodeContinuous keeps delivering frames, so once the flag is set every later result
            // is dropped.
            if (!(isBranchLink || isJoinLink) || QRCodeActivity.hasParsedQRCode(this.activity)) {
               return;
            }
            QRCodeActivity.setParsedQRCode(this.activity);
            QRCodeActivity.getScanCodeTitle(this.activity).setText(this.activity.getString(R.string.qr_code_scan_code_title_code_found));
            QRCodeActivity.getGreenCheckMark(this.activity).setVisibility(View.VISIBLE);
            final String scannedResult = QRCodeActivity.getLastQRCodeResult();
            // The static holder is cleared once the text is copied to a local.
            QRCodeActivity.setLastQRCodeResult("");
            // The no-argument Handler posts to the looper of the thread delivering this result.
            final Handler handler = new Handler();
            handler.postDelayed(() -> {
               final Intent intent = new Intent(QRCodeActivity.getContext(this.activity), NavigationActivity.class);
               if (isBranchLink) {
                  intent.putExtra("branch_force_new_session", true);
                  // Branch links pass the whole scanned text on.
                  intent.putExtra("branch", scannedResult);
               }
               String token = null;
               String referralAvaName;
               if (isJoinLink) {
                  // Join links end with "&<avaName>", optionally followed by "?token=<token>"
                  referralAvaName = scannedResult.substring(scannedResult.lastIndexOf("&") + 1);
                  if (referralAvaName.contains("?token=")) {
                     // Example: "…/&Ann?token=abc" leaves "Ann?token=abc", which splits into
                     // ["Ann", "abc"], giving name "Ann" and token "abc". With "Ann?token=", split
                     // drops the trailing empty part, so the length is 1, the token stays null and
                     // navigation is direct.
                     final String[] split = referralAvaName.split("\\?token=");
                     // The name is cut before the length check, so the "?token=" suffix is removed
                     // even when no token value follows.
                     final String namePart = referralAvaName = split[0];
                     if (split.length > 1) {
                        token = split[1];
                        referralAvaName = namePart;
                     }
                  }
                  intent.putExtra("branch_referral_ava_name", referralAvaName);
               }
               else {
                  referralAvaName = null;
               }
               if (!QRCodeActivity.isFromIntro()) {
                  // setFlags replaces any flags on the intent with this value, and only outside
                  // the intro flow.
                  intent.setFlags(131072);
               }
               if (token == null) {
                  this.activity.startActivity(intent);
                  this.activity.overridePendingTransition(QRCodeActivity.isFromIntro() ? R.anim.slide_right : R.anim.slide_right2, QRCodeActivity.isFromIntro() ? R.anim.slide_left : R.anim.slide_left2);
               }
               else {
                  // Effectively-final copies so the listener lambda can capture them.
                  final String finalReferralAvaName = referralAvaName;
                  final String finalToken = token;
                  // Validate the join token with the backend before opening the main screen
                  FirebaseAuth.getInstance().getCurrentUser().getIdToken(false).addOnSuccessListener(tokenResult -> {
                     HttpUrl baseUrl = null;
                     try {
                        // The host comes from a system property with a fallback. If the URL cannot
                        // be parsed, baseUrl stays null and requireNonNull on the next line throws
                        // instead of sending a request.
                        baseUrl = HttpUrl.get(System.getProperty("hosts.functions.example", "https://functions.example") + "/validateJoinByQRCodeToken");
                     } catch (IllegalArgumentException ignored) {
                     }
                     HttpUrl.Builder urlBuilder = Objects.requireNonNull(baseUrl).newBuilder();
                     urlBuilder.addQueryParameter("avaName", finalReferralAvaName);
                     urlBuilder.addQueryParameter("token", finalToken);
                     Request.Builder requestBuilder = new Request.Builder();
                     requestBuilder.url(urlBuilder.build());
                     // The header is Basic auth of "firebase-mobile:<ID token>"; NO_WRAP keeps the
                     // Base64 on one line.
                     requestBuilder.addHeader("Authorization", "Basic " + new String(Base64.encode(("firebase-mobile:" + tokenResult.getToken()).getBytes(), Base64.NO_WRAP)));
                     requestBuilder.method("GET", null);
                     Request request = requestBuilder.build();

                     // A new client is built for each validation: a dispatcher allowing one
                     // request at a time, with 60 s connect and read timeouts.
                     Dispatcher dispatcher = new Dispatcher();
                     dispatcher.setMaxRequests(1);
                     final OkHttpClient.Builder clientBuilder = new OkHttpClient().newBuilder();
                     clientBuilder.dispatcher(dispatcher);
                     clientBuilder.connectTimeout(60, TimeUnit.SECONDS);
                     clientBuilder.readTimeout(60, TimeUnit.SECONDS);
                     OkHttpClient client = new OkHttpClient(clientBuilder);
                     // FirebasePerfOkHttpClient.enqueue runs the call asynchronously with
                     // performance tracing and reports to QRCodeActivity$2$1.
                     FirebasePerfOkHttpClient.enqueue(client.newCall(request), new QRCodeActivity$2$1(this, intent));
                  }).addOnFailureListener(e -> this.onIdTokenFailure(intent, e));
               }
            }, 500L);
        }
}
