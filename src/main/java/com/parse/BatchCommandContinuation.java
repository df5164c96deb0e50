/*
 * Holds a selector and a command list, and when the task framework calls then, forwards both with
 * the finished task to ParseRESTObjectBatchCommand.f.
 */
package com.parse;

import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;

import java.util.ArrayList;
import java.util.List;

public final class BatchCommandContinuation
        implements Continuation {

    public final int selector;

    public final List commands;

    public BatchCommandContinuation(int selector, ArrayList commands) {
        this.selector = selector;
        this.commands = commands;
    }

    @Override
    public final Object then(Task task) {
        // The cast back to ArrayList cannot fail, because the final field is only ever set from
        // the constructor's ArrayList parameter.
        return ParseRESTObjectBatchCommand.f(this.selector, (ArrayList) this.commands, task);
    }
}
