/*
 * Runs an organization search screen. Each edit of the input field sends the typed text, the
 * user's ID and the organization type to the backend's find-organizations endpoint. The reply's
 * two result arrays become the rows of a RecyclerView, plus the typed text itself when no exact
 * match was found. Data goes from the TextWatcher to an OkHttp call made once a Firebase ID token
 * arrives, is parsed on the callback thread, then is copied on the UI thread into placeListItems
 * and into latestPlaceListItems, the list the PlacesAdapter reads. The host activity must
 * implement OnFindPlaceListener and receives the chosen place, back presses and the request for
 * the last location.
 */
package com.mivatia.ava_beta.views

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Typeface
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import com.mivatia.ava_beta.adapters.PlacesAdapter
import com.mivatia.ava_beta.applications.AvaApplication
import com.mivatia.ava_beta.databinding.FragmentFindPlaceBinding
import com.mivatia.ava_beta.handlers.InternalDBHandler
import com.mivatia.ava_beta.handlers.SegmentHandler
import com.mivatia.ava_beta.listeners.OnPlaceItemClickListener
import com.mivatia.ava_beta.models.PlaceItem
import com.mivatia.ava_beta.widgets.SafeClickListener
import org.json.JSONArray
import org.json.JSONObject
import com.google.firebase.crashlytics.FirebaseCrashlytics
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Dispatcher
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import org.json.JSONException
import java.io.IOException
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit

/**
 * Lifecycle order matters: onAttach takes the listener, onCreate the type, onCreateView the
 * binding, and onViewCreated the adapter and click handlers. updateUI and getInputFieldFocus only
 * work after onViewCreated.
 */
class FindPlaceFragment : Fragment() {

    private var _binding: FragmentFindPlaceBinding? = null
    /**
     * _binding is non-null only between onCreateView and onDestroyView, and this getter throws a
     * NullPointerException outside that window. Callbacks that may run later read _binding
     * instead, as the UI-thread update does.
     */
    private val binding get() = _binding!!
    /**
     * Set in onViewCreated. getInputFieldFocus asserts it non-null, so that method must not run
     * before the view is created.
     */
    private var imm: InputMethodManager? = null

    private var listener: OnFindPlaceListener? = null

    /**
     * Comes from the "param1" argument or from updateUI. It is sent as the orgType query parameter
     * and copied into every PlaceItem built from a response.
     */
    internal var orgType: String? = null
    private var isWorship = false

    private var client: OkHttpClient? = null

    /**
     * Working list of the latest results. In this file it is cleared and refilled only together
     * with latestPlaceListItems, so after each update both hold the same items.
     */
    internal val placeListItems = ArrayList<PlaceItem>()
    /**
     * This is the list passed to PlacesAdapter in onViewCreated. It is changed in place rather
     * than replaced, so the adapter keeps reading the same list.
     */
    internal val latestPlaceListItems = CopyOnWriteArrayList<PlaceItem>()
    internal var placesAdapter: PlacesAdapter? = null

