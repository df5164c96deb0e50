/*
 * Verifies a phone number with Firebase phone auth and then either changes the number on the
 * signed-in account or signs the user in. On resume it asks Firebase to text a code to the number
 * taken from the intent or from local storage. A six-character entry in the code field becomes a
 * credential. That credential either updates the current Firebase user's number and saves it on
 * the Parse Account, or signs in and then looks up an Account by that number to log in or
 * register. Static flags, mVerificationId and the resend countdown link the Firebase callbacks,
 * the text watcher and the resend label, and initFirebasePhoneAuth must run before any send so
 * that mCallbacks is set.
 */
package com.mivatia.ava_beta.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;

import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseException;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthException;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.parse.ParseException;
import com.parse.ParseQuery;
import com.mivatia.ava_beta.R;
import com.mivatia.ava_beta.applications.AvaApplication;
import com.mivatia.ava_beta.handlers.AlertDialogHandler;
import com.mivatia.ava_beta.handlers.IntercomHandler;
import com.mivatia.ava_beta.handlers.InternalDBHandler;
import com.mivatia.ava_beta.handlers.ParseHandler;
import com.mivatia.ava_beta.handlers.SignInHandler;
import com.mivatia.ava_beta.models.Account;
import com.mivatia.ava_beta.widgets.AvaInputEditText;
import com.mivatia.ava_beta.widgets.TypefaceTextView;

import io.intercom.android.sdk.Intercom;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Most state is static, so it is shared by every instance and persists in the process across
 * recreation until onCreate or a callback overwrites it.
 */
public class VerifyCodeActivity extends AppCompatActivity {
    public static AvaApplication avaApplication;

    public Context mContext;
    public AppCompatActivity mActivity;

    /**
     * Set when a six-character entry is submitted, so a repeat of the same entry does not verify
     * twice.
     */
    public static boolean hasSubmitted = false;

    public static boolean updatePhoneNumber;
    public static boolean fromNavigation;

    public static String phoneNumber;

    /**
     * True only between onCodeSent and the next send, resend or failed verification; the text
     * watcher needs it together with a non-null mVerificationId before it verifies.
     */
    public static boolean useFirebaseSentCode;
    public PhoneAuthProvider.OnVerificationStateChangedCallbacks mCallbacks;
    public PhoneAuthProvider.ForceResendingToken mResendToken;
    /**
     * Counts down 15000 ms in 1000 ms ticks. While it runs, the label shows the resend text with
     * the seconds in parentheses and has no click listener; 14999 ms left shows 14 because the
     * division truncates. onFinish restores the plain text and attaches resendCode, so resending
     * is possible only after a full countdown.
     */
    public CountDownTimer resendCountdownTimer = new CountDownTimer(15000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            int seconds = (int) (millisUntilFinished / 1000);
            String resendText = String.format(Locale.US, "%s (%d)",
                    getString(R.string.text_resend), seconds);
            verify_code_resend_countdown_timer.setVisibility(View.VISIBLE);
            verify_code_resend_countdown_timer.setText(resendText);
            verify_code_resend_countdown_timer.setOnClickListener(null);
        }

