/*
 * Renders the profile screen's menu rows from a list of string keys, mapping each key to a row
 * kind whose setup fills the icon, label, badge, status text and arrow and attaches a click
 * handler. onBindViewHolder turns the key into an index 0–5, and ProfileItemsHolder.bindView
 * dispatches on it to one of six setup methods. All click handlers share the adapter's
 * mLastClickTime, so one tap on any row blocks taps on every row for a second. Row status comes
 * from stored preferences, the subscription helper, the Intercom client, the application's scribe
 * timer and the system notification setting, read again on each bind.
 */
package com.mivatia.ava_beta.adapters;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.mivatia.ava_beta.R;
import com.mivatia.ava_beta.applications.AvaApplication;
import com.mivatia.ava_beta.handlers.IntercomHandler;
import com.mivatia.ava_beta.handlers.InternalDBHandler;
import com.mivatia.ava_beta.handlers.SubscriptionHandler;
import com.mivatia.ava_beta.utils.AppRelated;
import com.mivatia.ava_beta.views.ProfileFragment;
import com.mivatia.ava_beta.views.SettingsActivity;
import com.mivatia.ava_beta.widgets.TypefaceTextView;

import io.intercom.android.sdk.Intercom;

import androidx.core.app.NotificationManagerCompat;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Each row is bound fresh from its key, and a key outside the six handled ones leaves the row as
 * inflated.
 */
public class ProfileItemsAdapter extends RecyclerView.Adapter<ProfileItemsAdapter.ProfileItemsHolder> {

    private final Context mContext;
    private final AppCompatActivity mActivity;
    private final ProfileFragment.OnProfileFragmentInteractionListener mListener;
    /**
     * The order of keys is the on-screen order; the list is held, not copied, so changes to it
     * need a notify call.
     */
    private final ArrayList<String> profileItemsList;                       // Hold the keys of the profile items

    /**
     * Lives on the adapter rather than the holder, so the one-second window spans all rows.
     */
    private long mLastClickTime = 0;                                        // Save the system time of the last click, to prevent double tapping

    /**
     * The context must implement OnProfileFragmentInteractionListener, because the cast below
     * fails with ClassCastException otherwise.
     */
    public ProfileItemsAdapter(Context context, AppCompatActivity activity, ArrayList<String> mList) {

        mContext = context;
        mActivity = activity;
        // Only the caption-time click on an org plan uses this listener.
        mListener = (ProfileFragment.OnProfileFragmentInteractionListener) mContext;
        profileItemsList = mList;
    }

