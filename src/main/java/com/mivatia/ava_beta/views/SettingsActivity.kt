/*
 * Hosts the settings preference screen in one fragment container and swaps in a subscreen when a
 * preference asks for one. Each subscreen is pushed on the back stack with slide animations, and
 * its preference title is shown in the toolbar. The toolbar arrow, the back key and several local
 * broadcasts all go through doBackPressed. That method pops a stacked subscreen, or else returns
 * to NavigationActivity and finishes. Two receivers stay registered from onCreate to onDestroy,
 * while the connect/merge receiver is registered only between onStart and onStop.
 */
package com.mivatia.ava_beta.views

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import com.mivatia.ava_beta.R
import com.mivatia.ava_beta.applications.AvaApplication
import io.intercom.android.sdk.Intercom
import androidx.localbroadcastmanager.content.LocalBroadcastManager

class SettingsActivity : BasicActivity(), PreferenceFragmentCompat.OnPreferenceStartFragmentCallback {
    private var mActivity: AppCompatActivity? = null
    private var mContext: Context? = null
    private var avaApplication: AvaApplication? = null
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings)
        // Only on a fresh start; after recreation the fragment manager restores the existing
        // SettingsFragment, so replacing it again would discard the restored state.
        if (savedInstanceState == null) {
            val fragmentTransaction =
                supportFragmentManager.beginTransaction()
            fragmentTransaction.replace(
                R.id.fragment_container,
                SettingsFragment()
            )
            fragmentTransaction.commit()
        }
        val toolbar = findViewById<Toolbar>(R.id.settings_top_bar)
        setSupportActionBar(toolbar)
        toolbar.setNavigationOnClickListener { v: View ->
            doBackPressed()
        }
        mContext = this
        mActivity = this
        avaApplication = applicationContext as AvaApplication
        // Restore the settings title once the back stack is empty again
        supportFragmentManager.addOnBackStackChangedListener {
            if (supportFragmentManager.backStackEntryCount == 0) {
                supportActionBar?.setTitle(getString(R.string.profile_panel_settings))
            }
        }
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        supportActionBar?.setTitle(getString(R.string.profile_panel_settings))
        // Registered here and unregistered in onDestroy, so these receivers stay active even while
        // the activity is stopped.
        LocalBroadcastManager.getInstance(this).registerReceiver(
            showRequestBoostPopupListener,
            IntentFilter("showRequestBoostPopup")
        )
        LocalBroadcastManager.getInstance(this).registerReceiver(
            needResetAll, IntentFilter(
                "needResetAll"
            )
        )
    }

    public override fun onResume() {
        super.onResume()
        Intercom.client().setInAppMessageVisibility(Intercom.Visibility.GONE)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every attached fragment receives the result, whichever one started the request, before
        // the activity checks the request code.
        for (fragment: Fragment in supportFragmentManager.fragments) {
            fragment.onActivityResult(requestCode, resultCode, data)
        }
        // For request code 117 the screen steps back through doBackPressed and then sends a local
        // broadcast announcing the result.
        if (requestCode == 117) {
            doBackPressed()
            LocalBroadcastManager.getInstance(this).sendBroadcast(
                Intent("AVA NOTIFY USER TRAIL TRIGGERED")
            )
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        // popBackStackImmediate returns false when nothing is stacked, so the up action then falls
        // through to the default handling.
        return if (supportFragmentManager.popBackStackImmediate()) {
            true
        } else super.onSupportNavigateUp()
    }

    override fun onBackPressed() {
        doBackPressed()
    }

    /**
     * With backStackEntryCount 0 it brings NavigationActivity forward, reusing an instance already
     * in the task because of REORDER_TO_FRONT, and finishes with a slide-out-right exit. With a
     * count of 1 the default back pops the subscreen, and the back-stack listener then restores
     * the settings title.
     */
    private fun doBackPressed() {
        if (supportFragmentManager.backStackEntryCount == 0) {
            startActivity(
                Intent(
                    this,
                    NavigationActivity::class.java
                ).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
            )
            finish()
            overridePendingTransition(R.anim.stay, R.anim.slide_out_right)
        } else {
            super.onBackPressed()
        }
    }

    override fun onStart() {
        super.onStart()
        val filter = IntentFilter()
        filter.addAction("connectRequest")
        filter.addAction("connectResponse")
        filter.addAction("mergeRequest")
        // Pairs with the unregister in onStop, so these actions are only handled while the
        // activity is visible.
        LocalBroadcastManager.getInstance(this).registerReceiver(
            proceedConnectReceiver,
            filter
        )
    }

    override fun onStop() {
        super.onStop()
        LocalBroadcastManager.getInstance(this).unregisterReceiver(proceedConnectReceiver)
    }

    override fun onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(needResetAll)
        LocalBroadcastManager.getInstance(this).unregisterReceiver(showRequestBoostPopupListener)
        super.onDestroy()
    }

    override fun onPreferenceStartFragment(caller: PreferenceFragmentCompat, pref: Preference): Boolean {
        // Instantiate the new Fragment
        val extras = pref.extras
        val notificationPreferenceTitle = getString(R.string.linkNotification)
        val deviceManagerPreferenceTitle = getString(R.string.linkedAccounts)
        // Only the two preferences whose keys equal these string resources open a subscreen here;
        // any other key returns false and leaves the click unhandled by this callback.
        val fragmentName =
            (if (pref.key == notificationPreferenceTitle) NotificationsFragment::class.qualifiedName else if (pref.key == deviceManagerPreferenceTitle) LinkedAccountsFragment::class.qualifiedName else null)
                ?: return false
        val fragment = supportFragmentManager.fragmentFactory.instantiate(
            classLoader,
            fragmentName
        )
        // The preference's extras become the subscreen's arguments, and the target fragment links
        // it back to the calling preference fragment.
        fragment.setArguments(extras)
        fragment.setTargetFragment(caller, 0)
        // Replace the existing Fragment with the new Fragment
        val fragmentTransaction =
            supportFragmentManager.beginTransaction()
        // Enter and exit animations apply on push; the last two run in reverse when back pops the
        // subscreen.
        fragmentTransaction.setCustomAnimations(
            R.anim.slide_in_right,
            R.anim.slide_out_left,
            R.anim.slide_in_left,
            R.anim.slide_out_right
        )
        fragmentTransaction.replace(R.id.fragment_container, fragment)
        // Stacking the transaction is what makes doBackPressed pop the subscreen instead of
        // leaving the activity.
        fragmentTransaction.addToBackStack(null)
        fragmentTransaction.commit()
        supportActionBar?.setTitle(pref.title)
        return true
    }

    /**
     * Closes the activity directly, skipping the return to NavigationActivity that doBackPressed
     * performs.
     */
    private val needResetAll = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            finish()
        }
    }
    /**
     * Any of the three actions in the onStart filter triggers the same back step.
     */
    private val proceedConnectReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            doBackPressed()
        }
    }

    private var showRequestBoostPopupListener: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            doBackPressed()
        }
    }

    // Java entry point for ClickActionListener kind 4: the toolbar navigation click body.
    companion object {
        @JvmStatic
        fun onNavigationClick(activity: SettingsActivity, view: View) = activity.doBackPressed()
    }
}
