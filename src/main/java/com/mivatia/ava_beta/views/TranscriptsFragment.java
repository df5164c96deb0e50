/*
 * Shows the app's saved transcripts in a RecyclerView and lets the user search them, swipe them
 * away and respond to local broadcasts. It reads the transcripts from the AvaApplication singleton
 * into one list, transcriptItems, which the adapter also holds. The search watcher, onResume and
 * the broadcast receivers all clear and refill that same list in place, then notify the adapter.
 * Views are looked up and receivers are registered in onActivityCreated, and the receivers are
 * unregistered in onDestroyView. A host activity must implement the interaction listener, which is
 * used to hide the keyboard.
 */
package com.mivatia.ava_beta.views;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mivatia.ava_beta.R;
import com.mivatia.ava_beta.adapters.TranscriptsAdapter;
import com.mivatia.ava_beta.applications.AvaApplication;
import com.mivatia.ava_beta.handlers.AccessTranscriptsHandler;
import com.mivatia.ava_beta.listeners.DrawableClickListener;
import com.mivatia.ava_beta.models.SimpleBlocItem;
import com.mivatia.ava_beta.models.TranscriptItem;
import com.mivatia.ava_beta.widgets.AvaInputEditText;
import com.mivatia.ava_beta.widgets.SwipeDeleteTranscriptController;

import android.content.IntentFilter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;

public class TranscriptsFragment extends Fragment {
    private static final String LOG_FRAGMENT_TAG = "AvaFragment";

    private final TranscriptsFragment mFragment = this;
    private OnTranscriptsFragmentInteractionListener mListener;

    private AppCompatActivity mActivity;
    private Context mContext;

    private RecyclerView transcriptListView;
    private LinearLayoutManager linearLayoutManager;
    private TranscriptsAdapter transcriptsAdapter;
    /**
     * This is the same list instance passed to TranscriptsAdapter, so it is only ever cleared and
     * refilled, never reassigned; a new list would leave the adapter showing the old one.
     */
    private ArrayList<TranscriptItem> transcriptItems;

    /**
     * Holds the application's transcript count at the last full reload; onResume compares it to
     * the current count to decide whether to reload. The search filter changes transcriptItems
     * without touching this value.
     */
    private int transcriptItemsNum = 0;

    private RelativeLayout transcriptPlaceholder;
    private AvaInputEditText transcriptSearchField;

