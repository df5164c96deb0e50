/*
 * Shows the signed-in Firebase user's sign-in providers (Facebook, Google, phone, email/password)
 * as switch rows, and links or unlinks each one. onCreatePreferences binds the rows from XML,
 * onViewCreated builds the Google and Facebook clients, resets every row to unlinked and attaches
 * click handlers, and reloadFirebaseAuthProviders rebuilds the providers set and the rows from the
 * user's providerData. A click starts a link flow (Facebook login, Google account chooser, or
 * PhoneNumberActivity) or asks to confirm an unlink. The asynchronous Firebase results come back
 * through companion callbacks that change the rows and the shared providers set. The size of that
 * set decides whether a linked row may be unlinked: with one provider left, that row is disabled.
 */
package com.mivatia.ava_beta.views

import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.SwitchPreference
import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.Task
import com.google.firebase.auth.EmailAuthProvider
import com.google.firebase.auth.FacebookAuthProvider
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.GoogleAuthProvider
import com.google.firebase.auth.PhoneAuthProvider
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.mivatia.ava_beta.R
import com.mivatia.ava_beta.applications.AvaApplication
import com.mivatia.ava_beta.handlers.AlertDialogHandler
import com.mivatia.ava_beta.handlers.FacebookHandler
import com.mivatia.ava_beta.handlers.InternalDBHandler
import com.mivatia.ava_beta.handlers.ParseHandler
import com.mivatia.ava_beta.handlers.SegmentHandler
import com.mivatia.ava_beta.utils.AppRelated

/**
 * The row fields are bound in onCreatePreferences and then dereferenced with !! in every other
 * method, so nothing may touch them before that call.
 */
class LinkedAccountsFragment : PreferenceFragmentCompat() {

    private var avaApplication: AvaApplication? = null
    private var mGoogleSignInClient: GoogleSignInClient? = null
    /**
     * Receives Facebook login results only when onActivityResult forwards non-Google request codes
     * to it.
     */
    private var mCallbackManager: CallbackManager? = null
    /**
     * Created on first use and reused by every later showProgressDialog call, so at most one
     * progress dialog exists per fragment.
     */
    private var mProgressDialog: ProgressDialog? = null
    private var linkAccountEmail: SwitchPreference? = null
    private var linkAccountFacebook: SwitchPreference? = null
    private var linkAccountGoogle: SwitchPreference? = null
    private var linkAccountPhone: SwitchPreference? = null
    private var updatePhoneNumber: Preference? = null
    private var resetEmailPassword: Preference? = null
    /**
     * Holds only the four provider IDs this screen knows. Its size is the count that every
     * "providers.size > 1" and "providers.size == 1" check reads. Being a set, adding an ID that
     * is already there does not change the count.
     */
    private val providers = HashSet<String>()
    /**
     * Filled only when the email/password provider is found, and read by the reset-password row.
     */
    private var currentEmail: String? = null

    override fun onCreatePreferences(savedInstanceState: Bundle?,
                                     rootKey: String?) {
        setPreferencesFromResource(R.xml.settings_linked_accounts, rootKey)
        // The cast assumes the manifest application class is AvaApplication; the reference is used
        // for its isInternetAvailable check before Facebook and Google linking.
        avaApplication = requireContext().applicationContext as AvaApplication
        linkAccountEmail = findPreference(getString(R.string.linkAccountEmailPassword))
        resetEmailPassword = findPreference(getString(R.string.resetEmailPassword))
        linkAccountFacebook = findPreference(getString(R.string.linkAccountFacebook))
        linkAccountGoogle = findPreference(getString(R.string.linkAccountGoogle))
        linkAccountPhone = findPreference(getString(R.string.linkAccountPhoneNumber))
        updatePhoneNumber = findPreference(getString(R.string.updatePhoneNumber))
        // Runs before onViewCreated resets every row to unlinked, so this first pass is
        // overwritten; the onStart call reapplies the linked state afterwards.
        updateFirebaseAuthAccounts()
    }

    override fun onStart() {
        super.onStart()
        // onStart runs after onViewCreated and again whenever the screen comes back into view, for
        // example on return from PhoneNumberActivity. That re-reads providerData and reapplies the
        // linked rows over the unlinked defaults.
        updateFirebaseAuthAccounts()
    }

