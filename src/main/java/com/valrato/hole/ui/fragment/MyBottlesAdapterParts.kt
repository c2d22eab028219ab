package com.valrato.hole.ui.fragment

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valrato.hole.entity.userInfo.Bottle
import com.valrato.hole.widget.RecordPlayView
import com.luck.picture.lib.tools.ScreenUtils

// The images of a bottle, three a row.
internal class ConvertLayoutManager(context: Context) : GridLayoutManager(context, 3)

// 4dp gaps between the images of a bottle.
internal class ConvertItemDecoration(private val rv: RecyclerView) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val space = ScreenUtils.dip2px(rv.context, 4f)
        val position = parent.getChildAdapterPosition(view)
        if (position % 3 > 0) outRect.left = space
        if (position >= 3) outRect.top = space
    }
}

// A tap on a voice bottle plays it, or stops it while it plays.
internal class ConvertClickHandler(private val playView: RecordPlayView, private val item: Bottle) : (View) -> Unit {
    override fun invoke(v: View) {
        if (playView.isPlaying()) playView.stopPlay() else playView.play(item.voice_url)
    }
}
