/*
 * Copies a non-null Int into fragment.checkBlackList, and null leaves it unchanged.
 */
package com.valrato.hole.ui.fragment

internal class RegisterVMObserveBlackList(
    private val fragment: PersonalInfoFragment
) : (Int?) -> Unit {
    override fun invoke(it: Int?) {
        it?.let {
            fragment.checkBlackList = it
        }
    }

}
