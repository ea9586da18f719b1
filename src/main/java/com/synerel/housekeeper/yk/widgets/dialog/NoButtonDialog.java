/*
 * Shows the loading layout in a dialog of the given theme; it has no buttons, so the caller must
 * dismiss it.
 */
package com.synerel.housekeeper.yk.widgets.dialog;

import android.app.Dialog;
import android.content.Context;

import com.synerel.housekeeper.yk.R;

/**
 * 加载中提示框，没有按钮
 */
public class NoButtonDialog extends Dialog {
    public NoButtonDialog(Context context, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.dialog_loading);
    }
}
