/*
 * Collects a phone number for a new sign-up or, in update mode, for changing the number on an
 * existing account. Each edit is parsed with libphonenumber against the selected country's region.
 * A valid number, or one AppRelated.isFakePhoneNumber accepts, is reformatted into the field and
 * enables the submit arrow; otherwise the field is cut back to national digits and submit stays
 * disabled. Submit goes through the mIsClicked guard, then a Parse "Account" lookup in update
 * mode, then a confirmation dialog, before VerifyCodeActivity receives the E.164 number.
 */
package com.mivatia.ava_beta.views;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.mivatia.ava_beta.R;
import com.mivatia.ava_beta.applications.AvaApplication;
import com.mivatia.ava_beta.handlers.AlertDialogHandler;
import com.mivatia.ava_beta.handlers.InternalDBHandler;
import com.mivatia.ava_beta.models.Country;
import com.mivatia.ava_beta.utils.AppRelated;
import com.mivatia.ava_beta.widgets.AvaInputEditText;
import com.mivatia.ava_beta.widgets.TypefaceTextView;

import io.intercom.android.sdk.Intercom;


import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PhoneNumberActivity extends BasicActivity {
    private static final String LOG_TAG = PhoneNumberActivity.class.getSimpleName();
    private Context mContext;
    private AppCompatActivity mActivity;
    private static AvaApplication avaApplication;

    private TypefaceTextView ask_number_main_title, country_code_num;
    private LinearLayout phone_number_back;
    private AvaInputEditText input_number_field;
    private ImageView submit_number_btn;

    private List<Country> countryList;
    /**
     * countryNames and countryCodes are parallel resource arrays, and countryItems holds the
     * dialog labels in the same order as countryList.
     */
    private String[] countryNames, countryCodes, countryItems;
    /**
     * Index into both countryList and countryItems; it is also the checked row when the country
     * dialog opens.
     */
    private int selected = 0;
    /**
     * countryNameCode is always "<region> +<code>", so split(" ")[0] gives the region for parsing
     * and split(" ")[1] gives the prefix to strip: "US +1" gives "US" and "+1".
     * formattedPhoneNumber (INTERNATIONAL) is shown for confirmation, while submitPhoneNumber
     * (E.164) is what is stored and sent on.
     */
    private String countryNameCode = "US +1", userName = "", submitPhoneNumber = "", formattedPhoneNumber = "";
    private Intent intent;
    private boolean updatePhoneNumber = false;
    private boolean fromNavigation = false;
    /**
     * Blocks repeated submits while a lookup or the confirmation dialog is pending; it is reset on
     * resume, on either non-confirming dialog outcome, and when the lookup fails or the number is
     * taken.
     */
    private boolean mIsClicked = false;
    private InputMethodManager imm;
    private PhoneNumberUtil phoneUtil;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_number);
        mActivity = this;
        mContext = this;
        avaApplication = (AvaApplication) getApplicationContext();
        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        phoneUtil = PhoneNumberUtil.getInstance();

        intent = getIntent();
        // A missing extra and an explicit false both leave the flag false.
        updatePhoneNumber = intent.hasExtra("updatePhoneNumber") && intent.getBooleanExtra("updatePhoneNumber", false);
        fromNavigation = intent.hasExtra("fromNavigation") && intent.getBooleanExtra("fromNavigation", false);
        if (intent.hasExtra("userName"))
            userName = intent.getStringExtra("userName");
        phone_number_back = findViewById(R.id.phone_number_back);
        phone_number_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doBackPressed();
            }
        });
        ask_number_main_title = findViewById(R.id.ask_number_main_title);
        ask_number_main_title.setText(getString(R.string.phone_number_title));
        submit_number_btn = findViewById(R.id.submit_number_btn);
        submit_number_btn.setImageResource(R.drawable.ic_arrow_right_white);
        country_code_num = findViewById(R.id.country_code_num);
        // Must run after country_code_num is bound, because a locale match writes the country
        // label into it.
        populateCountryList();
        country_code_num.setOnClickListener(v -> showCountryDialog(this, v));
        input_number_field = findViewById(R.id.input_phone_number);
        Typeface productSansRegular = Typeface.createFromAsset(getAssets(), "fonts/SourceSansPro-Regular.otf");
        input_number_field.setTypeface(productSansRegular);
        // The watcher is attached before any prefill so that a prefilled number is validated
        // straight away, which also sets currentStr.
        input_number_field.addTextChangedListener(inputNumberWatcher);
        input_number_field.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imm.showSoftInput(input_number_field, 1);
            }
        });
        // An explicit "phone_number" extra wins; only in update mode does the stored "phoneNumber"
        // value serve as the fallback.
        if (intent.hasExtra("phone_number"))
            preFilledPhoneNumber(intent.getStringExtra("phone_number"));
        else {
            if (updatePhoneNumber)
                preFilledPhoneNumber(InternalDBHandler.getString(this, "phoneNumber"));
        }
        // Catches the back key while the keyboard is up so it leaves the screen the same way as
        // the back arrow.
        input_number_field.setKeyImeChangeListener(new AvaInputEditText.KeyImeChange() {
            @Override
            public void onKeyIme(int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    doBackPressed();
                }
            }
        });
        input_number_field.requestFocus();
    }

    private void preFilledPhoneNumber(String phone_number) {
        input_number_field.setText(phone_number);
        try {
            // Puts the cursor at the end of the prefilled text; an out-of-range selection is only
            // logged.
            Selection.setSelection(input_number_field.getText(), input_number_field.getText().length());
        } catch (IndexOutOfBoundsException e) {
            Log.e(LOG_TAG, e.getMessage());
        }
    }

    /**
     * Re-runs on every edit and after a country change. Submit is disabled first, so any path that
     * does not reach the valid branch, including a parse exception swallowed below, leaves it
     * disabled.
     */
    private void validatePhoneNumberInput(Editable editable) {
        submit_number_btn.setBackgroundResource(R.color.alto_background);
        submit_number_btn.setOnClickListener(null);
        try {
            // Before any edit, currentStr is null when a country is picked; toString then throws
            // inside the try, so only the disabling above takes effect.
            Phonenumber.PhoneNumber enterNumber = phoneUtil.parse(editable.toString(), countryNameCode.split(" ")[0]);
            // The watcher is detached while this method rewrites the text, so its own replace or
            // setText does not re-enter validation; it is reattached after the branch.
            input_number_field.removeTextChangedListener(inputNumberWatcher);
            // A number that is invalid for the region and not accepted as fake is replaced by its
            // bare national digits. Anything libphonenumber calls valid, or that isFakePhoneNumber
            // accepts in E.164 form, counts as submittable.
            if (!phoneUtil.isValidNumber(enterNumber) && !AppRelated.isFakePhoneNumber(phoneUtil.format(enterNumber, PhoneNumberUtil.PhoneNumberFormat.E164))) {
                String numStr = String.valueOf(enterNumber.getNationalNumber());
                editable.replace(0, editable.length(), numStr);
            } else {
                formattedPhoneNumber = phoneUtil.format(enterNumber, PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL);
                // For region "US", an INTERNATIONAL string such as "+1 202-555-0123" loses "+1"
                // and is trimmed to "202-555-0123", so the field never repeats the code shown
                // beside it.
                input_number_field.setText(formattedPhoneNumber.replace(countryNameCode.split(" ")[1], "").trim());
                // setText moves the cursor to the start, so it is pushed back to the end to keep
                // typing natural.
                Selection.setSelection(input_number_field.getText(), input_number_field.getText().length());
                submitPhoneNumber = phoneUtil.format(enterNumber, PhoneNumberUtil.PhoneNumberFormat.E164);
                submit_number_btn.setBackgroundResource(R.color.ava_green_background);
                submit_number_btn.setOnClickListener(submitNumberListener);

            }
            input_number_field.addTextChangedListener(inputNumberWatcher);

        } catch (Exception e) {
        }
    }

    private final TextWatcher inputNumberWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // nothing to do here
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // nothing to do here
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The last edited Editable is kept so that onCountrySelected can re-validate it
            // against the new region.
            currentStr = s;
            validatePhoneNumberInput(s);
        }
    };

    private Editable currentStr = null;

    private final View.OnClickListener submitNumberListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!mIsClicked) {
                mIsClicked = true;
                if (!updatePhoneNumber)
                    beforeVerifyCodeScreen();
                else {
                    // Reject a number already registered to another account
                    ParseQuery<ParseObject> query = ParseQuery.getQuery("Account");
                    // Matches accounts with the same E.164 number whose avaName differs from the
                    // locally stored "avaId", so the user's own account never counts as a
                    // conflict.
                    query.whereEqualTo("phoneNumber", submitPhoneNumber);
                    query.whereNotEqualTo("avaName", InternalDBHandler.getString(mContext, "avaId"));
                    query.getFirstInBackground(new GetCallback<ParseObject>() {
                        @Override
                        public void done(ParseObject object, ParseException e) {
                            // A found object blocks the change; only a clean "not found" result
                            // goes on to confirmation, and a failed lookup is shown and re-enables
                            // submit.
                            if (object == null && (e == null || e.getCode() == ParseException.OBJECT_NOT_FOUND)) {
                                beforeVerifyCodeScreen();
                            } else if (object == null) {
                                // A lookup error other than OBJECT_NOT_FOUND is explained in a
                                // dialog, and the guard is released so the user can retry.
                                runOnUiThread(() -> {
                                    AlertDialogHandler.explainAuthFailed(mActivity, mContext, e);
                                    mIsClicked = false;
                                });
                            } else {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // A match means the number belongs to another account; the
                                        // title changes to say so and submit becomes usable again.
                                        ask_number_main_title.setText(getString(R.string.phone_number_title_has_taken));
                                        mIsClicked = false;
                                    }
                                });
                            }
                        }
                    });

                }
            }
        }
    };

    private void beforeVerifyCodeScreen() {
        // The first runnable runs on confirmation: it saves the E.164 number under
        // "phoneNumberForVerification" and then navigates. The other two only release the submit
        // guard.
        AlertDialogHandler.confirmPhoneNumber(mActivity, mContext, formattedPhoneNumber, new Runnable() {
            @Override
            public void run() {
                InternalDBHandler.putString(mContext, "phoneNumberForVerification", submitPhoneNumber);
                goVerifyCodeScreen();
            }
        }, new Runnable() {
            @Override
            public void run() {
                mIsClicked = false;
            }
        }, new Runnable() {
            @Override
            public void run() {
                mIsClicked = false;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        Intercom.client().setInAppMessageVisibility(Intercom.Visibility.GONE);
        // Resetting here lets the user submit again after coming back from the verification
        // screen.
        mIsClicked = false;
    }

    @Override
    public void onBackPressed() {
        doBackPressed();
    }

    private void doBackPressed() {
        // In update mode the screen is not finished: the previous screen (NavigationActivity when
        // fromNavigation, otherwise SettingsActivity) is reordered to the front, after the
        // keyboard is hidden.
        if (updatePhoneNumber) {
            imm.hideSoftInputFromWindow(input_number_field.getWindowToken(), 0);
            startActivity(new Intent(mContext, fromNavigation ? NavigationActivity.class : SettingsActivity.class).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
        } else {
            finish();
        }
        // Uses the reverse slide pair compared with the forward transition in goVerifyCodeScreen.
        overridePendingTransition(R.anim.slide_right2, R.anim.slide_left2);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void goVerifyCodeScreen() {
        Intent intent = new Intent(mContext, VerifyCodeActivity.class);
        intent.putExtra("phoneNumber", submitPhoneNumber);
        intent.putExtra("userName", userName);
        intent.putExtra("updatePhoneNumber", updatePhoneNumber);
        intent.putExtra("fromNavigation", fromNavigation);
        Bundle extras = getIntent().getExtras();
        // All incoming extras are copied only when "INVITING_LIST" is present. Because putExtras
        // runs after the putExtra calls, incoming values override any same-named keys set above.
        if (extras != null && extras.containsKey("INVITING_LIST")) {
            intent.putExtras(extras);
        }
        startActivity(intent);

        // Slide in animation
        overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
    }

    /**
     * Static, so it reaches the activity's state through the explicit parameter. Tapping a row
     * applies the choice at once via onCountrySelected; OK and Cancel only dismiss.
     */
    public static void showCountryDialog(final PhoneNumberActivity activity, View v) {

        AlertDialog.Builder spinnerBuilder = new AlertDialog.Builder(activity.mContext);
        spinnerBuilder.setPositiveButton(activity.mContext.getString(android.R.string.ok),
                PhoneNumberActivity::dismissDialog);
        spinnerBuilder.setNegativeButton(activity.mContext.getString(android.R.string.cancel),
                PhoneNumberActivity::dismissCancelDialog);
        spinnerBuilder.setSingleChoiceItems(activity.countryItems, activity.selected,
                (dialog, which) -> onCountrySelected(activity, dialog, which));
        final AlertDialog alert = spinnerBuilder.create();
        alert.show();
        // Dialog buttons exist only after show(), so they are recolored afterwards.
        final Button positive = alert.getButton(AlertDialog.BUTTON_POSITIVE);
        positive.setTextColor(ContextCompat.getColor(activity.mContext, R.color.colorAccent));
        final Button negative = alert.getButton(AlertDialog.BUTTON_NEGATIVE);
        negative.setTextColor(ContextCompat.getColor(activity.mContext, R.color.colorAccent));
    }

    public static void dismissDialog(DialogInterface dialog, int i) {
        dialog.dismiss();
    }

    // Called to process ListView item selection
    public static void onCountrySelected(PhoneNumberActivity activity, DialogInterface dialog, int which) {
        activity.selected = which;
        // Rebuilds the "<region> +<code>" form that validatePhoneNumberInput splits on spaces.
        activity.countryNameCode = activity.countryList.get(which).getName() + " +" + activity.countryList.get(which).getCode();
        activity.country_code_num.setText(activity.countryNameCode);
        // A different region can change whether the current input is valid, so it is re-checked
        // against the new region.
        activity.validatePhoneNumberInput(activity.currentStr);
        dialog.cancel();
    }

    public static void dismissCancelDialog(DialogInterface dialog, int i) {
        dialog.dismiss();
    }

    /**
     * Builds countryList and countryItems in step. The entry whose name equals the device locale's
     * country code is moved to the front and becomes the active country, which matches the default
     * selected index 0. With no match, the resource order is kept and the "US +1" default stays
     * active.
     */
    private void populateCountryList() {
        List<String> countryItemsTemp = new ArrayList<>();
        countryList = new ArrayList<>();
        countryNames = getResources().getStringArray(R.array.country_names);
        countryCodes = getResources().getStringArray(R.array.country_codes);
        for (int i = 0; i < countryCodes.length; i++) {
            if (countryNames[i].equals(Locale.getDefault().getCountry())) {
                countryList.add(0, new Country(countryNames[i], countryCodes[i]));
                countryItemsTemp.add(0, countryNames[i] + " " + "(+" + countryCodes[i] + ")");
                country_code_num.setText(countryNames[i] + " " + "+" + countryCodes[i]);
                countryNameCode = countryNames[i] + " +" + countryCodes[i];
            } else {
                countryList.add(new Country(countryNames[i], countryCodes[i]));
                countryItemsTemp.add(countryNames[i] + " " + "(+" + countryCodes[i] + ")");
            }
        }
        // The array size comes from countryList, which always grows alongside countryItemsTemp, so
        // both lists have the same length.
        countryItems = countryItemsTemp.toArray(new String[countryList.size()]);
    }
}
