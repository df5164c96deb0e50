// Stand-in for the Parse Android SDK (in-memory): ParseCloud. The server's code that the app relies on stands here,
// in one place: the cloud functions the app calls (FUNCTIONS) and the save trigger that completes a new Account.
package com.parse;

import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.SetOptions;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Random;

public final class ParseCloud {
    private interface Function {
        Object call(Map<String, ?> params) throws ParseException;
    }

    private static final Map<String, Function> FUNCTIONS = new HashMap<>();
    private static final Random RANDOM = new Random();
    /** What a referral earns the referrer: an hour of premium captions ("You earned 60 free minutes"). */
    private static final long REFERRAL_CREDIT_MS = 60 * 60 * 1000L;

    static {
        FUNCTIONS.put("generateAvaName", ParseCloud::generateAvaName);
        FUNCTIONS.put("linkOrgAccount", ParseCloud::linkOrgAccount);
        FUNCTIONS.put("requestRefillPremiumASR", ParseCloud::requestRefillPremiumASR);
        FUNCTIONS.put("eligibleOrgTrial", ParseCloud::eligibleOrgTrial);
        FUNCTIONS.put("hasNotifiedByReferral", ParseCloud::hasNotifiedByReferral);
        FUNCTIONS.put("incrementFeedbackMetrics", ParseCloud::incrementFeedbackMetrics);
        FUNCTIONS.put("identityMerge", ParseCloud::identityMerge);
        FUNCTIONS.put("applyReferringReward", ParseCloud::applyReferringReward);
    }

    private ParseCloud() {
    }

    public static <T> T callFunction(String name, Map<String, ?> params) throws ParseException {
        Function function = FUNCTIONS.get(name);
        if (function == null) {
            throw new ParseException(ParseException.SCRIPT_ERROR, "Invalid function: \"" + name + "\"");
        }
        @SuppressWarnings("unchecked") T result = (T) function.call(params);
        return result;
    }

    public static <T> void callFunctionInBackground(String name, Map<String, ?> params, FunctionCallback<T> callback) {
        Parse.inBackground(() -> ParseCloud.<T>callFunction(name, params), callback::done);
    }

