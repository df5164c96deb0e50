/*
 * Builds and posts the app's Android notifications: connect-landing invites, referral rewards,
 * connect requests, buzz reminders, convo-leaver reminders and the ongoing-conversation status.
 * The show methods that need another user's profile run a background Parse query on Account by
 * avaId. The query callback decodes the profile photo and wires PendingIntents, then hands them to
 * a private build method. Each build method ensures its channel exists, configures a
 * NotificationCompat.Builder and posts the result. Role, mic state and host details come from the
 * shared AvaApplication, and the channel calls need API level 26 or later.
 */
package com.mivatia.ava_beta.handlers;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;

import androidx.core.app.NotificationCompat;

import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseQuery;
import com.mivatia.ava_beta.R;
import com.mivatia.ava_beta.applications.AvaApplication;
import com.mivatia.ava_beta.models.Account;
import com.mivatia.ava_beta.models.BlocItem;
import com.mivatia.ava_beta.receiver.ConnectLandingLaterReceiver;
import com.mivatia.ava_beta.receiver.ConnectRequestDismissReceiver;
import com.mivatia.ava_beta.receiver.OngoingConversationReceiver;
import com.mivatia.ava_beta.receiver.ReferringRewardDismissReceiver;
import com.mivatia.ava_beta.utils.GraphicUtils;
import com.mivatia.ava_beta.views.NavigationActivity;

import java.util.List;
import java.util.regex.Matcher;
import androidx.core.content.ContextCompat;

public class NotificationHandler {

    /**
     * Extra key under which the posted connect-request notification's int id rides in the dismiss
     * broadcast, so the receiver can tell which notification it came from.
     */
    public static final String CONNECT_REQUEST_NOTIFICATION_ID = "CONNECT_REQUEST_NOTIFICATION_ID";
    private static final String CONNECT_REQUEST_NOTIFICATION_DESC = "for connect request";
    /**
     * Channel ids paired with short user-visible names. Once a channel exists on a device, later
     * runs reuse it, so edits to its importance or vibration below reach only devices where it has
     * not been created yet.
     */
    private static final String CONNECT_REQUEST_NOTIFICATION_CHANNEL = "connect_request_notification_channel";
    /**
     * Fixed id for the ongoing notification, so each repost replaces the previous one instead of
     * adding another.
     */
    public static final int ONGOING_NOTIFICATION_ID = 101;
    private static final String ONGOING_NOTIFICATION_DESC = "for ongoing";
    private static final String ONGOING_NOTIFICATION_CHANNEL = "ongoing_notification_channel";
    private static final String BUZZ_NOTIFICATION_DESC = "for buzz";
    private static final String BUZZ_NOTIFICATION_CHANNEL = "buzz_notification_channel";
    private static final String CONNECT_LANDING_NOTIFICATION_DESC = "for connect landing";
    private static final String CONNECT_LANDING_NOTIFICATION_CHANNEL = "connect_landing_notification_channel";
    private static final String REFERRING_REWARD_NOTIFICATION_DESC = "for referring reward";
    private static final String REFERRING_REWARD_NOTIFICATION_CHANNEL = "referring_reward_notification_channel";
    private static final String REMIND_CONVO_LEAVER_NOTIFICATION_DESC = "for convo leaver reminder";
    private static final String REMIND_CONVO_LEAVER_NOTIFICATION_CHANNEL = "remind_convo_leaver_notification_channel";
    /**
     * Extra keys carrying the notification id into NavigationActivity and the dismiss receivers
     * for the connect-landing and referral-reward flows.
     */
    public static final String CONNECT_LANDING_NOTIFICATION_ID = "CONNECT_LANDING_NOTIFICATION_ID";
    public static final String REFERRING_REWARD_NOTIFICATION_ID = "REFERRING_REWARD_NOTIFICATION_ID";

