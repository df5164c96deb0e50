/*
 * Carries an ACL and a user into a task continuation; `then` forwards both, with the finished
 * task, to one of two ParseObject static methods.
 */
package com.parse;

import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;

public final class ACLUserTaskContinuation implements Continuation {
  // Selects which continuation body runs with the ACL and user.
  public final int kind;

  public final ParseACL acl;
  public final ParseUser user;

  public ACLUserTaskContinuation(ParseACL acl, ParseUser user, int kind) {
    this.kind = kind;
    this.acl = acl;
    this.user = user;
  }

  @Override
  public final Object then(Task task) {
    // Only 0 selects applyDefaultAcl; any other kind value, negative ones included, falls through
    // to resolveAclUser.
    switch (kind) {
      case 0:
        return ParseObject.applyDefaultAcl(acl, user, task);
      default:
        return ParseObject.resolveAclUser(acl, user, task);
    }
  }
}
