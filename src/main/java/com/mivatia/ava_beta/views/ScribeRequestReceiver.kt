package com.mivatia.ava_beta.views

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.mivatia.ava_beta.R
import com.mivatia.ava_beta.handlers.InternalDBHandler

/**
 * Only the user whose avaCode matches the requester gets the pending ribbon, the timeout and the
 * requesting flag. The speaker bar is added for everyone.
 */
class ScribeRequestReceiver(fragment: ConversationFragment) : BroadcastReceiver() {

    private val fragment: ConversationFragment = fragment

    override fun onReceive(context: Context?, intent: Intent) {
        // update ui if requesting scribe
        if (fragment.getAvaApplication().scribeRequesterId != null && fragment.getAvaApplication().scribeRequesterId.equals(
                InternalDBHandler.getString(fragment.getHostContext(), "avaCode")
            )
        ) {
            // show the pending connection ribbon
            fragment.updateScribeRibbonFor(
                fragment.getHostContext().getString(R.string.scribe_pending_scribe_connection),
                false, R.color.ava_blue_color
            ) {
                // tapping the ribbon cancels the request
                fragment.invokeCancelRequestScribe()
            }
            // cancel the scribe request after 180 seconds
            fragment.getCancelRequestScribeHandler().postDelayed(fragment.getCancelRequestScribeRunnable(), 180000)

            // The requesting state is set only after the 180000 ms (3 minute) cancel timeout has
            // been posted.
            fragment.getAvaApplication().updateRequestingScribe(true)
        }

        // triggers ui changes for requesting scribe
        fragment.addScribeSpeakerBar(true)
    }

}
