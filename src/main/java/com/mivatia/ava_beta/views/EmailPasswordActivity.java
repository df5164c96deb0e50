/*
 * Password screen of the email sign-in flow. It either asks for the existing password or has the
 * user create one, based on two intent extras that say whether the email already exists on Parse
 * and on Firebase. A text watcher enables the submit button once at least six characters are typed
 * and picks its listener. EmailPasswordActivity$3 signs in when the email exists on both.
 * EmailPasswordActivity$2 otherwise creates the Firebase user and sends a verification email,
 * after which a popup appears and a Handler reposts a check runnable every 3000 ms while the
 * user's email is unverified, then logs in or registers. Static accessors and call helpers let
 * those listener classes read fields and run private methods; mIsClicked is the shared guard
 * against repeat taps.
 */
package com.mivatia.ava_beta.views;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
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
import androidx.core.content.ContextCompat;

import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.pubnub.api.PubNub;
import com.mivatia.ava_beta.R;
import com.mivatia.ava_beta.applications.AvaApplication;
import com.mivatia.ava_beta.handlers.AlertDialogHandler;
import com.mivatia.ava_beta.handlers.InternalDBHandler;
import com.mivatia.ava_beta.handlers.SignInHandler;
import com.mivatia.ava_beta.utils.AppRelated;
import com.mivatia.ava_beta.utils.StringUtils;
import com.mivatia.ava_beta.widgets.AvaInputEditText;
import com.mivatia.ava_beta.widgets.TypefaceTextView;

import io.intercom.android.sdk.Intercom;

public class EmailPasswordActivity extends BasicActivity {

	// Constants
	private static final String LOG_TAG = "EmailPasswordActivity";

	// Password min length
	public static final int PASSWORD_MIN_LENGTH = 6;

	// Elements and widgets
	private PubNub pubnub;
	/**
	 * Static so the listener classes can reach it through getAvaApplication; each onCreate sets it
	 * to the application context.
	 */
	private static AvaApplication avaApplication;
	private LinearLayout email_password_back;
	private TypefaceTextView email_password_title;
	private TypefaceTextView email_password_subtitle;
	private TypefaceTextView email_password_reminder;
	/**
	 * Password field; its text watcher decides whether submit is active and which listener the
	 * button gets.
	 */
	private AvaInputEditText input_email_password;
	private ImageView submit_email_password_btn;
	private ImageView email_password_visible;
	/**
	 * Overlay shown after the verification email is sent; it is wired up once in
	 * initPopupCheckEmail.
	 */
	private RelativeLayout popup_check_email_layout;
	private RelativeLayout check_email_back;
	private RelativeLayout check_email_cta_layout;
	private TypefaceTextView check_email_subtitle;
	private TypefaceTextView check_email_bottom_text;
	private InputMethodManager imm;
	/**
	 * After onCreate, mActivity and mContext both refer to this activity; the listener classes
	 * reach them through getHostActivity and getActivityContext.
	 */
	private AppCompatActivity mActivity;
	private Context mContext;

	// Variables
	private String pendingEmailAddress = "";
	/**
	 * The last text that reached the minimum length. It is kept when the field drops below six
	 * characters, but the submit listener is removed then, so a shorter value is never submitted.
	 */
	private String submitEmailPassword = "";
	/**
	 * Read from intent extras in onCreate; a missing extra counts as false.
	 */
	private boolean emailExistedOnFirebase = false;
    /**
     * Also decides, after verification, whether onEmailVerifiedResult logs in or registers.
     */
    private boolean emailExistedOnParse = false;

    // Displayed password or not
	private boolean isVisible = false;

	// Account creating email progress
	private ProgressDialog mProgressDialog;

	// Check email verified
	private final int CHECK_EMAIL_VERIFIED_INTERVAL = 3000;
	/**
	 * Created with the looper of the thread that builds the activity, so posted checks run on the
	 * main thread.
	 */
	private final Handler checkIsVerifiedHandler = new Handler();
	/**
	 * The same runnable instance is posted each time, so removeCallbacks in onDestroy cancels
	 * whichever post is pending.
	 */
	private final Runnable checkIsVerifiedRunnable = new ObjectActionRunner(this, 13);

