/*
 * Shows a plan sheet inside a ViewFlipper. Child 0 is the individual sheet: the free offer, or the
 * subscribed plan when the stored ongoing subscription is "Freedom". Child 1 is an organization
 * trial sheet themed by the current OrgType. onCreate works out that org type from stored values,
 * binds the views and shows the sheet named by the "planIntroType" extra; after that the two
 * segmented radio buttons switch sheets, and each sheet builder swaps their checked listeners.
 * Purchase and restore buttons and the org fork links never act here: they finish with result code
 * 111 and a "planAction" extra holding a product ID or a keyword, which the caller acts on.
 */
package com.mivatia.ava_beta.views;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.android.billingclient.api.ProductDetails;
import com.mivatia.ava_beta.R;
import com.mivatia.ava_beta.applications.AvaApplication;
import com.mivatia.ava_beta.handlers.InternalDBHandler;
import com.mivatia.ava_beta.handlers.SubscriptionHandler;
import com.mivatia.ava_beta.models.OrgType;
import com.mivatia.ava_beta.utils.AppRelated;
import com.mivatia.ava_beta.utils.StringUtils;
import com.mivatia.ava_beta.widgets.RoundedBackgroundSpan;
import com.mivatia.ava_beta.widgets.TypefaceTextView;

import info.hoang8f.android.segmented.SegmentedGroup;

import io.intercom.android.sdk.Intercom;

