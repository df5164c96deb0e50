package com.mivatia.ava_beta.views;

// Runs one of the deferred VoiceCheckActivity actions, chosen by kind.
public final class VoiceCheckRunner implements Runnable {
    public final int kind;
    public final VoiceCheckActivity activity;
    public VoiceCheckRunner(VoiceCheckActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }
    @Override
    public final void run() {
        // Kind 0 shows test suggestions. Showing the popup headline (any other value) is done in
        // place by onCreate's timer, so those kinds do nothing.
        switch (kind) {
            case 0: this.activity.showTestSuggestions(); break;
            default: break;
        }
    }
}
