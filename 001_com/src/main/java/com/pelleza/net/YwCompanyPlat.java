/*
 * Maps a company code to a display name and an icon file name. Unlisted codes get the same result
 * as the default case, and a null code throws NullPointerException from the switch.
 */
package com.pelleza.net;

public class YwCompanyPlat {

    public static String getCompanyName(String companyCode) {
        String companyName = "";
        // Every code except the first two listed resolves to the default name, including any
        // unlisted code.
        switch (companyCode) {
            case "hnyw":
                companyName = "蓝海互动";
                break;
            case "gzyw":
                companyName = "星河科技";
                break;
            case "bjxy":
            case "hnht":
            default:
                companyName = "晨光传媒";
                break;
        }
        return companyName;
    }

    public static String getCompanyIcon(String companyCode) {
        String companyIcon = "";
        switch (companyCode) {
            case "bjxy":
            case "hnht":
                companyIcon = "company_icon.png";
                break;
            case "hnyw":
            case "gzyw":
                // The icon name is built from the code, so "gzyw" gives "gzyw_company_icon.png".
                // All other codes share "company_icon.png".
                companyIcon = companyCode + "_company_icon.png";
                break;
            default:
                companyIcon = "company_icon.png";
                break;
        }
        return companyIcon;
    }
}
