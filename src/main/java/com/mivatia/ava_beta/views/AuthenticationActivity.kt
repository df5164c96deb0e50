/*
 * Presents the sign-in screen and takes each provider's flow to a Firebase credential, then to a
 * Parse Account lookup that decides between login and registration. Google results arrive through
 * onActivityResult under RC_SIGN_IN, and any other result is forwarded to the Facebook
 * CallbackManager, whose registered callback continues the flow. Apple results come back through a
 * Firebase provider task. All three paths meet in signInWithCredential, which shows a shared
 * progress dialog and then calls goSignIn with the provider id. onCreate must build the Google
 * client and the callback manager before any result can arrive, because later methods dereference
 * both with !!.
 */
package com.mivatia.ava_beta.views

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.UnderlineSpan
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.Profile
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.Task
import com.google.firebase.auth.AuthCredential
import com.google.firebase.auth.AuthResult
import com.google.firebase.auth.FacebookAuthProvider
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.GoogleAuthProvider
import com.google.firebase.auth.OAuthProvider
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.parse.GetCallback
import com.parse.ParseException
import com.parse.ParseQuery
import com.pubnub.api.PubNub
import com.mivatia.ava_beta.R
import com.mivatia.ava_beta.applications.AvaApplication
import com.mivatia.ava_beta.databinding.ActivityAuthenticationBinding
import com.mivatia.ava_beta.handlers.AlertDialogHandler
import com.mivatia.ava_beta.handlers.FirebaseAuthHandler
import com.mivatia.ava_beta.handlers.InternalDBHandler
import com.mivatia.ava_beta.handlers.SegmentHandler
import com.mivatia.ava_beta.handlers.SignInHandler
import com.mivatia.ava_beta.models.Account
import com.mivatia.ava_beta.utils.AppRelated
import com.mivatia.ava_beta.widgets.CustomTypefaceSpan
import com.mivatia.ava_beta.widgets.SafeClickListener
import io.intercom.android.sdk.Intercom

class AuthenticationActivity : BasicActivity() {
    /**
     * The activity is stored under both types so the lambdas and companion relays can pass it to
     * the handlers either as an activity or as a context.
     */
    private lateinit var mContext: Context
    private lateinit var mActivity: AppCompatActivity
    private lateinit var binding: ActivityAuthenticationBinding

    /**
     * Built on the first showProgressDialog call and reused after that; it stays null until a
     * credential sign-in starts.
     */
    private var mProgressDialog: ProgressDialog? = null

    private var mGoogleSignInClient: GoogleSignInClient? = null
    /**
     * onActivityResult forwards every result that is not RC_SIGN_IN here, so this must be created
     * before any activity result can arrive.
     */
    private var mCallbackManager: CallbackManager? = null
    private var pubnub: PubNub? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAuthenticationBinding.inflate(layoutInflater)
        val view: View = binding.root
        setContentView(view)
        mActivity = this
        mContext = this
        // The application is kept in a companion field, so it is shared with any later instance;
        // goSignIn and the Facebook and Google flows read isInternetAvailable from it.
        avaApplication = applicationContext as AvaApplication
        pubnub = avaApplication!!.pubNub
        // An existing Firebase user is refreshed from the server, and nothing waits for the reload
        // to finish.
        if (FirebaseAuth.getInstance().currentUser != null) {
            val fbAuthUser = FirebaseAuth.getInstance().currentUser
            fbAuthUser!!.reload()
        }
        // Both sign-in clients are set up before any click listener exists, because the click
        // handlers and onActivityResult use them with !!.
        initFirebaseAuthWithGoogle()
        initFirebaseAuthWithFacebook()
        binding.authenticationBack.setOnClickListener {
            doBackPressed()
        }

        // When Facebook login is disabled its row is GONE and gives up its space, while a disabled
        // SSO row below is INVISIBLE and keeps its slot in the layout.
        if (AvaApplication.getInstance().isEnableFacebookLogin) {
            val authenticationFacebookLayout = binding.authFacebookLayout
            authenticationFacebookLayout.setSafeOnClickListener {
                // Each option reports its provider key to SegmentHandler before starting:
                // facebook, google, sso, password, phone or apple.
                SegmentHandler.authenticationProviderSelected(mContext!!, "facebook")
                doFacebookAuth()
            }
        } else {
            val authenticationFacebookLayout = binding.authFacebookLayout
            authenticationFacebookLayout.visibility = View.GONE
        }

