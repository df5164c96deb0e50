// Stand-in for the Parse Android SDK (in-memory): the bolts Continuation run after a Task.
package com.parse.boltsinternal;

public interface Continuation<TTaskResult, TContinuationResult> {
    TContinuationResult then(Task<TTaskResult> task) throws Exception;
}
