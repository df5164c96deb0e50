/*
 * Presents a swipeable slide guide for the discover case named by the "discoverCase" intent extra.
 * onCreate reads that case's slides from the raw resource discover_detailed_cases and drops slides
 * flagged for welcome-plan users. It inflates each remaining slide into the ViewFlipper and keeps
 * it in sliders, so one page index addresses both the flipper child and its JSON. Taps, swipes,
 * the arrow areas and the static handle methods all move through goNextPage and goPrevPage into
 * updatePage, which animates the flip, hides the right arrow on the last page and rebuilds the
 * call-to-action button. Button taps reach onCtaClick, and its organization trial flows report
 * back through onActivityResult.
 */
package com.mivatia.ava_beta.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.card.MaterialCardView;
import com.mivatia.ava_beta.R;
import com.mivatia.ava_beta.applications.AvaApplication;
import com.mivatia.ava_beta.handlers.AlertDialogHandler;
import com.mivatia.ava_beta.handlers.InternalDBHandler;
import com.mivatia.ava_beta.handlers.QRCodeHandler;
import com.mivatia.ava_beta.handlers.SubscriptionHandler;
import com.mivatia.ava_beta.utils.AppRelated;
import com.mivatia.ava_beta.utils.StringUtils;
import com.mivatia.ava_beta.widgets.TypefaceTextView;

import java.io.UnsupportedEncodingException;
import java.util.Locale;

