/*
 * Asks the user whether they speak aloud, stores the answer, then moves on to the navigation
 * screen. One second after creation, a timer fades in the headline, and the popup sheet slides up
 * once that fade ends. Choosing voicing stores the answer and navigates right away. Choosing not
 * voicing stores it, shows a dialog first when hearingProfile is 0, then swaps the sheet's
 * contents for test suggestions. Each suggestion, and the underlined text, slides the sheet out
 * before navigating.
 */
package com.mivatia.ava_beta.views

import android.content.Intent
import android.os.Bundle
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import com.mivatia.ava_beta.R
import com.mivatia.ava_beta.databinding.ActivityVoiceCheckBinding
import com.mivatia.ava_beta.handlers.AlertDialogHandler
import com.mivatia.ava_beta.handlers.InternalDBHandler
import com.mivatia.ava_beta.handlers.ParseHandler
import com.mivatia.ava_beta.handlers.SegmentHandler
import com.mivatia.ava_beta.widgets.SafeClickListener
import java.util.Timer
import java.util.TimerTask

class VoiceCheckActivity : BasicActivity() {

    /**
     * Assigned in onCreate before the timer is scheduled, so the delayed callback and every click
     * handler can read it.
     */
    lateinit var binding: ActivityVoiceCheckBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityVoiceCheckBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Fade in the headline after a second, then slide the popup sheet up
        Timer().schedule(object : TimerTask() {
            override fun run() {
                // TimerTask runs on the timer's own thread, so loading animations and touching
                // views must be posted to the UI thread.
                runOnUiThread {
                    val fadeIn = AnimationUtils.loadAnimation(this@VoiceCheckActivity, R.anim.fade_in)
                    val popupHeadline = binding.popupHeadline

                    fadeIn.setAnimationListener(object : Animation.AnimationListener {
                        override fun onAnimationStart(animation: Animation) {}

                        // The sheet is made visible only after the headline fade finishes, so the
                        // two animations run one after the other.
                        override fun onAnimationEnd(animation: Animation) {
                            binding.popupSheetView.visibility = View.VISIBLE
                            val slideUp = AnimationUtils.loadAnimation(this@VoiceCheckActivity, R.anim.slide_in_up)
                            binding.popupSheetView.startAnimation(slideUp)
                        }

                        override fun onAnimationRepeat(animation: Animation) {}
                    })
                    popupHeadline.visibility = View.VISIBLE
                    popupHeadline.startAnimation(fadeIn)
                }
            }
        }, 1000)

        binding.voiceCheckVoicingLayout.setSafeOnClickListener {
            updateVoiceCheck(true)
            goNavigation()
        }

        binding.voiceCheckNotVoicingLayout.setSafeOnClickListener {
            updateVoiceCheck(false)
            // When hearingProfile is 0, the dialog gets a Runnable that continues to
            // showTestSuggestions. Any other value skips the dialog.
            if (InternalDBHandler.getInt(this, "hearingProfile") == 0) {
                AlertDialogHandler.showNoInterpretSignLang(this, this, Runnable { showTestSuggestions() })
            } else {
                showTestSuggestions()
            }
        }
    }

    private fun goNavigation() {
        val navigationIntent = Intent(this, NavigationActivity::class.java)
        startActivity(navigationIntent)
        // The activity is not finished here, so it stays on the back stack under the navigation
        // screen.
        overridePendingTransition(R.anim.slide_right, R.anim.slide_left)
    }

    fun showTestSuggestions() {
        val slideOut = AnimationUtils.loadAnimation(this, R.anim.slide_out_down)
        val popupSheetView = binding.popupSheetView

        slideOut.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {}

            // The sheet is restyled only after it has slid off, so the content swap is never seen
            // mid-animation. It then slides back up with the new content.
            override fun onAnimationEnd(animation: Animation) {
                binding.popupSheetTitle.setText(getString(R.string.test_ava_friend_video_title))
                binding.popupSheetIllustration.visibility = View.GONE
                binding.popupSheetCustomView1.visibility = View.GONE
                binding.popupSheetCustomView2.visibility = View.VISIBLE

                val bottomText = SpannableString(getString(R.string.test_ava_friend_video_bottom_text))
                // The span covers the whole string, from 0 to its length, so all of the bottom
                // text is underlined.
                bottomText.setSpan(UnderlineSpan(), 0, bottomText.length, 0)
                binding.popupSheetBottomUnderlineText.text = bottomText
                binding.popupSheetBottomUnderlineText.visibility = View.VISIBLE
                binding.popupSheetBottomUnderlineText.setSafeOnClickListener { dismissPopup() }

                // Both suggestions, like the underlined text, lead to the same place: they slide
                // the sheet out and then navigate.
                binding.tryFriendLayout.setSafeOnClickListener { dismissPopup() }
                binding.tryVideoLayout.setSafeOnClickListener { dismissPopup() }

                binding.popupSheetView.visibility = View.VISIBLE
                val slideUpAgain = AnimationUtils.loadAnimation(this@VoiceCheckActivity, R.anim.slide_in_up)
                binding.popupSheetView.startAnimation(slideUpAgain)
            }

            override fun onAnimationRepeat(animation: Animation) {}
        })
        // Android still draws a view that has a running animation, so the slide-out plays. Marking
        // it INVISIBLE first keeps it hidden once the animation ends.
        popupSheetView.visibility = View.INVISIBLE
        binding.popupSheetView.startAnimation(slideOut)
    }

    fun dismissPopup(){
        val slideOut = AnimationUtils.loadAnimation(this, R.anim.slide_out_down)

        slideOut.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {}

            override fun onAnimationEnd(animation: Animation) {
                // Navigation starts only after the sheet has fully slid away.
                goNavigation()
            }

            override fun onAnimationRepeat(animation: Animation) {}
        })
        binding.popupSheetView.visibility = View.INVISIBLE
        binding.popupSheetView.startAnimation(slideOut)
    }

    fun updateVoiceCheck(isVoicing: Boolean) {
        // notVoicing stores the inverse of the choice, while both onboarding flags store the
        // choice itself.
        InternalDBHandler.putBoolean(this, "notVoicing", !isVoicing)

        InternalDBHandler.putBoolean(this, "hasOnboardedKeyboardButton", isVoicing)
        InternalDBHandler.putBoolean(this, "hasOnboardedVoicingButton", isVoicing)

        // The stored profile and the choice pick the new value. For example, profile 0 with not
        // voicing sends 4, and profile 1 with voicing sends 1. Any other profile sends no update.
        when (InternalDBHandler.getInt(this, "hearingProfile")) {
            0 -> ParseHandler.updateHearingProfile(if (isVoicing) 0 else 4)
            1 -> ParseHandler.updateHearingProfile(if (isVoicing) 1 else 3)
        }

        SegmentHandler.voiceChecked(this)
    }

    /**
     * Private extension that wraps every click handler in this activity in a SafeClickListener
     * before attaching it to the view.
     */
    private fun View.setSafeOnClickListener(onSafeClick: (View) -> Unit) {
        val safeClickListener = SafeClickListener { view -> onSafeClick(view) }
        setOnClickListener(safeClickListener)
    }
}
