/*
 * Calls ConversationFragment.Companion.runNewDeferred whenever the primary clip changes, and keeps
 * no state or target of its own.
 */
package com.mivatia.ava_beta.views;

import android.content.ClipboardManager;

public final class ConversationClipboardListener implements ClipboardManager.OnPrimaryClipChangedListener {
    @Override
    public final void onPrimaryClipChanged() {
        ConversationFragment.Companion.runNewDeferred();
    }
}
