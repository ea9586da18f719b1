/*
 * Full-width bottom share popup: its two share rows call the caller's listener and its cancel row
 * dismisses it. The popup dims the host window to half alpha as soon as it is constructed and
 * restores full alpha when dismissed.
 */
package com.synerel.housekeeper.yk.widgets;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.synerel.housekeeper.yk.R;

/**
 * 底部分享弹窗：微信好友、朋友圈、取消
 */
public class RewritePopwindow extends PopupWindow {

    public RewritePopwindow(final Activity context, View.OnClickListener itemsOnClick, int type) {
        View view = View.inflate(context, R.layout.popup_share, null);
        view.findViewById(R.id.li_wechat_link).setOnClickListener(itemsOnClick);
        view.findViewById(R.id.li_wechatmoments).setOnClickListener(itemsOnClick);
        view.findViewById(R.id.text_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Being focusable with a background lets touches outside the popup and the back key
        // dismiss it.
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
        backgroundAlpha(context, 0.5f);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(context, 1f);
            }
        });
    }

    /**
     * 弹窗显示时调暗背后的窗口
     */
    public void backgroundAlpha(Activity context, float bgAlpha) {
        // Changes the alpha of the whole window; for example, 0.5 makes the activity half
        // transparent behind the popup.
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        context.getWindow().setAttributes(lp);
    }
}
