/*
 * Stand-in for TapTap's anti-addiction core module (com.tapsdk.antiaddiction), which is outside code:
 * only the members that the anti-addiction screens call.
 */
package com.tapsdk.antiaddiction.entities;

public class IdentificationInfo {
    public String name;
    public String idCard;
}