    /**
     * Query callback for showConnectLandingNotification. It does nothing when no Account came
     * back, and e is not consulted. Otherwise it builds three PendingIntents (accept, later,
     * full-screen) and passes them to buildConnectLandingNotification.
     */
    private static void handleConnectLandingAccount(Context context, Account account, ParseException e) {
        if (account != null) {
            String username = account.getUserName();
            String userCode = account.getAvaCode();
            String avaId = account.getAvaId();
            // ParseFile.getData fetches the bytes synchronously. A ParseException, a missing file
            // or undecodable bytes leave userPhoto null, and the builder then draws an
            // initial-letter avatar instead.
            ParseFile file = account.getUserPhoto();
            Bitmap userPhoto;
            if (file != null) {
                try{
                    byte[] data = file.getData();
                    userPhoto = BitmapFactory.decodeByteArray(data, 0, data.length);
                } catch (ParseException ex){
                    userPhoto = null;
                }
            } else {
                userPhoto = null;
            }

            // Keeps the low 32 bits of the current millisecond time, so the value can be negative.
            // Two calls in the same millisecond would share an id and replace each other's
            // notification.
            int notificationId = (int) System.currentTimeMillis();
            AvaApplication app = (AvaApplication) context.getApplicationContext();
            // intent for positive decision of the user
            Intent appIntent = new Intent(context, NavigationActivity.class);
            appIntent.putExtra(CONNECT_LANDING_NOTIFICATION_ID, notificationId);
            appIntent.putExtra("referralAvaId", avaId);
            // PendingIntent matching ignores extras, so a per-notification action keeps this
            // PendingIntent distinct from those of earlier connect-landing notifications.
            appIntent.setAction(Long.toString(notificationId));
            appIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

            String leftOptionTitle;
            // Roles 2 and 3 get the leaveConvoAndConnect extra and a different button label: role
            // 3 uses the end-join string and role 2 the exit-join string. Any other role gets the
            // plain positive option.
            if (app.getCurrentUserRole() != 2 && app.getCurrentUserRole() != 3) {
                // Matcher.quoteReplacement makes characters such as $ and \ in the name literal. A
                // name like "a$1" is inserted as-is instead of being read as a group reference by
                // replaceFirst.
                leftOptionTitle = context.getString(R.string.connect_landing_notification_positive_option).replaceFirst("%@", Matcher.quoteReplacement(username));
            } else {
                appIntent.putExtra("leaveConvoAndConnect", true);
                leftOptionTitle = context.getString(app.getCurrentUserRole() == 3 ? R.string.connect_landing_notification_end_join_option : R.string.connect_landing_notification_exit_join_option).replaceFirst("%@", Matcher.quoteReplacement(username));
            }

            // FLAG_ONE_SHOT lets this intent fire only once, and here it backs only the positive
            // action button.
            PendingIntent contentIntent =
                    PendingIntent.getActivity(context, notificationId, appIntent, PendingIntent.FLAG_ONE_SHOT|PendingIntent.FLAG_IMMUTABLE);

            // intent for negative decision of the user
            Intent dismissIntent = new Intent(context, ConnectLandingLaterReceiver.class);
            dismissIntent.putExtra(CONNECT_LANDING_NOTIFICATION_ID, notificationId);
            dismissIntent.putExtra("isFromConnectLanding", true);
            dismissIntent.putExtra("connectLandingUserId", userCode);
            // Uses the same request code as the activity intent. This does not collide, because
            // broadcast and activity PendingIntents are separate kinds.
            PendingIntent dismissPendingIntent =
                    PendingIntent.getBroadcast(context, notificationId, dismissIntent,
                            PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

            Intent fullScreenIntent = new Intent(context, NavigationActivity.class);
            fullScreenIntent.putExtra(CONNECT_LANDING_NOTIFICATION_ID, notificationId);
            fullScreenIntent.putExtra("referralAvaId", avaId);
            fullScreenIntent.putExtra("referralUsername", username);
            fullScreenIntent.putExtra("referralUserId", userCode);
            fullScreenIntent.putExtra("proposeConnectLandingChoice", true);
            // Offsetting both the action and the request code by 100 keeps the full-screen
            // PendingIntent apart from contentIntent. For example, id 5000 gives action "5100" and
            // request code 5100. FLAG_UPDATE_CURRENT then refreshes the extras if a matching one
            // already exists.
            fullScreenIntent.setAction(Long.toString(notificationId + 100));
            fullScreenIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            PendingIntent fullScreenPendingIntent =
                    PendingIntent.getActivity(context, notificationId + 100, fullScreenIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

            buildConnectLandingNotification(context, notificationId, contentIntent,
                    dismissPendingIntent, fullScreenPendingIntent, userPhoto, username, leftOptionTitle);
        }
    }
    /**
     * Query callback for showReferringRewardAccount; it does nothing when no Account was found. It
     * follows the connect-landing flow but passes the caller's referralUserId through to both
     * intents and uses a dismiss receiver with FLAG_CANCEL_CURRENT instead of ONE_SHOT.
     */
    private static void handleReferringRewardAccount(Context context, String referralUserId, Account account, ParseException e) {
        if (account != null) {
            String username = account.getUserName();
            // The account's avaId, sent to NavigationActivity under the referralAvaname key.
            String avaname = account.getAvaId();
            ParseFile file = account.getUserPhoto();
            Bitmap userPhoto;
            if (file != null) {
                try{
                    byte[] data = file.getData();
                    userPhoto = BitmapFactory.decodeByteArray(data, 0, data.length);
                } catch (ParseException ex){
                    userPhoto = null;
                }
            } else {
                userPhoto = null;
            }

            // Same time-derived id as the connect-landing flow. It serves as notification id,
            // activity request code and broadcast request code.
            int notificationId = (int) System.currentTimeMillis();
            // intent for positive decision of the user
            Intent appIntent = new Intent(context, NavigationActivity.class);
            appIntent.putExtra(REFERRING_REWARD_NOTIFICATION_ID, notificationId);
            appIntent.putExtra("referralAvaname", avaname);
            appIntent.putExtra("referralUserId", referralUserId);
            appIntent.setAction(Long.toString(notificationId));
            appIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            PendingIntent contentIntent =
                    PendingIntent.getActivity(context, notificationId, appIntent, PendingIntent.FLAG_ONE_SHOT|PendingIntent.FLAG_IMMUTABLE);

            // intent for negative decision of the user
            Intent dismissIntent = new Intent(context, ReferringRewardDismissReceiver.class);
            dismissIntent.putExtra(REFERRING_REWARD_NOTIFICATION_ID, notificationId);
            dismissIntent.putExtra("referralUserId", referralUserId);
            // FLAG_CANCEL_CURRENT cancels any matching earlier dismiss PendingIntent before
            // creating this one.
            PendingIntent dismissPendingIntent =
                    PendingIntent.getBroadcast(context, notificationId, dismissIntent,
                            PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_CANCEL_CURRENT);

            buildReferringRewardNotification(context, notificationId, contentIntent,
                    dismissPendingIntent, userPhoto, username);
        }
    }
    /**
     * Posts the connect-landing notification on its high-importance channel. It has two actions:
     * positiveOption fires contentIntent and the "later" label fires the later broadcast. After
     * build(), auto-cancel is also forced on the notification's flags.
     */
    private static void buildConnectLandingNotification(Context context, int notificationId,
                                                        PendingIntent contentIntent,
                                                        PendingIntent later,
                                                        PendingIntent fullScreen,
                                                        Bitmap userPhoto,
                                                        String username,
                                                        String positiveOption){

        // Check notification manager
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // check if the channel is already exists
        NotificationChannel notificationChannel = notificationManager.getNotificationChannel(CONNECT_LANDING_NOTIFICATION_CHANNEL);
        // The channel is created only when the lookup returns null, so on later calls the existing
        // channel's settings win over these values.
        if (notificationChannel == null) {
            int importance = NotificationManager.IMPORTANCE_HIGH;
            notificationChannel = new NotificationChannel(CONNECT_LANDING_NOTIFICATION_CHANNEL, CONNECT_LANDING_NOTIFICATION_DESC, importance);
            notificationChannel.setLightColor(ContextCompat.getColor(context, R.color.ava_blue_color));
            notificationChannel.enableVibration(true);
            notificationChannel.setVibrationPattern(new long[]{0, 1000, 500, 1000});
            notificationManager.createNotificationChannel(notificationChannel);
        }

        NotificationCompat.Builder realBuilder = new NotificationCompat.Builder(context, CONNECT_LANDING_NOTIFICATION_CHANNEL);
        // The title string's first "%@" becomes the username. It is also used as the ticker text.
        String title = context.getString(R.string.connect_landing_notification_title).replaceFirst("%@", Matcher.quoteReplacement(username));
        String longText = context.getString(R.string.connect_landing_notification_message);
        realBuilder.setPriority(Notification.PRIORITY_HIGH);
        realBuilder.setDefaults(Notification.DEFAULT_ALL);
        realBuilder.setSmallIcon(R.drawable.notification_icon);
        realBuilder.setTicker(title);
        realBuilder.setWhen(0);
        realBuilder.setAutoCancel(true);
        realBuilder.setContentTitle(title);
        realBuilder.setContentText(longText);
        NotificationCompat.BigTextStyle messagingStyleNotification = new NotificationCompat.BigTextStyle(realBuilder);
        messagingStyleNotification.bigText(longText);
        messagingStyleNotification.setSummaryText("Ava");
        realBuilder.setStyle(messagingStyleNotification);
        realBuilder.setContentIntent(contentIntent);
        realBuilder.setVibrate(new long[]{0, 1000, 500, 1000});
        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        realBuilder.setSound(soundUri);
        // Falls back to a rounded badge of the trimmed name's first character. In that case the
        // username needs at least one non-space character, because substring(0,1) on an empty
        // string throws.
        realBuilder.setLargeIcon(userPhoto != null ? userPhoto : GraphicUtils.addSolidRounded(username.trim().substring(0,1), ContextCompat.getColor(context, R.color.ava_oval_blue)));
        // This button keeps contentIntent (ONE_SHOT, possibly carrying leaveConvoAndConnect), even
        // though the body tap ends up using fullScreen.
        realBuilder.addAction(R.drawable.thumb_join, positiveOption, contentIntent);
        realBuilder.addAction(R.drawable.cross_join,
                context.getString(R.string.connect_landing_notification_later_option), later);
        // The content intent was set to contentIntent above and is now replaced by fullScreen. The
        // later value is the one the built notification gets.
        realBuilder.setContentIntent(fullScreen);
        // CATEGORY_CALL, together with high priority and vibration, lets the system treat this
        // like an incoming call when ranking and interrupting.
        realBuilder.setCategory(Notification.CATEGORY_CALL);
        realBuilder.setColor(context.getResources().getColor(R.color.ava_blue_color));
        Notification buildNotification = realBuilder.build();
        // Set on the built Notification too, so the flag holds whatever realBuilder.build() produced.
        buildNotification.flags |= Notification.FLAG_AUTO_CANCEL;
        notificationManager.notify(notificationId, buildNotification);
    }

    /**
     * Posts a connect or merge request. Tapping the body fires open, the first action fires join
     * and the second fires dismiss. Unlike the connect-landing and referral builders, it does not
     * also set FLAG_AUTO_CANCEL on the built notification.
     */
    private static void buildConnectRequestNotification(Context context, int notificationId,
                                                        String title,
                                                        String longText,
                                                        PendingIntent join,
                                                        PendingIntent dismiss,
                                                        PendingIntent open,
                                                        Bitmap userPhoto,
                                                        String username,
                                                        String inviterConvoChannel,
                                                        boolean isMerge){

        // Check notification manager
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // check if the channel is already exists
        NotificationChannel notificationChannel = notificationManager.getNotificationChannel(CONNECT_REQUEST_NOTIFICATION_CHANNEL);
        // The channel is created only if missing, so these vibration and light settings apply just
        // on first creation.
        if (notificationChannel == null) {
            int importance = NotificationManager.IMPORTANCE_HIGH;
            notificationChannel = new NotificationChannel(CONNECT_REQUEST_NOTIFICATION_CHANNEL, CONNECT_REQUEST_NOTIFICATION_DESC, importance);
            notificationChannel.setLightColor(ContextCompat.getColor(context, R.color.ava_blue_color));
            notificationChannel.enableVibration(true);
            notificationChannel.setVibrationPattern(new long[]{0, 1000, 500, 1000});
            notificationManager.createNotificationChannel(notificationChannel);
        }

        NotificationCompat.Builder realBuilder = new NotificationCompat.Builder(context, CONNECT_REQUEST_NOTIFICATION_CHANNEL);

        realBuilder.setPriority(Notification.PRIORITY_MAX);
        realBuilder.setDefaults(Notification.DEFAULT_ALL);
        realBuilder.setSmallIcon(R.drawable.notification_icon);
        realBuilder.setTicker(title);
        realBuilder.setWhen(0);
        realBuilder.setAutoCancel(true);
        realBuilder.setContentTitle(title);
        realBuilder.setContentText(longText);
        NotificationCompat.BigTextStyle messagingStyleNotification = new NotificationCompat.BigTextStyle(realBuilder);
        messagingStyleNotification.bigText(longText);
        messagingStyleNotification.setSummaryText("Ava");
        realBuilder.setStyle(messagingStyleNotification);
        realBuilder.setContentIntent(open);
        realBuilder.setVibrate(new long[]{0, 1000, 500, 1000});
        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        realBuilder.setSound(soundUri);

        // Same avatar fallback as the other builders: without a photo, username must contain a
        // non-space character.
        realBuilder.setLargeIcon(userPhoto != null ? userPhoto : GraphicUtils.addSolidRounded(username.trim().substring(0,1), ContextCompat.getColor(context, R.color.ava_oval_blue)));

        String joinTitle;
        // Labels: a merge gets the merge positive and negative strings. Otherwise, a non-null
        // inviterConvoChannel yields the "join" label and null yields the "start" label, while the
        // negative label is the join-dialog one.
        if (isMerge){
            joinTitle = context.getString(R.string.connect_merge_dialog_positive_option);
        } else {
            joinTitle = inviterConvoChannel != null ?
                        context.getString(R.string.connect_join_dialog_positive_join_option) :
                        context.getString(R.string.connect_join_dialog_positive_start_option);
        }
        String leaveTitle;
        if (isMerge){
            leaveTitle = context.getString(R.string.connect_merge_dialog_negative_option);
        } else {
            leaveTitle = context.getString(R.string.connect_join_dialog_negative_option);
        }
        realBuilder.addAction(R.drawable.thumb_join, joinTitle, join);
        realBuilder.addAction(R.drawable.cross_join,
                leaveTitle, dismiss);
        realBuilder.setCategory(Notification.CATEGORY_CALL);
        realBuilder.setColor(context.getResources().getColor(R.color.ava_blue_color));
        Notification buildNotification = realBuilder.build();
        notificationManager.notify(notificationId, buildNotification);
    }

    /**
     * Returns an unbuilt builder for the ongoing-conversation notification;
     * showOngoingNotification builds and posts it. It shows mic state in the title, recent
     * transcript lines in the expanded text, an optional mic toggle and a mute button. The
     * username must be non-null, since it is trimmed.
     */
    private static NotificationCompat.Builder buildOngoingNotification(Context context,
                                              boolean isMicOn, String username, int userRole, List<BlocItem> blocItems){
        Intent appIntent = new Intent(context, NavigationActivity.class);
        appIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Request code 0 with FLAG_CANCEL_CURRENT means each rebuild replaces the previous content
        // PendingIntent rather than adding one.
        PendingIntent contentIntent =
                PendingIntent.getActivity(context, 0, appIntent, PendingIntent.FLAG_IMMUTABLE|PendingIntent.FLAG_CANCEL_CURRENT);

        // Role 3 shows a fixed prefix string instead of the host name. The result fills "%@" in
        // the mic-on or mic-off message.
        String displayName = userRole == 3 ?
                context.getString(R.string.ongoing_notification_prefix_message)
                : username;
        String message = isMicOn ?
                context.getString(R.string.ongoing_notification_positive_message).replaceFirst("%@", Matcher.quoteReplacement(displayName))
                : context.getString(R.string.ongoing_notification_negative_message).replaceFirst("%@", Matcher.quoteReplacement(displayName));
        NotificationCompat.Builder realBuilder = new NotificationCompat.Builder(context, ONGOING_NOTIFICATION_CHANNEL);
        // Replacing a blank name with "A" happens after displayName was computed. It only keeps
        // the avatar's substring(0,1) from failing, so a blank name still appears blank in the
        // message.
        username = username.trim().length() == 0 ? "A" : username;
        realBuilder.setOngoing(true);
        realBuilder.setPriority(Notification.PRIORITY_MAX);
        realBuilder.setSmallIcon(R.drawable.notification_icon);
        realBuilder.setTicker(context.getString(R.string.ongoing_notification_title));
        realBuilder.setWhen(0);
        long defaultWhen = 5000;
        // The notification is removed 5000 ms after posting unless showOngoingNotification reposts
        // it first.
        realBuilder.setTimeoutAfter(defaultWhen);
        realBuilder.setAutoCancel(true);
        realBuilder.setContentTitle(context.getString(R.string.ongoing_notification_title) + " " + message);
        realBuilder.setContentIntent(contentIntent);
        realBuilder.setLargeIcon(GraphicUtils.addSolidRounded(username.trim().substring(0,1), ContextCompat.getColor(context, R.color.ava_oval_blue)));
        // bigText accumulates every item, one line each. blocItemText ends up holding only the
        // last item, which is what goes to setContentText. With a null or empty list neither is
        // set.
        if (blocItems != null && blocItems.size() > 0){
            String blocItemText = "";
            StringBuilder bigText = new StringBuilder();
            for (BlocItem item : blocItems){
                blocItemText = item.getSpeakerUsername() + " says: " + item.getTranscript() + "\n";
                bigText.append(blocItemText);
            }
            NotificationCompat.BigTextStyle messagingStyleNotification = new NotificationCompat.BigTextStyle();
            messagingStyleNotification.bigText(bigText.toString());
            realBuilder.setStyle(messagingStyleNotification);
            realBuilder.setContentText(blocItemText);
        }
        AvaApplication app = (AvaApplication)context.getApplicationContext();
        // Host convo mode 3 gets no mic button. Otherwise the button mutes when isMicOn is true
        // and turns the mic on when it is false, so at most one of the two appears.
        if (app.getCurrentHostConvoMode() != 3){
            if (isMicOn){
                Intent notificationActionIntent = new Intent(context, OngoingConversationReceiver.class);
                notificationActionIntent.setAction("AVA MUTE MIC");
                // All three broadcasts share request code 0 but carry different actions, so they
                // stay separate PendingIntents. CANCEL_CURRENT swaps out each one's predecessor on
                // every rebuild.
                PendingIntent offPendingIntent = PendingIntent.getBroadcast(context, 0, notificationActionIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_CANCEL_CURRENT);
                realBuilder.addAction(new NotificationCompat.Action(R.drawable.ongoing_notification_mic_off, context.getString(R.string.ongoing_notification_off_button), offPendingIntent));
            } else {
                Intent notificationActionIntent = new Intent(context, OngoingConversationReceiver.class);
                notificationActionIntent.setAction("AVA TURN MIC ON");
                PendingIntent onPendingIntent = PendingIntent.getBroadcast(context, 0, notificationActionIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_CANCEL_CURRENT);
                realBuilder.addAction(new NotificationCompat.Action(R.drawable.ongoing_notification_mic_on, context.getString(R.string.ongoing_notification_on_button), onPendingIntent));
            }
        }

        Intent notificationActionIntent = new Intent(context, OngoingConversationReceiver.class);
        notificationActionIntent.setAction("AVA MUTE ONGOING NOTIFICATION");
        PendingIntent muteForNowPendingIntent = PendingIntent.getBroadcast(context, 0, notificationActionIntent,  PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_CANCEL_CURRENT);
        // The mute button is added in every mode, so the notification carries one or two actions.
        NotificationCompat.Action muteForNowAction = new NotificationCompat.Action(R.drawable.cross_join, context.getString(R.string.ongoing_notification_mute_button).toUpperCase(), muteForNowPendingIntent);

        realBuilder.addAction(muteForNowAction);

        realBuilder.setCategory(Notification.CATEGORY_CALL);
        realBuilder.setColor(context.getResources().getColor(R.color.ava_blue_color));
        return realBuilder;
    }

    /**
     * Posts the referral-reward notification. Both the body tap and the first action fire open,
     * the second action fires dismiss, and auto-cancel is forced on the built notification as in
     * the connect-landing builder.
     */
    private static void buildReferringRewardNotification(Context context, int notificationId, PendingIntent open, PendingIntent dismiss,
                                                         Bitmap userPhoto, String username) {
        // Check notification manager
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // check if the channel is already exists
        NotificationChannel notificationChannel = notificationManager.getNotificationChannel(REFERRING_REWARD_NOTIFICATION_CHANNEL);
        if (notificationChannel == null) {
            int importance = NotificationManager.IMPORTANCE_HIGH;
            notificationChannel = new NotificationChannel(REFERRING_REWARD_NOTIFICATION_CHANNEL, REFERRING_REWARD_NOTIFICATION_DESC, importance);
            notificationChannel.setLightColor(ContextCompat.getColor(context, R.color.ava_blue_color));
            notificationChannel.enableVibration(true);
            notificationChannel.setVibrationPattern(new long[]{0, 1000, 500, 1000});
            notificationManager.createNotificationChannel(notificationChannel);
        }

        NotificationCompat.Builder realBuilder = new NotificationCompat.Builder(context, REFERRING_REWARD_NOTIFICATION_CHANNEL);
        // Each literal "..." in the title string becomes "60". String.replace is not regex-based
        // and replaces every occurrence, unlike the replaceFirst("%@") used elsewhere.
        int credit = 60;
        String title = context.getString(R.string.helper_referral_reward_title).replace("...", Integer.toString(credit));
        // The body and the first action label both put the referrer's username in place of each
        // "...".
        String longText = context.getString(R.string.helper_referral_reward_body).replace("...", username);
        realBuilder.setPriority(Notification.PRIORITY_HIGH);
        realBuilder.setDefaults(Notification.DEFAULT_ALL);
        realBuilder.setSmallIcon(R.drawable.notification_icon);
        realBuilder.setTicker(title);
        realBuilder.setWhen(0);
        realBuilder.setAutoCancel(true);
        realBuilder.setContentTitle(title);
        realBuilder.setContentText(longText);
        NotificationCompat.BigTextStyle messagingStyleNotification = new NotificationCompat.BigTextStyle(realBuilder);
        messagingStyleNotification.bigText(longText);
        messagingStyleNotification.setSummaryText("Ava");
        realBuilder.setStyle(messagingStyleNotification);
        realBuilder.setContentIntent(open);
        realBuilder.setVibrate(new long[]{0, 1000, 500, 1000});
        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        realBuilder.setSound(soundUri);

        // Without a photo, the username must contain a non-space character for the initial-letter
        // badge.
        realBuilder.setLargeIcon(userPhoto != null ? userPhoto : GraphicUtils.addSolidRounded(username.trim().substring(0,1), ContextCompat.getColor(context, R.color.ava_oval_blue)));
        realBuilder.addAction(R.drawable.thumb_join,
                context.getString(R.string.helper_referral_reward_cta_title).replace("...", username), open);
        realBuilder.addAction(R.drawable.cross_join,
                context.getString(R.string.connect_landing_notification_negative_option), dismiss);
        realBuilder.setContentIntent(open);
        realBuilder.setCategory(Notification.CATEGORY_CALL);
        realBuilder.setColor(context.getResources().getColor(R.color.ava_blue_color));
        Notification buildNotification = realBuilder.build();
        buildNotification.flags |= Notification.FLAG_AUTO_CANCEL;
        notificationManager.notify(notificationId, buildNotification);
    }

    /**
     * Looks up the Account whose avaId equals ownUserId and posts the invite from the callback.
     * The call returns at once; the notification appears later, or never if the query finds
     * nothing. The username argument is not used on this path, because the name comes from the
     * fetched Account.
     */
    public static void showConnectLandingNotification(Context context, String username, String ownUserId) {
        ParseQuery<Account> query = ParseQuery.getQuery("Account");
        query.whereEqualTo("avaId", ownUserId);
        query.addDescendingOrder("avaId");
        // With no matching row, Parse reports an error and a null account, and
        // handleConnectLandingAccount then skips posting.
        query.getFirstInBackground((account, e) -> handleConnectLandingAccount(context, account, e));

    }

    /**
     * Fetches the referrer's Account by avaId in the background and hands it, together with the
     * same referralUserId, to handleReferringRewardAccount.
     */
    public static void showReferringRewardNotification(Context context, String referralUserId) {
        ParseQuery<Account> query = ParseQuery.getQuery("Account");
        query.whereEqualTo("avaId", referralUserId);
        query.addDescendingOrder("avaId");
        query.getFirstInBackground((account, e) -> handleReferringRewardAccount(context, referralUserId, account, e));
    }

    /**
     * Prepares join, open and dismiss PendingIntents right away, then fetches the inviter's
     * Account. The notification is posted only if the inviter's Account is found. actionIntent is
     * supplied by the caller and is modified in place.
     */
    public static void showConnectRequestNotification(Context context,
                                                      String title,
                                                      String longText,
                                                      String inviterUserId,
                                                      String inviterConvoChannel,
                                                      Intent actionIntent,
                                                      boolean isMerge) {
        // Low 32 bits of the current time, which is also the dismiss broadcast's request code and
        // the base for the two activity request codes.
        int notificationId = (int) System.currentTimeMillis();

        Intent dismissIntent = new Intent(context, ConnectRequestDismissReceiver.class);
        dismissIntent.putExtra(CONNECT_REQUEST_NOTIFICATION_ID, notificationId);
        dismissIntent.putExtra("inviterUserId", inviterUserId);
        dismissIntent.putExtra("inviterConvoChannel", inviterConvoChannel);

        // Request codes 2n and 2n+1 keep the join and open PendingIntents distinct even though
        // they wrap the same Intent. Doubling may wrap past the int range, but the two codes still
        // differ by one.
        PendingIntent joinPendingIntent = PendingIntent.getActivity(context, notificationId * 2,
                actionIntent.putExtra("isMergeRequest", isMerge),
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        // putExtra returns the same Intent, so the caller's actionIntent is left carrying both
        // isMergeRequest and showInAppDialog after this call.
        PendingIntent openPendingIntent = PendingIntent.getActivity(context, notificationId * 2 + 1,
                actionIntent.putExtra("isMergeRequest", isMerge).putExtra("showInAppDialog", true),
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

        // FLAG_CANCEL_CURRENT replaces any earlier dismiss PendingIntent that has the same request
        // code.
        PendingIntent dismissPendingIntent = PendingIntent.getBroadcast(context, notificationId,
                dismissIntent,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_CANCEL_CURRENT);

        ParseQuery<Account> query = ParseQuery.getQuery("Account");
        query.whereEqualTo("avaId", inviterUserId);
        query.addDescendingOrder("avaId");
        // Runs after the query completes. The PendingIntents built above are captured, so the
        // join, open and dismiss targets are fixed before the fetch begins.
        query.getFirstInBackground((account, e) -> {
            if (account != null) {
                String username = account.getUserName();
                ParseFile file = account.getUserPhoto();
                Bitmap userPhoto;
                if (file != null) {
                    try{
                        byte[] data = file.getData();
                        userPhoto = BitmapFactory.decodeByteArray(data, 0, data.length);
                    } catch (ParseException ex){
                        userPhoto = null;
                    }
                } else {
                    userPhoto = null;
                }

                // The title and body come from the caller. Only the photo and username are taken
                // from the fetched inviter.
                NotificationHandler.buildConnectRequestNotification(context, notificationId, title,
                        longText, joinPendingIntent, dismissPendingIntent, openPendingIntent,
                        userPhoto, username, inviterConvoChannel, isMerge);
            }
        });
    }

    /**
     * Posts or refreshes the ongoing notification, and only for user roles 2 and 3; other roles
     * leave any existing one untouched. Because the id is fixed, repeated calls update a single
     * notification.
     */
    public static void showOngoingNotification(Context context){
        AvaApplication app = (AvaApplication)context.getApplicationContext();
        if (app.getCurrentUserRole() == 2 || app.getCurrentUserRole() == 3){
            // Check notification manager
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // check if the channel is already exists
            NotificationChannel notificationChannel = notificationManager.getNotificationChannel(ONGOING_NOTIFICATION_CHANNEL);
            // This channel is created with vibration off, unlike the others, so periodic refreshes
            // stay silent on the channel level.
            if (notificationChannel == null) {
                int importance = NotificationManager.IMPORTANCE_HIGH;
                notificationChannel = new NotificationChannel(ONGOING_NOTIFICATION_CHANNEL, ONGOING_NOTIFICATION_DESC, importance);
                notificationChannel.setLightColor(ContextCompat.getColor(context, R.color.ava_blue_color));
                notificationChannel.enableVibration(false);
                notificationManager.createNotificationChannel(notificationChannel);
            }
            // Mic status, host username, role and the transcript items are all read from
            // AvaApplication at call time. Each refresh therefore reflects the latest shared
            // state.
            Notification notification = NotificationHandler.buildOngoingNotification(context.getApplicationContext(), app.getMicStatus(), app.getCurrentHostUsername(), app.getCurrentUserRole(), app.getOngoingNotificationBlocItems()).build();
            notificationManager.notify(ONGOING_NOTIFICATION_ID, notification);
        }
    }

    /**
     * Posts a buzz reminder naming inviterName, with no title and no action buttons; tapping it
     * opens NavigationActivity. inviterName must contain a non-space character, because its first
     * letter becomes the avatar.
     */
    public static void showBuzzNotification(Context context, String inviterName){
        // Check notification manager
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // check if the channel is already exists
        NotificationChannel notificationChannel = notificationManager.getNotificationChannel(BUZZ_NOTIFICATION_CHANNEL);
        if (notificationChannel == null) {
            int importance = NotificationManager.IMPORTANCE_HIGH;
            notificationChannel = new NotificationChannel(BUZZ_NOTIFICATION_CHANNEL, BUZZ_NOTIFICATION_DESC, importance);
            notificationChannel.setLightColor(ContextCompat.getColor(context, R.color.ava_blue_color));
            notificationChannel.enableVibration(true);
            notificationChannel.setVibrationPattern(new long[]{0, 1000, 500, 1000});
            notificationManager.createNotificationChannel(notificationChannel);
        }
        NotificationCompat.Builder realBuilder = new NotificationCompat.Builder(context, BUZZ_NOTIFICATION_CHANNEL);
        // A time-based id means successive buzzes stack as separate notifications instead of
        // replacing one another.
        int notificationId = (int) System.currentTimeMillis();
        // intent to open the app
        Intent appIntent = new Intent(context, NavigationActivity.class);
        appIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // The request code is the per-post id, so each buzz has its own content PendingIntent.
        PendingIntent contentIntent =
                PendingIntent.getActivity(context, notificationId, appIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

        // "%@" is replaced once, and quoteReplacement keeps $ and \ in the name literal.
        String message = context.getString(R.string.conversation_ribbon_buzz_reminder)
                            .replaceFirst("%@", Matcher.quoteReplacement(inviterName));
        realBuilder.setPriority(Notification.PRIORITY_MAX);
        realBuilder.setDefaults(Notification.DEFAULT_ALL);
        realBuilder.setSmallIcon(R.drawable.notification_icon);
        realBuilder.setTicker(message);
        realBuilder.setWhen(0);
        realBuilder.setAutoCancel(true);
        realBuilder.setContentText(message);
        NotificationCompat.BigTextStyle messagingStyleNotification = new NotificationCompat.BigTextStyle(realBuilder);
        messagingStyleNotification.bigText(message);
        messagingStyleNotification.setSummaryText("Ava");
        realBuilder.setStyle(messagingStyleNotification);
        realBuilder.setContentIntent(contentIntent);
        realBuilder.setVibrate(new long[]{0, 1000, 500, 1000});
        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        realBuilder.setSound(soundUri);

        realBuilder.setLargeIcon(GraphicUtils.addSolidRounded(inviterName.trim().substring(0,1), ContextCompat.getColor(context, R.color.ava_oval_blue)));
        realBuilder.setCategory(Notification.CATEGORY_CALL);
        realBuilder.setColor(context.getResources().getColor(R.color.ava_blue_color));
        Notification buildNotification = realBuilder.build();
        notificationManager.notify(notificationId, buildNotification);
    }

    /**
     * Creates or updates the channel without checking whether it exists first.
     * createNotificationChannel on an existing id only refreshes its name and description. Returns
     * null when the notification service is unavailable, and the channel is then not created.
     */
    private static NotificationManager createNotificationManager(Context context, String channelId, String description, int importance) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager == null) {
            return null;
        }
        NotificationChannel notificationChannel = new NotificationChannel(channelId, description, importance);
        notificationChannel.setDescription(description);
        notificationChannel.setLightColor(ContextCompat.getColor(context, R.color.ava_blue_color));
        notificationChannel.enableVibration(true);
        notificationChannel.setVibrationPattern(new long[]{0, 1000, 500, 1000});
        notificationManager.createNotificationChannel(notificationChannel);
        return notificationManager;
    }

    /**
     * Posts a reminder that opens NavigationActivity with extras describing what to show. It uses
     * the logo as the large icon, so no username is needed. It returns silently when no
     * NotificationManager is available.
     */
    public static void remindConvoLeaverNotification(Context context,
                                                     String title,
                                                     String reminder,
                                                     boolean mandatoryConsent,
                                                     String transcriptSnippet,
                                                     String customMicPopoverMessage){
        NotificationManager notificationManager = createNotificationManager(context, REMIND_CONVO_LEAVER_NOTIFICATION_CHANNEL,
                REMIND_CONVO_LEAVER_NOTIFICATION_DESC, NotificationManager.IMPORTANCE_HIGH);
        if (notificationManager == null) {
            return;
        }
        NotificationCompat.Builder realBuilder = new NotificationCompat.Builder(context, REMIND_CONVO_LEAVER_NOTIFICATION_CHANNEL);
        int notificationId = (int) System.currentTimeMillis();
        // intent to open the app
        Intent appIntent = new Intent(context, NavigationActivity.class);
        appIntent.putExtra("AVA CONVO LEAVER NOTIFICATION OPENED", true);
        // True exactly when a transcript snippet was given. The snippet text itself is not put in
        // the intent.
        appIntent.putExtra("AVA CLOSE CONVO SAVE TRANSCRIPT", transcriptSnippet != null);
        // The popover-text extra is added only when a message is given, so the activity can tell
        // "absent" apart from a value.
        if (customMicPopoverMessage != null){
            appIntent.putExtra("AVA UPDATE MIC POPOVER TEXT", customMicPopoverMessage);
        }
        appIntent.putExtra("AVA MANDATORY SHOW SAVE TRANSCRIPT CONSENT", mandatoryConsent);
        appIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // FLAG_UPDATE_CURRENT refreshes the extras if a PendingIntent with the same request code
        // and intent already exists.
        PendingIntent contentIntent =
                PendingIntent.getActivity(context, notificationId, appIntent, PendingIntent.FLAG_IMMUTABLE|PendingIntent.FLAG_UPDATE_CURRENT);

        realBuilder.setPriority(Notification.PRIORITY_MAX);
        realBuilder.setDefaults(Notification.DEFAULT_ALL);
        realBuilder.setSmallIcon(R.drawable.notification_icon);
        realBuilder.setWhen(0);
        realBuilder.setAutoCancel(true);
        realBuilder.setContentTitle(title);
        NotificationCompat.BigTextStyle messagingStyleNotification = new NotificationCompat.BigTextStyle();
        messagingStyleNotification.bigText(reminder);
        realBuilder.setStyle(messagingStyleNotification);
        realBuilder.setContentText(reminder);
        realBuilder.setContentIntent(contentIntent);
        realBuilder.setVibrate(new long[]{0, 1000, 500, 1000});
        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        realBuilder.setSound(soundUri);
        realBuilder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_ava_logo));
        // set the latest transcript as extended message
        if (transcriptSnippet != null){
            realBuilder.setContentText("\"" + transcriptSnippet + "...\"");
        }

        realBuilder.setCategory(Notification.CATEGORY_CALL);
        realBuilder.setColor(context.getResources().getColor(R.color.ava_blue_color));
        Notification buildNotification = realBuilder.build();
        notificationManager.notify(notificationId, buildNotification);
    }

    /**
     * Removes every notification this app has posted, including the ongoing one, without touching
     * the channels.
     */
    public static void cancelAllNotifications(Context context) {
        // dismiss all the notifications from the end user.
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
    }

    // Relays for the Parse fetch callbacks (AccountFetchCallback, ContextGetCallback).
    static void callHandleConnectLandingAccount(Context context, Account account, ParseException e) {
        // Package-visible pass-through, so other classes in this package can reach the private
        // handler with the callback's arguments unchanged.
        handleConnectLandingAccount(context, account, e);
    }

    /**
     * Same pass-through for the referral-reward handler, keeping referralUserId alongside the
     * fetched account.
     */
    static void callHandleReferringRewardAccount(Context context, String referralUserId, Account account, ParseException e) {
        handleReferringRewardAccount(context, referralUserId, account, e);
    }
}
