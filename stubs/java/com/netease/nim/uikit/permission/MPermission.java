// Stand-in for the IM UI kit's MPermission: requests the runtime permissions not yet granted and
// calls the activity's methods annotated with the request code (granted, denied, never ask again).
package com.netease.nim.uikit.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.netease.nim.uikit.permission.annotation.OnMPermissionDenied;
import com.netease.nim.uikit.permission.annotation.OnMPermissionGranted;
import com.netease.nim.uikit.permission.annotation.OnMPermissionNeverAskAgain;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class MPermission {
    private final Activity activity;
    private int requestCode;
    private String[] permissions;

    private MPermission(Activity activity) {
        this.activity = activity;
    }

    public static MPermission with(Activity activity) {
        return new MPermission(activity);
    }

    public MPermission setRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public MPermission permissions(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    public void request() {
        List<String> denied = new ArrayList<>();
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(activity, p) != PackageManager.PERMISSION_GRANTED) denied.add(p);
        }
        if (denied.isEmpty()) {
            invoke(activity, OnMPermissionGranted.class, requestCode);
        } else {
            ActivityCompat.requestPermissions(activity, denied.toArray(new String[0]), requestCode);
        }
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        Class<? extends Annotation> result = OnMPermissionGranted.class;
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) continue;
            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i])) {
                result = OnMPermissionNeverAskAgain.class;
                break;
            }
            result = OnMPermissionDenied.class;
        }
        invoke(activity, result, requestCode);
    }

    /** Logs each permission's state, before (preRequest) or after the request. */
    public static void printMPermissionResult(boolean preRequest, Activity activity, String[] permissions) {
        for (String p : permissions) {
            Log.i("MPermission", (preRequest ? "before " : "after ") + p + " granted="
                    + (ContextCompat.checkSelfPermission(activity, p) == PackageManager.PERMISSION_GRANTED));
        }
    }

    private static void invoke(Activity activity, Class<? extends Annotation> type, int requestCode) {
        try {
            for (Method m : activity.getClass().getMethods()) {
                Annotation a = m.getAnnotation(type);
                if (a != null && (int) type.getMethod("value").invoke(a) == requestCode) {
                    m.invoke(activity);
                    return;
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
