package com.mivatia.ava_beta.views

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import com.mivatia.ava_beta.R
import com.mivatia.ava_beta.widgets.SafeClickListener

/**
 * A simple [Fragment] subclass.
 * Use the [SituationForkFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class SituationForkFragment : Fragment() {
    private var listener: OnSituationForkListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            it.getString("param1")
            it.getString("param2")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_situation_fork, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Handlers are attached here because requireView() needs the view created in onCreateView.
        requireView().findViewById<LinearLayout>(R.id.situation_fork_back_layout).setSafeOnClickListener {
            listener?.onSituationBackPressed()
        }
        // Skip and the home option both report false. Only the org option reports true.
        requireView().findViewById<LinearLayout>(R.id.situation_fork_skip_layout).setSafeOnClickListener {
            onButtonPressed(false)
        }
        requireView().findViewById<ConstraintLayout>(R.id.situation_fork_home_layout).setSafeOnClickListener {
            onButtonPressed(false)
        }
        requireView().findViewById<ConstraintLayout>(R.id.situation_fork_org_layout).setSafeOnClickListener {
            onButtonPressed(true)
        }
    }

    private fun onButtonPressed(yes: Boolean) {
        listener?.onChooseSituation(yes)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host activity must implement the listener, or attaching fails.
        if (context is OnSituationForkListener) {
            listener = context
        } else {
            throw RuntimeException("$context must implement OnSituationForkListener")
        }
    }

    override fun onDetach() {
        super.onDetach()
        // Cleared so clicks arriving after detach do nothing.
        listener = null
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    interface OnSituationForkListener {
        /**
         * fork is true only when the org option was chosen.
         */
        fun onChooseSituation(fork: Boolean)

        fun onSituationBackPressed()
    }

    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment.
         *
         * @return A new instance of fragment SituationForkFragment.
         */
        fun newInstance() =
            SituationForkFragment().apply {
                arguments = Bundle().apply {
                }
            }
    }

    /**
     * Set the callback to handle the [View.OnClickListener] of this view
     * @param onSafeClick
     */
    private fun View.setSafeOnClickListener(onSafeClick: (View) -> Unit) {
        val safeClickListener = SafeClickListener {
            onSafeClick(it)
        }
        setOnClickListener(safeClickListener)
    }
}
