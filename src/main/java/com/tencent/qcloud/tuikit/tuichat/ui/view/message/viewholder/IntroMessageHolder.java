/*
 * Renders a user introduction card. The constructor caches the card's views, and layoutViews fills
 * them from the CustomIntroMessage inside a CustomIntroMessageBean after the base holder has done
 * its part. Name, intro, avatar, gender icon and VIP badge come from the payload, and a click on
 * the card container is forwarded to the adapter's item listener with the bound position and
 * message.
 */
package com.tencent.qcloud.tuikit.tuichat.ui.view.message.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.tencent.qcloud.tuikit.tuichat.R;
import com.tencent.qcloud.tuikit.tuichat.bean.CustomIntroMessage;
import com.tencent.qcloud.tuikit.tuichat.bean.message.CustomIntroMessageBean;
import com.tencent.qcloud.tuikit.tuichat.bean.message.TUIMessageBean;

public class IntroMessageHolder extends MessageBaseHolder {
    protected ImageView mAvatarImageView;
    protected TextView mUserNameTextView;
    protected TextView mIntroTextView;
    protected ImageView mGenderImageView;
    protected ImageView mBgImageView;
    protected ImageView mVipImageView;
    protected ConstraintLayout mContainer;

    public IntroMessageHolder(View itemView) {
        super(itemView);
        mIntroTextView = itemView.findViewById(R.id.tv_intro);
        mUserNameTextView = itemView.findViewById(R.id.tv_user_name);
        mGenderImageView = itemView.findViewById(R.id.iv_user_gender);
        mAvatarImageView = itemView.findViewById(R.id.iv_avatar);
        mBgImageView = itemView.findViewById(R.id.iv_cover);
        mVipImageView = itemView.findViewById(R.id.iv_vip_tag);
        // The container is the click target, not the whole row.
        mContainer = itemView.findViewById(R.id.cl_cover);
    }

    @Override
    public int getVariableLayout() {
        return R.layout.message_adapter_content_intro;
    }

    @Override
    public void layoutViews(TUIMessageBean msg, int position) {
        super.layoutViews(msg, position);

        // Other bean types get only the base layout.
        if (msg instanceof CustomIntroMessageBean) {
            CustomIntroMessage message = ((CustomIntroMessageBean) msg).message;
            // Null when the payload could not be parsed; the card is then left as it was.
            if (message == null) {
                return;
            }
            mUserNameTextView.setText(message.nick_name);
            mIntroTextView.setText(message.introduce);
            // Any vip_kind above zero colors the name with the VIP color; zero or negative falls
            // back to opaque white.
            if (message.vip_kind > 0) {
                mUserNameTextView.setTextColor(0xffffDF81);
            } else {
                mUserNameTextView.setTextColor(0xffffffff);
            }
            Glide.with(mAvatarImageView).load(message.avatar).into(mAvatarImageView);
            // The same avatar URL also serves as the card's background cover.
            Glide.with(mBgImageView).load(message.avatar).into(mBgImageView);
            // Only gender 1 gets the boy icon; every other value, including 0 from a missing
            // field, shows the girl icon.
            if (message.gender == 1) {
                mGenderImageView.setImageResource(R.drawable.boy_icon);
            } else {
                mGenderImageView.setImageResource(R.drawable.girl_icon);
            }
            // The badge is shown only for a non-empty image URL; otherwise GONE removes it from
            // the layout entirely.
            if (message.vip_kind_img != null && message.vip_kind_img.length() > 0) {
                Glide.with(mVipImageView).load(message.vip_kind_img).into(mVipImageView);
                mVipImageView.setVisibility(View.VISIBLE);
            } else {
                mVipImageView.setVisibility(View.GONE);
            }

            // Without a listener no click handler is attached.
            if (onItemClickListener != null) {
                mContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // position and msg are captured at bind time, so the click reports the
                        // message this holder last bound.
                        onItemClickListener.onMessageClick(v, position, msg);
                    }
                });
            }
        }
    }
}