    override fun onViewCreated(view: View,
                               savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The Google and Facebook clients must exist before any click handler below can run,
        // because those handlers use mGoogleSignInClient and LoginManager.
        initFirebaseAuthWithGoogle()
        initFirebaseAuthWithFacebook()
        // The server reload finishes later and calls reloadFirebaseAuthProviders, which may change
        // the rows after the defaults below are set.
        fetchFirebaseAuthProviders()

        // Every row starts with its unlinked summary and setChecked(false). Only rows matched in
        // reloadFirebaseAuthProviders get the linked state.
        linkAccountEmail!!.setIcon(ContextCompat.getDrawable(requireActivity(),
                R.drawable.fui_ic_mail_black_24dp))
        linkAccountEmail!!.setChecked(false)
        linkAccountEmail!!.setSummary(
                this.getString(R.string.settings_linked_accounts_google_summary_unlinked))
        // Rejecting every change stops a tap from flipping the switch. isChecked in the click
        // listener therefore still means "linked", and the checked state changes only in the
        // completion callbacks.
        linkAccountEmail!!.setOnPreferenceChangeListener { _, _ -> false }
        linkAccountEmail!!.setOnPreferenceClickListener {
            if (linkAccountEmail!!.isChecked) {
                // With a single linked provider, removing it would leave the user with no way to
                // sign in. In that case an explanation dialog is shown instead of the unlink
                // confirmation.
                if (providers.size == 1) {
                    AlertDialogHandler.explainUnableUnlinkAccount(requireActivity(),
                            requireContext(), "Email",
                            { })
                } else {
                    AlertDialogHandler.confirmUnlinkAccount(requireActivity(), requireContext(),
                            "Email",
                            { requestEmailUnlink(this@LinkedAccountsFragment) },
                            { acknowledgeEmailUnlink() })
                }
            }
            // Returning false leaves the click unconsumed. The linked state has already been acted
            // on above, whichever branch ran.
            false
        }

        resetEmailPassword!!.setOnPreferenceClickListener {
            val hintMsg = getString(
                    R.string.authentication_password_reset_handling_hint)
            showProgressDialog(hintMsg)
            // currentEmail is assigned in the same branch of reloadFirebaseAuthProviders that
            // makes this row visible. The result goes to onPasswordResetClick, which hides the
            // progress dialog shown just above.
            FirebaseAuth.getInstance().sendPasswordResetEmail(currentEmail!!)
                    .addOnCompleteListener { onPasswordResetClick(this@LinkedAccountsFragment, it) }
            true
        }

        linkAccountFacebook!!.setIcon(ContextCompat.getDrawable(requireActivity(),
                R.drawable.fui_ic_facebook_22dp))
        linkAccountFacebook!!.setChecked(false)
        linkAccountFacebook!!.setSummary(
                this.getString(R.string.settings_linked_accounts_facebook_summary_unlinked))
        linkAccountFacebook!!.setOnPreferenceChangeListener { _, _ -> false }
        linkAccountFacebook!!.setOnPreferenceClickListener {
            if (linkAccountFacebook!!.isChecked) {
                if (providers.size == 1) {
                    AlertDialogHandler.explainUnableUnlinkAccount(requireActivity(),
                            requireContext(), "Facebook",
                            { })
                } else {
                    AlertDialogHandler.confirmUnlinkAccount(requireActivity(), requireContext(),
                            "Facebook",
                            { requestFacebookUnlink(this@LinkedAccountsFragment) },
                            { acknowledgeFacebookUnlink() })
                }
            } else {
                // Linking needs a network round trip. The login result comes back through
                // onActivityResult, which passes it to mCallbackManager and then to onSuccess,
                // which calls firebaseAuthWithFacebook.
                if (avaApplication!!.isInternetAvailable) {
                    activity?.let {
                        LoginManager.getInstance().logInWithReadPermissions(it,
                                listOf("email",
                                        "public_profile", "user_friends"))
                    }
                } else AlertDialogHandler.showAuthFailedOffline(requireActivity(),
                        requireContext())
            }
            false
        }

        linkAccountGoogle!!.setIcon(ContextCompat.getDrawable(requireActivity(),
                R.drawable.fui_ic_google_24dp))
        linkAccountGoogle!!.setChecked(false)
        linkAccountGoogle!!.setSummary(
                this.getString(R.string.settings_linked_accounts_google_summary_unlinked))
        linkAccountGoogle!!.setOnPreferenceChangeListener { _, _ -> false }
        linkAccountGoogle!!.setOnPreferenceClickListener {
            if (linkAccountGoogle!!.isChecked) {
                if (providers.size == 1) {
                    AlertDialogHandler.explainUnableUnlinkAccount(requireActivity(),
                            requireContext(), "Google", { })
                } else {
                    AlertDialogHandler.confirmUnlinkAccount(requireActivity(), requireContext(),
                            "Google",
                            { requestGoogleUnlink(this@LinkedAccountsFragment) },
                            { acknowledgeGoogleUnlink() })
                }
            } else {
                if (avaApplication!!.isInternetAvailable) {
                    // Sign out first so that the account chooser is shown again
                    mGoogleSignInClient!!.signOut()
                            .addOnCompleteListener(requireActivity()) {
                                // Runs when signOut completes, whether or not it succeeded, so the
                                // chooser is launched either way.
                                launchGoogleSignIn(this@LinkedAccountsFragment, it)
                            }
                } else {
                    AlertDialogHandler.showInternetCutOffline(requireActivity(),
                            requireContext())
                }
            }
            false
        }

        linkAccountPhone!!.setIcon(ContextCompat.getDrawable(requireActivity(),
                R.drawable.fui_ic_phone_24dp))
        linkAccountPhone!!.setChecked(false)
        linkAccountPhone!!.setSummary(
                this.getString(R.string.settings_linked_accounts_phone_number_summary_unlinked))
        linkAccountPhone!!.setOnPreferenceChangeListener { _, _ -> false }
        linkAccountPhone!!.setOnPreferenceClickListener {
            if (linkAccountPhone!!.isChecked) {
                if (providers.size == 1) {
                    AlertDialogHandler.explainUnableUnlinkAccount(requireActivity(),
                            requireContext(), "Phone", {  })
                } else {
                    AlertDialogHandler.confirmUnlinkAccount(requireActivity(), requireContext(),
                            "Phone",
                            { requestPhoneUnlink(this@LinkedAccountsFragment) },
                            { cancelPhoneUnlink() })
                }
            } else {
                // Phone linking is done in PhoneNumberActivity. The row's new state is picked up
                // by the onStart refresh when this screen returns.
                startActivity(
                        Intent(activity, PhoneNumberActivity::class.java).putExtra("updatePhoneNumber",
                                true))
                requireActivity().overridePendingTransition(R.anim.slide_right, R.anim.slide_left)
            }
            false
        }

        updatePhoneNumber!!.setOnPreferenceClickListener {
            // Opens the same activity, with the same extra, that the unlinked phone row opens.
            startActivity(
                    Intent(activity, PhoneNumberActivity::class.java).putExtra("updatePhoneNumber",
                            true))
            requireActivity().overridePendingTransition(R.anim.slide_right, R.anim.slide_left)
            true
        }
    }

