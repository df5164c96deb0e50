package com.mivatia.ava_beta.views;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.mivatia.ava_beta.Host;
import com.mivatia.ava_beta.Member;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DiscoverSliderActivityTest {
    @After
    public void signOut() throws Exception {
        Member.signOut();
    }

    /** Each call to action the slides handle is on a slide of a Discover tile, and starts its page, mail, share or plans. */
    @Test
    public void tilesReachEveryCallToAction() throws Exception {
        Member.signIn("Free", "");
        Host host = Member.launch();
        Member.pass(host, 3000);
        ContactsFragmentTest.leaveConversation(host);
        host.run("click navigation_discover");
        Map<String, String> started = new HashMap<>(); // button word -> what its click started
        for (String tile : new String[] {"At work", "At school", "At events/I organize", "At worship/I organize"}) {
            for (String tap : tile.split("/")) host.run("tap " + tap);
            // Every tile is assumed to have four slider pages; the right layout advances one page
            // per pass.
            for (int page = 0; page < 4; page++) {
                TextView button = (TextView) host.find("discover_slider_button");
                button.performClick();
                Intent intent = null;
                // Drains every intent the click started and keeps only the last, so an earlier
                // start does not leak into the next page's record.
                for (ShadowActivity.IntentForResult next; (next = shadowOf(host.top()).getNextStartedActivityForResult()) != null; ) intent = next.intent;
                // Records the target's short class name and url extra, e.g.
                // ".views.PlanIntroActivity null" when there is no url. It records the action
                // alone for intents without a component, such as a chooser, and null when nothing
                // was started.
                started.put(button.getText().toString(), intent == null ? null : intent.getComponent() == null
                        ? intent.getAction() : intent.getComponent().getShortClassName() + " " + intent.getStringExtra("url"));
                host.run("click discover_guide_right_layout");
            }
            host.run("back");
        }
        String[][] expected = {{"Upgrade to Premium", ".views.PlanIntroActivity null"},
                {"Invite coworkers", Intent.ACTION_CHOOSER}, {"Invite friends", Intent.ACTION_CHOOSER},
                {"Email HR", Intent.ACTION_SENDTO},
                {"Order a mic", ".views.WebViewActivity https://amzn.to/2S0i9AG"},
                {"Order a Bluetooth mic", ".views.WebViewActivity https://amzn.to/2S0i9AG"},
                {"Order the venue kit", ".views.WebViewActivity https://amzn.to/2SXH9WC"},
                {"Get the audio adapter", ".views.WebViewActivity https://amzn.to/2FiAhwH"}};
        // A button missing from the map gives null and fails here, with the whole map as the
        // message.
        for (String[] cta : expected) {
            assertEquals(started.toString(), cta[1], started.get(cta[0]));
        }
    }
}
