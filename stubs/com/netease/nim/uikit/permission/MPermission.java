/* Stand-in for the NIM UI kit's MPermission (stubs/): asks the Activity for the missing permissions, then calls its method annotated for the request code. */
package com.netease.nim.uikit.permission;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.netease.nim.uikit.permission.annotation.OnMPermissionDenied;
import com.netease.nim.uikit.permission.annotation.OnMPermissionGranted;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class MPermission {

    private final Activity activity;
    private int requestCode;
    private String[] permissions = new String[0];

    private MPermission(Activity activity) {
        this.activity = activity;
    }

    public static MPermission with(Activity activity) {
        return new MPermission(activity);
    }

    public MPermission addRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public MPermission permissions(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    /** Calls the granted method at once when nothing is missing; otherwise asks the Activity. */
    public void request() {
        // Unlike the real MPermission, there is no pre-Android-6 branch that reports granted at
        // once; checkSelfPermission needs API 23.
        List<String> missing = new ArrayList<>();
        for (String p : permissions) {
            if (activity.checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED) {
                missing.add(p);
            }
        }
        if (missing.isEmpty()) {
            invoke(activity, OnMPermissionGranted.class, requestCode);
        } else {
            activity.requestPermissions(missing.toArray(new String[missing.size()]), requestCode);
        }
    }

    /** Forwarded from the Activity's onRequestPermissionsResult. */
    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        boolean granted = grantResults != null && grantResults.length > 0;
        if (granted) {
            for (int r : grantResults) {
                if (r != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                }
            }
        }
        invoke(activity, granted ? OnMPermissionGranted.class : OnMPermissionDenied.class, requestCode);
    }

    private static void invoke(Object target, Class<? extends Annotation> type, int requestCode) {
        for (Class<?> c = target.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                Annotation a = m.getAnnotation(type);
                int code = a instanceof OnMPermissionGranted ? ((OnMPermissionGranted) a).value()
                        : a instanceof OnMPermissionDenied ? ((OnMPermissionDenied) a).value() : -1;
                if (a != null && code == requestCode) {
                    try {
                        m.setAccessible(true);
                        m.invoke(target);
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }
                    return;
                }
            }
        }
    }
}
