package com.tapsdk.bootstrap.entities;

/**
 * The result of a completed init; it carries nothing more.
 */
public class TapSdkInitResult {
}
