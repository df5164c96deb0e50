/*
 * Keeps the signed-in user's Account and its Profile, Subscription and Organization in step with
 * the Parse backend, and calls the cloud functions on that user's behalf. Public update methods
 * change the account held by AvaApplication, or its profile, and save it in the background; fetch
 * and query methods read records again. Each result comes back through a callback object to one of
 * the static handlers at the bottom. Those handlers store fields through InternalDBHandler,
 * replace the application's account, clear and refill its eGMetrics, and send local broadcasts.
 * Every change to the account or profile is skipped while AvaApplication holds no account.
 */
package com.mivatia.ava_beta.handlers;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.UserInfo;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.mivatia.ava_beta.applications.AvaApplication;
import com.mivatia.ava_beta.intentServices.ReactivatePaidSubscription;
import com.mivatia.ava_beta.models.Account;
import com.mivatia.ava_beta.models.Organization;
import com.mivatia.ava_beta.models.PlaceItem;
import com.mivatia.ava_beta.models.Profile;
import com.mivatia.ava_beta.models.Subscription;
import com.parse.FunctionCallback;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * The user's records on the Parse backend: the Account (with its Profile, Subscription and
 * Organization) is changed and saved here, and the cloud functions are called here. The results
 * come back through the app's callback classes (ParseSaveDispatcher, ContextGetCallback,
 * AccountFetchCallback, FunctionResultCallback, FunctionResultCallback2, ParseCallbackHandler,
 * RunnableCompletionListener, DispatchRunnable2) to the handlers at the end of this class. Every
 * change needs the account AvaApplication holds; without one it is skipped.
 */
public class ParseHandler {

    /**
     * Tag for the debug log written by handleBooleanFunctionResult.
     */
    private static final String LOG_TAG = "ParseHandler";

    /**
     * May return null before any account is loaded or created, so every caller checks the result
     * before using it.
     */
    private static Account getAccount() {
        return AvaApplication.getInstance().getAccount();
    }

    /**
     * The user's code as stored locally; reloadAccountWithOthers treats an empty value as having
     * no account yet.
     */
    private static String getAvaCode(Context context) {
        return InternalDBHandler.getString(context, "avaCode");
    }

    // Account

    /**
     * A saved account becomes the application's account; its fields are stored on the main thread.
     */
    public static void syncAccountAfterSave(Context context, Account account) {
        // Posting to the main looper makes the work happen on the UI thread, whichever background
        // thread the save callback ran on.
        new Handler(Looper.getMainLooper()).post(new DispatchRunnable2(context, account, 3));
    }

    /**
     * Reads the account again, with its profile, subscription and organization.
     */
    public static void reloadAccountWithOthers(Context context) {
        String avaCode = getAvaCode(context);
        // With no stored code there is nothing to match, so no query is sent.
        if (avaCode.isEmpty()) {
            return;
        }
        ParseQuery<Account> query = ParseQuery.getQuery("Account");
        query.whereEqualTo("avaId", avaCode);
        // The three includes bring the pointed-to profile, subscription and organization in the
        // same response, so they can be read from the result without separate fetches.
        query.include("profile");
        query.include("subscription");
        query.include("organization");
        // Only the first Account whose avaId matches is returned; the callback gets the context
        // and the number 1 with it.
        query.getFirstInBackground(new ContextGetCallback(context, 1));
    }

    /**
     * A guest gets an account of its own, under a new Ava code; runnable runs once it is saved.
     */
    public static void getTemporaryUser(Context context, Runnable runnable) {
        String avaCode = UUIDHandler.generateUUID();
        Account account = new Account();
        account.setAvaCode(avaCode);
        account.setProfile(new Profile());
        // The code is stored locally and set on the application before the save finishes, so
        // getAccount and getAvaCode already see the guest while the save is pending.
        InternalDBHandler.putString(context, "avaCode", avaCode);
        AvaApplication.getInstance().updateAccount(account);
        // A guest is an anonymous Firebase user, so its requests carry a Firebase ID; a later
        // sign-up takes its place.
        FirebaseAuth.getInstance().signInAnonymously();
        // The runnable runs only when the save succeeds; on failure runAfterSave records the error
        // and the runnable never runs.
        account.saveInBackground(e -> {
            onAccountSynced(context, account, e);
            runAfterSave(runnable, e);
        });
    }

