/*
 * Narrows AlertDialog to one button whose text setContent stores and setPositiveButton(listener)
 * later uses, so setContent must come after builder() and before that call.
 */
package com.synerel.housekeeper.yk.widgets.dialog;

import android.content.Context;
import android.view.View;

/**
 * 只有一个按钮的提示框
 */
public class OneButtonAlertDialog extends AlertDialog {
    private String buttonText;

    public OneButtonAlertDialog(Context context) {
        super(context);
    }

    @Override
    public OneButtonAlertDialog builder() {
        super.builder();
        return this;
    }

    public void setContent(String title, String msg, String buttonText) {
        setTitle(title);
        setMsg(msg);
        this.buttonText = buttonText;
    }

    public void setPositiveButton(View.OnClickListener listener) {
        setPositiveButton(buttonText, listener);
    }
}
