/*
 * Shows which of Facebook, Twitter and Foursquare are linked to the signed-in account, and lets
 * the user add or remove each one. Stored credentials feed a background fetch whose response
 * string is cached in SPRegSNPreferences and then matched by substring to style each network
 * button. Tapping a linked button asks for confirmation, removes that network in the background
 * and then reloads the list. Coming back from another screen that set the refresh flag also
 * reloads it.
 */
package com.selmetec.userapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.selmetec.info.InfoForSocialNetworks;
import com.selmetec.webservice.SelmeTecUserWebService;

import java.util.ArrayList;

public class ViewUserNetworks extends Activity implements OnClickListener, OnTouchListener {

	Button NetworksBackButton, AddFacebook, AddTwitter, AddFoursquare, TheFacebookButton, TheTwitterButton, TheFoursquareButton;

	ProgressBar NetworksProgressBar;
	
	TextView NetworksProgressText;
	
	/**
	 * Username and Password fall back to "?" when nothing is stored; TheResponse is written on
	 * background threads and read on the UI thread once a task finishes; MySN holds the network
	 * chosen for removal until RemoveSocialNetwork runs.
	 */
	String Username, Password, TheResponse, MySN;
	
	SelmeTecUserWebService IWantToMakeACallTo;

	ArrayList<InfoForSocialNetworks> ALNetworks;

	BaseAdapter MyNetworksBaseAdapter;

	/**
	 * FoundMyAssociatedSocialNetworks is set in doInBackground and checked in onPostExecute; the
	 * refresh flag mirrors the stored preference read in onResume.
	 */
	boolean FoundMyAssociatedSocialNetworks, AddNetworksScreenShouldRefresh;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		// requestWindowFeature must run before setContentView, or the framework throws when the
		// title feature is requested.
		requestWindowFeature(Window.FEATURE_NO_TITLE);   

		setContentView(R.layout.usernetworks);

		SharedPreferences UserPreferences = getSharedPreferences("SPUserPreferences", MODE_PRIVATE);
		Username = UserPreferences.getString("Username", "?");
		Password = UserPreferences.getString("Password", "?");				

		NetworksProgressBar = (ProgressBar) findViewById(R.id.UserNetworksProgressbar);
		NetworksProgressText = (TextView) findViewById(R.id.UserNetworksProgressText);

		NetworksBackButton  = (Button) findViewById(R.id.UserNetworksBackButton);
		AddFacebook  = (Button) findViewById(R.id.UserNetworksFacebook);
		AddTwitter   = (Button) findViewById(R.id.UserNetworksTwitter);	
		AddFoursquare  = (Button) findViewById(R.id.UserNetworksFoursquare);

		TheFacebookButton  = (Button) findViewById(R.id.UserNetworkFBButton);
		TheTwitterButton   = (Button) findViewById(R.id.UserNetworkTwtButton);	
		TheFoursquareButton  = (Button) findViewById(R.id.UserNetworkFSQButton);

		NetworksBackButton.setOnClickListener(this);
		AddFacebook.setOnClickListener(this);	
		AddTwitter.setOnClickListener(this);
		AddFoursquare.setOnClickListener(this);
		TheFacebookButton.setOnClickListener(this);	
		TheTwitterButton.setOnClickListener(this);
		TheFoursquareButton.setOnClickListener(this);

		IWantToMakeACallTo = new SelmeTecUserWebService();

		ALNetworks = new ArrayList<InfoForSocialNetworks>();

