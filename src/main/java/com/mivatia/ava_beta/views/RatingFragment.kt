/*
 * Shows a rating popup after a conversation. It reads the finished conversation from
 * AvaApplication.instance, reveals a headline and a star sheet after a short delay, and reacts to
 * the chosen star one second after the last tap. Star taps go through onReflectRating, which
 * recolors the stars and restarts a CountDownTimer. Its onFinish picks a follow-up by rating: a
 * low-rating reasons sheet, a message-composer button, an upgrade offer, or dismissal. Dismissal
 * goes through onDismissRatingPopup, which saves the rating and reasons on the shared
 * conversation, starts SlackFeedbackService and animates out before handing a Runnable to the host
 * activity through OnRatingPopupListener.
 */
package com.mivatia.ava_beta.views

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.CountDownTimer
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils

import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment

import androidx.core.content.ContextCompat.getColor

import com.squareup.picasso.MemoryPolicy
import com.squareup.picasso.NetworkPolicy
import com.squareup.picasso.Picasso
import com.mivatia.ava_beta.R
import com.mivatia.ava_beta.applications.AvaApplication
import com.mivatia.ava_beta.databinding.FragmentRatingBinding
import com.mivatia.ava_beta.handlers.InternalDBHandler
import com.mivatia.ava_beta.handlers.SubscriptionHandler
import com.mivatia.ava_beta.intentServices.SlackFeedbackService
import com.mivatia.ava_beta.models.AvaContactsItem
import com.mivatia.ava_beta.utils.AppRelated
import com.mivatia.ava_beta.utils.CircleRoundedTransform
import com.mivatia.ava_beta.widgets.SafeClickListener

import io.intercom.android.sdk.Intercom

import androidx.core.text.HtmlCompat

import java.util.Timer
import java.util.TimerTask

import kotlin.math.ceil

