package com.obmetro.sdk.entity;

/**
 * What the game hands to init.
 */
public class OkInitEntity {
    private boolean debug;

    public boolean isDebug() {
        return debug;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }
}
