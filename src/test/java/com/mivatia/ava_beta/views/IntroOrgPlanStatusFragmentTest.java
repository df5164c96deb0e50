/*
 * Checks the screen that "Premium captions" on the profile opens for members of an organisation
 * plan, with the plan, subtype and role set for each case. A shared helper signs the member in,
 * stores the role, launches the app, leaves the conversation and taps the profile row. The Lite
 * case checks the texts and that the call to action opens a web form with the plan and source in
 * its URL. The trial case checks that staff get a mail intent to remind their admin.
 */
package com.mivatia.ava_beta.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.mivatia.ava_beta.Host;
import com.mivatia.ava_beta.Member;
import com.mivatia.ava_beta.handlers.InternalDBHandler;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class IntroOrgPlanStatusFragmentTest {
    @After
    public void signOut() throws Exception {
        Member.signOut();
    }

    /**
     * The profile list is scrolled to position 3 so that the "Premium captions" row is laid out
     * before it is tapped by its text, and short pauses let each step settle.
     */
    private static Host planStatus(String plan, String subtype, String role) throws Exception {
        Member.signIn(plan, subtype);
        InternalDBHandler.putString(RuntimeEnvironment.getApplication(), "role", role);
        Host host = Member.launch();
        Member.pass(host, 3000);
        ContactsFragmentTest.leaveConversation(host);
        ((RecyclerView) host.find("profileItems")).scrollToPosition(3);
        Member.pass(host, 200);
        Member.tapText(host, "Premium captions");
        Member.pass(host, 200);
        return host;
    }

    /** An org Lite member sees the limited org plan from the profile and asks for a licence through the form. */
    @Test
    public void orgLiteMemberRequestsALicence() throws Exception {
        Host host = planStatus("Pro", "Lite", "user");
        String screen = host.screen();
        assertTrue(screen, screen.contains("fragment IntroOrgPlanStatusFragment"));
        assertTrue(screen, screen.contains("intro_org_plan_status_title TypefaceTextView \"Ava Free\""));
        assertTrue(screen, screen.contains("intro_org_plan_status_description_2 TypefaceTextView \"Your plan is limited.\""));
        host.run("click intro_org_plan_status_cta_layout");
        assertTrue(host.screen(), host.top() instanceof WebViewActivity);
        String url = host.top().getIntent().getStringExtra("url");
        // The form URL must carry both the plan and src=trial-up, and the redirect extra must be
        // set.
        assertTrue(url, url.contains("plan=Pro") && url.contains("src=trial-up"));
        assertTrue(host.top().getIntent().getBooleanExtra("redirect", false));
    }

    /** On a trial, staff are offered to remind their admin, by mail (to the address the app names in BCC). */
    @Test
    public void trialStaffRemindTheirAdminByMail() throws Exception {
        Host host = planStatus("Pro", "Trial", "user");
        // The view is clicked directly, so the intent it starts can be read from the shadow of the
        // top activity.
        host.find("intro_org_plan_status_cta_layout").performClick();
        Intent mail = shadowOf(host.top()).getNextStartedActivity();
        assertNotNull(host.screen(), mail);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // The reminder is expected to be an ACTION_SENDTO intent whose first BCC address is the
        // one the app names.
        assertEquals("advocacy@mail.example", mail.getStringArrayExtra(Intent.EXTRA_BCC)[0]);
    }
}
