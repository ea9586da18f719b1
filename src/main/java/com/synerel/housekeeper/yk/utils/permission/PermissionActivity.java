/*
 * Screen with no layout that asks for the permissions passed in its intent as soon as it is
 * created. It then finishes with result 0 when every permission is granted, or 1 otherwise.
 * startActivityForResult is the entry point and packs the permission array into the intent.
 */
package com.synerel.housekeeper.yk.utils.permission;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;

/**
 * 权限请求页面：全部允许时返回 0，有拒绝时返回 1
 */
public class PermissionActivity extends Activity {
    public static final int PERMISSION_GRANTED = 0;
    public static final int PERMISSION_DENIED = 1;
    private static final String EXTRA_PERMISSIONS = "permissions";

    public static void startActivityForResult(Activity activity, int requestCode, String... permissions) {
        Intent intent = new Intent(activity, PermissionActivity.class);
        intent.putExtra(EXTRA_PERMISSIONS, permissions);
        ActivityCompat.startActivityForResult(activity, intent, requestCode, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Request code 0 is fixed, and the result handler does not check it.
        ActivityCompat.requestPermissions(this, getIntent().getStringArrayExtra(EXTRA_PERMISSIONS), 0);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        int result = PERMISSION_GRANTED;
        for (int grant : grantResults) {
            if (grant != PackageManager.PERMISSION_GRANTED) {
                result = PERMISSION_DENIED;
            }
        }
        // An empty result array, as after an interrupted request, counts as denied.
        setResult(grantResults.length == 0 ? PERMISSION_DENIED : result);
        finish();
    }
}
