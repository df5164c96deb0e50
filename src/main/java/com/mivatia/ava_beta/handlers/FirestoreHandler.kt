/*
 * Keeps app state in step with the user's Firestore documents and writes single fields,
 * transcripts and boost words back to them. listenFireStoreUserDataChanged attaches two snapshot
 * listeners: one on users/{avaCode} and one on its profile/metrics document. Each change flows
 * into onPermissionsSnapshot or onUserDataSnapshot, which copy values into AvaApplication and
 * InternalDBHandler and send local broadcasts for scribe credits and permission. The call* methods
 * expose the private handlers to Java callers.
 */
package com.mivatia.ava_beta.handlers

import android.content.Context
import android.content.Intent
import android.util.Log

import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.android.gms.tasks.Task
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.FirebaseFirestoreException
import com.google.firebase.firestore.SetOptions
import com.mivatia.ava_beta.R
import com.mivatia.ava_beta.applications.AvaApplication
import com.mivatia.ava_beta.utils.AppRelated
import org.json.JSONObject

object FirestoreHandler {

    private const val LOG_TAG_FIRESTORE = "Firestore"

    /**
     * Writes a transcript block into rooms/{channel} under the field blocId. The channel is taken
     * from the conversation first and from the application second. With no channel, or an empty
     * one, nothing is written. update needs the room document to exist.
     */
    @JvmStatic
    fun storeTypedTranscript(blocId: String, transcript: JSONObject) {
        val conversation = AvaApplication.getInstance().conversation
        val channel = conversation.convoChannel ?: AvaApplication.getInstance().currentConvoChannel
        if (channel == null || channel.isEmpty()) {
            return
        }
        val db = FirebaseFirestore.getInstance()
        val roomDocRef = db.collection("rooms").document(channel)
        val transcriptVal = AppRelated.jsonObjectToMap(transcript)
        roomDocRef.update(blocId, transcriptVal)
    }

    /**
     * Copies each convoMetrics entry into AvaApplication's convoMetrics. Firestore returns whole
     * numbers as Long; an entry of another type, such as a Double, is skipped by the empty catch
     * while the rest still apply.
     */
    private fun onUserDataSnapshot(snapshot: DocumentSnapshot?, e: FirebaseFirestoreException?) {
        if (e != null) {
            Log.e(LOG_TAG_FIRESTORE, e.toString())
            return
        }
        if (snapshot == null || !snapshot.exists()) {
            return
        }

        val data = snapshot.data ?: return
        if (data["convoMetrics"] != null) {
            val metrics: Map<String, Any> = data["convoMetrics"] as Map<String, Any>
            for ((key, value) in metrics) {
                try {
                    AvaApplication.getInstance().convoMetrics.setMetric(key, value as Long)
                } catch (ignored: Exception) { }
            }
        }
    }

    /**
     * Mirrors the user document into app state on every change. Most fields act only when present,
     * so a removed field leaves its last local value. hadFirstConvo and the transcript-consent
     * marker are the exceptions: their absence is itself acted on.
     */
    private fun onPermissionsSnapshot(context: Context, userDocRef: DocumentReference, keyPriPermissions: Array<String>, snapshot: DocumentSnapshot?, e: FirebaseFirestoreException?) {
        if (e != null) {
            Log.e(LOG_TAG_FIRESTORE, e.toString())
            return
        }
        if (snapshot == null || !snapshot.exists()) {
            return
        }

        var data = snapshot.data
        if (data?.get("profiled") != null) {
            val profiled = data?.get("profiled") as Boolean?
            InternalDBHandler.putBoolean(context, "profiled", profiled!!)
            AvaApplication.getInstance().profiled = profiled
        }

        data = snapshot.data
        if (data?.get("scribeRemainingTimeMs") != null) {
            val remainingDurMs = data?.get("scribeRemainingTimeMs") as Long
            AvaApplication.getInstance().scribeRemainingTimeMs = remainingDurMs
            // The intent carries no extra, so receivers must read the new value from
            // AvaApplication.
            val broadcastIntent = Intent("AVA UPDATE SCRIBE CREDITS")
            LocalBroadcastManager.getInstance(context).sendBroadcast(broadcastIntent)
        }

        data = snapshot.data
        if (data?.get("paidASRCreditTimeMs") != null) {

            try {
                val paidASRCreditTimeMs = data?.get("paidASRCreditTimeMs") as Long
                AvaApplication.getInstance().updateExtraPaidASRCreditTimeMs(paidASRCreditTimeMs)

            } catch (e: ClassCastException) {
                // Stored value has an unexpected type: reset it to the default
                userDocRef.update("paidASRCreditTimeMs", 20*60*1000L)
                // 20*60*1000L is 1,200,000 ms, or 20 minutes. Writing it back fires this listener
                // again, this time with a Long.
                AvaApplication.getInstance().updateExtraPaidASRCreditTimeMs(20*60*1000L)
            }

        }

        data = snapshot.data
        if (data?.get("recurringPaidASRCreditTimeMs") != null) {
            try {
                val recurringPaidASRCreditTimeMs = data?.get("recurringPaidASRCreditTimeMs") as Long
                AvaApplication.getInstance().updateRecurringPaidASRCreditTimeMs(recurringPaidASRCreditTimeMs)

            } catch (e: ClassCastException) {
                // Stored value has an unexpected type: reset it to the default
                userDocRef.update("recurringPaidASRCreditTimeMs", 180*60*1000L)
                // 180*60*1000L is 10,800,000 ms, or three hours.
                AvaApplication.getInstance().updateRecurringPaidASRCreditTimeMs(180*60*1000L)
            }
        }

        data = snapshot.data
        if (data?.get("refillPremiumASRTimes") != null) {

            val refillPremiumASRTimes = data?.get("refillPremiumASRTimes") as Long
            AvaApplication.getInstance().refillPremiumASRTimes = refillPremiumASRTimes
        }

        data = snapshot.data
        // Only presence counts here: any value, even false, sets firstConvo to false.
        if (data?.get("hadFirstConvo") != null) {
            AvaApplication.getInstance().firstConvo = false

        } else if (data?.get("hadFirstConvo") == null) {
            AvaApplication.getInstance().firstConvo = true
        }

        data = snapshot.data
        if (data?.get("flags") != null) {
            val changedMembers: Map<String, Any> = data?.get("flags") as Map<String, Any>

            // The marker follows whether the save-transcript key exists in flags, whatever its
            // value.
            if (changedMembers.containsKey(context.getString(R.string.permissionSaveTranscript))) {
                InternalDBHandler.putBoolean(context, "hasShownStoreTranscriptConsent", true)
            } else {
                InternalDBHandler.removeKey(context, "hasShownStoreTranscriptConsent")
            }

            val permissions = keyPriPermissions
            // Only the three keys in keyPriPermissions are stored, each as a Boolean. The
            // enable-scribe value is broadcast on every snapshot that contains it, whether or not
            // it changed.
            for ((key, value) in changedMembers) {
                if (key in permissions) {
                    InternalDBHandler.putBoolean(context, key, value as Boolean)
                    if (key == context.getString(R.string.permissionEnableScribe)) {
                        val broadcastIntent = Intent("AVA UPDATE SCRIBE PERMISSION").putExtra("latestScribePermission", value)
                        LocalBroadcastManager.getInstance(context).sendBroadcast(broadcastIntent)
                    }
                }
            }
        }
    }

