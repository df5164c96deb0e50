/*
 * Keeps the name field of SetupAvaNameActivity in lower case and, after every edit, decides which
 * of the activity's three click listeners the submit button carries. Names of three or more
 * characters are looked up among existing Account records while a spinner replaces the arrow icon,
 * and handleAccountChecked applies the answer. When there is no connection, such names are
 * accepted without a lookup. Shorter names get the invalid-name listener. All views and listeners
 * are reached through the activity's static accessors, so the activity's onCreate must have found
 * its views before any text changes.
 */
package com.mivatia.ava_beta.views;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.parse.ParseException;
import com.parse.ParseQuery;
import com.mivatia.ava_beta.R;
import com.mivatia.ava_beta.models.Account;

class AvaNameTextWatcher implements TextWatcher {
   final SetupAvaNameActivity activity;
   /**
    * Name sent by the most recent lookup. A late answer compares against it to learn whether a
    * newer lookup was started after it.
    */
   private String lastCheckedName;

   public AvaNameTextWatcher(SetupAvaNameActivity activity) {
      this.activity = activity;
   }

   /**
    * Only whether an account came back decides the result, and e is not read. A null account, with
    * or without an error, marks the name as free. A taken name keeps the grey background, and its
    * taps open the invalid-name dialog.
    */
   void handleAccountChecked(Account account, ParseException e) {
      SetupAvaNameActivity.getCheckAvaNameIndicator(this.activity).setVisibility(View.GONE);
      SetupAvaNameActivity.getSubmitAvaIdButton(this.activity).setImageResource(R.drawable.ic_arrow_right_white);
      if(account != null) {
         SetupAvaNameActivity.getSubmitAvaIdButton(this.activity).setBackgroundResource(R.color.alto_background);
         SetupAvaNameActivity.getSubmitAvaIdButton(this.activity).setOnClickListener(SetupAvaNameActivity.getInvalidRoomClickListener(this.activity));
      } else {
         SetupAvaNameActivity.getSubmitAvaIdButton(this.activity).setBackgroundResource(R.color.ava_green_background);
         SetupAvaNameActivity.getSubmitAvaIdButton(this.activity).setOnClickListener(SetupAvaNameActivity.isUpdateAvaName(this.activity)?SetupAvaNameActivity.getUpdateAvaNameListener(this.activity):SetupAvaNameActivity.getSetAvaNameListener(this.activity));
      }

   }

   @Override
   public void afterTextChanged(Editable editable) {
      // Unit 2 is TypedValue.COMPLEX_UNIT_SP, the unit setPendingAvaId uses. An empty field shows
      // the hint at 16 sp, and any text is drawn at 28 sp.
      SetupAvaNameActivity.getInputAvaNameField(this.activity).setTextSize(2, (float)(editable.toString().length() == 0?16:28));
      SetupAvaNameActivity.getInputAvaNameField(this.activity).setHint(editable.toString().length() > 0?"":this.activity.getString(R.string.ava_name_input_hint));
      if(editable.toString().length() > 0) {
         String lowercaseName = editable.toString().toLowerCase();
         // The watcher is detached around setText because setText would call afterTextChanged
         // again and recurse. setSelection then puts the cursor back at the end, since setText
         // moves it.
         SetupAvaNameActivity.getInputAvaNameField(this.activity).removeTextChangedListener(this);
         SetupAvaNameActivity.getInputAvaNameField(this.activity).setText(lowercaseName);
         SetupAvaNameActivity.getInputAvaNameField(this.activity).addTextChangedListener(this);
         SetupAvaNameActivity.getInputAvaNameField(this.activity).setSelection(lowercaseName.length());
      }

      // names of 3 or more characters are checked against existing accounts
      if(editable.toString().length() >= 3) {
         if(SetupAvaNameActivity.getAvaApplication().isInternetAvailable()) {
            // The arrow image is cleared so the spinner stands alone, and the button turns grey.
            // The click listener stays as it was until the answer arrives.
            SetupAvaNameActivity.getSubmitAvaIdButton(this.activity).setImageResource(0);
            SetupAvaNameActivity.getSubmitAvaIdButton(this.activity).setBackgroundResource(R.color.alto_background);
            SetupAvaNameActivity.getCheckAvaNameIndicator(this.activity).setVisibility(View.VISIBLE);
            ParseQuery<Account> query = ParseQuery.getQuery("Account");
            final String checkedName = editable.toString().toLowerCase();
            lastCheckedName = checkedName;
            query.whereEqualTo("avaName", checkedName);
            // An answer for a name the field no longer holds is not applied; when no newer lookup
            // is pending it still clears the spinner.
            query.getFirstInBackground((account, e) -> {
               // Example: typing "abc" starts a lookup, and deleting back to "ab" starts none.
               // When the "abc" answer comes, the field differs but lastCheckedName is still
               // "abc", so only the spinner is cleared. Had "abcd" been typed instead, the "abc"
               // answer would be dropped entirely.
               if(checkedName.equals(SetupAvaNameActivity.getInputAvaNameField(this.activity).getText().toString())) {
                  handleAccountChecked(account, e);
               } else if(checkedName.equals(lastCheckedName)) {
                  SetupAvaNameActivity.getCheckAvaNameIndicator(this.activity).setVisibility(View.GONE);
                  SetupAvaNameActivity.getSubmitAvaIdButton(this.activity).setImageResource(R.drawable.ic_arrow_right_white);
               }
            });
         } else {
            // With no connection the name is accepted as typed, and the mode flag picks the update
            // or sign-up listener.
            SetupAvaNameActivity.getSubmitAvaIdButton(this.activity).setBackgroundResource(editable.toString().length() >= 3?R.color.ava_green_background:R.color.alto_background);
            SetupAvaNameActivity.getSubmitAvaIdButton(this.activity).setOnClickListener(editable.toString().length() >= 3?(SetupAvaNameActivity.isUpdateAvaName(this.activity)?SetupAvaNameActivity.getUpdateAvaNameListener(this.activity):SetupAvaNameActivity.getSetAvaNameListener(this.activity)):null);
         }
      } else {
         // With fewer than three characters the button is grey, and a tap opens the invalid-name
         // dialog.
         SetupAvaNameActivity.getSubmitAvaIdButton(this.activity).setBackgroundResource(R.color.alto_background);
         SetupAvaNameActivity.getSubmitAvaIdButton(this.activity).setOnClickListener(SetupAvaNameActivity.getInvalidRoomClickListener(this.activity));
      }

   }

   @Override
   public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
   }

   @Override
   public void onTextChanged(CharSequence sequence, int start, int before, int count) {
   }
}
