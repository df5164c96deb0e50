/*
 * Keeps a ParseFile and a TaskCompletionSource and passes them with the finished task to one of
 * four ParseFile handlers chosen by selector.
 */
package com.parse;

import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;
import com.parse.boltsinternal.TaskCompletionSource;

public final class ParseFileContinuation implements Continuation {

    // Selects the branch taken in then().
    public final int selector;

    public final TaskCompletionSource source;

    public final ParseFile file;

    public ParseFileContinuation(ParseFile file, TaskCompletionSource source, int selector) {
        this.selector = selector;
        this.file = file;
        this.source = source;
    }

    @Override
    public final Object then(Task task) {
        // Selector 3 and any value outside 0 to 2 go to ParseFile.k. Nothing is cast, so every
        // branch takes the same stored fields.
        return switch (this.selector) {
            case 0 -> ParseFile.e(this.file, this.source, task);
            case 1 -> ParseFile.l(this.file, this.source, task);
            case 2 -> ParseFile.a(this.file, this.source, task);
            default -> ParseFile.k(this.file, this.source, task);
        };
    }
}
