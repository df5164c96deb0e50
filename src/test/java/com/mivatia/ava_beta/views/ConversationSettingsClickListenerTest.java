/*
 * Tests of the translation row in the conversation settings, each in a fresh CaptionRoom closed
 * after the test. One test grants translation by passing a room-status-update straight to the
 * app's websocket listener, opens the picker, drags it with synthetic touches and confirms. It
 * then checks the stored language and the last connection-params-update logged under the
 * "WebSocket" tag. The other test leaves the permission off and checks that an upgrade popup takes
 * the picker's place. shownPopups lists the types of the visible popups in the top activity.
 */
package com.mivatia.ava_beta.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.NumberPicker;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.mivatia.ava_beta.CaptionRoom;
import com.mivatia.ava_beta.R;
import com.mivatia.ava_beta.applications.AvaApplication;
import com.mivatia.ava_beta.handlers.InternalDBHandler;
import com.mivatia.ava_beta.handlers.WebSocketHandler;
import com.neovisionaries.ws.client.WebSocket;
import com.neovisionaries.ws.client.WebSocketAdapter;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class ConversationSettingsClickListenerTest {
    private CaptionRoom room;

    @After
    public void close() {
        if (room != null) room.close();
    }

    /** In a room with translation, a target language picked and set is kept and sent to the caption server. */
    @Test
    public void translationLanguageSetInARoomWithTranslationIsSent() throws Exception {
        room = CaptionRoom.start();
        // Builds a copy of the current room status through its string form, so adding the type and
        // translation permission leaves the app's own object untouched until the listener applies
        // it.
        serverSays(new JSONObject(AvaApplication.getInstance().getRoomStatus().toString()).put("type", "room-status-update")
                .put("permissions", new JSONObject().put("translation", new JSONObject().put("value", true))));
        // serverSays runs the listener on the test thread, so the permission is already set when
        // this line checks it.
        assertTrue(AvaApplication.getInstance().isHasTranslation());
        room.host.run("click convo_settings_button");
        room.host.run("click translation_layout");
        NumberPicker picker = (NumberPicker) room.host.find("translation_picker");
        assertNull("the other rows make way for the picker", room.host.find("language_picker"));

        // A negative dy drags upward by half the picker's height, moving it away from its starting
        // value.
        drag(picker, -picker.getHeight() / 2);
        // Lets the picker's scroll settle before its value is read and confirmed.
        room.host.run("wait 700");
        room.host.run("click translation_cta_button");

        // The picker's value is an index into the translation language code array; the code at
        // that index is what must be stored and sent.
        String picked = room.context.getResources().getStringArray(R.array.translationLanguageCodes)[picker.getValue()];
        assertEquals(picked, InternalDBHandler.getString(room.context, "translationLanguage"));
        JSONObject sent = null;
        // Scans every message logged under the tag, parses only those that look like JSON objects,
        // and keeps the last connection-params-update.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("WebSocket")) {
            if (item.msg.startsWith("{") && new JSONObject(item.msg).optString("type").equals("connection-params-update")) {
                sent = new JSONObject(item.msg);
            }
        }
        assertEquals(picked, sent.getJSONObject("audio").getJSONObject("translation").getString("target"));
    }

    /** Without the room's translation permission, the row offers the premium plan instead. */
    @Test
    public void withoutTranslationPermissionTheRowOffersThePremiumPlan() throws Exception {
        room = CaptionRoom.start();
        assertFalse("the caption server grants no translation", AvaApplication.getInstance().isHasTranslation());
        room.host.run("click convo_settings_button");
        room.host.run("click translation_layout");
        room.host.run("wait 1500");

        assertNull(room.host.find("translation_picker"));
        assertTrue(room.host.screen(), shownPopups().contains("prompt_upgrading"));
        assertEquals("", InternalDBHandler.getString(room.context, "translationLanguage"));
    }

    /**
     * Joins the popup types of the visible PopupFragments with a trailing space each, e.g.
     * "prompt_upgrading ", so callers check with contains.
     */
    private String shownPopups() {
        StringBuilder types = new StringBuilder();
        for (Fragment fragment : ((FragmentActivity) room.host.top()).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof PopupFragment && fragment.isVisible()) types.append(((PopupFragment) fragment).getPopupType()).append(' ');
        }
        return types.toString();
    }

    /** Delivers a message from the caption server to the app's socket listener, as the websocket client does. */
    private static void serverSays(JSONObject message) throws Exception {
        // Reads the handler's private listener and client through reflection and calls
        // onTextMessage directly, so the message is handled at once, with no network.
        WebSocketHandler handler = AvaApplication.getInstance().getWebSocketHandler();
        Field listener = WebSocketHandler.class.getDeclaredField("webSocketListener");
        Field socket = WebSocketHandler.class.getDeclaredField("webSocketClient");
        listener.setAccessible(true);
        socket.setAccessible(true);
        ((WebSocketAdapter) listener.get(handler)).onTextMessage((WebSocket) socket.get(handler), message.toString());
    }

    /**
     * Dispatches down, two moves and up at the picker's centre x. All four share the down time t,
     * with event times spread over 2000 ms. The first move goes 20 px up and the last goes to y +
     * dy.
     */
    private static void drag(NumberPicker picker, int dy) {
        long t = SystemClock.uptimeMillis();
        float x = picker.getWidth() / 2f, y = picker.getHeight() / 2f;
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_MOVE, x, y - 20, 0));
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_MOVE, x, y + dy, 0));
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, x, y + dy, 0));
    }
}
