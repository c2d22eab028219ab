/*
 * Wraps an AppCompat AlertDialog that shows a title, an editable text field and up to two buttons.
 * The constructor creates and sizes the window, then show() inflates the layout, wires the buttons
 * and displays it. The positive button passes the non-empty field text to OnDialogClick2, and the
 * negative button calls OnDialogClick; both then dismiss. show() needs the dialog made by the
 * constructor and must run before it is dismissed, because every dismissal path sets mDialog to
 * null.
 */
package com.valrato.hole.ui.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.valrato.hole.R;
import com.tencent.qcloud.tuicore.util.ScreenUtil;

import org.apache.commons.lang3.StringUtils;

//提示对话框
public class EditRelationDialog {
    /**
     * Set to null on dismissal, which is the state that isShowing(), hide(), dismiss() and the
     * other guards test.
     */
    private AlertDialog mDialog = null;

    public EditRelationDialog(final Activity context) {
        this.context = context;
        // The dialog is created up front so its window can be sized before show(). The width is
        // 80% of the screen, truncated by the int cast; for example, 1080 px gives 864 px.
        Window window = (mDialog = new AlertDialog.Builder(context, R.style.dialogFullScreen).create()).getWindow();
        window.setGravity(Gravity.CENTER);//位置
        window.getDecorView().setPadding(0, 0, 0, 0);//边距
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = (int) (ScreenUtil.getScreenWidth(context) * 0.8);
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);

        // Also clears the reference when the back key dismisses the dialog, because show() makes
        // it cancelable.
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mDialog = null;
            }
        });
    }

    /**
     * A null or empty label hides its button. The layout is inflated on each call and attached
     * before show(); the method returns this for chaining.
     */
    public EditRelationDialog show(String title, String txt, String cancel, final OnDialogClick mOnDialogClick,
                                   String sure, final OnDialogClick2 mOnDialogClick2) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.dialog_edit_relation, null);

        mTvTitle = inflate.findViewById(com.tencent.qcloud.tuikit.tuigroup.R.id.tv_title);
        // Runs after mTvTitle is assigned. Before show() that field is null, so setTitle does
        // nothing.
        setTitle(title);
        mEtMessage = inflate.findViewById(R.id.et_content);
        mEtMessage.setText(txt);
        TextView mBtnSure = inflate.findViewById(R.id.tv_positive);
        if (TextUtils.isEmpty(sure)) {
            mBtnSure.setVisibility(View.GONE);
        } else {
            mBtnSure.setVisibility(View.VISIBLE);
            mBtnSure.setText(sure);
            mBtnSure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String content = mEtMessage.getText().toString();
                    // With a blank field the tap does nothing: there is no callback and no
                    // dismiss.
                    if (StringUtils.isEmpty(content)) {
                        return;
                    }
                    if (mOnDialogClick2 != null) {
                        mOnDialogClick2.onClick(content);
                    }
                    dismiss();
                }
            });
        }
        TextView mBtnCancle = inflate.findViewById(R.id.tv_negative);
        if (TextUtils.isEmpty(cancel)) {
            mBtnCancle.setVisibility(View.GONE);
        } else {
            mBtnCancle.setVisibility(View.VISIBLE);
            mBtnCancle.setText(cancel);
            mBtnCancle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnDialogClick != null) {
                        mOnDialogClick.onClick();
                    }
                    dismiss();
                }
            });
        }
        mDialog.setView(inflate);
        mDialog.setCancelable(true);
        // The back key can close the dialog, but a touch outside it cannot.
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
        return this;
    }

    private EditText mEtMessage;
    private TextView mTvTitle;

    public void setTitle(String title) {
        if (mTvTitle != null) {
            if (TextUtils.isEmpty(title)) {
                // INVISIBLE rather than GONE, so the title keeps its space in the layout.
                mTvTitle.setVisibility(View.INVISIBLE);
                mTvTitle.setText("");
            } else {
                mTvTitle.setVisibility(View.VISIBLE);
                mTvTitle.setText(title);
            }
        }
    }


    /**
     * Replaces the constructor's listener. After this, a back-key dismissal no longer clears
     * mDialog; only dismiss() or close() do.
     */
    public void onDismiss(DialogInterface.OnDismissListener listener) {
        if (listener != null) {
            mDialog.setOnDismissListener(listener);
        }
    }

    public void dismiss() {
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    public void close() {
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    public void hide() {
        if (mDialog != null) {
            // Keeps the reference, so isShowing() turns false while dismiss() still works later.
            mDialog.hide();
        }
    }

    /**
     * Always makes the dialog non-cancelable. Call it after show(), because show() sets cancelable
     * back to true.
     */
    public void setCancelable() {
        if (mDialog != null) {
            mDialog.setCancelable(false);
        }
    }

    public interface OnDialogClick {
        void onClick();
    }

    public interface OnDialogClick2 {
        void onClick(String text);
    }


    public boolean isShowing() {
        return mDialog != null && mDialog.isShowing();
    }

    private Activity context;
}
