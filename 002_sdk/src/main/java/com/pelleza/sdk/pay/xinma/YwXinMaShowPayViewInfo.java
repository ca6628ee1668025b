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
	
	public YwXinMaShowPayViewInfo(String productId, String imageName, String gems, String priceShow, String price){
		this.productId = productId;
		this.imageName = imageName;
		this.gems = gems;
		this.priceShow = priceShow;
		this.price = price;
	}
}
