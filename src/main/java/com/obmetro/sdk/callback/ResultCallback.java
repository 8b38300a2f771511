/*
 * A callback that receives a title and a giftcode string together in one call.
 */
package com.obmetro.sdk.callback;

public interface ResultCallback {
    void random(String title, String giftcode);
}
