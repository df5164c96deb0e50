/*
 * Handles a tap on a connect-landing notification. onReceive dismisses the notification and
 * ignores users already in the in-memory contact list; otherwise it queries the Parse Account
 * class by avaId in the background and hands the result to a ConnectLandingCallback.
 * addConnectLandingContact turns a found Account into a contact: it saves the photo as a private
 * PNG, builds an AvaContactsItem, adds it to both the application list and the stored contacts,
 * and sends a local broadcast so the connect panel refreshes.
 */
package com.mivatia.ava_beta.receiver;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.parse.ParseException;
import com.parse.ParseQuery;
import com.mivatia.ava_beta.applications.AvaApplication;
import com.mivatia.ava_beta.asynctask.ConnectLandingCallback;
import com.mivatia.ava_beta.handlers.AccessContactsHandler;
import com.mivatia.ava_beta.models.Account;
import com.mivatia.ava_beta.models.AvaContactsItem;

import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Objects;


@SuppressWarnings("unused")
public class ConnectLandingLaterReceiver extends BroadcastReceiver {

    /**
     * A null account adds nothing, and the exception argument is never read here.
     */
    private static void handleConnectLandingAccount(Context context, AvaApplication avaApplication, Account account, ParseException e) {
        if (account != null) {

            String photoUrl = null;
            if (account.getUserPhoto() != null) {
                try {
                    // Any failure between reading the photo bytes and writing the file lands in
                    // the catch and leaves photoUrl null. This includes a null bitmap from
                    // undecodable data, which fails at compress.
                    byte[] photoData = account.getUserPhoto().getData();
                    Bitmap photoBitmap = BitmapFactory.decodeByteArray(photoData, 0, photoData.length);
                    // The file is named after avaCode, and MODE_PRIVATE overwrites, so a later
                    // contact with the same avaCode replaces this file.
                    String filename = account.getAvaCode() + ".png";
                    FileOutputStream stream = context.openFileOutput(filename, Context.MODE_PRIVATE);
                    try {
                        photoBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                    } finally {
                        stream.close();
                    }
                    photoUrl = Uri.fromFile(context.getFileStreamPath(filename)).toString();
                } catch (Exception f) {
                    // the contact is added without a photo
                    photoUrl = null;
                }
            }

            byte[] avaContactStatus = new byte[32];
            Arrays.fill(avaContactStatus, (byte) 0);
            avaContactStatus[1] = 1;
            // A missing photo is passed as an empty string rather than null, and the status array
            // is all zero except for index 1.
            AvaContactsItem newAvaContact = new AvaContactsItem(
                    account.getUserName(),
                    account.getPhoneNumber(),
                    null,
                    null,
                    photoUrl == null ? "" : photoUrl,
                    true,
                    account.getAvaId(),
                    account.getAvaCode(),
                    avaContactStatus,
                    -1,
                    0L
            );

            // The item goes to both the in-memory list and the stored contacts; updating only one
            // of them would leave the two disagreeing.
            avaApplication.getAvaContacts().add(newAvaContact);
            AccessContactsHandler.add(context, newAvaContact);
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("AVA UPDATE CONNECT PANEL"));
        }
    }

    public static void addConnectLandingContact(Context context, AvaApplication avaApplication, Account account, ParseException e) {
        handleConnectLandingAccount(context, avaApplication, account, e);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // All three checks must pass: the extra is present, it is true, and a user id is supplied.
        // Any other intent is ignored.
        if (intent.hasExtra("isFromConnectLanding") && intent.getBooleanExtra("isFromConnectLanding", false) && intent.hasExtra("connectLandingUserId")) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            Objects.requireNonNull(manager).cancel(intent.getIntExtra("CONNECT_LANDING_NOTIFICATION_ID", -1));

            AvaApplication avaApplication = (AvaApplication) context.getApplicationContext();

            String connectLandingUserId = intent.getStringExtra("connectLandingUserId");
            // Returning early when the contact already exists keeps duplicates out of the list.
            if (AccessContactsHandler.getAvaContactsItemByUserId(avaApplication.getAvaContacts(), connectLandingUserId) != null) {
                return;
            }

            ParseQuery accountQuery = ParseQuery.getQuery("Account");
            accountQuery.whereEqualTo("avaId", connectLandingUserId);
            accountQuery.addDescendingOrder("avaId");
            // The query runs in the background, so onReceive returns before the account is known,
            // and any contact is added later.
            accountQuery.getFirstInBackground(new ConnectLandingCallback(1, context, avaApplication));
        }
    }
}
