/*
 * Turns a loaded wine cabinet entity into a grid of bottle cells and binds them to the fragment's
 * RecyclerView. A null entity only shows an error toast. Otherwise each bottle line is repeated
 * home_line_num times, and each repeated line yields wineCabinetColumnMax cells carrying its
 * topic_id. The remaining bottle count is posted on the bus before the adapter is attached.
 * Tapping a cell opens its bottle content once, and a dialog callback chain can end in reloading
 * the fragment's data.
 */
package com.valrato.hole.ui.fragment

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valrato.hole.R
import com.valrato.hole.entity.wine.WineBottleItem
import com.valrato.hole.entity.wine.WineBottleLine
import com.valrato.hole.entity.wine.WineCabinetEntity
import com.valrato.hole.extend.isNull
import com.valrato.hole.extend.toast
import com.valrato.hole.ui.dialog.BottleContentDialog
import com.valrato.hole.ui.dialog.CommonUseDialog
import com.valrato.hole.utils.Bus

/**
 *   @Description: 展示酒柜页面
 */
internal class WineCabinetRegisterVMObserveEntity(private val fragment: WineCabinetFragment) :
    Function1<WineCabinetEntity?, Unit> {
    override fun invoke(entity: WineCabinetEntity?) {
        val isException = entity.isNull()
        if (isException) {
            fragment.toast(R.string.abnormal_data_msg)
            return
        }
        // The early return above guarantees entity is non-null here, and a null or blank toast_msg
        // shows nothing.
        if (!entity!!.toast_msg.isNullOrBlank()) {
            fragment.toast(entity.toast_msg)
        }

        // 将每个line按home_line_num展开
        val lines = ArrayList<WineBottleLine>()
        // Example: lines A with home_line_num 2 and B with 1 expand to [A, A, B]; a count of zero
        // or less adds nothing for that line.
        for (line in entity.wine_bottle_lines) {
            repeat(line.home_line_num) {
                lines.add(line)
            }
        }
        entity.expanded_wine_bottle_lines = lines

        val items = ArrayList<WineBottleItem>()
        // 每个line有wineCabinetColumnMax格
        entity.expanded_wine_bottle_lines.forEach { line ->
            repeat(wineCabinetColumnMax) {
                // Continuing the example with a column max of 4, [A, A, B] gives 12 cells, four
                // per expanded line, each tagged with that line's topic_id.
                items.add(WineBottleItem(line.topic_id))
            }
        }
        entity.wine_bottle_items = items
        /** 设置tab栏酒柜剩余瓶子数量  */
        Bus.post(Bus.WINE_CABINET_TAB_LEFT_BOTTLE_COUNT, entity.left_bottle_num)
        val rvRecycle = fragment.requireView().findViewById<RecyclerView>(R.id.rvRecycle)
        // The span count equals the cells added per expanded line, so each expanded line fills
        // exactly one grid row.
        rvRecycle.layoutManager = GridLayoutManager(fragment.requireContext(), wineCabinetColumnMax)
        val viewAdapter = WineCabinetColumnAdapter(wineCabinet = entity)
        viewAdapter.setList(entity.wine_bottle_items)
        viewAdapter.setOnItemClickListener { adapter, view, position ->
            // 有topic_id且未展示过才打开瓶子内容
            if (viewAdapter.data[position].topic_id >= 0 && !viewAdapter.data[position].didShow) {
                // didShow is set before the dialog opens and the cell is redrawn, so further taps
                // on the same cell are ignored by the check above.
                viewAdapter.data[position].didShow = true
                viewAdapter.notifyItemChanged(position)
                BottleContentDialog.newInstance(viewAdapter.data[position].topic_id)
                    .setCustomCallback { viewId, data ->
                        when (viewId) {
                            // Only callback id 2 from the bottle dialog leads to the notice
                            // dialog; other ids do nothing.
                            2 -> {
                                CommonUseDialog.newInstance(
                                    fragment.getString(R.string.no_more_bottle_in_wine_cabinet_tips_title),
                                    fragment.getString(R.string.no_more_bottle_in_wine_cabinet_tips_content)
                                )
                                    .setCustomCallback { viewId, data ->
                                        when (viewId) {
                                            1 -> {
                                                // Id 1 from the notice dialog reloads the cabinet
                                                // through the fragment, which can run this observer
                                                // again.
                                                fragment.initData()
                                            }
                                        }
                                    }.show(fragment.parentFragmentManager, "")
                            }
                        }
                    }.show(fragment.parentFragmentManager, "")
            }
        }
        // Each call builds a fresh layout manager and adapter, replacing whatever the RecyclerView
        // held before.
        rvRecycle.adapter = viewAdapter
    }
}
