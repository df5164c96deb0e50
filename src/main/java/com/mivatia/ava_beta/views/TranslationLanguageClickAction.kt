package com.mivatia.ava_beta.views

import android.view.View

import broadcast.ContextInfo
import com.android.billingclient.api.c_2
import com.mivatia.ava_beta.R
import com.mivatia.ava_beta.applications.AvaApplication
import com.mivatia.ava_beta.databinding.LayoutConversationSettingsBinding
import com.mivatia.ava_beta.handlers.InternalDBHandler

import callbacks.ClickAction

internal class TranslationLanguageClickAction(
    private val fragment: PopupFragment,
    private val newVal: Int,
    private val binding: LayoutConversationSettingsBinding
) : ClickAction {
    override fun invoke(it: View) {
        // newVal must be a valid index into translationLanguageCodes, or this throws.
        InternalDBHandler.putString(fragment.requireContext(), "translationLanguage", fragment.resources.getStringArray(R.array.translationLanguageCodes)[newVal])
        // The code is stored before the connection update and the broadcast below.
        AvaApplication.getInstance().webSocketHandler.sendConnectionParamsUpdateForAudio(fragment.requireContext())
        c_2.u("AVA UPDATE TRANSCRIPT LANG", ContextInfo.getInstance(fragment.requireContext()))
        // Clicks the translation row again so its own handler runs after the change.
        binding.translationLayout.performClick()
    }
}
