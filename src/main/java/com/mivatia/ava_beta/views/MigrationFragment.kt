package com.mivatia.ava_beta.views

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.mivatia.ava_beta.databinding.FragmentMigrationBinding

/**
 * Popup that asks the user to move to the new app. Its call-to-action and dismiss buttons are
 * passed to the host, which must implement [OnMigrationPopupListener] and removes the popup.
 */
class MigrationFragment : Fragment() {

    interface OnMigrationPopupListener {
        fun onMigrationPopupDismiss()
        fun onMigrationPopupDownload()
    }

    private var listener: OnMigrationPopupListener? = null

    private var _binding: FragmentMigrationBinding? = null
    private val binding get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentMigrationBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Kind 0 downloads, any other kind dismisses.
        binding.migrationPopupCtaButton.setOnClickListener(MigrationClickListener(this, 0))
        binding.migrationPopupDismiss.setOnClickListener(MigrationClickListener(this, 1))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host must implement OnMigrationPopupListener; any other host makes attaching throw.
        if (context is OnMigrationPopupListener) {
            listener = context
        } else {
            throw RuntimeException("$context must implement OnMigrationPopupListener")
        }
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    companion object {
        @JvmStatic
        fun onDismissClick(fragment: MigrationFragment, view: View) {
            fragment.listener?.onMigrationPopupDismiss()
        }

        @JvmStatic
        fun onDownloadClick(fragment: MigrationFragment, view: View) {
            fragment.listener?.onMigrationPopupDownload()
        }
    }
}
