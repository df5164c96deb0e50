/*
 * Passes the stored ParseInstallation and the finished task to ParseInstallation.B0 for selector
 * 0, and to ParseInstallation.D0 for every other selector.
 */
package com.parse;

import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;

public final class ParseInstallationTaskContinuation
        implements Continuation {

    // Selects the branch taken in then().
    public final int selector;

    /**
     * Used by both branches; it is the only state besides selector.
     */
    public final ParseInstallation installation;

    public ParseInstallationTaskContinuation(ParseInstallation installation, int selector) {
        this.selector = selector;
        this.installation = installation;
    }

    @Override
    public final Object then(Task task) {
        return switch (this.selector) {
            case 0 -> ParseInstallation.B0(
                    this.installation, task);
            default -> ParseInstallation.D0(
                    this.installation, task);
        };
    }
}
