/*
 * Holds one account in memory and is moved to and from the account table by AccountDataHelper;
 * only some fields are stored, while accessToken, userType, rowid and slideView exist only in
 * memory.
 */
package com.pelleza.sdk.base.data;

import com.pelleza.sdk.base.ui.SlideView;

public class AccountItem{
	public String is_tmp_account = "";
	public String timestamp = "";
	public String suid = "";
	public String userName = "";
	public String accessToken = "";
	public String auto = "";
	public String lastGameName = "";
	public String verifyStr = "";
	public long rowid = 0;
	public String lastGamePkg;
	public String userType = "";//"TMP" marks a temporary account
	public SlideView slideView;
	
	public AccountItem(){}
	
	/**
	 * Copies every field except slideView, which stays null in the copy.
	 */
	public AccountItem(AccountItem item){
		is_tmp_account = item.is_tmp_account;
		timestamp = item.timestamp;
		suid = item.suid;
		userName = item.userName;
		accessToken = item.accessToken;
		auto = item.auto;
		lastGameName = item.lastGameName;
		lastGamePkg = item.lastGamePkg;
		verifyStr = item.verifyStr;
		rowid = item.rowid;
		userType = item.userType;
	}
	
	/**
	 * Decided by userType, not by the stored is_tmp_account column.
	 */
	public boolean isTempAccount(){
		return userType.equals("TMP");
	}
	
	@Override
	public String toString(){
		return suid + "-" + userName + "-" + accessToken+ "-" + auto + "-" + is_tmp_account + "-" +timestamp;
	}
}
