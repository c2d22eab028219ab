/*
 * Shows a list of images full screen, pages through them and dismisses itself on a tap, a vertical
 * drag, back, or deletion of the last image. showImagesWithAnimator fills the internal list and
 * fades the view in. Every dismissal goes through close, which fades out, removes the view from
 * its parent and reports the index and cause. Touch handling is split: onInterceptTouchEvent
 * decides whether a gesture is a vertical drag and takes it from the pager, then onTouchEvent
 * moves the pager and dims the background.
 */
package com.valrato.hole.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.graphics.Color
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.annotation.IntDef
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.Glide
import com.draggable.library.extension.entities.DraggableImageInfo
import kotlin.math.abs

/**
 * Full-screen pager of images on black. Swipe sideways to page, drag up or down to close (the
 * page follows the finger and the black fades), tap to close. Keeps its own copy of the images.
 */
class DraggableImageGalleryViewer(context: Context) : FrameLayout(context) {

    /**
     * onShown fires once per show. onSwipe then onChangeImage fire on each page change, and
     * onChangeImage also fires after a deletion. onDismiss fires when the fade-out ends.
     */
    interface ActionListener {
        fun onShown(startIndex: Int)
        fun onSwipe(@SwipeDirection index: Int)
        fun onChangeImage(index: Int)
        fun onDismiss(index: Int, dismissType: DismissType)
    }

    @IntDef(SWIPE_LEFT, SWIPE_RIGHT)
    @Retention(AnnotationRetention.SOURCE)
    annotation class SwipeDirection

    enum class DismissType { CLICK, DRAG, BACK, DELETE }

    private val images = mutableListOf<DraggableImageInfo>()
    private var listener: ActionListener? = null
    private var currentIndex = 0
    /**
     * Blocks a second close and any new drag until the next show resets it.
     */
    private var closing = false
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var downX = 0f
    private var downY = 0f
    /**
     * Becomes true only on a move and is cleared on down, up and cancel.
     */
    private var dragging = false

    private val pager = ViewPager(context).apply {
        adapter = object : PagerAdapter() {
            override fun getCount() = images.size
            override fun isViewFromObject(view: View, obj: Any) = view === obj
            // POSITION_NONE makes every notifyDataSetChanged rebuild all pages, so no page keeps
            // showing an image that moved after a deletion.
            override fun getItemPosition(obj: Any) = POSITION_NONE
            override fun instantiateItem(container: ViewGroup, position: Int): Any =
                ImageView(container.context).also { iv ->
                    val info = images[position]
                    iv.scaleType = ImageView.ScaleType.FIT_CENTER
                    iv.setOnClickListener { close(DismissType.CLICK) }
                    // The thumbnail shows first and is replaced when the original arrives.
                    Glide.with(iv).load(info.originUrl).thumbnail(Glide.with(iv).load(info.thumbUrl)).into(iv)
                    container.addView(iv, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
                }

            override fun destroyItem(container: ViewGroup, position: Int, obj: Any) = container.removeView(obj as View)
        }
        addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                // Direction comes from comparing with the previous index. Moving from 2 to 3
                // counts as SWIPE_LEFT; any lower or equal position counts as SWIPE_RIGHT.
                listener?.onSwipe(if (position > currentIndex) SWIPE_LEFT else SWIPE_RIGHT)
                currentIndex = position
                listener?.onChangeImage(position)
            }
        })
    }

    init {
        setBackgroundColor(Color.BLACK)
        addView(pager, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
    }

    fun setActionListener(listener: ActionListener?) {
        this.listener = listener
    }

    fun showImagesWithAnimator(images: List<DraggableImageInfo>, index: Int) {
        this.images.clear()
        this.images.addAll(images)
        pager.adapter?.notifyDataSetChanged()
        // The start index is clamped. With 4 images, 9 becomes 3 and -1 becomes 0; an empty list
        // gives 0.
        currentIndex = index.coerceIn(0, (images.size - 1).coerceAtLeast(0))
        pager.setCurrentItem(currentIndex, false)
        closing = false
        visibility = VISIBLE
        // Reset because a drag may have dimmed the background and a previous close left the view
        // fully transparent.
        background?.alpha = 255
        alpha = 0f
        animate().alpha(1f).setDuration(ANIM_MS).setListener(null).start()
        listener?.onShown(currentIndex)
    }

    /** Starts closing; false when there was nothing showing to close. */
    fun closeWithAnimator(): Boolean = close(DismissType.BACK)

    /** Drops the image at [index]; closing the viewer (and leaving [container]) when none is left. */
    fun deleteImage(container: ViewGroup, index: Int) {
        if (index !in images.indices) return
        images.removeAt(index)
        if (images.isEmpty()) {
            // close runs before the view is removed, because close does nothing once the view has
            // no parent.
            close(DismissType.DELETE)
            container.removeView(this)
            return
        }
        pager.adapter?.notifyDataSetChanged()
        // Clamped to the new last index: after deleting the last of 5 images the index is at most
        // 3.
        currentIndex = pager.currentItem.coerceAtMost(images.size - 1)
        listener?.onChangeImage(currentIndex)
    }

    private fun close(type: DismissType): Boolean {
        // Returns false when already closing, detached or hidden, so the caller can tell that
        // nothing was closed.
        if (closing || parent == null || visibility != VISIBLE) return false
        closing = true
        animate().alpha(0f).setDuration(ANIM_MS).setListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                visibility = GONE
                // Clears the drag offset so the next show starts with the pager in place.
                pager.translationY = 0f
                (parent as? ViewGroup)?.removeView(this@DraggableImageGalleryViewer)
                listener?.onDismiss(currentIndex, type)
            }
        }).start()
        return true
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.rawX
                downY = ev.rawY
                dragging = false
            }
            MotionEvent.ACTION_MOVE -> {
                val dx = ev.rawX - downX
                val dy = ev.rawY - downY
                // A move counts as a drag only past the touch slop and when it is mostly vertical.
                // With dy 30, dx 15 is a drag, but dx 25 stays with the pager.
                if (!closing && abs(dy) > touchSlop && abs(dy) > abs(dx) * 1.5f) dragging = true
            }
        }
        // Returning true sends the rest of the gesture to onTouchEvent and cancels it for the
        // pager.
        return dragging || super.onInterceptTouchEvent(ev)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!dragging) return super.onTouchEvent(event)
        val dy = event.rawY - downY
        when (event.actionMasked) {
            MotionEvent.ACTION_MOVE -> {
                pager.translationY = dy
                // Alpha falls with distance. On a view 2000 px tall, a 500 px drag gives 255 ×
                // 0.75 ≈ 191; at the full height or more it is 0.
                background.alpha = (255 * (1 - (abs(dy) / height.coerceAtLeast(1)).coerceAtMost(1f))).toInt()
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                dragging = false
                // Only a lift past a sixth of the height closes (more than 333 px on 2000 px). A
                // cancel or a shorter drag springs back.
                if (event.actionMasked == MotionEvent.ACTION_UP && abs(dy) > height / 6f) {
                    close(DismissType.DRAG)
                } else {
                    background.alpha = 255
                    pager.animate().translationY(0f).setDuration(ANIM_MS).start()
                }
            }
        }
        return true
    }

    companion object {
        const val SWIPE_LEFT = 0
        const val SWIPE_RIGHT = 1
        private const val ANIM_MS = 200L
    }
}