    private fun showProgressDialog(hintMessage: String) {
        // A dialog built once is reused, and only its message changes between calls.
        if (mProgressDialog == null) {
            mProgressDialog = ProgressDialog(activity)
            mProgressDialog!!.setIndeterminate(true)
        }
        mProgressDialog!!.setMessage(hintMessage)
        mProgressDialog!!.show()
    }

    private fun hideProgressDialog() {
        // Safe to call when nothing was ever shown: a null or hidden dialog is left alone.
        if (mProgressDialog != null && mProgressDialog!!.isShowing) {
            mProgressDialog!!.dismiss()
        }
    }

    private fun fetchFirebaseAuthProviders() {
        val user = FirebaseAuth.getInstance().currentUser
        if (user != null) {
            // reload() fetches the user's current providerData from the server. continueWith calls
            // onProvidersReloaded whether the reload succeeded or failed, so on failure the rows
            // are rebuilt from the providerData the user object already holds.
            user.reload().continueWith { onProvidersReloaded(this@LinkedAccountsFragment, it) }
        }
    }

    /**
     * Skips when there is no user or the user is anonymous, the same condition under which
     * updateFirebaseAuthAccounts does nothing.
     */
    private fun reloadFirebaseAuthProviders() {
        var firebaseUser = FirebaseAuth.getInstance().currentUser
        if (firebaseUser != null && !firebaseUser.isAnonymous) {
            // Clearing first means a provider unlinked elsewhere does not stay counted. The loop
            // then adds only the four IDs it recognizes, so any other provider entry does not
            // raise the count.
            providers.clear()
            for (userInfo in FirebaseAuth.getInstance().currentUser!!.providerData) {
                if (FacebookAuthProvider.PROVIDER_ID == userInfo.providerId) {
                    providers.add(FacebookAuthProvider.PROVIDER_ID)
                }
                if (GoogleAuthProvider.PROVIDER_ID == userInfo.providerId) {
                    providers.add(GoogleAuthProvider.PROVIDER_ID)
                }
                if (PhoneAuthProvider.PROVIDER_ID == userInfo.providerId) {
                    providers.add(PhoneAuthProvider.PROVIDER_ID)
                }
                if (EmailAuthProvider.PROVIDER_ID == userInfo.providerId) {
                    providers.add(EmailAuthProvider.PROVIDER_ID)
                }
            }

            // Reset these preferences before applying the linked providers.
            updatePhoneNumber!!.setVisible(false)
            linkAccountEmail!!.setVisible(false)
            resetEmailPassword!!.setVisible(false)

            // This second pass runs after the count is final, so every providers.size > 1 check
            // sees the full total. For example, with Google and email linked each row gets
            // setEnabled(true). In a single pass the first row matched would still see a count of 1.
            firebaseUser = FirebaseAuth.getInstance().currentUser
            // Each providerData entry matches at most one branch of the else-if chain, so each row
            // is updated once per entry.
            for (userInfo in firebaseUser!!.providerData) {
                if (FacebookAuthProvider.PROVIDER_ID == userInfo.providerId) {
                    // Facebook is linked to Firebase Auth.
                    linkAccountFacebook!!.setChecked(true)
                    linkAccountFacebook!!.setEnabled(providers.size > 1)
                    // The first literal "%@" in the linked-summary string is replaced by the
                    // account's display name. The Google, phone and email rows do the same with
                    // the email address or phone number.
                    linkAccountFacebook!!.setSummary(
                            Regex("%@").replaceFirst(
                                    getString(R.string.settings_linked_accounts_facebook_summary_linked),
                                    userInfo.getDisplayName()!!))
                } else if (GoogleAuthProvider.PROVIDER_ID == userInfo.providerId) {
                    // Google is linked to Firebase Auth.
                    linkAccountGoogle!!.setChecked(true)
                    linkAccountGoogle!!.setEnabled(providers.size > 1)
                    linkAccountGoogle!!.setSummary(Regex("%@").replaceFirst(
                            getString(R.string.settings_linked_accounts_google_summary_linked),
                            userInfo.getEmail()!!))
                } else if (PhoneAuthProvider.PROVIDER_ID == userInfo.providerId) {
                    // Phone Auth is linked to Firebase Auth.
                    providers.add(PhoneAuthProvider.PROVIDER_ID)
                    linkAccountPhone!!.setChecked(true)
                    linkAccountPhone!!.setEnabled(providers.size > 1)
                    linkAccountPhone!!.setSummary(Regex("%@").replaceFirst(
                            getString(R.string.settings_linked_accounts_phone_number_summary_linked),
                            userInfo.getPhoneNumber()!!))
                    // The update-number row is shown only while a phone provider is linked;
                    // onPhoneUnlinked hides it again.
                    updatePhoneNumber!!.setVisible(true)
                } else if (EmailAuthProvider.PROVIDER_ID == userInfo.providerId) {
                    // Email is linked to Firebase Auth.
                    linkAccountEmail!!.setVisible(true)
                    resetEmailPassword!!.setVisible(true)
                    linkAccountEmail!!.setChecked(true)
                    linkAccountEmail!!.setEnabled(providers.size > 1)
                    linkAccountEmail!!.setSummary(
                            Regex("%@").replaceFirst(
                                    getString(R.string.settings_linked_accounts_google_summary_linked),
                                    userInfo.getEmail()!!))
                    // Stored for the reset-password click, which sends the reset email to this
                    // address.
                    currentEmail = userInfo.getEmail()
                }
            }
        }
    }

