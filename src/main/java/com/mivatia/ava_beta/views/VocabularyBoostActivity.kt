/*
 * Lets the user keep a list of boost keywords, stored in the increase field of a document in the
 * transcript-boost collection that is named by the stored avaCode value. onCreate loads that list
 * into existedKeywords and shows each word as a removable chip. New words come from the add button
 * or the keyboard's Done action. existedKeywords is the single in-memory copy: every add or remove
 * changes it and then writes the whole list back through FirestoreHandler.updateBoostWordsDB,
 * while deployVocabulary handles only the views. Tapping a chip removes both its view and its
 * keyword.
 */
package com.mivatia.ava_beta.views

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FirebaseFirestore
import com.mivatia.ava_beta.R
import com.mivatia.ava_beta.databinding.ActivityVocabularyBoostBinding
import com.mivatia.ava_beta.databinding.VocabularyButtonBinding
import com.mivatia.ava_beta.handlers.FirestoreHandler
import com.mivatia.ava_beta.handlers.InternalDBHandler
import com.mivatia.ava_beta.widgets.SafeClickListener

class VocabularyBoostActivity : BasicActivity() {
    private var mContext: Context? = null
    private var mActivity: AppCompatActivity? = null
    /**
     * Mirrors the stored keywords. Duplicates are blocked only in addVocabulary, and matching is
     * exact, so "Ava" and "ava" can both be added.
     */
    private val existedKeywords = ArrayList<String>()
    private var imm: InputMethodManager? = null

    private lateinit var binding: ActivityVocabularyBoostBinding

    override fun onBackPressed() {
        doBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityVocabularyBoostBinding.inflate(layoutInflater)
        setContentView(binding.root)

        mContext = this
        mActivity = this
        imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

        val userData =
            FirebaseFirestore.getInstance().collection("transcript-boost")
                .document(
                    InternalDBHandler.getString(
                        mContext,
                        "avaCode",
                    ),
                ).get()
        userData.addOnSuccessListener { obj: DocumentSnapshot ->
            val data: Map<String, Any>? = obj.data
            // A missing document or field gives an empty list rather than a crash; the cast
            // assumes the field holds strings.
            existedKeywords.addAll(data?.get("increase") as Collection<String>? ?: emptyList())
            if (existedKeywords.isNotEmpty()) {
                // Loaded words go to deployVocabulary rather than addVocabulary because they are
                // already in existedKeywords and must not be written back.
                for (keyword in existedKeywords) {
                    deployVocabulary(keyword)
                }
            }
        }

        // On failure the list stays empty, no words are shown and adding is turned off.
        userData.addOnFailureListener {
            binding.vocabularyBoostInputField.isEnabled = false
            binding.vocabularyBoostAddButton.isEnabled = false
        }

        // Requesting focus and then calling showSoftInput opens the keyboard on entry. imm is
        // assigned just above, so the !! cannot fail here.
        binding.vocabularyBoostInputField.requestFocus()
        imm!!.showSoftInput(binding.vocabularyBoostInputField, InputMethodManager.SHOW_IMPLICIT)

        // editorActionListener and textWatcher are property initializers, so they already exist
        // when onCreate runs even though they are declared below it.
        binding.vocabularyBoostInputField.setOnEditorActionListener(editorActionListener)
        binding.vocabularyBoostInputField.addTextChangedListener(textWatcher)

        binding.vocabularyBoostAddButton.setSafeOnClickListener {
            val inputValue = binding.vocabularyBoostInputField.text.toString()
            if (inputValue.isNotEmpty()) addVocabulary(inputValue)
        }

        binding.vocabularyBoostBackButton.setSafeOnClickListener {
            doBackPressed()
        }
    }

