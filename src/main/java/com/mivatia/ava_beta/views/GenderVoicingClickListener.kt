/*
 * Handles the button that starts speech synthesis. When online, it either goes straight to
 * prepareSynthesizeSpeech or, on the first use, disables the mic and shows a gender dialog whose
 * first two choices save the choice before synthesizing. When offline, it only shows a notice. The
 * companion functions give static access to the same choices.
 */
package com.mivatia.ava_beta.views

import android.view.View
import com.mivatia.ava_beta.handlers.AlertDialogHandler
import com.mivatia.ava_beta.handlers.InternalDBHandler

class GenderVoicingClickListener(conversationFragment: ConversationFragment) : View.OnClickListener {
    private val fragment = conversationFragment

    override fun onClick(view: View) {
        // check if there's net access first
        if(fragment.getAvaApplication().isInternetAvailable()) {
            // check whether a voice gender was already chosen
            if(InternalDBHandler.getBoolean(fragment.getHostContext(), "hasChosenGenderVoicing")) {
                // The flag is set by either gender choice, so every later click comes straight
                // here without the dialog.
                fragment.prepareSynthesizeSpeech()
            } else {
                // temporarily disable the button and microphonee
                fragment.getListener()?.onConversationDisableMic(0, 12)
                // show the widget asking gender and depending on option is prepared the synthesize speech
                AlertDialogHandler.showAskGenderForTextToSpeech(fragment.getHostActivity(), fragment.getHostContext(),
                    {
                        // The flag is written before synthesis starts, so the dialog is not shown
                        // again; this option stores genderType 0.
                        InternalDBHandler.putBoolean(fragment.getHostContext(), "hasChosenGenderVoicing", true)
                        InternalDBHandler.putInt(fragment.getHostContext(), "genderType", 0)
                        fragment.prepareSynthesizeSpeech()
                    },
                    {
                        // This option stores genderType 1. The third callback writes nothing, so
                        // dismissing the dialog makes it appear again on the next click.
                        InternalDBHandler.putBoolean(fragment.getHostContext(), "hasChosenGenderVoicing", true)
                        InternalDBHandler.putInt(fragment.getHostContext(), "genderType", 1)
                        fragment.prepareSynthesizeSpeech()
                    },
                    {
                        // re-enable the mic controls
                        fragment.getListener()?.onConversationEnableMic(10)
                    }
                )
            }
        } else {
            // When offline, nothing is stored and the mic is left as it is.
            AlertDialogHandler.showInternetCutOfflineForTTS(fragment.getHostActivity(), fragment.getHostContext())    
        }
    }

    // The dialog's three choices as members, for ConversationTaskRunner, which runs them by kind.
    private fun selectGender(genderType: Int) {
        // Makes the same writes, in the same order, as the dialog's callbacks, with the caller
        // choosing genderType.
        InternalDBHandler.putBoolean(fragment.getHostContext(), "hasChosenGenderVoicing", true)
        InternalDBHandler.putInt(fragment.getHostContext(), "genderType", genderType)
        fragment.prepareSynthesizeSpeech()
    }

    companion object {
        @JvmStatic
        fun invokeSelectGenderZero(listener: GenderVoicingClickListener) = listener.selectGender(0)

        @JvmStatic
        fun invokeSelectGenderOne(listener: GenderVoicingClickListener) = listener.selectGender(1)

        @JvmStatic
        fun invokeEnableMic(listener: GenderVoicingClickListener) {
            // Passes the same argument as the dialog's dismiss callback.
            listener.fragment.getListener()?.onConversationEnableMic(10)
        }
    }
}
