/*
 * Expands or collapses the conversation settings rows, always leaving the text size row alone. A
 * shared flag decides whether the next tap shows or hides them.
 */
package com.mivatia.ava_beta.views

import android.view.View

import androidx.appcompat.widget.LinearLayoutCompat

import com.mivatia.ava_beta.databinding.LayoutConversationSettingsBinding

import kotlin.jvm.internal.Ref


internal class ConversationSettingsToggleAction(
    private val layouts: ArrayList<LinearLayoutCompat>,
    private val binding: LayoutConversationSettingsBinding,
    private val isChoosingMode: Ref.BooleanRef
) : (View) -> Unit {
    override fun invoke(it: View) {
        val iterator = layouts.iterator()
        while (iterator.hasNext()) {
            val item = iterator.next()
            if (item.id != binding.textSizeLayout.id) {
                // The flag is read before it flips, so true shows the rows and leaves false for
                // the next tap to hide them.
                item.visibility = if (isChoosingMode.element) View.VISIBLE else View.GONE
            }
        }
        isChoosingMode.element = !isChoosingMode.element
    }
}
