package com.baidu.idl.face.example.aideFile;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

/**
 * The runtime permissions the card readers need (Bluetooth; location before Android 12). When all
 * are granted, PassPermission.operation runs.
 */
public class DynamicPermission {
    /**
     * Only requests made with this code are handled in permissionRequestOperation. Other request
     * codes are ignored.
     */
    private static final int REQUEST_CODE = 100;
    private final Activity activity;
    private final PassPermission passPermission;

    public interface PassPermission {
        void operation();
    }

    public DynamicPermission(Activity activity, PassPermission passPermission) {
        this.activity = activity;
        this.passPermission = passPermission;
    }

    private static String[] needed() {
        // From Android 12 (S), Bluetooth scan and connect are runtime permissions of their own.
        // Before that, Bluetooth scanning needs fine location.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return new String[] {Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN};
        }
        return new String[] {Manifest.permission.ACCESS_FINE_LOCATION};
    }

    private List<String> missing() {
        List<String> missing = new ArrayList<>();
        for (String p : needed()) {
            if (activity.checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED) {
                missing.add(p);
            }
        }
        return missing;
    }

    /**
     * Asks for the permissions not granted yet, or runs the operation when there are none.
     */
    public void getPermissionStart() {
        List<String> missing = missing();
        if (missing.isEmpty()) {
            passPermission.operation();
        } else {
            // Asks only for the missing permissions. operation runs later only if the activity
            // forwards the result to permissionRequestOperation.
            activity.requestPermissions(missing.toArray(new String[0]), REQUEST_CODE);
        }
    }

    public boolean checkPermissionPassState() {
        return missing().isEmpty();
    }

    /**
     * "授权" asks again. Cancel does nothing, so operation does not run.
     */
    public void showPermissionDialog() {
        new AlertDialog.Builder(activity)
                .setTitle("权限申请")
                .setMessage("读卡需要蓝牙权限，请授予后再使用")
                .setPositiveButton("授权", (dialog, which) -> getPermissionStart())
                .setNegativeButton("取消", null)
                .show();
    }

    public void permissionRequestOperation(int requestCode, String[] permissions, int[] grantResults) {
        // Rechecks the live grant state instead of grantResults, so a partial grant runs nothing.
        if (requestCode == REQUEST_CODE && checkPermissionPassState()) {
            passPermission.operation();
        }
    }
}
