package com.mivatia.ava_beta;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.mivatia.ava_beta.handlers.InternalDBHandler;
import com.mivatia.ava_beta.models.Account;
import com.mivatia.ava_beta.models.Subscription;
import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * Test helper: a member already signed in on this device (a Firebase user, its Parse Account and Subscription and its
 * Firestore record on the stand-in backends, and the prefs sign-in leaves behind), started from the launcher; and the few user actions the
 * host's start command has no word for (tap a text, let time pass).
 */
public final class Member {
    private Member() {}

    /** Each member gets its own codes: the stand-ins keep their users and rows for the whole test run. */
    private static int count;

    /** The member's Account, whose Subscription on the backend holds the plan and subtype given. */
    public static Account signIn(String plan, String subtype) throws Exception {
        Context c = RuntimeEnvironment.getApplication();
        String code = "member-code-" + (++count);
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("member" + count + "@mail.example", "secret1");
        Subscription subscription = new Subscription();
        subscription.put("ongoingSubscription", plan);
        subscription.put("ongoingSubscriptionSubtype", subtype);
        subscription.save();
        Account account = new Account();
        account.setAvaCode(code);
        account.setAvaId("member1");
        account.setUserName("Member One");
        account.setSubscription(subscription);
        account.setFirebaseAuthUID(FirebaseAuth.getInstance().getUid());
        account.save();
        // the user's record the backend keeps in Firestore from sign-up on (no conversation had yet)
        java.util.Map<String, Object> record = new java.util.HashMap<>();
        record.put("profiled", false);
        com.google.firebase.firestore.FirebaseFirestore.getInstance().collection("users").document(code).set(record);
        String[] flags = {"hasInstalled", "hasSignedUp", "hasSignedIn", "hasRemindedAddPhoto", "hasOnboardedMic",
                "hasOnboardedConnectButton", "hasOnboardedKeyboardButton", "hasOnboardedTapEdit", "hasShownAddContacts"};
        for (String flag : flags) {
            InternalDBHandler.putBoolean(c, flag, true);
        }
        InternalDBHandler.putInt(c, "hearingProfile", 2);
        InternalDBHandler.putString(c, "avaId", "member1");
        InternalDBHandler.putString(c, "avaCode", code);
        InternalDBHandler.putString(c, "userName", "Member One");
        return account;
    }

    /**
     * Leaves nothing to the next test from the libraries that outlive one: the member is signed out of the Firebase
     * stand-in, and the screens' local broadcast receivers are dropped.
     */
    public static void signOut() throws Exception {
        FirebaseAuth.getInstance().signOut();
        dropBroadcastReceivers();
    }

    private static void dropBroadcastReceivers() throws Exception {
        java.lang.reflect.Field broadcasts = androidx.localbroadcastmanager.content.LocalBroadcastManager.class.getDeclaredField("mInstance");
        broadcasts.setAccessible(true);
        broadcasts.set(null, null);
    }

    /**
     * Starts the app from its launcher as a fresh process would: with the content providers the manifest declares
     * installed, and no local broadcast receivers left from the screens of earlier tests.
     */
    public static Host launch() throws Exception {
        Robolectric.setupContentProvider(PicassoProvider.class, "com.mivatia.ava_beta.com.squareup.picasso");
        dropBroadcastReceivers();
        return Host.launch();
    }

    /**
     * Taps the visible text (in a dialog first, then the screen), through its nearest clickable parent, and runs
     * what the tap posts; what it starts is left for the test to see (host.follow() then starts it).
     */
    public static void tapText(Host host, String text) throws Exception {
        View found = null;
        for (boolean exact : new boolean[] {true, false}) {
            for (android.app.Dialog dialog : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
                if (found == null && dialog.isShowing()) {
                    found = find(dialog.getWindow().getDecorView(), text, exact);
                }
            }
            if (found == null) {
                found = find(host.top().getWindow().getDecorView(), text, exact);
            }
        }
        while (found != null && !found.isClickable()) {
            found = found.getParent() instanceof View ? (View) found.getParent() : null;
        }
        if (found == null) {
            throw new AssertionError("no visible text " + text + "\n" + host.screen());
        }
        found.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View find(View view, String text, boolean exact) {
        if (!view.isShown()) {
            return null;
        }
        String shown = view instanceof TextView ? ((TextView) view).getText().toString() : null;
        if (shown != null && (exact ? shown.equals(text) : shown.contains(text))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text, exact);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Hands a message of the caption server to the app's websocket listener, as the websocket library does. */
    public static void captionServerSays(String json) throws Exception {
        java.lang.reflect.Field listener = com.mivatia.ava_beta.handlers.WebSocketHandler.class.getDeclaredField("webSocketListener");
        listener.setAccessible(true);
        ((com.neovisionaries.ws.client.WebSocketAdapter) listener.get(
                com.mivatia.ava_beta.applications.AvaApplication.getInstance().getWebSocketHandler()))
                .onTextMessage(new com.neovisionaries.ws.client.WebSocketFactory().createSocket("ws://127.0.0.1:9"), json);
    }

    /** Whether a line logged under the tag holds the text. */
    public static boolean logged(String tag, String text) {
        for (org.robolectric.shadows.ShadowLog.LogItem item : org.robolectric.shadows.ShadowLog.getLogsForTag(tag)) {
            if (item.msg != null && item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Lets the given time pass on the main thread (timers, delayed posts, animations) in steps, with a tenth of it
     * in real time for the background work (the local servers, the stand-ins' threads), following the app.
     */
    public static void pass(Host host, long ms) throws Exception {
        for (long done = 0; done < ms; done += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(5);
            host.follow();
        }
    }
}
