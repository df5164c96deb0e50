/*
 * Packs the details of a transcript edit into a JSON object and hands it to the application's web
 * socket handler through sendEdit. Both methods put the same keys for edit type, room, editor
 * speaker, edited speaker and bloc id. Any failure while building or sending is recorded to
 * Crashlytics instead of thrown.
 */
package com.mivatia.ava_beta.handlers;

import com.mivatia.ava_beta.applications.AvaApplication;
import com.mivatia.ava_beta.models.BlocItem;

import org.json.JSONObject;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class BackendLogger {
    
    /**
     * Also carries oldTranscript and the bloc's current text as newTranscript, so blocItem has to
     * hold the edited text already when this runs.
     */
    public static void logEdit(String roomId, String type, String editorId, String oldTranscript, BlocItem blocItem) {
        try {
            JSONObject dataConnection = new JSONObject();
            dataConnection.put("type", type);
            dataConnection.put("roomId", roomId);
            dataConnection.put("editorSpeakerId", editorId);
            dataConnection.put("editedSpeakerId", blocItem.getSpeakerId());
            dataConnection.put("oldTranscript", oldTranscript);
            dataConnection.put("newTranscript", blocItem.getTranscript());
            dataConnection.put("blocId", blocItem.getBlocId());
            AvaApplication.getInstance().getWebSocketHandler().sendEdit(dataConnection);
        } catch(Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    // dev-only
    public static void logEditDev(String roomId, String type, String editorId, BlocItem blocItem) {
        try {
            JSONObject dataConnection = new JSONObject();
            dataConnection.put("type", type);
            dataConnection.put("roomId", roomId);
            dataConnection.put("editorSpeakerId", editorId);
            dataConnection.put("editedSpeakerId", blocItem.getSpeakerId());
            dataConnection.put("blocId", blocItem.getBlocId());
            dataConnection.put("beta", true);
            AvaApplication.getInstance().getWebSocketHandler().sendEdit(dataConnection);
        } catch(Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
    
}
