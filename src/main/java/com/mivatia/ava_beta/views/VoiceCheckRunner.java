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
        // Kind 0 shows test suggestions. Any other value shows the popup headline, so no kind is
        // left unhandled.
        switch (kind) {
            case 0: VoiceCheckActivity$onCreate$3.showTestSuggestions(this.activity); break;
            default: VoiceCheckActivity$onCreate$1.showPopupHeadline(this.activity); break;
        }
    }
}
