/*
 * Shows one companion user's profile page, built from an AccompanyUserEntity passed as JSON in the
 * fragment arguments. initView fills the image banner, tags, rank and voice rows. When is_preview
 * is set it also lists numbered hints for missing content and turns off the taps that would send
 * requests. Button taps post request bodies through AccompanyTabViewModel, and registerVMObserve
 * handles the voice reply and the open/close-service reply. Voice playback in pv_voice starts from
 * initData, pauses in onInvisible and restarts in onVisible through shouResumeVoicePlay. The same
 * two visibility hooks also time each viewing and report it as a "look" action.
 */
package com.valrato.hole.ui.fragment

import android.os.Bundle
import com.valrato.hole.viewmodel.AccompanyUserEntity
import com.google.gson.Gson
import android.content.Intent
import android.view.View
import androidx.lifecycle.Observer
import com.bumptech.glide.Glide
import com.valrato.hole.R
import com.valrato.hole.base.BaseVMFragment
import com.valrato.hole.extend.basePostBody
import com.valrato.hole.extend.clickNoRepeat
import com.valrato.hole.extend.gone
import com.valrato.hole.extend.invisible
import com.valrato.hole.extend.parseResult
import com.valrato.hole.extend.toast
import com.valrato.hole.extend.visible
import com.valrato.hole.manger.PonyIMManger
import com.valrato.hole.manger.UserInfoManger
import com.valrato.hole.ui.activity.user.PersonalInfoActivity
import com.valrato.hole.ui.dialog.AccompanyOrderDialog
import com.valrato.hole.ui.dialog.BottleContentDialog
import com.valrato.hole.ui.dialog.MyDialogs
import com.valrato.hole.viewmodel.AccompanyTabViewModel
import com.luck.picture.lib.thread.PictureThreadUtils
import com.wuyr.activitymessenger.putExtras
import com.youth.banner.Banner
import com.youth.banner.indicator.RectangleIndicator
import kotlinx.android.synthetic.main.fragment_accompany_user.*
import java.util.Timer
import java.util.TimerTask

/**
 * Stores the entity under "userJSONString", the key the lazy userEntity reads back, so both sides
 * must use the same key.
 */
fun newAccompanyUserFragment(userEntity: AccompanyUserEntity): AccompanyUserFragment {
    return AccompanyUserFragment().apply {
        val args = Bundle()
        args.putString("userJSONString", Gson().toJson(userEntity))
        arguments = args
    }
}

class AccompanyUserFragment : BaseVMFragment<AccompanyTabViewModel>() {


    private val userId by lazy {
        requireArguments().getString("userId")
    }

    /**
     * Parsed from the arguments once, on first access, and then reused by every handler, so its
     * is_close changes persist for the fragment's lifetime.
     */
    val userEntity by lazy {
        Gson().fromJson(
            requireArguments().getString("userJSONString"),
            AccompanyUserEntity::class.java
        )
    }


    /**
     * Set when playback is wanted but cannot run now, either because the page was hidden or
     * because onInvisible paused it. onVisible clears it and calls autoPlayVoice.
     */
    private var shouResumeVoicePlay = false

    override fun layoutId(): Int {
        return R.layout.fragment_accompany_user
    }

