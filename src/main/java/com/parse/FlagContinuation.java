/*
 * Forwards a finished task, together with a boolean and two stored objects, to ParseTaskUtils or
 * ParseObject, with the handler chosen by selector. Casts happen per branch, so the stored objects
 * must fit that branch: selector 1 wants a List and a ParseUser, and any other selector except 0
 * wants a String and a List.
 */
package com.parse;

import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;
import com.parse.boltsinternal.TaskCompletionSource;

import java.util.List;

public final class FlagContinuation implements Continuation {

    // Selects the branch taken in then().
    public final int selector;

    public final boolean flag;

    public final Object first;

    public final Object second;

    public FlagContinuation(Object first, int selector, Object second, boolean flag) {
        this.selector = selector;
        this.first = first;
        this.second = second;
        this.flag = flag;
    }

    /**
     * Always yields selector 0, storing the TaskCompletionSource as first and the ParseCallback2
     * as second so that case 0's casts succeed.
     */
    public FlagContinuation(boolean first, TaskCompletionSource second, ParseCallback2 third) {
        this.selector = 0;
        this.flag = first;
        this.first = second;
        this.second = third;
    }

    @Override
    public final Object then(Task task) {
        return switch (this.selector) {
            case 0 -> ParseTaskUtils.b(
                    this.flag, (TaskCompletionSource) this.first, (ParseCallback2) this.second, task);
            case 1 -> ParseObject.m((List) this.first,
                    (ParseUser) this.second, this.flag, task);
            default -> ParseObject.P((String) this.first,
                    (List) this.second, this.flag, task);
        };
    }
}
