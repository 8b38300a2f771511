/*
 * Checks that building and starting the game activity leaves the SDK switch on, as
 * AndroidUtil.isSdkOn reports it.
 */
package com.obdatix.android;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {

    @Test
    public void startingTheGameReadsUseSdk() {
        Robolectric.buildActivity(GameActivity.class).setup();
        assertTrue(AndroidUtil.isSdkOn());
    }
}
