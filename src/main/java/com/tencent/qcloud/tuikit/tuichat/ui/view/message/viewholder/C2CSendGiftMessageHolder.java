/*
 * Renders a gift message row. The constructor looks up the content, gift name, avatar and gift
 * icon views once, and layoutViews fills them from the parsed payload of a
 * CustomC2CSendGiftMessageBean after the base holder lays out the shared parts. Images come from
 * URLs in the payload through Glide.
 */
package com.tencent.qcloud.tuikit.tuichat.ui.view.message.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.tencent.qcloud.tuikit.tuichat.R;
import com.tencent.qcloud.tuikit.tuichat.bean.CustomC2CSendGiftMessage;
import com.tencent.qcloud.tuikit.tuichat.bean.message.CustomC2CSendGiftMessageBean;
import com.tencent.qcloud.tuikit.tuichat.bean.message.TUIMessageBean;

public class C2CSendGiftMessageHolder extends MessageBaseHolder {
    protected ImageView mAvatarImageView;
    protected TextView mGiftNameTextView;
    protected TextView mContentTextView;
    protected ImageView mGiftIconImageView;

    public C2CSendGiftMessageHolder(View itemView) {
        super(itemView);
        // Views are found once per holder and reused for every message bound to it.
        mContentTextView = itemView.findViewById(R.id.tv_content);
        mGiftNameTextView = itemView.findViewById(R.id.tv_gift_name);
        mAvatarImageView = itemView.findViewById(R.id.iv_avatar);
        mGiftIconImageView = itemView.findViewById(R.id.iv_gift_icon);
    }

    @Override
    public int getVariableLayout() {
        return R.layout.message_adapter_content_gift;
    }

    @Override
    public void layoutViews(TUIMessageBean msg, int position) {
        // Base layout runs first so common row parts are set before the gift fields.
        super.layoutViews(msg, position);
        // Any other bean type bound here gets only the base layout.
        if (msg instanceof CustomC2CSendGiftMessageBean) {
            CustomC2CSendGiftMessage message = ((CustomC2CSendGiftMessageBean) msg).message;
            // A payload that failed to parse leaves message null; returning early avoids a
            // NullPointerException and leaves these views as they are.
            if (message == null) {
                return;
            }
            mContentTextView.setText(message.content);
            mGiftNameTextView.setText(message.gift_name);
            // Glide ties each load to its view, and a new load into the same view replaces the
            // earlier request when holders are recycled.
            Glide.with(mAvatarImageView).load(message.avatar).into(mAvatarImageView);
            Glide.with(mGiftIconImageView).load(message.gift_icon).into(mGiftIconImageView);

        }
    }
}
