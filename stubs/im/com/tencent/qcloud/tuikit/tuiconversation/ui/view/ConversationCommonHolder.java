// Stand-in for TUIKit's TUIConversation module: binds a conversation row (title, last message, time, unread count).
package com.tencent.qcloud.tuikit.tuiconversation.ui.view;

import android.text.format.DateUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tuikit.tuichat.util.ChatMessageBuilder;
import com.tencent.qcloud.tuikit.tuiconversation.bean.ConversationInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ConversationCommonHolder extends RecyclerView.ViewHolder {
    protected ConversationListAdapter mAdapter;
    protected final View rootView;
    protected boolean isForwardMode;
    public final ImageView conversationIconView, vipTag, userGender;
    public final TextView titleText, messageText, timelineText, unreadText, focusTag, tvBottleNum;
    public final CheckBox multiSelectCheckBox;

    public ConversationCommonHolder(View itemView) {
        super(itemView);
        rootView = itemView;
        conversationIconView = find("conversation_icon");
        titleText = find("conversation_title");
        messageText = find("conversation_last_msg");
        timelineText = find("conversation_time");
        unreadText = find("conversation_unread");
        vipTag = find("conversation_vip_tag");
        focusTag = find("conversation_focus_tag");
        userGender = find("conversation_user_gender");
        tvBottleNum = find("tv_bottle_num");
        multiSelectCheckBox = find("select_checkbox");
    }

    private <T extends View> T find(String id) {
        return itemView.findViewById(itemView.getResources().getIdentifier(id, "id", itemView.getContext().getPackageName()));
    }

    public void setAdapter(ConversationListAdapter adapter) { mAdapter = adapter; }

    public void setForwardMode(boolean forwardMode) { isForwardMode = forwardMode; }

    public void layoutViews(ConversationInfo conversation, int position) {
        titleText.setText(conversation.getTitle());
        V2TIMMessage last = conversation.getLastMessage();
        String text = "";
        if (last != null) try {
            text = ChatMessageBuilder.buildMessage(last).onGetDisplayString();
        } catch (RuntimeException ignored) {
        }
        messageText.setText(text);
        timelineText.setText(last == null ? "" : time(last.getTimestamp() * 1000));
        unreadText.setText(conversation.getUnRead() > 99 ? "99+" : String.valueOf(conversation.getUnRead()));
        unreadText.setVisibility(conversation.getUnRead() > 0 ? View.VISIBLE : View.GONE);
        boolean multi = mAdapter != null && mAdapter.isShowMultiSelectCheckBox() && !isForwardMode;
        multiSelectCheckBox.setVisibility(multi ? View.VISIBLE : View.GONE);
        multiSelectCheckBox.setChecked(multi && mAdapter.isSelected(conversation));
    }

    private static String time(long millis) {
        return new SimpleDateFormat(DateUtils.isToday(millis) ? "HH:mm" : "MM-dd", Locale.getDefault()).format(new Date(millis));
    }
}