    /**
     * Only makes the placeholder visible; it does not hide the list itself.
     */
    private final BroadcastReceiver showTranscriptPlaceholder = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            transcriptPlaceholder.setVisibility(View.VISIBLE);
        }
    };

    /**
     * Empties the displayed list without refilling it from the application.
     */
    private final BroadcastReceiver initTranscriptListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            transcriptItems.clear();
            transcriptsAdapter.notifyDataSetChanged();
        }
    };

    /**
     * Finds the item by its creation timestamp, sent as the "transcriptCreatedAt" extra. A missing
     * extra gives -1, which matches no item unless one has that timestamp.
     */
    private final BroadcastReceiver deleteTranscriptListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, final Intent intent) {
            long transcriptId = intent.getLongExtra("transcriptCreatedAt", -1);

            int index = -1;
            for (int i = 0; i < transcriptItems.size(); i++) {
                if (transcriptItems.get(i).getCreatedAt() == transcriptId) {
                    index = i;
                    break;
                }
            }

            // The first lookup only decides whether to schedule anything. The Handler posts to the
            // looper of the thread running onReceive, and the removal runs 300 ms later.
            if (index != -1) {
                final Handler handler = new Handler();
                handler.postDelayed(() -> {
                    AccessTranscriptsHandler.del(mContext, transcriptId);
                    // The index is searched again because the list may change during the delay,
                    // through a search or another delete. If the item has gone from the displayed
                    // list, the stored copy is still deleted but nothing is removed from the view.
                    int current = -1;
                    for (int i = 0; i < transcriptItems.size(); i++) {
                        if (transcriptItems.get(i).getCreatedAt() == transcriptId) {
                            current = i;
                            break;
                        }
                    }
                    if (current != -1) {
                        transcriptItems.remove(current);
                        transcriptsAdapter.notifyItemRemoved(current);
                    }
                    // The placeholder is shown only when both the displayed list and the
                    // application's list are empty. A search that hides every item while
                    // transcripts still exist does not show it. The broadcast is handled by
                    // showTranscriptPlaceholder in this fragment.
                    if (transcriptItems.size() == 0 && AvaApplication.getInstance().getTranscripts().size() == 0) {
                        // Show transcripts placeholder
                        LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("AVA SHOW TRANSCRIPT PLACEHOLDER"));
                    }
                }, 300);
            }
        }
    };

    /**
     * onAttach requires the host context to implement this, so mListener is set while the fragment
     * is attached.
     */
    public interface OnTranscriptsFragmentInteractionListener {
        void onTranscriptsFragmentHideKeyboard(EditText editText);
    }

    /**
     * Neither parameter is used, and the arguments bundle is left empty.
     */
    public static TranscriptsFragment newInstance(String param1, String param2) {
        TranscriptsFragment fragment = new TranscriptsFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Acts only on ACTION_DOWN of the back key, so one press clears the search once rather than
     * once for the down event and again for the up event.
     */
    private void handleSearchKey(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                clearFocusSearchField();
            }
        }
    }

    private void handleDrawableClick(DrawableClickListener.DrawablePosition drawablePosition) {
        // The right drawable is the cancel cross that applySearchIcons shows while the field has
        // focus.
        if (drawablePosition == DrawableClickListener.DrawablePosition.RIGHT) {
            clearFocusSearchField();
        }
    }

    /**
     * The magnifier is always on the left, and the cancel cross is on the right only while the
     * field is focused. A resource id of 0 means no drawable on that side.
     */
    private void applySearchIcons(boolean hasFocus, int visibility, Rect fieldRect) {
        transcriptSearchField.setCompoundDrawablesWithIntrinsicBounds(
                R.drawable.magnifier_grey,
                0,
                (hasFocus ? R.drawable.cancel_search_cross : 0),
                0
        );
    }

    public void clearFocusSearchField() {
        // Setting empty text fires afterTextChanged, which refills the list with every transcript
        // before the focus is cleared and the host hides the keyboard.
        transcriptSearchField.setText("");
        transcriptSearchField.clearFocus();
        mListener.onTranscriptsFragmentHideKeyboard(transcriptSearchField);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Views are found through the activity, so this relies on the fragment's layout already
        // being attached to the activity's view hierarchy.
        mContext = getContext();
        mActivity = (AppCompatActivity) getActivity();

        Log.d(LOG_FRAGMENT_TAG, "Transcripts onActivityCreated");

        // Copies the application's transcripts, and records their count for the comparison made in
        // onResume.
        transcriptItems = new ArrayList<>();
        transcriptItems.addAll(AvaApplication.getInstance().getTranscripts());
        transcriptItemsNum = transcriptItems.size();

        transcriptPlaceholder = mActivity.findViewById(R.id.transcriptPlaceholder);

        // The text watcher installed here uses transcriptItems, which is created above, and
        // transcriptsAdapter, which is created below.
        setupTranscriptSearchField();

        linearLayoutManager = new LinearLayoutManager(mContext);
        transcriptListView = mActivity.findViewById(R.id.transcriptListView);
        // Tells the RecyclerView that changes to its items do not change its own size.
        transcriptListView.setHasFixedSize(true);
        transcriptListView.setLayoutManager(linearLayoutManager);

        transcriptsAdapter = new TranscriptsAdapter(
                mContext,
                mActivity,
                transcriptItems
        );
        // The swipe controller receives the adapter, so swipe deletes go through the adapter
        // holding transcriptItems.
        SwipeDeleteTranscriptController itemTouchHelperExtension =
                new SwipeDeleteTranscriptController(mContext, transcriptsAdapter);
        ItemTouchHelper mItemTouchHelper = new ItemTouchHelper(itemTouchHelperExtension);
        mItemTouchHelper.attachToRecyclerView(transcriptListView);

        transcriptListView.setAdapter(transcriptsAdapter);
        transcriptsAdapter.notifyDataSetChanged();

        // These three registrations are matched one for one by the unregister calls in
        // onDestroyView.
        LocalBroadcastManager.getInstance(mContext).registerReceiver(showTranscriptPlaceholder, new IntentFilter("AVA SHOW TRANSCRIPT PLACEHOLDER"));
        LocalBroadcastManager.getInstance(mContext).registerReceiver(initTranscriptListener, new IntentFilter("AVA INIT TRANSCRIPTS"));
        LocalBroadcastManager.getInstance(mContext).registerReceiver(deleteTranscriptListener, new IntentFilter("AVA DELETE TRANSCRIPT"));
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        // Any host that does not implement the listener fails right away with a RuntimeException.
        if (context instanceof OnTranscriptsFragmentInteractionListener) {
            mListener = (OnTranscriptsFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }

        Log.d(LOG_FRAGMENT_TAG, "Transcripts onAttach");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(LOG_FRAGMENT_TAG, "Transcripts onCreate");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // A retained instance keeps its fields across configuration changes and skips onCreate and
        // onDestroy then. onCreateView and onActivityCreated still run, so the views and the list
        // are rebuilt.
        setRetainInstance(true);

        Log.d(LOG_FRAGMENT_TAG, "Transcripts onCreateView");

        View promptPartView;
        promptPartView = inflater.inflate(R.layout.fragment_transcripts, container, false);

        return promptPartView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(LOG_FRAGMENT_TAG, "Transcripts onDestroy");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.d(LOG_FRAGMENT_TAG, "Transcripts onDestroyView");
        // This uses the same LocalBroadcastManager instance that the receivers were registered with in
        // onActivityCreated.
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(showTranscriptPlaceholder);
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(initTranscriptListener);
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(deleteTranscriptListener);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
        Log.d(LOG_FRAGMENT_TAG, "Transcripts onDetach");
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d(LOG_FRAGMENT_TAG, "Transcripts onPause");
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(LOG_FRAGMENT_TAG, "Transcripts onResume");

        // For example, if the last reload saw 3 transcripts and the application now has 5, the
        // list is refilled with all 5 and the count becomes 5. Any active search filter is
        // discarded by that refill. If the counts match, the current contents, filtered or not,
        // are kept.
        if (AvaApplication.getInstance().getTranscripts().size() > 0) {
            transcriptListView.setVisibility(View.VISIBLE);
            transcriptPlaceholder.setVisibility(View.GONE);
            if (transcriptItemsNum != AvaApplication.getInstance().getTranscripts().size()) {
                transcriptItems.clear();
                transcriptItems.addAll(AvaApplication.getInstance().getTranscripts());
                transcriptItemsNum = transcriptItems.size();
                transcriptsAdapter.notifyItemRangeChanged(0, linearLayoutManager.findLastVisibleItemPosition());
            }
        } else {
            // INVISIBLE keeps the list's layout space while the placeholder covers it.
            // transcriptItems is not cleared in this branch.
            transcriptListView.setVisibility(View.INVISIBLE);
            transcriptPlaceholder.setVisibility(View.VISIBLE);
        }

        // This runs in every case, so the adapter rebinds even when nothing was reloaded.
        transcriptsAdapter.notifyDataSetChanged();
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.d(LOG_FRAGMENT_TAG, "Transcripts onStart");
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d(LOG_FRAGMENT_TAG, "Transcripts onStop");
    }

    public void setupTranscriptSearchField() {
        transcriptSearchField = (AvaInputEditText) mActivity.findViewById(R.id.transcriptSearchField);
        // The font is loaded from the app's assets each time the field is set up.
        transcriptSearchField.setTypeface(Typeface.createFromAsset(mActivity.getAssets(), "fonts/AdelleSans-Regular.otf"));
        transcriptSearchField.setFocusChangeListener((hasFocus, visibility, fieldRect) -> applySearchIcons(hasFocus, visibility, fieldRect));
        transcriptSearchField.setDrawableClickListener(drawablePosition -> handleDrawableClick(drawablePosition));
        transcriptSearchField.setKeyImeChangeListener((keyCode, event) -> handleSearchKey(keyCode, event));
        transcriptSearchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override
            public void afterTextChanged(Editable editable) {
                // Rebuilds the list from the application's full set on every edit, not from the
                // current filtered list, so deleting characters widens the results again.
                transcriptItems.clear();
                if (editable.length() > 0) {
                    for (TranscriptItem transcriptItem : AvaApplication.getInstance().getTranscripts()) {
                        for (SimpleBlocItem simpleBlocItem : transcriptItem.getConvoBlocs()) {
                            // The match is case-insensitive on substrings, so the query "Hel"
                            // matches a bloc reading "hello there". The break adds each transcript
                            // at most once, even when several of its blocs match.
                            if (simpleBlocItem.getTranscript().toLowerCase().contains(editable.toString().toLowerCase())) {
                                transcriptItems.add(transcriptItem);
                                break;
                            }
                        }
                    }
                } else {
                    // Empty text restores every transcript, which clearFocusSearchField relies on.
                    transcriptItems.addAll(AvaApplication.getInstance().getTranscripts());
                }

                transcriptsAdapter.notifyDataSetChanged();
            }
        });
    }

    public void updateTopBannerColor(int backgroundColor) {
        ConstraintLayout localConstraintLayout = mActivity.findViewById(R.id.fragment_transcripts);
        // Color.parseColor("#000000") gives opaque black, so only that exact value falls back to
        // the top_banner_color drawable. Every other colour, including transparent black, is
        // applied directly.
        if (backgroundColor != Color.parseColor("#000000")) {
            localConstraintLayout.setBackgroundColor(backgroundColor);
        } else {
            localConstraintLayout.setBackgroundResource(R.drawable.top_banner_color);
        }
    }

    // Relays for TranscriptsFragmentListener: the search field's drawable, focus and key listeners.
    static void onDrawableClick(TranscriptsFragment fragment, DrawableClickListener.DrawablePosition position) {
        fragment.handleDrawableClick(position);
    }

    /**
     * Like the relay above, this gives code in the same package access to the private search-field
     * handler of the given fragment instance.
     */
    static void onInputFocusChange(TranscriptsFragment fragment, boolean focused, int direction, Rect rect) {
        fragment.applySearchIcons(focused, direction, rect);
    }

    /**
     * The event goes to handleSearchKey, which only clears the field on a back-key press.
     */
    static void onKeyImeEvent(TranscriptsFragment fragment, int keyCode, KeyEvent event) {
        fragment.handleSearchKey(keyCode, event);
    }
}
