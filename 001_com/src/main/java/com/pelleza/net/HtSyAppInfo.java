/*
 * Abstract holder of the app, device and network fields that accompany requests, reached through
 * the static _instance. Subclasses fill the public fields and supply the common parameters both as
 * a map and as a string. instance() returns _instance as it is, so it stays null until a subclass
 * assigns it.
 */
package com.pelleza.net;

import android.content.Context;

import java.util.Map;

public abstract class HtSyAppInfo {
    public abstract Map<String, String> getCommonParam();
    public abstract String commonParamAsUri();

    /**
     * Defaults to EN, which is the code "6" defined below.
     */
    public String region = HtSyAppInfo.EN;  //区域 1:中国 4: 港台 5: 泰国
    public String language = "";
    public String area_code = "";   //手机区域代码
    public String gameId = "";
    public String clientKey = "";   //appId or youke_id
    public String appVersion = "";  //app 版本
    public String nm = ""   ;       //net work net通信网络类型（wifi 2g 3g 4g )
    public String mno = ""  ;       //网络运营商
    public String screenStr = "";   //手机分辨率1280*720
    public String did = ""  ;       //android id
    public String deviceId = "";    //手机imei
    public String packageType = ""; //包类型
    public String channelId = "";   //渠道id
    public String serverId = "0";   //手机获取服务器id
    public String areaId = "0";     //手机获取地区id
    public String os = "android";
    public String deviceType = "android";
    public String comeFrom = "0";   //来自哪个游戏平台
    public String display = "mobile";
    public String response_type =  "token"; //授权方式
    public String osVersion = "";   //获取手机系统版本号 5.0.2
    public String device = "";      //手机型号
    public String mediaId = "";     //渠道信息
    public String appName = "";     //包名
    public int versionCode = 0;
    public int screenWidth = 0;
    public int screenHeight= 0;
    public int regType = 0;         //注册方式，0：账号，1：游客登陆，2：手机注册
    public String androidId   = "";
    public String advertisingId = "";
    public String afSiteId    = "";
    public String newInstall     = "";

    //国家/区域
    public final static String CN = "1";    //中国
    public final static String HK = "4";    //香港
    public final static String TH = "5";    //泰国
    public final static String EN = "6";    //英语区
    public final static String RU = "7";    //俄罗斯
    public final static String VN = "8";    //越南

    public final static String LANG_CN = "zh_cn";
    public final static String LANG_TH = "th";
    public final static String LANG_EN = "en";

    /**
     * NEW_INSTALL names the key, and the newInstall field takes IS_NEW_INSTALL "1" or
     * NOT_NEW_INSTALL "0".
     */
    public final static String NEW_INSTALL = "new_install";
    public final static String IS_NEW_INSTALL = "1";
    public final static String NOT_NEW_INSTALL = "0";


    /**
     * These match regType's options; they are static but not final, so any code can reassign them.
     */
    public static  int TYPE_NAME  = 0;
    public static  int TYPE_GUEST = 1;
    public static  int TYPE_PHONE = 2;

    public static String GAID_SDK = "gaid_sdk";

    //region instance
    protected static HtSyAppInfo _instance = null;
    /**
     * Protected and never assigned in this class; a subclass must set it before use.
     */
    protected Context mContext;
    public static HtSyAppInfo instance(){
        return _instance;
    }

    //endregion

}