    /**
     * Only afterTextChanged acts. Code that sets the text itself removes this watcher first, so no
     * search is sent for the empty string.
     */
    private val textWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        }

        override fun afterTextChanged(s: Editable) {
            // For example, typing one letter shows the clear button and deleting it hides the
            // button again.
            binding.findPlaceClearButton.visibility = if (s.isEmpty()) View.GONE else View.VISIBLE
            val findOrgApiUrl = "${AvaApplication.getInstance().backendEndpoint}/api/v1/find-organizations"

            // No request is made without a signed-in Firebase user, or if the endpoint string does
            // not parse as an HTTP URL.
            val u = FirebaseAuth.getInstance().currentUser
            if (u != null) {
                val httpUrl = findOrgApiUrl.toHttpUrlOrNull()
                if (httpUrl != null) {
                    val urlWithParams = httpUrl.newBuilder()
                    urlWithParams.addQueryParameter("avaId", InternalDBHandler.getString(context, "avaCode"))
                    urlWithParams.addQueryParameter("firebaseAuthUID", u.uid)
                    urlWithParams.addQueryParameter("channel", "android")
                    urlWithParams.addQueryParameter("appVersion", "2.4.37")
                    // The text is captured now so the reply can later be compared with what the
                    // field holds when it arrives.
                    val keywords = s.toString()
                    urlWithParams.addQueryParameter("keywords", keywords)
                    // If orgType is null, OkHttp adds the parameter name with no value.
                    urlWithParams.addQueryParameter("orgType", orgType)

                    // getIdToken(false) gives the cached token unless it has expired. The request
                    // is built only once a token is obtained, so a failed token fetch sends
                    // nothing.
                    u.getIdToken(false).addOnSuccessListener { getTokenResult ->

                        val idToken = getTokenResult.token

                        val request = Request.Builder()
                        // The ID token goes in a Basic Authorization header, with
                        // "firebase-mobile" as the user name and the token as the password,
                        // Base64-encoded without line breaks.
                        request.addHeader(
                                "Authorization",
                                "Basic " + android.util.Base64.encodeToString(
                                        ("firebase-mobile:$idToken").toByteArray(Charsets.UTF_8),
                                        android.util.Base64.NO_WRAP
                                )
                        )
                        request.url(urlWithParams.build())
                        // Each keystroke builds a new client with its own Dispatcher, and nothing
                        // cancels calls from earlier keystrokes. A response is shown only if its
                        // text is still the text in the field.
                        val clientBuilder = OkHttpClient().newBuilder()
                        clientBuilder.dispatcher(Dispatcher())
                        // A connect or read that takes longer than five seconds ends in onFailure,
                        // which leaves the displayed list as it was.
                        clientBuilder.connectTimeout(5L, TimeUnit.SECONDS)
                        clientBuilder.readTimeout(5L, TimeUnit.SECONDS)
                        val call = clientBuilder.build().newCall(request.build())
                        // Enqueued through Firebase Performance so the call is traced. Both
                        // callbacks run on an OkHttp worker thread, not the UI thread.
                        FirebasePerfOkHttpClient.enqueue(call, object : Callback {
                            override fun onResponse(call: Call, response: Response) {
                                // A non-successful status only closes the response; nothing is
                                // shown and the old results stay.
                                if (response.isSuccessful) {
                                    val result = response.body?.string().toString()
                                    val jRoot = JSONObject(result).getJSONObject("result")
                                    FirebaseCrashlytics.getInstance().recordException(Throwable(jRoot.toString()))
                                    var resultFromParse = JSONArray()
                                    var resultFromGoogle = JSONArray()
                                    // If resultFromParse is missing, the exception also skips
                                    // reading resultFromGoogle, so both arrays stay empty. If only
                                    // resultFromGoogle is missing, the backend entries are kept.
                                    try {
                                        resultFromParse = jRoot.getJSONArray("resultFromParse")
                                        resultFromGoogle = jRoot.getJSONObject("resultFromGoogle").getJSONArray("results")
                                    } catch (e: JSONException) {
                                    }
                                    // The new rows are built here off the UI thread and handed
                                    // over only once complete, so the adapter never shows a
                                    // half-filled result.
                                    val latestPlaceListItems = ArrayList<PlaceItem>()
                                    var containsCreateType = false
                                    if (resultFromParse.length() > 0) {
                                        for (i in 0 until resultFromParse.length()) {
                                            val `object` = resultFromParse.getJSONObject(i)
                                            // This is a case-insensitive exact match on the
                                            // backend entries only. Typing "Grace Church" matches
                                            // a lowercaseName of "grace church" and suppresses the
                                            // extra typed-text row; Google results never set this
                                            // flag.
                                            if (`object`.getString("lowercaseName") == (s.toString()).lowercase()) {
                                                containsCreateType = true
                                            }
                                            // Backend entries carry just the name. The seventh
                                            // argument is true for orgType values beginning with
                                            // "worship" and false when orgType is null, the eighth
                                            // and ninth are false and true, and the last is
                                            // whether the entry has an owner field.
                                            latestPlaceListItems.add(
                                                    PlaceItem(
                                                            `object`.getString("name"),
                                                            null,
                                                            null,
                                                            null,
                                                            null,
                                                            orgType,
                                                            orgType?.startsWith("worship") ?: false,
                                                            false,
                                                            true,
                                                            `object`.has("owner")
                                                    )
                                            )
                                        }
                                    }
                                    if (resultFromGoogle.length() > 0) {
                                        for (i in 0 until resultFromGoogle.length()) {
                                            val `object` = resultFromGoogle.getJSONObject(i)
                                            // Google entries need name, icon and place_id, and a
                                            // missing one throws JSONException. A missing address
                                            // or types becomes null, and the eighth and ninth
                                            // arguments are both false.
                                            latestPlaceListItems.add(
                                                    PlaceItem(
                                                            `object`.getString("name"),
                                                            if (`object`.has("formatted_address")) `object`.getString("formatted_address") else null,
                                                            `object`.getString("icon"),
                                                            `object`.getString("place_id"),
                                                            if (`object`.has("types")) `object`.getJSONArray("types") else null,
                                                            orgType,
                                                            orgType?.startsWith("worship") ?: false,
                                                            false,
                                                            false,
                                                            `object`.has("owner")
                                                    )
                                            )
                                        }
                                    }
                                    // No exact name match: add the typed text itself as an entry
                                    if (!containsCreateType) {
                                        // The typed-text row always comes last, after backend and
                                        // Google rows, and passes true, false, false as its last
                                        // three arguments.
                                        latestPlaceListItems.add(
                                                PlaceItem(
                                                        s.toString(),
                                                        null,
                                                        null,
                                                        null,
                                                        null,
                                                        orgType,
                                                        orgType?.startsWith("worship") ?: false,
                                                        true,
                                                        false,
                                                        false
                                                )
                                        )
                                    }
                                    // This runs on OkHttp's callback thread. The list, the adapter's
                                    // copy and the notification are all updated on the UI thread.
                                    // When the fragment has no activity or view, nothing is updated.
                                    try {
                                        activity?.runOnUiThread {
                                            // After onDestroyView, _binding is null, so the
                                            // comparison fails and the update is skipped too. For
                                            // example, a reply for "gra" arriving after the field
                                            // reads "grace" is dropped.
                                            if (_binding?.findPlaceInputField?.text?.toString() != keywords) return@runOnUiThread
                                            placeListItems.clear()
                                            placeListItems.addAll(latestPlaceListItems)
                                            // The adapter shows the field latestPlaceListItems, which
                                            // the local list of the same name above shadows.
                                            this@FindPlaceFragment.latestPlaceListItems.clear()
                                            this@FindPlaceFragment.latestPlaceListItems.addAll(placeListItems)
                                            // notifyDataSetChanged redraws every row, since no
                                            // item-level diff is computed.
                                            placesAdapter?.notifyDataSetChanged()
                                        }
                                    } catch (e: ArrayIndexOutOfBoundsException) {
                                    }
                                } else {
                                    response.close()
                                }
                            }

                            override fun onFailure(call: Call, e: IOException) {
                            }
                        })
                    }
                }
            }
        }
    }

    /**
     * Focus is taken at once, while the keyboard is requested 500 ms later through the field's
     * handler. That delayed call reads binding, so the view must still exist when it runs.
     */
    fun getInputFieldFocus() {
        binding.findPlaceInputField.requestFocus()
        binding.findPlaceInputField.postDelayed({
            imm!!.showSoftInput(binding.findPlaceInputField, InputMethodManager.SHOW_IMPLICIT)
        }, 500)
    }

    /**
     * The host context must implement OnFindPlaceListener; otherwise attaching throws a
     * RuntimeException.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is OnFindPlaceListener) {
            listener = context
        } else {
            throw RuntimeException(
                    context.toString() + " must implement OnFragmentInteractionListener"
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // Only set when the fragment was made by newInstance(param1); otherwise orgType stays
            // null.
            orgType = it.getString("param1")
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        _binding = FragmentFindPlaceBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // After this, any code that reads binding instead of _binding will throw.
        _binding = null
    }

    override fun onDetach() {
        super.onDetach()
        // Once cleared, every listener call in this fragment silently does nothing.
        listener = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        client = OkHttpClient()
        imm = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        binding.findOrgPlaceList.setLayoutManager(
                LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        )
        binding.findOrgPlaceList.addItemDecoration(
                DividerItemDecoration(
                        context,
                        DividerItemDecoration.VERTICAL
                )
        )
        // The adapter is built on latestPlaceListItems and attached before the text watcher is
        // added, so results from the first keystroke already have an adapter to notify.
        placesAdapter = PlacesAdapter(
                requireContext(),
                latestPlaceListItems,
                object : OnPlaceItemClickListener {
                    override fun onPlaceItemClick(placeItem: PlaceItem) {
                        // A tap hides the keyboard, records the place name through SegmentHandler,
                        // stores it under "organizationName", then passes the item to the host.
                        imm?.hideSoftInputFromWindow(binding.findPlaceInputField.windowToken, 0)

                        SegmentHandler.organizationProfiled(requireContext(), placeItem.placeName)
                        InternalDBHandler.putString(requireContext(), "organizationName", placeItem.placeName)

                        listener?.onChoosePlace(placeItem)
                    }
                }
        )
        binding.findOrgPlaceList.setAdapter(placesAdapter)

        // The font is loaded from the app's assets each time the view is created.
        binding.findPlaceInputField.setTypeface(Typeface.createFromAsset(context?.assets, "fonts/SourceSansPro-Regular.otf"))
        binding.findPlaceInputField.addTextChangedListener(textWatcher)

        // Back hides the keyboard before handing control to the host, so the keyboard does not
        // stay open over what the host shows next.
        binding.findOrgPlaceBackLayout.setSafeOnClickListener {
            imm?.hideSoftInputFromWindow(binding.findPlaceInputField.windowToken, 0)
            listener?.onFindOrgPlaceBackPressed()
        }
        binding.findPlaceClearButton.setSafeOnClickListener {
            // The watcher is detached while the text is emptied, so no search request goes out for
            // the empty string. It is then reattached for further typing.
            binding.findPlaceInputField.removeTextChangedListener(textWatcher)
            binding.findPlaceInputField.setText("")
            binding.findPlaceInputField.addTextChangedListener(textWatcher)
            binding.findPlaceClearButton.visibility = View.GONE
            placeListItems.clear()
            latestPlaceListItems.clear()
            latestPlaceListItems.addAll(placeListItems)
            // The click already runs on the UI thread, so runOnUiThread runs the refresh at once.
            activity?.runOnUiThread {
                placesAdapter?.notifyDataSetChanged()
            }
        }

        // When the arguments supply a type, the screen is set up right away; otherwise it waits
        // for the host to call updateUI.
        orgType?.let { updateUI(it, isWorship) }
    }

    fun View.setSafeOnClickListener(onSafeClick: (View) -> Unit) {
        val safeClickListener = SafeClickListener {
            onSafeClick(it)
        }
        setOnClickListener(safeClickListener)
    }

    /**
     * Needs the view to exist, since it writes to binding and ends by resetting the search field.
     */
    fun updateUI(orgType: String, isWorship: Boolean) {
        this.orgType = orgType
        this.isWorship = isWorship

        // Permission is requested only when neither fine nor coarse location is granted. Holding
        // either one goes straight to the host's onGetLastLocation.
        if (ActivityCompat.checkSelfPermission(
                        requireContext(),
                        Manifest.permission.ACCESS_FINE_LOCATION
                ) != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(
                        requireContext(),
                        Manifest.permission.ACCESS_COARSE_LOCATION
                ) != PackageManager.PERMISSION_GRANTED
        ) {
            ActivityCompat.requestPermissions(
                    requireActivity(),
                    arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION),
                    116
            )
        } else {
            listener?.onGetLastLocation()
        }

        // Strings are looked up by a name built from orgType; for example, orgType "school" reads
        // onboarding_org_search_school_title. Each type therefore needs matching title and
        // placeholder resources.
        binding.findOrgPlaceTitle.setText(resources.getIdentifier("onboarding_org_search_${orgType}_title", "string", activity?.packageName))
        // Types beginning with "welcome" need no subtitle resource and keep whatever subtitle the
        // view already shows.
        if (!orgType.startsWith("welcome")) {
            binding.findOrgPlaceSubtitle.setText(resources.getIdentifier("onboarding_org_search_${orgType}_subtitle", "string", activity?.packageName))
        }
        binding.findPlaceInputField.setHint(resources.getIdentifier("onboarding_org_search_${orgType}_placeholder", "string", activity?.packageName))

        resetSearchInputResults()
    }

    /**
     * Clears both lists and the adapter and empties the field without firing the watcher. It then
     * focuses the field and schedules the keyboard.
     */
    private fun resetSearchInputResults() {
        placeListItems.clear()
        latestPlaceListItems.clear()
        latestPlaceListItems.addAll(placeListItems)
        placesAdapter?.notifyDataSetChanged()

        binding.findPlaceInputField.removeTextChangedListener(textWatcher)
        binding.findPlaceInputField.setText("")
        binding.findPlaceInputField.addTextChangedListener(textWatcher)
        getInputFieldFocus()
        binding.findPlaceClearButton.visibility = View.GONE
    }


    /**
     * Implemented by the hosting activity. In this file, updateUI calls onGetLastLocation, a row
     * tap calls onChoosePlace and the back layout calls onFindOrgPlaceBackPressed.
     */
    interface OnFindPlaceListener {
        fun onGetLocationString(): String?
        fun onFindOrgPlaceBackPressed()
        fun onGetLastLocation()
        fun onChoosePlace(placeItem: PlaceItem)
    }

    companion object {
        /**
         * Gives an empty arguments bundle, so orgType stays null until updateUI is called.
         */
        @JvmStatic
        fun newInstance() =
                FindPlaceFragment().apply {
                    arguments = Bundle()
                }

        @JvmStatic
        fun newInstance(param1: String) =
                FindPlaceFragment().apply {
                    arguments = Bundle().apply {
                        putString("param1", param1)
                    }
                }

        // Relays for FindPlaceRunnable: the adapter refresh posted by the text watcher and the clear
        // button, and the keyboard request posted by getInputFieldFocus.
        @JvmStatic
        fun notifyPlacesChanged(fragment: FindPlaceFragment) {
            // Like any adapter notification, this must run on the UI thread.
            fragment.placesAdapter?.notifyDataSetChanged()
        }

        @JvmStatic
        fun showInputFieldKeyboard(fragment: FindPlaceFragment) {
            // Reads binding, so it throws if the fragment's view has been destroyed. It does
            // nothing when imm has not been set yet.
            fragment.imm?.showSoftInput(fragment.binding.findPlaceInputField, InputMethodManager.SHOW_IMPLICIT)
        }
    }
}
