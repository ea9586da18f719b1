/*
 * Reports whether the WeChat client package is installed by asking the package manager for it and
 * treating a failed lookup as absent.
 */
package com.synerel.housekeeper.yk.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppInstallUtils {
    public static boolean isWeChatAppInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
