/*
 * Stand-in for TapTap's common module configuration (com.tds.common.entities.TapConfig): it holds
 * what TapBootstrapImpl reads, the game's client id.
 */
package com.tds.common.entities;

public class TapConfig {
    private final String clientId;

    public TapConfig(String clientId) {
        this.clientId = clientId;
    }

    public String getClientId() {
        return clientId;
    }
}
