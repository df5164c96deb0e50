/*
 * Shows the user's profile panel: avatar photo, user name, an avaId-based name line, a plan status
 * line and a list of menu rows drawn by ProfileItemsAdapter. onActivityCreated reads stored values
 * through InternalDBHandler, finds views on the activity, wires click handlers, and registers
 * three local broadcast receivers and an Intercom unread-count listener. onDestroyView removes the
 * receivers and the listener. Name and photo changes start other activities with request codes 101
 * (name), 102 (camera) and 103 (gallery). onActivityResult saves the outcome to the Parse account,
 * and for photos also to a private PNG named after userId. Stored subscription fields become an
 * HTML status line through reflectSubscriptionInformation and its reflect helpers.
 */
package com.mivatia.ava_beta.views;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.DividerItemDecoration;

import com.parse.ParseException;
import com.parse.ParseFile;
import com.pubnub.api.PubNub;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.mivatia.ava_beta.R;
import com.mivatia.ava_beta.adapters.ProfileItemsAdapter;
import com.mivatia.ava_beta.applications.AvaApplication;
import com.mivatia.ava_beta.handlers.AlertDialogHandler;
import com.mivatia.ava_beta.handlers.FirestoreHandler;
import com.mivatia.ava_beta.handlers.IntercomHandler;
import com.mivatia.ava_beta.handlers.InternalDBHandler;
import com.mivatia.ava_beta.handlers.ParseHandler;
import com.mivatia.ava_beta.handlers.PubNubHandler;
import com.mivatia.ava_beta.handlers.SegmentHandler;
import com.mivatia.ava_beta.handlers.SubscriptionHandler;
import com.mivatia.ava_beta.models.Account;
import com.mivatia.ava_beta.utils.AppRelated;
import com.mivatia.ava_beta.utils.GraphicUtils;
import com.mivatia.ava_beta.utils.StringUtils;
import com.mivatia.ava_beta.widgets.TypefaceTextView;

import io.intercom.android.sdk.Intercom;
import io.intercom.android.sdk.UnreadConversationCountListener;

import android.content.IntentFilter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import androidx.core.content.ContextCompat;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Needs a host that implements OnProfileFragmentInteractionListener and an application object of
 * type AvaApplication. Its layout must be attached to the activity before onActivityCreated runs,
 * because every view is looked up through mActivity.findViewById.
 */
public class ProfileFragment extends Fragment {
    /**
     * One debounce clock shared by the photo, name, QR and share handlers. A tap on any of them
     * within 1000 ms of the last accepted tap on any of them is dropped. For example, a photo tap
     * accepted at 5000 ms followed by a name tap at 5600 ms gives 600 < 1000, so the name tap is
     * ignored.
     */
    private long mLastClickTime = 0;
    private static final String LOG_TAG = "Profile";
    private static final String LOG_FRAGMENT_TAG = "AvaFragment";

    /**
     * Set in onAttach from the host context and cleared in onDetach.
     */
    private OnProfileFragmentInteractionListener mListener;
    private Context mContext;
    private AppCompatActivity mActivity;

    private PubNub pubnub;
    private AvaApplication avaApplication;
    /**
     * userId is read from the stored "avaCode" key and names both the local avatar file and the
     * uploaded ParseFile as userId + ".png". userName and avaName are reloaded from storage in
     * onResume.
     */
    private String userId, avaName, userName;
    private final ProfileFragment mFragment = this;

    private ImageView profileQRCode;
    private TypefaceTextView profilePlanStatus;
    private TypefaceTextView profileAvaName;
    private ImageView profileAmpersand;
    private TypefaceTextView profileUsername;
    private ImageView profilePhoto;
    private ImageView profileAddPhotoReminder;
    private ArrayList<String> profileItemsList;
    private RecyclerView profileItemsView;
    private ProfileItemsAdapter profileItemsAdapter;
    private RelativeLayout profileShareLayout;

    /**
     * Ignores the count it receives and only rebinds every row through updateUnreadConvoCounts. It
     * is added in onActivityCreated and removed in onDestroyView.
     */
    private final UnreadConversationCountListener unreadConversationCountListener = new UnreadConversationCountListener() {
        @Override
        public void onCountUpdate(int unreadConversationCount) {
            updateUnreadConvoCounts();
        }
    };

    /**
     * Authority handed to FileProvider.getUriForFile in enterCamera. It has to match a provider
     * declared for the app, or getUriForFile throws before the camera is started.
     */
    private static final String CAPTURE_IMAGE_FILE_PROVIDER = "com.mivatia.ava_beta.provider";

    public ProfileFragment() {
        // Required empty public constructor
    }

