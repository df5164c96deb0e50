/*
 * Runs the contacts panel: a sectioned RecyclerView of contacts, a search field, a ribbon of HTML
 * text, a conversation-mode button and an SMS invite button. Per-contact state lives in each
 * item's byte status array. Broadcast receivers, PubNub presence answers, Parse lookups, timers
 * and short-lived threads change the slots of items in the shared AvaApplication.getAvaContacts()
 * list, then call filterUpdateConnectAdapter. That queues an UpdateContactsTask, which filters and
 * sorts a copy in the background and swaps it into latestAvaContactsItems, the list the adapter
 * reads. onActivityCreated must run first: it fills mContext, avaApplication and every view field
 * the other methods use, and registers the receivers that onDestroyView removes. The package-level
 * static accessors at the end let the separate ContactsFragment$9, ContactsFragment$14 and
 * dispatcher classes reach private fields and methods.
 */
package com.mivatia.ava_beta.views;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil.PhoneNumberFormat;
import com.google.i18n.phonenumbers.Phonenumber;
import com.parse.ParseException;
import com.parse.ParseQuery;
import com.pubnub.api.PubNub;
import com.pubnub.api.models.consumer.PNStatus;
import com.pubnub.api.models.consumer.presence.PNHereNowChannelData;
import com.pubnub.api.models.consumer.presence.PNHereNowOccupantData;
import com.pubnub.api.models.consumer.presence.PNHereNowResult;
import com.mivatia.ava_beta.R;
import com.mivatia.ava_beta.adapters.ContactsAdapter;
import com.mivatia.ava_beta.applications.AvaApplication;
import com.mivatia.ava_beta.asynctask.SendConnectLandingBatch;
import com.mivatia.ava_beta.handlers.AccessContactsHandler;
import com.mivatia.ava_beta.handlers.AlertDialogHandler;
import com.mivatia.ava_beta.handlers.BranchIOHandler;
import com.mivatia.ava_beta.handlers.ConnectHandler;
import com.mivatia.ava_beta.handlers.CreateContactsHandler;
import com.mivatia.ava_beta.handlers.InternalDBHandler;
import com.mivatia.ava_beta.handlers.PhoneNumberHandler;
import com.mivatia.ava_beta.handlers.PubNubHandler;
import com.mivatia.ava_beta.handlers.SegmentHandler;
import com.mivatia.ava_beta.handlers.SubscriptionHandler;
import com.mivatia.ava_beta.listeners.ConnectCommunication;
import com.mivatia.ava_beta.listeners.DrawableClickListener;
import com.mivatia.ava_beta.models.Account;
import com.mivatia.ava_beta.models.AvaContactsItem;
import com.mivatia.ava_beta.utils.AppRelated;
import com.mivatia.ava_beta.widgets.AvaInputEditText;
import com.mivatia.ava_beta.widgets.SectionedRecyclerview.StickyHeaderItemDecorator;
import com.mivatia.ava_beta.widgets.SectionedRecyclerview.SwipeDeleteController;
import com.mivatia.ava_beta.widgets.TypefaceTextView;

import android.content.IntentFilter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.FileOutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

public class ContactsFragment extends Fragment implements ConnectCommunication {

    private static final String LOG_TAG = "Contacts";
    private static final String LOG_FRAGMENT_TAG = "AvaFragment";
    private static final String LOG_CONNECTIVITY_TAG = "Connectivity";
    /**
     * Delay in milliseconds (60 seconds) before onReflectRequested's second timer clears slots 5
     * to 9 of a requested contact.
     */
    private static final int NOTIFIED_STAY_TIMEOUT = 60000;

    private RecyclerView contactsListView;
    private TypefaceTextView contactsTitle;
    private AvaInputEditText contactsSearch;
    private RelativeLayout contactsShareLayout;
    private RelativeLayout contactsQRCodeLayout;
    private RelativeLayout contactsRibbonLayout;
    private TypefaceTextView contactsRibbonText;
    private RelativeLayout convoSettingsLayout;
    private ImageView convoSettingsButton;
    private TypefaceTextView contactsInviteButton;
    private RelativeLayout contactsInviteLayout;

    /**
     * Phone numbers picked for an SMS invite, toggled by onInviteNotOnAva and
     * onInviteByPhoneNumber and drained by sendInviteBySMS. Being a static Set, it is shared by
     * every instance of the fragment and a number picked twice is stored once. Its size chooses
     * between showing and hiding the invite button and sets the count on its label.
     */
    private static final Set<String> invitingPhoneNumberList = Collections.synchronizedSet(new HashSet<String>());

    private AppCompatActivity mActivity;
    private Context mContext;
    private ContactsAdapter contactsAdapter;
    private LinearLayoutManager linearLayoutManager;
    /**
     * HTML that setRibbonHtml renders with Html.fromHtml; resetContactsRibbon rebuilds it, and the
     * ribbon-click handler and the invite label read hasSignedUp below.
     */
    private String currentContactsRibbonText;
    private OnContactsFragmentInteractionListener mListener;
    /**
     * Cached copy of the stored "hasSignedUp" flag, read at activity creation and read again on
     * every resetContactsRibbon call.
     */
    private boolean hasSignedUp = false;

    private AvaApplication avaApplication;
    private PubNub pubnub;
    private String userName;
    private String avaId;
    private String avaCode;
    private String phoneNumber;
    /**
     * True from onAcceptReadContacts until avaContactsDoneReceiver fires; while it is set,
     * resetContactsRibbon shows the matching-contacts text before any other case.
     */
    private boolean buildingAvaContacts = false;
    /**
     * Shared by onShareClick and onQRClick, so a tap on either button also blocks the other for
     * 1000 ms.
     */
    private long mLastClickTime = 0;
    /**
     * Name put in the search field by applyReferralJoinText; getQueryResultListener looks it up
     * once the query result broadcast arrives.
     */
    private String referralJoinAvaId = null;

