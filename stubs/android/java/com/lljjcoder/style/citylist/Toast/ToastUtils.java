// Stand-in for the com.lljjcoder city picker library (not the original): a long toast.
package com.lljjcoder.style.citylist.Toast;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {
    public static void showLongToast(Context c, String msg) { Toast.makeText(c, msg, Toast.LENGTH_LONG).show(); }
}