    /**
     * Both parameters are ignored, so the fragment always gets an empty arguments Bundle.
     */
    public static ProfileFragment newInstance(String param1, String param2) {
        ProfileFragment fragment = new ProfileFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mContext = getContext();
        mActivity = (AppCompatActivity) getActivity();
        // The cast stops setup with a ClassCastException if the application object is not an
        // AvaApplication.
        avaApplication = (AvaApplication) mContext.getApplicationContext();

        Log.d(LOG_FRAGMENT_TAG, "Profile onActivityCreated");

        pubnub = avaApplication.getPubNub();
        // userId has to be loaded before updateProfilePhoto runs below, because that method builds
        // the avatar file name from it.
        userId = InternalDBHandler.getString(mContext, "avaCode");
        // Subscription-refresh receiver. Together with the scribe-permission and scribe-credit
        // receivers below, it is unregistered in onDestroyView, so every view creation registers
        // exactly one of each.
        LocalBroadcastManager.getInstance(mContext).registerReceiver(
                updateSubscriptionInformation, new IntentFilter("AVA REFLECT LATEST SUBSCRIPTION"));
        LocalBroadcastManager.getInstance(mContext).registerReceiver(
                accountUpdatedListener, new IntentFilter("AVA UPDATE SCRIBE PERMISSION"));

        LocalBroadcastManager.getInstance(mContext).registerReceiver(
                updateScribeCreditsListener, new IntentFilter("AVA UPDATE SCRIBE CREDITS"));

        FirestoreHandler.listenFireStoreUserDataChanged(mContext);

        profileShareLayout = mActivity.findViewById(R.id.profileShareLayout);
        profileShareLayout.setOnClickListener(this::shareProfile);

        profileAddPhotoReminder = mActivity.findViewById(R.id.profileAddPhotoReminder);
        profilePhoto = mActivity.findViewById(R.id.profilePhoto);
        profilePhoto.setOnClickListener(this::onPhotoClicked);
        // Must stay after the profilePhoto and profileAddPhotoReminder lookups, since
        // updateProfilePhoto writes to both views.
        updateProfilePhoto();
        profileUsername = mActivity.findViewById(R.id.profileUsername);
        profileUsername.setOnClickListener(this::onChangeNameClicked);
        profileAmpersand = mActivity.findViewById(R.id.profileAmpersand);
        // The ampersand shows only when a non-empty avaId is stored. onResume applies the same
        // test to choose the name line text.
        profileAmpersand.setVisibility(InternalDBHandler.getString(mContext, "avaId").isEmpty() ? View.GONE : View.VISIBLE);
        profileAvaName = mActivity.findViewById(R.id.profileAvaName);
        profileQRCode = mActivity.findViewById(R.id.profileQRCode);
        profileQRCode.setOnClickListener(this::onQRCodeClicked);
        profilePlanStatus = mActivity.findViewById(R.id.profilePlanStatus);

        profileItemsView = mActivity.findViewById(R.id.profileItems);
        profileItemsView.setHasFixedSize(true);
        profileItemsView.setLayoutManager(new LinearLayoutManager(mContext));
        profileItemsView.addItemDecoration(new DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL));
        // Row order is part of the contract with accountUpdatedListener. "scribe time" goes at
        // index 4, right after "caption time", and the listener re-inserts it at that same index.
        // Without scribe the list is settings, help center, support, caption time, invite friends.
        // Inserting at index 4 moves invite friends to index 5.
        profileItemsList = new ArrayList<>();
        profileItemsList.add("settings");
        profileItemsList.add("help center");
        profileItemsList.add("support");
        profileItemsList.add("caption time");
        // The preference key for the scribe permission is taken from a string resource, so the key
        // and the resource have to agree.
        if (InternalDBHandler.getBoolean(
                mContext,
                mContext.getString(R.string.permissionEnableScribe)))
            profileItemsList.add("scribe time");
        profileItemsList.add("invite friends");
        profileItemsAdapter = new ProfileItemsAdapter(mContext, mActivity, profileItemsList);
        profileItemsView.setAdapter(profileItemsAdapter);
        profileItemsAdapter.notifyDataSetChanged();

        // Paired with removeUnreadConversationCountListener in onDestroyView.
        Intercom.client().addUnreadConversationCountListener(unreadConversationCountListener);

