/*
 * Drives OrganizationForkActivity, launched with fromName set, through its hearing, individual and
 * deaf branches and its back buttons in Robolectric. member() rebuilds a freshly signed-up
 * Firebase user with a saved Account and a chosen hearingProfile, and fromName() builds the launch
 * intent, so each test starts from the same state. Tests click views by resource name, wait with
 * Screens.run while steps change, then check InternalDBHandler values, the server-side profile
 * through storedProfile, and the intents the activity starts. Signing out both before and after
 * each test keeps Firebase users from crossing tests.
 */
package com.mivatia.ava_beta.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.mivatia.ava_beta.applications.AvaApplication;
import com.mivatia.ava_beta.handlers.InternalDBHandler;
import com.mivatia.ava_beta.models.Account;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class OrganizationForkActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    @After
    public void signOut() {
        FirebaseAuth.getInstance().signOut();
    }

    /**
     * A hearing admin who just signed up picks work, finds the organisation and asks for its trial; the trial
     * service refuses it, so the typeform and the slides follow and navigation opens with no trial started.
     */
    @Test
    public void hearingAdminAsksForTheOrganisationTrial() throws Exception {
        // Hearing profile 2 gives the hearing member the test describes; the returned avaCode is
        // used to name the organization and to look up the stored profile.
        String avaCode = member(2);
        // The organization name carries the avaCode, so the search below can only match this
        // test's record.
        ParseObject organization = ParseObject.create("Organization");
        organization.put("name", "Acme Works " + avaCode);
        organization.save();

        OrganizationForkActivity fork = Screens.start(OrganizationForkActivity.class, fromName());
        Screens.click(fork, "hearing_profiling_situation_organization_button");
        // Each step change gets 800 ms before the next view is looked up and clicked.
        Screens.run(800);
        Screens.click(fork, "hearing_profiling_case_pro_button");
        Screens.run(800);
        Screens.click(fork, "choose_role_positive_button");
        Screens.run(800);
        ((TextView) Screens.find(fork, "find_organization_input_field")).setText("acme works " + avaCode);
        // A lower-case query must still list the name as it was saved.
        Screens.run(1500);
        assertTrue(Screens.texts(fork), Screens.texts(fork).contains("Acme Works " + avaCode));
        Screens.click(fork, "place_item_layout");
        Screens.run(800);
        Screens.click(fork, "start_organization_trial_button");
        Screens.run(1500);

        // After the refused trial a WebViewActivity is started for result with request code 116;
        // getNextStartedActivityForResult returns that recorded start and removes it.
        ShadowActivity.IntentForResult typeform = shadowOf(fork).getNextStartedActivityForResult();
        assertEquals(WebViewActivity.class.getName(), typeform.intent.getComponent().getClassName());
        assertEquals(116, typeform.requestCode);
        // startOrgTrialSuccessfully stays false after the refusal, while the role, Market "hr"
        // from the pro use case, and the organization name are still saved locally.
        assertFalse(InternalDBHandler.getBoolean(context, "startOrgTrialSuccessfully"));
        assertEquals("admin", InternalDBHandler.getString(context, "role"));
        assertEquals("hr", InternalDBHandler.getString(context, "Market"));
        assertEquals("Acme Works " + avaCode, InternalDBHandler.getString(context, "organizationName"));
        // storedProfile polls the backend, so these checks still pass if the remote profile save
        // finishes after the click.
        assertEquals("admin", storedProfile(avaCode, "role"));
        assertEquals(Boolean.TRUE, storedProfile(avaCode, "profiled"));

        // Delivers RESULT_CANCELED, as if the typeform were closed without answering; the flow
        // must still go on to the slides.
        shadowOf(fork).receiveResult(typeform.intent, Activity.RESULT_CANCELED, null);
        Screens.run(300);
        Screens.click(fork, "slider_cta_button");
        Intent next = shadowOf(fork).getNextStartedActivity();
        assertEquals(NavigationActivity.class.getName(), next.getComponent().getClassName());
        // Because the default is true, the extra must be present and false for this check to pass.
        assertFalse(next.getBooleanExtra("startOrganizationTrialResult", true));
    }

    /** The fork's branches: a hearing individual goes on to navigation; a deaf user's use case picks the market. */
    @Test
    public void individualsAndDeafUsersTakeTheirOwnPaths() throws Exception {
        // The return value is not needed here, because this branch only needs a hearing member.
        member(2);
        OrganizationForkActivity fork = Screens.start(OrganizationForkActivity.class, fromName());
        // The individual choice starts navigation within 800 ms and stores Market "individual"
        // with profiled true.
        Screens.click(fork, "hearing_profiling_situation_individual_button");
        Screens.run(800);
        assertEquals(NavigationActivity.class.getName(), shadowOf(fork).getNextStartedActivity().getComponent().getClassName());
        assertEquals("individual", InternalDBHandler.getString(context, "Market"));
        assertTrue(InternalDBHandler.getBoolean(context, "profiled"));

        // member(0) signs out and creates a new deaf user; clearing the app's getEGMetrics
        // collection keeps entries from the first launch from carrying over.
        member(0);
        AvaApplication.getInstance().getEGMetrics().clear();
        fork = Screens.start(OrganizationForkActivity.class, fromName());
        // For the deaf profile the fork shows a grid of use cases instead of the hearing buttons;
        // the item at position 1 leads to Market "edu" and role "user".
        GridView grid = (GridView) Screens.find(fork, "dhh_profiling_grid_view");
        View school = grid.getAdapter().getView(1, null, grid);
        grid.performItemClick(school, 1, grid.getItemIdAtPosition(1));
        Screens.click(fork, "dhh_profiling_cta_layout");
        Screens.run(800);
        assertEquals("edu", InternalDBHandler.getString(context, "Market"));
        assertEquals("user", InternalDBHandler.getString(context, "role"));
        // After the deaf use case the flow reaches the organization search.
        assertNotNull(Screens.find(fork, "find_organization_input_field"));
    }

    /** Each step's back button returns to the step before it: organisation search, role, use case, situation. */
    @Test
    public void backButtonsReturnStepByStep() throws Exception {
        // Walks forward to the organisation search with the same three clicks as the trial test,
        // then presses popup_back_layout three times and checks after each press for a view of the
        // step before.
        member(2);
        OrganizationForkActivity fork = Screens.start(OrganizationForkActivity.class, fromName());
        Screens.click(fork, "hearing_profiling_situation_organization_button");
        Screens.run(800);
        Screens.click(fork, "hearing_profiling_case_pro_button");
        Screens.run(800);
        Screens.click(fork, "choose_role_positive_button");
        Screens.run(800);
        assertNotNull(Screens.find(fork, "find_organization_input_field"));

        Screens.click(fork, "popup_back_layout");
        Screens.run(800);
        // The screen texts are passed as the message so a failed lookup shows what was displayed.
        assertNotNull(Screens.texts(fork), Screens.find(fork, "choose_role_positive_button"));
        Screens.click(fork, "popup_back_layout");
        Screens.run(800);
        assertNotNull(Screens.texts(fork), Screens.find(fork, "hearing_profiling_case_pro_button"));
        Screens.click(fork, "popup_back_layout");
        Screens.run(800);
        assertNotNull(Screens.texts(fork), Screens.find(fork, "hearing_profiling_situation_organization_button"));
    }

    /**
     * These are the launch extras every test here uses: typeformSource "trial-up" and fromName
     * true.
     */
    private Intent fromName() {
        return new Intent(context, OrganizationForkActivity.class).putExtra("typeformSource", "trial-up").putExtra("fromName", true);
    }

    /** A member who has just signed up (as UsernameActivity leaves them); returns the Ava code. */
    private String member(int hearingProfile) throws Exception {
        // Signs out any earlier user first, so member can be called twice in one test.
        FirebaseAuth.getInstance().signOut();
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(UUID.randomUUID() + "@mail.example", "secret1");
        // Idles the main looper so work queued by the sign-up runs before the Account is saved.
        shadowOf(Looper.getMainLooper()).idle();
        String avaCode = UUID.randomUUID().toString();
        Account account = new Account();
        account.setAvaCode(avaCode);
        account.save();
        AvaApplication.getInstance().updateAccount(account);
        InternalDBHandler.putString(context, "avaCode", avaCode);
        // The stored hearingProfile decides which first step the fork shows.
        InternalDBHandler.putInt(context, "hearingProfile", hearingProfile);
        return avaCode;
    }

    /**
     * Polls up to 50 times, 100 ms apart (about 5 s), for the Account whose avaId equals avaCode,
     * with its profile included, and returns the profile's value for key. A missing account, a
     * missing profile or a ParseException all count as not found and lead to another try.
     */
    private Object storedProfile(String avaCode, String key) throws InterruptedException {
        Object found = null;
        // The loop stops at the first non-null value, so a value stored as null cannot be told
        // apart from one that is absent.
        for (int tries = 0; tries < 50 && found == null; tries++) {
            Screens.run(100);
            try {
                Account account = ParseQuery.<Account>getQuery("Account").whereEqualTo("avaId", avaCode).include("profile").getFirst();
                found = account.getProfile() == null ? null : account.getProfile().get(key);
            } catch (ParseException e) {
                found = null;
            }
        }
        return found;
    }
}
