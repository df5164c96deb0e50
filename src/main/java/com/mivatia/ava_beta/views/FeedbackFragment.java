/*
 * Shows a post-conversation rating popup over views that belong to the host activity's layout. It
 * collects a one-to-five star rating and optional problem reasons, then reports them when the
 * popup closes. The host activity must implement OnFeedbackRatingListener: onActivityCreated reads
 * the conversation length, host id and participants from it, then initFeedbackPopup binds views
 * and click handlers before showFeedbackPopup resets state and animates the popup in. Star taps go
 * through updateStars or reflectNumOfStars, chosen by postScribe, sign-up state and flags stored
 * via InternalDBHandler. The exit paths lead into dismissFeedbackPopup, which sends metrics
 * through IntercomHandler, notifies the listener, starts SlackFeedbackService and sends a local
 * broadcast after the hide animation.
 */
package com.mivatia.ava_beta.views;

import android.animation.LayoutTransition;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.mivatia.ava_beta.R;
import com.mivatia.ava_beta.applications.AvaApplication;
import com.mivatia.ava_beta.handlers.IntercomHandler;
import com.mivatia.ava_beta.handlers.InternalDBHandler;
import com.mivatia.ava_beta.intentServices.SlackFeedbackService;
import com.mivatia.ava_beta.models.AvaContactsItem;
import com.mivatia.ava_beta.utils.AppRelated;
import com.mivatia.ava_beta.utils.CircleRoundedTransform;
import com.mivatia.ava_beta.utils.CircleTransform;
import com.mivatia.ava_beta.widgets.CustomTypefaceSpan;
import com.mivatia.ava_beta.widgets.TypefaceTextView;