    // Avoid handling repeated clicks
	private boolean mIsClicked = false;

	private void onBackClick(View v) {
        doBackPressed();
	}

	/**
	 * Only the key-down half of a back press acts, so one press finishes the screen once.
	 */
	private void onKeyBack(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            doBackPressed();
        }
	}

	private void onPopupBackClick(View v) {
        doBackPressed();
	}

	private void onDismissPopupClick(View v) {
        dismissPopupCheckEmail();
	}

	private void onPasswordVisibilityToggle(View v) {
        // Reverse the password visible status
        isVisible = !isVisible;

        // icon invisible changed
        email_password_visible.setImageResource(isVisible ? R.drawable.ic_password_visible : R.drawable.ic_password_invisible);
        // edit password text visible changed
        input_email_password.setInputType(isVisible ? InputType.TYPE_CLASS_TEXT : InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        // Changing the input type moves the cursor; this puts it back at the end of the text, and
        // is skipped when the field has no Editable.
        if (input_email_password.getText() != null) {
            input_email_password.setSelection(input_email_password.getText().length());
        }
	}

	private void onResetClick(View v) {
        doPasswordReset();
	}

    /**
     * Handles the result of the verification check. While there is no current user or its email
     * is not verified, it polls again in 3000 ms and returns. Only once the check passes are
     * the stored keys changed.
     */
    private void onEmailVerifiedResult(Task task) {
        if (FirebaseAuth.getInstance().getCurrentUser() == null ||
                !FirebaseAuth.getInstance().getCurrentUser().isEmailVerified()) {
            checkIsVerifiedHandler.postDelayed(checkIsVerifiedRunnable, CHECK_EMAIL_VERIFIED_INTERVAL);
            return;
        }

        // Forget the emailIsVerifying status first
        InternalDBHandler.removeKey(mContext, "emailIsVerifying");
        // Copy pendingEmailAddress to emailAddress
        InternalDBHandler.putString(mContext, "emailAddress", InternalDBHandler.getString(mContext, "pendingEmailAddress"));

        // Login or registration depends on emailExistedOnParse alone; an existing Parse account
        // logs in, otherwise a new account is registered.
        if (emailExistedOnParse) {
            // Ava Account exists already, do login with email/password
            SignInHandler.doLogin(mContext, mActivity, new AsyncCallbackRunnable(13, this, task), null, "password");
        } else {
            // Ava Account does not exist, do register with email/password
            SignInHandler.doRegister(mContext, mActivity);
        }
    }


	/**
	 * On success the reminder line turns green with the reset-sent text; the text watcher hides it
	 * again on the next edit.
	 */
	private void onPasswordResetResult(Task task) {
        if (task.isSuccessful()) {
            email_password_reminder.setText(getString(R.string.authentication_password_reset_email_sent));
            email_password_reminder.setTextColor(ContextCompat.getColor(mActivity, R.color.ava_green_font));
            email_password_reminder.setVisibility(View.VISIBLE);
        }else {
            handleAuthFailed(task);
        }
    }

    private void onOpenEmailAppClick(View v) {
        // Uses the shared click guard so a double tap opens the mail app once; onResume clears it,
        // so returning from the mail app allows another tap.
        if (!mIsClicked) {
            mIsClicked = true;
            // Open the default email app on the device
            AppRelated.openDefaultEmailApp(mActivity);
        }
	}

	/**
	 * SHOW_IMPLICIT asks for the keyboard without forcing it.
	 */
	private void onShowSoftInputClick(View v) {
        // Display the email input soft keyboard
        imm.showSoftInput(input_email_password, InputMethodManager.SHOW_IMPLICIT);
	}


	/**
	 * Reloading makes isEmailVerified reflect the server. With no current user nothing is reloaded
	 * and no further check is scheduled from here.
	 */
	private void checkEmailIsVerified() {
        if (FirebaseAuth.getInstance().getCurrentUser() != null) {
            FirebaseAuth.getInstance().getCurrentUser().reload()
                    .addOnCompleteListener(new EmailPasswordListener(this, 0));
        }
    }

	/**
	 * The finally block shows the keyboard again even if the animation or the visibility change
	 * throws.
	 */
	private void dismissPopupCheckEmail() {
        try {
            // Slide out the popup check email layout
            Animation slideOutAnimation = AnimationUtils.loadAnimation(mContext, R.anim.slide_out_right);
            popup_check_email_layout.startAnimation(slideOutAnimation);
            // The view is set to GONE right after the slide-out starts.
            popup_check_email_layout.setVisibility(View.GONE);
        } finally {
            // Display the email input soft keyboard
            imm.showSoftInput(input_email_password, InputMethodManager.SHOW_IMPLICIT);
        }
	}

    /**
     * The finally block makes the popup appear and polling start even if hiding the keyboard
     * throws.
     */
    private void showPopupCheckEmail() {
        try {
            // Hide the email input soft keyboard
            imm.hideSoftInputFromWindow(input_email_password.getWindowToken(), 0);
        } finally {
            // Slide in the popup check email layout
            Animation slideInAnimation = AnimationUtils.loadAnimation(mContext, R.anim.slide_in_right);
            popup_check_email_layout.startAnimation(slideInAnimation);
            popup_check_email_layout.setVisibility(View.VISIBLE);

            // The first verification check runs 3000 ms after the popup appears; later ones are
            // reposted by onEmailVerifiedResult.
            checkIsVerifiedHandler.postDelayed(checkIsVerifiedRunnable, CHECK_EMAIL_VERIFIED_INTERVAL);
        }
    }

	/**
	 * Hides the progress dialog before explaining the failure. The exception is only passed to Crashlytics
	 * when the task actually has one.
	 */
	private void handleAuthFailed(Task<?> task) {
        hideProgressDialog();

        // The exception is passed even when it is null, so the dialog decides what to show in that
        // case.
        AlertDialogHandler.explainAuthFailed(mActivity, mContext, task.getException());

        if (task.getException() != null) {
            FirebaseCrashlytics.getInstance().recordException(task.getException());
        }
    }

	/**
	 * Used for HTTP errors from the verification-email request, where there is no Task; nothing is
	 * sent to Crashlytics.
	 */
	private void handleAuthFailed(String errMsg) {
        hideProgressDialog();

        AlertDialogHandler.explainAuthFailed(mActivity, mContext, errMsg);
    }

	private void showProgressDialog() {
        // Created once on first use and reused; later calls only show it again.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(mContext);
            mProgressDialog.setMessage(getString(R.string.authentication_progress_hint));
            mProgressDialog.setIndeterminate(true);
        }

        mProgressDialog.show();
    }

	private void hideProgressDialog() {
        // Does nothing when the dialog was never created or is already hidden, so every failure
        // path can call it unconditionally.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

	/**
	 * Sends to pendingEmailAddress, read from local storage in onCreate; the result goes to an
	 * EmailPasswordListener with tag 2.
	 */
	private void doPasswordReset() {
        FirebaseAuth.getInstance().sendPasswordResetEmail(pendingEmailAddress)
                .addOnCompleteListener(new EmailPasswordListener(this, 2));
    }

	/**
	 * Passes a failed verification task to the Task overload, which also records a non-null
	 * exception in Crashlytics.
	 */
	private void onVerifyFailure(Task e) {
        handleAuthFailed(e);
	}

	/**
	 * The back button, hardware back key, popup back and the listeners' back actions all end here,
	 * closing the screen with a slide transition.
	 */
	private void doBackPressed() {
        finish();
        overridePendingTransition(R.anim.slide_right2, R.anim.slide_left2);
    }

	private void initPopupCheckEmail() {
        // The popup check email layout
        popup_check_email_layout = findViewById(R.id.popup_check_email_layout);

        // Back
        check_email_back = findViewById(R.id.check_email_back);
        check_email_back.setOnClickListener(new EmailPasswordClickListener(this, 5));

        // Subtitle
        check_email_subtitle = findViewById(R.id.check_email_subtitle);
        String fill = getString(R.string.authentication_email_verification_subtitle).replace("%@", "<b>" + pendingEmailAddress + "</b>");
        check_email_subtitle.setText(StringUtils.fromHtml(fill));

        // Bottom text
        check_email_bottom_text = findViewById(R.id.check_email_bottom_text);
        // The bottom text has the button text appended in underline, and the whole line gets one
        // click listener.
        String bottomText = getString(R.string.authentication_email_verification_bottom_text) + " <u>" + getString(R.string.authentication_email_verification_bottom_button_text) + "</u>";
        check_email_bottom_text.setText(StringUtils.fromHtml(bottomText));
        check_email_bottom_text.setOnClickListener(new EmailPasswordClickListener(this, 6));

        // CTA layout
        check_email_cta_layout = findViewById(R.id.check_email_cta_layout);
        check_email_cta_layout.setOnClickListener(new EmailPasswordClickListener(this, 1));
    }

    public static ImageView getSubmitEmailPasswordBtn(EmailPasswordActivity emailPasswordActivity) {
        return emailPasswordActivity.submit_email_password_btn;
    }

    public static View.OnClickListener getVerifyPasswordListener(EmailPasswordActivity emailPasswordActivity) {
        return emailPasswordActivity.verifyPasswordListener;
    }

    /**
     * Writes the click guard shared by both submit listeners, the HTTP callback and the email-app
     * button.
     */
    public static void setIsClicked(EmailPasswordActivity emailPasswordActivity, boolean z) {
        emailPasswordActivity.mIsClicked = z;
    }

    public static void setSubmitEmailPassword(EmailPasswordActivity emailPasswordActivity, String str) {
        emailPasswordActivity.submitEmailPassword = str;
    }

    /**
     * Both submit listeners are created once per activity; the text watcher swaps between them on
     * the button.
     */
    private final View.OnClickListener sendEmailAndVerifyListener = new EmailPasswordActivity$2(this);

    private final View.OnClickListener verifyPasswordListener = new EmailPasswordActivity$3(this);

    public static AvaApplication getAvaApplication() {
        return avaApplication;
    }

    public static void callDoBackPressed(EmailPasswordActivity emailPasswordActivity) {
        emailPasswordActivity.doBackPressed();
    }

    public static void callDoPasswordReset(EmailPasswordActivity emailPasswordActivity) {
        emailPasswordActivity.doPasswordReset();
    }

    public static void callHandleAuthFailedTask(EmailPasswordActivity emailPasswordActivity, Task task) {
        emailPasswordActivity.handleAuthFailed(task);
    }

    public static void callHandleAuthFailedMessage(EmailPasswordActivity emailPasswordActivity, String str) {
        emailPasswordActivity.handleAuthFailed(str);
    }

    public static void callHideProgressDialog(EmailPasswordActivity emailPasswordActivity) {
        emailPasswordActivity.hideProgressDialog();
    }

    public static void callShowPopupCheckEmail(EmailPasswordActivity emailPasswordActivity) {
        emailPasswordActivity.showPopupCheckEmail();
    }

    public static void callShowProgressDialog(EmailPasswordActivity emailPasswordActivity) {
        emailPasswordActivity.showProgressDialog();
    }

    @Override
	public void onCreate(Bundle savedInstanceState) {
		// Set layout content view
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_email_password);

		// Reference myself
		mActivity = this;
		mContext = this;

		// Cache the pubnub instance
		avaApplication = (AvaApplication) getApplicationContext();
		pubnub = avaApplication.getPubNub();

		// Input method manager
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		// Previous page flag
		emailExistedOnFirebase = (getIntent().hasExtra("emailHasExistedFirebase")
				&& getIntent().getBooleanExtra("emailHasExistedFirebase", false));

        // hasExtra together with the false default means a missing extra reads as false.
        this.emailExistedOnParse = (getIntent().hasExtra("emailHasExistedParse")
				&& getIntent().getBooleanExtra("emailHasExistedParse", false));


		// pendingEmailAddress
		pendingEmailAddress = InternalDBHandler.getString(mContext, "pendingEmailAddress");

		email_password_back = findViewById(R.id.email_password_back);
		email_password_back.setOnClickListener(new EmailPasswordClickListener(this, 0));

		email_password_title = findViewById(R.id.email_password_title);
		email_password_subtitle = findViewById(R.id.email_password_subtitle);

		// An email on both Parse and Firebase gets the enter-password title and a clickable
		// forgotten-password subtitle. An email on Parse only, or on neither, gets the
		// create-password wording with no subtitle click.
		if (emailExistedOnParse) {
			email_password_title.setText(getString((emailExistedOnFirebase
					? R.string.authentication_password_enter_title
					: R.string.authentication_password_create_title)));
			email_password_subtitle.setText(emailExistedOnFirebase
					? StringUtils.fromHtml(getString(R.string.authentication_password_forgotten_subtitle))
					: getString(R.string.authentication_password_subtitle));
			email_password_subtitle.setOnClickListener(emailExistedOnFirebase
					? new EmailPasswordClickListener(this, 2)
					: null);
		} else {
			email_password_title.setText(getString(R.string.authentication_password_create_title));
			email_password_subtitle.setText(getString(R.string.authentication_password_subtitle));
			email_password_subtitle.setOnClickListener(null);
		}

		// Password verification reminder
		email_password_reminder = findViewById(R.id.email_password_reminder);

		// The button starts grey with no click listener; it becomes active only after the watcher
		// sees six characters.
		submit_email_password_btn = findViewById(R.id.submit_email_password_btn);
		submit_email_password_btn.setImageResource(R.drawable.ic_arrow_right_white);
		submit_email_password_btn.setBackgroundResource(R.color.alto_background);

		email_password_visible = findViewById(R.id.email_password_visible);
		email_password_visible.setOnClickListener(new EmailPasswordClickListener(this, 3));

		input_email_password = findViewById(R.id.input_email_password_field);
		Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/SourceSansPro-Regular.otf");
		input_email_password.setTypeface(typeface);
		input_email_password.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				// Any edit hides the reminder and disables submit first; afterTextChanged
				// re-enables it only if the new text still has at least six characters.
				email_password_reminder.setVisibility(View.INVISIBLE);
				submit_email_password_btn.setBackgroundResource(R.color.alto_background);
                submit_email_password_btn.setOnClickListener(null);
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Example: typing the sixth character of abcdef stores abcdef and turns the button
				// green; deleting one character disables it again, while abcdef stays stored.
				if (s.length() >= PASSWORD_MIN_LENGTH) {
					submitEmailPassword = s.toString();
					submit_email_password_btn.setBackgroundResource(R.color.ava_green_background);
                    // Email on Parse and Firebase goes to sign-in through verifyPasswordListener;
                    // email on Parse only goes to Firebase account creation with verification.
                    if (emailExistedOnParse) {
                        submit_email_password_btn.setOnClickListener(emailExistedOnFirebase
                                ? verifyPasswordListener
                                : sendEmailAndVerifyListener);
                    } else {
                        // Create new Ava Account, so just sendEmail and try to verify the email every Xseconds (timer)
                        submit_email_password_btn.setOnClickListener(sendEmailAndVerifyListener);
                    }
				}
			}
		});
		// Key-IME changes from the custom field go to an EmailPasswordListener with tag 1.
		input_email_password.setKeyImeChangeListener(new EmailPasswordListener(this, 1));
		input_email_password.setOnClickListener(new EmailPasswordClickListener(this, 4));
		// Focus starts on the password field, which the popup helpers also target when showing or
		// hiding the keyboard.
		input_email_password.requestFocus();

		// The first-time popup check email layout
		initPopupCheckEmail();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pausing slides the popup away, so returning from the email app shows the password field
		// and keyboard, while a pending check stays posted.
		dismissPopupCheckEmail();
	}

	@Override
	public void onResume() {
		super.onResume();

		// Hide Intercom in-app messages
		Intercom.client().setInAppMessageVisibility(Intercom.Visibility.GONE);

		// Clearing the guard re-enables taps after returning from another screen, including the
		// email app opened from the popup.
		mIsClicked = false;
	}

	@Override
	public void onBackPressed() {
		doBackPressed();
	}

	/**
	 * The verification check goes on while the screen is paused (the email app is open), and
	 * stops only when it is destroyed.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		checkIsVerifiedHandler.removeCallbacks(checkIsVerifiedRunnable);
	}

	public static TypefaceTextView getEmailPasswordReminder(EmailPasswordActivity emailPasswordActivity) {
        return emailPasswordActivity.email_password_reminder;
    }

    public static boolean isEmailExistedOnParse(EmailPasswordActivity emailPasswordActivity) {
        return emailPasswordActivity.emailExistedOnParse;
    }

    public static boolean isEmailExistedOnFirebase(EmailPasswordActivity emailPasswordActivity) {
        return emailPasswordActivity.emailExistedOnFirebase;
    }

    /**
     * These helpers forward to private methods so the separate listener classes can run them with
     * this activity as the target.
     */
    public static void callHandleVerifyFailure(EmailPasswordActivity emailPasswordActivity, Task task) {
        emailPasswordActivity.onVerifyFailure(task);
    }

    public static void callOnPopupBackClick(EmailPasswordActivity emailPasswordActivity, View view) {
        emailPasswordActivity.onPopupBackClick(view);
    }

    public static void callOnKeyBack(EmailPasswordActivity emailPasswordActivity, int i, KeyEvent keyEvent) {
        emailPasswordActivity.onKeyBack(i, keyEvent);
    }

    public static void callOnBackClick(EmailPasswordActivity emailPasswordActivity, View view) {
        emailPasswordActivity.onBackClick(view);
    }

    public static void callShowSoftInput(EmailPasswordActivity emailPasswordActivity, View view) {
        emailPasswordActivity.onShowSoftInputClick(view);
    }

    public static void callCheckEmailIsVerified(EmailPasswordActivity emailPasswordActivity) {
        emailPasswordActivity.checkEmailIsVerified();
    }

    public static void callOpenDefaultEmailApp(EmailPasswordActivity emailPasswordActivity, View view) {
        emailPasswordActivity.onOpenEmailAppClick(view);
    }

    public static void callDismissPopupCheckEmail(EmailPasswordActivity emailPasswordActivity, View view) {
        emailPasswordActivity.onDismissPopupClick(view);
    }

    public static void callTogglePasswordVisibility(EmailPasswordActivity emailPasswordActivity, View view) {
        emailPasswordActivity.onPasswordVisibilityToggle(view);
    }

    public static void callOnResetClick(EmailPasswordActivity emailPasswordActivity, View view) {
        emailPasswordActivity.onResetClick(view);
    }

    public static void callOnPasswordResetResult(EmailPasswordActivity emailPasswordActivity, Task task) {
        emailPasswordActivity.onPasswordResetResult(task);
    }

    public static void callOnEmailVerifiedResult(EmailPasswordActivity emailPasswordActivity, Task task) {
        emailPasswordActivity.onEmailVerifiedResult(task);
    }

    /**
     * The host activity and the context are the same object, kept as two fields for the dialog
     * helpers that take both.
     */
    public static AppCompatActivity getHostActivity(EmailPasswordActivity emailPasswordActivity) {
        return emailPasswordActivity.mActivity;
    }

    public static Context getActivityContext(EmailPasswordActivity emailPasswordActivity) {
        return emailPasswordActivity.mContext;
    }

    public static boolean isClickHandled(EmailPasswordActivity emailPasswordActivity) {
        return emailPasswordActivity.mIsClicked;
    }

    public static String getPendingEmailAddress(EmailPasswordActivity emailPasswordActivity) {
        return emailPasswordActivity.pendingEmailAddress;
    }

    public static AvaInputEditText getInputEmailPassword(EmailPasswordActivity emailPasswordActivity) {
        return emailPasswordActivity.input_email_password;
    }

    public static View.OnClickListener getSendEmailAndVerifyListener(EmailPasswordActivity instance) {
        return instance.sendEmailAndVerifyListener;
    }

    public static String getSubmitEmailPassword(EmailPasswordActivity instance) {
        return instance.submitEmailPassword;
    }
}
