package com.mivatia.ava_beta.views;

import static com.mivatia.ava_beta.SignInSteps.answer;
import static com.mivatia.ava_beta.SignInSteps.dialog;
import static com.mivatia.ava_beta.SignInSteps.existingAccount;
import static com.mivatia.ava_beta.SignInSteps.existingEmailUser;
import static com.mivatia.ava_beta.SignInSteps.freshDevice;
import static com.mivatia.ava_beta.SignInSteps.leaveDevice;
import static com.mivatia.ava_beta.SignInSteps.launchToLanding;
import static com.mivatia.ava_beta.SignInSteps.shows;
import static com.mivatia.ava_beta.SignInSteps.texts;
import static com.mivatia.ava_beta.SignInSteps.token;
import static com.mivatia.ava_beta.SignInSteps.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;

import com.google.firebase.auth.FirebaseAuth;
import com.mivatia.ava_beta.Host;
import com.mivatia.ava_beta.handlers.InternalDBHandler;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.net.HttpURLConnection;
import java.net.URL;

@RunWith(RobolectricTestRunner.class)
public class EmailAddressActivityTest {
    @Before
    public void setUp() {
        freshDevice();
    }

    @After
    public void tearDown() {
        leaveDevice();
    }

    /** From the landing screen through the sign-in methods to the email screen, where the address is sent. */
    private Host submitEmail(String method, String email) throws Exception {
        Host host = launchToLanding();
        host.run("click intro_setup_account_button");
        host.run("click " + method);
        assertTrue(host.screen(), host.top() instanceof EmailAddressActivity);
        host.run("type input_email_address " + email);
        host.act(new String[]{"click", "submit_email_address_btn"});
        return host;
    }

    /**
     * A work address whose company signs in by SAML (the setting hosts.sso.<domain>) goes to the identity
     * provider in a browser tab; the provider sends the browser back to the app (weareava://callback with a Firebase
     * custom token), which signs in and, with no Ava account yet, asks for the name.
     */
    @Test
    public void samlSsoSignsInThroughTheIdentityProvidersRedirect() throws Exception {
        System.setProperty("hosts.sso.acme.example", "saml.acme");
        try {
            Host host = submitEmail("auth_sso_layout", "frank@acme.example");
            Intent[] browser = new Intent[1];
            until(host, () -> {
                Intent started = shadowOf(host.top()).getNextStartedActivity();
                if (started != null && Intent.ACTION_VIEW.equals(started.getAction())) {
                    browser[0] = started;
                }
                return browser[0] != null;
            }, 10000);

            assertNotNull(host.screen(), browser[0]);
            assertEquals(System.getProperty("hosts.auth.example") + "/authenticate-saml-sso?providerId=saml.acme",
                    browser[0].getDataString());
            HttpURLConnection page = (HttpURLConnection) new URL(browser[0].getDataString() + "&email=frank@acme.example").openConnection();
            page.setInstanceFollowRedirects(false);
            assertEquals(302, page.getResponseCode());
            Intent redirect = new Intent(Intent.ACTION_VIEW, Uri.parse(page.getHeaderField("Location")));
            ComponentName target = host.top().getPackageManager().resolveActivity(redirect, 0).getComponentInfo().getComponentName();
            host.top().startActivity(redirect.setComponent(target));
            until(host, () -> host.top() instanceof UsernameActivity, 10000);

            assertTrue(host.screen(), host.top() instanceof UsernameActivity);
            assertEquals("saml.acme:frank@acme.example", FirebaseAuth.getInstance().getUid());
            assertTrue(InternalDBHandler.getBoolean(host.top(), "hasAuthenticatedWithSSO"));

            // Back to the screen the redirect opened: its token has been used and signs in no more.
            host.run("back");
            host.run("back");
            until(host, () -> false, 2000);
            assertTrue(host.screen(), host.top() instanceof EmailAddressActivity);
        } finally {
            System.clearProperty("hosts.sso.acme.example");
        }
    }

