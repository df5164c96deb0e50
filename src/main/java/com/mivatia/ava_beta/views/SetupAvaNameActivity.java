/*
 * Screen where the user picks an Ava name, either during sign-up or, when started with the
 * updateAvaName extra set, to change an existing one. onCreate reads stored identifiers and wires
 * the views. It then either shows the stored name or, after one second, asks the generateAvaName
 * cloud function for a suggestion. The field accepts at most 20 letters, digits, apostrophes and
 * ampersands. AvaNameTextWatcher and setPendingAvaId swap the submit button between three
 * listeners by length, availability and mode, and reach private state through the static
 * accessors. A social profile photo is resized, cropped and uploaded on a background thread.
 */
package com.mivatia.ava_beta.views;

import android.animation.ObjectAnimator;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Selection;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.pubnub.api.PubNub;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.mivatia.ava_beta.R;
import com.mivatia.ava_beta.applications.AvaApplication;
import com.mivatia.ava_beta.handlers.InternalDBHandler;
import com.mivatia.ava_beta.handlers.ParseHandler;
import com.mivatia.ava_beta.handlers.PubNubHandler;
import com.mivatia.ava_beta.models.Account;
import com.mivatia.ava_beta.utils.GraphicUtils;
import com.mivatia.ava_beta.widgets.AvaInputEditText;

