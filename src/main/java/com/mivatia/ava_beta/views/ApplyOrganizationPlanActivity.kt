/*
 * Runs a three-step flow for starting an organization plan trial: choose a role, find a place,
 * then start the trial. onCreate adds all three fragments to one container and hides the last two,
 * and each step's listener callback then hides the current fragment and shows the next. Back
 * navigation walks the same chain in reverse, and from the first step it finishes with
 * RESULT_CANCELED. Starting the trial checks eligibility through ParseHandler and, when eligible,
 * posts a form to the subscription endpoint; both outcomes can open a web view under request code
 * 116. Returning from that web view finishes the activity with RESULT_OK.
 */
package com.mivatia.ava_beta.views

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Geocoder
import android.location.Location
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import com.mivatia.ava_beta.R
import com.mivatia.ava_beta.applications.AvaApplication
import com.mivatia.ava_beta.handlers.AlertDialogHandler
import com.mivatia.ava_beta.handlers.InternalDBHandler
import com.mivatia.ava_beta.handlers.ParseHandler
import com.mivatia.ava_beta.handlers.SubscriptionHandler
import com.mivatia.ava_beta.models.PlaceItem
import com.mivatia.ava_beta.utils.AppRelated
import com.mivatia.ava_beta.widgets.CustomProgressDialog

import java.io.IOException
import java.io.UnsupportedEncodingException
import java.util.Locale

import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

