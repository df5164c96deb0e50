/*
 * Toggles a boost word in or out of the fragment's keyword collection when its row is tapped and
 * redraws that row. It then writes the whole keyword collection to Firestore under the stored
 * avaCode.
 */
package com.mivatia.ava_beta.views

import com.mivatia.ava_beta.adapters.BoostWordsAdapter
import com.mivatia.ava_beta.handlers.FirestoreHandler
import com.mivatia.ava_beta.handlers.InternalDBHandler
import com.mivatia.ava_beta.listeners.OnBoostWordItemClickListener
import com.mivatia.ava_beta.models.BoostWordItem

import kotlin.jvm.internal.Ref

internal class BoostWordClickHandler(
    private val boostWordsAdapter: Ref.ObjectRef<BoostWordsAdapter>,
    private val boostWordItems: ArrayList<BoostWordItem>,
    private val fragment: PopupFragment
) : OnBoostWordItemClickListener {
    override fun onBoostWordItemClick(boostWordItem: BoostWordItem) {
        boostWordItem.hasAdded = !boostWordItem.hasAdded
        // The row position comes from indexOf on the shared list, so the tapped item must be an
        // entry of that list.
        boostWordsAdapter.element!!.notifyItemChanged(boostWordItems.indexOf(boostWordItem))
        if (boostWordItem.hasAdded) {
            fragment.existedKeywords.add(boostWordItem.boostWord)
        } else {
            fragment.existedKeywords.remove(boostWordItem.boostWord)
        }
        // The full keyword collection is sent on every tap, not just the word that changed.
        FirestoreHandler.updateBoostWordsDB(
            InternalDBHandler.getString(
                fragment.context,
                "avaCode"
            ), fragment.existedKeywords, null
        )
    }
}
