/*
 * Reads the device contacts that have phone numbers, turns each distinct formatted number into an
 * AvaContactsItem, and stores every item through AccessContactsHandler. It then refreshes
 * AvaApplication's contact lists and notifies listeners by local broadcast. createAvaContacts
 * starts createAvaContactsTask on the shared thread pool, and the task's background step calls
 * generateAvaContacts through the static generateAvaContactsFor. Items collected during the scan
 * accumulate in avaContactsItems, which is handed to AvaApplication when the scan ends, even after
 * an error.
 */
package com.mivatia.ava_beta.handlers;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.ContactsContract;

import androidx.appcompat.app.AppCompatActivity;

import com.mivatia.ava_beta.adapters.ContactsAdapter;
import com.mivatia.ava_beta.applications.AvaApplication;
import com.mivatia.ava_beta.models.AvaContactsItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import android.content.Intent;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class CreateContactsHandler {

    private static final Uri CONTENT_URI = ContactsContract.Contacts.CONTENT_URI;
    private static final String _ID = ContactsContract.Contacts._ID;
    private static final String DISPLAY_NAME = ContactsContract.Contacts.DISPLAY_NAME;
    private static final String HAS_PHONE_NUMBER = ContactsContract.Contacts.HAS_PHONE_NUMBER;
    private static final Uri PhoneCONTENT_URI = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
    private static final String Phone_CONTACT_ID = ContactsContract.CommonDataKinds.Phone.CONTACT_ID;
    private static final String NUMBER = ContactsContract.CommonDataKinds.Phone.NUMBER;
    private static final String[] CONTACTS_PROJECTION = new String[] { _ID, DISPLAY_NAME, HAS_PHONE_NUMBER };
    /**
     * Selection string that keeps only contacts whose HAS_PHONE_NUMBER column equals 1.
     */
    private static final String CONTACTS_SELECTION = HAS_PHONE_NUMBER + "='1'";

    private final Context mContext;
    private final AppCompatActivity mActivity;
    private final ContentResolver mContentResolver;
    private final ContactsAdapter contactsAdapter;
    private final AvaApplication avaApplication;
    /**
     * A CopyOnWriteArrayList filled by the background scan and passed to updateAvaContacts once
     * the scan finishes.
     */
    private final List<AvaContactsItem> avaContactsItems;

    public CreateContactsHandler(Context context, AppCompatActivity activity, ContactsAdapter adapter){
        mContext = context;
        mActivity = activity;
        mContentResolver = context.getContentResolver();
        contactsAdapter = adapter;
        avaApplication = (AvaApplication) context.getApplicationContext();
        avaContactsItems = new CopyOnWriteArrayList<>();
    }

    public void createAvaContacts(){
        // THREAD_POOL_EXECUTOR lets this task run alongside other AsyncTasks instead of queuing on
        // the serial default executor. No result comes back to the caller, because doInBackground
        // returns null and the task defines no onPostExecute.
        new createAvaContactsTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public class createAvaContactsTask extends AsyncTask<String, Void, Void> {

        /**
         * With a private constructor, only code inside CreateContactsHandler can create the task.
         * As an inner class, it reaches the handler through CreateContactsHandler.this.
         */
        private createAvaContactsTask() {}

        @Override
        public Void doInBackground(String... strings) {
            generateAvaContactsFor(CreateContactsHandler.this);
            return null;
        }
    }

    public static void generateAvaContactsFor(CreateContactsHandler createContactsHandler) {
        createContactsHandler.generateAvaContacts();
    }

    /**
     * Walks the contacts in ascending display-name order, and for each one runs a second query
     * that fetches its phone numbers by contact id. Any exception stops the whole scan and is
     * reported to Crashlytics, while the finally block still publishes whatever was collected up
     * to that point.
     */
    private void generateAvaContacts() {
        List<String> filtered = new ArrayList<>();
        try {
            try (Cursor cursor = mContentResolver.query(CONTENT_URI, CONTACTS_PROJECTION, CONTACTS_SELECTION,
                null, DISPLAY_NAME + " ASC")) {
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        do {
                            String contactName = cursor.getString(cursor.getColumnIndex(DISPLAY_NAME));
                            String contactId = cursor.getString(cursor.getColumnIndex(_ID));
                            String hasNumber = cursor.getString(cursor.getColumnIndex(HAS_PHONE_NUMBER));
                            // Integer.parseInt throws on a non-numeric value, and that exception
                            // would end the scan through the outer catch.
                            int hasNumberVal = Integer.parseInt(hasNumber);
                            ArrayList<String> numbers = new ArrayList<>();
                            Uri uri = null;
                            if (hasNumberVal > 0) {
                                Cursor numbersCurser = mContentResolver.query(PhoneCONTENT_URI, new String[]{NUMBER}, Phone_CONTACT_ID + " = ?", new String[]{contactId}, null);

                                while (numbersCurser != null && numbersCurser.moveToNext()) {
                                    String phoneNumber = numbersCurser.getString(numbersCurser.getColumnIndex(NUMBER));
                                    // Numbers are formatted before deduplication, so duplicates
                                    // are judged on the formatted form rather than the raw text.
                                    numbers.add(PhoneNumberHandler.getFormattedValidPhoneNumber(mContext, phoneNumber));
                                }
                                // filter double entries
                                Set<String> hashSet = new HashSet<>(numbers);
                                numbers.clear();
                                // Passing through the HashSet drops repeated numbers but also
                                // discards their original order, so a contact's items follow hash
                                // order.
                                numbers.addAll(hashSet);
                                if (numbersCurser != null) {
                                    numbersCurser.close();
                                }

                                // get contact image
                                if (numbers.size() > 0) {
                                    uri = Uri.withAppendedPath(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, Long.parseLong(contactId)), ContactsContract.Contacts.Photo.CONTENT_DIRECTORY);
                                }
                            }

                            // create a contact for each non-empty number
                            for (String phoneNumber : numbers) {
                                // A formatted number that is an empty string is skipped, so a
                                // contact whose numbers all format to empty adds no item.
                                if (!phoneNumber.equals("")) {
                                    byte[] keyBytes = new byte[32];
                                    Arrays.fill(keyBytes, (byte) 0);

                                    AvaContactsItem avaContactsItem = new AvaContactsItem(contactName, phoneNumber, null, null, uri != null ? uri.toString() : "", false , null, null, keyBytes, -1, 0L);
                                    filtered.add(phoneNumber);
                                    avaContactsItems.add(avaContactsItem);
                                    AccessContactsHandler.add(mContext, avaContactsItem);
                                }
                            }
                        } while (cursor.moveToNext());
                    }
                }
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        } finally {
            // The finally block runs after success and failure alike. The collected items are
            // sorted, handed to AvaApplication, and the connect panel is told to refresh before
            // the full list is rebuilt.
            AccessContactsHandler.sortAvaContacts(mContext, avaContactsItems);
            avaApplication.updateAvaContacts(avaContactsItems);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("AVA UPDATE CONNECT PANEL"));
            // The list is made again from the stored contacts (the Ava contacts kept before and the numbers just
            // read), and the panel hears that the contacts are done.
            avaApplication.setAvaContacts(AccessContactsHandler.extract(mContext));
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("AVA CONTACTS DONE"));
        }
    }
}
