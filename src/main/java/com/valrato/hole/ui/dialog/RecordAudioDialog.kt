/*
 * Records a voice clip through the shared AudioPlayer singleton, lets the user replay or discard
 * it, and on confirm hands the file path and its length in whole seconds to customCallback. One
 * integer, recordStatus, drives the flow: the main button's click handler branches on it, the
 * AudioPlayer completion callbacks move it forward, and changeRecordUI redraws labels, icons and
 * buttons from it after every change. A ValueAnimator held in anima fills the progress ring and
 * updates the seconds label while recording or playing. stop() ends recording, playback and the
 * animator together, and it also runs when the dialog is dismissed.
 */
package com.valrato.hole.ui.dialog

import android.Manifest
import android.animation.ValueAnimator
import android.graphics.Color
import android.view.Gravity
import android.view.animation.LinearInterpolator
import com.bumptech.glide.Glide
import com.valrato.hole.R
import com.valrato.hole.base.BaseDialogFragment
import com.valrato.hole.extend.clickNoRepeat
import com.valrato.hole.extend.dp2px
import com.valrato.hole.extend.gone
import com.valrato.hole.extend.logE
import com.valrato.hole.extend.toast
import com.valrato.hole.extend.visible
import com.valrato.hole.utils.FileUtil
import com.permissionx.guolindev.PermissionX
import com.tencent.qcloud.tuikit.tuichat.TUIChatService
import com.tencent.qcloud.tuikit.tuichat.component.AudioPlayer
import kotlinx.android.synthetic.main.dialog_record_audio.*
import kotlinx.android.synthetic.main.dialog_record_audio.view.*

