/*
 * Checks two rows of the profile list for a member signed in on the Free plan. After launch, the
 * member leaves the conversation, and the test taps the Tips row and then the Help row. Tips must
 * open a WebViewActivity at the help center URL, and Help must set the hasRegisteredIntercom flag.
 * The @After method signs the member out, so the next test starts with no session and no old
 * broadcast receivers.
 */
package com.mivatia.ava_beta.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.mivatia.ava_beta.Host;
import com.mivatia.ava_beta.Member;
import com.mivatia.ava_beta.handlers.InternalDBHandler;
import com.mivatia.ava_beta.views.NavigationActivity;
import com.mivatia.ava_beta.views.WebViewActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProfileItemsAdapterTest {
    @After
    public void signOut() throws Exception {
        Member.signOut();
    }

    /** The profile's tips row opens the help center, and its help row signs the member in to the support chat. */
    @Test
    public void profileOpensTheHelpCenterAndTheSupportChat() throws Exception {
        Member.signIn("Free", "");
        Host host = Member.launch();
        // Three seconds in 50 ms steps, letting the app settle after launch.
        Member.pass(host, 3000);
        com.mivatia.ava_beta.views.ContactsFragmentTest.leaveConversation(host);
        ((RecyclerView) host.find("profileItems")).scrollToPosition(1);
        Member.pass(host, 200);
        Member.tapText(host, "Tips");
        // tapText leaves the started activity pending, and follow starts it before top() is
        // checked.
        host.follow();
        assertTrue(host.screen(), host.top() instanceof WebViewActivity);
        assertEquals("https://www.helpcenter.example/intercom-help?lang=en", host.top().getIntent().getStringExtra("url"));
        host.run("back");
        assertTrue(host.screen(), host.top() instanceof NavigationActivity);

        // Checked false first, so the later true can only come from tapping Help.
        assertFalse(InternalDBHandler.getBoolean(host.top(), "hasRegisteredIntercom"));
        ((RecyclerView) host.find("profileItems")).scrollToPosition(2);
        Member.pass(host, 1200);
        Member.tapText(host, "Help");
        Member.pass(host, 600);
        assertTrue(InternalDBHandler.getBoolean(host.top(), "hasRegisteredIntercom"));
    }
}
