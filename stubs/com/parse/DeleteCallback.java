// Stand-in for the Parse Android SDK (in-memory): the DeleteCallback callback, run on the main thread.
package com.parse;

public interface DeleteCallback {
    void done(ParseException e);
}
