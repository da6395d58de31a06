package com.selmetec.userapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Links the social network named by the extra "SocialNetworkEnable" (Facebook, Twitter or
 * Foursquare) through the screen that does it; that screen sets the SPRegSNPreferences flag and
 * closes, so the caller's onResume sees the new link.
 */
public class AddSocialNetwork extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		String SocialNetworkEnable = getIntent().getExtras().getString("SocialNetworkEnable");

		if (SocialNetworkEnable.equals("Facebook")) {
			startActivity(new Intent(this, FacebookSSO.class));
		} else if (SocialNetworkEnable.equals("Twitter")) {
			startActivity(new Intent(this, LetsAddTwitter.class));
		} else if (SocialNetworkEnable.equals("Foursquare")) {
			startActivity(new Intent(this, SPFoursquare.class));
		}
		finish();
	}
}
