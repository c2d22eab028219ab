/*
 * Shows a styled dialog with a title, content, two text buttons and an optional single-line input,
 * all configured through the nested Builder. build() passes the Builder to the constructor, which
 * inflates the layout; init() then copies the settings into the views, wires both buttons to this
 * dialog's onClick and sizes the window. Clicks are routed by the DialogAction tag on each button
 * to the Builder's callbacks, and autoDismiss decides whether the dialog closes afterwards. The
 * public setOnShowListener only stores a listener: the dialog registers itself with the framework
 * and forwards from onShow.
 */
package com.valrato.hole.ui.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Point;
import android.os.Handler;
import android.text.Html;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.valrato.hole.R;
import com.valrato.hole.widget.MaxHeightLinearLayout;

/**
 * A dialog with Material Design styling, configured through {@link Builder}. Use {@link Builder#show()}
 * to create and display the dialog.
 *
 */
@SuppressWarnings("deprecation")
@SuppressLint("ResourceType")
public class MaterialDialog extends Dialog implements View.OnClickListener,DialogInterface.OnShowListener{
    protected TextView content;
    protected EditText input;
    protected TextView title;

    /**
     * Kept so onClick can read the callbacks and the autoDismiss flag when a button is tapped.
     */
    protected final Builder builder;
    protected MaxHeightLinearLayout view;
    protected TextView positiveButton;
    protected TextView negativeButton;
    /**
     * The listener passed to the overridden setOnShowListener, called from onShow.
     */
    private DialogInterface.OnShowListener showListener;
    private final Handler handler = new Handler();

    protected MaterialDialog(Builder builder) {
        super(builder.context,R.style.dialogFullScreen);
        this.builder = builder;
        // Inflated before init() because init() looks up every child view inside it.
        view = (MaxHeightLinearLayout) LayoutInflater.from(builder.context).inflate(R.layout.my_dialog_view, null);
        init(this);
    }

    final void setViewInternal(View view) {
        super.setContentView(view);
    }

    /**
     * Stores the listener instead of registering it, so this dialog stays the framework's only
     * show listener and caller listeners are reached through onShow.
     */
    @Override
    public final void setOnShowListener(DialogInterface.OnShowListener listener) {
        this.showListener = listener;
    }

    final void setOnShowListenerInternal() {
        // Registers this dialog itself through the superclass method, bypassing the override
        // above.
        super.setOnShowListener(this);
    }

    /**
     * @return The EditText used to enter input, if an input dialog was created.
     */
    public final EditText getInputEditText() {
        return input;
    }

