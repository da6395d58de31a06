/*
 * Wraps a single social network name, which the constructor stores and getSocialNetwork returns
 * unchanged.
 */
package com.selmetec.info;

public class InfoForSocialNetworks {
	String SocialNetworkName;
	
	public InfoForSocialNetworks(String SocialNetwork) {
		SocialNetworkName = SocialNetwork;
	}
	
	public String getSocialNetwork() {
		return SocialNetworkName;
	}

}