    /**
     * Runs the runnable after the batch finishes, whether the commit succeeded or failed.
     */
    private fun onBoostWordsUpdateComplete(runnable: Runnable?, task: Task<Void>) {
        runnable?.run()
    }

    @JvmStatic
    fun hadFirstConvo(context: Context) {
        val db = FirebaseFirestore.getInstance()
        val userDocRef = db.collection("users").document(InternalDBHandler.getString(context, "avaCode"))

        userDocRef.update("hadFirstConvo", true)
    }

    /**
     * "flags.$key" is a field path, so with key "x" only flags.x changes and the other flags stay
     * as they are.
     */
    @JvmStatic
    fun updateFlag(avaId: String?, key: String, flagVal: Boolean) {
        val db = FirebaseFirestore.getInstance()
        val userDocRef = db.collection("users").document(avaId!!)

        userDocRef.update("flags.$key", flagVal)
    }

    /**
     * Commits both writes in one batch, so both land or neither does.
     * transcript-boost/{firebaseUID} gets the auth uid and the list under "increase", and
     * users/{firebaseUID} gets it under "boost-words". Merge keeps other fields, and a signed-in
     * user is required.
     */
    @JvmStatic
    fun updateBoostWordsDB(firebaseUID : String?, boostWords: ArrayList<String> , runnable: Runnable?) {
        val db = FirebaseFirestore.getInstance()
        val batch = db.batch()

        val boostinfoDocRef = db.collection("transcript-boost").document(firebaseUID!!)
        val data1 = HashMap<String, Any>()
        val userDocRef = db.collection("users").document(firebaseUID)
        val data2 = HashMap<String, Any>()



        var currentUser = FirebaseAuth.getInstance().currentUser!!
        var uid = currentUser.uid
        data1["firebaseUID"] = uid
        data1["increase"] = boostWords
         batch.set(boostinfoDocRef, data1, SetOptions.merge())

        data2["boost-words"] = boostWords
        batch.set(userDocRef, data2, SetOptions.merge())

        batch.commit().addOnCompleteListener { onBoostWordsUpdateComplete(runnable, it) }
    }

    /**
     * Attaches nothing until avaCode is stored. Each call attaches a further pair of listeners.
     */
    @JvmStatic
    fun listenFireStoreUserDataChanged(context: Context) {
        val avaCode = InternalDBHandler.getString(context, "avaCode")
        if (avaCode.isEmpty()) {
            return
        }

        val db = FirebaseFirestore.getInstance()
        val userDocRef = db.collection("users").document(InternalDBHandler.getString(context, "avaCode"))
        val keyPriPermissions = arrayOf(
            context.getString(R.string.permissionDevMode),
            context.getString(R.string.permissionSaveTranscript),
            context.getString(R.string.permissionEnableScribe)
        )
        userDocRef.addSnapshotListener { snapshot, e -> onPermissionsSnapshot(context, userDocRef, keyPriPermissions, snapshot, e) }


        val userMetricsDocRef = db.collection("users").document(InternalDBHandler.getString(context, "avaCode"))
        val metricsDocRef = userMetricsDocRef.collection("profile").document("metrics")
        metricsDocRef.addSnapshotListener { snapshot, e -> onUserDataSnapshot(snapshot, e) }
    }

    // Relays for the Java listeners (FirestoreEventListener, RunnableCompletionListener).
    @JvmStatic
    fun callOnUserDataSnapshot(snapshot: DocumentSnapshot?, e: FirebaseFirestoreException?) = onUserDataSnapshot(snapshot, e)

    @JvmStatic
    fun callOnBoostWordsUpdateComplete(runnable: Runnable?, task: Task<Void>) = onBoostWordsUpdateComplete(runnable, task)
}
