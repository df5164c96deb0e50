package com.mivatia.ava_beta.views;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivatia.ava_beta.Host;
import com.mivatia.ava_beta.models.Account;
import com.parse.ParseException;
import com.parse.ParseQuery;
import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * The host's part for the screens the app starts by an intent of its own, beside Host (which starts the launcher):
 * what Android does before and around them. Robolectric does not create the manifest's content providers, so
 * Picasso's is set up here as Android would.
 */
final class Screens {
    private Screens() {
    }

    static void installProviders() {
        Robolectric.setupContentProvider(PicassoProvider.class, "com.mivatia.ava_beta.com.squareup.picasso");
    }

    /**
     * Answers the launcher's notification prompt (request 117) as the user would, once the app has asked it: the
     * hearing-profile popup follows the answer.
     */
    static void answerNotificationPrompt(Host host) throws Exception {
        for (int tries = 0; tries < 50; tries++) {
            ShadowActivity.PermissionsRequest asked = shadowOf(host.top()).getLastRequestedPermission();
            if (asked != null && asked.requestCode == 117) {
                break;
            }
            host.run("wait 100");
        }
        host.run("grant android.permission.POST_NOTIFICATIONS");
        host.run("wait 800");
    }

    /** Starts the app with the mic allowed; a guest joins a conversation with no code (Hearing, Join, Skip). */
    static Host guestInAConversation() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Host host = Host.launch();
        answerNotificationPrompt(host);
        host.run("click hearing_profile_hearing_button");
        host.run("wait 1000");
        host.run("tap Join a conversation");
        host.run("wait 1000");
        host.run("tap Skip");
        host.run("wait 2000");
        return host;
    }

    /** Starts the stand-in hosts, then the activity by the intent the app builds for it, on a device up a while. */
    static <T extends Activity> T start(Class<T> type, Intent intent) {
        installProviders();
        hosts.LocalHosts.start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Lets the app run for ms: its main looper and its background work (threads, timers, the local hosts). */
    static void run(long ms) throws InterruptedException {
        for (long done = 0; done < ms; done += 20) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /** Clicks the first visible view with that id name (dialogs first) and lets the app run a little. */
    static void click(Activity activity, String idName) throws InterruptedException {
        View view = find(activity, idName);
        if (view == null) {
            throw new AssertionError("no visible view " + idName + " on\n" + texts(activity));
        }
        view.performClick();
        run(200);
    }

    static View find(Activity activity, String idName) {
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            View found = dialog.isShowing() ? first(dialog.getWindow().getDecorView(), id) : null;
            if (found != null) {
                return found;
            }
        }
        return first(activity.getWindow().getDecorView(), id);
    }

    private static View first(View view, int id) {
        if (!view.isShown()) {
            return null;
        }
        if (view.getId() == id) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = first(((ViewGroup) view).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Every visible text of the activity, one a line. */
    static String texts(Activity activity) {
        StringBuilder out = new StringBuilder();
        collect(activity.getWindow().getDecorView(), out);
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

    /** The hearing profile the Parse stand-in holds for the account of that Ava code, waiting up to 5 s for it. */
    static int storedHearingProfile(String avaCode, int expected) throws InterruptedException {
        int found = -1;
        for (int tries = 0; tries < 50 && found != expected; tries++) {
            run(100);
            try {
                Account account = ParseQuery.<Account>getQuery("Account").whereEqualTo("avaId", avaCode).include("profile").getFirst();
                found = account.getProfile() == null || account.getProfile().get("hearingProfile") == null ? -1
                        : account.getProfile().getHearingProfile();
            } catch (ParseException e) {
                found = -1;
            }
        }
        return found;
    }
}
