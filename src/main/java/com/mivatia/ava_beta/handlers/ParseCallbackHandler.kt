package com.mivatia.ava_beta.handlers

import android.content.Context
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelper
import com.google.android.gms.tasks.OnFailureListener
import com.parse.ParseException
import com.parse.SaveCallback
import events.PendingEvent
import sync.SyncCallback
import sync.SyncConfigurationBuilder
import sync.WriteActionBuilder

/**
 * One object acts as the Parse save callback, the task failure listener and the sync callback.
 * Each one forwards with the held context.
 */
class ParseCallbackHandler(private val context: Context): SaveCallback, OnFailureListener, SyncCallback {
    override fun done(e: ParseException?) {
        ParseHandler.onSaveDone(context, e)
    }

    /**
     * Builds a persistent, transport-enabled configuration from the argument's d and e, then
     * builds the helper from it. A field of any other type throws ClassCastException.
     */
    override fun create(sync: com.google.android.material.internal.a_2): WriteActionBuilder {
        return SyncConfigurationBuilder(context).apply {
            sessionName = sync.d as String?
            idleArrivalTimeoutInMillis = sync.e as PendingEvent
            persistent = true
            transportEnabled = true
        }.build()
            .run {
                FrameworkSQLiteOpenHelper(
                    c as Context,
                    d as String?,
                    e as PendingEvent,
                    a,
                    b
                )
            }
    }

    override fun onFailure(e: java.lang.Exception) {
        ParseHandler.onTaskFailure(context, e)
    }

}
