/*
 * Robolectric tests of the settings screen's linked-accounts list, each run on a fresh device. A
 * test signs a user in, opens Settings, taps "Linked accounts" and waits for the fragment to show.
 * It then taps or changes a sign-in method and checks that three places agree: the row's switch
 * preference, the providers on the current FirebaseAuth user, and the emails map saved on the
 * Parse Account. openLinkedAccounts must run after signedIn, because it sets the two fields that
 * row() reads.
 */
package com.mivatia.ava_beta.views;

import static com.mivatia.ava_beta.SignInSteps.POSITIVE;
import static com.mivatia.ava_beta.SignInSteps.answer;
import static com.mivatia.ava_beta.SignInSteps.chooseGoogleAccount;
import static com.mivatia.ava_beta.SignInSteps.dialog;
import static com.mivatia.ava_beta.SignInSteps.freshDevice;
import static com.mivatia.ava_beta.SignInSteps.leaveDevice;
import static com.mivatia.ava_beta.SignInSteps.press;
import static com.mivatia.ava_beta.SignInSteps.signedIn;
import static com.mivatia.ava_beta.SignInSteps.tapText;
import static com.mivatia.ava_beta.SignInSteps.texts;
import static com.mivatia.ava_beta.SignInSteps.token;
import static com.mivatia.ava_beta.SignInSteps.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.preference.SwitchPreference;

