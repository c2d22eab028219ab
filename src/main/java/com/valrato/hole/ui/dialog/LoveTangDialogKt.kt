@file:JvmName("LoveTangDialogKt")

package com.valrato.hole.ui.dialog

import androidx.core.os.bundleOf
import com.valrato.hole.entity.bar.BarLoveTangEntity

/**
 * Stores the entity under the key LoveTangDialog reads.
 */
fun newLoveTangDialog(loveTang: BarLoveTangEntity): LoveTangDialog {
    return LoveTangDialog().apply {
        arguments = bundleOf(
            "param_model_key" to loveTang
        )
    }
}
