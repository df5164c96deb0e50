/*
 * Builds and sends the organization search request once a Firebase ID token is available. The
 * typed text and the fragment go on to FindOrganizationResponseCallback, which handles the reply.
 * The call is enqueued through FirebasePerfOkHttpClient, so Firebase Performance Monitoring
 * records it.
 */
package com.mivatia.ava_beta.views

import android.text.Editable
import android.util.Base64
import com.google.firebase.auth.GetTokenResult
import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request

class FindOrganizationTokenCallback(
    private val httpBuilder: HttpUrl.Builder,
    private val okHttpClient: OkHttpClient,
    private val editable: Editable,
    private val fragment: PopupFragment
) : (GetTokenResult) -> Unit {

    /**
     * Sends the search with HTTP Basic auth. The user is "firebase-mobile" and the password is
     * getTokenResult.token.
     */
    override operator fun invoke(getTokenResult: GetTokenResult) {
        // The URL is built only when the token arrives, so it contains whatever query parameters
        // the builder holds at that moment.
        val url = httpBuilder.build()
        val authString = "firebase-mobile:${getTokenResult.token}"
        // NO_WRAP keeps the Base64 text on one line, because a line break inside the Authorization
        // header value would corrupt the header.
        val encodedAuthString: String =
            Base64.encodeToString(authString.toByteArray(Charsets.UTF_8), Base64.NO_WRAP)

        val request: Request = Request.Builder()
            .url(url)
            .addHeader("Authorization", "Basic $encodedAuthString")
            .build()

        FirebasePerfOkHttpClient.enqueue(okHttpClient.newCall(request),
            FindOrganizationResponseCallback(editable, fragment))
    }
}
