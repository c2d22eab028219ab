// Stand-in for TUIKit's TUIGroup module: a bottom dialog listing choices; a tap reports the choice's index.
package com.tencent.qcloud.tuikit.tuigroup.component;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.qcloud.tuicore.util.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

public class BottomSelectSheet {
    private final Dialog dialog;
    private final LinearLayout list;
    private List<String> items = new ArrayList<>();
    private BottomSelectSheetOnClickListener listener;

    public interface BottomSelectSheetOnClickListener {
        void onSheetClick(int index);
    }

    public BottomSelectSheet(Context context) {
        dialog = new Dialog(context);
        list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(Color.WHITE);
        dialog.setContentView(list);
    }

    public void setSelectList(List<String> items) { this.items = items; }

    public void setOnClickListener(BottomSelectSheetOnClickListener listener) { this.listener = listener; }

    public void show() {
        list.removeAllViews();
        for (int i = 0; i <= items.size(); i++) {
            int index = i;
            TextView tv = new TextView(list.getContext());
            tv.setText(i < items.size() ? items.get(i) : "取消");
            tv.setTextColor(Color.BLACK);
            tv.setGravity(Gravity.CENTER);
            tv.setMinHeight(ScreenUtil.dip2px(50));
            tv.setOnClickListener(v -> {
                dialog.dismiss();
                if (index < items.size() && listener != null) listener.onSheetClick(index);
            });
            list.addView(tv, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        Window w = dialog.getWindow();
        if (w != null) {
            w.setGravity(Gravity.BOTTOM);
            w.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        dialog.show();
    }

    public void dismiss() { dialog.dismiss(); }
}
