/*
 * Drives OnboardingActivity through its screens in Robolectric by clicking views by resource name
 * through Screens, then checks which activity it starts and what it saved through
 * InternalDBHandler. The tests cover three paths: a voicing deaf individual, a non-voicing
 * hard-of-hearing user who must accept a notice and pick the video option before navigation opens,
 * and a hearing admin whose organisation trial is refused. Firebase sign-out after each test keeps
 * one test's user out of the next, and the organisation test also signs out before it creates its
 * own user.
 */
package com.mivatia.ava_beta.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.auth.FirebaseAuth;
import com.mivatia.ava_beta.applications.AvaApplication;
import com.mivatia.ava_beta.handlers.InternalDBHandler;
import com.mivatia.ava_beta.handlers.SubscriptionHandler;
import com.mivatia.ava_beta.models.Account;
import com.parse.ParseObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class OnboardingActivityTest {
    /**
     * The Robolectric application context, used both to build launch intents and to read and write
     * InternalDBHandler values.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Runs after every test, so a Firebase user created in one test is not still signed in when
     * the next test starts.
     */
    @After
    public void signOut() {
        FirebaseAuth.getInstance().signOut();
    }

    /** A deaf, voicing individual goes through profile, voice check, use cases and slides to navigation. */
    @Test
    public void individualWizardEndsInNavigation() throws Exception {
        OnboardingActivity wizard = Screens.start(OnboardingActivity.class, new Intent(context, OnboardingActivity.class));
        Screens.click(wizard, "hearing_profile_deaf_button");
        Screens.click(wizard, "voice_check_option_positive_layout");
        Screens.click(wizard, "empower_grid_onboarding_skip");
        // The slides must be showing before their button is clicked; passing the collected texts
        // as the message prints what was on screen if the check fails.
        assertTrue(Screens.texts(wizard), Screens.texts(wizard).contains("Live captions"));
        Screens.click(wizard, "discover_slider_button");

        // getNextStartedActivity returns the first recorded start intent and removes it, so this
        // is the first activity the wizard launched.
        Intent next = shadowOf(wizard).getNextStartedActivity();
        assertEquals(NavigationActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("doneOnboarding", false));
        assertTrue(next.getBooleanExtra("onboardingSoloConvo", false));
        // These checks show that the deaf button stores hearingProfile 0, that the positive
        // voice-check option leaves notVoicing false, and that the end of the wizard marks
        // onboarding as finished.
        assertEquals(0, InternalDBHandler.getInt(context, "hearingProfile"));
        assertFalse(InternalDBHandler.getBoolean(context, "notVoicing"));
        assertTrue(InternalDBHandler.getBoolean(context, "hasFinishedOnboarding"));
    }

    /** Not voicing: the sign-language notice comes first, and the video suggestion before navigation. */
    @Test
    public void notVoicingGetsTheNoticeAndTheVideoFirst() throws Exception {
        OnboardingActivity wizard = Screens.start(OnboardingActivity.class, new Intent(context, OnboardingActivity.class));
        Screens.click(wizard, "hearing_profile_hoh_button");
        Screens.click(wizard, "voice_check_option_negative_layout");
        // Choosing not to voice shows an AlertDialog, and ShadowDialog returns the most recently
        // shown one; it must be accepted before the wizard moves on.
        AlertDialog notice = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(notice.isShowing());
        notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits 200 ms after the dialog closes so the next step is in place before it is clicked.
        Screens.run(200);
        Screens.click(wizard, "empower_grid_onboarding_skip");
        // The hoh button combined with the negative voice-check option gives the org type
        // individual_hoh_not_voicing.
        assertEquals("individual_hoh_not_voicing", wizard.getOrgType());
        Screens.click(wizard, "discover_slider_button");
        Screens.run(500);
        // Unlike the voicing path, finishing the slides starts nothing here, even after 500 ms,
        // because the video suggestion comes first.
        assertNull(shadowOf(wizard).getNextStartedActivity());

        // Navigation starts only after the try-video option is chosen, and the not-voicing choice
        // is still stored.
        Screens.click(wizard, "try_video_layout");
        Screens.run(1000);
        assertEquals(NavigationActivity.class.getName(), shadowOf(wizard).getNextStartedActivity().getComponent().getClassName());
        assertTrue(InternalDBHandler.getBoolean(context, "notVoicing"));
    }

    /** A hearing admin's organisation: the place is found, and the trial registration, refused, leaves the plan as it was. */
    @Test
    public void refusedOrganisationTrialLeavesThePlan() throws Exception {
        // Signs out first so the account created below belongs to the only current user, then
        // idles the main looper so work queued by the sign-up runs before the Account is built.
        FirebaseAuth.getInstance().signOut();
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(UUID.randomUUID() + "@mail.example", "secret1");
        shadowOf(Looper.getMainLooper()).idle();
        // A random avaCode makes both the account and the organization name unique, so the place
        // search can only match this test's record even if earlier runs saved others.
        String avaCode = UUID.randomUUID().toString();
        Account account = new Account();
        account.setAvaCode(avaCode);
        account.save();
        // The account is handed to the application and its code is stored locally, the same state
        // a finished sign-up leaves.
        AvaApplication.getInstance().updateAccount(account);
        InternalDBHandler.putString(context, "avaCode", avaCode);
        ParseObject organization = ParseObject.create("Organization");
        organization.put("name", "Harbor Clinic " + avaCode);
        organization.save();

        OnboardingActivity wizard = Screens.start(OnboardingActivity.class, new Intent(context, OnboardingActivity.class));
        Screens.click(wizard, "hearing_profile_hearing_button");
        Screens.click(wizard, "situation_fork_org_layout");
        GridView grid = (GridView) Screens.find(wizard, "power_grid_view");
        // Clicks the grid's first cell through the view its adapter builds, which selects position
        // 0 without a touch event.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, grid.getItemIdAtPosition(0));
        Screens.run(200);
        Screens.click(wizard, "choose_role_option_positive_layout");
        ((TextView) Screens.find(wizard, "find_place_input_field")).setText("harbor clinic " + avaCode);
        // The query is typed in lower case and the search gets 1500 ms; the result must show the
        // name as it was saved, so the test expects the match to ignore case.
        Screens.run(1500);
        assertTrue(Screens.texts(wizard), Screens.texts(wizard).contains("Harbor Clinic " + avaCode));
        Screens.click(wizard, "place_item_layout");
        Screens.click(wizard, "start_trial_cta_layout");
        Screens.run(1500);

        // The chosen organization and the admin role are stored locally even though the trial is
        // refused.
        assertEquals("Harbor Clinic " + avaCode, InternalDBHandler.getString(context, "organizationName"));
        assertEquals("admin", InternalDBHandler.getString(context, "role"));
        // Takes each recorded start intent in turn; every one must have no component, so no
        // explicit screen was opened after the refusal.
        for (Intent started = shadowOf(wizard).getNextStartedActivity(); started != null; started = shadowOf(wizard).getNextStartedActivity()) {
            assertNull(started.getComponent());
        }
        // With no accuracyLevel key and no organisation trial plan, the refusal has left the plan
        // unchanged.
        assertFalse(InternalDBHandler.isKeyExisted(context, "accuracyLevel"));
        assertFalse(SubscriptionHandler.isOrgTrialPlan(context));
    }
}
