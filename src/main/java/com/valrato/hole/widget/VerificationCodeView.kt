/*
 * Builds a horizontal row of single-character numeric boxes, as many as the layout's
 * android:maxLength, with a minimum of one. Each box gets a key listener and a text watcher when
 * it is created, and both capture that box's index. Deleting on an empty box steps back one box.
 * Any text change goes through onBoxChanged, which moves focus forward and reports the joined text
 * to the listener. It also reports completion whenever every box holds a character.
 */
package com.valrato.hole.widget

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout

/**
 * Code input with one box per digit. The number of boxes is the layout's android:maxLength
 * (4 when absent). Typing moves to the next box, delete on an empty box goes back one, and the
 * listener hears every change and the moment all boxes are filled.
 */
class VerificationCodeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    interface OnCodeFinishListener {
        fun onTextChange(view: View?, content: String?)
        fun onComplete(view: View?, content: String?)
    }

    /**
     * Stays null until setOnCodeFinishListener is called, so changes made before then are not
     * reported to anyone.
     */
    private var listener: OnCodeFinishListener? = null
    private val boxes = ArrayList<EditText>()

    init {
        orientation = HORIZONTAL
        // For example, maxLength="6" in the layout gives six boxes; with no attrs, or no such
        // attribute, the count is 4.
        val count = attrs?.getAttributeIntValue(ANDROID_NS, "maxLength", 4) ?: 4
        // The lower bound of one keeps boxes non-empty, which getFirstEdit and setEmpty rely on,
        // since first() throws on an empty list.
        repeat(count.coerceAtLeast(1)) { index ->
            boxes += EditText(context).apply {
                gravity = Gravity.CENTER
                inputType = InputType.TYPE_CLASS_NUMBER
                // Because of this filter each box holds at most one character, so onBoxChanged
                // only ever sees a length of 0 or 1.
                filters = arrayOf(InputFilter.LengthFilter(1))
                isSingleLine = true
                setOnKeyListener { _, keyCode, event ->
                    if (keyCode == KeyEvent.KEYCODE_DEL && event.action == KeyEvent.ACTION_DOWN && text.isEmpty() && index > 0) {
                        boxes[index - 1].apply { text.clear(); requestFocus() }
                        true
                    } else false
                }
                addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                    // The index is captured per box, so onBoxChanged knows which box changed.
                    override fun afterTextChanged(s: Editable?) = onBoxChanged(index, s?.length ?: 0)
                })
            }.also { addView(it, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f)) }
        }
    }

    private fun onBoxChanged(index: Int, length: Int) {
        // Focus moves forward only after a character is typed, and never past the last box; a box
        // that is emptied keeps focus.
        if (length == 1 && index < boxes.size - 1) boxes[index + 1].requestFocus()
        val content = getResult()
        listener?.onTextChange(this, content)
        // The check counts filled boxes, not positions. With four boxes holding "1", "", "3" and
        // "4", the content is "134", which has length 3, so onComplete does not fire.
        if (content.length == boxes.size) listener?.onComplete(this, content)
    }

    fun setOnCodeFinishListener(listener: OnCodeFinishListener?) {
        this.listener = listener
    }

    fun getFirstEdit(): EditText = boxes.first()

    fun getResult(): String = boxes.joinToString("") { it.text.toString() }

    /** Clears every box and puts the cursor back in the first. */
    fun setEmpty() {
        // Every box is cleared, and focus is then put on the first box explicitly, because
        // onBoxChanged never moves focus when a box becomes empty.
        boxes.asReversed().forEach { it.text.clear() }
        boxes.first().requestFocus()
    }

    private companion object {
        /**
         * The namespace used to read the platform attribute maxLength from the layout's
         * AttributeSet.
         */
        const val ANDROID_NS = "http://schemas.android.com/apk/res/android"
    }
}
