/*
 * Shows the signed-in user's loyalty cards in a list. A background task fetches them from the web
 * service and falls back to a cached copy in preferences when the service reports no connection.
 * onCreate reads the stored credentials and starts the first load, and onResume starts another
 * load only when a refresh flag in a separate preferences file is set. When the load finishes, the
 * JSON array is parsed into LoyaltyCardInfo items for UserLoyaltyBaseAdapter, or a no-cards dialog
 * is shown. Tapping a card writes its fields to preferences and opens ViewMoreLoyaltyCard.
 */
package com.selmetec.userapp;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selmetec.baseadapters.UserLoyaltyBaseAdapter;
import com.selmetec.info.LoyaltyCardInfo;
import com.selmetec.webservice.SelmeTecUserJSONWebService;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ViewUserLoyalty extends ListActivity implements View.OnClickListener{

	SelmeTecUserJSONWebService IWantToMakeACallToJSON;
	
	Button LoyaltyBackButton;
	
	/**
	 * Set in doInBackground and read in onPostExecute to choose between filling the list and
	 * showing the no-cards dialog.
	 */
	boolean FoundMyLoyaltyCards;
	
	ProgressBar LoyaltyProgressBar;
	TextView LoyaltyProgressText;
	
	ListView TheListView;
	BaseAdapter MyLoyaltyBaseAdapter;
	ArrayList<LoyaltyCardInfo> ALLoyalty;
	
	/**
	 * Scratch values for one card, overwritten on each pass of the parse loop before being copied
	 * into a LoyaltyCardInfo.
	 */
	String TotalPoints, RemainingPoints, EarnedPoints, LoyaltyCardTitle, LoyaltyMerchantName, RewardCouponName;
	
	Integer TPoints, RPoints, EPoints;
	
	/**
	 * Raw JSON text from the service, or the cached list when offline, which onPostExecute parses.
	 */
	String TheResponse;
	String Username, Password, TheLoyaltyCardList;
	
	boolean RefreshLoyaltyCards;
	
	String[] allLoyaltyCards;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
      requestWindowFeature(Window.FEATURE_NO_TITLE);
      setContentView(R.layout.userloyalty);
          
      // When no credentials are stored, both default to "?" and are still sent to the service
      // unchanged.
      SharedPreferences UserPreferences = getSharedPreferences("SPUserPreferences", MODE_PRIVATE);
      Username = UserPreferences.getString("Username", "?");
      Password = UserPreferences.getString("Password", "?");
          
      LoyaltyProgressBar = (ProgressBar) findViewById(R.id.UserLoyaltyProgressbar);
      LoyaltyProgressText = (TextView) findViewById(R.id.UserLoyaltyProgressText);
          
      LoyaltyBackButton = (Button) findViewById(R.id.UserLoyaltyBackButton);
      LoyaltyBackButton.setOnClickListener(this);
      
      IWantToMakeACallToJSON = new SelmeTecUserJSONWebService();
      // One list is reused across reloads and cleared before each parse, so the adapter and the
      // item click handler index the same items.
      ALLoyalty = new ArrayList<LoyaltyCardInfo>();        
      TheListView = getListView();
          		    
      // onResume also runs after onCreate, but it fetches again only if the refresh flag is set,
      // so this is the normal first load.
      new GetMyLoyalty().execute();		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		SharedPreferences RefreshPreferences = getSharedPreferences("SPRefreshPreferences", MODE_PRIVATE);
		// Get the boolean value indicating whether to refresh the page
		RefreshLoyaltyCards = RefreshPreferences.getBoolean("RefreshLoyaltyCardsScreen", false);
		
		if(RefreshLoyaltyCards){
			// Change the preference, because it would refresh everytime this pages shows
			SharedPreferences.Editor SPRefreshEditor = RefreshPreferences.edit();
			// The flag is cleared before fetching so that later resumes do not reload again.
			SPRefreshEditor.putBoolean("RefreshLoyaltyCardsScreen", false);
	        SPRefreshEditor.commit();    
		        
			new GetMyLoyalty().execute();	
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Releases the view tree when the activity is destroyed, the same teardown the back button
		// does before finishing.
		unbindDrawables(findViewById(R.id.WindowUserLoyalty));
		System.gc();
	}
	/**
	 * Recurses into children before emptying each group, so every nested background gets its
	 * callback detached before the views are removed.
	 */
	private void unbindDrawables(View view) {
		if (view.getBackground() != null) {
			view.getBackground().setCallback(null);
		}
		
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				unbindDrawables(((ViewGroup)view).getChildAt(i));
			}

			try {
				((ViewGroup) view).removeAllViews();
			} catch (UnsupportedOperationException e) {
				// AdapterView class does not implement this method
			}
		}
	}

	public void onClick(View v) {
	    switch (v.getId()) {
		    case R.id.UserLoyaltyBackButton:
		    	// Tears down the views and then finishes, returning to whatever screen is below.
		    	unbindDrawables(findViewById(R.id.WindowUserLoyalty));
		    	System.gc();
		    	finish();
	
		    	break;
	
		    	default:
		    		break;
	    	}
	}
	
	private class GetMyLoyalty extends AsyncTask<Void, Void, Void> {

		/**
		 * Runs on the UI thread before the fetch, hiding the list and showing the loading
		 * indicators.
		 */
		protected void onPreExecute() {
			TheListView.setVisibility(View.GONE);
            LoyaltyProgressBar.setVisibility(View.VISIBLE);
            LoyaltyProgressText.setVisibility(View.VISIBLE);
	   	}
        
		@Override
	    protected Void doInBackground(Void... unused) {
			
			// The network call runs off the UI thread, and the literal "No Internet Connection"
			// reply is treated as an offline marker.
			TheResponse = IWantToMakeACallToJSON.GetUserLoyaltyCards(Username, Password);
			
			SharedPreferences LoyaltyCardInformation = getSharedPreferences("SPLoyaltyCardInformation", MODE_PRIVATE);
			SharedPreferences.Editor SPLCIEditor = LoyaltyCardInformation.edit();
			
			// Offline path: the cached list is used when one exists, while "[]" or the "?" default
			// both count as having no cards.
			if(TheResponse.equals("No Internet Connection")){
				TheLoyaltyCardList = LoyaltyCardInformation.getString("LoyaltyCard", "?");
				// "?" means no card list has been cached yet
				if(!TheLoyaltyCardList.equals("[]") && !TheLoyaltyCardList.equals("?")){
					FoundMyLoyaltyCards = true;
					TheResponse = TheLoyaltyCardList;
				}
				else{
					FoundMyLoyaltyCards = false;
				}
			}
			else{
				// Only a non-empty online reply replaces the cache, so an empty "[]" reply leaves
				// the previously cached list untouched.
				if(!TheResponse.equals("[]")){
					FoundMyLoyaltyCards = true;
					SPLCIEditor.putString("LoyaltyCard", TheResponse);
					SPLCIEditor.commit();
				}
				else{
					FoundMyLoyaltyCards = false;
				}
			}
				
			return(null);
		}

		protected void onPostExecute(Void unused) {
			// Skips touching views if the activity is already closing when the task ends.
			if (isFinishing()) return;
			LoyaltyProgressBar.setVisibility(View.GONE);
            LoyaltyProgressText.setVisibility(View.GONE);
            
	      	if(FoundMyLoyaltyCards){
	      		
	      		// Clearing first keeps a refresh from appending duplicates to the cards already
	      		// shown.
	      		ALLoyalty.clear();
	      		
	      		JSONArray ArrayOfLoyalty = null;
				try {
					ArrayOfLoyalty = new JSONArray(TheResponse);
				} catch (JSONException e) {
					e.printStackTrace();
				}
	      		
				// If the JSON array cannot be parsed, ArrayOfLoyalty stays null, the loop runs
				// zero times, and an empty list is shown.
				for(int i = 0; ArrayOfLoyalty != null && i < ArrayOfLoyalty.length(); i++){
					JSONObject TheLoyalty = null;
					try {
						TheLoyalty = ArrayOfLoyalty.getJSONObject(i);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
	      			try{
	      				LoyaltyCardTitle = TheLoyalty.getString("loyalty_card_title");
	      			}
	      			catch (JSONException e){
	      				LoyaltyCardTitle = " ";
	      				e.printStackTrace();
	      			}
	      			
	      			try{
	      				LoyaltyMerchantName = TheLoyalty.getString("merchant_name");
	      			}
	      			catch (JSONException e){
	      				LoyaltyMerchantName = " ";
	      				e.printStackTrace();
	      			}
	      			
					// Missing point fields fall back to total 10, remaining 10 and earned 0, so
					// such a card reads as 0 of 10 with all 10 points still needed.
					try{
						TotalPoints = TheLoyalty.getString("total_required_point_for_reward");
					}
					catch (JSONException e){
						TotalPoints = "10";
						e.printStackTrace();
					}
					
					try{
						RemainingPoints = TheLoyalty.getString("remaining_required_point_for_reward");
					}
					catch (JSONException e){
						RemainingPoints = "10";
						e.printStackTrace();
					}
					
					try{
						EarnedPoints = TheLoyalty.getString("point_earned");
					}
					catch (JSONException e){
						EarnedPoints = "0";
						e.printStackTrace();
					}
					
					try{
						RewardCouponName = TheLoyalty.getString("reward_coupon_name");
					}
					catch (JSONException e){
						RewardCouponName = " ";
						e.printStackTrace();
					}
					
					// Point values arrive as strings and are converted here for the card model.
					TPoints = Integer.parseInt(TotalPoints);
					RPoints = Integer.parseInt(RemainingPoints);
					EPoints = Integer.parseInt(EarnedPoints);
					
					ALLoyalty.add(new LoyaltyCardInfo(LoyaltyMerchantName, LoyaltyCardTitle, TPoints, RPoints, EPoints, RewardCouponName));
				}
				
				// The list is looked up again and made visible, undoing the hiding done in
				// onPreExecute.
				TheListView = (ListView) findViewById(android.R.id.list);
				TheListView.setVisibility(View.VISIBLE);
				
				MyLoyaltyBaseAdapter = new UserLoyaltyBaseAdapter(ViewUserLoyalty.this, ALLoyalty);
				TheListView.setAdapter(null);
				TheListView.setAdapter(MyLoyaltyBaseAdapter);
				
				// position indexes ALLoyalty directly, which lines up because the adapter was
				// built from that same list.
				TheListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
					
					public void onItemClick(AdapterView<?> parent, View v, int position, long id){
						// Set the Preferences for the details of the loyalty card
	   					SharedPreferences LoyaltyCardInformation = getSharedPreferences("SPLoyaltyCardInformation", MODE_PRIVATE);
						SharedPreferences.Editor SPLCIEditor = LoyaltyCardInformation.edit();
						// The point counts are stored as strings, alongside the names, in the same
						// preferences file that holds the cached card list.
						SPLCIEditor.putString("MerchantName", ALLoyalty.get(position).getMerchantname());
						SPLCIEditor.putString("LoyaltyCardName", ALLoyalty.get(position).getCardName());
						SPLCIEditor.putString("RequiredPoints", String.valueOf(ALLoyalty.get(position).getTotalPoints()));
						SPLCIEditor.putString("RemainingPoints", String.valueOf(ALLoyalty.get(position).getRemainingPoints()));
						SPLCIEditor.putString("EarnedPoints", String.valueOf(ALLoyalty.get(position).getEarnedPoints()));
						SPLCIEditor.putString("RewardCouponName", ALLoyalty.get(position).getRewardCouponName());
						SPLCIEditor.commit();
							
						// Records "ViewMoreLoyalty" as the current screen name in the "Screen"
						// preferences before starting the detail screen.
						SharedPreferences ScreenInformation = getSharedPreferences("Screen", MODE_PRIVATE);
						SharedPreferences.Editor Editor1 = ScreenInformation.edit();
						Editor1.putString("CurrentActivity", "ViewMoreLoyalty");
						Editor1.commit();
							
						// go to the next screen
						Intent GoToViewMoreLoyaltyScreen = new Intent(v.getContext(), ViewMoreLoyaltyCard.class);
						startActivity(GoToViewMoreLoyaltyScreen);
	 	            	}
	 	          });		
	      	}
	      	else{
	      		// Shown when neither the service nor the cache has any cards, and the OK button
	      		// only closes the dialog.
	      		AlertDialog.Builder myAlertDialog = new AlertDialog.Builder(ViewUserLoyalty.this);
	  			myAlertDialog.setTitle("Social Passport");
	  			myAlertDialog.setMessage("You currently have no loyalty cards");
	  			myAlertDialog.setPositiveButton("OK",

	  				new DialogInterface.OnClickListener() {
	  					public void onClick(DialogInterface arg0, int arg1) {
	  					}
	  				}
	  			);
	  			myAlertDialog.show();
	      	}
	     }
	}

}
