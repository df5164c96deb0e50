/*
 * Answers plan questions from the plan name and subtype stored under ongoingSubscription and
 * ongoingSubscriptionSubtype, and carries a Play purchase through to the server. registerPurchase
 * fetches the current Account from Parse, and its callback relays to verifyPurchase.
 * verifyPurchase stores the account and posts the token and product id to the verify endpoint; on
 * success it runs reflectConsumablePurchase, which bumps a metric, broadcasts a refresh and calls
 * back. Most predicates combine isOrgPlanType with a Lite or Trial subtype test, so a plan name it
 * does not list fails every org check.
 */
package com.mivatia.ava_beta.handlers;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

import com.android.billingclient.api.Purchase;
import com.parse.ParseException;
import com.parse.ParseQuery;
import com.mivatia.ava_beta.R;
import com.mivatia.ava_beta.applications.AvaApplication;
import com.mivatia.ava_beta.models.Account;
import com.mivatia.ava_beta.models.Subscription;

import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;

import org.json.JSONException;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.core.content.ContextCompat;
import org.json.JSONObject;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import android.content.Intent;

public class SubscriptionHandler {
    private static final String LOG_TAG = "Subscription";

    /**
     * A null subtype is read as empty and simply fails the Lite test. Example: ("Pro", "Lite")
     * gives true, ("Pro", null) gives false, and ("Free", anything) gives true.
     */
    public static boolean isFreeOrOrgLite(String ongoingSubscription, String ongoingSubscriptionSubtype) {
        if (ongoingSubscriptionSubtype == null) {
            ongoingSubscriptionSubtype = "";
        }
        return (ongoingSubscription.equals("Free") ||
                (isOrgPlanType(ongoingSubscription) && ongoingSubscriptionSubtype.equals("Lite")));
    }

    /**
     * "Free" and "Freedom" fall through to false like any unlisted name, and lowercase ids such as
     * "pro" also give false until passed through normalizePlanType. A null name throws
     * NullPointerException from the string switch.
     */
    public static boolean isOrgPlanType(String ongoingSubscription) {
        switch (ongoingSubscription) {
            case "Pro":
            case "Event":
            case "Starter":
            case "Campus":
            case "Welcome":
            case "Welcome Pro":
            case "Enterprise":
                return true;
            case "Free":
            case "Freedom":
            default:
                return false;
        }
    }

    public static boolean isOrgPlanType(Context context) {
        String ongoingSubscription = InternalDBHandler.getString(context, "ongoingSubscription");
        return isOrgPlanType(ongoingSubscription);
    }

    public static boolean isFreeOrOrgLite(Context context) {
        String ongoingSubscription = InternalDBHandler.getString(context, "ongoingSubscription");
        String ongoingSubscriptionSubtype = InternalDBHandler.getString(context, "ongoingSubscriptionSubtype");
        return isFreeOrOrgLite(ongoingSubscription, ongoingSubscriptionSubtype);
    }

    /**
     * Looks up the Account whose avaId column equals the locally stored avaCode. The profile,
     * subscription and organization pointers are included so the fetched object carries them. The
     * query runs in the background, and SubscriptionFetchCallback receives the result.
     */
    public static void registerPurchase(Context context, String purchaseToken, String sku, Runnable callback) {
        final String userAvaCode = InternalDBHandler.getString(context, "avaCode");
        ParseQuery query = ParseQuery.getQuery("Account");
        query.whereEqualTo("avaId", userAvaCode);
        query.include("profile");
        query.include("subscription");
        query.include("organization");
        query.getFirstInBackground(new SubscriptionFetchCallback(context, sku, purchaseToken, callback));
    }

    /**
     * Used as the failure callback of the verify request, so a failed verification changes nothing
     * locally.
     */
    public static void noOpRegisterPurchase() {
        noOpRegisterCallback();
    }

    private static void noOpRegisterCallback() {
    }

    public static void verifyPurchase(String purchaseToken, String sku, Context context, Runnable runnable, Account account, ParseException e) {
        verifyPurchaseCallback(purchaseToken, sku, context, runnable, account, e);
    }

