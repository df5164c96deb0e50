/*
 * Captures a ParseUser and passes it with the finished task to one of twelve handlers, chosen by
 * selector; most of these handlers are ParseUser methods.
 */
package com.parse;

import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;

public final class ParseUserContinuation implements Continuation {

    // Selects the branch taken in then().
    public final int selector;

    public final ParseUser user;

    public ParseUserContinuation(ParseUser user, int selector) {
        this.selector = selector;
        this.user = user;
    }

    @Override
    public final Object then(Task task) {
        return switch (this.selector) {
            case 0 -> CachedCurrentUserController.i(
                    this.user, task);
            case 1 -> ParseUser.O0(this.user, task);
            // Unlike the other branches, this one calls an instance method on the stored user, so
            // a null user throws NullPointerException here.
            case 2 -> user.signUpAsync(task);
            case 3 -> ParseUser.M0(this.user, task);
            case 4 -> ParseUser.Y0(this.user, task);
            case 5 -> ParseUser.b1(this.user, task);
            case 6 -> ParseUser.X0(this.user, task);
            case 7 -> ParseUser.c1(this.user, task);
            case 8 -> ParseUser.P0(this.user, task);
            case 9 -> ParseUser.R0(this.user, task);
            case 10 -> ParseUser.T0(this.user, task);
            // Selector 11 and any value outside 0 to 10 land here.
            default -> ParseUser.U0(this.user, task);
        };
    }
}