    override fun initView(savedInstanceState: Bundle?) {
        //是预览

        if (userEntity.is_preview) {
            ly_preview_top.visible()
            // Each hint is numbered by the list size at the moment it is added. With only the
            // photos and the introduction missing, the lines are numbered 1 and 2.
            val tips = mutableListOf<String>()
            if (userEntity.photos.isNullOrEmpty()) {
                tips.add("${tips.size + 1}.缺你的照片，请去相册上传")
            }
            if (userEntity.voice_url.isNullOrEmpty()) {
                tips.add("${tips.size + 1}.缺你的声音，请录制")
            }
            if (userEntity.abilities.isNullOrEmpty()) {
                tips.add("${tips.size + 1}.未录入技能，请返回录制")
            }
            if (userEntity.introduction.isNullOrEmpty()) {
                tips.add("${tips.size + 1}.缺个人介绍，请返回填写")
            }
            if (tips.isNotEmpty()) {
                tv_check.visible()
                tv_check.text = tips.joinToString("\n")
            } else {
                tv_check.gone()
            }
            // In preview the voice row only shows an informational dialog and sends no request.
            ly_voice.clickNoRepeat {
                MyDialogs(requireActivity()).show(
                    "会唱歌会接到更多订单",
                    "发布【K歌瓶】，即可点亮该功能",
                    null,
                    null, "OK", null
                )
            }
        } else {
            ly_preview_top.gone()
            ly_voice.clickNoRepeat {
                // Asks for this user's voice content. The reply arrives in
                // mAccompanyVoiceRspEntity, which is handled in registerVMObserve.
                val body = basePostBody()
                body["user_id"] = userEntity.user_id
                mViewModel.getAccompanyVoice(body)
            }
        }


        // The banner shows the cover image first, when it is non-empty, then each photo in order.
        // A cover plus two photos gives three pages.
        var images = emptyList<DataBean>()
        if (userEntity.cover_img.isNotEmpty()) {
            images = images + DataBean(userEntity.cover_img)
        }
        userEntity.photos.forEach {
            images = images + DataBean(it)
        }
        // A page tap toggles voice. If the play icon is showing, the icon is hidden and playback
        // resumes; otherwise playback pauses and the icon shows. Without a voice_url the tap does
        // nothing.
        val adapter = ImageAdapter(images) {
            //图片banner回调：切换语音播放/暂停
            if (userEntity.voice_url.isNullOrEmpty()) {
                return@ImageAdapter
            }
            if (iv_play.visibility == View.VISIBLE) {
                iv_play.gone()
                pv_voice.resumePlay()
            } else {
                pv_voice.pausePlay()
                iv_play.visible()
            }

        }
        (image_banner as Banner<DataBean, ImageAdapter>).run {
            isAutoLoop(false)
            setAdapter(adapter)
                .addBannerLifecycleObserver(this@AccompanyUserFragment)
            // Posted so the banner already has its measured width. Each indicator segment is
            // (width − (n−1)·3.5 − 30) / n, truncated. For a width of 1080 and 3 images this is
            // (1080 − 7 − 30) / 3 = 347.67, so 347. With one image the indicator is not resized.
            post {
                if (images.size  > 1) {

                    val width =
                        ((this.width - (images.size - 1) * 3.5 - 30) / images.size).toInt()
                    this.setIndicatorNormalWidth(width)
                    this.setIndicatorSelectedWidth(width)
                    adapter.notifyDataSetChanged()
                }
            }
            indicator = RectangleIndicator(requireContext())
        }

        // On the user's own profile the button toggles the service: is_close == 1 labels it to
        // open the service, and any other value labels it to close. Other users see the order
        // label.
        if (userEntity.user_id == UserInfoManger.userId().toInt()) {
            tv_order.text = if (userEntity.is_close == 1) "开启服务" else "关闭服务"
        } else {
            tv_order.text = "下单"
        }

        Glide.with(this).load(userEntity.avatar).into(iv_avatar)
        tv_ability.text = userEntity.ability_title
        tv_abilities.text = userEntity.abilities
        tv_nickname.text = userEntity.nickname
        iv_gender.setImageResource(if (userEntity.gender == 1) R.drawable.boy_icon else R.drawable.girl_icon)

        tv_age.text = "${userEntity.age}岁"

        // Both tags are hidden first, then at most the first two entries of tag are shown; any
        // further entries are not displayed.
        tv_tag_1.gone()
        tv_tag_2.gone()

        if (!userEntity.tag.isNullOrEmpty()) {
            tv_tag_1.text = userEntity.tag[0]
            tv_tag_1.visible()
            if (userEntity.tag.size > 1) {
                tv_tag_2.text = userEntity.tag[1]
                tv_tag_2.visible()
            }
        }
        // The rank row appears only when it has a title. The icon is loaded only when one is
        // given, otherwise iv_rank keeps whatever the layout set.
        if (userEntity.rank_button.title.isNullOrEmpty()) {
            ly_rank.gone()
        } else {
            ly_rank.visible()

            if (!userEntity.rank_button.icon.isNullOrEmpty()) {
                Glide.with(iv_rank)
                    .load(userEntity.rank_button.icon)
                    .into(iv_rank)
            }
            tv_rank.text = userEntity.rank_button.title
        }



        // This controls only visibility; the click handler set earlier stays attached in both
        // branches.
        if (userEntity.voice_button.has_voice == 1) {
            ly_voice.visible()

            if (!userEntity.voice_button.icon.isNullOrEmpty()) {
                Glide.with(iv_voice)
                    .load(userEntity.voice_button.icon)
                    .into(iv_voice)
            }
            tv_voice.text = userEntity.voice_button.title
        } else {
            ly_voice.invisible()
        }


        if (userEntity.introduction.isNullOrEmpty()) {
            etv.gone()
        } else {
            etv.visible()
            etv.text = userEntity.introduction
        }
    }

    override fun initData() {
        autoPlayVoice()
    }

