/*
 * Reads loyalty-card fields from one record held as flat text of "item=anyType{key=NAME;
 * value=VALUE" entries. The keys are expected in the order loyalty_card_title, merchant_name,
 * total_required_point_for_reward, remaining_required_point_for_reward, point_earned,
 * reward_coupon_name. Each getter cuts out the text between its own key and the next one, stores
 * it and returns it. On any exception the three point getters return "0" and the text getters
 * return "". Each getter has its own marker pair, so none depends on another having run.
 */
package com.selmetec.parsers;

public class LoyaltyCardParser {
	
	String LoyaltyCardTitle;
	String MerchantName;
	String TotalPoints;
	String RemainingPoints;
	String EarnedPoints;
	String RewardCouponName;
	
	/**
	 * One start/end marker pair per getter, reassigned on every call before it is read.
	 */
	String start_lctitle;
	String end_lctitle;
	String start_merchname;
	String end_merchname;
	String start_totalpoints;
	String end_totalpoints;
	String start_remainingpoints;
	String end_remainingpoints;
	String start_earnedpoints;
	String end_earnedpoints;
	String start_rewardcouponname;
	String end_rewardcouponname;
	
    public String getLoyaltyCardTitle(String LoyaltyCard)
    {
    	try
    	{
	        start_lctitle = "item=anyType{key=loyalty_card_title; value=";
	        end_lctitle = "item=anyType{key=merchant_name";
	
	        // The "- 5" drops the five characters between a value and the next item, so
	        // "value=Gold; }; item=" yields "Gold". A missing next key makes the end index
	        // negative, so substring throws.
	        LoyaltyCardTitle = LoyaltyCard.substring(LoyaltyCard.indexOf(start_lctitle) + start_lctitle.length(), LoyaltyCard.indexOf(end_lctitle) - 5);  		
    	}
    	catch(Exception e)
    	{
    		LoyaltyCardTitle = "";
    	}
        
        return LoyaltyCardTitle;
    }
    
    public String getMerchantName(String LoyaltyCard)
    {
    	try
    	{
	        start_merchname = "item=anyType{key=merchant_name; value=";
	        end_merchname = "item=anyType{key=total_required_point_for_reward";
	
	        MerchantName = LoyaltyCard.substring(LoyaltyCard.indexOf(start_merchname) + start_merchname.length(), LoyaltyCard.indexOf(end_merchname) - 5);   		
    	}
    	catch(Exception e)
    	{
    		MerchantName = "";
    	}

        return MerchantName;
    }
    
    public String getTotalPoints(String LoyaltyCard)
    {
    	try
    	{
	        start_totalpoints = "item=anyType{key=total_required_point_for_reward; value=";
	        end_totalpoints = "item=anyType{key=remaining_required_point_for_reward";
	
	        TotalPoints = LoyaltyCard.substring(LoyaltyCard.indexOf(start_totalpoints) + start_totalpoints.length(), LoyaltyCard.indexOf(end_totalpoints) - 5);
    	}
    	catch(Exception e)
    	{
    		// A null record, a missing next key, or a next key that lies before this one all end
    		// here with "0".
    		TotalPoints = "0";
    	}
    	
        return TotalPoints;
    }
    
    public String getRemainingPoints(String LoyaltyCard)
    {
    	try
    	{
	        start_remainingpoints = "item=anyType{key=remaining_required_point_for_reward; value=";
	        end_remainingpoints = "item=anyType{key=point_earned";
	
	        RemainingPoints = LoyaltyCard.substring(LoyaltyCard.indexOf(start_remainingpoints) + start_remainingpoints.length(), LoyaltyCard.indexOf(end_remainingpoints) - 5);
    	}
    	catch(Exception e)
    	{
    		RemainingPoints = "0";
    	}
    	
        return RemainingPoints;
    }
    
    public String getEarnedPoints(String LoyaltyCard)
    {
    	try
    	{
	        start_earnedpoints = "item=anyType{key=point_earned; value=";
	        end_earnedpoints = "item=anyType{key=reward_coupon_name";
	
	        EarnedPoints = LoyaltyCard.substring(LoyaltyCard.indexOf(start_earnedpoints) + start_earnedpoints.length(), LoyaltyCard.indexOf(end_earnedpoints) - 5);   		
    	}
    	catch(Exception e)
    	{
    		EarnedPoints = "0";
    	}

        return EarnedPoints;
    }

    public String getRewardCouponName(String LoyaltyCard) {
    	try
    	{
	        start_rewardcouponname = "item=anyType{key=reward_coupon_name; value=";
	        end_rewardcouponname = "; }; }";
	
	        // reward_coupon_name is the last key, so the tail after "value=" is taken and cut at
	        // the first "; }; }" inside it. For example, "...reward_coupon_name; value=Free Tea;
	        // }; }" yields "Free Tea". With no terminator, substring throws and "" is returned.
	        String RewardCouponNameInitial = LoyaltyCard.substring(LoyaltyCard.indexOf(start_rewardcouponname) + start_rewardcouponname.length(), LoyaltyCard.length());
	        
	        RewardCouponName = RewardCouponNameInitial.substring(0, RewardCouponNameInitial.indexOf(end_rewardcouponname));
    	}
    	catch(Exception e)
    	{
    		RewardCouponName = "";
    	}
    	
        return RewardCouponName;
    }
}
