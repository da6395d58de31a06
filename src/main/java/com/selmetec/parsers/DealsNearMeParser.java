/*
 * Pulls fields out of two kinds of deal records held as flat text of "item=anyType{key=NAME;
 * value=VALUE" entries. The first group of getters reads a nearby-deal record and the getDOTD*
 * getters read a deal-of-the-day record. Each getter sets the shared start/end markers to its own
 * key and to the next one, then returns the text between them, or "" if substring throws. The two
 * groups expect different key orders, so each getter only finds its value in its own kind of
 * record. Every call resets the markers, so any call order works.
 */
package com.selmetec.parsers;

public class DealsNearMeParser {
	
	String DealID;
	String CameraID;
	String MerchantID;
	String MerchantName;
	String MerchantAddressOne;
	String MerchantAddressTwo;
	String MerchantCity;
	String MerchantState;
	String MerchantPhone;
	String CouponID;
	String CouponTitle;
	String CouponDescription;
	String CouponImage;
	String Distance;
	
	/**
	 * Scratch markers shared by all getters. Response is reused by every getDOTD* getter, so it
	 * only holds whichever of them ran last.
	 */
	String start;
	String end;
	String Response;
	
    public String getDealID(String Deal)
    {
    	try
    	{
	        start = "item=anyType{key=deal_id; value=";
	        end = "item=anyType{key=camera_id";
	
	        // Nearby-deal records are expected to run deal_id, camera_id, merchant_id,
	        // merchant_name, merchant_address_1, merchant_address_, merchant_city, merchant_state,
	        // merchant_phone, coupon_id, coupon_title, coupon_description, coupon_image, distance.
	        // Each end marker is the next key in that list. The "- 5" removes the five characters
	        // between a value and the next item, so "value=42; }; item=" yields "42". A missing
	        // end key makes the end index -6, substring throws and "" is returned.
	        DealID = Deal.substring(Deal.indexOf(start) + start.length(), Deal.indexOf(end) - 5); 
    	}
    	catch(Exception e)
    	{
    		DealID = "";
    	}
    	
        return DealID;
    }
    
    public String getCameraID(String Deal)
    {
    	try
    	{
	        start = "item=anyType{key=camera_id; value=";
	        end = "item=anyType{key=merchant_id";
	
	        CameraID = Deal.substring(Deal.indexOf(start) + start.length(), Deal.indexOf(end) - 5);   		
    	}
    	catch(Exception e)
    	{
    		CameraID = "";
    	}
    	
        return CameraID;
    }
    
    public String getMerchantID(String Deal)
    {
    	try
    	{
	        start = "item=anyType{key=merchant_id; value=";
	        end = "item=anyType{key=merchant_name";
	
	        MerchantID = Deal.substring(Deal.indexOf(start) + start.length(), Deal.indexOf(end) - 5); 
    	}
    	catch(Exception e)
    	{
    		MerchantID = "";
    	}
    	
        return MerchantID;
    }
    
    public String getMerchantName(String Deal)
    {
    	try
    	{
	        start = "item=anyType{key=merchant_name; value=";
	        end = "item=anyType{key=merchant_address_1";
	
	        MerchantName = Deal.substring(Deal.indexOf(start) + start.length(), Deal.indexOf(end) - 5);
    	}
    	catch(Exception e)
    	{
    		MerchantName = "";
    	}
        
        return MerchantName;
    }
    
    public String getMerchantAddressOne(String Deal)
    {
    	try
    	{
	        start = "item=anyType{key=merchant_address_1; value=";
	        // The end marker keeps the ";" after "merchant_address_" so that it matches only the
	        // second address key. Without it, the marker would first match the earlier
	        // merchant_address_1 entry itself. The end index would then fall before the begin
	        // index, substring would throw and "" would be returned.
	        end = "item=anyType{key=merchant_address_;";
	
	        MerchantAddressOne = Deal.substring(Deal.indexOf(start) + start.length(), Deal.indexOf(end) - 5);
    	}
    	catch(Exception e)
    	{
    		MerchantAddressOne = "";
    	}
        
        return MerchantAddressOne;
    }
    
