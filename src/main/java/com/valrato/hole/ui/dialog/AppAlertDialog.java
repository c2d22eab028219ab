/*
 * Shows a non-cancelable alert built from a banner entity's image at 80% of screen width, and
 * reports user actions through InnerCallback. Tapping the image or the root layout marks a click
 * and dismisses. The close button reports a passive close itself and sets a flag that the dismiss
 * listener checks. Otherwise the dismiss listener reports closed and showNext with whether a click
 * happened. When dismissToClick is set and neither flag is on, it also treats a dismiss from
 * outside as a click.
 */
package com.valrato.hole.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.bumptech.glide.Glide;
import com.valrato.hole.R;
import com.valrato.hole.entity.wine.WineCabinetEntity;
import com.tencent.qcloud.tuicore.util.ScreenUtil;

public class AppAlertDialog implements View.OnClickListener {

    private AlertDialog mAlertDialog;
    private WineCabinetEntity.BannerEntity mAlertInfo;
    private InnerCallback mCallback;

    private ImageView mDisplayView;
    private ImageView mIvTitleLogo;
    private ViewGroup mImageContainer;
    private ViewGroup mTitleContainer;
    private ImageView mIvContentImage;
    private TextView mTvTitle;
    private TextView mTvSubtitle;
    private TextView mTvContentTitle;
    private TextView mTvContent;
    private ViewGroup mClose;

    public interface InnerCallback {
        void onClick();

        void onClosed(boolean isOnPassive);

        void showNext(boolean isOnPassive);
    }


    private boolean click;
    private boolean close;
    public boolean dismissToClick = false;//在外部处理默认dismiss时需要认为是主动点击了弹窗

    /**
     * Only stores the banner and callback; nothing is built until showDialog.
     */
    public AppAlertDialog(WineCabinetEntity.BannerEntity alertInfo, InnerCallback callback) {
        this.mAlertInfo = alertInfo;
        this.mCallback = callback;
    }


    @Override
    public void onClick(View v) {
        if (mCallback != null) {
            mCallback.onClick();
        }

    }

    /**
     * False until showDialog has created the dialog.
     */
    public boolean isShowing() {
        return mAlertDialog != null && mAlertDialog.isShowing();
    }

    public AlertDialog showDialog(Context context) {
        return getImageAlertDialog(context);
    }


    private AlertDialog getImageAlertDialog(Context context) {
        // With cancel by back and by outside touch both off, the dialog leaves only through the
        // listeners below or a dismiss called from outside.
        mAlertDialog = new AlertDialog.Builder(context, R.style.dialogFullScreen)
                .setView(R.layout.dialog_alert_image)
                .setCancelable(false)
                .create();
        mAlertDialog.setCanceledOnTouchOutside(false);
        Window window = mAlertDialog.getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        //设置窗口宽度为屏幕宽度的80%
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // On a 1080 px wide screen this gives 864 px; the height follows the content.
        layoutParams.width = (int) (ScreenUtil.getScreenWidth(context) * 0.8);
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
        // show() must come before findViewById, because the views set by setView exist only once
        // the dialog has been shown.
        mAlertDialog.show();

        mDisplayView = mAlertDialog.findViewById(R.id.alert_image);
        mClose = mAlertDialog.findViewById(R.id.rl_close);
        Glide.with(mDisplayView).load(mAlertInfo.getImg()).into(mDisplayView);
        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallback != null) {
                    mCallback.onClosed(false);//关闭弹窗
                    mCallback.showNext(false);//弹出下一个弹窗
                }
                mAlertDialog.dismiss();

                // The dismiss listener skips its closed and showNext calls when close is set.
                close = true;

            }
        });
        // Only the image view is null-checked; the close button and root layout are used without a
        // check.
        if (mDisplayView != null) {
            mDisplayView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    click = true;
                    mAlertDialog.dismiss();

                    if (mCallback != null) {
                        mCallback.onClick();
                    }

                }
            });
        }

        // The root_layout id is resolved through the tuiconversation R class; a tap anywhere on
        // the root counts as a click, just like tapping the image.
        mAlertDialog.findViewById(com.tencent.qcloud.tuikit.tuiconversation.R.id.root_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                click = true;
                mAlertDialog.dismiss();

                if (mCallback != null) {
                    mCallback.onClick();
                }
            }
        });

        mAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // After a tap on the image or root, click is true, so the callback hears an active
                // close; for any other dismiss without the close button, it hears false.
                if (mCallback != null && !close) {
                    mCallback.onClosed(click);//关闭弹窗
                    mCallback.showNext(click);//弹出下一个弹窗
                }
                //开启弹窗点击后，对于外部手动消失dialog予以对应的点击事件回调，防止弹窗事件遗漏
                if (mCallback != null && !click && !close && dismissToClick) {

                    mCallback.onClick();

                    click = false;
                    close = false;
                }
            }
        });
        return mAlertDialog;
    }


}
