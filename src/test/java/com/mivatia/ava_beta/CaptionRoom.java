package com.mivatia.ava_beta;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.firebase.auth.FirebaseAuth;
import com.mivatia.ava_beta.applications.AvaApplication;
import com.mivatia.ava_beta.handlers.InternalDBHandler;
import com.mivatia.ava_beta.models.Account;
import com.mivatia.ava_beta.singletons.AudioRecordSingleton;
import com.mivatia.ava_beta.views.ConversationFragment;
import com.neovisionaries.ws.client.WebSocket;
import com.neovisionaries.ws.client.WebSocketAdapter;
import com.neovisionaries.ws.client.WebSocketFactory;
import com.squareup.picasso.PicassoProvider;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;

/**
 * Tests' part for the caption screens: a member who signed in on an earlier run (a Firebase user, a Parse Account and
 * the preferences SignInHandler.doLogin leaves) starts the app from its launcher, which routes to NavigationActivity
 * and its caption room. The host's microphone gives a tone in real time; another participant can join the room from
 * their own device; what the app published on PubNub can be read back.
 */
public final class CaptionRoom {
    public final Host host;
    public final String avaCode;
    public final Context context;
    private final List<Participant> participants = new ArrayList<>();

    private CaptionRoom(Host host, String avaCode, Context context) {
        this.host = host;
        this.avaCode = avaCode;
        this.context = context;
    }

