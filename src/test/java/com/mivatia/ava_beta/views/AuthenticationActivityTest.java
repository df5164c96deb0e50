package com.mivatia.ava_beta.views;

import static com.mivatia.ava_beta.SignInSteps.answer;
import static com.mivatia.ava_beta.SignInSteps.chooseGoogleAccount;
import static com.mivatia.ava_beta.SignInSteps.dialog;
import static com.mivatia.ava_beta.SignInSteps.existingAccount;
import static com.mivatia.ava_beta.SignInSteps.freshDevice;
import static com.mivatia.ava_beta.SignInSteps.leaveDevice;
import static com.mivatia.ava_beta.SignInSteps.launchToLanding;
import static com.mivatia.ava_beta.SignInSteps.shows;
import static com.mivatia.ava_beta.SignInSteps.started;
import static com.mivatia.ava_beta.SignInSteps.texts;
import static com.mivatia.ava_beta.SignInSteps.token;
import static com.mivatia.ava_beta.SignInSteps.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.google.firebase.auth.FacebookAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;
import com.mivatia.ava_beta.Host;
import com.mivatia.ava_beta.handlers.FirebaseAuthHandler;
import com.mivatia.ava_beta.handlers.InternalDBHandler;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AuthenticationActivityTest {
    @Before
    public void setUp() {
        freshDevice();
    }

    @After
    public void tearDown() {
        leaveDevice();
    }

    /** From the landing screen to the sign-in methods, where the method's row is pressed. */
    private Host choose(String method) throws Exception {
        Host host = launchToLanding();
        host.run("click intro_setup_account_button");
        host.act(new String[]{"click", method});
        return host;
    }

    /** Google: the account picker's answer is handed back. */
    private Host signInWithGoogle(String googleId, String email, String name) throws Exception {
        Host host = choose("auth_google_layout");
        chooseGoogleAccount(host.top(), googleId, email, name);
        return host;
    }

    /** Google sign-in of someone with no Ava account signs in to Firebase and asks for the name. */
    @Test
    public void googleSignInOfANewUserAsksForTheName() throws Exception {
        Host host = signInWithGoogle("g-ann", "ann@example.com", "Ann Lee");
        until(host, () -> host.top() instanceof UsernameActivity, 10000);

        assertTrue(host.screen(), host.top() instanceof UsernameActivity);
        assertTrue(host.screen(), shows(host, "input_name_field AvaInputEditText \"Ann Lee\""));
        assertTrue(FirebaseAuthHandler.getProviders(FirebaseAuth.getInstance()).contains(GoogleAuthProvider.PROVIDER_ID));
        assertEquals("ann@example.com", InternalDBHandler.getString(host.top(), "emailAddress"));
    }

    /**
     * A Google user whose Firebase uid an Ava account holds is logged in to it, and Navigation is started (the test
     * stops at its intent: what Navigation's tabs show depends on state other tests leave in the shared stand-ins).
     */
    @Test
    public void googleSignInOfAKnownUserLogsIn() throws Exception {
        FirebaseAuth auth = FirebaseAuth.getInstance();
        auth.signInWithCredential(GoogleAuthProvider.getCredential(
                token(new JSONObject().put("sub", "g-bea").put("email", "bea@example.com")), null));
        existingAccount("beatrix", auth.getUid(), new JSONObject().put("google", "bea@example.com"));
        auth.signOut();

        Host host = signInWithGoogle("g-bea", "bea@example.com", "Bea");
        Intent[] navigation = new Intent[1];
        until(null, () -> (navigation[0] = started(NavigationActivity.class)) != null, 10000);

        assertNotNull(host.screen(), navigation[0]);
        assertTrue(navigation[0].getBooleanExtra("hasSignedIn", false));
        assertEquals("beatrix", InternalDBHandler.getString(host.top(), "avaId"));
        assertTrue(InternalDBHandler.getBoolean(host.top(), "hasSignedIn"));
    }

    /** Facebook: the login dialog's answer signs in to Firebase with its token and asks a new user for the name. */
    @Test
    public void facebookSignInOfANewUserAsksForTheName() throws Exception {
        Host host = choose("auth_facebook_layout");
        answer(host.top(), Activity.RESULT_OK, "email", "cal@example.com", "name", "Cal Dunn");
        until(host, () -> host.top() instanceof UsernameActivity, 10000);

        assertTrue(host.screen(), host.top() instanceof UsernameActivity);
        assertTrue(host.screen(), shows(host, "input_name_field AvaInputEditText \"Cal Dunn\""));
        assertTrue(FirebaseAuthHandler.getProviders(FirebaseAuth.getInstance()).contains(FacebookAuthProvider.PROVIDER_ID));
        assertEquals("cal@example.com", InternalDBHandler.getString(host.top(), "emailAddress"));
    }

    /** Apple: the provider's page closed unanswered is explained; answered on a second try, it signs a new user in. */
    @Test
    public void appleSignInClosedIsExplainedAndAnsweredSignsIn() throws Exception {
        Host host = choose("auth_apple_layout");
        Activity auth = host.top();
        Intent page = answer(auth, Activity.RESULT_CANCELED);
        until(host, () -> dialog() != null, 10000);

        assertEquals("apple.com", page.getData().getQueryParameter("providerId"));
        assertNotNull(host.screen(), dialog());
        assertTrue(texts(dialog().getWindow().getDecorView()), texts(dialog().getWindow().getDecorView()).contains("canceled by the user"));
        dialog().dismiss();
        until(host, () -> false, 1100);
        host.act(new String[]{"click", "auth_apple_layout"});
        answer(auth, Activity.RESULT_OK, "email", "dee@example.com", "name", "Dee Marsh");
        until(host, () -> host.top() instanceof UsernameActivity, 10000);

        assertTrue(host.screen(), host.top() instanceof UsernameActivity);
        assertTrue(FirebaseAuthHandler.getProviders(FirebaseAuth.getInstance()).contains("apple.com"));
        assertEquals("dee@example.com", InternalDBHandler.getString(host.top(), "emailAddress"));
    }
}
