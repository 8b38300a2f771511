/*
 * Stand-in for the attribution service that CommonOkAdSdk reports to, which can't be had here. It
 * keeps what it receives (in events, in order) and prints each, instead of sending it anywhere.
 */
package com.attribution;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Attribution {
    public static final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    public static void start(Context context, String channel) {
        record("start " + context.getPackageName() + " channel=" + channel);
    }

    public static void setUserUniqueId(String uid) {
        record("user " + uid);
    }

    /**
     * An event with its values, given as name, value, name, value...
     */
    public static void onEvent(String name, String... values) {
        StringBuilder event = new StringBuilder(name);
        for (int i = 0; i + 1 < values.length; i += 2) {
            event.append(' ').append(values[i]).append('=').append(values[i + 1]);
        }
        record(event.toString());
    }

    public static void onResume(Context context) {
        record("resume " + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        record("pause " + context.getClass().getSimpleName());
    }

    private static void record(String event) {
        events.add(event);
        System.out.println("Attribution stand-in: " + event);
    }
}
