/*
 * Picture-selector result listener that uploads the first picked media through the fragment; a
 * cancel does nothing.
 */
package com.valrato.hole.ui.fragment

import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener

class ImageSelectCallback(private val mineTabFragment: NewMineTabFragment) :
    OnResultCallbackListener<LocalMedia> {
    override fun onResult(result: MutableList<LocalMedia>) {
        // An empty selection returns without uploading, and any items after the first are ignored.
        if (result.size <= 0) return
        mineTabFragment.uploadImage(result[0])
    }

    override fun onCancel() {
    }
}
