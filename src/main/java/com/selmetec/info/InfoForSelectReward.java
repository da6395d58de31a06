/*
 * Holds one loyalty reward choice as strings: its ID, card name, reward text and maximum punch
 * count. The constructor sets them and getters read them back.
 */
package com.selmetec.info;

public class InfoForSelectReward {
	String LoyaltyID;
	String LoyaltyCardName;
	String LoyaltyReward;
	String MaxPunches;
	
	
	public InfoForSelectReward(String LoyaltyID, String LoyaltyCardName, String LoyaltyReward, String MaxPunches) {
		this.LoyaltyID=LoyaltyID;
		this.LoyaltyCardName=LoyaltyCardName;
		this.LoyaltyReward=LoyaltyReward;
		this.MaxPunches=MaxPunches;
	}

	public String getLoyaltyCardName() {
		return this.LoyaltyCardName;
	}
	public String getLoyaltyReward() {
		return this.LoyaltyReward;
	}	
	/**
	 * The punch limit is text, so it must be parsed before it is compared with a count.
	 */
	public String getMaxPunches() {
		return this.MaxPunches;
	}
	public String getLoyaltyID() {
		return this.LoyaltyID;
	}
}