        val authenticationGoogleLayout = binding.authGoogleLayout
        authenticationGoogleLayout.setSafeOnClickListener {
            SegmentHandler.authenticationProviderSelected(mContext!!, "google")
            doGoogleAuth()
        }
        if (AvaApplication.getInstance().isEnableSSO) {
            val authSsoLayout = binding.authSsoLayout
            authSsoLayout.setSafeOnClickListener {
                SegmentHandler.authenticationProviderSelected(mContext!!, "sso")
                // The SSO row and the work-email row open the same activity, and only the
                // inputEmailForSSO extra set to true tells the two apart.
                val emailIntent =
                    Intent(mContext, EmailAddressActivity::class.java).putExtra("inputEmailForSSO", true)
                startActivity(emailIntent)
                overridePendingTransition(R.anim.slide_right, R.anim.slide_left)
            }
        } else {
            val authenticationGroupSSO = binding.authSsoLayout
            authenticationGroupSSO.visibility = View.INVISIBLE
        }

        val authenticationPhoneLayout = binding.authWorkEmailLayout
        authenticationPhoneLayout.setSafeOnClickListener{
            SegmentHandler.authenticationProviderSelected(mContext!!, "password")
            val emailIntent = Intent(mContext, EmailAddressActivity::class.java)
            startActivity(emailIntent)
            overridePendingTransition(R.anim.slide_right, R.anim.slide_left)
        }

        val authenticationPhoneLayout2 = binding.authPhoneNumberLayout
        authenticationPhoneLayout2.setSafeOnClickListener {
            SegmentHandler.authenticationProviderSelected(mContext!!, "phone")
            val phoneIntent = Intent(mContext, PhoneNumberActivity::class.java)
            startActivity(phoneIntent)
            overridePendingTransition(R.anim.slide_right, R.anim.slide_left)
        }

