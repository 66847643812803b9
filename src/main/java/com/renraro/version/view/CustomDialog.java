/*
 * Builds a dialog from the version_custom_dialog layout, with a title, a message and up to two
 * buttons, using values collected by the chained Builder setters. create() copies the builder's
 * fields into the views once, so setters called after create() do not change a dialog already
 * built. Each create() call inflates a new layout and a new dialog. Each button either passes its
 * click to its listener, together with the matching DialogInterface constant, or dismisses the
 * dialog when no listener was set.
 */
package com.renraro.version.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.example.doxue.R;

/**
 * 带标题、提示语和"确定"/"取消"两个按钮的对话框，用 {@link Builder} 构建。
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private Context context;
        private String title;
        private String message;
        private String positiveButtonText;
        private String negativeButtonText;
        private DialogInterface.OnClickListener positiveButtonClickListener;
        private DialogInterface.OnClickListener negativeButtonClickListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * 按钮点击后由 listener 自己决定是否关闭对话框。
         */
        public Builder setPositiveButton(String positiveButtonText, DialogInterface.OnClickListener listener) {
            this.positiveButtonText = positiveButtonText;
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(String negativeButtonText, DialogInterface.OnClickListener listener) {
            this.negativeButtonText = negativeButtonText;
            this.negativeButtonClickListener = listener;
            return this;
        }

        public CustomDialog create() {
            final CustomDialog dialog = new CustomDialog(context);
            // Android requires requestWindowFeature to be called before setContentView below; the
            // window title is removed because the layout has its own title view.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // The layout is inflated with a null parent, so the inflater does not apply layout
            // params declared on the layout's root.
            View layout = LayoutInflater.from(context).inflate(R.layout.version_custom_dialog, null);
            TextView titleView = (TextView) layout.findViewById(R.id.dialog_title);
            TextView messageView = (TextView) layout.findViewById(R.id.dialog_message);
            Button positiveButton = (Button) layout.findViewById(R.id.dialog_positive);
            Button negativeButton = (Button) layout.findViewById(R.id.dialog_negative);

            // A null or empty title hides the title view. The message has no such check, and a
            // null message leaves its view blank.
            if (TextUtils.isEmpty(title)) {
                titleView.setVisibility(View.GONE);
            } else {
                titleView.setText(title);
            }
            messageView.setText(message);
            bindButton(dialog, positiveButton, positiveButtonText, positiveButtonClickListener,
                    DialogInterface.BUTTON_POSITIVE);
            bindButton(dialog, negativeButton, negativeButtonText, negativeButtonClickListener,
                    DialogInterface.BUTTON_NEGATIVE);
            dialog.setContentView(layout);
            return dialog;
        }

        /** 没有文字的按钮不显示；没有 listener 的按钮点击后关闭对话框 */
        private void bindButton(final CustomDialog dialog, Button button, String text,
                                final DialogInterface.OnClickListener listener, final int which) {
            // Only a null text hides the button. An empty string still shows a blank button,
            // unlike the isEmpty check used for the title.
            if (text == null) {
                button.setVisibility(View.GONE);
                return;
            }
            button.setText(text);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // which is the constant that create() passed in, so a single listener can
                        // serve both buttons by switching on it.
                        listener.onClick(dialog, which);
                    } else {
                        dialog.dismiss();
                    }
                }
            });
        }
    }
}