    @Override
    public ProfileItemsAdapter.ProfileItemsHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(mContext).inflate(R.layout.row_profile_item, parent, false);
        return new ProfileItemsAdapter.ProfileItemsHolder(view);
    }

    @Override
    public void onBindViewHolder(ProfileItemsHolder holder, int position) {

        // Keys match exactly and are case sensitive; an unmatched key skips bindView, leaving the
        // default layout with no click listener.
        String content = profileItemsList.get(position);
        switch (content) {
            case "caption time":
                holder.bindView(3);
                break;
            case "scribe time":
                holder.bindView(4);
                break;
            case "support":
                holder.bindView(2);
                break;
            case "help center":
                holder.bindView(1);
                break;
            case "invite friends":
                holder.bindView(5);
                break;
            case "settings":
                holder.bindView(0);
                break;
        }
    }

    /**
     * Each position gets its own view type, so a holder is only reused for the same position and
     * per-row state such as text colour is not mixed between rows.
     */
    @Override
    public int getItemViewType(int position) {

        return position;
    }

    /**
     * Ids equal positions, so they follow the slot rather than the key if the list is reordered.
     */
    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public int getItemCount() {
        return profileItemsList.size();
    }

    /**
     * Holds the views of one row; the bind methods below set every visibility they rely on so a
     * rebind repaints the row fully.
     */
    public class ProfileItemsHolder extends RecyclerView.ViewHolder {

        TypefaceTextView profile_item_text;
        TypefaceTextView profile_item_comment;
        TypefaceTextView profile_item_notification;

        RelativeLayout profile_item_layout;

        ImageView profile_item_icon;
        ImageButton profile_item_arrow;

        public ProfileItemsHolder(View itemView) {

            super(itemView);
            profile_item_layout = itemView.findViewById(R.id.profile_item_layout);
            profile_item_icon = itemView.findViewById(R.id.profile_item_icon);

            profile_item_text = itemView.findViewById(R.id.profile_item_text);
            profile_item_comment = itemView.findViewById(R.id.profile_item_comment);
            profile_item_notification = itemView.findViewById(R.id.profile_item_notification);
            profile_item_arrow = itemView.findViewById(R.id.profile_item_arrow);
        }

        /**
         * The index here is the row kind chosen in onBindViewHolder, not the adapter position;
         * values outside 0–5 do nothing.
         */
        public void bindView(int position) {

            switch (position) {
                case 0:
                    onProfileSettings();
                    break;
                case 1:
                    onProfileHelpCenter();
                    break;
                case 2:
                    onProfileSupport();
                    break;
                case 3:
                    onProfileCaptionTime();
                    break;
                case 4:
                    onProfileScribeTime();
                    break;
                case 5:
                    onProfileInviteFriends();
                    break;
            }
        }

        private void onProfileSettings() {
            profile_item_icon.setImageResource(R.drawable.profile_settings);
            profile_item_text.setText(mContext.getText(R.string.profile_panel_settings));

            // The "!" badge appears only when the app's notifications are turned off at system
            // level, prompting a visit to settings.
            profile_item_notification.setText("!");
            NotificationManagerCompat notificationCompat = NotificationManagerCompat.from(mContext);
            boolean areNotificationsEnabled = notificationCompat.areNotificationsEnabled();
            profile_item_notification.setVisibility((areNotificationsEnabled? View.INVISIBLE:View.VISIBLE));
            profile_item_comment.setVisibility(View.INVISIBLE);
            profile_item_arrow.setVisibility(View.VISIBLE);
            profile_item_layout.setOnClickListener(this::onSettingsClick);
        }

        private void onProfileInviteFriends() {
            profile_item_icon.setImageResource(R.drawable.ic_share_green_24dp);
            profile_item_text.setText(mContext.getText(R.string.profile_panel_invite_friends));

            // Only free-plan users see the accessory label, coloured green over its whole length.
            if (SubscriptionHandler.isFreePlan(mContext)) {                         // Free plan

                SpannableString secondItemString = new SpannableString(mContext.getString(R.string.profile_panel_invite_friends_accessory_label));
                secondItemString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.ava_green_font)), 0, mContext.getString(R.string.profile_panel_invite_friends_accessory_label).length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

                profile_item_comment.setText(secondItemString);
                profile_item_comment.setVisibility(View.VISIBLE);

            } else {
                profile_item_comment.setVisibility(View.INVISIBLE);
            }

            profile_item_notification.setVisibility(View.INVISIBLE);
            profile_item_arrow.setVisibility(View.VISIBLE);
            profile_item_layout.setOnClickListener(this::onInviteFriendsClick);
        }

        private void onProfileHelpCenter() {
            profile_item_icon.setImageResource(R.drawable.profile_tips);
            profile_item_text.setText(mContext.getText(R.string.profile_panel_guide));

            profile_item_notification.setVisibility(View.INVISIBLE);
            profile_item_comment.setVisibility(View.INVISIBLE);
            profile_item_arrow.setVisibility(View.VISIBLE);
            profile_item_layout.setOnClickListener(this::onHelpCenterClick);
        }

        /**
         * The unread count is read from the Intercom client at bind time, so the badge only
         * updates when the row is rebound.
         */
        private void onProfileSupport() {

            int unreadConversationCount = Intercom.client().getUnreadConversationCount();

            profile_item_icon.setImageResource(R.drawable.profile_support);
            profile_item_text.setText(mContext.getText(R.string.profile_panel_help));

            profile_item_notification.setVisibility(View.VISIBLE);
            profile_item_notification.setText("3");
            // A count of 0 or less clears the text and hides the badge; for example, 2 unread
            // shows "2".
            profile_item_notification.setText((unreadConversationCount > 0? Integer.toString(unreadConversationCount) : ""));
            profile_item_notification.setVisibility((unreadConversationCount > 0? View.VISIBLE : View.INVISIBLE));
            profile_item_comment.setVisibility(View.INVISIBLE);
            profile_item_arrow.setVisibility(View.VISIBLE);
            profile_item_layout.setOnClickListener(this::onSupportIntercomClick);
        }

        /**
         * Status text has three cases: not signed up shows the "none" string in red; signed-up org
         * plans other than the "Lite" subtype show "unlimited" upper-cased in navy; other
         * signed-up users get the remaining credit text built by SubscriptionHandler.
         */
        private void onProfileCaptionTime() {

            profile_item_icon.setImageResource(R.drawable.profile_premium_captions);
            profile_item_text.setText(mContext.getText(R.string.profile_panel_caption_time));
            profile_item_notification.setVisibility(View.INVISIBLE);
            profile_item_arrow.setVisibility(View.VISIBLE);
            profile_item_comment.setVisibility(View.VISIBLE);

            // Init the remaining time
            String planType = InternalDBHandler.getString(mContext, "ongoingSubscription");
            String planSubType = InternalDBHandler.getString(mContext, "ongoingSubscriptionSubtype");

            if (InternalDBHandler.getBoolean(mContext, "hasSignedUp")) {
                if (SubscriptionHandler.isOrgPlanType(planType) && !planSubType.equals("Lite")) {
                    profile_item_comment.setText(mContext.getString(R.string.profile_panel_caption_time_status_unlimited).toUpperCase());
                    profile_item_comment.setTextColor(ContextCompat.getColor(mContext, R.color.ava_navy_color));
                } else {
                    // The remaining-time template and unit size passed here are the same ones
                    // onProfileScribeTime formats by hand.
                    profile_item_comment.setText(SubscriptionHandler.getPremiumASRCreditStatus(mContext, mContext.getString(R.string.profile_panel_caption_time_status_remaining), mContext.getResources().getDimensionPixelSize(R.dimen.profile_remaining_time_unit_size)));
                }

            } else {
                profile_item_comment.setText(mContext.getString(R.string.profile_panel_caption_time_status_none));
                profile_item_comment.setTextColor(ContextCompat.getColor(mContext, R.color.ava_red_font));
            }

            profile_item_layout.setOnClickListener(this::onCaptionTimeClick);
        }

        /**
         * Scribe time is display only: the arrow is hidden and the click listener removed.
         */
        private void onProfileScribeTime() {

            profile_item_icon.setImageResource(R.drawable.ic_scribe_image);
            profile_item_text.setText(mContext.getString(R.string.profile_panel_scribe_time));
            profile_item_notification.setVisibility(View.INVISIBLE);
            profile_item_arrow.setVisibility(View.INVISIBLE);
            profile_item_layout.setOnClickListener(null);

            // Despite the name, this holds seconds after the division; for example, 5,430,000 ms
            // becomes 5430 s.
            long currentRemainingTimeMs = AvaApplication.getInstance().getScribeRemainingTimeMs()/1000;
            // 5430 s gives 1 hour and (1830 / 60) 30 minutes; 45 s gives 0 and 0, which the check
            // below raises to 1 minute so any time left never reads as zero.
            int hours = (int) currentRemainingTimeMs / 3600;
            int minutes = (int) (currentRemainingTimeMs % 3600) / 60;
            if (hours == 0 && minutes == 0 && currentRemainingTimeMs > 0)
                minutes = 1;

            int sizeUnit = mContext.getResources().getDimensionPixelSize(R.dimen.profile_remaining_time_unit_size);
            // In Dutch the hour unit letter is 'U', elsewhere 'H'; the template must contain this
            // letter and 'M', since the spans below use indexOf and pick the first match.
            int unitCode = Locale.getDefault().getLanguage().equalsIgnoreCase("nl") ? 'U' : 'H';
            String unitText = mContext.getString(R.string.profile_panel_caption_time_status_remaining);
            String hrString = Integer.toString(hours);
            // Minutes are padded to two ASCII digits whatever the locale, for example 5 becomes
            // "05".
            String minString = String.format(Locale.US, "%02d", minutes);
            // Hours fill the first "%@" and minutes the second, so the template must list hours
            // before minutes.
            unitText = unitText.replaceFirst("%@", hrString);
            unitText = unitText.replaceFirst("%@", minString);
            SpannableString ss = new SpannableString(unitText);
            // Only the single unit letters are drawn at the smaller unit size, while the whole
            // string is coloured green.
            ss.setSpan(new AbsoluteSizeSpan(sizeUnit), unitText.indexOf(unitCode), unitText.indexOf(unitCode)+1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            ss.setSpan(new AbsoluteSizeSpan(sizeUnit), unitText.indexOf('M'), unitText.indexOf('M')+1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            ss.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.ava_green_font)), 0, unitText.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            profile_item_comment.setText(ss);
            profile_item_comment.setVisibility(View.VISIBLE);
        }

        private void onHelpCenterClick(View v) {

            // Prevent double tapping
            if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) return;
            mLastClickTime = SystemClock.elapsedRealtime();

            AppRelated.goHelpCenter(mContext, mActivity);
        }

        /**
         * Called after the delayed Intercom registration; it skips the one-second check but
         * restarts the window from the moment support opens.
         */
        private void onSupportClick() {

            // Prevent double tapping
            mLastClickTime = SystemClock.elapsedRealtime();

            AppRelated.goSupport();
        }

        /**
         * When Intercom is not yet registered for this user, it registers with the stored
         * "avaCode" and opens support 500 ms later, giving registration time to take effect before
         * the screen is shown.
         */
        private void onSupportIntercomClick(View v) {

            // Prevent double tapping
            if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) return;
            mLastClickTime = SystemClock.elapsedRealtime();

            if (InternalDBHandler.getBoolean(mContext, "hasRegisteredIntercom")) {

                // Prevent double tapping
                mLastClickTime = SystemClock.elapsedRealtime();

                AppRelated.goSupport();

            } else {
                // Register first, then open support after a short delay
                IntercomHandler.register(mContext, InternalDBHandler.getString(mContext, "avaCode"));
                // The Handler is created on the calling thread's looper, which for a click is the
                // main thread.
                new Handler().postDelayed(this::onSupportClick, 500);
            }
        }

        /**
         * The slide-in animation is applied right after startActivity so it affects this
         * transition.
         */
        private void onSettingsClick(View v) {

            // Prevent double tapping
            if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) return;
            mLastClickTime = SystemClock.elapsedRealtime();

            mActivity.startActivity(new Intent(mContext, SettingsActivity.class));
            mActivity.overridePendingTransition(R.anim.slide_in_right, R.anim.stay);
        }

        /**
         * On tap, users who are not signed up go to sign-up, org plans go through the listener to
         * the org status intro, and other plans go to the plan intro.
         */
        private void onCaptionTimeClick(View v) {

            // Prevent double tapping
            if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) return;
            mLastClickTime = SystemClock.elapsedRealtime();

            if (InternalDBHandler.getBoolean(mContext, "hasSignedUp")) {
                if (SubscriptionHandler.isOrgPlanType(mContext)) {      /* org plans */
                    mListener.showIntroOrgPlanStatus();
                } else {     /* other plans */
                    AppRelated.showPlanIntro(mContext, mActivity);
                }
            } else {                                                    /* not signed up */
                AppRelated.goSignUp(mContext, mActivity);
            }
        }

        /**
         * Opens the app's share flow; the free-plan label shown on this row does not change what
         * the tap does.
         */
        private void onInviteFriendsClick(View v) {

            // Prevent double tapping
            if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) return;
            mLastClickTime = SystemClock.elapsedRealtime();

            AppRelated.goShare(mContext, mActivity);
        }

        // Relays for ProfileItemsClickListener and ViewHolderRunnable.
        static void invokeInviteFriendsClick(ProfileItemsHolder holder, View v) { holder.onInviteFriendsClick(v); }

        static void invokeSettingsClick(ProfileItemsHolder holder, View v) { holder.onSettingsClick(v); }

        static void invokeHelpCenterClick(ProfileItemsHolder holder, View v) { holder.onHelpCenterClick(v); }

        static void invokeCaptionTimeClick(ProfileItemsHolder holder, View v) { holder.onCaptionTimeClick(v); }

        static void invokeSupportIntercomClick(ProfileItemsHolder holder, View v) { holder.onSupportIntercomClick(v); }

        /**
         * The only relay without a View, matching onSupportClick, which is run by a delayed
         * callback rather than a click.
         */
        static void invokeSupportClick(ProfileItemsHolder holder) { holder.onSupportClick(); }
    }
}
