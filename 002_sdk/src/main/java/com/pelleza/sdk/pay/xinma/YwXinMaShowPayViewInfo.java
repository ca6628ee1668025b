/*
 * Holds one item's display and price values as plain strings, all set once by the constructor.
 */
package com.pelleza.sdk.pay.xinma;

public class YwXinMaShowPayViewInfo {
	public String productId;
	public String imageName;
	public String gems;
	public String priceShow;
	public String price;
	
	public YwXinMaShowPayViewInfo(String mproductId, String mimageName, String mgems, String mpriceShow, String mprice){
		productId = mproductId;
		imageName = mimageName;
		gems = mgems;
		priceShow = mpriceShow;
		price = mprice;
	}
}
