/*
 * Shows a grid of discover cases and reorders it by how often each case was opened.
 * onActivityCreated reads the tile list from the raw resource discover_main_cases and builds one
 * EmpowerGridTile per entry. It binds the tiles through EmpowerGridAdapter to the activity's
 * discoverGrids view. A tap records the tile's metric in discoverMetrics and opens
 * DiscoverForkActivity or DiscoverSliderActivity, passing the metric as the "discoverCase" extra.
 * On each onResume, shuffleDiscoverCases reloads the counts from AvaApplication, copies them onto
 * the tiles and re-sorts, but only when the serialized counts changed since the last sort.
 */
package com.mivatia.ava_beta.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.mivatia.ava_beta.R;
import com.mivatia.ava_beta.adapters.EmpowerGridAdapter;
import com.mivatia.ava_beta.applications.AvaApplication;
import com.mivatia.ava_beta.handlers.InternalDBHandler;
import com.mivatia.ava_beta.handlers.ParseHandler;
import com.mivatia.ava_beta.models.EmpowerGridTile;
import com.mivatia.ava_beta.utils.AppRelated;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

import org.json.JSONException;

import org.json.JSONArray;
import org.json.JSONObject;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

/**
 * A Discover Cases {@link Fragment} subclass.
 * Use the {@link DiscoverFragment#newInstance} factory method to
 * create an instance of this fragment.
 */

public class DiscoverFragment extends Fragment {

    /**
     * Every lifecycle log uses the shared tag below and puts this fragment's name before the
     * event, e.g. "Discover onResume".
     */
    private static final String LOG_FRAGMENT_TAG = "AvaFragment";
    private static final String LOG_TAG = "Discover";

    // Layouts
    private DiscoverFragment mFragment = this;
    /**
     * Set in onActivityCreated; the grid and banner lookups go through the activity's view
     * hierarchy rather than the fragment's own view.
     */
    private AppCompatActivity mActivity;

    // App-specific resources
    private Context mContext;
    /**
     * Source of the per-case open counts read in shuffleDiscoverCases.
     */
    private AvaApplication avaApplication;

    // UI components
    private GridView discoverGridView;
    /**
     * Tile list backing the adapter. It is sorted in place, so the adapter only needs
     * notifyDataSetChanged, and click positions index into this same list.
     */
    private EmpowerGridAdapter discoverGridAdapter;
    private ArrayList<EmpowerGridTile> discoverGridTiles;

    /**
     * Maps case metric names to open counts; it is taken from AvaApplication on each resume and
     * bumped on every tile tap, and it stays null until the first onResume.
     */
    private JSONObject discoverMetrics;
    /**
     * Serialized metrics at the last sort; comparing strings lets onResume skip re-sorting when
     * nothing changed. It is reset to "" in onActivityCreated, which a serialized JSONObject never
     * equals because it holds at least braces, so the first resume always sorts.
     */
    private String previousDiscoverMetrics = "";

    /**
     * Holds the host activity cast to the listener interface between onAttach and onDetach.
     */
    private OnDiscoverFragmentInteractionListener mListener;

    public DiscoverFragment() {
        // Required empty public constructor
    }

    /**
     * Builds the fragment with an empty arguments Bundle; param1 and param2 are not stored.
     */
    public static DiscoverFragment newInstance(String param1, String param2) {
        DiscoverFragment fragment = new DiscoverFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.d(LOG_FRAGMENT_TAG, LOG_TAG + " onCreate");
    }

