/*
 * Shows a short toast and does nothing when the context is null.
 */
package com.synerel.housekeeper.yk.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
    public static void showShort(Context context, String msg) {
        // 页面已关闭时回调里的 getActivity() 为空
        if (context != null) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }
}
