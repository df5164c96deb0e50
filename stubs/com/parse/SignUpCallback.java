// Stand-in for the Parse Android SDK (in-memory): the SignUpCallback callback, run on the main thread.
package com.parse;

public interface SignUpCallback {
    void done(ParseException e);
}
