// Stand-in for TUIKit's TUIChat module: the one-to-one chat page (title bar and ChatView) for the "chatInfo" argument.
package com.tencent.qcloud.tuikit.tuichat.ui.page;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.tencent.qcloud.tuicore.component.interfaces.IUIKitCallback;
import com.tencent.qcloud.tuicore.util.ScreenUtil;
import com.tencent.qcloud.tuikit.tuichat.bean.ChatInfo;
import com.tencent.qcloud.tuikit.tuichat.bean.message.TUIMessageBean;
import com.tencent.qcloud.tuikit.tuichat.presenter.C2CChatPresenter;
import com.tencent.qcloud.tuikit.tuichat.ui.view.ChatView;
import com.tencent.qcloud.tuikit.tuichat.util.ChatMessageBuilder;

public class TUIC2CChatFragment extends Fragment {
    public ChatView chatView;
    protected TextView titleBar;
    protected C2CChatPresenter presenter;
    protected ChatInfo chatInfo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        titleBar = new TextView(getContext());
        int p = ScreenUtil.dip2px(12);
        titleBar.setPadding(p, p, p, p);
        root.addView(titleBar);
        chatView = new ChatView(getContext());
        root.addView(chatView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        chatInfo = getArguments() == null ? null : (ChatInfo) getArguments().getSerializable("chatInfo");
        initC2CChatPresenter();
        initView();
        return root;
    }

    protected void initC2CChatPresenter() {
        presenter = new C2CChatPresenter();
        presenter.initListener();
    }

    protected void initView() {
        if (chatInfo == null) return;
        titleBar.setText(chatInfo.getChatName());
        chatView.setPresenter(presenter);
        presenter.setChatInfo(chatInfo);
        chatView.setChatInfo(chatInfo);
    }

    public void sendCustomMessage(String data, String description, byte[] extension, IUIKitCallback<TUIMessageBean> callback) {
        presenter.sendMessage(ChatMessageBuilder.buildCustomMessage(data, description, extension), false, callback);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) presenter.destroy();
    }
}
