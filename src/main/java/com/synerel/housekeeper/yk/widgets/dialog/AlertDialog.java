/*
 * Builds a centered dialog with a title, a message and up to two buttons through chained setters.
 * builder() must run first, because it creates the Dialog and looks up the four views; any setter
 * or show() called before it finds them null. Each button runs its listener and then closes the
 * dialog.
 */
package com.synerel.housekeeper.yk.widgets.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.synerel.housekeeper.yk.R;

/**
 * 提示框：标题、内容、确定和取消，按钮点击后关闭
 */
public class AlertDialog {
    private Context context;
    private Dialog dialog;
    private TextView txt_title, txt_msg;
    protected Button btn_neg, btn_pos;

    public AlertDialog(Context context) {
        this.context = context;
    }

    public AlertDialog builder() {
        dialog = new Dialog(context, R.style.DialogStyleCenter);
        dialog.setContentView(R.layout.dialog_alert);
        txt_title = dialog.findViewById(R.id.txt_title);
        txt_msg = dialog.findViewById(R.id.txt_msg);
        btn_neg = dialog.findViewById(R.id.btn_neg);
        btn_pos = dialog.findViewById(R.id.btn_pos);
        return this;
    }

    public AlertDialog setTitle(String title) {
        txt_title.setText(title);
        return this;
    }

    public AlertDialog setTitleVisable(boolean visable) {
        txt_title.setVisibility(visable ? View.VISIBLE : View.GONE);
        return this;
    }

    public AlertDialog setMsg(String msg) {
        txt_msg.setText(msg);
        // A null or empty message hides the text view instead of leaving a blank line.
        txt_msg.setVisibility(TextUtils.isEmpty(msg) ? View.GONE : View.VISIBLE);
        return this;
    }

    public AlertDialog setPositiveButton(String text, View.OnClickListener listener) {
        return setButton(btn_pos, text, listener);
    }

    public AlertDialog setNegativeButton(String text, View.OnClickListener listener) {
        return setButton(btn_neg, text, listener);
    }

    /**
     * Shared by both buttons: a button is made visible only when it is set here, and the wrapper
     * runs the caller's listener first, then dismisses, so the listener runs while the dialog is
     * still open.
     */
    private AlertDialog setButton(Button button, String text, final View.OnClickListener listener) {
        button.setVisibility(View.VISIBLE);
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
                dialog.dismiss();
            }
        });
        return this;
    }

    public void show() {
        dialog.show();
    }
}
