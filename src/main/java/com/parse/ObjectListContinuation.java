/*
 * Passes one captured List and the finished task to one of five static handlers in EventuallyPin,
 * OfflineStore or ParseObject, chosen by selector. No cast occurs, so any List is accepted.
 */
package com.parse;

import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;

import java.util.List;

public final class ObjectListContinuation
        implements Continuation {

    // Selects the branch taken in then().
    public final int selector;

    public final List objects;

    public ObjectListContinuation(List objects, int selector) {
        this.selector = selector;
        this.objects = objects;
    }

    @Override
    public final Object then(Task task) {
        return switch (this.selector) {
            case 0 -> EventuallyPin.B0(this.objects, task);
            case 1 -> OfflineStore.b(
                    this.objects, task);
            case 2 -> ParseObject.F(this.objects, task);
            case 3 -> ParseObject.r0(this.objects, task);
            // Every selector other than 0 through 3 ends up here.
            default -> ParseObject.b(this.objects, task);
        };
    }
}
