/*
 * Tests that UnityMsgManager.shared forwards an action only to the Unity object and method
 * registered for it, as seen in the static UnityPlayer.messages list.
 */
package com.obdatix.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UnityMsgManagerTest {

    /**
     * UnityPlayer.messages is static and outlives each test, so it is emptied first to make the
     * size checks start from zero.
     */
    @Before
    public void clearMessages() {
        UnityPlayer.messages.clear();
    }

    @Test
    public void registeredActionReachesUnity() {
        UnityMsgManager.shared.registerMessageAction("ActionTest", "SdkBridge", "OnTest");
        // The action name picks the target; the message arrives as {"SdkBridge", "OnTest",
        // "hello"}.
        UnityMsgManager.shared.SendMessage("ActionTest", "hello");
        assertEquals(1, UnityPlayer.messages.size());
        assertArrayEquals(new String[]{"SdkBridge", "OnTest", "hello"}, UnityPlayer.messages.get(0));
    }

    @Test
    public void unregisteredActionReachesNothing() {
        // An action never registered, one that was unregistered and a second unregister of the
        // same name are all expected to send nothing and throw nothing.
        UnityMsgManager.shared.SendMessage("ActionNeverRegistered", "lost");
        UnityMsgManager.shared.registerMessageAction("ActionGone", "SdkBridge", "OnGone");
        UnityMsgManager.shared.unregisterMessageAction("ActionGone");
        UnityMsgManager.shared.SendMessage("ActionGone", "lost");
        UnityMsgManager.shared.unregisterMessageAction("ActionGone");
        UnityMsgManager.shared.SendMessage("ActionGone", "lost");
        assertEquals(0, UnityPlayer.messages.size());
    }
}
