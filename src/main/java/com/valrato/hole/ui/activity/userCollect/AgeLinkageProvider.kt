/*
 * Feeds age choices to a linked wheel picker. The first column lists "不限" followed by 18岁 to 100岁.
 * The second column lists the choices from the first column's selection onward, and the third
 * column is hidden.
 */
package com.valrato.hole.ui.activity.userCollect

import com.github.gzuliyujiang.wheelpicker.contract.LinkageProvider

class AgeLinkageProvider : LinkageProvider {
    var fullData = mutableListOf<String>().apply {
        add("不限")
        (18..100).forEach { add("${it}岁") } // 生成全量年龄数据（18岁到100岁）
    }
    override fun provideFirstData(): List<String> = fullData
    override fun linkageSecondData(firstIndex: Int): List<String> {
        // 二级数据需要包含第一级的选中项（即 firstIndex 对应的项）
        return fullData.subList(firstIndex, fullData.size).toMutableList().apply {
            if (!contains("不限")) add(0, "不限") // 确保“不限”在第一个位置
        }
    }
    override fun linkageThirdData(firstIndex: Int, secondIndex: Int): List<String> = fullData
    override fun findFirstIndex(firstValue: Any?): Int = fullData.indexOf(firstValue)
    /**
     * The second list is rebuilt before searching, so the index matches exactly what
     * linkageSecondData shows.
     */
    override fun findSecondIndex(firstIndex: Int, secondValue: Any?): Int = linkageSecondData(firstIndex).indexOf(secondValue)
    override fun findThirdIndex(firstIndex: Int, secondIndex: Int, thirdValue: Any?): Int = fullData.indexOf(thirdValue)
    override fun firstLevelVisible(): Boolean = true
    override fun thirdLevelVisible(): Boolean = false
}
