/*
 * Tapping share dismisses the popup through a text runnable carrying the avaName and index 0, and
 * shareAvaLink hands the name to BranchIOHandler to share the link.
 */
package com.mivatia.ava_beta.views

import android.view.View

import com.mivatia.ava_beta.handlers.BranchIOHandler


internal class ShareAvaLinkClickAction(private val fragment: PopupFragment, private val avaName: String) :
    (View) -> Unit {
    override fun invoke(it: View) {
        fragment.dismissPopup(PopupTextRunnable(fragment, avaName, 0))
    }

    companion object {
        fun shareAvaLink(fragment: PopupFragment, avaName: String?) {
            BranchIOHandler.shareAvaLink(fragment.requireContext(), avaName)
        }
    }
}
