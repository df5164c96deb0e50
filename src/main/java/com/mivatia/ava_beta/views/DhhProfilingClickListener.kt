/*
 * Chooses which case to report when the profiling row is tapped, by looking for code substrings in
 * the value returned by getEGMetrics(). Each branch closes the popup and, once it is dismissed,
 * reports the case to the fragment's listener. When no code matches, the individual-situation
 * callback is reported instead.
 */
package com.mivatia.ava_beta.views

import android.view.View
import com.mivatia.ava_beta.applications.AvaApplication

class DhhProfilingClickListener(
    private val fragment: PopupFragment
) : (View) -> Unit {

    override operator fun invoke(it: View) {
        // Branches are tested in order and the first match wins. For example, a value that
        // contains both "xEDU" and "xMTG" reports "edu", not "hr".
        when {
            AvaApplication.getInstance().getEGMetrics().contains("xEDU") -> {
                fragment.dismissPopup(
                    Runnable { chooseEdu(fragment) }
                )
            }
            AvaApplication.getInstance().getEGMetrics().contains("xMTG") ||
                    AvaApplication.getInstance().getEGMetrics().contains("xCONF") -> {
                fragment.dismissPopup(
                    Runnable { chooseHr(fragment) }
                )
            }
            AvaApplication.getInstance().getEGMetrics().contains("xEVENT") ||
                    AvaApplication.getInstance().getEGMetrics().contains("xRETAIL") -> {
                fragment.dismissPopup(
                    Runnable { chooseEvent(fragment) }
                )
            }
            AvaApplication.getInstance().getEGMetrics().contains("xWORSHIP") -> {
                fragment.dismissPopup(
                    Runnable { chooseEventWithFlag(fragment) }
                )
            }
            else -> {
                fragment.dismissPopup(
                    Runnable { chooseIndividualSituation(fragment) }
                )
            }
        }
    }

    companion object {
        fun chooseEdu(fragment: PopupFragment) {
            // The listener is nullable, so nothing is reported when none is set.
            fragment.listener?.onChooseCase("edu")
        }

        fun chooseHr(fragment: PopupFragment) {
            fragment.listener?.onChooseCase("hr")
        }

        fun chooseEvent(fragment: PopupFragment) {
            fragment.listener?.onChooseCase("event")
        }
        /**
         * Reports the same "event" case as chooseEvent, with true as an extra argument to
         * onChooseCase.
         */
        fun chooseEventWithFlag(fragment: PopupFragment) {
            fragment.listener?.onChooseCase("event", true)
        }

        fun chooseIndividualSituation(fragment: PopupFragment) {
            fragment.listener?.onChooseIndividualSituation()
        }
    }
}
