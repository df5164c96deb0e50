/*
 * Passes one captured string and the finished task to one of six static handlers, chosen by
 * selector. The handlers are in OfflineStore, ParseAuthenticationManager,
 * ParsePushChannelsController, ParseConfig and ParseUser.
 */
package com.parse;

import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;

public final class StringContinuation implements Continuation {

    public final String value;

    // Selects the branch taken in then().
    public final int selector;

    public StringContinuation(String value, int selector) {
        this.selector = selector;
        this.value = value;
    }

    @Override
    public final Object then(Task task) {
        return switch (this.selector) {
            case 0 -> OfflineStore.b0(this.value, task);
            case 1 -> ParseAuthenticationManager.c(this.value, task);
            case 2 -> ParsePushChannelsController.b(this.value,
                    task);
            case 3 -> ParsePushChannelsController.a(this.value, task);
            case 4 -> ParseConfig.b(this.value, task);
            // Selector 5 and any value outside 0 to 4 reach ParseUser.I0.
            default -> ParseUser.I0(this.value, task);
        };
    }
}
