// Stand-in for TUIKit's TUIConversation module: the conversation list view and its actions (pin, delete, clear).
package com.tencent.qcloud.tuikit.tuiconversation.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.tencent.qcloud.tuicore.component.interfaces.IUIKitCallback;
import com.tencent.qcloud.tuikit.tuiconversation.bean.ConversationInfo;
import com.tencent.qcloud.tuikit.tuiconversation.presenter.ConversationPresenter;

public class ConversationLayout extends FrameLayout {
    private final ConversationListLayout conversationList;
    private ConversationPresenter presenter;

    public ConversationLayout(Context context) { this(context, null); }

    public ConversationLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        conversationList = new ConversationListLayout(context);
        addView(conversationList, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    public void setPresenter(ConversationPresenter presenter) {
        this.presenter = presenter;
        conversationList.setPresenter(presenter);
    }

    public ConversationListLayout getConversationList() { return conversationList; }

    public void setConversationTop(ConversationInfo conversation, IUIKitCallback<Object> callback) { presenter.setConversationTop(conversation, callback); }

    public void deleteConversation(ConversationInfo conversation) { presenter.deleteConversation(conversation); }

    public void clearConversationMessage(ConversationInfo conversation) { presenter.clearConversationMessage(conversation); }
}
