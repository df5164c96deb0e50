package com.mivatia.ava_beta;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.auth.FirebaseAuth;
import com.mivatia.ava_beta.applications.AvaApplication;
import com.mivatia.ava_beta.handlers.SignInHandler;
import com.mivatia.ava_beta.models.Account;
import com.mivatia.ava_beta.singletons.AudioRecordSingleton;
import com.mivatia.ava_beta.views.EmailPasswordActivity;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Steps the sign-in tests share: the state a device is in (no one signed in, the content providers Android starts
 * with the process), an account that exists on the servers, a user signed in the way the sign-in screens do it, and
 * small ways to wait for, read and press what a screen shows.
 */
public final class SignInSteps {
    private SignInSteps() {
    }

    /**
     * A device with no one signed in; the manifest's Picasso provider is started as Android starts it, a
     * microphone reader an earlier test left running (the recorder is a process-wide singleton) is stopped, and the
     * microphone records in real time.
     */
    public static void freshDevice() {
        leaveDevice();
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
        ShadowAudioRecord.setSource(new QuietMicrophone());
    }

    /**
     * A microphone that hears silence and, as a real one, hands over each buffer only once it has been recorded
     * (16-bit samples at 16 kHz): Robolectric's own returns at once, so a recorder loop would flood the main thread.
     */
    private static final class QuietMicrophone implements ShadowAudioRecord.AudioRecordSource {
        @Override
        public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
            try {
                Thread.sleep(sizeInBytes * 1000L / (2 * 16000));
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return 0;
            }
            java.util.Arrays.fill(audioData, offsetInBytes, offsetInBytes + sizeInBytes, (byte) 0);
            return sizeInBytes;
        }
    }

    /** Signs out and stops the microphone reader, so the stand-ins' process-wide state passes on no session. */
    public static void leaveDevice() {
        AudioRecordSingleton.getInstance().stopRecording();
        FirebaseAuth.getInstance().signOut();
        com.facebook.login.LoginManager.getInstance().logOut();
    }

    /**
     * Starts the app as the launcher icon does and answers its microphone prompt once it is asked (that comes
     * after some background work), then waits for the landing screen.
     */
    public static Host launchToLanding() throws Exception {
        Host host = Host.launch();
        until(host, () -> shadowOf(host.top()).getLastRequestedPermission() != null, 10000);
        host.run("grant android.permission.RECORD_AUDIO");
        until(host, () -> shows(host, "intro_setup_account_button"), 10000);
        return host;
    }

    /** An email/password user of Firebase with an Ava account on Parse; no one is left signed in. */
    public static Account existingEmailUser(String email, String password, String avaName) throws Exception {
        FirebaseAuth auth = FirebaseAuth.getInstance();
        auth.createUserWithEmailAndPassword(email, password);
        Account account = existingAccount(avaName, auth.getUid(), new JSONObject().put("password", email));
        auth.signOut();
        return account;
    }

    public static Account existingAccount(String avaName, String firebaseUid, JSONObject emails) throws Exception {
        Account account = new Account();
        account.setUserName(avaName.substring(0, 1).toUpperCase() + avaName.substring(1));
        account.setAvaId(avaName);
        account.setFirebaseAuthUID(firebaseUid);
        if (emails != null) {
            account.updateEmails(emails);
        }
        account.save();
        return account;
    }

    /** Signs an existing email user in as EmailPasswordActivity does once the password is right. */
    public static void signedIn(String email, String password, String avaName) throws Exception {
        hosts.LocalHosts.start();
        Account account = existingEmailUser(email, password, avaName);
        FirebaseAuth.getInstance().signInWithEmailAndPassword(email, password);
        AvaApplication.getInstance().updateAccount(account);
        Activity from = Robolectric.buildActivity(EmailPasswordActivity.class).setup().get();
        SignInHandler.doLogin(from, from, null, null, "password");
        until(null, () -> false, 100);
    }

    /**
     * Answers the request the activity last sent to an activity outside the app (Google's account picker, Facebook's
     * login dialog, a provider's sign-in page), as the user does with the start command's answer: the result, with
     * String extras given as name, value pairs. Returns the request's intent.
     */
    public static Intent answer(Activity from, int resultCode, String... extras) {
        ShadowActivity.IntentForResult request = null;
        for (ShadowActivity.IntentForResult next; (next = shadowOf(from).getNextStartedActivityForResult()) != null; ) {
            if (next.intent.getComponent() == null) {
                request = next;
            }
        }
        if (request == null) {
            throw new AssertionError("nothing was started outside the app");
        }
        Intent result = new Intent();
        for (int i = 0; i + 1 < extras.length; i += 2) {
            result.putExtra(extras[i], extras[i + 1]);
        }
        shadowOf(from).receiveResult(request.intent, resultCode, result);
        shadowOf(Looper.getMainLooper()).idle();
        return request.intent;
    }

    /** Chooses the Google account in the account picker the activity just opened. */
    public static void chooseGoogleAccount(Activity from, String googleId, String email, String name) {
        Intent picker = answer(from, Activity.RESULT_OK, "id", googleId, "email", email, "name", name);
        if (!"com.google.android.gms.auth.GOOGLE_SIGN_IN".equals(picker.getAction())) {
            throw new AssertionError("not Google's account picker: " + picker);
        }
    }

    /** An unsigned JWT ("alg":"none") with these claims, as the stand-ins read tokens. */
    public static String token(JSONObject claims) {
        int flags = Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING;
        return Base64.encodeToString("{\"alg\":\"none\"}".getBytes(StandardCharsets.UTF_8), flags) + "."
                + Base64.encodeToString(claims.toString().getBytes(StandardCharsets.UTF_8), flags) + ".";
    }

    /** Runs the main looper as time passes (and the host's activity switches) until done holds, for at most ms. */
    public static void until(Host host, BooleanSupplier done, long ms) throws Exception {
        for (long waited = 0; waited < ms && !done.getAsBoolean(); waited += 10) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (host != null) {
                host.follow();
            }
        }
    }

    public static boolean shows(Host host, String text) {
        return host.screen().contains(text);
    }

    /** Every text a view tree shows, one a line. */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Taps the row (the nearest clickable parent) of the shown text, as a finger on a list item does. */
    public static boolean tapText(View view, String text) {
        if (!view.isShown()) {
            return false;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            for (View row = view; row != null; row = row.getParent() instanceof View ? (View) row.getParent() : null) {
                if (row.isClickable()) {
                    return row.performClick();
                }
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (tapText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The last intent that started an activity of this class since the last look, or null. */
    public static Intent started(Class<? extends Activity> type) {
        Intent found = null;
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null && next.getComponent().getClassName().equals(type.getName())) {
                found = next;
            }
        }
        return found;
    }

    /** The AlertDialog on top, or null. */
    public static AlertDialog dialog() {
        return ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()
                ? (AlertDialog) ShadowDialog.getLatestDialog() : null;
    }

    /** Presses a button (DialogInterface.BUTTON_POSITIVE ...) of the AlertDialog on top. */
    public static void press(int which) {
        dialog().getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static final int POSITIVE = DialogInterface.BUTTON_POSITIVE;
    public static final int NEGATIVE = DialogInterface.BUTTON_NEGATIVE;

    /**
     * A server on this machine standing for one host the app reaches through "hosts.&lt;host&gt;": it records
     * each request ("METHOD path?query body") and answers every one with the given status and body. Close it to
     * point the app back at the shared stand-in.
     */
    public static final class OneAnswerHost implements AutoCloseable {
        public final List<String> requests = new ArrayList<>();
        private final HttpServer server;
        private final String property;
        private final String previous;

        public OneAnswerHost(String host, int status, String answer) throws IOException {
            hosts.LocalHosts.start();
            property = "hosts." + host;
            previous = System.getProperty(property);
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/", exchange -> {
                synchronized (requests) {
                    requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " "
                            + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                }
                byte[] body = answer.getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(status, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            });
            server.start();
            System.setProperty(property, "http://127.0.0.1:" + server.getAddress().getPort());
        }

        @Override
        public void close() {
            System.setProperty(property, previous);
            server.stop(0);
        }
    }
}
