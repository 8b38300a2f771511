package com.bytedance.hume.readapk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import com.bytedance.hume.readapk.a.EndOfCentralDirectory;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Values read from the installed APK file are loaded on first use and kept in apkValues for the
 * rest of the process.
 */
public class HumeSDK {
    public static final String TAG = "HumeSDK_OK";
    private static final int EXTRA_INFO_BLOCK_ID = 1903654776;
    private static final int FIRST_CHANNEL_BLOCK_ID = -1721342362;
    private static final int SECOND_CHANNEL_BLOCK_ID = 1903654775;
    private static volatile boolean loaded = false;
    private static String[] apkValues = new String[3];

    // Returns the first non-empty value of the first two slots read from the APK.
    private static String getChannelJson(Context context) {
        // The APK is read once, and later calls reuse apkValues.
        if (!loaded) {
            readApkValues(context);
            loaded = true;
        }
        if (!TextUtils.isEmpty(apkValues[0])) {
            return apkValues[0];
        }
        if (!TextUtils.isEmpty(apkValues[1])) {
            return apkValues[1];
        }
        return "";
    }

    /**
     * Returns null for an empty string or for text that is not a JSON object. Non-string values
     * are stored in their string form.
     */
    private static Map<String, String> parseJsonMap(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        } else {
            try {
                JSONObject object = new JSONObject(json);
                Iterator keys = object.keys();
                Map<String, String> map = new HashMap<>();

                while(keys.hasNext()) {
                    String key = keys.next().toString();
                    map.put(key, object.getString(key));
                }

                return map;
            } catch (JSONException ex) {
                ex.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            return null;
        }
    }

    /**
     * Never returns null, because an empty or unparsable third slot gives an empty map.
     */
    private static Map<String, String> getExtraInfo(Context context) {
        if (!loaded) {
            readApkValues(context);
            loaded = true;
        }
        Map<String, String> map = parseJsonMap(apkValues[2]);
        return map == null ? new HashMap<>() : map;
    }

    // Reads the marked values from the installed APK into apkValues.
    private static void readApkValues(Context context) {
        String apkPath = getApkPath(context);
        if (TextUtils.isEmpty(apkPath)) {
            apkValues = new String[]{"", "", ""};
            return;
        }

        File apkFile = new File(apkPath);
        String[] values = ApkSigningBlock.readValues(apkFile,
                new int[]{FIRST_CHANNEL_BLOCK_ID, SECOND_CHANNEL_BLOCK_ID, EXTRA_INFO_BLOCK_ID});
        // When the read returns null, apkValues keeps its earlier content.
        if (values != null) {
            apkValues = values;
        }

        // The length check guards against a shorter result array. When both first slots are empty,
        // slot 0 takes the value from the ZIP comment, or "" if that gives null.
        if (apkValues.length >= 2 && TextUtils.isEmpty(apkValues[0])
                && TextUtils.isEmpty(apkValues[1])) {
            String fallback = EndOfCentralDirectory.readComment(apkFile);
            if (fallback == null) {
                fallback = "";
            }

            apkValues[0] = fallback;
        }

        // Strip two characters from each end of the third value.
        if (apkValues.length >= 3 && !TextUtils.isEmpty(apkValues[2])) {
            int length = apkValues[2].length();
            // Example: a 10-character value keeps characters 2 to 7, six in all. Five characters
            // keep only the middle one, and four or fewer become empty.
            if (length > 4) {
                apkValues[2] = apkValues[2].substring(2, length - 2);
            } else {
                apkValues[2] = "";
            }
        }

    }

    /**
     * Returns null when there is no ApplicationInfo or when reading it throws.
     */
    private static String getApkPath(Context context) {
        String sourceDir = null;

        try {
            ApplicationInfo applicationInfo = context.getApplicationInfo();
            if (applicationInfo == null) {
                return null;
            }

            sourceDir = applicationInfo.sourceDir;
        } catch (Throwable ignored) {
        }

        return sourceDir;
    }

    public static String getChannel(Context context) {
        return "";
    }

    public static String getChannelOk(Context context) {
        if (!loaded) {
            readApkValues(context);
            loaded = true;
        }
        // Parses the first non-empty slot as JSON. Gives "" when that slot is empty or not a JSON
        // object, and null when hume_channel_id is absent.
        Map<String, String> m = parseJsonMap(getChannelJson(context));
        if (m == null || m.size() <= 0) {
            return "";
        }
        return m.get("hume_channel_id");
    }

    public static String getVersion() {
        return "1.0.0";
    }
}
