/*
 * Function object that, given reward info, shows an AdRewardDialog on the fragment's parent
 * fragment manager whose action calls the fragment's clickVideoAd.
 */
package com.valrato.hole.ui.fragment

import com.valrato.hole.entity.vip.VideoADRewardInfoEntity
import com.valrato.hole.ui.dialog.AdRewardDialog

class AdRewardDialogLauncher(private val mineTabFragment: NewMineTabFragment) :
    (VideoADRewardInfoEntity?) -> Unit {
    override fun invoke(p1: VideoADRewardInfoEntity?) {
        // Null reward info shows no dialog.
        p1?.let {
            AdRewardDialog(it, ClickVideoAdAction(mineTabFragment))
                .show(mineTabFragment.parentFragmentManager, "")
        }
    }
}