/**
 * A simple [Fragment] subclass.
 * Use the [RatingFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class RatingFragment : Fragment() {

    /**
     * Backing field for the view binding; it is set in onCreateView and cleared in onDestroyView,
     * so the fragment does not hold views after they are destroyed.
     */
    private var _binding: FragmentRatingBinding? = null
    /**
     * Non-null view of _binding; the !! throws if it is read before onCreateView or after
     * onDestroyView.
     */
    internal val binding: FragmentRatingBinding
        get() = _binding!!

    /**
     * Host activity callback, assigned in onAttach and cleared in onDetach; each use goes through
     * ?., so calls made after detach are skipped.
     */
    internal var listener: RatingFragment.OnRatingPopupListener? = null
    /**
     * Set to this in onViewCreated and passed to AppRelated.isSafeFragment before the timer's
     * onFinish touches any views.
     */
    private var mFragment: RatingFragment? = null
    /**
     * One-second countdown built in onViewCreated; onReflectRating cancels and restarts it on
     * every star tap, so only the last rating chosen within a second drives the follow-up in
     * onFinish.
     */
    private var timer: CountDownTimer? = null

    /**
     * Callbacks the host activity must implement, since onAttach throws otherwise.
     * onDismissRatingPopup receives the Runnable chosen in this fragment's onDismissRatingPopup
     * once its exit animations end.
     */
    interface OnRatingPopupListener {
        fun onSubmitHadConversation()
        fun onTriggerUpgrading()

        fun onTriggerNewSoloConvo()
        fun onPromptSignUp()

        fun onDismissRatingPopup(callback: Runnable?)

        fun onAskContacts()
    }

    /**
     * Last star value tapped, 1 to 5. It stays 0 when the popup is dismissed before any star is
     * tapped, and that 0 is what onDismissRatingPopup then stores and sends.
     */
    private var rating: Int = 0
    /**
     * Display texts of the selected low-rating reasons, rebuilt by updateRatingCTAButton and sent
     * as the feedback body.
     */
    private val reasonsForSlack: ArrayList<String> = arrayListOf()
    /**
     * Short tags for the same selected reasons, in the same order, copied onto the conversation in
     * onDismissRatingPopup.
     */
    private val lowRatingReasons: ArrayList<String> = arrayListOf()

    /**
     * Snapshots of the finished conversation, read once in onViewCreated before deployHeadline and
     * deployAvatars use them.
     */
    private var isHost: Boolean = false
    private var convoLengthInMinutes: Int = 0
    private var hasFirstConvo: Boolean = false
    private var isSoloConvo: Boolean = false
    private var isScribe: Boolean = false
    private var usePremiumCaption: Boolean = false

    /**
     * Toggle state of the six low-rating reason chips; deployReasons flips them, and
     * updateRatingCTAButton derives the reason lists and the button from them.
     */
    private var reason1Selected: Boolean = false
    private var reason2Selected: Boolean = false
    private var reason3Selected: Boolean = false
    private var reason4Selected: Boolean = false
    private var reason5Selected: Boolean = false
    private var reason6Selected: Boolean = false

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Marks the popup as showing for the rest of the app; onDestroyView resets the flag to
        // false.
        AvaApplication.instance.ratingShown = true

        // Inflate the layout for this fragment
        _binding = FragmentRatingBinding.inflate(inflater, container, false)
        val view = binding.root

        return view
    }

    /**
     * Fails fast with a RuntimeException when the host context does not implement
     * OnRatingPopupListener, since the popup reports every outcome through it.
     */
    override fun onAttach(context: Context) {
        super.onAttach(requireContext())
        if (context !is RatingFragment.OnRatingPopupListener) {
            throw RuntimeException(context.toString() + " must implement OnRatingPopupListener")
        } else {
            listener = context as RatingFragment.OnRatingPopupListener
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // To turn OFF the BACK button press
        val callback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // Do nothing to block BACK button
            }
        }
        // The callback is registered with the fragment as lifecycle owner, so this no-op handler
        // swallows Back only while the fragment is started and is removed when the fragment is
        // destroyed.
        activity?.onBackPressedDispatcher?.addCallback(this, callback)
    }

    /**
     * Drops the binding and clears the ratingShown flag set in onCreateView.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
        AvaApplication.instance.ratingShown = false
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    /**
     * newInstance attaches an empty argument Bundle; the fragment reads no arguments and takes all
     * of its state from AvaApplication.instance.
     */
    companion object {
        @JvmStatic
        fun newInstance() = RatingFragment().apply {
            arguments = Bundle()
        }

        // The Runnables the rating steps below build inline (the callbacks given to
        // onDismissRatingPopup, and its sign-up prompt), for RatingFragmentRunnable to run by kind.
        @JvmStatic
        fun runOnFinish(fragment: RatingFragment) = Intercom.client()
            .displayMessageComposer(fragment.getString(R.string.feedback_intercom_composer_initial_message))

        /**
         * These helpers reach the host through the fragment's listener, so they do nothing once
         * the fragment is detached.
         */
        @JvmStatic
        fun runOnFinishAnimationEnd(fragment: RatingFragment) { fragment.listener?.onTriggerUpgrading() }

        /**
         * Same action as runOnFinish: it opens the message composer with the initial feedback
         * text.
         */
        @JvmStatic
        fun runUpdateButton(fragment: RatingFragment) = runOnFinish(fragment)

        @JvmStatic
        fun runUpdateButtonAnimationEnd(fragment: RatingFragment) { fragment.listener?.onTriggerNewSoloConvo() }

        @JvmStatic
        fun runDismissAnimationEnd(fragment: RatingFragment) { fragment.listener?.onPromptSignUp() }
    }

    /**
     * Order matters here: the conversation snapshot comes first, then the listeners and the deploy
     * calls that read it, then the follow-up timer, and last the delayed reveal.
     */
    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mFragment = this

        // Rounds the conversation time up to whole minutes for the headline; for example, a
        // convoTime of 61 gives ceil(61 / 60.0) = 2, and 0 gives 0.
        convoLengthInMinutes = ceil(AvaApplication.instance.conversation.convoTime.toDouble() / 60.0).toInt()
        hasFirstConvo = AvaApplication.instance.isFirstConvo
        // A conversation with no participants counts as solo, which hides the avatars and picks
        // the solo-style headline.
        isSoloConvo = AvaApplication.instance.conversation.participantCount == 0
        usePremiumCaption = AvaApplication.instance.conversation.usePremiumCaption
        isScribe = AvaApplication.instance.conversation.isScribe
        isHost = AvaApplication.instance.conversation.isHost

        val fadeIn = AnimationUtils.loadAnimation(context, R.anim.fade_in)
        val slideInUp = AnimationUtils.loadAnimation(context, R.anim.slide_in_up)

        // Taps outside the sheet dismiss with no follow-up Runnable, except in the first
        // conversation, where such taps are ignored.
        setSafeOnClickListener(binding.ratingPopupLayout) {
            if (hasFirstConvo) {
                // Do nothing to block background touch for first convo
            } else {
                onDismissRatingPopup(null)
            }
        }

        // The sheet follows the same rule, so outside the first conversation a tap on its empty
        // area also dismisses.
        setSafeOnClickListener(binding.ratingPopupSheetLayout) {
            if (hasFirstConvo) {
                // Do nothing to block sheet touch for first convo
            } else {
                onDismissRatingPopup(null)
            }
        }

        // The description, button and underline link stay hidden until a star is tapped; INVISIBLE
        // rather than GONE keeps their space, so the sheet does not resize when they appear.
        binding.ratingPopupChosenDescriptionText.visibility = View.INVISIBLE
        binding.ratingPopupCtaButtonLayout.visibility = View.INVISIBLE
        binding.ratingPopupUnderlineText.visibility = View.INVISIBLE

        // Tap on star
        setSafeOnClickListener(binding.ratingPopupStar1Layout) {
            // Each star passes its position, 1 to 5, and these five handlers are the only callers
            // of onReflectRating.
            onReflectRating(1)
        }

        setSafeOnClickListener(binding.ratingPopupStar2Layout) {
            onReflectRating(2)
        }

        setSafeOnClickListener(binding.ratingPopupStar3Layout) {
            onReflectRating(3)
        }

        setSafeOnClickListener(binding.ratingPopupStar4Layout) {
            onReflectRating(4)
        }

        setSafeOnClickListener(binding.ratingPopupStar5Layout) {
            onReflectRating(5)
        }

        // Main decks for rating view
        deployHeadline()
        // Like deployHeadline, this relies on the fields snapshotted above, so it must run after
        // them.
        deployAvatars()
        deployReasons()
        // Preset underline text; the rating-4 branch shows it as the dismiss link, and the upgrade
        // branch overwrites it with the credit-minutes text.
        deployUnderlineBottomText(getString(R.string.feedback_medium_negative_option))

        // Fires once, 1000 ms after start, and its 200 ms ticks do nothing. Only onReflectRating
        // calls start, and only after setting rating, so onFinish always sees a rating from 1 to
        // 5.
        timer = object: CountDownTimer(1000, 200) {
            override fun onTick(millisUntilFinished: Long) {
                // Do nothing
            }

            override fun onFinish() {
                // Leaves without acting if AppRelated.isSafeFragment rejects mFragment, since
                // every branch below touches the binding.
                if (!AppRelated.isSafeFragment(mFragment)) {
                    return
                }

                // Choice by rating: 1 to 3 turn the sheet into the reasons view, 4 shows the
                // composer button beside the dismiss link, and 5 either offers the upgrade or
                // dismisses.
                when (rating) {
                    1, 2, 3 -> {
                        // Slides the sheet out, rebuilds it as the reasons view in onAnimationEnd,
                        // and then slides it back in; hiding the star row means the rating can no
                        // longer change.
                        val slideOutDown = AnimationUtils.loadAnimation(context, R.anim.slide_out_down)
                        slideOutDown.setAnimationListener(object : Animation.AnimationListener {
                            override fun onAnimationStart(animation: Animation) {
                            }

                            override fun onAnimationEnd(animation: Animation) {
                                binding.ratingPopupSheetTitle.text = getString(R.string.feedback_bad_hint)
                                binding.ratingPopupDescriptionLayout.visibility = View.GONE
                                binding.ratingPopupStarLayout.visibility = View.GONE
                                binding.ratingPopupReasonsLayout.visibility = View.VISIBLE
                                binding.ratingPopupCtaButtonText.text = getString(R.string.feedback_send_button)
                                binding.ratingPopupCtaButtonText.setBackgroundResource(R.drawable.rounded_corner_translucent_blue)
                                // Send starts disabled: this no-op listener replaces any earlier
                                // one until updateRatingCTAButton rebinds the button after a
                                // reason is picked.
                                setSafeOnClickListener(binding.ratingPopupCtaButtonText) {
                                    // Do nothing
                                }
                                binding.ratingPopupCtaButtonLayout.visibility = View.VISIBLE
                                binding.ratingPopupUnderlineText.visibility = View.INVISIBLE

                                binding.ratingPopupSheetLayout.visibility = View.VISIBLE
                                binding.ratingPopupSheetLayout.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_up))
                            }

                            override fun onAnimationRepeat(animation: Animation) {
                            }
                        })

                        binding.ratingPopupSheetLayout.visibility = View.INVISIBLE
                        binding.ratingPopupSheetLayout.startAnimation(slideOutDown)
                    }

                    4 -> {
                        // For rating 4, the main button dismisses and then opens the message
                        // composer through the Runnable handed to the host.
                        binding.ratingPopupCtaButtonText.text = getText(R.string.feedback_medium_positive_option)
                        binding.ratingPopupCtaButtonText.setBackgroundResource(R.drawable.rounded_corner_gradient_ava_blue)
                        setSafeOnClickListener(binding.ratingPopupCtaButtonText) {
                            onDismissRatingPopup(Runnable {
                                Intercom.client().displayMessageComposer(getString(R.string.feedback_intercom_composer_initial_message))
                            })
                        }
                        binding.ratingPopupCtaButtonLayout.visibility = View.VISIBLE
                        binding.ratingPopupUnderlineText.visibility = View.VISIBLE
                        // The underline link, preset in onViewCreated, dismisses with no
                        // follow-up.
                        setSafeOnClickListener(binding.ratingPopupUnderlineText) {
                            onDismissRatingPopup(null)
                        }
                    }

                    5 -> {
                        // isTriggeringUpgrading also records isFirst5Star on the conversation, so
                        // that value is written on every 5-star finish, not only when the offer is
                        // shown.
                        if (isTriggeringUpgrading()) {
                            val slideOutDown = AnimationUtils.loadAnimation(context, R.anim.slide_out_down)
                            slideOutDown.setAnimationListener(object : Animation.AnimationListener {
                                override fun onAnimationStart(animation: Animation) {
                                }

                                override fun onAnimationEnd(animation: Animation) {
                                    binding.ratingPopupSheetTitle.text = getString(R.string.paid_asr_depleted_credit_title)
                                    binding.ratingPopupSheetTitle.setTextColor(getColor(requireContext(), R.color.ava_blue_font))
                                    binding.ratingPopupSubtitle.text = getString(R.string.paid_asr_depleted_credit_subtitle)
                                    binding.ratingPopupSubtitle.visibility = View.VISIBLE
                                    binding.ratingPopupDescriptionLayout.visibility = View.GONE
                                    binding.ratingPopupStarLayout.visibility = View.GONE
                                    binding.ratingPopupReasonsLayout.visibility = View.GONE
                                    binding.ratingPopupIllustration.visibility = View.VISIBLE

                                    binding.ratingPopupCtaButtonText.text = getString(R.string.paid_asr_depleted_credit_cta_title)
                                    setSafeOnClickListener(binding.ratingPopupCtaButtonText) {
                                        onDismissRatingPopup(Runnable {
                                            listener?.onTriggerUpgrading()
                                        })
                                    }
                                    binding.ratingPopupCtaButtonLayout.visibility = View.VISIBLE
                                    // Remaining credit in whole minutes, rounded up. For example,
                                    // 60,000 ms extra plus 30,000 ms recurring is 90,000 ms, which
                                    // is 1.5 minutes and shows as 2.
                                    val profileTimeInMin = ceil(
                                        (AvaApplication.instance.extraPaidASRCreditTimeMs.toDouble() + AvaApplication.instance.recurringPaidASRCreditTimeMs)  / 1000 / 60
                                    ).toInt()
                                    binding.ratingPopupUnderlineText.visibility = View.VISIBLE
                                    // Replaces the $1 placeholder of the dismiss text with that
                                    // minute count.
                                    deployUnderlineBottomText(getString(R.string.paid_asr_profiling_dismiss_button_title).replace("$1", profileTimeInMin.toString()))
                                    setSafeOnClickListener(binding.ratingPopupUnderlineText) {
                                        // Passes an empty Runnable rather than null, so a
                                        // signed-up user's host receives a non-null callback that
                                        // does nothing.
                                        onDismissRatingPopup(Runnable {
                                         // Do nothing
                                        })
                                    }

                                    binding.ratingPopupSheetLayout.visibility = View.VISIBLE
                                    binding.ratingPopupSheetLayout.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_up))
                                }

                                override fun onAnimationRepeat(animation: Animation) {
                                }
                            })

                            binding.ratingPopupSheetLayout.visibility = View.INVISIBLE
                            binding.ratingPopupSheetLayout.startAnimation(slideOutDown)

                        } else {
                            // With no offer to show, a 5-star rating dismisses right after the
                            // one-second wait.
                            onDismissRatingPopup(null)
                        }
                    }
                }
            }
        }

        // Trigger the whole view
        val showTimer = Timer()
        // Reveals the popup 300 ms after view creation: the headline fades in, and its listener
        // then slides the sheet up. java.util.Timer runs the task on a background thread, hence
        // runOnUiThread. cancel ends that thread after this single run, and nothing shows if the
        // activity is gone by then.
        showTimer.schedule(object : TimerTask() {
            override fun run() {
                showTimer.cancel()
                activity?.runOnUiThread {
                    fadeIn.setAnimationListener(object : Animation.AnimationListener {
                        override fun onAnimationStart(animation: Animation) {
                        }

                        override fun onAnimationEnd(animation: Animation) {
                            binding.ratingPopupSheetLayout.visibility = View.VISIBLE
                            binding.ratingPopupSheetLayout.startAnimation(slideInUp)
                        }

                        override fun onAnimationRepeat(animation: Animation) {
                        }
                    })

                    binding.ratingPopupHeadline.visibility = View.VISIBLE
                    binding.ratingPopupHeadline.startAnimation(fadeIn)
                }
            }
        }, 300)

    }

    /**
     * Decides whether a 5-star rating turns into the upgrade offer. As a side effect, it stores
     * whether this is the user's first 5-star rating on the shared conversation. It returns false
     * when the fragment has no context.
     */
    private fun isTriggeringUpgrading(): Boolean {
        val context = this.context ?: return false
        // A user counts as signed in if the hasSignedUp flag is set or, failing that, if a stored
        // avaId is non-empty.
        var hasSignIn = InternalDBHandler.getBoolean(context, "hasSignedUp")
        if (!hasSignIn) {
            hasSignIn = InternalDBHandler.getString(context, "avaId").isNotEmpty()
        }

        // True only for a 5-star rating when the Rated_5 counter is missing or zero; it is written
        // to the shared conversation before the check below reads it.
        AvaApplication.instance.conversation.isFirst5Star =
            rating == 5 &&
            (!AvaApplication.instance.convoMetrics.counters.containsKey("Rated_5") ||
            AvaApplication.instance.convoMetrics.getCount("Rated_5") == 0)

        // The offer needs every condition at once: signed in, not a paid user, not profiled, a
        // first 5-star rating, not a scribe conversation, and premium captions used.
        return hasSignIn &&
            !SubscriptionHandler.isPaidUser(context) && !AvaApplication.instance.isProfiled &&
            AvaApplication.instance.conversation.isFirst5Star && !isScribe &&
            usePremiumCaption
    }

    /**
     * Picks the other person to show in the avatar and the group headline.
     */
    private fun getParticipant(): AvaContactsItem? {
        if (isHost) {
            // For a host, this is the first entry in the participants list.
            return AvaApplication.instance.conversation?.participants?.get(0)
        } else {
            AvaApplication.instance.conversation?.participants?.forEach { it ->
                AvaApplication.instance.conversation?.convoChannel?.run {
                    // For a non-host, it is the first participant whose avaCode the conversation's
                    // convoChannel contains; the return leaves getParticipant itself from inside
                    // the inline forEach.
                    if (this.contains(it.avaCode)) {
                        return it
                    }
                }
            }
        }
        // Null when no participant matches or the conversation has no participant list.
        return null
    }

    /**
     * Shows the user and the other participant side by side, hiding the row for first or solo
     * conversations.
     */
    private fun deployAvatars() {
        if (hasFirstConvo || isSoloConvo) {
            binding.ratingPopupAvatarsLayout.visibility = View.INVISIBLE
            return

        } else {
            binding.ratingPopupAvatarsLayout.visibility = View.VISIBLE

            // The user's own avatar comes from an internal file named by the stored avaCode plus
            // .png. Both Picasso caches are bypassed, so a replaced file is read again, and a
            // letter drawable from the stored userName shows while it loads.
            Picasso.get()
                .load(Uri.parse(Uri.fromFile(requireActivity().getFileStreamPath(InternalDBHandler.getString(requireContext(), "avaCode") + ".png")).toString()))
                .networkPolicy(NetworkPolicy.NO_CACHE)
                .memoryPolicy(MemoryPolicy.NO_CACHE)
                .placeholder(AppRelated.getLetterDrawable(InternalDBHandler.getString(requireContext(), "userName")))
                .fit()
                .tag(requireContext())
                .transform(CircleRoundedTransform(getColor(requireContext(), R.color.ava_oval_green)))
                .into(binding.ratingPopupAvatarParticipant0, null)

            // For the other side, it uses their photo if they have one and their letter drawable
            // if not. When getParticipant finds nobody, it uses the anonymous avatar. The red ring
            // sets them apart from the user's green one.
            getParticipant()?.let {
                if (!it.photoUri.isNullOrEmpty()) {
                    Picasso.get()
                        .load(it.photoUri)
                        .networkPolicy(NetworkPolicy.NO_CACHE)
                        .memoryPolicy(MemoryPolicy.NO_CACHE)
                        .placeholder(AppRelated.getLetterDrawable(it.displayName))
                        .fit()
                        .tag(requireContext())
                        .transform(CircleRoundedTransform(getColor(requireContext(), R.color.ava_oval_red)))
                        .into(binding.ratingPopupAvatarParticipant1, null)
                } else {
                    binding.ratingPopupAvatarParticipant1.setImageDrawable(AppRelated.getLetterDrawable(it.displayName))
                }
            } ?: run {
                Picasso.get()
                    .load(R.drawable.anonymous_avatar)
                    .networkPolicy(NetworkPolicy.NO_CACHE)
                    .memoryPolicy(MemoryPolicy.NO_CACHE)
                    .fit()
                    .tag(requireContext())
                    .transform(CircleRoundedTransform(getColor(requireContext(), R.color.ava_oval_red)))
                    .into(binding.ratingPopupAvatarParticipant1, null)
            }
        }
    }

    /**
     * Builds the headline from HTML string resources by literal placeholder replacement: $1 is
     * always the minute count, $2 is a name or a count, and $3 is the number of other
     * participants.
     */
    private fun deployHeadline() {
        // First or solo conversations pick the text by caption type: scribe first, then premium,
        // then basic.
        if (hasFirstConvo || isSoloConvo) {
            if (isScribe) {
                binding.ratingPopupHeadline.text = HtmlCompat.fromHtml(
                    getString(R.string.feedback_title_scribe_caption).replace("\$1", convoLengthInMinutes.toString()), 63
                )
            } else if (usePremiumCaption) {
                binding.ratingPopupHeadline.text = HtmlCompat.fromHtml(
                    getString(R.string.feedback_title_premium_caption).replace("\$1", convoLengthInMinutes.toString()), 63
                )
            } else {
                binding.ratingPopupHeadline.text = HtmlCompat.fromHtml(
                    getString(R.string.feedback_title_basic_caption).replace("\$1", convoLengthInMinutes.toString()), 63
                )
            }
        } else if (AvaApplication.instance.conversation.participantCount == 1) {
            // With exactly one participant, the headline names the first entry in the participants
            // list, or uses the generic other-person text when that entry is missing.
            AvaApplication.instance.conversation.participants?.get(0)?.let {
                binding.ratingPopupHeadline.text = HtmlCompat.fromHtml(
                    getString(R.string.feedback_title_group_convo_1).replace("\$1", convoLengthInMinutes.toString()).replace("\$2", it.displayName), 63
                )
            } ?: run {
                // Fallback when the participant is unknown
                binding.ratingPopupHeadline.text = HtmlCompat.fromHtml(
                    getString(R.string.feedback_title_group_convo_1).replace("\$1", convoLengthInMinutes.toString()).replace("\$2", getString(R.string.feedback_title_group_other)), 63
                )
            }

        } else {
            // With more participants, the headline names the one from getParticipant and counts
            // the rest; for example, participantCount 3 gives $3 = 2. Without a match, it falls
            // back to the third group text showing the total count.
            getParticipant()?.let {
                binding.ratingPopupHeadline.text = HtmlCompat.fromHtml(
                    getString(R.string.feedback_title_group_convo_2).replace("\$1", convoLengthInMinutes.toString()).replace("\$2", it.displayName).replace("\$3", (AvaApplication.instance.conversation.participantCount - 1).toString()), 63
                )
            }  ?: run {
                // Fallback when the participant is unknown
                binding.ratingPopupHeadline.text = HtmlCompat.fromHtml(
                    getString(R.string.feedback_title_group_convo_3).replace("\$1", convoLengthInMinutes.toString()).replace("\$2", AvaApplication.instance.conversation.participantCount.toString()), 63
                )
            }
        }
    }

    /**
     * Each of the six chips toggles its flag, switches between solid navy with white text and
     * hollow navy with navy text, and then recomputes the button.
     */
    private fun deployReasons() {
        setSafeOnClickListener(binding.ratingPopupBadReasonOption1) {
            reason1Selected = !reason1Selected
            binding.ratingPopupBadReasonOption1.setTextColor(getColor(requireContext(), if (reason1Selected) { R.color.white_font } else { R.color.navy_font }))
            binding.ratingPopupBadReasonOption1.setBackgroundResource(if (reason1Selected) { R.drawable.rounded_corner_solid_navy } else { R.drawable.rounded_corner_hollow_navy })
            updateRatingCTAButton()
        }
        setSafeOnClickListener(binding.ratingPopupBadReasonOption2) {
            reason2Selected = !reason2Selected
            binding.ratingPopupBadReasonOption2.setTextColor(getColor(requireContext(), if (reason2Selected) { R.color.white_font } else { R.color.navy_font }))
            binding.ratingPopupBadReasonOption2.setBackgroundResource(if (reason2Selected) { R.drawable.rounded_corner_solid_navy } else { R.drawable.rounded_corner_hollow_navy })
            updateRatingCTAButton()
        }
        setSafeOnClickListener(binding.ratingPopupBadReasonOption3) {
            reason3Selected = !reason3Selected
            binding.ratingPopupBadReasonOption3.setTextColor(getColor(requireContext(), if (reason3Selected) { R.color.white_font } else { R.color.navy_font }))
            binding.ratingPopupBadReasonOption3.setBackgroundResource(if (reason3Selected) { R.drawable.rounded_corner_solid_navy } else { R.drawable.rounded_corner_hollow_navy })
            updateRatingCTAButton()
        }
        setSafeOnClickListener(binding.ratingPopupBadReasonOption4) {
            reason4Selected = !reason4Selected
            binding.ratingPopupBadReasonOption4.setTextColor(getColor(requireContext(), if (reason4Selected) { R.color.white_font } else { R.color.navy_font }))
            binding.ratingPopupBadReasonOption4.setBackgroundResource(if (reason4Selected) { R.drawable.rounded_corner_solid_navy } else { R.drawable.rounded_corner_hollow_navy })
            updateRatingCTAButton()
        }
        setSafeOnClickListener(binding.ratingPopupBadReasonOption5) {
            reason5Selected = !reason5Selected
            binding.ratingPopupBadReasonOption5.setTextColor(getColor(requireContext(), if (reason5Selected) { R.color.white_font } else { R.color.navy_font }))
            binding.ratingPopupBadReasonOption5.setBackgroundResource(if (reason5Selected) { R.drawable.rounded_corner_solid_navy } else { R.drawable.rounded_corner_hollow_navy })
            updateRatingCTAButton()
        }
        setSafeOnClickListener(binding.ratingPopupBadReasonOption6) {
            reason6Selected = !reason6Selected
            binding.ratingPopupBadReasonOption6.setTextColor(getColor(requireContext(), if (reason6Selected) { R.color.white_font } else { R.color.navy_font }))
            binding.ratingPopupBadReasonOption6.setBackgroundResource(if (reason6Selected) { R.drawable.rounded_corner_solid_navy } else { R.drawable.rounded_corner_hollow_navy })
            updateRatingCTAButton()
        }
    }

    /**
     * Underlines the whole text by spanning from index 0 to its length, replacing the link's
     * previous text.
     */
    internal fun deployUnderlineBottomText(text: String) {
        val spannable = SpannableString(text)
        spannable.setSpan(UnderlineSpan(), 0, spannable.length, 0)
        binding.ratingPopupUnderlineText.text = spannable
    }

    /**
     * Wraps the handler in SafeClickListener. setOnClickListener replaces any earlier listener,
     * which is what lets each branch rebind the CTA button.
     */
    internal fun setSafeOnClickListener(view: View, onSafeClick: (View) -> Unit) {
        view.setOnClickListener(SafeClickListener { onSafeClick(it) })
    }

    /**
     * Rebuilds both reason lists from scratch on every toggle, in reason order 1 to 6, so they
     * never hold duplicates or stale entries. For example, reasons 2 and 4 give the texts of those
     * two reasons, the tags !MIC and !NET, and an enabled Send button; adding reason 6 switches
     * the button to Write.
     */
    private fun updateRatingCTAButton() {
        reasonsForSlack.clear()
        lowRatingReasons.clear()

        if (reason1Selected) {
            reasonsForSlack.add(getString(R.string.feedback_bad_reason_1))
            lowRatingReasons.add("!ACC")
        }

        if (reason2Selected) {
            reasonsForSlack.add(getString(R.string.feedback_bad_reason_2))
            lowRatingReasons.add("!MIC")
        }

        if (reason3Selected) {
            reasonsForSlack.add(getString(R.string.feedback_bad_reason_3))
            lowRatingReasons.add("!CONNECT")
        }

        if (reason4Selected) {
            reasonsForSlack.add(getString(R.string.feedback_bad_reason_4))
            lowRatingReasons.add("!NET")
        }

        if (reason5Selected) {
            reasonsForSlack.add(getString(R.string.feedback_bad_reason_5))
            lowRatingReasons.add("!CHN")
        }

        if (reason6Selected) {
            reasonsForSlack.add(getString(R.string.feedback_bad_reason_6))
            lowRatingReasons.add("!OTHER")
        }

        // Reason 6 outranks the others: whenever it is selected, the button becomes Write, which
        // dismisses and then opens the message composer.
        if (reason6Selected) {
            // Write button - dismisses and opens the message composer
            binding.ratingPopupCtaButtonText.text = getString(R.string.feedback_write_button)
            binding.ratingPopupCtaButtonText.setBackgroundResource(R.drawable.rounded_corner_gradient_ava_blue)
            setSafeOnClickListener(binding.ratingPopupCtaButtonText) {
                onDismissRatingPopup(Runnable {
                    Intercom.client().displayMessageComposer(getString(R.string.feedback_intercom_composer_initial_message))
                })
            }

        } else if (!reason1Selected && !reason2Selected && !reason3Selected && !reason4Selected && !reason5Selected) {
            // Send button - Disabled
            binding.ratingPopupCtaButtonText.text = getString(R.string.feedback_send_button)
            binding.ratingPopupCtaButtonText.setBackgroundResource(R.drawable.rounded_corner_translucent_blue)
            setSafeOnClickListener(binding.ratingPopupCtaButtonText) {
                // Do nothing.
            }

        } else {
            // Send button - Default
            binding.ratingPopupCtaButtonText.text = getString(R.string.feedback_send_button)
            binding.ratingPopupCtaButtonText.setBackgroundResource(R.drawable.rounded_corner_gradient_ava_blue)
            setSafeOnClickListener(binding.ratingPopupCtaButtonText) {

                // When the accuracy tip is due, Send swaps the rating sheet for the
                // improve-accuracy sheet instead of dismissing. That sheet's button dismisses, and
                // its underline link dismisses and then starts a new solo conversation.
                if (AvaApplication.instance.needShowAccuracyTip()) {
                    val slideOutdown = AnimationUtils.loadAnimation(context, R.anim.slide_out_down)
                    slideOutdown.setAnimationListener(object : Animation.AnimationListener {
                        override fun onAnimationStart(animation: Animation) {
                        }

                        override fun onAnimationEnd(animation: Animation) {
                            // The headline stays visible above the swapped sheet and takes the
                            // tip's title.
                            binding.ratingPopupHeadline.text = getString(R.string.feedback_onboarding_bad_view_title)

                            binding.improveAccuracyPopupButtonText.text = getString(R.string.tip_gotit_cta)
                            setSafeOnClickListener(binding.improveAccuracyPopupButtonText) {
                                onDismissRatingPopup(null)
                            }

                            val spannable = SpannableString(getString(R.string.feedback_onboarding_bad_view_try_again))
                            spannable.setSpan(UnderlineSpan(), 0, spannable.length, 0)
                            binding.improveAccuracyPopupUnderlineText.text = spannable
                            setSafeOnClickListener(binding.improveAccuracyPopupUnderlineText) {
                                onDismissRatingPopup(Runnable {
                                    listener?.onTriggerNewSoloConvo()
                                })
                            }

                            binding.improveAccuracyPopupSheetLayout.visibility = View.VISIBLE
                            binding.improveAccuracyPopupSheetLayout.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_up))
                        }

                        override fun onAnimationRepeat(animation: Animation) {
                        }
                    })

                    binding.ratingPopupSheetLayout.visibility = View.INVISIBLE
                    binding.ratingPopupSheetLayout.startAnimation(slideOutdown)
                } else {
                    onDismissRatingPopup(null)
                }
            }
        }
    }

    /**
     * Stores and reports the result, then runs a two-stage exit animation before handing a
     * callback to the host. Every button, outside tap and the public dismissRatingPopup end here.
     */
    internal fun onDismissRatingPopup(callback: Runnable?) {
        // A rating of 0 is stored as is when no star was tapped.
        AvaApplication.instance.conversation.rating = rating
        // Reasons are copied rather than shared, and only when some are selected, so an empty
        // selection leaves the conversation's earlier value untouched.
        if (lowRatingReasons.size > 0) {
            AvaApplication.instance.conversation.lowRatingReasons = ArrayList(lowRatingReasons)
        }
        // The host is notified at once, before the feedback service starts and before any exit
        // animation runs.
        listener?.onSubmitHadConversation()
        // The rating and its reasons ("[a, b]", or "" for none) are posted to the feedback channel.
        context?.let { it.startService(Intent(it, SlackFeedbackService::class.java).putExtra("userId", InternalDBHandler.getString(it, "avaCode"))
            .putExtra("subject", InternalDBHandler.getString(it, "userName") + " (&" + InternalDBHandler.getString(it, "avaId") + ") rated " + rating)
            .putExtra("rating", rating).putExtra("body", if (reasonsForSlack.size > 0) reasonsForSlack.toString() else "")) }

        // When the fragment has no context, nothing animates and the host's onDismissRatingPopup
        // is not called.
        context?.let { context ->
            val slideOutDown = AnimationUtils.loadAnimation(context, R.anim.slide_out_down)
            slideOutDown.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation) {
                }

                override fun onAnimationEnd(animation: Animation) {
                    val fadeOut = AnimationUtils.loadAnimation(context, R.anim.fade_out)
                    fadeOut.setAnimationListener(object : Animation.AnimationListener {
                        override fun onAnimationStart(animation: Animation) {
                        }

                        override fun onAnimationEnd(animation: Animation) {
                            try {
                                // A signed-up user gets the caller's callback; otherwise it is
                                // replaced by a sign-up prompt and the caller's Runnable is
                                // dropped. Any exception is swallowed, such as requireContext
                                // throwing once the fragment is detached.
                                if (InternalDBHandler.getBoolean(requireContext(), "hasSignedUp")) {
                                    listener?.onDismissRatingPopup(callback)

                                } else {
                                    listener?.onDismissRatingPopup(Runnable {
                                        // Prompt sign-up
                                        listener?.onPromptSignUp()
                                    })
                                }
                            } catch (ignored: Exception) {
                            }
                        }

                        override fun onAnimationRepeat(animation: Animation) {
                        }
                    })

                    // Second stage: after the sheet slides out, the whole popup fades out, and
                    // only then does the host receive the callback.
                    binding.ratingPopupLayout.visibility = View.GONE
                    binding.ratingPopupLayout.startAnimation(fadeOut)
                }

                override fun onAnimationRepeat(animation: Animation) {
                }
            })

            binding.ratingPopupHeadline.visibility = View.INVISIBLE
            // Slides out whichever sheet is showing: the rating sheet if it is visible, otherwise
            // the improve-accuracy sheet.
            if (binding.ratingPopupSheetLayout.visibility == View.VISIBLE) {
                binding.ratingPopupSheetLayout.visibility = View.INVISIBLE
                binding.ratingPopupSheetLayout.startAnimation(slideOutDown)

            } else {
                binding.improveAccuracyPopupSheetLayout.visibility = View.INVISIBLE
                binding.improveAccuracyPopupSheetLayout.startAnimation(slideOutDown)
            }
        }
    }

    /**
     * Colors the stars by tier: red for 1 and 2, orange for 3, green for 4 and 5, and grey above
     * the chosen star. It sets the matching description, hides the button and link until the
     * follow-up, and restarts the one-second timer. For example, tapping 2 and then 4 within a
     * second cancels the first countdown, so onFinish runs once with rating 4.
     */
    @SuppressLint("SetTextI18n")
    private fun onReflectRating(rating: Int) {
        // Stop scheduled task when rating is selected.
        timer?.cancel()

        this.rating = rating
        // The scale's end labels give way to the chosen description.
        binding.ratingPopupTerribleText.visibility = View.INVISIBLE
        binding.ratingPopupAmazingText.visibility = View.INVISIBLE

        binding.ratingPopupChosenDescriptionText.visibility = View.VISIBLE
        binding.ratingPopupCtaButtonLayout.visibility = View.INVISIBLE
        binding.ratingPopupUnderlineText.visibility = View.INVISIBLE

        when (rating) {
            1 -> {
                binding.ratingPopupStar1Icon.setImageResource(R.drawable.ic_rating_star_red)
                binding.ratingPopupStar2Icon.setImageResource(R.drawable.ic_rating_star_grey)
                binding.ratingPopupStar3Icon.setImageResource(R.drawable.ic_rating_star_grey)
                binding.ratingPopupStar4Icon.setImageResource(R.drawable.ic_rating_star_grey)
                binding.ratingPopupStar5Icon.setImageResource(R.drawable.ic_rating_star_grey)
                binding.ratingPopupChosenDescriptionText.text = getString(R.string.feedback_worse_comment)
                binding.ratingPopupChosenDescriptionText.setTextColor(getColor(requireContext(), R.color.ava_red_font))

                timer?.start()
            }
            2 -> {
                binding.ratingPopupStar1Icon.setImageResource(R.drawable.ic_rating_star_red)
                binding.ratingPopupStar2Icon.setImageResource(R.drawable.ic_rating_star_red)
                binding.ratingPopupStar3Icon.setImageResource(R.drawable.ic_rating_star_grey)
                binding.ratingPopupStar4Icon.setImageResource(R.drawable.ic_rating_star_grey)
                binding.ratingPopupStar5Icon.setImageResource(R.drawable.ic_rating_star_grey)
                binding.ratingPopupChosenDescriptionText.text = getString(R.string.feedback_bad_comment)
                binding.ratingPopupChosenDescriptionText.setTextColor(getColor(requireContext(), R.color.ava_red_font))

                timer?.start()
            }
            3 -> {
                binding.ratingPopupStar1Icon.setImageResource(R.drawable.ic_rating_star_orange)
                binding.ratingPopupStar2Icon.setImageResource(R.drawable.ic_rating_star_orange)
                binding.ratingPopupStar3Icon.setImageResource(R.drawable.ic_rating_star_orange)
                binding.ratingPopupStar4Icon.setImageResource(R.drawable.ic_rating_star_grey)
                binding.ratingPopupStar5Icon.setImageResource(R.drawable.ic_rating_star_grey)
                binding.ratingPopupChosenDescriptionText.text = getString(R.string.feedback_medium_comment)
                binding.ratingPopupChosenDescriptionText.setTextColor(getColor(requireContext(), R.color.ava_orange_font))

                timer?.start()
            }
            4 -> {
                binding.ratingPopupStar1Icon.setImageResource(R.drawable.ic_rating_star_green)
                binding.ratingPopupStar2Icon.setImageResource(R.drawable.ic_rating_star_green)
                binding.ratingPopupStar3Icon.setImageResource(R.drawable.ic_rating_star_green)
                binding.ratingPopupStar4Icon.setImageResource(R.drawable.ic_rating_star_green)
                binding.ratingPopupStar5Icon.setImageResource(R.drawable.ic_rating_star_grey)
                binding.ratingPopupChosenDescriptionText.text = getString(R.string.feedback_good_comment)
                binding.ratingPopupChosenDescriptionText.setTextColor(getColor(requireContext(), R.color.ava_green_font))

                timer?.start()
            }
            5 -> {
                binding.ratingPopupStar1Icon.setImageResource(R.drawable.ic_rating_star_green)
                binding.ratingPopupStar2Icon.setImageResource(R.drawable.ic_rating_star_green)
                binding.ratingPopupStar3Icon.setImageResource(R.drawable.ic_rating_star_green)
                binding.ratingPopupStar4Icon.setImageResource(R.drawable.ic_rating_star_green)
                binding.ratingPopupStar5Icon.setImageResource(R.drawable.ic_rating_star_green)
                binding.ratingPopupChosenDescriptionText.text = getString(R.string.feedback_excellent_comment)
                binding.ratingPopupChosenDescriptionText.setTextColor(getColor(requireContext(), R.color.ava_green_font))

                timer?.start()
            }
        }
    }

    // Called by ConnectRequestReceiver when a connect request arrives over the rating popup.
    fun dismissRatingPopup() = onDismissRatingPopup(null)
}
