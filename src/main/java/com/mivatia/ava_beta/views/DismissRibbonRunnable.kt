package com.mivatia.ava_beta.views

/**
 * The dismissal is posted to the UI thread because it changes views.
 */
class DismissRibbonRunnable(conversationFragment: ConversationFragment) : Runnable {
    private val fragment = conversationFragment

    override fun run() {
        // dismiss the scribe ribbon on the UI thread
        fragment.getHostActivity().runOnUiThread {
            fragment.dismissScribeRibbon()
        }
    }
}
