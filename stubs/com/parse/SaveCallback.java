// Stand-in for the Parse Android SDK (in-memory): the SaveCallback callback, run on the main thread.
package com.parse;

public interface SaveCallback {
    void done(ParseException e);
}