    private fun initFirebaseAuthWithGoogle() {
        // Register Google Sign In --------------------------
        val googleSignInOptions = GoogleSignInOptions.Builder(
                GoogleSignInOptions.DEFAULT_SIGN_IN).requestIdToken(
                "YOUR_WEB_CLIENT_ID.apps.googleusercontent.com").requestEmail().build()
        mGoogleSignInClient = GoogleSignIn.getClient(requireActivity(), googleSignInOptions)
    }

    private fun initFirebaseAuthWithFacebook() {
        // Register Facebook Sign In ------------------------
        mCallbackManager = CallbackManager.Factory.create()
        // LoginManager is a process-wide singleton. The callback is registered against this
        // fragment's own CallbackManager, so it fires only for results that onActivityResult
        // forwards to it.
        LoginManager.getInstance()
                .registerCallback(mCallbackManager!!,
                        object : FacebookCallback<LoginResult> {
                            override fun onSuccess(loginResult: LoginResult) {
                                firebaseAuthWithFacebook(loginResult.accessToken)
                            }

                            // On cancel nothing changes: the switch was never flipped, so the row
                            // stays unlinked.
                            override fun onCancel() {}

                            override fun onError(error: FacebookException) {
                                AlertDialogHandler.explainAuthFailed(requireActivity(),
                                        requireContext(),
                                        error)
                                // Besides the dialog, the error is recorded in Crashlytics.
                                FirebaseCrashlytics.getInstance().recordException(error)
                            }
                        })
    }

    /**
     * Nothing is reset unless "hasSignedUp" is stored as true, a user exists and the user is not anonymous.
     */
    private fun updateFirebaseAuthAccounts() {
        // "hasSignedUp" is read from InternalDBHandler. Anonymous users are excluded because they
        // have no provider rows to show.
        if (!InternalDBHandler.getBoolean(requireContext(), "hasSignedUp") || FirebaseAuth.getInstance().currentUser == null || FirebaseAuth.getInstance().currentUser!!.isAnonymous) {
            // do nothing
        } else {
            // Effect a reset on firebase auth accounts panel to act
            // as if it is loaded for the first time.
            linkAccountEmail!!.setVisible(false)
            resetEmailPassword!!.setVisible(false)

            // Re-read the linked providers of the current user.
            reloadFirebaseAuthProviders()
        }
    }

