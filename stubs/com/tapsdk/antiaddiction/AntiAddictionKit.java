/*
 * Stand-in for TapTap's anti-addiction core module (com.tapsdk.antiaddiction), which is outside code:
 * only the members that the anti-addiction screens call.
 */
package com.tapsdk.antiaddiction;

import com.tapsdk.antiaddiction.entities.response.IdentifyResult;

public class AntiAddictionKit {

    public static void authIdentityManually(String clientId, String userId, String name, String idCard,
                                            Callback<IdentifyResult> callback) {
    }

    public static void authIdentityFromTapTap(String clientId, String userIdentifier, String code,
                                              Callback<IdentifyResult> callback) {
    }
}
