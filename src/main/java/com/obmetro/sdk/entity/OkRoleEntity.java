/*
 * A plain holder of the role's server and character fields, with getters and setters. clone gives
 * a separate copy that the caller can change without touching the original.
 */
package com.obmetro.sdk.entity;

/**
 * The game's role, as the role reports send it (serverid, servername, roleid, rolename, rolelevel,
 * extradata).
 */
public class OkRoleEntity implements Cloneable {
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    private int roleLevel;
    private String extraData;

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getExtraData() {
        return extraData;
    }

    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }

    /**
     * super.clone copies each field. Since every field is a String or an int, the copy shares no
     * state that a setter on one could change in the other.
     */
    @Override
    public OkRoleEntity clone() {
        try {
            return (OkRoleEntity) super.clone();
        } catch (CloneNotSupportedException e) {
            // This cannot happen, since the class implements Cloneable; the checked exception is
            // turned into an error.
            throw new AssertionError(e);
        }
    }
}
