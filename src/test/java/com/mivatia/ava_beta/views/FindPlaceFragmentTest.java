/*
 * Signs a member in, stores an organisation called "Globex Works" through Parse, opens the
 * organisation plan screen and types a partial name into the place search. It then checks that the
 * results list both the stored organisation and the typed text, and that tapping the stored one
 * saves its name and shows it on the trial screen. After each test the member is signed out so the
 * account does not carry into other tests.
 */
package com.mivatia.ava_beta.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.mivatia.ava_beta.Host;
import com.mivatia.ava_beta.Member;
import com.mivatia.ava_beta.handlers.InternalDBHandler;
import com.parse.ParseObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FindPlaceFragmentTest {
    @After
    public void signOut() throws Exception {
        Member.signOut();
    }

    /** Searching for the organisation lists what the backend knows and the typed name; picking one moves on. */
    @Test
    public void searchListsKnownOrganisationsAndPickingOneMovesOn() throws Exception {
        Member.signIn("Free", "");
        ParseObject organization = ParseObject.create("Organization");
        organization.put("name", "Globex Works");
        organization.save();
        Host host = Member.launch();
        Member.pass(host, 3000);
        // The screen is started by hand from the current top activity with a planType extra of
        // Pro, and the host is made to follow it before the clicks.
        host.top().startActivity(new Intent(host.top(), ApplyOrganizationPlanActivity.class).putExtra("planType", "Pro"));
        host.follow();
        host.run("click choose_role_option_negative_layout");
        host.run("type find_place_input_field Glob");
        // The pause lets the search answer before the screen is read: for "Glob", the known
        // organisation and the typed text itself are each expected as a row.
        Member.pass(host, 2500);
        String screen = host.screen();
        assertTrue(screen, screen.contains("place_item_name TypefaceTextView \"Globex Works\""));
        assertTrue(screen, screen.contains("place_item_name TypefaceTextView \"Glob\""));
        Member.tapText(host, "Globex Works");
        assertEquals("Globex Works", InternalDBHandler.getString(host.top(), "organizationName"));
        assertTrue(host.screen(), host.screen().contains("start_trial_org_name TypefaceTextView \"Globex Works\""));
    }
}
