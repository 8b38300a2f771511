package com.obmetro.common.api;

public class DataReport {

    /**
     * Which role report is sent.
     */
    public enum UpDataType {
        CREATE, LEVER_UP, LOGIN
    }
}
