/*
 * Turns each uncompleted accompany order into a list row with two text buttons, tv_status and
 * tv_action. Their labels and click callbacks depend on whether the order is a boss order. The
 * caller supplies four callbacks. The adapter only picks which callback each button fires, and it
 * hides a button whose flag is not 1.
 */
package com.valrato.hole.ui.activity.chat

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valrato.hole.R
import com.valrato.hole.extend.clickNoRepeat
import com.valrato.hole.extend.gone
import com.valrato.hole.extend.visible
import com.valrato.hole.viewmodel.AccompanyUnCompleteOrderEntity

/**
 * 陪伴订单列表适配器
 */
class AccompanyOrderAdapter(
    val commentAction: (AccompanyUnCompleteOrderEntity) -> Unit,
    val renewAction: (AccompanyUnCompleteOrderEntity) -> Unit,
    val cancelAction: (AccompanyUnCompleteOrderEntity) -> Unit,
    val finishAction: (AccompanyUnCompleteOrderEntity) -> Unit
) : BaseQuickAdapter<AccompanyUnCompleteOrderEntity, BaseViewHolder>(R.layout.item_accompany_order) {

    /**
     * Each branch sets visibility on every bind, because recycled rows keep their earlier state.
     * Without the gone() calls, a reused row could show a button left over from another order.
     */
    override fun convert(holder: BaseViewHolder, item: AccompanyUnCompleteOrderEntity) {
        holder.setText(R.id.tv_title, item.order_title)
        val tvStatus: TextView = holder.getView(R.id.tv_status)
        val tvAction: TextView = holder.getView(R.id.tv_action)

        // A value of 1 selects comment/renew. Any other value, including 0, selects cancel/finish.
        if (item.is_boss_order == 1) {
            if (item.can_comment == 1) {
                tvStatus.text = "评价"
                tvStatus.visible()
                tvStatus.clickNoRepeat {
                    commentAction.invoke(item)
                }
            } else {
                tvStatus.gone()
            }
            if (item.can_renew == 1) {
                tvAction.text = "续单"
                tvAction.visible()
                tvAction.clickNoRepeat {
                    renewAction.invoke(item)
                }
            } else {
                tvAction.gone()
            }
        } else {
            if (item.can_cancel == 1) {
                // Tapping this "未完成" label invokes cancelAction with the row's item.
                tvStatus.text = "未完成"
                tvStatus.visible()
                tvStatus.clickNoRepeat {
                    cancelAction.invoke(item)
                }
            } else {
                tvStatus.gone()
            }

            if (item.can_finish == 1) {
                tvAction.text = "完成"
                tvAction.visible()
                tvAction.clickNoRepeat {
                    finishAction.invoke(item)
                }
            } else {
                tvAction.gone()
            }
        }
    }
}
