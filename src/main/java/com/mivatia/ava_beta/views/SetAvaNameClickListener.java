/*
 * Runs sign-up when the submit button is tapped on the first-time name screen. It drops any live
 * PubNub session, fills an Account with the chosen name and data from the current Firebase user,
 * and saves it. The save callback stores identifiers locally and fetches the account's
 * subscription; the fetch callback then records plan data, applies a pending referral and opens
 * the next screen. A failed save or fetch goes through handleSignUpFailed on the UI thread. The
 * clicked flag is set at the start and cleared on each failure or no-connection exit, so repeated
 * taps do nothing while a sign-up is in flight.
 */
package com.mivatia.ava_beta.views;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.UserInfo;
import com.parse.ParseException;
import com.mivatia.ava_beta.R;
import com.mivatia.ava_beta.handlers.AccessContactsHandler;
import com.mivatia.ava_beta.handlers.AlertDialogHandler;
import com.mivatia.ava_beta.handlers.FacebookHandler;
import com.mivatia.ava_beta.handlers.InternalDBHandler;
import com.mivatia.ava_beta.handlers.ParseHandler;
import com.mivatia.ava_beta.handlers.PubNubHandler;
import com.mivatia.ava_beta.handlers.QRCodeHandler;
import com.mivatia.ava_beta.handlers.SegmentHandler;
import com.mivatia.ava_beta.handlers.SubscriptionHandler;
import com.mivatia.ava_beta.handlers.WebSocketHandler;
import com.mivatia.ava_beta.models.Account;
import com.mivatia.ava_beta.models.Profile;
import com.mivatia.ava_beta.models.Subscription;
import com.mivatia.ava_beta.utils.AppRelated;

import java.util.Iterator;

import org.json.JSONException;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import org.json.JSONObject;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

class SetAvaNameClickListener implements View.OnClickListener {
   final SetupAvaNameActivity activity;

   public SetAvaNameClickListener(SetupAvaNameActivity activity) {
      this.activity = activity;
   }

   /**
    * Last step of sign-up. A fetch error is shown through handleSignUpFailed, which also clears
    * the clicked flag so the user can submit again.
    */
   void handleSubscriptionFetched(Subscription subscription, ParseException e) {
      if(e != null) {
         this.activity.runOnUiThread(() -> handleSignUpFailed(e));
         return;
      }

      // Plan fields are stored before isFreePlan is called with the same context. A null subtype
      // is stored as an empty string.
      InternalDBHandler.putString(SetupAvaNameActivity.getHostContext(this.activity), "ongoingSubscription", subscription.getOngoingSubscription());
      InternalDBHandler.putString(SetupAvaNameActivity.getHostContext(this.activity), "ongoingSubscriptionSubtype", subscription.getOngoingSubscriptionSubtype() != null?subscription.getOngoingSubscriptionSubtype():"");
      if(SubscriptionHandler.isFreePlan(SetupAvaNameActivity.getHostContext(this.activity))) {
         InternalDBHandler.putInt(SetupAvaNameActivity.getHostContext(this.activity), "accuracyLevel", 1);
      }

      SegmentHandler.Companion.signedUp(SetupAvaNameActivity.getHostContext(this.activity), "Android");
      SetupAvaNameActivity.getProgressDialog(this.activity).hide();
      // A referrer name saved earlier on this device earns its reward and is added as a contact
      // keyed by avaName.
      if(InternalDBHandler.isKeyExisted(SetupAvaNameActivity.getHostContext(this.activity), "referrerAvaName")) {
         ParseHandler.applyReferringReward(SetupAvaNameActivity.getHostContext(this.activity), InternalDBHandler.getString(SetupAvaNameActivity.getHostContext(this.activity), "referrerAvaName"));
         AccessContactsHandler.add(SetupAvaNameActivity.getHostContext(this.activity), "avaName", InternalDBHandler.getString(SetupAvaNameActivity.getHostContext(this.activity), "referrerAvaName"));
      }

      // Accounts without a valid B2B subscription go to VoiceCheckActivity unless the stored
      // hearingProfile is 2. All others go to NavigationActivity.
      if(!SubscriptionHandler.isValidB2B(subscription) && InternalDBHandler.getInt(SetupAvaNameActivity.getHostContext(this.activity), "hearingProfile") != 2) {
         this.activity.startActivity(new Intent(SetupAvaNameActivity.getHostContext(this.activity), VoiceCheckActivity.class));
         this.activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
      } else {
         Intent intent = new Intent(SetupAvaNameActivity.getHostContext(this.activity), NavigationActivity.class);
         Bundle extras = this.activity.getIntent().getExtras();
         // The whole incoming extras bundle is forwarded, but only when it carries INVITING_LIST.
         if(extras != null && extras.containsKey("INVITING_LIST")) {
            intent.putExtras(extras);
         }

         this.activity.startActivity(intent);
         this.activity.overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
      }

   }

