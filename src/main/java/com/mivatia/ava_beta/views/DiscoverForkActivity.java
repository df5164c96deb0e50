/*
 * Shows one decision screen built from a raw JSON resource of discover cases, chosen by the
 * intent's "discoverCase" extra. The case supplies resource names for the title, an optional
 * subtitle and the button labels, resolved at runtime with getIdentifier. Each of the three
 * buttons opens DiscoverSliderActivity with a case string. The second and third use "case_welcome"
 * instead when that key exists and the user is on the welcome plan. The back control and system
 * back both return to NavigationActivity.
 */
package com.mivatia.ava_beta.views;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.mivatia.ava_beta.R;
import com.mivatia.ava_beta.handlers.SubscriptionHandler;
import com.mivatia.ava_beta.utils.AppRelated;
import com.mivatia.ava_beta.utils.StringUtils;
import com.mivatia.ava_beta.widgets.TypefaceTextView;

import org.json.JSONException;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import org.json.JSONArray;
import org.json.JSONObject;

public class DiscoverForkActivity extends BasicActivity {
  private TypefaceTextView discover_fork_left_text;
  private RelativeLayout discover_fork_left_layout;
  private Context mContext;
  private AppCompatActivity mActivity;

  /**
   * Expects "title", an optional "subtitle" and a "buttons" array of objects holding "button",
   * "case" and an optional "case_welcome". A name with no matching string resource resolves to id
   * 0, and setting text from id 0 throws Resources.NotFoundException, which the JSONException
   * handlers do not catch.
   */
  private void addForkView(final JSONObject mConfig) throws JSONException {
    String strTitleResource = mConfig.getString("title");
    int titleResId = getResources().getIdentifier(strTitleResource, "string", getPackageName());
    ((TypefaceTextView) findViewById(R.id.discover_fork_title)).setText(getString(titleResId));
    final TypefaceTextView subtitle = ((TypefaceTextView) findViewById(R.id.discover_fork_subtitle));
    if (mConfig.has("subtitle")) {
      String strSubtitleResource = mConfig.getString("subtitle");
      int subtitleResId = getResources().getIdentifier(strSubtitleResource, "string", getPackageName());
      subtitle.setText(subtitleResId);
    } else {
      subtitle.setVisibility(View.GONE);
    }
    final JSONArray buttons = mConfig.getJSONArray("buttons");

    TypefaceTextView discover_fork_option_one = (TypefaceTextView) findViewById(R.id.discover_fork_option_one);
    // Entries 0 and 1 are read while the view is built, so a shorter array throws JSONException
    // here and stops the rest of the setup. Entry 2 is read only on click, where an absent entry
    // is caught and recorded.
    String strOneResource = ((JSONObject) buttons.get(0)).getString("button");
    int btnOneResId = getResources().getIdentifier(strOneResource, "string", getPackageName());
    discover_fork_option_one.setText(btnOneResId);
    // Option one always uses "case" and ignores "case_welcome".
    discover_fork_option_one.setOnClickListener(view -> {
      try {
        goSliderView(((JSONObject) buttons.get(0)).getString("case"));
      } catch (JSONException e) {
        FirebaseCrashlytics.getInstance().recordException(e);
      }
    });
    // Read once when the view is built; both listeners capture this value, so a plan change while
    // the screen is open has no effect.
    final boolean isWelcome = SubscriptionHandler.isWelcomePlan(mContext);

    final TypefaceTextView discover_fork_option_two = (TypefaceTextView) findViewById(R.id.discover_fork_option_two);
    String strTwoResource = ((JSONObject) buttons.get(1)).getString("button");
    int btnTwoResId = getResources().getIdentifier(strTwoResource, "string", getPackageName());
    discover_fork_option_two.setText(btnTwoResId);
    discover_fork_option_two.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        try {
          final String spCase = "case_welcome";
          JSONObject buttonConfig = (JSONObject) buttons.get(1);

          if (buttonConfig.has(spCase) && isWelcome) {
            goSliderView(buttonConfig.getString(spCase));
          } else {
            goSliderView(buttonConfig.getString("case"));
          }
        } catch (JSONException e) {
          FirebaseCrashlytics.getInstance().recordException(e);
        }
      }
    });

    final TypefaceTextView discover_fork_option_default = (TypefaceTextView) findViewById(R.id.discover_fork_option_default);
    // The third button's label is a fixed underlined string, not the "button" name from entry 2.
    discover_fork_option_default.setText(StringUtils.fromHtml("<u>" + getString(R.string.discover_button_not_sure) + "</u>"));
    discover_fork_option_default.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        try {
          final String spCase = "case_welcome";
          JSONObject buttonConfig = (JSONObject) buttons.get(2);

          if (buttonConfig.has(spCase) && isWelcome) {
            goSliderView(buttonConfig.getString(spCase));
          } else {
            goSliderView(buttonConfig.getString("case"));
          }
        } catch (JSONException e) {
          FirebaseCrashlytics.getInstance().recordException(e);
        }
      }
    });
  }

  /**
   * Forwards "discoverLearnLink" unchanged from this screen's intent, null when absent; the slide
   * animation is set right after startActivity so it applies to this transition.
   */
  private void goSliderView(String goToCase) {
    Intent callBackIntent = new Intent(mContext, DiscoverSliderActivity.class);
    callBackIntent.putExtra("discoverCase", goToCase);
    callBackIntent.putExtra("discoverLearnLink", getIntent().getStringExtra("discoverLearnLink"));
    startActivity(callBackIntent);
    overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
  }

  private void handleLeftLayoutClick(View view) {
    doBackPressed();
  }

  /**
   * REORDER_TO_FRONT brings an existing NavigationActivity forward instead of stacking a new one,
   * and finish removes this screen so back does not return to it.
   */
  private void doBackPressed() {
    Intent intent = new Intent(DiscoverForkActivity.this, NavigationActivity.class).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
    startActivity(intent);
    finish();
    overridePendingTransition(R.anim.slide_right2, R.anim.slide_left2);
  }

  @Override
  public void onBackPressed() {
    doBackPressed();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.discover_fork);

    mContext = this;
    mActivity = this;

    discover_fork_left_text = ((TypefaceTextView) findViewById(R.id.discover_fork_left_text));
    discover_fork_left_text.setText(getString(R.string.discover_button_back));
    discover_fork_left_layout = ((RelativeLayout) findViewById(R.id.discover_fork_left_layout));
    discover_fork_left_layout.setOnClickListener(this::handleLeftLayoutClick);

    try {
      JSONObject forkJSON = AppRelated.convertResourceToJSONObject(mContext, R.raw.discover_detailed_cases);
      // A case key absent from the resource throws JSONException, which is recorded and leaves the
      // title and buttons unset while back still works.
      addForkView(forkJSON.getJSONObject(getIntent().getStringExtra("discoverCase")));
    } catch (JSONException e) {
      FirebaseCrashlytics.getInstance().recordException(e);
    }
  }

  // Relay for DiscoverClickListener kind 0: the body of option two's click listener in addForkView.
  public static void onWelcomeOptionClick(DiscoverForkActivity activity, JSONArray buttons, boolean isWelcome, View v) {
    try {
      final String spCase = "case_welcome";
      JSONObject buttonConfig = (JSONObject) buttons.get(1);
      // Example: with "case_welcome" present but isWelcome false, the "case" value is used.
      activity.goSliderView(buttonConfig.has(spCase) && isWelcome ? buttonConfig.getString(spCase) : buttonConfig.getString("case"));
    } catch (JSONException e) {
      FirebaseCrashlytics.getInstance().recordException(e);
    }
  }

  // Relay for ClickActionListener kind 2.
  static void handleLeftLayoutClick(DiscoverForkActivity activity, View view) {
    activity.handleLeftLayoutClick(view);
  }
}
