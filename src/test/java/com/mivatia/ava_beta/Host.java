package com.mivatia.ava_beta;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.service.notification.StatusBarNotification;
import android.text.Layout;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.view.animation.Animation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.AbsListView;
import android.widget.AbsSeekBar;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPendingIntent;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The host's part of Android for the start command and the tests, under Robolectric (which has already created
 * the manifest's AvaApplication): the local stand-in hosts are started, LauncherActivity is started by the launcher
 * intent, and actions run on what is shown: click ID, type [ID] TEXT, tap TEXT [N], longclick ID|TEXT,
 * seek ID PROGRESS, swipe ID|TEXT left|right, back, wait MS, screen, shot FILE.png, grant PERMISSION, open URL,
 * push KEY=VALUE..., network off|on, answer OK|CANCELED [KEY=VALUE...], hear TEXT. Activities the app starts are
 * started in turn (by their launch mode and flags); a finished one hands its result back to the one below it; the home
 * screen sends the app to the background; services the app starts run.
 */
public class Host {
    /** An activity the host started, and the start request that carries its result back (null for the first). */
    private static final class Entry {
        final ActivityController<? extends Activity> controller;
        final ShadowActivity.IntentForResult request;

        Entry(ActivityController<? extends Activity> controller, ShadowActivity.IntentForResult request) {
            this.controller = controller;
            this.request = request;
        }
    }

    /** A press on something the screen or the notification shade shows. */
    private interface Press {
        void run() throws Exception;
    }

    private final Deque<Entry> stack = new ArrayDeque<>();
    private final Application app = RuntimeEnvironment.getApplication();
    /** The top activity is stopped: the home screen is in front. */
    private boolean background;
    /** The last request for a result the app sent outside itself, and the activity that sent it. */
    private ShadowActivity.IntentForResult outside;
    private Entry asker;
    private NetworkInfo network;
    private int startId;
    /** Files handed to the app through the "media" content provider below, by their URI. */
    private final Map<Uri, File> media = new HashMap<>();

