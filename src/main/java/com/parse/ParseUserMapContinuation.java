/*
 * Bundles a ParseUser, a string key and a Map, and passes them with the finished task to
 * ParseUser.L0, ParseUser.G0 or ParseUser.S0 for a selector of 0, 1 or any other value.
 */
package com.parse;

import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;

import java.util.Map;

public final class ParseUserMapContinuation
        implements Continuation {

    // Selects the branch taken in then().
    public final int selector;

    public final Map values;

    public final ParseUser user;

    public final String key;

    /**
     * The parameter named type is stored as key and emailVerified as values. Every handler
     * receives user, key, values and task in that order.
     */
    public ParseUserMapContinuation(ParseUser user, String type, Map emailVerified, int selector) {
        this.selector = selector;
        this.user = user;
        this.key = type;
        this.values = emailVerified;
    }

    @Override
    public final Object then(Task task) {
        return switch (this.selector) {
            case 0 -> ParseUser.L0(this.user, this.key,
                    this.values, task);
            case 1 -> ParseUser.G0(this.user, this.key,
                    this.values, task);
            default -> ParseUser.S0(this.user, this.key,
                    this.values, task);
        };
    }
}
