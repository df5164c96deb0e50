package com.mivatia.ava_beta.views;

import static com.mivatia.ava_beta.SignInSteps.NEGATIVE;
import static com.mivatia.ava_beta.SignInSteps.dialog;
import static com.mivatia.ava_beta.SignInSteps.existingEmailUser;
import static com.mivatia.ava_beta.SignInSteps.freshDevice;
import static com.mivatia.ava_beta.SignInSteps.leaveDevice;
import static com.mivatia.ava_beta.SignInSteps.launchToLanding;
import static com.mivatia.ava_beta.SignInSteps.press;
import static com.mivatia.ava_beta.SignInSteps.shows;
import static com.mivatia.ava_beta.SignInSteps.started;
import static com.mivatia.ava_beta.SignInSteps.texts;
import static com.mivatia.ava_beta.SignInSteps.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.google.firebase.auth.FirebaseAuth;
import com.mivatia.ava_beta.Host;
import com.mivatia.ava_beta.SignInSteps.OneAnswerHost;
import com.mivatia.ava_beta.handlers.FirebaseAuthHandler;
import com.mivatia.ava_beta.handlers.InternalDBHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EmailPasswordActivityTest {
    @Before
    public void setUp() {
        freshDevice();
    }

    @After
    public void tearDown() {
        leaveDevice();
    }

    /** From the landing screen through the sign-in methods and the email check to the password screen. */
    private Host passwordScreenFor(String email) throws Exception {
        Host host = launchToLanding();
        host.run("click intro_setup_account_button");
        host.run("click auth_work_email_layout");
        host.run("type input_email_address " + email);
        host.run("click submit_email_address_btn");
        until(host, () -> host.top() instanceof EmailPasswordActivity, 10000);
        assertTrue(host.screen(), host.top() instanceof EmailPasswordActivity);
        return host;
    }

    private static List<String> mails() {
        List<String> mails = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseAuth")) {
            mails.add(item.msg);
        }
        return mails;
    }

    /**
     * The right password of an email account signs in to Firebase and Ava, and Navigation is started (the
     * test stops at its intent: what Navigation's tabs show depends on state other tests leave in the shared stand-ins).
     */
    @Test
    public void theRightPasswordSignsInAndOpensNavigation() throws Exception {
        existingEmailUser("jade@example.com", "secret1", "jade");
        Host host = passwordScreenFor("jade@example.com");
        host.run("type input_email_password_field secret1");
        host.act(new String[]{"click", "submit_email_password_btn"});
        Intent[] navigation = new Intent[1];
        until(null, () -> (navigation[0] = started(NavigationActivity.class)) != null, 10000);

        assertNotNull(host.screen(), navigation[0]);
        assertTrue(navigation[0].getBooleanExtra("hasSignedIn", false));
        assertEquals("jade@example.com", FirebaseAuthHandler.getEmailPerPasswordProvider());
        assertEquals("jade", InternalDBHandler.getString(host.top(), "avaId"));
        assertEquals("jade@example.com", InternalDBHandler.getString(host.top(), "emailAddress"));
        assertTrue(InternalDBHandler.getBoolean(host.top(), "hasSignedIn"));
    }

    /**
     * A new address with a new password makes the Firebase account, has the verification mail sent by
     * the cloud function, and shows "check your email" while it waits for the address to be verified; its "Resend"
     * sends the mail again and keeps waiting; once the mail's link is opened, the screen's polling goes on to ask for
     * the name.
     */
    @Test
    public void signUpSendsTheVerificationMailAndGoesOnOnceVerified() throws Exception {
        Host host = passwordScreenFor("kim@example.com");
        host.run("type input_email_password_field secret1");
        host.run("click submit_email_password_btn");
        until(host, () -> shows(host, "check_email_title"), 10000);

        assertEquals("kim@example.com", FirebaseAuthHandler.getEmailPerPasswordProvider());
        assertFalse(FirebaseAuth.getInstance().getCurrentUser().isEmailVerified());
        assertTrue(host.screen(), shows(host, "check_email_subtitle TypefaceTextView \"We sent a link to kim@example.com."));
        assertTrue(InternalDBHandler.getBoolean(host.top(), "emailIsVerifying"));
        String mail = ShadowLog.getLogsForTag("BackendHost").get(ShadowLog.getLogsForTag("BackendHost").size() - 1).msg;
        assertTrue(mail, mail.startsWith("verification mail to kim@example.com: "));
        until(host, () -> false, 3500);
        assertTrue(host.screen(), host.top() instanceof EmailPasswordActivity);

        host.run("click check_email_bottom_text");
        assertTrue(mails().toString(), mails().get(mails().size() - 1).startsWith("verify mail to kim@example.com"));
        assertEquals(EmailPasswordActivity.class, host.top().getClass());
        assertTrue(host.screen(), shows(host, "check_email_title"));

        HttpURLConnection link = (HttpURLConnection) new URL(mail.substring(mail.indexOf(": ") + 2)).openConnection();
        assertEquals(200, link.getResponseCode());
        until(host, () -> host.top() instanceof UsernameActivity, 10000);

        assertTrue(host.screen(), host.top() instanceof UsernameActivity);
        assertTrue(FirebaseAuth.getInstance().getCurrentUser().isEmailVerified());
        assertEquals("kim@example.com", InternalDBHandler.getString(host.top(), "emailAddress"));
        assertFalse(InternalDBHandler.isKeyExisted(host.top(), "emailIsVerifying"));
    }

    /** "forgot your password" on the password screen has the reset mail sent to the address. */
    @Test
    public void forgottenPasswordSendsTheResetMail() throws Exception {
        existingEmailUser("lee@example.com", "secret1", "leeann");
        Host host = passwordScreenFor("lee@example.com");
        host.run("click email_password_subtitle");
        until(host, () -> shows(host, "email_password_reminder"), 10000);

        assertTrue(host.screen(), shows(host, "email_password_reminder TypefaceTextView \"Reset email sent\""));
        assertTrue(mails().toString(), mails().get(mails().size() - 1).startsWith("password reset mail to lee@example.com"));
    }

    /**
     * A wrong password is explained, and the dialog's reset button sends the reset mail; a verification mail the
     * cloud function refuses is explained with the server's first error, and no "check your email" is shown.
     */
    @Test
    public void refusalsFromFirebaseAndTheCloudFunctionAreExplained() throws Exception {
        existingEmailUser("max@example.com", "secret1", "maxi");
        Host host = passwordScreenFor("max@example.com");
        host.run("type input_email_password_field wrong12");
        host.run("click submit_email_password_btn");
        until(host, () -> dialog() != null, 10000);

        assertNotNull(host.screen(), dialog());
        assertTrue(texts(dialog().getWindow().getDecorView()).contains("The password is not correct."));
        press(NEGATIVE);
        until(host, () -> shows(host, "email_password_reminder"), 10000);
        assertTrue(mails().toString(), mails().get(mails().size() - 1).startsWith("password reset mail to max@example.com"));
        assertEquals(host.screen(), EmailPasswordActivity.class, host.top().getClass());

        try (OneAnswerHost functions = new OneAnswerHost("cloud-functions.example", 400,
                "{\"errors\":[\"The mail service is down.\"]}")) {
            host.run("back");
            host.run("type input_email_address nia@example.com");
            host.run("click submit_email_address_btn");
            until(host, () -> host.top() instanceof EmailPasswordActivity, 10000);
            Host next = host;
            next.run("type input_email_password_field secret1");
            next.run("click submit_email_password_btn");
            until(next, () -> dialog() != null, 10000);

            assertEquals(1, functions.requests.size());
            assertTrue(functions.requests.get(0), functions.requests.get(0).startsWith("POST /widgets/sendEmailVerification?lang="));
            assertTrue(functions.requests.get(0).contains("&uid=" + FirebaseAuth.getInstance().getUid() + " "));
            assertNotNull(next.screen(), dialog());
            assertTrue(texts(dialog().getWindow().getDecorView()).contains("The mail service is down."));
            assertFalse(next.screen(), shows(next, "check_email_title"));
        }
    }
}
