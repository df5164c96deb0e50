package com.mivatia.ava_beta.handlers;

import android.content.Context;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.mixpanel.android.mpmetrics.MixpanelAPI;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's Mixpanel events. Each one is tracked for the user it names (avaCode).
 */
public class MixPanelHandler {

    private static final String MIXPANEL_TOKEN = "YOUR_MIXPANEL_TOKEN";

    public static void hearingProfiled(Context context, String avaCode, String hearingProfile, String voicing) {
        JSONObject properties = new JSONObject();
        try {
            properties.put("Hearing Profile", hearingProfile);
            if (voicing != null) {
                properties.put("Voicing", voicing);
            }
        } catch (JSONException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        MixpanelAPI mixpanel = track(context, avaCode, "Hearing Profiled", properties);
        mixpanel.getPeople().set("Hearing Profile", hearingProfile);
    }

    public static void onboarded(Context context, String avaCode) {
        track(context, avaCode, "Onboarded", new JSONObject());
    }

    public static void sendConnectRequest(Context context, String avaCode, String joinMethod, String toUserAvaId) {
        track(context, avaCode, "Send Connect Request", connectProperties(joinMethod, "To", toUserAvaId));
    }

    public static void receiveConnectRequest(Context context, String avaCode, String joinMethod, String fromUserAvaId) {
        track(context, avaCode, "Receive Connect Request", connectProperties(joinMethod, "From", fromUserAvaId));
    }

    public static void savedTranscript(Context context, String avaCode) {
        track(context, avaCode, "Saved Transcript", new JSONObject());
    }

    /**
     * The user's plan, as stored after the last subscription check.
     */
    public static void updateAccountType(Context context) {
        MixpanelAPI mixpanel = MixpanelAPI.getInstance(context, MIXPANEL_TOKEN, false);
        mixpanel.identify(InternalDBHandler.getString(context, "avaCode"));
        mixpanel.getPeople().set("Account Type", InternalDBHandler.getString(context, "ongoingSubscription"));
    }

    private static JSONObject connectProperties(String joinMethod, String otherKey, String otherAvaId) {
        JSONObject properties = new JSONObject();
        try {
            properties.put("Join Method", joinMethod);
            properties.put(otherKey, otherAvaId);
        } catch (JSONException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return properties;
    }

    private static MixpanelAPI track(Context context, String avaCode, String event, JSONObject properties) {
        MixpanelAPI mixpanel = MixpanelAPI.getInstance(context, MIXPANEL_TOKEN, false);
        mixpanel.identify(avaCode);
        mixpanel.track(event, properties);
        return mixpanel;
    }
}
