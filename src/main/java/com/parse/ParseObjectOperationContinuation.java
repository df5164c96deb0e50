/*
 * Holds a ParseObject and a ParseOperationSet and forwards them with the finished task to
 * ParseObject.s, ParseObject.R or ParseObject.l, for a selector of 0, 1 or anything else.
 */
package com.parse;

import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;

public final class ParseObjectOperationContinuation
        implements Continuation {

    // Selects the branch taken in then().
    public final int selector;

    public final ParseOperationSet operations;

    public final ParseObject object;

    /**
     * The object comes before the operations both here and in every handler call, with selector
     * last.
     */
    public ParseObjectOperationContinuation(
            ParseObject object, ParseOperationSet operations, int selector
    ) {
        this.selector = selector;
        this.object = object;
        this.operations = operations;
    }

    @Override
    public final Object then(Task task) {
        return switch (this.selector) {
            case 0 -> ParseObject.s(
                    this.object, this.operations, task);
            case 1 -> ParseObject.R(
                    this.object, this.operations, task);
            default -> ParseObject.l(
                    this.object, this.operations, task);
        };
    }
}
