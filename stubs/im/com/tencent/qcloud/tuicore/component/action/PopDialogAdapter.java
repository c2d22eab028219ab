// Stand-in for TUIKit's TUICore module: list adapter showing the names of pop-menu actions.
package com.tencent.qcloud.tuicore.component.action;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tencent.qcloud.tuicore.util.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

public class PopDialogAdapter extends BaseAdapter {
    private final List<PopMenuAction> data = new ArrayList<>();

    public void setDataSource(List<PopMenuAction> actions) {
        data.clear();
        data.addAll(actions);
        notifyDataSetChanged();
    }

    public int getCount() { return data.size(); }

    public PopMenuAction getItem(int position) { return data.get(position); }

    public long getItemId(int position) { return position; }

    public View getView(int position, View convertView, ViewGroup parent) {
        TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
        PopMenuAction a = getItem(position);
        tv.setText(a.getActionName());
        tv.setTextColor(Color.WHITE);
        tv.setBackgroundColor(0xFF333333);
        tv.setGravity(Gravity.CENTER_VERTICAL);
        tv.setMinHeight(ScreenUtil.dip2px(45));
        tv.setPadding(ScreenUtil.dip2px(16), 0, ScreenUtil.dip2px(16), 0);
        return tv;
    }
}
