/*
 * Captures an installation, a string and a pending Task, and sends all three with the finished
 * task to ParseInstallation.C0 when selector is 0, or to ParseInstallation.E0 otherwise.
 */
package com.parse;

import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;

public final class ParseInstallationContinuation
        implements Continuation {

    // Selects the branch taken in then().
    public final int selector;

    public final ParseInstallation installation;

    public final String value;

    /**
     * Task fixed at construction, distinct from the task that then receives, so the handler is
     * given both.
     */
    public final Task pending;

    public ParseInstallationContinuation(
            ParseInstallation installation, String value, Task pending, int selector
    ) {
        this.selector = selector;
        this.installation = installation;
        this.value = value;
        this.pending = pending;
    }

    @Override
    public final Object then(Task task) {
        return switch (this.selector) {
            case 0 -> ParseInstallation.C0(
                    this.installation, this.value, this.pending, task);
            default -> ParseInstallation.E0(
                    this.installation, this.value, this.pending, task);
        };
    }
}
