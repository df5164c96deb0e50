/*
 * Resets the organization search when the clear button is tapped. It empties the input, the
 * fragment's placeListItems and the adapter's view of that list, then puts focus back on the field
 * and hides the clear button. The soft keyboard is requested one second later.
 */
package com.mivatia.ava_beta.views

import android.view.View
import android.view.inputmethod.InputMethodManager
import com.mivatia.ava_beta.databinding.LayoutFindOrganizationBinding

class FindOrganizationClearListener(
    private val binding: LayoutFindOrganizationBinding,
    private val fragment: PopupFragment
) : (View) -> Unit {

    override operator fun invoke(it: View) {
        binding.findOrganizationInputField.setText("")
        // The list is cleared before notifyDataSetChanged so the adapter redraws from the now
        // empty list.
        fragment.placeListItems.clear()
        fragment.placesAdapter?.notifyDataSetChanged()
        binding.findOrganizationInputField.requestFocus()
        // The keyboard request waits 1000 ms on the field's handler. When fragment.imm is null, no
        // keyboard is shown.
        binding.findOrganizationInputField.postDelayed(
            Runnable { showKeyboard(fragment, binding) },
            1000
        )
        binding.findOrganizationClearButton.visibility = View.GONE
    }

    private companion object {
        fun showKeyboard(
            fragment: PopupFragment,
            binding: LayoutFindOrganizationBinding
        ) {
            fragment.imm?.showSoftInput(
                binding.findOrganizationInputField,
                InputMethodManager.SHOW_IMPLICIT
            )
        }
    }
}
