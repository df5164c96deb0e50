/*
 * Shows places in a RecyclerView, one row per PlaceItem in the CopyOnWriteArrayList given at
 * construction, and reports row taps to the listener. Counting and binding read that list, while
 * placeListItems holds the items passed to the last updateItems call. updateItems has DiffUtil
 * compare that snapshot with the live list, dispatches the resulting changes, and then stores the
 * passed items as the snapshot for the next call. Errors while binding a row go to Crashlytics
 * instead of crashing.
 */
package com.mivatia.ava_beta.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import com.mivatia.ava_beta.R
import com.mivatia.ava_beta.listeners.OnPlaceItemClickListener
import com.mivatia.ava_beta.models.PlaceItem
import com.mivatia.ava_beta.widgets.SafeClickListener
import com.mivatia.ava_beta.widgets.TypefaceTextView

import com.google.firebase.crashlytics.FirebaseCrashlytics

import java.util.concurrent.CopyOnWriteArrayList

class PlacesAdapter(private val mContext: Context, private val placeItems: CopyOnWriteArrayList<PlaceItem>, val listener: OnPlaceItemClickListener) : RecyclerView.Adapter<PlacesAdapter.PlaceItemHolder>() {
    /**
     * The snapshot starts empty, so the first updateItems call reports every item then in the live
     * list as inserted.
     */
    private val placeListItems: MutableList<PlaceItem> = ArrayList<PlaceItem>()

    // Compares the previously dispatched snapshot (old list) with the current items (new list).
    private val diffCallback: DiffUtil.Callback = object : DiffUtil.Callback() {
        override fun areContentsTheSame(oldPosition: Int, newPosition: Int): Boolean {
            return this@PlacesAdapter.placeListItems.get(oldPosition) == this@PlacesAdapter.placeItems.get(newPosition)
        }

        // This compares identity, not equality, so an equal but distinct PlaceItem object counts
        // as one removal plus one insertion rather than the same row.
        override fun areItemsTheSame(oldPosition: Int, newPosition: Int): Boolean {
            return this@PlacesAdapter.placeListItems.get(oldPosition) === this@PlacesAdapter.placeItems.get(newPosition)
        }

        override fun getNewListSize(): Int {
            return this@PlacesAdapter.placeItems.size
        }

        override fun getOldListSize(): Int {
            return this@PlacesAdapter.placeListItems.size
        }
    }

    override fun onBindViewHolder(placeItemHolder: PlaceItemHolder, i: Int) {
        placeItemHolder.bindView(i)
    }

    override fun onCreateViewHolder(parent: ViewGroup, i: Int): PlaceItemHolder {
        val view = LayoutInflater.from(this.mContext).inflate(R.layout.row_place_item, parent, false)
        return PlaceItemHolder(view)
    }

    /**
     * The lambda receives the tapped view through SafeClickListener.
     */
    private fun setSafeOnClickListener(view: View, onSafeClick: (View) -> Unit) {
        view.setOnClickListener(SafeClickListener { onSafeClick(it) })
    }

    override fun getItemCount(): Int {
        return this.placeItems.size
    }

    fun updateItems(newItems: List<PlaceItem>) {
        // The diff runs before the snapshot is replaced. For example, with snapshot [A, B] and
        // live list [A, C], B is dispatched as removed and C as inserted; then the snapshot
        // becomes newItems.
        val calculateDiff = DiffUtil.calculateDiff(this.diffCallback)
        this.placeListItems.clear()
        this.placeListItems.addAll(newItems)
        calculateDiff.dispatchUpdatesTo(this)
    }

    inner class PlaceItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private var placeItemAddress: TypefaceTextView = itemView.findViewById(R.id.place_item_address)
        private var placeItemLayout: ConstraintLayout = itemView.findViewById(R.id.place_item_layout)
        private var placeItemName: TypefaceTextView = itemView.findViewById(R.id.place_item_name)
        private var placeItemPhoto: ImageView = itemView.findViewById(R.id.place_item_photo)

        internal fun bindView(i: Int) {
            try {
                val placeItem = this@PlacesAdapter.placeItems.get(i)
                this.placeItemName.setText(placeItem.placeName)
                // Both null and empty addresses hide the line. The else branch shows it again
                // because a recycled row may have hidden it.
                if (placeItem.placeAddress.isNullOrEmpty()) {
                    this.placeItemAddress.setVisibility(View.GONE)
                } else {
                    this.placeItemAddress.setVisibility(View.VISIBLE)
                    this.placeItemAddress.setText(placeItem.placeAddress)
                }
                // Worship takes priority over customized, which takes priority over orgType. An
                // orgType other than the three listed sets no image, so a recycled row keeps the
                // picture it had.
                if (placeItem.isWorship) {
                    this.placeItemPhoto.setImageResource(R.drawable.ic_discover_case_worship)
                } else if (placeItem.isCustomized) {
                    this.placeItemPhoto.setImageResource(R.drawable.plus_circle_add)
                } else {
                    when (placeItem.orgType) {
                        "edu" -> this.placeItemPhoto.setImageResource(R.drawable.ic_class)
                        "hr" -> this.placeItemPhoto.setImageResource(R.drawable.ic_work)
                        "event" -> this.placeItemPhoto.setImageResource(R.drawable.ic_welcome)
                    }
                }
                this@PlacesAdapter.setSafeOnClickListener(this.placeItemLayout, { this@PlacesAdapter.listener.onPlaceItemClick(placeItem) })
            } catch (e: java.lang.Exception) {
                FirebaseCrashlytics.getInstance().recordException(e)
            }
        }
    }
}
