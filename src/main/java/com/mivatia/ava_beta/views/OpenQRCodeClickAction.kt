/*
 * Tapping the QR code button dismisses the popup with action index 0, and openQRCodeView opens the
 * QR code view from the fragment's activity.
 */
package com.mivatia.ava_beta.views

import android.view.View

import androidx.appcompat.app.AppCompatActivity

import com.mivatia.ava_beta.utils.AppRelated


internal class OpenQRCodeClickAction(private val fragment: PopupFragment) : (View) -> Unit {
    override fun invoke(it: View) {
        // action index 0 opens the QR code view
        fragment.dismissPopup(PopupRunnable(fragment, 0))
    }

    companion object {
        fun openQRCodeView(fragment: PopupFragment) {
            // The cast needs the host to be an AppCompatActivity, and requireActivity throws when
            // the fragment is detached.
            AppRelated.goQRCodeView(fragment.requireContext(), fragment.requireActivity() as AppCompatActivity)
        }
    }
}
