/*
 * Builds and shows the app's alert dialogs through static methods. Public methods pick string
 * resources, texts and caller callbacks, then either hand them to a few private builders for one,
 * two or three buttons or build a custom dialog themselves: a name input, a phone number
 * confirmation and several single-choice lists. Apart from the name dialog's confirm button, every
 * tap goes through a small nested listener that holds a Runnable or other arguments plus a mode
 * number, and the mode picks a private helper that runs the callback, stores a choice or
 * dismisses. List dialogs read their checked row from InternalDBHandler and write a new pick back
 * under the same key. Builders that receive an Activity and show at once return early when it is
 * finishing, and button colors are set only after show().
 */
package com.mivatia.ava_beta.handlers;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;

import com.mivatia.ava_beta.R;
import com.mivatia.ava_beta.applications.AvaApplication;
import com.mivatia.ava_beta.utils.AppRelated;
import com.mivatia.ava_beta.widgets.TypefaceTextView;

import java.util.ArrayList;
import java.util.regex.Matcher;

import org.json.JSONException;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.core.content.ContextCompat;
import org.json.JSONArray;

/**
 * Holds only static members and no mutable fields. Dialogs are created per call and their
 * callbacks live inside their listeners, so nothing carries over from one dialog to the next
 * except values stored through InternalDBHandler.
 */
public class AlertDialogHandler {
    /**
     * Tag for the Log.d calls in the two-button builder and in showPublicConflict.
     */
    private static final String LOG_TAG = "AlertDialogHandler";

    /**
     * Shorthand for a one-button dialog that also closes on an outside touch: it passes true for
     * isCancellable, and the next overload adds a null dismissed. Example:
     * showPublicMutedReminderForKB reaches the eight-argument form with dismiss and dismissed both
     * null, so its button only closes the dialog.
     */
    private static void showDialogWithOneButton(Activity activity, Context context, String title, String message, String buttonText, Runnable dismiss) {
        showDialogWithOneButton(activity, context, true, title, message, buttonText, dismiss);
    }

    /**
     * Shows a one-button dialog that neither the back key nor an outside touch can close, so the
     * button is the only way out. The tap goes to listener mode 11, which runs dismiss only when
     * it is not null, and the dialog then closes as any AlertDialog button does.
     */
    private static void showDialogWithOneButtonUnableDismiss(Activity activity, Context context, String title, String message, String buttonText, Runnable dismiss) {
        if (activity.isFinishing()) { return; }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title).setMessage(message).setPositiveButton(buttonText, new AlertActionClickListener(dismiss, 11));