    static void init(MaterialDialog dialog) {
        final Builder b = dialog.builder;

        dialog.setCancelable(b.cancelable);
        dialog.setCanceledOnTouchOutside(b.canceledOnTouchOutside);
        dialog.title = (TextView) dialog.view.findViewById(com.tencent.qcloud.tuikit.tuigroup.R.id.tv_title);
        dialog.content = (TextView) dialog.view.findViewById(R.id.tv_content);
        dialog.positiveButton = (TextView) dialog.view.findViewById(R.id.tv_positive);
        dialog.negativeButton = (TextView) dialog.view.findViewById(R.id.tv_negative);

        // A button is shown only when its label is non-null. The Builder's resource overloads
        // ignore id 0, which leaves that button hidden.
        dialog.positiveButton.setVisibility(b.positiveText != null ? View.VISIBLE : View.GONE);
        dialog.positiveButton.setText(b.positiveText);

        dialog.negativeButton.setVisibility(b.negativeText != null ? View.VISIBLE : View.GONE);
        dialog.negativeButton.setText(b.negativeText);

        if (dialog.title != null) {
            if (b.title == null) {
                // INVISIBLE rather than GONE keeps the title's space in the layout.
                dialog.title.setVisibility(View.INVISIBLE);
            } else {
                dialog.title.setText(b.title);
                dialog.title.setVisibility(View.VISIBLE);
            }
        }
        if (dialog.content != null) {
            if (b.content != null) {
                dialog.content.setText(b.content);
                dialog.content.setVisibility(View.VISIBLE);
            } else {
                dialog.content.setVisibility(View.INVISIBLE);
            }
        }
        // Builder.input() sets the hint or the prefill; the input field then replaces the content.
        if (b.inputHint != null || b.inputPrefill != null) {
            setupInputDialog(dialog);
        }

        // The tags are what onClick switches on to tell the two buttons apart.
        dialog.positiveButton.setTag(DialogAction.POSITIVE);
        dialog.positiveButton.setOnClickListener(dialog);

        dialog.negativeButton.setTag(DialogAction.NEGATIVE);
        dialog.negativeButton.setOnClickListener(dialog);

        // Goes through the override above, which stores the listener; onShow() forwards to it.
        if (b.showListener != null) {
            dialog.setOnShowListener(b.showListener);
        }
        dialog.setOnShowListenerInternal();

        if (b.cancelListener != null) {
            dialog.setOnCancelListener(b.cancelListener);
        }
        if (b.dismissListener != null) {
            dialog.setOnDismissListener(b.dismissListener);
        }
        if (b.keyListener != null) {
            dialog.setOnKeyListener(b.keyListener);
        }

        // Set after the listeners and views are configured. The window sizing below reads the
        // window created for this dialog.
        dialog.setContentView(dialog.view);

        WindowManager wm = dialog.getWindow().getWindowManager();
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        final int screenWidth = size.x;
        final int screenHeight = size.y;
        final int mVerticalMargin = b.context.getResources().getDimensionPixelSize(R.dimen.md_dialog_vertical_margin);
        final int mHorizontalMargin = b.context.getResources().getDimensionPixelSize(R.dimen.md_dialog_horizontal_margin);

        // The height cap is the screen height minus both vertical margins; for example, 1920 px
        // with a 48 px margin gives 1824 px.
        dialog.view.setMaxHeight(screenHeight - mVerticalMargin * 2);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        // The current attributes are copied, so only the width changes.
        lp.copyFrom(dialog.getWindow().getAttributes());
        int maxW = (int) (screenWidth * 0.8f);
        // The width is the smaller of 80% of the screen and the screen minus both horizontal
        // margins; for example, 1080 px with 48 px margins gives min(864, 984) = 864.
        lp.width = Math.min(maxW, screenWidth - mHorizontalMargin * 2);
        dialog.getWindow().setAttributes(lp);
    }

    private static void setupInputDialog(MaterialDialog dialog) {
        final Builder b = dialog.builder;
        dialog.input = (EditText) dialog.view.findViewById(2131362313);
        // If the layout has no view with this id, the method returns and the content text stays as
        // set.
        if (dialog.input == null) {
            return;
        }
        dialog.input.setVisibility(View.VISIBLE);
        dialog.content.setVisibility(View.GONE);
        if (b.inputPrefill != null) {
            dialog.input.setText(b.inputPrefill);
        }
        // Applied even when the hint is null, which leaves the field without a hint.
        dialog.input.setHint(b.inputHint);
        dialog.input.setSingleLine();
    }

    /**
     * @return A reference to this dialog's Builder.
     */
    public final Builder getBuilder() {
        return builder;
    }

