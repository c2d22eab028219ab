/*
 * Builds a NewUserCollectListFragment and packs the category, collect flag, type and VIP kind into
 * its arguments Bundle, where the fragment can read them back after it is recreated.
 */
@file:JvmName("NewUserCollectListFragmentKt")

package com.valrato.hole.ui.activity.userCollect

import android.os.Bundle

fun createNewUserCollectListFragment(
    categoryId: Int,
    isCollect: Boolean,
    vipKind: Int = 0,
    type: String = ""
): NewUserCollectListFragment {
    val fragment = NewUserCollectListFragment()
    val args = Bundle()
    args.putInt("category_id", categoryId)
    args.putBoolean("is_collect", isCollect)
    args.putString("type", type)
    args.putInt("vip_kind", vipKind)
    fragment.arguments = args
    return fragment
}
