/*
 * Routes a checked-state change from a compound button to one of six PlanIntroActivity handlers,
 * chosen by the index fixed at construction. Each handler receives the activity, the button and
 * the new checked state. Indexes 0 to 4 each map to their own switch, try or plan handler. Any
 * other index, including negative ones, falls to the organization-plan handler, so one instance
 * per button is created with the matching index.
 */
package com.mivatia.ava_beta.views;

import android.widget.CompoundButton;

public final class PlanIntroCheckedListener
        implements CompoundButton.OnCheckedChangeListener {
    public final int index;
    public final PlanIntroActivity activity;

    public PlanIntroCheckedListener(PlanIntroActivity planIntroActivity, int index) {
        this.index = index;
        this.activity = planIntroActivity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (index) {
            default:
                PlanIntroActivity.onOrganizationPlanChecked(activity, buttonView, isChecked);
                return;
            case 4:
                PlanIntroActivity.onIndividualPlanChecked(activity, buttonView, isChecked);
                return;
            case 3:
                PlanIntroActivity.onOrganizationTryOrganizationChecked(activity, buttonView, isChecked);
                return;
            case 2:
                PlanIntroActivity.onOrganizationTryIndividualChecked(activity, buttonView, isChecked);
                return;
            case 1:
                PlanIntroActivity.onOrganizationSwitchChecked(activity, buttonView, isChecked);
                return;
            case 0:
                PlanIntroActivity.onIndividualSwitchChecked(activity, buttonView, isChecked);
                return;
        }
    }
}
