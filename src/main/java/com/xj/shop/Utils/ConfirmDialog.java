/*
 * A Dialog with a title, a message and two text buttons, put together by the nested Builder. The
 * caller sets texts and DialogInterface listeners on the Builder. create then inflates
 * confirm_dialog, hides the title if none was set, and wires each button through setButton.
 * ConfirmDialogListener is a separate callback type taking an int action type, while the Builder's
 * buttons use DialogInterface listeners.
 */
package com.xj.shop.Utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.xj.shop.R;

/**
 * 确认提示框：标题、提示内容、确定和取消按钮，由 Builder 创建
 */
public class ConfirmDialog extends Dialog {

    /**
     * theme is a style resource; create always passes R.style.GoodDialog.
     */
    public ConfirmDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * 点击确定后的回调，actionType 为调用方定义的动作类型
     */
    public interface ConfirmDialogListener {
        void clickOk(int actionType);
    }

    /**
     * Holds the settings until create is called; each setter returns the Builder so calls chain,
     * and any field that is never set stays null.
     */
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

        /**
         * A button without a listener just closes the dialog; a button without text is hidden.
         */
        public ConfirmDialog create() {
            final ConfirmDialog dialog = new ConfirmDialog(context, R.style.GoodDialog);
            // Inflated with no parent, because dialog.setContentView later gives the layout its
            // container.
            View layout = LayoutInflater.from(context).inflate(R.layout.confirm_dialog, null);
            TextView tvTitle = (TextView) layout.findViewById(R.id.tv_confirm_title);
            TextView tvMessage = (TextView) layout.findViewById(R.id.tv_confirm_message);
            if (title == null) {
                tvTitle.setVisibility(View.GONE);
            } else {
                tvTitle.setText(title);
            }
            // The message is set even when it is null, which leaves the text empty.
            tvMessage.setText(message);
            setButton(dialog, (TextView) layout.findViewById(R.id.tv_confirm_ok), positiveButtonText,
                    positiveButtonClickListener, DialogInterface.BUTTON_POSITIVE);
            setButton(dialog, (TextView) layout.findViewById(R.id.tv_confirm_cancel), negativeButtonText,
                    negativeButtonClickListener, DialogInterface.BUTTON_NEGATIVE);
            dialog.setContentView(layout);
            return dialog;
        }

        /**
         * which is BUTTON_POSITIVE or BUTTON_NEGATIVE, so a single listener shared by both buttons
         * can tell them apart.
         */
        private void setButton(final ConfirmDialog dialog, TextView button, String text,
                               final DialogInterface.OnClickListener listener, final int which) {
            if (text == null) {
                button.setVisibility(View.GONE);
                return;
            }
            button.setText(text);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When a listener is given, the dialog stays open unless that listener
                    // dismisses it.
                    if (listener != null) {
                        listener.onClick(dialog, which);
                    } else {
                        dialog.dismiss();
                    }
                }
            });
        }
    }
}
