/*
 * Stores transcript items in a local table keyed on their createdAt timestamp and mirrors changes
 * in the application's in-memory transcript list. add inserts the row and puts the item at the
 * head of that list, and del removes both; update changes only the stored row. extract reloads
 * every row sorted newest first. Errors are recorded to Crashlytics and swallowed.
 */
package com.mivatia.ava_beta.handlers;

import android.content.Context;

import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import java.util.Collection;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.mivatia.ava_beta.applications.AvaApplication;
import com.mivatia.ava_beta.models.TranscriptItem;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import android.content.Intent;

public class AccessTranscriptsHandler {

    public static void add(Context context, TranscriptItem item) {

        try {
            AvaApplication avaApp = (AvaApplication) context.getApplicationContext();

            avaApp.getTranscriptsDBHelper().getTranscriptsDao().create(item);
            // Index 0 keeps the in-memory list newest first, the order extract produces, and the
            // list is only touched after create succeeds.
            avaApp.getTranscripts().add(0, item);
        }catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * createdAt acts as the key: every row and list item with that exact millisecond value goes,
     * so two items created in the same millisecond are removed together.
     */
    public static void del(Context context, long createdAt) {
        try {
            AvaApplication avaApp = (AvaApplication) context.getApplicationContext();
            DeleteBuilder<TranscriptItem, Long> transcriptItemDao = avaApp.getTranscriptsDBHelper().getTranscriptsDao().deleteBuilder();
            transcriptItemDao.where().eq("createdAt", createdAt);
            transcriptItemDao.delete();
            // As add() does, the in-memory list follows the store, or a search would bring the row back.
            avaApp.getTranscripts().removeIf(item -> item.getCreatedAt() == createdAt);
        }catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Only the stored row changes; the in-memory item keeps its old value until the list is
     * rebuilt from extract.
     */
    public static void update(Context context, long createdAt, String colName, Object value) {
        try {
            AvaApplication avaApp = (AvaApplication) context.getApplicationContext();
            UpdateBuilder<TranscriptItem, Long> transcriptItemDao = avaApp.getTranscriptsDBHelper().getTranscriptsDao().updateBuilder();
            transcriptItemDao.where().eq("createdAt", createdAt);
            transcriptItemDao.updateColumnValue(colName, new SelectArg(value));
            transcriptItemDao.update();
        } catch(Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    public static ArrayList<TranscriptItem> extract(Context context) {
        ArrayList<TranscriptItem> result;
        try {
            AvaApplication avaApp = (AvaApplication) context.getApplicationContext();
            Dao<TranscriptItem, Long> transcriptsDao = avaApp.getTranscriptsDBHelper().getTranscriptsDao();
            result = new ArrayList<>(transcriptsDao.queryForAll());
            // sort list - latest to oldest
            sortTranscript(context, result);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            // On failure the caller gets an empty list rather than an exception.
            result = new ArrayList<>();
        }
        return result;
    }

    public static void resetAll(Context context) {
        AvaApplication avaApp = (AvaApplication) context.getApplicationContext();
        // Returns before the broadcast when no helper exists, so listeners get AVA INIT
        // TRANSCRIPTS only after a reset ran; the in-memory list is not cleared here.
        if (avaApp.getTranscriptsDBHelper() == null) return;
        avaApp.getTranscriptsDBHelper().reset();

        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("AVA INIT TRANSCRIPTS"));
    }

    public synchronized static void sortTranscript(Context context, ArrayList<TranscriptItem> theList) {
        Collections.sort(theList, new Comparator<TranscriptItem>() {
            @Override
            public int compare(TranscriptItem item1, TranscriptItem item2) {
                // The arguments are swapped so the larger createdAt comes first, for example 300,
                // 200, 100; Long.compare avoids overflow from subtracting timestamps.
                return Long.compare(item2.getCreatedAt(), item1.getCreatedAt());
            }
        });
    }

    /**
     * Linear search on createdAt that returns the first item in list order with that exact value,
     * or null.
     */
    public static TranscriptItem getTranscriptItemById(ArrayList<TranscriptItem> theList, long id) {
        Collection targetItems = Collections2.filter(theList, new Predicate<TranscriptItem>() {
            @Override
            public boolean apply(TranscriptItem blocItem) {
                return blocItem.getCreatedAt() == id;
            }
        });
        return !targetItems.isEmpty() ? (TranscriptItem) targetItems.iterator().next() : null;
    }

}
