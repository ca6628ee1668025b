/*
 * Holds SDK-wide settings as static fields that are filled once, when the class is first
 * initialized. The static block reads HtSyConfig.json from assets through Utility. Each key
 * present there replaces its field's default and absent keys keep it, after which the static
 * getters return the values with no reload. setPlatCode is the only runtime override.
 */
package com.pelleza.net;

import android.text.TextUtils;

import org.json.JSONObject;

public class HtSyConfig {
    private static String qqAppId = "";
    private static String platCode = "ht";
    private static String wxAppId = "";
    /**
     * Alone among these fields it defaults to null rather than "", so hasChannelId is false both
     * when the file omits the key and when the file sets it to "".
     */
    private static String channelId = null;
    private static String channelType = "none";
    private static String isTest="0";

    private static String toutiaoAppId = "0";

    private static String gameId = "";
    private static String clientSecret = "";
    private static String oppoAppSecret = "";
    private static String yybVersion = "0";

    private static String vivoAppId = "";
    private static String xiaomiAppId = "";
    private static String xiaomiAppKey = "";
    private static String huaweiAppId = "";
    private static String huaweiCpId = "";


    private static String bzhanMerchantId = "";
    private static String bzhanAppId = "";
    private static String bzhanServerId = "";
    private static String bzhanServerName = "";
    private static String bzhanAppKey = "";

    private static String companyCode = "hnht";
    /** The server that every address is derived from when set; empty keeps the code's own addresses. */
    private static String apiSite = "";
    /**
     * Evaluated with the default code "hnht" during field initialization; initFromAssets may
     * replace it afterwards.
     */
    private static String companyName = YwCompanyPlat.getCompanyName(companyCode);


    static {
        initFromAssets();
    }


