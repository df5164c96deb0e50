/*
 * Robolectric tests of NavigationActivity's store purchases, plan actions, notifications, deep
 * links and update reminder. Each test starts from memberOnNavigation, which signs a member in
 * with a plan, launches the app and asserts that NavigationActivity is on top. No store flow
 * completes under test. The tests read the number of "user cancelled the purchase flow" lines
 * logged under the BillingClient tag as the number of flows launched. Member.signOut runs after
 * every test.
 */
package com.mivatia.ava_beta.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.mivatia.ava_beta.Host;
import com.mivatia.ava_beta.Member;
import com.mivatia.ava_beta.applications.AvaApplication;
import com.mivatia.ava_beta.handlers.InternalDBHandler;
import com.mivatia.ava_beta.intentServices.ReactivatePaidSubscription;
import com.mivatia.ava_beta.models.Account;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class NavigationActivityTest {
    @After
    public void signOut() throws Exception {
        // The signed-in member would otherwise carry over into the next test's sign-in.
        Member.signOut();
    }

    /**
     * The monthly plan's product id, used both as a plan action and as a purchase's productId.
     */
    private static final String MONTHLY = "com.mivatia.ava_beta.monthly_unlimited_2";

    private static Host memberOnNavigation(String plan) throws Exception {
        Member.signIn(plan, "");
        Host host = Member.launch();
        // Lets 3000 of app time pass so the launch can reach NavigationActivity.
        Member.pass(host, 3000);
        assertTrue(host.screen(), host.top() instanceof NavigationActivity);
        return host;
    }

    /**
     * Counts matching log lines for the whole test. The tests compare running totals, so each new
     * flow adds one to the count.
     */
    private static int cancelledFlows() {
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("BillingClient")) {
            count += item.msg.contains("user cancelled the purchase flow") ? 1 : 0;
        }
        return count;
    }

    private static BillingResult billingResult(int code) throws Exception {
        // BillingResult's int constructor is reached through reflection. Code 0 is the Billing
        // library's OK response.
        Constructor<BillingResult> constructor = BillingResult.class.getDeclaredConstructor(int.class);
        constructor.setAccessible(true);
        return constructor.newInstance(code);
    }

    /** Buying the monthly plan from the plan comparison runs the store's purchase flow, which ends unpaid. */
    @Test
    public void buyingTheMonthlyPlanEndsWithNoPurchase() throws Exception {
        Host host = memberOnNavigation("Free");
        // Leaves the conversation first, so the profile list is the one on screen.
        ContactsFragmentTest.leaveConversation(host);
        ((RecyclerView) host.find("profileItems")).scrollToPosition(3);
        Member.pass(host, 200);
        Member.tapText(host, "Premium captions");
        // Follows the activity started by the tap, so the next click reaches the plan intro
        // screen.
        host.follow();
        host.run("click individual_plan_intro_get_community_button");
        Member.pass(host, 200);
        assertTrue(host.screen(), host.top() instanceof NavigationActivity);
        // Exactly one purchase flow ran, and it left no purchase, no monthly subscription and a
        // stored plan still "Free".
        assertEquals(1, cancelledFlows());
        assertTrue(AvaApplication.getInstance().getPurchases().isEmpty());
        assertFalse(AvaApplication.getInstance().isMonthlySubscribed());
        assertEquals("Free", InternalDBHandler.getString(host.top(), "ongoingSubscription"));
    }

    /**
     * The time-limit upgrade names the session's minutes; "Upgrade", "For myself" and the individual
     * plan's button leave the fork for the monthly purchase, which the store ends unpaid.
     */
    @Test
    public void upgradingForMyselfStartsTheMonthlyPurchase() throws Exception {
        Host host = memberOnNavigation("Free");
        ReflectionHelpers.callInstanceMethod(host.top(), "remindLimitedConvoTime"); // as the session's end does
        host.run("wait 1000");
        // Integer division of the session length in ms. For example, 300000 gives 5 and 330000
        // also gives 5, matching the whole minutes the message shows.
        long minutes = AvaApplication.getInstance().getConvoSessionMs() / 60000;
        assertTrue(host.screen(), host.screen().contains("\"Conversations are limited to " + minutes + " minutes\""));
        host.run("tap Upgrade");
        host.run("wait 2000");
        host.run("tap For myself");
        host.run("wait 2000");
        host.run("click individual_plan_intro_get_community_button");
        Member.pass(host, 1000);
        assertTrue(host.screen(), host.top() instanceof NavigationActivity);
        assertEquals(1, cancelledFlows());
    }

    /** "Thank ..." on the referral reward notification of a member with no stored referrals opens the app. */
    @Test
    public void referralNotificationOpensTheApp() throws Exception {
        Host host = memberOnNavigation("Free");
        // Saves an Account under the referral's code, so the notification can name "Alice" in its
        // action.
        Account alice = new Account();
        alice.setAvaCode("alice-code-44");
        alice.setUserName("Alice");
        alice.save();
        ReflectionHelpers.callInstanceMethod(host.top(), "switchFragment", ReflectionHelpers.ClassParameter.from(int.class, 3));
        host.run("back"); // from Contacts: the home screen
        assertTrue(host.screen(), host.screen().contains("(in the background)"));
        // creditMs 3600000 is one hour of credit.
        host.run("push requestCommand=referringReward referralUserId=alice-code-44 creditMs=3600000");
        host.run("wait 1500");
        host.run("tap Thank Alice");
        host.run("wait 1500");
        // The app is brought to the foreground, and the stored referredUsers list stays empty.
        assertFalse(host.screen(), host.screen().contains("(in the background)"));
        assertEquals(List.of(), InternalDBHandler.getArrayList(host.top(), "referredUsers"));
    }

    /** With the app running, the link goes to the running NavigationActivity (onNewIntent), not a second one. */
    @Test
    public void linkWhileRunningReachesTheRunningNavigation() throws Exception {
        Host host = memberOnNavigation("Free");
        Activity running = host.top();
        // Opens the link while NavigationActivity is running. The same instance must stay on top
        // and now hold the link as its intent data.
        host.run("open https://join.example/&lena");
        Member.pass(host, 3000);
        assertSame(running, host.top());
        assertEquals("https://join.example/&lena", running.getIntent().getDataString());
    }

    /** Restoring a subscription the store still holds asks the subscriptions server, which grants nothing here. */
    @Test
    public void restoringAHeldSubscriptionIsRefusedByTheServer() throws Exception {
        Host host = memberOnNavigation("Free");
        // Adds a purchase holding token-1 to the app's list, as if the store still held it. The
        // empty second argument is the signature.
        AvaApplication.getInstance().getPurchases().add(new Purchase(
                "{\"productId\":\"" + MONTHLY + "\",\"purchaseToken\":\"token-1\"}", ""));
        ((NavigationActivity) host.top()).onActivityResult(111, 111, new Intent().putExtra("planAction", "reactivateSubscription"));
        // Robolectric records started services without running them, so the test takes the intent
        // and runs onHandleIntent directly.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertNotNull(service);
        assertEquals(ReactivatePaidSubscription.class.getName(), service.getComponent().getClassName());
        assertEquals("token-1", service.getStringExtra("purchaseToken"));
        Robolectric.buildIntentService(ReactivatePaidSubscription.class, service).create().get().onHandleIntent(service);
        Member.pass(host, 100);
        // The server's 403 answer is logged, and the stored plan stays "Free".
        assertTrue(Member.logged("ReactivateSubscription", "403"));
        assertEquals("Free", InternalDBHandler.getString(host.top(), "ongoingSubscription"));
    }

    /** A new-version reminder offers the update, which opens the app's store page. */
    @Test
    public void newVersionReminderOpensTheStorePage() throws Exception {
        Host host = memberOnNavigation("Free");
        LocalBroadcastManager.getInstance(host.top()).sendBroadcast(new Intent("AVA REMIND NEW VERSION"));
        Member.pass(host, 100);
        Member.tapText(host, "Update");
        Intent store = shadowOf(host.top()).getNextStartedActivity();
        // Skips other started activities until the ACTION_VIEW intent that opens the store.
        while (store != null && !Intent.ACTION_VIEW.equals(store.getAction())) {
            store = shadowOf(host.top()).getNextStartedActivity();
        }
        assertNotNull(host.screen(), store);
        // The store page is addressed by the app's package id.
        assertEquals(Uri.parse("market://details?id=com.mivatia.ava_beta"), store.getData());
    }

    /** The plan comparison's answers: a one-hour credit and a subscription each run their own store flow; "nothing" runs none. */
    @Test
    public void planActionsRunTheMatchingPurchaseFlow() throws Exception {
        Host host = memberOnNavigation("Free");
        NavigationActivity navigation = (NavigationActivity) host.top();
        // "nothing" launches no flow, so the count stays 0.
        navigation.onActivityResult(111, 111, new Intent().putExtra("planAction", "nothing"));
        Member.pass(host, 100);
        assertEquals(0, cancelledFlows());
        // The one-hour credit and the yearly subscription each add one flow to the running count.
        navigation.onActivityResult(111, 111, new Intent().putExtra("planAction", "me.ava.one_hour_premium_consumable.free"));
        Member.pass(host, 100);
        assertEquals(1, cancelledFlows());
        navigation.onActivityResult(111, 111, new Intent().putExtra("planAction", "me.ava.yearly_subscription"));
        Member.pass(host, 100);
        assertEquals(2, cancelledFlows());
        // a yearly subscriber moving to monthly replaces the purchase it holds; holding none, nothing is launched
        AvaApplication.getInstance().updateIsYearlySubscribed(true);
        // The count stays at 2.
        navigation.onActivityResult(111, 111, new Intent().putExtra("planAction", MONTHLY));
        Member.pass(host, 100);
        assertEquals(2, cancelledFlows());
    }

    /**
     * A purchase the store reports is registered only once the store acknowledges it: a pending one is left alone, an
     * unacknowledged one the store refuses to acknowledge registers nothing, and an acknowledged one sends its token
     * as the receipt of its product for verification, which the server refuses.
     */
    @Test
    public void storePurchaseIsRegisteredOnlyWhenAcknowledged() throws Exception {
        Host host = memberOnNavigation("Free");
        NavigationActivity navigation = (NavigationActivity) host.top();
        // Synchronized because the HTTP handler runs on the server's threads while the test thread
        // reads the list.
        List<String> verified = Collections.synchronizedList(new ArrayList<>());
        // Port 0 makes the system pick a free local port.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Records the path and the request body of each request.
            verified.add(exchange.getRequestURI().getPath() + " " + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            byte[] answer = "{\"ok\":false,\"valid\":false}".getBytes(StandardCharsets.UTF_8);
            // Every request gets a 402 answer whose body reports the purchase as not valid.
            exchange.sendResponseHeaders(402, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        server.start();
        // Saved so the property can be restored in the finally block.
        String backend = System.getProperty("hosts.api.example");
        // Points the API host property at the local server, so verification requests reach it.
        System.setProperty("hosts.api.example", "http://127.0.0.1:" + server.getAddress().getPort());
        try {
            // The private listener is read through reflection so the test can report purchases the
            // way the store would.
            Field field = NavigationActivity.class.getDeclaredField("purchasesUpdatedListener");
            field.setAccessible(true);
            // The purchase the test treats as pending, which is left alone. bought is
            // unacknowledged.
            Purchase pending = new Purchase("{\"productId\":\"" + MONTHLY + "\",\"purchaseToken\":\"token-p\",\"purchaseState\":4,\"acknowledged\":false}", "");
            Purchase bought = new Purchase("{\"productId\":\"" + MONTHLY + "\",\"purchaseToken\":\"token-2\",\"acknowledged\":false}", "");
            ((PurchasesUpdatedListener) field.get(navigation)).onPurchasesUpdated(billingResult(0), Arrays.asList(pending, bought));
            Member.pass(host, 2500);
            // Both purchases stay in the app's list in their order, but neither is sent for
            // verification.
            assertEquals(Arrays.asList(pending, bought), AvaApplication.getInstance().getPurchases());
            assertTrue(verified.isEmpty());
            assertFalse(AvaApplication.getInstance().isMonthlySubscribed());

            // Simulates the store's acknowledgement of bought, which sends it for verification.
            NavigationActivity.onSubscriptionPurchaseResult(navigation, MONTHLY, bought, billingResult(0));
            Member.pass(host, 2500);
            assertEquals(1, verified.size());
            assertTrue(verified.get(0), verified.get(0).startsWith("/api/v1/purchase/verify-purchase "));
            // The JSON body starts after the first space, which separates it from the recorded
            // path.
            JSONObject sent = new JSONObject(verified.get(0).substring(verified.get(0).indexOf(' ') + 1));
            assertEquals("token-2", sent.getString("receipt"));
            assertEquals(MONTHLY, sent.getString("productId"));
            // The server refused, so the stored plan stays "Free".
            assertEquals("Free", InternalDBHandler.getString(navigation, "ongoingSubscription"));
        } finally {
            // Restores the API host property and stops the server even when an assertion fails.
            System.setProperty("hosts.api.example", backend);
            server.stop(0);
        }
    }
}
