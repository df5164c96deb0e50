/*
 * Keeps the local contacts table and the in-memory contacts list in step. Rows are added, deleted
 * and updated through ORMLite, keyed on the avaCode or phoneNumber column. extract() reads every
 * row back, zeroes each item's 32-byte status array and sorts the items with the shared
 * comparator. Accounts fetched from Parse arrive through add(context, field, data), whose
 * background callback addFetchedAccount saves a photo file, builds an item and passes it to the
 * item-level add before broadcasting a panel refresh. getAvaContactsCounts then tallies a list
 * into six section counts and inserts placeholder panel items at the section boundaries, while
 * database failures are recorded to Crashlytics instead of thrown.
 */
package com.mivatia.ava_beta.handlers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.google.common.collect.Collections2;
import java.util.Collection;
import com.google.firebase.auth.FirebaseAuth;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.parse.ParseException;
import com.parse.ParseQuery;
import com.mivatia.ava_beta.R;
import com.mivatia.ava_beta.applications.AvaApplication;
import com.mivatia.ava_beta.models.Account;
import com.mivatia.ava_beta.models.AvaContactsItem;
import com.mivatia.ava_beta.utils.AppRelated;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import android.content.Intent;

/**
 * The synchronized methods here are static, so they all share one class-level lock and no two of
 * them run at once; the other methods take no lock.
 */
public class AccessContactsHandler {