    public String getMerchantAddressTwo(String Deal)
    {
    	try
    	{
	        // This key has no suffix, so the start marker "merchant_address_; value=" cannot match
	        // the merchant_address_1 entry.
	        start = "item=anyType{key=merchant_address_; value=";
	        end = "item=anyType{key=merchant_city";
	
	        MerchantAddressTwo = Deal.substring(Deal.indexOf(start) + start.length(), Deal.indexOf(end) - 5); 
    	}
    	catch(Exception e)
    	{
    		MerchantAddressTwo = "";
    	}
    	
        return MerchantAddressTwo;
    }
    
    public String getMerchantCity(String Deal)
    {
    	try
    	{
	        start = "item=anyType{key=merchant_city; value=";
	        end = "item=anyType{key=merchant_state";
	
	        MerchantCity = Deal.substring(Deal.indexOf(start) + start.length(), Deal.indexOf(end) - 5);   		
    	}
    	catch(Exception e)
    	{
    		MerchantCity = "";
    	}

        return MerchantCity;
    }
    
    public String getMerchantState(String Deal)
    {
    	try
    	{
	        start = "item=anyType{key=merchant_state; value=";
	        end = "item=anyType{key=merchant_phone";
	
	        MerchantState = Deal.substring(Deal.indexOf(start) + start.length(), Deal.indexOf(end) - 5);    		
    	}
    	catch(Exception e)
    	{
    		MerchantState = "";
    	}

        return MerchantState;
    }
    
    public String getMerchantPhone(String Deal)
    {
    	try
    	{
	        start = "item=anyType{key=merchant_phone; value=";
	        end = "item=anyType{key=coupon_id";
	
	        MerchantPhone = Deal.substring(Deal.indexOf(start) + start.length(), Deal.indexOf(end) - 5);     		
    	}
    	catch(Exception e)
    	{
    		MerchantPhone = "";
    	}
    	
        return MerchantPhone;
    }
    
    public String getCouponID(String Deal)
    {
    	try
    	{
	        start = "item=anyType{key=coupon_id; value=";
	        end = "item=anyType{key=coupon_title";
	
	        CouponID = Deal.substring(Deal.indexOf(start) + start.length(), Deal.indexOf(end) - 5); 
    	}
    	catch(Exception e)
    	{
    		CouponID = "";
    	}
    	
        return CouponID;
    }
    
    public String getCouponTitle(String Deal)
    {
    	try
    	{
	        start = "item=anyType{key=coupon_title; value=";
	        end = "item=anyType{key=coupon_description";
	
	        CouponTitle = Deal.substring(Deal.indexOf(start) + start.length(), Deal.indexOf(end) - 5);     		
    	}
    	catch(Exception e)
    	{
    		CouponTitle = "";
    	}
    	
        return CouponTitle;
    }
    
    public String getCouponDescription(String Deal)
    {
    	try
    	{
	        start = "item=anyType{key=coupon_description; value=";
	        end = "item=anyType{key=coupon_image";
	
	        CouponDescription = Deal.substring(Deal.indexOf(start) + start.length(), Deal.indexOf(end) - 5);    		
    	}
    	catch(Exception e)
    	{
    		CouponDescription = "";
    	}
    	
        return CouponDescription;
    }
    
    public String getDistance(String Deal)
    {
    	try
    	{
	        start = "item=anyType{key=distance; value=";
	        end = "; }; }";
	
	        // distance is the last key, so its value is closed by the record terminator. Searching
	        // only the tail after "value=" makes the first "; }; }" found the one that follows
	        // this value. For example, "...distance; value=1.2; }; }" yields "1.2". If no
	        // terminator follows, substring(0, -1) throws and "" is returned.
	        String TheDistanceInitial = Deal.substring(Deal.indexOf(start) + start.length(), Deal.length());
	        
	        Distance = TheDistanceInitial.substring(0, TheDistanceInitial.indexOf(end)); 		
    	}
    	catch(Exception e)
    	{
    		Distance = "";
    	}
    	
        return Distance;
    }
    
