/*
 * Holds the strings that describe a single deal of the day: camera and coupon identifiers, the
 * coupon name and image, and the offering company's contact details, address, coordinates and
 * location. Values arrive through one positional constructor. Getters return the stored fields as
 * they are.
 */
package com.selmetec.info;

public class InfoForDealoftheDay {
	String Cameraid;
	String CouponName;
	String CouponID;
	String CouponTitle;
	String CouponImage;
	String CompanyName;
	String CompanyEmail;
	String CompanyPhone;
	String CompanyAddressOne;
	String CompanyAddressTwo;
	String CompanyCity;
	String CompanyState;
	String CompanyZip;
	String CompanyLatitude;
	String CompanyLongitude;
	String CompanyID;
	String CompanyLocationID;
	
	/**
	 * The sixteen String parameters come in a different order from the field list, with CompanyID
	 * right after CompanyName. A call must follow this signature rather than the declarations
	 * above, and a mix-up still compiles.
	 */
	public InfoForDealoftheDay(String Cameraid, String CouponName,String CouponID,String CouponImage,String CompanyName,String CompanyID,String CompanyEmail, String CompanyPhone, String CompanyAddressOne, String CompanyAddressTwo, String CompanyCity, String CompanyState, String CompanyZip,String CompanyLatitude,String CompanyLongitude,String CompanyLocationID) {
		this.Cameraid=Cameraid;
		this.CouponName=CouponName;
		this.CouponID=CouponID;
		this.CouponImage=CouponImage;
		this.CompanyName=CompanyName;
		this.CompanyEmail=CompanyEmail;
		this.CompanyPhone=CompanyPhone;
		this.CompanyAddressOne=CompanyAddressOne;
		this.CompanyAddressTwo=CompanyAddressTwo;
		this.CompanyCity=CompanyCity;
		this.CompanyState=CompanyState;
		this.CompanyZip=CompanyZip;
		this.CompanyLatitude=CompanyLatitude;
		this.CompanyLongitude=CompanyLongitude;
		this.CompanyID=CompanyID;
		this.CompanyLocationID=CompanyLocationID;
	}
	public String getCameraID() {
		return this.Cameraid;
	}
	public String getCouponName() {
		return this.CouponName;
	}
	public String getCouponID() {
		return this.CouponID;
	}
	/**
	 * The constructor takes no CouponTitle, so this returns null unless code in the same package
	 * assigns the field directly.
	 */
	public String getCouponTitle() {
		return this.CouponTitle;
	}
	public String getCouponImage() {
		return this.CouponImage;
	}
	public String getCompanyName() {
		return this.CompanyName;
	}
	public String getCompanyEmail() {
		return this.CompanyEmail;
	}
	public String getCompanyPhone() {
		return this.CompanyPhone;
	}
	public String getCompanyAddressOne() {
		return this.CompanyAddressOne;
	}
	public String getCompanyAddressTwo() {
		return this.CompanyAddressTwo;
	}
	public String getCompanyState() {
		return this.CompanyState;
	}
	public String getCompanyCity() {
		return this.CompanyCity;
	}
	public String getCompanyZip() {
		return this.CompanyZip;
	}
	/**
	 * The coordinates come back as the text given to the constructor, and parsing them is left to
	 * the caller.
	 */
	public String getLatitude() {
		return this.CompanyLatitude;
	}
	public String getLongitude() {
		return this.CompanyLongitude;
	}	
	public String getCompanyID() {
		return this.CompanyID;
	}
	public String getCompanyLocationID() {
		return this.CompanyLocationID;
	}
}
