package com.mivatia.ava_beta.views

import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.widget.SeekBar
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.mivatia.ava_beta.R
import com.mivatia.ava_beta.adapters.BoostWordsAdapter
import com.mivatia.ava_beta.applications.AvaApplication
import com.mivatia.ava_beta.databinding.LayoutAddBoostWordsLayoutBinding
import com.mivatia.ava_beta.databinding.LayoutAddParticipantsBinding
import com.mivatia.ava_beta.databinding.LayoutAdjustPhoneVolumeBinding
import com.mivatia.ava_beta.databinding.LayoutAnnoyingPopupBinding
import com.mivatia.ava_beta.databinding.LayoutChooseRoleBinding
import com.mivatia.ava_beta.handlers.InternalDBHandler
import com.mivatia.ava_beta.models.BoostWordItem
import com.mivatia.ava_beta.utils.StringUtils

class PopupFragment : androidx.fragment.app.c0_2() {

    val existedKeywords: ArrayList<String> = ArrayList<String>()
    var planType: String? = null
    var avaApplication: AvaApplication? = null
    private var annoyingPopupsIndex = 0

    private fun deployAddBoostWordsList(binding: LayoutAddBoostWordsLayoutBinding) {
        val boostWordItems: ArrayList<BoostWordItem> = ArrayList<BoostWordItem>()

        var boostWordsAdapter: BoostWordsAdapter? = null

        // The user document is keyed by the stored avaCode. On failure nothing is added, so the
        // list stays empty.
        FirebaseFirestore.c().a("users").a(InternalDBHandler.getString(context, "avaCode")).d()
            .addOnSuccessListener { snapshot ->
                if (snapshot.b()?.get("boost-words") != null) {
                    // Words are appended to the fragment-wide list without clearing it first, so
                    // the entries persist in the fragment after this call.
                    existedKeywords.addAll(snapshot.b()?.get("boost-words") as Collection<String>)
                }
                // Only offer edited words of at least 3 characters that are not boosted yet
                for (word in avaApplication!!.editedWords) {
                    if (word.length >= 3 && !existedKeywords.contains(word)) {
                        boostWordItems.add(BoostWordItem(word, false))
                    }
                }
                // The list is filled in place inside the callback, so the adapter must be told to
                // redraw it. boostWordsAdapter is read through the captured var, which the also
                // block below assigns.
                boostWordsAdapter!!.notifyDataSetChanged()
            }
            .addOnFailureListener { }


        binding.addVocabularyBoostList.layoutManager = LinearLayoutManager(context)
        binding.addVocabularyBoostList.adapter =
            BoostWordsAdapter(
                this.requireContext(),
                boostWordItems
            ) {
                // The payload lets the adapter rebind position 0 partially instead of fully.
                boostWordsAdapter!!.notifyItemChanged(0, "update words")
            }.also {
                boostWordsAdapter = it
            }
    }

