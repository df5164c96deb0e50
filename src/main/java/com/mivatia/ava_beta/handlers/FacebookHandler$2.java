/*
 * Receives pages of the user's Facebook friends from the Graph API and keeps the ids that are not
 * in the deleted set. When the last page arrives, it starts a background lookup that turns unknown
 * ids into Ava contacts. The same callback object is attached to every page request, so
 * deletedFacebookUsers and newFacebookUserIds persist across pages and collect ids from all of
 * them. The lookup queries Parse Account records by facebookUserId and adds each account that is
 * not already present to AvaApplication's contact list and to the stored contacts.
 */
package com.mivatia.ava_beta.handlers;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.parse.ParseException;
import com.parse.ParseQuery;
import com.mivatia.ava_beta.applications.AvaApplication;
import com.mivatia.ava_beta.asynctask.SendConnectLandingIndividual;
import com.mivatia.ava_beta.models.Account;
import com.mivatia.ava_beta.models.AvaContactsItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import org.json.JSONArray;
import org.json.JSONObject;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

class FacebookHandler$2 implements GraphRequest.Callback {
    /**
     * Friend ids found in this set are skipped on every page.
     */
    final Set deletedFacebookUsers;
    /**
     * Accumulates kept ids across all pages and is passed to addNewContacts only after the final
     * page.
     */
    final ArrayList newFacebookUserIds;
    final Context mContext;

    public static void addNewFacebookContacts(ArrayList<String> facebookUserIds, Context context) {
        addNewContacts(facebookUserIds, context);
    }

    public FacebookHandler$2(Set set, ArrayList arrayList, Context context) {
        deletedFacebookUsers = set;
        newFacebookUserIds = arrayList;
        mContext = context;
    }

    @Override
    public void onCompleted(GraphResponse response) {
        try {
            // A missing or malformed response body throws here. The exception is reported, and the
            // finally block still asks for the next page.
            JSONArray friends = response.getJSONObject().getJSONArray("data");
            if (friends.length() > 0) {
                for (int i = 0; i < friends.length(); i++) {
                    JSONObject facebookUser = friends.getJSONObject(i);
                    if (!deletedFacebookUsers.contains(facebookUser.get("id"))) {
                        newFacebookUserIds.add(facebookUser.get("id"));
                    }
                }
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        } finally {
            // getRequestForPagedResults returns null when no next page exists, which ends the
            // paging loop. Otherwise the same callback is attached, so the next page appends to
            // the same list.
            GraphRequest nextRequest = response.getRequestForPagedResults(GraphResponse.PagingDirection.NEXT);
            if (nextRequest != null) {
                nextRequest.setCallback(this);
                nextRequest.executeAsync();
            } else {
                // dismiss progress dialog
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("AVA DISMISS PROGRESS DIALOG"));

                // add the new friends as contacts in the background
                new Thread(() -> addNewFacebookContacts(newFacebookUserIds, mContext)).start();
            }
        }
    }

    /**
     * Works in two passes. First it keeps the ids that no existing contact is linked to by
     * Facebook id. Then a single blocking Parse query fetches all matching accounts, which is why
     * this runs off the main thread. Each account whose Ava code is not yet a contact is then
     * added. A ParseException from the query means no contacts are added.
     */
    private static void addNewContacts(ArrayList<String> newFacebookUserIds, Context context) {
        try {
            ArrayList<String> unknownUserIds = new ArrayList<>();
            for (String facebookUserId : newFacebookUserIds) {
                if (AccessContactsHandler.getAvaContactsItemByFacebookUserId(AvaApplication.getInstance().getAvaContacts(), facebookUserId) == null) {
                    unknownUserIds.add(facebookUserId);
                }
            }

            if (unknownUserIds.size() > 0) {
                ParseQuery<Account> accountQuery = ParseQuery.getQuery("Account");
                accountQuery.whereContainedIn("facebookUserId", unknownUserIds);
                List<Account> accounts = accountQuery.find();
                for (Account account : accounts) {
                    if (AccessContactsHandler.getAvaContactsItemByUserId(AvaApplication.getInstance().getAvaContacts(), account.getAvaCode()) == null) {
                        AvaContactsItem avaContactsItem = AccessContactsHandler.createNewAvaContactsItem(context, account, false);
                        // The item is added to the in-memory list as well as the stored contacts,
                        // so the check above sees it when later accounts share the same Ava code.
                        AvaApplication.getInstance().getAvaContacts().add(avaContactsItem);
                        AccessContactsHandler.add(context, avaContactsItem);
                        SendConnectLandingIndividual connectLandingIndividual = new SendConnectLandingIndividual(context, account.getAvaCode());
                        connectLandingIndividual.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        // One broadcast is sent for each added account, not a single one at the
                        // end.
                        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("AVA UPDATE CONNECT PANEL"));
                    }
                }
            }

        } catch (ParseException e) {
            // a failed lookup adds no contacts
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
}
