/*
 * Gives the whole app one shared ORMLite helper for the contacts database, counted by use. Each
 * getHelper call raises the count and must be paired with one close. The last close shuts the
 * database and clears the singleton, so the next getHelper builds a fresh helper. Schema upgrades
 * go to ORMLiteDBHelper, which adds missing tables and columns.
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
import com.mivatia.ava_beta.models.AvaContactsItem;

import java.sql.SQLException;
import java.util.concurrent.atomic.AtomicInteger;

public class AvaContactsDBHelper extends OrmLiteSqliteOpenHelper
{
    private static final String DATABASE_NAME = "AvaDB";
    /**
     * When an installed database has a lower version, SQLiteOpenHelper calls onUpgrade; raise this
     * after adding model fields.
     */
    private static final int DATABASE_VERSION = 2;
    /**
     * Counts open users of the shared helper. For example, two getHelper calls make 2, and only
     * the second close brings it to 0 and closes the database.
     */
    private static final AtomicInteger usageCounter = new AtomicInteger(0);
    private static AvaContactsDBHelper helper = null;
    private static final String LOG_TAG = AvaContactsDBHelper.class.getName();
    private static final Class[] daoClasses = new Class[]{ AvaContactsItem.class };

    private Dao<AvaContactsItem, Long> avaContactsDao = null;

    /**
     * The raw resource is an ORMLite table config, so DAOs are built from it rather than from
     * annotations at run time.
     */
    private AvaContactsDBHelper(Context context)
    { super(context, DATABASE_NAME, null, DATABASE_VERSION, R.raw.contact_ormlite_config); }

    /**
     * Static synchronized locks the class, the same lock close uses, so creating, counting and
     * clearing never interleave. Only the first caller's Context builds the helper.
     */
    public static synchronized AvaContactsDBHelper getHelper(Context context)
    {
        if (helper == null)
           helper = new AvaContactsDBHelper(context);
        usageCounter.incrementAndGet();
        return helper;
    }

    @Override
    public void close()
    {
        synchronized (AvaContactsDBHelper.class)
        {
            if (usageCounter.decrementAndGet() == 0)
            {
                super.close();
                avaContactsDao = null;
                helper = null;
            }
        }
    }

    /**
     * Builds the DAO once and reuses it until the final close resets it to null.
     */
    public Dao<AvaContactsItem, Long> getAvaContactsDao() throws SQLException
    {
        if (avaContactsDao == null) avaContactsDao = getDao(AvaContactsItem.class);
        return avaContactsDao;
    }

    @Override
    public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource)
    {
        // A failure here is only logged and not rethrown.
        try { TableUtils.createTable(connectionSource, AvaContactsItem.class); }
        catch (SQLException e) { Log.e(LOG_TAG, "onCreate: " + e.getMessage()); }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVer, int newVer)
    { ORMLiteDBHelper.doUpgrade(database, connectionSource, daoClasses); }

    /**
     * Deletes all rows but keeps the table, so the schema and version stay as they are.
     */
    public void reset()
    {
        try { TableUtils.clearTable(this.connectionSource, AvaContactsItem.class); }
        catch (SQLException e) { Log.e(LOG_TAG, "onCreate: " + e.getMessage()); }
    }
}