    /**
     * The emails of the Firebase user's sign-in providers, read after reloading the user.
     */
    public static void updateEmails(Context context) {
        Account account = getAccount();
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        if (account == null || user == null) {
            return;
        }
        // Both listeners are added. The complete listener is called whether the reload succeeded
        // or failed, and the failure listener is called only on failure.
        user.reload()
                .addOnCompleteListener(new ParseSaveDispatcher(context, account, 0))
                .addOnFailureListener(new ParseCallbackHandler(context));
    }

    public static void updateUsername(Context context, String userName) {
        Account account = getAccount();
        if (account == null) {
            return;
        }
        // The held account is changed before the save, so it keeps the new name even if the save
        // fails.
        account.setUserName(userName);
        account.saveInBackground(new ParseSaveDispatcher(context, account, 4));
    }

    /**
     * A null number removes it.
     */
    public static void updatePhoneNumber(Context context, String phoneNumber) {
        Account account = getAccount();
        if (account == null) {
            return;
        }
        if (phoneNumber == null) {
            // Removing the key clears the stored number on the backend once the save goes through.
            account.remove("phoneNumber");
        } else {
            account.setPhoneNumber(phoneNumber);
        }
        account.saveInBackground(new ParseSaveDispatcher(context, account, 5));
    }

    public static void incrementNumOfConvo(Context context) {
        Account account = getAccount();
        if (account == null) {
            return;
        }
        account.incrementNumOfConvo();
        account.saveInBackground(new ParseSaveDispatcher(context, account, 1));
    }

    public static void removeUserPhoto(Context context, String userId) {
        Account account = getAccount();
        // Only the held account's own photo can be removed; a code that belongs to any other user
        // leaves everything unchanged.
        if (account == null || !userId.equals(account.getAvaCode())) {
            return;
        }
        account.remove("userPhoto");
        account.saveInBackground(new ParseSaveDispatcher(context, account, 3));
    }

    /**
     * The photo kept in the app's files ("<avaCode>.png"), else the account's photo on the
     * backend, else null.
     */
    public static String getPhotoUri(Context context, Account account) {
        // getFileStreamPath points into the app's private files directory; a locally saved photo
        // takes priority over the backend copy.
        File photo = context.getFileStreamPath(account.getAvaCode() + ".png");
        if (photo.exists()) {
            return Uri.fromFile(photo).toString();
        }
        // The backend photo is a Parse file, so its URL is returned instead of a local path.
        return account.getUserPhoto() != null ? account.getUserPhoto().getUrl() : null;
    }

    // Profile

    public static void updateHearingProfile(int hearingProfile) {
        // Calling getProfile may itself create and save a new profile on the account.
        Profile profile = getProfile();
        if (profile != null) {
            profile.setHearingProfile(hearingProfile);
            saveProfile(profile);
        }
    }

    public static void updateRole(String role) {
        Profile profile = getProfile();
        if (profile != null) {
            // The role is written directly under the "role" key; no setter is involved.
            profile.put("role", role);
            saveProfile(profile);
        }
    }

    public static void updateOrgType(String orgType) {
        Profile profile = getProfile();
        if (profile != null) {
            profile.setOrgType(orgType);
            saveProfile(profile);
        }
    }

    public static void updateProfiled(Context context, boolean profiled) {
        Profile profile = getProfile();
        if (profile != null) {
            profile.put("profiled", profiled);
            saveProfile(profile);
        }
    }

    /**
     * Marks one use case (metric) of the empower grid with the value.
     */
    public static void tagGrid(String avaCode, String metric, boolean value) {
        Profile profile = getProfile();
        if (profile == null) {
            return;
        }
        // An existing metrics object is changed in place, so the use cases already marked are
        // kept. For example, {"a":true} tagged with "b" and false becomes {"a":true,"b":false}.
        JSONObject metrics = profile.getEmpowerGridMetrics() != null ? profile.getEmpowerGridMetrics() : new JSONObject();
        try {
            metrics.put(metric, value);
        } catch (JSONException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            // If the value cannot be put, nothing is saved and the profile keeps its earlier
            // metrics.
            return;
        }
        // The object is put back under its key so that the changed field is part of the save.
        profile.put("empowerGridMetrics", metrics);
        saveProfile(profile);
    }

