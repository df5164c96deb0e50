/*
 * Drives the organisation plan screen under Robolectric for a signed-in free member and checks
 * what pressing the trial button does. atTrialStep launches the app, opens the plan screen with a
 * "Pro" plan type, chooses the admin role, searches for the place and taps it, then asserts the
 * trial step names that place. Each test first signs in, adjusts the subscription if needed, saves
 * the Organization record, and only then walks to the trial step, so the search has something to
 * find. Member.signOut runs after every test.
 */
package com.mivatia.ava_beta.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.mivatia.ava_beta.Host;
import com.mivatia.ava_beta.Member;
import com.mivatia.ava_beta.handlers.InternalDBHandler;
import com.mivatia.ava_beta.models.Account;
import com.parse.ParseObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ApplyOrganizationPlanActivityTest {
    @After
    public void signOut() throws Exception {
        Member.signOut();
    }

    /** Starts the organisation plan screen for a free member, as an admin of the place named, up to the trial step. */
    static Host atTrialStep(String place) throws Exception {
        Host host = Member.launch();
        Member.pass(host, 3000);
        host.top().startActivity(new Intent(host.top(), ApplyOrganizationPlanActivity.class).putExtra("planType", "Pro"));
        host.follow();
        host.run("click choose_role_option_positive_layout");
        // Only the first word of the name is typed: "Acme Corp" searches "Acme", and after waiting
        // for results the full name is tapped.
        host.run("type find_place_input_field " + place.split(" ")[0]);
        Member.pass(host, 2500);
        Member.tapText(host, place);
        host.follow();
        // The screen dump is the failure message, so a wrong step shows what was on screen.
        assertTrue(host.screen(), host.screen().contains("start_trial_org_name TypefaceTextView \"" + place + "\""));
        return host;
    }

    /**
     * Saved on the server so the place search can return it.
     */
    private static ParseObject organization(String name) throws Exception {
        ParseObject organization = ParseObject.create("Organization");
        organization.put("name", name);
        organization.save();
        return organization;
    }

    /** A member the server finds not eligible for a trial is sent to the licence form; no plan is granted. */
    @Test
    public void ineligibleMemberIsSentToTheLicenceForm() throws Exception {
        Member.signIn("Free", "");
        organization("Acme Corp");
        Host host = atTrialStep("Acme Corp");
        host.run("click start_trial_cta_layout");
        Member.pass(host, 1500);
        assertTrue(host.screen(), host.top() instanceof WebViewActivity);
        String url = host.top().getIntent().getStringExtra("url");
        // The licence form URL must carry the trial-up source and the member's current Free plan.
        assertTrue(url, url.startsWith("https://forms.example/to/") && url.contains("src=trial-up") && url.contains("plan=Free"));
        assertFalse(InternalDBHandler.getBoolean(host.top(), "startOrgTrialSuccessfully"));
        assertEquals("Free", InternalDBHandler.getString(host.top(), "ongoingSubscription"));
    }

    /** An eligible member is linked to the organisation, but the subscriptions server refuses the trial: nothing changes plan. */
    @Test
    public void eligibleMemberIsLinkedButTheTrialIsRefused() throws Exception {
        Account account = Member.signIn("Free", "");
        // The eligibility flag is saved before launching, so the app reads it when the trial is
        // requested.
        account.getSubscription().put("orgTrialEligible", true);
        account.getSubscription().save();
        ParseObject acme = organization("Initech Labs");
        Host host = atTrialStep("Initech Labs");
        host.run("click start_trial_cta_layout");
        Member.pass(host, 2500);
        assertTrue(host.screen(), host.top() instanceof ApplyOrganizationPlanActivity);
        // Reloads the account, because the app wrote the organisation link on the server rather
        // than into this local object.
        account.fetch();
        assertEquals(acme.getObjectId(), account.getParseObject("organization").getObjectId());
        assertFalse(InternalDBHandler.getBoolean(host.top(), "startOrgTrialSuccessfully"));
        assertEquals("Free", InternalDBHandler.getString(host.top(), "ongoingSubscription"));
    }
}