    /**
     * Adds the typed word on the Done action only if the field is non-empty. Returning true for
     * Done marks the event as handled, so the IME's default Done handling is skipped; other
     * actions return false.
     */
    private val editorActionListener =
        TextView.OnEditorActionListener { _, actionId, _ ->
            if (binding.vocabularyBoostInputField.text != null) {
                val text: Editable? = binding.vocabularyBoostInputField.text
                if (text != null) {
                    val textInputValue: String = text.toString()
                    if (text.isNotEmpty() && actionId == EditorInfo.IME_ACTION_DONE) {
                        addVocabulary(textInputValue)
                    }
                }
            }
            actionId == EditorInfo.IME_ACTION_DONE
        }

    private val textWatcher =
        object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int,
            ) {
            }

            override fun onTextChanged(
                s: CharSequence,
                start: Int,
                before: Int,
                count: Int,
            ) {
            }

            // Keeps the add button's icon and clickability in step with the field: empty text
            // shows the disabled icon and blocks clicks. The button's click handler also checks
            // for empty text.
            override fun afterTextChanged(s: Editable) {
                if (s.isEmpty()) {
                    binding.vocabularyBoostAddButton.setImageResource(R.drawable.plus_circle_disabled)
                    binding.vocabularyBoostAddButton.setClickable(false)
                } else {
                    binding.vocabularyBoostAddButton.setImageResource(R.drawable.plus_circle_enabled)
                    binding.vocabularyBoostAddButton.setClickable(true)
                }
            }
        }

    /**
     * Ignores a word that is already in the list. Otherwise the chip is shown first, and then the
     * list is updated and saved.
     */
    private fun addVocabulary(keyword: String) {
        if (existedKeywords.contains(keyword)) return

        deployVocabulary(keyword)
        addKeyword(keyword)
    }

    private fun deployVocabulary(keyword: String) {
        // Inflated without a parent and attached by addView below.
        val wordBinding = VocabularyButtonBinding.inflate(LayoutInflater.from(mContext), null, false)

        wordBinding.vocabularyWord.setText(keyword)
        wordBinding.root.setSafeOnClickListener {
            binding.vocabularyBoostKeywordsList.removeView(wordBinding.root)
            removeKeyword(keyword)
        }

        binding.vocabularyBoostKeywordsList.addView(wordBinding.root)

        // Clears the input after every chip, including each one added during the initial load.
        binding.vocabularyBoostInputField.setText("")
    }

    /**
     * Sends the full list rather than a change, so the stored document matches whatever
     * existedKeywords holds at this moment.
     */
    private fun addKeyword(keyword: String) {
        existedKeywords.add(keyword)
        FirestoreHandler.updateBoostWordsDB(
            InternalDBHandler.getString(
                mContext,
                "avaCode",
            ),
            existedKeywords,
            null,
        )
    }

    /**
     * remove drops only the first equal entry, and the list is then saved whole, as in addKeyword.
     */
    private fun removeKeyword(keyword: String) {
        existedKeywords.remove(keyword)
        FirestoreHandler.updateBoostWordsDB(
            InternalDBHandler.getString(
                mContext,
                "avaCode",
            ),
            existedKeywords,
            null,
        )
    }

    /**
     * finish runs first, and then the custom slide animation replaces the default exit transition.
     */
    private fun doBackPressed() {
        finish()
        overridePendingTransition(R.anim.slide_right2, R.anim.slide_left2)
    }

    // Extension function to set safe onClickListener
    fun View.setSafeOnClickListener(onSafeClick: (View) -> Unit) {
        val safeClickListener =
            SafeClickListener {
                onSafeClick(it)
            }
        setOnClickListener(safeClickListener)
    }


    /**
     * Companion code can read the private editorActionListener, so this relay returns exactly what
     * that listener returns.
     */
    companion object {
        // Relay for EditorActionDispatcher: the input field's editor action listener.
        @JvmStatic
        fun handleEditorAction(activity: VocabularyBoostActivity, view: TextView, actionId: Int, event: android.view.KeyEvent?): Boolean =
            activity.editorActionListener.onEditorAction(view, actionId, event)
    }

}