    /** OIDC: the provider's sign-in page, opened outside the app, answers with the account, which signs in. */
    @Test
    public void oidcSsoSignsInWithTheProvidersAnswer() throws Exception {
        System.setProperty("hosts.sso.globex.example", "oidc.globex");
        try {
            Host host = submitEmail("auth_sso_layout", "gus@globex.example");
            until(null, () -> shadowOf(host.top()).peekNextStartedActivityForResult() != null, 10000);
            Intent page = answer(host.top(), Activity.RESULT_OK, "email", "gus@globex.example", "name", "Gus");
            until(host, () -> host.top() instanceof UsernameActivity, 10000);

            assertEquals("oidc.globex", page.getData().getQueryParameter("providerId"));
            assertTrue(host.screen(), host.top() instanceof UsernameActivity);
            assertEquals("gus@globex.example", InternalDBHandler.getString(host.top(), "emailAddress"));
            assertTrue(InternalDBHandler.getBoolean(host.top(), "hasAuthenticatedWithSSO"));
        } finally {
            System.clearProperty("hosts.sso.globex.example");
        }
    }

    /** An address that has an email/password Ava account goes on to the password screen to sign in. */
    @Test
    public void anAddressWithAPasswordAccountAsksForThePassword() throws Exception {
        existingEmailUser("gina@example.com", "secret1", "gina");
        Host host = submitEmail("auth_work_email_layout", "Gina@Example.com");
        until(host, () -> host.top() instanceof EmailPasswordActivity, 10000);

        assertTrue(host.screen(), host.top() instanceof EmailPasswordActivity);
        Intent shown = host.top().getIntent();
        assertEquals("gina@example.com", shown.getStringExtra("emailAddress"));
        assertTrue(shown.getBooleanExtra("emailHasExistedParse", false));
        assertTrue(shown.getBooleanExtra("emailHasExistedFirebase", false));
        assertTrue(host.screen(), shows(host, "\"Enter your password\""));
        assertEquals("gina@example.com", InternalDBHandler.getString(host.top(), "pendingEmailAddress"));
    }

    /**
     * The email check's other outcomes: an address known only from a Google or Facebook sign-in is explained and
     * not reused for a password; an address no one has goes on to create a password, with a name taken from it.
     */
    @Test
    public void anAddressOfASocialLoginIsRefusedAndANewOneCreatesAPassword() throws Exception {
        existingAccount("hank", "uid-hank", new JSONObject().put("facebook", "hank@example.com"));
        Host host = submitEmail("auth_work_email_layout", "hank@example.com");
        until(host, () -> dialog() != null, 10000);

        assertNotNull(host.screen(), dialog());
        assertTrue(texts(dialog().getWindow().getDecorView()), texts(dialog().getWindow().getDecorView()).contains("Email already in use"));
        assertTrue(host.top() instanceof EmailAddressActivity);
        dialog().dismiss();

        host.run("type input_email_address ida.rose42@example.com");
        host.run("click submit_email_address_btn");
        until(host, () -> host.top() instanceof EmailPasswordActivity, 10000);

        assertTrue(host.screen(), host.top() instanceof EmailPasswordActivity);
        assertFalse(host.top().getIntent().getBooleanExtra("emailHasExistedParse", true));
        assertTrue(host.screen(), shows(host, "\"Create a password\""));
        assertEquals("idarose", InternalDBHandler.getString(host.top(), "userName"));
    }

    /**
     * An address signed up with but not verified yet, sent again from the email screen, is sent its link
     * once more, and the check-email popup names it. Once the popup is closed, as the password screen was left
     * before, verifying the address signs nothing in.
     */
    @Test
    public void anUnverifiedAddressIsSentItsLinkAgainAndThePopupNamesIt() throws Exception {
        Host host = submitEmail("auth_work_email_layout", "jo.lane@example.com");
        until(host, () -> host.top() instanceof EmailPasswordActivity, 10000);
        host.run("type input_email_password_field secret123");
        host.run("click submit_email_password_btn");
        until(host, () -> FirebaseAuth.getInstance().getCurrentUser() != null, 10000);
        until(host, () -> shows(host, "check_email_title"), 10000);
        host.run("back");
        assertTrue(host.screen(), host.top() instanceof EmailAddressActivity);

        host.run("click submit_email_address_btn");
        until(host, () -> shows(host, "We sent a link"), 10000);
        assertTrue(host.screen(), shows(host, "\"We sent a link to jo.lane@example.com. Open it to continue.\""));

        host.run("click check_email_back");
        String mail = ShadowLog.getLogsForTag("BackendHost").get(ShadowLog.getLogsForTag("BackendHost").size() - 1).msg;
        assertEquals(200, ((HttpURLConnection) new URL(mail.substring(mail.indexOf(": ") + 2)).openConnection()).getResponseCode());
        until(host, () -> false, 8000);
        assertTrue(host.screen(), host.top() instanceof EmailAddressActivity);
    }
}
