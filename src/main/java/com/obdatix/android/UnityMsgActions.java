/*
 * Action names that SdkProxy sends, and that Unity registers targets under.
 */
package com.obdatix.android;

public class UnityMsgActions {
    public static final String ActionOnSignIn = "ActionOnSignIn";
    public static final String ActionOnSignOut = "ActionOnSignOut";
}
