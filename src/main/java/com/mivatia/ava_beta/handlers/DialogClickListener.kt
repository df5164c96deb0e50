/*
 * Routes a dialog button click to one action chosen by direct, casting reference to whatever that
 * case expects. With 0 the context, the dialog and the clicked position go to AlertDialogHandler's
 * curse filter handling, with 1 e is called on a LoginManager under CrashGuard, and any other
 * value finishes the held activity.
 */
package com.mivatia.ava_beta.handlers

import android.content.Context
import android.content.DialogInterface
import com.facebook.login.LoginManager
import crashguard.CrashGuard
import loginui.LogoutHandler
import screens.ActivityHolder

class DialogClickListener(private val reference: Any, private val direct: Int) : DialogInterface.OnClickListener {
    override fun onClick(dialogInterface: DialogInterface?, pos: Int) {
        when (direct) {
            0 -> {
                AlertDialogHandler.onCurseFilterOptionSelected(
                    reference as Context,
                    dialogInterface!!,
                    pos
                )
            }
            1 -> {
                val thisLoginManager = reference as LoginManager
                // Skips the call while CrashGuard reports LogoutHandler as crashing; a throwable
                // from the call is handed to CrashGuard under that class instead of propagating to
                // the dialog.
                if (!CrashGuard.isCrashing(LogoutHandler::class.java)) {
                    try {
                        thisLoginManager.e()
                    } catch (th: Throwable) {
                        CrashGuard.handleThrowable(LogoutHandler::class.java, th)
                    }
                }
            }
            else -> {
                val b: ActivityHolder = reference as ActivityHolder
                b.activity.finish()
            }
        }
    }
}
