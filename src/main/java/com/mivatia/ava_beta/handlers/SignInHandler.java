/*
 * Moves the app between signed-out and signed-in states. doLogin tears down the previous session,
 * then copies the account already loaded in AvaApplication into the InternalDBHandler store,
 * analytics and the application's host fields. It then either runs the caller's success runnable
 * or opens NavigationActivity. doRegister forwards to username entry, and doSignOut clears the
 * same stores and posts a follow-up runnable one second later on the main thread; local broadcasts
 * tell other components to reset.
 */
package com.mivatia.ava_beta.handlers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.auth.FirebaseAuth;
import com.parse.ParseFile;
import com.mivatia.ava_beta.R;
import com.mivatia.ava_beta.applications.AvaApplication;
import com.mivatia.ava_beta.models.Account;
import com.mivatia.ava_beta.models.Profile;
import com.mivatia.ava_beta.utils.AppRelated;
import com.mivatia.ava_beta.views.LauncherActivity;
import com.mivatia.ava_beta.views.NavigationActivity;
import com.mivatia.ava_beta.views.UsernameActivity;

import java.io.FileOutputStream;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class SignInHandler {

    public static void launchLauncherActivity(Context context, Activity activity) {
        SignInHandler.startLauncherAfterSignOut(context, activity);
    }

    /**
     * runnableSuccess does double duty: when present it marks the flow as a sign-up for analytics
     * and replaces the navigation, and when absent the flow is a sign-in tagged with signInMethod.
     * Any exception in the body, including one thrown by runnableSuccess itself, skips the
     * remaining steps, is recorded to Crashlytics and runs runnableFailure if given.
     */
    public static void doLogin(Context context, Activity activity, Runnable runnableFailure, Runnable runnableSuccess, String signInMethod) {
        try {
            // Read before avaCode is overwritten further down, so identityMerge can still join the
            // previous identity with the new one.
            String oldAvaCode = InternalDBHandler.getString(context, "avaCode");

            // The previous session is torn down before any new state is written: transcripts, the
            // websocket, PubNub, then a needResetAll broadcast.
            AccessTranscriptsHandler.resetAll(context);
            AvaApplication application = AvaApplication.getInstance();
            if (application.getWebSocketHandler() != null) {
                application.getWebSocketHandler().closeWebSocketConnection("sign in");
            }
            PubNubHandler.onDestroyPubNub(context);

            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("needResetAll"));

            // The account must already be loaded into the application; a null here throws, which
            // the outer catch turns into a failure.
            Account account = AvaApplication.getInstance().getAccount();
            if (account.getSubscription() != null) {
                ParseHandler.fetchLatestSubscription(context, account);
            }

            // ParseFile.getData downloads synchronously, blocking this thread until the photo
            // arrives. The image is rewritten as <avaCode>.png in private storage, replacing any
            // earlier file.
            ParseFile file = account.getParseFile("userPhoto");
            if (file != null) {
                try {
                    byte[] fileBytes = file.getData();
                    // decodeByteArray returns null for data it cannot decode, and the exception
                    // that follows is swallowed below. The reminder flag is therefore set only
                    // after a successful write, and a photo problem never aborts the login.
                    Bitmap bitmap = BitmapFactory.decodeByteArray(fileBytes, 0, fileBytes.length);
                    FileOutputStream out = context.openFileOutput(account.getAvaCode() + ".png", Context.MODE_PRIVATE);
                    try {
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                    } finally {
                        out.close();
                    }
                    // the user photo is found on the server, hence no need to remind them to add
                    InternalDBHandler.putBoolean(context, "hasRemindedAddPhoto", true);
                } catch (Exception ignored) {
                    // not doing anything but to ignore any possible exception here. fokes!
                }
            }

            // Cleared first, so the lookup for the new user's code runs against an empty map.
            application.resetColorMap();

            application.getColorByUserId(account.getAvaCode());

            FirebaseCrashlytics.getInstance().setUserId(account.getAvaCode());

            SegmentHandler.Companion segment = SegmentHandler.Companion;
            // The logouts sit in try and the registrations in finally, so the new user is
            // registered and the merge is attempted even if a logout throws. That exception still
            // reaches the outer catch afterwards and ends the login as a failure.
            try {
                IntercomHandler.logout();
                segment.logout(context);
            } finally {
                IntercomHandler.register(context, account.getAvaCode());
                segment.register(context, account.getAvaCode());

                if (oldAvaCode != null && !oldAvaCode.isEmpty()) {
                    ParseHandler.identityMerge(account.getAvaCode(), oldAvaCode);
                }
            }

            Profile profile = account.getProfile();
            if (profile != null) {
                // Profile codes map as follows: 0 stores hearing profile 0 with notVoicing false,
                // 1 stores 1 with notVoicing false, 2 stores 2 and leaves notVoicing as it was, 3
                // stores 1 with notVoicing true, and 4 stores 0 with notVoicing true. Any other
                // code writes neither key.
                switch (profile.getHearingProfile()) {
                    case 0:
                        // sync to internal db
                        InternalDBHandler.putInt(context, "hearingProfile", 0);
                        InternalDBHandler.putBoolean(context, "notVoicing", false);
                        break;
                    case 1:
                        // sync to internal db
                        InternalDBHandler.putInt(context, "hearingProfile", 1);
                        InternalDBHandler.putBoolean(context, "notVoicing", false);
                        break;
                    case 2:
                        // sync to internal db
                        InternalDBHandler.putInt(context, "hearingProfile", 2);
                        break;
                    case 3:
                        // sync to internal db
                        InternalDBHandler.putInt(context, "hearingProfile", 1);
                        InternalDBHandler.putBoolean(context, "notVoicing", true);
                        break;
                    case 4:
                        // sync to internal db
                        InternalDBHandler.putInt(context, "hearingProfile", 0);
                        InternalDBHandler.putBoolean(context, "notVoicing", true);
                        break;
                }

                InternalDBHandler.putBoolean(context, "hasOnboardedKeyboardButton", true);
                InternalDBHandler.putBoolean(context, "hasOnboardedVoicingButton", true);
            } else {
                // default settings if this user hasn't set up settings yet
                InternalDBHandler.putInt(context, "genderType", 0);
                InternalDBHandler.putInt(context, "hearingProfile", 0);
            }
            // Set on both branches, so after a login that gets this far the flag is true even when
            // only defaults were stored.
            InternalDBHandler.putBoolean(context, "hasHearingProfiled", true);

            // Identity keys are written only here, after the merge above has used the old avaCode.
            // The QR file encodes the link prefix followed by avaId.
            InternalDBHandler.putString(context, "userName", account.getUserName());
            InternalDBHandler.putString(context, "avaId", account.getAvaId());
            InternalDBHandler.putString(context, "avaCode", account.getAvaCode());
            QRCodeHandler.generateQRCodeFile(context, QRCodeHandler.LINK + account.getAvaId());

            application.setCurrentConvoChannel(AppRelated.generateRoomId(context));

            // Every onboarding and tutorial flag is set to done and the feedback and add-contacts
            // keys are cleared, for sign-ins and sign-ups alike.
            InternalDBHandler.putInt(context, "numOfConvo", account.getNumOfConvo());
            InternalDBHandler.putBoolean(context, "hasSignedUp", true);
            InternalDBHandler.putBoolean(context, "hasSignedIn", true);
            InternalDBHandler.putBoolean(context, "hasConnectOnboarded", true);
            InternalDBHandler.removeKey(context, "startConnectPanelOnboarding");
            InternalDBHandler.putBoolean(context, "hasOnboardedMic", true);
            InternalDBHandler.putBoolean(context, "hasOnboardedConnectButton", true);
            InternalDBHandler.putBoolean(context, "hasOnboardedKeyboardButton", true);
            InternalDBHandler.putBoolean(context, "hasOnboardedVoicingButton", true);
            InternalDBHandler.putBoolean(context, "hasOnboardedTapEdit", true);
            InternalDBHandler.putBoolean(context, "needTriggerConnectLanding", false);
            InternalDBHandler.putBoolean(context, "hasShownKeyboardTutorial", true);
            InternalDBHandler.removeKey(context, "feedbackHasRatedFourFive");
            InternalDBHandler.removeKey(context, "feedbackHasConnectedSuccessfully");
            InternalDBHandler.removeKey(context, "hasShownAddContacts");

            // SubscriptionHandler.isLimitedSolo counts role 1 as a user on their own.
            application.setCurrentUserRole(1);
            application.setCurrentHostUsername(account.getUserName());
            application.setCurrentHostUserId(account.getAvaCode());
            application.setCurrentHostAvaName(account.getAvaId());

            // Sign-up analytics send a fixed platform label and ignore signInMethod.
            if (runnableSuccess != null) {
                segment.signedUp(context, "Android");
                FirebaseAnalyticsHandler.Companion.appSignedUp(context, "android");
            } else {
                segment.signedIn(context, signInMethod);
                FirebaseAnalyticsHandler.Companion.appSignedIn(context, "android", signInMethod);
            }

            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("AVA RESET WEBSOCKET CONNECTION"));

            // Reset fallback URL strategy after successful authentication
            application.resetFallbackUrl();

            // Call onSuccess if provided, otherwise proceed with normal flow
            if (runnableSuccess != null) {
                runnableSuccess.run();
            } else {
                // Normal flow: start NavigationActivity
                Intent intent = new Intent(context, NavigationActivity.class);
                intent.putExtra("hasSignedIn", true);
                // NEW_TASK with CLEAR_TASK leaves NavigationActivity as the only activity in a
                // fresh task, so back does not return to sign-in.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                // extract extra from the invite link and pass along
                Bundle bundle = activity.getIntent().getExtras();
                // The whole incoming bundle is copied, but only when it holds an INVITING_LIST
                // entry.
                if (bundle != null && bundle.containsKey("INVITING_LIST")) {
                    intent.putExtras(bundle);
                }
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            // Call onFailure handler if provided
            if (runnableFailure != null) {
                runnableFailure.run();
            }
        }
    }

    /**
     * Pushes UsernameActivity on top of the current activity without task flags, forwarding invite
     * extras the same way doLogin does.
     */
    public static void doRegister(Context context, AppCompatActivity activity) {
        InternalDBHandler.removeKey(context, "hasShownAddContacts");

        // pass to the next activity
        Intent intent = new Intent(context, UsernameActivity.class);
        // extract extra from the invite link and pass along
        Bundle bundle = activity.getIntent().getExtras();
        if (bundle != null && bundle.containsKey("INVITING_LIST")) {
            intent.putExtras(bundle);
        }
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
    }

    /**
     * Teardown runs in this order: Segment identity, websocket, PubNub, Firebase auth, the
     * application's account, then contacts, transcripts and settings, and finally the needResetAll
     * broadcast.
     */
    public static void doSignOut(Context context, Activity activity) {
        SegmentHandler.Companion.logout(context);

        AvaApplication application = (AvaApplication) context.getApplicationContext();

        if (application.getWebSocketHandler() != null) {
            application.getWebSocketHandler().closeWebSocketConnection("sign out");
        }

        PubNubHandler.onDestroyPubNub(context);

        FirebaseAuth.getInstance().signOut();
        application.updateAccount(null);

        // reset all contacts
        AccessContactsHandler.resetAll(context);

        // reset all message related data
        AccessTranscriptsHandler.resetAll(context);

        // reset all settings
        InternalDBHandler.clearAllSettings(context);

        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("needResetAll"));

        // Written after clearAllSettings so the clearing cannot erase it.
        InternalDBHandler.putBoolean(context, "needResetAll", true);

        // sign out in a 1 second (1000ms)
        final Handler handler = new Handler(Looper.getMainLooper());
        // The follow-up runnable, kind 4, runs about one second later on the main looper.
        handler.postDelayed(new DispatchRunnable2(context, activity, 4), 1000L);
    }

    /**
     * activity may be null; then no task is finished and no transition is set.
     */
    private static void startLauncherAfterSignOut(Context context, Activity activity) {
        Intent intent = new Intent(context, LauncherActivity.class);
        if (activity != null) {
            activity.finishAffinity();
        }
        // Required because context may be a non-Activity context such as the application, and
        // Android refuses to start an activity from one without NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("needResetAll", true);
        context.startActivity(intent);

        if (activity != null) {
            activity.overridePendingTransition(R.anim.slide_right2, R.anim.slide_left2);
        }
    }
}