    public String getCouponImage(String Deal)
    {
    	try
    	{
	        start = "item=anyType{key=coupon_image; value=";
	        end = "item=anyType{key=distance";
	
	        // coupon_image is followed by distance in a nearby-deal record, so this value is still
	        // cut by the next-key rule rather than by the terminator.
	        CouponImage = Deal.substring(Deal.indexOf(start) + start.length(), Deal.indexOf(end) - 5);
    	}
    	catch(Exception e)
    	{
    		CouponImage = "";
    	}
        
        return CouponImage;
    }
    
    
    ///////////////////////////////////////////////////////////////  DEAL OF THE DAY
    
    public String getDOTDCameraID(String Deal)
    {
    	try
    	{
	        start = "item=anyType{key=camera_id; value=";
	        end = "item=anyType{key=coupon_name";
	
	        // Deal-of-the-day records are expected to run camera_id, coupon_name, coupon_id,
	        // coupon_title, coupon_image, company_name, merchant_id. Each getDOTD* end marker is
	        // the next key in that order, with the same "- 5" trim and "" fallback as the
	        // nearby-deal getters.
	        Response = Deal.substring(Deal.indexOf(start) + start.length(), Deal.indexOf(end) - 5);    		
    	}
    	catch(Exception e)
    	{
    		Response = "";
    	}

        return Response;
    }
    
    public String getDOTDCouponName(String Deal)
    {
    	try
    	{
	        start = "item=anyType{key=coupon_name; value=";
	        end = "item=anyType{key=coupon_id";
	
	        Response = Deal.substring(Deal.indexOf(start) + start.length(), Deal.indexOf(end) - 5);   		
    	}
    	catch(Exception e)
    	{
    		Response = "";
    	}

        return Response;
    }
    
    public String getDOTDCouponID(String Deal)
    {
    	try
    	{
	        start = "item=anyType{key=coupon_id; value=";
	        end = "item=anyType{key=coupon_title";
	
	        // These are the same markers getCouponID uses, so both getters return the same text
	        // for a record where coupon_id is followed by coupon_title.
	        Response = Deal.substring(Deal.indexOf(start) + start.length(), Deal.indexOf(end) - 5);    		
    	}
    	catch(Exception e)
    	{
    		Response = "";
    	}

        return Response;
    }
    
    public String getDOTDCouponTitle(String Deal)
    {
    	try
    	{
	        start = "item=anyType{key=coupon_title; value=";
	        end = "item=anyType{key=coupon_image";
	
	        Response = Deal.substring(Deal.indexOf(start) + start.length(), Deal.indexOf(end) - 5);     		
    	}
    	catch(Exception e)
    	{
    		Response = "";
    	}

        return Response;
    }
    
    public String getDOTDCouponImage(String Deal)
    {
    	try
    	{
	        start = "item=anyType{key=coupon_image; value=";
	        end = "item=anyType{key=company_name";
	
	        // Here coupon_image is followed by company_name rather than by distance, which is why
	        // this getter's end marker differs from getCouponImage's.
	        Response = Deal.substring(Deal.indexOf(start) + start.length(), Deal.indexOf(end) - 5);    		
    	}
    	catch(Exception e)
    	{
    		Response = "";
    	}

        return Response;
    }
    
    public String getDOTDCompanyName(String Deal)
    {
    	try
    	{
	        start = "item=anyType{key=company_name; value=";
	        end = "item=anyType{key=merchant_id";
	
	        Response = Deal.substring(Deal.indexOf(start) + start.length(), Deal.indexOf(end) - 5);    		
    	}
    	catch(Exception e)
    	{
    		Response = "";
    	}

        return Response;
    }
    
    public String getDOTDMerchantID(String Deal)
    {
    	try
    	{
	        start = "item=anyType{key=merchant_id; value=";
	        // merchant_id is the last key, so its value ends at the record's terminator.
	        end = "; }; }";
	
	        // No five-character trim is applied, because the terminator starts at the ";" right
	        // after the value. For example, "value=9; }; }" yields "9".
	        Response = Deal.substring(Deal.indexOf(start) + start.length(), Deal.indexOf(end));    		
    	}
    	catch(Exception e)
    	{
    		Response = "";
    	}

        return Response;
    }
}
