/*
 * Routes a dialog cancel to one of three actions chosen by direct. With 0 the Runnable and the
 * dialog go to AlertDialogHandler, with 1 a CancelableDialog is cancelled, and any other value
 * finishes the held activity.
 */
package com.mivatia.ava_beta.handlers

import android.content.DialogInterface
import dialogs.CancelableDialog
import screens.ActivityHolder

/**
 * reference must have the type its direct case casts to; a mismatch fails with ClassCastException
 * only when the dialog is cancelled.
 */
class DialogCancelListener(private val reference: Any, private val direct: Int) : DialogInterface.OnCancelListener {
    override fun onCancel(dialogInterface: DialogInterface?) {
        when (direct) {
            0 -> {
                AlertDialogHandler.onTwoButtonsCancelled(
                    reference as Runnable,
                    dialogInterface!!
                )
            }
            1 -> {
                val b = reference as CancelableDialog
                b.cancel()
            }
            else -> {
                val b: ActivityHolder = reference as ActivityHolder
                b.activity.finish()
            }
        }
    }
}
