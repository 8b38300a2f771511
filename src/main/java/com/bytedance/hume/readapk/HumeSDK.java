package com.bytedance.hume.readapk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import com.bytedance.hume.readapk.a.a;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Values read from the installed APK file are loaded on first use and kept in d_3 for the rest of
 * the process.
 */
public class HumeSDK {
    public static final String TAG = "HumeSDK_OK";
    private static final int a_3 = 1903654776;
    private static final int b = -1721342362;
    private static final int c = 1903654775;
    private static volatile boolean e = false;
    private static String[] d_3 = new String[3];

    // Returns the first non-empty value of the first two slots read from the APK.
    private static String a(Context context) {
        // The APK is read once, and later calls reuse d_3.
        if (!e) {
            c(context);
            e = true;
        }
        if (!TextUtils.isEmpty(d_3[0])) {
            return d_3[0];
        }
        if (!TextUtils.isEmpty(d_3[1])) {
            return d_3[1];
        }
        return "";
    }

    /**
     * Returns null for an empty string or for text that is not a JSON object. Non-string values
     * are stored in their string form.
     */
    private static Map<String, String> a(String json) {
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
    private static Map<String, String> b(Context context) {
        if (!e) {
            c(context);
            e = true;
        }
        Map<String, String> map = a(d_3[2]);
        return map == null ? new HashMap<>() : map;
    }

    // Reads the marked values from the installed APK into d_3.
    private static void c(Context context) {
        String apkPath = d(context);
        if (TextUtils.isEmpty(apkPath)) {
            d_3 = new String[]{"", "", ""};
            return;
        }

        File apkFile = new File(apkPath);
        String[] values = d.a(apkFile, new int[]{b, c, a_3});
        // When the read returns null, d_3 keeps its earlier content.
        if (values != null) {
            d_3 = values;
        }

        // The length check guards against a shorter result array. When both first slots are empty,
        // slot 0 takes the value from a.a, or "" if that gives null.
        if (d_3.length >= 2 && TextUtils.isEmpty(d_3[0]) && TextUtils.isEmpty(d_3[1])) {
            String fallback = a.a(apkFile);
            if (fallback == null) {
                fallback = "";
            }

            d_3[0] = fallback;
        }

        // Strip two characters from each end of the third value.
        if (d_3.length >= 3 && !TextUtils.isEmpty(d_3[2])) {
            int length = d_3[2].length();
            // Example: a 10-character value keeps characters 2 to 7, six in all. Five characters
            // keep only the middle one, and four or fewer become empty.
            if (length > 4) {
                d_3[2] = d_3[2].substring(2, length - 2);
            } else {
                d_3[2] = "";
            }
        }

    }

    /**
     * Returns null when there is no ApplicationInfo or when reading it throws.
     */
    private static String d(Context context) {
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
        if (!e) {
            c(context);
            e = true;
        }
        // Parses the first non-empty slot as JSON. Gives "" when that slot is empty or not a JSON
        // object, and null when hume_channel_id is absent.
        Map<String, String> m = a(a(context));
        if (m == null || m.size() <= 0) {
            return "";
        }
        return m.get("hume_channel_id");
    }

    public static String getVersion() {
        return "1.0.0";
    }
}
