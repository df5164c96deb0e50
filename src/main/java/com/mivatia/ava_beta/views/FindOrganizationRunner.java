/*
 * Keeps a popup fragment together with its find-organization layout binding, so a step can run
 * later against that exact layout. Kind 0 shows the keyboard for it, and any other value runs the
 * second deploy step.
 */
package com.mivatia.ava_beta.views;

import com.mivatia.ava_beta.databinding.LayoutFindOrganizationBinding;

// Runs one of the deferred find-organization actions of a PopupFragment, chosen by kind.
public final class FindOrganizationRunner implements Runnable {
    public final int kind;
    public final PopupFragment fragment;
    public final LayoutFindOrganizationBinding binding;
    public FindOrganizationRunner(PopupFragment fragment, LayoutFindOrganizationBinding binding, int kind) {
        this.kind = kind;
        this.fragment = fragment;
        this.binding = binding;
    }
    @Override
    public final void run() {
        switch (kind) {
            case 0: PopupFragment.showFindOrganizationKeyboard(this.fragment, this.binding); break;
            default: PopupFragment.deployFindOrganization2(fragment, binding); break;
        }
    }
}
