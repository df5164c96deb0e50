/*
 * Runs an onboarding flow whose steps are popups shown one after another in a single holder view.
 * On creation it reads the stored hearing profile and opens one of two profiling popups. Each
 * PopupFragment or SlidersFragment callback then saves the user's choice to Parse, Segment and
 * local storage and opens the next popup. The chosen market type sets the plan type that is posted
 * to the organization-trial endpoint, and the response leads to a web view opened with request
 * code 116, whose result brings up the slider pages. Finishing or leaving the sliders either
 * starts NavigationActivity or returns a result to the caller, depending on isHearing and
 * isFromName.
 */
package com.mivatia.ava_beta.views

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.mivatia.ava_beta.R
import com.mivatia.ava_beta.applications.AvaApplication
import com.mivatia.ava_beta.databinding.ActivityOrganizationForkBinding
import com.mivatia.ava_beta.handlers.BranchIOHandler
import com.mivatia.ava_beta.handlers.FirebaseAnalyticsHandler
import com.mivatia.ava_beta.handlers.InternalDBHandler
import com.mivatia.ava_beta.handlers.OkHttpHandler
import com.mivatia.ava_beta.handlers.ParseHandler
import com.mivatia.ava_beta.handlers.SegmentHandler
import com.mivatia.ava_beta.models.PlaceItem
import com.mivatia.ava_beta.utils.AppRelated
import com.mivatia.ava_beta.widgets.CustomProgressDialog
import org.json.JSONObject

