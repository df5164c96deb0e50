/*
 * Completes a Parse object fetch by passing the stored name, token, context and action, with the
 * fetched object and any error, to SubscriptionHandler.onSubscriptionAccountFetched. The object is
 * cast to Account, so the fetch must return that subclass or null.
 */
package com.mivatia.ava_beta.handlers;

import android.content.Context;

import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.mivatia.ava_beta.models.Account;

public final class SubscriptionFetchCallback implements GetCallback {
  public final String name;
  
  public final String token;
  
  public final Context context;
  
  public final Runnable action;
  
  public SubscriptionFetchCallback(Context context, String name, String token, Runnable action) {
    this.name = name;
    this.token = token;
    this.context = context;
    this.action = action;
  }
  
  @Override
  public final void done(ParseObject object, ParseException exception) {
    SubscriptionHandler.onSubscriptionAccountFetched(this.name, this.token, this.context, this.action, (Account)object, exception);
  }
}
