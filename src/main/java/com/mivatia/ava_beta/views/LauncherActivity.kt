/*
 * Picks the app's first screen from stored flags, the signed-in Firebase user and any referral
 * link, and shows a loading fragment that can slide over to a landing fragment. onCreate sets
 * default settings and adds both fragments. onStart then either wipes the settings for a reset or
 * reads the launch link: links containing "/&" are parsed directly, and other links go through
 * Branch with a two-second fallback timer. The Branch callback and the timer both lead to
 * afterCheckingBranch, and launchTimedOut ensures that, after each time the timer is armed, only
 * the first of the two moves on. First-run users pass through getAvaCodeBeforeGo, the
 * install-referrer report, the notification permission request and the hearing-profile popup
 * before the landing view, while local broadcasts let other screens close or redirect this one.
 */
package com.mivatia.ava_beta.views

import android.Manifest
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.RemoteException
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.InstallReferrerStateListener
import com.google.android.gms.tasks.Task
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.perf.FirebasePerformance
import com.google.firebase.perf.metrics.Trace
import com.mivatia.ava_beta.R
import com.mivatia.ava_beta.applications.AvaApplication
import com.mivatia.ava_beta.audio.AudioSystem
import com.mivatia.ava_beta.databinding.ActivityLauncherBinding
import com.mivatia.ava_beta.handlers.AlertDialogHandler
import com.mivatia.ava_beta.handlers.FirebaseAnalyticsHandler
import com.mivatia.ava_beta.handlers.FirebaseAuthHandler
import com.mivatia.ava_beta.handlers.InternalDBHandler
import com.mivatia.ava_beta.handlers.ParseHandler
import com.mivatia.ava_beta.handlers.PubNubHandler
import com.mivatia.ava_beta.handlers.SegmentHandler
import com.mivatia.ava_beta.models.GroupFontSize
import com.mivatia.ava_beta.models.PlaceItem
import com.mivatia.ava_beta.models.SoloFontSize
import com.mivatia.ava_beta.models.UTMTracking
import com.mivatia.ava_beta.utils.AppRelated
import com.mivatia.ava_beta.widgets.CustomProgressDialog

import io.branch.referral.Branch
import io.branch.referral.BranchError
import io.intercom.android.sdk.Intercom

import java.util.concurrent.CopyOnWriteArrayList

import org.json.JSONException
import org.json.JSONObject

/**
 * Hosts LoadingFragment and LandingFragment in one container and receives their callbacks. It also
 * receives the confirm and dismiss callbacks of the hearing-profile PopupFragment.
 */