    /**
     * The account and the error are handled separately. A fetched account is stored in the
     * application and then verified, and an error is recorded to Crashlytics. With neither,
     * nothing happens and the runnable is not passed on.
     */
    private static void verifyPurchaseCallback(String purchaseToken, String sku, Context context, Runnable runnable, Account account, ParseException e) {
        if (account != null) {
            AvaApplication.getInstance().updateAccount(account);

            JSONObject connection = new JSONObject();
            // JSONObject.put throws only for a null key or a non-finite number, and neither can
            // occur with these literal keys and string values.
            try {
                connection.put("platform", "android");
                connection.put("receipt", purchaseToken);
                connection.put("productId", sku);
            } catch (JSONException ignored) {
            }

            // The base host comes from the named system property, with a built-in fallback. On
            // success the purchase is reflected locally, and on failure noOpRegisterPurchase runs.
            OkHttpHandler.Companion.postRequest(context, System.getProperty("hosts.api.example", "https://api.example") + "/api/v1/purchase/verify-purchase", connection, () -> reflectConsumablePurchase(sku, context, runnable), SubscriptionHandler::noOpRegisterPurchase);
        }
        if (e != null) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    public static void reflectConsumablePurchase(String sku, Context context, Runnable runnable) {
        reflectConsumableCallback(sku, context, runnable);
    }

    private static void reflectConsumableCallback(String sku, Context context, Runnable runnable) {
        // Only the three one-hour consumable product ids bump the Purchased1PremiumASR metric for
        // the stored avaCode. Every product still triggers the refresh broadcast and the runnable.
        if (sku.equals("me.ava.one_hour_premium_consumable.free") ||
                sku.equals("me.ava.one_hour_premium_consumable.monthly") ||
                sku.equals("me.ava.one_hour_premium_consumable.yearly")) {
            String avaCode = InternalDBHandler.getString(context, "avaCode");
            final Set<String> updateMetricIDs = new HashSet<>(Collections.singletonList("Purchased1PremiumASR"));
            ParseHandler.incrementFeedbackMetrics(avaCode, updateMetricIDs, null);
        }

        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("AVA REFLECT LATEST SUBSCRIPTION"));

        if (runnable != null) {
            runnable.run();
        }
    }

