/*
 * Carries one merchant location's deal listing as strings: merchant contact and address details,
 * the coupon title and image, a camera identifier, the user's distance and map coordinates. The
 * constructor fills every field from its seventeen positional arguments. The getters hand those
 * values back without conversion.
 */
package com.selmetec.info;

public class DealInfo {
	String MerchantID;
	String MerchantName;
	String MerchantAddressOne;
	String MerchantCity;
	String MerchantState;	
	String CouponTitle;
	String CouponImage;
	String CameraID;
	String Distance;
	String MerchantAddressTwo;
	String MerchantZip;
	String MerchantEmail;
	String MerchantPhone;
	String Latitude;
	String Longitude;
	String LocationID;
	String LocationEmail;
	
	/**
	 * All seventeen parameters are Strings, so swapping two arguments still compiles. Callers must
	 * match this exact order, which puts CameraID and Distance between CouponImage and
	 * MerchantAddressTwo.
	 */
	public DealInfo(String MerchantID, String MerchantName, String MerchantAddressOne, String MerchantCity, String MerchantState, String CouponTitle, String CouponImage,String CameraID, String Distance, String MerchantAddressTwo, String MerchantZip, String MerchantEmail, String MerchantPhone, String Latitude, String Longitude,String LocationID,String LocationEmail) {
		this.MerchantID=MerchantID;
		this.MerchantName=MerchantName;
		this.MerchantAddressOne=MerchantAddressOne;
		this.MerchantCity=MerchantCity;
		this.MerchantState=MerchantState;
		this.CouponTitle=CouponTitle;
		this.CouponImage=CouponImage;
		this.CameraID=CameraID;
		this.Distance=Distance;
		this.MerchantAddressTwo=MerchantAddressTwo;
		this.MerchantZip=MerchantZip;
		this.MerchantEmail=MerchantEmail;
		this.MerchantPhone=MerchantPhone;
		this.Latitude=Latitude;
		this.Longitude=Longitude;
		this.LocationID=LocationID;
		this.LocationEmail=LocationEmail;
	}
	
	public String getMerchantName() {
		return this.MerchantName;
	}
	public String getMerchantAddressOne() {
		return this.MerchantAddressOne;
	}	
	public String getMerchantCity() {
		return this.MerchantCity;
	}
	public String getMerchantState() {
		return this.MerchantState;
	}	
	public String getCouponTitle() {
		return this.CouponTitle;
	}
	public String getCouponImageURL() {
		return this.CouponImage;
	}
	public String getCameraID() {
		return this.CameraID;
	}	
	/**
	 * Distance is returned exactly as supplied, as text with no unit or formatting applied here.
	 */
	public String getUserDistanceFromMerchant() {
		return this.Distance;
	}
	public String getMerchantZip() {
		return this.MerchantZip;
	}
	public String getMerchantPhone() {
		return this.MerchantPhone;
	}
	public String getMerchantEmail() {
		return this.MerchantEmail;
	}	
	/**
	 * Latitude and Longitude stay strings, so map code must parse them before use, for example
	 * with Double.parseDouble.
	 */
	public String getLatitude() {
		return this.Latitude;
	}	
	public String getLongitude() {
		return this.Longitude;
	}	
	
	public String getMerchantID() {
		return this.MerchantID;
	}
	public String getLocationID() {
		return this.LocationID;
	}	
	public String getLocationEmail() {
		return this.LocationEmail;
	}
}
