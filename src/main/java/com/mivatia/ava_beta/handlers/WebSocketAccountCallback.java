/*
 * Hands a fetched Parse object, cast to Account, and any fetch error to
 * WebSocketHandler.callOnAccountFetched.
 */
package com.mivatia.ava_beta.handlers;

import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.mivatia.ava_beta.models.Account;

public final class WebSocketAccountCallback implements GetCallback {
  @Override
  public final void done(ParseObject object, ParseException exception) {
    WebSocketHandler.callOnAccountFetched((Account)object, exception);
  }
}
