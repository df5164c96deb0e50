package com.mivatia.ava_beta.views

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.mivatia.ava_beta.databinding.FragmentLoadingBinding

/**
 * The launcher's loading screen, shown while LauncherActivity decides where to go. It only
 * displays; the host must implement [OnLauncherListener].
 */
class LoadingFragment : Fragment() {

    /**
     * The launcher's side of this screen. The screen asks nothing of it yet.
     */
    interface OnLauncherListener

    private var listener: OnLauncherListener? = null

    private var _binding: FragmentLoadingBinding? = null
    private val binding get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentLoadingBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host must implement OnLauncherListener; any other host makes attaching throw.
        if (context is OnLauncherListener) {
            listener = context
        } else {
            throw RuntimeException("$context must implement OnLauncherListener")
        }
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    companion object {
        @JvmStatic
        fun newInstance() = LoadingFragment()
    }
}
