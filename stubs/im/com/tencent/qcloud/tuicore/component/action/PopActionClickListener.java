// Stand-in for TUIKit's TUICore module: click on a pop-menu action.
package com.tencent.qcloud.tuicore.component.action;

public interface PopActionClickListener {
    void onActionClick(int index, Object data);
}
