/*
 * Sends an SMS through the Twilio Messages REST endpoint using account credentials fetched at send
 * time from an S3 object. getCredential reads that object through the app's Cognito credentials
 * provider and parses it as a json-simple JSONObject. sendMessage takes account_sid,
 * messaging_service_sid and auth_token from it, posts a form-encoded request with Basic
 * authorization and returns the status field of the JSON reply. The credentials are read again on
 * every send; this class keeps no copy.
 */
package com.mivatia.ava_beta.handlers

import android.content.Context
import android.util.Base64
import com.amazonaws.auth.CognitoCachingCredentialsProvider
import com.amazonaws.mobile.config.AWSConfiguration
import com.amazonaws.regions.Region
import com.amazonaws.regions.Regions
import com.amazonaws.services.s3.AmazonS3Client
import com.amazonaws.services.s3.model.GetObjectRequest
import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import com.mivatia.ava_beta.utils.AppRelated
import java.io.IOException
import java.util.concurrent.TimeUnit
import org.json.JSONObject as ConnectionHandle
import okhttp3.FormBody
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.simple.JSONObject
import org.json.simple.parser.JSONParser
import org.json.simple.parser.ParseException

class TwilioHandler {
    companion object {
        @Throws(IOException::class, ParseException::class)
        private fun getCredential(context: Context): JSONObject {
            val awsConfiguration = AWSConfiguration(context)
            val credentialsProvider = AppRelated.getCognitoCredentialsProvider(context, awsConfiguration)
            val s3Client = AmazonS3Client(credentialsProvider, Region.getRegion(Regions.US_EAST_1))
            // Setting the hosts.aws system property redirects S3 calls to another endpoint;
            // otherwise the region's default endpoint is used.
            System.getProperty("hosts.aws")?.let { s3Client.setEndpoint(it) }
            val obj = s3Client.getObject(
                GetObjectRequest("ava-mobile-credentials", "twilio_credentials")
            )
            val reader = obj.objectContent.bufferedReader()
            // use closes the reader, and with it the S3 object stream, even if parsing throws; a
            // payload that is not a JSON object fails the cast.
            return reader.use { JSONParser().parse(it) as JSONObject }
        }

        @Throws(IOException::class, ParseException::class)
        fun sendMessage(context: Context, phoneNumber: String, content: String): String? {
            var response: String? = null
            val credential = getCredential(context)
            // The base host can be replaced through the hosts.api.twilio.com property, and
            // account_sid is placed in the path.
            val twilioUrl = System.getProperty("hosts.api.twilio.com", "https://api.twilio.com") + "/2010-04-01/Accounts/${credential["account_sid"]}/Messages.json"
            // If the assembled string is not a valid HTTP URL, no request is made and null is
            // returned.
            twilioUrl.toHttpUrlOrNull()?.let { url ->
                val requestURL = url.newBuilder()
                val bodyParams = FormBody.Builder()
                bodyParams.add("To", phoneNumber)
                // A missing messaging_service_sid makes this cast throw before any request is
                // sent.
                bodyParams.add("MessagingServiceSid", credential["messaging_service_sid"] as String)
                bodyParams.add("Body", content)
                val body = bodyParams.build()
                val request = Request.Builder()
                request.post(body)
                request.url(requestURL.build())
                val basicAuthCredential = "${credential["account_sid"]}:${credential["auth_token"]}"
                // NO_WRAP keeps the encoded value on one line; the default flags would append a
                // line break, which is not valid inside a header value.
                request.addHeader(
                    "Authorization",
                    "Basic ${Base64.encodeToString(basicAuthCredential.toByteArray(), Base64.NO_WRAP)}"
                )
                val requestBuilder = request.build()
                // Connect and read each time out after five seconds, which surfaces as an
                // IOException from execute.
                val httpClient = OkHttpClient.Builder()
                    .connectTimeout(5, TimeUnit.SECONDS)
                    .readTimeout(5, TimeUnit.SECONDS)
                    .build()
                val responseObj = FirebasePerfOkHttpClient.execute(httpClient.newCall(requestBuilder))
                responseObj.use {
                    // A non-2xx reply or an absent body leaves response null, and use closes the
                    // response in every case.
                    if (responseObj.isSuccessful) {
                        responseObj.body?.let { resBody ->
                            response = ConnectionHandle(resBody.string()).get("status") as String?
                        }
                    }
                }
            }
            return response
        }
    }
}
