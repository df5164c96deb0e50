package com.mivatia.ava_beta.handlers

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Base64
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.crashlytics.FirebaseCrashlytics
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import org.json.JSONObject
import java.io.IOException

/**
 * JSON requests to the app's backends, signed with the Firebase user's ID token the way the
 * websocket URL request is ("Basic firebase-mobile:<token>"). onSuccess runs on the main thread after
 * a 2xx answer, onFailure after any other answer or error; both may be empty.
 */
class OkHttpHandler {

    companion object {
        private val client = OkHttpClient()
        private val mainHandler = Handler(Looper.getMainLooper())

        fun postRequest(context: Context, url: String, body: JSONObject, onSuccess: Runnable, onFailure: Runnable) {
            send(url, "POST", body, onSuccess, onFailure)
        }

        fun patchRequest(context: Context, url: String, body: JSONObject, onSuccess: Runnable, onFailure: Runnable) {
            send(url, "PATCH", body, onSuccess, onFailure)
        }

        /**
         * Getting the ID token failed: the request is not sent.
         */
        fun onTaskFailure(onFailure: Runnable, e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
            mainHandler.post(onFailure)
        }

        private fun send(url: String, method: String, body: JSONObject, onSuccess: Runnable, onFailure: Runnable) {
            val user = FirebaseAuth.getInstance().currentUser
            if (user == null) {
                onTaskFailure(onFailure, IllegalStateException("No Firebase user for $url"))
                return
            }
            user.getIdToken(false)
                .addOnSuccessListener { result -> enqueue(url, method, body, result.token, onSuccess, onFailure) }
                .addOnFailureListener(RunnableCompletionListener(onFailure))
        }

        private fun enqueue(url: String, method: String, body: JSONObject, token: String?, onSuccess: Runnable, onFailure: Runnable) {
            val request = Request.Builder()
                .url(url)
                .addHeader("Authorization", "Basic " + String(Base64.encode("firebase-mobile:$token".toByteArray(), Base64.NO_WRAP)))
                .method(method, body.toString().toRequestBody("application/json; charset=utf-8".toMediaType()))
                .build()
            client.newCall(request).enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    onTaskFailure(onFailure, e)
                }

                override fun onResponse(call: Call, response: Response) {
                    response.use { mainHandler.post(if (it.isSuccessful) onSuccess else onFailure) }
                }
            })
        }
    }
}
