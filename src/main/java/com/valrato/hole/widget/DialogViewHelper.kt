/*
 * Inflates a dialog layout and caches lookups of its child views by id, so setText and
 * setOnclickListener reuse found views through getView.
 */
package com.valrato.hole.widget

import android.content.Context
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import java.lang.ref.WeakReference

class DialogViewHelper {

    constructor()

    constructor(context: Context, layoutResId: Int) {
        contentView = LayoutInflater.from(context).inflate(layoutResId, null)
    }

    var contentView: View? = null

    /**
     * Weak references let cached views be collected; a cleared entry is simply looked up again in
     * contentView.
     */
    private val mViews = SparseArray<WeakReference<View>>()

    fun setText(viewId: Int, text: CharSequence) {
        val mTextView = getView<TextView>(viewId)
        mTextView?.text = text
    }

    fun <T : View?> getView(viewId: Int): T? {

        var view = mViews.get(viewId)
        var viewT = view?.get()

        if (viewT == null) {
            viewT = contentView?.findViewById(viewId)
            viewT?.let {
                mViews.put(viewId, WeakReference(it))
            }
        }


        // Unchecked cast: the caller's T must match the view's actual type; an unknown id or
        // absent contentView yields null.
        return viewT as T
    }

    fun setOnclickListener(viewId: Int, listener: View.OnClickListener) {
        val view = getView<View>(viewId)
        view?.setOnClickListener(listener)
    }

}
