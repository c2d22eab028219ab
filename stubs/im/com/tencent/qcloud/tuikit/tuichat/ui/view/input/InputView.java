// Stand-in for TUIKit's TUIChat module: the chat input (photo button, text field, gift button, send button).
package com.tencent.qcloud.tuikit.tuichat.ui.view.input;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.tencent.qcloud.tuicore.component.interfaces.IUIKitCallback;
import com.tencent.qcloud.tuicore.util.ScreenUtil;
import com.tencent.qcloud.tuicore.util.SoftKeyBoardUtil;
import com.tencent.qcloud.tuicore.util.ToastUtil;
import com.tencent.qcloud.tuikit.tuichat.ui.view.ChatView;
import com.tencent.qcloud.tuikit.tuichat.util.ChatMessageBuilder;

public class InputView extends LinearLayout {
    /** Its mCallback sends the image Uri it is given. */
    public final InputMoreFragment mInputMoreFragment = new InputMoreFragment();
    private final EditText editText;
    private IUIKitCallback<Object> callback;

    public static class InputMoreFragment {
        public IUIKitCallback<Object> mCallback;
    }

    public InputView(Context context, ChatView chatView) {
        super(context);
        setGravity(Gravity.CENTER_VERTICAL);
        editText = new EditText(context);
        addView(button("图片", () -> { if (callback != null) callback.onSuccess(null); }));
        addView(editText, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        // the one-to-one chat screen opens its gift shop on this broadcast
        addView(button("礼物", () -> LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("c2c_click_gift_button"))));
        addView(button("发送", () -> {
            String text = editText.getText().toString();
            if (text.trim().isEmpty()) return;
            chatView.sendMessage(ChatMessageBuilder.buildTextMessage(text), false);
            editText.setText("");
        }));
        mInputMoreFragment.mCallback = new IUIKitCallback<Object>() {
            @Override
            public void onSuccess(Object data) {
                if (data instanceof Uri) chatView.sendMessage(ChatMessageBuilder.buildImageMessage((Uri) data), false);
            }

            @Override
            public void onError(String module, int errCode, String errMsg) { ToastUtil.toastShortMessage(errMsg); }
        };
    }

    private TextView button(String text, Runnable onClick) {
        TextView b = new TextView(getContext());
        b.setText(text);
        int p = ScreenUtil.dip2px(10);
        b.setPadding(p, p, p, p);
        b.setOnClickListener(v -> onClick.run());
        return b;
    }

    /** Called (with null) when the photo button is tapped; the picked image goes to mInputMoreFragment.mCallback. */
    public void setCallback(IUIKitCallback<Object> callback) { this.callback = callback; }

    public void appendText(String text) { editText.append(text); }

    /** This input has no file action. */
    public void disableSendFileAction(boolean disable) {}

    /** This input has no video action. */
    public void disableVideoRecordAction(boolean disable) {}

    public void hideSoftInput() {
        SoftKeyBoardUtil.hideKeyBoard(editText.getWindowToken());
        editText.clearFocus();
    }
}