    /**
     * generateAvaName {name, refresh}: an Ava name no Account holds yet ("avaName" column), made from the given
     * name in lower-case letters and digits; with refresh, or when that is taken or shorter than 3, three digits
     * are appended.
     */
    private static Object generateAvaName(Map<String, ?> params) throws ParseException {
        String base = Objects.toString(params.get("name"), "").toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]", "");
        String name = base;
        boolean refresh = Boolean.TRUE.equals(params.get("refresh"));
        while (name.length() < 3 || (refresh && name.equals(base))
                || ParseQuery.getQuery("Account").whereEqualTo("avaName", name).count() > 0) {
            synchronized (RANDOM) {
                name = base + (100 + RANDOM.nextInt(900));
            }
        }
        return name;
    }

    /**
     * linkOrgAccount {userId, orgType, placeName, placeId?, isAdmin?}: finds the Organization of the place (by
     * placeId, else by name) or makes it, makes the Account whose avaId is userId its admin when isAdmin is true
     * (code 101 when another account already is), points the Account at it and returns the Organization.
     */
    private static Object linkOrgAccount(Map<String, ?> params) throws ParseException {
        List<ParseObject> accounts = ParseQuery.getQuery("Account").whereEqualTo("avaId", params.get("userId")).find();
        if (accounts.isEmpty()) {
            throw new ParseException(ParseException.SCRIPT_ERROR, "No account for userId " + params.get("userId"));
        }
        ParseObject account = accounts.get(0);
        Object placeId = params.get("placeId");
        List<ParseObject> organizations = ParseQuery.getQuery("Organization")
                .whereEqualTo(placeId != null ? "placeId" : "name", placeId != null ? placeId : params.get("placeName")).find();
        ParseObject organization = organizations.isEmpty() ? ParseObject.create("Organization") : organizations.get(0);
        if (organizations.isEmpty()) {
            organization.put("name", Objects.toString(params.get("placeName"), ""));
            if (placeId != null) {
                organization.put("placeId", placeId);
            }
            if (params.get("orgType") != null) {
                organization.put("orgType", params.get("orgType"));
            }
        }
        if (Boolean.TRUE.equals(params.get("isAdmin"))) {
            ParseObject admin = organization.getParseObject("admin");
            if (admin != null && !ParseObject.same(admin, account)) {
                throw new ParseException(ParseException.OBJECT_NOT_FOUND, "The organization already has an admin");
            }
            organization.put("admin", account);
        }
        organization.save();
        account.put("organization", organization);
        account.save();
        return organization;
    }

    private static ParseObject account(Object avaId) throws ParseException {
        List<ParseObject> accounts = ParseQuery.getQuery("Account").whereEqualTo("avaId", avaId).find();
        if (accounts.isEmpty()) {
            throw new ParseException(ParseException.SCRIPT_ERROR, "No account for userId " + avaId);
        }
        return accounts.get(0);
    }

    /**
     * requestRefillPremiumASR {userId}: paid captions are not refilled by the server on request; the answer says so
     * and counts the request on the Account ("refillRequests").
     */
    private static Object requestRefillPremiumASR(Map<String, ?> params) throws ParseException {
        ParseObject account = account(params.get("userId"));
        account.increment("refillRequests", 1);
        account.save();
        Map<String, Object> result = new HashMap<>();
        result.put("refilled", false);
        result.put("refillRequests", account.getInt("refillRequests"));
        return result;
    }

    /**
     * eligibleOrgTrial {userId}: true only when the Account's Subscription row says "orgTrialEligible".
     */
    private static Object eligibleOrgTrial(Map<String, ?> params) throws ParseException {
        ParseObject subscription = account(params.get("userId")).getParseObject("subscription");
        return subscription != null && Boolean.TRUE.equals(subscription.fetchIfNeeded().get("orgTrialEligible"));
    }

    /**
     * hasNotifiedByReferral {userId, referralUserIds}: the ids join the Account's "notifiedReferrals".
     */
    private static Object hasNotifiedByReferral(Map<String, ?> params) throws ParseException {
        ParseObject account = account(params.get("userId"));
        for (Object id : (List<?>) params.get("referralUserIds")) {
            account.addUnique("notifiedReferrals", id);
        }
        account.save();
        return true;
    }

    /**
     * incrementFeedbackMetrics {userId, metrics, mapMetrics?}: each metric counts one up on the Account
     * ("feedback_<name>"), each entry of mapMetrics by its value.
     */
    private static Object incrementFeedbackMetrics(Map<String, ?> params) throws ParseException {
        ParseObject account = account(params.get("userId"));
        for (Object metric : (List<?>) params.get("metrics")) {
            account.increment("feedback_" + metric, 1);
        }
        Object mapMetrics = params.get("mapMetrics");
        if (mapMetrics instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) mapMetrics).entrySet()) {
                account.increment("feedback_" + entry.getKey(), (Number) entry.getValue());
            }
        }
        account.save();
        return true;
    }

    /**
     * identityMerge {userId, oldUserId}: the fields of the old (guest) Account that the new one lacks move to the new
     * one, and the old Account is deleted.
     */
    private static Object identityMerge(Map<String, ?> params) throws ParseException {
        ParseObject account = account(params.get("userId"));
        ParseObject old = account(params.get("oldUserId"));
        if (ParseObject.same(old, account)) {
            return false;
        }
        for (Map.Entry<String, Object> field : old.fields().entrySet()) {
            if (account.get(field.getKey()) == null && !field.getKey().equals("avaId")) {
                account.put(field.getKey(), field.getValue());
            }
        }
        account.save();
        old.delete();
        return true;
    }

    /**
     * applyReferringReward {userId, referrerId}: the referred user joins the referrer's "referredUsers" and the
     * referrer is credited an hour of premium captions (REFERRAL_CREDIT_MS more "paidASRCreditTimeMs" in the
     * referrer's Firestore user document, which the app listens to); then the "referringReward" command with the
     * credit is published on the referrer's presence channel, on the PubNub keyset the app uses. False when the user
     * had been referred already.
     */
    private static Object applyReferringReward(Map<String, ?> params) throws ParseException {
        ParseObject referrer = account(params.get("referrerId"));
        List<?> referred = (List<?>) referrer.get("referredUsers");
        if (referred != null && referred.contains(params.get("userId"))) {
            return false;
        }
        referrer.addUnique("referredUsers", params.get("userId"));
        referrer.save();
        Object referrerId = params.get("referrerId");
        DocumentReference user = FirebaseFirestore.getInstance().collection("users").document(referrerId.toString());
        Map<String, Object> data = user.get().getResult().getData();
        Object credit = data == null ? null : data.get("paidASRCreditTimeMs");
        user.set(new HashMap<>(Map.of("paidASRCreditTimeMs", (credit instanceof Long ? (Long) credit : 0L) + REFERRAL_CREDIT_MS)),
                SetOptions.merge());
        String command = "{\"requestCommand\":\"referringReward\",\"referralUserId\":\"" + params.get("userId")
                + "\",\"creditMs\":" + REFERRAL_CREDIT_MS + "}";
        try {
            HttpURLConnection publish = (HttpURLConnection) new URL("http://" + System.getProperty("hosts.pubnub")
                    + "/publish/YOUR_PUBNUB_PUBLISH_KEY/YOUR_PUBNUB_SUBSCRIBE_KEY/0/" + referrerId + "_presence/0/"
                    + URLEncoder.encode(command, "UTF-8").replace("+", "%20") + "?uuid=parse-server").openConnection();
            if (publish.getResponseCode() != 200) {
                throw new IOException("PubNub answered " + publish.getResponseCode());
            }
        } catch (IOException e) {
            throw new ParseException(ParseException.SCRIPT_ERROR, "referringReward was not published: " + e.getMessage());
        }
        return true;
    }

    /**
     * Runs on a new row before it is stored (the caller holds the store). A new Account gets its Ava code
     * ("avaId" column; the object id), a Subscription ("Free") when it has none, and its user document in Firestore
     * (users/<Ava code>, with no fields: the app writes them).
     */
    static void beforeSave(String className, Map<String, Object> row) throws ParseException {
        if (!"Account".equals(className)) {
            return;
        }
        String objectId = (String) row.get("objectId");
        row.putIfAbsent("avaId", objectId);
        FirebaseFirestore.getInstance().collection("users").document(row.get("avaId").toString()).set(new HashMap<>(), SetOptions.merge());
        if (!row.containsKey("subscription")) {
            ParseObject subscription = ParseObject.create("Subscription");
            subscription.put("ongoingSubscription", "Free");
            subscription.put("account", ParseObject.createWithoutData("Account", objectId));
            subscription.save();
            row.put("subscription", ParseObject.createWithoutData("Subscription", subscription.getObjectId()));
        }
    }
}
