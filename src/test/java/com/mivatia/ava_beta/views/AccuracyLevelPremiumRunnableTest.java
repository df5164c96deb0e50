/*
 * Drives the accuracy picker as a "Free" plan member through InConversation. It checks the stored
 * "accuracyLevel" and the last "usePaidASR" value the client sent. With bonus premium credit the
 * premium button switches accuracy to premium and basic switches it back. Without credit an
 * upgrade offer appears, the level stays basic and no "usePaidASR" is sent.
 */
package com.mivatia.ava_beta.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mivatia.ava_beta.InConversation;
import com.mivatia.ava_beta.handlers.InternalDBHandler;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AccuracyLevelPremiumRunnableTest {
    /** A free-plan member with premium credit turns premium accuracy on, then back to basic. */
    @Test
    public void premiumAccuracyIsAskedOfTheCaptionServerAndTurnedOffAgain() throws Exception {
        Map<String, Object> userDoc = new HashMap<>();
        // 10 × 60 × 1000 = 600,000 ms, which the picker must show as "Use 10 bonus Premium
        // minutes".
        userDoc.put("paidASRCreditTimeMs", 10 * 60 * 1000L);
        InConversation member = InConversation.signIn("Free", userDoc);

        member.host.run("click accuracy_layout");
        member.host.run("wait 500");
        assertTrue(member.host.screen(), member.host.screen().contains("Use 10 bonus Premium minutes"));
        member.host.run("click accuracy_premium_button");
        // The 1500 ms wait lets the choice be stored and sent before it is checked.
        member.host.run("wait 1500");
        // These assertions take level 1 as premium and 0 as basic.
        assertEquals(1, InternalDBHandler.getInt(member.context, "accuracyLevel"));
        assertEquals(Boolean.TRUE, lastPaidAsrChoice(member));

        member.host.run("click accuracy_layout");
        member.host.run("wait 500");
        member.host.run("click accuracy_basic_button");
        member.host.run("wait 1500");
        assertEquals(0, InternalDBHandler.getInt(member.context, "accuracyLevel"));
        assertEquals(Boolean.FALSE, lastPaidAsrChoice(member));
    }

    /** Without premium credit a free member is offered an upgrade and stays on basic captions. */
    @Test
    public void premiumWithoutCreditOffersAnUpgradeInstead() throws Exception {
        InConversation member = InConversation.signIn("Free", null);

        member.host.run("click accuracy_layout");
        member.host.run("wait 500");
        assertTrue(member.host.screen(), member.host.screen().contains("Try Premium captions"));
        member.host.run("click accuracy_premium_button");
        member.host.run("wait 1500");

        String screen = member.host.screen();
        assertTrue(screen, screen.contains("popup_sheet_bottom_underline_text TypefaceTextView \"Keep basic captions\""));
        assertEquals(0, InternalDBHandler.getInt(member.context, "accuracyLevel"));
        // Null means no sent message carried "usePaidASR" at all.
        assertEquals(null, lastPaidAsrChoice(member));
    }

    /**
     * Scans every sent message and keeps the last "usePaidASR" value, so [{usePaidASR:true},
     * {other}, {usePaidASR:false}] gives FALSE. It returns null when no message has the key.
     * optBoolean yields false for a value that is not a boolean.
     */
    static Boolean lastPaidAsrChoice(InConversation member) {
        Boolean choice = null;
        for (JSONObject message : member.sent()) {
            if (message.has("usePaidASR")) {
                choice = message.optBoolean("usePaidASR");
            }
        }
        return choice;
    }
}
