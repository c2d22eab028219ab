/*
 * Creates a BarHouseIndexFrg with an empty arguments bundle attached.
 */
package com.valrato.hole.ui.barhouse

import android.os.Bundle

fun newBarHouseIndexFrg(): BarHouseIndexFrg = BarHouseIndexFrg().apply {
    arguments = Bundle()
}
