/*
 * Shows a bottom sheet with the collect title and passes the text the user typed back to the
 * caller through the action lambda. A tap on done with an empty field only shows a toast.
 * Otherwise action runs with the text and the dialog closes.
 */
package com.valrato.hole.ui.dialog

import android.view.Gravity
import android.widget.TextView
import com.valrato.hole.R
import com.valrato.hole.base.BaseDialogFragment
import com.valrato.hole.entity.userCollect.UserCollectInfoEntity
import com.valrato.hole.extend.clickNoRepeat
import com.valrato.hole.extend.toast
import com.valrato.hole.viewmodel.UserInfoViewModel
import com.noober.background.view.BLEditText
import com.noober.background.view.BLTextView

class UserCollectJoinDialog(private var info: UserCollectInfoEntity, private var action:(content:String)->Unit) : BaseDialogFragment() {
    private val adapter: UserPopOptionAdapter by lazy { UserPopOptionAdapter() }
    private val viewModel: UserInfoViewModel by lazy{UserInfoViewModel()}
    override fun layoutId(): Int = R.layout.dialog_user_collect_join
    override fun isCancelable(): Boolean=true
    override fun getGravity(): Int=Gravity.BOTTOM
    override fun initView() {
        requireView().findViewById<TextView>(R.id.tv_title).setText(info.collect_title)



        requireView().findViewById<BLTextView>(R.id.tv_done).clickNoRepeat {
            // isNullOrEmpty does not treat whitespace as empty. An input of "  " passes this check
            // and reaches action.
            if(requireView().findViewById<BLEditText>(R.id.et_input).text.isNullOrEmpty()){
                toast("请输入组队信息")
                return@clickNoRepeat
            }

            // action runs before dismiss, so the callback runs while the dialog is still showing.
            action(requireView().findViewById<BLEditText>(R.id.et_input).text.toString())
            this.dismiss()


        }


    }

    override fun initData() {

    }


}
