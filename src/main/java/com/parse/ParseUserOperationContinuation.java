/*
 * Holds a ParseUser and a ParseOperationSet and forwards them with the finished task to
 * ParseUser.B0 for selector 0, ParseUser.J0 for selector 1, and ParseUser.g1 for every other
 * value.
 */
package com.parse;

import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;

public final class ParseUserOperationContinuation
        implements Continuation {

    // Selects the branch taken in then().
    public final int selector;

    public final ParseOperationSet operations;

    public final ParseUser user;

    public ParseUserOperationContinuation(
            ParseUser user, ParseOperationSet operations, int selector
    ) {
        this.selector = selector;
        this.user = user;
        this.operations = operations;
    }

    @Override
    public final Object then(Task task) {
        // Nothing is cast, so every branch receives the same two captured values ahead of the
        // task.
        return switch (this.selector) {
            case 0 -> ParseUser.B0(this.user, this.operations,
                    task);
            case 1 -> ParseUser.J0(this.user, this.operations,
                    task);
            default -> ParseUser.g1(this.user, this.operations,
                    task);
        };
    }
}
