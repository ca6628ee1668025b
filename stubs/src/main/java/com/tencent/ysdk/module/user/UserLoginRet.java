/*
 * Stand-in for Tencent YSDK (应用宝) UserLoginRet: the login result and stored login record.
 * flag 0 is success; 3100 means not logged in.
 */
package com.tencent.ysdk.module.user;

public class UserLoginRet {
    public int flag = 3100;
    public int platform = 0;
    public String open_id = "";
    public String pf = "";
    public String pf_key = "";
    public String access_token = "";
    public String pay_token = "";

    public String getAccessToken() {
        return access_token;
    }

    public String getPayToken() {
        return pay_token;
    }
}
