// Stand-in for the Parse Android SDK (in-memory): the CountCallback callback, run on the main thread.
package com.parse;

public interface CountCallback {
    void done(int count, ParseException e);
}