    /**
     * Runs after onCreateView has inflated fragment_discover, and the activity-level findViewById
     * for discoverGrids depends on that view being attached.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mContext = this.getContext();
        mActivity = (AppCompatActivity) getActivity();
        Log.d(LOG_FRAGMENT_TAG, LOG_TAG + " onActivityCreated");

        avaApplication = (AvaApplication) mContext.getApplicationContext();

        // UI components
        discoverGridView = (GridView) mActivity.findViewById(R.id.discoverGrids);

        // Both fields are rebuilt here because the retained instance keeps its fields across
        // recreation. A recreated view therefore starts in resource order, and the next onResume
        // sorts it again.
        discoverGridTiles = new ArrayList<>();
        previousDiscoverMetrics = "";

        try {
            // Each array entry must carry link, color, text, image and metric strings. A missing
            // key throws JSONException, which skips all adapter setup below and is reported to
            // Crashlytics.
            JSONArray discoverCases = AppRelated.convertResourceToJSONArray(mContext, R.raw.discover_main_cases);

            for (int i = 0; i < discoverCases.length(); i++) {
                JSONObject js = discoverCases.getJSONObject(i);
                // Every backslash is stripped and the device language is appended as a query
                // parameter, e.g. a link "a\b" under an English locale becomes "ab?lang=en".
                String link =  js.getString("link").replaceAll("\\\\", "") + "?lang=" + Locale.getDefault().getLanguage();
                discoverGridTiles.add(new EmpowerGridTile(2, js.getString("color"), js.getString("text"), js.getString("image"), link, js.getString("metric"), 0));
            }

            discoverGridAdapter = new EmpowerGridAdapter(mContext, discoverGridTiles);
            discoverGridView.setAdapter(discoverGridAdapter);
            discoverGridView.setOnItemClickListener((parent, view, position, id) -> {
                // Each tap is tagged with the user's stored avaCode and the tile metric before
                // navigating.
                String avaCode = InternalDBHandler.getString(mContext,"avaCode");
                ParseHandler.tagGrid(avaCode, discoverGridTiles.get(position).getTileMetric(), false);

                // Tiles with metric "xEVENT" or "xWORSHIP" open DiscoverForkActivity; every other
                // metric opens DiscoverSliderActivity.
                boolean isEvent = discoverGridTiles.get(position).getTileMetric().equals("xEVENT") || discoverGridTiles.get(position).getTileMetric().equals("xWORSHIP");

                try {
                    // Counts the tap locally: an existing count of 3 becomes 4, and an unseen
                    // metric starts at 1. Tile order does not change here; only
                    // shuffleDiscoverCases re-sorts.
                    if(discoverMetrics.has(discoverGridTiles.get(position).getTileMetric())) {
                        int currPoints = discoverMetrics.getInt(discoverGridTiles.get(position).getTileMetric());
                        discoverMetrics.put(discoverGridTiles.get(position).getTileMetric(), currPoints+1);
                    } else {
                        discoverMetrics.put(discoverGridTiles.get(position).getTileMetric(), 1);
                    }

                } catch (JSONException e) {
                }

                Intent discoveryIntent = new Intent(mContext,
                        isEvent? DiscoverForkActivity.class : DiscoverSliderActivity.class);
                // DiscoverSliderActivity uses "discoverCase" as the key into its detailed cases
                // resource, so the metric must name a case there.
                discoveryIntent.putExtra("discoverCase", discoverGridTiles.get(position).getTileMetric());
                discoveryIntent.putExtra("discoverLearnLink", discoverGridTiles.get(position).getTileLink());
                startActivity(discoveryIntent);
                // Plays the slide-in transition for the screen just started.
                mActivity.overridePendingTransition(R.anim.slide_right,
                        R.anim.slide_left);
            });
        }  catch (JSONException je) {
            FirebaseCrashlytics.getInstance().recordException(je);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        setRetainInstance(true);
        Log.d(LOG_FRAGMENT_TAG, LOG_TAG + " onCreateView");

        return inflater.inflate(R.layout.fragment_discover, container, false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching fails with a RuntimeException when the host does not implement the listener
        // interface.
        if (context instanceof OnDiscoverFragmentInteractionListener) {
            mListener = (OnDiscoverFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
        Log.d(LOG_FRAGMENT_TAG, LOG_TAG + " onAttach");

    }

    /**
     * Applies the stored open counts as tile preferences and re-sorts the grid. It relies on
     * discoverGridTiles and discoverGridAdapter from onActivityCreated, so it must run after that;
     * calling it from onResume satisfies this. Tiles whose metric has no stored count keep their
     * current preference.
     */
    private void shuffleDiscoverCases() {
        // Shuffle discover tiles based on preference
        discoverMetrics = avaApplication.getDiscoverMetrics();
        if (!discoverMetrics.toString().equals(previousDiscoverMetrics)) {
            for (EmpowerGridTile ect : discoverGridTiles) {
                if (discoverMetrics.has(ect.getTileMetric())) {
                    try {
                        ect.setTilePreferences(discoverMetrics.getInt(ect.getTileMetric()));
                    } catch (JSONException jse) {
                    }
                }
            }

            // Sorts in place with EmpowerGridTileComparator, then the adapter redraws from the
            // same list.
            Collections.sort(discoverGridTiles, new EmpowerGridTileComparator());
            discoverGridAdapter.notifyDataSetChanged();
            // The snapshot is stored only after a sort, so the next resume compares against what
            // is on screen.
            previousDiscoverMetrics = discoverMetrics.toString();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the host reference so a detached fragment does not hold on to the activity.
        mListener = null;
        Log.d(LOG_FRAGMENT_TAG, LOG_TAG + " onDetach");

    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment.
     */
    public interface OnDiscoverFragmentInteractionListener {
    }

    /**
     * Orders by preference, highest first: preferences 5 and 2 give -1, so the tile with 5 comes
     * first. Equal preferences give 0, so a stable sort such as Collections.sort keeps their
     * existing order.
     */
    private static int compareTilePreferences(EmpowerGridTile a, EmpowerGridTile b) {
        if (a.getTilePreferences() != b.getTilePreferences()) {
            return (a.getTilePreferences() > b.getTilePreferences() ? -1 : 1);

        } else {
            return 0;
        }
    }

    /**
     * Public entry point to the descending preference comparison, usable as a method reference.
     */
    public static int compareByPreference(EmpowerGridTile a, EmpowerGridTile b) {
        return compareTilePreferences(a, b);
    }

    /**
     * Opaque black, since "#000000" parses to 0xFF000000, switches the panel to the
     * top_banner_color drawable; any other value, including transparent colors, is painted
     * directly. The panel is found by the fragment_discover id in the activity, so the fragment's
     * view must be attached.
     */
    public void updateTopBannerColor(int color) {
        ConstraintLayout mixTopContainerPanel = mActivity.findViewById(R.id.fragment_discover);
        if (color != Color.parseColor("#000000")) {
            mixTopContainerPanel.setBackgroundColor(color);
        } else {
            mixTopContainerPanel.setBackgroundResource(R.drawable.top_banner_color);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.d(LOG_FRAGMENT_TAG, LOG_TAG + " onStart");

    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d(LOG_FRAGMENT_TAG, LOG_TAG + " onStop");

    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d(LOG_FRAGMENT_TAG, LOG_TAG + " onPause");

    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(LOG_FRAGMENT_TAG, LOG_TAG + " onResume");
        // Re-sorting on every resume picks up counts that changed while another screen was open,
        // such as after returning from a case opened here.
        shuffleDiscoverCases();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(LOG_FRAGMENT_TAG, LOG_TAG + " onDestroy");

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.d(LOG_FRAGMENT_TAG, LOG_TAG + " onDestroyView");

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.d(LOG_FRAGMENT_TAG, LOG_TAG + " onViewCreated");

    }
}
