/*
 * Tests SubscriptionHandler's plan checks and its manual upgrade, both of which work on plan
 * fields kept through InternalDBHandler. plan() writes a plan type and subtype straight into that
 * store, so each check then reads the values the test chose. The upgrade test calls
 * SubscriptionHandler and reads back the stored type, subtype and end date, turning the end date
 * into whole days left with daysLeft.
 */
package com.mivatia.ava_beta.handlers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SubscriptionHandlerTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Both keys are overwritten each time, so a case never inherits the subtype of the case before
     * it.
     */
    private void plan(String type, String subtype) {
        InternalDBHandler.putString(context, "ongoingSubscription", type);
        InternalDBHandler.putString(context, "ongoingSubscriptionSubtype", subtype);
    }

    /** Free and org Lite are the limited plans; an org plan otherwise, or the community plan, is paid. */
    @Test
    public void planClassesFollowTypeAndSubtype() {
        plan("Free", "");
        assertTrue(SubscriptionHandler.isFreeOrOrgLite(context));
        assertFalse(SubscriptionHandler.isPaidUser(context));
        // The "Pro" type with a "Lite" subtype counts as org Lite, so it is limited and not paid.
        plan("Pro", "Lite");
        assertTrue(SubscriptionHandler.isFreeOrOrgLite(context));
        assertTrue(SubscriptionHandler.isOrgLite(context));
        assertFalse(SubscriptionHandler.isPaidUser(context));
        // The same type with a "Trial" subtype is an org trial and counts as paid.
        plan("Pro", "Trial");
        assertFalse(SubscriptionHandler.isFreeOrOrgLite(context));
        assertTrue(SubscriptionHandler.isOrgTrialPlan(context));
        assertTrue(SubscriptionHandler.isPaidUser(context));
        // "Freedom" is the community plan: not an org type, but paid.
        plan("Freedom", "");
        assertTrue(SubscriptionHandler.isCommunityPlan(context));
        assertFalse(SubscriptionHandler.isOrgPlanType(context));
        assertTrue(SubscriptionHandler.isPaidUser(context));
        // With no plan stored at all, the user is limited and not paid.
        plan("", "");
        assertTrue(SubscriptionHandler.isLimited(context));
        assertFalse(SubscriptionHandler.isPaidUser(context));
    }

    private long daysLeft() {
        // One hour is added before truncating to whole days, so the milliseconds that pass between
        // setting and reading don't drop a day. For example, an end of now + 15 days − 5 ms
        // becomes 15 days + ~1 h, which is 15.
        return TimeUnit.MILLISECONDS.toDays(InternalDBHandler.getLong(context, "ongoingSubscriptionEndDate")
                - System.currentTimeMillis() + TimeUnit.HOURS.toMillis(1));
    }

    /** A trial set on this device ends after 15 days (3 for an event, at once for other plans); a regular plan after a month. */
    @Test
    public void manualUpgradeEndsByPlanAndSubtype() {
        SubscriptionHandler.upgradeSubscriptionManually(context, "Pro", "Trial");
        assertEquals("Pro", InternalDBHandler.getString(context, "ongoingSubscription"));
        assertEquals("Trial", InternalDBHandler.getString(context, "ongoingSubscriptionSubtype"));
        assertEquals(15, daysLeft());
        SubscriptionHandler.upgradeSubscriptionManually(context, "Event", "Trial");
        assertEquals(3, daysLeft());
        SubscriptionHandler.upgradeSubscriptionManually(context, "Campus", "Trial");
        // Truncation toward zero makes 0 mean only that the end lies within about a day of now.
        assertEquals(0, daysLeft());
        SubscriptionHandler.upgradeSubscriptionManually(context, "Freedom", "");
        // A month is 28 to 31 days long, so the check accepts that whole range.
        assertTrue(daysLeft() >= 28 && daysLeft() <= 31);
    }
}
