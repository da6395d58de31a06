/*
 * Pulls single coupon fields out of one coupon record held as flat text, where each field appears
 * as "item=anyType{key=NAME; value=VALUE" followed by the next item. Each getter first sets the
 * shared start/end markers to its own key and to the key that follows it. It then cuts out the
 * text between them, stores it in its own field and returns it, or returns "" if anything throws.
 * Every getter resets the markers itself, so the getters can be called in any order. The markers
 * expect the keys in the order id, name, content, image, and later merchant_name, max_uses,
 * status, with qr_image last.
 */
package com.selmetec.parsers;

public class CouponsParser {

	String TheCouponIDString;
	String TheCouponName;
	String TheCouponContent;
	String TheCouponNumberOfUses;
	String TheCouponStatus;
	String TheCouponImage;
	String TheCouponQR;
	String TheMerchantName;
	
	String start;
	String end;
	
    public String getCouponID(String Coupon)
    {
    	try
    	{
            start = "item=anyType{key=id; value=";
            end = "item=anyType{key=name";

            // The value runs from just after "value=" to five characters before the next key,
            // which cuts off the separator between them, so "value=7; }; item=..." yields "7". If
            // the next key is absent, indexOf gives -1 and the end index becomes -6, so substring
            // throws and the catch returns "". A null record fails the same way through indexOf.
            TheCouponIDString = Coupon.substring(Coupon.indexOf(start) + start.length(), Coupon.indexOf(end) - 5);    		
    	}
    	catch(Exception e)
    	{
    		TheCouponIDString = "";
    	}
    	
        return TheCouponIDString;
    }
    
    public String getCouponName(String Coupon)
    {
    	try
    	{
            start = "item=anyType{key=name; value=";
            end = "item=anyType{key=content";

            TheCouponName = Coupon.substring(Coupon.indexOf(start) + start.length(), Coupon.indexOf(end) - 5);    	
    	}
    	catch(Exception e)
    	{
    		TheCouponName = "";
    	}
    	
        return TheCouponName;
    }
    
    public String getCouponContent(String Coupon)
    {
    	try
    	{
            start = "item=anyType{key=content; value=";
            end = "item=anyType{key=image";

            TheCouponContent = Coupon.substring(Coupon.indexOf(start) + start.length(), Coupon.indexOf(end) - 5);   		
    	}
    	catch(Exception e)
    	{
    		TheCouponContent = "";
    	}

        return TheCouponContent;
    }
    
    public String getCouponImage(String Coupon)
    {
    	try
    	{
            start = "item=anyType{key=image; value=";
            end = "item=anyType{key=merchant_id";

            TheCouponImage = Coupon.substring(Coupon.indexOf(start) + start.length(), Coupon.indexOf(end) - 5);    		
    	}
    	catch(Exception e)
    	{
    		TheCouponImage = "";
    	}

        return TheCouponImage;
    }
    
    public String getCouponNumberOfUses(String Coupon)
    {
    	try
    	{
            start = "item=anyType{key=max_uses; value=";
            end = "item=anyType{key=status";

            TheCouponNumberOfUses = Coupon.substring(Coupon.indexOf(start) + start.length(), Coupon.indexOf(end) - 5);     		
    	}
    	catch(Exception e)
    	{
    		TheCouponNumberOfUses = "";
    	}
    	
        return TheCouponNumberOfUses;
    }
    
    public String getCouponStatus(String Coupon)
    {
    	try
    	{
            start = "item=anyType{key=status; value=";
            end = "item=anyType{key=qr_image";

            TheCouponStatus = Coupon.substring(Coupon.indexOf(start) + start.length(), Coupon.indexOf(end) - 5);  		
    	}
    	catch(Exception e)
    	{
    		TheCouponStatus = "";
    	}
        
        return TheCouponStatus;
    }
    
    public String getCouponQR(String Coupon)
    {
    	try
    	{
            start = "item=anyType{key=qr_image; value=";
            end = "; }; }";

            // qr_image is the last key, so there is no next key to stop at. The tail after
            // "value=" is taken first and the terminator is searched only inside it, so the "; };
            // }" found is the first one after this value. For example, "...qr_image; value=q1; };
            // }" yields "q1". With no terminator, substring(0, -1) throws and "" is returned.
            String TheCouponQRInitial = Coupon.substring(Coupon.indexOf(start) + start.length(), Coupon.length());
            
            TheCouponQR = TheCouponQRInitial.substring(0, TheCouponQRInitial.indexOf(end));   		
    	}
    	catch(Exception e)
    	{
    		TheCouponQR = "";
    	}
        
        return TheCouponQR;
    }
    
    public String getMerchantName(String Coupon)
    {
    	try
    	{
            start = "item=anyType{key=merchant_name; value=";
            end = "item=anyType{key=max_uses";

            TheMerchantName = Coupon.substring(Coupon.indexOf(start) + start.length(), Coupon.indexOf(end) - 5);    		
    	}
    	catch(Exception e)
    	{
    		TheMerchantName = "";
    	}
        
        return TheMerchantName;
    }
}
