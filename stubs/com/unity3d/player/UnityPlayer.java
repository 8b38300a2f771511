/*
 * Stand-in for Unity's engine (com.unity3d.player.UnityPlayer): Unity is not rebuilt here. It
 * records and prints each message that Unity would deliver to a GameObject.
 */
package com.unity3d.player;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer {
    /**
     * Each message received, as {objectName, methodName, message}, oldest first.
     */
    public static final List<String[]> messages = new ArrayList<>();

    public static void UnitySendMessage(String obj, String func, String msg) {
        synchronized (messages) {
            messages.add(new String[]{obj, func, msg});
        }
        System.out.println("Unity <- " + obj + "." + func + "(" + msg + ")");
    }
}
