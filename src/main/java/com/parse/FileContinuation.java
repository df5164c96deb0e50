/*
 * Carries a ParseFile, a progress callback and a TaskCompletionSource into one of four ParseFile
 * static handlers picked by selector. The constructor takes the callback before the source and the
 * selector last, but every branch passes file, callback, source and task in one fixed order.
 */
package com.parse;

import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;
import com.parse.boltsinternal.TaskCompletionSource;

public final class FileContinuation
        implements Continuation {

    // Selects the branch taken in then().
    public final int selector;

    public final ParseFile file;

    public final TaskCompletionSource source;

    public final ProgressCallback callback;

    public FileContinuation(
            ParseFile file, ProgressCallback progressCallback, TaskCompletionSource source,
            int selector
    ) {
        this.selector = selector;
        this.file = file;
        this.callback = progressCallback;
        this.source = source;
    }

    @Override
    public final Object then(Task task) {
        // Selectors other than 0, 1 and 2 all fall through to ParseFile.i.
        return switch (this.selector) {
            case 0 -> ParseFile.b(this.file, this.callback, this.source, task);
            case 1 -> ParseFile.c(this.file, this.callback, this.source, task);
            case 2 -> ParseFile.p(this.file, this.callback, this.source, task);
            default -> ParseFile.i(this.file, this.callback, this.source, task);
        };
    }
}
