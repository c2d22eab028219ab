// Stand-in for TUIKit's TUIChat module (a base the app's fork added): a dialog of layoutId() sized and placed by its subclass.
package com.tencent.qcloud.tuikit.tuichat.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.fragment.app.DialogFragment;

public abstract class BaseDialogFragment extends DialogFragment {
    protected Context mContext;

    public abstract int layoutId();

    public abstract void initView();

    public abstract void initData();

    public int getWidth() { return ViewGroup.LayoutParams.WRAP_CONTENT; }

    public int getHeight() { return ViewGroup.LayoutParams.WRAP_CONTENT; }

    public int getGravity() { return Gravity.CENTER; }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(layoutId(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setCancelable(isCancelable());
        initView();
        initData();
    }

    @Override
    public void onStart() {
        super.onStart();
        Window w = getDialog() == null ? null : getDialog().getWindow();
        if (w == null) return;
        w.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        w.setLayout(getWidth(), getHeight());
        w.setGravity(getGravity());
    }
}
