/*
 * Keeps one shared, use-counted ORMLite helper for the transcripts database. Each getHelper call
 * must be balanced by one close. The database is closed, and the cached DAO and singleton cleared,
 * only when the count drops to zero. A later getHelper then opens a new helper. Upgrades reuse
 * ORMLiteDBHelper to create missing tables or add missing columns for TranscriptItem.
 */
package com.mivatia.ava_beta.helpers;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.mivatia.ava_beta.R;
import com.mivatia.ava_beta.models.TranscriptItem;

import java.sql.SQLException;
import java.util.concurrent.atomic.AtomicInteger;

public class TranscriptsDBHelper extends OrmLiteSqliteOpenHelper
{
    private static final String DATABASE_NAME = "AvaTranscriptsDB";
    /**
     * At version 1 onUpgrade never runs, until this number is raised above what is installed.
     */
    private static final int DATABASE_VERSION = 1;

    /**
     * Incremented under the class lock in getHelper and decremented under it in close. For
     * example, three getHelper calls need three closes before the database shuts.
     */
    private static final AtomicInteger usageCounter = new AtomicInteger(0);
    private static TranscriptsDBHelper helper = null;
    private static final String LOG_TAG = TranscriptsDBHelper.class.getName();
    private static final Class[] daoClasses = new Class[]{ TranscriptItem.class };

    private Dao<TranscriptItem, Long> transcriptsDao = null;

    private TranscriptsDBHelper(Context context)
    { super(context, DATABASE_NAME, null, DATABASE_VERSION, R.raw.transcript_ormlite_config); }

    /**
     * The lock is the class object, shared with close. The Context passed only matters when no
     * helper exists yet.
     */
    public static synchronized TranscriptsDBHelper getHelper(Context context)
    {
        if (helper == null)
            helper = new TranscriptsDBHelper(context);
        usageCounter.incrementAndGet();
        return helper;
    }

    @Override
    public void close()
    {
        // Without this lock, a close reaching zero could clear the helper while getHelper hands it
        // out.
        synchronized (TranscriptsDBHelper.class)
        {
            if (usageCounter.decrementAndGet() == 0)
            {
                super.close();
                transcriptsDao = null;
                helper = null;
            }
        }
    }

    /**
     * Lazily fetched and cached; after the last close it is null, so a new helper fetches it
     * again.
     */
    public Dao<TranscriptItem, Long> getTranscriptsDao() throws SQLException
    {
        if (transcriptsDao == null) transcriptsDao = getDao(TranscriptItem.class);
        return transcriptsDao;
    }

    @Override
    public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource)
    {
        // Errors are logged, so creation goes on even if the table could not be made.
        try { TableUtils.createTable(connectionSource, TranscriptItem.class); }
        catch (SQLException e) { Log.e(LOG_TAG, "onCreate: " + e.getMessage()); }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVer, int newVer)
    { ORMLiteDBHelper.doUpgrade(database, connectionSource, daoClasses); }

    /**
     * Clears all transcript rows while keeping the table and its columns.
     */
    public void reset() {
        try {
            TableUtils.clearTable(this.connectionSource, TranscriptItem.class);
        }
        catch (SQLException e) { Log.e(LOG_TAG, "onCreate: " + e.getMessage()); }
    }
}
