/*
 * Routes a completed task to one of twenty-four static handlers, chosen by the selector fixed at
 * construction. The handlers sit in the user controller, query controller, offline store, query
 * logic, command cache, pinning queue, SQLite, object, query and user classes. Target and argument
 * are held as Object and cast inside each branch. The types a caller stores must therefore match
 * the branch its selector names, or then throws ClassCastException. All three fields are final and
 * set once, so an instance takes the same route every time it runs.
 */
package com.parse;

import android.database.sqlite.SQLiteOpenHelper;

import com.parse.boltsinternal.Capture;
import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;
import com.parse.boltsinternal.TaskCompletionSource;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public final class DispatchContinuation implements Continuation {

    // Selects the branch taken in then().
    public final int selector;

    /**
     * First value handed to the chosen handler. Its expected type varies by branch, from a
     * controller or store to a List, a ParseQuery.State or a TaskCompletionSource.
     */
    public final Object target;

    /**
     * Second value handed to the chosen handler, cast per branch in the same way as target.
     */
    public final Object argument;

    public DispatchContinuation(int selector, Object target, Object argument) {
        this.selector = selector;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final Object then(Task task) {
        // Each branch passes target, argument and the incoming task in that order; for example,
        // selector 9 casts target to TaskCompletionSource and argument to ParseObject, then calls
        // OfflineStore.K.
        return switch (this.selector) {
            // Selectors 0, 19 and 22 store a Task as argument, separate from the task this
            // continuation receives, so those handlers see two tasks.
            case 0 -> CachedCurrentUserController.d(
                    (CachedCurrentUserController) this.target, (Task) this.argument, task);
            case 1 -> NetworkQueryController.d((ParseQuery.State) this.target,
                    (ParseRESTQueryCommand) this.argument, task);
            case 2 -> NetworkUserController.d(
                    (NetworkUserController) this.target, (ParseRESTUserCommand) this.argument, task);
            case 3 -> OfflineObjectStore.a((OfflineObjectStore) this.target,
                    (ParseObject) this.argument, task);
            case 4 -> OfflineObjectStore.c((ParseObjectStore) this.target,
                    (ParseObjectStore) this.argument, task);
            // Target is passed uncast as Object, so only the argument must have a particular type,
            // a String, for this branch.
            case 5 -> OfflineQueryLogic.h(this.target,
                    (String) this.argument,
                    task);
            case 6 -> OfflineQueryLogic.SubQueryMatcher.a(
                    (OfflineQueryLogic.SubQueryMatcher) this.target,
                    (ParseObject) this.argument, task);
            case 7 -> OfflineStore.c0((List) this.target,
                    (Capture) this.argument, task);
            case 8 ->
                    OfflineStore.g0((OfflineStore) this.target,
                            (String) this.argument, task);
            case 9 ->
                    OfflineStore.K((TaskCompletionSource) this.target,
                            (ParseObject) this.argument,
                            task);
            case 10 -> OfflineStore.d((ParseQuery.State) this.target,
                    (ParseSQLiteDatabase) this.argument, task);
            case 11 -> OfflineStore.T((OfflineStore) this.target,
                    (LinkedList) this.argument, task);
            case 12 -> OfflineStore.v((OfflineStore.SQLiteDatabaseCallable) this.target,
                    (ParseSQLiteDatabase) this.argument, task);
            case 13 -> OfflineStore.B(
                    (TaskCompletionSource) this.target,
                    (String) this.argument, task);
            case 14 -> ParseCommandCache.a((ParseRESTCommand) this.target,
                    (TaskCompletionSource) this.argument,
                    task);
            case 15 -> ParseObject.g(
                    (ParseObject) this.target, (ParseObject.State) this.argument,
                    task);
            case 16 -> ParsePinningEventuallyQueue.g(
                    (ParsePinningEventuallyQueue) this.target, (String) this.argument,
                    task);
            case 17 -> ParseSQLiteDatabase.B((ParseSQLiteDatabase) this.target,
                    (SQLiteOpenHelper) this.argument, task);
            case 18 -> ParseObject.G((ParseQuery) this.target,
                    (ParseUser) this.argument, task);
            case 19 -> ParseObject.Z((ArrayList) this.target,
                    (Task) this.argument,
                    task);
            case 20 -> ParseQuery.j((ParseQuery) this.target,
                    (TaskCompletionSource) this.argument, task);
            // Target here must be another Continuation, which is handed on to ParseUser.V0 along
            // with the user.
            case 21 -> ParseUser.V0((Continuation) this.target,
                    (ParseUser) this.argument, task);
            case 22 -> ParseUser.F0((ParseUser) this.target,
                    (Task) this.argument, task);
            // Any selector outside 0 to 22, negative values included, lands here and needs a
            // ParseUser target and a String argument.
            default -> ParseUser.d1((ParseUser) this.target, (String) this.argument, task);
        };
    }
}
