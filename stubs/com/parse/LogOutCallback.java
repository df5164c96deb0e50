// Stand-in for the Parse Android SDK (in-memory): the LogOutCallback callback, run on the main thread.
package com.parse;

public interface LogOutCallback {
    void done(ParseException e);
}