    /**
     * The use cases marked on the profile become AvaApplication's eGMetrics.
     */
    public static void fetchLatestEmpowerGridMetrics() {
        Profile profile = getProfile();
        if (profile != null) {
            // The fetch refreshes the profile from the backend. It is given the application
            // context because no caller context is available here.
            profile.fetchInBackground(new ContextGetCallback(AvaApplication.getInstance(), 2));
        }
    }

    /**
     * The account's profile; a new one is set on the account when it has none.
     */
    private static Profile getProfile() {
        Account account = getAccount();
        if (account == null) {
            return null;
        }
        if (account.getProfile() == null) {
            // The new profile is attached and the account is saved at once, so later profile
            // updates have a pointer to attach to.
            account.setProfile(new Profile());
            account.saveInBackground(new ParseSaveDispatcher(AvaApplication.getInstance(), account, 2));
        }
        return account.getProfile();
    }

    private static void saveProfile(Profile profile) {
        // No broadcast follows a profile save; the callback gets only the application context.
        profile.saveInBackground(new ParseCallbackHandler(AvaApplication.getInstance()));
    }

    // Subscription

    /**
     * With reloadAccount the whole account is read again first; otherwise the subscription of the
     * account held.
     */
    public static void fetchLatestSubscription(Context context, boolean reloadAccount) {
        // A full reload also brings the subscription, through the query's include; without a held
        // account the short path does nothing.
        if (reloadAccount) {
            reloadAccountWithOthers(context);
        } else if (getAccount() != null) {
            fetchLatestSubscription(context, getAccount());
        }
    }

    public static void fetchLatestSubscription(Context context, Account account) {
        // An account with no subscription pointer fetches nothing, and no broadcast is sent.
        if (account.getSubscription() != null) {
            account.getSubscription().fetchInBackground(new ContextGetCallback(context, 3));
        }
    }

    /**
     * fetchLatestSubscription as a queued task.
     */
    public static void runTask(Context context, boolean reloadAccount) {
        fetchLatestSubscription(context, reloadAccount);
    }

    /**
     * A store purchase of a paid plan is applied to the account again.
     */
    public static void reactivateSubscription(Context context, String purchaseToken) {
        // The store token is handed to the service as the "purchaseToken" extra; the service does
        // the reactivation work.
        context.startService(new Intent(context, ReactivatePaidSubscription.class).putExtra("purchaseToken", purchaseToken));
    }