        AlertDialog dialog = builder.create();
        // setCancelable(false) blocks both the back key and an outside touch; the next call also
        // fixes the outside-touch flag at false.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // getButton returns a button only after show() has built the dialog's views, so coloring
        // must come after show(); before it the call gives null and setTextColor would throw.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(context, R.color.colorAccent));
    }

    /**
     * Two-button form without dismiss or cancel hooks: the trailing null, null means the
     * ten-argument builder registers neither listener, so only the two buttons call back.
     */
    private static void showDialogWithTwoButtons(Activity activity, Context context, String title, String message, String leftBtnTitle, Runnable leftBtnTapped, String rightBtnTitle, Runnable rightBtnTapped) {
        showDialogWithTwoButtons(activity, context, title, message, leftBtnTitle, leftBtnTapped, rightBtnTitle, rightBtnTapped, null, null);
    }

    /**
     * Maps the positive, negative and neutral buttons to listener modes 1, 2 and 3. Each of these
     * modes runs its Runnable only when it is not null, so any button may get null and then just
     * closes the dialog.
     */
    private static void showDialogWithThreeButtons(Activity activity, Context context, String title, String message, String firstBtnTitle, Runnable firstBtnTapped, String secondBtnTitle, Runnable secondBtnTapped, String thirdBtnTitle, Runnable thirdBtnTapped) {
        if(activity.isFinishing()) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title).setMessage(message)
                .setPositiveButton(firstBtnTitle, new AlertActionClickListener(firstBtnTapped, 1))
                .setNegativeButton(secondBtnTitle, new AlertActionClickListener(secondBtnTapped, 2))
                .setNeutralButton(thirdBtnTitle, new AlertActionClickListener(thirdBtnTapped, 3));

        AlertDialog dialog = builder.create();
        // Shown before the three colors below are applied, since the buttons exist only once
        // show() has run.
        dialog.show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(context, R.color.colorAccent));
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(context, R.color.colorAccent));
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).setTextColor(ContextCompat.getColor(context, R.color.colorAccent));
    }

    /**
     * Adds a null dismissed. isCancellable only controls whether an outside touch closes the
     * dialog; the back key still cancels it, because setCancelable keeps its default of true.
     */
    private static void showDialogWithOneButton(Activity activity, Context context, boolean isCancellable, String title, String message, String buttonText, Runnable dismiss) {
        showDialogWithOneButton(activity, context, isCancellable, title, message, buttonText, dismiss, null);
    }

    /**
     * Builds a one-button dialog but does not show it, so there is no finishing check and no
     * button coloring here; the receiver must call show() and may style the button afterwards. The
     * button goes to listener mode 0, which skips a null dismiss.
     */
    private static AlertDialog getDialogWithOneButton(Activity activity, Context context, boolean isCancellable, String title, String message, String buttonText, Runnable dismiss) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title).setMessage(message).setPositiveButton(buttonText, new AlertActionClickListener(dismiss, 0));

        AlertDialog dialog = builder.create();
        // Only the outside-touch flag is set; the dialog is returned unshown.
        dialog.setCanceledOnTouchOutside(isCancellable);

        return dialog;
    }

    /**
     * Builds without showing, like the one-button variant. The buttons go to listener modes 5 and
     * 6, both of which skip a null Runnable; askInstallOfflineLanguageFile hands this dialog to
     * its caller, which decides when to show it.
     */
    private static AlertDialog getDialogWithTwoButtons(Activity activity, Context context, String title, String message, String leftBtnTitle, Runnable leftBtnTapped, String rightBtnTitle, Runnable rightBtnTapped) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message)
                .setPositiveButton(leftBtnTitle, new AlertActionClickListener(leftBtnTapped, 5))
                .setNegativeButton(rightBtnTitle, new AlertActionClickListener(rightBtnTapped, 6));

        // A null title skips setTitle entirely, so the dialog has no title area rather than an
        // empty one.
        if(title != null) {
            builder.setTitle(title);
        }

        return builder.create();
    }

    /**
     * The one-button builder that the other showDialogWithOneButton overloads end in. The button
     * maps to listener mode 9. dismissed is attached only when it is not null, because its
     * listener mode 1 runs the Runnable without a check.
     */
    private static void showDialogWithOneButton(Activity activity, Context context, boolean isCancellable, String title, String message, String buttonText, Runnable dismiss, Runnable dismissed) {
        if(activity.isFinishing()) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title).setMessage(message).setPositiveButton(buttonText, new AlertActionClickListener(dismiss, 9));

        // A dismiss listener fires on every close, whether from the button, the back key or an
        // outside touch, so after a button tap dismissed runs once the dismiss callback has run.
        if (dismissed != null) {
            builder.setOnDismissListener(new DialogDismissListener(dismissed, 1));
        }

        final AlertDialog dialog = builder.create();
        // true lets an outside touch cancel; false keeps the dialog open until the button or the
        // back key is used.
        dialog.setCanceledOnTouchOutside(isCancellable);
        dialog.show();

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(context, R.color.colorAccent));
    }

    /**
     * The central two-button builder. The left title becomes the positive button (listener mode 4)
     * and the right title becomes the negative button (mode 10); both modes skip a null Runnable.
     * The dismiss and cancel listeners are registered only when given, because their helpers run
     * the Runnable unchecked.
     */
    private static void showDialogWithTwoButtons(Activity activity, Context context, String title, String message, String leftBtnTitle, Runnable leftBtnTapped, String rightBtnTitle, Runnable rightBtnTapped, Runnable dismissed, Runnable cancelled) {
        // Logged before the finishing check, so the line appears even when no dialog is shown.
        Log.d(LOG_TAG, "showDialogWithTwoButtons");

        if (activity.isFinishing()) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message)
                .setPositiveButton(leftBtnTitle, new AlertActionClickListener(leftBtnTapped, 4))
                .setNegativeButton(rightBtnTitle, new AlertActionClickListener(rightBtnTapped, 10));

        if (title != null) {
            builder.setTitle(title);
        }

        // Runs on every close, after a button tap as well as after a cancel.
        if (dismissed != null) {
            builder.setOnDismissListener(new DialogDismissListener(dismissed, 2));
        }

        // Runs only on a cancel, that is the back key or an outside touch. A button tap dismisses
        // without cancelling, so cancelled does not run then.
        if (cancelled != null) {
            builder.setOnCancelListener(new DialogCancelListener(cancelled, 0));
        }

        // Created and shown before coloring, the first point at which getButton returns the
        // buttons.
        final AlertDialog dialog = builder.create();
        dialog.show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(context, R.color.colorAccent));
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(context, R.color.colorAccent));
    }

    /**
     * The negative button gets null, so it only closes the dialog; action runs only from the
     * positive button.
     */
    public static void askEnableNotification(Activity activity, Context context, Runnable action) {
        showDialogWithTwoButtons(activity, context,
                context.getString(R.string.settings_notification_dialog_title),
                context.getString(R.string.settings_notification_dialog_message),
                context.getString(R.string.settings_notification_dialog_positive_button),
                action,
                context.getString(R.string.settings_notification_dialog_negative_button),
                null
        );
    }

    /**
     * allow runs from the positive (grant) button and deny from the negative one; either may be
     * null and then just closes the dialog.
     */
    public static void askGrantFriendsPermission(Activity activity, Context context, Runnable allow, Runnable deny) {
        showDialogWithTwoButtons(activity, context,
                context.getString(R.string.facebook_friends_import_account_permission_declined_title),
                context.getString(R.string.facebook_friends_import_account_permission_declined_message),
                context.getString(R.string.facebook_friends_import_account_permission_declined_grant_button),
                allow,
                context.getString(R.string.facebook_friends_import_account_permission_declined_cancel_button),
                deny);
    }

    /**
     * Unlike its neighbors, the message is the caller's content string rather than a resource, so
     * the caller chooses how to explain the denied permission.
     */
    public static void askGrantPermissionDeniedNeverAsk(Activity activity, Context context, String content, Runnable allow, Runnable deny) {
        showDialogWithTwoButtons(activity, context,
                context.getString(R.string.permission_denied_title),
                content,
                context.getString(R.string.permission_denied_button_grant),
                allow,
                context.getString(R.string.permission_denied_button_cancel),
                deny);
    }

    /**
     * Asks for a display name in a single-line field. On a valid confirm it stores the name
     * locally and passes it to ParseHandler, SegmentHandler and PubNubHandler. dismissed runs both
     * on confirm and from the negative button, and it must not be null. A back-key cancel, allowed
     * when isCancellable is true, closes the dialog without running dismissed, because no cancel
     * listener is set.
     */
    public static void askInputName(final Activity activity, final Context context, boolean isCancellable, final Runnable dismissed) {
        if(activity.isFinishing()) {
            return;
        }

        final EditText input = new EditText(context);
        // setHeight and setWidth take pixels, so the field's physical size changes with screen
        // density.
        input.setHeight(150);
        input.setWidth(100);
        input.setGravity(Gravity.CENTER);
        input.setEllipsize(TextUtils.TruncateAt.END);
        input.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
        input.setSingleLine(true);
        input.setMaxLines(1);
        // The font is loaded from the app's assets on every call; if the file is missing,
        // createFromAsset throws before any dialog appears.
        input.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/SourceSansPro-Light.otf"));
        input.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        input.setHint(context.getString(R.string.magic_join_ask_name_dialog_input_hint));
        input.setTextColor(ContextCompat.getColor(context, R.color.fuscous_gray_font));
        input.setHintTextColor(ContextCompat.getColor(context, R.color.alabaster_font));
        // Turns off suggestions, capitalizes each word and marks the text as a person name; this
        // is the input type in effect when the keyboard opens.
        int nameInputType = InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_FLAG_CAP_WORDS | InputType.TYPE_TEXT_VARIATION_PERSON_NAME;
        input.setInputType(nameInputType);
        // A transparent background replaces the default field background and its underline, so the
        // field blends into the dialog body.
        input.setBackgroundResource(android.R.color.transparent);

        // Delegates to filterNameChars, which keeps or drops each inserted chunk as a whole.
        InputFilter filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                return AlertDialogHandler.filterNameChars(source, start, end, dest, dstart, dend);
            }
        };

        // Caps the field at 25 characters; a paste that would go past the cap is cut to what fits.
        InputFilter.LengthFilter lengthFilter = new InputFilter.LengthFilter(25);

        // Filters run in array order and each sees the previous one's output, so a chunk that the
        // name filter drops never counts toward the 25-character cap.
        input.setFilters(new InputFilter[] { filter, lengthFilter });

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Both buttons get an AlertContextClickListener that carries the field and dismissed: mode
        // 0 for the positive button and mode 1 for the negative one. The positive button's click
        // is taken over after show() by the listener set further down. setCancelable decides
        // whether the back key and an outside touch close the dialog.
        builder.setTitle(context.getString(R.string.magic_join_ask_name_dialog_title))
                .setMessage(context.getString(R.string.magic_join_ask_name_dialog_message))
                .setPositiveButton(context.getString(R.string.magic_join_ask_name_dialog_positive_button), new AlertContextClickListener(context, input, dismissed, 0))
                .setNegativeButton(context.getString(R.string.magic_join_ask_name_dialog_negative_button), new AlertContextClickListener(context, input, dismissed, 1))
                .setCancelable(isCancellable)
                .setView(input);

        // Create dialog
        final AlertDialog alertDialog = builder.create();
        // Shown before any getButton call or button listener, because the buttons are created
        // during show().
        alertDialog.show();

        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(context, R.color.colorAccent));
        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(context, R.color.colorAccent));

        // The watcher fires only on edits, so the positive button starts enabled while the field
        // is still empty; the click handler below repeats the length check to cover that case.
        input.addTextChangedListener(new TextWatcher() {

            // Only afterTextChanged acts; TextWatcher requires the other two callbacks, which are
            // left empty.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable et) {
                // This local String hides the outer EditText of the same name for the rest of the
                // callback.
                String input = et.toString();

                // Example: typing "A" disables the button, adding a letter to get "Al" enables it,
                // and deleting back to one character disables it again.
                if (input.length() < 2) {
                    alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
                } else {
                    alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
                }
            }
        });

        // A View.OnClickListener set on the button after show() takes over the click from the
        // dialog's own handler, so the dialog no longer closes by itself. It closes only through
        // the dismiss call below, which keeps it open while the name is invalid.
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Reads the field at tap time; its text has already passed the character filter
                // and the 25-character cap.
                String name = input.getText().toString();

                // A name shorter than 2 characters, or one whose first character is not a letter,
                // leaves the dialog open with nothing saved. Example: " Al" fails on the leading
                // space and "-Al" fails on the hyphen, while "Al" passes.
                if (name.length() >= 2) {
                    char firstCharacter = name.charAt(0);

                    // Check if name starts with a letter
                    if (!Character.isLetter(firstCharacter)) {
                        // Returns without any message, so the user can edit the name and tap
                        // again.
                        return;
                    }

                    //update username in internal database
                    InternalDBHandler.putString(context, "userName", name);
                    // userName and the temporaryUserHasName flag are both written locally before
                    // any of the remote updates below start.
                    InternalDBHandler.putBoolean(context, "temporaryUserHasName", true);

                    //update username in parse and pubnub
                    String code = InternalDBHandler.getString(context, "avaCode");

                    // The avaCode read just above is later passed to PubNubHandler, together with
                    // the application's PubNub instance, after the Parse and Segment updates.
                    ParseHandler.updateUsername(context, name);

                    SegmentHandler.Companion.updatedName(context);

                    // The cast reaches getPubNub(); it throws ClassCastException if the
                    // application object is of any other type.
                    AvaApplication avaApplication = (AvaApplication) context.getApplicationContext();
                    PubNubHandler.updateUserAccount(avaApplication.getPubNub(), code);


                    // The keyboard is hidden and focus cleared before the dialog closes, while the
                    // field still has a window token to pass to hideSoftInputFromWindow.
                    InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(input.getWindowToken(), 0);
                    input.clearFocus();

                    // dismissed runs, without a null check, while the dialog is still open;
                    // dismiss follows.
                    dismissed.run();
                    alertDialog.dismiss();
                }
            }
        });

        input.setFocusableInTouchMode(true);
        input.requestFocus();

        // Show the keyboard
        new Handler().postDelayed(new Runnable() {
            // Runs 300 ms later on the handler of the thread that showed the dialog, after the
            // dialog window has appeared, and asks for focus once more so the field is the focused
            // view when the keyboard opens.
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(input, 1);
                input.requestFocus();
            }
        }, 300);

    }

    /**
     * Returns the dialog without showing it and without a finishing check, so the caller must call
     * show(). install runs from the positive button (mode 5) and cancel from the negative one
     * (mode 6); a null for either just closes the dialog.
     */
    public static AlertDialog askInstallOfflineLanguageFile(Activity activity, Context context, Runnable install, Runnable cancel) {
        return getDialogWithTwoButtons(activity, context,
                context.getString(R.string.offline_asr_install_lang_title),
                context.getString(R.string.offline_asr_install_lang_message),
                context.getString(R.string.offline_asr_install_lang_install_button),
                install,
                context.getString(R.string.offline_asr_install_lang_cancel_button),
                cancel);
    }

    /**
     * The negative button gets null, so only the positive button calls back, with action.
     */
    public static void askLogout(Activity activity, Context context, Runnable action) {
        showDialogWithTwoButtons(activity, context,
                context.getString(R.string.settings_other_category_logout),
                context.getString(R.string.settings_other_category_logout_message),
                context.getString(R.string.settings_other_category_logout_positive_button),
                action,
                context.getString(R.string.settings_other_category_logout_negative_button),
                null);
    }

    /**
     * action runs from the positive button and cancel from the negative one. A back-key or
     * outside-touch cancel runs neither, because no cancel listener is given.
     */
    public static void askWriteSettingsForBrightness(Activity activity, Context context, Runnable action, Runnable cancel) {
        showDialogWithTwoButtons(activity, context,
                context.getString(R.string.ask_permission_for_brightness_title),
                context.getString(R.string.ask_permission_for_brightness_message),
                context.getString(R.string.ask_permission_for_brightness_positive_button),
                action,
                context.getString(R.string.ask_permission_for_brightness_negative_button),
                cancel);
    }

    /**
     * Single-choice list with no confirm button: tapping an option stores and applies it at once
     * and then closes the dialog. The cancel button only closes it.
     */
    public static void changeCurseFilterDialog(Activity activity, Context context) {
        if (activity.isFinishing()) {
            return;
        }

        // The order of this array matters: the tapped position is stored as the filter value, and
        // position 2 skips the connection update in applyCurseFilterSelection.
        String[] options = context.getResources().getStringArray(R.array.curseWordFilterOptions);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getString(R.string.settings_speech_category_curse_words_filter));
        // Mode 2 of AlertButtonClickListener only dismisses.
        builder.setNegativeButton(context.getString(android.R.string.cancel), new AlertButtonClickListener(2));

        // The stored curseWordFilter value becomes the checked row, so it has to stay within the
        // options array. DialogClickListener mode 0 passes the tapped row to
        // applyCurseFilterSelection.
        builder.setSingleChoiceItems(options, InternalDBHandler.getInt(context, "curseWordFilter"), new DialogClickListener(context, 0));
        AlertDialog dialog = builder.create();
        dialog.show();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(context, R.color.colorAccent));
    }

    /**
     * regenerate runs from the positive button and ok from the negative one.
     */
    public static void explainInvalidRoomName(Activity activity, Context context, Runnable regenerate, Runnable ok) {
        showDialogWithTwoButtons(activity, context,
                context.getString(R.string.invalid_room_name_title),
                context.getString(R.string.invalid_room_name_message),
                context.getString(R.string.invalid_room_name_option_generate),
                regenerate,
                context.getString(R.string.invalid_room_name_option_ok),
                ok);
    }

    /**
     * openSettings runs from the positive button and cancel from the negative one; either may be
     * null.
     */
    public static void showAskAccessContactsDialog(Activity activity, Context context, Runnable openSettings, Runnable cancel) {
        showDialogWithTwoButtons(activity, context,
                context.getString(R.string.ask_grant_access_contacts_title),
                context.getString(R.string.ask_grant_access_contacts_message),
                context.getString(R.string.ask_grant_access_contacts_positive_option),
                openSettings,
                context.getString(R.string.ask_grant_access_contacts_negative_option),
                cancel);
    }

    /**
     * Only the positive button has a callback; the negative button gets null and just closes the
     * dialog.
     */
    public static void explainDataSaverEnabled(Activity activity, Context context, Runnable openSettings) {
        showDialogWithTwoButtons(activity, context,
                context.getString(R.string.data_saver_reminder_dialog_title),
                "",
                context.getString(R.string.data_saver_reminder_dialog_positive_button),
                openSettings,
                context.getString(R.string.data_saver_reminder_dialog_negative_button),
                null);
    }

    /**
     * deleteAction runs only from the positive button; the negative button and any cancel close
     * the dialog without a callback.
     */
    public static void confirmDeleteTranscript(Activity activity, Context context, Runnable deleteAction) {
        showDialogWithTwoButtons(activity, context,
                context.getString(R.string.confirm_delete_transcript_title),
                context.getString(R.string.confirm_delete_transcript_content),
                context.getString(R.string.confirm_delete_transcript_button_positive),
                deleteAction,
                context.getString(R.string.confirm_delete_transcript_button_negative),
                null);
    }

    /**
     * simplyDone runs from the positive button and cancel from the negative one.
     */
    public static void confirmNotSaveTranscript(Activity activity, Context context, Runnable simplyDone, Runnable cancel) {
        showDialogWithTwoButtons(activity, context,
                context.getString(R.string.confirm_not_save_transcript_dialog_title),
                context.getString(R.string.confirm_not_save_transcript_dialog_message),
                context.getString(R.string.confirm_not_save_transcript_dialog_positive_button),
                simplyDone,
                context.getString(R.string.confirm_not_save_transcript_dialog_negative_button),
                cancel);
    }

    /**
     * Builds a custom body with the phone number in large text and a reminder below it, above
     * confirm and reject buttons. Listener modes 7 and 8 run confirm and reject without a null
     * check, so both must be real actions.
     */
    public static void confirmPhoneNumber(Activity activity, Context context, String phoneNumber, Runnable confirm, Runnable reject, Runnable dismissed) {
        if (activity.isFinishing()) {
            return;
        }

        // A RelativeLayout lets both text views be centered horizontally while the reminder is
        // pushed down by its own top margin.
        ViewGroup layout = new RelativeLayout(context);

        // Phone number, centered
        TypefaceTextView numberView = new TypefaceTextView(context);
        RelativeLayout.LayoutParams numberParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        numberParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        numberView.setText(phoneNumber);
        numberView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 36);
        numberView.setTextColor(ContextCompat.getColor(context, R.color.colorPrimaryReverse));
        numberView.setGravity(Gravity.CENTER);
        numberView.setPadding(20, 20, 20, 20);
        numberView.setLayoutParams(numberParams);
        layout.addView(numberView);

        // Reminder below the number
        TypefaceTextView reminderView = new TypefaceTextView(context);
        RelativeLayout.LayoutParams reminderParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Without this margin RelativeLayout would place both views at the top edge, one over the
        // other. The value is in pixels, so the gap changes with screen density.
        reminderParams.topMargin = 200;
        reminderParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        reminderView.setText(context.getString(R.string.phone_number_auto_auth_reminder));
        reminderView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        reminderView.setTextColor(ContextCompat.getColor(context, R.color.colorPrimaryReverse));
        // Gravity END aligns the reminder's lines to the trailing edge within its own wrapped
        // width.
        reminderView.setGravity(Gravity.END);
        reminderView.setPadding(50, 20, 50, 20);
        reminderView.setLayoutParams(reminderParams);
        layout.addView(reminderView);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getString(R.string.phone_number_confirm_dialog_title))
                .setPositiveButton(context.getString(R.string.phone_number_confirm_dialog_positive_button), new AlertActionClickListener(confirm, 7))
                .setNegativeButton(context.getString(R.string.phone_number_confirm_dialog_negative_button), new AlertActionClickListener(reject, 8))
                .setView(layout);
        // Registered unconditionally, unlike in the shared builders. Mode 0 runs dismissed
        // unchecked on every close, after confirm or reject as well, so a null dismissed throws
        // when the dialog closes.
        builder.setOnDismissListener(new DialogDismissListener(dismissed, 0));

        AlertDialog dialog = builder.create();
        dialog.show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(context, R.color.colorAccent));
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(context, R.color.colorAccent));
    }

    /**
     * disable runs from the positive button and dismiss from the negative one.
     */
    public static void disableMicTroubleshooter(Activity activity, Context context, Runnable disable, Runnable dismiss) {
        showDialogWithTwoButtons(activity, context,
                context.getString(R.string.smart_mic_optout_alert_title),
                context.getString(R.string.smart_mic_optout_alert_body),
                context.getString(R.string.smart_mic_optout_alert_disable_button),
                disable,
                context.getString(R.string.smart_mic_optout_alert_dismiss_button),
                dismiss);
    }


    // Connect & Share

    public static void showJoinRequest(Activity activity, Context context, String name, Runnable acceptJoin, Runnable rejectJoin) {
        // The name is put before the resource message with a space between them, so the message
        // continues after the name; a null name prints as "null".
        showDialogWithTwoButtons(activity, context,
                context.getString(R.string.connect_join_dialog_title),
                name + " " + context.getString(R.string.connect_join_dialog_message), // Make content include name
                context.getString(R.string.connect_join_dialog_positive_join_option),
                acceptJoin,
                context.getString(R.string.connect_join_dialog_negative_option),
                rejectJoin);
    }

    /**
     * Same layout as showJoinRequest: the name, a space, then the merge message.
     */
    public static void showMergeRequest(Activity activity, Context context, String name, Runnable acceptMerge, Runnable rejectMerge) {
        showDialogWithTwoButtons(activity, context,
                context.getString(R.string.connect_merge_dialog_title),
                name + " " + context.getString(R.string.connect_merge_dialog_message), // Make content include name
                context.getString(R.string.connect_merge_dialog_positive_option),
                acceptMerge,
                context.getString(R.string.connect_merge_dialog_negative_option),
                rejectMerge);
    }

    /**
     * The caller supplies both the title and the positive button's text; only the message and the
     * later button come from resources.
     */
    public static void showConnectLandingAlert(Activity activity, Context context, String title, String actionTitle, Runnable action, Runnable later) {
        showDialogWithTwoButtons(activity, context,
                title,
                context.getString(R.string.connect_landing_notification_message),
                actionTitle,
                action,
                context.getString(R.string.connect_landing_notification_later_option),
                later);
    }

    /**
     * Every "%@" in the message is replaced by host. Matcher.quoteReplacement escapes "$" and "\",
     * so a host such as "A$1" is inserted as written and not read as a group reference; a null
     * host makes quoteReplacement throw.
     */
    public static void showJoinPublicForGuest(Activity activity, Context context, String host, Runnable acceptJoinPublic, Runnable rejectJoinPublic) {
        showDialogWithTwoButtons(activity, context,
                context.getString(R.string.conversation_settings_ask_guest_join_public_dialog_title),
                context.getString(R.string.conversation_settings_ask_guest_join_public_dialog_message).replaceAll("%@", Matcher.quoteReplacement(host)),
                context.getString(R.string.conversation_settings_ask_guest_join_public_dialog_positive_option),
                acceptJoinPublic,
                context.getString(R.string.conversation_settings_ask_guest_join_public_dialog_negative_option),
                rejectJoinPublic);
    }

    public static void showMergePublicForHost(Activity activity, Context context, String guest, Runnable acceptMergePublic, Runnable rejectMergePublic) {
        // A null guest falls back to a fixed word, so quoteReplacement never receives null.
        // replaceFirst swaps only the first "%@" and leaves any later one in the text.
        String name = guest != null ? guest : "Someone";
        showDialogWithTwoButtons(activity, context,
                context.getString(R.string.conversation_settings_ask_host_join_public_dialog_title),
                context.getString(R.string.conversation_settings_ask_host_join_public_dialog_message).replaceFirst("%@", Matcher.quoteReplacement(name)),
                context.getString(R.string.conversation_settings_ask_host_join_public_dialog_positive_option),
                acceptMergePublic,
                context.getString(R.string.conversation_settings_ask_host_join_public_dialog_negative_option),
                rejectMergePublic);

    }

    /**
     * Logs the guest, null included, before building the message. A null guest falls back to a
     * fixed phrase, and replaceAll puts it in place of every "%@".
     */
    public static void showPublicConflict(Activity activity, Context context, String guest, Runnable ok) {
        Log.d(LOG_TAG, "showPublicConflict " + guest);

        String name = guest != null ? guest : "The person you invited and can't say his name";
        showDialogWithTwoButtons(activity, context,
                context.getString(R.string.conversation_settings_public_conflict_dialog_title),
                context.getString(R.string.conversation_settings_public_conflict_dialog_message).replaceAll("%@", Matcher.quoteReplacement(name)),
                context.getString(R.string.conversation_settings_public_conflict_dialog_positive_option),
                ok,
                context.getString(R.string.conversation_settings_public_conflict_dialog_negative_option),
                null);
    }

    /**
     * mute runs from the positive button and cancel from the negative one.
     */
    public static void showMuteAllConfirmation(Activity activity, Context context, Runnable mute, Runnable cancel) {
        showDialogWithTwoButtons(activity, context,
                context.getString(R.string.conversation_settings_mute_all_confirm_dialog_title),
                context.getString(R.string.conversation_settings_mute_all_confirm_message),
                context.getString(R.string.conversation_settings_mute_all_confirm_positive_option),
                mute,
                context.getString(R.string.conversation_settings_mute_all_confirm_negative_option),
                cancel);
    }

    /**
     * One button with no callback, shown through the cancellable shorthand, so it only closes the
     * dialog.
     */
    public static void showPublicMutedReminderForKB(Activity activity, Context context) {
        showDialogWithOneButton(activity, context,
                context.getString(R.string.conversation_settings_kb_muted_explain_dialog_title),
                context.getString(R.string.conversation_settings_kb_muted_explain_dialog_message),
                context.getString(R.string.conversation_settings_kb_muted_explain_dialog_button),
                null);
    }

    /**
     * Same shape as the keyboard reminder above, with the microphone texts.
     */
    public static void showPublicMutedReminderForMic(Activity activity, Context context) {
        showDialogWithOneButton(activity, context,
                context.getString(R.string.conversation_settings_mic_muted_explain_dialog_title),
                context.getString(R.string.conversation_settings_mic_muted_explain_dialog_message),
                context.getString(R.string.conversation_settings_mic_muted_explain_dialog_button),
                null);
    }

    /**
     * ok runs when the single button is tapped, through listener mode 9; the back key or an
     * outside touch closes the dialog without running it.
     */
    public static void showFailedPlaySpeech(Activity activity, Context context, Runnable ok) {
        showDialogWithOneButton(activity, context,
                context.getString(R.string.text_to_speech_not_supported_dialog_title),
                context.getString(R.string.text_to_speech_not_supported_dialog_message),
                context.getString(R.string.text_to_speech_not_supported_dialog_neutral_button),
                ok);
    }

    /**
     * Shows the whole days left until the stored subscription end date in place of the first "%@".
     */
    public static void explainLimitedPerCase(Activity activity, Context context, Runnable downgrade) {
        // ongoingSubscriptionEndDate is compared against System.currentTimeMillis(), so it is used
        // as milliseconds since the epoch and the difference is the remaining milliseconds.
        long remainingTime = InternalDBHandler.getLong(context, "ongoingSubscriptionEndDate") - System.currentTimeMillis();
        // 24 * 60 * 60 * 1000 is 86,400,000 ms per day, small enough for int, and the long
        // division drops the fraction. Example: 302,400,000 ms (3.5 days) shows 3, half a day past
        // the end (-43,200,000 ms) shows 0, and two days past shows -2.
        long remainingDays = remainingTime / (24 * 60 * 60 * 1000);
        // Long.toString yields only digits and an optional minus sign, so the replacement needs no
        // quoting.
        showDialogWithTwoButtons(activity, context,
                context.getString(R.string.disabled_convo_settings_limited_dialog_title),
                context.getString(R.string.disabled_convo_settings_limited_dialog_message).replaceFirst("%@", Long.toString(remainingDays)),
                context.getString(R.string.disabled_convo_settings_limited_dialog_positive_button),
                downgrade,
                context.getString(R.string.disabled_convo_settings_limited_dialog_negative_button),
                null);
    }

    /**
     * One button with no callback.
     */
    public static void explainScribeUnavailable(Activity activity, Context context) {
        showDialogWithOneButton(activity, context,
                context.getString(R.string.scribe_no_scribe_available_title),
                context.getString(R.string.scribe_no_scribe_available_message),
                context.getString(R.string.scribe_no_scribe_available_button),
                null);
    }

    /**
     * getMore runs from the positive button and gotIt from the negative one.
     */
    public static void notifyNoEnoughScribeCredit(Activity activity, Context context, Runnable getMore, Runnable gotIt) {
        showDialogWithTwoButtons(activity, context,
                context.getString(R.string.scribe_no_enough_credit_title),
                context.getString(R.string.scribe_no_enough_credit_message),
                context.getString(R.string.scribe_no_enough_credit_button_get_more),
                getMore,
                context.getString(R.string.scribe_no_enough_credit_button_got_it),
                gotIt);
    }

    /**
     * One button with no callback.
     */
    public static void notifyAlreadyHasAdmin(Activity activity, Context context) {
        showDialogWithOneButton(activity, context,
                context.getString(R.string.already_has_admin_title),
                context.getString(R.string.already_has_admin_message),
                context.getString(R.string.already_has_admin_button),
                null);
    }

    // Audio Channels

    public static void showAudioChannelsList(final Context context, Runnable restartAudioChannelsHandler) {

        // Takes no Activity and has no finishing check. The application object is handed to the
        // listener so that setAudioChannel can be called on it when a row is picked.
        AvaApplication avaApplication = (AvaApplication) context.getApplicationContext();

        // The stored index is used twice: as the checked row and as the baseline the listener
        // compares against, so picking the already checked row changes nothing.
        int lastChosenAudioChannel = InternalDBHandler.getInt(context, "lastChosenAudioChannel");

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getString(R.string.settings_developer_switch_audio_channel_title));
        // Mode 4 only dismisses.
        builder.setNegativeButton(context.getString(android.R.string.cancel), new AlertButtonClickListener(4));

        // AlertOptionClickListener mode 1 passes the tapped row, the baseline and
        // restartAudioChannelsHandler to applyAudioChannel, which runs the handler only when the
        // row differs from the baseline.
        builder.setSingleChoiceItems(context.getResources().getStringArray(R.array.audioChannels), lastChosenAudioChannel, new AlertOptionClickListener(lastChosenAudioChannel, context, avaApplication, restartAudioChannelsHandler, 1));

        AlertDialog dialog = builder.create();
        dialog.show();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(context, R.color.colorAccent));
    }


    // Audio Sources

    public static void showAudioSourcesList(final Context context, Runnable restartAudioChannelsHandler) {

        // Same flow as the audio channel list, keyed by lastChosenAudioSource and using listener
        // mode 0, which calls applyAudioSource.
        AvaApplication avaApplication = (AvaApplication) context.getApplicationContext();



        int lastChosenAudioSource = InternalDBHandler.getInt(context, "lastChosenAudioSource");

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getString(R.string.settings_developer_switch_audio_source_title));
        // Mode 0 only dismisses.
        builder.setNegativeButton(context.getString(android.R.string.cancel), new AlertButtonClickListener(0));


        builder.setSingleChoiceItems(context.getResources().getStringArray(R.array.audioSources), lastChosenAudioSource, new AlertOptionClickListener(lastChosenAudioSource, context, avaApplication, restartAudioChannelsHandler, 0));


        AlertDialog dialog = builder.create();
        dialog.show();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(context, R.color.colorAccent));
    }

    // Backend Endpoints


    public static void showBackendEndpointsList(Context context, Runnable customTapped, Runnable changeTapped) {

        // Row names come from the application's endpoint JSON array, one per object's "name" field
        // and in array order, so a row's position is also the backend index stored on a pick.
        AvaApplication avaApplication = (AvaApplication) context.getApplicationContext();

        ArrayList<String> endpoints = new ArrayList<String>();


        // A JSONException ends parsing quietly and keeps the names read so far; example: if the
        // third object lacks "name", only the first two rows are shown.
        try {
            JSONArray endpointsList = avaApplication.getEndpointsList();

            for (int i = 0; i < endpointsList.length(); i++) {
                endpoints.add(endpointsList.getJSONObject(i).getString("name"));
            }
        } catch (JSONException e) { }


        // Read here as the listener's baseline and read again under the same key as the checked
        // row.
        int lastChosenBackend = InternalDBHandler.getInt(context, "lastChosenBackend");

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getString(R.string.settings_developer_switch_backend_title));
        builder.setNegativeButton(context.getString(android.R.string.cancel), new AlertButtonClickListener(3));

        // The four-argument AlertOptionClickListener constructor sets mode 3. The two runnables
        // are passed crosswise here and crosswise again when the listener calls
        // notSelectedBackendEndpoint, so picking a new row 3 runs this method's changeTapped and
        // any other new row runs customTapped.
        builder.setSingleChoiceItems(endpoints.toArray(new String[0]), InternalDBHandler.getInt(context, "lastChosenBackend"), new AlertOptionClickListener(lastChosenBackend, context, changeTapped, customTapped));


        AlertDialog dialog = builder.create();
        dialog.show();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(context, R.color.colorAccent));
    }



    // Conversation Settings

    public static void showConversationSettingsDialog(Activity activity, Context context, int currentIndex, Runnable muteEveryone, Runnable unmuteEveryone, Runnable changeCaptionsFontSize) {

        // Lets the user pick one conversation setting from a list whose checked row is
        // currentIndex; a pick runs the matching Runnable and closes the dialog.
        if (activity.isFinishing()) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getString(R.string.conversation_settings_dialog_title));
        builder.setNegativeButton(context.getString(android.R.string.cancel), new AlertButtonClickListener(1));

        // The three-Runnable constructor sets mode 2, which reaches the default branch of
        // AlertContextClickListener's switch and so onConversationSettingPicked; rows 1 and 3 both
        // call unmuteEveryone.
        builder.setSingleChoiceItems(R.array.conversationSettings, currentIndex, new AlertContextClickListener(muteEveryone, unmuteEveryone, changeCaptionsFontSize));
        AlertDialog dialog = builder.create();
        dialog.show();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(context, R.color.colorAccent));
    }

    // Profile Panel

    public static void remindAddPhoto(Activity activity, Context context, String name, Runnable takePhoto, Runnable choosePhoto, Runnable cancel) {
        // The caller's name becomes the title, and takePhoto and choosePhoto go to the two
        // buttons. No dismiss hook is set and cancel is the cancel hook, so cancel runs only on
        // the back key or an outside touch, never after a button tap.
        showDialogWithTwoButtons(activity, context,
                name,
                context.getString(R.string.profile_panel_remind_add_photo_message),
                context.getString(R.string.profile_panel_remind_add_photo_positive_button),
                takePhoto,
                context.getString(R.string.profile_panel_remind_add_photo_negative_button),
                choosePhoto,
                null,
                cancel);
    }

    // Linked Account handle

    public static void confirmUnlinkAccount(Activity activity, Context context, String serviceName, Runnable unlink, Runnable cancel)  {
        // String.replace swaps every "%@" literally, with no regex, so serviceName needs no
        // quoting, but a null serviceName throws.
        showDialogWithTwoButtons(activity, context,
                context.getString(R.string.settings_linked_account_unlink_dialog_title).replace("%@", serviceName),
                "",
                context.getString(R.string.settings_linked_account_unlink_dialog_positive_button),
                unlink,
                context.getString(R.string.settings_linked_account_unlink_dialog_negative_button),
                cancel);
    }

    /**
     * One button, with the service name put into the title the same literal way; dismiss runs when
     * the button is tapped.
     */
    public static void explainUnableUnlinkAccount(Activity activity, Context context, String serviceName, Runnable dismiss)  {
        showDialogWithOneButton(activity, context,
                context.getString(R.string.settings_linked_account_unable_unlink_dialog_title).replace("%@", serviceName),
                "",
                context.getString(R.string.settings_linked_account_unable_unlink_dialog_button),
                dismiss);
    }

    public static void explainAuthFailed(Activity activity, Context context, Exception e) {
        String title = context.getString(R.string.authentication_failed_dialog_title);
        // With an exception, its localized message is shown; that message can be null, and the
        // dialog then has no message. Only a null exception falls back to the resource text.
        String message = e != null ? e.getLocalizedMessage() : context.getString(R.string.authentication_failed_dialog_message);
        String dismiss = context.getString(R.string.authentication_failed_dialog_button);
        showDialogWithOneButton(activity, context, title, message, dismiss, null);
    }

    /**
     * Shows the caller's message as given, under the same title and button as the exception form.
     */
    public static void explainAuthFailed(Activity activity, Context context, String message) {
        String title = context.getString(R.string.authentication_failed_dialog_title);
        String dismiss = context.getString(R.string.authentication_failed_dialog_button);
        showDialogWithOneButton(activity, context, title, message, dismiss, null);
    }

    /**
     * retry runs from the positive button and reset from the negative one.
     */
    public static void explainWrongPassword(Activity activity, Context context, Runnable retry, Runnable reset) {
        showDialogWithTwoButtons(activity, context,
                context.getString(R.string.authentication_wrong_password_dialog_title),
                context.getString(R.string.authentication_wrong_password_dialog_message),
                context.getString(R.string.authentication_wrong_password_dialog_button_retry),
                retry,
                context.getString(R.string.authentication_wrong_password_dialog_button_reset),
                reset);
    }

    /**
     * logIn runs from the positive button and dismiss from the negative one.
     */
    public static void explainEmailHasBeenUsed(Activity activity, Context context, Runnable logIn, Runnable dismiss) {
        showDialogWithTwoButtons(activity, context,
                context.getString(R.string.authentication_email_already_used_title),
                context.getString(R.string.authentication_email_already_used_message),
                context.getString(R.string.authentication_email_already_used_log_in),
                logIn,
                context.getString(R.string.authentication_email_already_used_dismiss),
                dismiss);
    }

    /**
     * Reuses the offline title and button with an authentication-specific message; there is no
     * callback.
     */
    public static void showAuthFailedOffline(Activity activity, Context context) {
        showDialogWithOneButton(activity, context,
                context.getString(R.string.connectivity_dialog_internet_cut_offline_title),
                context.getString(R.string.authentication_offline_message),
                context.getString(R.string.connectivity_dialog_internet_cut_offline_button),
                null);
    }

    /**
     * The title, message and button texts are string literals rather than resources, so they read
     * the same in every locale; the second button has no callback.
     */
    public static void explainSettingUpAccountFailed(Activity activity, Context context, Runnable tryAgain) {
        showDialogWithTwoButtons(activity, context,
                "Oops, something went wrong",
                "We couldn't create your account, please try again",
                "Try again",
                tryAgain,
                "Forget it",
                null);
    }

    /**
     * Also uses literal texts; dismiss runs from the single button.
     */
    public static void explainEmptyEmail(Activity activity, Context context, Runnable dismiss) {
        showDialogWithOneButton(activity, context,
                "Email Address is lost",
                "Please input the email address again.",
                "OK",
                dismiss);
    }

    /**
     * dismiss runs from the button through mode 9; the two-argument overload at the end of the
     * class passes null.
     */
    public static void explainFailedSendCode(Activity activity, Context context, Runnable dismiss) {
        showDialogWithOneButton(activity, context,
                context.getString(R.string.verify_code_dialog_failed_auth_title),
                context.getString(R.string.verify_code_dialog_failed_auth_message),
                context.getString(R.string.verify_code_dialog_failed_auth_button),
                dismiss);
    }

    /**
     * ok runs from the positive (check email) button; the negative one only closes the dialog.
     */
    public static void showResetPasswordIsSent(Activity activity, Context context, Runnable ok) {
        showDialogWithTwoButtons(activity, context,
                context.getString(R.string.authentication_password_reset_dialog_title),
                context.getString(R.string.authentication_password_reset_dialog_message),
                context.getString(R.string.authentication_password_reset_dialog_check_email),
                ok,
                context.getString(R.string.authentication_password_reset_dialog_got_it),
                null);
    }




    // Reenter name

    private static void onNameInputPositive(Context context, EditText et, Runnable dismissed, DialogInterface dialog, int which) {

        // Dismiss keyboard
        InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Reached through AlertContextClickListener mode 0. The keyboard is hidden with the
        // field's window token and focus is dropped before the callback and the close.
        inputManager.hideSoftInputFromWindow(et.getWindowToken(), 0);
        et.clearFocus();

        // dismissed is not null-checked and runs while the dialog is still open.
        dismissed.run();

        // Dismiss alert
        dialog.dismiss();
    }

    /**
     * Same steps as the positive handler, so the negative button also runs dismissed; the caller
     * cannot tell the two buttons apart through this callback.
     */
    private static void onNameInputNegative(Context context, EditText et, Runnable dismissed, DialogInterface dialog, int which) {

        // Dismiss keyboard
        InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(et.getWindowToken(), 0);
        et.clearFocus();

        dismissed.run();

        // Dismiss alert
        dialog.dismiss();
    }

    /**
     * Stores and acts on a backend pick only when it differs from the index read when the list
     * opened. A new row 3 runs the first Runnable and any other new row runs the second; the
     * dialog closes in every case.
     */
    private static void notSelectedBackendEndpoint(int lastChosenBackend, Context context, Runnable customTapped, Runnable changeTapped, DialogInterface dialog, int which) {

        // Picking the checked row again skips both the store and the callbacks.
        if (lastChosenBackend != which) {
            InternalDBHandler.putInt(context, "lastChosenBackend", which);

            // Example: with baseline 0, a tap on row 3 stores 3 and runs customTapped, while a tap
            // on row 1 stores 1 and runs changeTapped.
            if (which == 3) {
                customTapped.run();
            } else {
                changeTapped.run();
            }
        }

        // Tapping a single-choice row does not close an AlertDialog by itself, so this dismiss
        // closes the list after every pick.
        dialog.dismiss();
    }



    /**
     * Uses the platform's OK string for the button; there is no callback.
     */
    public static void notifyOrgTrialFailed(Activity activity, Context context) {
        showDialogWithOneButton(activity, context,
                context.getString(R.string.discover_failed_upgraded_org_trial_alert_title),
                context.getString(R.string.discover_failed_upgraded_org_trial_alert_message),
                context.getString(android.R.string.ok),
                null);
    }

    /**
     * The first "%@" becomes the stored ongoingSubscription value, and the trial line is appended
     * after a newline.
     */
    public static void notifyOrgTrialSuccessfully(Activity activity, Context context) {
        showDialogWithOneButton(activity, context,
                context.getString(R.string.discover_upgraded_org_trial_alert_title),
                context
                        .getString(R.string.upgrading_upgraded_alert_message)
                        .replaceFirst("%@", InternalDBHandler.getString(context, "ongoingSubscription"))
                        + "\n" + context.getString(R.string.upgrading_upgraded_alert_message_trial),
                context.getString(android.R.string.ok),
                null);
    }

    /**
     * The first "%@" is filled with the stored ongoingSubscription value; there is no callback.
     */
    public static void showIndUpgradeOrgDialog(Activity activity, Context context) {
        showDialogWithOneButton(activity, context,
                context.getString(R.string.ind_upgrade_org_dialog_title),
                context
                        .getString(R.string.ind_upgrade_org_dialog_message)
                        .replaceFirst("%@", InternalDBHandler.getString(context, "ongoingSubscription")),
                context.getString(R.string.ind_upgrade_org_dialog_button),
                null);
    }

    /**
     * One button with no callback.
     */
    public static void showIndFailedUpgradeOrgDialog(Activity activity, Context context) {
        showDialogWithOneButton(activity, context,
                context.getString(R.string.ind_failed_upgrade_org_dialog_title),
                context.getString(R.string.ind_failed_upgrade_org_dialog_message),
                context.getString(R.string.ind_failed_upgrade_org_dialog_button),
                null);
    }

    /**
     * One of three offline notices that share the title and button and differ only in the message.
     */
    public static void showInternetCutOffline(Activity activity, Context context) {

        showDialogWithOneButton(activity, context,
                context.getString(R.string.connectivity_dialog_internet_cut_offline_title),
                context.getString(R.string.connectivity_dialog_internet_cut_offline_connect_message),
                context.getString(R.string.connectivity_dialog_internet_cut_offline_button),
                null);
    }

    /**
     * Same notice as showInternetCutOffline, with the microphone message.
     */
    public static void showInternetCutOfflineForMicrophone(Activity activity, Context context) {

        showDialogWithOneButton(activity, context,
                context.getString(R.string.connectivity_dialog_internet_cut_offline_title),
                context.getString(R.string.connectivity_dialog_internet_cut_offline_mic_message),
                context.getString(R.string.connectivity_dialog_internet_cut_offline_button),
                null);
    }

    /**
     * Same notice as showInternetCutOffline, with the text-to-speech message.
     */
    public static void showInternetCutOfflineForTTS(Activity activity, Context context) {

        showDialogWithOneButton(activity, context,
                context.getString(R.string.connectivity_dialog_internet_cut_offline_title),
                context.getString(R.string.connectivity_dialog_internet_cut_offline_tts_message),
                context.getString(R.string.connectivity_dialog_internet_cut_offline_button),
                null);
    }

    /**
     * ok runs from the single button.
     */
    public static void showNoInterpretSignLang(Activity activity, Context context, Runnable ok) {
        showDialogWithOneButton(activity, context,
                context.getString(R.string.no_interpret_sign_lang_dialog_title),
                context.getString(R.string.no_interpret_sign_lang_dialog_message),
                context.getString(R.string.no_interpret_sign_lang_dialog_button),
                ok);
    }

    /**
     * One button with no callback.
     */
    public static void showPublishFailedDialog(Activity activity, Context context) {
        showDialogWithOneButton(activity, context,
                context.getString(R.string.connectivity_dialog_publish_failed_title),
                context.getString(R.string.connectivity_dialog_publish_failed_message),
                context.getString(R.string.connectivity_dialog_publish_failed_button),
                null);
    }

    /**
     * upgrade runs from the positive button and cancel from the negative one.
     */
    public static void promptLimitedHostUpgrade(Activity activity, Context context, Runnable upgrade, Runnable cancel) {
        showDialogWithTwoButtons(activity, context,
                context.getString(R.string.limited_host_sender_upgrade_dialog_title),
                context.getString(R.string.limited_host_sender_upgrade_dialog_message),
                context.getString(R.string.limited_host_sender_upgrade_dialog_positive_button),
                upgrade,
                context.getString(R.string.limited_host_sender_upgrade_dialog_negative_button),
                cancel);
    }

    /**
     * update runs from the positive button and later from the negative one.
     */
    public static void showNewUpdateDialog(Activity activity, Context context, Runnable update, Runnable later) {
        showDialogWithTwoButtons(activity, context,
                context.getString(R.string.new_version_dialog_title),
                context.getString(R.string.new_version_dialog_message),
                context.getString(R.string.new_version_dialog_positive_button),
                update,
                context.getString(R.string.new_version_dialog_negative_button),
                later);
    }

    /**
     * Has no title; male and female go to the two buttons. cancel is passed in the dismissed slot,
     * so it runs on every close: after male or female is tapped as well as on the back key or an
     * outside touch.
     */
    public static void showAskGenderForTextToSpeech(Activity activity, Context context, Runnable male, Runnable female, Runnable cancel) {
        showDialogWithTwoButtons(activity, context,
                null,
                context.getString(R.string.onboarding_ask_voice_gender_message),
                context.getString(R.string.onboarding_ask_voice_gender_choice_male),
                male,
                context.getString(R.string.onboarding_ask_voice_gender_choice_female),
                female,
                cancel,
                null);
    }

    /**
     * Has no title, and the prompt is shown as the message; invite runs from the positive button
     * and cancel from the negative one.
     */
    public static void proposeGuestDetectorTriggered(Activity activity, Context context, Runnable invite, Runnable cancel) {
        showDialogWithTwoButtons(activity, context,
                null,
                context.getString(R.string.guest_detector_settings_title),
                context.getString(R.string.guest_detector_settings_option_invite),
                invite,
                context.getString(R.string.guest_detector_settings_option_no_guest),
                cancel);
    }

    /**
     * connect runs from the positive button; the negative button only closes the dialog.
     */
    public static void showDialogForPromptGuestSignUp(Activity activity, Context context, Runnable connect) {
        showDialogWithTwoButtons(activity, context,
                context.getString(R.string.guest_sign_up_connect_dialog_title),
                context.getString(R.string.guest_sign_up_connect_dialog_message),
                context.getString(R.string.guest_sign_up_connect_dialog_positive_button),
                connect,
                context.getString(R.string.guest_sign_up_connect_dialog_negative_button),
                null);
    }

    /**
     * link runs from the positive button and cancel from the negative one.
     */
    public static void linkFacebookAccount(Activity activity, Context context, Runnable link, Runnable cancel) {
        showDialogWithTwoButtons(activity, context,
                context.getString(R.string.facebook_friends_import_account_not_linked_title),
                context.getString(R.string.facebook_friends_import_account_not_linked_message),
                context.getString(R.string.facebook_friends_import_account_not_linked_link_button),
                link,
                context.getString(R.string.facebook_friends_import_account_not_linked_cancel_button),
                cancel);
    }

    //region Alert Action Click Listeners
    private static class AlertButtonClickListener implements DialogInterface.OnClickListener {

        /**
         * Picks the close helper. All five handled modes end in dialog.dismiss(), and any other
         * value does nothing.
         */
        private int mode;

        public AlertButtonClickListener(int mode) {
            this.mode = mode;
        }

        @Override
        public void onClick(final DialogInterface dialogInterface, int which) {
            switch (this.mode) {
                case 0:
                    closeAudioSources(dialogInterface, which);
                    break;
                case 1:
                    closeConversationSettings(dialogInterface, which);
                    break;
                case 2:
                    closeCurseFilter(dialogInterface, which);
                    break;
                case 3:
                    closeBackendEndpoints(dialogInterface, which);
                    break;
                case 4:
                    closeAudioChannels(dialogInterface, which);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Pairs a Runnable with the mode chosen by the dialog that created it. Modes 0 to 6 and 9 to
     * 11 end in helpers that skip a null Runnable; modes 7 and 8 run it unchecked, so the phone
     * confirmation dialog has to pass real actions.
     */
    private static class AlertActionClickListener implements DialogInterface.OnClickListener {
        private Runnable r;
        private int mode;

        public AlertActionClickListener(Runnable run, int mode) {
            r = run;
            this.mode = mode;
        }

        @Override
        public void onClick(DialogInterface dialogInterface, int which) {
            // Example: showDialogWithTwoButtons creates mode 4 for its positive button and mode 10
            // for its negative one. An unknown mode does nothing here, though the dialog still
            // closes because the tap was on an AlertDialog button.
            switch (this.mode) {
                case 0:
                    runOneButtonClick(r, dialogInterface, which);
                    break;
                case 1:
                    runDialogPositive(r,dialogInterface,which);
                    break;
                case 2:
                    runTwoButtonDialogClick(r,dialogInterface,which);
                    break;
                case 3:
                    runThreeButtonsNeutral(r,dialogInterface,which);
                    break;
                case 4:
                    runTwoButtonsFirst(r, dialogInterface, which);
                    break;
                case 5:
                    runTwoButtonsSecond(r, dialogInterface, which);
                    break;
                case 6:
                    runAlertButtonClick(r,dialogInterface,which);
                    break;
                case 7:
                    runPhoneNumberConfirmed(r,dialogInterface,which);
                    break;
                case 8:
                    runPhoneNumberRejected(r,dialogInterface,which);
                    break;
                case 9:
                    runOneButtonClick(r,dialogInterface,which);
                    break;
                case 10:
                    runTwoButtonsNegative(r,dialogInterface,which);
                    break;
                case 11:
                    runUnableDismissClick(r,dialogInterface,which);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Dispatches dismissals: mode 0 for the phone dialog, 1 for one-button dialogs and 2 for
     * two-button dialogs. All three helpers run the Runnable unchecked, which is why the shared
     * builders attach this listener only for a non-null Runnable.
     */
    private static class DialogDismissListener implements DialogInterface.OnDismissListener {
        private Runnable action;
        private int mode;

        public DialogDismissListener(Runnable action, int mode) {
            this.action = action;
            this.mode = mode;
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            switch (mode) {
                case 0:
                    runPhoneDialogDismissed(action, dialog);
                    break;
                case 1:
                    runOneButtonDismissed(action, dialog);
                    break;
                case 2:
                    runTwoButtonsDismissed(action, dialog);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Only mode 0 is handled; the two-button builder uses it for its cancelled hook, which fires
     * on the back key or an outside touch.
     */
    private static class DialogCancelListener implements DialogInterface.OnCancelListener {
        private Runnable action;
        private int mode;

        public DialogCancelListener(Runnable action, int mode) {
            this.action = action;
            this.mode = mode;
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            switch (mode) {
                case 0:
                    runTwoButtonsCancelled(action, dialog);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Holds the Context needed to store the curse filter pick; mode 0 is the only handled value.
     */
    private static class DialogClickListener implements DialogInterface.OnClickListener {
        private Context context;
        private int mode;

        public DialogClickListener(Context context, int mode) {
            this.context = context;
            this.mode = mode;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (mode) {
                case 0:
                    applyCurseFilterSelection(context, dialog, which);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Serves the three index lists: mode 0 for audio sources, 1 for audio channels and 3 for
     * backend endpoints. Any other mode does nothing, so the list would stay open.
     */
    private static class AlertOptionClickListener implements DialogInterface.OnClickListener {

        /**
         * The index stored when the list opened; a pick equal to it changes nothing.
         */
        private int lastChosenIndex;
        private Context context;
        /**
         * Stays null in mode 3, since the backend constructor does not set it.
         */
        private AvaApplication avaApplication;
        /**
         * Holds the restart Runnable in modes 0 and 1, and the first backend Runnable in mode 3.
         */
        private Runnable restartAudioChannelsHandler;
        /**
         * Set only by the backend constructor; null in the audio modes.
         */
        private Runnable restartAudioSourceHandler;
        private int mode;

        /**
         * Constructor for the audio lists: the Runnable passed as audioSource is kept as the
         * restart action for both sources and channels.
         */
        public AlertOptionClickListener(int lastChosenIndex, Context context, AvaApplication avaApplication, Runnable audioSource, int mode) {
            this.lastChosenIndex = lastChosenIndex;
            this.context = context;
            this.avaApplication = avaApplication;
            this.restartAudioChannelsHandler = audioSource;
            this.mode = mode;
        }
        /**
         * Constructor for the backend list: it always uses mode 3, keeps customEndpoint in the
         * first Runnable field and staging in the second, and passes them to
         * notSelectedBackendEndpoint in that order.
         */
        public AlertOptionClickListener(int lastChosenIndex, Context context, Runnable customEndpoint, Runnable staging) {
            this.lastChosenIndex = lastChosenIndex;
            this.context = context;
            this.restartAudioChannelsHandler = customEndpoint;
            this.restartAudioSourceHandler = staging;
            this.mode = 3;
        }
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Example: in the audio channel list (mode 1), a tap on row 2 calls applyAudioChannel
            // with which = 2.
            switch(mode) {
                case 0:
                    applyAudioSource(lastChosenIndex, context, avaApplication, restartAudioChannelsHandler, dialog, which);
                    break;
                case 1:
                    applyAudioChannel(lastChosenIndex, context, avaApplication, restartAudioChannelsHandler, dialog, which);
                    break;
                case 3:
                    notSelectedBackendEndpoint(lastChosenIndex, context, restartAudioChannelsHandler, restartAudioSourceHandler, dialog, which);
                    break;

            }

        }
    }

    /**
     * Serves two different dialogs: the name input (modes 0 and 1, with a context, the field and
     * dismissed) and the conversation settings list (three Runnables, mode 2). The fields that
     * belong to the other dialog stay null.
     */
    private static class AlertContextClickListener implements DialogInterface.OnClickListener {

        private Runnable firstAction;
        private Runnable secondAction;
        private Runnable thirdAction;
        private Context context;
        private EditText et;
        private Runnable dismissed;
        private int mode;

        /**
         * Sets mode 2, which falls to the default branch of onClick.
         */
        public AlertContextClickListener(Runnable runnable, Runnable runnable2, Runnable runnable3) {
            firstAction = runnable;
            secondAction = runnable2;
            thirdAction = runnable3;
            mode = 2;
        }
        /**
         * askInputName uses this constructor with mode 0 for the positive button and 1 for the
         * negative one.
         */
        public AlertContextClickListener(Context context, EditText et, Runnable dismissed, int mode) {
            this.context = context;
            this.et = et;
            this.dismissed = dismissed;
            this.mode = mode;
        }
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Every mode other than 0 and 1 goes to onConversationSettingPicked, where which is
            // the tapped row.
            switch (mode) {
                case 0:
                    onNameInputPositive(context, et, dismissed, dialog, which);
                    break;
                case 1:
                    onNameInputNegative(context, et, dismissed, dialog, which);
                    break;
                default:
                    onConversationSettingPicked(firstAction, secondAction, thirdAction, dialog, which);
                    break;
            }
        }
    }
    //endregion


    //region Helper functions
    private static CharSequence filterNameChars(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Keeps or drops the inserted chunk as a whole: returning source accepts the change and
        // returning "" replaces it with nothing. The test reads all of source rather than only
        // start to end. Example: typing "é" is kept, while pasting "Ann3" inserts nothing at all,
        // not "Ann".
        if (source.equals("")) { // for backspace
            return source;
        } else if (source.toString().matches("[\\p{L}\\-'. ]+")) { // letters of any script, hyphen, apostrophe, dot and space
            return source;
        }
        // The pattern needs at least one character, so an empty source of a type that does not
        // equal "" also ends up here, and returning "" still leaves the deletion in place.
        return "";
    }

    /**
     * Each of the five close helpers only dismisses; the button argument is not read.
     */
    private static void closeConversationSettings(DialogInterface dialog, int whichButton) {
        dialog.dismiss();
    }

    private static void closeAudioSources(DialogInterface dialog, int whichButton) {
        dialog.dismiss();
    }

    private static void closeCurseFilter(DialogInterface dialog, int whichButton) {
        dialog.dismiss();
    }

    private static void closeBackendEndpoints(DialogInterface dialog, int whichButton) {
        dialog.dismiss();
    }

    private static void closeAudioChannels(DialogInterface dialog, int whichButton) {
        dialog.dismiss();
    }

    /**
     * which is the tapped row of R.array.conversationSettings: 0 mutes, 1 unmutes, 2 changes the
     * caption font size, 3 unmutes again, and any other row only closes. None of the Runnables is
     * null-checked.
     */
    private static void onConversationSettingPicked(Runnable muteEveryone, Runnable unmuteEveryone, Runnable changeCaptionsFontSize, DialogInterface dialog, int which) {
        switch (which) {
            case 0:
                muteEveryone.run();
                break;
            case 1:
                unmuteEveryone.run();
                break;
            case 2:
                changeCaptionsFontSize.run();
                break;
            // Row 3 runs unmuteEveryone, just as row 1 does.
            case 3:
                unmuteEveryone.run();
                break;
            default:
                break;
        }

        // Closes after every pick, since single-choice rows do not dismiss the dialog on their
        // own.
        dialog.dismiss();
    }

    // Run as the user touch on the alert dialog
    private static void runPhoneNumberConfirmed(Runnable confirm, DialogInterface dialog, int whichButton) {
        // Runs without a null check, unlike the click helpers further down; the rejected,
        // dismissed and cancelled helpers do the same.
        confirm.run();
    }

    private static void runPhoneNumberRejected(Runnable confirm, DialogInterface dialog, int whichButton) {
        confirm.run();
    }

    private static void runPhoneDialogDismissed(Runnable alertDismissClickListener, DialogInterface dialog) {
        alertDismissClickListener.run();
    }

    private static void runOneButtonDismissed(Runnable alertClickAction, DialogInterface dialog) {
        alertClickAction.run();
    }

    /**
     * Runs only on a cancel; the two-button builder attaches it only when it is not null.
     */
    private static void runTwoButtonsCancelled(Runnable alert_onDismissClick, DialogInterface dialog) {
        alert_onDismissClick.run();
    }

    /**
     * This helper and the click helpers after it share one body: run the Runnable only when it is
     * not null.
     */
    private static void runTwoButtonsFirst(Runnable alertClickAction, DialogInterface dialog, int clickTwoButtonDialogButton) {
        if (alertClickAction != null) {
            alertClickAction.run();
        }
    }

    private static void runTwoButtonsSecond(Runnable alertClickAction, DialogInterface dialog, int clickTwoButtonDialogButton) {
        if (alertClickAction != null) {
            alertClickAction.run();
        }
    }

    private static void runTwoButtonsNegative(Runnable alertClickAction, DialogInterface dialog, int clickTwoButtonDialogButton) {
        if (alertClickAction != null) {
            alertClickAction.run();
        }
    }

    private static void runTwoButtonsDismissed(Runnable alert_onDismissClick, DialogInterface dialog) {
        alert_onDismissClick.run();
    }

    private static void runTwoButtonDialogClick(Runnable alertClick, DialogInterface dialog, int clickTwoButtonDialogButton) {
        if (alertClick != null) {
            alertClick.run();
        }
    }

    private static void runThreeButtonsNeutral(Runnable alertClick, DialogInterface dialog, int clickNeutralDialogButton) {
        if (alertClick != null) {
            alertClick.run();
        }
    }

    private static void runAlertButtonClick(Runnable alertClick, DialogInterface dialog, int clickAlertButton) {
        if (alertClick != null) {
            alertClick.run();
        }
    }

    private static void runOneButtonClick(Runnable alertClick, DialogInterface dialog, int clickOneButtonDialogButton) {
        if(alertClick != null) {
            alertClick.run();
        }
    }

    private static void runUnableDismissClick(Runnable alertClick, DialogInterface dialog, int clickOneButtonDialogButton) {
        if(alertClick != null) {
            alertClick.run();
        }
    }

    private static void runDialogPositive(Runnable alertClick, DialogInterface dialog, int clickPositiveDialogButton) {
        if (alertClick != null) {
            alertClick.run();
        }
    }

    /**
     * Compares the pick with the index read when the list opened. On a change it stores the new
     * index, sets the application's audio source from the stored configuration and runs
     * restartAudioChannelsHandler without a null check; the dialog closes either way.
     */
    private static void applyAudioSource(int b, Context context, AvaApplication avaApplication, Runnable restartAudioChannelsHandler, DialogInterface dialog, int which) {

        int lastChosenAudioSource = b;

        if (lastChosenAudioSource != which) {
            InternalDBHandler.putInt(context, "lastChosenAudioSource", which);

            // The store above comes first, and the conversion is given only the context, not
            // which.
            avaApplication.setAudioSource(AppRelated.convertUserConfigAudioSource(context));

            restartAudioChannelsHandler.run();
        }

        dialog.dismiss();
    }

    /**
     * Same steps as applyAudioSource, for the lastChosenAudioChannel key and setAudioChannel.
     * Example: with baseline 1, a tap on row 0 stores 0, sets the channel and restarts, while a
     * tap on row 1 only closes the list.
     */
    private static void applyAudioChannel(int b, Context context, AvaApplication avaApplication, Runnable restartAudioChannelsHandler, DialogInterface dialog, int which) {

        int lastChosenAudioChannel = b;

        if (lastChosenAudioChannel != which) {
            InternalDBHandler.putInt(context, "lastChosenAudioChannel", which);

            avaApplication.setAudioChannel(AppRelated.convertUserConfigAudioChannel(context));

            restartAudioChannelsHandler.run();
        }

        dialog.dismiss();
    }

    /**
     * Stores the tapped row as the filter without comparing it to the previous value, so picking
     * the same row again repeats the updates.
     */
    private static void applyCurseFilterSelection(Context context, DialogInterface dialog, int which) {
        InternalDBHandler.putInt(context, "curseWordFilter", which);

        // Every row except index 2 sends updated connection parameters through the application's
        // WebSocketHandler; the local broadcast below goes out for every row.
        if (which != 2) {
            AvaApplication avaApplication = AvaApplication.getInstance();

            WebSocketHandler webSocketHandler = avaApplication.getWebSocketHandler();

            webSocketHandler.sendConnectionParamsUpdateForAudio(context);
        }

        // Receivers registered with LocalBroadcastManager for this exact action string learn that
        // the speech preference changed; the broadcast stays inside the app process.
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("AVA UPDATE SPEECH PREFERENCE"));

        // Closes the dialog after the updates, since a single-choice tap leaves it open.
        dialog.dismiss();
    }


    //endregion

    // VerifyCodeActivity calls it without a dismiss action: the button only closes the dialog.
    public static void explainFailedSendCode(Activity activity, Context context) {
        // The null reaches listener mode 9, whose helper skips it.
        explainFailedSendCode(activity, context, null);
    }
    //region Relays for the top-level dialog listeners (handlers/Alert*Listener, DialogDismissListener, AlertInputFilter, DispatchRunnable2)
    static void onOneButtonDialogClick(Runnable r, DialogInterface dialog, int which) { runOneButtonClick(r, dialog, which); }

    /**
     * Relays pass their arguments unchanged to the private helpers. onThreeButtonsPositiveClick
     * and onDialogPositiveClick both end in runDialogPositive and behave the same.
     */
    static void onThreeButtonsPositiveClick(Runnable r, DialogInterface dialog, int which) { runDialogPositive(r, dialog, which); }

    /**
     * Uses the same helper as AlertActionClickListener mode 2, which skips a null Runnable.
     */
    static void onThreeButtonsNegativeClick(Runnable r, DialogInterface dialog, int which) { runTwoButtonDialogClick(r, dialog, which); }

    static void onThreeButtonsNeutralClick(Runnable r, DialogInterface dialog, int which) { runThreeButtonsNeutral(r, dialog, which); }

    static void onTwoButtonsFirstClick(Runnable r, DialogInterface dialog, int which) { runTwoButtonsFirst(r, dialog, which); }

    static void onTwoButtonsSecondClick(Runnable r, DialogInterface dialog, int which) { runTwoButtonsSecond(r, dialog, which); }

    static void onDialogPositiveClick(Runnable r, DialogInterface dialog, int which) { runDialogPositive(r, dialog, which); }

    static void onTwoButtonDialogClick(Runnable r, DialogInterface dialog, int which) { runTwoButtonDialogClick(r, dialog, which); }

    static void onAlertButtonClick(Runnable r, DialogInterface dialog, int which) { runAlertButtonClick(r, dialog, which); }

    /**
     * Like the other click relays, runs the Runnable only when it is not null.
     */
    static void onUnableDismissButtonClick(Runnable r, DialogInterface dialog, int which) { runUnableDismissClick(r, dialog, which); }

    static void onPhoneNumberConfirmed(Runnable r, DialogInterface dialog, int which) { runPhoneNumberConfirmed(r, dialog, which); }

    static void onPhoneNumberRejected(Runnable r, DialogInterface dialog, int which) { runPhoneNumberRejected(r, dialog, which); }

    /**
     * The three dismiss relays run their Runnable with no null check.
     */
    static void onPhoneDialogDismissed(Runnable r, DialogInterface dialog) { runPhoneDialogDismissed(r, dialog); }

    static void onOneButtonDismissed(Runnable r, DialogInterface dialog) { runOneButtonDismissed(r, dialog); }

    static void onTwoButtonsDismissed(Runnable r, DialogInterface dialog) { runTwoButtonsDismissed(r, dialog); }

    /**
     * Each list relay only closes the dialog.
     */
    static void dismissAudioSourcesList(DialogInterface dialog, int which) { closeAudioSources(dialog, which); }

    static void dismissAudioChannelsList(DialogInterface dialog, int which) { closeAudioChannels(dialog, which); }

    static void dismissConversationSettings(DialogInterface dialog, int which) { closeConversationSettings(dialog, which); }

    static void dismissCurseFilterDialog(DialogInterface dialog, int which) { closeCurseFilter(dialog, which); }

    static void dismissBackendEndpointsList(DialogInterface dialog, int which) { closeBackendEndpoints(dialog, which); }

    /**
     * The name input relays hide the keyboard, clear focus, run dismissed and close the dialog, as
     * AlertContextClickListener modes 0 and 1 do.
     */
    static void callOnNameInputPositive(Context context, EditText et, Runnable dismissed, DialogInterface dialog, int which) { onNameInputPositive(context, et, dismissed, dialog, which); }

    static void callOnNameInputNegative(Context context, EditText et, Runnable dismissed, DialogInterface dialog, int which) { onNameInputNegative(context, et, dismissed, dialog, which); }

    static void onConversationSettingSelected(Runnable muteEveryone, Runnable unmuteEveryone, Runnable changeCaptionsFontSize, DialogInterface dialog, int which) {
        onConversationSettingPicked(muteEveryone, unmuteEveryone, changeCaptionsFontSize, dialog, which);
    }

    /**
     * Same compare, store, convert and restart flow as AlertOptionClickListener mode 0.
     */
    static void onAudioSourceSelected(int lastChosen, Context context, AvaApplication avaApplication, Runnable restart, DialogInterface dialog, int which) {
        applyAudioSource(lastChosen, context, avaApplication, restart, dialog, which);
    }

    static void onAudioChannelSelected(int lastChosen, Context context, AvaApplication avaApplication, Runnable restart, DialogInterface dialog, int which) {
        applyAudioChannel(lastChosen, context, avaApplication, restart, dialog, which);
    }

    /**
     * Passes first and second straight through, so first runs for a new row 3 and second for any
     * other new row, without the crosswise swap done in showBackendEndpointsList.
     */
    static void onBackendEndpointSelected(int lastChosenBackend, Context context, Runnable first, Runnable second, DialogInterface dialog, int which) {
        notSelectedBackendEndpoint(lastChosenBackend, context, first, second, dialog, which);
    }

    /**
     * Applies the same keep-or-drop rule as the name field's filter.
     */
    static CharSequence filterNameInput(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        return filterNameChars(source, start, end, dest, dstart, dend);
    }

    /**
     * The delayed keyboard request of askInputName (flag 1 is InputMethodManager.SHOW_IMPLICIT).
     */
    static void showKeyboardForInput(Context context, EditText input) {
        // Same steps as the delayed Runnable in askInputName, with no delay of its own.
        InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(input, 1);
        input.requestFocus();
    }
    //endregion
}