    override fun onViewClick() {
        // Opens the personal info page with user_id passed as a string extra. The tap does nothing
        // in preview.
        ly_avatar.clickNoRepeat {
            if (userEntity.is_preview) {
                return@clickNoRepeat
            }
            userEntity?.let { entity ->
                val activity = requireActivity()
                activity.startActivity(
                    Intent(activity, PersonalInfoActivity::class.java)
                        .putExtras("userId" to entity.user_id.toString())
                )
            }
        }
        iv_back.clickNoRepeat {
            requireActivity().finish()
        }

        tv_order.clickNoRepeat {
            if (userEntity.is_preview) {
                return@clickNoRepeat
            }
            userEntity?.let { entity ->
                if (entity.user_id == UserInfoManger.userId().toInt()) {
                    val body = basePostBody()
                    body["user_profile_id"] = entity.user_profile_id
                    body["close"] = if (entity.is_close == 1) -1 else 1
                    mViewModel.accompanyClose(body)
                } else {
                    //下单
                    val body = basePostBody()
                    // An "order" action is reported as soon as the dialog opens, before the user
                    // completes or cancels an order.
                    body["user_profile_id"] = entity.user_profile_id
                    body["action"] = "order"
                    mViewModel.accompanyReport(body)

                    // On the dialog's success callback a one-shot Timer waits 600 ms, cancels
                    // itself, and opens the IM chat "hole_<user_id>" on the UI thread. The success
                    // toast is shown immediately, before the chat opens.
                    AccompanyOrderDialog(entity.user_profile_id) {
                        val timer = Timer()
                        timer.schedule(object : TimerTask() {
                            override fun run() {
                                timer.cancel()
                                PictureThreadUtils.runOnUiThread {
                                    PonyIMManger.instance
                                        .startChat("hole_${entity.user_id}", false)
                                }
                            }
                        }, 600)
                        toast("下单成功")
                    }.show(parentFragmentManager, "")
                }
            }
        }
    }

    override fun registerVMObserve() {
        mViewModel.mAccompanyVoiceRspEntity
            .observe(this, Observer {
                // A non-empty bottle_ids opens the bottle dialog; otherwise a non-blank toast text
                // is shown. Request failures show the returned message.
                it.parseResult({ rsp ->
                    rsp?.let { entity ->
                        if (!entity.bottle_ids.isNullOrEmpty()) {
                            BottleContentDialog.newInstance(entity.bottle_ids)
                                .show(parentFragmentManager, "")
                        } else {
                            if (!entity.toast.isNullOrBlank()) {
                                toast(entity.toast)
                            }
                        }
                    }
                }, { msg, code ->
                    toast(msg)
                })
            })
        mViewModel.mActionJoinCloseRsp.observe(this, Observer {
            it.parseResult({
                // is_close is flipped only after the server reports success, so the label follows
                // the server state. A flip from 1 to -1 relabels the button to close the service
                // and shows the service-opened toast.
                userEntity?.let { entity ->
                    entity.is_close = if (entity.is_close == 1) -1 else 1
                    if (userEntity.user_id == UserInfoManger.userId().toInt()) {
                        tv_order.text = if (entity.is_close == 1) "开启服务" else "关闭服务"
                        toast(if (entity.is_close == 1) "服务已关闭" else "服务已开启")
                    } else {
                        tv_order.text = "下单"
                    }
                }
            }, { msg, code ->
                toast(msg)
            })
        })
    }

    override fun onVisible() {
        super.onVisible()
        // Whole seconds since the epoch, marking the start of this viewing.
        startTime = (System.currentTimeMillis() / 1000.0).toLong()
        // Restarts playback only if it is pending and not already running. autoPlayVoice sets the
        // flag again if the page is still not visible.
        if (shouResumeVoicePlay && !pv_voice.isPlaying()) {
            shouResumeVoicePlay = false
            autoPlayVoice()
        }
    }

    /**
     * Stays 0 until the first onVisible, which keeps onInvisible from reporting a view that never
     * started.
     */
    private var startTime: Long = 0L

    override fun onInvisible() {
        super.onInvisible()
        // Playback is paused here and flagged so that onVisible can restart it later.
        if (pv_voice.isPlaying()) {
            shouResumeVoicePlay = true
            pv_voice.pausePlay()
            iv_play.visible()
        }
        userEntity?.let {
            // Duration is in whole seconds. Visible at second 1000 and hidden at second 1012
            // reports 12.
            if (startTime > 0L) {
                val duration = (System.currentTimeMillis() / 1000.0).toLong() - startTime
                val body = basePostBody()
                body["user_profile_id"] = it.user_profile_id
                body["action"] = "look"
                body["duration"] = duration
                mViewModel.accompanyReport(body)
            }
        }
    }

    fun autoPlayVoice() {
        //         首次进来自动播放, 当前正在播放优先级最高
        if (!userEntity.voice_url.isNullOrEmpty() && !pv_voice.isPlaying()) {
            // When the fragment is not visible, playback is deferred to onVisible through the
            // flag.
            if (!isVisible) {
                shouResumeVoicePlay = true
                return
            }
            shouResumeVoicePlay = false
            // The play icon follows the outcome: hidden when playback succeeds, shown when it
            // fails. The null check skips the update when the view is already gone.
            pv_voice.addPlayStateChangeCallback { succeed ->
                iv_play?.let {
                    if (succeed) {
                        iv_play.gone()
                    } else {
                        iv_play.visible()
                    }
                }
            }
            iv_play.gone()
            pv_voice.play(userEntity.voice_url)
        }
    }

    override fun onDestroy() {
        // The ?. call skips stopping when the view reference is already null.
        pv_voice?.stopPlay()
        super.onDestroy()
    }
}
