/*
 * Non-cancelable tips dialog pinned to the top of the screen that shows a title and body given by
 * the caller. The strings are kept from the constructor and applied to the layout's two text views
 * only when initView runs.
 */
package com.tencent.qcloud.tuikit.tuichat.ui.view;

import android.view.Gravity;
import android.widget.TextView;

import com.tencent.qcloud.tuicore.util.ScreenUtil;
import com.tencent.qcloud.tuikit.tuichat.R;

public class PermissionTipsDialog extends BaseDialogFragment {
    private String title;
    private String content;

    public PermissionTipsDialog(String title, String content){
        this.title = title;
        this.content = content;
    }
    @Override
    public int layoutId() {
        return R.layout.dialog_permission_tips;
    }

    @Override
    public int getWidth() {
        // Ninety percent of screen width, truncated: a 1080 px screen gives 972.
        return (int) (0.9 * (ScreenUtil.getScreenWidth(mContext)));
    }

    @Override
    public void initView() {
        // getView() must be non-null here, so this only works after the layout is inflated.
        TextView tvTitle = (TextView) getView().findViewById(R.id.tv_title);
        TextView tvContent = (TextView) getView().findViewById(R.id.tv_content);
        tvTitle.setText(title);
        tvContent.setText(content);
    }

    @Override
    public void initData() {

    }

    @Override
    public int getGravity() {
        return Gravity.TOP;
    }

    @Override
    public boolean isCancelable() {
        // Reports to the base dialog that the user cannot dismiss it; closing is left to code.
        return false;
    }
}
