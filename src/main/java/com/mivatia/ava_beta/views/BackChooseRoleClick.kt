package com.mivatia.ava_beta.views

import android.view.View

class BackChooseRoleClick(private val fragment: PopupFragment): (View) -> Unit {
    override fun invoke(v: View) {
        fragment.dismissPopup {
            // Same branching as back on choose_role: a null isHearing goes to DHH profiling.
            if (fragment.isHearing == true) fragment.listener?.onBackChooseRole()
            else fragment.listener?.onBackDHHProfiling()
        }
    }

    // The step PopupActionRunner runs by kind: what the click above runs once the popup has closed.
    companion object {
        @JvmStatic
        fun backChooseRoleOrDhh(fragment: PopupFragment) {
            if (fragment.isHearing == true) fragment.listener?.onBackChooseRole()
            else fragment.listener?.onBackDHHProfiling()
        }
    }
}
