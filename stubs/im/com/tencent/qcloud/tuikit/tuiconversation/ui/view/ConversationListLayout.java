// Stand-in for TUIKit's TUIConversation module: the RecyclerView of conversations.
package com.tencent.qcloud.tuikit.tuiconversation.ui.view;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qcloud.tuikit.tuiconversation.bean.ConversationInfo;
import com.tencent.qcloud.tuikit.tuiconversation.presenter.ConversationPresenter;

public class ConversationListLayout extends RecyclerView {
    private final LinearLayoutManager layoutManager;
    private ConversationListAdapter adapter;
    private ConversationPresenter presenter;
    private OnItemClickListener click;
    private OnItemLongClickListener longClick;

    public interface OnItemClickListener {
        void onItemClick(View view, int position, ConversationInfo conversation);
    }

    public interface OnItemLongClickListener {
        void OnItemLongClick(View view, ConversationInfo conversation);
    }

    public ConversationListLayout(Context context) {
        super(context);
        layoutManager = new LinearLayoutManager(context);
        setLayoutManager(layoutManager);
    }

    public void setAdapter(ConversationListAdapter adapter) {
        this.adapter = adapter;
        adapter.setOnItemClickListener(click);
        adapter.setOnItemLongClickListener(longClick);
        super.setAdapter(adapter);
    }

    public void setPresenter(ConversationPresenter presenter) { this.presenter = presenter; }

    public void loadConversation(long nextSeq) { if (presenter != null) presenter.loadConversation(nextSeq); }

    public void setOnItemClickListener(OnItemClickListener listener) {
        click = listener;
        if (adapter != null) adapter.setOnItemClickListener(listener);
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        longClick = listener;
        if (adapter != null) adapter.setOnItemLongClickListener(listener);
    }

    public LinearLayoutManager getCustomLinearLayoutManager() { return layoutManager; }
}
