/*
 * Stand-in for TapTap's anti-addiction core module (com.tapsdk.antiaddiction), which is outside code:
 * only the members that the anti-addiction screens call.
 */
package com.tapsdk.antiaddiction.entities.response;

/**
 * identifyState: 0 identified, 1 under review, 2 refused.
 */
public class IdentifyResult {
    public int identifyState;

    public IdentifyResult(int identifyState) {
        this.identifyState = identifyState;
    }
}
