// Stand-in for the Parse Android SDK (in-memory): the FunctionCallback callback, run on the main thread.
package com.parse;

public interface FunctionCallback<T> {
    void done(T object, ParseException e);
}
