package com.valrato.hole.base

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.valrato.hole.widget.NoLeakDialogFragment

/**
 * The dialog twin of BaseActivity: inflates layoutId(), then runs createVM, initView and initData
 * once the view exists. The window is sized and placed from getWidth/getHeight/getGravity each
 * time the dialog starts, on a transparent background.
 */
abstract class BaseDialogFragment : NoLeakDialogFragment() {

    lateinit var mContext: Context

    abstract fun layoutId(): Int

    abstract fun initView()

    abstract fun initData()

    /** Runs before initView. BaseVMDialogFragment overrides it to build the view model. */
    open fun createVM() {}

    override fun isCancelable(): Boolean = true

    open fun getGravity(): Int = Gravity.CENTER

    open fun getWidth(): Int = ViewGroup.LayoutParams.MATCH_PARENT

    open fun getHeight(): Int = ViewGroup.LayoutParams.WRAP_CONTENT

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, 0)
        setCancelable(isCancelable())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(layoutId(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        createVM()
        initView()
        initData()
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            decorView.setPadding(0, 0, 0, 0)
            setLayout(getWidth(), getHeight())
            setGravity(getGravity())
        }
    }
}