		// The first load starts here, so the network buttons stay hidden behind the progress bar
		// until the server or the cache answers.
		new GetMySocialNetworks().execute();
	}

	@Override
	protected void onResume() {
		super.onResume();
		SharedPreferences RegSNPreferences = getSharedPreferences("SPRegSNPreferences", MODE_PRIVATE);
		AddNetworksScreenShouldRefresh = RegSNPreferences.getBoolean("RefreshAddNetworksScreen", false);
		// The flag is reset to false before reloading, so one request from another screen causes
		// exactly one refresh, not one on every later resume.
		if (AddNetworksScreenShouldRefresh) {
			SharedPreferences.Editor SPRegSNEditor = RegSNPreferences.edit();
			SPRegSNEditor.putBoolean("RefreshAddNetworksScreen", false);
			SPRegSNEditor.commit();
			new GetMySocialNetworks().execute();
		}
	}
	
	@Override
	protected void onDestroy() {

		super.onDestroy();

		unbindDrawables(findViewById(R.id.WindowUserNetworks));

		System.gc();
	}

	/**
	 * Walks the view tree depth first and detaches each background drawable's callback, so
	 * drawables no longer hold references to the views being torn down.
	 */
	private void unbindDrawables(View view) {

		if (view.getBackground() != null) {
			view.getBackground().setCallback(null);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				unbindDrawables(((ViewGroup) view).getChildAt(i));
			}
			// removeAllViews throws UnsupportedOperationException on AdapterView subclasses, so
			// that case is swallowed and their children stay attached.
			try {
				((ViewGroup) view).removeAllViews(); 			
			} catch(UnsupportedOperationException e) { }
		}
	}
	
	/**
	 * Loads the linked networks off the UI thread; onPreExecute hides the network buttons and
	 * onPostExecute restores them, so the user never taps a stale state.
	 */
	private class GetMySocialNetworks extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			
			TheFacebookButton.setVisibility(View.GONE);
			TheTwitterButton.setVisibility(View.GONE);
			TheFoursquareButton.setVisibility(View.GONE);
			NetworksProgressBar.setVisibility(View.VISIBLE);
			NetworksProgressText.setVisibility(View.VISIBLE);
		}

		@Override    
		protected Void doInBackground(Void... unused) {
			
			TheResponse = IWantToMakeACallTo.GetUserAssociatedSocialNetworks(Username, Password);

			SharedPreferences RegSNPreferences = getSharedPreferences("SPRegSNPreferences", MODE_PRIVATE);

			// Offline, the last cached response is used instead. If nothing was cached, "?" comes
			// back, which contains no network name, so every network shows as unlinked.
			if(TheResponse.contains("No Internet Connection")){

				TheResponse = RegSNPreferences.getString("AssociatedSocialNetworks", "?");				

				FoundMyAssociatedSocialNetworks = true;
			}else{

				// Any other response, an error text included, is stored as the new cache for the
				// next offline load.
				SharedPreferences.Editor SPRegSNEditor = RegSNPreferences.edit();
				SPRegSNEditor.putString("AssociatedSocialNetworks", TheResponse);
				SPRegSNEditor.commit();

				FoundMyAssociatedSocialNetworks = true;
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void unused) {
			
			NetworksProgressBar.setVisibility(View.GONE);
			NetworksProgressText.setVisibility(View.GONE);
			
			TheFacebookButton.setVisibility(View.VISIBLE);
			TheTwitterButton.setVisibility(View.VISIBLE);
			TheFoursquareButton.setVisibility(View.VISIBLE);
			
			if(FoundMyAssociatedSocialNetworks){

				ALNetworks.clear();
				
				// Matching is by substring. A response containing "facebook" and "twitter" shows
				// those two as linked and clickable with their add buttons hidden, while
				// Foursquare gets the unlinked image, stays unclickable and shows its add button.
				if(TheResponse.contains("facebook")){
					
					TheFacebookButton.setBackgroundResource(R.drawable.linkedfacebook);
					TheFacebookButton.setClickable(true);
					
					// INVISIBLE keeps the add button's space in the layout, so the rows do not
					// shift when a network becomes linked.
					AddFacebook.setVisibility(View.INVISIBLE);
				}else{
					
					TheFacebookButton.setBackgroundResource(R.drawable.unlinkedfacebook);
					// Unlinked buttons are made unclickable, so onClick offers removal only for
					// networks the response listed.
					TheFacebookButton.setClickable(false);
					
					AddFacebook.setVisibility(View.VISIBLE);
				}
				
				if(TheResponse.contains("twitter")){
					
					TheTwitterButton.setBackgroundResource(R.drawable.linkedtwitter);
					TheTwitterButton.setClickable(true);
					
					AddTwitter.setVisibility(View.INVISIBLE);
				}else{
					
					TheTwitterButton.setBackgroundResource(R.drawable.unlinkedtwitter);
					TheTwitterButton.setClickable(false);
					
					AddTwitter.setVisibility(View.VISIBLE);
				}
				
				if(TheResponse.contains("foursquare")){
					
					TheFoursquareButton.setBackgroundResource(R.drawable.linkedfoursquare);
					TheFoursquareButton.setClickable(true);
					
					AddFoursquare.setVisibility(View.INVISIBLE);
				}else{
					
					TheFoursquareButton.setBackgroundResource(R.drawable.unlinkedfoursquare);
					TheFoursquareButton.setClickable(false);
					
					AddFoursquare.setVisibility(View.VISIBLE);
				}
			}else{
				Toast.makeText(ViewUserNetworks.this, "No social networks added", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * Removes the network named by MySN on the server. Its response is not inspected; the screen
	 * is reloaded from the server afterwards instead.
	 */
	private class RemoveSocialNetwork extends AsyncTask<Void, Void, Void> {

		/**
		 * The dialog is built when the task is constructed, so the task must be created on the UI
		 * thread, as onClick and the confirm button both do.
		 */
		private ProgressDialog RemoveSNDialog = new ProgressDialog(ViewUserNetworks.this);

		@Override
		protected void onPreExecute() {			

			RemoveSNDialog.setMessage("Removing " + MySN + "...");
			this.RemoveSNDialog.show();
		}

		@Override    
		protected Void doInBackground(Void... unused) {

			TheResponse = IWantToMakeACallTo.RemoveSocialNetworkFromSelmeTec(Username, Password, MySN);
			
			return null;
		}

		@Override
		protected void onPostExecute(Void unused) {

			RemoveSNDialog.dismiss();

			// Reloading after the removal call finishes means the buttons reflect the server's
			// state, not an assumption that removal succeeded.
			new GetMySocialNetworks().execute();
		}
	}
	
	/**
	 * Stores the network key in MySN before showing the dialog, because the removal task reads
	 * that field rather than taking an argument.
	 */
	public void RemoveSocialNetwork(String MySocialNetwork){
		
		MySN = MySocialNetwork;
		
		String SocialNetworkTitle = null;
		
		// Maps the lowercase keys to display names for the prompt; "linkedin" is handled here even
		// though no button on this screen passes it.
		if(MySN.equals("facebook")){
			SocialNetworkTitle = "Facebook";
		}else if(MySN.equals("twitter")){
			SocialNetworkTitle = "Twitter";
		}else if(MySN.equals("foursquare")){
			SocialNetworkTitle = "Foursquare";
		}else if(MySN.equals("linkedin")){
			SocialNetworkTitle = "Linkedin";
		}
		
		AlertDialog.Builder myAlertDialog = new AlertDialog.Builder(ViewUserNetworks.this);
		myAlertDialog.setTitle("Social Passport");
		myAlertDialog.setMessage("Do you want to remove " + SocialNetworkTitle + "?");
		// Only OK starts the removal; Cancel just closes the dialog and leaves MySN set but
		// unused.
		myAlertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface arg0, int arg1) {

				new RemoveSocialNetwork().execute();
			}});
		myAlertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface arg0, int arg1) { 

			}});
		myAlertDialog.show();
	}

	@Override
	public boolean onTouch(View view, MotionEvent motion) {
		// Returning false leaves the touch event unconsumed, so normal click handling still runs.
		return false;
	}

	@Override
	public void onClick(View view) {
		switch(view.getId()){

		// Drawables are unbound before finish, the same cleanup onDestroy performs.
		case R.id.UserNetworksBackButton:

			unbindDrawables(findViewById(R.id.WindowUserNetworks));

			System.gc();
			finish();
			break;

		case R.id.UserNetworkFBButton:
			
			RemoveSocialNetwork("facebook");
			break;
			
		case R.id.UserNetworkTwtButton:
			
			RemoveSocialNetwork("twitter");
			break;
			
		case R.id.UserNetworkFSQButton:
			
			RemoveSocialNetwork("foursquare");
			break;
			
		case R.id.UserNetworksFacebook:

			// Both values still being the "?" defaults means no credentials are stored, so the
			// Facebook sign-on screen opens with no extras.
			if(Username.equals("?") && Password.equals("?")){						
				Intent   GoToFBSSO = new Intent(getApplicationContext(), FacebookSSO.class);
				startActivity(GoToFBSSO);					
			}else{
				// With stored credentials, the extra "SocialNetworkEnable" = "Facebook" is passed
				// to the same screen.
				Intent GoToSocialNetworkScreen = new Intent(getApplicationContext(), FacebookSSO.class);
				
				Bundle SocialNetworkEnable = new Bundle();
				SocialNetworkEnable.putString("SocialNetworkEnable", "Facebook");
				GoToSocialNetworkScreen.putExtras(SocialNetworkEnable);
				
				startActivity(GoToSocialNetworkScreen);
			}
	
			break;

		case R.id.UserNetworksTwitter:

			Intent LetsAddTwitterScreen = new Intent(this, LetsAddTwitter.class);
			startActivity(LetsAddTwitterScreen);

			break;

		case R.id.UserNetworksFoursquare:

			Intent LetsAddFoursquareScreen = new Intent(this, SPFoursquare.class);
			startActivity(LetsAddFoursquareScreen);

			break;
		}
	}
}