   /**
    * Shared failure path for the account save and the subscription fetch. Callers post it with
    * runOnUiThread because it shows a dialog.
    */
   void handleSignUpFailed(ParseException e) {
      AlertDialogHandler.explainAuthFailed(SetupAvaNameActivity.getHostActivity(this.activity), SetupAvaNameActivity.getHostContext(this.activity), e);
      SetupAvaNameActivity.setClicked(this.activity, false);
      SetupAvaNameActivity.getProgressDialog(this.activity).hide();
   }

   /**
    * Runs when the Account save completes. On success the app's account is replaced and the saved
    * account's avaId and avaCode are written to local storage. The subscription fetch comes last,
    * so navigation waits on it.
    */
   void handleSignUpAccountSaved(Account account, ParseException e) {
      if(e == null) {
         SetupAvaNameActivity.getAvaApplication().updateAccount(account);
         InternalDBHandler.putBoolean(SetupAvaNameActivity.getHostContext(this.activity), "hasSignedUp", true);
         InternalDBHandler.putBoolean(SetupAvaNameActivity.getHostContext(this.activity), "needTriggerConnectLanding", false);
         InternalDBHandler.putString(SetupAvaNameActivity.getHostContext(this.activity), "avaId", account.getAvaId());
         InternalDBHandler.putString(SetupAvaNameActivity.getHostContext(this.activity), "avaCode", account.getAvaCode());
         SetupAvaNameActivity.getAvaApplication().setCurrentConvoChannel(AppRelated.generateRoomId(SetupAvaNameActivity.getHostContext(this.activity)));
         if(SetupAvaNameActivity.getAvaApplication().getWebSocketHandler() == null) {
            SetupAvaNameActivity.getAvaApplication().setWebSocketHandler(new WebSocketHandler(SetupAvaNameActivity.getHostContext(this.activity)));
         }

         // Feedback flags left over from any earlier account are removed.
         InternalDBHandler.removeKey(SetupAvaNameActivity.getHostContext(this.activity), "feedbackHasRatedFourFive");
         InternalDBHandler.removeKey(SetupAvaNameActivity.getHostContext(this.activity), "feedbackHasConnectedSuccessfully");
         PubNubHandler.updateUserAccount(SetupAvaNameActivity.getPubNubClient(this.activity), account.getAvaCode());
         // The QR code file is built from QRCodeHandler.LINK plus the new avaId.
         QRCodeHandler.generateQRCodeFile(SetupAvaNameActivity.getHostContext(this.activity), QRCodeHandler.LINK + account.getAvaId());
         if(SetupAvaNameActivity.getAvaApplication().getWebSocketHandler() != null) {
            SetupAvaNameActivity.getAvaApplication().getWebSocketHandler().closeWebSocketConnection("sign up");
         }

         // fetchIfNeeded goes to the network only when the subscription's data is not already
         // present. Its result continues in handleSubscriptionFetched.
         account.getSubscription().fetchIfNeededInBackground((Subscription subscription, ParseException fetchError) -> handleSubscriptionFetched(subscription, fetchError));
      } else {
         this.activity.runOnUiThread(() -> handleSignUpFailed(e));
      }

   }

