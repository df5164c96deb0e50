package com.mivatia.ava_beta.views;

import static com.mivatia.ava_beta.SignInSteps.until;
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

    /**
     * Job 61 (and 69's restrictions): a free member's caption session is time-limited by the server; its warning
     * starts a countdown, its end the upgrade prompt.
     */
    @Test
    public void sessionTimeLimitWarnsThenPromptsTheUpgrade() throws Exception {
        Account account = Member.signIn("Free", "");
        System.setProperty("hosts.caption.sessionMs", "20000");
        try {
            Host host = Member.launch();
            until(host, () -> host.screen().contains("limited_convo_max_time_ribbon_message"), 20000);

            assertEquals(20000, AvaApplication.getInstance().getConvoSessionMs());
            assertEquals(4, AvaApplication.getInstance().getCurrentUserRole());
            assertTrue(host.screen(), host.screen().contains("limited_convo_max_time_ribbon_message TypefaceTextView \"Time left: 0:0"));
            assertTrue(InternalDBHandler.getBoolean(host.top(), "hasShownLimitedConvoMaxTime"));
            until(host, () -> host.screen().contains("fragment PopupFragment"), 15000);
            String screen = host.screen();
            assertTrue(screen, screen.contains("prompt_upgrading_feature_name TypefaceTextView \"Sponsored plans\""));
            assertTrue(screen, !screen.contains("limited_convo_max_time_ribbon_message"));
            account.fetch();
            assertEquals(1, account.getInt("feedback_Hit_Timeoutwall"));
        } finally {
            System.clearProperty("hosts.caption.sessionMs");
        }
    }
}