    /**
     * Starts the hosts, the device's microphone, the manifest's content providers (Robolectric creates none) and the
     * app from its launcher intent, on a device that has been up a while.
     */
    public static Host launch() throws Exception {
        hosts.LocalHosts.start();
        // The device plays any audio it is given (Robolectric's player refuses unknown sources).
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // The device's mail app, outside the app, as a phone has one.
        ComponentName mail = new ComponentName("com.example.mail", "com.example.mail.Compose");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(mail);
        IntentFilter mailto = new IntentFilter(Intent.ACTION_SENDTO);
        mailto.addCategory(Intent.CATEGORY_DEFAULT);
        mailto.addDataScheme("mailto");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(mail, mailto);
        // The device's microphone: silence, at the pace a real one delivers it (16 kHz, 16-bit).
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                try {
                    Thread.sleep(Math.max(1, size / 32));
                } catch (InterruptedException e) {
                    return 0;
                }
                return size;
            }
        });
        Application app = RuntimeEnvironment.getApplication();
        for (ProviderInfo provider : app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
            Robolectric.buildContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class))
                    .create(provider);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        Host host = new Host();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(host.app.getPackageName());
        ComponentName main = host.app.getPackageManager().resolveActivity(launcher, 0).getComponentInfo().getComponentName();
        launcher.setComponent(main);
        host.open(launcher, null);
        host.follow();
        return host;
    }

    /** Runs one action line, as the start command reads it. */
    public void run(String line) throws Exception {
        String[] words = line.trim().split("\\s+", 3);
        try {
            act(words);
        } catch (RuntimeException e) {
            StackTraceElement where = java.util.Arrays.stream(e.getStackTrace())
                    .filter(frame -> frame.getClassName().startsWith("com.mivatia.ava_beta.")
                            && !frame.getClassName().startsWith(Host.class.getName()))
                    .findFirst().orElse(null);
            System.out.println("! " + e + (where == null ? "" : " at " + where));
        }
        follow();
    }

    public void act(String[] words) throws Exception {
        String rest = words.length > 2 ? words[1] + " " + words[2] : words.length > 1 ? words[1] : "";
        switch (words[0]) {
            case "click":
                View clicked = find(words[1]);
                if (clicked != null) {
                    clicked.performClick();
                }
                break;
            case "type":
                // a first word that names no view id: the whole text goes to the field that has the focus, as a keyboard's
                boolean named = idOf(words[1]) != 0;
                View field = named ? find(words[1]) : focused();
                if (field instanceof TextView) {
                    type((TextView) field, !named ? rest : words.length > 2 ? words[2] : "");
                }
                break;
            case "tap":
                String[] last = rest.split(" (?=\\d+$)");
                tap(last[0], last.length > 1 ? Integer.parseInt(last[1]) : 1);
                break;
            case "longclick":
                for (View held = target(rest); held != null; held = parent(held)) {
                    if (held.isLongClickable()) {
                        held.performLongClick();
                        break;
                    }
                }
                break;
            case "seek":
                View bar = find(words[1]);
                if (bar instanceof AbsSeekBar) {
                    AbsSeekBar seek = (AbsSeekBar) bar;
                    float width = seek.getWidth() - seek.getPaddingLeft() - seek.getPaddingRight();
                    float range = seek.getMax() - seek.getMin();
                    drag(seek, false, seek.getPaddingLeft() + width * (seek.getProgress() - seek.getMin()) / range,
                            seek.getPaddingLeft() + width * (Integer.parseInt(words[2]) - seek.getMin()) / range,
                            seek.getHeight() / 2f, 10);
                }
                break;
            case "swipe":
                View swiped = target(rest.substring(0, rest.lastIndexOf(' ')));
                // a finger swipes the whole row or page that holds what it touches
                for (View row = swiped; row != null && parent(row) != null; row = parent(row)) {
                    if (parent(row) instanceof RecyclerView || parent(row) instanceof ViewPager) {
                        swiped = row;
                        break;
                    }
                }
                if (swiped != null) {
                    boolean left = rest.endsWith(" left");
                    drag(swiped, true, swiped.getWidth() * (left ? 0.9f : 0.1f), swiped.getWidth() * (left ? 0.1f : 0.9f),
                            swiped.getHeight() / 2f, 10);
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); // the slide settles
                }
                break;
            case "back":
                top().onBackPressed();
                break;
            case "wait":
                pass(Long.parseLong(words[1]));
                break;
            case "screen":
                System.out.print(screen());
                break;
            case "shot":
                shot(words[1]);
                break;
            case "grant":
                grant(words[1]);
                break;
            case "open":
                Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(words[1])).addCategory(Intent.CATEGORY_BROWSABLE)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ResolveInfo opener = app.getPackageManager().resolveActivity(link, 0);
                if (opener == null || !app.getPackageName().equals(opener.activityInfo.packageName)) {
                    System.out.println("! no activity of the app opens " + words[1]);
                } else {
                    open(link.setComponent(new ComponentName(app, opener.activityInfo.name)), null);
                }
                break;
            case "push":
                Intent message = extras(new Intent("com.google.android.c2dm.intent.RECEIVE"), rest);
                ResolveInfo messaging = app.getPackageManager().resolveService(
                        new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName()), 0);
                startService(message.setComponent(new ComponentName(app, messaging.serviceInfo.name)));
                break;
            case "network":
                network(words[1].equals("on"));
                break;
            case "answer":
                answer(words[1], words.length > 2 ? words[2] : "");
                break;
            case "hear":
                hear(rest);
                break;
            default:
                System.out.println("! unknown action: " + words[0]);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The device's speech recogniser hears the text: the app's listener is told it is ready (a new utterance), then
     * gets the text as a partial and then, a moment later (the words come over time), a final result.
     */
    private void hear(String text) throws Exception {
        android.speech.SpeechRecognizer recognizer = org.robolectric.shadows.ShadowSpeechRecognizer.getLatestSpeechRecognizer();
        if (recognizer == null || shadowOf(recognizer).isDestroyed()) {
            System.out.println("! no speech recognizer is listening");
            return;
        }
        android.os.Bundle heard = new android.os.Bundle();
        heard.putStringArrayList(android.speech.SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(List.of(text)));
        shadowOf(recognizer).triggerOnReadyForSpeech(new android.os.Bundle());
        shadowOf(recognizer).triggerOnPartialResults(heard);
        pass(200);
        shadowOf(recognizer).triggerOnResults(heard);
    }

    /** Lets the time pass: the main looper runs, the app's background work goes on, what it starts is followed. */
    public void pass(long ms) throws Exception {
        for (long done = 0; done < ms; done += 20) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            follow();
        }
    }

    public Activity top() {
        return stack.peek().controller.get();
    }

    /** The top activity stops, as when another app's screen (the home screen) comes in front of it. */
    private void toBackground() {
        if (!background && !stack.isEmpty()) {
            stack.peek().controller.pause().stop();
        }
        background = !stack.isEmpty();
    }

    /** Starts an activity of the app as the system does, by its manifest launch mode and the intent's flags. */
    private void open(Intent intent, ShadowActivity.IntentForResult request) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        int mode = app.getPackageManager().getActivityInfo(intent.getComponent(), 0).launchMode;
        int flags = intent.getFlags();
        boolean clearTop = (flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0 || mode == ActivityInfo.LAUNCH_SINGLE_TASK
                || mode == ActivityInfo.LAUNCH_SINGLE_INSTANCE;
        boolean singleTop = (flags & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0 || mode != ActivityInfo.LAUNCH_MULTIPLE;
        Entry running = stack.stream().filter(entry -> entry.controller.get().getClass() == type).findFirst().orElse(null);
        if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TASK) == 0 && running != null && (clearTop
                || (flags & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0 || running == stack.peek() && singleTop)) {
            if (running != stack.peek() || clearTop && !singleTop) {
                toBackground();
            }
            while (clearTop && stack.peek() != running) {
                stack.pop().controller.destroy();
            }
            stack.remove(running);
            stack.push(running);
            if (!clearTop || singleTop) {
                // the running activity gets the intent: paused or restarted around onNewIntent
                (background ? running.controller.restart() : running.controller.pause()).newIntent(intent).resume();
                background = false;
                return;
            }
            stack.pop().controller.destroy();
        }
        toBackground();
        if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            while (!stack.isEmpty()) {
                stack.pop().controller.destroy();
            }
        }
        stack.push(new Entry(Robolectric.buildActivity(type, intent).setup(), request));
        background = false;
    }

    /**
     * Starts what the app asked to start (its activities and services; the home screen sends it to the background),
     * and closes what finished, as the system would.
     */
    public void follow() throws Exception {
        for (int round = 0; round < 20; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            ShadowActivity.IntentForResult next = ReflectionHelpers.callInstanceMethod(
                    Shadow.extract(ShadowInstrumentation.getInstrumentation()), "getNextStartedActivityForResult");
            if (next != null) {
                Intent intent = next.intent;
                if (intent.getComponent() != null && intent.getComponent().getPackageName().equals(app.getPackageName())) {
                    open(intent, next);
                } else {
                    System.out.println("- started outside the app: " + intent);
                    if (intent.hasCategory(Intent.CATEGORY_HOME)) {
                        toBackground();
                    } else if (next.requestCode >= 0 && !PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
                        outside = next;
                        asker = stack.peek();
                    }
                }
                continue;
            }
            Intent service = shadowOf(app).getNextStartedService();
            if (service != null) {
                if (service.getComponent() != null && service.getComponent().getPackageName().equals(app.getPackageName())) {
                    startService(service);
                } else {
                    System.out.println("- service started outside the app: " + service);
                }
                continue;
            }
            if (stack.isEmpty()) {
                return;
            }
            // finishAffinity finishes the activities below it in the task too, as the system does (one that has
            // already left the task finishes none)
            boolean below = false;
            for (Entry entry : stack) {
                if (below) {
                    ReflectionHelpers.setField(Activity.class, entry.controller.get(), "mFinished", true);
                }
                below = below || entry.controller.get() == TaskActivity.finishedAffinity;
            }
            // An activity below the top that finished itself (e.g. the launcher after routing) is destroyed.
            stack.removeIf(entry -> entry != stack.peek() && entry.controller.get().isFinishing()
                    && entry.controller.destroy() != null);
            if (top().isFinishing()) {
                Entry done = stack.pop();
                ShadowActivity finished = shadowOf(done.controller.get());
                (background ? done.controller : done.controller.pause().stop()).destroy();
                if (stack.isEmpty()) {
                    System.out.println("- the app closed");
                    return;
                }
                if (!background) {
                    stack.peek().controller.restart(); // onRestart and onStart
                }
                if (done.request != null && done.request.requestCode >= 0) {
                    shadowOf(top()).receiveResult(done.request.intent, finished.getResultCode(), finished.getResultIntent());
                }
                if (!background) {
                    stack.peek().controller.resume();
                }
                continue;
            }
            return;
        }
    }

    /** Runs a service of the app as the system does for a start request: created, then given the intent. */
    private void startService(Intent intent) throws ClassNotFoundException {
        System.out.println("- service started: " + intent.getComponent());
        Robolectric.buildService(Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class), intent)
                .create().startCommand(0, ++startId);
    }

    /** The text's key=value pairs (a value may hold spaces) as the intent's String extras. */
    private static Intent extras(Intent intent, String pairs) {
        for (String pair : pairs.trim().split("\\s+(?=[\\w.-]+=)")) {
            if (pair.contains("=")) {
                intent.putExtra(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
            }
        }
        return intent;
    }

    /**
     * The device loses or regains its connection: the connectivity service reports it to the network callbacks
     * and sends the CONNECTIVITY_ACTION broadcast.
     */
    @SuppressWarnings("deprecation")
    private void network(boolean on) {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        Network lost = connectivity.getActiveNetwork();
        if (connectivity.getActiveNetworkInfo() != null) {
            network = connectivity.getActiveNetworkInfo();
        }
        shadowOf(connectivity).setActiveNetworkInfo(on ? network : null);
        for (ConnectivityManager.NetworkCallback callback : shadowOf(connectivity).getNetworkCallbacks()) {
            if (on) {
                callback.onAvailable(connectivity.getActiveNetwork());
            } else {
                callback.onLost(lost);
            }
        }
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                .putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, !on));
        System.out.println("- network " + (on ? "on" : "off"));
    }

    /**
     * Answers the last request for a result the app sent outside itself, as the other app would: the result code,
     * and an intent with the pairs as String extras; file=PNG hands that file over as a content URI (the data),
     * and writes it where the request asked (a camera's EXTRA_OUTPUT).
     */
    private void answer(String code, String pairs) throws Exception {
        if (outside == null || !stack.contains(asker)) {
            System.out.println("! no request waits for an answer");
            return;
        }
        Intent data = extras(new Intent(), pairs);
        String path = data.getStringExtra("file");
        if (path != null) {
            data.removeExtra("file");
            File file = new File(path).getAbsoluteFile();
            data.setData(provide(file)).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri output = outside.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            if (output != null) {
                try (OutputStream out = app.getContentResolver().openOutputStream(output)) {
                    out.write(Files.readAllBytes(file.toPath()));
                }
            }
        }
        // As the system delivers a result: the activity that asked is paused around it when it is in front.
        boolean front = asker == stack.peek() && !background;
        if (front) {
            asker.controller.pause();
        }
        shadowOf(asker.controller.get()).receiveResult(outside.intent,
                code.equals("OK") ? Activity.RESULT_OK : Activity.RESULT_CANCELED, data);
        if (front) {
            asker.controller.resume();
        }
        outside = null;
        System.out.println("- answered " + code);
    }

    /** A content URI for the file, served by a "media" content provider as a gallery or camera app serves it. */
    private Uri provide(File file) {
        if (media.isEmpty()) {
            ContentProvider provider = new ContentProvider() {
                @Override
                public boolean onCreate() {
                    return true;
                }

                @Override
                public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
                    return null;
                }

                @Override
                public String getType(Uri uri) {
                    return "image/png";
                }

                @Override
                public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
                    return ParcelFileDescriptor.open(media.get(uri), ParcelFileDescriptor.MODE_READ_ONLY);
                }

                @Override
                public Uri insert(Uri uri, ContentValues values) {
                    return null;
                }

                @Override
                public int delete(Uri uri, String selection, String[] args) {
                    return 0;
                }

                @Override
                public int update(Uri uri, ContentValues values, String selection, String[] args) {
                    return 0;
                }
            };
            ProviderInfo info = new ProviderInfo();
            info.authority = "media";
            info.exported = true;
            provider.attachInfo(app, info);
            ShadowContentResolver.registerProviderInternal("media", provider);
        }
        Uri uri = Uri.parse("content://media/external/images/media/" + (media.size() + 1));
        media.put(uri, file);
        return uri;
    }

    /** Enters the text into the field one character at a time, as a keyboard does (what was there is cleared). */
    private static void type(TextView field, String text) {
        field.requestFocus();
        if (field.getText().length() > 0) {
            field.setText("");
        }
        InputConnection keyboard = field.onCreateInputConnection(new EditorInfo());
        for (int i = 0; i < text.length(); i++) {
            if (keyboard != null) {
                keyboard.commitText(text.substring(i, i + 1), 1);
            } else {
                field.append(text.substring(i, i + 1));
            }
        }
    }

    /**
     * Taps the n-th view showing the text (its nearest clickable parent, or its item in a list, grid or dialog list),
     * else a notification or one of its actions with that text, else the word in a text with links; the screen's
     * lists are scrolled up, then down, to find it.
     */
    private void tap(String text, int n) throws Exception {
        for (int direction = -1, scroll = 0; scroll < 200; scroll++) {
            List<View> shown = new ArrayList<>();
            for (View root : roots()) {
                shown(root, text, shown);
            }
            List<Press> presses = new ArrayList<>();
            for (View view : shown) {
                if (press(view) != null) {
                    presses.add(press(view));
                }
            }
            if (scroll == 0) {
                notifications(text, presses);
            }
            for (View root : roots()) {
                words(root, text, presses);
            }
            if (presses.size() >= n) {
                presses.get(n - 1).run();
                return;
            }
            boolean scrolled = false;
            for (View root : roots()) {
                scrolled = scrolled || scroll(root, direction);
            }
            if (!scrolled && direction > 0) {
                break;
            }
            direction = scrolled ? direction : 1;
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println("! no visible text " + text);
    }

    /** Each visible view that shows exactly this text. */
    private static void shown(View view, String text, List<View> found) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                shown(((ViewGroup) view).getChildAt(i), text, found);
            }
        }
    }

    /** A click on the view's nearest clickable parent, or on its item in a list; null where a tap does nothing. */
    private static Press press(View view) {
        for (View row = view; row != null; row = parent(row)) {
            View item = row;
            if (row.isClickable()) {
                return item::performClick;
            }
            if (row.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) row.getParent();
                int position = list.getPositionForView(row);
                return () -> list.performItemClick(item, position, list.getItemIdAtPosition(position));
            }
        }
        // a word laid over a button (not its child) passes the finger on to the button beneath it
        int[] at = new int[2];
        view.getLocationInWindow(at);
        View beneath = beneath(view.getRootView(), at[0] + view.getWidth() / 2, at[1] + view.getHeight() / 2);
        return beneath == null ? null : beneath::performClick;
    }

    /** The topmost shown clickable view at that point of the window. */
    private static View beneath(View view, int x, int y) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof ViewGroup) {
            for (int i = ((ViewGroup) view).getChildCount() - 1; i >= 0; i--) {
                View found = beneath(((ViewGroup) view).getChildAt(i), x, y);
                if (found != null) {
                    return found;
                }
            }
        }
        int[] at = new int[2];
        view.getLocationInWindow(at);
        boolean under = x >= at[0] && x < at[0] + view.getWidth() && y >= at[1] && y < at[1] + view.getHeight();
        return under && view.isClickable() ? view : null;
    }

    private static View parent(View view) {
        return view.getParent() instanceof View ? (View) view.getParent() : null;
    }

    /** A finger's tap on the word in a shown text that follows its links (its clickable spans). */
    private void words(View view, String word, List<Press> presses) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getMovementMethod() instanceof LinkMovementMethod
                && ((TextView) view).getLayout() != null) {
            TextView text = (TextView) view;
            Matcher found = Pattern.compile("\\b" + Pattern.quote(word) + "\\b").matcher(text.getText());
            if (found.find()) {
                Layout layout = text.getLayout();
                int middle = found.start() + word.length() / 2;
                int line = layout.getLineForOffset(middle);
                float x = layout.getPrimaryHorizontal(middle) + text.getTotalPaddingLeft() - text.getScrollX();
                float y = (layout.getLineTop(line) + layout.getLineBottom(line)) / 2f + text.getTotalPaddingTop() - text.getScrollY();
                presses.add(() -> drag(text, false, x, x, y, 1));
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                words(((ViewGroup) view).getChildAt(i), word, presses);
            }
        }
    }

    /** A notification with that title or text (its content intent), or its action with that title. */
    private void notifications(String text, List<Press> presses) {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (StatusBarNotification posted : manager.getActiveNotifications()) {
            Notification notification = posted.getNotification();
            if (text.equals(String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TITLE)))
                    || text.equals(String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT)))) {
                presses.add(() -> {
                    notification.contentIntent.send();
                    if ((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0) {
                        manager.cancel(posted.getTag(), posted.getId());
                    }
                });
            }
            for (Notification.Action action : notification.actions == null ? new Notification.Action[0] : notification.actions) {
                if (text.contentEquals(action.title)) {
                    presses.add(action.actionIntent::send);
                }
            }
        }
    }

    /** Scrolls the first list or scroll view that can go further up (-1) or down (1) by half its height. */
    private static boolean scroll(View view, int direction) {
        if (!view.isShown()) {
            return false;
        }
        if (view.canScrollVertically(direction)) {
            if (view instanceof AbsListView) {
                ((AbsListView) view).scrollListBy(direction * view.getHeight() / 2);
            } else {
                view.scrollBy(0, direction * view.getHeight() / 2);
            }
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (scroll(((ViewGroup) view).getChildAt(i), direction)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * A finger on the view at y, moved from fromX to toX (the view's own coordinates) in steps; the events go to
     * the view itself, or through its window when it is a row or page that its parent list or pager moves.
     */
    private static void drag(View view, boolean window, float fromX, float toX, float y, int steps) {
        int[] at = new int[2];
        if (window) {
            view.getLocationInWindow(at);
        }
        long down = SystemClock.uptimeMillis();
        for (int step = 0; step <= steps; step++) {
            int action = step == 0 ? MotionEvent.ACTION_DOWN : step == steps ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action,
                    at[0] + fromX + (toX - fromX) * step / steps, at[1] + y, 0);
            (window ? view.getRootView() : view).dispatchTouchEvent(event);
            event.recycle();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    /** The windows shown: pop-ups over the top activity or its dialogs, the dialogs, then the top activity. */
    private List<View> roots() {
        List<View> roots = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                roots.add(0, dialog.getWindow().getDecorView());
            }
        }
        roots.add(top().getWindow().getDecorView());
        List<View> windows = new ArrayList<>(ReflectionHelpers.<List<View>>getField(WindowManagerGlobal.getInstance(), "mViews"));
        for (View window : windows) {
            if (window.isShown() && window.getLayoutParams() instanceof WindowManager.LayoutParams && roots.stream()
                    .anyMatch(root -> root.getWindowToken() == ((WindowManager.LayoutParams) window.getLayoutParams()).token)) {
                roots.add(0, window);
            }
        }
        return roots;
    }

    public View find(String idName) {
        View view = byId(idName);
        if (view == null) {
            System.out.println("! no visible view with id " + idName);
        }
        return view;
    }

    private int idOf(String idName) {
        int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
        return id != 0 ? id : app.getResources().getIdentifier(idName, "id", "android"); // a dialog's button1, ...
    }

    /** The view that has the focus in the shown windows (pop-ups and dialogs first), where a keyboard types. */
    private View focused() {
        for (View root : roots()) {
            if (root.findFocus() != null) {
                return root.findFocus();
            }
        }
        System.out.println("! no view has the focus");
        return null;
    }

    private View byId(String idName) {
        int id = idOf(idName);
        for (View root : roots()) {
            View view = id == 0 ? null : first(root, id);
            if (view != null) {
                return view;
            }
        }
        return null;
    }

    /** The first visible view with that id name, else the first that shows that text. */
    private View target(String idOrText) {
        View view = byId(idOrText);
        List<View> shown = new ArrayList<>();
        for (View root : view == null ? roots() : new ArrayList<View>()) {
            shown(root, idOrText, shown);
        }
        if (view == null && shown.isEmpty()) {
            System.out.println("! no visible view with id or text " + idOrText);
        }
        return view != null ? view : shown.isEmpty() ? null : shown.get(0);
    }

    private View first(View view, int id) {
        if (!view.isShown()) {
            return null;
        }
        if (view.getId() == id) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = first(group.getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * What the screen shows: the resumed activity, its visible fragments and dialogs, and each visible text; then
     * the app's notifications (title, text and action titles).
     */
    public String screen() {
        StringBuilder out = new StringBuilder();
        if (stack.isEmpty()) {
            out.append("the app is closed\n");
        } else {
            Activity activity = top();
            out.append("activity ").append(activity.getClass().getSimpleName())
                    .append(background ? " (in the background)\n" : "\n");
            if (activity instanceof FragmentActivity) {
                for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
                    printFragment(out, fragment, "  ");
                }
            }
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog.isShowing()) {
                    out.append("dialog ").append(dialog.getClass().getSimpleName()).append('\n');
                }
            }
            for (View root : roots()) {
                printTexts(out, root);
            }
        }
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (StatusBarNotification posted : manager.getActiveNotifications()) {
            Notification notification = posted.getNotification();
            out.append("notification \"").append(notification.extras.getCharSequence(Notification.EXTRA_TITLE))
                    .append("\" \"").append(notification.extras.getCharSequence(Notification.EXTRA_TEXT)).append('"');
            for (Notification.Action action : notification.actions == null ? new Notification.Action[0] : notification.actions) {
                out.append(" [").append(action.title).append(']');
            }
            out.append('\n');
        }
        return out.toString();
    }

    private void printFragment(StringBuilder out, Fragment fragment, String indent) {
        if (fragment.isVisible()) {
            out.append(indent).append("fragment ").append(fragment.getClass().getSimpleName()).append('\n');
            for (Fragment child : fragment.getChildFragmentManager().getFragments()) {
                printFragment(out, child, indent + "  ");
            }
        }
    }

    private void printTexts(StringBuilder out, View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && (((TextView) view).getText().length() > 0 || view.onCheckIsTextEditor())) {
            String id = view.getId() > 0 ? app.getResources().getResourceEntryName(view.getId()) : "-";
            out.append("  ").append(id).append(' ').append(view.getClass().getSimpleName()).append(" \"")
                    .append(((TextView) view).getText().toString().replace("\n", "\\n")).append("\"\n");
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(out, group.getChildAt(i));
            }
        }
    }

    private void shot(String file) throws Exception {
        View decor = top().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // a view's animation moves on as it is drawn: frames are drawn for a moment first, as a screen does
        // (a view animates by the window's drawing time, which the system sets for each frame)
        Object window = ReflectionHelpers.getField(decor, "mAttachInfo");
        for (int frame = 0; frame <= 40; frame++) {
            bitmap.eraseColor(0);
            ReflectionHelpers.setField(window, "mDrawingTime", SystemClock.uptimeMillis());
            dropEnded(decor);
            decor.draw(canvas);
            if (frame < 40) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            }
        }
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            Context owner = dialog.getContext(); // the activity the dialog stands over: only the top one's shows
            while (owner instanceof ContextWrapper && !(owner instanceof Activity)) {
                owner = ((ContextWrapper) owner).getBaseContext();
            }
            if (dialog.isShowing() && owner == top()) {
                View view = dialog.getWindow().getDecorView();
                canvas.save();
                canvas.translate((bitmap.getWidth() - view.getWidth()) / 2f, (bitmap.getHeight() - view.getHeight()) / 2f);
                view.draw(canvas);
                canvas.restore();
            }
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("- saved " + file);
    }

    /**
     * Drops the removed views that a parent still draws though their animation is over: on a device the frame that
     * ends an animation drops its view, under Robolectric it ends with no frame (a layout transition's views stay).
     */
    private static void dropEnded(View view) {
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            List<View> leaving = ReflectionHelpers.getField(group, "mDisappearingChildren");
            List<View> moving = ReflectionHelpers.getField(group, "mTransitioningViews");
            for (View child : leaving == null ? new ArrayList<View>() : new ArrayList<>(leaving)) {
                if (child.getAnimation() == null && (moving == null || !moving.contains(child))) {
                    ReflectionHelpers.callInstanceMethod(ViewGroup.class, group, "finishAnimatingView",
                            ClassParameter.from(View.class, child), ClassParameter.from(Animation.class, null));
                }
            }
            for (int i = 0; i < group.getChildCount(); i++) {
                dropEnded(group.getChildAt(i));
            }
        }
    }

    private ShadowActivity.PermissionsRequest answered;

    private void grant(String permission) {
        shadowOf(app).grantPermissions(permission);
        ShadowActivity.PermissionsRequest request = shadowOf(top()).getLastRequestedPermission();
        if (request != null && request != answered) {
            answered = request;
            int[] results = new int[request.requestedPermissions.length];
            for (int i = 0; i < results.length; i++) {
                results[i] = app.checkSelfPermission(request.requestedPermissions[i]);
            }
            // as Activity.dispatchRequestPermissionsResult does: the request is over, a new one may follow
            ReflectionHelpers.setField(Activity.class, top(), "mHasCurrentPermissionsRequest", false);
            top().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        }
        System.out.println("- granted " + permission + (app.checkSelfPermission(permission)
                == PackageManager.PERMISSION_GRANTED ? "" : " (not held)"));
    }

    /** Notes the activity that calls finishAffinity (Robolectric's finishes it alone); the host finishes those below. */
    @Implements(Activity.class)
    public static class TaskActivity extends ShadowActivity {
        static Activity finishedAffinity;

        @Implementation
        protected void finishAffinity() {
            super.finishAffinity();
            finishedAffinity = realActivity;
        }
    }

    /**
     * The system keeps a copy of the intent a PendingIntent is made with (Robolectric keeps the app's own, which the
     * app may change afterwards); the start command runs with it.
     */
    @Implements(PendingIntent.class)
    public static class CopiedPendingIntent extends ShadowPendingIntent {
        @Implementation
        protected static PendingIntent getActivity(Context context, int requestCode, Intent intent, int flags) {
            return ShadowPendingIntent.getActivity(context, requestCode, new Intent(intent), flags);
        }

        @Implementation
        protected static PendingIntent getBroadcast(Context context, int requestCode, Intent intent, int flags) {
            return ShadowPendingIntent.getBroadcast(context, requestCode, new Intent(intent), flags);
        }

        @Implementation
        protected static PendingIntent getService(Context context, int requestCode, Intent intent, int flags) {
            return ShadowPendingIntent.getService(context, requestCode, new Intent(intent), flags);
        }
    }
}