import java.util.ArrayList;
import java.util.List;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class PlanIntroActivity extends BasicActivity {
    /**
     * Both fields hold this activity: mActivity where an AppCompatActivity is needed (the share
     * flow), mContext wherever a Context is needed.
     */
    private AppCompatActivity mActivity;
    private Context mContext;

    private ImageView plan_intro_close_button;
    private RelativeLayout plan_intro_close_layout, plan_intro_layout;
    private ViewFlipper plan_intro_container;
    private SegmentedGroup plan_intro_switch_layout, plan_intro_org_only_layout;
    private RadioButton plan_info_individual, plan_info_organization, plan_intro_org_only_button;

    private TypefaceTextView individual_plan_intro_title;
    private TypefaceTextView individual_plan_intro_credit_title;
    private TypefaceTextView individual_plan_intro_credit_subtitle;
    private TypefaceTextView individual_plan_intro_renew;
    private LinearLayout individual_plan_intro_get_sponsor_layout;
    private LinearLayout individual_plan_intro_get_sponsor_button;
    private LinearLayout individual_plan_intro_get_more_time_layout;
    private TypefaceTextView individual_plan_intro_get_more_time_referring_prefix;
    private TypefaceTextView individual_plan_intro_get_more_time_referring_button;
    private TypefaceTextView individual_plan_intro_get_more_time_purchase_prefix;
    private TypefaceTextView individual_plan_intro_get_more_time_purchase_button;
    private TypefaceTextView individual_plan_intro_benefits_title;
    private LinearLayout individual_plan_intro_button_1;
    private TypefaceTextView individual_plan_intro_button_1_title;
    private LinearLayout individual_plan_intro_button_2;
    private TypefaceTextView individual_plan_intro_button_2_title;
    private TypefaceTextView individual_plan_intro_button_2_subtitle;
    private TypefaceTextView individual_plan_intro_comment_1;
    private TypefaceTextView individual_plan_intro_comment_2;
    private TypefaceTextView plan_intro_org_basic_title;
    private ImageView plan_intro_org_basic_pic;
    private TypefaceTextView plan_intro_org_basic_cell_1;
    private TypefaceTextView plan_intro_org_basic_cell_2;
    private TypefaceTextView plan_intro_org_basic_cell_3;
    private TypefaceTextView plan_intro_org_basic_cell_4;
    private TypefaceTextView plan_intro_org_basic_cell_5;
    private TypefaceTextView plan_intro_org_basic_cell_6;
    private TypefaceTextView plan_intro_org_basic_cell_7;
    private TypefaceTextView plan_intro_org_basic_cell_8;
    private TypefaceTextView plan_intro_org_basic_message;
    private TypefaceTextView plan_intro_org_basic_button;
    private TypefaceTextView plan_intro_org_basic_comment_1;
    private TypefaceTextView plan_intro_org_basic_comment_2;
    private RelativeLayout plan_intro_org_further_upper_layout;
    private TypefaceTextView plan_intro_org_further_upper_title;
    private TypefaceTextView plan_intro_org_further_cell_1;
    private TypefaceTextView plan_intro_org_further_cell_2;
    private TypefaceTextView plan_intro_org_further_cell_3;
    private TypefaceTextView plan_intro_org_further_cell_4;
    private TypefaceTextView plan_intro_org_further_cell_5;
    private TypefaceTextView plan_intro_org_further_cell_6;
    private TypefaceTextView plan_intro_org_further_cell_7;
    private TypefaceTextView plan_intro_org_further_cell_8;
    private TypefaceTextView plan_intro_org_further_lower_title;
    private TypefaceTextView plan_intro_org_further_message;
    private TypefaceTextView plan_intro_org_further_button;
    private TypefaceTextView plan_intro_org_further_comment_2;
    private LinearLayout individual_plan_intro_get_community_layout;
    private LinearLayout individual_plan_intro_get_more_time_2_layout;
    private LinearLayout individual_plan_intro_get_community_button;
    private TypefaceTextView individual_plan_intro_get_community_title;
    private TypefaceTextView individual_plan_intro_get_more_time_button;
    private TypefaceTextView individual_plan_intro_get_community_button_title;
    private TypefaceTextView individual_plan_intro_get_community_button_subtitle;
    private LinearLayout individual_plan_intro_benefits_layout;
    private TypefaceTextView individual_plan_intro_get_more_time_price;

    /**
     * Display names for each OrgType in the order of orgTypes, filled in onCreate from string
     * resources named "org_type_" plus the enum's toString.
     */
    private List<String> orgTypesList;

    private AvaApplication avaApplication;

    /**
     * False while onCreate draws the first sheet, so it appears without a slide; set true
     * afterwards so later sheet switches animate.
     */
    private boolean showSwipeAnimation = false;
    /**
     * Org type used to theme the organization sheet; stays company when no stored value matches
     * any enum constant.
     */
    private OrgType currentOrgType = OrgType.company;
    /**
     * Cached once, so the stored-value lookup and the display-name list walk the constants in the
     * same enum order.
     */
    private final OrgType[] orgTypes = OrgType.values();
    /**
     * One listener instance is shared by the close button and its layout, so the individual sheet
     * can attach it again after the organization sheet clears both.
     */
    private final View.OnClickListener closeListener = v -> handleCloseClick(v);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plan_intro_container);

        mActivity = this;
        mContext = this;

        // The application object supplies the trial eligibility that the free sheet checks.
        avaApplication = (AvaApplication) getApplicationContext();

        // Non-organization plans take the org type the user last picked, matched by toString; a
        // stored value that matches no constant leaves currentOrgType at company. Organization
        // plans go through restoreOrgPlanType instead, so the type agrees with the ongoing plan.
        if (!SubscriptionHandler.isOrgPlanType(mContext)) {
            String previousOrgType = InternalDBHandler.getString(mContext, "planIntroOrgTypeSelected");
            for (OrgType orgType : orgTypes) {
                if (orgType.toString().equals(previousOrgType)) {
                    currentOrgType = orgType;
                    break;
                }
            }
        } else {
            restoreOrgPlanType();

        }

        // Every view is bound before any show method runs, because those methods write to all of
        // them.
        plan_intro_layout = findViewById(R.id.plan_intro_layout);
        plan_intro_container = findViewById(R.id.plan_intro_container);

        // Loaded from assets each time the activity is created, and applied only to the three
        // segmented radio buttons.
        Typeface fontSemiBold = Typeface.createFromAsset(getAssets(), "fonts/SourceSansPro-Semibold.otf");

        plan_intro_switch_layout = findViewById(R.id.plan_intro_switch_layout);
        plan_info_individual = findViewById(R.id.plan_intro_individual_button);
        plan_info_individual.setTypeface(fontSemiBold);
        // Initial listener; it stays in place while the first sheet is drawn below and is replaced
        // once that sheet is shown.
        plan_info_individual.setOnCheckedChangeListener((buttonView, isChecked) -> handleIndividualPlanChecked(buttonView, isChecked));
        plan_info_organization = findViewById(R.id.plan_intro_organization_button);
        plan_info_organization.setTypeface(fontSemiBold);
        plan_info_organization.setOnCheckedChangeListener((buttonView, isChecked) -> handleOrganizationPlanChecked(buttonView, isChecked));

        plan_intro_org_only_layout = findViewById(R.id.plan_intro_org_only_layout);
        plan_intro_org_only_button = findViewById(R.id.plan_intro_org_only_button);
        plan_intro_org_only_button.setTypeface(fontSemiBold);

        plan_intro_close_layout = findViewById(R.id.plan_intro_close_layout);
        plan_intro_close_button = findViewById(R.id.plan_intro_close_button);
        // The button and its larger surrounding layout both finish the activity with planAction
        // "nothing".
        plan_intro_close_layout.setOnClickListener(closeListener);
        plan_intro_close_button.setOnClickListener(closeListener);

        individual_plan_intro_title = findViewById(R.id.individual_plan_intro_title);
        individual_plan_intro_credit_title = findViewById(R.id.individual_plan_intro_credit_title);
        individual_plan_intro_credit_subtitle = findViewById(R.id.individual_plan_intro_credit_subtitle);
        individual_plan_intro_renew = findViewById(R.id.individual_plan_intro_renew);
        individual_plan_intro_get_sponsor_layout = findViewById(R.id.individual_plan_intro_get_sponsor_layout);
        individual_plan_intro_get_sponsor_button = findViewById(R.id.individual_plan_intro_get_sponsor_button);
        individual_plan_intro_get_more_time_layout = findViewById(R.id.individual_plan_intro_get_more_time_layout);
        individual_plan_intro_get_more_time_referring_prefix = findViewById(R.id.individual_plan_intro_get_more_time_referring_prefix);
        individual_plan_intro_get_more_time_referring_button = findViewById(R.id.individual_plan_intro_get_more_time_referring_button);
        individual_plan_intro_get_more_time_purchase_prefix = findViewById(R.id.individual_plan_intro_get_more_time_purchase_prefix);
        individual_plan_intro_get_more_time_purchase_button = findViewById(R.id.individual_plan_intro_get_more_time_purchase_button);
        individual_plan_intro_benefits_title = findViewById(R.id.individual_plan_intro_benefits_title);
        individual_plan_intro_button_1 = findViewById(R.id.individual_plan_intro_button_1);
        individual_plan_intro_button_1_title = findViewById(R.id.individual_plan_intro_button_1_title);
        individual_plan_intro_button_2 = findViewById(R.id.individual_plan_intro_button_2);
        individual_plan_intro_button_2_title = findViewById(R.id.individual_plan_intro_button_2_title);
        individual_plan_intro_button_2_subtitle = findViewById(R.id.individual_plan_intro_button_2_subtitle);
        individual_plan_intro_comment_1 = findViewById(R.id.individual_plan_intro_comment_1);
        individual_plan_intro_comment_2 = findViewById(R.id.individual_plan_intro_comment_2);

        plan_intro_org_basic_title = findViewById(R.id.plan_intro_org_basic_title);
        plan_intro_org_basic_pic = findViewById(R.id.plan_intro_org_basic_pic);
        plan_intro_org_basic_cell_1 = findViewById(R.id.plan_intro_org_basic_cell_1);
        plan_intro_org_basic_cell_2 = findViewById(R.id.plan_intro_org_basic_cell_2);
        plan_intro_org_basic_cell_3 = findViewById(R.id.plan_intro_org_basic_cell_3);
        plan_intro_org_basic_cell_4 = findViewById(R.id.plan_intro_org_basic_cell_4);
        plan_intro_org_basic_cell_5 = findViewById(R.id.plan_intro_org_basic_cell_5);
        plan_intro_org_basic_cell_6 = findViewById(R.id.plan_intro_org_basic_cell_6);
        plan_intro_org_basic_cell_7 = findViewById(R.id.plan_intro_org_basic_cell_7);
        plan_intro_org_basic_cell_8 = findViewById(R.id.plan_intro_org_basic_cell_8);
        plan_intro_org_basic_message = findViewById(R.id.plan_intro_org_basic_message);
        plan_intro_org_basic_button = findViewById(R.id.plan_intro_org_basic_button);
        plan_intro_org_basic_comment_1 = findViewById(R.id.plan_intro_org_basic_comment_1);
        plan_intro_org_basic_comment_2 = findViewById(R.id.plan_intro_org_basic_comment_2);

        plan_intro_org_further_upper_layout = findViewById(R.id.plan_intro_org_further_upper_layout);
        plan_intro_org_further_upper_title = findViewById(R.id.plan_intro_org_further_upper_title);
        plan_intro_org_further_cell_1 = findViewById(R.id.plan_intro_org_further_cell_1);
        plan_intro_org_further_cell_2 = findViewById(R.id.plan_intro_org_further_cell_2);
        plan_intro_org_further_cell_3 = findViewById(R.id.plan_intro_org_further_cell_3);
        plan_intro_org_further_cell_4 = findViewById(R.id.plan_intro_org_further_cell_4);
        plan_intro_org_further_cell_5 = findViewById(R.id.plan_intro_org_further_cell_5);
        plan_intro_org_further_cell_6 = findViewById(R.id.plan_intro_org_further_cell_6);
        plan_intro_org_further_cell_7 = findViewById(R.id.plan_intro_org_further_cell_7);
        plan_intro_org_further_cell_8 = findViewById(R.id.plan_intro_org_further_cell_8);
        plan_intro_org_further_lower_title = findViewById(R.id.plan_intro_org_further_lower_title);
        plan_intro_org_further_message = findViewById(R.id.plan_intro_org_further_message);
        plan_intro_org_further_button = findViewById(R.id.plan_intro_org_further_button);
        plan_intro_org_further_comment_2 = findViewById(R.id.plan_intro_org_further_comment_2);

        individual_plan_intro_get_community_layout = findViewById(R.id.individual_plan_intro_get_community_layout);
        individual_plan_intro_get_community_title = findViewById(R.id.individual_plan_intro_get_community_title);
        individual_plan_intro_get_more_time_2_layout = findViewById(R.id.individual_plan_intro_get_more_time_2_layout);
        individual_plan_intro_get_more_time_button = findViewById(R.id.individual_plan_intro_get_more_time_button);
        // Top-up purchase on the subscribed sheet; the handler picks the yearly or the monthly
        // consumable from the current subscription.
        individual_plan_intro_get_more_time_button.setOnClickListener(v -> handleOneHourPurchaseClick(v));
        individual_plan_intro_get_community_button_title = findViewById(R.id.individual_plan_intro_get_community_button_title);
        individual_plan_intro_get_community_button_subtitle = findViewById(R.id.individual_plan_intro_get_community_button_subtitle);
        individual_plan_intro_benefits_layout = findViewById(R.id.individual_plan_intro_benefits_layout);
        individual_plan_intro_get_more_time_price = findViewById(R.id.individual_plan_intro_get_more_time_price);
        individual_plan_intro_get_community_button = findViewById(R.id.individual_plan_intro_get_community_button);
        // Starts the monthly subscription purchase from the community block.
        individual_plan_intro_get_community_button.setOnClickListener(v -> handleMainMonthlyPurchaseClick(v));

        // getIdentifier returns 0 when no string has that name, and getString then throws
        // Resources.NotFoundException, so each OrgType needs a matching org_type_ string.
        orgTypesList = new ArrayList<>();
        for (OrgType orgType : orgTypes) {
            orgTypesList.add(getString(getResources().getIdentifier("org_type_" + orgType, "string", getPackageName())));
        }

        // Any value other than 0 or 1 matches no case and leaves the layout as inflated.
        int planType = getIntent().getIntExtra("planIntroType", 0); // 0 individual, 1 organization
        switch (planType) {
            case 0: // individual
                showIndividualPlanIntro();
                break;
            case 1: // organization
                showOrganizationPlanIntro();
                break;
        }
        showSwipeAnimation = true;

        // Swapped in after the first sheet is drawn. The replacements reach the same builders:
        // individual goes to showIndividualPlanIntro, and organization goes to the fork or the
        // trial sheet depending on isProfiled.
        plan_info_individual.setOnCheckedChangeListener((buttonView, isChecked) -> handleIndividualSwitchChecked(buttonView, isChecked));
        plan_info_organization.setOnCheckedChangeListener((buttonView, isChecked) -> handleOrganizationSwitchChecked(buttonView, isChecked));
    }

    /**
     * Used only for organization plans, where the ongoing subscription key decides which org type
     * is valid. A stored selection is kept only if its getPlanType equals that key. For example, a
     * stored type whose plan type is "Campus" survives while the key is "Campus", but is replaced
     * with company when the key is "Pro".
     */
    private void restoreOrgPlanType() {
        String productKey = InternalDBHandler.getString(mContext, "ongoingSubscription");
        String previousOrgType = InternalDBHandler.getString(mContext, "planIntroOrgTypeSelected");
        if (!previousOrgType.equals("")) {
            for (OrgType orgType : orgTypes) {
                if (orgType.toString().equals(previousOrgType)) {
                    currentOrgType = orgType;
                    break;
                }
            }

            // stored org type doesn't match the ongoing plan
            if (!currentOrgType.getPlanType().equals(productKey)) {
                setDefaultOrgPlayType(productKey);
            }
        } else { // no previous selection, use the plan's default
            setDefaultOrgPlayType(productKey);
        }
    }

    /**
     * Maps a plan key to the org type whose sheet fits it: "Campus" to school, "Event" to event,
     * "Welcome" and "Welcome Pro" to worship. "Pro", "Enterprise", "Starter" and every other key
     * go to company. A null key throws, because a String switch calls hashCode.
     */
    private void setDefaultOrgPlayType(String productKey) {
        switch (productKey) {
            case "Pro":
                currentOrgType = OrgType.company;
                break;
            case "Campus":
                currentOrgType = OrgType.school;
                break;
            case "Enterprise":
                currentOrgType = OrgType.company;
                break;
            case "Event":
                currentOrgType = OrgType.event;
                break;
            case "Starter":
                currentOrgType = OrgType.company;
                break;
            case "Welcome":
            case "Welcome Pro":
                currentOrgType = OrgType.worship;
                break;
            default:
                currentOrgType = OrgType.company;
                break;
        }
    }

    /**
     * Draws child 0. Once animations are on, it slides in from the left. The close listeners that
     * the organization sheet removes are attached again, then the body is filled by the stored
     * subscription key: "Freedom" gets the subscribed sheet and any other key the free sheet.
     */
    private void showIndividualPlanIntro() {
        if (showSwipeAnimation) {
            plan_intro_container.setInAnimation(mContext, R.anim.slide_in_left);
            plan_intro_container.setOutAnimation(mContext, R.anim.slide_out_right);
        }
        plan_intro_container.setDisplayedChild(0);
        // White here; the organization sheet switches the background to alabaster.
        plan_intro_layout.setBackgroundResource(R.color.white_background);
        plan_intro_close_button.setImageResource(R.drawable.plan_intro_blue_back_button);
        plan_intro_close_button.setOnClickListener(closeListener);
        plan_intro_close_layout.setOnClickListener(closeListener);
        plan_intro_switch_layout.setVisibility(View.VISIBLE);
        plan_intro_org_only_layout.setVisibility(View.INVISIBLE);
        // setChecked notifies the listener only when the state changes. If the button was
        // unchecked, this re-enters through the individual handler once; the nested call finds the
        // button already checked and goes no deeper.
        plan_info_individual.setChecked(true);
        plan_info_organization.setChecked(false);
        String productKey = InternalDBHandler.getString(mContext, "ongoingSubscription");

        if (productKey.equals("Freedom")) {
            showCommunityPlanIntro();
        } else {
            showFreePlanIntro();
        }

        // Hides the switch for community-plan users, and for profiled users whose stored intent is
        // "individual". Since && binds tighter than ||, the community check alone is enough to
        // hide it.
        if (SubscriptionHandler.isCommunityPlan(mContext) ||
                AvaApplication.getInstance().isProfiled() && InternalDBHandler.getString(mContext, "intent").equals("individual")) {
            // hide the individual/organization switch
            plan_intro_switch_layout.setVisibility(View.INVISIBLE);
            plan_intro_org_only_layout.setVisibility(View.INVISIBLE);
        }
    }

    /** The plan sheets are light in both modes, so the credit time takes the day's navy. */
    private Context dayContext() {
        // A copy, so this activity's own resources keep their current mode.
        Configuration day = new Configuration(getResources().getConfiguration());
        // Clears only the night bits and sets UI_MODE_NIGHT_NO, leaving the UI mode type bits as
        // they were. Colors resolved through the returned context then come from the non-night
        // resources.
        day.uiMode = (day.uiMode & ~Configuration.UI_MODE_NIGHT_MASK) | Configuration.UI_MODE_NIGHT_NO;
        return createConfigurationContext(day);
    }

    /**
     * Fills child 0 for users without the subscribed plan: remaining credit, then a sponsor link
     * (unprofiled) or referral and one-hour purchase offers (profiled). After that come the
     * monthly block, whose title depends on trial eligibility, and a restore link.
     */
    private void showFreePlanIntro() {
        individual_plan_intro_title.setText(getString(R.string.plan_intro_title_1));
        individual_plan_intro_title.setTextColor(ContextCompat.getColor(mContext, R.color.ava_blue_font));
        // Built with the day-mode context and a unit size from dimens, so the credit text keeps
        // its light-theme colors in night mode.
        individual_plan_intro_credit_title.setText(SubscriptionHandler.getPremiumASRCreditStatus(
                dayContext(), getString(R.string.power_grid_remaining_credit),
                mContext.getResources().getDimensionPixelSize(R.dimen.plan_intro_remaining_time_unit_size)));
        individual_plan_intro_credit_subtitle.setText(getString(R.string.profile_panel_caption_time_status_caption_time_left));
        // Free users have no renewal date, so the renew line is removed rather than left blank.
        individual_plan_intro_renew.setVisibility(View.GONE);

        // Only profiled users are offered the referral and the one-hour purchase; others are
        // pointed to the organization fork.
        if (!AvaApplication.getInstance().isProfiled()) {
            individual_plan_intro_get_more_time_layout.setVisibility(View.GONE);
            individual_plan_intro_get_sponsor_layout.setVisibility(View.VISIBLE);
            individual_plan_intro_get_sponsor_button.setOnClickListener(v -> handleFreeOrgForkClick(v));
        } else {
            individual_plan_intro_get_sponsor_layout.setVisibility(View.GONE);
            individual_plan_intro_get_more_time_layout.setVisibility(View.VISIBLE);
            // Both prefixes use the same string and get the same size spans from
            // getSpannableHourPrefix.
            individual_plan_intro_get_more_time_referring_prefix.setText(getSpannableHourPrefix(getString(R.string.plan_view_free_add_1h)));
            individual_plan_intro_get_more_time_referring_button.setOnClickListener(v -> handleReferringRewardClick(v));
            individual_plan_intro_get_more_time_purchase_prefix.setText(getSpannableHourPrefix(getString(R.string.plan_view_free_add_1h)));
            // The "%@" placeholder is filled with a fixed price text, not with a price read from
            // the billing library.
            individual_plan_intro_get_more_time_purchase_button.setText(getString(R.string.plan_view_free_add_5_button_title).replace("%@", "4.99"));
            individual_plan_intro_get_more_time_purchase_button.setOnClickListener(v -> handleFreeOneHourPurchaseClick(v));
        }

        // The free sheet hides the benefits list and both plan buttons.
        individual_plan_intro_benefits_layout.setVisibility(View.GONE);
        individual_plan_intro_button_1.setVisibility(View.GONE);
        individual_plan_intro_button_2.setVisibility(View.GONE);

        individual_plan_intro_get_more_time_2_layout.setVisibility(View.GONE);
        individual_plan_intro_get_community_title.setText(getString(R.string.pricing_free_second_title_var).replace("%@", "3"));

        // Trial-eligible users see a two-line trial call to action; everyone else sees a single
        // title and no subtitle.
        if (!avaApplication.isEligibleSubscriptionTrial()) {
            individual_plan_intro_get_community_button_title.setText(getString(R.string.plan_intro_button_1));
            individual_plan_intro_get_community_button_subtitle.setVisibility(View.GONE);
        } else {
            individual_plan_intro_get_community_button_title.setText(getString(R.string.helper_freedom_trial_cta_title));
            individual_plan_intro_get_community_button_subtitle.setVisibility(View.VISIBLE);
            individual_plan_intro_get_community_button_subtitle.setText(getString(R.string.helper_freedom_trial_cta_title_1));
        }

        // showCommunityPlanIntro sets its own listener on this button when it shows it.
        individual_plan_intro_button_2.setOnClickListener(v -> handleFreeMonthlyPurchaseClick(v));
        individual_plan_intro_comment_1.setText(getString(R.string.plan_intro_comment_1));
        // Joins the two strings with one space and underlines only the second part. With a first
        // string of 12 characters, the span runs from index 13 to the end.
        SpannableString spannableComment2 = new SpannableString(getString(R.string.plan_intro_comment_2) +
                " " + getString(R.string.plan_intro_comment_8));
        spannableComment2.setSpan(new UnderlineSpan(), getString(R.string.plan_intro_comment_2).length() + 1, spannableComment2.length(), 0);
        individual_plan_intro_comment_2.setText(spannableComment2);
        individual_plan_intro_comment_2.setOnClickListener(v -> handleRestoreSubscriptionClick(v));
    }

    /**
     * Fills child 0 for the subscribed plan: credit and renewal date, and the top-up price from
     * billing products. Unprofiled users also get an org fork, everyone but yearly subscribers a
     * yearly upgrade, and all of them a link to the organization plans.
     */
    private void showCommunityPlanIntro() {
        individual_plan_intro_title.setText(getString(R.string.pricing_premium_title));
        individual_plan_intro_credit_title.setText(SubscriptionHandler.getPremiumASRCreditStatus(
                dayContext(), getString(R.string.power_grid_remaining_credit),
                mContext.getResources().getDimensionPixelSize(R.dimen.plan_intro_remaining_time_unit_size)));
        individual_plan_intro_credit_subtitle.setText(getString(R.string.profile_panel_caption_time_status_caption_time_left));
        deployPlanNextUpdateDate(getString(R.string.profile_panel_plan_renew_on));

        individual_plan_intro_get_sponsor_layout.setVisibility(View.GONE);
        individual_plan_intro_get_more_time_layout.setVisibility(View.GONE);
        individual_plan_intro_get_community_layout.setVisibility(View.GONE);

        individual_plan_intro_benefits_title.setText(getString(R.string.plan_view_premium_benefits_title));
        // Recorded each time this sheet is drawn, before any click.
        InternalDBHandler.putBoolean(mContext, "hasOrgInterest", true);

        // Finds the first product whose ID is the one-hour consumable for the current billing
        // period and shows its formatted price. If no product matches, the price view keeps
        // whatever text it already had.
        List<ProductDetails> products = AvaApplication.getInstance().getProductDetailsList();
        ProductDetails oneHourPremiumProduct;
        for (ProductDetails product : products) {
            // Reset on each pass; a product is assigned only when it matches, and the loop breaks
            // right after.
            oneHourPremiumProduct = null;
            if (AvaApplication.getInstance().isMonthlySubscribed() && product.getProductId().equals("me.ava.one_hour_premium_consumable.monthly")) {
                oneHourPremiumProduct = product;
                String price;
                // getOneTimePurchaseOfferDetails can return null for a product with no one-time
                // offer. The resulting exception is caught, so a fixed fallback text is shown
                // instead.
                try {
                    price = oneHourPremiumProduct.getOneTimePurchaseOfferDetails().getFormattedPrice();
                } catch (Exception e) {
                    price = "3.99";
                }
                individual_plan_intro_get_more_time_price.setText(price);
                break;
            } else if (AvaApplication.getInstance().isYearlySubscribed() && product.getProductId().equals("me.ava.one_hour_premium_consumable.yearly")) {
                oneHourPremiumProduct = product;
                String price;
                try {
                    price = oneHourPremiumProduct.getOneTimePurchaseOfferDetails().getFormattedPrice();
                } catch (Exception e) {
                    price = "2.99";
                }
                individual_plan_intro_get_more_time_price.setText(price);
                break;
            }
        }

        // Unprofiled users get button_1 as the org fork; the second top-up row is hidden only on
        // this branch.
        if (!AvaApplication.getInstance().isProfiled()) {
            individual_plan_intro_get_more_time_2_layout.setVisibility(View.GONE);
            individual_plan_intro_button_1.setVisibility(View.VISIBLE);
            individual_plan_intro_button_1_title.setText(getString(R.string.plan_view_free_sponsor_cta_title));
            individual_plan_intro_button_1.setOnClickListener(v -> handleCommunityForkClick(v));
        } else {
            individual_plan_intro_button_1.setVisibility(View.GONE);
        }

        // Yearly subscribers get no upgrade button, and their first comment shows the yearly
        // renewal text instead.
        if (!AvaApplication.getInstance().isYearlySubscribed()) {
            individual_plan_intro_button_2.setVisibility(View.VISIBLE);
            individual_plan_intro_button_2_title.setText(getString(R.string.pricing_yearly_upgrade_cta_title_0));
            individual_plan_intro_button_2_subtitle.setText(getString(R.string.pricing_yearly_upgrade_cta_title_1));
            individual_plan_intro_button_2.setOnClickListener(v -> handleYearlyPlanPurchaseClick(v));
        } else {
            individual_plan_intro_button_2.setVisibility(View.GONE);
        }

        if (AvaApplication.getInstance().isYearlySubscribed()) {
            individual_plan_intro_comment_1.setText(getString(R.string.plan_intro_comment_renew_yearly));
        } else {
            individual_plan_intro_comment_1.setText(getString(R.string.plan_intro_comment_1));
        }

        // Same split as the free sheet, but here the underlined second part leads to the org fork.
        SpannableString spannableComment2 = new SpannableString(getString(R.string.plan_intro_comment_want_more_features) +
                " " + getString(R.string.plan_intro_comment_check_org_plans));
        spannableComment2.setSpan(new UnderlineSpan(), getString(R.string.plan_intro_comment_want_more_features).length() + 1, spannableComment2.length(), 0);
        individual_plan_intro_comment_2.setText(spannableComment2);
        individual_plan_intro_comment_2.setOnClickListener(v -> handleCommunityOrgForkClick(v));
    }

    private void handleCommunityForkClick(View v) {
        triggerOrgFork();
    }

    private void handleFreeOrgForkClick(View v) {
        triggerOrgFork();
    }

    private void handleOrganizationTryForkClick(View v) {
        triggerOrgFork();
    }

    private void handleCommunityOrgForkClick(View v) {
        triggerOrgFork();
    }

    /**
     * Writes "<prefix> <date>" into the renew line and colors only the date: a 9-character prefix
     * puts the span from index 10 to the end. The date is the stored subscription end timestamp,
     * formatted by AppRelated.getExpireDateFormat.
     */
    private void deployPlanNextUpdateDate(String prefixString) {
        SpannableString spannableBlueString = new SpannableString(new StringBuilder().append(prefixString).append(" ").append(AppRelated.getExpireDateFormat(InternalDBHandler.getLong(mContext, "ongoingSubscriptionEndDate"), true)).toString());
        spannableBlueString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.ava_blue_font)), prefixString.length() + 1, spannableBlueString.length(), 0);
        individual_plan_intro_renew.setText(spannableBlueString);
    }

    /**
     * Sets the dimens size on the characters at index 0 and 2 (span ends are exclusive). The
     * string needs at least three characters, or setSpan throws IndexOutOfBoundsException.
     */
    private SpannableString getSpannableHourPrefix(String prefixString) {
        int hourPrefixPixel = mContext.getResources().getDimensionPixelSize(R.dimen.plan_intro_hours_prefix_unit_size);
        SpannableString spannableString = new SpannableString(prefixString);
        spannableString.setSpan(new AbsoluteSizeSpan(hourPrefixPixel), 0, 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new AbsoluteSizeSpan(hourPrefixPixel), 2, 3, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        return spannableString;
    }

    //--- organization intro start ---
    private void showOrganizationPlanIntro() {
    }

    //--- organization intro end ---

    private void triggerOrgFork() {
        // Ends the activity with planAction "activateOrgTrial"; each org fork handler lands here.
        doBackPressed("activateOrgTrial");
    }

    private void handleCloseClick(View v) {
        // Close and back both report "nothing" to the caller.
        doBackPressed(null);
    }

    @Override
    public void onBackPressed() {
        // Replaces the system back so that the caller always gets result 111 with a planAction,
        // never a plain cancel.
        doBackPressed(null);
    }

    /**
     * Shared exit: result code 111 and a "planAction" extra. Callers read a product ID for a
     * purchase, "activateOrgTrial" or "nothing" from the same key; a null action becomes
     * "nothing".
     */
    private void doBackPressed(String planAction) {
        Intent returnIntent = new Intent();
        if (planAction == null) {
            planAction = "nothing";
        }
        returnIntent.putExtra("planAction", planAction);
        // setResult has to come before finish for the result to reach the caller.
        setResult(111, returnIntent);
        finish();
        // Called after finish, to replace the closing animation with the app's slide pair.
        overridePendingTransition(R.anim.slide_right2, R.anim.slide_left2);
    }

    private void triggerReferringReward() {
        // Opens the app's share flow and leaves this activity open.
        AppRelated.goShare(mContext, mActivity);
    }

    private void purchaseOneHourPremiumASRWithFreePlan() {
        // Consumable for free users. Like the other purchase helpers, it only hands the ID back
        // through purchase.
        String consumableId = "me.ava.one_hour_premium_consumable.free";
        purchase(consumableId);
    }

    private void purchaseOneHourPremiumASRWithMonthlyPlan() {
        String consumableId = "me.ava.one_hour_premium_consumable.monthly";
        purchase(consumableId);
    }

    private void purchaseOneHourPremiumASRWithYearlyPlan() {
        String consumableId = "me.ava.one_hour_premium_consumable.yearly";
        purchase(consumableId);
    }

    private void purchaseMonthlyPlan() {
        String productId = "com.mivatia.ava_beta.monthly_unlimited_2";
        purchase(productId);
    }

    private void purchaseYearlyPlan() {
        purchase("me.ava.yearly_subscription");
    }

    private void purchase(String productId) {
        // The product ID itself becomes the planAction, so the caller must tell these IDs apart
        // from "nothing", "activateOrgTrial" and "reactivateSubscription".
        doBackPressed(productId);
    }

    private void restoreSubscription() {
        Intent returnIntent = new Intent();
        // Same exit as doBackPressed, but with planAction "reactivateSubscription".
        returnIntent.putExtra("planAction", "reactivateSubscription");
        setResult(111, returnIntent);
        finish();
        overridePendingTransition(R.anim.slide_right2, R.anim.slide_left2);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 117 closes this sheet with "nothing" and then sends a local broadcast. finish
        // does not end the method, so the broadcast still goes out afterwards.
        if (requestCode == 117) {
            doBackPressed(null);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("AVA NOTIFY USER TRAIL TRIGGERED"));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hides Intercom in-app messages each time this sheet comes to the front.
        Intercom.client().setInAppMessageVisibility(Intercom.Visibility.GONE);
    }

    /**
     * Draws the organization trial sheet (child 1) for currentOrgType; once animations are on, it
     * slides in from the right.
     */
    private void showOrganizationTryLayout() {
        if (showSwipeAnimation) {
            plan_intro_container.setInAnimation(mContext, R.anim.slide_in_right);
            plan_intro_container.setOutAnimation(mContext, R.anim.slide_out_left);
        }
        plan_intro_container.setDisplayedChild(1);

        // Resource names are built from the org type: plan type "Campus" looks up
        // plan_type_campus, and org type company looks up org_type_company_key. A missing name
        // gives id 0, and getString then throws.
        int packageNameId = getResources().getIdentifier("plan_type_" + currentOrgType.getPlanType().toLowerCase(), "string", getPackageName());
        String planType = getString(packageNameId);
        int orgTypeId = getResources().getIdentifier("org_type_" + currentOrgType + "_key", "string", getPackageName());
        String orgType = getString(orgTypeId);
        int themeColor;
        String message2 = getString(R.string.plan_intro_message_2);
        int pictureId;
        // church and worship share one theme. Every other type is themed by its plan type through
        // an index; an index other than 5, 6 or 7 falls to the blue work theme.
        switch (currentOrgType.toString()) {
            case "church":
            case "worship":
                pictureId = R.drawable.ic_discover_case_worship;
                themeColor = R.color.jacksons_purple_color;
                plan_intro_org_basic_button.setBackgroundResource(R.drawable.rounded_corner_solid_navy);
                plan_intro_org_basic_button.setElevation(AppRelated.convertDipToPixels(this, 5f));
                plan_intro_org_basic_cell_1.setText(getString(R.string.plan_intro_cell_8));
                plan_intro_org_basic_cell_2.setText(getString(R.string.plan_intro_cell_11));
                plan_intro_org_basic_cell_3.setText(getString(R.string.plan_intro_cell_4));
                plan_intro_org_basic_cell_4.setText(getString(R.string.plan_intro_cell_15));
                plan_intro_org_basic_cell_5.setText(getString(R.string.plan_intro_cell_17));
                plan_intro_org_basic_cell_6.setText(getString(R.string.plan_intro_cell_12));
                plan_intro_org_basic_cell_7.setText(getString(R.string.plan_intro_cell_4));
                plan_intro_org_basic_cell_8.setText(getString(R.string.plan_intro_cell_14));
                plan_intro_org_basic_comment_2.setText(getString(R.string.plan_intro_comment_9));
                message2 = getString(R.string.plan_intro_message_2);
                break;
            default:
                // Stays -1 when the plan type matches no case, which then takes the default theme.
                int index = -1;
                switch (currentOrgType.getPlanType()) {
                    case "Starter":
                        index = 0;
                        break;
                    case "Pro":
                        index = 2;
                        break;
                    case "Enterprise":
                        index = 3;
                        break;
                    case "Campus":
                        index = 1;
                        break;
                    case "Event":
                        index = 5;
                        break;
                    case "Welcome":
                        index = 6;
                        break;
                    case "Welcome Pro":
                        index = 7;
                        break;
                }
                switch (index) {
                    case 5:
                        pictureId = R.drawable.ic_discover_event;
                        themeColor = R.color.ava_red_color;
                        plan_intro_org_basic_button.setBackgroundResource(R.drawable.rounded_corner_solid_red);
                        plan_intro_org_basic_button.setElevation(AppRelated.convertDipToPixels(this, 5f));
                        plan_intro_org_basic_cell_1.setText(getString(R.string.plan_intro_cell_8));
                        plan_intro_org_basic_cell_2.setText(getString(R.string.plan_intro_cell_23));
                        plan_intro_org_basic_cell_3.setText(getString(R.string.plan_intro_cell_4));
                        plan_intro_org_basic_cell_4.setText(getString(R.string.plan_intro_cell_24));
                        plan_intro_org_basic_cell_5.setText(getString(R.string.plan_intro_cell_17));
                        plan_intro_org_basic_cell_6.setText(getString(R.string.plan_intro_cell_12));
                        plan_intro_org_basic_cell_7.setText(getString(R.string.plan_intro_cell_4));
                        plan_intro_org_basic_cell_8.setText(getString(R.string.plan_intro_cell_14));
                        plan_intro_org_basic_comment_2.setText(getString(R.string.plan_intro_comment_7));
                        message2 = getString(R.string.plan_intro_message_5);
                        break;
                    case 6:
                    case 7:
                        pictureId = R.drawable.ic_discover_case_store_shop;
                        themeColor = R.color.walnut_color;
                        plan_intro_org_basic_button.setBackgroundResource(R.drawable.rounded_corner_solid_brown);
                        plan_intro_org_basic_button.setElevation(AppRelated.convertDipToPixels(this, 5f));
                        plan_intro_org_basic_cell_1.setText(getString(R.string.plan_intro_cell_8));
                        plan_intro_org_basic_cell_2.setText(getString(R.string.plan_intro_cell_6));
                        plan_intro_org_basic_cell_3.setText(getString(R.string.plan_intro_cell_4));
                        plan_intro_org_basic_cell_4.setText(getString(R.string.plan_intro_cell_15));
                        plan_intro_org_basic_cell_5.setText(getString(R.string.plan_intro_cell_17));
                        plan_intro_org_basic_cell_6.setText(getString(R.string.plan_intro_cell_12));
                        plan_intro_org_basic_cell_7.setText(getString(R.string.plan_intro_cell_4));
                        plan_intro_org_basic_cell_8.setText(getString(R.string.plan_intro_cell_14));
                        plan_intro_org_basic_comment_2.setText(getString(R.string.plan_intro_comment_9));
                        message2 = getString(R.string.plan_intro_message_6);
                        break;
                    default:
                        pictureId = R.drawable.ic_discover_work_meeting;
                        themeColor = R.color.ava_blue_color;
                        plan_intro_org_basic_button.setBackgroundResource(R.drawable.rounded_corner_solid_blue);
                        plan_intro_org_basic_button.setElevation(AppRelated.convertDipToPixels(this, 5f));
                        plan_intro_org_basic_cell_1.setText(getString(R.string.plan_intro_cell_1));
                        plan_intro_org_basic_cell_2.setText(getString(R.string.plan_intro_cell_16));
                        plan_intro_org_basic_cell_3.setText(getString(R.string.plan_intro_cell_3));
                        plan_intro_org_basic_cell_4.setText(getString(R.string.plan_intro_cell_19));
                        plan_intro_org_basic_cell_5.setText(getString(R.string.plan_intro_cell_2));
                        plan_intro_org_basic_cell_6.setText(getString(R.string.plan_intro_cell_7));
                        plan_intro_org_basic_cell_7.setText(getString(R.string.plan_intro_cell_4));
                        plan_intro_org_basic_cell_8.setText(getString(R.string.plan_intro_cell_9));
                        plan_intro_org_basic_comment_2.setText(getString(R.string.plan_intro_comment_9));
                        message2 = getString(R.string.plan_intro_message_3);
                        break;
                }
                break;
        }

        // pictureId and themeColor are assigned in every branch above, which Java's
        // definite-assignment rule requires before these uses.
        plan_intro_org_basic_pic.setImageResource(pictureId);

        // While this sheet is shown the close controls do nothing; showIndividualPlanIntro
        // attaches closeListener again, and system back still exits through onBackPressed.
        plan_intro_close_button.setOnClickListener(null);
        plan_intro_close_layout.setOnClickListener(null);

        // A space is inserted before the first placeholder, then the org name with a drop-down
        // arrow fills it inside a rounded highlight. Tapping the title takes the org fork.
        plan_intro_org_basic_title.setText(applyDropDownEffect(getString(R.string.plan_intro_title_6).replaceFirst("%@", " %@"), themeColor, orgType));
        plan_intro_org_basic_title.setTextColor(ContextCompat.getColor(this, themeColor));
        plan_intro_org_basic_title.setOnClickListener(v -> handleOrganizationTryForkClick(v));

        // Cells 1 to 4 always use the navy font; cells 5 to 8 take the theme color.
        plan_intro_org_basic_cell_1.setTextColor(ContextCompat.getColor(this, R.color.chathams_blue_font));
        plan_intro_org_basic_cell_2.setTextColor(ContextCompat.getColor(this, R.color.chathams_blue_font));
        plan_intro_org_basic_cell_3.setTextColor(ContextCompat.getColor(this, R.color.chathams_blue_font));
        plan_intro_org_basic_cell_4.setTextColor(ContextCompat.getColor(this, R.color.chathams_blue_font));
        plan_intro_org_basic_cell_5.setTextColor(ContextCompat.getColor(this, themeColor));
        plan_intro_org_basic_cell_6.setTextColor(ContextCompat.getColor(this, themeColor));
        plan_intro_org_basic_cell_7.setTextColor(ContextCompat.getColor(this, themeColor));
        plan_intro_org_basic_cell_8.setTextColor(ContextCompat.getColor(this, themeColor));

        // The localized plan type name replaces the first "%@" in the button text.
        plan_intro_org_basic_button.setText(getString(R.string.plan_intro_button_6).replaceFirst("%@", planType));
        plan_intro_org_basic_button.setOnClickListener(v -> handleOrganizationTrialActivateClick(v));

        // Message markers become HTML: "%@1" opens bold, "%@2" closes it and "%@3" breaks the
        // line, then StringUtils.fromHtml renders the result. None of the markers contains a regex
        // metacharacter, so replaceAll matches them literally.
        message2 = message2.replaceAll("%@1", "<b>").replaceAll("%@2", "</b>").replaceAll("%@3", "<br>");
        plan_intro_org_basic_message.setText(StringUtils.fromHtml(message2));


        plan_intro_org_basic_comment_1.setVisibility(View.INVISIBLE);
        plan_intro_org_basic_comment_2.setVisibility(View.VISIBLE);
        plan_intro_layout.setBackgroundResource(R.color.alabaster_background);

        // When the "noSwitch" extra is true, the two-way switch gives way to a single checked
        // organization button.
        if (getIntent().hasExtra("noSwitch") && getIntent().getBooleanExtra("noSwitch", false)) {
            plan_intro_switch_layout.setVisibility(View.INVISIBLE);
            plan_intro_org_only_layout.setVisibility(View.VISIBLE);
            plan_intro_org_only_button.setChecked(true);
        } else {
            plan_intro_switch_layout.setVisibility(View.VISIBLE);
            plan_intro_org_only_layout.setVisibility(View.INVISIBLE);

            // Individual is unchecked before its listener is swapped, so the outgoing listener
            // sees false and ignores it. The new listeners redraw child 0 on individual and rerun
            // the organization path on organization.
            plan_info_individual.setChecked(false);
            plan_info_individual.setOnCheckedChangeListener((buttonView, isChecked) -> handleOrganizationTryIndividualChecked(buttonView, isChecked));
            plan_info_organization.setChecked(true);
            plan_info_organization.setOnCheckedChangeListener((buttonView, isChecked) -> handleOrganizationTryOrganizationChecked(buttonView, isChecked));
        }
    }

    private void handleOrganizationTryIndividualChecked(CompoundButton buttonView, boolean isChecked) {
        // Uncheck events are ignored; only selecting the individual button redraws child 0.
        if (isChecked) {
            showIndividualPlanIntro();
        }
    }

    private void handleIndividualSwitchChecked(CompoundButton buttonView, boolean isChecked) {
        // Listener set on the individual button once onCreate has drawn the first sheet.
        if (isChecked) {
            showIndividualPlanIntro();
        }
    }

    private void handleIndividualPlanChecked(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            showIndividualPlanIntro();
        }
    }

    private void handleOrganizationTrialActivateClick(View v) {
        // Unprofiled users store the chosen org type through SubscriptionHandler.updateOrgType and
        // then finish with "activateOrgTrial".
        if (!AvaApplication.getInstance().isProfiled()) {
            SubscriptionHandler.updateOrgType(mContext, currentOrgType.toString());

            Intent returnIntent = new Intent();
            returnIntent.putExtra("planAction", "activateOrgTrial");
            setResult(111, returnIntent);
            finish();
            overridePendingTransition(R.anim.slide_right2, R.anim.slide_left2);
        } else if (!AvaApplication.getInstance().isProfiled()) {
            triggerOrgFork();
        } else {
            // Profiled users get the organization sheet drawn again.
            showOrganizationTryLayout();
        }
    }

    private void handleOrganizationPlanChecked(CompoundButton buttonView, boolean isChecked) {
        // Initial organization listener: unprofiled users leave through the org fork, profiled
        // users see the trial sheet.
        if (isChecked) {
            if (!AvaApplication.getInstance().isProfiled()) {
                triggerOrgFork();
            } else {
                showOrganizationTryLayout();
            }
        }
    }

    private void handleOrganizationSwitchChecked(CompoundButton buttonView, boolean isChecked) {
        // Organization listener used after onCreate's first sheet, with the same profiled split.
        if (isChecked) {
            if (!AvaApplication.getInstance().isProfiled()) {
                triggerOrgFork();
            } else {
                showOrganizationTryLayout();
            }
        }
    }

    private void handleOrganizationTryOrganizationChecked(CompoundButton buttonView, boolean isChecked) {
        // Organization listener installed by the trial sheet itself, with the same profiled split.
        if (isChecked) {
            if (!AvaApplication.getInstance().isProfiled()) {
                triggerOrgFork();
            } else {
                showOrganizationTryLayout();
            }
        }
    }

    /**
     * Builds the title with the org name plus " ▼" inside a RoundedBackgroundSpan given the alto
     * color and the theme color. The template must contain "%@"; prefixLength is the length before
     * its first occurrence. For template "Try %@ now" and name "Club", the text becomes "Try Club
     * ▼ now", prefixLength is 4 and nameLength 6, so the span covers indices 4 to 10.
     */
    private SpannableStringBuilder applyDropDownEffect(String template, int textIntColor, String orgName) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        orgName += " \u25BC";
        int nameLength = orgName.length();
        int prefixLength = template.split("%@")[0].length();
        SpannableString spannableString = new SpannableString(template.replaceFirst("%@", orgName));
        RoundedBackgroundSpan roundedBackgroundSpan = new RoundedBackgroundSpan(ContextCompat.getColor(this, R.color.alto_color), ContextCompat.getColor(this, textIntColor));
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps the highlight from growing if text is inserted at its
        // edges.
        spannableString.setSpan(roundedBackgroundSpan, prefixLength, (prefixLength + nameLength), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.append(spannableString);
        return spannableStringBuilder;
    }

    private void handleMainMonthlyPurchaseClick(View v) {
        // Both monthly handlers buy the same product; this one sits on the community block and the
        // other on button_2 of the free sheet.
        purchaseMonthlyPlan();
    }

    private void handleFreeMonthlyPurchaseClick(View v) {
        purchaseMonthlyPlan();
    }

    private void handleFreeOneHourPurchaseClick(View v) {
        purchaseOneHourPremiumASRWithFreePlan();
    }

    private void handleOneHourPurchaseClick(View v) {
        // Yearly subscribers get the yearly consumable; every other user gets the monthly one.
        if (AvaApplication.getInstance().isYearlySubscribed()) {
            purchaseOneHourPremiumASRWithYearlyPlan();
        } else {
            purchaseOneHourPremiumASRWithMonthlyPlan();
        }
    }

    private void handleYearlyPlanPurchaseClick(View v) {
        purchaseYearlyPlan();
    }

    private void handleReferringRewardClick(View v) {
        triggerReferringReward();
    }

    private void handleRestoreSubscriptionClick(View v) {
        restoreSubscription();
    }

    // Relays for PlanIntroCheckedListener, matched by name.
    static void onIndividualSwitchChecked(PlanIntroActivity activity, CompoundButton buttonView, boolean isChecked) {
        // Each relay just forwards to the private handler of the given activity, so classes in
        // this package can reach it.
        activity.handleIndividualSwitchChecked(buttonView, isChecked);
    }

    static void onOrganizationSwitchChecked(PlanIntroActivity activity, CompoundButton buttonView, boolean isChecked) {
        activity.handleOrganizationSwitchChecked(buttonView, isChecked);
    }

    static void onOrganizationTryIndividualChecked(PlanIntroActivity activity, CompoundButton buttonView, boolean isChecked) {
        activity.handleOrganizationTryIndividualChecked(buttonView, isChecked);
    }

    static void onOrganizationTryOrganizationChecked(PlanIntroActivity activity, CompoundButton buttonView, boolean isChecked) {
        activity.handleOrganizationTryOrganizationChecked(buttonView, isChecked);
    }

    static void onIndividualPlanChecked(PlanIntroActivity activity, CompoundButton buttonView, boolean isChecked) {
        activity.handleIndividualPlanChecked(buttonView, isChecked);
    }

    static void onOrganizationPlanChecked(PlanIntroActivity activity, CompoundButton buttonView, boolean isChecked) {
        activity.handleOrganizationPlanChecked(buttonView, isChecked);
    }

    // Relays for PlanIntroClickListener kinds 0 to 12, taken in the order this class sets its
    // click listeners (the kinds carry no other hint).
    static void onFirstViewClick(PlanIntroActivity activity, View view) {
        // Kind 0 is the close listener shared by the button and its layout.
        activity.handleCloseClick(view);
    }

    static void onSecondViewClick(PlanIntroActivity activity, View view) {
        // Kind 1 is the top-up button, which picks the yearly or the monthly consumable.
        activity.handleOneHourPurchaseClick(view);
    }

    static void onThirdViewClick(PlanIntroActivity activity, View view) {
        activity.handleMainMonthlyPurchaseClick(view);
    }

    static void onFourthViewClick(PlanIntroActivity activity, View view) {
        // Kind 3 is the sponsor button of the free sheet and goes to the org fork.
        activity.handleFreeOrgForkClick(view);
    }

    static void onFifthViewClick(PlanIntroActivity activity, View view) {
        // Kind 4 opens the share flow without closing the sheet.
        activity.handleReferringRewardClick(view);
    }

    static void onSixthViewClick(PlanIntroActivity activity, View view) {
        activity.handleFreeOneHourPurchaseClick(view);
    }

    static void onSeventhViewClick(PlanIntroActivity activity, View view) {
        activity.handleFreeMonthlyPurchaseClick(view);
    }

    static void onEighthViewClick(PlanIntroActivity activity, View view) {
        // Kind 7 finishes with "reactivateSubscription".
        activity.handleRestoreSubscriptionClick(view);
    }

    static void onNinthViewClick(PlanIntroActivity activity, View view) {
        activity.handleCommunityForkClick(view);
    }

    static void onTenthViewClick(PlanIntroActivity activity, View view) {
        // Kind 9 is the yearly upgrade.
        activity.handleYearlyPlanPurchaseClick(view);
    }

    static void onEleventhViewClick(PlanIntroActivity activity, View view) {
        activity.handleCommunityOrgForkClick(view);
    }

    static void onTwelfthViewClick(PlanIntroActivity activity, View view) {
        // Kind 11 is the organization title and goes to the org fork.
        activity.handleOrganizationTryForkClick(view);
    }

    static void onThirteenthViewClick(PlanIntroActivity activity, View view) {
        // Kind 12 is the trial button, whose outcome depends on isProfiled.
        activity.handleOrganizationTrialActivateClick(view);
    }
}
