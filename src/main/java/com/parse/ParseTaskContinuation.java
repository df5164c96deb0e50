/*
 * Routes a finished task, with no other captured state, to one of fifteen static handlers in
 * ParseFile, ParseGeoPoint, ParseObject, ParseSession or ParseUser. Only selector is stored, so
 * any two instances with the same selector value behave identically.
 */
package com.parse;

import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;

public final class ParseTaskContinuation implements Continuation {

    // Selects the branch taken in then().
    public final int selector;

    public ParseTaskContinuation(int selector) {
        this.selector = selector;
    }

    @Override
    public final Object then(Task task) {
        // For example, selector 7 calls ParseSession.D0, while 14 or any value outside 0 to 13
        // calls ParseUser.a1.
        return switch (this.selector) {
            case 0 -> ParseFile.f(task);
            case 1 -> ParseFile.q(task);
            case 2 -> ParseGeoPoint.a(task);
            case 3 -> ParseGeoPoint.b(task);
            case 4 -> ParseObject.q0(task);
            case 5 -> ParseObject.c(task);
            case 6 -> ParseObject.c0(task);
            case 7 -> ParseSession.D0(task);
            case 8 -> ParseSession.B0(task);
            case 9 -> ParseSession.C0(task);
            case 10 -> ParseUser.N0(task);
            case 11 -> ParseUser.K0(task);
            case 12 -> ParseUser.W0(task);
            case 13 -> ParseUser.f1(task);
            default -> ParseUser.a1(task);
        };
    }
}
