// Stand-in for AndroidPicker (com.github.gzuliyujiang.wheelpicker): receives the picked option.
package com.github.gzuliyujiang.wheelpicker.contract;

public interface OnOptionPickedListener {
    void onOptionPicked(int position, Object item);
}