class ApplyOrganizationPlanActivity : AppCompatActivity(), ChooseRoleFragment.OnChooseRoleListener,
    FindPlaceFragment.OnFindPlaceListener, StartTrialFragment.OnStartTrialListener {

    /**
     * When the extras are absent, planType defaults to "Pro" and typeformSource to "trial-up". The
     * role fragment receives "pro" in that case.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_apply_organization_plan)

        mContext = this
        mActivity = this
        avaApplication = applicationContext as AvaApplication

        mFusedLocationProviderClient = FusedLocationProviderClient(this)
        progressDialog = CustomProgressDialog(this)

        planType = if (intent.hasExtra("planType")) intent.getStringExtra("planType") else "Pro"
        typeformSource =
            if (intent.hasExtra("typeformSource")) intent.getStringExtra("typeformSource") else "trial-up"

        // Fragments
        chooseRoleFragment = ChooseRoleFragment.newInstance(planType?.lowercase(Locale.getDefault()))
        findPlaceFragment = FindPlaceFragment.newInstance()
        // The !! requires that a present typeformSource extra holds a string.
        startTrialFragment = StartTrialFragment.newInstance(typeformSource!!)

        // All three fragments are added once and later only shown or hidden, so their instances
        // survive back and forward navigation.
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        fragmentTransaction.add(R.id.apply_organization_plan_frame_layout_view, chooseRoleFragment, CHOOSE_ROLE_FRAGMENT_TAG)
        fragmentTransaction.add(R.id.apply_organization_plan_frame_layout_view, findPlaceFragment, FIND_PLACE_FRAGMENT_TAG)
        fragmentTransaction.add(R.id.apply_organization_plan_frame_layout_view, startTrialFragment, START_TRIAL_FRAGMENT_TAG)
        fragmentTransaction.hide(startTrialFragment)
        fragmentTransaction.hide(findPlaceFragment)
        fragmentTransaction.commitAllowingStateLoss()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // Only a granted first result under request code 116 fetches the location and refocuses
        // the place search field.
        if (requestCode == 116 && grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            onGetLastLocation()
            findPlaceFragment.getInputFieldFocus()
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // Code 116 is also passed to goWebView in onStartOrgTrial. Any return under it
            // finishes with RESULT_OK, whatever resultCode is.
            116 -> {
                setResult(Activity.RESULT_OK, Intent())
                finish()
                overridePendingTransition(R.anim.no_animation, R.anim.activity_slide_down)
            }
        }
    }

    /**
     * The visible fragment is checked in step order. If none is visible, back does nothing.
     */
    fun doBackPressed() {
        when {
            chooseRoleFragment.isVisible -> onChooseRoleBackPressed()
            findPlaceFragment.isVisible -> onFindOrgPlaceBackPressed()
            startTrialFragment.isVisible -> onStartTrialBackPressed()
        }
    }

    /**
     * super is not called, so system back always goes through the step chain.
     */
    override fun onBackPressed() {
        doBackPressed()
    }

    override fun onAfterChooseRole(role: Int) {
        // The place step receives the lowercased plan type, for example "pro". No call is made
        // when planType is null.
        planType?.lowercase(Locale.getDefault())?.let { findPlaceFragment.updateUI(it, false) }
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        fragmentTransaction.setCustomAnimations(R.anim.activity_slide_up, R.anim.activity_no_animation)
        fragmentTransaction.hide(chooseRoleFragment)
        fragmentTransaction.show(findPlaceFragment)
        fragmentTransaction.commitAllowingStateLoss()
    }

    override fun onGetLastLocation() {
        // The success listener can receive null when no last location exists; in that case
        // mLocation keeps its previous value.
        mFusedLocationProviderClient.lastLocation.addOnSuccessListener(object : OnSuccessListener<Location> {
            override fun onSuccess(location: Location?) {
                if (location != null) {
                    try {
                        val geocoder = Geocoder(mContext, Locale.getDefault())
                        // Geocoding asks for at most one address. Its country and city are stored
                        // locally.
                        val addressArrayList = geocoder.getFromLocation(location.latitude, location.longitude, 1)
                        if (addressArrayList != null && addressArrayList.isNotEmpty() && addressArrayList[0] != null) {
                            InternalDBHandler.putString(mContext, "country", addressArrayList[0]?.countryName)
                            InternalDBHandler.putString(mContext, "city", addressArrayList[0]?.locality)
                        }
                    }
                    catch (e: IOException) {}
                    // Because the IOException is swallowed, mLocation is still set when geocoding
                    // fails.
                    mLocation = location
                }
            }
        })
    }

    override fun onGetLocationString() : String? {
        // For latitude 48.85 and longitude 2.35 this returns "48.85,2.35". It stays null until a
        // location arrives.
        return mLocation?.let { String.format("%s,%s", it.latitude, it.longitude) }
    }

    override fun onChoosePlace(placeItem: PlaceItem) {
        // mPlaceItem is lateinit and onStartOrgTrial reads it. The trial fragment is only shown
        // from here, so the place is set before the trial can start.
        mPlaceItem = placeItem
        startTrialFragment.updateUI(planType?.lowercase(Locale.getDefault()), placeItem.placeName)
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        fragmentTransaction.setCustomAnimations(R.anim.activity_slide_up, R.anim.activity_no_animation)
        fragmentTransaction.hide(findPlaceFragment)
        fragmentTransaction.show(startTrialFragment)
        fragmentTransaction.commitAllowingStateLoss()
    }

    override fun onStartOrgTrial() {
        val dialogMsg = getString(R.string.connect_remote_search_loading_title)
        showProgressDialog(dialogMsg)

        // The first Runnable performs the account link and the registration request. The second
        // Runnable records startOrgTrialSuccessfully as false and opens the form directly.
        ParseHandler.eligibleOrgTrial(mContext, Runnable {
            ParseHandler.linkOrgAccount(mContext, mPlaceItem, planType)

            // Request
            val requestBuilder = FormBody.Builder()
            requestBuilder.add("plateform", "Android")
            requestBuilder.add("parseAccount", avaApplication.account.objectId)
            // The lowercased plan type passes through AppRelated.normalizePlanType before it is
            // sent.
            requestBuilder.add("type", AppRelated.normalizePlanType(planType?.lowercase(Locale.getDefault())))
            requestBuilder.add("subtype", "Trial")

            val requestBody = requestBuilder.build()
            // A fresh OkHttpClient is built for each trial request.
            val client = OkHttpClient()
            // The host can be overridden through a system property; otherwise the default host is
            // used.
            val request = Request.Builder()
                .url(System.getProperty("hosts.subscriptions.app.example", "https://subscriptions.app.example") + "/api/register-sub/free")
                .post(requestBody)
                .build()

            // OkHttp invokes these callbacks off the main thread, so dialog and UI work is posted
            // with runOnUiThread.
            val okHttpCallback: Callback = object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    runOnUiThread(Runnable {
                        hideProgressDialog()

                        // A network failure shows an upgrade-failed dialog, and the activity stays
                        // open.
                        AlertDialogHandler.showIndFailedUpgradeOrgDialog(mActivity, mContext)
                    })
                }

                @Throws(UnsupportedEncodingException::class)
                override fun onResponse(call: Call, response: Response) {
                    runOnUiThread(Runnable {
                        hideProgressDialog()
                    })
                    // Only the status is used, so the response is closed without reading its body.
                    response.close()

                    // A non-2xx response only dismisses the dialog, with no other feedback.
                    if (response.isSuccessful) {
                        InternalDBHandler.putBoolean(mContext, "startOrgTrialSuccessfully", true)
                        SubscriptionHandler.upgradeSubscriptionManually(mContext, planType, "Trial")

                        // These local broadcasts reach only receivers registered in this process.
                        val intentUpdate = Intent("AVA REFLECT LATEST SUBSCRIPTION")
                        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intentUpdate)

                        val intentReSetup = Intent("AVA REMIND UPGRADE SUCCESSFULLY")
                        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intentReSetup)

                        // isFromParse == true treats a null value as false.
                        val directLink = AppRelated.getTypeFormUrl(mContext, planType?.lowercase(Locale.getDefault()), typeformSource, mPlaceItem.isFromParse == true)
                        AppRelated.goWebView(mActivity, directLink, 116)
                    }
                }
            }
            // The Firebase Performance wrapper enqueues the call and records it as a network
            // trace.
            FirebasePerfOkHttpClient.enqueue(client.newCall(request), okHttpCallback)
        }, Runnable {
            runOnUiThread(Runnable {
                hideProgressDialog()
                InternalDBHandler.putBoolean(mContext, "startOrgTrialSuccessfully", false)

                // This path opens the same form URL as the successful registration, so both
                // outcomes return through request code 116.
                val directLink = AppRelated.getTypeFormUrl(mContext, planType?.lowercase(Locale.getDefault()), typeformSource, mPlaceItem.isFromParse == true)
                AppRelated.goWebView(mActivity, directLink, 116)
            })
        })
    }

    /**
     * Back from the first step ends the flow as cancelled, sliding the activity down.
     */
    override fun onChooseRoleBackPressed() {
        setResult(Activity.RESULT_CANCELED, Intent())
        finish()
        overridePendingTransition(R.anim.no_animation, R.anim.activity_slide_down)
    }

    override fun onFindOrgPlaceBackPressed() {
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        // The exit animation slides down, mirroring the slide-up used when moving forward.
        fragmentTransaction.setCustomAnimations(R.anim.no_animation, R.anim.activity_slide_down)
        fragmentTransaction.show(chooseRoleFragment)
        fragmentTransaction.hide(findPlaceFragment)
        fragmentTransaction.commitAllowingStateLoss()
    }

    override fun onStartTrialBackPressed() {
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        fragmentTransaction.setCustomAnimations(R.anim.no_animation, R.anim.activity_slide_down)
        fragmentTransaction.show(findPlaceFragment)
        fragmentTransaction.hide(startTrialFragment)
        fragmentTransaction.commitAllowingStateLoss()
    }

    /**
     * Progress dialog calls are kept here so the network callbacks can reach them through
     * runOnUiThread.
     */
    fun showProgressDialog(dialogMsg: String?) {
        progressDialog.startProgressDialog(dialogMsg)
    }

    fun hideProgressDialog() {
        progressDialog.dismissProgressDialog()
    }

    /**
     * These fields are assigned in onCreate and read by every step callback.
     */
    private lateinit var chooseRoleFragment: ChooseRoleFragment
    private lateinit var findPlaceFragment: FindPlaceFragment
    private lateinit var startTrialFragment: StartTrialFragment

    private lateinit var mFusedLocationProviderClient : FusedLocationProviderClient
    private var mLocation : Location? = null

    private lateinit var progressDialog : CustomProgressDialog
    private lateinit var mContext: Context
    private lateinit var mActivity: AppCompatActivity
    private lateinit var avaApplication: AvaApplication

    /**
     * mPlaceItem is assigned only in onChoosePlace.
     */
    private lateinit var mPlaceItem: PlaceItem

    private var planType: String? = null
    private var typeformSource: String? = null

    /**
     * These tags are given to the fragments when they are added in onCreate.
     */
    private val CHOOSE_ROLE_FRAGMENT_TAG = "TAG_CHOOSE_ROLE"
    private val FIND_PLACE_FRAGMENT_TAG = "TAG_FIND_PLACE"
    private val START_TRIAL_FRAGMENT_TAG = "TAG_START_TRIAL"
}
