/*
 * Shows a bottom-anchored popup that cannot be cancelled and is built from a UserPopRsp, whose
 * title is shown and whose content list is rendered by its first entry only. initView sets the
 * title and close button, then refreshUI takes that first entry and updateUI switches between two
 * layouts based on its type string. A "user_pick" entry shows a three-column grid of options
 * backed by UserPopOptionAdapter, and the picked state is read back from the adapter when the done
 * button is pressed. Any other type shows an info panel with optional tips and an optional image,
 * and its done button may open a profile screen before dismissing.
 */
package com.valrato.hole.ui.dialog

import android.content.Intent
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.valrato.hole.R
import com.valrato.hole.base.BaseDialogFragment
import com.valrato.hole.entity.UserPopContentInfo
import com.valrato.hole.entity.UserPopRsp
import com.valrato.hole.extend.clickNoRepeat
import com.valrato.hole.extend.gone
import com.valrato.hole.extend.visible
import com.valrato.hole.manger.UserInfoManger
import com.valrato.hole.ui.activity.user.PersonalInfoActivity
import com.valrato.hole.ui.activity.user.PersonalInfoEditActivity
import com.valrato.hole.viewmodel.UserInfoViewModel
import com.hjq.toast.Toaster
import com.noober.background.view.BLTextView
import com.wuyr.activitymessenger.putExtras

class UserPopDialog(private var info: UserPopRsp) : BaseDialogFragment() {

    override fun getGravity(): Int { return Gravity.BOTTOM }

    override fun isCancelable(): Boolean { return false }

    override fun layoutId(): Int { return R.layout.dialog_user_pop }

    override fun initView() {
        requireView().findViewById<TextView>(R.id.tv_title).text = info.title
        requireView().findViewById<ImageView>(R.id.iv_close).clickNoRepeat {
            dismiss()
        }
        // refreshUI runs before the grid gets its adapter, but the adapter is lazy, so updateUI's
        // setList creates and fills it first and the grid binds already populated data.
        refreshUI()
        with(requireView().findViewById<RecyclerView>(R.id.ry_picker_answer)) {
            layoutManager = GridLayoutManager(requireContext(), 3)
            adapter = this@UserPopDialog.adapter
        }
    }

    override fun initData() {}

    private val adapter by lazy { UserPopOptionAdapter() }
    private val viewModel by lazy { UserInfoViewModel() }

    /**
     * A null or empty content list leaves nothing to show, so the dialog closes itself right after
     * its view is set up.
     */
    private fun refreshUI() {
        val content = info.content
        if (!content.isNullOrEmpty()) {
            updateUI(content.first())
        } else {
            dismiss()
        }
    }

    private fun updateUI(content: UserPopContentInfo) {
        val type = content.type
        // Matching is an exact string comparison, so any type other than "user_pick", including
        // unknown ones, falls into the info layout, where the done button only dismisses.
        if (type == "user_pick") {
            requireView().findViewById<LinearLayout>(R.id.ly_info).gone()
            requireView().findViewById<LinearLayout>(R.id.ly_picker).visible()
            requireView().findViewById<BLTextView>(R.id.tv_done).gone()
            requireView().findViewById<TextView>(R.id.tv_picker_question).text = content.label
            requireView().findViewById<TextView>(R.id.tv_picker_tips).text = content.tips
            if (content.tips.isNullOrEmpty()) {
                requireView().findViewById<TextView>(R.id.tv_picker_tips).gone()
            } else {
                requireView().findViewById<TextView>(R.id.tv_picker_tips).visible()
            }
            // isMulti has to be set before the user taps, because the adapter reads it on each
            // click to decide whether a new pick clears the previous one.
            adapter.isMulti = content.multiple
            adapter.setList(content.options)
            adapter.notifyDataSetChanged()
            requireView().findViewById<BLTextView>(R.id.tv_done).visible()
            requireView().findViewById<BLTextView>(R.id.tv_done).clickNoRepeat {
                val names = adapter.pickedNames()
                // With nothing picked, the dialog stays open and a short toast appears in the
                // screen centre.
                if (names.isEmpty()) {
                    Toaster.setGravity(Gravity.CENTER)
                    Toaster.showShort("请选择答案")
                }
            }
        } else {
            requireView().findViewById<LinearLayout>(R.id.ly_info).visible()
            requireView().findViewById<LinearLayout>(R.id.ly_picker).gone()
            requireView().findViewById<TextView>(R.id.tv_info_title).text = content.label
            if (content.tips.isNullOrEmpty()) {
                requireView().findViewById<TextView>(R.id.tv_info_tips).gone()
            } else {
                requireView().findViewById<TextView>(R.id.tv_info_tips).visible()
                requireView().findViewById<TextView>(R.id.tv_info_tips).text = content.tips
            }

            // The image view is hidden for a null or empty image, and Glide loads the value into
            // the view otherwise.
            if (content.image.isNullOrEmpty()) {
                requireView().findViewById<ImageView>(R.id.iv_info_image).gone()
            } else {
                requireView().findViewById<ImageView>(R.id.iv_info_image).visible()
                Glide.with(this).load(content.image).into(requireView().findViewById<ImageView>(R.id.iv_info_image))
            }
            requireView().findViewById<BLTextView>(R.id.tv_done).visible()
            requireView().findViewById<BLTextView>(R.id.tv_done).clickNoRepeat {
                // "user_photo" opens the profile of the user id derived from the stored token,
                // with the album flag set to true.
                if (type == "user_photo") {
                    activity?.let {
                        it.startActivity(Intent(it, PersonalInfoActivity::class.java).putExtras("userId" to UserInfoManger.instance.getUserIdByToken(), "selectMyAlbum" to true))
                    }
                }
                else if (type == "user_info") {
                    // "user_info" opens the edit screen only when isSelf confirms the
                    // token-derived id; otherwise the button just dismisses.
                    val self = UserInfoManger.instance.isSelf(UserInfoManger.instance.getUserIdByToken())
                    if (self) {
                        activity?.let {
                            it.startActivity(Intent(it, PersonalInfoEditActivity::class.java).putExtras())
                        }
                    }
                }
                // Dismissal follows every non-pick click, including when no activity is attached
                // and nothing is launched.
                dismiss()
            }
        }
    }
}
