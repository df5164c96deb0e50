/*
 * Robolectric tests of WebSocketHandler against the local caption and API hosts. The handler
 * belongs to AvaApplication: it requests a websocket URL, connects, and stores the room status and
 * current conversation on the application, which the tests poll through waitFor while the main
 * looper advances. listen keeps every matching local broadcast as a whole Intent for later checks.
 * guestSession prepares a signed-out device that holds a code, and the presence test opens a
 * second raw socket to act as another participant. After each test the handler's socket is closed
 * and Firebase is signed out.
 */
package com.mivatia.ava_beta.handlers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.auth.FirebaseAuth;
import com.mivatia.ava_beta.Host;
import com.mivatia.ava_beta.applications.AvaApplication;
import com.neovisionaries.ws.client.WebSocket;
import com.neovisionaries.ws.client.WebSocketFactory;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class WebSocketHandlerTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final String avaCode = "ws" + UUID.randomUUID();
    /**
     * Copy-on-write because receivers add while the test thread streams over it.
     */
    private final List<Intent> broadcasts = new CopyOnWriteArrayList<>();

    @After
    public void close() {
        // The handler lives on the application, not the test, so its connection must be closed
        // here or it stays open.
        AvaApplication.getInstance().getWebSocketHandler().closeWebSocketConnection("test over");
        FirebaseAuth.getInstance().signOut();
    }

    /**
     * Each call registers a new receiver for the given actions; every intent it hears is kept
     * whole, extras included.
     */
    private void listen(String... actions) {
        IntentFilter filter = new IntentFilter();
        for (String action : actions) filter.addAction(action);
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                broadcasts.add(intent);
            }
        }, filter);
    }

    /**
     * Up to 250 rounds of 20 ms sleep plus 20 ms of looper time, about 5 s; a timeout returns
     * quietly and leaves the assertions to fail.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    private JSONObject roomStatus() {
        return AvaApplication.getInstance().getRoomStatus();
    }

    /** The caption session of a guest whose device holds a code, as NavigationActivity starts it. */
    private JSONObject guestSession() throws Exception {
        hosts.LocalHosts.start();
        FirebaseAuth.getInstance().signOut();
        InternalDBHandler.putString(context, "avaCode", avaCode);
        InternalDBHandler.putString(context, "userName", "Ann");
        // Requesting the URL starts the whole chain; the room status is set only once the socket
        // has answered, which the next line waits for.
        AvaApplication.getInstance().getWebSocketHandler().requestWebSocketUrl();
        waitFor(() -> roomStatus() != null);
        return roomStatus();
    }

    /** LauncherActivity gets the websocket URL; the socket returns the room status. */
    @Test
    public void launcherGetsTheUrlAndTheRoomStatus() throws Exception {
        // The Firebase task is not awaited; the launch follows straight away.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(avaCode + "@example.org", "secret1");
        InternalDBHandler.putString(context, "avaCode", avaCode);
        InternalDBHandler.putString(context, "userName", "Ann");
        Host.launch();
        waitFor(() -> roomStatus() != null);

        // The request URL is the API host property followed by the users/me path.
        assertEquals(System.getProperty("hosts.api-production.example") + "/api/v1.1/users/me",
                AvaApplication.getInstance().getRequestUrl());
        assertNotNull(roomStatus());
        String room = AvaApplication.getInstance().getCurrentConvoChannel();
        // The room id starts with the user's code and an underscore, and the same id appears in
        // the room status.
        assertTrue(room, room.startsWith(avaCode + "_"));
        assertEquals(room, roomStatus().getString("id"));
        assertEquals(avaCode, roomStatus().getJSONObject("host").getString("avaId"));
        assertEquals("Ann", roomStatus().getJSONArray("participants").getJSONObject(0).getString("userName"));
        assertEquals(4, AvaApplication.getInstance().getCurrentUserRole());
    }

    /** A device with no code is asked to sign in again (error 102) and opens no socket. */
    @Test
    public void noCodeAsksToSignInAgain() throws Exception {
        hosts.LocalHosts.start();
        FirebaseAuth.getInstance().signOut();
        // Only this one action is heard, so the size check counts that broadcast alone.
        listen("needAskSignInAgain");
        AvaApplication.getInstance().getWebSocketHandler().requestWebSocketUrl();
        waitFor(() -> !broadcasts.isEmpty());
        assertEquals(1, broadcasts.size());
        // No socket is open, and the room status stays null.
        assertFalse(AvaApplication.getInstance().getWebSocketHandler().isWebSocketConnected());
        assertNull(roomStatus());
    }

    /** Others joining and leaving the room are told as presence; an edit comes back as the transcript's mutation chain. */
    @Test
    public void presenceAndTranscriptEdits() throws Exception {
        listen("AVA CONVERSATION PRESENCE", "AVA DEPLOY TRANSCRIPT");
        String room = guestSession().getString("id");
        // A raw client joins under the avaId "pat"; the connection-params message names its
        // speaker and room, so it appears in the guest's room.
        WebSocket other = new WebSocketFactory().createSocket(System.getProperty("hosts.caption") + "/?avaId=pat").connect();
        other.sendText(new JSONObject().put("type", "connection-params").put("speakerId", "pat").put("roomId", room)
                .put("username", "Pat").toString());
        waitFor(() -> broadcasts.stream().anyMatch(i -> "pat".equals(i.getStringExtra("UUID"))));
        // Disconnecting the raw client is what produces the leave event waited for next.
        other.disconnect();
        waitFor(() -> broadcasts.stream().anyMatch(i -> "leave".equals(i.getStringExtra("EVENT"))));

        WebSocketHandler handler = AvaApplication.getInstance().getWebSocketHandler();
        handler.sendEdit(new JSONObject().put("type", "edit").put("blocId", "b1").put("newTranscript", "hello world"));
        waitFor(() -> broadcasts.stream().anyMatch(i -> i.hasExtra("TRANSCRIPT JSON OBJECT")));
        Thread.sleep(200);
        handler.sendEdit(new JSONObject().put("type", "edit").put("blocId", "b1").put("newTranscript", "hello there"));
        // Waits until at least three transcript broadcasts have arrived before the last one is
        // read.
        waitFor(() -> broadcasts.stream().filter(i -> i.hasExtra("TRANSCRIPT JSON OBJECT")).count() >= 3);

        List<String> presence = new CopyOnWriteArrayList<>();
        List<JSONObject> transcripts = new CopyOnWriteArrayList<>();
        // Broadcasts are walked in arrival order, so the last transcript entry is the newest.
        for (Intent intent : broadcasts) {
            if (intent.hasExtra("UUID")) {
                // (each once: an earlier test's application, which Robolectric keeps alive, may hear the room too)
                String event = intent.getStringExtra("UUID") + " " + intent.getStringExtra("EVENT");
                if (intent.getStringExtra("UUID").equals("pat") && !presence.contains(event)) presence.add(event);
            } else if (intent.hasExtra("TRANSCRIPT JSON OBJECT")) {
                transcripts.add(new JSONObject(intent.getStringExtra("TRANSCRIPT JSON OBJECT")));
            }
        }
        assertEquals(List.of("pat join", "pat leave"), presence);
        // The newest transcript carries the second edit's text under "en", the guest's code as
        // speaker, and is final.
        JSONObject last = transcripts.get(transcripts.size() - 1);
        assertEquals("hello there", last.getJSONObject("text").getString("en"));
        assertEquals(avaCode, last.getString("speaker"));
        assertTrue(last.getBoolean("isFinal"));
    }
}
