package com.mivatia.ava_beta.views

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import com.mivatia.ava_beta.R
import com.mivatia.ava_beta.databinding.ActivityWebViewBinding
import com.mivatia.ava_beta.handlers.FirebaseAnalyticsHandler
import com.mivatia.ava_beta.widgets.SafeClickListener
import io.intercom.android.sdk.Intercom
import java.net.URL

/** Activity that shows a web page in a WebView. */
class WebViewActivity : BasicActivity() {

    private lateinit var binding: ActivityWebViewBinding
    private var newUrl: String? = null
    private var origUrl: String? = null
    private var redirect: Boolean = false


    private fun doBackPressed() {
        // The caller gets RESULT_OK either way and only finds a "url" extra when a new URL was
        // captured.
        val newIntent: Intent = if (newUrl == null) Intent()
        else Intent().putExtra("url", newUrl)
        setResult(Activity.RESULT_OK, newIntent)
        finish()
        // Runs after finish() so the exit uses these slide animations.
        overridePendingTransition(R.anim.slide_right2, R.anim.slide_left2)

    }

    private fun handleUrl(strUrl:String):Boolean{
        // The URL containing this fixed address comes back to the caller with no "url" extra.
        newUrl = if (strUrl.contains("https://ava-me.typeform.com/to/www.ava.me"))
            null
        else
            strUrl
        // Any navigation away from the page first loaded ends the activity and hands the URL back.
        // Reloading that same page stays here.
        if (strUrl != origUrl) {
          doBackPressed()
        }
        // Always true, so in redirect mode the WebView never loads a link itself.
        return true
    }

    /**
     * Finishes this activity after setting its result to RESULT_OK, and back intent animation.
     */
    override fun onBackPressed() {
        doBackPressed()
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        binding = ActivityWebViewBinding.inflate(layoutInflater)
        val view = binding.root
        setContentView(view)
        origUrl = intent.getStringExtra("url")
        redirect = intent.getBooleanExtra("redirect", false)
        val client = object : WebViewClient() {
            /**
             * Stops loading for non-http URLs. For http URLs, logs the typeform submission and,
             * in redirect mode, hands the URL back to the caller.
             * @param view The WebView that is initiating this callback.
             * @param request The request for the URL to be loaded.
             *
             * @return True if this method handled the URL, or false to let the WebView load it.
             */
            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                // A null request gives the string "null", which fails the http check below.
                val strUrl = request?.url.toString()
                // "http" also matches https URLs.
                if (!strUrl.startsWith("http"))
                  binding.webView.stopLoading()
                else {
                  // Logged for every http navigation, not only a form submission.
                  FirebaseAnalyticsHandler.appSubmittedTypeform(this@WebViewActivity)
                  return if (redirect) handleUrl(URL(strUrl).toString()) else super.shouldOverrideUrlLoading(view, request)
                }
                return true
            }
        }
        binding.webView.settings.javaScriptEnabled = true
        binding.webView.settings.domStorageEnabled = true
        binding.webView.webViewClient = client
        WebView.setWebContentsDebuggingEnabled(false)
        // With no "url" extra, nothing is loaded.
        origUrl?.let { binding.webView.loadUrl(it) }
        binding.webViewDismissLayout.setSafeOnClickListener {
        doBackPressed()
        }

    }

    override fun onResume() {
        super.onResume()
        // Hides Intercom in-app messages while this screen is in front.
        Intercom.client().setInAppMessageVisibility(Intercom.Visibility.GONE)
    }

    /** Sets a click listener that ignores repeated clicks within the default interval. */
    fun View.setSafeOnClickListener(onSafeClick: (View) -> Unit) {
        val safeClickListener = SafeClickListener {
            onSafeClick(it)
        }
        setOnClickListener(safeClickListener)
    }
}
