/*
 * Extends LinkagePicker with no added behavior, passing the supplied activity cast to
 * android.app.Activity.
 */
package com.valrato.hole.ui.dialog

import android.app.Activity
import com.bytedance.android.openliveplugin.stub.activity.StubActivity
import com.github.gzuliyujiang.wheelpicker.LinkagePicker

class AgeRangePickerDialog(activity: StubActivity.Activity):
    LinkagePicker(activity as Activity) {
}
