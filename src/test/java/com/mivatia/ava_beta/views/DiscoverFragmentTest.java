/*
 * Signs in a Free member and launches the app, waiting 3000 ms for it to settle. It then leaves
 * the conversation with the helper from ContactsFragmentTest and opens the Discover tab. Clicking
 * the first tile must open DiscoverSliderActivity with the work case in its extras. The slider's
 * button must then start OrganizationForkActivity with "disc" as its source. Each test signs the
 * member out afterwards.
 */
package com.mivatia.ava_beta.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.GridView;

import com.mivatia.ava_beta.Host;
import com.mivatia.ava_beta.Member;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DiscoverFragmentTest {
    @After
    public void signOut() throws Exception {
        Member.signOut();
    }

    /** The work use case opens its slides, whose call to action starts the organisation trial fork. */
    @Test
    public void workUseCaseLeadsToTheOrganisationTrial() throws Exception {
        Member.signIn("Free", "");
        Host host = Member.launch();
        Member.pass(host, 3000);
        ContactsFragmentTest.leaveConversation(host);
        host.run("click navigation_discover");
        GridView tiles = (GridView) host.find("discoverGrids");
        assertTrue(host.screen(), host.screen().contains("power_grid_tile_usage_comment TypefaceTextView \"At work\""));
        // Clicks position 0 directly on the grid, so the "At work" tile must be the first child
        // laid out.
        tiles.performItemClick(tiles.getChildAt(0), 0, 0);
        // Required before top() reports the activity the tile click started.
        host.follow();
        assertTrue(host.screen(), host.top() instanceof DiscoverSliderActivity);
        assertEquals("xWORK", host.top().getIntent().getStringExtra("discoverCase"));
        assertTrue(host.screen(), host.screen().contains("discover_slider_title TypefaceTextView \"Ava for work\""));
        host.run("click discover_slider_button");
        assertTrue(host.screen(), host.top() instanceof OrganizationForkActivity);
        assertEquals("disc", host.top().getIntent().getStringExtra("typeformSource"));
    }
}
