package com.mivatia.ava_beta.handlers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Draws the QR code of a link and stores it as "<avaCode>_qr_code.png" in the app's files, the
 * image QRCodeActivity shows. The drawing runs on a thread of its own and a second thread waits for
 * it and writes the file, so no caller waits.
 */
public class QRCodeHandler {

    private static final int QR_CODE_SIZE = 512;
    /** The app's own link, LINK + avaName, in its QR codes and shared or copied: the host its scanner and deep links take. */
    public static final String LINK_HOST = "join.example";
    public static final String LINK = "https://" + LINK_HOST + "/&";

    public static void generateQRCodeFile(Context context, String url) {
        final Bitmap[] bitmap = new Bitmap[1];
        Thread thread = new Thread(() -> bitmap[0] = encodeQRCode(url));
        thread.start();
        new Thread(new DispatchRunnable(thread, url, new String[1], bitmap, context)).start();
    }

    /**
     * Waits for the drawing thread, then writes its bitmap; the file's path goes to path[0].
     */
    public static void generateBitmapAfterThread(Thread thread, String url, String[] path, Bitmap[] bitmap, Context context) {
        try {
            thread.join();
            if (bitmap[0] == null) {
                return;
            }
            File file = context.getFileStreamPath(InternalDBHandler.getString(context, "avaCode") + "_qr_code.png");
            try (FileOutputStream outputStream = new FileOutputStream(file)) {
                bitmap[0].compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            }
            path[0] = file.getAbsolutePath();
        } catch (InterruptedException | IOException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * A QR code was read: its text becomes the stored code.
     */
    public static void onTokenReceived(Context context, String label, Result result) {
        generateQRCodeFile(context, result.getText());
    }

    /**
     * Getting the code failed: it is drawn again from the link.
     */
    public static void retryQRCodeGeneration(Context context, String label, Exception e) {
        FirebaseCrashlytics.getInstance().recordException(e);
        generateQRCodeFile(context, label);
    }

    private static Bitmap encodeQRCode(String url) {
        try {
            BitMatrix matrix = new QRCodeWriter().encode(url, BarcodeFormat.QR_CODE, QR_CODE_SIZE, QR_CODE_SIZE);
            int width = matrix.getWidth();
            int height = matrix.getHeight();
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        } catch (WriterException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            return null;
        }
    }
}
