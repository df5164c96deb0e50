/*
 * Drives the sign-up email screens to check the case where an address that already has an
 * unverified account is submitted again: the verification mail is resent and no new account is
 * started. Each test starts from a fresh device and leaves it afterwards through SignInSteps.
 * Verification mails are counted from log lines tagged FirebaseAuth.
 */
package com.mivatia.ava_beta.handlers;

import static com.mivatia.ava_beta.SignInSteps.freshDevice;
import static com.mivatia.ava_beta.SignInSteps.leaveDevice;
import static com.mivatia.ava_beta.SignInSteps.launchToLanding;
import static com.mivatia.ava_beta.SignInSteps.shows;
import static com.mivatia.ava_beta.SignInSteps.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.firebase.auth.FirebaseAuth;
import com.mivatia.ava_beta.Host;
import com.mivatia.ava_beta.views.EmailAddressActivity;
import com.mivatia.ava_beta.views.EmailPasswordActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class FirebaseAuthHandlerTest {
    @Before
    public void setUp() {
        freshDevice();
    }

    @After
    public void tearDown() {
        leaveDevice();
    }

    private static int verificationMailsTo(String email) {
        int mails = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseAuth")) {
            mails += item.msg.startsWith("verify mail to " + email + " ") ? 1 : 0;
        }
        return mails;
    }

    /**
     * The app's own InternalDBHandler and FirebaseAuthHandler, through the email screens: the address a sign-up
     * was started with is kept (pendingEmailAddress) and shown again on the email screen; sent again while the
     * signed-in user's password address (FirebaseAuthHandler.getEmailPerPasswordProvider) is that unverified
     * address, it has the verification mail resent instead of starting another account.
     */
    @Test
    public void anUnverifiedSignUpGetsItsVerificationResent() throws Exception {
        Host host = launchToLanding();
        host.run("click intro_setup_account_button");
        host.run("click auth_work_email_layout");
        host.run("type input_email_address xena@example.com");
        host.run("click submit_email_address_btn");
        until(host, () -> host.top() instanceof EmailPasswordActivity, 10000);
        host.run("type input_email_password_field secret1");
        host.run("click submit_email_password_btn");
        until(host, () -> shows(host, "check_email_title"), 10000);
        // The signed-in uid after the first sign-up, compared at the end to show that resubmitting
        // kept the same user.
        String uid = FirebaseAuth.getInstance().getUid();
        // Going back from the check-email screen lands on the address screen, where the kept
        // address is shown.
        host.run("back");

        assertTrue(host.screen(), host.top() instanceof EmailAddressActivity);
        assertEquals("xena@example.com", InternalDBHandler.getString(host.top(), "pendingEmailAddress"));
        assertTrue(host.screen(), shows(host, "input_email_address AvaInputEditText \"xena@example.com\""));
        assertEquals("xena@example.com", FirebaseAuthHandler.getEmailPerPasswordProvider());
        // Nothing is counted before the resubmit, so the single mail counted afterwards comes from
        // that resubmit.
        assertEquals(0, verificationMailsTo("xena@example.com"));
        host.run("click submit_email_address_btn");
        until(host, () -> shows(host, "check_email_title"), 10000);

        assertEquals(1, verificationMailsTo("xena@example.com"));
        assertTrue(host.screen(), host.top() instanceof EmailAddressActivity);
        // An unchanged uid shows that no other account was signed in.
        assertEquals(uid, FirebaseAuth.getInstance().getUid());
    }
}
