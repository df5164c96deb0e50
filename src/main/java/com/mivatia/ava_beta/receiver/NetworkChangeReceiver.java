/*
 * Reacts to connectivity changes by recording the network type, refreshing the stored account when
 * online, and logging the new status. On each broadcast it asks ConnectivityManager for the active
 * network, maps it to WiFi or a cellular generation through getMobileNetworkType, and stores that
 * on the application object. When connected and an avaCode is saved, it fetches the matching
 * Account in the background, updates stored flags and the application from it, and announces
 * updatedAccountObject. It also replays the buffered Wisdom logs over the socket. When
 * disconnected it clears that buffer instead, and either way it reports status and type to
 * GeniusLogsHandler.
 */
package com.mivatia.ava_beta.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.auth.FirebaseAuth;
import com.parse.ParseQuery;
import com.mivatia.ava_beta.applications.AvaApplication;
import com.mivatia.ava_beta.handlers.GeniusLogsHandler;
import com.mivatia.ava_beta.handlers.InternalDBHandler;
import com.mivatia.ava_beta.handlers.ParseHandler;
import com.mivatia.ava_beta.models.Account;

import org.json.JSONObject;

public class NetworkChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, final Intent intent) {

        AvaApplication avaApplication = ((AvaApplication) context.getApplicationContext());
        // Stays disconnected unless an active network reports isConnected, so a null network
        // counts as offline.
        String status = "disconnected";
        String networkType = null;

        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

        if(networkInfo != null && networkInfo.isConnected()){
            status = "connected";
        }

        // Get device network type
        if(networkInfo != null){
            if(networkInfo.getType() == ConnectivityManager.TYPE_WIFI)
                networkType = "WiFi";
            else if(networkInfo.getType() == ConnectivityManager.TYPE_MOBILE){
                networkType = getMobileNetworkType(context);
            }

            // Reached only when a network exists; a type other than WiFi or mobile leaves
            // networkType null, and null is stored.
            avaApplication.setCurrentNetworkType(networkType);
        }

        if (status.equals("connected")){

            // The account refresh needs a saved avaCode; an empty one skips it and goes straight
            // to the log buffer.
            if(InternalDBHandler.getString(context, "avaCode").length() > 0){
                ParseQuery<Account> accountParseQuery = ParseQuery.getQuery("Account");
                accountParseQuery.whereEqualTo("avaId", InternalDBHandler.getString(context, "avaCode"));
                accountParseQuery.addDescendingOrder("avaId");
                // The profile, subscription and organization pointers are fetched with the account
                // so the callback can read them without further queries.
                accountParseQuery.include("profile");
                accountParseQuery.include("subscription");
                accountParseQuery.include("organization");


                // The callback runs after onReceive has returned. The error argument is not read,
                // so a failed or empty query leaves account null and does nothing.
                accountParseQuery.getFirstInBackground((account, e) -> {

                    if(account != null){
                        avaApplication.updateAccount(account);

                        if(account.getAvaId() != null && !account.getAvaId().isEmpty()){
                            InternalDBHandler.putString(context, "avaId", account.getAvaId());

                            // An account counts as signed up if it has a phone number or a
                            // non-empty emails value; otherwise the flag is removed rather than
                            // set to false.
                            if( (account.getPhoneNumber() != null && !account.getPhoneNumber().isEmpty()) ||
                                    (account.getEmails() != null && !account.getEmails().toString().isEmpty()) ) {
                                InternalDBHandler.putBoolean(context, "hasSignedUp", true);
                            } else {
                                InternalDBHandler.removeKey(context, "hasSignedUp");
                            }
                        }

                        // Store organization property
                        if(account.getOrganization() != null){
                            // A missing properties object or sensitive key throws here and is
                            // ignored, which leaves any earlier stored value in place.
                            try{
                                InternalDBHandler.putBoolean(context,
                                        "organizationPropertySensitive", account.getOrganization().getProperties().getBoolean("sensitive"));
                            } catch (Exception ignored){
                            }
                        }

                        // Links the account to the signed-in Firebase user only when the account
                        // has no UID yet, then saves it and resyncs local data if the save
                        // succeeds.
                        if((account.getFirebaseAuthUID() == null || account.getFirebaseAuthUID().length() == 0) && FirebaseAuth.getInstance().getCurrentUser() != null) {

                            account.setFirebaseAuthUID(FirebaseAuth.getInstance().getUid());
                            account.saveInBackground(eS -> {
                                if (eS == null) {
                                    ParseHandler.syncAccountAfterSave(context, account);
                                }
                            });
                        }


                        // Sent right after the updates above; the UID save runs in the background
                        // and may finish after this broadcast.
                        LocalBroadcastManager.getInstance(context)
                                .sendBroadcast(new Intent("updatedAccountObject"));
                    }

                });
            }

            // WISDOM logs socket while network status is connected, if there are log buffer available
            if(avaApplication.getWisdomLogBuffer().size() > 0){
                for(JSONObject avaMessage : avaApplication.getWisdomLogBuffer()) {
                    // Each buffered log is emitted as a JSON string on the log event; the buffer
                    // is not cleared here.
                    avaApplication.getSocket().emit("log", avaMessage.toString());
                }
            }

        }else{ avaApplication.getWisdomLogBuffer().clear(); } // If disconnected, clear logs on buffer

        // Runs in both branches, with networkType null when no active network was found.
        GeniusLogsHandler.internetStatus(context, status, networkType);

    }

    /**
     * Maps the telephony network type to 2G, 3G or LTE; any code not listed, including unknown,
     * falls back to Cellular.
     */
    public final String getMobileNetworkType(Context context) { // Get Mobile Network Type

        TelephonyManager teleman = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        switch (teleman.getNetworkType()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return "2G";
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                return "3G";
            case TelephonyManager.NETWORK_TYPE_LTE:
            case TelephonyManager.NETWORK_TYPE_IWLAN:
            case 19: // LTE carrier aggregation
                return "LTE";
            default:
                return "Cellular";
        }
    }
}
