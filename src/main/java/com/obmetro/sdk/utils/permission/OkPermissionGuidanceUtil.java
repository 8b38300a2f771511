package com.obmetro.sdk.utils.permission;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.obmetro.sdk.callback.OkPermissionCallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Asks for the permissions that are not granted yet. Each callback runs once, when all of its
 * permissions are answered, granted or not; the answer arrives through onRequestPermissionsResult.
 */
public class OkPermissionGuidanceUtil {
    private static final int FIRST_REQUEST_CODE = 0x4f4b;
    private static final Map<Integer, OkPermissionCallBack> sPending = new HashMap<>();
    private static int sNextRequestCode = FIRST_REQUEST_CODE;

    /**
     * The SDK's base permissions: those that the manifest declares.
     */
    public static void requestOkBasePermission(Activity activity, OkPermissionCallBack callBack) {
        String[] declared = null;
        try {
            PackageInfo info = activity.getPackageManager()
                    .getPackageInfo(activity.getPackageName(), PackageManager.GET_PERMISSIONS);
            declared = info.requestedPermissions;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        whitRequest(activity, declared == null ? new String[0] : declared, callBack, false);
    }

    /**
     * Callers pass showGuidance false: a denied permission is left as it is.
     */
    public static void whitRequest(Activity activity, String[] permissions, OkPermissionCallBack callBack,
                                   boolean showGuidance) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            callBack.onPermission();
            return;
        }
        int requestCode;
        synchronized (sPending) {
            requestCode = sNextRequestCode++;
            sPending.put(requestCode, callBack);
        }
        activity.requestPermissions(missing.toArray(new String[0]), requestCode);
    }

    /**
     * Runs the callback of the request that this answer belongs to; other answers are ignored.
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        OkPermissionCallBack callBack;
        synchronized (sPending) {
            callBack = sPending.remove(requestCode);
        }
        if (callBack != null) {
            callBack.onPermission();
        }
    }
}
