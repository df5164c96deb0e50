/*
 * Links the user's account to the tapped place through the Parse cloud function "linkOrgAccount".
 * On success it closes the popup and passes the place to the fragment's listener. On failure it
 * shows an alert that depends on the error code.
 */
package com.mivatia.ava_beta.views

import com.parse.FunctionCallback
import com.parse.ParseCloud
import com.mivatia.ava_beta.databinding.LayoutFindOrganizationBinding
import com.mivatia.ava_beta.handlers.AlertDialogHandler
import com.mivatia.ava_beta.handlers.InternalDBHandler
import com.mivatia.ava_beta.listeners.OnPlaceItemClickListener
import com.mivatia.ava_beta.models.Organization
import com.mivatia.ava_beta.models.PlaceItem

class FindOrganizationPlaceListener(
    private val fragment: PopupFragment,
    private val binding: LayoutFindOrganizationBinding
) : OnPlaceItemClickListener {

    /**
     * Blocks repeat taps while a call is pending and after a success. It is reset only on failure,
     * so the user can try again.
     */
    var chosen = false

    override fun onPlaceItemClick(placeItem: PlaceItem) {
        if (chosen) {
            return
        }
        chosen = true

        fragment.imm?.hideSoftInputFromWindow(binding.findOrganizationInputField.windowToken, 0)

        // Parameters: userId comes from the stored "avaCode", orgType from planType, and placeName
        // from the item. placeId is sent only when it is non-null. isAdmin is added only when the
        // stored role is "admin", and is otherwise left out rather than sent as false.
        val params: MutableMap<String, Any?> = HashMap()
        params["userId"] = InternalDBHandler.getString(
            fragment.requireContext(), "avaCode"
        )
        params["orgType"] = fragment.planType
        params["placeName"] = placeItem.placeName
        if (placeItem.placeId != null) {
            params["placeId"] = placeItem.placeId
        }
        // set isAdmin
        if (InternalDBHandler.getString(
                fragment.requireContext(), "role") == "admin"
        ) {
            params["isAdmin"] = true
        }

        // Only e is checked. The returned Organization is not read.
        ParseCloud.callFunctionInBackground("linkOrgAccount", params, FunctionCallback<Organization> { organization, e ->
            if (e == null) {
                // message the parent that organization has been chosen
                fragment.dismissPopup(
                    Runnable { chooseOrganization(fragment, placeItem) }
                )
            } else {
                // Cleared before the alert so the next tap on a place can retry the link.
                chosen = false
                // tell the user it failed
                if (e.code == 101) {
                    // already has an admin
                    AlertDialogHandler.notifyAlreadyHasAdmin(fragment.activity, fragment.context)
                } else {
                    // Any error code other than 101 gets the generic publish-failed dialog.
                    AlertDialogHandler.showPublishFailedDialog(fragment.activity, fragment.context)
                }
            }
        })
    }

    private companion object {
        fun chooseOrganization(fragment: PopupFragment, placeItem: PlaceItem) {
            fragment.listener?.onChooseOrganization(placeItem)
        }
    }
}
