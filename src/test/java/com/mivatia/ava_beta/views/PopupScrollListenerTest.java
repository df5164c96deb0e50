/*
 * Drags the conversation-settings language wheel with synthetic touch events and checks where the
 * picked value goes. The picked value must be stored under "speechLanguage", shown in
 * "language_description" and sent on the WebSocket. The test opens a CaptionRoom, opens the
 * settings and drags through the private drag helper. It then waits for the wheel to settle and
 * compares the picker's index against the speechLanguageCodes and speechLanguageOptions arrays.
 * The @After method closes the room so no test leaves one open.
 */
package com.mivatia.ava_beta.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.NumberPicker;

import com.mivatia.ava_beta.CaptionRoom;
import com.mivatia.ava_beta.R;
import com.mivatia.ava_beta.handlers.InternalDBHandler;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PopupScrollListenerTest {
    private CaptionRoom room;

    @After
    public void close() {
        // Null when CaptionRoom.start threw before the field was set, so there is nothing to
        // close.
        if (room != null) room.close();
    }

    /** A speech language picked in the conversation settings is kept and sent to the caption server. */
    @Test
    public void pickedSpeechLanguageIsKeptAndSentToTheCaptionServer() throws Exception {
        room = CaptionRoom.start();
        room.host.run("click convo_settings_button");
        NumberPicker picker = (NumberPicker) room.host.find("language_picker");
        org.junit.Assert.assertNotNull(room.host.screen(), picker);
        int before = picker.getValue();
        // Drags up by half the wheel's height: for a 300 px picker, dy is -150, so the finger goes
        // from y 150 to y 0.
        drag(picker, -picker.getHeight() / 2);
        // Gives the wheel time to come to rest before its value is read.
        room.host.run("wait 700");

        String[] codes = room.context.getResources().getStringArray(R.array.speechLanguageCodes);
        // The picker's value indexes both resource arrays directly, so the wheel's values must
        // start at 0 and follow the arrays' order.
        String picked = codes[picker.getValue()];
        // Proves the drag moved the wheel; otherwise the checks below could pass on the starting
        // value.
        assertNotEquals(before, picker.getValue());
        assertEquals(room.host.screen(), picked, InternalDBHandler.getString(room.context, "speechLanguage"));
        assertEquals(room.context.getResources().getStringArray(R.array.speechLanguageOptions)[picker.getValue()],
                ((android.widget.TextView) room.host.find("language_description")).getText().toString());
        String sent = null;
        // Only the last connection-params-update that carries "audio" counts, so the language
        // finally sent is compared; sent stays null if none was logged.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("WebSocket")) {
            if (item.msg.startsWith("{")) {
                JSONObject message = new JSONObject(item.msg);
                if (message.optString("type").equals("connection-params-update") && message.has("audio")) {
                    sent = message.getJSONObject("audio").getString("lang");
                }
            }
        }
        assertEquals(picked, sent);
    }

    /** A slow drag on the wheel, as a finger moves it: down, past the touch slop, on by dy, up. */
    private void drag(NumberPicker picker, int dy) {
        // Every event shares downTime t, which makes them one gesture.
        long t = SystemClock.uptimeMillis();
        float x = picker.getWidth() / 2f, y = picker.getHeight() / 2f;
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_MOVE, x, y - 20, 0));
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_MOVE, x, y + dy, 0));
        // The finger lifts where the last move ended, so the up event adds no further movement.
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, x, y + dy, 0));
    }
}
