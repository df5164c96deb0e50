/*
 * Exercises VerifyCodeActivity in three flows: a new number that leads to UsernameActivity, a
 * known number that rejects a wrong code before logging in, and update mode that moves the
 * signed-in user to another number and returns to SettingsActivity. The code is never known in
 * advance. textedCode reads it from Robolectric's ShadowLog entries tagged "PhoneAuthProvider",
 * and codeScreenFor waits until such an entry exists. No submit button is pressed; typing the code
 * into verify_code_field is what triggers the check. Each test runs between freshDevice plus
 * hosts.LocalHosts.start and leaveDevice.
 */
package com.mivatia.ava_beta.views;

import static com.mivatia.ava_beta.SignInSteps.existingAccount;
import static com.mivatia.ava_beta.SignInSteps.freshDevice;
import static com.mivatia.ava_beta.SignInSteps.leaveDevice;
import static com.mivatia.ava_beta.SignInSteps.signedIn;
import static com.mivatia.ava_beta.SignInSteps.started;
import static com.mivatia.ava_beta.SignInSteps.texts;
import static com.mivatia.ava_beta.SignInSteps.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.mivatia.ava_beta.R;
import com.mivatia.ava_beta.handlers.InternalDBHandler;
import com.mivatia.ava_beta.models.Account;

import com.parse.ParseQuery;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class VerifyCodeActivityTest {
    @Before
    public void setUp() {
        freshDevice();
        // Runs after freshDevice for every test, before any account or auth call.
        hosts.LocalHosts.start();
    }

    @After
    public void tearDown() {
        leaveDevice();
    }

    /** The code screen as PhoneNumberActivity opens it for a sign-in, once the code has been texted. */
    private static VerifyCodeActivity codeScreenFor(String phoneNumber) throws Exception {
        // The extras describe a plain sign-in: not an update, not opened from navigation, and no
        // user name yet.
        VerifyCodeActivity screen = Robolectric.buildActivity(VerifyCodeActivity.class, new Intent()
                .putExtra("phoneNumber", phoneNumber).putExtra("userName", "").putExtra("updatePhoneNumber", false)
                .putExtra("fromNavigation", false)).setup().get();
        // Returns once a code for this number shows up in the log, so callers can read it straight
        // away.
        until(null, () -> textedCode(phoneNumber) != null, 10000);
        return screen;
    }

    /** The last code texted to the number, as the phone shows it. */
    private static String textedCode(String phoneNumber) {
        // Stays null when no entry matches; the loop keeps overwriting code, so the last matching
        // entry wins if the number was texted twice.
        String code = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("PhoneAuthProvider")) {
            // The spaces on both sides stop "+1202555014" from matching an entry for
            // "+12025550147".
            if (item.msg.contains(" sent to " + phoneNumber + " ")) {
                // The code is taken as the second space-separated word of the matching log
                // message.
                code = item.msg.split(" ")[1];
            }
        }
        return code;
    }

    /** The texted code signs the number in to Firebase; with no Ava account for it, the name is asked. */
    @Test
    public void theTextedCodeSignsInANewUser() throws Exception {
        VerifyCodeActivity screen = codeScreenFor("+12025550147");
        assertTrue(texts(screen.getWindow().getDecorView()).contains("Enter the 6-digit code sent to +12025550147"));
        ((TextView) screen.findViewById(R.id.verify_code_field)).setText(textedCode("+12025550147"));
        until(null, () -> started(UsernameActivity.class) != null, 10000);

        assertEquals("+12025550147", FirebaseAuth.getInstance().getCurrentUser().getPhoneNumber());
        // Besides the Firebase user, the number is kept in local storage under "phoneNumber".
        assertEquals("+12025550147", InternalDBHandler.getString(screen, "phoneNumber"));
    }

    /** A wrong code is refused and cleared for another try; the right one of a known number logs in to its account. */
    @Test
    public void aWrongCodeIsClearedAndAKnownNumberLogsIn() throws Exception {
        Account known = existingAccount("pia", "uid-pia", null);
        known.setPhoneNumber("+12025550188");
        // The account is saved with the number before the screen opens, so the lookup after the
        // correct code finds it.
        known.save();
        VerifyCodeActivity screen = codeScreenFor("+12025550188");
        TextView field = screen.findViewById(R.id.verify_code_field);
        String code = textedCode("+12025550188");

        // Types whichever of "000000" and "111111" differs from the texted code, so the entry is
        // always wrong; for example, a texted "000000" gets "111111".
        field.setText(code.equals("000000") ? "111111" : "000000");
        // An emptied field is the sign the code was refused and the field reset for another try.
        until(null, () -> field.getText().length() == 0, 10000);
        assertTrue(texts(screen.getWindow().getDecorView()).contains("Wrong code. Please try again."));
        // After a wrong code, no Firebase user is signed in.
        assertNull(FirebaseAuth.getInstance().getCurrentUser());

        field.setText(code);
        Intent[] navigation = new Intent[1];
        until(null, () -> (navigation[0] = started(NavigationActivity.class)) != null, 10000);
        assertNotNull(navigation[0]);
        // The navigation intent marks the arrival as a sign-in.
        assertTrue(navigation[0].getBooleanExtra("hasSignedIn", false));
        assertEquals("pia", InternalDBHandler.getString(screen, "avaId"));
    }

    /** Changing the number (update mode): the code moves the signed-in user to the new number and saves it on the account. */
    @Test
    public void inUpdateModeTheCodeChangesTheNumberOfTheSignedInUser() throws Exception {
        signedIn("zoe@example.com", "secret1", "zoe");
        // The uid is captured so the asserts can show the same user kept it and was not replaced.
        String uid = FirebaseAuth.getInstance().getUid();
        // updatePhoneNumber true switches the flow to changing the signed-in user's number.
        VerifyCodeActivity screen = Robolectric.buildActivity(VerifyCodeActivity.class, new Intent()
                .putExtra("phoneNumber", "+12025550199").putExtra("userName", "").putExtra("updatePhoneNumber", true)
                .putExtra("fromNavigation", false)).setup().get();
        until(null, () -> textedCode("+12025550199") != null, 10000);
        ((TextView) screen.findViewById(R.id.verify_code_field)).setText(textedCode("+12025550199"));
        Intent[] back = new Intent[1];
        until(null, () -> (back[0] = started(SettingsActivity.class)) != null, 10000);

        assertNotNull(back[0]);
        // An unchanged uid shows the number was attached to the existing user, not used for a
        // fresh sign-in.
        assertEquals(uid, FirebaseAuth.getInstance().getUid());
        assertEquals("+12025550199", FirebaseAuth.getInstance().getCurrentUser().getPhoneNumber());
        assertEquals("+12025550199", InternalDBHandler.getString(screen, "phoneNumber"));
        // The Parse account found by avaName "zoe" carries the new number as well.
        assertEquals("+12025550199", ParseQuery.<Account>getQuery("Account").whereEqualTo("avaName", "zoe").getFirst().getPhoneNumber());
    }
}
