/*
 * Switches a conversation settings popup between its list of rows and the picker of the row that
 * was tapped, with isChoosingMode as a flag shared between calls and flipped at the end of each
 * tap. The other rows are all shown or all hidden together, and the tapped row's picker takes the
 * opposite state. The bottom underline text follows the rows. A tap on translation without the
 * feature closes the popup and then starts sign-up or sends a local broadcast.
 */
package com.mivatia.ava_beta.views

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.view.View
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import com.google.firebase.auth.FirebaseAuth
import com.mivatia.ava_beta.applications.AvaApplication
import com.mivatia.ava_beta.databinding.LayoutConversationSettingsBinding
import com.mivatia.ava_beta.utils.AppRelated
import kotlin.jvm.internal.Ref
import androidx.localbroadcastmanager.content.LocalBroadcastManager

class ConversationSettingsClickListener(
    private val layouts: ArrayList<LinearLayoutCompat>,
    private val layout: LinearLayoutCompat,
    private val isChoosingMode: Ref.BooleanRef,
    private val binding: LayoutConversationSettingsBinding,
    private val fragment: PopupFragment
): (View) -> Unit {

    /**
     * Every visibility here uses the flag as it was before the flip on the last line. Example:
     * with the flag false, a tap on the theme row hides the other rows and shows themePicker, then
     * sets the flag to true, so the next tap reverses both.
     */
    override operator fun invoke(it: View) {
        for (v in layouts) {
            // Rows are compared by id, so the tapped row itself stays visible in both states.
            if (v.id != layout.id) {
                v.visibility = if (isChoosingMode.element) View.VISIBLE else View.GONE
            }
        }

        // Identity checks against the binding's views choose the picker for the tapped row. A row
        // that matches none of them only toggles the other rows and the underline.
        if (layout === binding.themeLayout) {
            binding.themePicker.visibility = if (isChoosingMode.element) View.GONE else View.VISIBLE
        } else if (layout === binding.microphoneLayout) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                // On Android 12 (S) and later, a missing BLUETOOTH_CONNECT grant requests both
                // Bluetooth permissions and leaves the picker as it is, while the rows and the
                // flag below still change.
                if (ContextCompat.checkSelfPermission(fragment.requireContext(), Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                    fragment.requestMultiplePermissions.launch(arrayOf(
                        Manifest.permission.BLUETOOTH_SCAN,
                        Manifest.permission.BLUETOOTH_CONNECT
                    ))
                } else {
                    binding.microphonePicker.visibility = if (isChoosingMode.element) View.GONE else View.VISIBLE
                }
            } else {
                binding.microphonePicker.visibility = if (isChoosingMode.element) View.GONE else View.VISIBLE
            }
        } else if (layout === binding.languageLayout) {
            binding.languagePicker.visibility = if (isChoosingMode.element) View.GONE else View.VISIBLE
        } else if (layout === binding.translationLayout) {
            // Without translation, the tap closes the popup. It then goes to sign-up when the
            // current user is anonymous, and otherwise logs the premium event.
            if (AvaApplication.getInstance().isHasTranslation) {
                binding.translationPicker.visibility = if (isChoosingMode.element) View.GONE else View.VISIBLE
                binding.translationCtaButton.visibility = if (isChoosingMode.element) View.GONE else View.VISIBLE
                binding.translationStopButton.visibility = if (isChoosingMode.element) View.GONE else View.VISIBLE
            } else if (FirebaseAuth.getInstance().currentUser?.isAnonymous == true) {
                fragment.dismissPopup(Runnable { signUp(fragment) })
            } else {
                fragment.dismissPopup(Runnable { logTranslationPremium(fragment) })
            }
        } else if (layout === binding.privacyLayout) {
            binding.privacyPicker.visibility = if (isChoosingMode.element) View.GONE else View.VISIBLE
        }
        // popupBinding can be null, and then the safe calls skip this step.
        fragment.popupBinding?.popupSheetBottomUnderlineText?.visibility = if (isChoosingMode.element) View.VISIBLE else View.GONE
        // The flip comes last, so the next tap reverses every change made above.
        isChoosingMode.element = !isChoosingMode.element
    }

    companion object {
        fun signUp(fragment: PopupFragment) {
            AppRelated.goSignUp(fragment.requireContext(), fragment.requireActivity())
        }

        /**
         * LocalBroadcastManager delivers this only to receivers registered in this app's process
         * for this exact action string.
         */
        fun logTranslationPremium(fragment: PopupFragment) {
            LocalBroadcastManager.getInstance(fragment.requireContext()).sendBroadcast(
                Intent("AVA INTRO TRANSLATION PREMIUM")
            )
        }
    }
}