class LauncherActivity :
    BasicActivity(),
    LoadingFragment.OnLauncherListener,
    LandingFragment.OnIntroductionListener,
    PopupFragment.OnPopupFragmentListener {
    // Branch Things
    var deepLinking: String? = null

    /**
     * Filled from the Branch "~channel" key, and deepLinkingCampaign below from "~campaign". Each
     * is null when its key is absent, and both are passed to the download analytics in the
     * install-referrer listener.
     */
    var deepLinkingChannel: String? = null

    var deepLinkingCampaign: String? = null
    /**
     * Filled from the Branch "Cohort" value when that key is present.
     */
    var referralCohort: String? = null

    /**
     * Set from the Branch "hostAvaId" value or from the text after "/&" in a VIEW link. Once
     * non-null, it sends an installed user to onGoQuickConnect and is forwarded as
     * "branch_referral_ava_name".
     */
    var referralAvaId: String? = null

    /**
     * Taken from the Branch "roomId" value. It is forwarded as "branch_referral_room_id" only when
     * referralAvaId is also set.
     */
    var magicTokenRoomId: String? = null

    /**
     * Tag for the loading fragment added in onCreate; INTRODUCTION_FRAGMENT_TAG below tags the
     * landing fragment in the same container.
     */
    val LOADING_FRAGMENT_TAG = "LAUNCHER"

    val INTRODUCTION_FRAGMENT_TAG = "INTRODUCTION"

    // Variables
    private lateinit var binding: ActivityLauncherBinding
    /**
     * Assigned only in showHearingProfile, and onDismissPopup removes it. The popup must therefore
     * have been shown before that callback arrives, or the lateinit access throws.
     */
    private lateinit var popupFragment: PopupFragment
    /**
     * Both fragments are created in onCreate and stay attached; screen changes only hide and show
     * them.
     */
    private lateinit var loadingFragment: LoadingFragment
    private lateinit var landingFragment: LandingFragment
    /**
     * True when the intent carries "fromIntro". In that case the landing view is shown at once and
     * onStart skips the Branch lookup.
     */
    private var backIntroduction = false
    /**
     * Set to true in showHearingProfile and back to false in onDismissPopup.
     */
    private var hearingProfiling = false
    /**
     * Created in onCreate, started in parseDeepLink and stopped in afterCheckingBranch, so it
     * measures the wait for the Branch answer or the timeout.
     */
    private var mLauncherTrace: Trace? = null
    /**
     * Like mContext, this points at the activity itself once onCreate has run, and is null before
     * that.
     */
    private var mActivity: AppCompatActivity? = null
    private var avaApplication: AvaApplication? = null
    var mContext: Context? = null
    /**
     * Assigned just before startConnection, because the listener reads the installer data through
     * this field.
     */
    lateinit var referrerClient: InstallReferrerClient
    private var progressDialog: CustomProgressDialog? = null
    /**
     * Built during construction on the main thread, so the fallback runnable posted here runs on
     * the main thread. onNewIntent and parseDeepLink clear all of its callbacks before re-arming
     * it.
     */
    private val handler: Handler = Handler()
    /**
     * Becomes true when the fallback fires first. A Branch answer that comes later then skips
     * afterBranchCheck, so the next screen is not chosen twice.
     */
    private var launchTimedOut = false

    // Runnables
    private val runnable: Runnable =
        Runnable {
            // Posted with a 2000 ms delay each time Branch is started. onBranchLinkReceived
            // removes it when the answer arrives in time.
            onLaunchTimeout()
        }

    /**
     * Registered in onCreate and unregistered in onDestroy. It closes this screen whenever a local
     * "needResetAll" broadcast is sent.
     */
    private var needResetAll: BroadcastReceiver =
        object : BroadcastReceiver() {
            override fun onReceive(
                context: Context,
                intent: Intent,
            ) {
                // Ends only this activity; the stored reset flag is handled in onStart.
                finish()
            }
        }

    // Broadcast Receivers
    private val proceedConnectReceiver: BroadcastReceiver =
        object : BroadcastReceiver() {
            // Listens only between onStart and onStop, so a connect or merge request opens
            // NavigationActivity only while this screen is visible.
            override fun onReceive(
                context: Context,
                intent: Intent,
            ) {
                // The same reaction applies to all three registered actions; the intent's contents
                // are not read.
                startActivity(Intent(mContext, NavigationActivity::class.java))
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
            }
        }

    // Branch Listener
    private val branchListener =
        Branch.BranchReferralInitListener { referringParams, error ->
            onBranchLinkReceived(referringParams, error)
        }

    /**
     * Back does not finish the launcher. It opens the home screen, so this activity stays in its
     * task.
     */
    override fun onBackPressed() {
        val moveTaskToBack = Intent(Intent.ACTION_MAIN)
        moveTaskToBack.addCategory(Intent.CATEGORY_HOME)
        moveTaskToBack.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(moveTaskToBack)
    }

    // ==========================================================================================================
    // On-Create & Check Permissions
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityLauncherBinding.inflate(layoutInflater)
        // The binding must be inflated before anything touches binding.popupFragmentHolder.
        setContentView(binding.root)

        // Check whether the app is not in the stack
        backIntroduction = intent.getBooleanExtra("fromIntro", false)
        // When the plain launcher intent arrives while the app already has a task below, this
        // extra copy closes itself, and the existing task comes to the front instead. Returns from
        // the introduction are exempt.
        if (!backIntroduction && !isTaskRoot && intent.hasCategory(Intent.CATEGORY_LAUNCHER) && intent.action != null && intent.action.equals(
                Intent.ACTION_MAIN,
                ignoreCase = false,
            )
        ) {
            // The early return leaves every lateinit field and receiver below unset for this
            // instance.
            finish()
            return
        }

        // Global variables
        mContext = this
        mActivity = this
        // Throws ClassCastException unless the application class is AvaApplication.
        avaApplication = applicationContext as AvaApplication
        // A conversation channel left over from a previous session is dropped before any new one
        // is chosen.
        progressDialog = CustomProgressDialog(this)

        // Unsubscribe to the channel (if any)
        if (avaApplication?.pubNub != null) {
            // Unsubscribes from the channel name saved under "convoChannel".
            PubNubHandler.unsubscribeConversationChannel(
                mContext,
                avaApplication?.pubNub,
                InternalDBHandler.getString(this, "convoChannel"),
                "onCreate@LauncherActivity",
            )
        } // UnsubscribeConversationChannel

        // Switch audio routing back to internal speaker
        InternalDBHandler.putBoolean(
            this,
            "audioRoutingHasEnabled",
            false,
        ) // putBoolean HasEnabled
        AudioSystem.setMicInternalAsync(this, true)

        // Check whether if the user clicked on the link to verify email address
        if (FirebaseAuth.getInstance().currentUser != null &&
            InternalDBHandler.getBoolean(mContext, "emailIsVerifying")
        ) {
            // Refreshes the user so that isEmailVerified reflects a link clicked outside the app.
            // The result is checked in onEmailVerificationChecked.
            FirebaseAuth.getInstance().currentUser!!.reload().addOnCompleteListener(
                this@LauncherActivity::onEmailVerificationChecked,
            ) // addOnCompleteListener
        }

        // Get email address in lowercase
        InternalDBHandler.putString(
            this,
            "emailAddress",
            InternalDBHandler.getString(
                this,
                "emailAddress",
            ).lowercase(),
        ) // putString EmailAddress

        // Set initial font size and voice
        initialConversationSettings()
        // Both settings helpers use mContext, so they must run after it is assigned above.
        initialAudioSettings()

        // Instantiate fragments
        loadingFragment = LoadingFragment.newInstance()
        // New instances are created on every onCreate, so the fragment fields always refer to the
        // ones added below.
        landingFragment = LandingFragment.newInstance()

        // Initiating launcher trace
        mLauncherTrace = FirebasePerformance.getInstance().newTrace("launcher_idle_time")

        // Place initial fragments
        supportFragmentManager.beginTransaction().apply {
            // Both fragments share one container and one is hidden right away, so onGoIntroduction
            // only has to swap visibility.
            add(R.id.fragment_container, loadingFragment, LOADING_FRAGMENT_TAG)

            // Pre-add LandingFragment
            add(R.id.fragment_container, landingFragment, INTRODUCTION_FRAGMENT_TAG)

            // Hide the loading view when coming back from Introduction, otherwise hide the landing view
            hide(if (backIntroduction) loadingFragment else landingFragment)

            // A plain commit is used here because the activity state has not been saved yet during
            // onCreate.
            commit()
        } // Beginning FragmentTransaction

        // Register Broadcast Receiver
        LocalBroadcastManager.getInstance(this).registerReceiver(needResetAll, IntentFilter("needResetAll"))
    } // onCreate

    /**
     * Handles a new launch intent while this activity already exists. It replaces the stored
     * intent and restarts Branch with reInit, under the same two-second fallback.
     */
    override fun onNewIntent(intent: Intent?) {
        // setIntent below matters, because parseDeepLink, needResetAll() and onGoNavigation all
        // read getIntent().
        super.onNewIntent(intent)

        // Set new intent
        setIntent(intent)

        // Check if we are wiping all users' settings
        if (!needResetAll()) {
            // Branch Things
            handler.removeCallbacksAndMessages(null)
            // Cleared so that the answer to this new Branch request is allowed to proceed.
            launchTimedOut = false
            // If Branch does not answer within 2000 ms, onLaunchTimeout moves on without link
            // data.
            handler.postDelayed(runnable, 2000)

            // Or, handle branch intent
            Branch.sessionBuilder(this)
                .withCallback(branchListener)
                .withData(intent?.data)
                .reInit()
        } // If needResetAll()
    } // onNewIntent

    override fun onStart() {
        super.onStart()

        // Register Broadcast Receiver
        var intentFilter = IntentFilter()
        // These three action names together form the filter for proceedConnectReceiver.
        intentFilter.addAction("connectRequest")
        intentFilter.addAction("connectResponse")
        intentFilter.addAction("mergeRequest")
        LocalBroadcastManager.getInstance(this).registerReceiver(
            proceedConnectReceiver,
            intentFilter,
        )

        // Check if we are wiping all users' settings
        if (needResetAll()) {
            // Reset all AVA settings
            intent.removeExtra("needResetAll")
            // Both the extra and the stored key are removed, so needResetAll() returns false on
            // the next onStart.
            InternalDBHandler.removeKey(this, "needResetAll")

            // Reset AVA Application's variables
            avaApplication?.updateMicPrevStatus(false)
            // Microphone state, roles, channel, host, metrics and contacts held by the application
            // are reset before the connect panel is told to refresh.
            avaApplication?.updateMicStatus(false)
            avaApplication?.setCurrentUserRole(1)
            avaApplication?.setCurrentConvoChannel("")
            avaApplication?.setCurrentHostUserId("")
            avaApplication?.eGMetrics?.clear()
            avaApplication?.friendsList?.clear()
            avaApplication?.updateAvaContacts(CopyOnWriteArrayList())
            // Sent after the contact list is emptied, so listeners redraw from the empty list.
            LocalBroadcastManager.getInstance(this).sendBroadcast(Intent("AVA UPDATE CONNECT PANEL"))
            avaApplication?.resetColorMap()

            // Reset Font Size
            resetFontSize()

            // Mark the app as installed
            InternalDBHandler.putBoolean(mContext, "hasInstalled", true)

            // Reload the current user (if any) before showing hearing profile
            if (FirebaseAuth.getInstance().currentUser != null) {
                // The hearing profile flow follows the reload whether or not the reload succeeded.
                FirebaseAuth.getInstance().currentUser!!.reload().addOnCompleteListener(
                    this@LauncherActivity::onStartTaskComplete,
                ) // addOnCompleteListener
            } else {
                // Check permissions and show hearing profile once more
                Handler().postDelayed(
                    Runnable { this@LauncherActivity.proceedAfterStart() },
                    3000,
                )
            } // If-Else currentUser is null
        } else if (!backIntroduction) {
            // Reached only when no reset is pending and the user is not returning from the
            // introduction. Offline launches skip Branch and choose the next screen at once.
            if (avaApplication!!.isInternetAvailable()) {
                // Handle Branch Things
                parseDeepLink()
            } else {
                // Proceed without Branch
                afterCheckingBranch()
            }
        } // If-Else
    } // onStart

    override fun onResume() {
        super.onResume()

        // Hide Intercom in-app messages on this screen
        Intercom.client().setInAppMessageVisibility(Intercom.Visibility.GONE)
    } // onResume

    override fun onStop() {
        super.onStop()

        // Un-register Broadcast Receiver
        LocalBroadcastManager.getInstance(this).unregisterReceiver(proceedConnectReceiver)
    } // onStop

    override fun onDestroy() {
        super.onDestroy()

        // Unregister Broadcast Receiver
        LocalBroadcastManager.getInstance(this).unregisterReceiver(needResetAll)
        // Drops a pending Branch fallback, so it cannot run for a destroyed activity.
        handler.removeCallbacksAndMessages(null)
    } // onDestroy

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray,
    ) {
        // Notifications permission request on Android 13+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && requestCode == 117) {
            SegmentHandler.notificationPermissionPrompted(
                mContext,
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) "granted" else "denied",
            )
            // The answer is stored under the permission name. Once that key exists,
            // checkPermissionsAndShowProfile shows the profile without asking again.
            InternalDBHandler.putBoolean(
                mContext,
                Manifest.permission.POST_NOTIFICATIONS,
                grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED,
            )
            // The hearing profile follows whether the permission was granted or denied.
            showHearingProfile()
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    } // onRequestPermissionsResult

    // ==========================================================================================================
    // Screen navigation
    private fun onGoNextScreen() {
        // Check if this is the first install
        if (!InternalDBHandler.isKeyExisted(mContext, "hasInstalled")) {
            // First install: without a saved hearing profile the user is sent to capture one,
            // otherwise straight to the landing view.
            if (!InternalDBHandler.isKeyExisted(mContext, "hearingProfile")) {
                beforeShowHearingProfile()
            } else {
                onGoIntroduction()
            }
        } else {
            // Check whether there is referralAvaId
            if (referralAvaId != null) {
                // A referral host from Branch or a "/&" link takes priority over every other route
                // for installed users.
                onGoQuickConnect()
            } else {
                // There is not referralAvaId
                var nextIntent: Intent? = null

                // Check if the guest has signed-up
                if (!FirebaseAuthHandler.isAnonymous()) {
                    // Example: a non-anonymous user goes to UsernameActivity, while an anonymous
                    // guest with three past conversations goes to NavigationActivity.
                    nextIntent = Intent(mContext, UsernameActivity::class.java)
                } else if (InternalDBHandler.getInt(mContext, "numOfConvoSoFar") > 0) {
                    nextIntent = Intent(mContext, NavigationActivity::class.java)
                } // If-Else

                // With no target activity, the user falls back to the same hearing-profile or
                // landing choice as on a first install.
                if (nextIntent != null) {
                    // The launcher finishes before the target starts, so Back from that screen
                    // does not return here.
                    finish()
                    startActivity(nextIntent)
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
                } else {
                    if (!InternalDBHandler.isKeyExisted(mContext, "hearingProfile")) {
                        beforeShowHearingProfile()
                    } else {
                        onGoIntroduction()
                    }
                } // If nextIntent isNull
            } // If referralAvaId isNotNull
        } // If-Else Has already installed
    } // onGoNextScreen

    /**
     * Buttons 0 and 1 behave alike and 2 opens the QR flow; any other id does nothing.
     */
    override fun onIntroductionButtonPressed(buttonId: Int) {
        // Detect button pressed
        when (buttonId) {
            // Login button
            0, 1 -> {
                // Move to UsernameActivity or AuthenticationActivity
                startActivity(
                    if (!FirebaseAuthHandler.isAnonymous()) {
                        Intent(
                            mContext,
                            UsernameActivity::class.java,
                        )
                    } else {
                        Intent(mContext, AuthenticationActivity::class.java)
                    },
                )
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
            }

            // QR Button
            2 -> {
                // Reports the guest flow to Segment before the QR screen opens with "fromIntro"
                // set.
                SegmentHandler.guestFlowTapped(mContext)

                // Move to QR Code Activity
                startActivity(
                    Intent(mContext, QRCodeActivity::class.java).putExtra(
                        "fromIntro",
                        true,
                    ),
                )
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
            }
        } // Switch
    } // onIntroductionButtonPressed

    // ==========================================================================================================
    // Listener callbacks
    override fun onConfirmHearingProfile() {
        // Send Segment Track
        SegmentHandler.hearingProfiled(mContext)

        // Update the profile value to Parse
        ParseHandler.updateHearingProfile(
            InternalDBHandler.getInt(
                this,
                "hearingProfile",
            ),
        )

        // Update Slider Landing Info
        landingFragment.updateLandingSliders()
    } // onConfirmHearingProfile

    /**
     * Removes the popup fragment, hides its holder and then runs the optional task, so the task
     * sees the popup already gone.
     */
    override fun onDismissPopup(
        task: Runnable?,
        delay: Boolean?,
    ) {
        supportFragmentManager.beginTransaction().apply {
            // Remove Hearing Profile view
            remove(popupFragment)

            // commitAllowingStateLoss lets the removal go through even when the callback arrives
            // after the state has been saved.
            commitAllowingStateLoss()
        } // Beginning FragmentTransaction

        // Hide the holder
        binding.popupFragmentHolder.visibility = View.GONE

        // Get additional task after dismiss hearing profile
        if (task != null) {
            // Runs synchronously on the caller's thread, after the holder is hidden.
            task.run()
        } // If task isNotNull

        // Reset trace flag
        hearingProfiling = false
    } // onDismissPopup

    override fun onChooseRole(isCaptionist: Boolean?) {
        TODO("Not yet implemented")
    }

    override fun onChooseCase(
        case: String,
        isOrgMember: Boolean?,
    ) {
        TODO("Not yet implemented")
    }

    override fun onConversationKeyboardButton() {
        TODO("Not yet implemented")
    }

    override fun onOpenSettings() {
        TODO("Not yet implemented")
    }

    override fun onSwitchCommunity() {
        TODO("Not yet implemented")
    }

    override fun onLeaveOrganizationFork(orgRelated: Boolean) {
        TODO("Not yet implemented")
    }

    override fun onScheduleNewAnnoyingPopup() {
        TODO("Not yet implemented")
    }

    override fun onAgreeSaveTranscriptsConsent(login: Boolean) {
        TODO("Not yet implemented")
    }

    override fun onChooseOrganization(placeItem: PlaceItem) {
        TODO("Not yet implemented")
    }

    override fun onChooseOrganizationSituation() {
        TODO("Not yet implemented")
    }

    override fun onChooseIndividualSituation() {
        TODO("Not yet implemented")
    }

    override fun onBackChooseRole() {
        TODO("Not yet implemented")
    }

    override fun onBackDHHProfiling() {
        TODO("Not yet implemented")
    }

    override fun onBackHearingProfiling1() {
        TODO("Not yet implemented")
    }

    override fun onBackHearingProfiling2() {
        TODO("Not yet implemented")
    }

    override fun onTriggerOrganizationFork(triggerSource: String) {
        TODO("Not yet implemented")
    }

    override fun onTriggerPurchaseMonthlySubscription() {
        TODO("Not yet implemented")
    }

    override fun onTriggerPurchaseOneHourPremiumASRWithFreePlan() {
        TODO("Not yet implemented")
    }

    override fun onTriggerPurchaseOneHourPremiumASRWithMonthlyPlan() {
        TODO("Not yet implemented")
    }

    override fun onTriggerPurchaseOneHourPremiumASRWithYearlyPlan() {
        TODO("Not yet implemented")
    }

    override fun onTriggerPurchaseYearlySubscription() {
        TODO("Not yet implemented")
    }

    override fun onTriggerTypeForm() {
        TODO("Not yet implemented")
    }

    override fun onTriggerTypeformForOrgLite(typeformSource: String) {
        TODO("Not yet implemented")
    }

    override fun onTriggerUpgrading(triggerType: String) {
        TODO("Not yet implemented")
    }

    override fun onAfterDismissKeyboardTutorial() {
        TODO("Not yet implemented")
    }

    override fun onPerformClickMicButton() {
        TODO("Not yet implemented")
    }

    override fun onShowKeyboardWithSpeakMode() {
        TODO("Not yet implemented")
    }

    override fun onTriggerNewSoloConvo() {
        TODO("Not yet implemented")
    }

    override fun onConversationConnectButton() {
        TODO("Not yet implemented")
    }

    override fun onRequestContactsPermission() {
        TODO("Not yet implemented")
    }

    // ==========================================================================================================
    // Handle Branch Things

    /**
     * onLaunchTimeout method is called when the Branch SDK does not answer in time at app start.
     * Control is passed to afterCheckingBranch() method to resume app startup.
     */
    private fun onLaunchTimeout() {
        // Does nothing when AppRelated.isDestroyed reports this activity as destroyed.
        if (!AppRelated.isDestroyed(this)) {
            // Set before moving on, so a Branch answer that arrives later sees the flag and does
            // not proceed a second time.
            launchTimedOut = true
            afterCheckingBranch()
        }
    } // onLaunchTimeout

    /**
     * Launcher's callback method upon the return of Branch referral
     */
    private fun onBranchLinkReceived(
        branchObjParams: JSONObject?,
        linkProperties: BranchError?,
    ) {
        // The answer came in, so the pending fallback is cancelled; afterCheckingBranch then runs
        // from here unless onLaunchTimeout has already run it.
        handler.removeCallbacks(runnable)
        // A null parameter object, as with a Branch error, still falls through to the proceed step
        // below.
        if (branchObjParams != null) {
            try {
                // Both values are reset on every answer, so a link without "~channel" clears any
                // value from an earlier link.
                deepLinkingChannel =
                    if (branchObjParams.has("~channel")) {
                        branchObjParams.getString("~channel")
                    } else {
                        null
                    }
                deepLinkingCampaign =
                    if (branchObjParams.has("~campaign")) {
                        branchObjParams.getString("~campaign")
                    } else {
                        null
                    }

                // Get View Redirect if any
                if (branchObjParams.has("viewRedirect")) {
                    // Save the view redirect to AvaApplication and notify listeners
                    if (InternalDBHandler.getBoolean(mContext, "hasSignedUp")) {
                        // The redirect is applied only for users with "hasSignedUp"; others ignore
                        // it.
                        avaApplication?.setViewRedirect(branchObjParams.getString("viewRedirect"))
                        LocalBroadcastManager.getInstance(this).sendBroadcast(Intent("AVA VIEW REDIRECT"))
                    } // If HasSignedUp
                } // If Viewredirect

                // Get ambassador information (if any)
                if (branchObjParams.has("hostAvaId")) {
                    // The referring link is kept with the host id so that it can be forwarded
                    // later as the "branch" extra.
                    deepLinking =
                        if (branchObjParams.has("~referring_link")) {
                            branchObjParams.getString("~referring_link")
                        } else {
                            null
                        }
                    referralAvaId = branchObjParams.getString("hostAvaId")
                    if (branchObjParams.has("roomId")) {
                        magicTokenRoomId = branchObjParams.getString("roomId")
                    }

                    // If it is a new user, then save the referrerAvaName into internal db
                    if (!InternalDBHandler.isKeyExisted(
                            mContext,
                            "hasInstalled",
                        )
                    ) {
                        // Only before the first install is completed is the host id saved as
                        // "referrerAvaName".
                        InternalDBHandler.putString(
                            mContext,
                            "referrerAvaName",
                            referralAvaId,
                        )
                    } // If First Time Install
                } // If HOST_AVA_ID

                // Get cohort binding (if any)
                if (branchObjParams.has("Cohort")) {
                    referralCohort = branchObjParams.getString("Cohort")
                } // If Cohort

                // Get Referring Link if any
                if (branchObjParams.has("~referring_link")) {
                    // The referring link is stored and reported even when there is no host id.
                    InternalDBHandler.putString(
                        mContext,
                        "referringLink",
                        branchObjParams.getString("~referring_link"),
                    )
                    SegmentHandler.invitesTriggered(
                        mContext,
                        branchObjParams.getString("~referring_link"),
                    )
                } // If referring_link
            } catch (e: JSONException) {
                // Ignore malformed Branch parameters
            } // Try-Catch
        } // If bParams isNotNull

        // Proceed after checking branch
        if (!launchTimedOut) {
            // Proceeds only if the fallback has not already done so. The hop to the UI thread
            // allows the callback to arrive on any thread.
            runOnUiThread(Runnable { this@LauncherActivity.afterBranchCheck() })
        }
    } // onBranchLinkReceived

    /**
     * Proceeds to the next screen once Branch has answered.
     */
    private fun afterBranchCheck() {
        // Kept separate so that it can be reached through the companion entry point of the same
        // name.
        afterCheckingBranch()
    } // afterBranchCheck

    private fun afterCheckingBranch() {
        // Stop launcher trace
        if (mLauncherTrace != null) {
            // Stops the trace started in parseDeepLink. The "/&" path and the timeout path stop it
            // here too.
            mLauncherTrace!!.stop()
        } // If launcherTrace isNotNull


        if (FirebaseAuth.getInstance().currentUser != null) {
            // Set conversation channel
            AvaApplication.getInstance().setCurrentConvoChannel(AppRelated.generateRoomId(this))

            // Request websocket URL
            AvaApplication.getInstance().webSocketHandler.requestWebSocketUrl()
        } // setCurrentConvoChannel

        // If Firebase Auth is not Anonymous, then it already has Ava Code
        if (!FirebaseAuthHandler.isAnonymous()) {
            // A non-anonymous user follows beforeGoNavigation; an anonymous or guest user follows
            // onGoNextScreen.
            beforeGoNavigation()
        } else {
            // It is Anonymous, so we need to horizontally-transition
            onGoNextScreen()
        } // If-Else
    } // afterCheckingBranch

    // ==========================================================================================================
    // Other Methods

    private fun initialAudioSettings() {
        // Use the built-in microphone if none was saved yet
        if (!InternalDBHandler.isKeyExisted(mContext, "latestMicrophoneIdentifier")) {
            // Defaults to the built-in microphone only when no microphone has been saved yet; an
            // existing choice is kept.
            InternalDBHandler.putString(
                mContext,
                "latestMicrophoneIdentifier",
                getString(R.string.microphone_uuid_builtin),
            )
        } // If LatestAudioSrc

        // Remove previous channel and source values
        InternalDBHandler.removeKey(mContext, "lastChosenAudioChannel")
        // The last chosen channel and source are dropped on every launch, so they never carry over
        // between sessions.
        InternalDBHandler.removeKey(mContext, "lastChosenAudioSource")
    } // initialAudioSettings

    /**
     * LauncherActivity's method to handle check the conversation settings data.
     * In case, it is not yet exist, then use default values to initialize it!
     */
    private fun initialConversationSettings() {
        // Default conversation mode is group
        if (!InternalDBHandler.isKeyExisted(mContext, "latestConvoMode")) {
            // Only missing keys are filled, so a saved conversation mode survives relaunch.
            InternalDBHandler.putString(
                mContext,
                "latestConvoMode",
                getString(R.string.convo_mode_group),
            )
        } // If LatestConvoMode

        // Check if font-size is not exist
        if (!InternalDBHandler.isKeyExisted(mContext, "soloFontSize") ||
            !InternalDBHandler.isKeyExisted(
                mContext,
                "groupFontSize",
            )
        ) {
            // If either font size key is missing, both the solo and group sizes are reset
            // together.
            resetFontSize()
        } // If not SoloSize or not GroupSize

        // Check the speech language code, whether it is invalid or not!
        // If it is, then *this* will set it to default language
        if (!AppRelated.checkSpeechLangCodeValidation(mContext)) {
            // Replaces a saved speech language only when AppRelated reports it as invalid.
            AppRelated.setDefaultSpeechLang(mContext)
        } // If is NOT ValidSpeechLangCode
    } // initialConversationSettings

    /**
     * True when either the launch intent extra or the stored flag asks for a reset; onStart clears
     * both.
     */
    private fun needResetAll(): Boolean =
        intent.getBooleanExtra("needResetAll", false) || InternalDBHandler.getBoolean(this, "needResetAll")

    private fun parseDeepLink() {
        // Start launcher trace from Branch
        if (mLauncherTrace != null) {
            // The trace starts before either branch below, and afterCheckingBranch stops it on
            // both paths.
            mLauncherTrace!!.start()
        }

        // Get intent action and data
        val intent = intent
        val action = intent.action
        val data = intent.data
        if ((Intent.ACTION_VIEW == action) && (data != null) && data.toString()
                .contains("/&")
        ) {
            val dataString = data.toString()
            val splitCode = dataString.split("/&")
            // Only the piece right after the first "/&" is used; any later pieces are ignored.
            referralAvaId = splitCode[1]

            // No timer is armed on this path, because the next screen is chosen synchronously.
            afterCheckingBranch()
        } else {
            // Initiate branch
            handler.removeCallbacksAndMessages(null)
            // Cleared before re-arming, so a flag left set by an earlier timeout does not block
            // this answer.
            launchTimedOut = false
            handler.postDelayed(runnable, 2000)
            // init starts the Branch session for this launch, while onNewIntent uses reInit for
            // later intents.
            Branch.sessionBuilder(this)
                .withCallback(branchListener)
                .withData(intent?.data)
                .init()
        }
    } // parseDeepLink

    /**
     * Only reached for non-anonymous users from afterCheckingBranch; the anonymous check covers
     * other callers.
     */
    private fun beforeGoNavigation() {
        // If user is Anonymous, then show the introduction
        if (FirebaseAuthHandler.isAnonymous()) {
            onGoIntroduction()
        } else {
            // Check whether Ava ID is already provided
            if (InternalDBHandler.isKeyExisted(this, "avaId") &&
                (InternalDBHandler.getString(this, "avaId").isNotEmpty())
            ) {
                // Profiles 0 and 1 go to the voice check until "notVoicing" has been stored; every
                // other profile goes straight to navigation.
                val hearingProfile = InternalDBHandler.getInt(mContext, "hearingProfile")
                if (hearingProfile == 0 || hearingProfile == 1) {
                    if (!InternalDBHandler.isKeyExisted(mContext, "notVoicing")) {
                        // Move to voice-check
                        onGoVoiceCheck()
                    } else {
                        // Move to NavigationActivity
                        onGoNavigation()
                    } // IF-ELSE TooltipDisplayed

                    // Return
                    return
                } // If HearingProfile

                // Move to navigation
                onGoNavigation()
            } else {
                // A missing or empty "avaId" sends the user to choose a username first.
                onGoUsername()
            } // IF-ELSE AvaId
        } // IF-ELSE Anonymous
    } // beforeGoNavigation

    private fun beforeShowHearingProfile() {
        // The hearing profile is shown only after an Ava code exists.
        getAvaCodeBeforeGo(Runnable { runShowHearingProfileOnUi() })
    } // beforeShowHearingProfile

    /**
     * Runs the task once an Ava code exists, fetching a temporary user first if needed.
     */
    private fun getAvaCodeBeforeGo(runnable: Runnable) {
        // With a non-empty stored "avaCode", the task runs immediately on the caller's thread.
        if (InternalDBHandler.isKeyExisted(mContext, "avaCode") &&
            InternalDBHandler.getString(mContext, "avaCode").isNotEmpty()
        ) {
            runnable.run()
            return
        }

        // Throws if avaApplication is null, so this must not be called before onCreate has
        // assigned it.
        if (avaApplication?.isInternetAvailable()!!) {
            // Without a code, the runnable is handed to ParseHandler.getTemporaryUser together
            // with the context.
            ParseHandler.getTemporaryUser(mContext, runnable)
        } else {
            // Offline, only a dialog is shown and the runnable is not run, so the hearing profile
            // does not appear.
            AlertDialogHandler.showInternetCutOffline(mActivity, mContext)
        }
    } // getAvaCodeBeforeGo

    private fun runShowHearingProfileOnUi() {
        // Fragment work and permission requests below then happen on the main thread, whichever
        // thread invoked the task.
        runOnUiThread { checkPermissionsAndShowProfile() }
    }

    private fun checkPermissionsAndShowProfile() {
        // Initiate Install Referrer
        if (!InternalDBHandler.isKeyExisted(mContext, "hasInstalled")) {
            // The flag is written before connecting, so the install-referrer report is attempted
            // at most once while the key persists.
            InternalDBHandler.putBoolean(mContext, "hasInstalled", true)
            val client = InstallReferrerClient.newBuilder(this).build()
            referrerClient = client
            client.startConnection(
                object : InstallReferrerStateListener {
                    override fun onInstallReferrerSetupFinished(responseCode: Int) {
                        // Set default UTM Tracking value
                        val utmTracking = UTMTracking()

                        // Each path reports a download to Firebase Analytics with the channel,
                        // campaign and referral id known at this point.
                        when (responseCode) {
                            InstallReferrerClient.InstallReferrerResponse.OK -> {
                                // Connection established
                                try {
                                    val response = referrerClient.installReferrer
                                    val trackingUrl = response.installReferrer
                                    // Keeps at most the first 100 characters; a 150-character
                                    // referrer is stored and reported as its first 100.
                                    utmTracking.setReferring_url(trackingUrl.take(100))
                                    InternalDBHandler.putString(
                                        mContext,
                                        "referring_url",
                                        trackingUrl.take(100),
                                    )
                                    // The full, untruncated referrer is parsed. If the parser
                                    // returns null, the !! throws and the Throwable handler below
                                    // reports the download and rethrows.
                                    val queryMap = AppRelated.getHashMapFromQuery(trackingUrl)!!
                                    // Only the five utm_ keys are copied into the tracking object
                                    // and saved; other query keys are ignored.
                                    for ((key, value) in queryMap) {
                                        when (key) {
                                            "utm_source" -> {
                                                utmTracking.setUtm_source(value)
                                                InternalDBHandler.putString(
                                                    mContext,
                                                    "utm_source",
                                                    value,
                                                )
                                            }

                                            "utm_medium" -> {
                                                utmTracking.setUtm_medium(value)
                                                InternalDBHandler.putString(
                                                    mContext,
                                                    "utm_medium",
                                                    value,
                                                )
                                            }

                                            "utm_term" -> {
                                                utmTracking.setUtm_term(value)
                                                InternalDBHandler.putString(
                                                    mContext,
                                                    "utm_term",
                                                    value,
                                                )
                                            }

                                            "utm_campaign" -> {
                                                utmTracking.setUtm_campaign(value)
                                                InternalDBHandler.putString(
                                                    mContext,
                                                    "utm_campaign",
                                                    value,
                                                )
                                            }

                                            "utm_content" -> {
                                                utmTracking.setUtm_content(value)
                                                InternalDBHandler.putString(
                                                    mContext,
                                                    "utm_content",
                                                    value,
                                                )
                                            }
                                        }
                                    }
                                } catch (e: RemoteException) {
                                    // Report the download without referrer details
                                    FirebaseAnalyticsHandler.appDownloaded(
                                        mContext,
                                        deepLinkingChannel,
                                        deepLinkingCampaign,
                                        referralAvaId,
                                        utmTracking,
                                    )
                                    referrerClient.endConnection()
                                    SegmentHandler.download(
                                        mContext,
                                        deepLinkingChannel,
                                        deepLinkingCampaign,
                                        referralAvaId,
                                    )
                                    return
                                } catch (t: Throwable) {
                                    // Report the download, close the connection and rethrow
                                    FirebaseAnalyticsHandler.appDownloaded(
                                        mContext,
                                        deepLinkingChannel,
                                        deepLinkingCampaign,
                                        referralAvaId,
                                        utmTracking,
                                    )
                                    referrerClient.endConnection()
                                    SegmentHandler.download(
                                        mContext,
                                        deepLinkingChannel,
                                        deepLinkingCampaign,
                                        referralAvaId,
                                    )
                                    // Rethrown after reporting, so any other failure still reaches
                                    // the caller of this listener.
                                    throw t
                                } // Try-Catch

                                // Firebase analytics and Segment tracking goes here
                                FirebaseAnalyticsHandler.appDownloaded(
                                    mContext,
                                    deepLinkingChannel,
                                    deepLinkingCampaign,
                                    referralAvaId,
                                    utmTracking,
                                )
                                referrerClient.endConnection()
                                SegmentHandler.download(
                                    mContext,
                                    deepLinkingChannel,
                                    deepLinkingCampaign,
                                    referralAvaId,
                                )
                            }

                            // The FEATURE_NOT_SUPPORTED and SERVICE_UNAVAILABLE codes report to
                            // Firebase Analytics only, with an empty UTM object. Other codes
                            // report nothing.
                            InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED -> FirebaseAnalyticsHandler.appDownloaded(
                                mContext,
                                deepLinkingChannel,
                                deepLinkingCampaign,
                                referralAvaId,
                                utmTracking,
                            )

                            InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE -> FirebaseAnalyticsHandler.appDownloaded(
                                mContext,
                                deepLinkingChannel,
                                deepLinkingCampaign,
                                referralAvaId,
                                utmTracking,
                            )
                        }
                    }

                    override fun onInstallReferrerServiceDisconnected() {
                        // Do Nothing
                    }
                },
            )
        } // If hasNot install

        // Check Notifications permission on Android 13+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // On Android 13 and above, the system dialog is shown only while no answer is stored.
            // After the answer, onRequestPermissionsResult continues the flow.
            if (InternalDBHandler.isKeyExisted(mContext, Manifest.permission.POST_NOTIFICATIONS)) {
                showHearingProfile()
            } else {
                ActivityCompat.requestPermissions(
                    mActivity!!,
                    arrayOf(Manifest.permission.POST_NOTIFICATIONS),
                    117,
                )
            } // If has POST_NOTIFICATIONS permission
        } else {
            // Below Android 13 there is no runtime prompt, so the profile is shown directly.
            showHearingProfile()
        } // If OS is not >= Build.VERSION_CODES.TIRAMISU
    } // checkPermissionsAndShowProfile

    private fun showHearingProfile() {
        // Trigger hearing profile
        hearingProfiling = true

        // The holder must be visible before the fragment is added into it; onDismissPopup hides it
        // again.
        binding.popupFragmentHolder.visibility = View.VISIBLE
        popupFragment = PopupFragment.newInstance("hearing_profile")

        supportFragmentManager.beginTransaction()
            .add(
                R.id.popup_fragment_holder,
                popupFragment,
                null,
            )
            .commitAllowingStateLoss()

        // 500 ms later the landing view replaces the loading view underneath the popup, so it is
        // ready when the popup closes.
        Handler(Looper.getMainLooper()).postDelayed({ goIntroductionFromProfile() }, 500)
    } // showHearingProfile

    private fun goIntroductionFromProfile() {
        // Kept separate so that it can be reached through the companion entry point of the same
        // name.
        onGoIntroduction()
    }

    private fun onGoIntroduction() {
        // Start transitioning fragment
        supportFragmentManager.beginTransaction().apply {
            // Slide animations apply to the hide and show in this same transaction.
            setCustomAnimations(R.anim.slide_right, R.anim.slide_left)
            // Transition both fragments
            hide(loadingFragment)
            show(landingFragment)
            // commitAllowingStateLoss allows this to run from delayed callbacks even after the
            // state has been saved.
            commitAllowingStateLoss()
        } // Beginning Fragment Transaction
    } // onGoIntroduction

    private fun onGoUsername() {
        // Unlike onGoNavigation, this does not finish the launcher.
        startActivity(Intent(mContext, UsernameActivity::class.java))
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    } // onGoUsername

    private fun onGoNavigation() {
        // Create the intent directed to NavigationActivity
        val intent = Intent(mContext, NavigationActivity::class.java)

        // Check if the activity was launched via a URL
        if ((getIntent().data != null) &&
            InternalDBHandler.getBoolean(
                mContext,
                "hasSignedUp",
            )
        ) {
            intent.data = getIntent().data
        } // If getIntent().getData() isNot null

        // If a referral ID exists, add it as an intent extra
        if (referralAvaId != null) {
            // The referral extras are attached only when a host id was found; the room id is
            // optional within that.
            intent.putExtra("branch_referral_ava_name", referralAvaId)

            // Check magicTokenRoomId
            if (magicTokenRoomId != null) {
                intent.putExtra("branch_referral_room_id", magicTokenRoomId)
            } // if magicTokenRoomId isNotNull

            intent.putExtra("branch_force_new_session", true)
            intent.putExtra("branch", deepLinking)
        } // If referralAvaId isNotNull

        // The launcher is finished before NavigationActivity starts, so it leaves the back stack.
        finish()

        // Start the NavigationActivity with the created intent
        startActivity(intent)
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    } // onGoNavigation

    /**
     * Builds the same referral extras as onGoNavigation, but it neither forwards the launch URI
     * nor finishes the launcher.
     */
    private fun onGoQuickConnect() {
        // Create the intent directed to NavigationActivity
        val intent = Intent(mContext, NavigationActivity::class.java)

        // If a referral ID exists, add it as an intent extra
        if (referralAvaId != null) {
            intent.putExtra("branch_referral_ava_name", referralAvaId)
            // token room
            if (magicTokenRoomId != null) {
                intent.putExtra("branch_referral_room_id", magicTokenRoomId)
            } // if magicTokenRoomId isNotNull
            intent.putExtra("branch_force_new_session", true)
            intent.putExtra("branch", deepLinking)
        }
        // ============================================================================================================
        // Start the NavigationActivity with the created intent
        startActivity(intent)
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    } // onGoQuickConnect

    private fun onGoVoiceCheck() {
        // Opened for hearing profiles 0 and 1 until "notVoicing" exists; the launcher stays open
        // underneath.
        startActivity(Intent(mContext, VoiceCheckActivity::class.java))
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    } // onGoVoiceCheck

    /**
     * Called when the reload in onStart completes; the task's outcome is not inspected.
     */
    private fun onStartTaskComplete(task: Task<Void?>?) {
        // Check permissions and show hearing profile once more
        beforeShowHearingProfile()
    } // onStartTaskComplete

    /**
     * Used on the reset path when no Firebase user exists, after the 3000 ms delay.
     */
    private fun proceedAfterStart() {
        // Check permissions and show hearing profile once more
        beforeShowHearingProfile()
    } // proceedAfterStart

    /**
     * Reads the user again after reload, so the verification status reflects the server's answer.
     */
    private fun onEmailVerificationChecked(task: Task<Void?>?) {
        // Check whether the current user's email address is verified
        val isEmailVerified =
            FirebaseAuth.getInstance().currentUser != null &&
                FirebaseAuth.getInstance().currentUser!!.isEmailVerified

        // Stop tracking the verification once the email address is verified
        if (isEmailVerified) {
            // Removing the flag stops onCreate from reloading on later launches; an unverified
            // user keeps being checked.
            InternalDBHandler.removeKey(mContext, "emailIsVerifying")
        } // If isEmailVerified
    } // onEmailVerificationChecked

    /**
     * Uses SoloFontSize entry 11 and GroupFontSize entry 6; each name size is its transcript size
     * minus 10.
     */
    private fun resetFontSize() {
        // Set the default solo font size
        InternalDBHandler.putInt(
            mContext,
            "soloFontSize",
            11,
        ) // putInt SoloFontSize
        // Example: if the solo entry's size were 24, "soloTranscriptSize" would be 24 and
        // "soloNameSize" 14.
        InternalDBHandler.putInt(
            mContext,
            "soloNameSize",
            SoloFontSize.values()[11].size - 10,
        ) // putInt SoloNameSize
        InternalDBHandler.putInt(
            mContext,
            "soloTranscriptSize",
            SoloFontSize.values()[11].size,
        ) // putInt SoloTranscriptSize

        // Reset the group font size too
        InternalDBHandler.putInt(mContext, "groupFontSize", 6)
        // The same rule applies to the group entry: an entry of size 20 would store a name size of
        // 10.
        InternalDBHandler.putInt(
            mContext,
            "groupNameSize",
            GroupFontSize.values()[6].size - 10,
        )
        InternalDBHandler.putInt(
            mContext,
            "groupTranscriptSize",
            GroupFontSize.values()[6].size,
        )
    } // resetFontSize

    // Java entry points for LauncherRunnable and LauncherListener.
    companion object {
        /**
         * Each function forwards to the private member of the same name on the given activity,
         * giving Java code a static way to call it.
         */
        @JvmStatic
        fun onLaunchTimeout(activity: LauncherActivity) = activity.onLaunchTimeout()

        @JvmStatic
        fun afterBranchCheck(activity: LauncherActivity) = activity.afterBranchCheck()

        @JvmStatic
        fun goIntroductionFromProfile(activity: LauncherActivity) = activity.goIntroductionFromProfile()

        @JvmStatic
        fun checkPermissionsAndShowProfile(activity: LauncherActivity) = activity.checkPermissionsAndShowProfile()

        @JvmStatic
        fun runShowHearingProfileOnUi(activity: LauncherActivity) = activity.runShowHearingProfileOnUi()

        @JvmStatic
        fun proceedAfterStart(activity: LauncherActivity) = activity.proceedAfterStart()

        @JvmStatic
        fun onBranchLinkReceived(activity: LauncherActivity, branchObjParams: JSONObject?, linkProperties: BranchError?) =
            activity.onBranchLinkReceived(branchObjParams, linkProperties)

        /**
         * The cast to Task<Void?> is unchecked because generic type arguments are erased at
         * runtime; the members ignore the task's result anyway.
         */
        @Suppress("UNCHECKED_CAST")
        @JvmStatic
        fun onStartTaskComplete(activity: LauncherActivity, task: Task<*>?) = activity.onStartTaskComplete(task as Task<Void?>?)

        @Suppress("UNCHECKED_CAST")
        @JvmStatic
        fun onEmailVerificationChecked(activity: LauncherActivity, task: Task<*>?) =
            activity.onEmailVerificationChecked(task as Task<Void?>?)
    }
}
