/*
 * Tests PlanIntroActivity. One test reaches it from a signed-in free member's profile through
 * Member and Host, and the others build it directly with open and read the result it sets. open
 * stores the plan under ongoingSubscription before the activity is created, so the plan decides
 * which intro and buttons appear; answer clicks one view and returns the planAction extra of the
 * result after checking for result code 111.
 */
package com.mivatia.ava_beta.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ViewFlipper;

import androidx.recyclerview.widget.RecyclerView;

import com.mivatia.ava_beta.Host;
import com.mivatia.ava_beta.Member;
import com.mivatia.ava_beta.R;
import com.mivatia.ava_beta.applications.AvaApplication;
import com.mivatia.ava_beta.handlers.InternalDBHandler;
import com.mivatia.ava_beta.widgets.TypefaceTextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PlanIntroActivityTest {
    @After
    public void signOut() throws Exception {
        // Signs the member out after every test, including the ones that never sign in.
        Member.signOut();
    }

    /** A free member compares the plans from the caption-time row of the profile and leaves with nothing bought. */
    @Test
    public void freeMemberComparesPlansFromTheProfile() throws Exception {
        Member.signIn("Free", "");
        Host host = Member.launch();
        // Gives the launch 3000 ms to settle, then reuses ContactsFragmentTest.leaveConversation
        // to get from the launch screen to the navigation profile.
        Member.pass(host, 3000);
        ContactsFragmentTest.leaveConversation(host);
        ((RecyclerView) host.find("profileItems")).scrollToPosition(3);
        // The list is first scrolled to position 3 so the caption-time row is laid out before its
        // text is tapped.
        Member.pass(host, 200);
        Member.tapText(host, "Premium captions");
        host.follow();
        String screen = host.screen();
        // For the free plan the screen dump must start with PlanIntroActivity and show the free
        // title, a 0H 00M credit and the restore link.
        assertTrue(screen, screen.startsWith("activity PlanIntroActivity"));
        assertTrue(screen, screen.contains("individual_plan_intro_title TypefaceTextView \"Ava Free\""));
        assertTrue(screen, screen.contains("individual_plan_intro_credit_title TypefaceTextView \"0H 00M\""));
        assertTrue(screen, screen.contains("Restore your subscription"));
        // Back returns to NavigationActivity, and ongoingSubscription is still "Free", so nothing
        // was bought.
        host.run("back");
        assertTrue(host.screen(), host.top() instanceof NavigationActivity);
        assertEquals("Free", InternalDBHandler.getString(host.top(), "ongoingSubscription"));
    }

    /**
     * Writes the plan to local storage and then builds and sets up the activity with planIntroType
     * 0; the plan has to be written first because the activity reads it while it is being set up.
     */
    private static PlanIntroActivity open(String plan) {
        Context context = RuntimeEnvironment.getApplication();
        InternalDBHandler.putString(context, "ongoingSubscription", plan);
        return Robolectric.buildActivity(PlanIntroActivity.class,
                new Intent(context, PlanIntroActivity.class).putExtra("planIntroType", 0)).setup().get();
    }

    /**
     * Clicks the view with the given id, requires result code 111, and returns the planAction
     * string from the result intent.
     */
    private static String answer(PlanIntroActivity activity, int id) {
        activity.findViewById(id).performClick();
        assertEquals(111, shadowOf(activity).getResultCode());
        return shadowOf(activity).getResultIntent().getStringExtra("planAction");
    }

    /** The free intro offers the trial, the sponsor fork and the restore link; the community intro the yearly upgrade. */
    @Test
    public void eachIntroAnswersWithItsOwnPlanAction() {
        // Each call to open builds a new activity, so every button of the free intro is checked on
        // an untouched screen; the three buttons give three different planAction values.
        assertEquals("reactivateSubscription", answer(open("Free"), R.id.individual_plan_intro_comment_2));
        assertEquals("activateOrgTrial", answer(open("Free"), R.id.individual_plan_intro_get_sponsor_button));
        assertEquals("com.mivatia.ava_beta.monthly_unlimited_2", answer(open("Free"), R.id.individual_plan_intro_get_community_button));

        // On the "Freedom" plan the community layout is hidden, the title uses
        // pricing_premium_title, and the second button answers with the yearly product id.
        PlanIntroActivity community = open("Freedom");
        assertEquals(View.GONE, community.findViewById(R.id.individual_plan_intro_get_community_layout).getVisibility());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.pricing_premium_title),
                ((TypefaceTextView) community.findViewById(R.id.individual_plan_intro_title)).getText().toString());
        assertEquals("me.ava.yearly_subscription", answer(community, R.id.individual_plan_intro_button_2));
    }

    /** Back from the organization view to the individual one, the close button still leaves, reporting nothing. */
    @Test
    public void closeLeavesAfterVisitingTheOrganizationView() {
        // profiled is set to true on the application before the activity opens; the organization
        // button must switch the ViewFlipper to child 1, and the close button must still answer
        // "nothing" and finish after the view is switched back.
        AvaApplication.getInstance().profiled = true;
        PlanIntroActivity activity = open("Free");
        activity.findViewById(R.id.plan_intro_organization_button).performClick();
        assertEquals(1, ((ViewFlipper) activity.findViewById(R.id.plan_intro_container)).getDisplayedChild());
        activity.findViewById(R.id.plan_intro_individual_button).performClick();
        assertEquals("nothing", answer(activity, R.id.plan_intro_close_button));
        assertTrue(activity.isFinishing());
    }
}
