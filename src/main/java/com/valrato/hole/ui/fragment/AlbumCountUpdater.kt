/*
 * Callback that writes the album label with the number of gallery media items.
 */
package com.valrato.hole.ui.fragment

import com.valrato.hole.R
import com.valrato.hole.entity.userInfo.UserGalleryEntity
import com.noober.background.view.BLTextView

class AlbumCountUpdater(private val mineTabFragment: NewMineTabFragment) :
    (UserGalleryEntity?) -> Unit {
    override fun invoke(p1: UserGalleryEntity?) {
        // A null gallery or media list shows 0, and three medias show 相册 3; the fragment's view
        // must exist here.
        mineTabFragment.view!!.findViewById<BLTextView>(R.id.tv_my_album).text =
            "相册 ${p1?.medias?.size ?: 0}"
    }
}
