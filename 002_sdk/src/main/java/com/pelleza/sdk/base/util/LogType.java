/*
 * Holds fixed log labels for the account flow, each a three-digit sequence number joined to a
 * readable step name, so entries can be picked out by number. Each action label is followed by its
 * success label with the next number, for example LOGIN at 007 and LOGIN_SUCCESS at 008.
 */
package com.pelleza.sdk.base.util;

/**
 * 日志常量
 */
public class LogType {
    public static final String ONE_KEY = "001_点击一键试玩";
    public static final String ONE_KEY_SUCCESS = "002_一键试玩登录请求成功";
    public static final String WECHAT = "003_微信登录";
    public static final String WECHAT_SUCCESS = "004_微信登录请求成功";
    public static final String REGISTER = "005_注册";
    public static final String REGISTER_SUCCESS = "006_注册请求成功";
    public static final String LOGIN = "007_登录";
    public static final String LOGIN_SUCCESS = "008_登录请求成功";
    public static final String BIND = "009_绑定";
    public static final String BIND_SUCCESS = "010_绑定请求成功";
    public static final String REQUEST_FAILED = "011_请求失败";
    public static final String RESOLVE_FAILED = "012_解析失败";
    public static final String CODE = "013_发送验证码";
    public static final String CODE_SUCCESS = "014_发送验证码成功";
    public static final String SWITCH = "015_切换账号";
    public static final String AUTO_LOGIN = "016_自动登录";
    public static final String AUTO_LOGIN_SUCCESS = "017_自动登录成功";
    public static final String LOGOUT = "018_退出账号";

    /**
     * The 098 and 099 labels mark the start and end of an HTTP request and are numbered apart from
     * the 001–018 account steps.
     */
    public static final String HTTP_REQUEST = "098_发起请求>>";
    public static final String HTTP_RESPONSE = "099_请求结束>>";
}
