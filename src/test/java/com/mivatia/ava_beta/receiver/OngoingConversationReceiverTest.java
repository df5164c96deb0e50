/*
 * Exercises the actions of the ongoing-conversation notification and the reminder sent to a
 * conversation leaver, using InConversation as a signed-in host activity. Each test builds its
 * notification with NotificationHandler, fires one of its PendingIntents as the system would, and
 * lets the host run for a while. It then checks app state (mic status, a stored flag, the screen
 * shown) and the notification that was posted again or removed.
 */
package com.mivatia.ava_beta.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.mivatia.ava_beta.InConversation;
import com.mivatia.ava_beta.applications.AvaApplication;
import com.mivatia.ava_beta.handlers.InternalDBHandler;
import com.mivatia.ava_beta.handlers.NotificationHandler;
import com.mivatia.ava_beta.views.NavigationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowInstrumentation;

@RunWith(RobolectricTestRunner.class)
public class OngoingConversationReceiverTest {
    /** The ongoing-conversation notification's mic button mutes the host's microphone. */
    @Test
    public void notificationMicButtonMutesTheMicrophone() throws Exception {
        InConversation member = InConversation.signIn(null, null);
        member.guest("guest" + member.avaCode, "Gus");
        // The guest's joining leads to role 3; the test waits for it before touching the mic or
        // the notification.
        member.await(() -> AvaApplication.getInstance().getCurrentUserRole() == 3);
        member.host.run("click mic_button");
        // The permission is granted after the click, and the 300 ms wait lets the mic start before
        // its status is read.
        member.host.run("grant android.permission.RECORD_AUDIO");
        member.host.run("wait 300");
        assertTrue(AvaApplication.getInstance().getMicStatus());

        NotificationHandler.showOngoingNotification(member.context);
        NotificationManager manager = (NotificationManager) member.context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(manager).getNotification(NotificationHandler.ONGOING_NOTIFICATION_ID);
        // With the mic on, the first action offers "Mic off"; after the tap the notification is
        // posted again under the same id with "Mic on", so its label follows the mic's current
        // state.
        assertEquals("Mic off", shown.actions[0].title.toString());
        shown.actions[0].actionIntent.send();
        member.host.run("wait 300");

        assertFalse(AvaApplication.getInstance().getMicStatus());
        Notification refreshed = shadowOf(manager).getNotification(NotificationHandler.ONGOING_NOTIFICATION_ID);
        assertEquals("Mic on", refreshed.actions[0].title.toString());
    }

    /** "Mute for now": the ongoing notification goes and stays off for background messages. */
    @Test
    public void muteForNowRemovesTheOngoingNotification() throws Exception {
        InConversation member = InConversation.signIn(null, null);
        member.guest("guest" + member.avaCode, "Gus");
        member.await(() -> AvaApplication.getInstance().getCurrentUserRole() == 3);

        NotificationHandler.showOngoingNotification(member.context);
        NotificationManager manager = (NotificationManager) member.context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(manager).getNotification(NotificationHandler.ONGOING_NOTIFICATION_ID);
        // Taken as the last action by index, so the test does not depend on how many actions come
        // before it.
        Notification.Action muteForNow = shown.actions[shown.actions.length - 1];
        muteForNow.actionIntent.send();
        member.host.run("wait 300");

        // Afterwards the notification is gone, and the stored
        // "notificationNoBackgroundGroupMessage" flag keeps background messages from showing it
        // again.
        assertEquals(null, shadowOf(manager).getNotification(NotificationHandler.ONGOING_NOTIFICATION_ID));
        assertTrue(InternalDBHandler.getBoolean(member.context, "notificationNoBackgroundGroupMessage"));
    }

    /** The leaver reminder: opening it brings the conversation back and asks to save its transcript. */
    @Test
    public void openedLeaverReminderAsksToSaveTheTranscript() throws Exception {
        InConversation member = InConversation.signIn(null, null);

        NotificationHandler.remindConvoLeaverNotification(member.context, "Still talking?", "Your conversation goes on", true, null, null);
        NotificationManager manager = (NotificationManager) member.context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification reminder = shadowOf(manager).getAllNotifications().get(0);
        // Robolectric keeps the intent wrapped in the PendingIntent, so the test can see which
        // activity a tap would open.
        Intent opened = shadowOf(reminder.contentIntent).getSavedIntent();
        assertEquals(NavigationActivity.class.getName(), opened.getComponent().getClassName());
        // the reminder reopens the running NavigationActivity (single top), as the system does on a tap
        ShadowInstrumentation.getInstrumentation().callActivityOnNewIntent(member.host.top(), opened);
        member.host.run("wait 500");

        // The screen dump is also the failure message; the consent dialog's "Save" button must be
        // on it.
        assertTrue(member.host.screen(), member.host.screen().contains("save_transcript_consent_positive_button TypefaceTextView \"Save\""));
    }
}
