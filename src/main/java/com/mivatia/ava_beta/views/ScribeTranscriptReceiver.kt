/*
 * When the broadcast arrives, reads every transcript document of the current room from Firestore.
 * It copies each document's text in the app's current language into the bloc whose id matches the
 * document id, then forwards that bloc. Nothing happens if there is no conversation channel or the
 * read fails.
 */
package com.mivatia.ava_beta.views

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.google.firebase.firestore.FirebaseFirestore
import com.google.gson.Gson
import com.mivatia.ava_beta.applications.AvaApplication
import com.mivatia.ava_beta.models.BlocItem
import com.mivatia.ava_beta.utils.AppRelated
import org.json.JSONObject
import org.json.JSONException

class ScribeTranscriptReceiver(conversationFragment: ConversationFragment) : BroadcastReceiver() {
    private val fragment = conversationFragment

    override fun onReceive(context: Context, intent: Intent) {
        // update the blocs with the transcripts stored in firestore
        val convoChannel = AvaApplication.getInstance().getConversation().getConvoChannel()
        if(convoChannel != null) {
            // perform remote db reading for all past conversation
            val currentLanguage : String = AppRelated.getCurrentLanguageCode(fragment.getHostContext())
            // The read is asynchronous, so the bloc list is looked up when it completes, not when
            // the broadcast arrives.
            FirebaseFirestore.getInstance().collection("rooms").document(convoChannel)
            .collection("transcripts").get().addOnCompleteListener { task ->
                if (task.isSuccessful) {
                    for (snapshot in task.result!!) {
                        try {
                            // Gson turns the document's field map into JSON text so that org.json
                            // can read the nested text object.
                            val transcriptData = JSONObject(Gson().toJson(snapshot.data))
                            val blocId : String = snapshot.id
                            // If the text object has no entry for the current language code, a
                            // JSONException is thrown and only this document is skipped.
                            val transcriptText : String = transcriptData.getJSONObject("text").getString(currentLanguage)
                            // Documents with no matching bloc are ignored.
                            val relatedBlocItem : BlocItem? = fragment.getBlocItemByBlocId(fragment.getBlocItems(), blocId)
                            relatedBlocItem?.transcript = transcriptText
                            if (relatedBlocItem != null) {
                                fragment.forwardUpdateBlocItem(relatedBlocItem)
                            }
                        } catch (e: JSONException) {
                            // do nothing, just don't load the transcription
                        }
                    }
                }
            }
        }
    }
}