        @Override
        public void onFinish() {
            verify_code_resend_countdown_timer.setText(getString(R.string.text_resend));
            verify_code_resend_countdown_timer.setOnClickListener(resendCode);
        }
    };
    /**
     * Stays null until Firebase reports a sent code, and onResume treats null as the signal to
     * request one.
     */
    public String mVerificationId = null;

    // GUI Elements
    public TypefaceTextView verify_code_resend_countdown_timer;
    public TypefaceTextView verify_code_status;
    public LinearLayout verify_code_back;
    public TypefaceTextView verify_code_title;
    public AvaInputEditText verify_code_field;

    // Input Manager
    public InputMethodManager imm;

    @Override
    public void onBackPressed() {
        doBackPressed();
    }

    /**
     * The null checks matter because onCreate can call this before the label is looked up. In
     * update mode it opens PhoneNumberActivity with the number and the update flag, without
     * finishing this screen; otherwise it finishes. The slide-back animation runs in both cases.
     */
    public final void doBackPressed() {
        if (resendCountdownTimer != null)
            resendCountdownTimer.cancel();
        if (verify_code_resend_countdown_timer != null)
            verify_code_resend_countdown_timer.setVisibility(View.INVISIBLE);
        if (updatePhoneNumber) {
            Intent intent = new Intent(mContext, PhoneNumberActivity.class);
            intent.putExtra("phone_number", phoneNumber);
            intent.putExtra("updatePhoneNumber", true);
            startActivity(intent);
        } else {
            finish();
        }
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public void onDestroy() {
        // Stops further ticks from touching this activity's views after it is destroyed.
        resendCountdownTimer.cancel();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Intercom in-app messages are hidden while this screen is in front.
        Intercom.client().setInAppMessageVisibility(Intercom.Visibility.GONE);

        hasSubmitted = false;
        // A code is requested only while none has been sent, so returning to this screen (for
        // example from the SMS app) keeps the current one. hasSubmitted is reset first so the
        // next full entry can submit again.
        if (mVerificationId == null)
            sendVerificationCodeByFirebase(phoneNumber);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_code);

        mContext = this;
        mActivity = this;
        avaApplication = ((AvaApplication) getApplicationContext());
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        updatePhoneNumber = getIntent().getBooleanExtra("updatePhoneNumber", false);
        fromNavigation = getIntent().getBooleanExtra("fromNavigation", false);
        // The "phoneNumber" extra wins; otherwise the stored "phoneNumberForVerification" value is
        // used, with an empty stored value giving "".
        if (getIntent().hasExtra("phoneNumber"))
            phoneNumber = getIntent().getStringExtra("phoneNumber");
        else if (InternalDBHandler.getString(mContext, "phoneNumberForVerification").equals(""))
            phoneNumber = "";
        else
            phoneNumber = InternalDBHandler.getString(mContext, "phoneNumberForVerification");
        // Without a number the screen backs out, although the rest of onCreate still runs and sets
        // up the views.
        if (phoneNumber == null || phoneNumber.isEmpty())
            doBackPressed();

        // Initialize phone auth callbacks
        initFirebasePhoneAuth();

        verify_code_back = findViewById(R.id.verify_code_back);
        verify_code_back.setOnClickListener(v -> doBackPressed());

        verify_code_title = findViewById(R.id.verify_code_title);

        verify_code_status = findViewById(R.id.verify_code_status);
        // The first "%%@" in the status text is replaced by the number; the pattern has no regex
        // metacharacters, so it matches literally.
        verify_code_status.setText(getString(R.string.text_please_enter_the_4_digit_code).replaceFirst("%%@", phoneNumber));

        verify_code_resend_countdown_timer = findViewById(R.id.verify_code_resend_countdown_timer);

        verify_code_field = findViewById(R.id.verify_code_field);
        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/SourceSansPro-Regular.otf");
        verify_code_field.setTypeface(tf);
        verify_code_field.setKeyImeChangeListener((keyCode, event) -> {
            // Only ACTION_DOWN is handled, so one back press while the keyboard is up leaves the
            // screen once rather than on both down and up.
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN)
                doBackPressed();
        });
        verify_code_field.setOnClickListener(v -> imm.showSoftInput(verify_code_field, InputMethodManager.SHOW_IMPLICIT));
        verify_code_field.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Submission needs no button and happens only at exactly six characters; shorter
                // entries, and the empty text left after the field is cleared, do nothing.
                if (s.toString().length() == 6) {
                    // Guards against submitting twice for the same entry. It is cleared again by
                    // handleWrongCode, by a failed number update, by onResume and by the
                    // failed-send and offline branches below.
                    if (!hasSubmitted) {
                        hasSubmitted = true;
                        if (avaApplication.isInternetAvailable()) {
                            // Verifying needs both an id from onCodeSent and a flag showing the
                            // latest send succeeded. Otherwise the failed-send explanation is
                            // shown and the field is cleared for another attempt.
                            if (mVerificationId != null && useFirebaseSentCode) {
                                verifyGivenCodeFromFirebase(s.toString(), mVerificationId);
                            } else {
                                AlertDialogHandler.explainFailedSendCode(mActivity, mContext);
                                hasSubmitted = false;
                                verify_code_field.setText("");
                            }
                        } else {
                            AlertDialogHandler.showInternetCutOffline(mActivity, mContext);
                            hasSubmitted = false;
                            verify_code_field.setText("");
                        }
                    }
                }
            }
        });
        verify_code_field.requestFocus();
    }

    /**
     * Firebase's SMS language is set to the device language before the callbacks are built; the
     * callbacks are passed to every send and resend.
     */
    public final void initFirebasePhoneAuth() {
        FirebaseAuth.getInstance().setLanguageCode(Locale.getDefault().getLanguage());
        mCallbacks = new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
            @Override
            public void onVerificationCompleted(PhoneAuthCredential phoneAuthCredential) {
                // An auto-retrieved SMS code is written into the field, which fires the text
                // watcher and goes through the same six-character checks. With no code, the
                // credential is used directly: on API 23 and above an animated check mark is
                // started, and after 300 ms the credential is handled.
                if (phoneAuthCredential.getSmsCode() != null && !phoneAuthCredential.getSmsCode().equals("")) {
                    verify_code_field.setText(phoneAuthCredential.getSmsCode());
                    verify_code_field.setTextColor(getResources().getColor(R.color.textColorSuccess));
                    verify_code_field.setCursorVisible(false);
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        AppCompatImageView svgCorrect = findViewById(R.id.svg_correct);
                        svgCorrect.setImageResource(R.drawable.svg_correct_check_mark);
                        svgCorrect.setVisibility(View.VISIBLE);
                        Drawable drawable = svgCorrect.getDrawable();
                        ((Animatable) drawable).start();
                    }
                    verify_code_field.postDelayed(() -> handlePhoneAuthCredential(phoneAuthCredential), 300);
                }
            }

            @Override
            public void onVerificationFailed(FirebaseException e) {
                // Clearing the flag makes later entries show the failed-send dialog instead of
                // verifying; the exception is recorded to Crashlytics.
                useFirebaseSentCode = false;
                FirebaseCrashlytics.getInstance().recordException(e);
                AlertDialogHandler.explainFailedSendCode(mActivity, mContext);
            }

            @Override
            public void onCodeSent(String verificationId,
                                   PhoneAuthProvider.ForceResendingToken token) {
                // Keeps the id for building credentials and the token for resending, then starts
                // the countdown that gates the resend label.
                useFirebaseSentCode = true;
                mVerificationId = verificationId;
                mResendToken = token;
                resendCountdownTimer.start();
            }
        };
    }

    /**
     * In update mode with a signed-in user, the credential replaces that user's phone number;
     * otherwise it signs in. The listener is bound to mActivity, so it is scoped to this activity.
     */
    public final void handlePhoneAuthCredential(PhoneAuthCredential phoneAuthCredential) {
        if (updatePhoneNumber && FirebaseAuth.getInstance().getCurrentUser() != null) {
            FirebaseAuth.getInstance().getCurrentUser().updatePhoneNumber(phoneAuthCredential).addOnCompleteListener(mActivity, task -> {
                if (task.isSuccessful()) {
                    runOnUiThread(() -> {
                        // Before moving on, the cursor is hidden and the resend countdown is
                        // stopped.
                        verify_code_field.setCursorVisible(false);
                        resendCountdownTimer.cancel();
                    });
                    goUpdatePhoneNumber();
                } else {
                    // On failure, submission is re-enabled and the field is cleared so the user
                    // can type the code again.
                    hasSubmitted = false;
                    verify_code_field.setText("");
                    AlertDialogHandler.explainAuthFailed(mActivity, mContext, task.getException());
                }
            });
        } else {
            signInWithPhoneCredential(phoneAuthCredential);
        }
    }

    public final void signInWithPhoneCredential(PhoneAuthCredential phoneAuthCredential) {
        FirebaseAuth.getInstance().signInWithCredential(phoneAuthCredential)
                .addOnCompleteListener(mActivity, task -> {
                    if (task.isSuccessful()) {
                        runOnUiThread(() -> {
                            verify_code_field.setCursorVisible(false);
                            resendCountdownTimer.cancel();
                        });
                        goSignUpIn();
                    } else {
                        handleFirebaseAuthException(task);
                    }
                });
    }


    /**
     * The 30-second timeout bounds automatic SMS retrieval. The flag is cleared until onCodeSent
     * confirms the new code.
     */
    public final void sendVerificationCodeByFirebase(String phoneNumber) {
        useFirebaseSentCode = false;
        PhoneAuthProvider.getInstance().verifyPhoneNumber(phoneNumber,
                30,
                TimeUnit.SECONDS,
                mActivity,
                mCallbacks);
    }

    public final void resendVerificationCodeByFirebase(String phoneNumber,
                                                  PhoneAuthProvider.ForceResendingToken token) {
        useFirebaseSentCode = false;
        // Passing the resend token asks Firebase to send a fresh SMS for the same number through
        // the same callbacks.
        PhoneAuthProvider.getInstance().verifyPhoneNumber(phoneNumber,
                30,
                TimeUnit.SECONDS,
                mActivity,
                mCallbacks,
                token);
    }

    /**
     * Attached only by the timer's onFinish; restarting the timer removes it again on the first
     * tick, which blocks rapid repeat resends.
     */
    public View.OnClickListener resendCode = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            resendVerificationCodeByFirebase(phoneNumber, mResendToken);
            resendCountdownTimer.start();
        }
    };

    public final void verifyGivenCodeFromFirebase(String code, String verificationId) {
        // Typed codes and auto-completed credentials share one path from here on.
        handlePhoneAuthCredential(PhoneAuthProvider.getCredential(verificationId, code));
    }

    /**
     * Only a FirebaseAuthException carries an error code. Any other exception type fails the cast
     * and is caught, recorded and shown generically. A null exception leaves the code as "", so it
     * also gets the generic dialog.
     */
    public final void handleFirebaseAuthException(Task<AuthResult> task) {
        String exceptionErrorCode = "";
        Exception e = task.getException();
        try {
            if (e != null)
                exceptionErrorCode = ((FirebaseAuthException) e).getErrorCode();
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().recordException(ex);
            AlertDialogHandler.explainAuthFailed(mActivity, mContext, e);
            return;
        }

        // Invalid verification code
        if (exceptionErrorCode.equals("ERROR_INVALID_VERIFICATION_CODE")) {
            handleWrongCode();
        } else {
            AlertDialogHandler.explainAuthFailed(mActivity, mContext, e);
        }
    }

    public final void handleWrongCode() {
        // Submission is re-enabled and the field is cleared; the title then tells the user that
        // the code was wrong.
        hasSubmitted = false;
        verify_code_field.setText("");
        verify_code_title.setText(getText(R.string.text_wrong_verification_code));
    }

    public final void goUpdatePhoneNumber() {
        InternalDBHandler.getString(mContext, "avaCode");
        // Without an Account, or when the Parse save fails, only the title changes to the failure
        // text.
        if (avaApplication.getAccount() != null) {
            Account account = avaApplication.getAccount();
            account.setPhoneNumber(phoneNumber);
            // After a successful save, the account is synced, the number is stored locally and in
            // Intercom, and the keyboard is hidden. Then NavigationActivity or SettingsActivity is
            // chosen by fromNavigation, and REORDER_TO_FRONT brings an existing instance of that
            // screen forward.
            account.saveInBackground(e -> {
                if (e == null) {
                    ParseHandler.syncAccountAfterSave(mContext, account);
                    InternalDBHandler.putString(mContext, "phoneNumber", phoneNumber);
                    IntercomHandler.updatePhoneNumber(account.getPhoneNumber());
                    imm.hideSoftInputFromWindow(verify_code_field.getWindowToken(), 0);
                    startActivity(new Intent(mContext, fromNavigation ?
                            NavigationActivity.class : SettingsActivity.class)
                            .addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
                    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                } else {
                    verify_code_title.setText(getString(R.string.text_phone_number_modified_fail));
                }
            });
        } else {
            verify_code_title.setText(getString(R.string.text_phone_number_modified_fail));
        }
    }

    public final void goSignUpIn() {
        // When offline, only the offline dialog is shown.
        if (avaApplication.isInternetAvailable()) {
            // Save phone number
            InternalDBHandler.putString(mContext, "phoneNumber", phoneNumber);

            // Query phone number with Account class
            ParseQuery<Account> query = ParseQuery.getQuery("Account");
            query.whereEqualTo("phoneNumber", phoneNumber);
            // Several accounts can share a number; with descending avaId and getFirst, the one
            // with the highest avaId is used. The included pointers are fetched in the same query.
            query.addDescendingOrder("avaId");
            query.include("profile");
            query.include("subscription");
            query.include("organization");
            query.getFirstInBackground((account, e) -> {
                // A failed query other than "not found" is shown as an error. A null account
                // otherwise leads to registration rather than login.
                if (e != null && e.getCode() != ParseException.OBJECT_NOT_FOUND) {
                    // Re-enables submission so the user can try again after the error dialog.
                    hasSubmitted = false;
                    AlertDialogHandler.explainAuthFailed(mActivity, mContext, e);
                } else if (account != null) {
                    avaApplication.updateAccount(account);
                    // Login receives handleWrongCode as a callback and the phone provider id.
                    SignInHandler.doLogin(mContext, mActivity, this::handleWrongCode, null, PhoneAuthProvider.PROVIDER_ID);
                } else {
                    SignInHandler.doRegister(mContext, mActivity);
                }
            });
        } else {
            AlertDialogHandler.showInternetCutOffline(mActivity, mContext);
        }
    }

    // Relays for VerifyCodeRunnable, VerifyCodeListener and VerifyCodeClickListener.
    public static void showKeyboard(VerifyCodeActivity activity) {
        // The relays below act on the activity they are given, through its fields.
        activity.imm.showSoftInput(activity.verify_code_field, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void hideKeyboard(VerifyCodeActivity activity) {
        // Uses the code field's window token, as the inline hide in goUpdatePhoneNumber does.
        activity.imm.hideSoftInputFromWindow(activity.verify_code_field.getWindowToken(), 0);
    }

    public static void finishVerification(VerifyCodeActivity activity) {
        // Runs the same two steps as the inline success handlers: hide the cursor and stop the
        // countdown.
        activity.verify_code_field.setCursorVisible(false);
        activity.resendCountdownTimer.cancel();
    }

    public static void onResendClick(VerifyCodeActivity activity, View v) {
        // Delegates to resendCode, so it resends and restarts the countdown.
        activity.resendCode.onClick(v);
    }

    public static void onKeyImeChange(VerifyCodeActivity activity, int keyCode, KeyEvent event) {
        // The same back-key rule as the code field's IME listener.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN)
            activity.doBackPressed();
    }

    public static void onVerificationFailure(VerifyCodeActivity activity, Exception e) {
        // Mirrors onVerificationFailed: later entries show the failed-send dialog.
        useFirebaseSentCode = false;
        FirebaseCrashlytics.getInstance().recordException(e);
        AlertDialogHandler.explainFailedSendCode(activity.mActivity, activity.mContext);
    }

    public static void onVerificationComplete(VerifyCodeActivity activity, Task<?> task) {
        // Mirrors the update-number result: on success the steps end on the UI thread and the
        // number is saved on the Account; on failure the auth error is shown.
        if (task.isSuccessful()) {
            activity.runOnUiThread(() -> finishVerification(activity));
            activity.goUpdatePhoneNumber();
        } else {
            AlertDialogHandler.explainAuthFailed(activity.mActivity, activity.mContext, task.getException());
        }
    }

    public static void onSignInSuccess(VerifyCodeActivity activity, AuthResult authResult) {
        // Mirrors a successful sign-in: it ends the verification steps on the UI thread and then
        // runs the Account lookup.
        activity.runOnUiThread(() -> finishVerification(activity));
        activity.goSignUpIn();
    }
}
