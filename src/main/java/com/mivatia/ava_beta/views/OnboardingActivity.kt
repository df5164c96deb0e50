/*
 * Runs a multi-step onboarding flow: up to eight step fragments share one container, and only one
 * is shown at a time. The user's choices are kept in fields: hearing profile, voicing,
 * organization type, worship flag and chosen place. getOrgType combines them into the string that
 * later steps receive. Every step change goes through switchFragment, which records the old and
 * new index, picks a slide direction, refreshes the target with the collected state and swaps
 * visibility. The flow ends in one of two ways: a trial subscription request that opens a web view
 * and returns through onActivityResult, or onGoNavigation, which marks onboarding done and
 * restarts the task in NavigationActivity. Popups use a separate holder and are resolved in
 * onDismissPopup.
 */
package com.mivatia.ava_beta.views

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Geocoder
import android.location.Location
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import com.mivatia.ava_beta.applications.AvaApplication
import com.mivatia.ava_beta.handlers.AlertDialogHandler
import com.mivatia.ava_beta.handlers.BranchIOHandler
import com.mivatia.ava_beta.handlers.IntercomHandler
import com.mivatia.ava_beta.handlers.InternalDBHandler
import com.mivatia.ava_beta.handlers.MixPanelHandler
import com.mivatia.ava_beta.handlers.ParseHandler
import com.mivatia.ava_beta.handlers.SubscriptionHandler
import com.mivatia.ava_beta.models.PlaceItem
import com.mivatia.ava_beta.utils.AppRelated
import com.mivatia.ava_beta.widgets.CustomProgressDialog

import com.mivatia.ava_beta.R

import java.io.IOException
import java.util.Locale

import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import org.json.JSONObject

/**
 * Acts as the callback target for every hosted fragment's listener interface, so all routing
 * between steps is decided here rather than inside the fragments.
 */