    private fun deployAddParticipants(binding: LayoutAddParticipantsBinding) {
        // If there is no current user, the comparison with true makes this false, so the stored
        // avaId is used.
        val isAnon = FirebaseAuth.getInstance()?.f?.N0() == true
        // Anonymous users share the current host's name, and everyone else shares their own stored
        // avaId.
        val avaCode =
            if (isAnon) AvaApplication.getInstance()
                .getCurrentHostAvaName() else InternalDBHandler.getString(
                requireContext(),
                "avaId"
            )

        // This must stay in step with the link built in the share listener, which uses the same
        // &avaCode suffix.
        binding.addParticipantSheetWebLink.text =
            StringUtils.fromHtml("invite.example/<font color='#50ACED'>&$avaCode</font>")

        setSafeOnClickListener(binding.addParticipantSheetWebLink) {
            if (AppUtils.isNetworkAvailable(this@PopupFragment.context)) {
                if (AppUtils.isConnected(this@PopupFragment.context)) {
                    // This records that the language was requested through an invite. The share
                    // listener stores the same flag.
                    InternalDBHandler.storeString(
                        "LANG_REQUESTED_ON_INVITE",
                        "yes",
                        this@PopupFragment.context
                    )
                    // This hands off to the share listener, which repeats both network checks and
                    // stores the flag again before sharing.
                    binding.addParticipantSheetButtonLayoutShareLink.performClick()
                } else {
                    Toast.makeText(
                        this@PopupFragment.context,
                        this@PopupFragment.getString(R.string.error),
                        Toast.LENGTH_LONG
                    ).show()
                }
            } else {
                Toast.makeText(
                    this@PopupFragment.context,
                    "No internet connection",
                    Toast.LENGTH_LONG
                ).show()
            }
        }

        setSafeOnClickListener(binding.addParticipantSheetButtonLayoutScanQrCode) { view ->
            if (AppUtils.isNetworkAvailable(this@PopupFragment.context)) {
                // Camera permission is asked for only when the network is available. Without it
                // the user sees a toast, and with it the touch feedback starts.
                val permissionCheckerListener =
                    PermissionCheckerListener(requireContext(), android.Manifest.permission.CAMERA) { granted: Boolean ->
                        if (granted) {
                            view.startTouchFeedback()
                        } else {
                            Toast.makeText(requireContext(), getString(R.string.unsufficint_permission_message), Toast.LENGTH_LONG).show()
                        }
                    }
                permissionCheckerListener.onClick(view)
            } else {
                Toast.makeText(
                    this@PopupFragment.context,
                    "No internet connection",
                    Toast.LENGTH_LONG
                ).show()
            }
        }


        setSafeOnClickListener(binding.addParticipantSheetButtonLayoutShareLink) {
            if (AppUtils.isNetworkAvailable(this@PopupFragment.context)) {
                if (AppUtils.isConnected(this@PopupFragment.context)) {
                    val body1 = this@PopupFragment.getString(R.string.invitation_link_text)
                    val body2 = "https://invite.example/&$avaCode"
                    FileUtils.shareLink(body1, body2)


                    InternalDBHandler.storeString(
                        "LANG_REQUESTED_ON_INVITE",
                        "yes",
                        this@PopupFragment.context
                    )

                } else {
                    Toast.makeText(
                        this@PopupFragment.context,
                        this@PopupFragment.getString(R.string.error),
                        Toast.LENGTH_LONG
                    ).show()
                }
            } else {
                Toast.makeText(
                    this@PopupFragment.context,
                    "No internet connection",
                    Toast.LENGTH_LONG
                ).show()
            }
        }


        setSafeOnClickListener(binding.addParticipantSheetButtonLayoutAvaName) { view ->
            if (AppUtils.isNetworkAvailable(this@PopupFragment.context)) {
                view.startTouchFeedback()
            } else {
                Toast.makeText(
                    this@PopupFragment.context,
                    "No internet connection",
                    Toast.LENGTH_LONG
                ).show()
            }
        }
    }