    @SuppressLint("NewApi")
    @Override
    public void onClick(View v) {
        final DialogAction action = (DialogAction) v.getTag();
        switch (action) {
            case POSITIVE:
                if (builder.onPositiveCallback != null) {
                    builder.onPositiveCallback.onClick(this,action);
                }
                // autoDismiss is false by default. In that case the dialog stays open and the
                // callback must close it.
                if (builder.autoDismiss) {
                    dismiss();
                }
                break;
            case NEGATIVE:
                if (builder.onNegativeCallback != null) {
                    builder.onNegativeCallback.onClick(this,action);
                }
                if (builder.autoDismiss) {
                    // Negative uses cancel(), so the cancel listener runs as it does for the back
                    // key; the positive path uses dismiss() and skips it.
                    cancel();
                }
                break;
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void onShow(DialogInterface dialog) {
        // Receives the framework's show event and passes it to the stored listener, if there is
        // one.
        if (showListener != null) {
            showListener.onShow(dialog);
        }
    }
    public static class Builder {
        protected final Context context;
        protected CharSequence title;
        protected CharSequence content;
        protected CharSequence positiveText;
        protected CharSequence negativeText;

        protected CharSequence inputPrefill;
        protected CharSequence inputHint;
        protected boolean inputAllowEmpty;

        protected SingleButtonCallback onPositiveCallback;
        protected SingleButtonCallback onNegativeCallback;
        /**
         * By default the dialog is not cancelable, ignores outside touches and does not close
         * itself on button taps.
         */
        protected boolean cancelable = false;
        protected boolean canceledOnTouchOutside = false;
        protected boolean autoDismiss = false;
        protected OnShowListener showListener;
        protected OnCancelListener cancelListener;
        protected OnDismissListener dismissListener;
        protected OnKeyListener keyListener;

        protected Object tag;

        public Builder(@NonNull Context context) {
            this.context = context;
        }

        /**
         * Returns the dialog's context, which can be used to resolve theme attributes, dimensions, colors, etc.
         */
        public final Context getContext() {
            return context;
        }

        public Builder title(@StringRes int titleRes) {
            title(context.getString(titleRes));
            return this;
        }

        public Builder title(@NonNull CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder content(@StringRes int contentRes) {
            return content(contentRes,false);
        }

        public Builder content(@StringRes int contentRes,boolean html) {
            CharSequence text = context.getString(contentRes);
            // When html is true, newlines become <br/> before parsing, because HTML ignores them;
            // for example, "a\nb" renders on two lines.
            return content(html ? Html.fromHtml(text.toString().replace("\n","<br/>")) : text);
        }

        public Builder content(@NonNull CharSequence content) {
            this.content = content;
            return this;
        }

        public Builder content(@StringRes int contentRes,Object... formatArgs) {
            // Always formats the string, then parses it as HTML, with the same newline conversion
            // as above.
            return content(Html.fromHtml(String.format(context.getString(contentRes),formatArgs).replace("\n","<br/>")));
        }

        public Builder positiveText( @StringRes int positiveRes) {
            // An id of 0 means no button, so the label stays null and the button stays hidden.
            if (positiveRes == 0) return this;
            // getText keeps any styling from the string resource, which getString would drop.
            positiveText(context.getText(positiveRes));
            return this;
        }

        public Builder positiveText(@NonNull CharSequence message) {
            positiveText = message;
            return this;
        }

        public Builder negativeText(@StringRes int negativeRes) {
            if (negativeRes == 0) return this;
            return negativeText(context.getText(negativeRes));
        }

        public Builder negativeText(@Nullable CharSequence message) {
            negativeText = message;
            return this;
        }

        public Builder onPositive(@NonNull SingleButtonCallback callback) {
            this.onPositiveCallback = callback;
            return this;
        }

        public Builder onNegative(@NonNull SingleButtonCallback callback) {
            this.onNegativeCallback = callback;
            return this;
        }

        public Builder cancelable(boolean v) {
            this.cancelable = v;
            // Sets both flags. Call canceledOnTouchOutside afterwards to make them differ.
            this.canceledOnTouchOutside = v;
            return this;
        }

        public Builder canceledOnTouchOutside(boolean v) {
            this.canceledOnTouchOutside = v;
            return this;
        }

        public Builder autoDismiss(boolean dismiss) {
            this.autoDismiss = dismiss;
            return this;
        }

        public Builder showListener(@NonNull DialogInterface.OnShowListener listener) {
            this.showListener = listener;
            return this;
        }

        public Builder dismissListener(@NonNull DialogInterface.OnDismissListener listener) {
            this.dismissListener = listener;
            return this;
        }

        public Builder cancelListener(@NonNull DialogInterface.OnCancelListener listener) {
            this.cancelListener = listener;
            return this;
        }

        public Builder keyListener(@NonNull DialogInterface.OnKeyListener listener) {
            this.keyListener = listener;
            return this;
        }

        public Builder tag(@Nullable Object tag) {
            this.tag = tag;
            return this;
        }
        public Builder input(
                @Nullable CharSequence hint,
                @Nullable CharSequence prefill,boolean allowEmptyInput) {
            // A non-null hint or prefill turns the content area into the input field when the
            // dialog is built.
            inputHint = hint;
            inputPrefill = prefill;
            inputAllowEmpty = allowEmptyInput;
            return this;
        }

        /**
         * Creates the dialog without showing it.
         */
        public MaterialDialog build() {
            // Each call creates a new dialog from the current Builder state without showing it.
            return new MaterialDialog(this);
        }

        /**
         * Creates and immediately shows the dialog.
         */
        public MaterialDialog show() {
            MaterialDialog dialog = build();
            dialog.show();
            return dialog;
        }
    }

    public interface SingleButtonCallback {
        void onClick(MaterialDialog dialog, DialogAction which);
    }

}
