// Stand-in for TUIKit's TUIConversation module: conversation rows (layout conversation_list_item_layout), clicks and multi-select.
package com.tencent.qcloud.tuikit.tuiconversation.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qcloud.tuikit.tuiconversation.bean.ConversationInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ConversationListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final List<ConversationInfo> mDataSource = new ArrayList<>();
    private final Set<String> selected = new HashSet<>();
    private boolean showMultiSelect;
    private ConversationListLayout.OnItemClickListener click;
    private ConversationListLayout.OnItemLongClickListener longClick;

    public void setDataSource(List<ConversationInfo> list) {
        mDataSource.clear();
        mDataSource.addAll(list);
        notifyDataSetChanged();
    }

    public ConversationInfo getItem(int position) { return position < 0 || position >= mDataSource.size() ? null : mDataSource.get(position); }

    public int getDataCount() { return mDataSource.size(); }

    @Override
    public int getItemCount() { return mDataSource.size(); }

    @Override
    public int getItemViewType(int position) { return mDataSource.get(position).getType(); }

    public void setOnItemClickListener(ConversationListLayout.OnItemClickListener listener) { click = listener; }

    public void setOnItemLongClickListener(ConversationListLayout.OnItemLongClickListener listener) { longClick = listener; }

    /** Not a forward-target picker. */
    public boolean isForwardFragment() { return false; }

    public void setShowMultiSelectCheckBox(boolean show) {
        showMultiSelect = show;
        if (!show) selected.clear();
        notifyDataSetChanged();
    }

    public boolean isShowMultiSelectCheckBox() { return showMultiSelect; }

    public boolean isSelected(ConversationInfo conversation) { return selected.contains(conversation.getConversationId()); }

    public List<ConversationInfo> getSelectedItem() {
        List<ConversationInfo> out = new ArrayList<>();
        for (ConversationInfo c : mDataSource) if (isSelected(c)) out.add(c);
        return out;
    }

    public void pickAll() {
        for (ConversationInfo c : mDataSource) selected.add(c.getConversationId());
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context c = parent.getContext();
        View view = LayoutInflater.from(c).inflate(c.getResources().getIdentifier("conversation_list_item_layout", "layout", c.getPackageName()), parent, false);
        ConversationCommonHolder holder = new ConversationCommonHolder(view);
        holder.setAdapter(this);
        return holder;
    }

    /** Binds the row; a click opens it (or toggles it while multi-selecting), a long click asks for its menu. */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ConversationInfo info = mDataSource.get(position);
        if (holder instanceof ConversationCommonHolder) ((ConversationCommonHolder) holder).layoutViews(info, position);
        holder.itemView.setOnClickListener(v -> {
            if (showMultiSelect) {
                if (!selected.remove(info.getConversationId())) selected.add(info.getConversationId());
                notifyItemChanged(position);
            } else if (click != null) click.onItemClick(v, position, info);
        });
        holder.itemView.setOnLongClickListener(v -> {
            if (longClick != null) longClick.OnItemLongClick(v, info);
            return longClick != null;
        });
    }
}
