// Stand-in for the Parse Android SDK (in-memory): the LogInCallback callback, run on the main thread.
package com.parse;

public interface LogInCallback {
    void done(ParseUser user, ParseException e);
}
