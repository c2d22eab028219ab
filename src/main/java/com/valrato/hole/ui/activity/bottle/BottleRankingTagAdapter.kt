/*
 * Binds each ranking period tag by setting its label and marking the tag view selected from
 * isChecked.
 */
package com.valrato.hole.ui.activity.bottle

import android.view.View
import com.valrato.hole.R
import com.valrato.hole.entity.KTagBean
import com.volley.library.flowtag.adapter.BaseFlowAdapter
import com.volley.library.flowtag.adapter.BaseTagHolder

class BottleRankingTagAdapter(tags: List<KTagBean>) : BaseFlowAdapter<KTagBean, BaseTagHolder>(R.layout.rv_iv_ranking_tag,tags) {

    override fun convert(tagHelper: BaseTagHolder, item: KTagBean?) {
        tagHelper.setText(R.id.tag_item,item?.tagName)
        // A null item or a false isChecked leaves the view unselected.
        tagHelper.getView<View>(R.id.tag_item).isSelected = item?.isChecked ?: false
    }
}
