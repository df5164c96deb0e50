// Stand-in for the Parse Android SDK (in-memory): the GetCallback callback, run on the main thread.
package com.parse;

public interface GetCallback<T extends ParseObject> {
    void done(T object, ParseException e);
}
