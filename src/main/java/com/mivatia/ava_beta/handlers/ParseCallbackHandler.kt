package com.mivatia.ava_beta.handlers

import android.content.Context
import com.google.android.gms.tasks.OnFailureListener
import com.parse.ParseException
import com.parse.SaveCallback

/**
 * One object acts as the Parse save callback and the task failure listener.
 * Each one forwards with the held context.
 */
class ParseCallbackHandler(private val context: Context): SaveCallback, OnFailureListener {
    override fun done(e: ParseException?) {
        ParseHandler.onSaveDone(context, e)
    }

    override fun onFailure(e: java.lang.Exception) {
        ParseHandler.onTaskFailure(context, e)
    }

}
