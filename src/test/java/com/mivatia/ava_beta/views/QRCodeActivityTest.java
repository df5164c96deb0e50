/*
 * Drives QRCodeActivity's scan handling without a camera. The private scan helper takes the
 * activity's private "callback" field by reflection and hands it a QR_CODE result built from plain
 * text. The first test opens the QR screen from contacts and reads the PNG the app wrote for the
 * member's code. It decodes that PNG with ZXing and feeds the text back, so a scan of one's own
 * code must start NavigationActivity with the referral name. The second test builds the activity
 * directly and checks two cases. A foreign link starts nothing, and a join link with an unissued
 * token is passed on flagged false.
 */
package com.mivatia.ava_beta.views;

import static com.mivatia.ava_beta.views.ContactsFragmentTest.signedUp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.mivatia.ava_beta.Host;
import com.mivatia.ava_beta.handlers.InternalDBHandler;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class QRCodeActivityTest {
    @After
    public void tearDown() throws Exception {
        // Reuses ContactsFragmentTest's cleanup, since signedUp and toContacts come from that
        // class.
        new ContactsFragmentTest().tearDown();
    }

    /** The QR screen shows my code and Ava name; my code, scanned, opens the main screen with the referral to join me. */
    @Test
    public void showsMyCodeAndScannedJoinLinkOpensTheReferral() throws Exception {
        // The second argument, "sam", is the Ava name the screen text and the referral extra are
        // checked against.
        signedUp("Sam", "sam");
        Host host = Host.launch();
        host.run("wait 300");
        ContactsFragmentTest.toContacts(host);
        host.run("click contactsQRCodeLayout");
        // The camera prompt appears once the screen opens, so it is answered after the click.
        host.run("grant android.permission.CAMERA");
        host.run("wait 300");
        assertTrue(host.screen(), host.top() instanceof QRCodeActivity);
        assertTrue(host.screen(), host.screen().contains("show_code_layout_ava_name TypefaceTextView \"sam\""));
        // the code shown is the one drawn for me, loaded from its file
        java.io.File shown = host.top().getFileStreamPath(InternalDBHandler.getString(host.top(), "avaCode") + "_qr_code.png");
        // File.length is 0 for a missing file, so this also proves the file exists.
        assertTrue("my QR code is drawn", shown.length() > 0);
        android.widget.ImageView code = (android.widget.ImageView) host.find("show_code_layout_code");
        // The image can load after the screen appears; this polls up to 20 times 100 ms, 2 s in
        // all.
        for (int i = 0; i < 20 && code.getDrawable() == null; i++) host.run("wait 100");
        assertNotNull("my QR code is shown", code.getDrawable());

        // the scanner reads my code: its decoder hands the result to the screen's callback
        java.awt.image.BufferedImage image = javax.imageio.ImageIO.read(shown);
        // Fills ARGB ints row by row with a stride of the image width, the layout
        // RGBLuminanceSource reads.
        int[] pixels = image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth());
        // decode throws if no QR code is found, which fails the test before any scan is handed
        // over.
        scan((QRCodeActivity) host.top(), new com.google.zxing.qrcode.QRCodeReader().decode(new com.google.zxing.BinaryBitmap(
                new com.google.zxing.common.HybridBinarizer(new com.google.zxing.RGBLuminanceSource(image.getWidth(), image.getHeight(), pixels)))).getText());
        assertTrue("the found mark shows", host.find("qr_code_green_check_mark").isShown());
        // The next screen starts only after a delay; 600 ms of main-looper time lets it fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        Intent next = shadowOf(host.top()).getNextStartedActivity();
        assertNotNull("nothing opened", next);
        assertEquals(NavigationActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("sam", next.getStringExtra("branch_referral_ava_name"));
    }

    /**
     * The BarcodeResult carries no source image, so the callback works from the decoded text
     * alone.
     */
    private static void scan(QRCodeActivity screen, String text) throws Exception {
        // Throws NoSuchFieldException, failing the test, if the activity has no field named
        // "callback".
        Field callback = QRCodeActivity.class.getDeclaredField("callback");
        callback.setAccessible(true);
        ((BarcodeCallback) callback.get(screen)).barcodeResult(new BarcodeResult(new Result(text, null, null, BarcodeFormat.QR_CODE), null));
    }

    /** Codes that are no Ava link are passed over; a join link's token is checked with the server, and an unknown one is not taken for a QR join. */
    @Test
    public void otherCodesAreIgnoredAndJoinTokensAreChecked() throws Exception {
        signedUp("Sam", "sam");
        // Built directly, the activity has no host to answer a permission prompt, so the camera is
        // granted beforehand.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        QRCodeActivity screen = org.robolectric.Robolectric.buildActivity(QRCodeActivity.class,
                new Intent(org.robolectric.RuntimeEnvironment.getApplication(), QRCodeActivity.class)).setup().get();
        scan(screen, "https://shop.example/item?id=4");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // Null means the non-Ava link started no activity.
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
        assertTrue(!screen.findViewById(com.mivatia.ava_beta.R.id.qr_code_green_check_mark).isShown());

        // The name after "&" in the path becomes the referral name; the token is one the server
        // never issued.
        scan(screen, "https://join.example/&bob?token=not-issued");
        Intent next = null;
        // The token check runs off the main thread, so each round advances the looper 100 ms and
        // also sleeps 50 ms of real time, up to 50 rounds.
        for (int i = 0; i < 50 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
            next = shadowOf(screen).getNextStartedActivity();
        }
        assertNotNull("nothing opened", next);
        assertEquals("bob", next.getStringExtra("branch_referral_ava_name"));
        assertTrue(next.hasExtra("branch_referral_qr_code_token"));
        // Defaulting to true makes this pass only when the extra was really set to false.
        assertEquals(false, next.getBooleanExtra("branch_referral_qr_code_token", true));
    }
}
