// Stand-in for TUIKit's TUIConversation module: keeps the conversation list of the logged-in user and feeds its adapter.
package com.tencent.qcloud.tuikit.tuiconversation.presenter;

import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMConversationListener;
import com.tencent.imsdk.v2.V2TIMConversationResult;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tuicore.component.interfaces.IUIKitCallback;
import com.tencent.qcloud.tuikit.tuiconversation.bean.ConversationInfo;
import com.tencent.qcloud.tuikit.tuiconversation.ui.view.ConversationListAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ConversationPresenter {
    private static final String MODULE = "TUIConversation";
    protected ConversationListAdapter adapter;
    protected final List<ConversationInfo> loadedConversationInfoList = new ArrayList<>();
    private final V2TIMConversationListener listener = new V2TIMConversationListener() {
        @Override
        public void onNewConversation(List<V2TIMConversation> list) { ConversationPresenter.this.onNewConversation(convert(list)); }

        @Override
        public void onConversationChanged(List<V2TIMConversation> list) { ConversationPresenter.this.onConversationChanged(convert(list)); }

        @Override
        public void onTotalUnreadMessageCountChanged(long count) { updateTotalUnreadMessageCount(count); }
    };

    public void setAdapter(ConversationListAdapter adapter) { this.adapter = adapter; }

    /** Follows the IM conversation changes. */
    public void setConversationListener() { V2TIMManager.getConversationManager().addConversationListener(listener); }

    /** Loads the list from nextSeq (0: from the start, replacing what is shown). */
    public void loadConversation(long nextSeq) {
        V2TIMManager.getConversationManager().getConversationList(nextSeq, 100, new V2TIMValueCallback<V2TIMConversationResult>() {
            public void onSuccess(V2TIMConversationResult result) {
                if (nextSeq == 0) loadedConversationInfoList.clear();
                List<ConversationInfo> list = convert(result.getConversationList());
                merge(list);
                onLoadConversationCompleted(list);
                if (!result.isFinished()) loadConversation(result.getNextSeq());
            }

            public void onError(int code, String desc) {}
        });
        V2TIMManager.getConversationManager().getTotalUnreadMessageCount(new V2TIMValueCallback<Long>() {
            public void onSuccess(Long count) { updateTotalUnreadMessageCount(count); }

            public void onError(int code, String desc) {}
        });
    }

    protected void onLoadConversationCompleted(List<ConversationInfo> list) {}

    public void onNewConversation(List<ConversationInfo> list) { merge(list); }

    public void onConversationChanged(List<ConversationInfo> list) { merge(list); }

    public void updateTotalUnreadMessageCount(long count) {}

    public void setConversationTop(ConversationInfo conversation, IUIKitCallback<Object> callback) {
        V2TIMManager.getConversationManager().pinConversation(conversation.getConversationId(), !conversation.isTop(), callback(callback));
    }

    public void deleteConversation(ConversationInfo conversation) {
        V2TIMManager.getConversationManager().deleteConversation(conversation.getConversationId(), new V2TIMCallback() {
            public void onSuccess() {
                for (int i = loadedConversationInfoList.size() - 1; i >= 0; i--)
                    if (loadedConversationInfoList.get(i).getConversationId().equals(conversation.getConversationId())) loadedConversationInfoList.remove(i);
                show();
            }

            public void onError(int code, String desc) {}
        });
    }

    public void clearConversationMessage(ConversationInfo conversation) {
        if (conversation.isGroup()) V2TIMManager.getMessageManager().clearGroupHistoryMessage(conversation.getId(), null);
        else V2TIMManager.getMessageManager().clearC2CHistoryMessage(conversation.getId(), null);
    }

    private V2TIMCallback callback(IUIKitCallback<Object> cb) {
        return new V2TIMCallback() {
            public void onSuccess() { if (cb != null) cb.onSuccess(null); }

            public void onError(int code, String desc) { if (cb != null) cb.onError(MODULE, code, desc); }
        };
    }

    private static List<ConversationInfo> convert(List<V2TIMConversation> list) {
        List<ConversationInfo> out = new ArrayList<>();
        for (V2TIMConversation c : list) out.add(new ConversationInfo(c));
        return out;
    }

    /** Replaces or adds the conversations, then shows pinned ones first and the latest first. */
    private void merge(List<ConversationInfo> list) {
        for (ConversationInfo c : list) {
            int i = 0;
            while (i < loadedConversationInfoList.size() && !loadedConversationInfoList.get(i).getConversationId().equals(c.getConversationId())) i++;
            if (i < loadedConversationInfoList.size()) loadedConversationInfoList.set(i, c);
            else loadedConversationInfoList.add(c);
        }
        Collections.sort(loadedConversationInfoList, (a, b) -> a.isTop() != b.isTop() ? (a.isTop() ? -1 : 1)
                : Long.compare(b.getOrderKey(), a.getOrderKey()));
        show();
    }

    private void show() { if (adapter != null) adapter.setDataSource(loadedConversationInfoList); }
}
