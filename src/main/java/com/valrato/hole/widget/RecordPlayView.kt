/*
 * Inflates a voice-message row and plays audio through the shared AudioPlayer singleton. While a
 * clip plays, the icon shows an animation, and it switches to a still frame when playback
 * completes. Every playback method forwards to that same singleton, so pause, resume, stop and the
 * state callback act on whatever clip the player last started, not on audio owned by this view.
 */
package com.valrato.hole.widget

import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import com.valrato.hole.R
import com.noober.background.view.BLLinearLayout
import com.tencent.qcloud.tuikit.tuichat.component.AudioPlayer

class RecordPlayView(context: Context, attributeSet: AttributeSet?) :
    BLLinearLayout(context, attributeSet) {
    init {
        LayoutInflater.from(context).inflate(R.layout.record_play_view_right, this)
    }

    fun setDuration(duration: Int) {
        findViewById<TextView>(R.id.audio_duration_tv).text = duration.toString()
    }

    fun play(filePath: String?) {
        // Any clip already playing is stopped first, even when the new path is then rejected
        // below.
        if (AudioPlayer.getInstance().isPlaying) {
            AudioPlayer.getInstance().stopPlay()
        }
        // Paths that are null, blank or shorter than ten characters are ignored, and the icon is
        // left unchanged.
        if (filePath.isNullOrBlank() || filePath.length < 10) {
            return
        }
        findViewById<ImageView>(R.id.audio_play_iv).setImageResource(R.drawable.play_voice_message)
        val animationDrawable =
            findViewById<ImageView>(R.id.audio_play_iv).drawable as AnimationDrawable
        animationDrawable.start()
        // The completion lambda stops the animation and swaps in a still frame.
        AudioPlayer.getInstance().startPlay(filePath) {
            animationDrawable.stop()
            findViewById<ImageView>(R.id.audio_play_iv).setImageResource(R.drawable.voice_msg_playing_3)
        }
    }

    fun addPlayStateChangeCallback(playStateChangeCallback: AudioPlayer.PlayStateChangedCallback?) {
        // This assignment replaces any callback already set on the shared player rather than
        // adding to it.
        AudioPlayer.getInstance().mPlayStateCallback = playStateChangeCallback
    }

    fun resumePlay() {
        AudioPlayer.getInstance().resumePlay()
    }

    fun pausePlay() {
        AudioPlayer.getInstance().pausePlay()
    }

    fun isPlaying(): Boolean {
        return AudioPlayer.getInstance().isPlaying
    }

    fun stopPlay() {
        AudioPlayer.getInstance().stopPlay()
    }
}
