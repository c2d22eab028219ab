/*
 * Error callback that toasts a string resource filled with the error message; the numeric code is
 * not read.
 */
package com.valrato.hole.ui.fragment

import com.valrato.hole.R
import com.valrato.hole.extend.toast

class AlbumErrorHandler(private val mineTabFragment: NewMineTabFragment) :
    (String, Int) -> Unit {
    override fun invoke(p1: String, p2: Int) {
        mineTabFragment.toast(mineTabFragment.getString(R.string.abnormal_acquisition_of_photo_wall, p1))

    }
}
