package com.tapsdk.antiaddictionui.entities.response;

/**
 * The TapTap user's real-name data: name, ID number, and the code that vouches for them.
 */
public class TapTapIdentifyInfoResult {
    public String code;
    public String name;
    public String idCard;
}
