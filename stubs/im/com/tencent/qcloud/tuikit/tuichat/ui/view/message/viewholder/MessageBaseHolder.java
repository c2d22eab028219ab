// Stand-in for TUIKit's TUIChat module: a message row (avatar and content frame); subclasses put getVariableLayout() in the frame.
package com.tencent.qcloud.tuikit.tuichat.ui.view.message.viewholder;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qcloud.tuicore.util.ScreenUtil;
import com.tencent.qcloud.tuikit.tuichat.bean.message.TUIMessageBean;
import com.tencent.qcloud.tuikit.tuichat.ui.interfaces.OnItemClickListener;

public abstract class MessageBaseHolder extends RecyclerView.ViewHolder {
    public OnItemClickListener onItemClickListener;
    protected final ImageView leftUserIcon;
    protected final FrameLayout msgContentFrame;

    public MessageBaseHolder(View itemView) {
        super(itemView);
        leftUserIcon = (ImageView) ((ViewGroup) itemView).getChildAt(0);
        msgContentFrame = (FrameLayout) ((ViewGroup) itemView).getChildAt(1);
        if (getVariableLayout() != 0) LayoutInflater.from(itemView.getContext()).inflate(getVariableLayout(), msgContentFrame, true);
    }

    /** The row a holder is made on: an avatar and the content frame. */
    public static View createItemView(Context context) {
        LinearLayout row = new LinearLayout(context);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        int p = ScreenUtil.dip2px(8);
        row.setPadding(p, p, p, p);
        ImageView avatar = new ImageView(context);
        GradientDrawable round = new GradientDrawable();
        round.setColor(Color.GRAY);
        round.setCornerRadius(1000);
        avatar.setBackground(round);
        row.addView(avatar, ScreenUtil.dip2px(40), ScreenUtil.dip2px(40));
        FrameLayout frame = new FrameLayout(context);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.setMarginStart(p);
        row.addView(frame, lp);
        return row;
    }

    public abstract int getVariableLayout();

    /** Puts one's own messages on the right and reports clicks on the avatar and the content. */
    public void layoutViews(TUIMessageBean msg, int position) {
        // Own messages are mirrored by flipping the row to right-to-left, so the one avatar moves
        // to the right. TUIKit's holder instead shows a separate right-hand avatar for them.
        itemView.setLayoutDirection(msg.isSelf() ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR);
        leftUserIcon.setOnClickListener(v -> { if (onItemClickListener != null) onItemClickListener.onUserIconClick(v, position, msg); });
        leftUserIcon.setOnLongClickListener(v -> {
            if (onItemClickListener != null) onItemClickListener.onUserIconLongClick(v, position, msg);
            return true;
        });
        msgContentFrame.setOnClickListener(v -> { if (onItemClickListener != null) onItemClickListener.onMessageClick(v, position, msg); });
        msgContentFrame.setOnLongClickListener(v -> {
            if (onItemClickListener != null) onItemClickListener.onMessageLongClick(v, position, msg);
            return true;
        });
    }
}
