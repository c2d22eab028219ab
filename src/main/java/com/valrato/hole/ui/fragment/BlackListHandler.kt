/*
 * Copies a non-null Int into the fragment's checkBlackList; a null leaves the old value in place.
 */
package com.valrato.hole.ui.fragment

class BlackListHandler(private val owner: PersonalInfoFragment): Function1<Int?,Unit> {
    override fun invoke(p1: Int?) {
        p1?.let {
            owner.checkBlackList = it
        }
    }
}
