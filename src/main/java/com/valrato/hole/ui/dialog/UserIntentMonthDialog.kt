/*
 * Shows the entry's name over a three-column grid of its choices. The choice lives in each
 * select's is_selected flag; a tap rewrites the flags and redraws the grid, and done sends the
 * first flagged choice. The dialog closes on its own only when mUpdateUser reports success; a
 * failure goes to UserIntentMonthDialogErrorHandler.
 */
package com.valrato.hole.ui.dialog

import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valrato.hole.R
import com.valrato.hole.base.BaseVMDialogFragment
import com.valrato.hole.entity.userInfo.UserExtraInfoEntity
import com.valrato.hole.extend.basePostBody
import com.valrato.hole.extend.clickNoRepeat
import com.valrato.hole.extend.parseResult
import com.valrato.hole.extend.sign
import com.valrato.hole.extend.toast
import com.valrato.hole.ui.activity.login.UserExtraInfoListAdapter
import com.valrato.hole.viewmodel.UserIntentViewModel
import com.tencent.qcloud.tuicore.util.ScreenUtil

/**
 * Asks for one extra user info (MainActivity shows the first "risks" entry): one choice is picked
 * from its extra_selects and saved through updateUserInfo under the entry's extra_type.
 */
class UserIntentMonthDialog(private val extraInfo: UserExtraInfoEntity.UserExtraInfo) :
    BaseVMDialogFragment<UserIntentViewModel>() {

    private val adapter by lazy { UserExtraInfoListAdapter() }

    override fun layoutId() = R.layout.dialog_user_intent_month

    /**
     * Takes 80% of the screen width, so a 1080 px screen gives 864.
     */
    override fun getWidth() = (ScreenUtil.getScreenWidth(mContext) * 0.8).toInt()

    override fun initView() {
        requireView().findViewById<TextView>(R.id.tv_title).text = extraInfo.extra_name
        requireView().findViewById<RecyclerView>(R.id.rv).apply {
            layoutManager = GridLayoutManager(mContext, 3)
            adapter = this@UserIntentMonthDialog.adapter
        }
        adapter.setList(extraInfo.extra_selects)
        adapter.setOnItemClickListener { _, _, position ->
            extraInfo.extra_selects.forEachIndexed { i, select -> select.is_selected = if (i == position) 1 else 0 }
            adapter.notifyDataSetChanged()
        }
        requireView().findViewById<TextView>(R.id.done_btn).clickNoRepeat {
            // A flag already 1 in the received data counts before any tap.
            val picked = extraInfo.extra_selects.firstOrNull { it.is_selected == 1 }
            if (picked == null) {
                toast("请先选择")
                return@clickNoRepeat
            }
            mViewModel.updateUserInfo(basePostBody().apply {
                // extra_type names the field and select_id is its value; sign runs once the body
                // is filled.
                put(extraInfo.extra_type, picked.select_id)
                sign()
            })
        }
    }

    /**
     * Nothing to load: everything comes from the constructor's extraInfo.
     */
    override fun initData() {}

    override fun registerVMObserve() {
        mViewModel.mUpdateUser.observe(this) {
            it.parseResult({ dismiss() }, UserIntentMonthDialogErrorHandler(this))
        }
    }
}