import io.intercom.android.sdk.Intercom;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class FeedbackFragment extends Fragment {

    public Context mContext;
    public AppCompatActivity mActivity;
    public AvaApplication avaApplication;
    /**
     * Loaded from InternalDBHandler in onCreate. Being static, the values are shared by every
     * instance; avaCode is the key passed to IntercomHandler when the popup is dismissed, and
     * userName is the fallback letter for avatar placeholders.
     */
    public static String userName;
    public static String avaCode;
    /**
     * Set in onAttach and set back to null in onDetach, which is why dismissFeedbackPopup checks
     * it before calling onSubmitHadConversation.
     */
    public OnFeedbackRatingListener mListener;
    /**
     * Filled from the listener in onActivityCreated; arrangeFeedbackAvatars and
     * dismissFeedbackPopup both read the participant count, so these must be set before the popup
     * is shown.
     */
    public List<AvaContactsItem> feedbackParticipants;
    public String feedbackHostUserId;
    public int convoTimeInMinute;
    /**
     * One flag per reason chip, flipped by that chip's click handler, reset to false in
     * showFeedbackPopup and turned into the two reason sets by updateFeedbackSubmitOptionButton.
     */
    public boolean option_1_selected = false;
    public boolean option_2_selected = false;
    public boolean option_3_selected = false;
    public boolean option_4_selected = false;
    public boolean option_5_selected = false;
    public boolean option_6_selected = false;
    /**
     * Zero means no star was tapped; updateStars sets 1 to 5, and dismissFeedbackPopup maps the
     * value to a "Rated_N" metric tag.
     */
    public int feedbackRating = 0;
    /**
     * Filled together by updateFeedbackSubmitOptionButton: the Slack set holds the localised
     * option labels and the Intercom set holds short codes such as "!MIC".
     */
    public Set<String> reasonsForSlack = new HashSet<>();
    public Set<String> reasonsForIntercom = new HashSet<>();
    /**
     * Only ever added to in this class, and each dismissal sends its whole contents to
     * IntercomHandler.
     */
    public Set<String> feedbackMetrics = new HashSet<>();
    /**
     * Read in onCreate; it decides whether star taps open follow-up panels or dismiss at once, and
     * which broadcast action is sent after dismissal.
     */
    public boolean hasSignedUp = false;
    /**
     * Read from the arguments in onCreateView. When true it switches the star and title colours,
     * shows a fixed drawable as the second avatar, hides the dismiss controls and limits the
     * follow-up to ratings of 1 or 2.
     */
    public boolean postScribe = false;
    /**
     * True only when the stored conversation count is exactly 1. While true, backdrop taps are
     * ignored and the dismiss button is hidden; updateStars clears it, so after any rating the
     * backdrop dismisses again unless postScribe is set.
     */
    public boolean hasFirstConvo = false;

    /**
     * UI Related
     */
    public RelativeLayout popup_feedback_layout;

    /**
     * These views are looked up with mActivity.findViewById, not in the layout this fragment
     * inflates, so they must exist in the activity's view hierarchy when initFeedbackPopup runs.
     */
    public RelativeLayout feedback_main_container;
    public RelativeLayout feedback_main_layout;
    public TypefaceTextView feedback_button_dismiss;

    /**
     * Host and participant avatars with their badge overlays, loaded by arrangeFeedbackAvatars.
     */
    public RelativeLayout feedback_avatar_layout;
    public ImageView feedback_avatar_host;
    public ImageView feedback_avatar_participant_1;
    public ImageView feedback_avatar_participant_2;
    public ImageView feedback_badger_host;
    public ImageView feedback_badger_participant_1;

    public TypefaceTextView feedback_title;
    public TypefaceTextView feedback_comment;

    /**
     * Tap targets for the stars; the matching ImageViews below only show the filled or empty
     * drawable.
     */
    public LinearLayout feedback_star_1_layout;
    public LinearLayout feedback_star_2_layout;
    public LinearLayout feedback_star_3_layout;
    public LinearLayout feedback_star_4_layout;
    public LinearLayout feedback_star_5_layout;

    public ImageView feedback_star_1;
    public ImageView feedback_star_2;
    public ImageView feedback_star_3;
    public ImageView feedback_star_4;
    public ImageView feedback_star_5;

    /**
     * Reason chip panel; reflectNumOfStars shows it only for ratings of 1 or 2 outside the scribe
     * flow.
     */
    public RelativeLayout feedback_option_layout;

    public TypefaceTextView feedback_reason_option_1;
    public TypefaceTextView feedback_reason_option_2;
    public TypefaceTextView feedback_reason_option_3;
    public TypefaceTextView feedback_reason_option_4;
    public TypefaceTextView feedback_reason_option_5;
    public TypefaceTextView feedback_reason_option_6;

    /**
     * Its current text doubles as its state: the click handler compares the text with string
     * resources to decide whether to dismiss, do nothing, or open the Intercom composer.
     */
    public TypefaceTextView feedback_submit_option_button;

    /**
     * Two-button row whose labels and click listeners are rewritten by reflectNumOfStars for each
     * rating, so a listener set for one rating stays until another rating replaces it.
     */
    public RelativeLayout feedback_button_layout;
    public TypefaceTextView feedback_button_negative;
    public TypefaceTextView feedback_button_positive;

    /**
     * Alternative panels that replace the main card: the bad one is shown by showSuggestionHelper
     * for low ratings and the good one by showPromptConnectHelper for 4 or 5 stars.
     */
    public RelativeLayout feedback_onboarding_bad_layout;
    public TypefaceTextView feedback_will_try_again_button;
    public RelativeLayout feedback_onboarding_good_layout;
    public TypefaceTextView feedback_keep_testing_hint;
    public TypefaceTextView feedback_invite_friend_button;

    /**
     * Dismiss related
     */
    public Handler dismissFeedbackHandler = new Handler();
    /**
     * A single stored Runnable so removeCallbacks can cancel a pending auto-dismiss;
     * reflectNumOfStars posts it with a 1000 ms delay for 4 or 5 stars.
     */
    public Runnable dismissFeedbackRunnable = () -> dismissFeedbackPopup();

    /**
     * Contract the host activity must meet; onAttach throws a RuntimeException for any other
     * context.
     */
    public interface OnFeedbackRatingListener {
        // UI
        int getConvoTimeInMinutes();
        String getFeedbackHostUserId();
        List<AvaContactsItem> getFeedbackParticipants();

        // Listener
        void onFeedbackFragmentAskContacts();
        /**
         * Called from dismissFeedbackPopup with the final rating (0 if none) and the set of reason
         * codes.
         */
        void onSubmitHadConversation(int feedbackRating, Set<String> reasonsForIntercom);
    }

    public FeedbackFragment() {
        // Required empty public constructor
    }

    /**
     * Stores the flag in the arguments Bundle so it survives fragment recreation; it is read back
     * in onCreateView.
     */
    public static FeedbackFragment newInstance(boolean postScribe) {
        FeedbackFragment fragment = new FeedbackFragment();
        Bundle args = new Bundle();
        args.putBoolean("postScribe", postScribe);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFeedbackRatingListener) {
            mListener = (OnFeedbackRatingListener) context;
            Log.d("AvaFragment", "Feedback onAttach");
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("AvaFragment", "Feedback onCreate");

        // The casts throw ClassCastException if the host is not an AppCompatActivity or the
        // application object is not an AvaApplication.
        mContext = getContext();
        mActivity = (AppCompatActivity) getActivity();
        avaApplication = (AvaApplication) mContext.getApplicationContext();

        // Obtain data
        hasSignedUp = InternalDBHandler.getBoolean(mContext, "hasSignedUp");
        userName = InternalDBHandler.getString(mContext, "userName");
        avaCode = InternalDBHandler.getString(mContext, "avaCode");
        // A missing or other count gives false; only a value of exactly 1 marks the first
        // conversation.
        hasFirstConvo = InternalDBHandler.getInt(mContext, "numOfConvo") == 1;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.d("AvaFragment", "Feedback onCreateView");

        // Locks the activity to portrait as soon as the view is created.
        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        if (getArguments() != null) {
            postScribe = getArguments().getBoolean("postScribe");
        }

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(2131558484, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.d("AvaFragment", "Feedback onActivityCreated");

        // Done here rather than in onCreate because initFeedbackPopup finds its views through the
        // activity, whose layout exists by this point; init must run before show, since
        // showFeedbackPopup uses every view field it binds.
        convoTimeInMinute = mListener.getConvoTimeInMinutes();
        feedbackHostUserId = mListener.getFeedbackHostUserId();
        feedbackParticipants = mListener.getFeedbackParticipants();
        initFeedbackPopup();
        showFeedbackPopup();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.d("AvaFragment", "Feedback onViewCreated");
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.d("AvaFragment", "Feedback onStart");
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("AvaFragment", "Feedback onResume");
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d("AvaFragment", "Feedback onPause");
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d("AvaFragment", "Feedback onStop");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.d("AvaFragment", "Feedback onDestroyView");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("AvaFragment", "Feedback onDestroy");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the reference lets dismissFeedbackPopup skip the callback after detachment.
        mListener = null;
        Log.d("AvaFragment", "Feedback onDetach");
    }

    /**
     * Binds every view from the activity and installs all click handlers; the popup is hidden
     * first so showFeedbackPopup can animate it in from a known state.
     */
    public final void initFeedbackPopup() {
        popup_feedback_layout = mActivity.findViewById(R.id.popup_feedback_layout);
        popup_feedback_layout.setVisibility(View.GONE);

        // Tapping the dimmed backdrop dismisses, except in the scribe flow or on the first
        // conversation, matching the hidden dismiss button in showFeedbackPopup.
        popup_feedback_layout.setOnClickListener((v) -> {
            if (postScribe || hasFirstConvo) return;
            dismissFeedbackPopup();
        });

        feedback_main_container = mActivity.findViewById(R.id.feedback_main_container);
        feedback_main_layout = mActivity.findViewById(R.id.feedback_main_layout);
        // setOnClickListener marks the view clickable even with a null listener, so taps on the
        // card are consumed and do not fall through to the backdrop's dismiss handler.
        feedback_main_layout.setOnClickListener(null);

        feedback_button_dismiss = mActivity.findViewById(R.id.feedback_button_dismiss);
        feedback_button_dismiss.setOnClickListener((v) -> {
            dismissFeedbackPopup();
        });

        feedback_avatar_layout = mActivity.findViewById(R.id.feedback_avatar_layout);
        feedback_avatar_host = mActivity.findViewById(R.id.feedback_avatar_host);
        feedback_avatar_participant_1 = mActivity.findViewById(R.id.feedback_avatar_participant_1);
        feedback_avatar_participant_2 = mActivity.findViewById(R.id.feedback_avatar_participant_2);

        feedback_badger_host = mActivity.findViewById(R.id.feedback_badger_host);
        feedback_badger_participant_1 = mActivity.findViewById(R.id.feedback_badger_participant_1);

        // Each bringToFront call moves its view to the top of its parent, so the views called
        // later are drawn on top: badges above avatars, and the host above participant 1.
        feedback_avatar_layout.bringToFront();
        feedback_avatar_participant_1.bringToFront();
        feedback_avatar_host.bringToFront();
        feedback_badger_host.bringToFront();
        feedback_badger_participant_1.bringToFront();

        feedback_title = mActivity.findViewById(R.id.feedback_title);
        feedback_comment = mActivity.findViewById(R.id.feedback_comment);

        feedback_star_1_layout = mActivity.findViewById(R.id.feedback_star_1_layout);
        // Star 1 flow: scribe goes straight to reflectNumOfStars; a signed-up user who has rated 4
        // or 5 before gets the reason chips via reflectNumOfStars; one who has not sees the
        // suggestion panel; a user who has not signed up is recorded and dismissed. Stars 2 and 3
        // follow the same pattern.
        feedback_star_1_layout.setOnClickListener((v) -> {
            feedback_button_dismiss.setVisibility(View.GONE);
            if (postScribe) {
                reflectNumOfStars(1);
            } else {
                if (hasSignedUp) {
                    if (InternalDBHandler.getBoolean(mContext, "feedbackHasRatedFourFive")) {
                        reflectNumOfStars(1);
                    } else {
                        updateStars(1);
                        showSuggestionHelper();
                    }
                } else {
                    updateStars(1);
                    dismissFeedbackPopup();
                }
            }

        });
        feedback_star_2_layout = mActivity.findViewById(R.id.feedback_star_2_layout);
        feedback_star_2_layout.setOnClickListener((v) -> {
            feedback_button_dismiss.setVisibility(View.GONE);
            if (postScribe) {
                reflectNumOfStars(2);
            } else {
                if (hasSignedUp) {
                    if (InternalDBHandler.getBoolean(mContext, "feedbackHasRatedFourFive")) {
                        reflectNumOfStars(2);
                    } else {
                        updateStars(2);
                        showSuggestionHelper();
                    }
                } else {
                    updateStars(2);
                    dismissFeedbackPopup();
                }
            }
        });
        feedback_star_3_layout = mActivity.findViewById(R.id.feedback_star_3_layout);
        feedback_star_3_layout.setOnClickListener((v) -> {
            feedback_button_dismiss.setVisibility(View.GONE);

            // Unlike stars 1 and 2, a 3-star scribe rating closes the popup instead of showing the
            // follow-up, so the scribe follow-up only ever appears for 1 or 2 stars.
            if (postScribe) {
                updateStars(3);
                dismissFeedbackPopup();
            } else {
                if (hasSignedUp) {
                    if (InternalDBHandler.getBoolean(mContext, "feedbackHasRatedFourFive")) {
                        reflectNumOfStars(3);
                    } else {
                        updateStars(3);
                        showSuggestionHelper();
                    }
                } else {
                    updateStars(3);
                    dismissFeedbackPopup();
                }
            }
        });
        feedback_star_4_layout = mActivity.findViewById(R.id.feedback_star_4_layout);
        feedback_star_4_layout.setOnClickListener((v) -> {
            feedback_button_dismiss.setVisibility(View.GONE);

            if (postScribe) {
                updateStars(4);
                dismissFeedbackPopup();
            } else {
                if (hasSignedUp) {
                    // The flag is stored before the connection check, so from now on any low
                    // rating by this user takes the reflectNumOfStars route instead of the
                    // suggestion panel.
                    InternalDBHandler.putBoolean(mContext, "feedbackHasRatedFourFive", true);

                    // Only users whose stored connection flag is set get the rating follow-up;
                    // others are shown the connect prompt panel.
                    if (InternalDBHandler.getBoolean(mContext, "feedbackHasConnectedSuccessfully")) {
                        reflectNumOfStars(4);
                    } else {
                        updateStars(4);
                        showPromptConnectHelper();
                    }
                } else {
                    updateStars(4);
                    dismissFeedbackPopup();
                }
            }
        });
        feedback_star_5_layout = mActivity.findViewById(R.id.feedback_star_5_layout);
        feedback_star_5_layout.setOnClickListener((v) -> {
            feedback_button_dismiss.setVisibility(View.GONE);

            if (postScribe) {
                updateStars(5);
                dismissFeedbackPopup();
            } else {
                if (hasSignedUp) {
                    InternalDBHandler.putBoolean(mContext, "feedbackHasRatedFourFive", true);

                    if (InternalDBHandler.getBoolean(mContext, "feedbackHasConnectedSuccessfully")) {
                        reflectNumOfStars(5);
                    } else {
                        updateStars(5);
                        showPromptConnectHelper();
                    }
                } else {
                    updateStars(5);
                    dismissFeedbackPopup();
                }
            }
        });
        feedback_star_1 = mActivity.findViewById(R.id.feedback_star_1);
        feedback_star_2 = mActivity.findViewById(R.id.feedback_star_2);
        feedback_star_3 = mActivity.findViewById(R.id.feedback_star_3);
        feedback_star_4 = mActivity.findViewById(R.id.feedback_star_4);
        feedback_star_5 = mActivity.findViewById(R.id.feedback_star_5);

        feedback_button_layout = mActivity.findViewById(R.id.feedback_button_layout);
        feedback_button_negative = mActivity.findViewById(R.id.feedback_button_negative);
        feedback_button_positive = mActivity.findViewById(R.id.feedback_button_positive);

        feedback_option_layout = mActivity.findViewById(R.id.feedback_option_layout);

        feedback_reason_option_1 = mActivity.findViewById(R.id.feedback_reason_option_1);
        // Each chip toggles its flag, swaps its text colour and background between the selected
        // and unselected resources, then rebuilds the reason sets and the submit button label.
        // Options 2 to 6 repeat this with their own flag.
        feedback_reason_option_1.setOnClickListener((v) -> {
            option_1_selected = !option_1_selected;
            feedback_reason_option_1.setTextColor(ContextCompat.getColor(mContext, option_1_selected ? 2131100080 : 2131100022));
            feedback_reason_option_1.setBackgroundResource(option_1_selected ? 2131231623 : 2131231615);
            updateFeedbackSubmitOptionButton();
        });
        feedback_reason_option_2 = mActivity.findViewById(R.id.feedback_reason_option_2);
        feedback_reason_option_2.setOnClickListener((v) -> {
            option_2_selected = !option_2_selected;
            feedback_reason_option_2.setTextColor(ContextCompat.getColor(mContext, option_2_selected ? 2131100080 : 2131100022));
            feedback_reason_option_2.setBackgroundResource(option_2_selected ? 2131231623 : 2131231615);
            updateFeedbackSubmitOptionButton();
        });
        feedback_reason_option_3 = mActivity.findViewById(R.id.feedback_reason_option_3);
        feedback_reason_option_3.setOnClickListener((v) -> {
            option_3_selected = !option_3_selected;
            feedback_reason_option_3.setTextColor(ContextCompat.getColor(mContext, option_3_selected ? 2131100080 : 2131100022));
            feedback_reason_option_3.setBackgroundResource(option_3_selected ? 2131231623 : 2131231615);
            updateFeedbackSubmitOptionButton();
        });
        feedback_reason_option_4 = mActivity.findViewById(R.id.feedback_reason_option_4);
        feedback_reason_option_4.setOnClickListener((v) -> {
            option_4_selected = !option_4_selected;
            feedback_reason_option_4.setTextColor(ContextCompat.getColor(mContext, option_4_selected ? 2131100080 : 2131100022));
            feedback_reason_option_4.setBackgroundResource(option_4_selected ? 2131231623 : 2131231615);
            updateFeedbackSubmitOptionButton();
        });
        feedback_reason_option_5 = mActivity.findViewById(R.id.feedback_reason_option_5);
        feedback_reason_option_5.setOnClickListener((v) -> {
            option_5_selected = !option_5_selected;
            feedback_reason_option_5.setTextColor(ContextCompat.getColor(mContext, option_5_selected ? 2131100080 : 2131100022));
            feedback_reason_option_5.setBackgroundResource(option_5_selected ? 2131231623 : 2131231615);
            updateFeedbackSubmitOptionButton();
        });
        feedback_reason_option_6 = mActivity.findViewById(R.id.feedback_reason_option_6);
        feedback_reason_option_6.setOnClickListener((v) -> {
            option_6_selected = !option_6_selected;
            feedback_reason_option_6.setTextColor(ContextCompat.getColor(mContext, option_6_selected ? 2131100080 : 2131100022));
            feedback_reason_option_6.setBackgroundResource(option_6_selected ? 2131231623 : 2131231615);
            updateFeedbackSubmitOptionButton();
        });

        feedback_submit_option_button = mActivity.findViewById(R.id.feedback_submit_option_button);
        // Starts with the same label used when a reason is selected, so a tap before any chip is
        // chosen matches none of the three branches and does nothing.
        feedback_submit_option_button.setText(mContext.getString(2131886909));
        feedback_submit_option_button.setBackgroundResource(2131231012);
        feedback_submit_option_button.setOnClickListener((v) -> {
            // Text 2131886910 (set when every chip is cleared) dismisses; text 2131886909
            // dismisses only if some chip is selected; text 2131886914 (set while option 6 is
            // selected) opens the Intercom composer, which also dismisses.
            if (feedback_submit_option_button.getText().toString().trim().equals(mContext.getString(2131886910))) {
                dismissFeedbackPopup();
            } else if (feedback_submit_option_button.getText().toString().trim().equals(mContext.getString(2131886909)) && (option_1_selected || option_2_selected || option_3_selected || option_4_selected || option_5_selected || option_6_selected)) {
                dismissFeedbackPopup();
            } else if (feedback_submit_option_button.getText().toString().trim().equals(mContext.getString(2131886914))) {
                goIntercomComposer();
            }
        });

        feedback_onboarding_bad_layout = mActivity.findViewById(R.id.feedback_onboarding_bad_layout);
        feedback_onboarding_good_layout = mActivity.findViewById(R.id.feedback_onboarding_good_layout);

        feedback_will_try_again_button = mActivity.findViewById(R.id.feedback_will_try_again_button);
        feedback_will_try_again_button.setOnClickListener((v) -> {
            dismissFeedbackPopup();
        });
        feedback_keep_testing_hint = mActivity.findViewById(R.id.feedback_keep_testing_hint);
        feedback_keep_testing_hint.setOnClickListener((v) -> {
            dismissFeedbackPopup();
        });
        feedback_invite_friend_button = mActivity.findViewById(R.id.feedback_invite_friend_button);
        feedback_invite_friend_button.setOnClickListener((v) -> {
            // The popup is dismissed first; then, without contacts permission, the listener is
            // asked to request it, otherwise AppRelated.goShare runs.
            dismissFeedbackPopup();
            if (!AppRelated.hasGrantAccessContacts(mContext)) {
                mListener.onFeedbackFragmentAskContacts();
            } else {
                AppRelated.goShare(mContext, mActivity);
            }
        });

        // Bold the two parenthesised parts of the hint, with the parentheses removed
        String sendHintTemp = mContext.getString(2131886886);
        // Worked example with a hint "Tap (Send) then (Dev)": sendStart = 4 and sendEnd = 8 ("Tap
        // Send"), after removing the first pair devStart = 14 and devEnd = 17, and the final text
        // "Tap Send then Dev" gets bold spans [4,8) and [14,17). The first span stays valid
        // because only characters after it are removed later.
        String sendHint = sendHintTemp.split("\\(")[0];
        String subSendHint = sendHintTemp.replaceFirst("\\(", "");
        int sendStart = sendHint.length();
        int sendEnd = subSendHint.split("\\)")[0].length();
        subSendHint = subSendHint.replaceFirst("\\)", "");

        String devHintTemp = subSendHint;
        String devHint = devHintTemp.split("\\(")[0];
        String subDevHint = devHintTemp.replaceFirst("\\(", "");
        int devStart = devHint.length();
        int devEnd = subDevHint.split("\\)")[0].length();
        subDevHint = subDevHint.replaceFirst("\\)", "");

        final Typeface boldTypeface = Typeface.createFromAsset(mContext.getAssets(), "fonts/SourceSansPro-Bold.otf");
        // The spans are applied to the text with both pairs of parentheses removed, matching the
        // offsets computed above.
        Spannable wordToSpan = new SpannableString(subDevHint);

        wordToSpan.setSpan(new CustomTypefaceSpan("", boldTypeface), sendStart, sendEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        wordToSpan.setSpan(new CustomTypefaceSpan("", boldTypeface), devStart, devEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * Resets the selection flags, rating and reason sets for a fresh showing, fills in avatars and
     * title, hides every follow-up panel, then animates the backdrop and main card in.
     * feedbackMetrics is left as it is.
     */
    public final void showFeedbackPopup() {
        option_1_selected = false;
        option_2_selected = false;
        option_3_selected = false;
        option_4_selected = false;
        option_5_selected = false;
        option_6_selected = false;

        feedbackRating = 0;
        reasonsForSlack.clear();
        reasonsForIntercom.clear();

        arrangeFeedbackAvatars();

        // Worked example: 1 gives "1 min", 5 gives "5 mins", and 0 gives "0 min" because only
        // values above 1 take the plural form.
        String convoDuration = String.format(Locale.US, convoTimeInMinute > 1 ? "%d mins" : "%d min", convoTimeInMinute);
        // The title resource holds a "%%@" marker; startText is everything before it, so the
        // colour span starts there and covers exactly the inserted duration. For "A %%@ B" with "5
        // mins" the span is [2,8).
        String startText = mContext.getString(2131886911).split("%%@")[0];
        String titleTemp = mContext.getString(2131886911).replaceFirst("%%@", convoDuration);
        final Spannable titleSpannable = new SpannableString(titleTemp);
        titleSpannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, postScribe ? 2131099712 : 2131099709)), startText.length(), startText.length() + convoDuration.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        feedback_title.setText(titleSpannable);
        feedback_star_1.setImageResource(2131231639);
        feedback_star_2.setImageResource(2131231639);
        feedback_star_3.setImageResource(2131231639);
        feedback_star_4.setImageResource(2131231639);
        feedback_star_5.setImageResource(2131231639);
        feedback_reason_option_1.setTextColor(ContextCompat.getColor(mContext, 2131100022));
        feedback_reason_option_2.setTextColor(ContextCompat.getColor(mContext, 2131100022));
        feedback_reason_option_3.setTextColor(ContextCompat.getColor(mContext, 2131100022));
        feedback_reason_option_4.setTextColor(ContextCompat.getColor(mContext, 2131100022));
        feedback_reason_option_5.setTextColor(ContextCompat.getColor(mContext, 2131100022));
        feedback_reason_option_6.setTextColor(ContextCompat.getColor(mContext, 2131100022));
        feedback_reason_option_1.setBackgroundResource(2131231615);
        feedback_reason_option_2.setBackgroundResource(2131231615);
        feedback_reason_option_3.setBackgroundResource(2131231615);
        feedback_reason_option_4.setBackgroundResource(2131231615);
        feedback_reason_option_5.setBackgroundResource(2131231615);
        feedback_reason_option_6.setBackgroundResource(2131231615);
        feedback_comment.setText("");

        feedback_onboarding_good_layout.setVisibility(View.GONE);
        feedback_onboarding_bad_layout.setVisibility(View.GONE);
        feedback_button_layout.setVisibility(View.GONE);
        feedback_option_layout.setVisibility(View.GONE);
        feedback_avatar_layout.setVisibility(View.VISIBLE);

        feedback_main_layout.setVisibility(View.VISIBLE);
        // The container is hidden here and made visible only after the backdrop is shown, so its
        // own entry animation plays on top of the backdrop animation.
        feedback_main_container.setVisibility(View.GONE);

        // Enabling CHANGING lets the card animate its size when the option or button rows appear
        // or disappear inside it.
        final LayoutTransition transition = new LayoutTransition();
        transition.enableTransitionType(LayoutTransition.CHANGING);
        feedback_main_layout.setLayoutTransition(transition);

        feedback_button_dismiss.setVisibility((postScribe || hasFirstConvo) ? View.GONE : View.VISIBLE);
        popup_feedback_layout.setVisibility(View.VISIBLE);
        popup_feedback_layout.startAnimation(AnimationUtils.loadAnimation(mContext, 2130772002));
        feedback_main_container.setVisibility(View.VISIBLE);
        feedback_main_container.startAnimation(AnimationUtils.loadAnimation(mContext, 2130772005));
    }

    public final void arrangeFeedbackAvatars() {
        // Host
        Uri alternativeImage = Uri.parse(Uri.fromFile(mContext.getFileStreamPath(InternalDBHandler.getString(mContext, "avaCode") + ".png")).toString());

        // Set avatar layout
        feedback_avatar_participant_1.setVisibility(feedbackParticipants.size() > 0 ? View.VISIBLE : View.GONE);
        feedback_avatar_participant_2.setVisibility(feedbackParticipants.size() > 1 ? View.VISIBLE : View.GONE);

        feedback_badger_participant_1.setVisibility(feedbackParticipants.size() > 1 ? View.VISIBLE : View.GONE);

        // Decide single and double
        AvaContactsItem lastAvaContactsItem = null;
        AvaContactsItem hostAvaContactsItem = null;
        AvaContactsItem participantAvaContactsItem_1 = null;
        AvaContactsItem participantAvaContactsItem_2 = null;
        // The host is the item whose avaCode equals feedbackHostUserId; participant 1 ends up as
        // the last non-host item, and lastAvaContactsItem as the last item overall.
        for (AvaContactsItem avaContactsItem : feedbackParticipants) {
            lastAvaContactsItem = avaContactsItem;
            if (avaContactsItem.getAvaCode().equals(feedbackHostUserId)) {
                hostAvaContactsItem = avaContactsItem;
            } else {
                participantAvaContactsItem_1 = avaContactsItem;
            }
        }

        // In the scribe flow participant 1 is replaced by a fixed placeholder item and its avatar
        // is forced visible even with no participants.
        if (postScribe) {
            participantAvaContactsItem_1 = new AvaContactsItem("Ava Scribe", null, null, null, null, false, null, "0000000000", null, -1, 0L);
            feedback_avatar_participant_1.setVisibility(View.VISIBLE);
        }

        // The second participant is the first one that differs from the last participant iterated above
        if (feedbackParticipants.size() == 2) {
            for (AvaContactsItem avaContactsItem : feedbackParticipants) {
                if (avaContactsItem.equals(lastAvaContactsItem))
                    continue;
                participantAvaContactsItem_2 = avaContactsItem;
                break;
            }
        }

        RequestCreator hostRequestCreator;

        if (hostAvaContactsItem != null) {
            // A null photo URI still builds a request; Picasso then shows only the placeholder,
            // which here is a letter drawable from the display name.
            hostRequestCreator = Picasso.get().load(hostAvaContactsItem.getPhotoUri() != null ? Uri.parse(hostAvaContactsItem.getPhotoUri()) : null);
        } else {
            hostRequestCreator = Picasso.get().load(alternativeImage);
        }

        // Both caches are skipped so a photo replaced under the same URI, such as the local PNG,
        // is read again instead of served stale.
        hostRequestCreator.networkPolicy(NetworkPolicy.NO_CACHE);
        hostRequestCreator.memoryPolicy(MemoryPolicy.NO_CACHE);
        hostRequestCreator.placeholder(AppRelated.getLetterDrawable(hostAvaContactsItem != null ? hostAvaContactsItem.getDisplayName() : userName));
        hostRequestCreator.fit();
        // Tagging with the context lets Picasso requests for this screen be paused or cancelled as
        // a group by that tag.
        hostRequestCreator.tag(mContext);
        hostRequestCreator.transform(new CircleRoundedTransform(mContext.getResources().getColor(2131099721)));
        hostRequestCreator.into(feedback_avatar_host);

        // Scribe variant: clears the badge background and loads a drawable resource with a plain
        // circle transform instead of a contact photo.
        if (postScribe) {
            feedback_badger_participant_1.setBackground(null);

            RequestCreator everestRequestCreator = Picasso.get().load(2131231172);
            everestRequestCreator.networkPolicy(NetworkPolicy.NO_CACHE);
            everestRequestCreator.memoryPolicy(MemoryPolicy.NO_CACHE);
            everestRequestCreator.noPlaceholder();
            everestRequestCreator.fit();
            everestRequestCreator.tag(mContext);
            everestRequestCreator.transform(new CircleTransform());
            everestRequestCreator.into(feedback_avatar_participant_1);
        } else if (feedbackParticipants.size() > 0) {
            // If a non-host participant exists its photo (or null) is loaded; if every participant
            // is the host, the local fallback PNG is used and userName gives the placeholder
            // letter.
            RequestCreator participantRequestCreator = Picasso.get().load(participantAvaContactsItem_1 != null ? participantAvaContactsItem_1.getPhotoUri() != null ? Uri.parse(participantAvaContactsItem_1.getPhotoUri()) : null : alternativeImage);
            participantRequestCreator.networkPolicy(NetworkPolicy.NO_CACHE);
            participantRequestCreator.memoryPolicy(MemoryPolicy.NO_CACHE);
            participantRequestCreator.placeholder(AppRelated.getLetterDrawable(participantAvaContactsItem_1 != null ? participantAvaContactsItem_1.getDisplayName() : userName));
            participantRequestCreator.fit();
            participantRequestCreator.tag(mContext);
            participantRequestCreator.transform(new CircleRoundedTransform(mContext.getResources().getColor(2131099725)));
            participantRequestCreator.into(feedback_avatar_participant_1);
        }

        if (feedbackParticipants.size() > 1) {
            if (participantAvaContactsItem_2 != null) {
                RequestCreator participantRequestCreator = Picasso.get().load(participantAvaContactsItem_2.getPhotoUri() != null ? Uri.parse(participantAvaContactsItem_2.getPhotoUri()) : null);
                participantRequestCreator.networkPolicy(NetworkPolicy.NO_CACHE);
                participantRequestCreator.memoryPolicy(MemoryPolicy.NO_CACHE);
                participantRequestCreator.placeholder(AppRelated.getLetterDrawable(participantAvaContactsItem_2.getDisplayName()));
                participantRequestCreator.fit();
                participantRequestCreator.tag(mContext);
                participantRequestCreator.transform(new CircleRoundedTransform(mContext.getResources().getColor(2131099718)));
                participantRequestCreator.into(feedback_avatar_participant_2);
            } else {
                // Counts everyone but one, so four participants show "+3".
                String sumOfParticipant = String.format(Locale.ENGLISH, "+%d", feedbackParticipants.size() - 1);
                feedback_avatar_participant_2.setImageDrawable(AppRelated.getLetterDrawable(sumOfParticipant));
            }
        }
    }

    /**
     * Uses a 200 ms delay before the backdrop itself fades out.
     */
    public final void dismissFeedbackPopup() {
        dismissFeedbackPopup(200);
    }

    /**
     * Cancels any pending auto-dismiss first so the closing steps do not run a second time when
     * the delayed runnable fires after a manual close. Worked example: a group conversation rated
     * 2 with chips 1 and 4 adds NB_GROUP_CONVO, Rated_2, !ACC and !NET to the metrics. A rating
     * outside 0 to 5 adds no Rated tag.
     */
    public final void dismissFeedbackPopup(int delay) {
        dismissFeedbackHandler.removeCallbacks(dismissFeedbackRunnable);
        feedbackMetrics.add(feedbackParticipants.size() == 0 ? "NB_SOLO_CONVO" : "NB_GROUP_CONVO");

        switch (feedbackRating) {
            case 0: {
                feedbackMetrics.add("Rated_0");
                break;
            }
            case 1: {
                feedbackMetrics.add("Rated_1");
                break;
            }
            case 2: {
                feedbackMetrics.add("Rated_2");
                break;
            }
            case 3: {
                feedbackMetrics.add("Rated_3");
                break;
            }
            case 4: {
                feedbackMetrics.add("Rated_4");
                break;
            }
            case 5: {
                feedbackMetrics.add("Rated_5");
                break;
            }
        }

        if (reasonsForIntercom.size() > 0) {
            feedbackMetrics.addAll(reasonsForIntercom);
        }

        // Intercom Feedback Data
        IntercomHandler.incrementFeedbackMetrics(avaCode, feedbackMetrics, AppRelated.getMapMetrics(mContext));

        if (mListener != null) {
            mListener.onSubmitHadConversation(feedbackRating, reasonsForIntercom);
        }

        // The body is the selected labels formatted by Arrays.toString, such as "[x, y]" in
        // HashSet order, or an empty string when none are selected.
        postSlackFeedback(mContext, feedbackRating, reasonsForSlack.size() > 0 ? Arrays.toString(reasonsForSlack.toArray(new String[reasonsForSlack.size()])) : "");

        // Only the first visible panel in this order is animated out, since the main card and the
        // helper panels are not shown together.
        if (feedback_main_container.getVisibility() == View.VISIBLE) {
            feedback_main_container.startAnimation(AnimationUtils.loadAnimation(mContext, 2130772004));
            feedback_main_container.setVisibility(View.GONE);
        } else if (feedback_onboarding_good_layout.getVisibility() == View.VISIBLE) {
            feedback_onboarding_good_layout.startAnimation(AnimationUtils.loadAnimation(mContext, 2130772044));
            feedback_onboarding_good_layout.setVisibility(View.GONE);
        } else if (feedback_onboarding_bad_layout.getVisibility() == View.VISIBLE) {
            feedback_onboarding_bad_layout.startAnimation(AnimationUtils.loadAnimation(mContext, 2130772044));
            feedback_onboarding_bad_layout.setVisibility(View.GONE);
        }

        if (feedback_button_dismiss.getVisibility() == View.VISIBLE) {
            feedback_button_dismiss.setVisibility(View.GONE);
        }

        // After the delay the backdrop fades out, the application's ignore-connects state is
        // turned off, and a local broadcast tells listeners either that feedback closed (signed-up
        // users) or to show the sign-up helper.
        popup_feedback_layout.postDelayed(() -> {
            popup_feedback_layout.startAnimation(AnimationUtils.loadAnimation(mContext, 2130772003));
            popup_feedback_layout.setVisibility(View.GONE);

            avaApplication.updateIgnoreConnects(false);

            LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent(hasSignedUp ? "AVA DISMISS FEEDBACK" : "AVA SHOW SIGN HELPER"));
        }, delay);
    }

    /**
     * Fills stars 1 through N and empties the rest, using the scribe or normal filled drawable;
     * for 3 stars, 1 to 3 are filled and 4 to 5 empty. The comment text is chosen per rating, and
     * any other value leaves the previous text in place.
     */
    public final void updateStars(int numOfStars) {
        feedbackRating = numOfStars;
        feedback_star_1.setImageResource(numOfStars >= 1 ? (postScribe ? 2131231638 : 2131231637) : 2131231639);
        feedback_star_2.setImageResource(numOfStars >= 2 ? (postScribe ? 2131231638 : 2131231637) : 2131231639);
        feedback_star_3.setImageResource(numOfStars >= 3 ? (postScribe ? 2131231638 : 2131231637) : 2131231639);
        feedback_star_4.setImageResource(numOfStars >= 4 ? (postScribe ? 2131231638 : 2131231637) : 2131231639);
        feedback_star_5.setImageResource(numOfStars >= 5 ? (postScribe ? 2131231638 : 2131231637) : 2131231639);
        feedback_comment.setTextColor(ContextCompat.getColor(mContext, postScribe ? 2131099712 : 2131099709));

        switch (numOfStars) {
            case 1: {
                feedback_comment.setText(getText(2131886913));
                break;
            }
            case 2: {
                feedback_comment.setText(getText(2131886863));
                break;
            }
            case 3: {
                feedback_comment.setText(getText(2131886893));
                break;
            }
            case 4: {
                feedback_comment.setText(getText(2131886878));
                break;
            }
            case 5: {
                feedback_comment.setText(getText(2131886877));
                break;
            }
        }

        // Clearing this after any rating lets backdrop taps dismiss the popup, as the backdrop
        // handler reads the field on each tap.
        hasFirstConvo = false;
    }

    /**
     * Shows the follow-up for a rating inside the main card. Scribe: a single button that
     * dismisses and opens the Intercom composer with a prefilled message. Otherwise: reason chips
     * for 1 or 2, two buttons for 3, auto-dismiss after 1 s for 4, and for 5 either a store-rating
     * prompt or auto-dismiss.
     */
    public final void reflectNumOfStars(int numOfStars) {
        feedbackRating = numOfStars;

        updateStars(numOfStars);

        if (postScribe) {
            feedback_option_layout.setVisibility(View.GONE);
            feedback_button_layout.setVisibility(View.VISIBLE);
            feedback_button_negative.setVisibility(View.GONE);
            feedback_button_positive.setText(mContext.getString(2131886896));
            feedback_button_positive.setBackground(ContextCompat.getDrawable(mContext, 2131231011));
            feedback_button_positive.setOnClickListener((v) -> {
                dismissFeedbackPopup();
                Intercom.client().displayMessageComposer(mContext.getString(2131887858));
            });

        } else {
            feedback_option_layout.setVisibility(numOfStars <= 2 ? View.VISIBLE : View.GONE);
            feedback_button_negative.setVisibility(View.VISIBLE);
            feedback_button_positive.setBackground(ContextCompat.getDrawable(mContext, 2131231010));
            // Cancels an auto-dismiss queued by an earlier 4 or 5 tap, so switching to a lower
            // rating does not close the popup while its chips or buttons are shown.
            dismissFeedbackHandler.removeCallbacks(dismissFeedbackRunnable);

            switch (numOfStars) {
                case 1: {
                    feedback_button_layout.setVisibility(View.GONE);
                    break;
                }
                case 2: {
                    feedback_button_layout.setVisibility(View.GONE);

                    break;
                }
                case 3: {
                    feedback_button_negative.setText(mContext.getString(2131886895));
                    feedback_button_positive.setText(mContext.getString(2131886896));
                    feedback_button_negative.setOnClickListener((v) -> {
                        dismissFeedbackPopup();
                    });
                    feedback_button_positive.setOnClickListener((v) -> {
                        goIntercomComposer();
                    });
                    if (feedback_button_layout.getVisibility() == View.GONE) {
                        feedback_button_layout.setVisibility(View.VISIBLE);
                    }
                    break;
                }
                case 4: {
                    if (feedback_button_layout.getVisibility() == View.VISIBLE) {
                        feedback_button_layout.setVisibility(View.GONE);
                    }
                    dismissFeedbackHandler.postDelayed(dismissFeedbackRunnable, 1000);
                    break;
                }
                case 5: {
                    // The store prompt shows only until its positive button has been tapped once,
                    // and only when the stored conversation count is a multiple of 3: a count of 6
                    // shows it, 7 auto-dismisses.
                    if (!InternalDBHandler.getBoolean(mContext, "feedbackHasClickedRatePlayStore2.4.4.1") && (InternalDBHandler.getInt(mContext, "numOfConvoSoFar") % 3) == 0) {
                        feedback_button_negative.setText(mContext.getString(2131886880));
                        feedback_button_positive.setText(mContext.getString(2131886881));
                        feedback_button_negative.setOnClickListener((v) -> {
                            dismissFeedbackPopup();
                        });
                        feedback_button_positive.setOnClickListener((v) -> {
                            InternalDBHandler.putBoolean(mContext, "feedbackHasClickedRatePlayStore2.4.4.1", true);
                            goAppStoreAndRate();
                        });
                        if (feedback_button_layout.getVisibility() == View.GONE) {
                            feedback_button_layout.setVisibility(View.VISIBLE);
                        }
                    } else {
                        dismissFeedbackHandler.postDelayed(dismissFeedbackRunnable, 1000);
                    }

                    break;
                }
            }
        }
    }

    /**
     * Rebuilds both reason sets from the current flags, so a cleared chip drops out, then sets the
     * submit label. Option 6 takes precedence and gives the composer label; any of options 1 to 5
     * gives the submit label; none selected gives label 2131886910 with the other background. The
     * submit click handler reads this label.
     */
    public final void updateFeedbackSubmitOptionButton() {
        reasonsForSlack.clear();
        reasonsForIntercom.clear();

        if (option_1_selected) {
            reasonsForSlack.add(mContext.getString(2131886865));
            reasonsForIntercom.add("!ACC");
        }

        if (option_2_selected) {
            reasonsForSlack.add(mContext.getString(2131886866));
            reasonsForIntercom.add("!MIC");
        }

        if (option_3_selected) {
            reasonsForSlack.add(mContext.getString(2131886867));
            reasonsForIntercom.add("!CONNECT");
        }

        if (option_4_selected) {
            reasonsForSlack.add(mContext.getString(2131886868));
            reasonsForIntercom.add("!NET");
        }

        if (option_5_selected) {
            reasonsForSlack.add(mContext.getString(2131886869));
            reasonsForIntercom.add("!CHN");
        }

        if (option_6_selected) {
            reasonsForSlack.add(mContext.getString(2131886870));
            reasonsForIntercom.add("!OTHER");
        }

        if (option_6_selected) {
            feedback_submit_option_button.setText(mContext.getString(2131886914));
            feedback_submit_option_button.setBackgroundResource(2131231010);
        } else if (option_1_selected || option_2_selected || option_3_selected || option_4_selected || option_5_selected) {
            feedback_submit_option_button.setText(mContext.getString(2131886909));
            feedback_submit_option_button.setBackgroundResource(2131231010);
        } else {
            feedback_submit_option_button.setText(mContext.getString(2131886910));
            feedback_submit_option_button.setBackgroundResource(2131231012);
        }
    }

    /**
     * Hides the main card and fades in the connect prompt after 500 ms; dismissFeedbackPopup later
     * hides this panel through its visibility checks.
     */
    public final void showPromptConnectHelper() {
        feedback_main_container.startAnimation(AnimationUtils.loadAnimation(mContext, 2130772004));
        feedback_main_container.setVisibility(View.GONE);

        feedback_onboarding_good_layout.postDelayed(() -> {
            feedback_onboarding_good_layout.setVisibility(View.VISIBLE);
            feedback_onboarding_good_layout.startAnimation(AnimationUtils.loadAnimation(mContext, 2130772041));
        }, 500);
    }

    /**
     * Same as showPromptConnectHelper but shows the suggestion panel after 300 ms.
     */
    public final void showSuggestionHelper() {
        feedback_main_container.startAnimation(AnimationUtils.loadAnimation(mContext, 2130772004));
        feedback_main_container.setVisibility(View.GONE);

        feedback_onboarding_bad_layout.postDelayed(() -> {
            feedback_onboarding_bad_layout.setVisibility(View.VISIBLE);
            feedback_onboarding_bad_layout.startAnimation(AnimationUtils.loadAnimation(mContext, 2130772041));
        }, 300);
    }

    /**
     * Reads avaCode and userName from InternalDBHandler again instead of using the static fields.
     * With stored name N and id I, a rating of 4 gives the subject "N (&I) rated 4". The service
     * is started with the passed context, while every lookup uses mContext.
     */
    public final void postSlackFeedback(Context context, int rating, String feedbackReasons) {
        String userRawId = InternalDBHandler.getString(mContext, "avaCode");

        String userName = InternalDBHandler.getString(mContext, "userName");
        userName = userName + " (" + "&" + InternalDBHandler.getString(mContext, "avaId") + ")";

        final StringBuilder subject = new StringBuilder();
        subject.append(userName).append(" rated ").append(rating);

        Intent msgIntent = new Intent(mContext, SlackFeedbackService.class);
        msgIntent.putExtra("userId", userRawId);
        msgIntent.putExtra("subject", subject.toString());
        msgIntent.putExtra("rating", rating);
        // Callers pass an empty string when there are no reasons, so the body extra is normally
        // present.
        if (feedbackReasons != null) {
            msgIntent.putExtra("body", feedbackReasons);
        }

        context.startService(msgIntent);
    }

    /**
     * Dismisses first so the metrics and callbacks are sent before the composer opens with its
     * prefilled text.
     */
    public final void goIntercomComposer() {
        dismissFeedbackPopup();
        Intercom.client().displayMessageComposer(mContext.getString(2131886889));
    }

    public final void goAppStoreAndRate() {
        dismissFeedbackPopup();

        final String appPackageName = mContext.getPackageName();
        // The market: scheme targets an installed store app; if no activity handles it, the catch
        // block opens the same listing as a web URL.
        Uri uri = Uri.parse("market://details?id=" + appPackageName);
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        // The flags keep the store screen out of this app's back stack and open it as its own task
        // and document.
        int flags = Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK;
        flags |= Intent.FLAG_ACTIVITY_NEW_DOCUMENT;
        goToMarket.addFlags(flags);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + mContext.getPackageName())));
        }
    }
}