        val authenticationAppleLayout = binding.authAppleLayout
        authenticationAppleLayout.setSafeOnClickListener{
            SegmentHandler.authenticationProviderSelected(mContext!!, "apple")
            doAppleAuth()
        }
        setupTermsPrivacyLinks()
    }

    /**
     * The back arrow, the system back key and onBackClicked all end here, so each one finishes
     * with the same reverse slide animation.
     */
    private fun doBackPressed() {
        finish()
        overridePendingTransition(R.anim.slide_right2, R.anim.slide_left2)
    }

    override fun onBackPressed() {
        doBackPressed()
    }

    /**
     * A dialog still showing from a sign-in in progress is dismissed so it does not outlive the
     * window.
     */
    public override fun onDestroy() {
        super.onDestroy()
        hideProgressDialog()
    }

    /**
     * Runs on every return to this screen and hides Intercom in-app messages while the user picks
     * a sign-in method.
     */
    override fun onResume() {
        super.onResume()
        val intercom = Intercom.client();
        intercom.setInAppMessageVisibility(Intercom.Visibility.GONE)
    }

    /**
     * A result carrying RC_SIGN_IN comes from the Google picker; any other code goes to the
     * Facebook callback manager, which then calls the callback registered in
     * initFirebaseAuthWithFacebook.
     */
    @Deprecated("Deprecated in Java")
    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Google Sign-In
        if (requestCode == RC_SIGN_IN) {
            val task = GoogleSignIn.getSignedInAccountFromIntent(data)
            // getResult throws ApiException when the user cancels or sign-in fails, so both cases
            // end in the alert and Crashlytics report.
            try {
                // Google Sign-In was successful, authenticate with Firebase
                val account = task.getResult(ApiException::class.java)
                firebaseAuthWithGoogle(account!!)
            } catch (e: ApiException) {
                // Google Sign-In failed, update UI appropriately
                AlertDialogHandler.explainAuthFailed(mActivity!!, mContext!!, e)
                FirebaseCrashlytics.getInstance().recordException(e)
            }
        }
        else {
            mCallbackManager!!.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * The ID token request is required, because firebaseAuthWithGoogle builds its credential from
     * the account's idToken, which is only filled in when the options ask for it.
     */
    private fun initFirebaseAuthWithGoogle() {
        // Configure Google Sign-In to request the user's ID, email address, and basic
        // profile. ID and basic profile are included in DEFAULT_SIGN_IN.
        val gso: GoogleSignInOptions =
            GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken("YOUR_WEB_CLIENT_ID.apps.googleusercontent.com")
                .requestEmail()
                .build()
        // Build a GoogleSignInClient with the options specified by gso.
        mGoogleSignInClient = GoogleSignIn.getClient(mContext!!, gso)
    }

    private fun initFirebaseAuthWithFacebook() {
        mCallbackManager = CallbackManager.Factory.create()
        val loginManager = LoginManager.getInstance()
        // The callback is registered once per activity instance and fires after onActivityResult
        // hands the Facebook result to the callback manager.
        loginManager.registerCallback(mCallbackManager!!, object : FacebookCallback<LoginResult> {
            override fun onSuccess(loginResult: LoginResult) {
                // If no Facebook Profile is cached yet, name is null and null is stored as
                // userName.
                InternalDBHandler.putBoolean(mContext!!, "temporaryUserHasName", true)
                val profile = Profile.getCurrentProfile()
                val name = profile?.name
                InternalDBHandler.putString(mContext!!, "userName", name)
                firebaseAuthWithFacebook(loginResult.accessToken)
            }

            // A cancelled Facebook login leaves the screen unchanged, with no dialog or alert.
            override fun onCancel() {
            }

            override fun onError(error: FacebookException) {
                AlertDialogHandler.explainAuthFailed(mActivity!!, mContext!!, error)
                FirebaseCrashlytics.getInstance().recordException(error)
            }
        })
    }

    // Logs out any previous Facebook session, then starts a new login
    private fun doFacebookAuth() {
        if (avaApplication!!.isInternetAvailable) {
            val loginManager = LoginManager.getInstance()
            try {
                // logOut sits in try/finally so the new login starts even if logging out throws;
                // that exception still propagates after the login call.
                loginManager.logOut()
            } finally {
                loginManager
                    .logInWithReadPermissions(mActivity!!, listOf("email", "public_profile", "user_friends"))
            }
        } else {
            // When offline, Facebook shows showAuthFailedOffline, while Google and Apple show
            // showInternetCutOffline.
            AlertDialogHandler.showAuthFailedOffline(mActivity!!, mContext!!)
        }
    }

    private fun doGoogleAuth() {
        if (avaApplication!!.isInternetAvailable) {
            // Signing out first clears the cached Google account, so the picker appears again
            // instead of reusing the last choice. The intent is launched once signOut completes,
            // whether or not it succeeded.
            mGoogleSignInClient!!.signOut().addOnCompleteListener(mActivity!!) {
                val signInIntent = mGoogleSignInClient!!.signInIntent
                startActivityForResult(signInIntent, RC_SIGN_IN)
            }
        } else {
            AlertDialogHandler.showInternetCutOffline(mActivity!!, mContext!!)
        }
    }

    private fun doAppleAuth() {
        // Unlike the other flows, this one reads the application through getInstance instead of
        // the companion field.
        if (AvaApplication.getInstance().isInternetAvailable) {
            val firebaseAuth = FirebaseAuth.getInstance()
            // A pending task is reused only while Firebase still holds one, which is for one hour
            // (3600000 ms). An older one is ignored and a new sign-in flow starts below.
            val task: Task<AuthResult>? = firebaseAuth.pendingAuthResult

            if (task != null) {
                task
                    .addOnSuccessListener { authResult ->
                        signInWithAppleCredential(authResult)
                    }
                    .addOnFailureListener { exception ->
                        // Handle your login failure here
                        AlertDialogHandler.explainAuthFailed(mActivity, mContext, exception)
                        FirebaseCrashlytics.getInstance().recordException(exception)
                    }
            } else {
                val provider = OAuthProvider.newBuilder("apple.com")

                // Save and configure any scopes to this provider, e.g. email
                val scopes = listOf("email", "name")
                provider.setScopes(scopes)

                // Only the language code is passed, for example en for an English locale, taken
                // from AppRelated.getCurrentLocale.
                val language: String = AppRelated.getCurrentLocale(mContext).language
                provider.addCustomParameter("locale", language)
                // The Apple result returns through this task rather than through onActivityResult.
                firebaseAuth.startActivityForSignInWithProvider(this, provider.build())
                    .addOnSuccessListener { authResult ->
                        signInWithAppleCredential(authResult)
                    }
                    .addOnFailureListener { exception ->
                        // Handle your login failure here
                        AlertDialogHandler.explainAuthFailed(mActivity, mContext, exception)
                        FirebaseCrashlytics.getInstance().recordException(exception)
                    }
            }
        }
        else {
            AlertDialogHandler.showInternetCutOffline(mActivity, mContext)
        }
    }

    /**
     * The message is only set when the dialog is first built, so a later call with different text
     * would still show the first text; the only caller here always passes the same string
     * resource.
     */
    private fun showProgressDialog(message: String?) {
        if (mProgressDialog == null) {
            mProgressDialog = ProgressDialog(mContext)
            mProgressDialog!!.setMessage(message)
            mProgressDialog!!.isIndeterminate = true
        }
        mProgressDialog!!.show()
    }

    /**
     * Does nothing when no dialog exists or it is already hidden, and keeps the instance for
     * reuse.
     */
    private fun hideProgressDialog() {
        if (mProgressDialog != null) {
            if (mProgressDialog!!.isShowing) {
                mProgressDialog!!.dismiss()
            }
        }
    }

    /**
     * The Google display name is saved before the Firebase sign-in. The second getCredential
     * argument is the access token, which can be null when an ID token is supplied.
     */
    private fun firebaseAuthWithGoogle(acct: GoogleSignInAccount) {
        InternalDBHandler.putString(mContext!!, "userName", acct.displayName)
        val credential = GoogleAuthProvider.getCredential(acct.idToken, null)
        signInWithCredential(credential, "google.com")
    }

    /**
     * Wraps the Facebook access token string as a Firebase credential; the provider id
     * facebook.com later tells goSignIn which profile to take the email from.
     */
    private fun firebaseAuthWithFacebook(token: AccessToken) {
        val credential = FacebookAuthProvider.getCredential(token.token)
        signInWithCredential(credential, "facebook.com")
    }

    /**
     * The provider task has already signed the user in to Firebase. This saves the display name
     * and then signs in again with the returned credential, so Apple joins the same
     * signInWithCredential and goSignIn path as Google and Facebook. If the result has no
     * credential, nothing further happens.
     */
    private fun signInWithAppleCredential(authResult: AuthResult) {
        try {
            // Get the signed-in user
            val acct = authResult.user
            // Save the signed-in user's name
            InternalDBHandler.putString(mContext!!, "userName", if (acct != null) acct.displayName else null)
            val appleCredential: AuthCredential? = authResult.credential
            if (appleCredential != null) {
                signInWithCredential(appleCredential, "apple.com")
            }
        } catch (e: Exception) {
            // Handle any errors
            AlertDialogHandler.explainAuthFailed(mActivity!!, mContext!!, e)
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    /**
     * signInMechanism is a Firebase provider id, such as google.com, facebook.com or apple.com,
     * that goSignIn passes to FirebaseAuthHandler to pick the email.
     */
    private fun signInWithCredential(credential: AuthCredential, signInMechanism: String) {
        val message = getString(R.string.authentication_progress_hint)
        showProgressDialog(message)

        val firebaseAuth = FirebaseAuth.getInstance()

        // Success, failure and cancel each hide the progress dialog, so it is hidden whichever way
        // the task settles.
        firebaseAuth.signInWithCredential(credential)
            .addOnSuccessListener {
                hideProgressDialog()
                goSignIn(signInMechanism)
            }
            .addOnFailureListener { e: Exception ->
                hideProgressDialog()
                AlertDialogHandler.explainAuthFailed(mActivity!!, mContext!!, e)
                FirebaseCrashlytics.getInstance().recordException(e)
            }
            .addOnCanceledListener {
                hideProgressDialog()
            }
    }

    /**
     * Runs after Firebase sign-in succeeds. It saves the provider email, then looks up the Parse
     * Account whose firebaseAuthUID matches the current Firebase user.
     */
    private fun goSignIn(signInProvider: String) {
        if (avaApplication!!.isInternetAvailable) {
            val email = FirebaseAuthHandler.getEmailPerProvider(signInProvider)
            InternalDBHandler.putString(mContext!!, "emailAddress", email)
            val query: ParseQuery<Account> = ParseQuery.getQuery("Account")
            val firebaseUser = FirebaseAuth.getInstance().currentUser
            query.whereEqualTo("firebaseAuthUID", if (firebaseUser != null) firebaseUser.uid else null)
            // include makes Parse fetch the profile, subscription and organization pointers along
            // with the Account, so updateAccount receives them already filled in.
            query.include("profile")
            query.include("subscription")
            query.include("organization")
            // A found account logs in, and an error other than OBJECT_NOT_FOUND shows an alert. No
            // match, which getFirstInBackground reports as OBJECT_NOT_FOUND, falls through to
            // registration.
            query.getFirstInBackground(GetCallback { objects: Account?, e: ParseException? ->
                if (objects != null) {
                    val account = objects
                    avaApplication!!.updateAccount(account)
                    SignInHandler.doLogin(mContext!!, mActivity!!, null, null, signInProvider)
                } else if (e != null && e.code != ParseException.OBJECT_NOT_FOUND) {
                    AlertDialogHandler.explainAuthFailed(mActivity!!, mContext!!, e)
                    FirebaseCrashlytics.getInstance().recordException(e)
                } else {
                    SignInHandler.doRegister(mContext, mActivity)
                }
            })
        } else {
            AlertDialogHandler.showAuthFailedOffline(mActivity!!, mContext!!)
        }
    }

    // The parentheses in the text mark the terms and privacy link ranges; they are removed from the shown text
    private fun setupTermsPrivacyLinks() {
        // Each split measures the text before the next bracket, then removes that bracket so later
        // indexes fit the final text. Example: for A (B) C (D). the first ( sits at 2, so
        // termsBeginning is 2. With it removed the ) sits at 3, so termsEnd is 3. With both gone
        // the next ( is at 6 and its ) at 7. The spans then cover B at [2,3) and D at [6,7) in A B
        // C D.
        val disclaimerString = getString(R.string.phone_number_terms_privacy_policy)
        val hyphens = "\\("
        val hyphens2 = "\\)"
        // If a bracket is missing, split returns the whole string and the index equals its length.
        val termsBeginning = disclaimerString.split(hyphens.toRegex()).dropLastWhile { it.isEmpty() }
            .toTypedArray()[0].length
        val disclaimerString2 = hyphens.toRegex().replaceFirst(disclaimerString, "")
        val termsEnd = disclaimerString2.split(hyphens2.toRegex()).dropLastWhile { it.isEmpty() }
            .toTypedArray()[0].length
        val disclaimerString3 = hyphens2.toRegex().replaceFirst(disclaimerString2, "")
        val privacyBeginning = disclaimerString3.split(hyphens.toRegex()).dropLastWhile { it.isEmpty() }
            .toTypedArray()[0].length
        val tempString = hyphens.toRegex().replaceFirst(disclaimerString3, "")
        val privacyEnd = tempString.split(hyphens2.toRegex()).dropLastWhile { it.isEmpty() }
            .toTypedArray()[0].length
        val tempString2 = hyphens2.toRegex().replaceFirst(tempString, "")
        // Both link spans turn off the default link underline in updateDrawState, and the separate
        // UnderlineSpan below draws the underline instead.
        val termsPrivacySpanClickable: ClickableSpan = object : ClickableSpan() {
            override fun onClick(textView: View) {
                AppRelated.goWebView(mActivity, "https://www.legal.example/terms")
            }

            override fun updateDrawState(textPaint: TextPaint) {
                textPaint.isUnderlineText = false
            }
        }
        val privacySpanClickable: ClickableSpan = object : ClickableSpan() {
            override fun onClick(textView: View) {
                AppRelated.goWebView(mActivity, "https://www.legal.example/privacy")
            }

            override fun updateDrawState(textPaint: TextPaint) {
                textPaint.isUnderlineText = false
            }
        }

        // The font is loaded from assets on every call, and this semibold face marks both link
        // ranges.
        val sourceSansSemi = Typeface.createFromAsset(assets, "fonts/SourceSansPro-Semibold.otf")

        // Every span indexes into tempString2, the text with all four brackets removed, which is
        // why each range was measured after the earlier removals.
        val termsPrivacySpannable = SpannableString(tempString2)
        termsPrivacySpannable.setSpan(
            termsPrivacySpanClickable,
            termsBeginning,
            termsEnd,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        termsPrivacySpannable.setSpan(
            UnderlineSpan(),
            termsBeginning,
            termsEnd,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        termsPrivacySpannable.setSpan(
            CustomTypefaceSpan("", sourceSansSemi),
            termsBeginning,
            termsEnd,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        termsPrivacySpannable.setSpan(
            privacySpanClickable,
            privacyBeginning,
            privacyEnd,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        termsPrivacySpannable.setSpan(
            UnderlineSpan(),
            privacyBeginning,
            privacyEnd,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        termsPrivacySpannable.setSpan(
            CustomTypefaceSpan("", sourceSansSemi),
            privacyBeginning,
            privacyEnd,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        val termsPrivacyTextView = binding.termsPrivacyReminder
        // LinkMovementMethod lets the ClickableSpans receive taps; without it the text renders but
        // the links do nothing.
        termsPrivacyTextView.movementMethod = LinkMovementMethod.getInstance()
        termsPrivacyTextView.text = termsPrivacySpannable
    }

    companion object {
        /**
         * Request code that onActivityResult uses to tell the Google picker result apart from
         * Facebook's.
         */
        private const val RC_SIGN_IN = 9001
        /**
         * Set again in every onCreate and shared by all instances of this activity.
         */
        private var avaApplication: AvaApplication? = null

        // Relays for AuthenticationTaskListener: the bodies of doGoogleAuth's sign-out listener,
        // doAppleAuth's failure listeners and signInWithCredential's failure and cancel listeners.
        @JvmStatic
        fun startGoogleSignIn(activity: AuthenticationActivity, task: Task<*>) {
            // Starts the Google picker with the same request code, so its result reaches the
            // RC_SIGN_IN branch of onActivityResult.
            activity.startActivityForResult(activity.mGoogleSignInClient!!.signInIntent, RC_SIGN_IN)
        }

        @JvmStatic
        fun onAppleAuthFailure(activity: AuthenticationActivity, exception: Exception) {
            AlertDialogHandler.explainAuthFailed(activity.mActivity, activity.mContext, exception)
            FirebaseCrashlytics.getInstance().recordException(exception)
        }

        /**
         * Forwards to onAppleAuthFailure unchanged.
         */
        @JvmStatic
        fun handleAppleAuthFailure(activity: AuthenticationActivity, exception: Exception) = onAppleAuthFailure(activity, exception)

        /**
         * Hides the dialog before alerting, in the same order as the failure listener in
         * signInWithCredential.
         */
        @JvmStatic
        fun onSignInFailure(activity: AuthenticationActivity, e: Exception) {
            activity.hideProgressDialog()
            AlertDialogHandler.explainAuthFailed(activity.mActivity, activity.mContext, e)
            FirebaseCrashlytics.getInstance().recordException(e)
        }

        /**
         * The cancel relay only hides the dialog and shows no alert.
         */
        @JvmStatic
        fun onSignInCancelled(activity: AuthenticationActivity) = activity.hideProgressDialog()
        // Java entry point for ClickActionListener kind 1: the back button's click body.
        @JvmStatic
        fun onBackClicked(activity: AuthenticationActivity, view: View) = activity.doBackPressed()
    }

    /**
     * Wraps the lambda in a SafeClickListener before installing it. Every option row in onCreate
     * uses this, while the back arrow uses a plain setOnClickListener.
     */
    fun View.setSafeOnClickListener(onSafeClick: (View) -> Unit) {
        val safeClickListener = SafeClickListener {
            onSafeClick(it)
        }
        setOnClickListener(safeClickListener)
    }
}
