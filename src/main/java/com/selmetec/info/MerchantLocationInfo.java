/*
 * Carries one merchant location: name, deal text, address parts, image, camera ID, and latitude
 * and longitude as doubles. Besides plain getters it implements Android's Parcelable, so instances
 * can be passed between components. writeToParcel flattens the ten fields in a fixed order.
 * CREATOR rebuilds an object through the Parcel constructor, which reads the fields back in that
 * same order.
 */
package com.selmetec.info;

import android.os.Parcel;
import android.os.Parcelable;

public class MerchantLocationInfo implements Parcelable {
	String MerchantName;
	String MerchantDeal;
	String MerchantAddressOne;
	String MerchantFullAddress;
	String MerchantCity;
	String MerchantState;
	String MerchantImage;
	String MerchantCamID;
	double MerchantLatitude;
	double MerchantLongitude;

	
	public MerchantLocationInfo(String MerchantName,String MerchantDeal,String MerchantAddressOne,String MerchantFullAddress,String MerchantCity,String MerchantState,String MerchantImage,String MerchantCamID,double Latitude,double Longitude) {
		this.MerchantName=MerchantName;
		this.MerchantDeal=MerchantDeal;
		this.MerchantAddressOne=MerchantAddressOne;
		this.MerchantFullAddress=MerchantFullAddress;
		this.MerchantCity=MerchantCity;
		this.MerchantState=MerchantState;
		this.MerchantImage=MerchantImage;
		this.MerchantCamID=MerchantCamID;
		this.MerchantLatitude=Latitude;
		this.MerchantLongitude=Longitude;
	}
	
	//Reconstruct the MerchantLocationInfo object from a Parcel
	public MerchantLocationInfo(Parcel in) {
		// Reads must follow exactly the order writeToParcel uses, eight strings and then two
		// doubles. A Parcel has no field names, so any mismatch silently shifts values into the
		// wrong fields.
		MerchantName = in.readString();
		MerchantDeal = in.readString();
		MerchantAddressOne = in.readString();
		MerchantFullAddress = in.readString();
		MerchantCity = in.readString();
		MerchantState = in.readString();
		MerchantImage = in.readString();
		MerchantCamID = in.readString();
		MerchantLatitude = in.readDouble();
		MerchantLongitude = in.readDouble();
	}
	
	public String getMerchantName() {
		return this.MerchantName;
	}
	public String getMerchantDeal() {
		return this.MerchantDeal;
	}
	public String getMerchantAddressOne() {
		return this.MerchantAddressOne;
	}
	public String getMerchantFullAddress() {
		return this.MerchantFullAddress;
	}
	public String getMerchantCity() {
		return this.MerchantCity;
	}	
	public String getMerchantState() {
		return this.MerchantState;
	}
	public String getMerchantImage() {
		return this.MerchantImage;
	}
	public String getMerchantCameraID() {
		return this.MerchantCamID;
	}
	public double getMerchantLatitude() {
		return this.MerchantLatitude;
	}
	public double getMerchantLongitude() {
		return this.MerchantLongitude;
	}
	@Override
	public int describeContents() {
	    // Returns 0 because the object holds no file descriptors, which is the only special
	    // content Parcelable flags.
	    return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
	    // The flags argument is ignored. The order of these writes defines the layout that the
	    // Parcel constructor reads back.
	    dest.writeString(this.MerchantName);
	    dest.writeString(this.MerchantDeal);
	    dest.writeString(this.MerchantAddressOne);
	    dest.writeString(this.MerchantFullAddress);
	    dest.writeString(this.MerchantCity);
	    dest.writeString(this.MerchantState);
	    dest.writeString(this.MerchantImage);
	    dest.writeString(this.MerchantCamID);
	    dest.writeDouble(this.MerchantLatitude);
	    dest.writeDouble(this.MerchantLongitude);
	}
	
	/**
	 * Android finds this static field by the name CREATOR when it rebuilds an instance, for
	 * example from an Intent extra. It delegates to the Parcel constructor.
	 */
	public static final Parcelable.Creator<MerchantLocationInfo> CREATOR = new Creator<MerchantLocationInfo>() {
	    @Override
	    public MerchantLocationInfo createFromParcel(Parcel source) {
	        return new MerchantLocationInfo(source);
	    }
	 
	    @Override
	    public MerchantLocationInfo[] newArray(int size) {
	        // Only allocates an array of the requested size, with every slot null.
	        return new MerchantLocationInfo[size];
	    }
	};

}
