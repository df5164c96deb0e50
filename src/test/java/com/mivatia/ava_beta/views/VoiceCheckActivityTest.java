/*
 * Tests the two answers on VoiceCheckActivity and how they depend on the hearing profile. member()
 * signs up a fresh Firebase user with a random avaCode, saves its Parse Account, hands it to
 * AvaApplication and writes the local keys the screen reads, so each call starts the checks from a
 * known state. The first test launches the app through Host and expects the launcher to open the
 * voice check; "yes" stores the answer and opens navigation with profile 0 left unchanged. The
 * second test runs "no" twice in one method: profile 0 gets a notice dialog and ends as 4, and
 * profile 1 gets none and ends as 3.
 */
package com.mivatia.ava_beta.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.auth.FirebaseAuth;
import com.mivatia.ava_beta.Host;
import com.mivatia.ava_beta.applications.AvaApplication;
import com.mivatia.ava_beta.handlers.InternalDBHandler;
import com.mivatia.ava_beta.models.Account;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.UUID;

/**
 * Runs under Robolectric; Screens and Host drive the activities.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceCheckActivityTest {
    /**
     * The application context shared by every read and write of local keys.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Registered both before and after each test, so no test inherits a signed-in Firebase user.
     */
    @Before
    @After
    public void signOut() {
        FirebaseAuth.getInstance().signOut();
    }

    /** The launcher sends a deaf member to the voice check; "yes" is stored, sent to Parse, and opens navigation. */
    @Test
    public void voicingAnswerIsStoredAndOpensNavigation() throws Exception {
        String avaCode = member(0);
        Screens.installProviders();
        Host host = Host.launch();
        // Gives the launcher time to route to the voice check before the screen dump is taken.
        host.run("wait 1200");
        String screen = host.screen();
        assertTrue(screen, screen.startsWith("activity VoiceCheckActivity"));
        assertTrue(screen, screen.contains("Do you use your voice"));

        assertNotNull(host.find("voice_check_voicing_layout"));
        host.run("click voice_check_voicing_layout");
        assertEquals(NavigationActivity.class, host.top().getClass());
        // A voicing answer leaves notVoicing false and sets hasOnboardedKeyboardButton.
        assertFalse(InternalDBHandler.getBoolean(context, "notVoicing"));
        assertTrue(InternalDBHandler.getBoolean(context, "hasOnboardedKeyboardButton"));
        // After a voicing answer, the profile stored for this code is still 0.
        assertEquals(0, Screens.storedHearingProfile(avaCode, 0));
    }

    /** "No": a deaf user is told first that sign language is not interpreted, a hard-of-hearing one is not; both get the suggestions, then navigation. */
    @Test
    public void notVoicingBranchesOnTheProfile() throws Exception {
        String deaf = member(0);
        VoiceCheckActivity check = Screens.start(VoiceCheckActivity.class, new Intent(context, VoiceCheckActivity.class));
        Screens.click(check, "voice_check_not_voicing_layout");
        // The notice this profile-0 user gets before the suggestions.
        AlertDialog notice = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(notice.isShowing());
        notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.run(1000);
        assertTrue(Screens.texts(check), Screens.texts(check).contains("See how Ava works"));
        Screens.click(check, "try_video_layout");
        Screens.run(1000);
        // "try_video_layout" ends the flow by starting NavigationActivity.
        assertEquals(NavigationActivity.class.getName(), shadowOf(check).getNextStartedActivity().getComponent().getClassName());
        assertTrue(InternalDBHandler.getBoolean(context, "notVoicing"));
        assertFalse(InternalDBHandler.getBoolean(context, "hasOnboardedVoicingButton"));
        // A profile-0 member who answers "no" is stored with profile 4.
        assertEquals(4, Screens.storedHearingProfile(deaf, 4));

        // A second member in the same test. member() signs out first and rewrites avaCode,
        // hearingProfile and notVoicing, so this run starts clean.
        String hardOfHearing = member(1);
        check = Screens.start(VoiceCheckActivity.class, new Intent(context, VoiceCheckActivity.class));
        // The dialog count is taken before the click; an equal count after it shows that no notice
        // was shown for profile 1.
        int dialogs = ShadowDialog.getShownDialogs().size();
        Screens.click(check, "voice_check_not_voicing_layout");
        Screens.run(1000);
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        assertTrue(Screens.texts(check), Screens.texts(check).contains("See how Ava works"));
        // A profile-1 member who answers "no" is stored with profile 3.
        assertEquals(3, Screens.storedHearingProfile(hardOfHearing, 3));
        // try_video_layout is not clicked this time, so no activity has been started yet.
        assertNull(shadowOf(check).getNextStartedActivity());
    }

    /** A signed-up member whose account the sign-up left in AvaApplication; returns its Ava code. */
    private String member(int hearingProfile) throws Exception {
        FirebaseAuth.getInstance().signOut();
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(UUID.randomUUID() + "@mail.example", "secret1");
        // Idling the main looper lets the sign-up's callbacks run before the account is built.
        shadowOf(Looper.getMainLooper()).idle();
        // A random code keeps each call's account separate from earlier ones.
        String avaCode = UUID.randomUUID().toString();
        Account account = new Account();
        account.setAvaCode(avaCode);
        account.save();
        AvaApplication.getInstance().updateAccount(account);
        InternalDBHandler.putString(context, "avaId", "carol");
        InternalDBHandler.putString(context, "avaCode", avaCode);
        InternalDBHandler.putInt(context, "hearingProfile", hearingProfile);
        // Removes an earlier answer, so the voice check starts unanswered.
        InternalDBHandler.removeKey(context, "notVoicing");
        InternalDBHandler.putBoolean(context, "hasInstalled", true);
        return avaCode;
    }
}
