/*
 * Displays one merchant location read from the "SRDealInformation" preferences and lets the user
 * act on it. onCreate binds the views, registers this activity as the single click listener for
 * all eight buttons, copies the stored values into fields, fills the text views and starts
 * GetTheImage. GetTheImage downloads the picture off the main thread into the shared drawable
 * field and shows it in onPostExecute. onClick builds mailto, tel and geo URIs from the same
 * fields, which onCreate has loaded before any click can arrive.
 */
package com.selmetec.userapp;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;

/**
 * Shows the location HomeDashboard stored in "SRDealInformation": name, address, picture and deal.
 * E-mail, Call and Directions hand the location to the device's mail, dialer and map apps, and the
 * loyalty, hunt, our team and wow buttons open the merchant's screens, which read the same keys.
 */
public class SocialLocationDetails extends Activity implements View.OnClickListener {
	
	/**
	 * Written by GetTheImage's background step and read in its onPostExecute; it stays null when
	 * the download fails.
	 */
	Drawable drawable;
	
	TextView DisplayLocationName;
	TextView DisplayLocationAddress;
	TextView DisplayDeal;
	ImageView DisplayLocationImage;
	
	ProgressBar LocationImageProgressBar;
	
	/**
	 * All eight buttons share this activity's onClick, which tells them apart by view id.
	 */
	Button BackButton, EmailButton, CallButton, DirectionsButton, LoyaltyButton, HuntButton, OurTeamButton, WowButton;
	
	/**
	 * Copied once from "SRDealInformation" in onCreate; each falls back to a single space when its
	 * key is missing.
	 */
	String MerchantNameText;
	String MerchantAddressText;
	String MerchantCityText;
	String MerchantStateText;
	String MerchantZipText;
	String MerchantImageURL;
	String MerchantPhone;
	String MerchantLatitude;
	String MerchantLongitude;
	String MerchantLocationEmail;
	String Cpn_title;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// requestWindowFeature must come before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.sociallocationdetails);
		
		LocationImageProgressBar = (ProgressBar)findViewById(R.id.SLIIProgressbar);
		DisplayLocationImage = (ImageView)findViewById(R.id.SocialLocationImage);
		DisplayLocationName = (TextView)findViewById(R.id.LocationName);
		DisplayLocationAddress = (TextView)findViewById(R.id.LocationAddressInfo);
		DisplayDeal = (TextView)findViewById(R.id.SLIBDeal);
		
		BackButton = (Button)findViewById(R.id.UserSocialLocationsBackButton);
		EmailButton = (Button)findViewById(R.id.EmailButton);
		CallButton = (Button)findViewById(R.id.CallButton);
		DirectionsButton = (Button)findViewById(R.id.DirectionsButton);
		LoyaltyButton = (Button)findViewById(R.id.SocialLoyaltyButton);
		HuntButton = (Button)findViewById(R.id.SocialHuntButton);
		OurTeamButton = (Button)findViewById(R.id.SocialOurTeamButton);
		WowButton = (Button)findViewById(R.id.SocialWowButton);
		
		BackButton.setOnClickListener(this);
		EmailButton.setOnClickListener(this);
		CallButton.setOnClickListener(this);
		DirectionsButton.setOnClickListener(this);
		LoyaltyButton.setOnClickListener(this);
		HuntButton.setOnClickListener(this);
		OurTeamButton.setOnClickListener(this);
		WowButton.setOnClickListener(this);
		
		// The keys read here must match the ones the opening screen wrote. A missing key yields "
		// " rather than null, so the setText calls and string joins below always get a string.
		SharedPreferences SRDealInformation = getSharedPreferences("SRDealInformation", MODE_PRIVATE);
		MerchantNameText = SRDealInformation.getString("Name", " ");
		MerchantAddressText = SRDealInformation.getString("Address", " ");
		MerchantCityText = SRDealInformation.getString("City", " ");
		MerchantStateText = SRDealInformation.getString("State", " ");
		MerchantZipText = SRDealInformation.getString("Zip", " ");
		MerchantImageURL = SRDealInformation.getString("Image", " ");
		MerchantPhone = SRDealInformation.getString("Phone", " ");
		MerchantLatitude = SRDealInformation.getString("Latitude", " ");
		MerchantLongitude = SRDealInformation.getString("Longitude", " ");
		MerchantLocationEmail = SRDealInformation.getString("MerchantLocationEmail", " ");
		Cpn_title = SRDealInformation.getString("Deal", " ");
		
		DisplayLocationName.setText(MerchantNameText);
		// Example layout: "Address\nCity ST 12345".
		DisplayLocationAddress.setText(MerchantAddressText + "\n" + MerchantCityText + " " + MerchantStateText + " " + MerchantZipText);
		DisplayDeal.setText(Cpn_title);
		
		// The progress bar stays visible until onPostExecute hides it.
		new GetTheImage().execute();
	}
	
	private class GetTheImage extends AsyncTask<Void, Void, Void> {
		
		@Override
		protected Void doInBackground(Void... unused) {
			// Runs on the background thread because URL.getContent does network I/O, which Android
			// refuses on the main thread.
			drawable = LoadImageFromWebOperations(MerchantImageURL);
			return null;
		}
		
		@Override
		protected void onPostExecute(Void unused) {
			LocationImageProgressBar.setVisibility(View.INVISIBLE);
			// A null drawable clears the picture. The progress bar is hidden either way.
			DisplayLocationImage.setImageDrawable(drawable);
		}
	}
	
	/**
	 * Returns null rather than throwing, so onPostExecute needs no separate error path.
	 */
	private Drawable LoadImageFromWebOperations(String url) {
		Drawable d = null;
		try {
			// Any failure, including a " " default from preferences, is caught and leaves the
			// result null.
			InputStream is = (InputStream) new URL(url).getContent();
			d = Drawable.createFromStream(is, "src name");
		} catch (Exception e) {
			System.out.println("Exc=" + e);
		}
		return d;
	}
	
	@Override
	public void onClick(View v) {
		
		// Any id not listed falls through the switch and does nothing.
		switch (v.getId()){
		
		case R.id.UserSocialLocationsBackButton:
			// Ends this screen and returns to whichever screen started it.
			finish();
			break;
			
		case R.id.EmailButton:
			// With no stored e-mail the URI becomes "mailto: " because of the single-space
			// default.
			startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + MerchantLocationEmail)));
			break;
			
		case R.id.CallButton:
			// The dialer only opens with the number filled in; nothing is dialled until the user
			// confirms.
			startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + MerchantPhone)));
			break;
			
		case R.id.DirectionsButton:
			// Example: Latitude "40.7" and Longitude "-74.0" give "geo:40.7,-74.0", which a map
			// app opens at that point.
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + MerchantLatitude + "," + MerchantLongitude)));
			break;
			
		// The merchant's screens read the location from "SRDealInformation" themselves.
		case R.id.SocialLoyaltyButton:
			startActivity(new Intent(getApplicationContext(), ViewUserMerchantLoyalty.class));
			break;
			
		case R.id.SocialHuntButton:
			startActivity(new Intent(getApplicationContext(), SelectReward.class));
			break;
			
		case R.id.SocialOurTeamButton:
			startActivity(new Intent(getApplicationContext(), Employees.class));
			break;
			
		// HomeDashboard left Cameracode "?" in SavedDeals, so that screen fetches this deal's posts.
		case R.id.SocialWowButton:
			startActivity(new Intent(getApplicationContext(), SocialRewardsDetailsDeals.class));
			break;
		}
	}
}
