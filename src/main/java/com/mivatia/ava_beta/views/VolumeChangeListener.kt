/*
 * Sets the music stream volume straight from seek bar progress with no UI flags, and fromUser is
 * ignored, so code-set progress also changes the volume.
 */
package com.mivatia.ava_beta.views

import android.media.AudioManager
import android.widget.SeekBar

internal class VolumeChangeListener(private val audioManager: AudioManager) : SeekBar.OnSeekBarChangeListener {
    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0)
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {}
    override fun onStopTrackingTouch(seekBar: SeekBar) {}
}
