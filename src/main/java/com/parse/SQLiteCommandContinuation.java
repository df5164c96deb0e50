/*
 * Defers either a ParseSQLiteDatabase operation or a ParseUser handler until a task finishes,
 * carrying five captured values whose types depend on the constructor used. Each constructor fixes
 * selector, and selector is final with no other setter. The casts in then therefore always agree
 * with what was stored. The same fields play different roles: payload holds a ParseUser,
 * ContentValues or String array, and extra holds a Map or a String array.
 */
package com.parse;

import android.content.ContentValues;

import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;

import java.util.Map;

public final class SQLiteCommandContinuation implements Continuation {

    // Selects the branch taken in then(); fixed by the constructor used.
    public final int selector;

    public final Object target;

    public final Object payload;

    public final Object extra;

    public final String table;

    public final String clause;

    /**
     * Sets selector 2, so then reaches the default branch and calls ParseUser.e1 with both users,
     * the two strings and the map.
     */
    public SQLiteCommandContinuation(ParseUser target,
                                     ParseUser payload,
                                     String table,
                                     String clause,
                                     Map extra) {
        this.selector = 2;
        this.target = target;
        this.payload = payload;
        this.table = table;
        this.clause = clause;
        this.extra = extra;
    }

    /**
     * Sets selector 0 for ParseSQLiteDatabase.f. This overload and the next differ only in payload
     * type, so a call with a literal null payload is ambiguous and does not compile.
     */
    public SQLiteCommandContinuation(ParseSQLiteDatabase target,
                                     String table,
                                     ContentValues payload,
                                     String clause,
                                     String[] extra) {
        this.selector = 0;
        this.target = target;
        this.table = table;
        this.payload = payload;
        this.clause = clause;
        this.extra = extra;
    }

    /**
     * Sets selector 1 for ParseSQLiteDatabase.A, which receives payload as a String array.
     */
    public SQLiteCommandContinuation(ParseSQLiteDatabase target,
                                     String table,
                                     String[] payload,
                                     String clause,
                                     String[] extra) {
        this.selector = 1;
        this.target = target;
        this.table = table;
        this.payload = payload;
        this.clause = clause;
        this.extra = extra;
    }

    @Override
    public final Object then(Task task) {
        return switch (this.selector) {
            case 0 -> ParseSQLiteDatabase.f((ParseSQLiteDatabase) this.target,
                    this.table, (ContentValues) this.payload,
                    this.clause, (String[]) this.extra, task);
            case 1 -> ParseSQLiteDatabase.A((ParseSQLiteDatabase) this.target,
                    this.table, (String[]) this.payload,
                    this.clause, (String[]) this.extra, task);
            default -> ParseUser.e1((ParseUser) this.target, (ParseUser) this.payload,
                    this.table, this.clause, (Map) this.extra, task);
        };
    }
}
