package com.mivatia.ava_beta.handlers;

import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;

import com.mivatia.ava_beta.R;
import com.mivatia.ava_beta.applications.AvaApplication;

import io.branch.indexing.BranchUniversalObject;
import io.branch.referral.Defines$Jsonkey;
import io.branch.referral.Defines$RequestPath;
import io.branch.referral.util.BRANCH_STANDARD_EVENT;
import io.branch.referral.util.LinkProperties;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;

public class BranchIOHandler {

    private final static String LOG_TAG = BranchIOHandler.class.getSimpleName();

    /**
     * Wraps the Twilio send so it can be called from a lambda that may not throw checked
     * exceptions. Any failure from TwilioHandler is rethrown unchanged, whether it is checked or
     * not.
     */
    public static String sendTwilioMessage(Context context, String recipientNumber, String messageBody){
        try {
            return sendViaTwilio(context, recipientNumber, messageBody);
        } catch (Throwable throwable) {
            // sneakyThrow never returns. Writing throw here lets the compiler accept that the
            // method ends without a return value.
            throw sneakyThrow(throwable);
        }
    }

    /**
     * The canonical identifier is the stored "userName", and links built from this object are
     * indexed publicly.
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
     * The context's application context must be an AvaApplication, or the cast below throws
     * ClassCastException.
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
        // The $ prefix marks a Branch-defined link key, unlike the app's own keys around it.
        linkProperties.addControlParameter("$fallback_url", fallbackUrl);
        linkProperties.addControlParameter("backendEndpoint", backendEndpoint);
        // roomId repeats the convoChannel value; both are read from getCurrentConvoChannel.
        linkProperties.addControlParameter("roomId", avaApplication.getCurrentConvoChannel());
        // avaId is filled from the stored "avaCode", while avaName below is filled from the stored
        // "avaId".
        linkProperties.addControlParameter("avaId", InternalDBHandler.getString(context, "avaCode"));
        linkProperties.addControlParameter("audio", "true");

        // avaName is added only after the user has signed up, so links from other users carry no
        // avaName key.
        if(InternalDBHandler.getBoolean(context, "hasSignedUp"))linkProperties.addControlParameter("avaName", InternalDBHandler.getString(context, "avaId"));

        return linkProperties;
    }

    /**
     * Static synchronized methods share the class lock, so this method and shareLink never run at
     * the same time.
     */
    public static synchronized void shareAvaLink(Context context, String link){
        String share = "https://invite.example/&" + link;
        // replaceFirst takes a regex, but "%@" and "%T" contain no special characters and match
        // literally. Only the first occurrence of each placeholder is replaced.
        String message = context.getString(R.string.share_link_message).replaceFirst("%@", share).replaceFirst("%T", "\uD83D\uDC4D");
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.share_link_subject));
        sendIntent.putExtra(Intent.EXTRA_TEXT, message);
        sendIntent.setType("text/plain");
        context.startActivity(Intent.createChooser(sendIntent, "Share"));
        // The invite is logged as soon as the chooser opens, whether or not anything is actually
        // sent.
        SegmentHandler.Companion.invitesSent(context, "Share Link", null);
    }

    /**
     * shareType must be "Share", "SMS" or "Messenger". Any other value only writes the QR code
     * file. phoneNumber is used only for "SMS".
     */
    public static synchronized void shareLink(Context context, String phoneNumber, String shareType){
        String share = "https://invite.example/&" + AvaApplication.getInstance().getCurrentHostAvaName();
        // The QR code file is regenerated on every call, before branching on shareType.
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

                // The template's first "%@" takes the user name and the second takes the link, so
                // these two calls must stay in this order.
                String smsMessage = context.getString(R.string.send_sms_invite_message)
                        .replaceFirst("%@", userName)
                        .replaceFirst("%@", share);

                // send the invite in the background and track the result
                io.reactivex.rxjava3.internal.operators.observable.b_2 sendTask =
                        new io.reactivex.rxjava3.internal.operators.observable.b_2(
                                () -> sendTwilioMessage(context, phoneNumber, smsMessage));
                io.reactivex.rxjava3.internal.schedulers.h_2 subscribeScheduler = pg.e_2.a;
                // Each scheduler and the buffer size are checked before the next stage is built,
                // so a bad value fails here with a clear message.
                Objects.requireNonNull(subscribeScheduler, "scheduler is null");
                io.reactivex.rxjava3.internal.operators.observable.e_2 subscribedTask =
                        new io.reactivex.rxjava3.internal.operators.observable.e_2(sendTask, subscribeScheduler);
                hg.g_2 observeScheduler = gg.c_2.a;
                if (observeScheduler == null) {
                    throw new NullPointerException("scheduler == null");
                }
                int bufferSize = hg.b_2.a;
                if (bufferSize <= 0) {
                    throw new IllegalArgumentException("bufferSize > 0 required but it was " + bufferSize);
                }
                new io.reactivex.rxjava3.internal.operators.observable.c_2(subscribedTask, observeScheduler, bufferSize)
                        .D(new io.reactivex.rxjava3.observers.a_2<String>() {
                            @Override
                            public void onNext(String result) {
                                // Only "accepted" and "sent" count as a successful invite; any
                                // other result is logged as unsuccessful.
                                SegmentHandler.Companion.invitesSent(context, "Outside Invite", (result.equals("accepted") || result.equals("sent")));
                            }

                            @Override
                            public void onError(Throwable e) {
                                e.printStackTrace();
                                // A failed send is printed and passed to wa.c_2, and no invite
                                // event is logged for it.
                                wa.c_2.a().b(e);
                            }

                            @Override
                            public void onComplete() {}
                        });

                break;
            case "Messenger":
                String facebookMessage = context.getString(R.string.share_link_message).replaceFirst("%@", share).replaceFirst("%T", "\uD83D\uDC4D");

                // This returns null when no default SMS app is set. The intent is then left
                // unpinned and the system resolves it.
                String defaultMessagingPackage = Telephony.Sms.getDefaultSmsPackage(context);

                sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_TEXT, facebookMessage);

                //set default messaging app
                if (defaultMessagingPackage != null) {
                    sendIntent.setPackage(defaultMessagingPackage);
                }

                // Unlike "Share", this intent is started without a chooser. If no app can handle
                // it, startActivity throws ActivityNotFoundException.
                context.startActivity(sendIntent);

                break;
        }
    }

    /**
     * eventName is sent as a standard event when it exactly matches a BRANCH_STANDARD_EVENT name,
     * and as a custom event otherwise. Every value in firstParams is sent as its string form.
     */
    public static void trackCustomEvent(Context context, String eventName, xi.b_2 firstParams) {
        Map<String, String> custom = new HashMap<>();
        xi.b_2 eventData = new xi.b_2();
        xi.b_2 customData = new xi.b_2();

        boolean standardEvent = false;
        for(BRANCH_STANDARD_EVENT event: BRANCH_STANDARD_EVENT.values()) {
            if(eventName.equals(event.getName())) {
                standardEvent = true;
                break;
            }
        }

        ArrayList<BranchUniversalObject> contentItems = new ArrayList<>();
        Iterator<String> iter = firstParams.n();
        while(iter.hasNext()) {
            try {
                String key = iter.next();
                String value = firstParams.k(key).toString();
                try {
                    customData.C(key, value);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } catch(JSONException e) {
                // A key whose lookup throws is skipped, and the remaining keys are still copied.
                continue;
            }
        }

        Defines$RequestPath remoteActionType = standardEvent ? Defines$RequestPath.TrackStandardEvent : Defines$RequestPath.TrackCustomEvent;
        // Nothing is sent when io.branch.referral.g_2.i() returns null.
        if(io.branch.referral.g_2.i() != null) {
            io.branch.referral.g_2 branch = io.branch.referral.g_2.i();
            qf.a_2 logEventRequest = new qf.a_2(context, remoteActionType);
            xi.b_2 requestBody = new xi.b_2();
            try {
                requestBody.C(Defines$Jsonkey.Name.getKey(), eventName);
                // Empty sections are left out of the request body entirely.
                if (customData.a.size() > 0) {
                    requestBody.C(Defines$Jsonkey.CustomData.getKey(), customData);
                }
                if (eventData.a.size() > 0) {
                    requestBody.C(Defines$Jsonkey.EventData.getKey(), eventData);
                }
                if (custom.size() > 0) {
                    for (Map.Entry<String, String> entry : custom.entrySet()) {
                        requestBody.C(entry.getKey(), entry.getValue());
                    }
                }
                if (contentItems.size() > 0) {
                    xi.a_2 contentItemsJson = new xi.a_2();
                    requestBody.C(Defines$Jsonkey.ContentItems.getKey(), contentItemsJson);
                    for (BranchUniversalObject contentItem : contentItems) {
                        contentItemsJson.s(contentItem.a());
                    }
                }
                logEventRequest.l(requestBody);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // This runs even after a JSONException, with whatever keys were added before the
            // exception.
            logEventRequest.p(requestBody);
            branch.k(logEventRequest);
        }
    }

    // rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
