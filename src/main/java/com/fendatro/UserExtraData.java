/*
 * Holds one snapshot of a player's role as a plain bean, with the server, role, money, guild and
 * vip fields set by the game. API.reportUserInfo reads each getter into a form post, and on a
 * channel build UserPlugin also receives the same object.
 */
package com.fendatro;

/**
 * The game's role data (Unity hands it over as JSON, parsed by Gson): reported to the server
 * and, on a channel build, to the channel SDK. rct is the role creation time as text.
 */
public class UserExtraData {
    /**
     * This int is sent as text, so a data type of 3 becomes "3". It defaults to 0 if never set.
     */
    private int dataType;
    private String serverID;
    private String serverName;
    private String roleID;
    private String roleName;
    private String roleLevel;
    /**
     * This is also sent as text; when never set it goes out as "0".
     */
    private int moneyNum;
    /**
     * rct can be read but has no setter here, so only a JSON parse can fill it. It is separate
     * from roleCreateTime below, and nothing in this class keeps the two in step.
     */
    private String rct;
    /**
     * API.reportUserInfo sends this long, not rct; when unset it is reported as "0".
     */
    private long roleCreateTime;
    private String guildId;
    private String guildName;
    private String guildLevel;
    private String vip;

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public String getServerID() {
        return serverID;
    }

    public void setServerID(String serverID) {
        this.serverID = serverID;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getRoleID() {
        return roleID;
    }

    public void setRoleID(String roleID) {
        this.roleID = roleID;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public int getMoneyNum() {
        return moneyNum;
    }

    public void setMoneyNum(int moneyNum) {
        this.moneyNum = moneyNum;
    }

    public String getRct() {
        return rct;
    }

    public long getRoleCreateTime() {
        return roleCreateTime;
    }

    public void setRoleCreateTime(long roleCreateTime) {
        this.roleCreateTime = roleCreateTime;
    }

    public String getGuildId() {
        return guildId;
    }

    public void setGuildId(String guildId) {
        this.guildId = guildId;
    }

    public String getGuildName() {
        return guildName;
    }

    public void setGuildName(String guildName) {
        this.guildName = guildName;
    }

    public String getGuildLevel() {
        return guildLevel;
    }

    public void setGuildLevel(String guildLevel) {
        this.guildLevel = guildLevel;
    }

    public String getVip() {
        return vip;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }
}
