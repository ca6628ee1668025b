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

    public UserGameDataItem(UserGameDataItem item) {
        this.suid = item.suid;
        this.userName = item.userName;
        this.gameId = item.gameId;
        this.serverId = item.serverId;

        this.rowid = item.rowid;
    }


}
