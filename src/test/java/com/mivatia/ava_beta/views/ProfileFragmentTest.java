package com.mivatia.ava_beta.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.Purchase;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;
import com.mivatia.ava_beta.Host;
import com.mivatia.ava_beta.R;
import com.mivatia.ava_beta.applications.AvaApplication;
import com.mivatia.ava_beta.handlers.InternalDBHandler;
import com.mivatia.ava_beta.handlers.SignInHandler;
import com.mivatia.ava_beta.helpers.TranscriptsDBHelper;
import com.mivatia.ava_beta.models.Account;
import com.mivatia.ava_beta.models.Profile;
import com.mivatia.ava_beta.models.Subscription;
import com.parse.ParseQuery;
import com.squareup.picasso.PicassoProvider;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class ProfileFragmentTest {
    /**
     * A signed-in member as SignInHandler.doLogin leaves one: a Firebase email user, the Parse Account (hearing
     * profile 2, the plan given or none) and the users/<avaCode> document the server keeps. Returns the avaCode.
     */
    static String signIn(String plan, String subtype) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The transcripts store and FileProvider's paths are kept for the process; a fresh app data folder needs
        // fresh ones.
        for (String name : new String[]{"helper", "usageCounter"}) {
            Field field = TranscriptsDBHelper.class.getDeclaredField(name);
            field.setAccessible(true);
            if (name.equals("helper")) field.set(null, null); else ((AtomicInteger) field.get(null)).set(0);
        }
        Field paths = FileProvider.class.getDeclaredField("sCache");
        paths.setAccessible(true);
        ((Map<?, ?>) paths.get(null)).clear();
        String code = "c" + UUID.randomUUID().toString().substring(0, 8);
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(code + "@example.com", "secret12");
        shadowOf(Looper.getMainLooper()).idle();
        Profile profile = new Profile();
        profile.setHearingProfile(2);
        Account account = new Account();
        account.setAvaCode(code);
        account.setAvaId("ann" + code);
        account.setUserName("Ann Lee");
        account.setFirebaseAuthUID(FirebaseAuth.getInstance().getUid());
        account.setProfile(profile);
        if (plan != null) {
            Subscription subscription = new Subscription();
            subscription.put("ongoingSubscription", plan);
            subscription.put("ongoingSubscriptionSubtype", subtype);
            subscription.put("ongoingSubscriptionEndDate", new Date(1893499200000L));
            subscription.save();
            account.setSubscription(subscription);
        }
        account.save();
        FirebaseFirestore.getInstance().collection("users").document(code)
                .set(Collections.singletonMap("flags", Collections.emptyMap()));
        AvaApplication.getInstance().updateAccount(account);
        SignInHandler.doLogin(context, null, null, () -> { }, "email");
        InternalDBHandler.putBoolean(context, "hasInstalled", true);
        return code;
    }

    private static Host launched;

    /** The app started from its launcher by a signed-in member: it opens NavigationActivity. */
    static Host launch() throws Exception {
        // Android creates the manifest's content providers before the app runs; Picasso takes its context from its own.
        Robolectric.setupContentProvider(PicassoProvider.class, "com.mivatia.ava_beta.com.squareup.picasso");
        Host host = Host.launch();
        host.run("wait 2100");
        assertTrue(host.screen(), host.top() instanceof NavigationActivity);
        launched = host;
        return host;
    }

    /**
     * Signs out and closes what the last launch left open, as the user leaving the app would: each activity is
     * finished and destroyed, so its receivers do not outlive the test.
     */
    static void close() throws Exception {
        FirebaseAuth.getInstance().signOut();
        if (launched != null) {
            Field field = Host.class.getDeclaredField("stack");
            field.setAccessible(true);
            Collection<?> stack = (Collection<?>) field.get(launched);
            while (!stack.isEmpty()) {
                launched.top().finish();
                launched.follow();
            }
            launched = null;
        }
    }

    @After
    public void signOut() throws Exception {
        close();
    }

    /** The row of the profile items at that position, scrolled into view. */
    private static View item(Host host, int position) {
        RecyclerView items = host.top().findViewById(R.id.profileItems);
        items.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return items.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * The profile tab shows the name, the Ava name, the plan (an org trial with its end) and its items; the
     * caption-time row of an org plan opens the org plan status.
     */
    @Test
    public void profileTabShowsNameAndPlan() throws Exception {
        String code = signIn("Pro", "Trial");
        Host host = launch();
        ContactsFragmentTest.leaveConversation(host);
        String screen = host.screen();
        assertTrue(screen, screen.contains("fragment ProfileFragment"));
        assertTrue(screen, screen.contains("profileUsername TypefaceTextView \"Ann Lee\""));
        assertTrue(screen, screen.contains("profileAvaName TypefaceTextView \"ann" + code + "\""));
        assertTrue(screen, screen.contains("profilePlanStatus TypefaceTextView \"PRO TRIAL ends on Jan 01, 2030\""));
        View captionTime = item(host, 3);
        assertEquals("UNLIMITED", ((TextView) captionTime.findViewById(R.id.profile_item_comment)).getText().toString());
        captionTime.performClick();
        host.follow();
        screen = host.screen();
        assertTrue(screen, screen.contains("intro_org_plan_status_title TypefaceTextView \"Ava Pro Trial\""));
    }

    private static String plan(Host host, String plan, String subtype) {
        Context context = RuntimeEnvironment.getApplication();
        InternalDBHandler.putString(context, "ongoingSubscription", plan);
        InternalDBHandler.putString(context, "ongoingSubscriptionSubtype", subtype);
        LocalBroadcastManager.getInstance(context)
                .sendBroadcast(new Intent("AVA REFLECT LATEST SUBSCRIPTION"));
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) host.top().findViewById(R.id.profilePlanStatus)).getText().toString();
    }

    private static String captionTime(Host host) {
        return ((TextView) item(host, 3).findViewById(R.id.profile_item_comment)).getText().toString();
    }

    /**
     * The plan line and the caption-time row follow the stored plan: a trial, an org Lite plan (shown as free),
     * a regular org plan, a paid plan with and without an auto-renewing Play purchase, an unknown plan, a guest.
     */
    @Test
    public void planStatusFollowsThePlan() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        signIn("Freedom", "Trial");
        Host host = launch();
        ContactsFragmentTest.leaveConversation(host);
        assertEquals("FREEDOM TRIAL ends on Jan 01, 2030", plan(host, "Freedom", "Trial"));
        assertEquals("You are on FREE", plan(host, "Pro", "Lite"));
        assertTrue(captionTime(host).matches("\\d+H \\d+M"));
        assertEquals("STARTER ends on Jan 01, 2030", plan(host, "Starter", ""));
        assertEquals("UNLIMITED", captionTime(host));
        assertEquals("FREEDOM ends on Jan 01, 2030", plan(host, "Freedom", "Monthly"));
        // Billing answers unpaid; the test alone gives the app an auto-renewing purchase.
        AvaApplication.getInstance().getPurchases().add(new Purchase(
                "{\"productId\":\"com.mivatia.ava_beta.monthly_unlimited_2\",\"purchaseToken\":\"t1\",\"purchaseState\":1,"
                        + "\"autoRenewing\":true}", "sig"));
        assertEquals("FREEDOM renews on Jan 01, 2030", plan(host, "Freedom", "Monthly"));
        assertTrue(InternalDBHandler.getBoolean(context, "subscriptionAutoRenew"));
        assertEquals("You are on FREE", plan(host, "Gold", ""));
        InternalDBHandler.putBoolean(context, "hasSignedUp", false);
        assertEquals("Sign up to save your account", plan(host, "Freedom", "Monthly"));
    }

    private static void takePhoto(Host host) {
        host.top().findViewById(R.id.profilePhoto).performClick();
        ListView options = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        options.performItemClick(options.getChildAt(0), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Without the camera permission "Take photo" first asks for it; asked once and still not granted, it offers the
     * app's system settings instead.
     */
    @Test
    public void cameraAskedOnceThenAppSettings() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        signIn(null, null);
        Host host = launch();
        ContactsFragmentTest.leaveConversation(host);
        takePhoto(host);
        assertTrue(Arrays.asList(shadowOf(host.top()).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.CAMERA));
        assertTrue(InternalDBHandler.getBoolean(context, Manifest.permission.CAMERA));
        host.run("wait 1000");
        takePhoto(host);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(host.top()).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.mivatia.ava_beta", settings.getDataString());
    }

    private static Account stored(String code) throws Exception {
        return ParseQuery.getQuery(Account.class).whereEqualTo("avaId", code).getFirst();
    }

    /**
     * A camera photo is resized, circle-cropped and saved as the Account's userPhoto and as the local avatar;
     * a new display name from UsernameActivity is saved on the Account.
     */
    @Test
    public void photoAndNameAreSavedOnTheAccount() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String code = signIn(null, null);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Host host = launch();
        ContactsFragmentTest.leaveConversation(host);
        host.run("click profilePhoto");
        ListView options = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        options.performItemClick(options.getChildAt(0), 0, 0);
        host.follow();
        // The camera app writes the picture where the capture intent asked, then answers RESULT_OK.
        Bitmap picture = Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(new File(new File(context.getFilesDir(), "images"), "temp.png"))) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        List<Intent> avatarUpdates = new ArrayList<>();
        LocalBroadcastManager.getInstance(context).registerReceiver(
                new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context c, Intent intent) {
                        avatarUpdates.add(intent);
                    }
                }, new IntentFilter("AVA UPDATE AVATAR"));
        shadowOf(host.top()).receiveResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), Activity.RESULT_OK, null);
        for (int i = 0; i < 50 && (avatarUpdates.isEmpty() || stored(code).getUserPhoto() == null); i++) {
            host.run("wait 100");
        }
        assertNotNull(stored(code).getUserPhoto());
        Bitmap avatar = BitmapFactory.decodeFile(context.getFileStreamPath(code + ".png").getPath());
        assertEquals(200, avatar.getWidth());
        assertEquals(200, avatar.getHeight());

        host.run("wait 1000");
        host.run("click profileUsername");
        assertTrue(host.screen(), host.top() instanceof UsernameActivity);
        host.run("type input_name_field Annie Lee");
        host.run("click submit_name_btn");
        for (int i = 0; i < 50 && !"Annie Lee".equals(stored(code).getUserName()); i++) {
            host.run("wait 100");
        }
        assertEquals("Annie Lee", stored(code).getUserName());
        assertTrue(host.screen(), host.screen().contains("profileUsername TypefaceTextView \"Annie Lee\""));
    }
}
