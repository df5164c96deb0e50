/*
 * Adapts a ParseCallback2 done call into a typed callback. Selector 0 treats the stored callback
 * as a CountCallback for ParseQuery.a, and any other selector treats it as a ParseCallback1 for
 * ParseTaskUtils.c.
 */
package com.parse;

public final class ParseCallbackAdapter implements ParseCallback2 {

    // Selects the branch taken in done().
    public final int selector;

    public final Object callback;

    public ParseCallbackAdapter(Object callback, int selector) {
        this.selector = selector;
        this.callback = callback;
    }

    @Override
    public final void done(Object result, Throwable error) {
        switch (this.selector) {
            case 0 -> {
                Integer count = (Integer) result;
                // The error must be null or a ParseException, otherwise the cast throws
                // ClassCastException; the default branch has the same rule.
                ParseException parseException = (ParseException) error;
                ParseQuery.a((CountCallback) this.callback, count, parseException);

            }
            default -> {
                // Void has no instances, so only a null result gets past this cast.
                Void void1 = (Void) result;
                ParseException parseException = (ParseException) error;
                ParseTaskUtils.c((ParseCallback1) this.callback, void1, parseException);
            }
        }
    }
}
