/*
 * Routes named actions to Unity. registerMessageAction maps an action name to a target object and
 * method name. SendMessage looks the name up and calls UnityPlayer.UnitySendMessage with the
 * message string. A name with no registration is only logged at warning level, and nothing is
 * sent. The map is a plain HashMap with no synchronization.
 */
package com.obdatix.android;

import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.Map;

public class UnityMsgManager {
    /**
     * The instance SdkProxy sends sign-in and sign-out messages through.
     */
    public static UnityMsgManager shared = new UnityMsgManager();
    private final Map<String, UnityMsgAction> actionMap = new HashMap<>();

    /**
     * Registering the same action again replaces the earlier target.
     */
    public final void registerMessageAction(String action, String objName, String funcName) {
        actionMap.put(action, new UnityMsgAction(action, objName, funcName));
        SdkLogger.info("registerMessageAction:" + action + "," + objName + "," + funcName);
    }

    /**
     * Removing a name that was never registered changes nothing.
     */
    public final void unregisterMessageAction(String action) {
        if (actionMap.containsKey(action))
            actionMap.remove(action);
    }

    /**
     * For example, after registerMessageAction("ActionOnSignIn", "Sdk", "OnSignIn"),
     * SendMessage("ActionOnSignIn", "42,1700,ab") calls UnitySendMessage("Sdk", "OnSignIn",
     * "42,1700,ab").
     */
    public final void SendMessage(String action, String msg) {
        if (actionMap.containsKey(action)) {
            UnityMsgAction unityMsgAction = actionMap.get(action);
            UnityPlayer.UnitySendMessage(unityMsgAction.objName, unityMsgAction.funcName, msg);
            SdkLogger.info("SendMessage：" + unityMsgAction.toString() + "," + msg);
        } else {
            SdkLogger.warm("SendMessage：" + action + "," + msg);
        }
    }

    /**
     * One registered target. actionName is used only in toString, for logging.
     */
    private final class UnityMsgAction {
        private final String actionName;
        private final String objName;
        private final String funcName;

        public UnityMsgAction(String actionName, String objName, String funcName) {
            this.actionName = actionName;
            this.objName = objName;
            this.funcName = funcName;
        }

        @Override
        public String toString() {
            return "UnityMsgAction{" +
                    "actionName='" + actionName + '\'' +
                    ", objName='" + objName + '\'' +
                    ", funcName='" + funcName + '\'' +
                    '}';
        }
    }
}