class OnboardingActivity : AppCompatActivity(), HearingProfileFragment.OnHearingProfileListener, VoiceCheckFragment.OnVoiceCheckListener, EmpowerGridFragment.OnEmpowerGridListener, SituationForkFragment.OnSituationForkListener, ChooseRoleFragment.OnChooseRoleListener, FindPlaceFragment.OnFindPlaceListener, StartTrialFragment.OnStartTrialListener, OnboardingPagerFragment.OnOnboardingPagerListener, PopupFragment.OnPopupFragmentListener {
    lateinit var mContext: Context
    private lateinit var mActivity: AppCompatActivity
    var mFusedLocationClient: FusedLocationProviderClient? = null
    private var mLocation: Location? = null
    /**
     * -1 until a profile is chosen. getHearingProfile maps 0, 1 and 2 to "deaf", "hoh" and
     * "hearing", and the value 2 changes routing in several handlers below.
     */
    private var hearingProfile = -1
    private var orgType: String? = null
    /**
     * Nullable; getVoicing treats null the same as false.
     */
    private var voicing: Boolean? = true
    private var isWorship = false
    private var placeItem: PlaceItem? = null
    /**
     * Read once in onCreate from the stored "referringCampaign" flag and removed from storage in
     * onGoNavigation. When true, hearing users skip the fork step and the empower grid leads
     * straight to place search instead of the confirmation popup.
     */
    private var referringCampaignCovid10 = false
    /**
     * Position in this list is the step index used by switchFragment, currentFragmentIndex and
     * onBackPressed. It is filled only in the non-trial branch of onCreate.
     */
    private val fragments = ArrayList<Fragment>()
    private lateinit var hearingProfileFragment: HearingProfileFragment
    private lateinit var voiceCheckFragment: VoiceCheckFragment
    private lateinit var situationForkFragment: SituationForkFragment
    private lateinit var empowerGridFragment: EmpowerGridFragment
    private lateinit var findPlaceFragment: FindPlaceFragment
    private lateinit var startTrialFragment: StartTrialFragment
    private lateinit var onboardingPagerFragment: OnboardingPagerFragment
    private lateinit var chooseRoleFragment: ChooseRoleFragment
    /**
     * Tags under which each step is registered with the fragment manager.
     */
    private val HEARING_PROFILE_FRAGMENT_TAG = "HEARING PROFILE"
    private val VOICE_CHECK_FRAGMENT_TAG = "VOICE CHECK"
    private val SITUATION_FORK_FRAGMENT_TAG = "SITUATION FORK"
    private val EMPOWER_GRID_FRAGMENT_TAG = "EMPOWER GRID"
    private val FIND_ORG_PLACE_FRAGMENT_TAG = "FIND ORG PLACE"
    private val START_TRIAL_FRAGMENT_TAG = "START_TRIAL"
    private val ONBOARDING_PAGER_FRAGMENT_TAG = "ONBOARDING_PAGER"
    private val CHOOSE_ROLE_FRAGMENT_TAG = "CHOOSE_ROLE"
    /**
     * Both indexes point into fragments. previousFragmentIndex also drives the slide direction and
     * onBackPrevStep.
     */
    private var currentFragmentIndex = 0
    private var previousFragmentIndex = 0
    private lateinit var popupFragment: PopupFragment
    private var avaApplication: AvaApplication? = null
    private lateinit var progressDialog: CustomProgressDialog
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(2131558435)
        mContext = this
        mActivity = this
        avaApplication = applicationContext as AvaApplication
        progressDialog = CustomProgressDialog(this)
        // Set at the start of every onboarding; switchFragment clears it when the fork step (index
        // 2) is shown.
        InternalDBHandler.putBoolean(mContext, "hasOrgInterest", true)
        referringCampaignCovid10 = InternalDBHandler.getBoolean(mContext, "referringCampaign")
        // Accounts not already on an organization trial plan get the full step sequence. Otherwise
        // only the onboarding pager is shown, and the profile and situation type saved during an
        // earlier pass are restored.
        if (!SubscriptionHandler.isOrgTrialPlan(mContext)) {
            mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this)
            hearingProfileFragment = HearingProfileFragment.newInstance()
            voiceCheckFragment = VoiceCheckFragment.newInstance()
            situationForkFragment = SituationForkFragment.newInstance()
            empowerGridFragment = EmpowerGridFragment.newInstance()
            findPlaceFragment = FindPlaceFragment.newInstance()
            startTrialFragment = StartTrialFragment.newInstance("onb")
            onboardingPagerFragment = OnboardingPagerFragment.newInstance()
            chooseRoleFragment = ChooseRoleFragment.newInstance(null)
            // The order of these inserts fixes the step indexes that every handler passes to
            // switchFragment.
            fragments.add(0, hearingProfileFragment)
            fragments.add(1, voiceCheckFragment)
            fragments.add(2, situationForkFragment)
            fragments.add(3, empowerGridFragment)
            fragments.add(4, findPlaceFragment)
            fragments.add(5, startTrialFragment)
            fragments.add(6, onboardingPagerFragment)
            fragments.add(7, chooseRoleFragment)
            // All steps are added in one transaction and all but the first are hidden. Switching
            // then only toggles visibility, so each step keeps its view state when the user moves
            // back and forth.
            val transaction = supportFragmentManager.beginTransaction()
            transaction.add(R.id.fragment_container, hearingProfileFragment, HEARING_PROFILE_FRAGMENT_TAG)
            transaction.add(R.id.fragment_container, voiceCheckFragment, VOICE_CHECK_FRAGMENT_TAG)
            transaction.add(R.id.fragment_container, situationForkFragment, SITUATION_FORK_FRAGMENT_TAG)
            transaction.add(R.id.fragment_container, empowerGridFragment, EMPOWER_GRID_FRAGMENT_TAG)
            transaction.add(R.id.fragment_container, findPlaceFragment, FIND_ORG_PLACE_FRAGMENT_TAG)
            transaction.add(R.id.fragment_container, startTrialFragment, START_TRIAL_FRAGMENT_TAG)
            transaction.add(R.id.fragment_container, onboardingPagerFragment, ONBOARDING_PAGER_FRAGMENT_TAG)
            transaction.add(R.id.fragment_container, chooseRoleFragment, CHOOSE_ROLE_FRAGMENT_TAG)
            transaction.hide(voiceCheckFragment)
            transaction.hide(situationForkFragment)
            transaction.hide(empowerGridFragment)
            transaction.hide(findPlaceFragment)
            transaction.hide(startTrialFragment)
            transaction.hide(onboardingPagerFragment)
            transaction.hide(chooseRoleFragment)
            // Commits even after the activity state has been saved, at the cost that the
            // transaction may not be restored.
            transaction.commitAllowingStateLoss()
        } else {
            // Marks the pager as current so onBackPressed routes to the pager's own page-back.
            currentFragmentIndex = 6
            // Reads values that switchFragment stored when index 6 was first reached forward
            // ("situationType") and that the hearing-profile step stored earlier.
            hearingProfile = InternalDBHandler.getInt(this, "hearingProfile")
            orgType = InternalDBHandler.getString(this, "situationType")
            onboardingPagerFragment = OnboardingPagerFragment.newInstance()
            val transaction = supportFragmentManager.beginTransaction()
            transaction.add(R.id.fragment_container, onboardingPagerFragment, ONBOARDING_PAGER_FRAGMENT_TAG)
            transaction.commitAllowingStateLoss()
        }
    }

    /**
     * Request code 116 is the one onStartOrgTrial passes to AppRelated.goWebView. On return the
     * pager step is shown, and any non-null "url" extra is opened with an ACTION_VIEW intent.
     */
    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 116) {
            switchFragment(6)
            if (data != null && data.hasExtra("url") && data.getStringExtra("url") != null) {
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse(data.getStringExtra("url"))
                startActivity(intent)
            }
        }
    }

    /**
     * 111 is the contacts permission and 116 the location permission. The location code shares its
     * number with the web-view activity result, but permission results and activity results arrive
     * through separate callbacks.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        when (requestCode) {
            // Either outcome finishes onboarding; only the stored denial flag and the extra passed
            // to NavigationActivity differ.
            111 -> if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                onAcceptReadContacts()
            } else if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_DENIED) {
                onRejectReadContacts()
            }
            116 -> {
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    onGetLastLocation()
                }
                // The place input is refocused whether or not location was granted, so search can
                // continue without coordinates.
                findPlaceFragment.getInputFieldFocus()
            }
            else -> super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    /**
     * Shows the step at frameIndex and hides the current one. Choose role (7) sits logically
     * between the grid (3) and place search (4), so direction is not plain index order. Traced:
     * 7→3 is backward, 7→4 is forward, 6→7 and 4→7 are backward, and 3→7 is forward because 7 < 3
     * is false. For every other pair, a lower target index means backward.
     */
    fun switchFragment(frameIndex: Int) {
        val isBackward: Boolean
        previousFragmentIndex = currentFragmentIndex
        currentFragmentIndex = frameIndex
        isBackward = if (previousFragmentIndex == 7) { // from choose role
            frameIndex == 3 // from choose role to empower grid
        } else if (frameIndex == 7) {
            previousFragmentIndex == 6 || previousFragmentIndex == 4 // from onboarding slide / find place to choose role
        } else {
            frameIndex < previousFragmentIndex
        }
        // Each target is refreshed with the current choices before it becomes visible.
        when (frameIndex) {
            2 -> InternalDBHandler.putBoolean(mContext, "hasOrgInterest", false)
            // The grid is told 2 for hearing users and 1 for everyone else.
            3 -> empowerGridFragment.updateUI(if (hearingProfile == 2) 2 else 1)
            // Entering place search forward reloads it for the current org type and worship flag.
            // Returning backward only refocuses the input, so the earlier search stays in place.
            4 -> if (!isBackward) {
                getOrgType()?.let { findPlaceFragment.updateUI(it, isWorship) }
            } else {
                findPlaceFragment.getInputFieldFocus()
            }
            5 -> startTrialFragment.updateUI(getOrgType(), getPlaceName())
            // On forward entry the grids are tagged and orgType is saved as "situationType", which
            // the trial-plan branch of onCreate reads back later.
            6 -> {
                if (!isBackward){
                    val avaCode = InternalDBHandler.getString(mContext, "avaCode")
                    IntercomHandler.tagGrids(avaCode, avaApplication?.eGMetrics, true)
                    InternalDBHandler.putString(this, "situationType", orgType)
                }
                getOrgType()?.let { onboardingPagerFragment.updateUI(it) }
            }
            7 -> chooseRoleFragment.updateUI(getOrgType())
        }
        val transaction = supportFragmentManager.beginTransaction()
        // Backward moves use the mirrored slide pair so the animation direction matches the
        // navigation.
        transaction.setCustomAnimations(if (isBackward) R.anim.slide_right2 else R.anim.slide_right, if (isBackward) R.anim.slide_left2 else R.anim.slide_left)
        // Hiding the previous fragment and showing the current one in the same transaction keeps
        // exactly one step visible.
        transaction.hide(fragments[previousFragmentIndex])
        transaction.show(fragments[currentFragmentIndex])
        transaction.commitAllowingStateLoss()
    }

    fun getPlaceName(): String? {
        return if (placeItem != null) {
            placeItem!!.placeName
        } else {
            null
        }
    }

    /**
     * Organization types pass through unchanged, including null. "individual" is expanded from the
     * profile and voicing. Example: hearingProfile 1 with voicing false gives
     * "individual_hoh_not_voicing"; hearingProfile 2 gives "individual_hearing" with no voicing
     * suffix.
     */
    fun getOrgType(): String? {
        return if (orgType != "individual") orgType else "individual_" + if (hearingProfile == 2) getHearingProfile() else getHearingProfile() + "_" + getVoicing()
    }

    /**
     * Any value outside 0–2, including the initial -1, falls back to "deaf".
     */
    fun getHearingProfile(): String {
        when (hearingProfile) {
            0 -> return "deaf"
            1 -> return "hoh"
            2 -> return "hearing"
        }
        return "deaf"
    }

    fun getVoicing(): String {
        return when (voicing) {
            null, false -> "not_voicing"
            true -> "voicing"
        }
    }

    fun onAcceptReadContacts() {
        InternalDBHandler.putBoolean(mContext, "hasDeniedReadContactPermission", false)
        onGoNavigation(true, false)
    }

    fun onRejectReadContacts() {
        InternalDBHandler.putBoolean(mContext, "hasDeniedReadContactPermission", true)
        onGoNavigation(false, false)
    }

    /**
     * Ends onboarding. It clears the referral flag, stores the finished flags, reports the
     * onboarding with the stored avaCode, and starts NavigationActivity with NEW_TASK | CLEAR_TASK
     * so back cannot return here. The name of the conversation extra depends on whether orgType is
     * "welcome".
     */
    fun onGoNavigation(grantedAccessContact: Boolean, publicMutedConvo: Boolean) {
        InternalDBHandler.removeKey(mContext, "referringCampaign")
        InternalDBHandler.putBoolean(mContext, "hasFinishedOnboarding", true)
        InternalDBHandler.putBoolean(mContext, "startConnectPanelOnboarding", true)
        MixPanelHandler.onboarded(mContext, InternalDBHandler.getString(mContext, "avaCode"))
        val intent = Intent(mContext, NavigationActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        intent.putExtra("doneOnboarding", true)
        intent.putExtra(if (orgType == "welcome") "onboardingPublicMutedConvo" else "onboardingSoloConvo", publicMutedConvo)
        if (grantedAccessContact) {
            intent.putExtra("grantedAccessContact", true)
        }
        startActivity(intent)
        overridePendingTransition(R.anim.slide_right, R.anim.slide_left)
    }

    /**
     * Routes back presses to the handler for the visible step. Index 0 leaves for the launcher
     * instead of moving between steps.
     */
    override fun onBackPressed() {
        when (currentFragmentIndex) {
            0 -> onBackIntroduction()
            1 -> onVoiceCheckBackPressed()
            2 -> onSituationBackPressed()
            3 -> onEmpowerGridBackPressed()
            4 -> onFindOrgPlaceBackPressed()
            5 -> onStartTrialBackPressed()
            6 -> onOnboardingPagerBackPressed()
            7 -> onChooseRoleBackPressed()
        }
    }

    /**
     * Profiles 0 and 1 continue to voice check. Hearing (2) skips voice check and goes to the
     * fork, or straight to the grid when the referral flag is set. Any other value leaves the step
     * unchanged.
     */
    override fun onChooseHearingProfile(hearingProfile: Int) {
        this.hearingProfile = hearingProfile
        when (hearingProfile) {
            0, 1 -> switchFragment(1)
            2 -> switchFragment(if (referringCampaignCovid10) 3 else 2)
        }
    }

    /**
     * Skipping makes the user an individual and jumps directly to the pager, bypassing every
     * organization step.
     */
    override fun onSkipHearingProfile() {
        orgType = "individual"
        switchFragment(6)
    }

    override fun onChooseVoiceCheck(voicing: Boolean?) {
        this.voicing = voicing
        switchFragment(3)
    }

    override fun onVoiceCheckBackPressed() {
        switchFragment(0)
    }

    override fun onSkipVoiceCheck() {
        orgType = "individual"
        switchFragment(6) // skip fork | organization | start trial flow
    }

    /**
     * true continues to the grid; false keeps the user individual and goes to the pager.
     */
    override fun onChooseSituation(selected: Boolean) {
        if (selected) {
            switchFragment(3)
        } else if (!selected) {
            orgType = "individual"
            switchFragment(6) // Keep Free orgType = individual
        }
    }

    override fun onSituationBackPressed() {
        switchFragment(0)
    }

    /**
     * The grid choice is mapped by getOrgType(Int). Hearing users go to choose role for any real
     * choice and to the pager for -1. Other users go to the pager when the choice maps to
     * "individual", to place search when referred, and otherwise see a confirmation popup that
     * onDismissPopup resolves. Example: profile 1, choice 1 and no referral gives "campus" and the
     * popup.
     */
    override fun onChooseEmpowerCases(choice: Int, isWorship: Boolean) {
        this.isWorship = isWorship
        orgType = getOrgType(choice)
        if (hearingProfile == 2) {
            if (choice != -1) {
                switchFragment(7)
            } else {
                switchFragment(6)
            }
        } else if (orgType == "individual") {
            switchFragment(6) // individual
        } else if (referringCampaignCovid10) {
            switchFragment(4)
        } else {
            val fragmentHolder = findViewById<FrameLayout>(com.mivatia.ava_beta.R.id.popup_fragment_holder)
            fragmentHolder.visibility = View.VISIBLE
            // getOrgType(Int) never returns null, so orgType is non-null here.
            popupFragment = PopupFragment.newInstance("confirm_trigger_org_fork", orgType!!, "trial-up")
            val transaction = supportFragmentManager.beginTransaction()
            transaction.replace(com.mivatia.ava_beta.R.id.popup_fragment_holder, popupFragment)
            transaction.commitAllowingStateLoss()
        }
    }

    /**
     * Returns to whichever step led here. Referred hearing users go to 0 because the fork was
     * skipped, other hearing users go to the fork (2), and everyone else goes to voice check (1).
     */
    override fun onEmpowerGridBackPressed() {
        if (referringCampaignCovid10 && hearingProfile == 2) {
            switchFragment(0)
        } else {
            switchFragment(if (hearingProfile != 2) 1 else 2)
        }
    }

    /**
     * Referred hearing users always continue to place search. Otherwise choice 0 continues to
     * place search, -1 or 1 go to the pager, and other values stay put.
     */
    override fun onAfterChooseRole(choice: Int) {
        if (referringCampaignCovid10 && hearingProfile == 2) {
            switchFragment(4)
        } else {
            when (choice) {
                0 -> switchFragment(4)
                -1, 1 -> switchFragment(6)
            }
        }
    }

    override fun onChooseRoleBackPressed() {
        switchFragment(3)
    }

    /**
     * Hearing users reach place search through choose role, so back returns there; others return
     * to the grid.
     */
    override fun onFindOrgPlaceBackPressed() {
        switchFragment(if (hearingProfile == 2) 7 else 3)
    }

    /**
     * Uses the last known location, which may be null, in which case nothing is stored. Country
     * and city are saved from the first geocoder result, and an IOException from geocoding is
     * swallowed. mLocation is still updated, so onGetLocationString works even when geocoding
     * fails. The client is created only in the non-trial branch of onCreate.
     */
    override fun onGetLastLocation() {
        mFusedLocationClient!!.lastLocation.addOnSuccessListener { location ->
            if (location != null) {
                try {
                    val geoCoder = Geocoder(mContext, Locale.getDefault())
                    val addresses = geoCoder.getFromLocation(location.latitude, location.longitude, 1)
                    if (!addresses.isNullOrEmpty() && addresses[0] != null) {
                        InternalDBHandler.putString(mContext, "country", addresses[0]?.countryName)
                        InternalDBHandler.putString(mContext, "city", addresses[0]?.locality)
                    }
                } catch (ignore: IOException) {
                }
                mLocation = location
            }
        }
    }

    /**
     * Returns "latitude,longitude", e.g. "48.85,2.35", or null before any location has been
     * received.
     */
    override fun onGetLocationString(): String? {
        return if (mLocation != null) {
            String.format("%s,%s", mLocation!!.latitude, mLocation!!.longitude)
        } else {
            null
        }
    }

    override fun onChoosePlace(placeItem: PlaceItem) {
        this.placeItem = placeItem
        switchFragment(5)
    }

    /**
     * Starts an organization trial. It shows progress, links the account to the chosen place,
     * stores the organization name, and maps orgType to a plan type, defaulting to "Pro". It then
     * posts the registration form; the base URL comes from a system property with a default.
     * Success leads to the typeform web view, whose result comes back to onActivityResult with
     * code 116.
     */
    override fun onStartOrgTrial() {
        val progressText = getString(2131886542)
        showProgressDialog(progressText)
        ParseHandler.linkOrgAccount(mContext, placeItem, orgType)
        InternalDBHandler.putString(mContext, "organizationName", placeItem!!.placeName)
        var planType = "Pro"
        when (orgType) {
            "campus" -> planType = "Campus"
            "pro" -> planType = "Pro"
            "welcome" -> planType = "Welcome"
        }
        val formBody: FormBody = FormBody.Builder()
                .add("plateform", "Android")
                .add("parseAccount", avaApplication!!.account!!.objectId)
                .add("type", planType)
                .add("subtype", "Trial")
                .build()
        val client: OkHttpClient = OkHttpClient()
        val request: Request = Request.Builder()
                .url(System.getProperty("hosts.subscriptions.service.example", "https://subscriptions.service.example") + "/api/register-sub/free")
                .post(formBody)
                .build()
        // OkHttp runs these callbacks off the main thread; only the work wrapped in runOnUiThread
        // runs on the UI thread.
        FirebasePerfOkHttpClient.enqueue(client.newCall(request), object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                runOnUiThread {
                    hideProgressDialog()
                    AlertDialogHandler.explainAuthFailed(mActivity, mContext, e)
                }
            }

            override fun onResponse(call: Call, response: Response) {
                runOnUiThread { hideProgressDialog() }
                // The body is never read, so the response is closed at once. isSuccessful depends
                // only on the status code.
                response.close()
                if (response.isSuccessful) {
                    // On success the local subscription state is updated, the rest of the app is
                    // told through two local broadcasts, and the web socket is closed with reason
                    // "plan changed".
                    InternalDBHandler.putInt(mContext, "accuracyLevel", 1)
                    SubscriptionHandler.upgradeSubscriptionManually(mContext, planType, "Trial")
                    MixPanelHandler.updateAccountType(mContext)
                    BranchIOHandler.trackCustomEvent(this@OnboardingActivity, "New " + planType + " Signed Up", JSONObject())
                    LocalBroadcastManager.getInstance(this@OnboardingActivity).sendBroadcast(Intent("AVA REFLECT LATEST SUBSCRIPTION"))
                    LocalBroadcastManager.getInstance(this@OnboardingActivity).sendBroadcast(Intent("AVA REMIND UPGRADE SUCCESSFULLY"))
                    avaApplication!!.webSocketHandler.closeWebSocketConnection("plan changed")
                    AppRelated.goWebView(mActivity, AppRelated.getTypeFormUrl(mContext, getOrgType(), "onb", placeItem?.isFromParse == true), 116)
                }
            }
        })
    }

    fun showProgressDialog(message: String?) {
        progressDialog.startProgressDialog(message)
    }

    fun hideProgressDialog() {
        progressDialog.dismissProgressDialog()
    }

    override fun onStartTrialBackPressed() {
        switchFragment(4)
    }

    override fun onGetCurrentOrgType(): String? {
        return getOrgType()
    }

    /**
     * On the pager, back moves to the pager's previous page instead of changing step.
     */
    fun onOnboardingPagerBackPressed() {
        onboardingPagerFragment.goPrevPage()
    }

    /**
     * Leaves the first step by opening the launcher, flagged with "fromIntro", using the backward
     * slide.
     */
    fun onBackIntroduction() {
        startActivity(Intent(this, LauncherActivity::class.java).putExtra("fromIntro", true))
        overridePendingTransition(R.anim.slide_right2, R.anim.slide_left2)
    }

    /**
     * Because switchFragment overwrites previousFragmentIndex, repeated calls toggle between two
     * steps. Example: after 4→5, this goes to 4 and previous becomes 5.
     */
    override fun onBackPrevStep() {
        switchFragment(previousFragmentIndex)
    }

    /**
     * Non-hearing users who chose not to voice see a video popup first, and its dismissal finishes
     * onboarding. A null voicing takes the else branch.
     */
    override fun onDonePressed(organizationName: String?) {
        if (hearingProfile != 2 && voicing == false) {
            val fragmentHolder = findViewById<FrameLayout>(com.mivatia.ava_beta.R.id.popup_fragment_holder)
            fragmentHolder.visibility = View.VISIBLE
            popupFragment = PopupFragment.newInstance("test_ava_friend_video")
            val transaction = supportFragmentManager.beginTransaction()
            transaction.replace(com.mivatia.ava_beta.R.id.popup_fragment_holder, popupFragment)
            transaction.commitAllowingStateLoss()
        } else {
            onGoNavigation(false, true)
        }
    }

    override fun onSkipPressed(organizationName: String?) {
        onGoNavigation(false, true)
    }

    /**
     * The popup type is read before removal so the right follow-up runs. For the org-fork
     * confirmation, a null onClick means the user declined, so they become individual and go to
     * the pager; a non-null onClick does nothing here. The video popup always finishes onboarding.
     */
    override fun onDismissPopup(onClick: Runnable?, canceled: Boolean?) {
        val currentPopupType = popupFragment.getPopupType()
        val transaction = supportFragmentManager.beginTransaction()
        transaction.remove(popupFragment)
        transaction.commitAllowingStateLoss()
        val fragmentHolder = findViewById<FrameLayout>(com.mivatia.ava_beta.R.id.popup_fragment_holder)
        fragmentHolder.visibility = View.GONE
        when (currentPopupType) {
            "confirm_trigger_org_fork" -> {
                if (onClick == null) {
                    orgType = "individual"
                    switchFragment(6)
                }
            }
            "test_ava_friend_video" -> onGoNavigation(false, true)
        }
    }

    /**
     * Both arguments are ignored; it only moves to place search.
     */
    fun onApplyAvaOrgPlan(organizationName: String?, orgType: String?) {
        switchFragment(4)
    }

    override fun onAfterDismissKeyboardTutorial() {
        TODO("Not yet implemented")
    }

    override fun onOpenSettings() {
        TODO("Not yet implemented")
    }

    override fun onConversationConnectButton() {
        TODO("Not yet implemented")
    }

    override fun onConversationKeyboardButton() {
        TODO("Not yet implemented")
    }

    override fun onShowKeyboardWithSpeakMode() {
        TODO("Not yet implemented")
    }

    override fun onPerformClickMicButton() {
        TODO("Not yet implemented")
    }

    override fun onScheduleNewAnnoyingPopup() {
        TODO("Not yet implemented")
    }

    fun onTriggerOrganizationFork() {
        TODO("Not yet implemented")
    }

    fun onTriggerOrganizationFork(planType: String, typeformSource: String) {
        TODO("Not yet implemented")
    }

    fun onTriggerPurchaseFiveHoursProduct() {
        TODO("Not yet implemented")
    }

    override fun onTriggerPurchaseMonthlySubscription() {
        TODO("Not yet implemented")
    }

    override fun onTriggerTypeformForOrgLite(typeformSource: String) {
        TODO("Not yet implemented")
    }

    override fun onRequestContactsPermission() {
        TODO("Not yet implemented")
    }

    fun onRejectSaveTranscriptsConsent() {
        TODO("Not yet implemented")
    }

    override fun onAgreeSaveTranscriptsConsent(agreed: Boolean) {
        TODO("Not yet implemented")
    }

    fun onRequestScribe() {
        TODO("Not yet implemented")
    }

    fun onRequestBoost() {
        TODO("Not yet implemented")
    }

    fun onRequestTranslation() {
        TODO("Not yet implemented")
    }

    fun onSwitchPremium() {
        TODO("Not yet implemented")
    }

    /**
     * Maps grid choices to organization types: 0 is "pro", 1 "campus", 2 "welcome", and -1 or any
     * other value is "individual".
     */
    fun getOrgType(choice: Int): String {
        var orgType = "individual"
        when (choice) {
            -1 -> orgType = "individual"
            0 -> orgType = "pro"
            1 -> orgType = "campus"
            2 -> orgType = "welcome"
        }
        return orgType
    }

    override fun onTriggerOrganizationFork(placeId: String) {
        TODO("Not yet implemented")
    }

    override fun onChooseCase(case: String, isSecondLyme: Boolean?) {
        TODO("Not yet implemented")
    }

    override fun onChooseOrganization(place: PlaceItem) {
        TODO("Not yet implemented")
    }

    override fun onChooseRole(role: Boolean?) {
        TODO("Not yet implemented")
    }

    override fun onChooseIndividualSituation() {
        TODO("Not yet implemented")
    }

    override fun onChooseOrganizationSituation() {
        TODO("Not yet implemented")
    }

    override fun onBackChooseRole() {
        TODO("Not yet implemented")
    }

    override fun onBackHearingProfiling1() {
        TODO("Not yet implemented")
    }

    override fun onBackHearingProfiling2() {
        TODO("Not yet implemented")
    }

    override fun onBackDHHProfiling() {
        TODO("Not yet implemented")
    }

    override fun onConfirmHearingProfile() {
        TODO("Not yet implemented")
    }

    override fun onSwitchCommunity() {
        TODO("Not yet implemented")
    }

    override fun onTriggerNewSoloConvo() {
        TODO("Not yet implemented")
    }

    override fun onTriggerTypeForm() {
        TODO("Not yet implemented")
    }

    override fun onLeaveOrganizationFork(asLite: Boolean) {
        TODO("Not yet implemented")
    }

    override fun onTriggerUpgrading(planType: String) {
        TODO("Not yet implemented")
    }

    override fun onTriggerPurchaseYearlySubscription() {
        TODO("Not yet implemented")
    }

    override fun onTriggerPurchaseOneHourPremiumASRWithYearlyPlan() {
        TODO("Not yet implemented")
    }

    override fun onTriggerPurchaseOneHourPremiumASRWithFreePlan() {
        TODO("Not yet implemented")
    }

    override fun onTriggerPurchaseOneHourPremiumASRWithMonthlyPlan() {
        TODO("Not yet implemented")
    }
}