    /** Starts the app for a returning member; each key in flags is a preference set to true beforehand. */
    public static CaptionRoom start(String... flags) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        freshRecorder();
        Robolectric.setupContentProvider(PicassoProvider.class, context.getPackageName() + ".com.squareup.picasso");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);

        String code = UUID.randomUUID().toString().toUpperCase();
        String name = "ann" + code.substring(0, 8).toLowerCase();
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(name + "@mail.example", "secret-" + code);
        shadowOf(Looper.getMainLooper()).idle();
        Account account = new Account();
        account.setAvaCode(code);
        account.setAvaId(name);
        account.setUserName("Ann");
        account.setFirebaseAuthUID(FirebaseAuth.getInstance().getUid());
        account.save();
        InternalDBHandler.putString(context, "avaCode", code);
        InternalDBHandler.putString(context, "avaId", name);
        InternalDBHandler.putString(context, "userName", "Ann");
        InternalDBHandler.putInt(context, "hearingProfile", 2);
        for (String key : new String[] {"hasSignedUp", "hasSignedIn", "hasHearingProfiled", "hasConnectOnboarded",
                "hasOnboardedMic", "hasOnboardedConnectButton", "hasOnboardedKeyboardButton", "hasOnboardedVoicingButton",
                "hasOnboardedTapEdit", "hasShownKeyboardTutorial"}) {
            InternalDBHandler.putBoolean(context, key, true);
        }
        for (String key : flags) {
            InternalDBHandler.putBoolean(context, key, true);
        }
        Host host = Host.launch();
        // The member's microphone hears a tone, in real time.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                try {
                    Thread.sleep(Math.max(1, size / 32)); // 16 kHz, 16-bit mono: 32 bytes a millisecond
                } catch (InterruptedException e) {
                    return 0;
                }
                for (int i = offset; i + 1 < offset + size; i += 2) {
                    short sample = (short) (8000 * Math.sin(2 * Math.PI * 440 * (i / 2) / 16000.0));
                    data[i] = (byte) sample;
                    data[i + 1] = (byte) (sample >> 8);
                }
                return size;
            }
        });
        CaptionRoom room = new CaptionRoom(host, code, context);
        room.await(() -> AvaApplication.getInstance().getRoomStatus() != null, 10_000);
        return room;
    }

    /** A fresh process has no recorder yet: the one a previous test's application left is stopped and dropped. */
    private static void freshRecorder() throws ReflectiveOperationException {
        Field instance = AudioRecordSingleton.class.getDeclaredField("instance");
        instance.setAccessible(true);
        AudioRecordSingleton old = (AudioRecordSingleton) instance.get(null);
        if (old != null) {
            old.stopRecording();
            instance.set(null, null);
        }
    }

    /** Ends the session as the system ends the process: the microphone is released, the member signs out. */
    public void close() {
        for (Participant participant : participants) {
            participant.socket.disconnect();
        }
        AudioRecordSingleton.getInstance().stopRecording();
        FirebaseAuth.getInstance().signOut();
    }

    /** Runs the app until done holds, for at most ms. */
    public boolean await(BooleanSupplier done, long ms) throws Exception {
        for (long waited = 0; !done.getAsBoolean(); waited += 100) {
            if (waited >= ms) {
                return false;
            }
            host.run("wait 100");
        }
        return true;
    }

    public ConversationFragment conversation() {
        for (Fragment fragment : ((FragmentActivity) host.top()).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ConversationFragment) {
                return (ConversationFragment) fragment;
            }
        }
        throw new AssertionError("no ConversationFragment in " + host.top());
    }

    /** The PubNub time token of now: messages published after it are read back by published(). */
    public static long timetoken() {
        return System.currentTimeMillis() * 10_000;
    }

    /** The messages published on the conversation channel after the time token (PubNub's subscribe call). */
    public List<JSONObject> published(long since) throws Exception {
        String channel = AvaApplication.getInstance().getCurrentConvoChannel();
        URL url = new URL("http://" + System.getProperty("hosts.pubnub") + "/v2/subscribe/"
                + AvaApplication.getInstance().getPubNub().getConfiguration().getSubscribeKey() + "/" + channel
                + "/0?tt=" + since + "&uuid=observer");
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setReadTimeout(10_000);
        List<JSONObject> found = new ArrayList<>();
        try (InputStream in = connection.getInputStream()) {
            JSONArray messages = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONArray("m");
            for (int i = 0; i < messages.length(); i++) {
                found.add(messages.getJSONObject(i).getJSONObject("d"));
            }
        }
        return found;
    }

    /** Another user who joins this caption room from their own device. */
    public Participant join(String avaId, String userName) throws Exception {
        Participant participant = new Participant(avaId, userName);
        participants.add(participant);
        await(() -> participant.lastOf("room-status") != null, 5_000);
        return participant;
    }

    public final class Participant {
        final WebSocket socket;
        public final List<JSONObject> received = new ArrayList<>();
        private final String avaId;

        Participant(String avaId, String userName) throws Exception {
            this.avaId = avaId;
            socket = new WebSocketFactory().createSocket(System.getProperty("hosts.caption") + "/?avaId=" + avaId + "&guest=false");
            socket.addListener(new WebSocketAdapter() {
                @Override
                public void onTextMessage(WebSocket websocket, String text) throws Exception {
                    synchronized (received) {
                        received.add(new JSONObject(text));
                    }
                }
            });
            socket.connect();
            send(new JSONObject().put("type", "connection-params").put("speakerId", avaId).put("username", userName)
                    .put("roomId", AvaApplication.getInstance().getCurrentConvoChannel()));
        }

        void send(JSONObject message) {
            socket.sendText(message.toString());
        }

        /** The last message of that type this participant got, or null. */
        public JSONObject lastOf(String type) {
            synchronized (received) {
                for (int i = received.size() - 1; i >= 0; i--) {
                    if (received.get(i).optString("type").equals(type)) {
                        return received.get(i);
                    }
                }
            }
            return null;
        }

        /** Says text as the caption server hears it: the text of a bloc (a numeric id, as the app sorts by it). */
        public void says(String blocId, String text) throws Exception {
            send(new JSONObject().put("type", "edit").put("content", new JSONObject().put("type", "edit")
                    .put("blocId", blocId).put("newTranscript", text).put("editedSpeakerId", avaId)));
        }

        /** Deletes a bloc's text in this room, as an edit that removes it. */
        public void deletes(String blocId) throws Exception {
            send(new JSONObject().put("type", "edit").put("content", new JSONObject().put("type", "delete").put("blocId", blocId)));
        }

        /** Whether the caption server now has audio of that member (the room status this participant asks for). */
        public boolean hearsAudioOf(String speakerId) throws Exception {
            JSONObject before = lastOf("room-status-update");
            send(new JSONObject().put("type", "account-update"));
            await(() -> lastOf("room-status-update") != before, 5_000);
            JSONArray streams = lastOf("room-status-update").getJSONArray("audioStreams");
            for (int i = 0; i < streams.length(); i++) {
                if (streams.getJSONObject(i).getString("avaId").equals(speakerId)) {
                    return !streams.getJSONObject(i).getBoolean("muted");
                }
            }
            return false;
        }

        /** The text of a transcript as this participant has it from the server's mutations (insert and delete). */
        public String transcript(String transcriptId) throws Exception {
            StringBuilder text = new StringBuilder();
            synchronized (received) {
                for (JSONObject message : received) {
                    if (!message.optString("type").equals("transcript-edit")
                            || !message.getJSONObject("data").getString("transcriptId").equals(transcriptId)) {
                        continue;
                    }
                    JSONObject mutation = message.getJSONObject("data").getJSONObject("mutation");
                    JSONObject data = mutation.getJSONObject("data");
                    if (mutation.getString("type").equals("insert")) {
                        text.insert(data.getInt("index"), data.getString("text"));
                    } else if (mutation.getString("type").equals("delete")) {
                        text.delete(data.getInt("index"), data.getInt("index") + data.getInt("length"));
                    }
                }
            }
            return text.toString();
        }
    }
}
