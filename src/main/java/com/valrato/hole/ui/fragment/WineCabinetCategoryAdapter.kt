/*
 * Binds NavTopic items to category tabs, showing each title with a selected or unselected style.
 */
package com.valrato.hole.ui.fragment

import android.graphics.Color
import android.widget.TextView
import androidx.annotation.LayoutRes
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valrato.hole.R
import com.valrato.hole.entity.wine.NavTopic

class WineCabinetCategoryAdapter(@LayoutRes layoutResId:Int=R.layout.item_wine_cabinet_category):BaseQuickAdapter<NavTopic,BaseViewHolder>(layoutResId){
    override fun convert(holder: BaseViewHolder, item: NavTopic) {
        // getViewOrNull yields null when the layout lacks this id, and each setter below then does
        // nothing.
        val typeTv = holder.getViewOrNull<TextView>(R.id.wine_cabinet_type_tv)
        typeTv?.text=item.topic_title
        // Only is_selected == 1 counts as selected; 0 or any other value gets the plain tab
        // background and the light text colour.
        typeTv?.setBackgroundResource(if (item.is_selected==1)R.drawable.tab_bg_sel else R.drawable.tab_bg)
        typeTv?.setTextColor(if (item.is_selected==1) Color.parseColor("#77430B") else Color.parseColor("#FFD1A6"))

    }
}
