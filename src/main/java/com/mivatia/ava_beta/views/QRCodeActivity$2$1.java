/*
 * Handles the reply to the join-token check started in QRCodeActivity$2 and then opens the
 * NavigationActivity intent it was given. A network failure or any response ends in the same
 * startActivity call, so the user always moves on. A successful response may first copy the
 * "is_join_by_qrcode" boolean into the intent.
 */
package com.mivatia.ava_beta.views;

import android.content.Intent;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.mivatia.ava_beta.R;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

class QRCodeActivity$2$1 implements Callback {
        /**
         * Back-reference to the scan callback, used only to reach its activity for navigation.
         */
        final QRCodeActivity$2 scanCallback;
        /**
         * Intent already built by the scan callback; it may already carry the referral extras.
         */
        final Intent intent;

        public QRCodeActivity$2$1(final QRCodeActivity$2 scanCallback, final Intent intent) {
            this.scanCallback = scanCallback;
            this.intent = intent;
        }

        @Override
        public void onFailure(final Call call, final IOException e) {
            // A failed call navigates anyway, just without the validation extra.
            this.scanCallback.activity.startActivity(intent);
            // In the intro flow slide_right/slide_left are used, otherwise
            // slide_right2/slide_left2.
            this.scanCallback.activity.overridePendingTransition(QRCodeActivity.isFromIntro() ? R.anim.slide_right : R.anim.slide_right2, QRCodeActivity.isFromIntro() ? R.anim.slide_left : R.anim.slide_left2);
        }

        @Override
        public void onResponse(final Call call, final Response response) throws IOException {
            // The extra is added only when response.isSuccessful() holds, a body exists and the parsed JSON
            // has "is_join_by_qrcode". Otherwise the intent goes out without it.
            if (response.isSuccessful()) {
               ResponseBody body = response.body();
               if (body != null) {
                  // string() reads the whole body once; it cannot be read again after this.
                  String bodyString = body.string();
                  JsonObject json = new Gson().fromJson(bodyString, JsonObject.class);
                  if (json.has("is_join_by_qrcode")) {
                     boolean isJoinByQRCode = json.get("is_join_by_qrcode").getAsBoolean();
                     // The JSON boolean is stored under the "branch_referral_qr_code_token" key.
                     intent.putExtra("branch_referral_qr_code_token", isJoinByQRCode);
                  }
               }
            }
            // The response is closed before navigating, whether or not the body was read.
            response.close();
            this.scanCallback.activity.startActivity(intent);
            this.scanCallback.activity.overridePendingTransition(QRCodeActivity.isFromIntro() ? R.anim.slide_right : R.anim.slide_right2, QRCodeActivity.isFromIntro() ? R.anim.slide_left : R.anim.slide_left2);
        }
}