    /**
     * Protected, so package code or subclasses can call it again. A second call re-reads the file
     * and reapplies only the keys present in it.
     */
    protected static void initFromAssets() {
        HtSyLog.w("加载配置内容");
        String data = Utility.loadFileFromAssets("HtSyConfig.json");
        // A null result takes the else branch, and every field keeps its default.
        if (null != data) {
            try {
                HtSyLog.w("读取配置内容");

                // Malformed JSON throws before any key is applied. An exception on a later key
                // leaves earlier keys applied and the rest at their defaults, because one catch
                // covers the whole block.
                JSONObject json = new JSONObject(data);
                if(json.has("platCode")){
                    HtSyConfig.platCode = json.getString("platCode");
                }
                if (json.has("qqAppId")) {
                    HtSyConfig.qqAppId = json.getString("qqAppId");
                }

                if (json.has("wxAppId")) {
                    HtSyConfig.wxAppId = json.getString("wxAppId");
                }

                if (json.has("channelId")) {
                    HtSyConfig.channelId = json.getString("channelId");
                }

                if (json.has("channelType")) {
                    HtSyConfig.channelType = json.getString("channelType");
                }

                if (json.has("isTest")) {
                    HtSyConfig.isTest = json.getString("isTest");
                }

                if (json.has("toutiaoAppId")) {
                    HtSyConfig.toutiaoAppId = json.getString("toutiaoAppId");
                }
                if (json.has("oppoAppSecret")) {
                    HtSyConfig.oppoAppSecret = json.getString("oppoAppSecret");
                }

                if (json.has("gameId")) {
                    HtSyConfig.gameId = json.getString("gameId");
                }

                if (json.has("clientSecret")) {
                    HtSyConfig.clientSecret = json.getString("clientSecret");
                }

                if (json.has("yybVersion")) {
                    HtSyConfig.yybVersion = json.getString("yybVersion");
                }

                if (json.has("vivoAppId")) {
                    HtSyConfig.vivoAppId = json.getString("vivoAppId");
                }

                if (json.has("xiaomiAppId")) {
                    HtSyConfig.xiaomiAppId = json.getString("xiaomiAppId");
                }
                if (json.has("xiaomiAppKey")) {
                    HtSyConfig.xiaomiAppKey = json.getString("xiaomiAppKey");
                }
                if (json.has("huaweiAppId")) {
                    HtSyConfig.huaweiAppId = json.getString("huaweiAppId");
                }
                if (json.has("huaweiCpId")) {
                    HtSyConfig.huaweiCpId = json.getString("huaweiCpId");
                }
                if (json.has("bzhanMerchantId")) {
                    HtSyConfig.bzhanMerchantId = json.getString("bzhanMerchantId");
                }
                if (json.has("bzhanAppId")) {
                    HtSyConfig.bzhanAppId = json.getString("bzhanAppId");
                }

                if (json.has("bzhanServerId")) {
                    HtSyConfig.bzhanServerId = json.getString("bzhanServerId");
                }

                if (json.has("bzhanServerName")) {
                    HtSyConfig.bzhanServerName = json.getString("bzhanServerName");
                }

                if (json.has("bzhanAppKey")) {
                    HtSyConfig.bzhanAppKey = json.getString("bzhanAppKey");
                }
                if (json.has("apiSite")) {
                    HtSyConfig.apiSite = json.getString("apiSite");
                }
                if (json.has("companyCode")) {
                    HtSyConfig.companyCode = json.getString("companyCode");
                }
                // An explicit companyName wins. Otherwise the name is derived from companyCode,
                // which may itself come from the file: companyCode "abc" with no companyName gives
                // YwCompanyPlat.getCompanyName("abc").
                if (json.has("companyName")) {
                    HtSyConfig.companyName = json.getString("companyName");
                } else {
                    HtSyConfig.companyName = YwCompanyPlat.getCompanyName(HtSyConfig.companyCode);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            HtSyLog.w("assets下没有配置文件HtSyConfig.json,将采用默认配置");

        }
    }


    public static String getToutiaoAppId() {
        return toutiaoAppId;
    }

    public static String getQqAppId() {
        return qqAppId;
    }

	/**
	 * Replaces whatever the file or the "ht" default set; later getPlatCode calls return this
	 * value.
	 */
	public static void setPlatCode(String platCode) {
		HtSyConfig.platCode = platCode;
	}

	public static String getPlatCode() {
		return platCode;
	}
    
    public static String getWxAppId() {
        return wxAppId;
    }

    public static String getChannelId() {
        return channelId;
    }
    
    public static String getChannelType() {
	return channelType;
	}

    /**
     * TextUtils.isEmpty treats null and "" alike. The result is a boxed Boolean, which unboxes
     * automatically in conditions.
     */
    public static Boolean hasChannelId() {
        return !TextUtils.isEmpty(channelId);
    }
    
    public static String getIsTest() {
        return isTest;
    }

    public static String getOppoAppSecret() {
        return oppoAppSecret;
    }

    public static String getGameId() {
        return gameId;
    }

    public static Boolean hasGameId() {
        return !TextUtils.isEmpty(gameId);
    }

    public static String getClientSecret() {
        return clientSecret;
    }

    public static Boolean hasClientSecret() {
        return !TextUtils.isEmpty(clientSecret);
    }

    public static String getVivoAppId() {
        return vivoAppId;
    }

    public static String getXiaomiAppId() {
        return xiaomiAppId;
    }

    public static String getXiaomiAppKey() {
        return xiaomiAppKey;
    }

    public static String getHuaweiAppId() {
        return huaweiAppId;
    }

    public static String getHuaweiCpId() {
        return huaweiCpId;
    }

    public static String getBzhanMerchantId() {
        return bzhanMerchantId;
    }

    public static String getBzhanAppId() {
        return bzhanAppId;
    }

    public static String getBzhanServerId() {
        return bzhanServerId;
    }

    public static String getBzhanServerName() {
        return bzhanServerName;
    }

    public static String getBzhanAppKey() {
        return bzhanAppKey;
    }

    public static String getCompanyCode() {
        return companyCode;
    }

    public static String getCompanyName() {
        return companyName;
    }

    public static String getApiSite() {
        return apiSite;
    }

    public static String getYybVersion() {
        return yybVersion;
    }

}