    /**
     * Sets the plan locally and computes an end date from now. A Trial of Pro, Starter, Welcome or
     * Freedom runs 15 days, an Event trial runs 3 days, any other trial ends at once, and every
     * non-trial subtype gets one calendar month. Example: a Pro Trial set on the 20th of a 30-day
     * month ends on the 5th of the next month.
     */
    public static void upgradeSubscriptionManually(Context context, String type, String subType) {
        InternalDBHandler.putString(context, "ongoingSubscription", type);
        InternalDBHandler.putString(context, "ongoingSubscriptionSubtype", subType);
        Calendar calendar = Calendar.getInstance();
        if (subType.equals("Trial")) {
            switch (type) {
                case "Pro":
                case "Starter":
                case "Welcome":
                case "Freedom":
                    calendar.add(Calendar.DAY_OF_MONTH, 15);
                    break;
                case "Event":
                    calendar.add(Calendar.DAY_OF_MONTH, 3);
                    break;
                default:
                    break;
            }
        } else {
            calendar.add(Calendar.MONTH, 1);
        }
        InternalDBHandler.putLong(context, "ongoingSubscriptionEndDate", calendar.getTimeInMillis());

        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("AVA REFLECT LATEST SUBSCRIPTION"));
    }

    /**
     * Accepts both display names and some lowercase ids ("campus", "welcome", "church"), and any
     * unlisted name falls back to "hr".
     */
    public static String getMarketPerPlanType(String planType) {
        String market;

        switch (planType) {
            case "Enterprise":
            case "Starter":
            case "Pro":
                market = "hr";
                break;
            case "Campus":
            case "campus":
                market = "edu";
                break;
            case "Welcome":
            case "Welcome Pro":
            case "Event":
            case "welcome":
            case "church":
                market = "worship";
                break;
            default:
                market = "hr";
                break;
        }

        return market;
    }

    /**
     * Extra paid credit, plus recurring credit on Freedom, is cut to whole seconds and split into
     * hours and minutes, which replace the first and second %@ in the copy. Example: 5,430,000 ms
     * gives 5430 s, which is 1 hour with 1830 s left, so 30 minutes, shown as "1" and "30". 300 s
     * would show "0" and "05".
     */
    public static SpannableString getPremiumASRCreditStatus(Context context, String asrCopy, int fontSizeDP) {
        int nPremiumAvailableASRSec = (int) AvaApplication.getInstance().getExtraPaidASRCreditTimeMs() / 1000;
        if (InternalDBHandler.getString(context, "ongoingSubscription").equals("Freedom")) {
            // add all audio in recurring audio bundle
            nPremiumAvailableASRSec += (int) AvaApplication.getInstance().getRecurringPaidASRCreditTimeMs() / 1000;
        }
        int hours = nPremiumAvailableASRSec / 3600;
        int min = nPremiumAvailableASRSec % 3600 / 60;

        String premiumASRCredits = asrCopy.replaceFirst("%@", Integer.toString(hours));
        premiumASRCredits = premiumASRCredits.replaceFirst("%@", String.format(Locale.US, "%02d", min));

        // the hour mark is `U` in Dutch and `H` otherwise
        char markHOrU;
        if (Locale.getDefault().getLanguage().equalsIgnoreCase("nl")) {
            markHOrU = 'U';
        } else {
            markHOrU = 'H';
        }

        SpannableString spannableString = new SpannableString(premiumASRCredits);
        // Only the first occurrence of the hour mark, and below of 'M', gets the size span. The
        // copy must contain both letters, since a missing one makes indexOf return -1 and the span
        // range invalid.
        spannableString.setSpan(new AbsoluteSizeSpan(fontSizeDP), premiumASRCredits.indexOf(markHOrU), premiumASRCredits.indexOf(markHOrU) + 1,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        // resize the minute mark as well
        spannableString.setSpan(new AbsoluteSizeSpan(fontSizeDP), premiumASRCredits.indexOf('M'), premiumASRCredits.indexOf('M') + 1,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        // make all the chars navy
        spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.ava_navy_color)), 0, premiumASRCredits.length(),
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        return spannableString;
    }

    /**
     * True as soon as any stored purchase is auto-renewing; with no purchases it stays false.
     */
    public static boolean isAutoRenew(Context context) {
        boolean isTRUE = false;
        Iterator<Purchase> iterator = ((AvaApplication) context.getApplicationContext()).getPurchases().iterator();
        while (iterator.hasNext()) {
            if (iterator.next().isAutoRenewing()) {
                isTRUE = true;
                break;
            }
        }
        return isTRUE;
    }

    public static boolean isFreePlan(Context context) {
        return InternalDBHandler.getString(context, "ongoingSubscription").equals("Free");
    }

    public static boolean isCommunityPlan(Context context) {
        return InternalDBHandler.getString(context, "ongoingSubscription").equals("Freedom");
    }

    public static boolean isWelcomePlan(Context context) {
        return InternalDBHandler.getString(context, "ongoingSubscription").equals("Welcome");
    }

    public static boolean isEligibleForApplyingOrg(Context context) {
        return InternalDBHandler.getBoolean(context, "eligibleOrgTrial");
    }

    /**
     * Together these cover Free, Freedom and every org plan, Lite or not. The result is false only
     * for a name that isOrgPlanType does not list and that is neither Free nor Freedom.
     */
    public static boolean isEligibleUseTranslation(Context context) {
        return (isOrgNotLite(context) || isCommunityPlan(context) || isFreeOrOrgLite(context));
    }

    /**
     * An org plan counts as paid with any subtype except Lite, Trial included.
     */
    public static boolean isPaidUser(Context context) {
        return isCommunityPlan(context) || isOrgNotLite(context);
    }

    /**
     * Covers the same set as isQualifiedPremiumASR: Free, Freedom or an org Lite plan.
     */
    public static boolean isFreeOrCommunity(Context context) {
        return (isFreePlan(context) || isCommunityPlan(context) || isOrgLite(context));
    }

    public static boolean isOrgLite(Context context) {
        String ongoingSubscription = InternalDBHandler.getString(context, "ongoingSubscription");
        String ongoingSubscriptionSubType = InternalDBHandler.getString(context, "ongoingSubscriptionSubtype");
        return (isOrgPlanType(ongoingSubscription) && ongoingSubscriptionSubType.equals("Lite"));
    }

    public static boolean isOrgNotLite(Context context) {
        String ongoingSubscription = InternalDBHandler.getString(context, "ongoingSubscription");
        String ongoingSubscriptionSubType = InternalDBHandler.getString(context, "ongoingSubscriptionSubtype");
        return (isOrgPlanType(ongoingSubscription) && !ongoingSubscriptionSubType.equals("Lite"));
    }

    public static boolean isOrgTrialPlan(Context context) {
        String ongoingSubscription = InternalDBHandler.getString(context, "ongoingSubscription");
        String ongoingSubscriptionSubType = InternalDBHandler.getString(context, "ongoingSubscriptionSubtype");
        return (isOrgPlanType(ongoingSubscription) && ongoingSubscriptionSubType.equals("Trial"));
    }

    public static boolean isQualifiedBoost(Context context) {
        // && binds tighter than ||, so this reads as (org plan and not Lite) or Freedom; a Free
        // user does not qualify.
        return isOrgPlanType(context) && !isOrgLite(context) || isCommunityPlan(context);
    }

    public static boolean isQualifiedPremiumASR(Context context) {
        return isFreePlan(context) || isCommunityPlan(context) || isOrgLite(context);
    }

    public static boolean isQualifiedConvoModeSetting(Context context) {
        return (isOrgPlanType(context) && !isOrgLite(context));
    }

    /**
     * Turns lowercase server ids into the display names the other checks compare against, and any
     * unknown id, "campus" included, becomes "Pro".
     */
    public static String normalizePlanType(String newType) {
        String normalized;
        switch (newType) {
            case "pro":
                normalized = "Pro";
                break;
            case "welcome":
                normalized = "Welcome";
                break;
            case "event":
                normalized = "Event";
                break;
            case "starter":
                normalized = "Starter";
                break;
            case "welcome_pro":
                normalized = "Welcome Pro";
                break;
            case "enterprise":
                normalized = "Enterprise";
                break;
            default:
                normalized = "Pro";
                break;
        }
        return normalized;
    }

    public static void updateOrgType(Context context, String type) {
        InternalDBHandler.putString(context, "planIntroOrgTypeSelected", type);
        ParseHandler.updateOrgType(type);
    }

    public static boolean isValidB2B(Subscription subscription) {
        return subscription.getLicence() != null;
    }

    public static boolean isPlanChanged(String currentPlanType, String currentPlanSubtype, String newPlanType, String newPlanSubtype) {
        // True when either half differs. Example: Pro/Trial against Pro/Lite is a change. The
        // comparison is case-sensitive, so pro/Lite against Pro/Lite is a change too.
        return (!currentPlanType.equals(newPlanType)) || (!currentPlanSubtype.equals(newPlanSubtype));
    }

    /**
     * SubscriptionFetchCallback's relay: the fetched account goes on to the purchase check, with
     * the two strings in the order registerPurchase gave them.
     */
    static void onSubscriptionAccountFetched(String purchaseToken, String sku, Context context, Runnable runnable, Account account, ParseException e) {
        verifyPurchase(purchaseToken, sku, context, runnable, account, e);
    }

    /**
     * The limited tier: Free or an org Lite plan, the plans that may not host a group conversation
     * (ConnectHandler proposes no channel of its own for them). With no plan stored the user counts
     * as limited.
     */
    public static boolean isLimited(Context context) {
        String ongoingSubscription = InternalDBHandler.getString(context, "ongoingSubscription");
        // The empty check runs first, so a missing plan counts as limited before any name
        // comparison.
        return ongoingSubscription.isEmpty() || isFreeOrOrgLite(context);
    }

    /**
     * A limited user who is on their own (role 1, or 4 in a solo conversation): with a requester
     * who has no conversation either, neither side can host.
     */
    public static boolean isLimitedSolo(Context context) {
        // Roles are read from the application object, where doLogin sets role 1 for a signed-in
        // user.
        int userRole = ((AvaApplication) context.getApplicationContext()).getCurrentUserRole();
        return (userRole == 1 || userRole == 4) && isLimited(context);
    }
}
