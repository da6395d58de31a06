/*
 * Holds one coupon's eight values as strings. They are set once through the constructor and read
 * back through getters with no conversion or checks.
 */
package com.selmetec.info;

public class CouponInfo {
	String CouponID;
	String CouponName;
	String CouponContent;
	String CouponImage;
	String NumberOfUses;
	String CouponStatus;
	String CouponQR;
	String MerchantName;
	
	public CouponInfo(String CouponID, String CouponName, String CouponContent, String CouponImage,String NumberOfUses, String CouponStatus, String CouponQR, String MerchantName) {
		this.CouponID=CouponID;
		this.CouponName=CouponName;
		this.CouponContent=CouponContent;
		this.CouponImage=CouponImage;
		// The usage count is kept as text, so callers must parse it before doing arithmetic on it.
		this.NumberOfUses=NumberOfUses;
		this.CouponStatus=CouponStatus;
		this.CouponQR=CouponQR;
		this.MerchantName=MerchantName;
	}
	
	public String getCouponID() {
		return this.CouponID;
	}
	public String getCouponName() {
		return this.CouponName;
	}
	public String getCouponContent() {
		return this.CouponContent;
	}
	/**
	 * Returns the CouponImage field as given; nothing here checks that it holds a URL.
	 */
	public String getCouponImageURL() {
		return this.CouponImage;
	}

	public String getNumberOfUses() {
		return this.NumberOfUses;
	}

	public String getCouponStatus() {
		return this.CouponStatus;
	}
	
	public String getCouponQR() {
		return this.CouponQR;
	}

	public String getMerchantName() {
		return this.MerchantName;
	}

}
