/*
 * Handles uncaught exceptions by relaunching the screen named under "CurrentActivity" in the
 * "Screen" preferences and then ending the process. When no name is stored it defaults to "Home".
 * A name that matches none of the branches starts nothing, and the process is still killed. Both
 * "SocialRewardsDetailsDeals" and "DealNearMeDetails" open SocialRewardsDetailsDeals.
 */
package com.selmetec.userapp;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public class ExceptionHandler implements Thread.UncaughtExceptionHandler {
	/**
	 * The handler needs a context both to read preferences and to start activities after a crash.
	 */
	private final Context MyContext; 

	
    public ExceptionHandler(Context context) {
        MyContext = context;
    }	

	public void uncaughtException(Thread thread, Throwable ex) {
		// Get the activity name
		SharedPreferences SPScreenInfo = MyContext.getSharedPreferences("Screen", Context.MODE_PRIVATE);
		String GetActivityName = SPScreenInfo.getString("CurrentActivity", "Home");
		
		// Go back to the current activity
		if (GetActivityName.equals("Home")) {
			Intent GoToThisScreen = new Intent(MyContext, Home.class);
			MyContext.startActivity(GoToThisScreen);
		}
		else if (GetActivityName.equals("SocialRewards")) {
			Intent GoToThisScreen = new Intent(MyContext, ViewSocialRewards.class);
			MyContext.startActivity(GoToThisScreen);
		}
		else if (GetActivityName.equals("SocialRewardsDetailsDeals")) {
            Intent GoToThisScreen = new Intent(MyContext, SocialRewardsDetailsDeals.class);
			MyContext.startActivity(GoToThisScreen);
		}
		else if (GetActivityName.equals("ViewMoreSocialRewards")) {
			Intent GoToThisScreen = new Intent(MyContext, ViewMoreSocialRewards.class);
			MyContext.startActivity(GoToThisScreen);
		}
		else if (GetActivityName.equals("ViewMoreCoupons")) {
			Intent GoToThisScreen = new Intent(MyContext, ViewMoreCoupons.class);
			MyContext.startActivity(GoToThisScreen);
		}
		else if (GetActivityName.equals("ViewMyCode")) {
			Intent GoToThisScreen = new Intent(MyContext, ViewMyCode.class);
			MyContext.startActivity(GoToThisScreen);
		}
		else if (GetActivityName.equals("DealNearMeDetails")) {
			// Deal details reuse the social rewards details screen
			Intent GoToThisScreen = new Intent(MyContext, SocialRewardsDetailsDeals.class);
			MyContext.startActivity(GoToThisScreen);
		}
		else if (GetActivityName.equals("ViewMoreLoyalty")) {
			Intent GoToThisScreen = new Intent(MyContext, ViewMoreLoyaltyCard.class);
			MyContext.startActivity(GoToThisScreen);
		}
		
        // The process is ended right after the intent is sent, so control never returns to the
        // thread that crashed.
        int pid = android.os.Process.myPid();
        android.os.Process.killProcess(pid);
	}
}
