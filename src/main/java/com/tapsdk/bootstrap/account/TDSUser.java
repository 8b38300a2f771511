package com.tapsdk.bootstrap.account;

/**
 * The TapTap user that a sign-in answers: the id, the name and the permissions granted.
 */
public class TDSUser {
    private final String id;
    private final String name;
    private final String[] permissions;

    public TDSUser(String id, String name, String[] permissions) {
        this.id = id;
        this.name = name;
        this.permissions = permissions;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String[] getPermissions() {
        return permissions;
    }
}
