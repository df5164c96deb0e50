/*
 * Parses the organization search response and merges places stored in Parse with Google place
 * results into one PlaceItem list. The typed text is added as a new-place entry unless a Parse
 * result already has exactly that name in lowercase. The merged list replaces the fragment's
 * placeListItems on the UI thread and is handed to the adapter. Network failures do nothing, so
 * the previous list stays on screen.
 */
package com.mivatia.ava_beta.views

import android.text.Editable
import com.mivatia.ava_beta.models.PlaceItem
import java.io.IOException
import java.util.ArrayList
import java.util.Locale
import org.json.JSONException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import org.json.JSONArray
import org.json.JSONObject

class FindOrganizationResponseCallback(
    private val editable: Editable,
    private val fragment: PopupFragment
) : Callback {

    override fun onFailure(call: Call, e: IOException) {}

    @Throws(IOException::class)
    override fun onResponse(call: Call, response: Response) {
        // An unsuccessful response is closed and produces no list update.
        if (!response.isSuccessful) response.close()
        if (response.isSuccessful) {
            val responseJson = JSONObject(response.body?.string().toString())
            // Both sources are nested under the "result" object.
            val result = responseJson.getJSONObject("result")
            var resultFromParse = JSONArray()
            // Either source may be missing. A JSONException keeps the new JSONArray(), so the other
            // source's results still appear.
            try {
                resultFromParse = result.getJSONArray("resultFromParse")
            } catch (e: JSONException) {
            }
            var resultFromGoogle = JSONArray()
            try {
                // Google places sit one level deeper, in resultFromGoogle.results, while the Parse
                // array is read directly.
                resultFromGoogle = result.getJSONObject("resultFromGoogle").getJSONArray("results")
            } catch (e: JSONException) {
            }

            val placeItems = ArrayList<PlaceItem>()
            // put the parse results into the list
            var exists = false
            if (resultFromParse.length() > 0) {
                for (i in 0 until resultFromParse.length()) {
                    val jsonObject = resultFromParse.getJSONObject(i)
                    val lowercaseName = jsonObject.getString("lowercaseName")
                    // The typed text is lowercased with Locale.ROOT and compared exactly. For
                    // example, typing "Main Library" matches a stored lowercaseName of "main
                    // library", and no new-place entry is added. Surrounding spaces are not
                    // trimmed.
                    if (lowercaseName == editable.toString().lowercase(Locale.ROOT)) {
                        exists = true
                    }
                    // Parse entries carry only the name. The worship flag is true when planType
                    // contains "worship" and false when planType is null. The last argument
                    // records whether the record has an "owner".
                    val placeItem = PlaceItem(
                        jsonObject.getString("name"),
                        null,
                        null,
                        null,
                        null,
                        fragment.planType,
                        fragment.planType?.contains("worship") ?: false,
                        false,
                        true,
                        jsonObject.has("owner"))
                    placeItems.add(placeItem)
                }
            }
            // put the google results into the list
            if (resultFromGoogle.length() > 0) {
                for (i in 0 until resultFromGoogle.length()) {
                    val jsonObject = resultFromGoogle.getJSONObject(i)
                    // formatted_address and types become null when they are absent. name, icon and
                    // place_id are read with getString, which throws JSONException when the key is
                    // missing.
                    val placeItem = PlaceItem(jsonObject.getString("name"),
                        if (jsonObject.has("formatted_address")) {
                            jsonObject.getString("formatted_address")
                        } else {
                            null
                        },
                        jsonObject.getString("icon"),
                        jsonObject.getString("place_id"),
                        if (jsonObject.has("types")) {
                            jsonObject.getJSONArray("types")
                        } else {
                            null
                        },
                        fragment.planType,
                        fragment.planType?.contains("worship") ?: false,
                        false,
                        false,
                        jsonObject.has("owner"))
                    placeItems.add(placeItem)
                }
            }

            // add New Place if not exist in parse
            if (!exists) {
                // Uses the raw typed text, not the lowercased form. The entry is added last, after
                // all Parse and Google results.
                val newPlaceItem = PlaceItem(
                    editable.toString(), null, null, null, null,
                        fragment.planType,
                        fragment.planType?.contains("worship") ?: false,
                        true,
                        false,
                        false)
                placeItems.add(newPlaceItem)
            }

            try {
                // OkHttp calls onResponse on a background thread, so the list is changed on the UI
                // thread. A null activity skips the update.
                fragment.activity?.runOnUiThread(Runnable {
                    updatePlaceList(fragment, placeItems)
                })
            } catch (_: ArrayIndexOutOfBoundsException) {
            }
        }
    }

    private companion object {
        fun updatePlaceList(fragment: PopupFragment, placeItems: ArrayList<PlaceItem>) {
            // Clearing and refilling keeps the same list instance that the clear listener and the
            // adapter work with.
            fragment.placeListItems.clear()
            fragment.placeListItems.addAll(placeItems)
            fragment.placesAdapter?.updateItems(fragment.placeListItems)
        }
    }
}
