/*
 * When the reply to a mic toggle says the mic may not open, shows the server's reason in a dialog.
 * It takes no activity and builds the dialog on the application's current activity.
 */
package com.valrato.hole.ui.activity.voiceRoom

import com.valrato.hole.MyApplication
import com.valrato.hole.R
import com.valrato.hole.ui.dialog.MyDialogs

class OpenMicHandler : (HashMap<String, Any?>?) -> Unit {
    override fun invoke(it: HashMap<String, Any?>?) {
        it?.let {
            // can_mic must be present as a Double, since this is a hard cast; any other value
            // makes it throw.
            val canMic = it["can_mic"] as Double
            if (canMic.toInt() != 1) {
                val dialogs = MyDialogs(MyApplication.app.curAct)
                val cannotTitle = it["cannot_title"] as? String
                val cannotContent = it["cannot_content"] as? String
                dialogs.show(cannotTitle, cannotContent, null, null,
                    MyApplication.app.getString(R.string.my_button_confirm), ::confirmClicked)
            }
        }
    }

    private fun confirmClicked() {

    }
}
