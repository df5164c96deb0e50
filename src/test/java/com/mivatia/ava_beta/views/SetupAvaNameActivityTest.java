/*
 * Checks the Ava name screen as it is reached from settings, with SignInSteps helpers preparing a
 * fresh device before each test and leaving it afterwards. A test signs in, opens
 * SettingsActivity, taps the "Ava name" row and builds SetupAvaNameActivity from the intent that
 * the tap started. It then types a name, waits for the live check and submits. Results are read
 * from the locally stored avaId and from the Account rows in Parse.
 */
package com.mivatia.ava_beta.views;

import static com.mivatia.ava_beta.SignInSteps.dialog;
import static com.mivatia.ava_beta.SignInSteps.existingAccount;
import static com.mivatia.ava_beta.SignInSteps.freshDevice;
import static com.mivatia.ava_beta.SignInSteps.leaveDevice;
import static com.mivatia.ava_beta.SignInSteps.signedIn;
import static com.mivatia.ava_beta.SignInSteps.started;
import static com.mivatia.ava_beta.SignInSteps.tapText;
import static com.mivatia.ava_beta.SignInSteps.texts;
import static com.mivatia.ava_beta.SignInSteps.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.mivatia.ava_beta.R;
import com.mivatia.ava_beta.applications.AvaApplication;
import com.mivatia.ava_beta.handlers.InternalDBHandler;
import com.mivatia.ava_beta.models.Account;
import com.parse.ParseQuery;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class SetupAvaNameActivityTest {
    @Before
    public void setUp() {
        freshDevice();
    }

    @After
    public void tearDown() {
        leaveDevice();
    }

    /** The Ava name screen as the settings' "Ava name" row opens it, for a signed-in user. */
    private static SetupAvaNameActivity avaNameScreenFromSettings() throws Exception {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // tapText reports whether it found the text, and on failure the message lists every text
        // on the screen.
        assertTrue(texts(settings.getWindow().getDecorView()), tapText(settings.getWindow().getDecorView(), "Ava name"));
        // Under Robolectric a started activity is only recorded, so the captured intent is
        // replayed into a real activity below.
        Intent open = started(SetupAvaNameActivity.class);
        assertNotNull(open);
        return Robolectric.buildActivity(SetupAvaNameActivity.class, open).setup().get();
    }

    /** Types a name as the user does and waits for the live check of the name to answer. */
    private static void typeName(SetupAvaNameActivity screen, String name) throws Exception {
        ((TextView) screen.findViewById(R.id.input_avaname_field)).setText(name);
        // Waits until the check indicator is no longer shown, for up to 10000 ms.
        until(null, () -> !screen.findViewById(R.id.check_avaname_indicator).isShown(), 10000);
    }

    /** A free new Ava name typed in the settings' Ava name screen is saved on the account and kept. */
    @Test
    public void aNewAvaNameIsSavedOnTheAccount() throws Exception {
        signedIn("sara@example.com", "secret1", "sara");
        SetupAvaNameActivity screen = avaNameScreenFromSettings();
        // The screen opens showing the user's current name.
        assertTrue(texts(screen.getWindow().getDecorView()).contains("sara"));

        typeName(screen, "Sara2");
        screen.findViewById(R.id.submit_avaname_btn).performClick();
        until(null, screen::isFinishing, 10000);

        assertTrue(screen.isFinishing());
        // The typed name is kept lower-cased, both in avaId and on the Account found by it, which
        // must be this user's own account.
        assertEquals("sara2", InternalDBHandler.getString(screen, "avaId"));
        Account saved = ParseQuery.<Account>getQuery("Account").whereEqualTo("avaName", "sara2").getFirst();
        assertEquals(AvaApplication.getInstance().getAccount().getObjectId(), saved.getObjectId());
    }

    /** Submitting the shown current name leaves without saving; a name another account holds is refused. */
    @Test
    public void theSameNameIsNotSavedAndATakenNameIsRefused() throws Exception {
        // Another account already holds the name that is typed later in this test.
        existingAccount("tomas", "uid-tomas", null);
        signedIn("tina@example.com", "secret1", "tina");
        // The update time from before is compared with the account's afterwards, to show that no
        // save happened.
        java.util.Date before = AvaApplication.getInstance().getAccount().getUpdatedAt();
        SetupAvaNameActivity screen = avaNameScreenFromSettings();
        screen.findViewById(R.id.submit_avaname_btn).performClick();

        assertTrue(screen.isFinishing());
        // A condition that never holds makes until simply let 200 ms of background work pass.
        until(null, () -> false, 200);
        assertEquals(before, ParseQuery.<Account>getQuery("Account").whereEqualTo("avaName", "tina").getFirst().getUpdatedAt());

        SetupAvaNameActivity again = avaNameScreenFromSettings();
        typeName(again, "tomas");
        again.findViewById(R.id.submit_avaname_btn).performClick();
        // A taken name brings a dialog offering to generate a name, and the screen stays open with
        // avaId unchanged.
        assertNotNull(dialog());
        assertTrue(texts(dialog().getWindow().getDecorView()).contains(again.getString(R.string.invalid_room_name_option_generate)));
        assertFalse(again.isFinishing());
        assertEquals("tina", InternalDBHandler.getString(again, "avaId"));
    }
}