    private fun requestFacebookUnlink(fragment: LinkedAccountsFragment) {
        // unlink removes the provider from the signed-in user on the server; the rows change only
        // in onFacebookUnlinked, after the task succeeds. The three methods below follow the same
        // pattern for Google, phone and email.
        FirebaseAuth.getInstance().currentUser!!.unlink(FacebookAuthProvider.PROVIDER_ID)
                .addOnCompleteListener { onFacebookUnlinked(fragment, it) }
    }

    private fun requestGoogleUnlink(fragment: LinkedAccountsFragment) {
        FirebaseAuth.getInstance().currentUser!!.unlink(GoogleAuthProvider.PROVIDER_ID)
                .addOnCompleteListener { onGoogleUnlinkComplete(fragment, it) }
    }

    private fun requestPhoneUnlink(fragment: LinkedAccountsFragment) {
        FirebaseAuth.getInstance().currentUser!!.unlink(PhoneAuthProvider.PROVIDER_ID)
                .addOnCompleteListener { onPhoneUnlinked(fragment, it) }
    }

    private fun requestEmailUnlink(fragment: LinkedAccountsFragment) {
        FirebaseAuth.getInstance().currentUser!!.unlink(EmailAuthProvider.PROVIDER_ID)
                .addOnCompleteListener { onEmailUnlinkComplete(fragment, it) }
    }

    private fun firebaseAuthWithFacebook(facebookAccessToken: AccessToken) {
        val hintMsg = getString(R.string.authentication_progress_hint)
        showProgressDialog(hintMsg)
        // linkWithCredential attaches the Facebook credential to the user who is already signed
        // in, rather than signing in as a new user. The completion listener is tied to the
        // activity.
        FirebaseAuth.getInstance().currentUser!!.linkWithCredential(FacebookAuthProvider.getCredential(
                facebookAccessToken.token))
                .addOnCompleteListener(requireActivity()) {
                    onFacebookSignInComplete(this@LinkedAccountsFragment, it)
                }
    }

    private fun firebaseAuthWithGoogle(googleSignInAccount: GoogleSignInAccount) {
        val hintMsg = getString(R.string.authentication_progress_hint)
        showProgressDialog(hintMsg)
        // Only the ID token is passed; the access-token argument is null.
        FirebaseAuth.getInstance().currentUser!!.linkWithCredential(
                GoogleAuthProvider.getCredential(googleSignInAccount.getIdToken(), null))
                .addOnCompleteListener(requireActivity()) {
                    onGoogleSignInComplete(this@LinkedAccountsFragment, it)
                }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // 9001 matches the request code launchGoogleSignIn uses for the account chooser. Any other
        // request code is assumed to belong to Facebook login.
        val RC_SIGN_IN = 9001
        if (requestCode == RC_SIGN_IN) {
            val task = GoogleSignIn.getSignedInAccountFromIntent(data)
            try {
                // getResult throws ApiException when sign-in failed or was cancelled. That case is
                // only recorded in Crashlytics, with no dialog, and the row stays unlinked.
                val account = task.getResult(ApiException::class.java)
                firebaseAuthWithGoogle(account!!)
            } catch (e: ApiException) {
                FirebaseCrashlytics.getInstance().recordException(e)
            }

        } else {
            mCallbackManager!!.onActivityResult(requestCode, resultCode, data)
        }
    }

