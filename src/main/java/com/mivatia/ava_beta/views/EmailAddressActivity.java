/*
 * Runs the first sign-in screen: the user types an email address, a lookup service reports whether
 * a single sign-on provider handles it, and the flow branches to OIDC sign-in through Firebase, a
 * SAML page in the browser, or the email-and-password path. The password path queries Parse on two
 * threads for password and social accounts, while a third thread waits for both and asks Firebase
 * which sign-in methods the address has; the results then open EmailPasswordActivity unless only a
 * social account uses the address. A SAML return reaches onResume as a link carrying a custom
 * token, which signs in to Firebase and then looks up the Parse account by Firebase UID to log in
 * or register. A slide-in popup covers the wait for email verification and polls the Firebase user
 * every three seconds. The mIsClicked flag, the progress dialog, the polling Handler and stored
 * keys such as pendingEmailAddress are shared by all these paths.
 */
package com.mivatia.ava_beta.views;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.OAuthProvider;
import com.google.firebase.auth.SignInMethodQueryResult;
import com.google.firebase.perf.network.FirebasePerfOkHttpClient;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseQuery;
import com.mivatia.ava_beta.R;
import com.mivatia.ava_beta.applications.AvaApplication;
import com.mivatia.ava_beta.handlers.AlertDialogHandler;
import com.mivatia.ava_beta.handlers.FirebaseAuthHandler;
import com.mivatia.ava_beta.handlers.InternalDBHandler;
import com.mivatia.ava_beta.handlers.SignInHandler;
import com.mivatia.ava_beta.models.Account;
import com.mivatia.ava_beta.utils.AppRelated;
import com.mivatia.ava_beta.utils.StringUtils;
import com.mivatia.ava_beta.widgets.AvaInputEditText;
import com.mivatia.ava_beta.widgets.TypefaceTextView;

import io.intercom.android.sdk.Intercom;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Dispatcher;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import org.json.JSONObject;

public class EmailAddressActivity extends BasicActivity {

    private AppCompatActivity mActivity;
    private Context mContext;
    /**
     * Static, so it is shared by every instance of this activity; each onCreate reassigns it from
     * the application context.
     */
    private static AvaApplication avaApplication;
    private LinearLayout email_address_back;
    private TypefaceTextView email_address_title, email_address_subtitle, email_address_warning, check_email_subtitle, check_email_bottom_text;
    private AvaInputEditText input_email_address;

    private ProgressDialog mProgressDialog;

    private ImageView submit_email_address_btn;
    /**
     * Holds the last text that passed AppRelated.isEmailValid, lowercased; every lookup and query
     * below reads it, and it keeps the previous valid value while the field holds an invalid edit.
     */
    private String submitEmailAddress = "";
    /**
     * Guard against repeated taps while work is in flight; set by the provider lookup and the
     * open-mail button, cleared by onResume, onProviderIdResponse, handleSSOAuthFailed codes 0 and
     * 2, and the social-account dialog path.
     */
    private boolean mIsClicked = false;

    private RelativeLayout popup_check_email_layout, check_email_back, check_email_cta_layout;
    /**
     * Assigned only in onResume from the stored key of the same name; the verification popup shows
     * it and the resend check in handleSSOAuthFailed compares it with the Firebase
     * password-provider address.
     */
    private String pendingEmailAddress;

    /**
     * Milliseconds between verification checks: 3 * 1000 = 3000, so the first check runs three
     * seconds after the popup opens.
     */
    private final int CHECK_EMAIL_VERIFIED_INTERVAL = 3 * 1000;
    /**
     * The no-argument Handler binds to the looper of the thread running the field initialisers,
     * the main thread for an activity, so the polling runnable runs there.
     */
    private final Handler checkIsVerifiedHandler = new Handler();
    /**
     * Each run triggers one reload; onUserReloaded reposts this same runnable while the address is
     * still unverified, which forms the polling loop.
     */
    private final Runnable checkIsVerifiedRunnable = new Runnable() {
        @Override
        public void run() {
            checkEmailIsVerified();
        }
    };

    private InputMethodManager imm;

    private static final String LOG_TAG = "EmailAddressActivity";

    @Override
    public void onBackPressed() {
        // Sends the system back key through doBackPressed so it gets the same slide-out transition
        // as the on-screen back arrow.
        doBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_email_address);

