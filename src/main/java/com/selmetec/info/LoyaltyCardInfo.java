/*
 * Summarises a customer's loyalty card for one merchant: the card name, total, remaining and
 * earned points, and the name of the reward coupon. The constructor fixes all of these values.
 */
package com.selmetec.info;

public class LoyaltyCardInfo {
	String LoyaltyMerchantName;
	String LoyaltyCardName;
	Integer LoyaltyTotalPoints;
	Integer LoyaltyRemainingPoints;
	Integer LoyaltyEarnedPoints;
	String LoyaltyCouponName;

	
	
	/**
	 * The point counts are Integer objects, so a null passed here is stored. Unboxing that null
	 * into an int later throws NullPointerException.
	 */
	public LoyaltyCardInfo(String Name, String CardName, Integer TotalPoints, Integer RemainingPoints, Integer EarnedPoints,String CouponName) {
		this.LoyaltyMerchantName=Name;
		this.LoyaltyCardName=CardName;
		this.LoyaltyTotalPoints=TotalPoints;
		this.LoyaltyRemainingPoints=RemainingPoints;
		this.LoyaltyEarnedPoints=EarnedPoints;
		this.LoyaltyCouponName=CouponName;
	}
	
	public String getMerchantname() {
		return this.LoyaltyMerchantName;
	}
	public String getCardName() {
		return this.LoyaltyCardName;
	}
	public Integer getTotalPoints() {
		return this.LoyaltyTotalPoints;
	}
	public Integer getRemainingPoints() {
		return this.LoyaltyRemainingPoints;
	}	
	public Integer getEarnedPoints() {
		return this.LoyaltyEarnedPoints;
	}
	public String getRewardCouponName() {
		return this.LoyaltyCouponName;
	}
}
