package com.mivatia.ava_beta.helpers;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTable;
import com.j256.ormlite.table.TableUtils;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.text.MessageFormat;
import java.util.ArrayList;

/************************************************************************
 * Use for doing database upgrades of ORMLite databases. Currently only
 * supports adding columns to database tables (i.e. does not support adding
 * constraints or removing columns).
 *
 * Ideally, you want to call doUpgrade in a SQLiteOpenHelper's onUpgrade
 * method after updating your model classes. Note that only basic string and
 * primitive data types are supported. This class is used by the AvaContactsDBHelper
 * and TranscriptsDBHelper classes.
 *
 ************************************************************************/
public class ORMLiteDBHelper
{
    /************************************************************************
     * Add columns defined in class for table in database in case they don't
     * already exist. Foreign fields are skipped; String fields become TEXT
     * columns, other types use their upper-cased simple type name.
     *
     * @param database an app's database
     * @param tableName a table name
     * @param clazz a model class maybe containing new fields
     ************************************************************************/
    private static void addColumns(SQLiteDatabase database, String tableName, Class clazz)
    {
        // LIMIT 0 returns no rows, but the cursor still reports the table's column names, which
        // the loop checks against.
        Cursor cursor = database.rawQuery("SELECT * FROM " + tableName + " LIMIT 0", null);

        // getDeclaredFields leaves out inherited fields, so no columns are added for superclass
        // fields.
        for (Field field : clazz.getDeclaredFields())
        {
           // Each field is tried on its own, so one failing ALTER does not stop the remaining
           // fields.
           try
           {
                DatabaseField annotation = field.getAnnotation(DatabaseField.class);

                if (annotation != null && !annotation.foreign())
                {
                    String fieldName = field.getName();

                    // The field already exists, move on to the next
                    if (cursor.getColumnIndex(fieldName) != -1) continue;

                    // Other types use their simple name in upper case, e.g. int becomes INT and
                    // boolean becomes BOOLEAN. SQLite accepts any declared type name.
                    String fieldType = field.getType().getSimpleName();

                    if (fieldType.equals("String"))
                        database.execSQL(MessageFormat.format("ALTER TABLE `{0}` ADD COLUMN {1} {2};",
                                tableName, fieldName, "TEXT"));
                    else
                        database.execSQL(MessageFormat.format("ALTER TABLE `{0}` ADD COLUMN {1} {2};",
                                tableName, fieldName, fieldType.toUpperCase()));
                }
            }
            catch (Exception ex) { ex.printStackTrace(); }
        }

        // Reached even when single fields fail, because exceptions are caught inside the loop.
        cursor.close();
    }

    /************************************************************************
     * Get each table in an app database. These are populated by querying
     * against the sqlite_master table, which contains the master schema.
     *
     * @param database currently running database on mobile device
     * @return a list of app table names
     ************************************************************************/
    private static ArrayList<String> getTableNames(SQLiteDatabase database)
    {
        ArrayList<String> output = new ArrayList<>();
        // Lists every table in the file, including ones that have no model class. Only membership
        // is checked later.
        Cursor cursor = database.rawQuery("SELECT name FROM sqlite_master WHERE type='table'", null);

        // An empty database gives an empty list, so every model table is created.
        if (cursor.moveToFirst())
        {
            while (!cursor.isAfterLast())
            {
                output.add(cursor.getString(0));
                cursor.moveToNext();
            }
        }

        cursor.close();
        return output;
    }

  /************************************************************************
   * Does upgrading by calling addColumns method. This method make use of
   * the @DatabaseTable and @DatabaseField annotations if present in model
   * classes to get column fields for adding to application table or creating
   * a table for model that is not in database.
   *
   * @param database an app's database
   * @param connectionSource Marks a source of connections, deals with how the
   *                         ORMLite main Dao classes find and use connections
   * @param modelClasses The model classes with fields to create tables for or
   *                     add non-existing columns to tables in database
   ************************************************************************/
  public static void doUpgrade(SQLiteDatabase database,
                                  ConnectionSource connectionSource,
                                      Class[] modelClasses)
    {
        // Names are read once before the loop. Tables created during the loop are not added to
        // this list.
        ArrayList<String> tableNames = getTableNames(database);

        for (Class clazz : modelClasses)
        {
            try
            {
                Annotation annotation = clazz.getAnnotation(DatabaseTable.class);

                // Classes without @DatabaseTable are skipped entirely.
                if (annotation != null && annotation instanceof DatabaseTable)
                {
                    String tableName = ((DatabaseTable) annotation).tableName();
                    // An empty tableName falls back to the simple class name fully lower-cased,
                    // e.g. AvaContactsItem becomes avacontactsitem.
                    if (tableName.isEmpty())
                        tableName = clazz.getSimpleName().toLowerCase(java.util.Locale.ENGLISH);

                    // contains is case-sensitive, so the name must match sqlite_master exactly, or
                    // createTable is called instead.
                    if (tableNames.contains(tableName))
                        addColumns(database, tableName, clazz);
                    else
                    try { TableUtils.createTable(connectionSource, clazz); }
                    catch (Exception ex) { ex.printStackTrace(); }
                }
            }
            catch (Exception ex) { ex.printStackTrace(); }
        }
    }
}
