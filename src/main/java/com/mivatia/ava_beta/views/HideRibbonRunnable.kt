/*
 * Hides the conversation ribbon on the UI thread, whichever thread calls run().
 */
package com.mivatia.ava_beta.views

class HideRibbonRunnable(conversationFragment: ConversationFragment) : Runnable {
    private val fragment = conversationFragment

    override fun run() {
        fragment.getHostActivity().runOnUiThread{
            fragment.hideConversationRibbon(true)
        }
    }
}
