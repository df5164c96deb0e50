/*
 * Serves two interfaces from one stored target. As a CacheThenNetworkCallable, it treats target as
 * a ParseQuery and picks one of three query handlers by selector. As a ProgressCallback, it
 * ignores selector and treats target as another ProgressCallback for ParseFile.h. An instance
 * therefore works only through the interface that matches its target's type.
 */
package com.parse;

import com.parse.boltsinternal.Task;

public final class QueryCallbackAdapter
        implements ParseQuery.CacheThenNetworkCallable, ProgressCallback {

    // Selects the branch taken in call().
    public final int selector;

    public final Object target;

    public QueryCallbackAdapter(Object target, int selector) {
        this.selector = selector;
        this.target = target;
    }

    @Override
    public Object call(
            ParseQuery.State state, ParseUser user, Task ignoredTask
    ) {
        return switch (this.selector) {
            case 0 -> ParseQuery.h((ParseQuery) this.target, state, user, ignoredTask);
            case 1 -> ParseQuery.c((ParseQuery) this.target, state, user, ignoredTask);
            // Selector 2 and any other value call findAsync directly on the query.
            default -> ((ParseQuery) this.target).findAsync(state, user, ignoredTask);
        };
    }

    @Override
    public void done(Integer percentDone) {
        ParseFile.h((ProgressCallback) this.target, percentDone);
    }
}