   @Override
   public void onClick(View view) {
      // Guards against double taps. The flag stays set until a failure or a no-connection exit
      // clears it, and after a successful sign-up it stays set while the next screen opens.
      if(!SetupAvaNameActivity.isClicked(this.activity) && SetupAvaNameActivity.getInputAvaNameField(this.activity).getText() != null) {
         SetupAvaNameActivity.setClicked(this.activity, true);
         String name = SetupAvaNameActivity.getInputAvaNameField(this.activity).getText().toString().trim();
         if(SetupAvaNameActivity.getAvaApplication().isInternetAvailable()) {
            SetupAvaNameActivity.getProgressDialog(this.activity).show();
            // Any existing PubNub client is destroyed and dropped, together with its presence
            // list, before the account changes. The needResetAll broadcast asks local receivers to
            // reset as well.
            if(SetupAvaNameActivity.getAvaApplication().getPubNub() != null) {
               SetupAvaNameActivity.getAvaApplication().getPubNub().forceDestroy();
               SetupAvaNameActivity.getAvaApplication().getSubscribedContactsPresenceList().clear();
               SetupAvaNameActivity.getAvaApplication().setPubNub(null);
            }

            LocalBroadcastManager.getInstance(SetupAvaNameActivity.getHostContext(this.activity)).sendBroadcast(new Intent("needResetAll"));
            Account account;
            // The app's current account, if any, is reused and updated; its own profile is then
            // set back on it. Otherwise a new Account and a new Profile are created.
            if(SetupAvaNameActivity.getAvaApplication().getAccount() != null) {
               account = SetupAvaNameActivity.getAvaApplication().getAccount();
            } else {
               account = new Account();
            }

            Profile profile;
            if(SetupAvaNameActivity.getAvaApplication().getAccount() != null) {
               profile = SetupAvaNameActivity.getAvaApplication().getAccount().getProfile();
            } else {
               profile = new Profile();
            }

            // userName comes from local storage, read in onCreate. name is the trimmed field text,
            // which the watcher has already lowered.
            account.setUserName(SetupAvaNameActivity.getUserName(this.activity));
            account.setAvaId(name);
            account.setProfile(profile);
            // All Firebase-derived fields are skipped when there is no current user.
            if(FirebaseAuth.getInstance().getCurrentUser() != null) {
               account.setFirebaseAuthUID(FirebaseAuth.getInstance().getUid());
               if(FirebaseAuth.getInstance().getCurrentUser().getPhoneNumber() != null) {
                  account.setPhoneNumber(FirebaseAuth.getInstance().getCurrentUser().getPhoneNumber());
               }

               // collect the e-mail of each linked sign-in provider
               try {
                  // Emails are keyed facebook, google, password or apple, and other providers are
                  // ignored. A null email makes JSONObject.put remove the key. Example: a Google
                  // provider with email x and a password provider with none leave emails holding
                  // only google, with length 1. With no emails at all, updateEmails is skipped.
                  JSONObject emails = new JSONObject();
                  Iterator providers = FirebaseAuth.getInstance().getCurrentUser().getProviderData().iterator();

                  while(providers.hasNext()) {
                     UserInfo provider = (UserInfo)providers.next();
                     if("facebook.com".equals(provider.getProviderId())) {
                        emails.put("facebook", provider.getEmail());
                        // The Facebook user id comes from FacebookHandler, not from the provider
                        // entry.
                        account.setFacebookUserId(FacebookHandler.getFacebookUserId());
                     } else if("google.com".equals(provider.getProviderId())) {
                        emails.put("google", provider.getEmail());
                     } else if("password".equals(provider.getProviderId())) {
                        emails.put("password", provider.getEmail());
                     } else if("apple.com".equals(provider.getProviderId())) {
                        emails.put("apple", provider.getEmail());
                     }
                  }

                  if(emails.length() > 0) {
                     account.updateEmails(emails);
                  }
               } catch (JSONException jsonError) {
                  FirebaseCrashlytics.getInstance().recordException(jsonError);
               }

               // download the profile photo from Facebook or Google
               String photoUrl;
               // Photos are fetched only when the Firebase user has a photo URL. The Facebook
               // picture is asked for at 300 by 300, and the Google photo URL has its s96-c
               // segment replaced by s300-c. With both providers linked, downloadPhoto runs once
               // for each.
               if(FirebaseAuth.getInstance().getCurrentUser().getPhotoUrl() != null) {
                  Iterator photoProviders = FirebaseAuth.getInstance().getCurrentUser().getProviderData().iterator();

                  while(photoProviders.hasNext()) {
                     UserInfo provider = (UserInfo)photoProviders.next();
                     if("facebook.com".equals(provider.getProviderId())) {
                        photoUrl = "https://graph.facebook.com/" + provider.getUid() + "/picture?height=300&width=300";
                        SetupAvaNameActivity.downloadPhoto(this.activity, photoUrl);
                     } else if("google.com".equals(provider.getProviderId())) {
                        photoUrl = FirebaseAuth.getInstance().getCurrentUser().getPhotoUrl().toString().replace("/s96-c/", "/s300-c/");
                        SetupAvaNameActivity.downloadPhoto(this.activity, photoUrl);
                     }
                  }
               }
            }

            // The save runs in the background. The dialog stays up and the clicked flag stays set
            // until a callback ends the attempt.
            account.saveInBackground(saveError -> handleSignUpAccountSaved(account, saveError));
         } else {
            // Nothing is sent, and the flag is cleared so the user can retry.
            AlertDialogHandler.showInternetCutOffline(SetupAvaNameActivity.getHostActivity(this.activity), SetupAvaNameActivity.getHostContext(this.activity));
            SetupAvaNameActivity.setClicked(this.activity, false);
            SetupAvaNameActivity.getProgressDialog(this.activity).hide();
         }
      }

   }
}
