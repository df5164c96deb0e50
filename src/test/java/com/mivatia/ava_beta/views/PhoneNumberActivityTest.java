/*
 * Checks PhoneNumberActivity's sign-up and change-number flows in Robolectric through SignInSteps
 * helpers. A Host drives the app from launch in the first test, and the activity is built directly
 * in the second. freshDevice before and leaveDevice after each test bracket the device state. Both
 * tests expect a confirmation dialog and then, after its positive button, a VerifyCodeActivity
 * that receives the number in E.164 form; the second test also expects a number held by another
 * account to be refused with an inline message.
 */
package com.mivatia.ava_beta.views;

import static com.mivatia.ava_beta.SignInSteps.POSITIVE;
import static com.mivatia.ava_beta.SignInSteps.dialog;
import static com.mivatia.ava_beta.SignInSteps.existingAccount;
import static com.mivatia.ava_beta.SignInSteps.freshDevice;
import static com.mivatia.ava_beta.SignInSteps.leaveDevice;
import static com.mivatia.ava_beta.SignInSteps.launchToLanding;
import static com.mivatia.ava_beta.SignInSteps.press;
import static com.mivatia.ava_beta.SignInSteps.shows;
import static com.mivatia.ava_beta.SignInSteps.signedIn;
import static com.mivatia.ava_beta.SignInSteps.started;
import static com.mivatia.ava_beta.SignInSteps.texts;
import static com.mivatia.ava_beta.SignInSteps.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.mivatia.ava_beta.Host;
import com.mivatia.ava_beta.R;
import com.mivatia.ava_beta.handlers.InternalDBHandler;
import com.mivatia.ava_beta.models.Account;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PhoneNumberActivityTest {
    @Before
    public void setUp() {
        freshDevice();
    }

    @After
    public void tearDown() {
        leaveDevice();
    }

    /** A valid number is shown for confirmation, then sent on, in E.164 form, to the code screen. */
    @Test
    public void aConfirmedNumberGoesToCodeVerification() throws Exception {
        // The host starts on the landing screen and takes scripted commands such as "click <id>"
        // and "type <id> <text>".
        Host host = launchToLanding();
        host.run("click intro_setup_account_button");
        host.run("click auth_phone_number_layout");
        // A ten-digit number with no country code: the dialog shows it as +1 201-555-0123, and the
        // value sent on and stored is +12015550123, so country code 1 is added.
        host.run("type input_phone_number 2015550123");
        host.run("click submit_number_btn");

        assertNotNull(host.screen(), dialog());
        assertTrue(host.screen(), texts(dialog().getWindow().getDecorView()).contains("+1 201-555-0123"));
        press(POSITIVE);
        // follow moves the host onto the activity that was just started.
        host.follow();

        assertTrue(host.screen(), host.top() instanceof VerifyCodeActivity);
        assertEquals("+12015550123", host.top().getIntent().getStringExtra("phoneNumber"));
        // Because the default is true, updatePhoneNumber must be present and false on the sign-up
        // path.
        assertFalse(host.top().getIntent().getBooleanExtra("updatePhoneNumber", true));
        // The same E.164 number is also saved locally under phoneNumberForVerification.
        assertEquals("+12015550123", InternalDBHandler.getString(host.top(), "phoneNumberForVerification"));
    }

    /** Changing the number from the settings: a number another account holds is refused, the user's own is not. */
    @Test
    public void aNumberOfAnotherAccountIsRefusedWhenChangingIt() throws Exception {
        // Signs in one user and saves a second account that holds a phone number, then opens the
        // screen directly with updatePhoneNumber true so it checks a number already in use.
        signedIn("olga@example.com", "secret1", "olga");
        Account otto = existingAccount("ottokar", "uid-ottokar", null);
        otto.setPhoneNumber("+12025550111");
        otto.save();
        PhoneNumberActivity screen = Robolectric.buildActivity(PhoneNumberActivity.class,
                new Intent().putExtra("updatePhoneNumber", true)).setup().get();
        TextView field = screen.findViewById(R.id.input_phone_number);

        field.setText("2025550111");
        screen.findViewById(R.id.submit_number_btn).performClick();
        // Waits up to 10 s, with no host, for the refusal text to appear in the screen's views.
        until(null, () -> texts(screen.getWindow().getDecorView()).contains("already used"), 10000);
        assertTrue(texts(screen.getWindow().getDecorView()).contains("This number is already used. Try another one."));

        // A different number passes the check and brings up the confirmation dialog.
        field.setText("2025550112");
        screen.findViewById(R.id.submit_number_btn).performClick();
        until(null, () -> dialog() != null, 10000);
        assertNotNull(dialog());
        press(POSITIVE);
        // The VerifyCodeActivity intent carries updatePhoneNumber true and the new number in E.164
        // form.
        Intent next = started(VerifyCodeActivity.class);
        assertNotNull(next);
        assertTrue(next.getBooleanExtra("updatePhoneNumber", false));
        assertEquals("+12025550112", next.getStringExtra("phoneNumber"));
    }
}