    /**
     * Registered only by applyReferralJoinText, for "AVA WAIT FOR QUERY RESULT". It drops search
     * focus, finds the contact whose Ava name equals referralJoinAvaId, and passes it to
     * onConnectByAvaName, which unregisters this receiver, so each referral connects at most once.
     */
    private final BroadcastReceiver getQueryResultListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            contactsSearch.clearFocus();
            AvaContactsItem matchedAvaContactsItem = AccessContactsHandler.getAvaContactsItemByAvaName(avaApplication.getAvaContacts(), referralJoinAvaId);
            onConnectByAvaName(matchedAvaContactsItem);
        }
    };

    /**
     * Intents without a "fromUserId" extra are ignored; the reject state is applied on a new
     * thread by onReflectConnectResponseReject.
     */
    private final BroadcastReceiver reflectConnectRejectListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.hasExtra("fromUserId")) {
                String rejectedUserId = intent.getStringExtra("fromUserId");
                onReflectConnectResponseReject(rejectedUserId);
            }
        }
    };

    /**
     * Same shape as the reject receiver: needs a "fromUserId" extra and applies the accept state
     * on a new thread.
     */
    private final BroadcastReceiver reflectConnectAcceptListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.hasExtra("fromUserId")) {
                String acceptedUserId = intent.getStringExtra("fromUserId");
                onReflectConnectResponseAccept(acceptedUserId);
            }
        }
    };

    /**
     * Passes the adapter's item count for section 1 and the "userId" extra on to
     * ConnectHandler.doSendConnectRequest.
     */
    private final BroadcastReceiver sendConnectRequestListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectHandler.doSendConnectRequest(mContext, contactsAdapter.getItemCount(1),
                    intent.getStringExtra("userId"));
        }
    };

    /**
     * Presence events from "AVA CONNECT PRESENCE". An event counts only when the contact exists,
     * all three extras are present, the UUID is not the user's own avaCode and the channel name
     * starts with the UUID. Example: UUID "abc" on channel "abc_presence", the form
     * updateAvaContactsPresence subscribes to, passes; on "xyz_presence" it is ignored.
     */
    private final BroadcastReceiver updateContactsListPresence = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String UUID = intent.getStringExtra("UUID");
            String EVENT = intent.getStringExtra("EVENT");
            String CHANNEL = intent.getStringExtra("CHANNEL");
            AvaContactsItem currentAvaContactsItem = AccessContactsHandler.getAvaContactsItemByUserId(avaApplication.getAvaContacts(), UUID);
            if (currentAvaContactsItem == null)
                return;

            if (EVENT != null && CHANNEL != null && UUID != null &&
                    !UUID.equals(avaCode) && CHANNEL.startsWith(UUID)) {
                if (EVENT.equals("join")) {
                    // && binds tighter than ||, so a join raises slot 0 when the user has signed
                    // up, or else when the contact has a non-empty Ava name. Leave and timeout
                    // lower it in every case.
                    if (hasSignedUp
                            || currentAvaContactsItem.getAvaName() != null
                            && !currentAvaContactsItem.getAvaName().equals("")) {
                        currentAvaContactsItem.getStatus()[0] = 1;
                    }
                } else if (EVENT.equals("leave") || EVENT.equals("timeout")) {
                    currentAvaContactsItem.getStatus()[0] = 0;
                }

                filterUpdateConnectAdapter();
            }
        }
    };

    /**
     * Static, so one set of flags serves every UpdateContactsTask run. Each doInBackground resets
     * both, then the top-entry check and getMatchAvaContacts set them. hasMatchedPhoneNumber stops
     * a typed number from getting an invite entry.
     */
    private static boolean hasMatchedAvaName = false;
    private static boolean hasMatchedPhoneNumber = false;

    private final BroadcastReceiver updateContactsList = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            filterUpdateConnectAdapter();
        }
    };

    /**
     * Fires when contact matching finishes. It clears the building flag, records
     * "has_ava_contact", queries and subscribes presence, announces the user online, redraws the
     * ribbon and re-attaches the search watcher. It returns at once when the
     * AppRelated.isSafeFragment check fails.
     */
    private final BroadcastReceiver avaContactsDoneReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!AppRelated.isSafeFragment(ContactsFragment.this))
                return;

            buildingAvaContacts = false;
            InternalDBHandler.putBoolean(context, "has_ava_contact", true);
            updateAvaContactsPresence();
            PubNubHandler.notifyOnline(mContext, avaApplication.getPubNub(), avaCode);
            resetContactsRibbon();
            enableContactsTextSearch();
            // Moves only the first contact whose slot 11 is 2 to 1; the break leaves any later
            // ones at 2.
            for (AvaContactsItem avaContactsItem : avaApplication.getAvaContacts()) {
                if (avaContactsItem.getStatus()[11] == 2) {
                    avaContactsItem.getStatus()[11] = 1;
                    break;
                }
            }

            filterUpdateConnectAdapter();

            // The connect-landing batch starts only when the user has signed up and the
            // "needTriggerConnectLanding" key exists and is false; a missing key never starts it.
            if (InternalDBHandler.getBoolean(mContext, "hasSignedUp")
                    && InternalDBHandler.isKeyExisted(mContext, "needTriggerConnectLanding")
                    && !InternalDBHandler.getBoolean(mContext, "needTriggerConnectLanding")) {
                new SendConnectLandingBatch(mContext).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }
    };

    private final BroadcastReceiver reflectLatestSubscriptionListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A subscription change only re-evaluates whether the conversation-mode button may be
            // shown.
            updateConversationModeVisibility();
        }
    };

    /**
     * The adapter reads this list; UpdateContactsTask clears and refills it on the main thread.
     * Copy-on-write lets readers iterate a snapshot without a
     * ConcurrentModificationException.
     */
    private final List<AvaContactsItem> latestAvaContactsItems = new CopyOnWriteArrayList<>();

    private final BroadcastReceiver switchNewConvoModeListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The extra is checked first, so the default of 0 passed to getIntExtra is never used.
            if (intent != null && intent.hasExtra("newConvoMode")) {
                switchNewConversationMode(intent.getIntExtra("newConvoMode", 0));
            }
        }
    };

    /**
     * Threads for the search, stored by ContactsFragment$14 through the static setters below and
     * started by startPendingThreads. A Thread can be started only once, so each is started only
     * while it is still in the NEW state.
     */
    private Thread removePreviousResults;
    private Thread findMatchedResult;
    private Thread findPossibleResults;
    private Thread mergeDeployResults;

    /**
     * new Handler() binds to the looper of the thread that constructs the fragment;
     * ContactsFragment$14 reaches this handler and the runnable through the static getters.
     */
    private final Handler graphSearchHandler = new Handler();
    private final Runnable graphSearchRunnable = this::startPendingThreads;
    /**
     * The watcher that reacts to search text is a separate class given this fragment;
     * enableContactsTextSearch attaches it.
     */
    private final TextWatcher searchTextWatcher = new ContactsFragment$14(this);
    /**
     * Focused: adds the cancel cross as the right drawable, swaps the hint, hides the title and
     * pins the field to the parent's start and left edges (-1 turns a rule on). Unfocused: removes
     * the cross, clears the text, shows the title, turns those rules off with 0 and places the
     * field after the title again. Start and left are both set so the layout holds in either text
     * direction.
     */
    private final AvaInputEditText.FocusChange searchFocusListener = new AvaInputEditText.FocusChange() {
        @Override
        public void onFocusChange(boolean isFocused, int focusDirection, Rect previouslyFocusedRect) {
            if (isFocused) {
                contactsSearch.setCompoundDrawablesWithIntrinsicBounds(R.drawable.magnifier_grey, 0, R.drawable.cancel_search_cross, 0);
                contactsSearch.setHint(mContext.getString(R.string.connect_panel_search_field_hint_focused));
                contactsTitle.setVisibility(View.GONE);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) contactsSearch.getLayoutParams();
                params.addRule(RelativeLayout.ALIGN_PARENT_START, -1);
                params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
                contactsSearch.setLayoutParams(params);
            } else {
                contactsSearch.setCompoundDrawablesWithIntrinsicBounds(R.drawable.magnifier_grey, 0, 0, 0);
                contactsSearch.setHint(mContext.getString(R.string.connect_panel_search_field_hint_unfocused));
                contactsSearch.setText("");
                contactsTitle.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) contactsSearch.getLayoutParams();
                params.addRule(RelativeLayout.ALIGN_PARENT_START, 0);
                params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
                params.addRule(RelativeLayout.END_OF, R.id.contactsTitle);
                params.addRule(RelativeLayout.RIGHT_OF, R.id.contactsTitle);
                contactsSearch.setLayoutParams(params);
            }
        }
    };
    private final AvaInputEditText.KeyImeChange searchImeListener = new AvaInputEditText.KeyImeChange() {
        @Override
        public void onKeyIme(int code, KeyEvent event) {
            // Only the ACTION_DOWN half of the back key acts, so one press clears the text and
            // hides the keyboard once, not twice.
            if (code == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                contactsSearch.setText("");
                mListener.onContactsFragmentHideKeyboard(contactsSearch);
            }
        }
    };
    private final DrawableClickListener searchDrawableClickListener = this::onSearchDrawableClick;
    /**
     * On Done with non-empty text, performs a click on the row bound at adapter position 1, if
     * that row is on screen. Done is always consumed by returning true, so the platform's default
     * Done handling never runs; other actions return false.
     */
    private final TextView.OnEditorActionListener searchEditorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (contactsSearch.getText() != null && contactsSearch.getText().length() > 0 && actionId == EditorInfo.IME_ACTION_DONE) {
                if (contactsListView.findViewHolderForAdapterPosition(1) != null) {
                    RecyclerView.ViewHolder viewHolder = contactsListView.findViewHolderForAdapterPosition(1);
                    viewHolder.itemView.performClick();
                }
            }
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                return true;
            }
            return false;
        }
    };
    /**
     * Handed to ContactsAdapter in initContactsList as its link back to this fragment.
     */
    private final ContactsFragment mFragment = this;

    public ContactsFragment() {
        // Required empty public constructor
    }

    /**
     * Builds the fragment with an empty arguments Bundle; nothing from the two parameters is put
     * into it.
     */
    public static ContactsFragment newInstance(String param1, String param2) {
        ContactsFragment fragment = new ContactsFragment();
        Bundle args = new Bundle();

        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Asks directly when the platform says to show a rationale. Otherwise a stored flag keyed by
     * the permission name tells a first request from a later one. Example: first tap, flag false,
     * so it requests and sets the flag; after a denial with "don't ask again" the rationale is
     * false and the flag true, so a dialog offers system settings and its other button does
     * nothing.
     */
    private void askGrantPermission(final String permission, final int permissionCode) {
        if (shouldShowRequestPermissionRationale(permission)) {
            requestPermissions(new String[]{permission}, permissionCode);
        } else {
            boolean hasCheckedBefore = InternalDBHandler.getBoolean(mContext, permission);
            String reason = AppRelated.getReasonPerPermission(mContext, permissionCode);
            if (hasCheckedBefore) {
                AlertDialogHandler.askGrantPermissionDeniedNeverAsk(mActivity, mContext, reason,
                        this::goSystemSettings,
                        () -> {
                        });
            } else {
                requestPermissions(new String[]{permission}, permissionCode);
                InternalDBHandler.putBoolean(mContext, permission, true);
            }
        }
    }

    /**
     * Turning focusability off keeps taps from opening the search field; performResetContacts
     * turns it back on through enableContactsSearch.
     */
    private void disableContactsSearch() {
        contactsSearch.setFocusable(false);
    }

    private void enableContactsSearch() {
        // setFocusableInTouchMode(true) also makes the view focusable, which undoes
        // disableContactsSearch.
        contactsSearch.setFocusableInTouchMode(true);
    }

    private void enableContactsTextSearch() {
        contactsSearch.addTextChangedListener(searchTextWatcher);
    }

    /**
     * Every state change funnels through here. It snapshots the current search text and queues the
     * task on SERIAL_EXECUTOR, so refreshes run one at a time in the order they were asked for,
     * and the last one reflects the latest state.
     */
    private void filterUpdateConnectAdapter() {
        new UpdateContactsTask(mActivity, contactsSearch.getText()).
                executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
    }

    private void hideContactsInviteButton() {
        contactsInviteLayout.setVisibility(View.GONE);
    }

    /**
     * The adapter is built over latestAvaContactsItems, the list UpdateContactsTask swaps. Empty
     * sections get no header and footers are off. Change animations are turned off so rebinding a
     * changed row does not cross-fade. requireNonNull throws if the RecyclerView has no item
     * animator.
     */
    private void initContactsList() {
        contactsAdapter = new ContactsAdapter(mContext, mFragment, latestAvaContactsItems);
        contactsAdapter.shouldShowHeadersForEmptySections(false);
        contactsAdapter.shouldShowFooters(false);
        RecyclerView.ItemAnimator itemAnimator = contactsListView.getItemAnimator();
        Objects.requireNonNull(itemAnimator);
        ((androidx.recyclerview.widget.SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        contactsListView.setAdapter(contactsAdapter);
        new StickyHeaderItemDecorator(contactsAdapter).attachToRecyclerView(contactsListView);

        // First fill copies the application's contacts as they are, with no filter or sort; the
        // next UpdateContactsTask replaces them.
        latestAvaContactsItems.addAll(avaApplication.getAvaContacts());
        contactsAdapter.notifyDataSetChanged();

        // Swipe gestures on rows go to SwipeDeleteController through an ItemTouchHelper on the
        // same RecyclerView.
        SwipeDeleteController controller = new SwipeDeleteController(mContext, contactsAdapter);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(controller);
        itemTouchHelper.attachToRecyclerView(contactsListView);
    }

    private void initContactsRibbon() {
        contactsRibbonLayout.setOnClickListener(this::onRibbonClick);
        // The trigger-join text is only a starting value; resetContactsRibbon right below
        // overwrites it unless the mode is unknown.
        currentContactsRibbonText = mContext.getString(R.string.connect_ribbon_trigger_join);
        resetContactsRibbon();
    }

    private void initContactsSearch() {
        contactsSearch.setFocusChangeListener(searchFocusListener);
        contactsSearch.setKeyImeChangeListener(searchImeListener);
        contactsSearch.setDrawableClickListener(searchDrawableClickListener);
        contactsSearch.setOnEditorActionListener(searchEditorActionListener);
        enableContactsTextSearch();
    }

    private void goSystemSettings() {
        AppRelated.goSystemSettings(mContext, mActivity);
    }

    /**
     * The ribbon only reacts before sign-up, when it opens the QR code view.
     */
    private void onRibbonClick(View view) {
        if (!hasSignedUp) {
            AppRelated.goQRCodeView(mContext, mActivity);
        }
    }

    /**
     * Starts the four search threads in a fixed order: remove previous results, find the matched
     * result, find possible results, merge and deploy. Null fields and threads already started are
     * skipped, so a repeated call does nothing.
     */
    private void startPendingThreads() {
        if (removePreviousResults != null) {
            if (removePreviousResults.getState() == Thread.State.NEW)
                removePreviousResults.start();
        }

        if (findMatchedResult != null) {
            if (findMatchedResult.getState() == Thread.State.NEW)
                findMatchedResult.start();
        }

        if (findPossibleResults != null) {
            if (findPossibleResults.getState() == Thread.State.NEW)
                findPossibleResults.start();
        }

        if (mergeDeployResults != null) {
            if (mergeDeployResults.getState() == Thread.State.NEW)
                mergeDeployResults.start();
        }
    }

    private void onSearchDrawableClick(DrawableClickListener.DrawablePosition target) {
        // Only the right drawable, the cancel cross the focus listener adds, clears and unfocuses
        // the field; the left magnifier does nothing.
        if (target == DrawableClickListener.DrawablePosition.RIGHT) {
            clearFocusSearchField();
        }
    }

    private void onShareClick(View view) {
        // Taps within 1000 ms of the last accepted share or QR tap are dropped. Example: accepted
        // at 5000 ms, a tap at 5600 ms gives 600 and is ignored, a tap at 6100 ms gives 1100 and
        // opens the share sheet.
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();

        AppRelated.goShare(mContext, mActivity);
    }

    private void onQRClick(View view) {
        // Same debounce as onShareClick, sharing mLastClickTime.
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();

        AppRelated.goQRCodeView(mContext, mActivity);
    }

    private void onConvoSettingsClick(View view) {
        showConversationModeDialog();
    }

    private void onInviteClick(View view) {
        // Sends to every picked number and clears the set before hiding the button.
        sendInviteBySMS();
        hideContactsInviteButton();
    }

    /**
     * Stores the denial so onAskAccessContacts offers its dialog again later, redraws the ribbon
     * and falls back to the share sheet.
     */
    private void onRejectReadContacts() {
        InternalDBHandler.putBoolean(mContext, "hasDeniedReadContactPermission", true);
        resetContactsRibbon();
        AppRelated.goShare(mContext, mActivity);
    }

    private void onConnectByAvaName(AvaContactsItem avaContactsItem) {
        // Unregisters before the null check, so a referral whose name matched no contact still
        // ends the listener.
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(getQueryResultListener);
        if (avaContactsItem == null) {
            return;
        }

        if (avaApplication.isInternetAvailable()) {
            onSendConnectRequest(avaContactsItem);
        } else {
            AlertDialogHandler.showInternetCutOffline(mActivity, mContext);
        }
    }

    private void onSendConnectRequest(final AvaContactsItem avaContactsItem) {
        // The connect request for this item runs in ContactsFragment$9 on its own thread.
        Thread thread = new Thread(new ContactsFragment$9(this, avaContactsItem));

        thread.start();
    }

    /**
     * Puts the adapter in its matching state, clears the stored denial and starts
     * CreateContactsHandler. The building flag is raised after createAvaContacts returns and stays
     * up until avaContactsDoneReceiver lowers it. Users who have not signed up are also marked for
     * the connect-panel onboarding.
     */
    public void onAcceptReadContacts() {
        contactsAdapter.onMatchingContacts();

        InternalDBHandler.putBoolean(mContext, "hasDeniedReadContactPermission", false);

        CreateContactsHandler createContactsHandler = new CreateContactsHandler(mContext, mActivity, contactsAdapter);
        createContactsHandler.createAvaContacts();
        buildingAvaContacts = true;

        if (!InternalDBHandler.getBoolean(mContext, "hasSignedUp")) {
            InternalDBHandler.putBoolean(mContext, "startConnectPanelOnboarding", true);
        }
    }

    /**
     * Setting the text also goes through the search watcher; the selection puts the cursor after
     * the last character. The query-result receiver is unregistered before it is registered again,
     * so repeated referrals leave only one registration.
     */
    private void applyReferralJoinText(String avaId) {
        contactsSearch.requestFocus();
        contactsSearch.setText(avaId);
        contactsSearch.setSelection(avaId.length());
        referralJoinAvaId = avaId;

        io.branch.referral.Branch.getInstance().resetUserSession();
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(getQueryResultListener);
        LocalBroadcastManager.getInstance(mContext).registerReceiver(
                getQueryResultListener, new IntentFilter("AVA WAIT FOR QUERY RESULT"));
    }

    /**
     * Runs on a thread from onReflectConnectResponseAccept. A contact whose slot 4 was 1 is first
     * stored with AccessContactsHandler.add. Then slots 4 and 5 are cleared, slot 6 is set, the
     * colour is taken for that user and a refresh is queued. Unknown user ids change nothing.
     */
    private void applyConnectAcceptState(String userId) {
        AvaContactsItem currentAvaContactsItem = AccessContactsHandler.
                getAvaContactsItemByUserId(avaApplication.getAvaContacts(), userId);
        if (currentAvaContactsItem != null) {
            if (currentAvaContactsItem.getStatus()[4] == 1) {
                AccessContactsHandler.add(mContext, currentAvaContactsItem);
            }

            currentAvaContactsItem.getStatus()[4] = 0;
            currentAvaContactsItem.getStatus()[5] = 0;
            currentAvaContactsItem.getStatus()[6] = 1;
            currentAvaContactsItem.setColorResId(avaApplication.getColorByUserId(userId));
            filterUpdateConnectAdapter();
        }
    }

    /**
     * Clears slot 5, sets slot 7 and refreshes. A Timer then clears slot 7 after 20000 ms and
     * refreshes again; cancelling the Timer from inside its own task ends its thread after that
     * single run.
     */
    private void applyConnectRejectState(String userId) {
        final AvaContactsItem requestedAvaContactsItem = AccessContactsHandler.getAvaContactsItemByUserId(avaApplication.getAvaContacts(), userId);
        if (requestedAvaContactsItem != null) {
            requestedAvaContactsItem.getStatus()[5] = 0;
            requestedAvaContactsItem.getStatus()[7] = 1;
            filterUpdateConnectAdapter();

            Timer t = new Timer();
            t.schedule(new TimerTask() {
                @Override
                public void run() {
                    requestedAvaContactsItem.getStatus()[7] = 0;
                    filterUpdateConnectAdapter();
                    t.cancel();
                }
            }, 20000);
        }
    }

    /**
     * Sets slots 0 and 8 to 1 and clears 4, 5, 6, 7, 9 and 15, after giving the contact the colour
     * for that user id. Unknown ids are ignored.
     */
    private void applyJoinState(String userId) {
        AvaContactsItem currentAvaContactsItem = AccessContactsHandler.getAvaContactsItemByUserId(avaApplication.getAvaContacts(), userId);
        if (currentAvaContactsItem == null) {
            return;
        }

        currentAvaContactsItem.setColorResId(avaApplication.getColorByUserId(userId));
        currentAvaContactsItem.getStatus()[0] = 1;
        currentAvaContactsItem.getStatus()[4] = 0;
        currentAvaContactsItem.getStatus()[5] = 0;
        currentAvaContactsItem.getStatus()[6] = 0;
        currentAvaContactsItem.getStatus()[7] = 0;
        currentAvaContactsItem.getStatus()[8] = 1;
        currentAvaContactsItem.getStatus()[9] = 0;
        currentAvaContactsItem.getStatus()[15] = 0;

        filterUpdateConnectAdapter();
    }

    /**
     * Clears slots 5 to 9 only; slot 0 and slot 4 are left as they were.
     */
    private void applyLeaveState(String userId) {
        AvaContactsItem currentAvaContactsItem = AccessContactsHandler.getAvaContactsItemByUserId(avaApplication.getAvaContacts(), userId);
        if (currentAvaContactsItem == null) {
            return;
        }

        currentAvaContactsItem.getStatus()[5] = 0;
        currentAvaContactsItem.getStatus()[6] = 0;
        currentAvaContactsItem.getStatus()[7] = 0;
        currentAvaContactsItem.getStatus()[8] = 0;
        currentAvaContactsItem.getStatus()[9] = 0;

        filterUpdateConnectAdapter();
    }

    /**
     * Parse callback from onSayHiLater. A null account adds nothing. When a photo exists, its
     * bytes are decoded and written as a PNG (lossless, so the quality of 100 has no effect) to an
     * app-private file named after the avaCode, and the file's URI becomes the image path. Any
     * failure there leaves the path null, which becomes "" for the item.
     */
    private void addAccount(Account account, ParseException e) {
        if (account != null) {
            String mImagePath = null;
            if (account.getUserPhoto() != null) {
                Uri imageUri = null;
                try {
                    byte[] imageData = account.getUserPhoto().getData();
                    Bitmap bitmap = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);

                    String imageName = account.getAvaCode() + ".png";

                    try (FileOutputStream outputStream = mContext.openFileOutput(imageName, Context.MODE_PRIVATE)) {
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                    }

                    imageUri = Uri.fromFile(mContext.getFileStreamPath(imageName));

                    mImagePath = imageUri.toString();
                } catch (Exception ignored) {

                }

            }

            // 00000000 and 00000001 are octal literals equal to 0 and 1, so the new status has
            // every slot at 0 except slot 1 at 1.
            byte[] status = new byte[32];
            Arrays.fill(status, (byte) 00000000);
            status[1] = 00000001;

            AvaContactsItem avaContactsItem = new AvaContactsItem(account.getUserName(),
                    account.getPhoneNumber(), null, account.getFacebookUserId(),
                    mImagePath == null ? "" : mImagePath, true, account.getAvaId(),
                    account.getAvaCode(), status, -1, 0);

            // The item goes into the in-memory list and into storage before the refresh is queued.
            avaApplication.getAvaContacts().add(avaContactsItem);
            AccessContactsHandler.add(mContext, avaContactsItem);
            filterUpdateConnectAdapter();
        }
    }

    public void clearFocusSearchField() {
        // Text is cleared before focus is dropped, so the watcher sees an empty field; the focus
        // listener then clears it again.
        contactsSearch.setText("");
        contactsSearch.clearFocus();
        mListener.onContactsFragmentHideKeyboard(contactsSearch);
    }

    // Simulates a tap on the search field so it takes focus
    private void performSearchTouch() {
        // A DOWN and then an UP event at the view's top-left corner, both stamped with the current
        // uptime, make the field handle a real tap.
        contactsSearch.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0));
        contactsSearch.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
    }

    /**
     * Runs on a thread started by resetContacts. Web-app guests are removed from the contacts and
     * the guest list is emptied only when it has entries. Contacts on Ava get slots 5 to 9
     * cleared. The search field is re-enabled through runOnUiThread because views may only be
     * changed on the UI thread.
     */
    private void performResetContacts() {
        if (avaApplication.getWebGuestList().size() > 0) {
            AccessContactsHandler.removeAllGuestsFromWebApp(mContext, avaApplication.getAvaContacts());
            avaApplication.clearWebGuestList();
        }

        for (AvaContactsItem contactsItem : avaApplication.getAvaContacts()) {
            if (contactsItem.getOnAva()) {
                contactsItem.getStatus()[5] = 0;
                contactsItem.getStatus()[6] = 0;
                contactsItem.getStatus()[7] = 0;
                contactsItem.getStatus()[8] = 0;
                contactsItem.getStatus()[9] = 0;
            }
        }

        filterUpdateConnectAdapter();
        mActivity.runOnUiThread(this::enableContactsSearch);
    }

    private void resetContactsSearch() {
        contactsSearch.setText("");
    }

    private void setRibbonHtml() {
        // Html.fromHtml turns the <b> markup built by resetContactsRibbon into bold text.
        contactsRibbonText.setText(Html.fromHtml(currentContactsRibbonText));
    }

    /**
     * Mode numbers used by switchNewConversationMode: group 0, public 1, private 2, muted public
     * 3.
     */
    private void applyGroupMode() {
        switchNewConversationMode(0);
    }

    private void applyPublicMode() {
        switchNewConversationMode(1);
    }

    private void applyMutedPublicMode() {
        switchNewConversationMode(3);
    }

    private void applyPrivateMode() {
        switchNewConversationMode(2);
    }

    /**
     * For each picked number with a matching contact, sends the invite link over SMS and moves the
     * contact's slots from 2 to 3, clearing 4. Numbers without a contact are skipped. Afterwards
     * the list is refreshed, the search text cleared and the picked set emptied.
     */
    private void sendInviteBySMS() {
        for (String phoneNumber : invitingPhoneNumberList) {
            AvaContactsItem matchedAvaContactsItem = AccessContactsHandler.
                    getAvaContactsItemByPhoneNumber(avaApplication.getAvaContacts(), phoneNumber);

            if (matchedAvaContactsItem == null) {
                continue;
            }

            BranchIOHandler.shareLink(mContext, matchedAvaContactsItem.getPhoneNumber(), "SMS");
            matchedAvaContactsItem.getStatus()[2] = 0;
            matchedAvaContactsItem.getStatus()[3] = 1;
            matchedAvaContactsItem.getStatus()[4] = 0;
        }
        filterUpdateConnectAdapter();
        resetContactsSearch();
        invitingPhoneNumberList.clear();
    }

    private void showConversationModeDialog() {
        // Passes the current connect mode and three actions; the middle one opens
        // showMuteAllDialog rather than switching mode directly.
        AlertDialogHandler.showConversationSettingsDialog(mActivity, mContext,
                AppRelated.getConvoModeForConnect(mContext),
                this::applyGroupMode,
                this::showMuteAllDialog,
                this::applyPrivateMode);
    }

    private void showMuteAllDialog() {
        // The confirm action picks muted public (mode 3); the other picks public (mode 1).
        AlertDialogHandler.showMuteAllConfirmation(mActivity, mContext,
                this::applyMutedPublicMode,
                this::applyPublicMode);
    }

    private void handlePresenceResult(PNHereNowResult result, PNStatus status) {
        // An error status stops before the result is read; otherwise requireNonNull throws on a
        // null result.
        if (status.isError()) {
            return;
        }

        boolean needReorder = false;
        // For each channel, the first occupant whose UUID begins the channel name, matching the
        // avaCode + "_presence" names, has slot 0 of its contact raised. The break stops at that
        // occupant even when no contact matched. Slot 0 is only raised here, and one refresh is
        // queued if any contact changed.
        for (PNHereNowChannelData channelData : Objects.requireNonNull(result).getChannels().values()) {
            for (PNHereNowOccupantData occupantData : channelData.getOccupants()) {
                if (channelData.getChannelName().startsWith(occupantData.getUuid())) {
                    AvaContactsItem avaContactsItem = AccessContactsHandler.
                            getAvaContactsItemByUserId(avaApplication.getAvaContacts(), occupantData.getUuid());
                    if (avaContactsItem != null) {
                        avaContactsItem.getStatus()[0] = 1;

                        needReorder = true;
                    }
                    break;
                }
            }
        }

        if (needReorder) {
            filterUpdateConnectAdapter();
        }
    }

    private void setRibbonTextOnUi(String string) {
        // Renders the given HTML directly without storing it in currentContactsRibbonText, so a
        // later setRibbonHtml call restores the stored text.
        contactsRibbonText.setText(Html.fromHtml(string));
    }

    private void updateAvaContactsPresence() {
        // Without a PubNub client, no presence query or subscription is made.
        if (avaApplication.getPubNub() == null) {
            return;
        }

        // One channel per contact on Ava, named avaCode + "_presence". The hereNow answer arrives
        // later in handlePresenceResult.
        ArrayList<String> avaContactsChannels = new ArrayList<>();
        for (AvaContactsItem avaContactsItem : avaApplication.getAvaContacts()) {
            if (avaContactsItem.getOnAva()) {
                avaContactsChannels.add(avaContactsItem.getAvaCode() + "_presence");
            }
        }

        // A copy: subscribeMultipleContactsPresence below drops the subscribed channels from the list, which
        // here_now reads again to parse its answer.
        avaApplication.getPubNub()
                .hereNow()
                .channels(new ArrayList<>(avaContactsChannels))
                .includeUUIDs(true)
                .async(this::handlePresenceResult);

        PubNubHandler.subscribeMultipleContactsPresence(mContext, avaApplication.getPubNub(), avaContactsChannels);
    }

    /**
     * Shows the invite layout without drawables. Before sign-up the label asks the user to sign
     * up; after it, the label adds a count only above one number. Example: 3 picked numbers give
     * "(3)" after the label, while 1 gives the bare label.
     */
    private void updateContactsInviteButton() {
        contactsInviteLayout.setVisibility(View.VISIBLE);
        contactsInviteButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        contactsInviteButton.setCompoundDrawablePadding(0);
        if (!hasSignedUp) {
            contactsInviteButton.setText(mContext.getString(R.string.call_to_action_sign_up_to_invite));
        } else {
            String sb = mContext.getString(R.string.call_to_action_invite_now) + (invitingPhoneNumberList.size() > 1 ? " (" + invitingPhoneNumberList.size() + ")" : "");
            contactsInviteButton.setText(sb);
        }
    }

    private void updateContactsRibbonText(String newText) {
        // The ribbon text may be set from a background thread, so it is posted to the UI thread.
        mActivity.runOnUiThread(() -> setRibbonTextOnUi(newText));
    }

    private void updateConversationModeVisibility() {
        // The null checks cover calls that arrive before onActivityCreated has set these fields.
        // The button is shown only for a qualified subscription and a role other than 2; INVISIBLE
        // keeps its space in the layout.
        if (convoSettingsLayout != null && mContext != null && avaApplication != null) {
            convoSettingsLayout.setVisibility(SubscriptionHandler.isQualifiedConvoModeSetting(mContext)
                    && avaApplication.getCurrentUserRole() != 2 ? View.VISIBLE : View.INVISIBLE);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement the listener, or attaching throws; the keyboard calls go through
        // it.
        if (context instanceof OnContactsFragmentInteractionListener) {
            mListener = (OnContactsFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context + " must implement OnFragmentInteractionListener");
        }
        Log.d(LOG_FRAGMENT_TAG, "Contacts onAttach");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Every later method depends on these fields, so they are filled before any view is wired.
        // Views are found through the activity rather than the fragment's own view.
        mContext = getContext();
        mActivity = (AppCompatActivity) getActivity();
        Log.d(LOG_FRAGMENT_TAG, "Contacts onActivityCreated");

        avaApplication = (AvaApplication) mContext.getApplicationContext();
        pubnub = avaApplication.getPubNub();
        hasSignedUp = InternalDBHandler.getBoolean(mContext, "hasSignedUp");
        userName = InternalDBHandler.getString(mContext, "userName");
        avaId = InternalDBHandler.getString(mContext, "avaId");
        avaCode = InternalDBHandler.getString(mContext, "avaCode");
        phoneNumber = InternalDBHandler.getString(mContext, "phoneNumber");

        contactsListView = mActivity.findViewById(R.id.contactsListView);
        linearLayoutManager = new LinearLayoutManager(mContext);
        contactsListView.setLayoutManager(linearLayoutManager);
        // initContactsList needs contactsListView and avaApplication, so it runs after both are
        // set.
        initContactsList();

        contactsTitle = mActivity.findViewById(R.id.contactsTitle);
        contactsSearch = mActivity.findViewById(R.id.contactsSearch);
        // The search field's font is loaded from the app's assets on each activity creation.
        Typeface font = Typeface.createFromAsset(mActivity.getAssets(), "fonts/SourceSansPro-Regular.otf");
        contactsSearch.setTypeface(font);
        initContactsSearch();

        contactsShareLayout = mActivity.findViewById(R.id.contactsShareLayout);
        contactsShareLayout.setOnClickListener(this::onShareClick);
        contactsQRCodeLayout = mActivity.findViewById(R.id.contactsQRCodeLayout);
        contactsQRCodeLayout.setOnClickListener(this::onQRClick);

        contactsRibbonLayout = mActivity.findViewById(R.id.contactsRibbonLayout);
        contactsRibbonText = mActivity.findViewById(R.id.contactsRibbonText);
        // initContactsRibbon ends in resetContactsRibbon, which needs contactsRibbonText found
        // just above.
        initContactsRibbon();

        convoSettingsButton = mActivity.findViewById(R.id.convoSettingsButton);
        convoSettingsLayout = mActivity.findViewById(R.id.convoSettingsLayout);
        convoSettingsLayout.setOnClickListener(this::onConvoSettingsClick);
        updateConversationModeVisibility();
        // Re-applies the stored host mode, which also redraws the ribbon and, outside role 2, sets
        // the button icon, stores the mode name and sends it over the web socket. This needs
        // convoSettingsButton found above.
        switchNewConversationMode(avaApplication.getCurrentHostConvoMode());

        contactsInviteButton = mActivity.findViewById(R.id.contactsInviteButton);
        contactsInviteLayout = mActivity.findViewById(R.id.contactsInviteLayout);
        contactsInviteLayout.setOnClickListener(this::onInviteClick);

        // Eight receivers are registered here; onDestroyView unregisters them along with
        // getQueryResultListener.
        LocalBroadcastManager.getInstance(mContext).registerReceiver(
                updateContactsListPresence, new IntentFilter("AVA CONNECT PRESENCE"));
        LocalBroadcastManager.getInstance(mContext).registerReceiver(
                avaContactsDoneReceiver, new IntentFilter("AVA CONTACTS DONE"));
        LocalBroadcastManager.getInstance(mContext).registerReceiver(
                updateContactsList, new IntentFilter("AVA UPDATE CONNECT PANEL"));
        LocalBroadcastManager.getInstance(mContext).registerReceiver(
                reflectLatestSubscriptionListener, new IntentFilter("AVA REFLECT LATEST SUBSCRIPTION"));
        LocalBroadcastManager.getInstance(mContext).registerReceiver(
                sendConnectRequestListener, new IntentFilter("AVA SEND CONNECT REQUEST"));
        LocalBroadcastManager.getInstance(mContext).registerReceiver(
                switchNewConvoModeListener, new IntentFilter("AVA SWITCH NEW CONVO MODE"));
        LocalBroadcastManager.getInstance(mContext).registerReceiver(
                reflectConnectAcceptListener, new IntentFilter("AVA CONTACTS REFLECT ACCEPT"));
        LocalBroadcastManager.getInstance(mContext).registerReceiver(
                reflectConnectRejectListener, new IntentFilter("AVA CONTACTS REFLECT REJECT"));

        // The presence query runs only on a fresh creation, not when state is restored.
        if (savedInstanceState == null) {
            updateAvaContactsPresence();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAskAccessContacts() {
        // Request code 111 is the one onRequestPermissionsResult matches. With the permission
        // granted, the access dialog appears when no denial was ever stored or the last choice was
        // a denial; after an acceptance nothing is shown.
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            askGrantPermission(Manifest.permission.READ_CONTACTS, 111);
        } else {
            if (!InternalDBHandler.isKeyExisted(mContext, "hasDeniedReadContactPermission")
                    || InternalDBHandler.getBoolean(mContext, "hasDeniedReadContactPermission")) {
                AlertDialogHandler.showAskAccessContactsDialog(mActivity, mContext,
                        this::onAcceptReadContacts,
                        this::onRejectReadContacts);
            }
        }

    }

    @Override
    public void onConnectOnAva(AvaContactsItem addedAvaContactsItem) {
        // Offline, only the no-internet dialog is shown. Online, the contact is looked up by the
        // given item's avaCode, and an unknown contact stops the call.
        if (avaApplication.isInternetAvailable()) {
            AvaContactsItem matchedAvaContactsItem = AccessContactsHandler.
                    getAvaContactsItemByUserId(avaApplication.getAvaContacts(), addedAvaContactsItem.getAvaCode());

            if (matchedAvaContactsItem == null) {
                return;
            }

            // Slot 5 at 1 becomes 2 and no request is sent. A new request goes out only when slots
            // 5 to 8 are all 0, clearing slot 9 first if it was set. Any other state does nothing.
            if (matchedAvaContactsItem.getStatus()[5] == 1) {
                matchedAvaContactsItem.getStatus()[5] = 2;
            } else if (matchedAvaContactsItem.getStatus()[5] == 0
                    && matchedAvaContactsItem.getStatus()[6] == 0
                    && matchedAvaContactsItem.getStatus()[7] == 0
                    && matchedAvaContactsItem.getStatus()[8] == 0) {
                if (matchedAvaContactsItem.getStatus()[9] == 1) {
                    matchedAvaContactsItem.getStatus()[9] = 0;
                    filterUpdateConnectAdapter();
                }

                onSendConnectRequest(addedAvaContactsItem);
            }
        } else {
            AlertDialogHandler.showInternetCutOffline(mActivity, mContext);
        }
    }

    public void onContactsPerformClick(int viewId) {
        // 0 focuses the search and shows the keyboard, 1 clicks the QR layout and 2 the share
        // layout, both through their 1000 ms debounce; any other id is ignored.
        switch (viewId) {
            case 0:
                contactsSearch.requestFocus();
                mListener.onContactsFragmentShowKeyboard(contactsSearch);
                break;
            case 1:
                contactsQRCodeLayout.performClick();
                break;
            case 2:
                contactsShareLayout.performClick();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(LOG_FRAGMENT_TAG, "Contacts onCreate");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        setRetainInstance(true);
        Log.d(LOG_FRAGMENT_TAG, "Contacts onCreateView");
        // The layout is inflated without attaching it; onActivityCreated looks the views up once
        // the activity has them.
        return inflater.inflate(R.layout.fragment_contacts, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(LOG_FRAGMENT_TAG, "Contacts onDestroy");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.d(LOG_FRAGMENT_TAG, "Contacts onDestroyView");

        // Unregistering through LocalBroadcastManager does nothing for a receiver that is not
        // registered, so getQueryResultListener can be removed whether or not a referral
        // registered it.
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(updateContactsListPresence);
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(avaContactsDoneReceiver);
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(updateContactsList);
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(reflectLatestSubscriptionListener);
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(sendConnectRequestListener);
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(switchNewConvoModeListener);
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(reflectConnectAcceptListener);
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(reflectConnectRejectListener);
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(getQueryResultListener);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropped so the fragment holds no reference to the detached host.
        mListener = null;
        Log.d(LOG_FRAGMENT_TAG, "Contacts onDetach");
    }

    @Override
    public void onInviteByPhoneNumber(AvaContactsItem inviteAvaContactsItem) {
        // Toggles slot 2 on the first entry of the application list, where UpdateContactsTask puts
        // a typed-number invite entry, so the list must not be empty. When slot 2 is cleared, the
        // next task run removes that entry because slot 4 is 2 and slot 2 is no longer 1.
        if (avaApplication.getAvaContacts().get(0).getStatus()[2] == 1) {
            avaApplication.getAvaContacts().get(0).getStatus()[2] = 0;
            invitingPhoneNumberList.remove(inviteAvaContactsItem.getPhoneNumber());
        } else {
            avaApplication.getAvaContacts().get(0).getStatus()[2] = 1;
            invitingPhoneNumberList.add(inviteAvaContactsItem.getPhoneNumber());
            mListener.onContactsFragmentHideKeyboard(contactsSearch);
        }
        filterUpdateConnectAdapter();

        // The button follows the picked set: shown with an updated label while it holds any
        // number, hidden when it is empty.
        if (invitingPhoneNumberList.size() > 0) {
            updateContactsInviteButton();
        } else {
            hideContactsInviteButton();
        }
    }

    @Override
    public void onInviteByShareSheet() {
        AppRelated.goShare(mContext, mActivity);
    }

    @Override
    public void onInviteNotOnAva(AvaContactsItem inviteAvaContactsItem) {
        // The contact is found again by phone number in the application list, so the toggle acts
        // on the stored item rather than the one passed in.
        AvaContactsItem matchedAvaContactsItem = AccessContactsHandler.
                getAvaContactsItemByPhoneNumber(avaApplication.getAvaContacts(), inviteAvaContactsItem.getPhoneNumber());

        if (matchedAvaContactsItem == null) {
            return;
        }

        // Slot 2 and membership in the picked set flip together; picking also hides the keyboard
        // so the invite button can be seen.
        if (matchedAvaContactsItem.getStatus()[2] == 1) {
            matchedAvaContactsItem.getStatus()[2] = 0;
            invitingPhoneNumberList.remove(inviteAvaContactsItem.getPhoneNumber());
        } else {
            matchedAvaContactsItem.getStatus()[2] = 1;
            invitingPhoneNumberList.add(inviteAvaContactsItem.getPhoneNumber());
            mListener.onContactsFragmentHideKeyboard(contactsSearch);
        }
        filterUpdateConnectAdapter();

        if (invitingPhoneNumberList.size() > 0) {
            updateContactsInviteButton();
        } else {
            hideContactsInviteButton();
        }
    }

    @Override
    public void onOpenQRCodeScanner() {
        AppRelated.goQRCodeView(mContext, mActivity);
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d(LOG_FRAGMENT_TAG, "Contacts onPause");
    }

    public void onReferralJoin(final String avaId) {
        // The Handler binds to the calling thread's looper; the 1000 ms delay comes before the
        // search text is set.
        new Handler().postDelayed(() -> applyReferralJoinText(avaId), 1000);
    }

    /**
     * synchronized covers only creating and starting the thread; applyJoinState itself runs
     * unsynchronized on the new thread.
     */
    public synchronized void onReflectJoinConversation(final String reflectUserId) {
        Thread thread = new Thread(() -> applyJoinState(reflectUserId));

        thread.start();
    }

    public synchronized void onReflectLeaveConversation(final String reflectUserId) {
        Thread thread = new Thread(() -> applyLeaveState(reflectUserId));
        thread.start();
    }

    /**
     * Timeline for a requested contact: after 2000 ms slot 5 is cleared and slot 9 set; after
     * 60000 ms slots 5 to 9 are all cleared. Each step queues a refresh, and each Timer cancels
     * itself after its one task.
     */
    private synchronized void onReflectRequested(final AvaContactsItem requestedAvaContactsItem) {
        Timer t = new Timer();
        t.schedule(new TimerTask() {
            @Override
            public void run() {
                requestedAvaContactsItem.getStatus()[5] = 0;
                requestedAvaContactsItem.getStatus()[9] = 1;
                filterUpdateConnectAdapter();
                t.cancel();
            }
        }, 2000);

        Timer t2 = new Timer();
        t2.schedule(new TimerTask() {
            @Override
            public void run() {
                requestedAvaContactsItem.getStatus()[5] = 0;
                requestedAvaContactsItem.getStatus()[6] = 0;
                requestedAvaContactsItem.getStatus()[7] = 0;
                requestedAvaContactsItem.getStatus()[8] = 0;
                requestedAvaContactsItem.getStatus()[9] = 0;
                filterUpdateConnectAdapter();
                t2.cancel();
            }
        }, NOTIFIED_STAY_TIMEOUT);
    }

    private void onReflectConnectResponseReject(String rejectedUserId) {
        Thread thread = new Thread(() -> applyConnectRejectState(rejectedUserId));

        thread.start();
    }

    private void onReflectConnectResponseAccept(String acceptedUserId) {
        Thread thread = new Thread(() -> applyConnectAcceptState(acceptedUserId));

        thread.start();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 111) {
            // The analytics event reports "denied" for an empty result array as well, but neither
            // the accept nor the reject path runs then.
            SegmentHandler.Companion.contactsPermissionPrompted(mContext,
                    grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED ? "granted" : "denied");
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                onAcceptReadContacts();
            } else if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
                onRejectReadContacts();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(LOG_FRAGMENT_TAG, "Contacts onResume");
        updateConversationModeVisibility();
    }

    public void onSayHiLater(final String sayHiLaterAvaId) {
        AvaContactsItem avaContactsItem = AccessContactsHandler.getAvaContactsItemByUserId(avaApplication.getAvaContacts(), sayHiLaterAvaId);
        // Nothing is fetched when the id already belongs to a known contact.
        if (avaContactsItem != null) {
            return;
        }

        // Fetches the first Account whose avaId equals the given value; the result and any error
        // go to addAccount on the Parse callback.
        ParseQuery<Account> query = ParseQuery.getQuery("Account");
        query.whereEqualTo("avaId", sayHiLaterAvaId);
        query.addDescendingOrder("avaId");
        query.getFirstInBackground(this::addAccount);
    }

    @Override
    public boolean onSearchMode() {
        // Any text in the field, even a single space, counts as search mode.
        return (contactsSearch.getText().toString().length() > 0);
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.d(LOG_FRAGMENT_TAG, "Contacts onStart");
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d(LOG_FRAGMENT_TAG, "Contacts onStop");
    }

    @Override
    public void onTriggerJoin() {
        // The simulated tap is delayed by 500 ms after the request.
        contactsSearch.postDelayed(this::performSearchTouch, 500);
    }

    public void resetContacts() {
        // The reset runs off the UI thread; performResetContacts posts its view change back
        // itself.
        Thread thread = new Thread(this::performResetContacts);
        thread.start();
    }

    /**
     * Checked in priority order: contact matching in progress; signed-up role 4 outside modes 1
     * and 3; role 1 before sign-up; then the mode. An unknown mode leaves the previous text.
     */
    public void resetContactsRibbon() {
        int convoMode = avaApplication.getCurrentHostConvoMode();
        int role = avaApplication.getCurrentUserRole();
        // The flag is read again from storage on every call, so the ribbon and invite label follow
        // a sign-up made elsewhere.
        hasSignedUp = InternalDBHandler.getBoolean(mContext, "hasSignedUp");

        if (buildingAvaContacts) {
            currentContactsRibbonText = mContext.getString(R.string.connect_ribbon_matching_contacts);
        } else if (hasSignedUp && role == 4 && convoMode != 1 && convoMode != 3) {
            currentContactsRibbonText = mContext.getString(R.string.connect_ribbon_trigger_join);
        } else if (!hasSignedUp && role == 1) {
            currentContactsRibbonText = mContext.getString(R.string.connect_ribbon_conversations_you_can_join);
        } else {
            switch (convoMode) {
                case 0: {
                    // replaceFirst swaps the first "%@" for bold markup. Example: host name "sam"
                    // gives "<b>&sam</b>" in its place. Role 3 uses the user's own stored avaId
                    // instead of the host name.
                    currentContactsRibbonText = mContext.getString(role == 3 || role == 4 ? R.string.connect_ribbon_people_can_join_you_at : R.string.connect_ribbon_people_can_join_at).
                            replaceFirst("%@", "<b>&" + (role == 3 ? InternalDBHandler.getString(mContext, "avaId") : avaApplication.getCurrentHostAvaName()) + "</b>");
                    break;
                }
                case 1: {
                    currentContactsRibbonText = mContext.getString(role == 3 || role == 4 ? R.string.connect_ribbon_anyone_can_join_you_at_non_muted : R.string.connect_ribbon_anyone_can_join_at_non_muted).
                            replaceFirst("%@", "<b>&" + avaApplication.getCurrentHostAvaName() + "</b>");
                    break;
                }
                case 2: {
                    currentContactsRibbonText = mContext.getString(R.string.connect_ribbon_for_private_only);
                    break;
                }
                case 3: {
                    currentContactsRibbonText = mContext.getString(role == 3 || role == 4 ? R.string.connect_ribbon_anyone_can_join_you_at_but_muted : R.string.connect_ribbon_anyone_can_join_at_but_muted).
                            replaceFirst("%@", "<b>&" + avaApplication.getCurrentHostAvaName() + "</b>");
                    break;
                }
                default:
            }
        }

        // Only the text change is posted to the UI thread, so this method can be called from other
        // threads.
        mActivity.runOnUiThread(this::setRibbonHtml);
    }

    public void switchNewConversationMode(int newMode) {
        // The mode is stored and the ribbon redrawn for every role; role 2 then returns before the
        // icon, stored mode name and web-socket update.
        avaApplication.setCurrentHostConvoMode(newMode);
        resetContactsRibbon();

        if (avaApplication.getCurrentUserRole() == 2) {
            return;
        }

        switch (newMode) {
            case 0: {
                convoSettingsButton.setImageResource(R.drawable.status_online);
                InternalDBHandler.putString(mContext, "latestConvoMode", mContext.getString(R.string.convo_mode_group));
                avaApplication.getWebSocketHandler().sendConnectionParamsUpdate("conversationMode",
                        mContext.getString(R.string.convo_mode_group));
                break;
            }
            case 1:
            // Public and muted public share one icon; only the stored and sent mode string
            // differs.
            case 3: {
                convoSettingsButton.setImageResource(R.drawable.convo_mode_public_blue);
                InternalDBHandler.putString(mContext, "latestConvoMode", mContext.getString(
                        newMode == 1 ?
                                R.string.convo_mode_public : R.string.convo_mode_public_muted));
                avaApplication.getWebSocketHandler().sendConnectionParamsUpdate("conversationMode",
                        mContext.getString(
                                newMode == 1 ?
                                        R.string.convo_mode_public : R.string.convo_mode_public_muted));
                break;
            }
            case 2: {
                convoSettingsButton.setImageResource(R.drawable.convo_mode_private_blue);
                InternalDBHandler.putString(mContext, "latestConvoMode", mContext.getString(R.string.convo_mode_private));
                avaApplication.getWebSocketHandler().sendConnectionParamsUpdate("conversationMode",
                        mContext.getString(R.string.convo_mode_private));
                break;
            }
            default:
        }
    }

    public void updateContactsRibbonColor(boolean isWebApp) {
        contactsRibbonLayout.setBackgroundResource(isWebApp ?
                R.drawable.connect_layout_rounded_corners_orange :
                R.drawable.connect_layout_rounded_corners_blue);
    }

    public void updateTopBannerColor(int color) {
        ConstraintLayout layout = (ConstraintLayout) mActivity.findViewById(R.id.fragment_contacts);
        // Color.parseColor("#000000") is opaque black, which selects the default drawable; any
        // other colour is applied as a plain background.
        if (color != Color.parseColor("#000000")) {
            layout.setBackgroundColor(color);
        } else {
            layout.setBackgroundResource(R.drawable.top_banner_color);
        }
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnContactsFragmentInteractionListener {
        void onContactsFragmentHideKeyboard(EditText mEditText);

        void onContactsFragmentShowKeyboard(EditText mEditText);
    }

    /**
     * A non-static inner class, so it reads this fragment's avaApplication, mContext and
     * phoneNumber directly and writes its static match flags. Runs queued one at a time on the
     * serial executor by filterUpdateConnectAdapter.
     */
    public class UpdateContactsTask extends AsyncTask<Void, Void, Void> {

        /**
         * A weak reference, so a queued task does not keep a closed activity alive; onPostExecute
         * skips the swap when the activity is gone or finishing.
         */
        private final WeakReference<AppCompatActivity> activityReference;
        private String filteredStr;
        private List<AvaContactsItem> sortedResult;

        public UpdateContactsTask(AppCompatActivity context, Editable filteredStr) {
            activityReference = new WeakReference<>(context);
            // Lowercased so getMatchAvaContacts can match display names without regard to case; a
            // null Editable becomes "".
            this.filteredStr = filteredStr != null ? filteredStr.toString().toLowerCase() : "";
        }

        @Override
        public Void doInBackground(Void... params) {
            hasMatchedAvaName = false;
            hasMatchedPhoneNumber = false;

            List<AvaContactsItem> newLatestAvaContactsItems;

            // Runs before filtering, so an invite entry left over from earlier text and not picked
            // (slot 2 not 1) is dropped, and the block below can build a fresh one for the current
            // text.
            if (avaApplication.getAvaContacts().size() > 0 &&
                    avaApplication.getAvaContacts().get(0).getStatus()[4] == 2 &&
                    avaApplication.getAvaContacts().get(0).getStatus()[2] != 1) {
                // If the top contact item is invited contact, makes sure it is also removed from AvaContacts
                avaApplication.getAvaContacts().
                        remove(0);
            }

            // Text that starts with a digit is reformatted by PhoneNumberHandler before matching
            // and before the invite check.
            if (filteredStr.length() > 0 && Character.isDigit(filteredStr.charAt(0))) {
                filteredStr = PhoneNumberHandler.getFormattedPhoneNumber(mContext, filteredStr);
            }

            if (filteredStr.length() == 0) {
                // With no filter the task works on the application list itself, not a copy. The
                // invite block needs two or more characters, so it never inserts into this shared
                // list twice.
                newLatestAvaContactsItems = avaApplication.getAvaContacts();
            } else {
                newLatestAvaContactsItems = getMatchAvaContacts(filteredStr);
            }

            // A kept invite entry at index 0 counts as a phone-number match, which stops a second
            // entry. A top entry with slot 4 at 1 and slot 5 at 1 sets hasMatchedAvaName instead.
            if (avaApplication.getAvaContacts().size() > 0 &&
                    avaApplication.getAvaContacts().get(0).getStatus()[4] == 2 &&
                    avaApplication.getAvaContacts().get(0).getStatus()[2] == 1) {
                hasMatchedPhoneNumber = true;
            } else if (avaApplication.getAvaContacts().size() > 0 &&
                    avaApplication.getAvaContacts().get(0).getStatus()[4] == 1 &&
                    avaApplication.getAvaContacts().get(0).getStatus()[5] == 1) {
                hasMatchedAvaName = true;
            }

            // A typed phone number that matches no contact gets an invite entry on top
            if (filteredStr.length() >= 2
                    && !phoneNumber.endsWith(filteredStr)
                    && !hasMatchedPhoneNumber
                    && filteredStr.replace("+", "").matches("[0-9]+")) {

                // Requires two or more characters, the user's own number not ending with the text,
                // no phone-number match and only digits once '+' is removed. Example: "+4412"
                // passes, "44a" does not.
                com.google.i18n.phonenumbers.PhoneNumberUtil phoneUtil = com.google.i18n.phonenumbers.PhoneNumberUtil.getInstance();
                try {
                    Phonenumber.PhoneNumber tempNumber;
                    String formattedNumber;

                    // A leading '+' carries its own country code, so no region is given. Other
                    // numbers are read in the network's country when a SIM is present, else in the
                    // locale's country.
                    if (filteredStr.charAt(0) == '+') {
                        tempNumber = phoneUtil.parse(filteredStr, "");
                    } else {
                        TelephonyManager telMgr = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
                        String countryIso;
                        if (telMgr != null && telMgr.getSimState() != TelephonyManager.SIM_STATE_ABSENT) {
                            countryIso = telMgr.getNetworkCountryIso().toUpperCase();
                        } else {
                            countryIso = mContext.getResources().getConfiguration().locale.getCountry().toUpperCase();
                        }

                        tempNumber = phoneUtil.parse(filteredStr, countryIso);
                    }

                    // INTERNATIONAL format includes the country code, and this text is used both
                    // as the entry's number and in its label.
                    formattedNumber = phoneUtil.format(tempNumber, PhoneNumberFormat.INTERNATIONAL);

                    byte[] status = new byte[32];
                    Arrays.fill(status, (byte) 00000000);
                    // Slot 1 holds 1 only when libphonenumber judges the number valid; slot 4 set
                    // to 2 marks the entry for the checks above and onInviteByPhoneNumber.
                    status[1] = (byte) (phoneUtil.isValidNumber(tempNumber) ? 00000001 : 0);
                    status[4] = 2;

                    AvaContactsItem inviteAvaContactsItem = new AvaContactsItem(
                            mContext.getString(R.string.connect_panel_invite_prefix) + " " + formattedNumber,
                            formattedNumber, null, null, null, false, null, null, status, -1, 0);

                    // The entry goes to index 0 of both the application list and the filtered
                    // list. A NumberParseException leaves both untouched.
                    avaApplication.getAvaContacts().add(0, inviteAvaContactsItem);
                    newLatestAvaContactsItems.add(0, inviteAvaContactsItem);
                } catch (NumberParseException ignored) {

                }
            }

            // The filtered copy is sorted here, then swapped into the list the adapter reads in
            // onPostExecute, right before the adapter is told.
            AccessContactsHandler.sortAvaContacts(mContext, newLatestAvaContactsItems);
            // The copy keeps later changes to the application list out of what onPostExecute puts
            // in front of the adapter.
            sortedResult = new ArrayList<>(newLatestAvaContactsItems);

            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            AppCompatActivity activity = activityReference.get();
            if (activity != null && !activity.isFinishing()) {
                // clear and addAll on the copy-on-write list run on the main thread, just before
                // the adapter is told to rebind everything.
                latestAvaContactsItems.clear();
                latestAvaContactsItems.addAll(sortedResult);
                contactsAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Matches a contact when its lowercased display name contains the filter, its phone number
     * with spaces, dashes, dots and brackets removed equals it exactly, or its Ava name contains
     * it. The Ava name is not lowercased, so uppercase names do not match the lowercased filter.
     * Example: "+1 (555) 010-2000" is compared as "+15550102000".
     */
    private List<AvaContactsItem> getMatchAvaContacts(String filteredStr) {
        List<AvaContactsItem> matchAvaContactsItems = new ArrayList<>();

        for (AvaContactsItem avaContactsItem : avaApplication.getAvaContacts()) {
            String displayName = (avaContactsItem.getDisplayName() != null ? avaContactsItem.getDisplayName().toLowerCase() : "");
            String phoneNumber = (avaContactsItem.getPhoneNumber() != null ? avaContactsItem.getPhoneNumber().replaceAll("\\s+", "").replaceAll("[\\-\\.\\(\\)]", "") : "");
            String avaName = (avaContactsItem.getAvaName() != null ? avaContactsItem.getAvaName() : "");

            if (displayName.contains(filteredStr) || phoneNumber.equals(filteredStr) || avaName.contains(filteredStr)) {
                matchAvaContactsItems.add(avaContactsItem);
                // The flags are raised only by exact equality, not by the contains checks, and
                // once raised stay set for the rest of this run.
                if (!hasMatchedAvaName
                        && avaName.equals(filteredStr)) {
                    hasMatchedAvaName = true;
                }

                if (!hasMatchedPhoneNumber
                        && phoneNumber.equals(filteredStr)) {
                    hasMatchedPhoneNumber = true;
                }
            }
        }

        return matchAvaContactsItems;
    }

    // Accessors used by the top-level ContactsFragment$9 and ContactsFragment$14 classes.
    static Context getAppContext(ContactsFragment f) { return f.mContext; }
    static AppCompatActivity getHostActivity(ContactsFragment f) { return f.mActivity; }
    static AvaApplication getAvaApplication(ContactsFragment f) { return f.avaApplication; }
    static PubNub getPubnub(ContactsFragment f) { return f.pubnub; }
    static ContactsAdapter getContactsAdapter(ContactsFragment f) { return f.contactsAdapter; }
    static Handler getGraphSearchHandler(ContactsFragment f) { return f.graphSearchHandler; }
    static Runnable getGraphSearchRunnable(ContactsFragment f) { return f.graphSearchRunnable; }
    static Thread getRemovePreviousResults(ContactsFragment f) { return f.removePreviousResults; }
    static Thread getFindMatchedResult(ContactsFragment f) { return f.findMatchedResult; }
    static Thread getFindPossibleResults(ContactsFragment f) { return f.findPossibleResults; }
    static Thread getMergeDeployResults(ContactsFragment f) { return f.mergeDeployResults; }
    static void setRemovePreviousResults(ContactsFragment f, Thread t) { f.removePreviousResults = t; }
    static void setFindMatchedResult(ContactsFragment f, Thread t) { f.findMatchedResult = t; }
    static void setFindPossibleResults(ContactsFragment f, Thread t) { f.findPossibleResults = t; }
    static void setMergeDeployResults(ContactsFragment f, Thread t) { f.mergeDeployResults = t; }
    static void refreshConnectAdapter(ContactsFragment f) { f.filterUpdateConnectAdapter(); }
    static void onReflectRequested2(ContactsFragment f, AvaContactsItem item) { f.onReflectRequested(item); }
    static void enableSearchInput(ContactsFragment f) { f.enableContactsSearch(); }
    static void updateContactsRibbonText2(ContactsFragment f, String text) { f.updateContactsRibbonText(text); }

    // Relays for the dispatchers ContactsActionRunnable, ContactsClickListener, ContactsCallback and
    // ContactsTextRunnable: each runs the member that holds the case's body.
    static void switchToGroupMode(ContactsFragment f) { f.applyGroupMode(); }
    static void switchToPublicMode(ContactsFragment f) { f.applyPublicMode(); }
    static void switchToMutedPublicMode(ContactsFragment f) { f.applyMutedPublicMode(); }
    static void switchToPrivateMode(ContactsFragment f) { f.applyPrivateMode(); }
    static void applyRibbonText(ContactsFragment f) { f.setRibbonHtml(); }
    static void resetContactsData(ContactsFragment f) { f.performResetContacts(); }
    static void handleRejectReadContacts(ContactsFragment f) { f.onRejectReadContacts(); }
    static void startPendingThreads(ContactsFragment f) { f.startPendingThreads(); }
    static void handleMuteAllConfirm(ContactsFragment f) { f.showMuteAllDialog(); }
    static void openSystemSettings(ContactsFragment f) { f.goSystemSettings(); }
    static void simulateSearchTap(ContactsFragment f) { f.performSearchTouch(); }
    static void handleConvoSettingsClick(ContactsFragment f, View v) { f.onConvoSettingsClick(v); }
    static void handleInviteClick(ContactsFragment f, View v) { f.onInviteClick(v); }
    static void handleRibbonClick(ContactsFragment f, View v) { f.onRibbonClick(v); }
    static void handleShareClick(ContactsFragment f, View v) { f.onShareClick(v); }
    static void handleQRClick(ContactsFragment f, View v) { f.onQRClick(v); }
    static void handleSearchDrawableClick(ContactsFragment f, DrawableClickListener.DrawablePosition p) { f.onSearchDrawableClick(p); }
    static void applyPresenceResult(ContactsFragment f, PNHereNowResult r, PNStatus s) { f.handlePresenceResult(r, s); }
    static void applyConnectAccept(ContactsFragment f, String userId) { f.applyConnectAcceptState(userId); }
    static void applyConnectReject(ContactsFragment f, String userId) { f.applyConnectRejectState(userId); }
    static void applyJoinConversation(ContactsFragment f, String userId) { f.applyJoinState(userId); }
    static void applyLeaveConversation(ContactsFragment f, String userId) { f.applyLeaveState(userId); }
    static void applyReferralJoin(ContactsFragment f, String avaId) { f.applyReferralJoinText(avaId); }
    static void setRibbonText(ContactsFragment f, String text) { f.setRibbonTextOnUi(text); }
    // Relay for AccountCallback kind 3.
    static void onAccountFetched(ContactsFragment fragment, Account account, ParseException e) {
        fragment.addAccount(account, e);
    }
}
