/*
 * Checks that IdCardUtils.isValidIdCardNum accepts an 18-character number only when its last
 * character matches the check character, with x accepted in either case. Letters elsewhere in the
 * number are rejected.
 */
package com.obmetro.sdk.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class IdCardUtilsTest {

    @Test
    public void checkCharacterDecides() {
        assertTrue(IdCardUtils.isValidIdCardNum("11010519491231002X"));
        assertTrue(IdCardUtils.isValidIdCardNum("11010519491231002x"));
        assertTrue(IdCardUtils.isValidIdCardNum("440524188001010014"));
        assertFalse(IdCardUtils.isValidIdCardNum("110105194912310021"));
        assertFalse(IdCardUtils.isValidIdCardNum("1101051949123100AX"));
    }
}
