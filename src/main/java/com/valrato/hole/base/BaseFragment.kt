package com.valrato.hole.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment

/**
 * The fragment twin of BaseActivity: inflates layoutId(), then runs createVM, initView,
 * onViewClick and initData once the view exists. onVisible/onInvisible follow what the user sees:
 * resumed and not hidden (a ViewPager page only resumes while it is the current page).
 */
abstract class BaseFragment : Fragment() {

    private var visibleToUser = false

    abstract fun layoutId(): Int

    abstract fun initView(savedInstanceState: Bundle?)

    abstract fun onViewClick()

    abstract fun initData()

    /** Runs before initView. BaseVMFragment overrides it to build the view model. */
    open fun createVM() {}

    /** Called each time the fragment becomes visible, before onVisible. */
    open fun initImmersionBar() {}

    open fun onVisible() {}

    open fun onInvisible() {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(layoutId(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        createVM()
        initView(savedInstanceState)
        onViewClick()
        initData()
    }

    override fun onResume() {
        super.onResume()
        if (!isHidden) dispatchVisible(true)
    }

    override fun onPause() {
        super.onPause()
        dispatchVisible(false)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (isResumed) dispatchVisible(!hidden)
    }

    private fun dispatchVisible(visible: Boolean) {
        if (visible == visibleToUser) return
        visibleToUser = visible
        if (visible) {
            initImmersionBar()
            onVisible()
        } else {
            onInvisible()
        }
    }
}
