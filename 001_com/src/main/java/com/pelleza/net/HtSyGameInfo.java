/*
 * Mutable game settings holder in which auditState defaults to 1 and environmentType to
 * production.
 */
package com.pelleza.net;

public class HtSyGameInfo
{
    public String clientSecret;
    public String gameId;
    public int auditState = 1;
    public int environmentType = Constant.ENV_PRODUCTION; // 1 开发环境, 2 生产环境
}
