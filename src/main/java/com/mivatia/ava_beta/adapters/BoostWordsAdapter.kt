/*
 * Shows boost words in a RecyclerView, one row per BoostWordItem in the list given at
 * construction. Each row shows the word and a button whose label, text color and background follow
 * the item's hasAdded flag. A button tap hands the item to the listener. Nothing here changes
 * hasAdded, so the caller must update the item and notify the adapter to redraw the row.
 */
package com.mivatia.ava_beta.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.mivatia.ava_beta.R
import com.mivatia.ava_beta.listeners.OnBoostWordItemClickListener
import com.mivatia.ava_beta.models.BoostWordItem
import com.mivatia.ava_beta.widgets.TypefaceTextView

class BoostWordsAdapter(private val mContext: Context, private val boostWordItems: ArrayList<BoostWordItem>, private val listener: OnBoostWordItemClickListener) : RecyclerView.Adapter<BoostWordsAdapter.BoostWordItemHolder>() {

    override fun onBindViewHolder(boostWordItemHolder: BoostWordItemHolder, i: Int) {
        boostWordItemHolder.bindView(i)
    }

    override fun onCreateViewHolder(parent: ViewGroup, i: Int): BoostWordItemHolder {
        val view = LayoutInflater.from(this.mContext).inflate(R.layout.row_boost_word_item, parent, false)
        return BoostWordItemHolder(view)
    }

    /**
     * The count comes straight from the list passed in, so items added to or removed from it
     * appear only after the caller notifies the adapter.
     */
    override fun getItemCount(): Int {
        return this.boostWordItems.size
    }

    inner class BoostWordItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private var boost_word_item_button: TypefaceTextView = itemView.findViewById(R.id.boost_word_item_button)
        private var boost_word_item_text: TypefaceTextView = itemView.findViewById(R.id.boost_word_item_text)

        internal fun bindView(i: Int) {
            // The item is looked up by position at bind time; the holder keeps no copy of it
            // between binds.
            val boostWordItem = this@BoostWordsAdapter.boostWordItems[i]
            this.boost_word_item_text.setText(boostWordItem.boostWord)
            this.boost_word_item_button.setText(this@BoostWordsAdapter.mContext.getString(if (boostWordItem.hasAdded) R.string.popup_add_words_boost_button_added else R.string.popup_add_words_boost_button_add))
            this.boost_word_item_button.setTextColor(ContextCompat.getColor(this@BoostWordsAdapter.mContext, if (boostWordItem.hasAdded) R.color.ava_blue_font else R.color.white_font))
            // Resource id 0 clears the background. An added word then shows as plain blue text,
            // while a word not yet added gets the solid blue rounded button with white text.
            this.boost_word_item_button.setBackgroundResource(if (boostWordItem.hasAdded) 0 else R.drawable.connect_rounded_corner_solid_ava_blue)
            // The listener is set again on every bind, so a recycled row reports the item it now
            // shows rather than the one it showed before.
            this.boost_word_item_button.setOnClickListener { this@BoostWordsAdapter.listener.onBoostWordItemClick(boostWordItem) }
        }
    }

    companion object {
        // Relay for AdapterClickListener: what a row's button does (bindView).
        @JvmStatic
        fun handleBoostWordClick(adapter: BoostWordsAdapter, boostWordItem: BoostWordItem, view: View) =
            adapter.listener.onBoostWordItemClick(boostWordItem)
    }
}
