/*
 * Receives a Parse cloud function result and passes it, with any error and the stored data, to
 * ParseHandler. Kind 0 expects a Boolean result with ArrayList data; any other kind expects a
 * HashMap result with a Runnable as data.
 */
package com.mivatia.ava_beta.handlers;

import com.parse.FunctionCallback;
import com.parse.ParseException;

import java.util.ArrayList;
import java.util.HashMap;

public final class FunctionResultCallback implements FunctionCallback {
  public final int kind;
  
  public final Object data;

  public FunctionResultCallback(Object data, int kind) {
    this.kind = kind;
    this.data = data;
  }

  @Override
  public final void done(Object result, ParseException exception) {
    switch (this.kind) {
      case 0:
        ParseHandler.onBooleanResult((ArrayList)this.data, (Boolean)result, exception);
        break;
      default:
        ParseHandler.onMapResult((Runnable)this.data, (HashMap)result, exception);
        break;
    } 
  }
}
