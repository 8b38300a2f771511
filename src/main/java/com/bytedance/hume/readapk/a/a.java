package com.bytedance.hume.readapk.a;

import java.io.File;

public final class a {

    public static String a(File apk) {
        return null;
    }
}