        // Fills the plan status once during setup; onResume fills it again on every return to the
        // screen.
        reflectSubscriptionInformation();
    }

    /**
     * Handles the three launches made by changeName (101), enterCamera (102) and choosePhoto
     * (103). Any other request code, or a result that is not RESULT_OK, is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent resultIntent) {
        super.onActivityResult(requestCode, resultCode, resultIntent);

        if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            // The new name is read back from local storage rather than from resultIntent. An empty
            // stored name, or no Account on the application, means nothing is saved.
            userName = InternalDBHandler.getString(mContext, "userName");
            if (!userName.isEmpty()) {
                Account accountPayload = avaApplication.getAccount();
                if (accountPayload != null) {
                    accountPayload.setUserName(userName);
                    // The save is asynchronous. onAccountSaved syncs only when the save succeeds.
                    accountPayload.saveInBackground(e -> onAccountSaved(accountPayload, e));
                }
            }
        } else if (requestCode == 102 && resultCode == Activity.RESULT_OK) {
            try {
                // Same path that enterCamera passed to the camera through FileProvider, so the
                // full-size capture is read back from here.
                File dir = new File(mContext.getFilesDir(), "images");
                File file = new File(dir, "temp.png");

                // Stays -1 for normal, undefined or mirrored EXIF values, and no rotation is
                // applied in those cases. ORIENTATION_ROTATE_90 gives orientation 90, and
                // createBitmap below then returns a bitmap with width and height swapped, e.g.
                // 4000x3000 becomes 3000x4000.
                int orientation = -1;
                ExifInterface exif = new ExifInterface(file.getAbsolutePath());
                int exifOrientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
                switch (exifOrientation) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        orientation = 90;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        orientation = 180;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        orientation = 270;
                        break;
                }
                BitmapFactory.Options options = new BitmapFactory.Options();
                // false means the full pixels are decoded, not just the image bounds.
                options.inJustDecodeBounds = false;
                Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);

                Matrix matrix = new Matrix();
                if (orientation != -1) {
                    matrix.setRotate(orientation);
                }

                // The last argument, filter false, skips bilinear filtering. This is exact for the
                // right-angle rotations set above.
                updatePhotoOnCloud(Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false));
                profileAddPhotoReminder.setVisibility(View.INVISIBLE);
                // Marks that a real photo now exists. The add-photo reminder counts as done, and
                // clearing hasUsedLetterName makes updateProfilePhoto load the file and makes
                // setupPhoto offer the delete option.
                InternalDBHandler.putBoolean(mContext, "hasRemindedAddPhoto", true);
                InternalDBHandler.putBoolean(mContext, "hasUsedLetterName", false);
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        } else if (requestCode == 103 && resultCode == Activity.RESULT_OK) {
            // The picker returns the chosen image as the Intent data Uri.
            Uri uri = resultIntent.getData();

            try {
                updatePhotoOnCloud(AppRelated.getBitmapFromUri(mContext, uri));
                profileAddPhotoReminder.setVisibility(View.INVISIBLE);
                InternalDBHandler.putBoolean(mContext, "hasRemindedAddPhoto", true);
                InternalDBHandler.putBoolean(mContext, "hasUsedLetterName", false);
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails right away when the host does not implement OnProfileFragmentInteractionListener,
        // instead of failing later on use.
        if (context instanceof OnProfileFragmentInteractionListener) {
            mListener = (OnProfileFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }

        Log.d(LOG_FRAGMENT_TAG, "Profile onAttach");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.d(LOG_FRAGMENT_TAG, "Profile onConfigurationChanged");

        // Reapplies Intercom's language override when the configuration changes, for example on a
        // locale switch.
        IntercomHandler.updateLanguageOverride();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(LOG_FRAGMENT_TAG, "Profile onCreate");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // A retained instance survives activity recreation, so fields such as mLastClickTime and
        // userId persist. The view is still inflated again each time.
        setRetainInstance(true);
        Log.d(LOG_FRAGMENT_TAG, "Profile onCreateView");
        View rootView = inflater.inflate(R.layout.fragment_profile, container, false);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(LOG_FRAGMENT_TAG, "Profile onDestroy");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        Log.d(LOG_FRAGMENT_TAG, "Profile onDestroyView");

        // Unregisters the three receivers registered in onActivityCreated, on the same LocalBroadcastManager
        // instance.
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(updateSubscriptionInformation);
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(accountUpdatedListener);
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(updateScribeCreditsListener);
        // After the view is gone, unread-count updates no longer reach profileItemsAdapter.
        Intercom.client().removeUnreadConversationCountListener(unreadConversationCountListener);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the reference to the host so it is not held after detach.
        mListener = null;

        Log.d(LOG_FRAGMENT_TAG, "Profile onDetach");
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d(LOG_FRAGMENT_TAG, "Profile onPause");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // 114 and 115 are the request codes that onPhotoOptionSelected passes to
        // askGrantPermission for the camera and for storage. Each request asks for one permission,
        // so only grantResults[0] is checked. An empty array, which means the request was
        // interrupted, counts as denied.
        switch (requestCode) {
            case 114:
                // The camera prompt outcome is reported as "granted" or "denied" before acting on
                // it. A denial then does nothing further.
                SegmentHandler.Companion.cameraPermissionPrompted(
                        mContext,
                        grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED ? "granted": "denied");
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    enterCamera();
                }
                break;
            case 115:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    choosePhoto();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        Log.d(LOG_FRAGMENT_TAG, "Profile onResume");

        // Runs again on each resume so that stored plan changes made while the screen was away are
        // shown.
        reflectSubscriptionInformation();

        userName = InternalDBHandler.getString(mContext, "userName");
        avaName = InternalDBHandler.getString(mContext, "avaId");

        // Rebinds the rows so they pick up any stored values that changed while paused.
        profileItemsAdapter.notifyDataSetChanged();
        // Signed-up users, and guests who have set a name, see the stored userName. Other guests
        // see the default guest label.
        profileUsername.setText(InternalDBHandler.getBoolean(mContext, "hasSignedUp")
                || AppRelated.isGuestHasName(mContext) ?
                InternalDBHandler.getString(mContext, "userName") :
                mContext.getString(R.string.profile_panel_default_name_for_guest));
        // Uses the same empty-avaId test as the ampersand: the guest account label when empty,
        // otherwise avaName.
        profileAvaName.setText(InternalDBHandler.getString(mContext, "avaId").isEmpty() ?
                mContext.getString(R.string.profile_panel_guest_account) : avaName);
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.d(LOG_FRAGMENT_TAG, "Profile onStart");
        // Makes Intercom in-app messages visible each time the fragment starts. This class never
        // hides them again.
        Intercom.client().setInAppMessageVisibility(Intercom.Visibility.VISIBLE);
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d(LOG_FRAGMENT_TAG, "Profile onStop");
    }

    /**
     * Builds the avatar action dialog. onPhotoOptionSelected matches the chosen entry by its text,
     * not its position, so the three strings must come from the same resources in both methods.
     */
    public void setupPhoto() {
        CharSequence[] items = new CharSequence[]{
                mContext.getString(R.string.profile_panel_set_avatar_take_photo),
                mContext.getString(R.string.profile_panel_set_avatar_choose_from_library),
                mContext.getString(R.string.profile_panel_set_avatar_delete_photo)};

        CharSequence[] itemsNoDelete = new CharSequence[] {
                mContext.getString(R.string.profile_panel_set_avatar_take_photo),
                mContext.getString(R.string.profile_panel_set_avatar_choose_from_library)
        };

        // While the letter-name avatar is in use (hasUsedLetterName true) there is no photo to
        // remove, so the delete entry is left out.
        CharSequence[] photoOptions = InternalDBHandler.getBoolean(mContext, "hasUsedLetterName") ?
                itemsNoDelete : items;

        // Create the dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

        // Set the title text
        builder.setTitle(mContext.getString(R.string.profile_panel_set_avatar_title));

        // Set the listener
        builder.setNegativeButton(mContext.getString(android.R.string.cancel), ProfileFragment::dismissDialog);

        // Set the items
        builder.setItems(photoOptions,
                (dialogInterface, item) -> onPhotoOptionSelected(photoOptions, dialogInterface, item));

        // Construct the dialog
        AlertDialog alert = builder.create();

        // Show the dialog
        alert.show();

        // Change the negative button text color
        alert.getButton(
                AlertDialog.BUTTON_NEGATIVE).setTextColor(
                ContextCompat.getColor(mContext, R.color.colorAccent));
    }

    /**
     * In letter-name mode this shows the anonymous avatar and the reminder. Otherwise it checks
     * for userId.png in the app's private files, sets the reminder from whether the file exists,
     * and writes the flag back. A missing file therefore switches later calls to letter-name mode.
     * Picasso still attempts the load, and onError shows the reminder again.
     */
    public void updateProfilePhoto() {
        if (InternalDBHandler.getBoolean(mContext, "hasUsedLetterName")) {
            profilePhoto.setImageResource(R.drawable.anonymous_avatar);
            profileAddPhotoReminder.setVisibility(View.VISIBLE);
        } else {
            // getFileStreamPath resolves the same private directory that openFileOutput writes to
            // in updatePhotoOnCloudTask.
            java.io.File file = mContext.getFileStreamPath(userId + ".png");
            String filePath = Uri.fromFile(file).toString();

            Uri imageUri = Uri.parse(filePath);

            profileAddPhotoReminder.setVisibility(file.exists() ? View.INVISIBLE : View.VISIBLE);
            InternalDBHandler.putBoolean(mContext, "hasUsedLetterName", !file.exists());
            RequestCreator requestCreator = Picasso.get().load(imageUri);
            requestCreator.noPlaceholder();
            requestCreator.noFade();
            // Tagging with the context lets every Picasso request under that tag be paused or
            // cancelled together.
            requestCreator.tag(mContext);
            requestCreator.into(profilePhoto, new Callback() {
                @Override
                public void onSuccess() {
                    profileAddPhotoReminder.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onError(Exception e) {
                    profileAddPhotoReminder.setVisibility(View.VISIBLE);
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            });
        }
    }

    /**
     * Pure opaque black is treated as "no custom color" and swaps in the top_banner_color
     * drawable. Any other value is applied directly. Color.parseColor("#000000") is 0xFF000000, so
     * a fully transparent 0 does not match and is applied as a color.
     */
    public void updateTopBannerColor(int color) {
        ConstraintLayout profileWrapper = mActivity.findViewById(R.id.fragment_profile);

        if (color != Color.parseColor("#000000")) {
            profileWrapper.setBackgroundColor(color);
        } else {
            profileWrapper.setBackgroundResource(R.drawable.top_banner_color);
        }
    }

    /**
     * Rebinds every row, since the adapter is the one that draws the counts.
     */
    public void updateUnreadConvoCounts() {
        profileItemsAdapter.notifyDataSetChanged();
    }

    /**
     * Host contract that onAttach checks.
     */
    public interface OnProfileFragmentInteractionListener {
        void showIntroOrgPlanStatus();
    }

    /**
     * Three cases. If the system would show a rationale, the user has denied before but not
     * permanently, so it asks again. Otherwise a stored flag keyed by the permission name tells a
     * first request from a permanent denial. First camera tap: rationale false, flag false, so the
     * system prompt appears and the flag becomes true. After a "don't ask again" denial: rationale
     * false, flag true, so a dialog offers the system settings instead.
     */
    private void askGrantPermission(String permission, int requestType) {
        if (shouldShowRequestPermissionRationale(permission)) {
            requestPermissions(new String[]{permission}, requestType);
        } else {
            boolean hasAskedPermission = InternalDBHandler.getBoolean(mContext, permission);

            String reasonStringPermission =
                    AppRelated.getReasonPerPermission(mContext, requestType);

            if (hasAskedPermission) {
                // Permission has been denied and not asked anymore
                AlertDialogHandler.askGrantPermissionDeniedNeverAsk(
                        mActivity,
                        mContext,
                        reasonStringPermission,
                        this::openSystemSettings,
                        ProfileFragment::permissionNoOpAction);
            } else {
                // Ask for the permission and remember that it has been asked
                requestPermissions(new String[]{permission}, requestType);
                // Set right after the request whatever its outcome, so a later call with no
                // rationale is read as a permanent denial.
                InternalDBHandler.putBoolean(mContext, permission, true);
            }
        }
    }

    private void changeName() {
        Intent nameIntent = new Intent(mContext, UsernameActivity.class);
        nameIntent.putExtra("fromProfile", true);
        // Result code 101 is handled in onActivityResult. The transition override after the launch
        // applies the slide animation to this activity start.
        startActivityForResult(nameIntent, 101);
        mActivity.overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
    }

    private void choosePhoto() {
        Intent chooseIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        chooseIntent.setType("image/*");
        // Result code 103 delivers the picked image Uri in the Intent data.
        startActivityForResult(Intent.createChooser(chooseIntent, "Select File"), 103);
    }

    /**
     * Makes the internal images directory if needed and gives the camera a content Uri for
     * temp.png. The camera writes the full image there, and onActivityResult with code 102 reads
     * the same path. Each capture overwrites the previous temp.png.
     */
    private void enterCamera() {
        File dir = new File(mContext.getFilesDir(), "images");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, "temp.png");
        Uri uri = FileProvider.getUriForFile(mContext, CAPTURE_IMAGE_FILE_PROVIDER, file);
        Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(cameraIntent, 102);
    }

    /**
     * Negative action for the denied-permission dialog; it does nothing.
     */
    private static void permissionNoOpAction() {
    }

    /**
     * Positive action for the denied-permission dialog, opening the app's system settings.
     */
    void openSystemSettings() {
        AppRelated.goSystemSettings(mContext, mActivity);
    }

    /**
     * Shared save callback for name changes. On success it syncs the account through ParseHandler
     * and pushes the update for userId through PubNub. A failed save is dropped with no message.
     */
    private void onAccountSaved(Account accountPayload, ParseException e) {
        if (e == null) {
            ParseHandler.syncAccountAfterSave(mContext, accountPayload);
            PubNubHandler.updateUserAccount(pubnub, userId);
        }
    }

    private void onPhotoClicked(View view) {
        // elapsedRealtime keeps counting and is not affected by wall-clock changes, so the 1000 ms
        // window stays reliable.
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();

        setupPhoto();
    }

    private void onChangeNameClicked(View view) {
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();

        changeName();
    }

    /**
     * The option is matched by text because its index varies: the delete entry is absent in
     * letter-name mode, so position 2 is not always delete.
     */
    private void onPhotoOptionSelected(CharSequence[] items,
                                       DialogInterface dialogInterface,
                                       int item) {
        if (items[item].equals(mContext.getString(
                R.string.profile_panel_set_avatar_take_photo))) {
            // Without camera permission, the request goes through askGrantPermission with code
            // 114. On a grant, onRequestPermissionsResult calls enterCamera.
            if (ContextCompat.checkSelfPermission(mContext, android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                askGrantPermission(
                        android.Manifest.permission.CAMERA,
                        114);
            } else {
                enterCamera();
            }
        } else if (items[item].equals(mContext.getString(
                        R.string.profile_panel_set_avatar_choose_from_library))) {
            // The gallery path uses code 115 the same way, and a grant leads to choosePhoto.
            if (ContextCompat.checkSelfPermission(mContext, android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                askGrantPermission(
                        android.Manifest.permission.READ_EXTERNAL_STORAGE,
                        115);
            } else {
                choosePhoto();
            }
        } else if (items[item].equals(mContext.getString(
                R.string.profile_panel_set_avatar_delete_photo))) {
            // Resets the avatar view and reminder, deletes the local file (its boolean result is
            // not checked), broadcasts the avatar change, removes the server copy, and switches to
            // letter-name mode. The next setupPhoto then leaves out delete.
            profilePhoto.setImageResource(R.drawable.anonymous_avatar);
            profileAddPhotoReminder.setVisibility(View.VISIBLE);
            mActivity.getFileStreamPath(userId + ".png").delete();
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("AVA UPDATE AVATAR"));
            ParseHandler.removeUserPhoto(mContext, userId);

            InternalDBHandler.putBoolean(mContext, "hasUsedLetterName", true);
        }
    }

    private void onQRCodeClicked(View view) {
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
            return;
        }

        mLastClickTime = SystemClock.elapsedRealtime();

        // Guests in solo mode are sent to sign-up instead of the QR code view.
        if (AppRelated.isGuestSolo(mContext)) {
            AppRelated.goSignUp(mContext, mActivity);
        } else {
            AppRelated.goQRCodeView(mContext, mActivity);
        }
    }

    private void shareProfile(View view) {
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();
        AppRelated.goShare(mContext, mActivity);
    }

    /**
     * Negative-button listener for the avatar dialog.
     */
    private static void dismissDialog(DialogInterface dialogInterface, int id) {
        dialogInterface.dismiss();
    }

    /**
     * Credit changes only need the rows redrawn. The list itself is unchanged.
     */
    private final BroadcastReceiver updateScribeCreditsListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            profileItemsAdapter.notifyDataSetChanged();
        }
    };

    /**
     * Adds or removes "scribe time" to match the latestScribePermission extra, and ignores intents
     * without that extra. The contains checks stop a duplicate row or a removal of a missing one.
     * With permission true and the list settings, help center, support, caption time, invite
     * friends, the row goes in at index 4, before invite friends.
     */
    private final BroadcastReceiver accountUpdatedListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent != null && intent.hasExtra("latestScribePermission")) {
                boolean can_scribe = intent.getBooleanExtra("latestScribePermission", false);

                if (can_scribe && !profileItemsList.contains("scribe time")) {
                    profileItemsList.add(4, "scribe time");
                    profileItemsAdapter.notifyDataSetChanged();
                } else if (!can_scribe && profileItemsList.contains("scribe time")) {
                    profileItemsList.remove("scribe time");
                    profileItemsAdapter.notifyDataSetChanged();
                }
            }
        }
    };

    private final BroadcastReceiver updateSubscriptionInformation = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // When the extra is present it starts a fetch through ParseHandler. The reflect call
            // below then shows the values stored right now, without waiting for that fetch.
            if (intent.hasExtra("needFetchLatestSubscription")) {
                ParseHandler.fetchLatestSubscription(mContext, false);
            }
            reflectSubscriptionInformation();
        }
    };

    // region Subscription

    private void reflectSubscriptionInformation() {
        // Callers who have not signed up get the plain guest text, and the rows are not rebound.
        if (InternalDBHandler.getBoolean(mContext, "hasSignedUp")) {
            String ongoingSubscription = InternalDBHandler.getString(mContext, "ongoingSubscription");
            String ongoingSubscriptionSubtype = InternalDBHandler.getString(mContext, "ongoingSubscriptionSubtype");
            long ongoingSubscriptionEndDate = InternalDBHandler.getLong(mContext, "ongoingSubscriptionEndDate");

            String ongoingSubscriptionTypeTranslated;

            // Looks up a string resource by name: "plan_type_" plus the plan lowercased with
            // spaces turned into underscores. "Freedom" becomes plan_type_freedom. An unknown name
            // gives id 0, getString(0) throws Resources.NotFoundException, and the catch falls
            // back to plan_type_free.
            try {
                ongoingSubscriptionTypeTranslated = mContext.getString(mContext.getResources().getIdentifier(
                        "plan_type_" + ongoingSubscription.toLowerCase().replaceAll(" ", "_"),
                        "string",
                        mContext.getPackageName()
                ));
            } catch (Exception e) {
                ongoingSubscriptionTypeTranslated = mContext.getString(mContext.getResources().getIdentifier(
                        "plan_type_" + "Free".toLowerCase(),
                        "string",
                        mContext.getPackageName()
                ));
            }

            // Org plans: Trial uses the trial text, Lite uses the free text, and every other
            // subtype, including empty, uses the regular text. The listed Monthly, Yearly and
            // empty cases do the same as default.
            if (SubscriptionHandler.isOrgPlanType(ongoingSubscription)) {
                switch (ongoingSubscriptionSubtype) {
                    case "Trial":
                        reflectTrial(ongoingSubscriptionEndDate, ongoingSubscriptionTypeTranslated);
                        break;
                    case "Lite":
                        reflectFree();
                        break;
                    case "Monthly":
                    case "Yearly":
                    case "":
                    default:
                        reflectRegular(ongoingSubscriptionEndDate, ongoingSubscriptionTypeTranslated);
                        break;
                }
            } else if (ongoingSubscription.equals("Freedom")) {
                switch (ongoingSubscriptionSubtype) {
                    case "Trial":
                        reflectTrial(ongoingSubscriptionEndDate, ongoingSubscriptionTypeTranslated);
                        break;
                    case "Monthly":
                    case "Yearly":
                    case "":
                    default:
                        reflectRegular(ongoingSubscriptionEndDate, ongoingSubscriptionTypeTranslated);
                        break;
                }
            } else {
                reflectFree();
            }

            profileItemsAdapter.notifyDataSetChanged();
        } else {
            reflectGuest();
        }
    }

    /**
     * Replaces the first "%@" in the template with the uppercased free label, bold and in a fixed
     * color, then renders the HTML through StringUtils.fromHtml.
     */
    private void reflectFree() {
        String rFreeSubscriptionPlan = mContext.getString(R.string.profile_panel_plan_status_for_free);
        rFreeSubscriptionPlan = rFreeSubscriptionPlan.replaceFirst(
                "%@", "<font color='#50ACEF'><b>" +
                        getString(R.string.plan_type_free).toUpperCase() + "</b></font>");
        profilePlanStatus.setText(StringUtils.fromHtml(rFreeSubscriptionPlan));
    }

    /**
     * The template depends on auto-renew. The first "%@" becomes the bold uppercased plan name and
     * the second becomes the formatted end date. Since replaceFirst runs in that order, the
     * placeholder order in each translation decides which value lands where.
     */
    private void reflectRegular(long ongoingSubscriptionEndDate, String ongoingSubscriptionTypeTranslated) {
        int plan_status_id = SubscriptionHandler.isAutoRenew(mContext) ?
                R.string.profile_panel_plan_status_for_renew :
                R.string.profile_panel_plan_status_for_no_renew;
        String ongoingSubscriptionPlanStatus = mContext.getString(plan_status_id);

        ongoingSubscriptionPlanStatus = ongoingSubscriptionPlanStatus.replaceFirst(
                "%@",
                "<font color='#50ACEF'><b>" + ongoingSubscriptionTypeTranslated.toUpperCase() + "</b></font>");
        ongoingSubscriptionPlanStatus = ongoingSubscriptionPlanStatus.replaceFirst(
                "%@",
                AppRelated.getExpireDateFormat(ongoingSubscriptionEndDate, true));

        profilePlanStatus.setText(StringUtils.fromHtml(ongoingSubscriptionPlanStatus));

        // Saves the auto-renew state shown here for other readers of the stored flag.
        InternalDBHandler.putBoolean(mContext, "subscriptionAutoRenew", SubscriptionHandler.isAutoRenew(mContext));
    }

    /**
     * Always uses the no-renew template. The first placeholder gets the plan name plus the
     * translated trial word, in color but not bold, and the second gets the end date. A trial is
     * stored as not auto-renewing.
     */
    private void reflectTrial(long ongoingSubscriptionEndDate, String ongoingSubscriptionTypeTranslated) {
        String trialPlanStatus = mContext.getString(R.string.profile_panel_plan_status_for_no_renew);
        trialPlanStatus = trialPlanStatus.replaceFirst(
                "%@",
                "<font color='#50ACEF'>" +
                        ongoingSubscriptionTypeTranslated.toUpperCase() +
                        " " +
                        mContext.getString(R.string.plan_subtype_trial).toUpperCase() +
                        "</font>");
        trialPlanStatus = trialPlanStatus.replaceFirst(
                "%@",
                AppRelated.getExpireDateFormat(ongoingSubscriptionEndDate, true));
        profilePlanStatus.setText(StringUtils.fromHtml(trialPlanStatus));
        InternalDBHandler.putBoolean(mContext, "subscriptionAutoRenew", false);
    }

    private void reflectGuest() {
        // Plain text with no HTML, because the guest template has no placeholders filled here.
        profilePlanStatus.setText(mContext.getString(R.string.profile_panel_plan_status_for_guest));
    }

    // endregion

    // region Photo

    public class updatePhotoOnCloudTask extends AsyncTask<String, Void, Void> {
        /**
         * Already passed through GraphicUtils.getResizedBitmap with 300 by updatePhotoOnCloud.
         */
        private final Bitmap bitmap;

        public updatePhotoOnCloudTask(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        /**
         * Runs on a pool thread. It crops the bitmap and encodes it as PNG (lossless, so the
         * quality value 100 has no effect), attaches it to the account as a ParseFile, starts the
         * save, then writes the same cropped image to the private userId.png and broadcasts the
         * avatar change. With no Account nothing is uploaded or written, yet onPostExecute still
         * shows the new photo.
         */
        @Override
        public Void doInBackground(String... strings) {
            Account accountPayload = avaApplication.getAccount();

            if (accountPayload != null) {
                Bitmap croppedBitmap = GraphicUtils.getCroppedBitmap(bitmap);
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                croppedBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                byte[] byteArray = stream.toByteArray();

                ParseFile file = new ParseFile(userId + ".png", byteArray);
                accountPayload.setUserPhoto(file);
                // The save runs asynchronously. The local write below does not wait for it, so the
                // local avatar can change even if the upload fails.
                accountPayload.saveInBackground(e -> syncAccountAfterSave(accountPayload, e));

                try {
                    FileOutputStream out = mContext.openFileOutput(userId + ".png", Context.MODE_PRIVATE);
                    try {
                        croppedBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                    } finally {
                        // Closing in finally releases the stream even if compress throws. An
                        // IOException from opening or closing skips the broadcast and is recorded.
                        out.close();
                    }

                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("AVA UPDATE AVATAR"));
                } catch (IOException e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }

            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            // Runs on the main thread and crops the original bitmap again instead of reusing the
            // background result. Clearing the background resource leaves only the cropped image
            // visible.
            profilePhoto.setImageBitmap(GraphicUtils.getCroppedBitmap(bitmap));
            profilePhoto.setBackgroundResource(0);
        }

        private void syncAccountAfterSave(Account accountPayload, ParseException e) {
            // Same success-only sync as onAccountSaved, run for the photo save.
            if (e == null) {
                ParseHandler.syncAccountAfterSave(mContext, accountPayload);
                PubNubHandler.updateUserAccount(pubnub, userId);
            }
        }

        // Relay for MultiCallbackHandler kind 2.
        static void invokeAccountSaveResult(updatePhotoOnCloudTask task, Account accountPayload, ParseException e) {
            // Forwards to the instance callback so a static caller can reach it.
            task.syncAccountAfterSave(accountPayload, e);
        }
    }

    /**
     * Runs the task on THREAD_POOL_EXECUTOR rather than the default serial executor, so it does
     * not queue behind other AsyncTasks. Any exception from resizing or starting the task is
     * rethrown as a RuntimeException, which both onActivityResult callers catch and record.
     */
    private void updatePhotoOnCloud(Bitmap bitmap) {
        try {
            bitmap = GraphicUtils.getResizedBitmap(bitmap, 300);

            (new updatePhotoOnCloudTask(bitmap)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

    }

    // endregion

    // Relays for ProfileClickListener and ProfileDialogClickListener.
    public static void invokeShareClick(ProfileFragment fragment, View view) { fragment.shareProfile(view); }

    /**
     * Each static relay forwards to the private handler, so the shared 1000 ms debounce still
     * applies to taps that arrive this way.
     */
    public static void invokePhotoClick(ProfileFragment fragment, View view) { fragment.onPhotoClicked(view); }

    public static void invokeChangeNameClick(ProfileFragment fragment, View view) { fragment.onChangeNameClicked(view); }

    public static void invokeQRCodeClick(ProfileFragment fragment, View view) { fragment.onQRCodeClicked(view); }

    public static void invokePhotoOptionSelected(ProfileFragment fragment, CharSequence[] items, DialogInterface dialogInterface, int item) {
        // Forwarded with the same item array the dialog showed, so text matching still works.
        fragment.onPhotoOptionSelected(items, dialogInterface, item);
    }

    // Relays for MultiCallbackHandler kind 10, MiscDialogClickListener kind 11 and
    // StaticActionRunnable's default kind.
    static void invokeAccountSaveResult(ProfileFragment fragment, Account accountPayload, ParseException e) {
        // Static entry to the same success-only save handling used for name changes.
        fragment.onAccountSaved(accountPayload, e);
    }

    static void invokeDismissDialog(DialogInterface dialogInterface, int id) {
        // Static entry to the dialog's negative-button handler.
        dismissDialog(dialogInterface, id);
    }

    static void runPostedAction() {
        // Static entry to the no-op permission action; it does nothing.
        permissionNoOpAction();
    }
}
