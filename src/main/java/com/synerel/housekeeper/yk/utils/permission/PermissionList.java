/*
 * Lists the runtime permissions to request: only external storage write access.
 */
package com.synerel.housekeeper.yk.utils.permission;

import android.Manifest;

public class PermissionList {
    /**
     * 应用需要动态申请的权限：保存二维码图片需要写存储卡
     */
    public static String[] getAllPermissonList() {
        return new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
    }
}