    /**
     * Add an ava contacts item into database.
     */
    public synchronized static void add(Context context, AvaContactsItem item) {

        try {

            AvaApplication avaApp = (AvaApplication) context.getApplicationContext();

            // An item whose avaCode is in the web-guest list is never stored; the method returns
            // before touching the database.
            if (avaApp.getWebGuestList().contains(item.getAvaCode())){
                return;
            }

            Dao<AvaContactsItem, Long> contactsDao = avaApp.getAvaContactsDBHelper().getAvaContactsDao();

            // avoid to add redundant item. an item is redundant if on Ava user id is existed or a personal number is existed.

            String field = "phoneNumber";
            String value = item.getPhoneNumber();
            // getOnAva picks the key column, so an on-Ava item is never deduplicated by phone
            // number, and two on-Ava items that share a number are both stored if their avaCodes
            // differ.
            if (item.getOnAva()) {
                field = "avaCode";
                value = item.getAvaCode();
            }

            ArrayList<AvaContactsItem> theList = new ArrayList<>(contactsDao.queryForEq(field, value));
            // Nothing is updated when a match exists: the stored row keeps its old values and the
            // new item is dropped.
            if (theList.size() == 0) { //create new entry
                contactsDao.create(item);
            }
        } catch(Exception e) {
            // Any failure, including the cast of the application context, is recorded and
            // swallowed, so callers cannot tell whether the row was written.
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Add an ava contacts from Parse query, this method will get user information from Parse database then add to internal db.
     */
    public synchronized static void add(Context context, String field, String data) {
        AvaApplication avaApp = (AvaApplication) context.getApplicationContext();

        // For avaId and avaName the request is dropped when the in-memory list already holds a
        // match; the avaId check compares data against each item's avaCode through
        // getAvaContactsItemByUserId. Any other field always goes to Parse.
        if (field.equals("avaId")) {
            AvaContactsItem item = AccessContactsHandler.getAvaContactsItemByUserId(avaApp.getAvaContacts(), data);
            if (item != null) {
                return;
            }
        }else if (field.equals("avaName")) {

            AvaContactsItem item = AccessContactsHandler.getAvaContactsItemByAvaName(avaApp.getAvaContacts(), data);
            if (item != null) {
                return;
            }
        }

        // Asks the Parse Account class for the first row whose field equals data; the callback
        // runs later, so this method returns before anything is added.
        ParseQuery<Account> query = ParseQuery.getQuery("Account");
        query.whereEqualTo(field, data);
        query.addDescendingOrder(field);
        query.getFirstInBackground((account, e) -> addFetchedAccount(context, avaApp, account, e));
    }

    /**
     * Add fetched account from Parse query into contacts list
     */
    public static void addFetchedAccount(Context context, AvaApplication avaApp, Account account, ParseException e) {
        // A null account leaves everything unchanged, and the exception argument is not otherwise
        // read.
        if (account != null) {
            AvaContactsItem item;

            // save new photo if exists
            String photoUri = null;
            // Photo handling is best effort: a failure while decoding, writing or building the URI
            // is ignored, and the item is then stored with an empty photo URI.
            try {
                if (account.getUserPhoto() != null) {
                    byte[] imageByteArray = account.getUserPhoto().getData();
                    Bitmap imageBitmap = BitmapFactory.decodeByteArray(imageByteArray, 0, imageByteArray.length);
                    // The file is named after the avaCode, so a later fetch of the same account
                    // overwrites the earlier picture in app-private storage.
                    String fileName = account.getAvaCode() + ".png";
                    try (FileOutputStream ostream = context.openFileOutput(fileName, context.MODE_PRIVATE)) {
                        imageBitmap.compress(Bitmap.CompressFormat.PNG, 100, ostream);
                    }
                    photoUri = Uri.fromFile(context.getFileStreamPath(fileName)).toString();
                }
            }catch (Exception ignored) {
            }

            // Only byte 1 of the fresh 32-byte status is set; bytes 0 and 2 to 31 stay 0.
            byte[] status = new byte[32];
            Arrays.fill(status, (byte)0);
            status[1] = 1;

            item = new AvaContactsItem(
                    account.getUserName(),
                    account.getPhoneNumber(),
                    null,
                    null,
                    photoUri == null ? "" : photoUri,
                    true,
                    account.getAvaId(),
                    account.getAvaCode(),
                    status, -1, System.currentTimeMillis());

            // update feedback
            avaApp.getAvaContacts().add(item);
            // The item enters the in-memory list before the database call, so it stays in that
            // list even when add() skips it as a duplicate or web guest, or fails.
            AccessContactsHandler.add(context, item);

            // Local listeners for this action are told to refresh whether or not a row was
            // written.
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("AVA UPDATE CONNECT PANEL"));
        }
    }

    /**
     * Create a contacts item from an account; with {@code withStatus} the item is flagged and marked when it is the own account.
     */
    public static AvaContactsItem createNewAvaContactsItem(Context context, Account account, boolean withStatus) {
        // Without withStatus all 32 bytes stay 0. With it, byte 15 is 1, and byte 0 is 1 only when
        // getAvaCode() equals the string stored under avaCode, so an account with a null avaCode
        // throws here.
        byte[] status = new byte[32];
        Arrays.fill(status, (byte) 0);
        if (withStatus) {
            status[15] = 1;
            status[0] = account.getAvaCode().equals(InternalDBHandler.getString(context, "avaCode")) ? (byte) 1 : (byte) 0;
        }
        // The photo URI comes from ParseHandler.getPhotoUri, and the last argument is 0L where
        // addFetchedAccount passes the current time.
        return new AvaContactsItem(account.getUserName(), account.getPhoneNumber(), null, account.getFacebookUserId(),
                ParseHandler.getPhotoUri(context, account), true, account.getAvaId(), account.getAvaCode(), status, -1, 0L);
    }

    /**
     * Deletes every row whose avaCode equals userId; the in-memory contacts list is not touched,
     * so callers have to remove the item from it themselves.
     */
    public static void delByUserId(Context context, String userId) {
        try {
            AvaApplication avaApp = (AvaApplication) context.getApplicationContext();
            DeleteBuilder<AvaContactsItem, Long> contactsDao = avaApp.getAvaContactsDBHelper().getAvaContactsDao().deleteBuilder();
            contactsDao.where().eq("avaCode", userId);
            contactsDao.delete();
        } catch(Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Same as delByUserId but keyed on phoneNumber, so every row sharing that number goes, whether
     * on Ava or not.
     */
    public static void delByPhoneNumber(Context context, String phoneNumber) {
        try {
            AvaApplication avaApp = (AvaApplication) context.getApplicationContext();
            DeleteBuilder<AvaContactsItem, Long> contactsDao = avaApp.getAvaContactsDBHelper().getAvaContactsDao().deleteBuilder();
            contactsDao.where().eq("phoneNumber", phoneNumber);
            contactsDao.delete();
        } catch(Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Sets the caller-named column on every row whose avaCode equals userId. Wrapping value in a
     * SelectArg passes it as a bound argument instead of inline SQL text.
     */
    public static void updateByUserId(Context context, String userId, String colName, Object value) {
        try {
            AvaApplication avaApp = (AvaApplication) context.getApplicationContext();
            UpdateBuilder<AvaContactsItem, Long> contactsDao = avaApp.getAvaContactsDBHelper().getAvaContactsDao().updateBuilder();
            contactsDao.where().eq("avaCode", userId);
            contactsDao.updateColumnValue(colName, new SelectArg(value));
            contactsDao.update();
        } catch(Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Counterpart of updateByUserId keyed on phoneNumber; failures are recorded and swallowed, so
     * callers get no signal.
     */
    public static void updateByPhoneNumber(Context context, String phoneNumber, String colName, Object value) {
        try {
            AvaApplication avaApp = (AvaApplication) context.getApplicationContext();
            UpdateBuilder<AvaContactsItem, Long> contactsDao = avaApp.getAvaContactsDBHelper().getAvaContactsDao().updateBuilder();
            contactsDao.where().eq("phoneNumber", phoneNumber);
            contactsDao.updateColumnValue(colName, new SelectArg(value));
            contactsDao.update();
        } catch(Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Loads every stored row. Because reset() zeroes all status bytes first, the sort here only
     * puts on-Ava items first, ordering them by most recent contact and then display name, and
     * orders the rest by invite prefix and then display name.
     */
    public static ArrayList<AvaContactsItem> extract(Context context) {
        ArrayList<AvaContactsItem> result;
        try {
            AvaApplication avaApp = (AvaApplication) context.getApplicationContext();
            Dao<AvaContactsItem, Long> contactsDao = avaApp.getAvaContactsDBHelper().getAvaContactsDao();
            result = new ArrayList<>(contactsDao.queryForAll());

            // reset avaContactsItem status and color resource id
            reset(result);

            // update status and sort list
            sortAvaContacts(context, result);
        } catch (Exception e) {
            // On failure an empty list is returned and has_ava_contact is stored as false.
            FirebaseCrashlytics.getInstance().recordException(e);
            result = new ArrayList<>();
            InternalDBHandler.putBoolean(context, "has_ava_contact", false);
        }
        return result;
    }

    /**
     * Counts matching rows in the database, not in the in-memory list; returns false on any
     * failure as well as when nothing matches.
     */
    public static boolean isExisted(Context context, String avaCode) {
        try {
            AvaApplication avaApp = (AvaApplication) context.getApplicationContext();
            Dao<AvaContactsItem, Long> contactsDao = avaApp.getAvaContactsDBHelper().getAvaContactsDao();

            Long result = contactsDao.queryBuilder().where().eq("avaCode", avaCode).countOf();

            return result > 0;
        }catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        return false;
    }

    /**
     * Arrays shorter than 32 bytes are replaced so later reads of indices up to 15 stay in range;
     * longer arrays keep their length and are zeroed.
     */
    private static void reset(ArrayList<AvaContactsItem> items) {
        for(AvaContactsItem item : items) {
            item.setColorResId(-1);

            if (item.getStatus().length < 32) {
                item.setStatus(new byte[32]);
            }

            Arrays.fill(item.getStatus(), (byte)0);
        }
    }

    /**
     * Does nothing when the database helper is absent; the in-memory contacts list is left as it
     * is.
     */
    public static void resetAll(Context context) {
        AvaApplication avaApp = (AvaApplication) context.getApplicationContext();

        if (avaApp.getAvaContactsDBHelper() != null)
            avaApp.getAvaContactsDBHelper().reset();
    }

    /**
     * A negative result puts item1 first. The keys are tried in order: status byte 4 equal to 1,
     * then on Ava. On-Ava pairs then compare byte 0 and after it byte 8 or byte 15; other pairs
     * compare byte 11, byte 3 and then the invite prefix. Example: two on-Ava items with byte 0
     * set, byte 8 clear and recentContact 200 and 100 come out with 200 first.
     */
    private static int sort(Context context, AvaContactsItem item1, AvaContactsItem item2) {
        AvaApplication avaApp = (AvaApplication) context.getApplicationContext();

        if (item1.getStatus()[4] != item2.getStatus()[4]) {
            return item1.getStatus()[4] == 1 ? -1 : 1;
        }

        if (item1.getOnAva() != item2.getOnAva()) {
            return item1.getOnAva() ? -1 : 1;
        }

        if ((item1.getOnAva()) && (item2.getOnAva())) {

            if (item1.getStatus()[0] != item2.getStatus()[0]) {
                return item1.getStatus()[0] == 1 ? -1 : 1;
            }

            if ((item1.getStatus()[0] == 1) && (item2.getStatus()[0] == 1)) {

                // The else branch below runs whenever the two byte-8 values are equal and not 0,
                // not only when both are 1.
                if (item1.getStatus()[8] != item2.getStatus()[8]) {
                    return item1.getStatus()[8] == 1 ? -1 : 1;
                }else if ((item1.getStatus()[8] == 0) && (item2.getStatus()[8] == 0)) {
                    if (item1.getRecentContact() != item2.getRecentContact()) {
                        return (item1.getRecentContact() > item2.getRecentContact()) ? -1 : 1;
                    }

                    return item1.getDisplayName().compareTo(item2.getDisplayName());

                } else {
                    // When both items have byte 8 set, the one whose avaCode equals the current
                    // host user id leads; otherwise the more recent contact comes first.
                    if (item1.getAvaCode().equals(avaApp.getCurrentHostUserId()) && !item2.getAvaCode().equals(avaApp.getCurrentHostUserId())) {
                        return -1;
                    }else if (!item1.getAvaCode().equals(avaApp.getCurrentHostUserId()) && item2.getAvaCode().equals(avaApp.getCurrentHostUserId())) {
                        return 1;
                    }else {
                        return Long.compare(item2.getRecentContact(), item1.getRecentContact());
                    }
                }
            }else {
                // Within this group a clear byte 15 sorts first, the reverse of the other flags,
                // so items with byte 15 set gather after the rest.
                if ((item1.getStatus()[15] != item2.getStatus()[15])) {
                    return item1.getStatus()[15] == 0 ? -1 : 1;
                }else if ((item1.getStatus()[15] == 0) && (item2.getStatus()[15] == 0)) {
                    if (item1.getRecentContact() != item2.getRecentContact()) {
                        return (item1.getRecentContact() > item2.getRecentContact()) ? -1 : 1;
                    }

                    return item1.getDisplayName().compareTo(item2.getDisplayName());
                }else { // sort name length, push user with longer name to the end of list.
                    // Example: an avaName of length 3 comes before one of length 8.
                    return Integer.compare(item1.getAvaName().length(), item2.getAvaName().length());
                }
            }

        }else {
            if (item1.getStatus()[11] != item2.getStatus()[11]) {
                return item1.getStatus()[11] == 1 ? -1 : 1;
            }

            if (item1.getStatus()[3] != item2.getStatus()[3]) {
                return item1.getStatus()[3] == 1 ? -1 : 1;
            }

            // The prefix is looked up from resources on every comparison, and each display name
            // must be non-null for these checks.
            if ((item1.getDisplayName().startsWith(context.getString(R.string.connect_panel_invite_prefix)))
                    != item2.getDisplayName().startsWith(context.getString(R.string.connect_panel_invite_prefix))) {
                return (item1.getDisplayName().startsWith(context.getString(R.string.connect_panel_invite_prefix))) ? -1 : 1;
            }else {
                return item1.getDisplayName().compareTo(item2.getDisplayName());
            }
        }
    }

    public synchronized static void sortAvaContacts(Context context, List<AvaContactsItem> theList) {
        // List.sort is stable, so items that the comparator ties keep their current relative
        // order.
        theList.sort((AvaContactsItem item1, AvaContactsItem item2) -> sort(context, item1, item2));
    }

    /**
     * Counts the items of each section of the contacts list and inserts the missing panel items into it.
     */
    public synchronized static int[] getAvaContactsCounts(Context context, List<AvaContactsItem> theList, boolean hideProgressBar) {
        AvaApplication avaApp = (AvaApplication) context.getApplicationContext();

        // The loop puts each item in exactly one of six counters, by the first rule that holds: 0
        // for byte 4 equal to 1 or 2, 4 for byte 15, 1 for byte 8, 2 for byte 12 or 13, 3 for any
        // other on-Ava item, and 5 for everything else.
        int[] result = new int[]{0, 0, 0, 0, 0, 0};
        boolean needGainProximityNearby = false;
        boolean needGainProximityScan = false;
        boolean needAddFBContacts = false;
        boolean needAddFriendConnect = false;

        // The need flags record whether some item already carries panel byte 10, 11, 13 or 14, so
        // a panel left from an earlier call is not inserted again.
        for (AvaContactsItem item : theList) {
            if (item.getStatus()[10] == 1) {
                needGainProximityNearby = true;
            }
            if (item.getStatus()[11] == 1) {
                needGainProximityScan = true;
            }
            if (item.getStatus()[12] == 1) {
            }
            if (item.getStatus()[13] == 1) {
                needAddFBContacts = true;
            }
            if (item.getStatus()[14] == 1) {
                needAddFriendConnect = true;
            }

            if ((item.getStatus()[4] != 1) && (item.getStatus()[4] != 2)) {
                if (item.getStatus()[15] == 1) {
                    result[4]++;
                } else if (item.getStatus()[8] == 1) {
                    result[1]++;
                    // Items counted in sections 1 and 3 have their avaCode passed to
                    // addFriendsList on every call.
                    avaApp.addFriendsList(item.getAvaCode());
                } else if ((item.getStatus()[12] == 1) || (item.getStatus()[13] == 1)) {
                    result[2]++;
                } else if (item.getOnAva()) {
                    result[3]++;
                    avaApp.addFriendsList(item.getAvaCode());
                } else {
                    result[5]++;
                }
            } else {
                result[0]++;
            }
        }

        // Insert positions come from counts, so they fall on section boundaries only when the list
        // is already ordered by section. Example: 2 items in section 0 and 3 in section 1 put the
        // byte-13 panel at index 5.
        int postionNeedInputMenu = result[0] + result[1];
        // add the panel if no item already has it.
        if ((needAddFBContacts == false) && (hideProgressBar == false)) {
            byte[] status = new byte[32];
            Arrays.fill(status, (byte) 0);
            status[13] = 1;

            theList.add(postionNeedInputMenu, new AvaContactsItem("", null, null, null, null, true, null, null, status, -1, 0));
            result[2]++;
        }

        // True only when hideProgressBar is set and sections 1 and 3 are both empty; it suppresses
        // the byte-14 and byte-10 panels.
        boolean userSettingsOptions = hideProgressBar && (result[1] + result[3] == 0);

        // add panel to request facebook contacts.
        int needAddContactPosition = result[0] + result[1] + result[2];

        // hide the facebook panel if the user signed in with facebook and granted the friends list.
        if (((!FirebaseAuthHandler.getProviders(FirebaseAuth.getInstance()).contains("facebook.com")
                || !avaApp.isGrantedFacebookFriends())
                && (needAddFriendConnect == false) && (userSettingsOptions == false))) {
            // The byte-14 panel goes right after section 2, including any panel just added there,
            // and is counted into section 3.
            byte[] status = new byte[32];
            Arrays.fill(status, (byte) 0);
            status[14] = 1;

            theList.add(needAddContactPosition, new AvaContactsItem("", null, null, null, null, true, null, null, status, -1, 0));
            result[3]++;
        }

        // Same sum as the previous position, so when both panels are added the byte-10 panel is
        // inserted at that index and pushes the byte-14 panel one place later.
        int needAddContactPositionPhone = result[0] + result[1] + result[2];

        // add panel to request phone contacts privilege.
        if (AppRelated.hasGrantAccessContacts(context) == false && (needGainProximityNearby == false) && (userSettingsOptions == false)) {
            byte[] status = new byte[32];
            Arrays.fill(status, (byte) 0);
            status[10] = 1;
            theList.add(needAddContactPositionPhone, new AvaContactsItem("", null, null, null, null, true, null, null, status, -1, 0));
            result[3]++;
        }

        // Example: counts 1, 2, 3, 4, 5 put the byte-11 panel at index 15.
        int needAddContactPositionNone = result[0] + result[1] + result[2] + result[3] + result[4];

        // add the panel ahead of the invite section.
        if (needGainProximityScan == false) {
            byte[] status = new byte[32];
            Arrays.fill(status, (byte) 0);
            status[11] = 1;
            // This is the only inserted panel built with false as the sixth constructor argument.
            theList.add(needAddContactPositionNone, new AvaContactsItem("", null, null, null, null, false, null, null, status, -1, 0));
            result[5]++;
        }

        // Every item was counted once and every insert raised a counter, so the six counts sum to
        // the list's new size.
        return result;
    }

    /**
     * Util to check if the item belongs to a web guest.
     */
    public static boolean isWebGuest(AvaApplication avaApplication, AvaContactsItem item) {
        // Matches when the item's avaCode is in the web-guest list, the same test add() uses to
        // refuse an item.
        return avaApplication.getWebGuestList().contains(item.getAvaCode());
    }

    // matcher to get contacts item using phone number
    public synchronized static AvaContactsItem getAvaContactsItemByPhoneNumber(List<AvaContactsItem> theList, String number) {
        // Guava's filtered view is lazy: isEmpty and the iterator each test items from the start
        // only up to the first match. The first match in list order wins, and null means none.
        Collection targetItems = Collections2.filter(theList, item -> matchesPhoneNumber(number, item));
        return !targetItems.isEmpty() ? (AvaContactsItem) targetItems.iterator().next() : null;
    }

    // matcher to get contacts item using ava name
    public synchronized static AvaContactsItem getAvaContactsItemByAvaName(List<AvaContactsItem> theList, String name) {
        // Same first-match rule as the phone lookup, on exact avaName equality.
        Collection targetItems = Collections2.filter(theList, item -> matchesAvaName(name, item));
        return !targetItems.isEmpty() ? (AvaContactsItem) targetItems.iterator().next() : null;
    }

    // matcher to get contacts item using ava userId
    public synchronized static AvaContactsItem getAvaContactsItemByUserId(List<AvaContactsItem> theList, String userId) {
        // Same first-match rule, comparing userId with each item's avaCode.
        Collection targetItems = Collections2.filter(theList, item -> isSameAvaCode(userId, item));
        return !targetItems.isEmpty() ? (AvaContactsItem) targetItems.iterator().next() : null;
    }

    /**
     * Same first-match rule on the Facebook user id; this method also takes the class lock.
     */
    public static synchronized AvaContactsItem getAvaContactsItemByFacebookUserId(List<AvaContactsItem> theList, String fbUserId) {
        Collection targetItems = Collections2.filter(theList, item -> matchesFacebookUserId(fbUserId, item));
        return !targetItems.isEmpty() ? (AvaContactsItem) targetItems.iterator().next() : null;
    }

    public static boolean isSameAvaCode(String value, AvaContactsItem item) {
        // A null item throws from requireNonNull; an item with a null avaCode never matches, even
        // when value is null.
        return Objects.requireNonNull(item).getAvaCode() != null && item.getAvaCode().equals(value);
    }

    public static boolean matchesPhoneNumber(String value, AvaContactsItem item) {
        // Same null rules as isSameAvaCode. Matching is exact string equality, so numbers that
        // differ only in formatting do not match.
        return Objects.requireNonNull(item).getPhoneNumber() != null && item.getPhoneNumber().equals(value);
    }

    public static boolean matchesAvaName(String value, AvaContactsItem item) {
        return Objects.requireNonNull(item).getAvaName() != null && item.getAvaName().equals(value);
    }

    public static boolean matchesFacebookUserId(String value, AvaContactsItem item) {
        return Objects.requireNonNull(item).getFacebookUserId() != null && item.getFacebookUserId().equals(value);
    }

    /**
     * Public entry to the sort comparator for callers that order single pairs or their own lists.
     */
    public static int compareContacts(Context context, AvaContactsItem ava1, AvaContactsItem ava2) {
        return sort(context, ava1, ava2);
    }

    /**
     * Removes, in place, every item whose avaCode is in the web-guest list; theList must support
     * removal.
     */
    public static void removeAllGuestsFromWebApp(Context context, List<AvaContactsItem> theList) {
        AvaApplication avaApplication = (AvaApplication) context.getApplicationContext();
        theList.removeIf(item -> isWebGuest(avaApplication, item));
    }
}
