/*
 * Screen where the user enters a display name, either to rename from the profile panel or to
 * finish sign-up. Typing three or more characters enables the submit button. On submit from the
 * profile, the name is saved locally and pushed to the socket and presence services. Otherwise a
 * cloud function returns an id, and an Account is built from the Firebase user's linked providers
 * and saved. After the save, ids are stored, the socket is restarted, the subscription is fetched
 * and redirect picks the next screen. The mIsClicked flag blocks repeat submits until a failure or
 * onResume clears it. Provider photos go through Picasso and updatePhotoOnCloudTask to the account
 * and local storage.
 */
package com.mivatia.ava_beta.views;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.auth.FirebaseAuth;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.squareup.picasso.Picasso;
import com.mivatia.ava_beta.R;
import com.mivatia.ava_beta.applications.AvaApplication;
import com.mivatia.ava_beta.handlers.AccessContactsHandler;
import com.mivatia.ava_beta.handlers.AlertDialogHandler;
import com.mivatia.ava_beta.handlers.FacebookHandler;
import com.mivatia.ava_beta.handlers.FirebaseAnalyticsHandler;
import com.mivatia.ava_beta.handlers.InternalDBHandler;
import com.mivatia.ava_beta.handlers.IntercomHandler;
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
import com.mivatia.ava_beta.utils.GraphicUtils;
import com.mivatia.ava_beta.widgets.AvaInputEditText;

import io.intercom.android.sdk.Intercom;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

import com.google.firebase.auth.UserInfo;
import org.json.JSONObject;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

@SuppressWarnings("deprecation")
public class UsernameActivity extends BasicActivity {
    @SuppressWarnings("FieldCanBeLocal")
    private static final String LOG_TAG = "UsernameActivity";
    /**
     * Set just before a submit starts work, so further taps are ignored. It is cleared again on
     * failure paths and in onResume.
     */
    private boolean mIsClicked = false;

    private AppCompatActivity mActivity;
    private Context mContext;
    private AvaApplication avaApplication;

    private LinearLayout user_name_back;
    private ImageView submit_name_btn;
    private AvaInputEditText input_name_field;
    private TextWatcher mTextWatcher;
    private ProgressDialog progressDialog;
    /**
     * Holds the latest Picasso target in a field so it stays reachable while the load runs, since
     * Picasso keeps only a weak reference to targets.
     */
    private com.squareup.picasso.Target photoTarget;

    /**
     * The "fromProfile" extra decides where back leads. When true, the result goes to the caller.
     * When false or absent, the screen switches to AuthenticationActivity.
     */
    private void doBackPressed() {
        if (getIntent().getBooleanExtra("fromProfile", false)) {
            goBackProfilePanel();
        } else {
            goAuthentication();
        }
    }

    @Override
    public void onBackPressed() {

        doBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_name);

        mActivity = this;
        mContext = this;
        // The cast relies on the manifest's application class being AvaApplication.
        avaApplication = (AvaApplication) getApplicationContext();

        setupProgressDialog();

        user_name_back = (LinearLayout) findViewById(R.id.user_name_back);
        user_name_back.setOnClickListener(view -> invokeDoBackPressedFromClick(view));

        submit_name_btn = (ImageView) findViewById(R.id.submit_name_btn);

        input_name_field = (AvaInputEditText) findViewById(R.id.input_name_field);
        Typeface sourceSansPro_Regular = Typeface.createFromAsset(getAssets(), "fonts/SourceSansPro-Regular.otf");
        input_name_field.setTypeface(sourceSansPro_Regular);
        // Back pressed while the keyboard is up reaches invokeOnKeyBack, so it leaves the screen
        // instead of only closing the keyboard.
        input_name_field.setKeyImeChangeListener((keyCode, event) -> invokeOnKeyBack(keyCode, event));

        mTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Centre the text once something is typed, otherwise leave room for the hint
                input_name_field.setGravity((s.length() > 0) ?
                        (Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL) :
                        (Gravity.START | Gravity.CENTER_VERTICAL));
                // An empty field gets 80dp of left padding, converted to pixels for this device,
                // so the hint clears the left edge. Any text removes the padding because the text
                // is centred.
                int leftPadding = (s.length() > 0) ? 0 : AppRelated.convertDipToPixels(mContext, 80);
                input_name_field.setPadding(leftPadding, 0, 0, 0);
                // The button is enabled at three characters. For example, "Al" (2) gives a grey
                // button with no listener, while "Ana" (3) gives green and clickable. Spaces count
                // here, but the click handler trims them.
                if (s.length() >= 3) {
                    submit_name_btn.setBackgroundResource(R.color.ava_green_background);
                    submit_name_btn.setOnClickListener(clickListener);
                } else {
                    submit_name_btn.setBackgroundResource(R.color.alto_background);
                    submit_name_btn.setOnClickListener(null);
                }
            }
        };
        input_name_field.addTextChangedListener(mTextWatcher);
        // setText fires the watcher above, so the button state already matches the stored name
        // before the check below runs.
        input_name_field.setText(InternalDBHandler.getString(mContext, "userName"));

        if (input_name_field.getText() != null) {
            // Puts the cursor after the restored name so typing appends to it.
            Selection.setSelection(input_name_field.getText(), input_name_field.getText().length());
            if (input_name_field.getText().length() >= 3) {
                submit_name_btn.setBackgroundResource(R.color.ava_green_background);
                submit_name_btn.setOnClickListener(clickListener);
            }
        }
        input_name_field.requestFocus();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent newIntent) {
        // Replaces the intent before anything reads it, so later "fromProfile" checks use the
        // newest launch extras.
        setIntent(newIntent);
        super.onNewIntent(newIntent);
    }

    @Override
    public void onResume() {
        super.onResume();
        Intercom.client().setInAppMessageVisibility(Intercom.Visibility.GONE);
        // Re-arms the submit button when the screen comes back, for example after a later screen
        // returned here.
        mIsClicked = false;
    }

    private void downloadByPicasso(String uri) {
        // The assignment inside the call stores the new target in photoTarget before Picasso
        // starts loading. A second call replaces the stored reference.
        Picasso.get().load(uri).into(photoTarget = new com.squareup.picasso.Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                try {
                    // Once a real photo has arrived, the add-photo reminder is marked done and the
                    // letter-name avatar flag is cleared.
                    InternalDBHandler.putBoolean(mContext, "hasRemindedAddPhoto", true);
                    InternalDBHandler.putBoolean(mContext, "hasUsedLetterName", false);
                    Bitmap scaledBitmap = GraphicUtils.getResizedBitmap(bitmap, 300);
                    // Runs on the thread pool rather than the default serial executor, so the
                    // upload does not wait behind other AsyncTasks. Any exception here is
                    // swallowed and the photo is simply skipped.
                    new updatePhotoOnCloudTask(scaledBitmap)
                            .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } catch (Exception e) {

                }
            }

            @Override
            public void onBitmapFailed(Exception e, Drawable errorDrawable) {

            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {

            }
        });
    }

    private void goAuthentication() {
        startActivity(new Intent(mContext, AuthenticationActivity.class));
        UsernameActivity.this.finish();
        UsernameActivity.this.overridePendingTransition(R.anim.slide_right2, R.anim.slide_left2);
    }

    private void goBackProfilePanel() {
        // Returns RESULT_OK with an empty intent. The caller gets no data back and rereads the
        // name from local storage.
        setResult(Activity.RESULT_OK, new Intent());
        finish();
        mActivity.overridePendingTransition(R.anim.slide_right2, R.anim.slide_left2);
    }

    private void hideProgress() {
        // Posts to the UI thread because callers include Parse background callbacks. hide() keeps
        // the dialog object so showProgress can reuse it.
        runOnUiThread(() -> invokeDismissProgressDialog());
    }

    void invokeExplainAuthFailed(ParseException e) {
        AlertDialogHandler.explainAuthFailed(mActivity, mContext, e);
        mIsClicked = false;
    }

    /**
     * Callback for the subscription fetch after sign-up. On error, the alert and progress reset
     * run on the UI thread. On success, a null subtype is stored as "", and then redirect
     * continues.
     */
    void invokeSubscriptionFetched(Subscription subscription, ParseException e) {
        if (e != null) {
            runOnUiThread(() -> invokeAuthFailedAndStop(e));
            return;
        }
        InternalDBHandler.putString(mContext,
                "ongoingSubscription",
                subscription.getOngoingSubscription());
        InternalDBHandler.putString(mContext,
                "ongoingSubscriptionSubtype",
                (subscription.getOngoingSubscriptionSubtype() != null) ?
                        subscription.getOngoingSubscriptionSubtype() :
                        "");
        redirect(subscription);
    }

    /**
     * Shared failure path that shows the auth alert, re-enables submit and dismisses the progress
     * dialog, in that order.
     */
    void invokeAuthFailedAndStop(ParseException e) {
        AlertDialogHandler.explainAuthFailed(mActivity, mContext, e);
        mIsClicked = false;
        hideProgress();
    }

    /**
     * Runs after the new account's save. On success it stores the returned ids locally, resets
     * per-user state and starts the follow-up fetch. On failure it only reports on the UI thread.
     */
    void invokeAccountSaved(Account account, ParseException e) {
        if (e == null) {

            avaApplication.updateAccount(account);
            InternalDBHandler.putBoolean(mContext, "hasSignedUp", true);

            InternalDBHandler.putBoolean(mContext, "needTriggerConnectLanding", false);
            InternalDBHandler.putString(mContext, "avaId", account.getAvaId());
            InternalDBHandler.putString(mContext, "avaCode", account.getAvaCode());
            // A fresh room id is generated for the new account's conversation channel.
            avaApplication.setCurrentConvoChannel(AppRelated.generateRoomId(mContext));
            if (avaApplication.getWebSocketHandler() == null) {
                avaApplication.setWebSocketHandler(new WebSocketHandler(mContext));
            }

            // Feedback flags belong to the previous user, so they are removed for the new account.
            InternalDBHandler.removeKey(mContext, "feedbackHasRatedFourFive");
            InternalDBHandler.removeKey(mContext, "feedbackHasConnectedSuccessfully");

            IntercomHandler.register(mContext, account.getAvaCode());
            PubNubHandler.updateUserAccount(AvaApplication.getInstance().getPubNub(), account.getAvaCode());
            // The QR code encodes QRCodeHandler.LINK followed by the new avaId.
            QRCodeHandler.generateQRCodeFile(
                    mContext,
                    QRCodeHandler.LINK + account.getAvaId());
            // The finally makes sure a new socket URL is requested even if closing the old
            // connection throws. It reads the handler ensured to exist just above.
            try {
                AvaApplication.getInstance().getWebSocketHandler().closeWebSocketConnection("sign up");
            } finally {
                AvaApplication.getInstance().getWebSocketHandler().requestWebSocketUrl();
            }

            // An account with a linked subscription waits for its fetch before redirecting.
            // Without one, "Free" is stored and redirect gets null, which rules out the B2B
            // branch.
            if (account.getSubscription() != null) {
                account.getSubscription().fetchIfNeededInBackground(
                        (Subscription subscription, ParseException fetchError) ->
                                invokeSubscriptionFetched(subscription, fetchError));
            } else {
                InternalDBHandler.putString(mContext, "ongoingSubscription", "Free");
                InternalDBHandler.putString(mContext, "ongoingSubscriptionSubtype", "");
                redirect(null);
            }
        } else {
            runOnUiThread(() -> invokeAuthFailedAndStop(e));
        }
    }

    private void invokeDismissProgressDialog() {
        progressDialog.hide();
    }

    private void invokeDoBackPressedFromClick(View view) {
        doBackPressed();
    }

    void invokeOnKeyBack(int keyCode, KeyEvent event) {
        // Acting only on ACTION_DOWN handles one back press once, not again on the matching
        // ACTION_UP.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            doBackPressed();
        }
    }

    private void invokeShowProgressDialog() {
        progressDialog.show();
    }

    /**
     * Submit handler, attached only while the field holds three or more characters.
     */
    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (input_name_field.getText() == null) {
                return;
            }

            if (!mIsClicked) {
                boolean calledFromProfile = UsernameActivity.this.getIntent().getBooleanExtra("fromProfile", false);

                String userName = input_name_field.getText().toString().trim();
                String prevSavedName = InternalDBHandler.getString(mContext, "userName");
                // A name of only spaces passes the length gate but trims to empty, so nothing
                // happens and mIsClicked stays false.
                if (userName.length() > 0) {
                    InternalDBHandler.putString(mContext, "userName", userName);
                    InternalDBHandler.putBoolean(mContext, "temporaryUserHasName", true);

                    if (calledFromProfile) {
                        // Side effects on the socket, presence and analytics fire only when the
                        // name really changed. Returning to the profile happens either way.
                        if (!userName.equals(prevSavedName)) {
                            SegmentHandler.Companion.updatedName(mContext);
                            if (AvaApplication.getInstance().getWebSocketHandler() != null) {
                                AvaApplication.getInstance().getWebSocketHandler().sendConnectionParamsUpdate("username", userName);
                            }

                            if (AvaApplication.getInstance().getPubNub() != null) {
                                PubNubHandler.updateUserAccount(AvaApplication.getInstance().getPubNub(), InternalDBHandler.getString(mContext, "avaCode"));
                            }
                        }

                        mIsClicked = true;
                        goBackProfilePanel();
                    } else {
                        HashMap<String, Object> params = new HashMap<>();
                        params.put("name", userName);
                        params.put("refresh", false);
                        // The flag is set before the cloud call so taps during the request are
                        // ignored. Every failure branch below clears it.
                        mIsClicked = true;
                        ParseCloud.callFunctionInBackground("generateAvaName", params, (String result, ParseException error) -> {
                            // The cloud function's string result becomes the account's avaId. A
                            // null result or any error goes to the failure path.
                            if (result != null && error == null) {
                                if (avaApplication.isInternetAvailable()) {
                                    showProgress();

                                    // Tears down the existing presence client and clears its
                                    // contact list before the new identity is created. The
                                    // "needResetAll" broadcast lets other listeners drop their
                                    // state too.
                                    if (avaApplication.getPubNub() != null) {
                                        avaApplication.getPubNub().forceDestroy();
                                        avaApplication.getSubscribedContactsPresenceList().clear();
                                        avaApplication.setPubNub(null);
                                    }

                                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("needResetAll"));

                                    // An existing account is updated in place, keeping its
                                    // profile. Only when there is no account are a new Account and
                                    // Profile created.
                                    Account account = (avaApplication.getAccount() != null) ? avaApplication.getAccount() : new Account();
                                    Profile profile = (avaApplication.getAccount() != null) ? avaApplication.getAccount().getProfile() : new Profile();
                                    account.setUserName(userName);
                                    account.setAvaId(result);
                                    account.setProfile(profile);
                                    if (FirebaseAuth.getInstance().getCurrentUser() != null) {
                                        account.setFirebaseAuthUID(FirebaseAuth.getInstance().getUid());
                                        if (FirebaseAuth.getInstance().getCurrentUser().getPhoneNumber() != null) {
                                            account.setPhoneNumber(FirebaseAuth.getInstance().getCurrentUser().getPhoneNumber());
                                        }

                                        try {

                                            // Collect the e-mail of each linked sign-in provider
                                            JSONObject identityHandler = new JSONObject();

                                            // Builds a map from provider to e-mail. The "firebase"
                                            // entry is skipped, and "oidc." or "saml." provider
                                            // ids share the "sso" key, so a later matching
                                            // provider overwrites an earlier one. Unknown
                                            // providers are ignored.
                                            for (UserInfo userProfile : (List<UserInfo>) FirebaseAuth.getInstance().getCurrentUser().getProviderData()) {
                                                if (userProfile.getProviderId().equals("firebase")) {
                                                    continue;
                                                }

                                                if ("facebook.com".equals(userProfile.getProviderId())) {
                                                    identityHandler.put("facebook", userProfile.getEmail());
                                                    account.setFacebookUserId(FacebookHandler.getFacebookUserId());
                                                } else if ("google.com".equals(userProfile.getProviderId())) {
                                                    identityHandler.put("google", userProfile.getEmail());
                                                } else if ("password".equals(userProfile.getProviderId())) {
                                                    identityHandler.put("password", userProfile.getEmail());
                                                } else if ("apple.com".equals(userProfile.getProviderId())) {
                                                    identityHandler.put("apple", userProfile.getEmail());
                                                } else if (userProfile.getProviderId().startsWith("oidc.") || userProfile.getProviderId().startsWith("saml.")) {
                                                    identityHandler.put("sso", userProfile.getEmail());
                                                }
                                            }
                                            // Emails are updated only if at least one provider
                                            // matched. A JSONException is recorded, and the
                                            // account is still saved without them.
                                            if (identityHandler.length() > 0) {
                                                account.updateEmails(identityHandler);
                                            }
                                        } catch (JSONException error1) {
                                            FirebaseCrashlytics.getInstance().recordException(error1);
                                        }
                                        // One download is started per matching provider, so a user
                                        // linked to both Facebook and Google starts two loads. The
                                        // one that finishes last replaces the photo.
                                        if (FirebaseAuth.getInstance().getCurrentUser().getPhotoUrl() != null) {
                                            // Fetch the provider's profile photo at 300px
                                            for (UserInfo userProfile : (List<UserInfo>) FirebaseAuth.getInstance().getCurrentUser().getProviderData()) {
                                                if ("facebook.com".equals(userProfile.getProviderId())) {
                                                    // The Facebook picture URL is built from the
                                                    // provider-specific uid, not the Firebase uid, and
                                                    // asks for 300x300.
                                                    String fbLinkImage = "https://graph.facebook.com/"
                                                            + userProfile.getUid()
                                                            + "/picture?height=300&width=300";

                                                    downloadByPicasso(fbLinkImage);
                                                } else {
                                                    if ("google.com".equals(userProfile.getProviderId())) {
                                                        // Swaps the size segment in the Google photo URL,
                                                        // for example ".../s96-c/photo.jpg" becomes
                                                        // ".../s300-c/photo.jpg". A URL without "/s96-c/" is
                                                        // passed on unchanged.
                                                        String googleLinkImage = FirebaseAuth.getInstance().getCurrentUser().getPhotoUrl().toString().replace("/s96-c/", "/s300-c/");
                                                        downloadByPicasso(googleLinkImage);
                                                    }
                                                }
                                            }
                                        }
                                    }

                                    // The save runs whether or not the photo loads have finished.
                                    // Their own upload saves the account again later.
                                    account.saveInBackground(saveError -> invokeAccountSaved(account, saveError));
                                } else {
                                    // Without internet the progress dialog was never shown. The
                                    // flag is reset so the user can retry.
                                    AlertDialogHandler.showInternetCutOffline(mActivity, mContext);
                                    mIsClicked = false;
                                    hideProgress();
                                }
                            } else {
                                runOnUiThread(() -> invokeAuthFailedAndStop(error));
                            }
                        });
                    }
                }
            }
        }
    };

    /**
     * Uploads a downloaded photo as the account's picture and keeps a local copy. The urls
     * parameter of doInBackground is never read; the bitmap comes from the constructor.
     */
    public class updatePhotoOnCloudTask extends AsyncTask<String, Void, Void> {
        private final Bitmap bitmap;

        public updatePhotoOnCloudTask(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        @Override
        public Void doInBackground(String... urls) {
            // With no account in the application, nothing is uploaded and the task ends.
            if (avaApplication.getAccount() != null) {
                // avaCode names both the uploaded ParseFile and the private local file, giving
                // each the same "<avaCode>.png" name.
                String avaCode = InternalDBHandler.getString(mContext, "avaCode"); {
                Bitmap circularBitmap = GraphicUtils.getCroppedBitmap(bitmap);

                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                // PNG is lossless, so the quality value of 100 has no effect on the output.
                circularBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                byte[] byteArray = stream.toByteArray();
                ParseFile file = new ParseFile(avaCode + ".png", byteArray);

                    Account account = avaApplication.getAccount();
                    account.setUserPhoto(file);

                    // The upload and save run asynchronously. The local copy below is written
                    // without waiting for them.
                    account.saveInBackground(e -> invokeSyncAccountAfterSave(account, e));

                    try {
                        // MODE_PRIVATE overwrites any earlier photo file for this code. A write
                        // failure is only recorded and does not stop the presence update.
                        FileOutputStream fOut = openFileOutput(avaCode + ".png", MODE_PRIVATE);
                        try {
                            circularBitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
                        } finally {
                            fOut.close();
                        }
                    } catch (IOException error) {
                        FirebaseCrashlytics.getInstance().recordException(error);
                    }

                    PubNubHandler.updateUserAccount(AvaApplication.getInstance().getPubNub(), avaCode);
                }
            }
            return null;
        }

        private void invokeSyncAccountAfterSave(Account account, ParseException e) {
            // Local sync happens only after a successful save. A failed save leaves local data as
            // it was.
            if (e == null) {
                ParseHandler.syncAccountAfterSave(mContext, account);
            }
        }

        // Relay for MultiCallbackHandler kind 7.
        static void invokeSyncAccountAfterSave(updatePhotoOnCloudTask task, Account account, ParseException e) {
            task.invokeSyncAccountAfterSave(account, e);
        }
    }

    private void redirect(Subscription subscription) {
        // Free-plan users are set to accuracy level 1 before leaving this screen.
        if (SubscriptionHandler.isFreePlan(mContext)) {
            InternalDBHandler.putInt(mContext, "accuracyLevel", 1);
        }

        SegmentHandler.Companion.signedUp(mContext, "Android");
        FirebaseAnalyticsHandler.Companion.appSignedUp(mContext, "android");

        // The dialog is dismissed before any navigation starts. This activity is not finished
        // here, so it stays on the back stack.
        hideProgress();

        // A stored referrer name both claims the referral reward and adds the referrer as a
        // contact.
        if (InternalDBHandler.isKeyExisted(mContext, "referrerAvaName")) {
            ParseHandler.applyReferringReward(
                    mContext,
                    InternalDBHandler.getString(mContext, "referrerAvaName")
            );
            AccessContactsHandler.add(
                    mContext,
                    "avaName",
                    InternalDBHandler.getString(mContext, "referrerAvaName")
            );
        }

        // A valid B2B subscription goes straight to NavigationActivity. All extras are forwarded,
        // but only when "INVITING_LIST" is among them.
        if (subscription != null && SubscriptionHandler.isValidB2B(subscription)) {

            Intent intent = new Intent(mContext, NavigationActivity.class);

            Bundle extras = UsernameActivity.this.getIntent().getExtras();
            if (extras != null && extras.containsKey("INVITING_LIST")) {
                intent.putExtras(extras);
            }
            startActivity(intent);
            UsernameActivity.this.overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
        } else {
            // A "hearingProfile" value of 2 opens the organization fork with a trial source. Any
            // other value, including an unset key, goes to the voice check.
            if (InternalDBHandler.getInt(mContext, "hearingProfile") == 2) {

                startActivity(new Intent(mContext, OrganizationForkActivity.class)
                        .putExtra("typeformSource", "trial-up")
                        .putExtra("fromName", true));
                UsernameActivity.this.overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
            } else {
                startActivity(new Intent(mContext, VoiceCheckActivity.class));
                UsernameActivity.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        }
    }

    private void setupProgressDialog() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Loading");
        progressDialog.setMessage("Please wait");
        // Not cancelable, so the user cannot dismiss it while sign-up calls are still running.
        progressDialog.setCancelable(false);
    }

    private void showProgress() {
        runOnUiThread(() -> invokeShowProgressDialog());
    }

    // Relays for UsernameRunnable (kind 0 shows the progress dialog, other kinds dismiss it).
    static void invokeShowProgressDialog(UsernameActivity activity) { activity.invokeShowProgressDialog(); }

    static void invokeDismissProgressDialog(UsernameActivity activity) { activity.invokeDismissProgressDialog(); }
    // Relay for ClickActionListener's default kind.
    static void invokeDoBackPressedFromClick(UsernameActivity activity, View view) {
        activity.invokeDoBackPressedFromClick(view);
    }
}
