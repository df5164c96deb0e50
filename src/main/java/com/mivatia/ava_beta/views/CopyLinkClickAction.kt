/*
 * Copies the link built from the avaName to the clipboard, shows the copied notice, and hides it
 * again after a delay.
 */
package com.mivatia.ava_beta.views

import android.view.View

import com.mivatia.ava_beta.databinding.LayoutAddParticipantsBinding
import com.mivatia.ava_beta.handlers.QRCodeHandler
import com.mivatia.ava_beta.utils.AppRelated


internal class CopyLinkClickAction(private val fragment: PopupFragment, private val avaName: String?, private val binding: LayoutAddParticipantsBinding) : (View) -> Unit {
    override fun invoke(it: View) {
        AppRelated.copyLink(fragment.requireContext(), QRCodeHandler.LINK + avaName)
        binding.addParticipantSheetWebLinkCopied.visibility = View.VISIBLE
        // Each tap posts its own hide, so two taps one second apart hide the notice 3000 ms after
        // the first tap.
        binding.addParticipantSheetWebLinkCopied.postDelayed({ hideWebLinkCopied(binding) }, 3000)
    }

    companion object {
        fun hideWebLinkCopied(binding: LayoutAddParticipantsBinding) {
            binding.addParticipantSheetWebLinkCopied.visibility = View.GONE
        }
    }
}
