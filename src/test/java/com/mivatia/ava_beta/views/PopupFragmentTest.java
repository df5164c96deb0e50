package com.mivatia.ava_beta.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mivatia.ava_beta.Host;
import com.mivatia.ava_beta.Member;
import com.mivatia.ava_beta.applications.AvaApplication;
import com.mivatia.ava_beta.handlers.InternalDBHandler;
import com.mivatia.ava_beta.models.Account;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PopupFragmentTest {
    @After
    public void signOut() throws Exception {
        Member.signOut();
    }

    /** Job 61: in a free member's time-limited conversation the server's warning starts a countdown, its end the upgrade prompt. */
    @Test
    public void sessionTimeLimitWarnsThenPromptsTheUpgrade() throws Exception {
        Account account = Member.signIn("Free", "");
        Host host = Member.launch();
        Member.pass(host, 3000);
        String self = "{\"avaId\":\"" + account.getAvaCode() + "\",\"flags\":{}}";
        Member.captionServerSays("{\"type\":\"room-status-update\",\"id\":\"room-61\",\"speakers\":[],\"participants\":[" + self
                + "],\"restrictions\":{\"convoSessionRestricted\":true,\"convoSessionMs\":1800000,\"convoWarningCountdownTimerMs\":60000}}");
        assertEquals(4, AvaApplication.getInstance().getCurrentUserRole());
        Member.captionServerSays("{\"type\":\"room-status-update\",\"id\":\"room-61\",\"reason\":\"convo-restricted-session-warning\","
                + "\"speakers\":[],\"participants\":[" + self + "]}");
        Member.pass(host, 1100);
        assertTrue(host.screen(), host.screen().contains("limited_convo_max_time_ribbon_message TypefaceTextView \"Time left: 0:5"));
        assertTrue(InternalDBHandler.getBoolean(host.top(), "hasShownLimitedConvoMaxTime"));

        Member.captionServerSays("{\"type\":\"room-status-update\",\"id\":\"room-61\",\"reason\":\"room-ended-due-to-convo-restricted-session\","
                + "\"speakers\":[],\"participants\":[" + self + "]}");
        Member.pass(host, 500);
        String screen = host.screen();
        assertTrue(screen, screen.contains("fragment PopupFragment"));
        assertTrue(screen, screen.contains("prompt_upgrading_feature_name TypefaceTextView \"Sponsored plans\""));
        assertTrue(screen, !screen.contains("limited_convo_max_time_ribbon_message"));
        account.fetch();
        assertEquals(1, account.getInt("feedback_Hit_Timeoutwall"));
    }
}
