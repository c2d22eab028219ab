/*
 * Shows a bottom-anchored, cancelable dialog that lists the given order entities in a vertical
 * RecyclerView and reports the one the user picked. initView loads the constructor list into the
 * adapter and wires the done button. That button passes the adapter's entry at pickedIndex to
 * doneAction and then dismisses.
 */
package com.valrato.hole.ui.dialog

import android.view.Gravity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valrato.hole.R
import com.valrato.hole.base.BaseDialogFragment
import com.valrato.hole.extend.clickNoRepeat
import com.valrato.hole.viewmodel.AccompanyReportOrderEntity
import com.valrato.hole.viewmodel.AccompanyTabViewModel
import com.noober.background.view.BLTextView

class AccompanyOrderListDialog(
    private val items: List<AccompanyReportOrderEntity>, private val doneAction: (entity: AccompanyReportOrderEntity) -> Unit
) : BaseDialogFragment() {
    override fun layoutId() = R.layout.dialog_accompany_order_list
    /**
     * Created lazily, on first use in initView.
     */
    val adapter by lazy { AccompanyOrderListAdapter() }
    override fun initView() {
        val rvList = requireView().findViewById<RecyclerView>(R.id.order_list_rv)
        rvList.layoutManager = LinearLayoutManager(requireContext())
        adapter.setList(items)
        rvList.adapter = adapter
        requireView().findViewById<BLTextView>(R.id.tv_done).clickNoRepeat {
            // The entry is read by the adapter's picked position, and doneAction runs before
            // dismiss is called.
            doneAction(adapter.data[adapter.pickedIndex])
            dismiss()
        }
    }

    override fun isCancelable() = true
    val mViewModel = AccompanyTabViewModel()
    override fun initData() {
    }

    override fun getGravity(): Int {
        return Gravity.BOTTOM
    }
}
