/*
 * Holds one row of the ug table used by OverSeasUserGameDataHelper; strings default to empty,
 * rowid stays 0 until an insert sets it, and the copy constructor copies all five fields.
 */
package com.pelleza.sdk.base.data;

/**
 * 海外用户游戏信息
 */
public class UserGameDataItem {
    public String suid = "";
    public String userName = "";
    public String gameId = "";
    public String serverId = "";

    public long rowid = 0;

    public UserGameDataItem() { }

    public UserGameDataItem(UserGameDataItem tmpParameters) {
        this.suid = tmpParameters.suid;
        this.userName = tmpParameters.userName;
        this.gameId = tmpParameters.gameId;
        this.serverId = tmpParameters.serverId;

        this.rowid = tmpParameters.rowid;
    }


}