        mActivity = this;
        mContext = this;
        // The cast requires the application class to be AvaApplication; it supplies the
        // connectivity check used by checkEmailIsUsed.
        avaApplication = (AvaApplication) getApplicationContext();
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        //============= Email Address =================================
        email_address_back = findViewById(R.id.email_address_back);
        email_address_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCreateBackClick(v);
            }
        });

        email_address_title = findViewById(R.id.email_address_title);
        email_address_subtitle = findViewById(R.id.email_address_subtitle);
        email_address_warning = findViewById(R.id.email_address_warning);

        submit_email_address_btn = findViewById(R.id.submit_email_address_btn);
        submit_email_address_btn.setImageResource(R.drawable.ic_arrow_right_white);

        input_email_address = findViewById(R.id.input_email_address);

        Typeface myfont = Typeface.createFromAsset(getAssets(), "fonts/SourceSansPro-Regular.otf");
        input_email_address.setTypeface(myfont);
        // Together the callbacks keep the submit arrow in step with the text: every edit first
        // disables it, and it is enabled again only if the resulting text is a valid address.
        input_email_address.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Clears any error colour and warning left by an earlier attempt before the new
                // text lands.
                input_email_address.setTextColor(getColor(R.color.colorPrimaryReverse));
                email_address_warning.setVisibility(View.INVISIBLE);

                // set submit button status : hide
                submit_email_address_btn.setBackgroundResource(R.color.alto_background);
                // Removing the listener, not only recolouring, is what stops an invalid address
                // from being submitted.
                submit_email_address_btn.setOnClickListener(null);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (AppRelated.isEmailValid(s.toString())) {
                    submitEmailAddress = s.toString().toLowerCase();
                    // set submit button status : show
                    submit_email_address_btn.setBackgroundResource(R.color.ava_green_background);
                    // The arrow starts the SSO provider lookup first; the Parse account checks are
                    // reached only through handleSSOAuthFailed code 1 when no provider applies.
                    submit_email_address_btn.setOnClickListener(findSSOProviderListener);
                }
            }
        });
        // Key events from the custom edit text go to onKeyBack, which reacts only to a back-key
        // press.
        input_email_address.setKeyImeChangeListener((keyCode, event) -> onKeyBack(keyCode, event));
        input_email_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSoftInputOnClick(v);
            }
        });

        // Focus lands on the field so typing can start at once; the popup views are wired next but
        // stay hidden until showPopupCheckEmail.
        input_email_address.requestFocus();
        initPopupCheckEmail();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Checks the launching intent on every resume for a SAML return link; handleSAMLIntent
        // clears the link after use so it is handled once.
        handleSAMLIntent(getIntent());

        Intercom.client().setInAppMessageVisibility(Intercom.Visibility.GONE);
        // Re-arms the tap guard whenever the user comes back, for example from
        // EmailPasswordActivity, where the password path left it set.
        mIsClicked = false;
        if (InternalDBHandler.isKeyExisted(mContext, "pendingEmailAddress")) {

            pendingEmailAddress = InternalDBHandler.getString(mContext, "pendingEmailAddress");
            // Setting the text fires the TextWatcher, so a valid stored address also refills
            // submitEmailAddress and enables the arrow; setSelection then puts the cursor at the
            // end.
            input_email_address.setText(pendingEmailAddress);
            input_email_address.setSelection(pendingEmailAddress.length());

        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the verification polling so no reload or registration step runs for a destroyed
        // activity.
        checkIsVerifiedHandler.removeCallbacks(checkIsVerifiedRunnable);
    }

    private void initPopupCheckEmail() {
        popup_check_email_layout = findViewById(R.id.popup_check_email_layout);

        check_email_back = findViewById(R.id.check_email_back);
        check_email_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDismissPopupClick(v);
            }
        });


        check_email_subtitle = findViewById(R.id.check_email_subtitle);

        check_email_bottom_text = findViewById(R.id.check_email_bottom_text);
        // Builds HTML from two strings with the second underlined; tapping anywhere on the text
        // acts as the back button.
        check_email_bottom_text.setText(StringUtils.fromHtml(getString(R.string.authentication_email_verification_bottom_text) + " <u>" + getString(R.string.authentication_email_verification_bottom_button_text) + "</u>"));
        check_email_bottom_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPopupBackClick(v);
            }
        });

        // Opens the default mail app so the user can follow the verification link while polling
        // continues.
        check_email_cta_layout = findViewById(R.id.check_email_cta_layout);
        check_email_cta_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOpenEmailAppClick(v);
            }
        });
    }

    private void doBackPressed() {
        finish();
        // Called right after finish() so the slide animation pair replaces the default exit
        // transition.
        overridePendingTransition(R.anim.slide_right2, R.anim.slide_left2);
    }

    private final View.OnClickListener submitEmailAddressListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (!mIsClicked) {
                mIsClicked = true;
                // Signed in with this address but not verified yet: resend verification and wait for it.
                if (FirebaseAuth.getInstance().getCurrentUser() != null && FirebaseAuthHandler.getEmailPerPasswordProvider() != null && FirebaseAuthHandler.getEmailPerPasswordProvider().equals(pendingEmailAddress) &&
                        !FirebaseAuth.getInstance().getCurrentUser().isEmailVerified()) {

                    FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
                    user.sendEmailVerification()
                            .addOnCompleteListener(task -> onClickTaskComplete(task));

                } else {
                    InternalDBHandler.putString(mContext, "pendingEmailAddress", submitEmailAddress);
                    checkEmailIsUsed();
                }
            }
        }
    };

    /**
     * Attached to the arrow only while the field holds a valid address.
     */
    private final View.OnClickListener findSSOProviderListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Don't spam the server.
            onProviderIdRequestClick(v);
        }
    };

    /**
     * Learns in three steps how the address is already used, then hands the flags to
     * checkEmailUsedDone on the UI thread. The results live in one-element arrays because the
     * anonymous runnables may only capture effectively final locals yet must write back.
     */
    private void checkEmailIsUsed() {

        if (!avaApplication.isInternetAvailable()) {
            // Offline, it returns with no dialog, so nothing further happens for this tap.
            return;
        }

        final Account[] accountParse = new Account[1];
        boolean[] accountHasExistedSocialInParse = new boolean[1];
        boolean[] accountHasExistedParse = new boolean[1];
        // The Parse threads never write this; onSignInMethodsFetched sets it to whether Firebase
        // lists the password method for the address.
        boolean[] accountHasExistedFirebaseInParse = new boolean[1];

        // background threads that runs concurrently
        Thread checkSocialInParse = new Thread(new Runnable() {
            @Override
            public void run() {

                ParseQuery<Account> parseQueryForAccountHasExisted = ParseQuery.getQuery("Account");
                parseQueryForAccountHasExisted.whereEqualTo("emails.google", submitEmailAddress);

                ParseQuery<Account> parseQueryForAccountHasExisted2 = ParseQuery.getQuery("Account");
                parseQueryForAccountHasExisted2.whereEqualTo("emails.facebook", submitEmailAddress);

                List<ParseQuery<Account>> queries = new ArrayList<>();
                queries.add(parseQueryForAccountHasExisted);
                queries.add(parseQueryForAccountHasExisted2);

                // ParseQuery.or matches an Account whose google or facebook email equals the
                // address; getFirst blocks, which is why the query runs on its own thread.
                ParseQuery<Account> mainParseQueryForAccountHasExisted = ParseQuery.or(queries);

                try {
                    Account temp = mainParseQueryForAccountHasExisted.getFirst();
                    accountHasExistedSocialInParse[0] = temp != null;
                } catch (ParseException e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                    // Parse getFirst throws when nothing matches, so a missing account and a
                    // failed query both end as false, and both are recorded to Crashlytics.
                    accountHasExistedSocialInParse[0] = false;
                }
            }
        });

        Thread checkEmailInParse = new Thread(new Runnable() {
            @Override
            public void run() {

                ParseQuery<Account> parseQueryForAccountHasExisted = ParseQuery.getQuery("Account");
                // Only the password provider's email field decides whether the address already has
                // a password account.
                parseQueryForAccountHasExisted.whereEqualTo("emails.password", submitEmailAddress);

                //if we already have an account then we want to load the Profile nested in the account
                parseQueryForAccountHasExisted.include("profile");
                //if we already have an account then we want to load the Subscription nested in the account
                parseQueryForAccountHasExisted.include("subscription");
                //if we already have an account then we want to load the Organization nested in the account
                parseQueryForAccountHasExisted.include("organization");

                try {
                    // This account, with its nested objects loaded, is what checkEmailUsedDone
                    // makes the current account.
                    accountParse[0] = parseQueryForAccountHasExisted.getFirst();
                    accountHasExistedParse[0] = accountParse[0] != null;
                } catch (ParseException e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                    accountHasExistedParse[0] = false;
                }

            }
        });

        Thread checkEmailInFirebase = new Thread(new Runnable() {
            @Override
            public void run() {
                // make sure the above two threads were done !!

                try {
                    // join makes the Parse thread's writes to the arrays visible here before they
                    // are read. On interrupt it waits once more, and a second interrupt interrupts
                    // that thread and moves on, possibly with its flag still false.
                    checkSocialInParse.join();
                } catch (InterruptedException e1) {
                    try {
                        checkSocialInParse.join();
                    } catch (InterruptedException e2) {
                        checkSocialInParse.interrupt();
                    }
                }
                try {
                    // Same wait-and-retry for the password-account query, so both Parse results
                    // are settled before Firebase is asked.
                    checkEmailInParse.join();
                } catch (InterruptedException e2) {
                    try {
                        checkEmailInParse.join();
                    } catch (InterruptedException e3) {
                        checkEmailInParse.interrupt();
                    }
                }

                // look up the sign-in methods Firebase knows for this address
                FirebaseAuth firebaseAuth = FirebaseAuth.getInstance();
                String mEmailAddress = submitEmailAddress;
                // checkNotEmpty throws on an empty address, which skips the Firebase lookup and
                // the done step for this attempt.
                Preconditions.checkNotEmpty(mEmailAddress);

                // Task listeners added without an executor run on the main thread, not on this
                // worker thread; onSignInMethodsFetched still posts the done step with
                // runOnUiThread.
                firebaseAuth.fetchSignInMethodsForEmail(mEmailAddress)
                        .addOnCompleteListener(task -> onSignInMethodsFetched(accountHasExistedFirebaseInParse, accountHasExistedParse, accountHasExistedSocialInParse, accountParse, task));
            }
        });


        // All three threads start together; only the third waits, so the two Parse queries
        // overlap.
        checkSocialInParse.start();
        checkEmailInParse.start();
        checkEmailInFirebase.start();
    }


    /**
     * Reloading refreshes the cached user so isEmailVerified reflects a link opened in the mail
     * app; with no signed-in user nothing is reposted and polling stops.
     */
    private void checkEmailIsVerified() {
        FirebaseAuth mAuth = FirebaseAuth.getInstance();
        if (mAuth.getCurrentUser() != null) {
            mAuth.getCurrentUser().reload().addOnCompleteListener(task -> onUserReloaded(task));
        }
    }

    private void dismissPopupCheckEmail() {
        // The check for the address stops with its popup.
        checkIsVerifiedHandler.removeCallbacks(checkIsVerifiedRunnable);

        try {
            Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.slide_out_right);
            popup_check_email_layout.startAnimation(animation);
            popup_check_email_layout.setVisibility(View.GONE);
        }

        finally {
            // The finally block brings the keyboard back for the email field even if the animation
            // step throws.
            imm.showSoftInput(input_email_address, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * Finishes every successful SSO sign-in: records the provider's email and the SSO flag, then
     * logs in to a Parse account found by Firebase UID or registers a new one.
     */
    private void goSignIn(String providerId) {

        if (AvaApplication.getInstance().isInternetAvailable()) {
            // 我们是否有这封邮件对应的账号存在?
            String emailAddress = FirebaseAuthHandler.getEmailPerProvider(providerId);
            InternalDBHandler.putString(mContext, "emailAddress", emailAddress);
            // Example: a provider id such as oidc.example or saml.example sets
            // hasAuthenticatedWithSSO; any other id leaves the stored flag unchanged.
            if (providerId.startsWith("oidc.") || providerId.startsWith("saml.")) {
                InternalDBHandler.putBoolean(mContext, "hasAuthenticatedWithSSO", true);
            }
            ParseQuery<Account> parseQueryForAccountHasExisted = ParseQuery.getQuery("Account");


            if (FirebaseAuth.getInstance().getCurrentUser() != null) {
                //if the account exists then we want to use it. Otherwise we know it is a new account

                FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
                parseQueryForAccountHasExisted.whereEqualTo("firebaseAuthUID", user.getUid());

                //if we already have an account then we want to load the Profile nested in the account
                parseQueryForAccountHasExisted.include("profile");
                //if we already have an account then we want to load the Subscription nested in the account
                parseQueryForAccountHasExisted.include("subscription");
                //if we already have an account then we want to load the Organization nested in the account
                parseQueryForAccountHasExisted.include("organization");

                // The query runs off the main thread and Parse delivers done back on the main
                // thread, where the sign-in handlers and dialogs are called.
                parseQueryForAccountHasExisted.getFirstInBackground(new GetCallback<Account>() {
                    public void done(Account account, ParseException e) {

                        if (account != null) {
                            AvaApplication.getInstance().updateAccount(account);

                            // Had an account
                            SignInHandler.doLogin(mContext, mActivity, null, null, providerId);

                        } else if (e != null && e.getCode() != ParseException.OBJECT_NOT_FOUND) {
                            // Any Parse error except OBJECT_NOT_FOUND is shown and recorded; no
                            // match at all falls to the register branch, since the Firebase user
                            // has no Account yet.
                            AlertDialogHandler.explainAuthFailed(mActivity, mContext, e);
                            FirebaseCrashlytics.getInstance().recordException(e);
                        } else {
                            SignInHandler.doRegister(mContext, mActivity);
                        }
                    }
                });
            } else {
                // Without a Firebase user there is no UID to look up, so the flow registers
                // directly.
                SignInHandler.doRegister(mContext, mActivity);
            }
        } else {
            // Offline, nothing is stored or queried and only the offline dialog appears.
            AlertDialogHandler.showAuthFailedOffline(mActivity, mContext);
        }


    }


    private void onKeyBack(int keyCode, KeyEvent event) {
        // Only the down half of the key leaves the screen, so one press does not call
        // doBackPressed twice, once on down and once on up.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                doBackPressed();
            }
        }
    }


    private void showSoftInputOnClick(View v) {
        imm.showSoftInput(input_email_address, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * The task result is not inspected: verification is read from the current user either way, so
     * a failed reload counts as not verified yet and polling goes on.
     */
    private void onUserReloaded(Task<?> task) {

        // The email has been verified
        if (FirebaseAuth.getInstance().getCurrentUser() != null && FirebaseAuth.getInstance().getCurrentUser().isEmailVerified()) {

            InternalDBHandler.removeKey(mContext, "emailIsVerifying");
            // The address that was waiting for verification becomes the stored account address
            // before registration starts.
            InternalDBHandler.putString(mContext, "emailAddress", InternalDBHandler.getString(mContext, "pendingEmailAddress"));
            SignInHandler.doRegister(mContext, mActivity);


        } else {
            checkIsVerifiedHandler.postDelayed(checkIsVerifiedRunnable, CHECK_EMAIL_VERIFIED_INTERVAL); // checkIsVerifiedRunnable will be restarted !!

        }
    }

    /**
     * Chooses between the social-account warning and the password screen from the flags gathered
     * in checkEmailIsUsed; it shows dialogs and starts an activity, so it must run on the UI
     * thread.
     */
    private void checkEmailUsedDone(boolean[] accountHasExistedParse, boolean[] accountHasExistedSocialInParse, Account[] accountParse, boolean[] accountHasExistedFirebaseInParse) {

        // The address has no password account but is used by a social login account: explain it to the user.
        if (!accountHasExistedParse[0] && accountHasExistedSocialInParse[0]) {
            // One action runs doBackPressed; the other is empty and leaves the user on this screen
            // to change the address.
            AlertDialogHandler.explainEmailHasBeenUsed(mActivity, mContext, new Runnable() {
                @Override
                public void run() {
                    doBackPressed();
                }
            }, new Runnable() {
                @Override
                public void run() {
                }
            });
            // Re-arms the guard so a corrected address can be submitted again.
            mIsClicked = false;
        } else {

            // Reached when a password account exists or no social account does; only a found
            // password account becomes the current account.
            if (accountHasExistedParse[0] && accountParse[0] != null) {
                //set current account
                avaApplication.updateAccount(accountParse[0]);
            }

            String userName = submitEmailAddress.split("@")[0];
            userName = userName.replaceAll("[-+.^:,\\d]", "");

            // use default userName using submitEmailAddress
            InternalDBHandler.putString(mContext, "userName", userName);

            Intent intent = new Intent(mContext, EmailPasswordActivity.class);
            // EmailPasswordActivity receives the address and both existence flags; the Firebase
            // flag is true only when Firebase lists the password method.
            intent.putExtra("emailAddress", submitEmailAddress);
            intent.putExtra("emailHasExistedParse", accountHasExistedParse[0]);
            intent.putExtra("emailHasExistedFirebase", accountHasExistedFirebaseInParse[0]);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
        }
    }


    /**
     * Runs once sending the verification email completes, whether it succeeded or not, and opens
     * the waiting popup.
     */
    void onClickTaskComplete(Task<?> task) {
        showPopupCheckEmail();
    }

    /**
     * After a successful custom-token sign-in, the provider id saved before the browser opened
     * drives goSignIn; any failure goes to code 0, which shows the error and re-arms the guard.
     */
    private void onSamlResult(Task<?> task) {
        if (task.isSuccessful()) {
            hideProgressDialog();
            goSignIn(AvaApplication.getInstance().getSsoProviderId());
        } else {
            handleSSOAuthFailed(0, task.getException());
        }
    }

    /**
     * Same step as onClickTaskComplete, used by the resend branch of handleSSOAuthFailed code 1.
     */
    private void onSsoTaskComplete(Task<?> task) {
        showPopupCheckEmail();

    }

    /**
     * The first flag is set only when the fetch succeeded and the method list contains password;
     * on failure it stays false and the done step still runs.
     */
    private void onSignInMethodsFetched(boolean[] firebaseDone, boolean[] parseDone, boolean[] parseSocialDone, Account[] accountHolder, Task<?> task) {
        if (task.isSuccessful()) {
            SignInMethodQueryResult mData = (SignInMethodQueryResult) task.getResult();
            firebaseDone[0] = mData != null && mData.getSignInMethods() != null && mData.getSignInMethods().contains("password");
        }

        runOnUiThread(() -> checkEmailUsedDone(parseDone, parseSocialDone, accountHolder, firebaseDone));
    }

    private void onDismissPopupClick(View view) {
        dismissPopupCheckEmail();
    }

    private void onPopupBackClick(View view) {
        doBackPressed();
    }

    private void onOpenEmailAppClick(View v) {
        // The guard stays set after opening the mail app until onResume clears it on return.
        if (!mIsClicked) {
            mIsClicked = true;

            AppRelated.openDefaultEmailApp(mActivity);
        }
    }

    // Asks the backend which SSO provider, if any, handles the entered address.
    private void onProviderIdRequestClick(View v) {
        // A second tap while the lookup is running is ignored; onProviderIdResponse or
        // handleSSOAuthFailed clears the guard again.
        if (!mIsClicked) {
            mIsClicked = true;
            showProgressDialog(null); // hidden again once the request completes
            try {
                HttpUrl httpUrlParsed;
                try {
                    // The host comes from a system property with a fixed fallback; HttpUrl.get
                    // throws IllegalArgumentException on a malformed value, which is turned into
                    // null so requireNonNull then throws NullPointerException.
                    httpUrlParsed = HttpUrl.get(System.getProperty("hosts.sso-lookup.example", "https://sso-lookup.example") + "/widgets/getProviderIdByEmail");
                } catch (IllegalArgumentException e) {
                    httpUrlParsed = null;
                }
                Objects.requireNonNull(httpUrlParsed);
                HttpUrl.Builder requestBuilder = httpUrlParsed.newBuilder();
                JSONObject jsonBuilder = new JSONObject();
                jsonBuilder.put("email", submitEmailAddress);
                String jsonBody = jsonBuilder.toString();

                RequestBody requestBody = RequestBody.create(jsonBody, MediaType.get("application/json"));

                Request.Builder requestJsonBuilder = new Request.Builder();

                requestJsonBuilder.url(requestBuilder.build());
                requestJsonBuilder.post(requestBody);
                Request request = requestJsonBuilder.build();

                // Each tap builds a fresh client whose dispatcher allows one concurrent request,
                // with 60-second connect and read timeouts.
                Dispatcher dispatcher = new Dispatcher();
                dispatcher.setMaxRequests(1);
                OkHttpClient.Builder okClientBuilder = (new OkHttpClient()).newBuilder();
                okClientBuilder.dispatcher(dispatcher);
                okClientBuilder.connectTimeout(60, TimeUnit.SECONDS);
                okClientBuilder.readTimeout(60, TimeUnit.SECONDS);
                OkHttpClient client = okClientBuilder.build();
                Call call = client.newCall(request);
                // FirebasePerfOkHttpClient.enqueue wraps the asynchronous call so Firebase
                // Performance Monitoring records it; both callbacks run on an OkHttp worker
                // thread.
                FirebasePerfOkHttpClient.enqueue(call, new Callback() {
                    @Override
                    public void onFailure(Call httpCall, IOException e) {
                        // Dialogs and view changes must happen on the main thread, so the failure
                        // is posted there.
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                onRequestFailure(e);
                            }
                        });
                    }

                    private void onRequestFailure(IOException e) {
                        handleSSOAuthFailed(0, e);
                    }

                    @Override
                    public void onResponse(Call httpCall, Response r) {
                        // The body is read on this thread: the main thread may not read the network.
                        String body;
                        try {
                            // Only a successful response with a body is read; string() consumes
                            // the body, so the UI step uses this string instead of reading again,
                            // and otherwise body is null and the UI step reports code 2.
                            body = r.isSuccessful() && r.body() != null ? r.body().string() : null;
                        } catch (IOException e) {
                            // A failed body read is handled like a network failure, ending in code
                            // 0 on the UI thread.
                            onFailure(httpCall, e);
                            return;
                        }
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                onProviderIdResponse(r, body);
                            }
                        });
                    }

                    // Map api response to providerId

                    private void onProviderIdResponse(Response r, String body) {
                        // Hides the spinner and re-arms the guard before branching, so every
                        // outcome starts from a clear state; the OIDC branch later shows its own
                        // progress in signInWithCredential.
                        hideProgressDialog();
                        mIsClicked = false;
                        try {

                            if (r.isSuccessful() && r.body() != null) {
                                String providerId = body;

                                // An empty body means the server knows no SSO provider for the
                                // address, and code 1 continues with the email-and-password
                                // checks.
                                if (providerId.isEmpty()) {
                                    // no providerId found
                                    handleSSOAuthFailed(1, null);
                                } else {

                                    // Kept on the application object so the SAML return handled in
                                    // onResume, possibly much later, knows which provider signed
                                    // in.
                                    AvaApplication.getInstance().setSsoProviderId(providerId);
                                    // We found a providerId, in terms of the server, this is an SSO account.
                                    // for either OIDC or SAML we've a last bit of orchestration to do.
                                    if (providerId.startsWith("oidc.")) {
                                        // Firebase opens the OIDC provider's sign-in flow itself
                                        // and reports the outcome to onProviderIdTask.
                                        OAuthProvider.Builder creds = OAuthProvider.newBuilder(providerId);
                                        FirebaseAuth.getInstance().startActivityForSignInWithProvider(EmailAddressActivity.this, creds.build())
                                                .addOnCompleteListener(task -> onProviderIdTask(providerId, task));
                                    } else if (providerId.startsWith("saml.")) {
                                        // SAML sign-in leaves the app for the browser;
                                        // handleSAMLIntent accepts a return link with scheme
                                        // weareava, host callback and a customToken parameter.
                                        EmailAddressActivity.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(System.getProperty("hosts.auth.example", "https://auth.example") + "/authenticate-saml-sso?providerId=" + providerId)));
                                    } else {
                                        // A provider id with neither prefix is handled like no
                                        // provider at all.
                                        handleSSOAuthFailed(1, null);
                                    }
                                }

                            } else {
                                // A non-success status or a missing body gives code 2, with no
                                // exception to show.
                                handleSSOAuthFailed(2, null);
                            }
                        } catch (Exception e) {
                            // Any exception thrown while starting a provider flow ends in code 0.
                            handleSSOAuthFailed(0, e);
                        }
                    }

                    // Kick off the Firebase SSO, signing in aka getting a tokenId

                    private void onProviderIdTask(String providerId, Task<?> task) {
                        // Proceeds only when Firebase returned a credential; a failed or cancelled
                        // provider flow, or a result without one, ends in code 0.
                        if (task.isSuccessful() && ((AuthResult) task.getResult()).getCredential() != null) {
                            AuthCredential credential = ((AuthResult) task.getResult()).getCredential();
                            hideProgressDialog();
                            // Signs in again with the provider's credential; the outcome reaches
                            // onSignInSuccess or onSignInFailure.
                            signInWithCredential(credential, providerId);
                        } else {
                            handleSSOAuthFailed(0, task.getException());
                        }
                    }
                });
            } catch (JSONException e) {
                // JSONObject.put can throw JSONException, which ends in code 0 like a network
                // error.
                handleSSOAuthFailed(0, e);
            }
        }
    }

    /**
     * Error codes: 0 comes with the exception that ended the attempt, 2 is a bad HTTP response
     * with no exception, and 1 means no SSO provider applies. Codes 0 and 2 end the attempt with a
     * dialog; code 1 moves on to the email path.
     */
    private void handleSSOAuthFailed(int error, Exception e) {
        switch (error) {
            case 0:
            case 2: {
                // Http or Network error
                hideProgressDialog();
                mIsClicked = false;
                AlertDialogHandler.explainAuthFailed(mActivity, mContext, e);
                break;
            }
            case 1: {
                hideProgressDialog();
                // If the signed-in Firebase user's password address equals the stored pending
                // address and is still unverified, the verification email is resent and the popup
                // waits for it instead of checking accounts again; onProviderIdResponse has
                // already cleared mIsClicked.
                if (FirebaseAuth.getInstance().getCurrentUser() != null && FirebaseAuthHandler.getEmailPerPasswordProvider() != null && FirebaseAuthHandler.getEmailPerPasswordProvider().equals(pendingEmailAddress) &&
                        !FirebaseAuth.getInstance().getCurrentUser().isEmailVerified()) {

                    FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
                    user.sendEmailVerification()
                            .addOnCompleteListener(task -> onSsoTaskComplete(task));

                } else {
                    // Storing the address first lets onResume refill the field, and the
                    // verification popup show it, after the user leaves and returns.
                    InternalDBHandler.putString(mContext, "pendingEmailAddress", submitEmailAddress);
                    checkEmailIsUsed();
                }
                break;
            }
        }
    }

    private void onCreateBackClick(View v) {
        doBackPressed();
    }

    /**
     * Hides the progress shown by signInWithCredential and continues with the account lookup in
     * goSignIn.
     */
    private void onSignInSuccess(String providerId, AuthResult result) {
        // Sign in success, update UI with the signed-in user's information
        hideProgressDialog();
        goSignIn(providerId);
    }

    /**
     * mIsClicked was already cleared by onProviderIdResponse, so after this dialog the user can
     * tap the arrow again.
     */
    private void onSignInFailure(Exception e) {
        hideProgressDialog();
        // If sign in fails, display a message to the user.
        AlertDialogHandler.explainAuthFailed(mActivity, mContext, e);

        // Sign in failed
        FirebaseCrashlytics.getInstance().recordException(e);
    }

    /**
     * Hides the keyboard, fills the subtitle, slides the popup in and starts polling; the finally
     * block runs these steps even if hiding the keyboard throws.
     */
    private void showPopupCheckEmail() {
        try {
            imm.hideSoftInputFromWindow(input_email_address.getWindowToken(), 0);
        }
        finally {
            // The address is known only once onResume has read it, after the popup was built in onCreate.
            check_email_subtitle.setText(StringUtils.fromHtml(getString(R.string.authentication_email_verification_subtitle).replace("%@", "<b>" + pendingEmailAddress + "</b>")));
            Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.slide_in_right);
            popup_check_email_layout.startAnimation(animation);
            popup_check_email_layout.setVisibility(View.VISIBLE);
            // Each call adds one post; the first check runs after 3000 ms, and removeCallbacks in
            // dismissPopupCheckEmail or onDestroy ends the loop.
            checkIsVerifiedHandler.postDelayed(checkIsVerifiedRunnable, CHECK_EMAIL_VERIFIED_INTERVAL);
        }
    }

    private void showProgressDialog(String message) {
        // One dialog is built lazily and reused; each call only swaps the message, so a null
        // message shows a bare spinner.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(mContext);
            mProgressDialog.setIndeterminate(true);
        }
        mProgressDialog.setMessage(message);

        mProgressDialog.show();
    }

    private void hideProgressDialog() {
        // Does nothing when the dialog was never built or is already hidden, so every failure path
        // can call it without checking.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }


    private void signInWithCredential(AuthCredential credential, final String providerId) {
        showProgressDialog(getString(R.string.authentication_progress_hint));
        // One of the three listeners fires per attempt; cancellation only hides the dialog and
        // shows no message.
        FirebaseAuth.getInstance().signInWithCredential(credential)
                .addOnSuccessListener(result -> onSignInSuccess(providerId, (AuthResult) result))
                .addOnFailureListener(e -> onSignInFailure(e))
                .addOnCanceledListener(() -> hideProgressDialog());
    }

    /**
     * Accepts only a link with scheme weareava, host callback and a customToken query parameter;
     * an intent with other or no data returns without effect.
     */
    private void handleSAMLIntent(Intent intent) {
        // Handles the SSO redirect that carries a Firebase custom token.
        Uri uri = intent.getData();
        if (uri == null) return;
        String scheme = uri.getScheme();
        if (!"weareava".equals(scheme)) return;
        String authority = uri.getHost();

        if (!"callback".equals(authority)) return;

        String customToken = uri.getQueryParameter("customToken");
        if (customToken == null) return;
        // The token signs in once; a later onResume finds no link left.
        intent.setData(null);
        showProgressDialog(getString(R.string.authentication_progress_hint));
        FirebaseAuth mAuth = FirebaseAuth.getInstance();
        String mToken = customToken;
        Preconditions.checkNotEmpty(mToken);

        // onSamlResult continues with the provider id saved on the application by the lookup.
        mAuth.signInWithCustomToken(mToken).addOnCompleteListener(task -> onSamlResult(task));
    }

    // Job 2 of handlers.DispatchRunnable reaches the private done step through this accessor.
    public static void invokeCheckEmailUsedDone(EmailAddressActivity activity, boolean[] accountHasExistedParse, boolean[] accountHasExistedSocialInParse, Account[] accountParse, boolean[] accountHasExistedFirebaseInParse) {
        // Lets code holding an activity reference run the private done step with the same four
        // arrays that checkEmailIsUsed builds.
        activity.checkEmailUsedDone(accountHasExistedParse, accountHasExistedSocialInParse, accountParse, accountHasExistedFirebaseInParse);
    }

    // Relays for EmailAddressClickListener, EmailAddressRunnable and EmailAddressTaskListener.
    public static void invokeOnCreateBack(EmailAddressActivity activity, View v) { activity.onCreateBackClick(v); }

    /**
     * Each of these static relays only forwards to the matching private method on the given
     * activity, adding no checks of its own, so the caller must pass a live activity.
     */
    public static void invokeRequestProviderId(EmailAddressActivity activity, View v) { activity.onProviderIdRequestClick(v); }

    public static void invokeShowSoftInput(EmailAddressActivity activity, View v) { activity.showSoftInputOnClick(v); }

    public static void invokeDoBackFromPopup(EmailAddressActivity activity, View v) { activity.onPopupBackClick(v); }

    public static void invokeOpenEmailApp(EmailAddressActivity activity, View v) { activity.onOpenEmailAppClick(v); }

    public static void invokeDismissPopupCheckEmail(EmailAddressActivity activity, View v) { activity.onDismissPopupClick(v); }

    public static void invokeCheckEmailIsVerified(EmailAddressActivity activity) { activity.checkEmailIsVerified(); }

    public static void invokeDoBackPressed(EmailAddressActivity activity) { activity.doBackPressed(); }

    public static void invokeHideProgress(EmailAddressActivity activity) { activity.hideProgressDialog(); }

    public static void invokeShowPopupAfterTask(EmailAddressActivity activity, Task<?> task) { activity.onSsoTaskComplete(task); }

    public static void invokeHandleSamlResult(EmailAddressActivity activity, Task<?> task) { activity.onSamlResult(task); }

    public static void invokeCheckEmailVerified(EmailAddressActivity activity, Task<?> task) { activity.onUserReloaded(task); }

    public static void invokeSignInFailure(EmailAddressActivity activity, Exception e) { activity.onSignInFailure(e); }

    public static void invokeOnKeyBack(EmailAddressActivity activity, int keyCode, KeyEvent event) { activity.onKeyBack(keyCode, event); }
    // Relay for MultiCallbackHandler.onSuccess.
    static void invokeSignInSuccess(EmailAddressActivity activity, String providerId, AuthResult result) {
        // Package-private, unlike the public relays above; forwards a successful sign-in result to
        // onSignInSuccess.
        activity.onSignInSuccess(providerId, result);
    }
}
