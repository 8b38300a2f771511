package com.obmetro.sdk.utils.permission;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import com.obmetro.sdk.utils.helper.Holder;

public class PermissionHelper {

    /**
     * Whether the game's current activity may write to shared storage; false before there is one.
     */
    public static boolean hasStoragePermission() {
        Activity activity = Holder.getInstance().getActivity();
        return activity != null && activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }
}