import io.intercom.android.sdk.Intercom;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class SetupAvaNameActivity extends BasicActivity {

    /**
     * Read once from local storage in onCreate. avaName holds the stored avaId, the value an
     * update is compared against.
     */
    private String userName, avaCode, phoneNumber, avaName;

    private static final String LOG_TAG = "SetupAvaNameActivity";
    /**
     * Static, and set from getApplicationContext in each onCreate. getAvaApplication returns null
     * until the first instance has been created.
     */
    private static AvaApplication avaApplication;

    private PubNub pubnub;
    private InputMethodManager imm;
    private Context mContext;
    private AppCompatActivity mActivity;

    private ProgressDialog progressDialog;

    private boolean updateAvaName = false;
    /**
     * mIsClicked guards the submit listeners against double submits. mIsReloadClicked guards the
     * regenerate button until generateAvaName's callback clears it.
     */
    private boolean mIsClicked = false;
    private boolean mIsReloadClicked = false;

    private ProgressBar check_avaname_indicator;
    private LinearLayout set_ava_name_back;
    private ImageView submit_ava_id_btn, regenerate_ava_name_btn;
    private AvaInputEditText input_avaname_field;

    private ObjectAnimator rotationAnimator;

    /**
     * Picasso holds targets only weakly, so this field keeps the anonymous target reachable until
     * its load finishes. A later download replaces it.
     */
    private Target photoTarget;

    /**
     * These listeners are built during field initialisation and only keep this reference. They
     * reach views through the accessors, so they must not run before onCreate has found the views.
     */
    private final TextWatcher textWatcher = new AvaNameTextWatcher(this);

    private final View.OnClickListener invalidRoomClickListener = new InvalidAvaNameClickListener(this);

    private final View.OnClickListener updateAvaNameListener = new UpdateAvaNameClickListener(this);

    private final View.OnClickListener setAvaNameListener = new SetAvaNameClickListener(this);

    // accessors used by the listener classes

    public static String getUserName(SetupAvaNameActivity activity) {
        return activity.userName;
    }

    public static void setClicked(SetupAvaNameActivity activity, boolean mIsClicked) {
        activity.mIsClicked = mIsClicked;
    }

    public static void goBack(SetupAvaNameActivity activity) {
        activity.doBackPressed();
    }

    public static void downloadPhoto(SetupAvaNameActivity activity, String downloadPhoto) {
        activity.downloadByPicasso(downloadPhoto);
    }

    public static void regenerateAvaName(SetupAvaNameActivity activity) {
        activity.generateAvaName(true);
    }

    public static AvaApplication getAvaApplication() {
        return avaApplication;
    }

    public static String getAvaCode(SetupAvaNameActivity activity) {
        return activity.avaCode;
    }

    public static String getAvaName(SetupAvaNameActivity activity) {
        return activity.avaName;
    }

    public static ProgressBar getCheckAvaNameIndicator(SetupAvaNameActivity activity) {
        return activity.check_avaname_indicator;
    }

    public static AvaInputEditText getInputAvaNameField(SetupAvaNameActivity activity) {
        return activity.input_avaname_field;
    }

    public static View.OnClickListener getInvalidRoomClickListener(SetupAvaNameActivity activity) {
        return activity.invalidRoomClickListener;
    }

    public static AppCompatActivity getHostActivity(SetupAvaNameActivity activity) {
        return activity.mActivity;
    }

    public static Context getHostContext(SetupAvaNameActivity activity) {
        return activity.mContext;
    }

    public static boolean isClicked(SetupAvaNameActivity activity) {
        return activity.mIsClicked;
    }

    public static ProgressDialog getProgressDialog(SetupAvaNameActivity activity) {
        return activity.progressDialog;
    }

    public static PubNub getPubNubClient(SetupAvaNameActivity activity) {
        return activity.pubnub;
    }

    public static View.OnClickListener getSetAvaNameListener(SetupAvaNameActivity activity) {
        return activity.setAvaNameListener;
    }

    public static ImageView getSubmitAvaIdButton(SetupAvaNameActivity activity) {
        return activity.submit_ava_id_btn;
    }

    public static boolean isUpdateAvaName(SetupAvaNameActivity activity) {
        return activity.updateAvaName;
    }

    public static View.OnClickListener getUpdateAvaNameListener(SetupAvaNameActivity activity) {
        return activity.updateAvaNameListener;
    }

    /**
     * In update mode the keyboard is hidden and the screen closes. In sign-up mode
     * UsernameActivity is started on top, and this screen is not finished. Both cases use the same
     * slide transition.
     */
    private void doBackPressed() {

        if (updateAvaName) {

            imm.hideSoftInputFromWindow(input_avaname_field.getWindowToken(), 0);
            finish();

        } else {

            Intent intent = new Intent(mContext, UsernameActivity.class);
            startActivity(intent);
        }

        overridePendingTransition(R.anim.slide_right2, R.anim.slide_left2);
    }

    private void downloadByPicasso(String downloadPhoto) {

        // The Target is stored in photoTarget in the same expression so it stays reachable while
        // Picasso loads. Load failures are ignored, and an exception before the task starts means
        // no upload happens.
        Picasso.get().load(downloadPhoto).into(photoTarget = new Target() {

            @Override
            public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {

                try {

                    InternalDBHandler.putBoolean(mContext, "hasRemindedAddPhoto", true);
                    InternalDBHandler.putBoolean(mContext, "hasUsedLetterName", false);

                    // GraphicUtils scales the bitmap to 300, the size asked of the photo services.
                    // The thread pool executor keeps cropping, encoding and file writes off the
                    // main thread.
                    Bitmap resizedPhoto = GraphicUtils.getResizedBitmap(bitmap, 300);
                    new updatePhotoOnCloudTask(resizedPhoto).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                } catch (Exception ignored) {

                }
            }

            @Override
            public void onBitmapFailed(Exception e, Drawable errorDrawable) {

            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {

            }
        });
    }

    /**
     * Uploads the photo for the app's current account. The bitmap comes from the constructor, and
     * the urls parameter of doInBackground is not read.
     */
    public class updatePhotoOnCloudTask extends AsyncTask<String, Void, Void> {

        private final Bitmap bitmap;

        public updatePhotoOnCloudTask(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        @Override
        public Void doInBackground(String... urls) {

            // Without a current account nothing is uploaded or stored.
            if (avaApplication.getAccount() != null) {

                // crop the photo
                Bitmap clippedPhoto = GraphicUtils.getCroppedBitmap(bitmap);

                // Convert it to byte
                ByteArrayOutputStream stream = new ByteArrayOutputStream();

                // PNG at full quality
                clippedPhoto.compress(Bitmap.CompressFormat.PNG, 100, stream);
                byte[] byteArray = stream.toByteArray();

                // The cloud file and the private local copy are both named after avaCode with a
                // .png suffix. MODE_PRIVATE therefore overwrites an earlier local photo of the
                // same account.
                ParseFile pictureFile = new ParseFile(avaCode + ".png", byteArray);

                final Account account = avaApplication.getAccount();
                account.setUserPhoto(pictureFile);

                // The save runs in the background, so the local file write and the PubNub update
                // below go ahead before it completes. The sync in onPhotoAccountSaved runs only
                // after a successful save.
                account.saveInBackground(e -> onPhotoAccountSaved(account, e));

                try {

                    // store the photo in internal storage
                    FileOutputStream outputStream = openFileOutput(avaCode + ".png", Context.MODE_PRIVATE);

                    // finally closes the stream even if compress throws. An IOException from
                    // opening or closing is recorded to Crashlytics, and the PubNub update still
                    // runs.
                    try {
                        clippedPhoto.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                    } finally {
                        outputStream.close();
                    }

                } catch (IOException ie) {

                    FirebaseCrashlytics.getInstance().recordException(ie);
                }

                PubNubHandler.updateUserAccount(pubnub, avaCode);
            }

            return null;
        }

        private void onPhotoAccountSaved(Account account, ParseException e) {

            if (e == null) {

                ParseHandler.syncAccountAfterSave(mContext, account);
            }
        }

        // Relay for MultiCallbackHandler kind 5.
        static void onPhotoAccountSaved(updatePhotoOnCloudTask task, Account account, ParseException e) {
            task.onPhotoAccountSaved(account, e);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before any findViewById below.
        setContentView(R.layout.activity_setup_ava_name);

        mActivity = this;
        mContext = this;

        // Sets the static application reference that the listener classes read through
        // getAvaApplication.
        avaApplication = ((AvaApplication) getApplicationContext());
        pubnub = avaApplication.getPubNub();
        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        setupProgressDialog();

        // These four values are read once here, so later changes to local storage are not seen by
        // this screen.
        userName = InternalDBHandler.getString(this, "userName");
        avaCode = InternalDBHandler.getString(this, "avaCode");
        phoneNumber = InternalDBHandler.getString(this, "phoneNumber");
        avaName = InternalDBHandler.getString(this, "avaId");

        // Update mode needs the extra to be present and true; any other start is sign-up mode.
        updateAvaName = getIntent().hasExtra("updateAvaName") && getIntent().getBooleanExtra("updateAvaName", false);

        set_ava_name_back = findViewById(R.id.set_ava_name_back);
        set_ava_name_back.setOnClickListener(v -> doBackPressed());

        submit_ava_id_btn = findViewById(R.id.submit_avaname_btn);
        // The button starts with the invalid-name listener and is switched only once a name of
        // three or more characters is in place.
        submit_ava_id_btn.setOnClickListener(invalidRoomClickListener);

        regenerate_ava_name_btn = findViewById(R.id.regenerate_ava_name_btn);
        // Taps are ignored while a generateAvaName call is running. Its callback clears the flag
        // whether or not it succeeded.
        regenerate_ava_name_btn.setOnClickListener(v -> {

            if (mIsReloadClicked) return;

            mIsReloadClicked = true;

            generateAvaName(true);
        });

        check_avaname_indicator = findViewById(R.id.check_avaname_indicator);

        input_avaname_field = findViewById(R.id.input_avaname_field);

        Typeface sourceSansProRegular = Typeface.createFromAsset(this.getAssets(), "fonts/SourceSansPro-Regular.otf");
        input_avaname_field.setTypeface(sourceSansProRegular);

        // back key while the keyboard is shown
        input_avaname_field.setKeyImeChangeListener((keyCode, event) -> {

            // Only ACTION_DOWN is handled, so one key press goes back once rather than on both
            // down and up.
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {

                doBackPressed();
            }
        });

        // 20 characters max
        InputFilter[] fArray = new InputFilter[2];
        // Filters run in array order. The length filter may shorten the inserted text first, and
        // filterName then accepts or drops what remains.
        fArray[0] = new InputFilter.LengthFilter(20);
        fArray[1] = filterName;

        input_avaname_field.setFilters(fArray);
        input_avaname_field.addTextChangedListener(textWatcher);
        input_avaname_field.setOnClickListener(v -> imm.showSoftInput(input_avaname_field, InputMethodManager.SHOW_IMPLICIT));
        input_avaname_field.setOnFocusChangeListener((v, hasFocus) -> {});

        // Update mode shows the stored name at once. Sign-up asks the cloud for a name one second
        // later, with refresh false.
        if (updateAvaName) {

            setPendingAvaId(avaName);

        } else {

            input_avaname_field.postDelayed(this::regenerateAvaNameDelayed, 1000);
        }

        input_avaname_field.requestFocus();
    }

    /**
     * Returning source keeps the insertion, and returning an empty string drops all of it.
     * Example: a paste of "ann marie" is rejected entirely because of the space, while "O'Neil"
     * passes and is lowered later by AvaNameTextWatcher.
     */
    private final InputFilter filterName = new InputFilter() {

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

            // A deletion whose source is not a String fails this equals check. It then fails the
            // pattern too, since + needs at least one character, and gets an empty string back, so
            // deletions pass either way.
            if (source.equals("")) { // deletions pass through

                return source;
            }

            // letters, digits, apostrophe and ampersand only
            final String PATTERN = "[\\p{L}'0-9&]+";

            if (source.toString().matches(PATTERN)) {

                return source;
            }

            return "";
        }
    };

    /**
     * Posted from onCreate and passes refresh false. The regenerate button and the invalid-name
     * dialog pass true.
     */
    void regenerateAvaNameDelayed() {

        generateAvaName(false);
    }

    /**
     * The current text is read before setPendingAvaId clears it. In the reverse order name would
     * always be empty and the request would always fall back to userName. Example: a field holding
     * "sam" sends sam, and an empty field sends the stored userName.
     */
    private void generateAvaName(boolean shouldRefresh) {

        String name = input_avaname_field.getText().toString();

        // Clearing the field also turns the button grey with the invalid-name listener, so nothing
        // can be submitted while a suggestion is pending.
        setPendingAvaId("");

        // prepare for animation
        final ObjectAnimator animator = ObjectAnimator.ofFloat(regenerate_ava_name_btn, "rotation", 0.0f, 360.0f);
        // The callback cancels the local animator rather than this field, so each call stops the
        // rotation it started even after a later call replaces the field.
        rotationAnimator = animator;
        rotationAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        rotationAnimator.setRepeatMode(ObjectAnimator.RESTART);
        rotationAnimator.setInterpolator(new AccelerateInterpolator());
        rotationAnimator.start();

        HashMap<String, Object> params = new HashMap<>();

        params.put("name", name.length() > 0 ? name : userName);
        params.put("refresh", shouldRefresh);

        // Only a non-null result without an error fills the field; on failure it stays empty and
        // the user must type a name. The rotation and the reload guard are reset in both cases.
        ParseCloud.callFunctionInBackground("generateAvaName", params, (result, e) -> {

            if (result != null && e == null) {

                setPendingAvaId((String) result);
            }

            animator.cancel();

            mIsReloadClicked = false;
        });
    }

    /**
     * Places a name with the watcher detached, so no lowercasing or availability lookup runs and
     * the button state is set here directly. Example: an empty or two-character id gives grey plus
     * the invalid-name listener. Three or more characters give green plus the update or sign-up
     * listener, without checking whether the name is taken.
     */
    private void setPendingAvaId(String id) {

        input_avaname_field.setTextSize(TypedValue.COMPLEX_UNIT_SP, id.length() == 0 ? 16 : 28);
        input_avaname_field.setHint(id.length() > 0 ? "" : getString(R.string.ava_name_input_hint));

        input_avaname_field.removeTextChangedListener(textWatcher);
        input_avaname_field.setText(id);
        input_avaname_field.addTextChangedListener(textWatcher);

        submit_ava_id_btn.setBackgroundResource(id.length() >= 3 ? R.color.ava_green_background : R.color.alto_background);
        submit_ava_id_btn.setOnClickListener(id.length() >= 3 ? updateAvaName ? updateAvaNameListener : setAvaNameListener : invalidRoomClickListener);

        try {

            // Moves the cursor to the end; any exception here is swallowed.
            Selection.setSelection(input_avaname_field.getText(), input_avaname_field.getText().length());

        } catch (Exception ignored) {

        }
    }

    /**
     * Not cancelable, so the back key cannot dismiss it while a save is pending. The listeners
     * hide it when a save finishes or fails.
     */
    private void setupProgressDialog() {

        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Loading");
        progressDialog.setMessage("Please wait");
        progressDialog.setCancelable(false);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Intercom in-app messages are hidden each time the screen resumes.
        Intercom.client().setInAppMessageVisibility(Intercom.Visibility.GONE);
    }

    @Override
    public void onBackPressed() {

        // System back goes through the same handling as the on-screen back button instead of the
        // default finish.
        doBackPressed();
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
    }

    // Relays for SetupAvaNameClickListener, SetupAvaNameInputFilter and TaskAndKeyListener: the
    // bodies of the regenerate, field click and back key lambdas in onCreate, and of filterName.
    public static void onReloadClicked(SetupAvaNameActivity activity, View v) {
        // Same guard as the regenerate button lambda: repeated calls do nothing until
        // generateAvaName's callback clears mIsReloadClicked.
        if (activity.mIsReloadClicked) return;
        activity.mIsReloadClicked = true;
        activity.generateAvaName(true);
    }

    public static void showKeyboard(SetupAvaNameActivity activity, View v) {
        activity.imm.showSoftInput(activity.input_avaname_field, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void onKeyBack(SetupAvaNameActivity activity, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            activity.doBackPressed();
        }
    }

    /**
     * Same accept-or-drop rule as the filterName field, written as a static method.
     */
    public static CharSequence filterName(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        if (source.equals("")) return source;
        return source.toString().matches("[\\p{L}'0-9&]+") ? source : "";
    }

    // Relay for FocusChangeDispatcher: the name field's focus listener does nothing.
    static void ignoreFocusChange(View view, boolean hasFocus) {
    }
}
