package com.bytedance.hume.readapk;

import java.io.File;

public final class d {

    public static String[] a(File apk, int[] ids) {
        return null;
    }
}