    /**
     * The refill is asked for; whatever the answer, the caller is told the credit ran out.
     */
    public static void requestRefillPremiumASR(Context context, Runnable onDepleted) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("userId", getAvaCode(context));
        // The runnable travels inside the callback together with the number 1.
        ParseCloud.callFunctionInBackground("requestRefillPremiumASR", params, new FunctionResultCallback(onDepleted, 1));
    }

    /**
     * Asks whether the account may start an organization trial; onEligible or onNotEligible runs.
     */
    public static void eligibleOrgTrial(Context context, Runnable onEligible, Runnable onNotEligible) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("userId", getAvaCode(context));
        // The cast gives the lambda the Boolean result type. An error, a null result or false all
        // lead to onNotEligible; for example, a null result with no error is treated as not
        // eligible.
        ParseCloud.callFunctionInBackground("eligibleOrgTrial", params, (FunctionCallback<Boolean>) (eligible, e) -> {
            if (e != null) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
            if (e == null && Boolean.TRUE.equals(eligible)) {
                onEligible.run();
            } else {
                onNotEligible.run();
            }
        });
    }

    // Organization and cloud functions

    /**
     * Joins the account to the organization of the place.
     */
    public static void linkOrgAccount(Context context, PlaceItem placeItem, String orgType) {
        if (placeItem == null) {
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("userId", getAvaCode(context));
        params.put("orgType", orgType);
        params.put("placeName", placeItem.getPlaceName());
        // Only the place name is always sent; placeId is added only when the place has one.
        if (placeItem.getPlaceId() != null) {
            params.put("placeId", placeItem.getPlaceId());
        }
        // When the stored role is "admin", isAdmin is added. Any other role leaves the key out
        // instead of sending false.
        if (InternalDBHandler.getString(context, "role").equals("admin")) {
            params.put("isAdmin", true);
        }
        ParseCloud.callFunctionInBackground("linkOrgAccount", params, new FunctionResultCallback2(2));
    }

    /**
     * The referrer (by Ava name) is looked up, then rewarded.
     */
    public static void applyReferringReward(Context context, String referrerAvaName) {
        ParseQuery<Account> query = ParseQuery.getQuery("Account");
        // The referrer is found by Ava name, and only the first matching account is used.
        query.whereEqualTo("avaName", referrerAvaName);
        query.getFirstInBackground(new AccountFetchCallback(referrerAvaName, context));
    }

    /**
     * Records that the referral notification of each user was shown.
     */
    public static void hasNotifiedByReferral(Context context, ArrayList<String> referralUserIds) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("userId", getAvaCode(context));
        params.put("referralUserIds", referralUserIds);
        // The list of IDs is passed to the callback as well, so the answer can be matched to the
        // same users.
        ParseCloud.callFunctionInBackground("hasNotifiedByReferral", params, new FunctionResultCallback(referralUserIds, 0));
    }

    public static void incrementFeedbackMetrics(String avaCode, Set<String> metrics, Map<String, Integer> mapMetrics) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("userId", avaCode);
        // The set is copied into a list for the call parameters.
        params.put("metrics", new ArrayList<>(metrics));
        // The map of metrics is optional, and its key is left out when it is null.
        if (mapMetrics != null) {
            params.put("mapMetrics", mapMetrics);
        }
        ParseCloud.callFunctionInBackground("incrementFeedbackMetrics", params, new FunctionResultCallback2(1));
    }

    /**
     * The guest's records (old Ava code) are merged into the signed-in account.
     */
    public static void identityMerge(String avaCode, String oldAvaCode) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("userId", avaCode);
        params.put("oldUserId", oldAvaCode);
        // The result of the call is only recorded when it is an error.
        ParseCloud.callFunctionInBackground("identityMerge", params, new FunctionResultCallback2(1));
    }

    // Callbacks: account saves (ParseSaveDispatcher)

    public static void onAccountSaved(Context context, Account account, ParseException e) {
        // The six onAccount callbacks all lead to afterAccountSave, so a saved account is handled
        // the same way whichever update saved it.
        afterAccountSave(context, account, e);
    }

    public static void onAccountUpdated(Context context, Account account, ParseException e) {
        afterAccountSave(context, account, e);
    }

    public static void onAccountSynced(Context context, Account account, ParseException e) {
        afterAccountSave(context, account, e);
    }

    public static void onAccountStored(Context context, Account account, ParseException e) {
        afterAccountSave(context, account, e);
    }

    public static void onAccountCommitted(Context context, Account account, ParseException e) {
        afterAccountSave(context, account, e);
    }

    public static void onAccountSaveFinished(Context context, Account account, ParseException e) {
        afterAccountSave(context, account, e);
    }

    /**
     * On success the saved account replaces the application's account on the main thread. On
     * failure only the error is recorded, and the held object keeps any local changes.
     */
    private static void afterAccountSave(Context context, Account account, ParseException e) {
        if (e == null) {
            syncAccountAfterSave(context, account);
        } else {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * The Firebase user was reloaded: its providers' emails (keyed facebook, google, password,
     * apple) are saved on the account, or removed when there are none.
     */
    public static void onAccountTaskComplete(Context context, Account account, Task task) {
        // The current user is read only after the reload has finished, so its provider data is up
        // to date.
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        if (!task.isSuccessful() || user == null) {
            return;
        }
        JSONObject emails = new JSONObject();
        try {
            // Providers other than the four listed are skipped. If the same provider appears
            // twice, the later email overwrites the earlier one.
            for (UserInfo provider : user.getProviderData()) {
                switch (provider.getProviderId()) {
                    case "facebook.com":
                        emails.put("facebook", provider.getEmail());
                        break;
                    case "google.com":
                        emails.put("google", provider.getEmail());
                        break;
                    case "password":
                        emails.put("password", provider.getEmail());
                        break;
                    case "apple.com":
                        emails.put("apple", provider.getEmail());
                        break;
                    default:
                        break;
                }
            }
        } catch (JSONException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            return;
        }
        // For example, an anonymous user lists only the "firebase" provider. That gives an empty
        // object, so the emails are removed from the account.
        if (emails.length() > 0) {
            account.updateEmails(emails);
        } else {
            account.removeEmails();
        }
        // The emails are saved on the backend, and the result is dispatched with the number 0.
        account.saveInBackground(new ParseSaveDispatcher(context, account, 0));
    }

    /**
     * On the main thread: the account becomes the application's, its fields are stored and the
     * screens are told.
     */
    public static void handleAccount(Account account, Context context) {
        // The account is swapped in first, so screens reacting to the broadcast below read the new
        // object.
        AvaApplication.getInstance().updateAccount(account);
        // Null fields are skipped, which leaves the older stored value in place instead of
        // clearing it.
        if (account.getAvaCode() != null) {
            InternalDBHandler.putString(context, "avaCode", account.getAvaCode());
        }
        if (account.getAvaId() != null) {
            InternalDBHandler.putString(context, "avaId", account.getAvaId());
        }
        if (account.getUserName() != null) {
            InternalDBHandler.putString(context, "userName", account.getUserName());
        }
        // The broadcast goes through LocalBroadcastManager, so only receivers inside this app get
        // it.
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("updatedAccountObject"));
    }

    // Callbacks: fetches (ContextGetCallback, AccountFetchCallback)

    public static void handleFetchedAccount(Context context, Account account, ParseException e) {
        // An error or no matching account leaves the held account and the stored fields unchanged.
        if (e != null || account == null) {
            if (e != null) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
            return;
        }
        // The plan and the organization are stored before handleAccount broadcasts, so screens see
        // them together with the new account. The subscription handler also sends a broadcast of
        // its own.
        if (account.getSubscription() != null) {
            handleFetchedSubscription(context, account.getSubscription(), null);
        }
        if (account.getOrganization() != null) {
            handleFetchedOrganization(context, account.getOrganization(), null);
        }
        handleAccount(account, context);
    }

    /**
     * The use cases whose value is true on the profile.
     */
    public static void handleFetchedProfile(Context context, Profile profile, ParseException e) {
        // A profile without metrics leaves the application's set as it was, instead of emptying
        // it.
        if (e != null || profile == null || profile.getEmpowerGridMetrics() == null) {
            if (e != null) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
            return;
        }
        JSONObject metrics = profile.getEmpowerGridMetrics();
        Set<String> eGMetrics = AvaApplication.getInstance().getEGMetrics();
        // The shared set is cleared and refilled in place, so any code holding the same set sees
        // the new contents. For example, {"a":true,"b":false,"c":"true"} leaves {a, c}, because
        // optBoolean also accepts the string "true".
        eGMetrics.clear();
        for (Iterator<String> keys = metrics.keys(); keys.hasNext(); ) {
            String metric = keys.next();
            if (metrics.optBoolean(metric)) {
                eGMetrics.add(metric);
            }
        }
    }

    /**
     * The plan is stored; when it changed, the websocket reconnects under the new plan. The screens
     * are told in both cases.
     */
    public static void handleFetchedSubscription(Context context, Subscription subscription, ParseException e) {
        if (e != null || subscription == null) {
            if (e != null) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
            return;
        }
        // A missing plan or subtype is stored as an empty string, never as null.
        String planType = subscription.getOngoingSubscription() != null ? subscription.getOngoingSubscription() : "";
        String planSubtype = subscription.getOngoingSubscriptionSubtype() != null ? subscription.getOngoingSubscriptionSubtype() : "";
        // The stored plan is read before it is overwritten just below, because the comparison
        // needs the old values.
        boolean planChanged = SubscriptionHandler.isPlanChanged(InternalDBHandler.getString(context, "ongoingSubscription"),
                InternalDBHandler.getString(context, "ongoingSubscriptionSubtype"), planType, planSubtype);
        InternalDBHandler.putString(context, "ongoingSubscription", planType);
        InternalDBHandler.putString(context, "ongoingSubscriptionSubtype", planSubtype);
        // The end date is written only when present; without one, the earlier stored date stays.
        if (subscription.getOngoingSubscriptionEndDate() != null) {
            InternalDBHandler.putLong(context, "ongoingSubscriptionEndDate", subscription.getOngoingSubscriptionEndDate().getTime());
        }
        // Closing the socket is the only step taken here on a plan change, with "plan changed" as
        // the reason.
        if (planChanged && AvaApplication.getInstance().getWebSocketHandler() != null) {
            AvaApplication.getInstance().getWebSocketHandler().closeWebSocketConnection("plan changed");
        }
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("AVA REFLECT LATEST SUBSCRIPTION"));
    }

    public static void handleFetchedOrganization(Context context, Organization organization, ParseException e) {
        if (e != null || organization == null) {
            if (e != null) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
            return;
        }
        InternalDBHandler.putString(context, "organizationName", organization.getName());
        if (organization.getProperties() != null) {
            // optBoolean gives false when the properties have no "sensitive" key.
            InternalDBHandler.putBoolean(context, "organizationPropertySensitive",
                    organization.getProperties().optBoolean("sensitive"));
        }
    }

    /**
     * The referrer found for applyReferringReward gets the reward for this account.
     */
    public static void handleQueriedAccount(Context context, String referrerAvaName, Account referrer, ParseException e) {
        // If the referrer is not found or the query fails, no reward is asked for.
        if (e != null || referrer == null) {
            if (e != null) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("userId", getAvaCode(context));
        // The referrer is identified by its Ava code, not by the name that was searched for.
        params.put("referrerId", referrer.getAvaCode());
        ParseCloud.callFunctionInBackground("applyReferringReward", params, new FunctionResultCallback2(0));
    }

    // Callbacks: cloud functions (FunctionResultCallback, FunctionResultCallback2)

    public static void handleBooleanFunctionResult(Boolean result, ParseException e) {
        // A successful result is only logged; no other state changes.
        if (e != null) {
            FirebaseCrashlytics.getInstance().recordException(e);
        } else {
            Log.d(LOG_TAG, "function result: " + result);
        }
    }

    public static void handleFunctionResult(Object result, ParseException e) {
        if (e != null) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * linkOrgAccount answered: the account is read again with its organization.
     */
    public static void handleOrganizationFunctionResult(Organization organization, ParseException e) {
        if (e != null) {
            FirebaseCrashlytics.getInstance().recordException(e);
            return;
        }
        // The reload uses the application context, because the callback carries none.
        reloadAccountWithOthers(AvaApplication.getInstance());
    }

    /**
     * The referral notifications are recorded: the users leave the local list of referred users.
     */
    public static void onBooleanResult(ArrayList<String> referralUserIds, Boolean result, Exception e) {
        // On error the local list of referred users is left untouched.
        if (e != null) {
            FirebaseCrashlytics.getInstance().recordException(e);
            return;
        }
        Context context = AvaApplication.getInstance();
        ArrayList<String> referredUsers = InternalDBHandler.getArrayList(context, "referredUsers");
        // The list is saved only when the backend answered true and removeAll changed it. For
        // example, stored [a,b,c] with IDs [b,x] becomes [a,c], while IDs [x] alone save nothing.
        if (Boolean.TRUE.equals(result) && referredUsers != null && referredUsers.removeAll(referralUserIds)) {
            InternalDBHandler.saveArrayList(context, "referredUsers", referredUsers);
        }
    }

    public static void onMapResult(Runnable runnable, HashMap<String, Object> result, Exception e) {
        if (e != null) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        // The runnable runs whether or not the call failed.
        runnable.run();
    }

    // Callbacks: other (LoginCallback, ParseCallbackHandler, RunnableCompletionListener)

    public static void onLogInDone(ParseUser user, ParseException e) {
        // The login result is only checked for an error; the user object is not used.
        if (e != null) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    public static void onSaveDone(Context context, ParseException e) {
        if (e != null) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Registered only as a failure listener, so the exception it receives is the cause of the
     * failure.
     */
    public static void onTaskFailure(Context context, Exception e) {
        FirebaseCrashlytics.getInstance().recordException(e);
    }

    public static void runAfterSave(Runnable runnable, Exception e) {
        // The runnable runs only after a successful save; on failure the error is recorded
        // instead.
        if (e == null) {
            runnable.run();
        } else {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
}
