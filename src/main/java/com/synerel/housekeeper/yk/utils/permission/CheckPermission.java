/*
 * Reports whether any of the given permissions is still missing, checked against the application
 * context.
 */
package com.synerel.housekeeper.yk.utils.permission;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

public class CheckPermission {
    private final Context context;

    public CheckPermission(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * 有任一权限未授予时返回 true
     */
    public boolean permissionSet(String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                // Returns on the first missing permission, and an empty argument list gives false.
                return true;
            }
        }
        return false;
    }
}
