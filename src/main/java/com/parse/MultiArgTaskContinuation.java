/*
 * Four-slot continuation. Its `then` casts the untyped slots to the parameter types of one of
 * eleven static methods chosen by kind and calls it with the completed task. Three constructors
 * place their arguments into specific slots, and the branch for their kind reorders the slots back
 * into the callee's parameter order. The general constructor fills slots in argument order for the
 * remaining kinds.
 */
package com.parse;

import com.parse.boltsinternal.Capture;
import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;
import com.parse.boltsinternal.TaskCompletionSource;
import com.parse.http.ParseHttpRequest;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import internal.ConnectionHandle;

public final class MultiArgTaskContinuation implements Continuation {
  // Selects which continuation body runs with the captured values.
  public final int kind;

  /**
   * The fields are declared out of slot order; only the constructors and the casts in `then` fix
   * what each slot means.
   */
  public final Object first;
  public final Object third;
  public final Object second;
  public final Object fourth;

  /**
   * Fixes kind 7. WHERE is stored in third and ORDER_BY in second, and `then` passes third before
   * second, so deleteWithArgs receives (database, WHERE, ORDER_BY, args).
   */
  public MultiArgTaskContinuation(ParseSQLiteDatabase database, String WHERE, String ORDER_BY, String[] args) {
    this.kind = 7;
    this.first = database;
    this.third = WHERE;
    this.second = ORDER_BY;
    this.fourth = args;
  }

  /**
   * Its layout matches the kind 9 and default branches, which read user from first, sessionToken
   * from third and userResponse from fourth. The command in second is cast to Map for kind 9 and
   * to String for the default.
   */
  public MultiArgTaskContinuation(ParseUser user, String sessionToken, Map userResponse, Object command, int kind) {
    this.kind = kind;
    this.first = user;
    this.third = sessionToken;
    this.fourth = userResponse;
    this.second = command;
  }

  /**
   * Fixes kind 8. pinName lands in third and allDirty in fourth; `then` passes fourth before
   * third, giving checkDirtyChildren (capture, hasAncestor, allDirty, pinName).
   */
  public MultiArgTaskContinuation(Capture capture, AtomicBoolean hasAncestor, AtomicBoolean allDirty, String pinName) {
    kind = 8;
    this.first = capture;
    this.second = hasAncestor;
    this.fourth = allDirty;
    this.third = pinName;
  }

  /**
   * Stores the slots in argument order, which matches branches 0 to 6, since they pass first
   * through fourth unchanged.
   */
  public MultiArgTaskContinuation(Object first, Object second, Object third, Object fourth, int kind) {
    this.kind = kind;
    this.first = first;
    this.second = second;
    this.third = third;
    this.fourth = fourth;
  }

  @Override
  public final Object then(Task task) {
    // A slot holding the wrong type throws ClassCastException only here. Every kind above 9 or
    // below 0 reaches updateWithToken.
    switch (kind) {
      case 0:
        return NetworkUserController.handleAuthResult((NetworkUserController) first, (ParseRESTUserCommand) second, (String) third, (Map) fourth, task);
      case 1:
        return OfflineStore.matchObjectForQuery((OfflineStore) first, (ParseObject) second, (ParseQuery.State) third, (ParseSQLiteDatabase) fourth, task);
      case 2:
        return OfflineStore.saveObjectWithPin((ParseObject) first, (ConnectionHandle) second, (String) third, (ParseSQLiteDatabase) fourth, task);
      case 3:
        return OfflineStore.updateCapturedObject((OfflineStore) first, (Capture) second, (ParseObject) third, (ParseSQLiteDatabase) fourth, task);
      case 4:
        return ParseQuery.runNetworkAfterCache((ParseQuery.CacheThenNetworkCallable) first, (ParseQuery.State) second, (ParseUser) third, (TaskCompletionSource) fourth, task);
      case 5:
        return ParseQuery.deliverCacheResult((ParseQuery.State) first, (ParseQuery.CacheThenNetworkCallable) second, (TaskCompletionSource) third, (ParseCallback2) fourth, task);
      case 6:
        return ParseRequest.executeWithClient((ParseRequest) first, (ParseHttpClient) second, (ParseHttpRequest) third, (ProgressCallback) fourth, task);
      case 7:
        return ParseSQLiteDatabase.deleteWithArgs((ParseSQLiteDatabase) first, (String) third, (String) second, (String[]) fourth, task);
      case 8:
        return ParseObject.checkDirtyChildren((Capture) first, (AtomicBoolean) second, (AtomicBoolean) fourth, (String) third, task);
      case 9:
        return ParseUser.updateWithResponse((ParseUser) first, (String) third, (Map) fourth, (Map) second, task);
      default:
        return ParseUser.updateWithToken((ParseUser) first, (String) third, (String) second, (Map) fourth, task);
    }
  }
}
