/*
 * Builds Branch deep-link objects and link properties from the current conversation state held by
 * AvaApplication, shares invite links through Android send intents or SMS, and logs custom Branch
 * events. shareLink first writes a QR code file for the host's link and then acts on the share
 * type. The chooser and the default SMS app are started on the caller's thread. An SMS sent
 * through TwilioHandler runs on a new thread and posts its outcome back to the main looper, either
 * to SegmentHandler or to Crashlytics. sendTwilioMessage wraps the checked-exception call so that
 * callers, including that lambda, need no throws clause.
 */
package com.mivatia.ava_beta.handlers;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.provider.Telephony;

import com.mivatia.ava_beta.R;
import com.mivatia.ava_beta.applications.AvaApplication;

import io.branch.indexing.BranchUniversalObject;
import io.branch.referral.Branch;
import io.branch.referral.util.BranchEvent;
import io.branch.referral.util.LinkProperties;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class BranchIOHandler {

    private final static String LOG_TAG = BranchIOHandler.class.getSimpleName();

    /**
     * Any Throwable from the send, checked or not, is rethrown unchanged through sneakyThrow, so
     * the caller sees the original exception type although this method declares none. The throw in
     * the catch only satisfies the compiler, because sneakyThrow never returns normally.
     */
    public static String sendTwilioMessage(Context context, String recipientNumber, String messageBody){
        try {
            return sendViaTwilio(context, recipientNumber, messageBody);
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * The canonical identifier is the stored userName, so every object built here for the same
     * user carries one identifier; the content indexing mode is PUBLIC.
     */
    public static BranchUniversalObject getLinkGenerator(Context context){
        return new BranchUniversalObject()
                .setCanonicalIdentifier(InternalDBHandler.getString(context, "userName"))
                .setTitle(context.getString(R.string.branch_link_title))
                .setContentDescription("Relay")
                .setContentIndexingMode(BranchUniversalObject.CONTENT_INDEX_MODE.PUBLIC);
    }

    private static String sendViaTwilio(Context context, String phone, String link) throws Exception {
        return TwilioHandler.Companion.sendMessage(context, phone, link);
    }

    /**
     * Fills Branch control parameters from AvaApplication's current conversation and host, plus
     * values read from InternalDBHandler. The context's application context must be an
     * AvaApplication, or the cast throws ClassCastException. A null feature becomes "invite"; for
     * example, prepareLinkData(ctx, "sms", null) yields channel "sms" and feature "invite".
     */
    public static LinkProperties prepareLinkData(Context context, String channel, String feature) {
        LinkProperties linkProperties = new LinkProperties();

        // channel which is sharing the link
        linkProperties.setChannel(channel);

        // feature through which the link was shared (i.e. share/invite)
        String featureType = feature != null ? feature : "invite";
        linkProperties.setFeature(featureType);

        AvaApplication avaApplication = ((AvaApplication) context.getApplicationContext());

        String currentConvoChannel = avaApplication.getCurrentConvoChannel();
        String currentAvaName = avaApplication.getCurrentHostAvaName();
        String currentHostUsername = avaApplication.getCurrentHostUsername();
        String fallbackUrl = avaApplication.getFallbackUrl();
        String backendEndpoint = avaApplication.getBackendEndpoint();

        linkProperties.addControlParameter("convoChannel", currentConvoChannel);
        linkProperties.addControlParameter("hostAvaId", currentAvaName);
        linkProperties.addControlParameter("hostUsername", currentHostUsername);
        linkProperties.addControlParameter("$fallback_url", fallbackUrl);
        linkProperties.addControlParameter("backendEndpoint", backendEndpoint);
        // roomId carries the same value as convoChannel, read a second time from AvaApplication.
        linkProperties.addControlParameter("roomId", avaApplication.getCurrentConvoChannel());
        linkProperties.addControlParameter("avaId", InternalDBHandler.getString(context, "avaCode"));
        linkProperties.addControlParameter("audio", "true");

        // avaName is added only once the stored hasSignedUp flag is true, and its value is the
        // stored avaId, while the avaId parameter above holds the stored avaCode.
        if(InternalDBHandler.getBoolean(context, "hasSignedUp"))linkProperties.addControlParameter("avaName", InternalDBHandler.getString(context, "avaId"));

        return linkProperties;
    }

    /**
     * Synchronized on the class, as shareLink is, so the two share methods never run at the same
     * time. The given link is appended to QRCodeHandler.LINK and spliced into the share message
     * template.
     */
    public static synchronized void shareAvaLink(Context context, String link){
        String share = QRCodeHandler.LINK + link;
        // Only the first %@ placeholder receives the link and only the first %T receives the
        // escaped character literal; any later copies of either stay in the text unchanged.
        String message = context.getString(R.string.share_link_message).replaceFirst("%@", share).replaceFirst("%T", "\uD83D\uDC4D");
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.share_link_subject));
        sendIntent.putExtra(Intent.EXTRA_TEXT, message);
        sendIntent.setType("text/plain");
        // createChooser makes the user pick a target app every time. The invite event is logged as
        // soon as the chooser starts, with a null success value, whether or not anything is
        // actually sent.
        context.startActivity(Intent.createChooser(sendIntent, "Share"));
        SegmentHandler.Companion.invitesSent(context, "Share Link", null);
    }

    /**
     * The link is always built from the current host Ava name rather than from a caller-supplied
     * value, and the QR code file is written again on every call whatever the share type. An
     * unknown shareType does nothing after that. phoneNumber is used only in the SMS case.
     */
    public static synchronized void shareLink(Context context, String phoneNumber, String shareType){
        String share = QRCodeHandler.LINK + AvaApplication.getInstance().getCurrentHostAvaName();
        QRCodeHandler.generateQRCodeFile(context, share);
        switch (shareType){
            case "Share":
                String message = context.getString(R.string.share_link_message).replaceFirst("%@", share).replaceFirst("%T", "\uD83D\uDC4D");
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.share_link_subject));
                sendIntent.putExtra(Intent.EXTRA_TEXT, message);
                sendIntent.setType("text/plain");
                context.startActivity(Intent.createChooser(sendIntent, "Share"));
                SegmentHandler.Companion.invitesSent(context, "Share Link", null);
                break;
            case "SMS":
                String userName = InternalDBHandler.getString(context, "userName");

                // userName goes through quoteReplacement so that a '$' or '\' in it is inserted
                // literally. The first %@ receives the name and the next %@ receives the link, in
                // that order.
                String smsMessage = context.getString(R.string.send_sms_invite_message)
                        .replaceFirst("%@", java.util.regex.Matcher.quoteReplacement(userName))
                        .replaceFirst("%@", share);

                // send the invite in the background and track the result
                // The send runs on its own thread, and its result or failure is handled on the
                // main thread.
                Handler mainHandler = new Handler(Looper.getMainLooper());
                new Thread(() -> {
                    try {
                        String result = sendTwilioMessage(context, phoneNumber, smsMessage);
                        // The invite counts as successful only when the result string is
                        // "accepted" or "sent"; any other value logs it with false.
                        mainHandler.post(() -> SegmentHandler.Companion.invitesSent(context, "Outside Invite", (result.equals("accepted") || result.equals("sent"))));
                    } catch (Throwable e) {
                        mainHandler.post(() -> {
                            e.printStackTrace();
                            // A failed send is printed and reported, and no invite
                            // event is logged for it.
                            FirebaseCrashlytics.getInstance().recordException(e);
                        });
                    }
                }).start();

                break;
            case "Messenger":
                // Uses the same share message template and placeholders as the Share case.
                String facebookMessage = context.getString(R.string.share_link_message).replaceFirst("%@", share).replaceFirst("%T", "\uD83D\uDC4D");

                // getDefaultSmsPackage returns null when no default SMS app is set. In that case
                // the intent is left without a package, no chooser is shown, and the system
                // resolves the handler.
                String defaultMessagingPackage = Telephony.Sms.getDefaultSmsPackage(context);

                sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_TEXT, facebookMessage);

                //set default messaging app
                if (defaultMessagingPackage != null) {
                    sendIntent.setPackage(defaultMessagingPackage);
                }

                context.startActivity(sendIntent);

                break;
        }
    }

    /**
     * Copies every top-level key of firstParams into the event as a string produced by the value's
     * toString, so nested objects or arrays arrive as their JSON text. A key whose lookup throws
     * JSONException is skipped, and the remaining keys are still copied.
     */
    public static void trackCustomEvent(Context context, String eventName, JSONObject firstParams) {
        BranchEvent branchEvent = new BranchEvent(eventName);

        Iterator<String> iter = firstParams.keys();
        while(iter.hasNext()) {
            try {
                String key = iter.next();
                String value = firstParams.get(key).toString();
                branchEvent.addCustomDataProperty(key, value);
            } catch(JSONException e) {
                continue;
            }
        }

        // Nothing is sent when Branch.getInstance() returns null.
        if(Branch.getInstance() != null) {
            branchEvent.logEvent(context);
        }
    }

    // rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original object is thrown as is. Callers
        // infer T as RuntimeException, which is why a checked exception passes through without
        // being wrapped, and why callers can write "throw sneakyThrow(t)".
        throw (T) thrown;
    }
}
