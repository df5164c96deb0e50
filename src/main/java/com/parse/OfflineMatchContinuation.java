/*
 * Pairs a ConstraintMatcher with a ParseObject and a ParseSQLiteDatabase. With the finished task,
 * it hands them to OfflineQueryLogic$6.a when selector is 0, or to OfflineQueryLogic$9.a for any
 * other value.
 */
package com.parse;

import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;

public final class OfflineMatchContinuation implements Continuation {

    // Selects the branch taken in then().
    public final int selector;

    public final ParseObject object;

    public final OfflineQueryLogic.ConstraintMatcher matcher;

    public final ParseSQLiteDatabase database;

    public OfflineMatchContinuation(
            OfflineQueryLogic.ConstraintMatcher matcher,
            ParseObject object, ParseSQLiteDatabase database, int selector
    ) {
        this.selector = selector;
        this.matcher = matcher;
        this.object = object;
        this.database = database;
    }

    @Override
    public final Object then(Task task) {
        // Only 0 is tested, so values such as 1 or -1 both reach the second handler.
        return switch(selector) {
            case 0 ->
                    OfflineQueryLogic$6.a(this.matcher, this.object, this.database, task);
            default ->
                    OfflineQueryLogic$9.a(this.matcher, this.object, this.database, task);
        };
    }
}
