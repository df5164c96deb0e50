/*
 * Tests the referral-reward push. Delivered through AvaFirebaseMessagingService while no activity
 * exists, it must post a notification, add the referred user to the stored "referredUsers" list
 * and as a contact. Dismissing the notification must remove that entry and record the user in the
 * Account's "notifiedReferrals" on the server. The class also holds the static helpers
 * noActivityYet, push and idle, which ConnectRequestDismissReceiverTest imports.
 */
package com.mivatia.ava_beta.receiver;

import static com.mivatia.ava_beta.views.ContactsFragmentTest.account;
import static com.mivatia.ava_beta.views.ContactsFragmentTest.contact;
import static com.mivatia.ava_beta.views.ContactsFragmentTest.signedUp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import com.google.firebase.messaging.RemoteMessage;
import com.mivatia.ava_beta.handlers.InternalDBHandler;
import com.mivatia.ava_beta.handlers.LifecycleHandler;
import com.mivatia.ava_beta.models.Account;
import com.mivatia.ava_beta.services.AvaFirebaseMessagingService;
import com.mivatia.ava_beta.views.ContactsFragmentTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReferringRewardDismissReceiverTest {
    @After
    public void tearDown() throws Exception {
        // Reuses ContactsFragmentTest's cleanup, as the account and contact helpers here come from
        // that class.
        new ContactsFragmentTest().tearDown();
    }

    /** The app's process has just been started by a push: none of its activities exists yet. */
    public static void noActivityYet() throws Exception {
        // Sets LifecycleHandler's static int fields "created" and "started" to 0 by reflection;
        // null is the target because both fields are static, and renaming either field makes
        // getDeclaredField throw NoSuchFieldException.
        for (String count : new String[] {"created", "started"}) {
            Field field = LifecycleHandler.class.getDeclaredField(count);
            field.setAccessible(true);
            field.setInt(null, 0);
        }
    }

    /** A push reaches the app through its messaging service, as Firebase Messaging delivers one. */
    public static void push(String... pairs) {
        Bundle data = new Bundle();
        // The arguments alternate key and value: push("a", "1", "b", "2") gives {a=1, b=2}; an odd
        // count throws ArrayIndexOutOfBoundsException when reading the value of the last key.
        for (int i = 0; i < pairs.length; i += 2) data.putString(pairs[i], pairs[i + 1]);
        // setupService creates the service, and onMessageReceived is then called directly on the
        // test thread.
        Robolectric.setupService(AvaFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(data));
    }

    /**
     * Works in 50 ms rounds, so the time is rounded up: idle(120) runs rounds at 0, 50 and 100,
     * 150 ms in all, and idle(0) does nothing. Each round advances the main looper 50 ms and also
     * sleeps 50 ms of real time so background threads can progress.
     */
    static void idle(long ms) {
        for (long done = 0; done < ms; done += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try { Thread.sleep(50); } catch (InterruptedException e) { throw new IllegalStateException(e); }
        }
    }

    /** A Free user's referral reward is notified and adds the referred contact; dismissing it tells the server. */
    @Test
    public void rewardNotificationDismissedMarksReferralNotified() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Account sam = signedUp("Sam", "sam");
        Account alice = account("Alice", "alice");
        // Must precede the push so the service sees no screen open.
        noActivityYet();

        push("requestCommand", "referringReward", "referralUserId", alice.getAvaCode());
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Waits at most 40 rounds of idle(50), about 2 s, stopping once a notification exists.
        for (int i = 0; i < 40 && shadowOf(manager).getAllNotifications().isEmpty(); i++) idle(50);
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("You earned 60 free minutes", shown.get(0).extras.getString(Notification.EXTRA_TITLE));
        assertTrue(InternalDBHandler.getArrayList(context, "referredUsers").contains(alice.getAvaCode()));
        assertNotNull("the referred user is a contact", contact(alice.getAvaCode()));
        assertTrue("and is stored as one", com.mivatia.ava_beta.handlers.AccessContactsHandler.isExisted(context, alice.getAvaCode()));

        // The second action, at index 1, is the one the test uses to dismiss the notification.
        shown.get(0).actions[1].actionIntent.send();
        idle(300);
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
        assertFalse(InternalDBHandler.getArrayList(context, "referredUsers").contains(alice.getAvaCode()));
        // Refreshes Sam from the server so that "notifiedReferrals" shows what the app saved
        // there.
        sam.fetch();
        assertTrue(String.valueOf(sam.get("notifiedReferrals")), String.valueOf(sam.get("notifiedReferrals")).contains(alice.getAvaCode()));
    }
}