import org.json.JSONException;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.core.content.ContextCompat;
import org.json.JSONArray;
import org.json.JSONObject;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class DiscoverSliderActivity extends BasicActivity {

    /**
     * Horizontal travel in pixels between touch down and touch up beyond which a gesture counts as
     * a swipe rather than a tap.
     */
    private static final int MIN_DISTANCE = 150;

    private Context mContext;
    private AppCompatActivity mActivity;
    private AvaApplication avaApplication;
    /**
     * Supplies the screen width that onTouchEvent uses to split short taps into forward (right
     * half) and back (left half).
     */
    private DisplayMetrics displayMetrics;
    /**
     * X position of the last ACTION_DOWN, read on ACTION_UP to measure the gesture.
     */
    private float initialX;

    /**
     * Read once in onCreate, these flags pick the _paid and _welcome variants of slide text,
     * images and buttons; isWelcomePlan also filters out slides.
     */
    private boolean isEligibleOrgFork = false;
    private boolean isWelcomePlan = false;
    private boolean isHearing = false;

    /**
     * page is the index of the shown slide, kept within 0..pageNum-1 by goNextPage and goPrevPage;
     * pageNum counts the slides kept in onCreate.
     */
    private int page;
    private int pageNum;

    /**
     * Holds only the slides actually added to the flipper, in the same order, so
     * sliders.getJSONObject(page) describes the displayed child.
     */
    private JSONArray sliders;
    private LayoutInflater inflater;
    private LinearLayout discover_guide_right_layout;
    private LinearLayout discover_guide_left_layout;
    private MaterialCardView discover_slider_button_layout;
    private TypefaceTextView discover_slider_button_text;
    private ViewFlipper discover_guide_slider;

    private ImageButton discover_guide_page_indicator_1;
    private ImageButton discover_guide_page_indicator_2;
    private ImageButton discover_guide_page_indicator_3;
    private String orgType; // welcome / pro / campus

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 117 is the one triggerOrganizationTrial uses for OrganizationForkActivity.
        // On RESULT_OK the guide closes back to NavigationActivity and a local broadcast announces
        // the trial. Code 120 comes from the web form flow and shows the trial-failed dialog
        // whatever the result code.
        if (requestCode == 117 && resultCode == RESULT_OK) {
            doBackPressed();
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("AVA NOTIFY USER TRAIL TRIGGERED"));
        } else if (requestCode == 120) {
            AlertDialogHandler.notifyOrgTrialFailed(mActivity, mContext);
        }
    }

    /**
     * Inflates one slide from the layout named in the JSON and fills its title, image and
     * description by resource name. Every named layout, string and drawable must exist, since
     * getIdentifier returns 0 for unknown names. Title and image use their _welcome keys only when
     * those keys are present and isWelcomePlan is true.
     */
    private void addSliderView(ViewFlipper vf, JSONObject js) throws JSONException {
        // Inflated with no parent; the ViewFlipper supplies layout params when the view is added.
        View v = inflater.inflate(getResources().getIdentifier(js.getString("layout"),
                "layout", this.getPackageName()), null);

        TypefaceTextView title = v.findViewById(R.id.discover_slider_title);
        title.setText(getString(getResources().getIdentifier(js.getString(js.has("title_welcome")
                && isWelcomePlan ? "title_welcome" :"title"), "string",
                this.getPackageName())));

        ImageView image = v.findViewById(R.id.discover_slider_image);
        image.setImageResource(getResources()
                .getIdentifier(js.getString(js.has("image_welcome")
                && isWelcomePlan ? "image_welcome" :"image"),
                        "drawable", this.getPackageName()));

        String desc;
        // Description priority is _paid when present and isEligibleOrgFork is false, then _welcome
        // for welcome-plan users, then the plain key. A welcome-plan user who is not eligible
        // therefore sees the paid text on a slide that has both variants.
        if (js.has("description_paid") && !isEligibleOrgFork) {
            desc = js.getString("description_paid");
        } else if (js.has("description_welcome") && isWelcomePlan) {
            desc = js.getString("description_welcome");
        } else {
            desc = js.getString("description");
        }

        TypefaceTextView description = v.findViewById(R.id.discover_slider_description);
        // Description strings go through StringUtils.fromHtml, so markup in them renders as
        // formatting.
        description.setText(StringUtils.fromHtml(getString(getResources()
                .getIdentifier(desc, "string", this.getPackageName()))));
        vf.addView(v);
    }

    /**
     * Returns to NavigationActivity with FLAG_ACTIVITY_REORDER_TO_FRONT, which brings an existing
     * instance forward instead of stacking a new one. It then finishes this guide and plays the
     * reverse slide animation. Hardware back, the back handler, backing past the first page and a
     * successful trial all end here.
     */
    private void doBackPressed() {
        Intent discoverMain = new Intent(DiscoverSliderActivity.this, NavigationActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(discoverMain);
        finish();
        overridePendingTransition(R.anim.slide_right2, R.anim.slide_left2);
    }

    /**
     * Static bridges that let any holder of the activity reach its private click handlers.
     */
    public static void handleBackClick(DiscoverSliderActivity host, View v) {
        host.onBackClick(v);
    }

    public static void handleCtaClick(DiscoverSliderActivity host, String s, boolean b, View v) {
        host.onCtaClick(s, b, v);
    }

    public static void handleNextClick(DiscoverSliderActivity host, View v) {
        host.onNextClick(v);
    }

    /**
     * Does nothing on the last page and otherwise advances one slide; with three slides, calling
     * it on page 2 leaves page at 2.
     */
    private void goNextPage(int curPage) throws JSONException {
        if (curPage == pageNum - 1) {
            return;
        }
        page = curPage + 1;
        updatePage(discover_guide_slider, curPage, page);
        updateIndicators();
    }

    private void goPrevPage(int curPage) throws JSONException {
        // Backing off the first page leaves the guide instead of wrapping around.
        if (curPage == 0) {
            doBackPressed();
        } else {
            page = curPage - 1;
            updatePage(discover_guide_slider, curPage, page);
            updateIndicators();
        }
    }

    private void onNextClick(final View v) {
        try {
            goNextPage(page);
        } catch (JSONException ignored) {
        }
    }

    private void onBackClick(final View v) {
        doBackPressed();
    }

    /**
     * Dispatches on the button's string resource name, the same key updateCTAButton used for the
     * label. isFrench chooses between two fixed links for the microphone and venue kit cases.
     * Unknown keys do nothing.
     */
    private void onCtaClick(String buttonSource, boolean isFrench, View view) {
        switch (buttonSource) {
            case "discover_cta_upgrade_premium":
                AppRelated.showPlanIntro(mContext, mActivity);
                break;

            case "discover_cta_request_welcome":
                // orgType records the requested plan before the shared trial flow starts.
                orgType = "welcome";
                triggerOrganizationTrial();
                break;

            case "discover_cta_request_pro":
                orgType = "pro";
                triggerOrganizationTrial();
                break;

            case "discover_cta_request_campus":
                orgType = "campus";
                triggerOrganizationTrial();
               break;

            case "discover_cta_get_audio_adapter":
                AppRelated.goWebView(mActivity, "https://amzn.to/2FiAhwH");
                break;

            case "discover_cta_get_web_link":
                // copy link and show message
                final Drawable[] drawableLayers2 = {
                        ContextCompat.getDrawable(mContext, R.drawable.rounded_corner_solid_blue),
                        ContextCompat.getDrawable(mContext, R.drawable.rounded_corner_solid_green)
                };
                final TransitionDrawable transitionDrawable2 = new TransitionDrawable(drawableLayers2);
                discover_slider_button_layout.setBackground(transitionDrawable2);
                discover_slider_button_text.setText(getString(getResources()
                        .getIdentifier("discover_cta_copied_web_link", "string", this.getPackageName())));
                transitionDrawable2.startTransition(1000);
                AppRelated.copyLink(mContext, QRCodeHandler.LINK + InternalDBHandler
                    .getString(mContext, "avaId"));
                break;

            // Both invite keys run the same AppRelated.goShare action.
            case "discover_cta_invite_friends":
            case "discover_cta_invite_coworker":
                AppRelated.goShare(mContext, mActivity);
                break;

            case "discover_cta_practice_worker":
                AppRelated.composeEmail(mContext, new String[] {getString(R.string.discover_work_email_template_recipient)},
                        getString(R.string.discover_work_email_template_subject),
                        getString(R.string.discover_work_email_template_body),
                        new String[] {getString(R.string.discover_work_email_template_bcc)});
                break;

            case "discover_cta_order_mic": // fallthrough
            case "discover_cta_order_ble_mic":
                AppRelated.goWebView(mActivity, isFrench ?
                        "https://amzn.to/2S4Xews" : "https://amzn.to/2S0i9AG");
                break;

            case "discover_cta_order_venue_kit":
                AppRelated.goWebView(mActivity, isFrench ?
                        "https://amzn.to/2DravYa" : "https://amzn.to/2SXH9WC");
                break;
            default:
                break;
        }
    }

    /**
     * Organization-lite subscribers go to a web form built from their ongoing subscription with
     * source "disc", returning under request code 120. Everyone else opens
     * OrganizationForkActivity under code 117. onActivityResult handles both codes.
     */
    private void triggerOrganizationTrial() {
        if (SubscriptionHandler.isOrgLite(mContext)) {
            try {
                AppRelated.goWebViewWithRedirect(mActivity,
                        AppRelated.getTypeFormUrl(mContext,
                                InternalDBHandler.getString(mContext, "ongoingSubscription"),
                                "disc", null),
                        120);
            } catch (UnsupportedEncodingException uee) {
            }
        } else {
            Intent intent = new Intent(DiscoverSliderActivity.this,
                    OrganizationForkActivity.class);
            intent.putExtra("typeformSource", "disc");
            startActivityForResult(intent, 117);
            overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
        }
    }

    /**
     * Chooses the button key with the same priority as descriptions: button_paid when
     * isEligibleOrgFork is false, otherwise button_welcome on the welcome plan, otherwise button.
     * The chosen key is both the label's string name and the action given to the click listener,
     * so a new listener is set on every page change.
     */
    private void updateCTAButton(JSONObject js) throws JSONException {
        // button handling
        if (js.has("button") || js.has("button_paid")
                || js.has("button_welcome")) {
            discover_slider_button_layout.setVisibility(View.VISIBLE);

            String key = "button";
            if (js.has("button_paid") && !isEligibleOrgFork) {
                key = "button_paid";
            } else if (js.has("button_welcome") && isWelcomePlan) {
                key = "button_welcome";
            }

            String stringKey = js.getString(key);
            discover_slider_button_text.setText(getString(getResources()
                    .getIdentifier(stringKey, "string", this.getPackageName())));
            boolean isLangFrench = Locale.getDefault().getLanguage().equals("fr");
            discover_slider_button_text.setOnClickListener(new DiscoverClickListener(this,
                    stringKey, isLangFrench, 1));
        } else {
            // INVISIBLE rather than GONE keeps the button's space, so the slide layout does not
            // shift between pages.
            discover_slider_button_layout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * There are at most three dots: one slide hides them all, two shows the first two, and three
     * or more shows all three. The dot whose index equals page is highlighted; from page 3 onward
     * no dot matches.
     */
    private void updateIndicators() {
        discover_guide_page_indicator_1.setVisibility(pageNum >= 2 ? View.VISIBLE : View.GONE);
        discover_guide_page_indicator_2.setVisibility(pageNum >= 2 ? View.VISIBLE : View.GONE);
        discover_guide_page_indicator_3.setVisibility(pageNum >= 3 ? View.VISIBLE : View.GONE);

        discover_guide_page_indicator_1.setBackgroundResource(page == 0 ? R.drawable.indicator_enabled : R.drawable.indicator_disabled);
        discover_guide_page_indicator_2.setBackgroundResource(page == 1 ? R.drawable.indicator_enabled : R.drawable.indicator_disabled);
        discover_guide_page_indicator_3.setBackgroundResource(page == 2 ? R.drawable.indicator_enabled : R.drawable.indicator_disabled);
    }

    /**
     * Moving forward slides the new page in from the right and the old one out to the left; moving
     * back mirrors this. The page parameter shadows the field, and callers set the field to the
     * same value first.
     */
    private void updatePage(ViewFlipper vf, int prev, int page) throws JSONException {
        vf.setInAnimation(mContext, page > prev ? R.anim.slide_in_right : R.anim.slide_in_left);
        vf.setOutAnimation(mContext, page > prev ? R.anim.slide_out_left : R.anim.slide_out_right);
        vf.setDisplayedChild(page);

        // The right arrow hides on the last page, where goNextPage stops.
        discover_guide_right_layout.setVisibility(page == pageNum - 1 ?
                View.INVISIBLE : View.VISIBLE);

        // Rebuilds the button from the JSON at the same index as the displayed flipper child.
        updateCTAButton(sliders.getJSONObject(page));
    }

    @Override
    public void onBackPressed() {
        doBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.discover_slider_container);

        mContext = this;
        mActivity = this;
        avaApplication = (AvaApplication) getApplicationContext();

        // The plan flags stay fixed for the life of the activity, so a plan change appears only
        // after the guide is reopened.
        isEligibleOrgFork = SubscriptionHandler.isEligibleForApplyingOrg(mContext);
        isWelcomePlan = SubscriptionHandler.isWelcomePlan(mContext);
        isHearing = InternalDBHandler.getInt(mContext,"hearingProfile") == 2;

        inflater = (LayoutInflater) getSystemService (Context.LAYOUT_INFLATER_SERVICE);

        // Get screen dimensions
        displayMetrics = new DisplayMetrics();
        // Screen width in pixels, used to split taps into halves in onTouchEvent.
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        // Handle navigation
        discover_guide_right_layout = findViewById(R.id.discover_guide_right_layout);
        discover_guide_right_layout.setOnClickListener(new DiscoverSliderClickListener(DiscoverSliderActivity.this, 0));

        discover_guide_left_layout = findViewById(R.id.discover_guide_left_layout);
        discover_guide_left_layout.setOnClickListener(new DiscoverSliderClickListener(DiscoverSliderActivity.this, 1));

        // Handle button
        discover_slider_button_layout = findViewById(R.id.discover_slider_button_layout);
        discover_slider_button_text = findViewById(R.id.discover_slider_button);

        // Fill in sliders
        discover_guide_slider = findViewById(R.id.discover_guide_slider);

        // Handle page indicators
        discover_guide_page_indicator_1 = findViewById(R.id.discover_guide_page_indicator_1);
        discover_guide_page_indicator_2 = findViewById(R.id.discover_guide_page_indicator_2);
        discover_guide_page_indicator_3 = findViewById(R.id.discover_guide_page_indicator_3);

        // Counted up as slides are added, so it equals the number of flipper children.
        pageNum = 0;

        try {
            JSONObject factual = AppRelated.convertResourceToJSONObject(mContext, R.raw.discover_detailed_cases);
            // The extra must name a key of discover_detailed_cases; DiscoverFragment passes the
            // tapped tile's metric.
            JSONArray allSliders = factual.getJSONArray(getIntent().getStringExtra("discoverCase"));
            sliders = new JSONArray();
            for (int i = 0; i < allSliders.length(); i++) {
                JSONObject js = allSliders.getJSONObject(i);
                // When isWelcomePlan is true, slides with skip_for_welcome true are never added to
                // sliders or the flipper, which keeps both indexes aligned.
                if (isWelcomePlan &&
                        js.has("skip_for_welcome") &&
                        js.getBoolean("skip_for_welcome")) {
                    continue;
                }
                addSliderView(discover_guide_slider, js);
                sliders.put(js);
                pageNum++;
            }
            // Starts at the first kept slide. If every slide was skipped, getJSONObject(0) throws
            // and the exception is recorded to Crashlytics, leaving the flipper empty.
            page = 0;
            updateIndicators();
            updateCTAButton(sliders.getJSONObject(page));
            discover_guide_slider.setDisplayedChild(page);

        } catch (JSONException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        // A single slide has nowhere to advance, so the right arrow hides; updatePage handles the
        // same rule on later flips.
        discover_guide_right_layout.setVisibility(pageNum == 1 ?
                View.INVISIBLE : View.VISIBLE);
    }

    @Override
    public boolean onTouchEvent(MotionEvent touchEvent) {
        switch (touchEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                initialX = touchEvent.getX();
                break;

            case MotionEvent.ACTION_UP:
                float finalX = touchEvent.getX();
                float delta = finalX - initialX;
                try {
                    // A move over 150 px counts by direction: down at x=600 and up at x=400 gives
                    // |-200| > 150 with initialX > finalX, so it goes to the next page. Shorter
                    // moves act as taps: on a 1080 px wide screen, lifting at x=800 (past 540)
                    // advances, while lifting at x=300 goes back and on page 0 leaves the guide.
                    if (Math.abs(delta) > MIN_DISTANCE) {
                        if (initialX > finalX) {
                            goNextPage(page);
                        } else {
                            goPrevPage(page);
                        }
                    } else if (finalX > displayMetrics.widthPixels / 2) {
                        goNextPage(page);
                    } else {
                        goPrevPage(page);
                    }
                } catch (JSONException ignored) {
                }
                break;
        }
        // Reports the event as not consumed in both cases.
        return false;
    }
}
