/*
 * Selects a translation language by index and stores its code. It then pushes the new audio params
 * over the socket, broadcasts a transcript language update, and clicks the translation row.
 */
package com.mivatia.ava_beta.views

import android.view.View

import androidx.localbroadcastmanager.content.LocalBroadcastManager
import android.content.Intent
import com.mivatia.ava_beta.R
import com.mivatia.ava_beta.applications.AvaApplication
import com.mivatia.ava_beta.databinding.LayoutConversationSettingsBinding
import com.mivatia.ava_beta.handlers.InternalDBHandler


internal class TranslationLanguageClickAction(
    private val fragment: PopupFragment,
    private val newVal: Int,
    private val binding: LayoutConversationSettingsBinding
) : (View) -> Unit {
    override fun invoke(it: View) {
        // newVal must index the codes array, so 2 picks the third code, and an out-of-range value
        // throws.
        InternalDBHandler.putString(fragment.requireContext(), "translationLanguage", fragment.resources.getStringArray(R.array.translationLanguageCodes)[newVal])
        AvaApplication.getInstance().webSocketHandler.sendConnectionParamsUpdateForAudio(fragment.requireContext())
        LocalBroadcastManager.getInstance(fragment.requireContext()).sendBroadcast(Intent("AVA UPDATE TRANSCRIPT LANG"))
        // The click runs the translation row's own listener, after the new language is already
        // stored and sent.
        binding.translationLayout.performClick()
    }
}
