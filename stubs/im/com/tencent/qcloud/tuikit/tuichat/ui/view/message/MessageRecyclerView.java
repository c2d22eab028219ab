// Stand-in for TUIKit's TUIChat module: the message list (a header row, then one row per message) and its item menu.
package com.tencent.qcloud.tuikit.tuichat.ui.view.message;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.qcloud.tuicore.component.action.PopDialogAdapter;
import com.tencent.qcloud.tuicore.component.action.PopMenuAction;
import com.tencent.qcloud.tuicore.util.ScreenUtil;
import com.tencent.qcloud.tuicore.util.ToastUtil;
import com.tencent.qcloud.tuikit.tuichat.TUIChatService;
import com.tencent.qcloud.tuikit.tuichat.bean.message.DefaultMessageBean;
import com.tencent.qcloud.tuikit.tuichat.bean.message.TUIMessageBean;
import com.tencent.qcloud.tuikit.tuichat.ui.interfaces.OnItemClickListener;
import com.tencent.qcloud.tuikit.tuichat.ui.view.message.viewholder.MessageBaseHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MessageRecyclerView extends RecyclerView {
    public final MessageAdapter adapter = new MessageAdapter();

    public MessageRecyclerView(Context context) {
        super(context);
        setLayoutManager(new LinearLayoutManager(context));
        setAdapter(adapter);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        adapter.listener = listener;
        adapter.notifyDataSetChanged();
    }

    /** This list has no text selection to mark. */
    public void setSelectedPosition(int position) {}

    /** The menu of one message (index in the data): copy its text, delete it. */
    public void showItemPopMenu(int index, TUIMessageBean msg, View view) {
        if (msg == null) return;
        // Only these two actions are offered, whereas TUIKit's menu also offers recall, forward
        // and multi-select, depending on the message.
        List<PopMenuAction> actions = new ArrayList<>();
        actions.add(action("复制", () -> ((ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText("message", msg.onGetDisplayString()))));
        actions.add(action("删除", () -> V2TIMManager.getMessageManager().deleteMessages(Collections.singletonList(msg.getV2TIMMessage()), new V2TIMCallback() {
            public void onSuccess() { adapter.remove(msg); }

            public void onError(int code, String desc) { ToastUtil.toastShortMessage(desc); }
        })));
        ListView list = new ListView(getContext());
        PopDialogAdapter popAdapter = new PopDialogAdapter();
        list.setAdapter(popAdapter);
        popAdapter.setDataSource(actions);
        PopupWindow popup = new PopupWindow(list, ScreenUtil.dip2px(120), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        list.setOnItemClickListener((parent, v, position, id) -> {
            popup.dismiss();
            actions.get(position).getActionClickListener().onActionClick(index, msg);
        });
        popup.showAsDropDown(view);
    }

    private static PopMenuAction action(String name, Runnable run) {
        PopMenuAction a = new PopMenuAction();
        a.setActionName(name);
        a.setActionClickListener((i, data) -> run.run());
        return a;
    }

    public static class MessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private static final int HEADER = -99;
        private final List<TUIMessageBean> data = new ArrayList<>();
        private OnItemClickListener listener;
        private RecyclerView recycler;

        @Override
        public void onAttachedToRecyclerView(RecyclerView rv) { recycler = rv; }

        public void setDataSource(List<TUIMessageBean> beans) {
            data.clear();
            data.addAll(beans);
            notifyDataSetChanged();
            scrollToEnd();
        }

        public void add(TUIMessageBean bean) {
            data.add(bean);
            notifyItemInserted(data.size());
            scrollToEnd();
        }

        public void remove(TUIMessageBean bean) {
            int i = data.indexOf(bean);
            if (i < 0) return;
            data.remove(i);
            notifyItemRemoved(i + 1);
        }

        /** The message at an adapter position (position 0 is the header). */
        public TUIMessageBean getItem(int position) { return position < 1 || position > data.size() ? null : data.get(position - 1); }

        private void scrollToEnd() { if (recycler != null) recycler.scrollToPosition(data.size()); }

        @Override
        public int getItemCount() { return data.size() + 1; }

        @Override
        public int getItemViewType(int position) { return position == 0 ? HEADER : TUIChatService.getViewType(getItem(position).getClass()); }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == HEADER) return new RecyclerView.ViewHolder(new View(parent.getContext())) {};
            View row = MessageBaseHolder.createItemView(parent.getContext());
            Class<? extends MessageBaseHolder> c = TUIChatService.getHolderClass(viewType);
            try {
                return c == null ? new DefaultHolder(row) : c.getConstructor(View.class).newInstance(row);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (!(holder instanceof MessageBaseHolder)) return;
            ((MessageBaseHolder) holder).onItemClickListener = listener;
            ((MessageBaseHolder) holder).layoutViews(getItem(position), position);
        }
    }

    /** Text (the display string of any message) or an image. */
    static class DefaultHolder extends MessageBaseHolder {
        private final TextView text;
        private final ImageView image;

        DefaultHolder(View itemView) {
            super(itemView);
            Context c = itemView.getContext();
            int p = ScreenUtil.dip2px(8);
            text = new TextView(c);
            text.setPadding(p, p, p, p);
            text.setTextColor(Color.BLACK);
            text.setBackgroundColor(0xFFEEEEEE);
            image = new ImageView(c);
            image.setAdjustViewBounds(true);
            image.setMaxWidth(ScreenUtil.dip2px(160));
            image.setMaxHeight(ScreenUtil.dip2px(160));
            msgContentFrame.addView(text);
            msgContentFrame.addView(image);
        }

        @Override
        public int getVariableLayout() { return 0; }

        @Override
        public void layoutViews(TUIMessageBean msg, int position) {
            super.layoutViews(msg, position);
            String path = msg instanceof DefaultMessageBean ? ((DefaultMessageBean) msg).getImagePath() : null;
            text.setVisibility(path == null ? VISIBLE : GONE);
            image.setVisibility(path == null ? GONE : VISIBLE);
            text.setText(msg.onGetDisplayString());
            if (path == null) return;
            // a picture the device holds is decoded here; one sent by its address (a bottle's hi GIF) loads as the app's rows do
            if (new File(path).exists()) image.setImageBitmap(BitmapFactory.decodeFile(path));
            else Glide.with(image).load(path).override(Target.SIZE_ORIGINAL).into(image);
        }
    }
}
