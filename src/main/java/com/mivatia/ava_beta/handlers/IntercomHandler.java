package com.mivatia.ava_beta.handlers;

import android.content.Context;
import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.mivatia.ava_beta.applications.AvaApplication;

import java.io.IOException;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import io.intercom.android.sdk.Intercom;
import io.intercom.android.sdk.IntercomError;
import io.intercom.android.sdk.IntercomStatusCallback;
import io.intercom.android.sdk.UserAttributes;
import io.intercom.android.sdk.identity.Registration;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The support chat's view of the user: login and logout, and the attributes the app sets on the
 * user. Metric counters are kept in the app's store ("intercom_<metric>"), since the SDK does not
 * read attributes back.
 */
public class IntercomHandler {

    private static final String LOG_TAG = "Intercom";

    private static final IntercomStatusCallback STATUS_CALLBACK = new IntercomStatusCallback() {
        @Override
        public void onSuccess() {
        }

        @Override
        public void onFailure(IntercomError intercomError) {
            Log.e(LOG_TAG, intercomError.getErrorMessage());
        }
    };

    public static void register(Context context, String avaCode) {
        Intercom.client().loginIdentifiedUser(Registration.create().withUserId(avaCode), STATUS_CALLBACK);
        InternalDBHandler.putBoolean(context, "hasRegisteredIntercom", true);
        updateLanguageOverride();
    }

    public static void logout() {
        Intercom.client().logout();
        InternalDBHandler.removeKey(AvaApplication.getInstance(), "hasRegisteredIntercom");
    }

    /**
     * The chat speaks the device language.
     */
    public static void updateLanguageOverride() {
        updateUser(new UserAttributes.Builder().withLanguageOverride(Locale.getDefault().getLanguage()));
    }

    public static void updatePhoneNumber(String phoneNumber) {
        updateUser(new UserAttributes.Builder().withPhone(phoneNumber));
    }

    public static void tagUser(Context context, String tag) {
        updateUser(new UserAttributes.Builder().withCustomAttribute(tag, true));
    }

    /**
     * Sets each chosen use case (metric name) of the user to the given value.
     */
    public static void tagGrids(String avaCode, Set<String> metrics, boolean value) {
        if (metrics == null || metrics.isEmpty()) {
            return;
        }
        UserAttributes.Builder builder = new UserAttributes.Builder();
        for (String metric : metrics) {
            builder.withCustomAttribute(metric, value);
        }
        updateUser(builder);
    }

    public static void captureVoiceCheck(boolean voicing) {
        updateUser(new UserAttributes.Builder().withCustomAttribute("voicing", voicing));
    }

    /**
     * Adds 1 to each metric of the set and each amount of the map (which may be null) to its
     * metric, then sends the new totals.
     */
    public static void incrementFeedbackMetrics(String avaCode, Set<String> metrics, Map<String, Integer> mapMetrics) {
        Context context = AvaApplication.getInstance();
        UserAttributes.Builder builder = new UserAttributes.Builder();
        for (String metric : metrics) {
            builder.withCustomAttribute(metric, incrementMetric(context, metric, 1));
        }
        if (mapMetrics != null) {
            for (Map.Entry<String, Integer> entry : mapMetrics.entrySet()) {
                builder.withCustomAttribute(entry.getKey(), incrementMetric(context, entry.getKey(), entry.getValue()));
            }
        }
        updateUser(builder);
    }

    /**
     * The user's record on the chat service, as JSON text, or null when it cannot be had. Runs the
     * request on the calling thread.
     */
    public static String viewUser(String userId) {
        Request request = new Request.Builder()
                .url(System.getProperty("hosts.api.intercom.io", "https://api.intercom.io") + "/users?user_id=" + userId)
                .addHeader("Authorization", "Bearer YOUR_INTERCOM_ACCESS_TOKEN")
                .addHeader("Accept", "application/json")
                .get()
                .build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return response.isSuccessful() && response.body() != null ? response.body().string() : null;
        } catch (IOException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            return null;
        }
    }

    private static int incrementMetric(Context context, String metric, int amount) {
        int total = InternalDBHandler.getInt(context, "intercom_" + metric) + amount;
        InternalDBHandler.putInt(context, "intercom_" + metric, total);
        return total;
    }

    private static void updateUser(UserAttributes.Builder builder) {
        Intercom.client().updateUser(builder.build(), STATUS_CALLBACK);
    }
}