    private fun deployAdjustPhoneVolume(binding: LayoutAdjustPhoneVolumeBinding) {
        val audioManager = requireContext().getSystemService(Context.AUDIO_SERVICE) as AudioManager
        val audioManagerStreamVolumeCurrent = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
        val audioManagerStreamVolumeMax = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
        // Integer division truncates, so a current volume of 7 on a 15-step stream shows as 700 /
        // 15 = 46.
        val percent = 100 * audioManagerStreamVolumeCurrent / audioManagerStreamVolumeMax
        binding.adjustVolumeSlider.max = 100
        binding.adjustVolumeSlider.progress = percent
        // The listener is attached only after the initial progress is set, so that setup never
        // writes the volume back to the stream.
        binding.adjustVolumeSlider.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            // This runs for every progress change, whether or not fromUser is true.
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Map the 0-100 slider back onto the music stream's own range
                val max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
                // Flag 0 changes the volume without showing the system volume panel or playing a
                // sound. Since 46 * 15 / 100 = 6, a round trip can land one step below the
                // starting volume.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress * max / 100, 0)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {}

            override fun onStopTrackingTouch(seekBar: SeekBar?) {}
        })
    }

    private fun deployAnnoyingPopup(binding: LayoutAnnoyingPopupBinding) {
        // Only indexes 0 to 10 are handled. Any other value leaves the layout's default image and
        // texts.
        when(annoyingPopupsIndex) {
            // Index 0 is the only one with the mission headline. Indexes 1 to 10 all use the
            // advanced tip headline.
            0 -> {
                binding.annoyingPopupIllustration.setImageResource(R.drawable.ic_ava_logo)
                binding.annoyingPopupHeadline.text = getString(R.string.annoying_popup_mission)
                // Titles use getText so that any styling in the string resource is kept. Headlines
                // and descriptions use getString, which gives plain text.
                binding.annoyingPopupTitle.text = getText(R.string.annoying_popup_mission_title)
                binding.annoyingPopupDescription.text = getString(R.string.annoying_popup_mission_description)
            }
            1 -> {
                binding.annoyingPopupIllustration.setImageResource(R.drawable.tip_pinch_zoom)
                binding.annoyingPopupHeadline.text = getString(R.string.annoying_popup_advanced_tip)
                binding.annoyingPopupTitle.text = getText(R.string.annoying_popup_pinch_zoom_title)
                binding.annoyingPopupDescription.text = getString(R.string.annoying_popup_pinch_zoom_description)
            }
            2 -> {
                binding.annoyingPopupIllustration.setImageResource(R.drawable.tip_external_mic)
                binding.annoyingPopupHeadline.text = getString(R.string.annoying_popup_advanced_tip)
                binding.annoyingPopupTitle.text = getText(R.string.annoying_popup_external_mic_title)
                binding.annoyingPopupDescription.text = getString(R.string.annoying_popup_external_mic_description)
            }
            3 -> {
                binding.annoyingPopupIllustration.setImageResource(R.drawable.ic_bluetooth_microphone)
                binding.annoyingPopupHeadline.text = getString(R.string.annoying_popup_advanced_tip)
                binding.annoyingPopupTitle.text = getText(R.string.annoying_popup_bluetooth_mic_title)
                binding.annoyingPopupDescription.text = getString(R.string.annoying_popup_bluetooth_mic_description)
            }
            4 -> {
                binding.annoyingPopupIllustration.setImageResource(R.drawable.tip_tap_edit)
                binding.annoyingPopupHeadline.text = getString(R.string.annoying_popup_advanced_tip)
                binding.annoyingPopupTitle.text = getText(R.string.annoying_popup_edit_title)
                binding.annoyingPopupDescription.text = getString(R.string.annoying_popup_edit_description)
            }
            5 -> {
                binding.annoyingPopupIllustration.setImageResource(R.drawable.tip_speak_to_close)
                binding.annoyingPopupHeadline.text = getString(R.string.annoying_popup_advanced_tip)
                binding.annoyingPopupTitle.text = getText(R.string.annoying_popup_close_to_mic_title)
                binding.annoyingPopupDescription.text = getString(R.string.annoying_popup_close_to_mic_description)
            }
            6 -> {
                binding.annoyingPopupIllustration.setImageResource(R.drawable.tip_good_internet)
                binding.annoyingPopupHeadline.text = getString(R.string.annoying_popup_advanced_tip)
                binding.annoyingPopupTitle.text = getText(R.string.annoying_popup_use_wifi_title)
                binding.annoyingPopupDescription.text = getString(R.string.annoying_popup_use_wifi_description)
            }
            7 -> {
                binding.annoyingPopupIllustration.setImageResource(R.drawable.tip_invite)
                binding.annoyingPopupHeadline.text = getString(R.string.annoying_popup_advanced_tip)
                binding.annoyingPopupTitle.text = getText(R.string.annoying_popup_invite_rewading_title)
                binding.annoyingPopupDescription.text = getString(R.string.annoying_popup_invite_rewading_description)
            }
            8 -> {
                binding.annoyingPopupIllustration.setImageResource(R.drawable.ic_text_to_speech)
                binding.annoyingPopupHeadline.text = getString(R.string.annoying_popup_advanced_tip)
                binding.annoyingPopupTitle.text = getText(R.string.annoying_popup_text_to_speech_title)
                binding.annoyingPopupDescription.text = getString(R.string.annoying_popup_text_to_speech_description)
            }
            9 -> {
                binding.annoyingPopupIllustration.setImageResource(R.drawable.tip_swipe_clear_convo)
                binding.annoyingPopupHeadline.text = getString(R.string.annoying_popup_advanced_tip)
                binding.annoyingPopupTitle.text = getText(R.string.annoying_popup_clear_convo_title)
                binding.annoyingPopupDescription.text = getString(R.string.annoying_popup_clear_convo_description)
            }
            10 -> {
                binding.annoyingPopupIllustration.setImageResource(R.drawable.ic_add_participant)
                binding.annoyingPopupHeadline.text = getString(R.string.annoying_popup_advanced_tip)
                binding.annoyingPopupTitle.text = getText(R.string.annoying_popup_group_convo_title)
                binding.annoyingPopupDescription.text = getString(R.string.annoying_popup_group_convo_description)
            }
        }
    }


    private fun deployChooseRole(binding: LayoutChooseRoleBinding) {
        // A null or unknown plan type keeps the image already set in the layout.
        when(planType) {
            "event" -> binding.chooseRoleImage.setImageResource(R.drawable.ic_discover_case_venue)
            "edu" -> binding.chooseRoleImage.setImageResource(R.drawable.ic_discover_school)
            "hr" -> binding.chooseRoleImage.setImageResource(R.drawable.ic_discover_case_meeting)
            else -> {}
        }
        setSafeOnClickListener(binding.chooseRoleNegativeButton) {
            it.startTouchFeedbackSimple()
            chooseRoleFragment!!.dismiss()
        }
        setSafeOnClickListener(binding.chooseRolePositiveButton) {
            it.startTouchFeedbackSimple()
            // The positive button opens ForOrganizationsActivity without dismissing this dialog,
            // unlike the negative button.
            val intent = Intent(activity, ForOrganizationsActivity::class.java)
            startActivity(intent)
        }
    }
}