import com.google.firebase.auth.EmailAuthProvider;
import com.google.firebase.auth.FacebookAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;
import com.mivatia.ava_beta.R;
import com.mivatia.ava_beta.applications.AvaApplication;
import com.mivatia.ava_beta.handlers.FirebaseAuthHandler;
import com.mivatia.ava_beta.models.Account;
import com.parse.ParseException;
import com.parse.ParseQuery;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class LinkedAccountsFragmentTest {
    /**
     * Set by openLinkedAccounts. Opening the list again replaces it, so row() always reads the
     * newest screen.
     */
    private SettingsActivity settings;
    /**
     * The fragment found in fragment_container once the "Linked accounts" row has been tapped. It
     * is replaced each time the list is opened.
     */
    private LinkedAccountsFragment linked;

    @Before
    public void setUp() {
        // Each test starts from the device state that freshDevice prepares, and leaveDevice undoes
        // it after the test.
        freshDevice();
    }

    @After
    public void tearDown() {
        leaveDevice();
    }

    /** The settings opened from the profile tab, then its "Linked accounts" row. */
    private void openLinkedAccounts() throws Exception {
        // setup() takes the activity through its lifecycle to a resumed state, so its views exist
        // before any text is tapped.
        settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // tapText returns a boolean. Asserting it makes a missing row fail here instead of in the
        // wait that follows.
        assertTrue(tapText(settings.getWindow().getDecorView(), "Linked accounts"));
        // Polls until the container holds a LinkedAccountsFragment, within a limit of 10000.
        until(null, () -> settings.getSupportFragmentManager().findFragmentById(R.id.fragment_container)
                instanceof LinkedAccountsFragment, 10000);
        linked = (LinkedAccountsFragment) settings.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // Waits for the "Reset password" text so the preference rows are built before row() looks
        // them up.
        until(null, () -> texts(settings.getWindow().getDecorView()).contains("Reset password"), 10000);
    }

    private SwitchPreference row(int key) {
        // The key is a string resource id, resolved to the preference key. findPreference gives
        // null when no preference has that key.
        return linked.findPreference(settings.getString(key));
    }

    /** The emails the Parse account holds now (empty when it holds none). */
    private static JSONObject savedEmails() {
        try {
            // Fetches the Account from the server by its object id on each call, so callers see
            // what was saved rather than a cached object.
            JSONObject emails = ParseQuery.<Account>getQuery("Account")
                    .get(AvaApplication.getInstance().getAccount().getObjectId()).getEmails();
            // A missing emails map becomes an empty object, so has() checks simply return false.
            return emails == null ? new JSONObject() : emails;
        } catch (ParseException e) {
            // The checked ParseException is rethrown unchecked, so a failed fetch fails the test
            // at once.
            throw new IllegalStateException(e);
        }
    }

    /** Linking Google to an email account signs the Google account to the same user and records its address. */
    @Test
    public void linkingGoogleAddsItToTheUserAndTheAccount() throws Exception {
        signedIn("uma@example.com", "secret1", "uma");
        openLinkedAccounts();
        // Google starts out unlinked for a user who signed up with email.
        assertFalse(row(R.string.linkAccountGoogle).isChecked());

        assertTrue(tapText(settings.getWindow().getDecorView(), "Google"));
        // A condition that is never true just waits out the 100 limit, so the tap's work can run
        // before the chooser is answered.
        until(null, () -> false, 100);
        // Answers the Google account chooser with an id, an address and a name.
        chooseGoogleAccount(settings, "g-uma", "uma.g@example.com", "Uma");
        until(null, () -> row(R.string.linkAccountGoogle).isChecked(), 10000);

        assertTrue(row(R.string.linkAccountGoogle).isChecked());
        // The summary shows the linked address after "Linked: ".
        assertEquals("Linked: uma.g@example.com", row(R.string.linkAccountGoogle).getSummary().toString());
        assertTrue(FirebaseAuthHandler.getProviders(FirebaseAuth.getInstance()).contains(GoogleAuthProvider.PROVIDER_ID));
        // The Parse save finishes after the switch changes, so it is waited for separately.
        until(null, () -> savedEmails().has("google"), 10000);
        assertEquals("uma.g@example.com", savedEmails().getString("google"));
        // The email/password address is kept. Linking adds a key to the map and does not replace
        // the map.
        assertEquals("uma@example.com", savedEmails().getString("password"));
    }

    /** Facebook: the login dialog's answer links Facebook to the user and records its address. */
    @Test
    public void linkingFacebookAddsItToTheUserAndTheAccount() throws Exception {
        signedIn("wes@example.com", "secret1", "wes");
        openLinkedAccounts();
        assertTrue(tapText(settings.getWindow().getDecorView(), "Facebook"));
        // Feeds RESULT_OK back to the Facebook login with key/value extras for the email and the
        // name.
        answer(settings, Activity.RESULT_OK, "email", "wes.fb@example.com", "name", "Wes Fry");
        until(null, () -> row(R.string.linkAccountFacebook).isChecked(), 10000);

        assertTrue(row(R.string.linkAccountFacebook).isChecked());
        assertTrue(FirebaseAuthHandler.getProviders(FirebaseAuth.getInstance()).contains(FacebookAuthProvider.PROVIDER_ID));
        until(null, () -> savedEmails().has("facebook"), 10000);
        assertEquals("wes.fb@example.com", savedEmails().getString("facebook"));
    }

    /** The only sign-in method can't be unlinked; with a second one linked, unlinking it is confirmed and done. */
    @Test
    public void theLastMethodStaysAndAnotherIsUnlinked() throws Exception {
        signedIn("vic@example.com", "secret1", "vic");
        openLinkedAccounts();
        // With email/password as the only method, its row is disabled.
        assertFalse(row(R.string.linkAccountEmailPassword).isEnabled());
        tapText(settings.getWindow().getDecorView(), "Email");
        // Tapping the disabled row opens no confirmation dialog.
        assertNull(dialog());

        // Links a Google credential straight on the FirebaseAuth user, without the UI. The ID
        // token is built from the JSON claims.
        FirebaseAuth.getInstance().getCurrentUser().linkWithCredential(GoogleAuthProvider.getCredential(
                token(new JSONObject().put("sub", "g-vic").put("email", "vic.g@example.com")), null));
        // A new SettingsActivity is opened so the list reads the user's new providers.
        openLinkedAccounts();
        assertTrue(row(R.string.linkAccountEmailPassword).isEnabled());
        assertTrue(tapText(settings.getWindow().getDecorView(), "Email"));
        assertNotNull(dialog());
        // Confirms the unlink in the dialog.
        press(POSITIVE);
        // An unlinked method's row is hidden, not just unchecked.
        until(null, () -> !row(R.string.linkAccountEmailPassword).isVisible(), 10000);

        assertFalse(FirebaseAuthHandler.getProviders(FirebaseAuth.getInstance()).contains(EmailAuthProvider.PROVIDER_ID));
        // Google is now the only method, so its row is disabled, by the same rule that applied to
        // Email at the start.
        assertFalse(row(R.string.linkAccountGoogle).isEnabled());
        // The Parse map loses the "password" key asynchronously, while the Google address stays.
        until(null, () -> !savedEmails().has("password"), 10000);
        assertEquals("vic.g@example.com", savedEmails().getString("google"));
        assertFalse(savedEmails().has("password"));
    }
}