    companion object {

        private fun onPasswordResetClick(fragment: LinkedAccountsFragment,
                                         resetPassword: Task<*>) {
            // The progress dialog shown by the reset click is dismissed before either outcome
            // dialog appears.
            fragment.hideProgressDialog()
            if (resetPassword.isSuccessful) {
                // On success the dialog's action opens the default email app through openEmailApp.
                AlertDialogHandler.showResetPasswordIsSent(fragment.requireActivity(),
                        fragment.requireContext(),
                        { openEmailApp(fragment) })
            } else {
                AlertDialogHandler.explainAuthFailed(fragment.requireActivity(),
                        fragment.requireContext(), resetPassword.exception)
            }
        }

        private fun onEmailUnlinkComplete(fragment: LinkedAccountsFragment,
                                          unlinkEmail: Task<*>) {
            if (unlinkEmail.isSuccessful) {
                ParseHandler.updateEmails(fragment.context)
                SegmentHandler.updatedAuthentication(fragment.requireContext())

                // Both email rows are hidden rather than unchecked, matching
                // reloadFirebaseAuthProviders, which shows them only while email is linked.
                fragment.linkAccountEmail!!.setVisible(false)
                fragment.resetEmailPassword!!.setVisible(false)
                // "password" is the value of EmailAuthProvider.PROVIDER_ID, the same key the set
                // was filled with.
                fragment.providers.remove("password")
                // With one provider left, the first linked row found gets setEnabled(false). This matches
                // the providers.size > 1 rule used when the rows are built.
                if (fragment.providers.size == 1) {
                    // No other linked accounts are available
                    if (fragment.linkAccountFacebook!!.isChecked) {
                        // Facebook is linked
                        fragment.linkAccountFacebook!!.setEnabled(false)
                    } else if (fragment.linkAccountPhone!!.isChecked) {
                        // Phone is linked
                        fragment.linkAccountPhone!!.setEnabled(false)
                    } else if (fragment.linkAccountGoogle!!.isChecked) {
                        // Google is checked last here. If several rows were somehow still checked,
                        // only the first one found in the order Facebook, phone, Google is
                        // disabled.
                        fragment.linkAccountGoogle!!.setEnabled(false)
                    }
                }
            } else {
                AlertDialogHandler.explainAuthFailed(fragment.requireActivity(),
                        fragment.requireContext(), unlinkEmail.exception)
            }
        }

        /**
         * The switch never changed when the confirmation was shown, so cancelling has nothing to
         * undo. The same holds for the other empty cancel callbacks.
         */
        private fun acknowledgeEmailUnlink() {}

        private fun cancelPhoneUnlink() {}

        private fun openEmailApp(fragment: LinkedAccountsFragment) {
            AppRelated.openDefaultEmailApp(fragment.requireContext())
        }

        private fun onProvidersReloaded(fragment: LinkedAccountsFragment,
                                        unused: Task<*>) {
            // The task result is ignored, so the rows are rebuilt whether or not the reload
            // succeeded.
            fragment.reloadFirebaseAuthProviders()
        }

        private fun fetchFacebookContacts(fragment: LinkedAccountsFragment) {
            // Called on a background thread from onFacebookSignInComplete, not on the main thread.
            FacebookHandler.doFetchFacebookContacts(fragment.requireContext())
        }

        private fun acknowledgeFacebookUnlink() {}

        private fun acknowledgeGoogleUnlink() {}

        private fun onFacebookSignInComplete(fragment: LinkedAccountsFragment,
                                             signinFacebook: Task<*>) {
            // Hidden before the outcome is checked, so the dialog closes on failure too.
            fragment.hideProgressDialog()
            if (signinFacebook.isSuccessful) {
                // The local broadcast action string is the only thing sent, with no extras
                // attached.
                LocalBroadcastManager.getInstance(fragment.requireContext()).sendBroadcast(Intent("AVA UPDATE CONNECT PANEL"))
                // The contact fetch runs on a plain thread so the link callback is not blocked;
                // the fragment reference is captured by it.
                Thread {
                    // Fetch Facebook contacts in the background.
                    fetchFacebookContacts(fragment)
                }.start()
                // Update the list of emails
                ParseHandler.updateEmails(fragment.context)
                SegmentHandler.updatedAuthentication(fragment.requireContext())
                // Only the first Facebook entry in providerData sets the summary, after which the
                // loop stops.
                for (userInfo in FirebaseAuth.getInstance().currentUser!!.providerData) {
                    if (FacebookAuthProvider.PROVIDER_ID == userInfo.providerId) {
                        fragment.linkAccountFacebook!!.setSummary(
                            Regex("%@").replaceFirst(
                                fragment.getString(R.string.settings_linked_accounts_facebook_summary_linked),
                                userInfo.getDisplayName()!!)
                        )
                        break
                    }
                }
                // The count is now at least 2, so every other linked row gets setEnabled(true).
                fragment.providers.add(FacebookAuthProvider.PROVIDER_ID)
                fragment.linkAccountFacebook!!.setChecked(true)
                if (fragment.linkAccountGoogle!!.isChecked) {
                    fragment.linkAccountGoogle!!.setEnabled(true)
                }
                if (fragment.linkAccountPhone!!.isChecked) {
                    fragment.linkAccountPhone!!.setEnabled(true)
                }
                if (fragment.linkAccountEmail!!.isChecked) {
                    fragment.linkAccountEmail!!.setEnabled(true)
                }
            } else {
                AlertDialogHandler.explainAuthFailed(fragment.requireActivity(),
                    fragment.requireContext(), signinFacebook.exception)
                // Report the failure
                FirebaseCrashlytics.getInstance().recordException(signinFacebook.exception!!)
            }
        }

        private fun onGoogleSignInComplete(fragment: LinkedAccountsFragment,
                                           signInGoogle: Task<*>) {
            fragment.hideProgressDialog()
            if (signInGoogle.isSuccessful) {
                // Update the list of emails
                ParseHandler.updateEmails(fragment.context)
                SegmentHandler.updatedAuthentication(fragment.requireContext())

                for (userInfo in FirebaseAuth.getInstance().currentUser!!.providerData) {
                    if (GoogleAuthProvider.PROVIDER_ID == userInfo.providerId) {
                        fragment.linkAccountGoogle!!.setSummary(
                            Regex("%@").replaceFirst(
                                fragment.getString(R.string.settings_linked_accounts_google_summary_linked),
                                userInfo.getEmail()!!)
                        )
                        break
                    }
                }
                // Mirrors the Facebook link path: once Google is counted, there are at least two
                // providers, so every other linked row is re-enabled.
                fragment.providers.add(GoogleAuthProvider.PROVIDER_ID)
                fragment.linkAccountGoogle!!.setChecked(true)
                if (fragment.linkAccountFacebook!!.isChecked) {
                    fragment.linkAccountFacebook!!.setEnabled(true)
                }
                if (fragment.linkAccountPhone!!.isChecked) {
                    fragment.linkAccountPhone!!.setEnabled(true)
                }
                if (fragment.linkAccountEmail!!.isChecked) {
                    fragment.linkAccountEmail!!.setEnabled(true)
                }
            } else {
                AlertDialogHandler.explainAuthFailed(fragment.requireActivity(),
                    fragment.requireContext(), signInGoogle.exception)
                // Report the failure
                FirebaseCrashlytics.getInstance().recordException(signInGoogle.exception!!)
            }
        }

        private fun onFacebookUnlinked(fragment: LinkedAccountsFragment,
                                       unlinkFacebook: Task<*>) {
            if (unlinkFacebook.isSuccessful) {
                // Update the list of emails
                ParseHandler.updateEmails(fragment.context)
                SegmentHandler.updatedAuthentication(fragment.requireContext())

                fragment.linkAccountFacebook!!.setChecked(false)
                fragment.linkAccountFacebook!!.setSummary(
                        fragment.getString(R.string.settings_linked_accounts_facebook_summary_unlinked))
                // "facebook.com" equals FacebookAuthProvider.PROVIDER_ID. For example, with
                // {facebook.com, google.com}, removing Facebook leaves size 1, and the Google row
                // is disabled below.
                fragment.providers.remove("facebook.com")
                if (fragment.providers.size == 1) {
                    // No other linked accounts are available
                    if (fragment.linkAccountGoogle!!.isChecked) {
                        // Google is linked
                        fragment.linkAccountGoogle!!.setEnabled(false)
                    } else if (fragment.linkAccountPhone!!.isChecked) {
                        // Phone is linked
                        fragment.linkAccountPhone!!.setEnabled(false)
                    } else if (fragment.linkAccountEmail!!.isChecked) {
                        fragment.linkAccountEmail!!.setEnabled(false)
                    }
                }
            } else {
                AlertDialogHandler.explainAuthFailed(fragment.requireActivity(),
                        fragment.requireContext(), unlinkFacebook.exception)
            }
        }

        private fun onGoogleUnlinkComplete(fragment: LinkedAccountsFragment,
                                           unlinkGoogle: Task<*>) {
            if (unlinkGoogle.isSuccessful) {
                // Update the list of emails
                ParseHandler.updateEmails(fragment.context)
                SegmentHandler.updatedAuthentication(fragment.requireContext())

                fragment.linkAccountGoogle!!.setChecked(false)
                fragment.linkAccountGoogle!!.setSummary(
                        fragment.getString(R.string.settings_linked_accounts_google_summary_unlinked))
                // "google.com" equals GoogleAuthProvider.PROVIDER_ID; with one ID left, the first
                // remaining linked row in the order Facebook, phone, email is disabled.
                fragment.providers.remove("google.com")
                if (fragment.providers.size == 1) {
                    // No other linked accounts are available
                    if (fragment.linkAccountFacebook!!.isChecked) {
                        // Facebook is linked
                        fragment.linkAccountFacebook!!.setEnabled(false)
                    } else if (fragment.linkAccountPhone!!.isChecked) {
                        // Phone is linked
                        fragment.linkAccountPhone!!.setEnabled(false)
                    } else if (fragment.linkAccountEmail!!.isChecked) {
                        fragment.linkAccountEmail!!.setEnabled(false)
                    }
                }
            } else {
                AlertDialogHandler.explainAuthFailed(fragment.requireActivity(),
                        fragment.requireContext(), unlinkGoogle.exception)
            }
        }

        private fun launchGoogleSignIn(fragment: LinkedAccountsFragment,
                                      signOut: Task<*>) {
            // The signOut task is not inspected. The chooser intent is started from the hosting
            // activity with 9001, the code onActivityResult checks for.
            val signInIntent = fragment.mGoogleSignInClient!!.signInIntent
            fragment.requireActivity().startActivityForResult(signInIntent, 9001)
        }

        private fun onPhoneUnlinked(fragment: LinkedAccountsFragment,
                                    unlinkPhone: Task<*>) {
            if (unlinkPhone.isSuccessful) {
                // Before the rows change, the stored number is cleared in two places:
                // ParseHandler.updatePhoneNumber gets null, and the "phoneNumber" key is removed
                // from InternalDBHandler.
                ParseHandler.updatePhoneNumber(fragment.context, null)
                InternalDBHandler.removeKey(fragment.requireActivity(), "phoneNumber")

                fragment.updatePhoneNumber!!.setVisible(false)
                fragment.linkAccountPhone!!.setChecked(false)
                fragment.linkAccountPhone!!.setSummary(
                        fragment.getString(R.string.settings_linked_accounts_phone_number_summary_unlinked))
                // "phone" equals PhoneAuthProvider.PROVIDER_ID; the update-number row is hidden
                // along with the unchecked switch.
                fragment.providers.remove("phone")
                if (fragment.providers.size == 1) {
                    // No other linked accounts are available
                    if (fragment.linkAccountFacebook!!.isChecked) {
                        // Facebook is linked
                        fragment.linkAccountFacebook!!.setEnabled(false)
                    } else if (fragment.linkAccountGoogle!!.isChecked) {
                        // Google is linked
                        fragment.linkAccountGoogle!!.setEnabled(false)
                    } else if (fragment.linkAccountEmail!!.isChecked) {
                        fragment.linkAccountEmail!!.setEnabled(false)
                    }
                }
            } else {
                AlertDialogHandler.explainAuthFailed(fragment.requireActivity(),
                        fragment.requireContext(), unlinkPhone.exception)
            }
        }

        // Java entry points for LinkedAccountsListener, LinkedAccountsRunnable and
        // SettingsChangeListener. Where a private member already holds the caller's name, the
        // relay takes a "Relay" suffix, since an equal JVM signature would clash with it.
        @JvmStatic
        fun onPasswordResetComplete(fragment: LinkedAccountsFragment, task: Task<*>) = onPasswordResetClick(fragment, task)

        /**
         * Each relay forwards its arguments unchanged and adds no logic of its own.
         */
        @JvmStatic
        fun onGoogleUnlinkCompleteRelay(fragment: LinkedAccountsFragment, task: Task<*>) = onGoogleUnlinkComplete(fragment, task)

        @JvmStatic
        fun onFacebookUnlinkedRelay(fragment: LinkedAccountsFragment, task: Task<*>) = onFacebookUnlinked(fragment, task)

        @JvmStatic
        fun onFacebookSignInCompleteRelay(fragment: LinkedAccountsFragment, task: Task<*>) = onFacebookSignInComplete(fragment, task)

        @JvmStatic
        fun onPhoneUnlinkedRelay(fragment: LinkedAccountsFragment, task: Task<*>) = onPhoneUnlinked(fragment, task)

        @JvmStatic
        fun onEmailUnlinkCompleteRelay(fragment: LinkedAccountsFragment, task: Task<*>) = onEmailUnlinkComplete(fragment, task)

        @JvmStatic
        fun launchGoogleSignInRelay(fragment: LinkedAccountsFragment, task: Task<*>) = launchGoogleSignIn(fragment, task)

        @JvmStatic
        fun onGoogleSignInCompleteRelay(fragment: LinkedAccountsFragment, task: Task<*>) = onGoogleSignInComplete(fragment, task)

        /**
         * The explicit Any return type lets Java receive the Unit result of onProvidersReloaded as
         * an object.
         */
        @JvmStatic
        fun onProvidersReloadedRelay(fragment: LinkedAccountsFragment, task: Task<*>): Any = onProvidersReloaded(fragment, task)

        @JvmStatic
        fun fetchFacebookContactsRelay(fragment: LinkedAccountsFragment) = fetchFacebookContacts(fragment)

        @JvmStatic
        fun openEmailAppRelay(fragment: LinkedAccountsFragment) = openEmailApp(fragment)

        /**
         * The request relays call private instance methods, passing the same fragment as both
         * receiver and argument.
         */
        @JvmStatic
        fun requestGoogleUnlinkRelay(fragment: LinkedAccountsFragment) = fragment.requestGoogleUnlink(fragment)

        @JvmStatic
        fun requestFacebookUnlinkRelay(fragment: LinkedAccountsFragment) = fragment.requestFacebookUnlink(fragment)

        @JvmStatic
        fun requestPhoneUnlinkRelay(fragment: LinkedAccountsFragment) = fragment.requestPhoneUnlink(fragment)

        @JvmStatic
        fun requestEmailUnlinkRelay(fragment: LinkedAccountsFragment) = fragment.requestEmailUnlink(fragment)

        // The rows' change listeners are the inline { _, _ -> false } lambdas of onViewCreated.
        @JvmStatic
        fun ignoreFacebookPreferenceChange(preference: Preference, newValue: Any?) = false

        @JvmStatic
        fun ignorePhonePreferenceChange(preference: Preference, newValue: Any?) = false

        @JvmStatic
        fun ignoreGooglePreferenceChange(preference: Preference, newValue: Any?) = false

        @JvmStatic
        fun ignoreEmailPreferenceChange(preference: Preference, newValue: Any?) = false
    }
}
