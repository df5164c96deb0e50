package com.mivatia.ava_beta;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

/**
 * The host's part of Android for the start command and the tests, under Robolectric (which has already created
 * the manifest's AvaApplication): the local stand-in hosts are started, LauncherActivity is started by the launcher
 * intent, and actions run on what is shown: click ID, type ID TEXT, back, wait MS, screen, shot FILE.png,
 * grant PERMISSION. Activities the app starts are started in turn; a finished one hands its result back to the one
 * below it.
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

    private final Deque<Entry> stack = new ArrayDeque<>();
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Starts the hosts, the device's microphone, the manifest's content providers (Robolectric creates none) and the
     * app from its launcher intent, on a device that has been up a while.
     */
    public static Host launch() throws Exception {
        hosts.LocalHosts.start();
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
            System.out.println("! " + e);
        }
        follow();
    }

    public void act(String[] words) throws Exception {
        switch (words[0]) {
            case "click":
                View clicked = find(words[1]);
                if (clicked != null) {
                    clicked.performClick();
                }
                break;
            case "type":
                View field = find(words[1]);
                if (field instanceof TextView) {
                    field.requestFocus();
                    ((TextView) field).setText(words.length > 2 ? words[2] : "");
                }
                break;
            case "back":
                top().onBackPressed();
                break;
            case "wait":
                long ms = Long.parseLong(words[1]);
                for (long done = 0; done < ms; done += 20) {
                    Thread.sleep(20);
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                    follow();
                }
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
            default:
                System.out.println("! unknown action: " + words[0]);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    public Activity top() {
        return stack.peek().controller.get();
    }

    private void open(Intent intent, ShadowActivity.IntentForResult request) throws ClassNotFoundException {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        if (!stack.isEmpty()) {
            stack.peek().controller.pause().stop();
        }
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            while (!stack.isEmpty()) {
                stack.pop().controller.destroy();
            }
        }
        stack.push(new Entry(Robolectric.buildActivity(type, intent).setup(), request));
    }

    /** Starts what the app asked to start, and closes what finished, as the system would. */
    public void follow() throws ClassNotFoundException {
        for (int round = 0; round < 20 && !stack.isEmpty(); round++) {
            shadowOf(Looper.getMainLooper()).idle();
            ShadowActivity.IntentForResult next = shadowOf(top()).getNextStartedActivityForResult();
            if (next != null) {
                Intent intent = next.intent;
                if (intent.getComponent() == null) {
                    System.out.println("- started outside the app: " + intent);
                } else if (intent.getComponent().getPackageName().equals(app.getPackageName())) {
                    open(intent, next);
                }
                continue;
            }
            Intent service = shadowOf(app).getNextStartedService();
            if (service != null) {
                System.out.println("- service started: " + service.getComponent());
                continue;
            }
            // An activity below the top that finished itself (e.g. the launcher after routing) is destroyed.
            stack.removeIf(entry -> entry != stack.peek() && entry.controller.get().isFinishing()
                    && entry.controller.destroy() != null);
            if (top().isFinishing()) {
                Entry done = stack.pop();
                ShadowActivity finished = shadowOf(done.controller.get());
                done.controller.pause().stop().destroy();
                if (stack.isEmpty()) {
                    System.out.println("- the app closed");
                    return;
                }
                if (done.request != null && done.request.requestCode >= 0) {
                    shadowOf(top()).receiveResult(done.request.intent, finished.getResultCode(), finished.getResultIntent());
                }
                stack.peek().controller.restart().start().resume();
                continue;
            }
            return;
        }
    }

    private List<View> roots() {
        List<View> roots = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                roots.add(0, dialog.getWindow().getDecorView());
            }
        }
        roots.add(top().getWindow().getDecorView());
        return roots;
    }

    public View find(String idName) {
        int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
        if (id == 0) {
            id = app.getResources().getIdentifier(idName, "id", "android"); // a dialog's button1, ...
        }
        for (View root : roots()) {
            View view = id == 0 ? null : first(root, id);
            if (view != null) {
                return view;
            }
        }
        System.out.println("! no visible view with id " + idName);
        return null;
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

    /** What the screen shows: the resumed activity, its visible fragments and dialogs, and each visible text. */
    public String screen() {
        StringBuilder out = new StringBuilder();
        Activity activity = top();
        out.append("activity ").append(activity.getClass().getSimpleName()).append('\n');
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
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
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
        decor.draw(canvas);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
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
}
