package com.lorlenix.wygamesdk.bean.cp;

/**
 * The game's role, filled by the game and sent by WyGame.commitRoleInfo.
 */
public class RoleInfo {
    private String roleId;
    private String roleName;
    private String roleLev;

    public RoleInfo(String roleId, String roleName, String roleLev) {
        this.roleId = roleId;
        this.roleName = roleName;
        this.roleLev = roleLev;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getRoleLev() {
        return roleLev;
    }
}
