// Stand-in for AndroidPicker (com.github.gzuliyujiang.wheelpicker): receives the picked items of each level.
package com.github.gzuliyujiang.wheelpicker.contract;

public interface OnLinkagePickedListener {
    void onLinkagePicked(Object first, Object second, Object third);
}