class OrganizationForkActivity : BasicActivity(),
    PopupFragment.OnPopupFragmentListener,
    SlidersFragment.OnSlidersFragmentListener {

    // ----------------------------private vals and vars----------------------------
    private var isHearing: Boolean = false
    /**
     * Stays "hr" until onChooseCase replaces it. onTriggerTypeForm maps "event" and "worship" to
     * plan "Welcome" and every other value, "hr" included, to "Pro". It is also passed to the
     * choose-role, find-organization and start-trial popups and to the sliders.
     */
    private var marketType: String = "hr"
    private var role: String = "user"
    private var isFromName: Boolean = false
    /**
     * Null until onChooseOrganization sets it. When it is null, `placeItem?.isFromParse == true`
     * evaluates to false for the typeform URL.
     */
    private var placeItem: PlaceItem? = null
    /**
     * Assigned only in showOnboardingPagers. onFinishOrganizationFork removes it, so that callback
     * needs the pagers to have been shown first, or Kotlin throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var slidersFragment: SlidersFragment
    /**
     * onCreate replaces the default with the intent extra, which getStringExtra returns as null
     * when it is absent. showPopupPerType then falls back to the one-argument popup factory and
     * drops marketType as well.
     */
    private var typeformSource: String? = "trial-up"

    // ----------------------------DataBinding----------------------------
    private lateinit var binding: ActivityOrganizationForkBinding
    // ----------------------------fragments----------------------------
    private lateinit var popupFragment: PopupFragment

    // ----------------------------ProgressDialog----------------------------
    private lateinit var progressDialog: CustomProgressDialog

    companion object {
        /**
         * Stores the success flag and accuracyLevel 1, tracks the sign-up event, links the
         * organization account, sends two local broadcasts and closes the web socket. Only the
         * redirect is posted with runOnUiThread, so the dialog and web view are handled on the
         * main thread whatever thread calls this.
         */
        private fun activateOrgTrialSuccess(context: Context, planType: String, weakAct: OrganizationForkActivity, weakRef: Activity) {
            InternalDBHandler.putBoolean(context, "startOrgTrialSuccessfully", true)
            InternalDBHandler.putInt(context, "accuracyLevel", 1)
            BranchIOHandler.trackCustomEvent(context, "New $planType Signed Up", JSONObject())
            ParseHandler.linkOrgAccount(context, weakAct.placeItem, planType)
            LocalBroadcastManager.getInstance(context).sendBroadcast(Intent("AVA REFLECT LATEST SUBSCRIPTION"))
            LocalBroadcastManager.getInstance(context).sendBroadcast(Intent("AVA REMIND UPGRADE SUCCESSFULLY"))
            AvaApplication.getInstance().webSocketHandler.closeWebSocketConnection("plan changed")
            weakRef.runOnUiThread { redirectToTypeForm(context, planType, weakAct, weakRef) }
        }

        /**
         * Stores false for the trial flag, using weakAct as the Context. The user is still sent on
         * to the typeform.
         */
        private fun activateOrgTrialFailure(context: Context, planType: String, weakAct: OrganizationForkActivity, weakRef: Activity) {
            InternalDBHandler.putBoolean(weakAct, "startOrgTrialSuccessfully", false)
            weakRef.runOnUiThread { redirectToTypeFormAfterFailure(context, planType, weakAct, weakRef) }
        }

        /**
         * Dismisses the progress dialog opened by onTriggerTypeForm, then opens the typeform URL
         * built from planType, typeformSource and whether the place came from Parse.
         * onActivityResult matches request code 116.
         */
        private fun redirectToTypeForm(context: Context, planType: String, weakAct: OrganizationForkActivity, weakRef: Activity) {
            weakAct.hideProgressDialog()
            AppRelated.goWebViewWithRedirect(weakRef,
                AppRelated.getTypeFormUrl(context, planType, weakAct.typeformSource, weakAct.placeItem?.isFromParse == true),
                116
            )
        }

        private fun redirectToTypeFormAfterFailure(context: Context, planType: String, weakAct: OrganizationForkActivity, weakRef: Activity) {
            weakAct.hideProgressDialog()
            AppRelated.goWebViewWithRedirect(weakRef,
                AppRelated.getTypeFormUrl(context, planType, weakAct.typeformSource, weakAct.placeItem?.isFromParse == true),
                116
            )
        }

        // Relays for OrganizationForkRunnable: the four helpers above that take (context, planType,
        // weakAct, weakRef); the redirects are the steps posted with runOnUiThread.
        @JvmStatic
        fun runFirstPostedAction(context: Context, planType: String, weakAct: OrganizationForkActivity, weakRef: Activity) =
            redirectToTypeForm(context, planType, weakAct, weakRef)

        @JvmStatic
        fun runSecondPostedAction(context: Context, planType: String, weakAct: OrganizationForkActivity, weakRef: Activity) =
            redirectToTypeFormAfterFailure(context, planType, weakAct, weakRef)

        /**
         * Runs the whole success path on the caller's thread; only its final redirect is posted to
         * the UI thread.
         */
        @JvmStatic
        fun runThirdPostedAction(context: Context, planType: String, weakAct: OrganizationForkActivity, weakRef: Activity) =
            activateOrgTrialSuccess(context, planType, weakAct, weakRef)

        @JvmStatic
        fun runFourthPostedAction(context: Context, planType: String, weakAct: OrganizationForkActivity, weakRef: Activity) =
            activateOrgTrialFailure(context, planType, weakAct, weakRef)
    }

    // ----------------------------private functions----------------------------
    private fun hideProgressDialog() {
        progressDialog.dismissProgressDialog()
    }

    /**
     * Sets the profiled flag in three places: Parse, local storage and the application singleton.
     */
    private fun setProfiled() {
        ParseHandler.updateProfiled(this, true)
        InternalDBHandler.putBoolean(this, "profiled", true)
        AvaApplication.getInstance().profiled = true
    }

    private fun showChooseRole() {
        showPopupPerType("choose_role", marketType, typeformSource)
    }
    private fun showDHHProfiling() {
        showPopupPerType("dhh_profiling")
    }
    private fun showFindOrganization() {
        showPopupPerType("find_organization", marketType, typeformSource)
    }
    private fun showHearingProfiling1() {
        showPopupPerType("hearing_profiling_1")
    }
    private fun showHearingProfiling2() {
        showPopupPerType("hearing_profiling_2")
    }
    private fun showOnboardingPagers() {
        binding.popupFragmentHolder.visibility = View.VISIBLE
        slidersFragment = SlidersFragment.newInstance(marketType)
        supportFragmentManager.beginTransaction()
            .add(R.id.popup_fragment_holder, slidersFragment, null)
            .commitAllowingStateLoss()
    }
    /**
     * The three-argument factory is used only when both marketType and typeformSource are
     * non-null. Each call adds a new fragment and overwrites popupFragment, and onDismissPopup
     * removes only the fragment that field holds. commitAllowingStateLoss lets the add run after
     * state is saved, at the cost that it may be lost on restore.
     */
    private fun showPopupPerType(popupType: String, marketType: String? = null, typeformSource: String? = null) {
        binding.popupFragmentHolder.visibility = View.VISIBLE
        popupFragment = if (marketType != null && typeformSource != null) {
            PopupFragment.newInstance(popupType, marketType, typeformSource)
        } else {
            PopupFragment.newInstance(popupType)
        }
        supportFragmentManager.beginTransaction()
            .add(R.id.popup_fragment_holder, popupFragment, null)
            .commitAllowingStateLoss()
    }
    private fun showProgressDialog(contents: String) {
        progressDialog.startProgressDialog(contents)
    }
    private fun showPromptAvaCommunity() {
        showPopupPerType("prompt_ava_community")
    }
    private fun showStartOrganizationTrial() {
        showPopupPerType("start_organization_trial", marketType, typeformSource)
    }
    /**
     * Writes the role to Parse, Segment and local storage under "role".
     */
    private fun updateRole(role: String) {
        ParseHandler.updateRole(role)
        SegmentHandler.roleProfiled(this, role)
        InternalDBHandler.putString(this, "role", role)
    }

    // ----------------------------Override callback functions----------------------------
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 116 is the request code of the typeform web view
        if (requestCode == 116) {
            // Ignores resultCode, so the slider pages appear whether the web view completed or was
            // backed out of.
            showOnboardingPagers()
        }
    }
    override fun onAfterDismissKeyboardTutorial() {
        TODO("Not yet implemented")
    }
    override fun onAgreeSaveTranscriptsConsent(isAgreed: Boolean) {
        TODO("Not yet implemented")
    }
    override fun onBackChooseRole() {
        showChooseRole()
    }
    override fun onBackDHHProfiling() {
        showDHHProfiling()
    }
    override fun onBackHearingProfiling1() {
        showHearingProfiling1()
    }
    override fun onBackHearingProfiling2() {
        showHearingProfiling2()
    }
    /**
     * A null or true isConfirmed gives "worship", and only false keeps case. For example, case
     * "event" with false gives "event" and plan "Welcome", while case "school" with null gives
     * "worship". Hearing users go on to choose a role; other users are fixed as "user" and go
     * straight to organization search.
     */
    override fun onChooseCase(case: String, isConfirmed: Boolean?) {
        setProfiled()
        this.marketType = if (isConfirmed != false) "worship" else case
        SegmentHandler.marketProfiled(this, this.marketType)
        InternalDBHandler.putString(this, "Market", this.marketType)
        if (isHearing) {
            showChooseRole()
        } else {
            SegmentHandler.intentProfiled(this, "organization")
            updateRole("user")
            showFindOrganization()
        }
    }
    /**
     * "individual" is stored only in local storage; the marketType field keeps its previous value.
     * Hearing users who came from the name step go straight to NavigationActivity, and everyone
     * else sees the community prompt.
     */
    override fun onChooseIndividualSituation() {
        setProfiled()
        InternalDBHandler.putString(this, "Market", "individual")
        SegmentHandler.intentProfiled(this, "individual")
        FirebaseAnalyticsHandler.appProfiled(this)
        if (isHearing && isFromName) {
            binding.popupFragmentHolder.visibility = View.GONE
            startActivity(Intent(this, NavigationActivity::class.java))
            overridePendingTransition(R.anim.slide_right, R.anim.slide_left)
        } else {
            showPromptAvaCommunity()
        }
    }
    /**
     * Keeps the place so that trial activation and the typeform URL can read it, then offers the
     * trial.
     */
    override fun onChooseOrganization(placeItem: PlaceItem) {
        this.placeItem = placeItem
        SegmentHandler.organizationProfiled(this, placeItem.placeName)
        InternalDBHandler.putString(this, "organizationName", placeItem.placeName)
        FirebaseAnalyticsHandler.appProfiled(this)
        showStartOrganizationTrial()
    }
    override fun onChooseOrganizationSituation() {
        SegmentHandler.intentProfiled(this, "organization")
        showHearingProfiling2()
    }
    /**
     * A null or false isAdmin gives "user".
     */
    override fun onChooseRole(isAdmin: Boolean?) {
        role = if (isAdmin == true) "admin" else "user"
        updateRole(role)
        showFindOrganization()
    }
    override fun onConfirmHearingProfile() {
        TODO("Not yet implemented")
    }
    override fun onConversationConnectButton() {
        TODO("Not yet implemented")
    }
    override fun onConversationKeyboardButton() {
        TODO("Not yet implemented")
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityOrganizationForkBinding.inflate(layoutInflater)
        setContentView(binding.root)

        progressDialog = CustomProgressDialog(this)

        intent?.let {
            typeformSource = it.getStringExtra("typeformSource")
            isFromName = it.getBooleanExtra("fromName", false)
        }

        // Only a stored hearing profile of 2 selects the hearing path; any other value starts the
        // other profiling popup.
        isHearing = InternalDBHandler.getInt(this, "hearingProfile") == 2
        if (isHearing) {
            showHearingProfiling1()
        } else {
            showDHHProfiling()
        }
    }
    /**
     * The holder is hidden before the runnable runs. If the runnable opens the next popup,
     * showPopupPerType makes the holder visible again, so the order of these steps matters.
     */
    override fun onDismissPopup(runnable: Runnable?, isShareLink: Boolean?) {
        supportFragmentManager.beginTransaction()
            .remove(popupFragment)
            .commitAllowingStateLoss()
        binding.popupFragmentHolder.visibility = View.GONE
        runnable?.run()
    }
    /**
     * Both branches pass on the stored trial outcome. The NavigationActivity branch starts the
     * next screen without calling finish on this activity.
     */
    override fun onFinishOrganizationFork() {
        supportFragmentManager.beginTransaction()
            .remove(slidersFragment)
            .commitAllowingStateLoss()
        binding.popupFragmentHolder.visibility = View.GONE
        if (isHearing && isFromName) {
            startActivity(
                Intent(this, NavigationActivity::class.java)
                    .putExtra("startOrganizationTrialResult", InternalDBHandler.getBoolean(this, "startOrgTrialSuccessfully"))
            )
            overridePendingTransition(R.anim.slide_right, R.anim.slide_left)
        } else {
            setResult(Activity.RESULT_OK, Intent().putExtra("startOrganizationTrialResult", InternalDBHandler.getBoolean(this, "startOrgTrialSuccessfully")))
            finish()
        }
    }
    /**
     * Hearing users who came from the name step send the task to the background instead of
     * finishing. Other users get RESULT_CANCELED along with the purchase flag.
     */
    override fun onLeaveOrganizationFork(isPurchasePremium: Boolean) {
        if (isHearing && isFromName) {
            moveTaskToBack(true)
        } else {
            setResult(Activity.RESULT_CANCELED, Intent().putExtra("triggerPurchaseMonthlyCommunity", isPurchasePremium))
            finish()
        }
    }
    override fun onOpenSettings() {
        TODO("Not yet implemented")
    }
    override fun onPerformClickMicButton() {
        TODO("Not yet implemented")
    }
    override fun onRequestContactsPermission() {
        TODO("Not yet implemented")
    }
    override fun onScheduleNewAnnoyingPopup() {
        TODO("Not yet implemented")
    }
    override fun onShowKeyboardWithSpeakMode() {
        TODO("Not yet implemented")
    }
    override fun onSwitchCommunity() {
        TODO("Not yet implemented")
    }
    override fun onTriggerNewSoloConvo() {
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
    /**
     * The dialog shown here is dismissed only by the redirect helpers, which both response
     * callbacks reach. The host comes from a system property and falls back to the default given.
     * The activity is passed as all three context arguments.
     */
    override fun onTriggerTypeForm() {
        showProgressDialog(getString(R.string.connect_panel_remote_search_loading_title))
        val planType = when (marketType) {
            "event", "worship" -> "Welcome"
            else -> "Pro"
        }
        OkHttpHandler.postRequest(this,
            System.getProperty("hosts.api-production.service.example", "https://api-production.service.example") + "/api/v1/subscription/activate-organization-trial",
            JSONObject().apply {
                put("planType", planType)
            }, { activateOrgTrialSuccess(this, planType, this, this) },
            { activateOrgTrialFailure(this, planType, this, this) }
        )
    }
    override fun onTriggerTypeformForOrgLite(typeformSource: String) {
        TODO("Not yet implemented")
    }
    override fun onTriggerUpgrading(triggerType: String) {
        TODO("Not yet implemented")
    }
}
