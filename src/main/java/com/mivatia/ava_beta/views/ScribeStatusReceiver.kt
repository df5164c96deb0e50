package com.mivatia.ava_beta.views

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Handler
import com.mivatia.ava_beta.R
import com.mivatia.ava_beta.applications.AvaApplication
import com.mivatia.ava_beta.handlers.InternalDBHandler
import com.mivatia.ava_beta.handlers.WebSocketHandler
import androidx.localbroadcastmanager.content.LocalBroadcastManager

class ScribeStatusReceiver(conversationFragment: ConversationFragment) : BroadcastReceiver() {
    private val fragment = conversationFragment

    /**
     * The intent must carry the "AVA SCRIBE STATUS" extra, because the non-null assertion throws
     * if it is absent. Removing the speaker bar and refreshing the mic state run for every
     * receiver, not only for the requester.
     */
    override fun onReceive(context: Context?, intent: Intent) {

        // only the user who requested the scribe reacts to its status
        if(fragment.getAvaApplication().scribeRequesterId != null && fragment.getAvaApplication().scribeRequesterId.equals(InternalDBHandler.getString(fragment.getHostContext(), "avaCode"))) {

            // tell the user the scribe left unless the request is still pending
            if(intent.getStringExtra("AVA SCRIBE STATUS")!! != "pending") {
                fragment.updateScribeRibbonFor(fragment.getHostContext().getString(R.string.scribe_scribe_left_convo), true, R.color.ava_red_color, null)
            }

            // The retry waits 1000 ms and checks the remaining scribe time when it fires, not when
            // the status arrives.
            if(WebSocketHandler.holdingScribe) {
                // Handler() binds to the looper of the thread running onReceive, so the delayed
                // block runs on that same thread.
                Handler().postDelayed({
                    // request a scribe again while scribe time remains
                    if (AvaApplication.getInstance().getScribeRemainingTimeMs() > 0L) {
                        LocalBroadcastManager.getInstance(fragment.getHostContext()).sendBroadcast(Intent("AVA REQUEST SCRIBE"))
                    }
                }, 1000)
            }
        }

        // initiate function to hide scribe related content
        fragment.removeScribeSpeakerBar()
        
        // invoke to update the button state
        fragment.getListener()?.onReflectMicStatus()
    }
}
