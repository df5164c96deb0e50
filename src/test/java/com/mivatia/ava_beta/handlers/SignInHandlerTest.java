/*
 * Robolectric tests of signing in and logging out, run on a w360dp-h1600dp screen configuration.
 * SignInSteps helpers provide the setup and teardown around each test (freshDevice, leaveDevice),
 * sign a user in, tap on-screen text, confirm dialogs and wait for an activity to start. Two tests
 * drive the settings screen's Log out. The third calls SignInHandler.doLogin directly for accounts
 * with different stored hearing profiles, then reads back what the login wrote to local settings.
 */
package com.mivatia.ava_beta.handlers;

import static com.mivatia.ava_beta.SignInSteps.POSITIVE;
import static com.mivatia.ava_beta.SignInSteps.dialog;
import static com.mivatia.ava_beta.SignInSteps.existingAccount;
import static com.mivatia.ava_beta.SignInSteps.freshDevice;
import static com.mivatia.ava_beta.SignInSteps.leaveDevice;
import static com.mivatia.ava_beta.SignInSteps.press;
import static com.mivatia.ava_beta.SignInSteps.signedIn;
import static com.mivatia.ava_beta.SignInSteps.started;
import static com.mivatia.ava_beta.SignInSteps.tapText;
import static com.mivatia.ava_beta.SignInSteps.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.google.firebase.auth.FirebaseAuth;
import com.mivatia.ava_beta.applications.AvaApplication;
import com.mivatia.ava_beta.models.Account;
import com.mivatia.ava_beta.models.Profile;
import com.mivatia.ava_beta.views.LauncherActivity;
import com.mivatia.ava_beta.views.SettingsActivity;
import com.mivatia.ava_beta.views.EmailPasswordActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class SignInHandlerTest {
    @Before
    public void setUp() {
        freshDevice();
    }

    @After
    public void tearDown() {
        leaveDevice();
    }

    /**
     * "Log out" in the settings, confirmed, signs out of Firebase, wipes the local settings but the
     * needResetAll mark, and a second later restarts the launcher asking it to reset.
     */
    @Test
    public void loggingOutSignsOutAndRestartsTheLauncher() throws Exception {
        // The user is signed in before SettingsActivity is built, so the screen opens for a
        // signed-in user.
        signedIn("walt@example.com", "secret1", "walt");
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // tapText reports whether it found and tapped the text; asserting on it stops a missing
        // button from letting the test go on unnoticed.
        assertTrue(tapText(settings.getWindow().getDecorView(), "Log out"));
        assertNotNull(dialog());
        // Confirms the dialog with its positive button; the sign-out and wipe follow from this.
        press(POSITIVE);
        // A one-element array, because the lambda below may only capture effectively final locals
        // but must hand back the started intent.
        Intent[] launcher = new Intent[1];
        // The launcher restart is delayed, so the test polls until the LauncherActivity intent has
        // been started, with 10000 as the helper's limit, instead of checking at once.
        until(null, () -> (launcher[0] = started(LauncherActivity.class)) != null, 10000);

        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertNull(AvaApplication.getInstance().getAccount());
        // After the wipe a read of avaId gives the empty string.
        assertEquals("", InternalDBHandler.getString(settings, "avaId"));
        assertFalse(InternalDBHandler.getBoolean(settings, "hasSignedUp"));
        // needResetAll survives the wipe, and it is also passed to the launcher as an extra,
        // checked below.
        assertTrue(InternalDBHandler.getBoolean(settings, "needResetAll"));
        assertNotNull(launcher[0]);
        assertTrue(launcher[0].getBooleanExtra("needResetAll", false));
    }

    /** Settings left for the home screen and opened again still closes at once when Log out wipes the session. */
    @Test
    public void settingsBackFromTheBackgroundClosesOnLogOut() throws Exception {
        signedIn("wren@example.com", "secret1", "wren");
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        // The pause, stop, restart, start, resume sequence walks the activity through leaving for
        // the home screen and coming back.
        SettingsActivity settings = controller.pause().stop().restart().start().resume().get();
        assertTrue(tapText(settings.getWindow().getDecorView(), "Log out"));
        press(POSITIVE);

        // Checked straight after the press with no wait, so the screen must begin finishing
        // synchronously.
        assertTrue(settings.isFinishing());
    }

    /**
     * The login maps the account's stored hearing profile to the local pair (hearingProfile, notVoicing): 3 is a
     * hard-of-hearing non-voicing user (1, true), 4 a deaf non-voicing one (0, true); an account with no profile
     * gets the defaults.
     */
    @Test
    public void loginMapsTheStoredHearingProfile() throws Exception {
        hosts.LocalHosts.start();
        // Each row holds the stored profile, the expected hearingProfile and the expected
        // notVoicing as 0 or 1; -1 means the account has no profile. For example, {4, 0, 1} means
        // a stored 4 gives hearingProfile 0 with notVoicing true.
        int[][] expected = {{-1, 0, 0}, {3, 1, 1}, {4, 0, 1}};
        Activity from = Robolectric.buildActivity(EmailPasswordActivity.class).setup().get();
        for (int[] row : expected) {
            // Names are built from the row, so each row gets its own account: -1 gives "yara0"
            // with "uid-yara-1", and 3 gives "yara4" with "uid-yara3".
            Account account = existingAccount("yara" + (row[0] + 1), "uid-yara" + row[0], null);
            // Only rows with a real profile attach and save one; the -1 row checks the defaults
            // for an account without a profile.
            if (row[0] >= 0) {
                Profile profile = new Profile();
                profile.setHearingProfile(row[0]);
                account.setProfile(profile);
                account.save();
            }
            // The application's account is replaced before each login.
            AvaApplication.getInstance().updateAccount(account);
            SignInHandler.doLogin(from, from, null, null, "phone");

            assertEquals("profile " + row[0], row[1], InternalDBHandler.getInt(from, "hearingProfile"));
            assertEquals("profile " + row[0], row[2] == 1, InternalDBHandler.getBoolean(from, "notVoicing"));
            // Set for every row, including the account that has no profile.
            assertTrue(InternalDBHandler.getBoolean(from, "hasHearingProfiled"));
            assertEquals(account.getAvaId(), InternalDBHandler.getString(from, "avaId"));
        }
    }
}
