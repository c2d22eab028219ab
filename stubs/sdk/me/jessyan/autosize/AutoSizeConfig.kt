// Stand-in for AndroidAutoSize (me.jessyan.autosize): holds the design size the app sets (screens are not rescaled).
package me.jessyan.autosize

class AutoSizeConfig private constructor() {
    var designWidth = 360
        private set
    var designHeight = 640
        private set
    var isFontScaleExcluded = false
        private set

    fun setDesignWidthInDp(dp: Int) = apply { designWidth = dp }
    fun setDesignHeightInDp(dp: Int) = apply { designHeight = dp }
    fun setExcludeFontScale(exclude: Boolean) = apply { isFontScaleExcluded = exclude }

    companion object {
        private val instance = AutoSizeConfig()

        @JvmStatic
        fun getInstance() = instance
    }
}
