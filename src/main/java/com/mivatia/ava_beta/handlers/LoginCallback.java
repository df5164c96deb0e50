/*
 * Passes the Parse login outcome, meaning the user and any ParseException, straight to
 * ParseHandler.onLogInDone.
 */
package com.mivatia.ava_beta.handlers;

import com.parse.LogInCallback;
import com.parse.ParseException;
import com.parse.ParseUser;

public final class LoginCallback implements LogInCallback {
  @Override
  public final void done(ParseUser user, ParseException exception) {
    ParseHandler.onLogInDone(user, exception);
  }
}
