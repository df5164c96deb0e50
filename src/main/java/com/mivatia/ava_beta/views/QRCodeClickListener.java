/*
 * Each instance keeps the QR code activity and a kind. A click passes the activity and the clicked
 * view to the scan, connect, share, back or intro handler, and any kind other than 0 to 3 is
 * treated as intro.
 */
package com.mivatia.ava_beta.views;

import android.view.View;

// Click listener that forwards to one of the QRCodeActivity click handlers, chosen by kind.
public final class QRCodeClickListener implements View.OnClickListener {
    public final int kind;
    public final QRCodeActivity activity;
    public QRCodeClickListener(QRCodeActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }
    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0: QRCodeActivity.dispatchScanClick(activity, view); break;
            case 1: QRCodeActivity.dispatchConnectClick(activity, view); break;
            case 2: QRCodeActivity.dispatchShareClick(activity, view); break;
            case 3: QRCodeActivity.dispatchBackClick(activity, view); break;
            default: QRCodeActivity.dispatchIntroClick(activity, view); break;
        }
    }
}