class RecordAudioDialog(
    private val minSec: Int = 5,//单位 秒
    private val maxSec: Int = 60//单位 秒
) :
    BaseDialogFragment() {
    // Moves from 0 to 1 on click, from 1 to 2 or back to 0 in the record callback, from 2 to 3 on
    // click, and from 3 back to 2 in the play callback.
    private var recordStatus = 0 //0:not start, 1:recording, 2:recorded 3:playing
    private var anima: ValueAnimator? = null

    override fun initView() {

        delete_btn.clickNoRepeat {
            // Discarding removes the file at the player's current path and returns the dialog to
            // the idle state.
            FileUtil.deleteFile(AudioPlayer.getInstance().path)
            stop()
            recordStatus = 0
            changeRecordUI()
        }
        confirm_btn.clickNoRepeat {
            if (AudioPlayer.getInstance().path.isNullOrBlank()) {
                toast(R.string.abnormal_audio_data)
                return@clickNoRepeat
            }
            // The duration is in milliseconds and integer division truncates it, so 7450 ms is
            // reported as 7. If customCallback is null, nothing is delivered, but the dialog still
            // stops and dismisses.
            customCallback?.callback(0, RecordInfo(AudioPlayer.getInstance().path, (AudioPlayer.getInstance().duration / 1000)))
            stop()
            dismiss()
        }

        record_btn_bg.clickNoRepeat {
            activity?.let {
                // Without microphone permission the handler explains why, asks for permission, and
                // returns early so the state machine never starts a recording unauthorized.
                if (!PermissionX.isGranted(
                        it,
                        Manifest.permission.RECORD_AUDIO
                    )
                ) {
                    MyDialogs(it).show(
                        getString(R.string.please_authorize_microphone_access_first),
                        "",
                        getString(R.string.my_button_cancel),
                        null,
                        getString(R.string.my_button_grant)
                    ) {
                        PermissionX.init(it)
                            .permissions(
                                Manifest.permission.RECORD_AUDIO
                            )
                            .request { allGranted, _, _ ->
                                if (allGranted) {
                                    // On grant, the click is replayed so this same handler runs
                                    // again, now with permission.
                                    requireView().record_btn_bg.performClick()
                                }
                                if (!allGranted) {
                                    toast(R.string.recording_permission_is_required)
                                }
                            }
                    }
                    return@clickNoRepeat
                }
            }


            when (recordStatus) {
                0 -> {
                    recordStatus = 1
                    changeRecordUI()
                    // The animator length comes from the chat config's maximum record time,
                    // converted from seconds to milliseconds, not from maxSec.
                    startValueAnimator(TUIChatService.getChatConfig().generalConfig.audioRecordMaxTime * 1000)
                    AudioPlayer.getInstance().startRecord {
                        if (it) {
                            // Floating division keeps fractions: 60500 ms gives 60.5, which
                            // exceeds 60 and is rejected, while integer division would give 60 and
                            // pass. A rejected clip is deleted and the state returns to 0.
                            if (AudioPlayer.getInstance().duration / 1000.0 > maxSec) {
                                toast("录音时间不能大于${maxSec}秒")
                                FileUtil.deleteFile(AudioPlayer.getInstance().path)
                                recordStatus = 0
                            } else if (AudioPlayer.getInstance().duration / 1000.0 < minSec) {
                                toast("录音时间不能小于${minSec}秒")
                                FileUtil.deleteFile(AudioPlayer.getInstance().path)
                                recordStatus = 0
                            } else {
                                recordStatus = 2
                            }
                        } else {
                            recordStatus = 0
                            toast(R.string.app_voice_abnormal_recording)
                        }
                        // Every outcome of the recording redraws the UI and drops the animator,
                        // whether the clip was kept, rejected or failed.
                        changeRecordUI()
                        anima?.cancel()
                        anima = null
                    }
                }
                1 -> {
                    // stop record
                    AudioPlayer.getInstance().stopRecord()
                }
                2 -> {
                    //play or stop
                    if (AudioPlayer.getInstance().isPlaying) {
                        // Any playback already running is halted before a new one starts from the
                        // beginning.
                        AudioPlayer.getInstance().stopPlay()
                    }
                    recordStatus = 3
                    changeRecordUI()
                    // Type 1 selects the playback style of the progress ring.
                    startValueAnimator(AudioPlayer.getInstance().duration, 1)
                    AudioPlayer.getInstance().startPlay(AudioPlayer.getInstance().path) {
                        recordStatus = 2
                        changeRecordUI()
                        anima?.cancel()
                        anima = null
                    }

                }
                3 -> {
                    // The state returns to 2 only through the startPlay callback.
                    AudioPlayer.getInstance().stopPlay()
                }
            }
        }

    }


    companion object {
        /**
         * Uses the default bounds of 5 and 60 seconds.
         */
        fun newInstance() = RecordAudioDialog()
    }

    override fun getGravity() = Gravity.BOTTOM

    override fun getHeight(): Int {
        // Fixed height of 260 dp, converted to pixels for the current screen density.
        return requireContext().dp2px(260)
    }

    override fun isCancelable(): Boolean {
        return true
    }

    override fun layoutId(): Int = R.layout.dialog_record_audio

    override fun initData() {
        // Whatever way the dialog closes, recording and playback are halted.
        setDismissCallback {
            stop()
        }
    }

    // Leaves recordStatus and the UI untouched; callers that need a reset set the state and redraw
    // themselves.
    private fun stop() {
        AudioPlayer.getInstance().stopRecord()
        AudioPlayer.getInstance().stopPlay()
        anima?.cancel()
        anima = null
    }


    // Type 0 is recording and draws a yellow ring whose maximum equals the duration. Type 1 is
    // playback and draws a white ring whose maximum is 500 ms shorter, so a 3000 ms clip gets a
    // maximum of 2500.
    private fun startValueAnimator(duration: Int, type: Int = 0) {
        anima = ValueAnimator.ofInt(0, duration)
        if (type == 1) {
            requireView().record_progress.setPaintColor(Color.WHITE)
            requireView().record_progress.setMaxProgress(duration - 500f)
        } else {
            requireView().record_progress.setPaintColor(Color.parseColor("#FFBE00"))
            requireView().record_progress.setMaxProgress(duration.toFloat())
        }
        anima?.apply {
            setDuration(duration.toLong())
            repeatCount = 0 // 设置循环次数，INFINITE为无限循环
            interpolator = LinearInterpolator()
            addUpdateListener {
                // The value runs linearly from 0 to the duration in milliseconds and is shown as
                // whole seconds.
                val value: Int = it.getAnimatedValue() as Int // 获取变化的值，可用于动态修改其他控件UI
                logE(value)
                requireView().audio_duration_tv.text = getDurationStr(value)

                requireView().record_progress.setProgress(value.toFloat())
            }
        }!!.start()
    }

    private fun changeRecordUI() {
        // The ring is cleared on every redraw so a new phase starts from empty.
        requireView().record_progress.setProgress(0f)
        when (recordStatus) {
            0 -> {
                requireView().recording_tips.text = getString(R.string.my_button_click_to_record)
                requireView().audio_duration_tv.text = "0"
                Glide.with(this).load(R.drawable.paly_bg).into( requireView().record_btn)
                Glide.with(this).load(R.drawable.square_btn_recording).into( requireView().record_status_iv)
                requireView().delete_btn.gone()
                requireView().confirm_btn.gone()
            }
            1 -> {
                requireView().recording_tips.text = getString(R.string.app_voice_recording)
                Glide.with(this).load(R.drawable.paly_bg_white).into( requireView().record_btn)
                Glide.with(this).load(R.drawable.square_btn_over).into( requireView().record_status_iv)
                requireView().delete_btn.gone()
                requireView().confirm_btn.gone()
            }
            2 -> {
                requireView().recording_tips.text = getString(R.string.app_voice_click_to_play)
                // Shows the recorded clip's length in whole seconds.
                requireView().audio_duration_tv.text = getDurationStr(AudioPlayer.getInstance().duration)
                Glide.with(this).load(R.drawable.paly_bg).into( requireView().record_btn)
                Glide.with(this).load(R.drawable.square_btn_play).into( requireView().record_status_iv)
                requireView().delete_btn.visible()
                requireView().confirm_btn.visible()
            }
            3 -> {
                requireView().recording_tips.text = getString(R.string.app_voice_playing)
                Glide.with(this).load(R.drawable.paly_bg).into( requireView().record_btn)
                Glide.with(this).load(R.drawable.square_btn_playing).into( requireView().record_status_iv)
                requireView().delete_btn.visible()
                requireView().confirm_btn.visible()
            }
        }
    }

    private fun getDurationStr(duration: Int): String {
        // Integer division truncates, so 59999 ms shows as "59" and anything under one second
        // shows as "0".
        return (duration / 1000).toString()
    }
}
