package com.tapsdk.bootstrap.init.exceptions;

/**
 * A call that needs TapBootstrap.init came before it.
 */
public class UnInitializedError extends Exception {
    public UnInitializedError() {
        super("TapBootstrap is not initialized");
    }
}
