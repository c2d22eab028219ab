/*
 * Creates a CallReceivingDialog whose arguments bundle holds the given call entity under the key
 * param_model_key.
 */
@file:JvmName("CallReceivingDialogKt")

package com.valrato.hole.ui.dialog

import androidx.core.os.bundleOf
import com.valrato.hole.entity.bar.BarCallReceiveEntity

fun newCallReceivingDialog(entity: BarCallReceiveEntity): CallReceivingDialog {
    return CallReceivingDialog().apply {
        arguments = bundleOf(
            "param_model_key" to entity
        )
    }
}
