/*
 * When the tab request fails, shows the message as a toast and hides the category list.
 */
package com.valrato.hole.ui.fragment

import androidx.recyclerview.widget.RecyclerView
import com.valrato.hole.R
import com.valrato.hole.extend.gone
import com.valrato.hole.extend.toast

/**
 *   @Description: 接口报错时，直接隐藏酒柜分类栏
 */
internal class WineCabinetTabRegisterVMObserveError(
    private val fragment: WineCabinetTabFragment
) : Function2<String, Int, Unit> {
    override fun invoke(errorMsg: String, code: Int) {
        fragment.toast(errorMsg)
        val wineCabinetCategoryRv =
            fragment.requireView().findViewById<RecyclerView>(R.id.wine_cabinet_category_rv)
        wineCabinetCategoryRv.gone()
        // Replacing the page list leaves a single new WineCabinetFragment, so the pager still
        // shows one cabinet without categories.
        fragment.vpAdapter.setFragmentList(
            listOf(
                WineCabinetFragment(),
            )
        )
    }
}
