/*
 * Shows the stored username with back and logout buttons. Logout removes the stored credentials
 * and passport data from SPUserPreferences, marks the user signed out and wipes the coupon,
 * loyalty card and social network preference files. The screen then finishes.
 */
package com.selmetec.userapp;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

public class ViewUserSettings extends Activity implements OnClickListener, OnTouchListener {
	
	Button BackButton, LogoutButton;
	
	TextView SettingsUsername;
	
	/**
	 * Password is read here but only Username is shown; a missing value reads as "?".
	 */
	String Username, Password;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);   
		
		setContentView(R.layout.usersettings);
		
		SharedPreferences UserPreferences = getSharedPreferences("SPUserPreferences", MODE_PRIVATE);
		Username = UserPreferences.getString("Username", "?");
		Password = UserPreferences.getString("Password", "?");
		
		BackButton = (Button) findViewById(R.id.UserSettingsBackButton);
		LogoutButton = (Button) findViewById(R.id.MSLogoutButton);
		SettingsUsername = (TextView) findViewById(R.id.SignedInAs);
		
		BackButton.setOnClickListener(this);
		LogoutButton.setOnClickListener(this);
		SettingsUsername.setText(Username);
		
	}
	
	@Override
	protected void onDestroy() {

		super.onDestroy();

		// Detaching drawable callbacks before the collection hint lets the view tree be released.
		unbindDrawables(findViewById(R.id.WindowUserSettings));

		System.gc();
	}

	private void unbindDrawables(View view) {

		if (view.getBackground() != null) {
			view.getBackground().setCallback(null);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				unbindDrawables(((ViewGroup) view).getChildAt(i));
			}
			// AdapterView subclasses throw UnsupportedOperationException from removeAllViews, so
			// that case is ignored.
			try {
				((ViewGroup) view).removeAllViews(); 			
			} catch(UnsupportedOperationException e) { }
		}
	}
	
	@Override
	public boolean onTouch(View view, MotionEvent motion) {
		return false;
	}

	@Override
	public void onClick(View view) {
		switch(view.getId()){

		case R.id.UserSettingsBackButton:
			
			unbindDrawables(findViewById(R.id.WindowUserSettings));

			System.gc();
			finish();
			break;
			
		// Logout runs before finish, and its commits are synchronous, so the data is cleared
		// before the screen closes.
		case R.id.MSLogoutButton:

			Logout();
			
			unbindDrawables(findViewById(R.id.WindowUserSettings));

			System.gc();
			finish();
	
			break;
		}
	}
	
	public void Logout(){
		
		SharedPreferences UserPreferences = getSharedPreferences("SPUserPreferences", MODE_PRIVATE);
		SharedPreferences.Editor SPEditor = UserPreferences.edit();
		// Putting null for a key removes it from SharedPreferences, so later reads such as
		// getString("Username", "?") get the "?" default that ViewUserNetworks treats as no stored
		// login.
		SPEditor.putString("Username", null);
		SPEditor.putString("Password", null);
		SPEditor.putBoolean("SignedIn", false);
		SPEditor.putString("PassportImage", null);
		SPEditor.putString("PassportID", null);
		// This is set to true, not removed, so that flag is on again for the next user.
		SPEditor.putBoolean("ShowImproveMyLocationAgain", true);
		SPEditor.commit();	
		
		SharedPreferences CouponInformation = getSharedPreferences("SPCouponInformation", MODE_PRIVATE);
		SharedPreferences.Editor SPCIEditor = CouponInformation.edit();
		SPCIEditor.clear();
		SPCIEditor.commit();
		
		SharedPreferences LoyaltyCardInformation = getSharedPreferences("SPLoyaltyCardInformation", MODE_PRIVATE);
		SharedPreferences.Editor SPLCIEditor = LoyaltyCardInformation.edit();
		SPLCIEditor.clear();
		SPLCIEditor.commit();
		
		SharedPreferences RegSNPreferences = getSharedPreferences("SPRegSNPreferences", MODE_PRIVATE);
		SharedPreferences.Editor SPRegSNEditor = RegSNPreferences.edit();
		// Clearing this file drops the cached network list and any pending refresh flag used by
		// ViewUserNetworks.
		SPRegSNEditor.clear();
		SPRegSNEditor.commit();
	}
}
