/*
 * No-argument action that forwards to the fragment's clickVideoAd.
 */
package com.valrato.hole.ui.fragment

class ClickVideoAdAction(private val mineTabFragment: NewMineTabFragment) : () -> Unit {
    override fun invoke() {
        mineTabFragment.clickVideoAd()
    }
}
