// Stand-in for TUIKit's TUIChat module (as the app's fork lays it out): message list, quick actions, forward bar, input.
package com.tencent.qcloud.tuikit.tuichat.ui.view;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.qcloud.tuicore.component.interfaces.IUIKitCallback;
import com.tencent.qcloud.tuicore.util.ScreenUtil;
import com.tencent.qcloud.tuicore.util.ToastUtil;
import com.tencent.qcloud.tuikit.tuichat.bean.ChatInfo;
import com.tencent.qcloud.tuikit.tuichat.bean.message.TUIMessageBean;
import com.tencent.qcloud.tuikit.tuichat.presenter.C2CChatPresenter;
import com.tencent.qcloud.tuikit.tuichat.ui.view.input.InputView;
import com.tencent.qcloud.tuikit.tuichat.ui.view.message.MessageRecyclerView;

/**
 * Unlike TUIKit's ChatView, which has a title bar, this stub builds its rows in code and has no
 * title bar at all.
 */
public class ChatView extends LinearLayout {
    public final MessageRecyclerView messageLayout;
    public final InputView inputLayout;
    public final LinearLayout forwardLayout;
    public final TextView forwardOneButton, forwardMergeButton;
    public final TextView mTvGoDate, mTvSayHi, mTvFlashPhoto, mTvRandomTopic, mTvPlayTruth, mTvPlayChallenge;
    public final ImageView mIvFirstRechargeEntry;
    private C2CChatPresenter presenter;

    public ChatView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        messageLayout = new MessageRecyclerView(context);
        addView(messageLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        LinearLayout actions = new LinearLayout(context);
        mTvGoDate = action(actions, "btn_go_date", "约会");
        mTvSayHi = action(actions, "btn_say_hi", "打招呼");
        mTvFlashPhoto = action(actions, "btn_flash_photo", "闪照");
        mTvRandomTopic = action(actions, "btn_random_topic", "随机话题");
        mTvPlayTruth = action(actions, "btn_play_truth", "真心话");
        mTvPlayChallenge = action(actions, "btn_play_challenge", "大冒险");
        mIvFirstRechargeEntry = new ImageView(context);
        mIvFirstRechargeEntry.setId(id("first_recharge_entry"));
        actions.addView(mIvFirstRechargeEntry, ScreenUtil.dip2px(40), ScreenUtil.dip2px(40));
        HorizontalScrollView scroll = new HorizontalScrollView(context);
        scroll.addView(actions);
        addView(scroll);
        forwardLayout = new LinearLayout(context);
        forwardOneButton = action(forwardLayout, null, "逐条转发");
        forwardMergeButton = action(forwardLayout, null, "合并转发");
        forwardLayout.setVisibility(GONE);
        addView(forwardLayout);
        inputLayout = new InputView(context, this);
        addView(inputLayout);
    }

    private int id(String name) { return getResources().getIdentifier(name, "id", getContext().getPackageName()); }

    private TextView action(LinearLayout parent, String idName, String text) {
        TextView tv = new TextView(getContext());
        if (idName != null) tv.setId(id(idName));
        tv.setText(text);
        int p = ScreenUtil.dip2px(8);
        tv.setPadding(p, p, p, p);
        parent.addView(tv);
        return tv;
    }

    public void setPresenter(C2CChatPresenter presenter) {
        this.presenter = presenter;
        presenter.setAdapter(messageLayout.adapter);
    }

    /** Loads the chat's messages (the presenter holds the chat info). */
    public void setChatInfo(ChatInfo chatInfo) { if (presenter != null) presenter.loadMessage(); }

    public void sendMessage(TUIMessageBean msg, boolean retry) {
        if (presenter != null) presenter.sendMessage(msg, retry, new IUIKitCallback<TUIMessageBean>() {
            @Override
            public void onError(String module, int errCode, String errMsg) { ToastUtil.toastShortMessage(errMsg); }
        });
    }

    /** Leaves forward mode: hides the forward bar and shows the input again. */
    public void resetForwardState(String title) {
        // The title is ignored in this stub, which has no title bar, whereas TUIKit's view puts
        // the title back on its title bar when it leaves forward mode.
        forwardLayout.setVisibility(GONE);
        inputLayout.setVisibility(VISIBLE);
    }
}
