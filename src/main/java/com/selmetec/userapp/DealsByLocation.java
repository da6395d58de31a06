/*
 * Lists deals near the user and lets them act on one. At creation a background search calls the
 * web service, splits the reply into records, parses each with DealsNearMeParser into DealInfo,
 * and shows the results through DealsNearMeBaseAdapter. A long press opens a distance menu that
 * reruns the search with a new radius. The Maps button geocodes each listed deal's address into
 * MerchantLocationInfo pins and opens DealsMap, and tapping a deal saves it to SharedPreferences
 * and opens SocialRewards. Location helpers check providers, prompt for location settings and
 * rerun the search once a fix arrives, all sharing state through activity fields.
 */
package com.selmetec.userapp;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Vibrator;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.selmetec.baseadapters.DealsNearMeBaseAdapter;
import com.selmetec.info.DealInfo;
import com.selmetec.info.MerchantLocationInfo;
import com.selmetec.parsers.DealsNearMeParser;
import com.selmetec.webservice.SelmeTecNFCWebService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements both click and touch listeners so the Maps and Back buttons, wired in the first
 * search's onPostExecute, route here for press feedback and actions.
 */
public class DealsByLocation extends ListActivity implements View.OnClickListener, View.OnTouchListener {

	TextView DealsProgressText;
	Button DistanceButton, BackButton, MapsButton;
	ListView DealsNearMeListView;
	ProgressBar DealsProgressbar;
	/**
	 * Set in onCreate and used for provider checks; MyLocationListener sets it to null after its
	 * first fix.
	 */
	LocationManager mLocManager;					
	LocationListener mLocListener;
	/**
	 * Shown before waiting for a location fix and dismissed in the location callback just before
	 * the next search starts.
	 */
	ProgressDialog FindYourLocationDialog;					
	boolean isGPSFeatureEnabled;					
	boolean isNetworkFeatureEnabled;
	/**
	 * Written by SearchForNearbyDeals.doInBackground and read in its onPostExecute to choose
	 * between filling the list and showing the no-deals alert.
	 */
	boolean FoundDealsByLocation;
	/**
	 * Stays false until a distance is picked from the context menu; while false, each completed
	 * search also finds and wires the Maps and Back buttons.
	 */
	boolean RefreshDealsNearMe;
	
	/**
	 * Loaded in onCreate from the value the checkbox in DisplayGPSorNetworkNotification saves;
	 * defaults to true when nothing was saved.
	 */
	boolean ShowImproveMyLocationDialog;
	
	Geocoder myGeocoder;
	/**
	 * Geocoded pins built by GetLatitudesAndLongitudes and handed to DealsMap; also cleared
	 * whenever a search finds deals.
	 */
	ArrayList<MerchantLocationInfo> LocationInfo;
	
	/**
	 * One entry per parsed deal record, in reply order; list positions index it directly in the
	 * item click handler.
	 */
	ArrayList<DealInfo> DealInfoArray;
	
	List<String> myAddresses;
	
	String MyLatitude;
	String MyLongitude;
	
	double MyLati;
	double MyLongi;
	
	/**
	 * Search radius in miles as text, one of the context-menu values; null until chosen, which the
	 * search treats as 0.5.
	 */
	String SelectedDistance;
	
	String MerchantName;
	String MerchantAddressOne;
	String MerchantAddressTwo;
	String MerchantCity;
	String MerchantState;
	String MerchantPhone;
	String MerchantID;
	String MerchantFullAddress;
	String CouponTitle;
	String CouponDescription;
	String CouponImage;
	String CouponID;
	String CameraID;
	String DealID;
	String Distance;
	
	BaseAdapter DealsBaseAdapter;
	
	/**
	 * Loop counter for the record loop in SearchForNearbyDeals.onPostExecute.
	 */
	Integer i;
	Integer DealListNumber;
	Integer DealListRowNumber;
	
	double TheLatitude;
	double TheLongitude;
	
	String Latitude;
	String Longitude;
	
	/**
	 * Upper bound on geocoder matches requested per address; only the first match is used.
	 */
	static final int MAX_RESULT = 10;
	
	/**
	 * Pieces of the reply split on Map; index 0 holds the text before the first record and is
	 * skipped.
	 */
	String[] allDealsByLocation;
	String GetAllDealsResponse;
	String TheDealsByLocationList;
	String GetDealsResponse;
	
	SelmeTecNFCWebService IWantToMakeACallToNFC;
	DealsNearMeParser MyParser;

	
	/**
	 * The lists and helpers must exist before the search starts on the last line, because its
	 * onPostExecute clears and fills them and builds the adapter from DealInfoArray.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.userdealsnearme);
	
		SharedPreferences sharedPrefs = getSharedPreferences("SPUserPreferences", MODE_PRIVATE);
		ShowImproveMyLocationDialog = sharedPrefs.getBoolean("ShowImproveMyLocationAgain", true);

		FindYourLocationDialog = new ProgressDialog(DealsByLocation.this);
		FindYourLocationDialog.setMessage("Finding Your Location...");		
		
		DealsProgressbar = (ProgressBar) findViewById(R.id.UserDealsNearMeProgressbar);
		DealsProgressText = (TextView) findViewById(R.id.UserDealsNearMeProgressText);

		DealsNearMeListView = getListView();
		// Registering the list makes a long press open the distance menu built in
		// onCreateContextMenu.
		registerForContextMenu(DealsNearMeListView);
		
		LocationInfo = new ArrayList< MerchantLocationInfo>();
		myAddresses = new ArrayList<String>();
		DealInfoArray = new ArrayList<DealInfo>();
		
		//Here is the class that will make the web service call to NFC when you call a method
		//from this class
		IWantToMakeACallToNFC = new SelmeTecNFCWebService();
		
		//This class is responsible for parsing the returning List of Strings
		MyParser = new DealsNearMeParser();

		//This is for geocoding services
		myGeocoder = new Geocoder(this);
		
		//This is for using GPS and Network lookups
		mLocManager = (LocationManager)getSystemService(Context.LOCATION_SERVICE) ;	
	
		//This is to determine whether GPS or Network is enabled
		isGPSFeatureEnabled = mLocManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		isNetworkFeatureEnabled = mLocManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) ;

		// The first search runs without waiting for a location fix; its request uses the fixed
		// coordinates set in doInBackground.
		new SearchForNearbyDeals().execute();
		
	}
	
   /**
    * Handles the return from the location settings screen started with request code 123 by
    * DisplayGPSorNetworkNotification. The providers are read again because the user may have
    * changed them there: with both still off the prompt is shown again, otherwise the progress
    * dialog opens and a fix is awaited.
    */
   protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	      super.onActivityResult(requestCode, resultCode, data);

	      if (requestCode == 123) {
				isGPSFeatureEnabled = mLocManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
				isNetworkFeatureEnabled = mLocManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) ;
				if ((!isGPSFeatureEnabled && !isNetworkFeatureEnabled)) {
					DisplayGPSorNetworkNotification();
				}
				else {
					FindYourLocationDialog.show();
					ListenForResponseFromNetworkOrGPS();
				}
	 
	      }
	}
		
	/**
	 * Reads the provider state afresh and, if at least one provider is on, asks MyLocation for a
	 * fix; with both off it starts nothing. The callback stores the fix as strings in Latitude and
	 * Longitude, then dismisses the progress dialog and starts a new search.
	 */
	public void ListenForResponseFromNetworkOrGPS() {
		
		isGPSFeatureEnabled = mLocManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		isNetworkFeatureEnabled = mLocManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) ;
		
		if (isGPSFeatureEnabled || isNetworkFeatureEnabled) { 

			MyLocation.LocationResult locationResult = new MyLocation.LocationResult(){
				@Override
				public void gotLocation(Location location, String FromWhatProvider){

					Latitude = Double.toString(location.getLatitude());
					Longitude = Double.toString(location.getLongitude());
	
					// With GPS alone the search starts at once. When the network provider is on,
					// with or without GPS, the second branch waits one second before dismissing
					// and searching.
					if (isGPSFeatureEnabled && !isNetworkFeatureEnabled) {
						FindYourLocationDialog.dismiss();
						new SearchForNearbyDeals().execute();
					}
					else if ((isNetworkFeatureEnabled && !isGPSFeatureEnabled) || (isNetworkFeatureEnabled && isGPSFeatureEnabled)){
		
						 // A 1000 ms timer with a 1000 ms interval finishes after one second;
						 // onTick does nothing and only onFinish acts.
						 new CountDownTimer(1000, 1000) { 
							public void onTick(long millisUntilFinished) {}
							public void onFinish() {
								FindYourLocationDialog.dismiss();
								new SearchForNearbyDeals().execute();
							}
						 }.start();	
					}
				}
			};
	
			MyLocation mylocation = new MyLocation();
			mylocation.getLocation(this, locationResult);
		}
	}

	/**
	 * Asks the user to turn on location sources. The checkbox saves ShowImproveMyLocationAgain as
	 * the inverse of its checked state, so checking it stores false. Turn On GPS opens location
	 * settings with request code 123, handled in onActivityResult; Skip shows the progress dialog
	 * and waits for a fix with whatever providers are on.
	 */
	public void DisplayGPSorNetworkNotification() {
		
		View checkBoxView = View.inflate(this, R.layout.checkbox, null);
		CheckBox checkBox = (CheckBox) checkBoxView.findViewById(R.id.checkbox);
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
		      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		    	  
		    	  SharedPreferences sharedPrefs = getSharedPreferences("SPUserPreferences", MODE_PRIVATE);
		    	  SharedPreferences.Editor SPEditor = sharedPrefs.edit();
		    	  
		    	  if (isChecked) {
		    		  SPEditor.putBoolean("ShowImproveMyLocationAgain", false);
		    	  }
		    	  else if (!isChecked) {
		    		  SPEditor.putBoolean("ShowImproveMyLocationAgain", true);
		    	  }
		    	  
		    	  // commit writes synchronously, so the value is stored before the handler
		    	  // returns.
		    	  SPEditor.commit();
		      }
		});
		
		final AlertDialog.Builder GPSAlertDialog = new AlertDialog.Builder(this);
		GPSAlertDialog.setTitle("Improve My Location");
		GPSAlertDialog.setMessage("For the fastest and most accurate location detection, turn on these features under Location Settings:\n\n-Use GPS satellites\n-Use wireless networks");
		GPSAlertDialog.setView(checkBoxView);
		GPSAlertDialog.setPositiveButton("Turn On GPS", new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			Intent GoToGPSSettingsScreen = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
			startActivityForResult(GoToGPSSettingsScreen, 123);
		}});		
		GPSAlertDialog.setNegativeButton("Skip", new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			FindYourLocationDialog.show();
			ListenForResponseFromNetworkOrGPS();
		}});
		GPSAlertDialog.show();
			
	}
	
    /**
     * Back records GoingAwayFromMainScreen as false in SPRefreshPreferences before closing, the
     * same write the Back button does in onClick.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
         if (keyCode == KeyEvent.KEYCODE_BACK) {

  			SharedPreferences sharedPrefs = getSharedPreferences("SPRefreshPreferences", MODE_PRIVATE);
  	    	SharedPreferences.Editor SPRefreshEditor = sharedPrefs.edit();
  	    	SPRefreshEditor.putBoolean("GoingAwayFromMainScreen", false);
  	    	SPRefreshEditor.commit();
  	    	
        	finish();
        }
         // Only Back is consumed here; other keys go on to the default handling.
         return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }
    
	/**
	 * Item ids 1 to 6 must match the cases in onContextItemSelected, which map each id to the
	 * radius shown in its label.
	 */
	@Override
	public void onCreateContextMenu (ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
	   super.onCreateContextMenu(menu, v, menuInfo);
	   
	   menu.setHeaderTitle("Distance");
	   menu.add(0, 1, 1, "0.5 mi");
	   menu.add(0, 2, 2, "1 mi");
	   menu.add(0, 3, 3, "3 mi");
	   menu.add(0, 4, 4, "5 mi");
	   menu.add(0, 5, 5, "10 mi");
	   menu.add(0, 6, 6, "25 mi");
	}
	
	/**
	 * Geocodes the deals shown when it starts, then opens the map. onPreExecute empties
	 * LocationInfo, doInBackground calls searchFromLocationName once per deal to append a pin for
	 * each address that resolves, and onPostExecute hands the pins to DealsMap. Deals whose
	 * address finds no match or throws are left off the map.
	 */
	private class GetLatitudesAndLongitudes extends AsyncTask<Void, Void, Void> {  

    	private ProgressDialog FetchLatAndLongProgressDialog = new ProgressDialog(DealsByLocation.this);
    	// The deals as they were when Map was tapped: a search that finishes meanwhile clears
    	// and refills the screen's list on the UI thread.
    	private final ArrayList<DealInfo> DealInfoArray = new ArrayList<DealInfo>(DealsByLocation.this.DealInfoArray);
	    
	    	@Override
	        protected void onPreExecute() {
	    		LocationInfo.clear();
	    		FetchLatAndLongProgressDialog.setMessage("Loading...");
	    		FetchLatAndLongProgressDialog.show();
	        }
	    	
	        @Override
	        protected Void doInBackground(Void... params) {
		    	for (int i = 0; i < DealInfoArray.size(); i += 1) {
		    		
		    		MerchantName = DealInfoArray.get(i).getMerchantName();
		    		CouponTitle = DealInfoArray.get(i).getCouponTitle();
	        		MerchantAddressOne = DealInfoArray.get(i).getMerchantAddressOne();
	        		MerchantCity = DealInfoArray.get(i).getMerchantCity();
	        		MerchantState = DealInfoArray.get(i).getMerchantState();
	        		CouponImage = DealInfoArray.get(i).getCouponImageURL();
	        		CameraID = DealInfoArray.get(i).getCameraID();
	        		// The geocoder query joins address line one, city and state with single
	        		// spaces; address line two is not part of it.
	        		MerchantFullAddress = MerchantAddressOne+" "+MerchantCity+" "+MerchantState;
	        		
			       	searchFromLocationName(MerchantName, CouponTitle, MerchantAddressOne, 
			   				MerchantFullAddress, MerchantCity, MerchantState, CouponImage, CameraID);
		        }   	        	
	            return null;
	        }

	        @Override
	        protected void onPostExecute(Void result) {
	        	// The dialog is dismissed before the map activity starts so it does not remain
	        	// over this screen.
	        	FetchLatAndLongProgressDialog.dismiss();
	       		Intent GoToMapsScreen = new Intent(getApplicationContext(), DealsMap.class);
	       		// Uses putParcelableArrayListExtra, so MerchantLocationInfo must be Parcelable.
	       		// The list is cleared in onPreExecute, so each press pins each deal once.
	       		GoToMapsScreen.putParcelableArrayListExtra("pushpininfo", LocationInfo);
	       		startActivity(GoToMapsScreen);
	        }

	    }
		
		
   	/**
   	 * Looks up TheFullAddress with the platform Geocoder, a blocking call, which is why it runs
   	 * from doInBackground. The first of up to MAX_RESULT matches gives the pin's coordinates, and
   	 * a MerchantLocationInfo with the deal's text fields is appended to LocationInfo. A null or
   	 * empty result shows a toast; an IOException is printed and no pin is added.
   	 */
   	private void searchFromLocationName(String TheName, String TheDeal, String TheAddress, 
   			String TheFullAddress, String TheCity, String TheState, String TheImage, String TheCameraID){
   		
	   	try {
	   		List<Address> result = myGeocoder.getFromLocationName(TheFullAddress, MAX_RESULT);
	   		
	        	if ((result != null) && (!result.isEmpty())) {
        		
	        		// These locals shadow the MyLati and MyLongi fields, so the fields are not
	        		// updated; MyLatitude and MyLongitude receive string copies.
	        		double MyLati = result.get(0).getLatitude();
	        		double MyLongi = result.get(0).getLongitude();
	        		
	        		MyLatitude = String.valueOf(result.get(0).getLatitude());
	        		MyLongitude = String.valueOf(result.get(0).getLongitude());
		
	        		LocationInfo.add(new MerchantLocationInfo(TheName, TheDeal, TheAddress, 
	        				TheFullAddress, TheCity, TheState, TheImage, TheCameraID, MyLati, MyLongi));

	        	}		
	        	else {
	        		// Called from doInBackground, so the toast is shown on the UI thread.
	        		runOnUiThread(new Runnable() {
	        			public void run() {
	        				Toast.makeText(DealsByLocation.this, "No matches were found or there is no backend service!", Toast.LENGTH_LONG).show();
	        			}
	        		});
	        	}
        
	   	} catch (IOException e) {
	   			e.printStackTrace();
	   	}
   	}
		
		
	/**
	 * The first fix stores Latitude and Longitude as strings, unregisters mLocListener, nulls
	 * mLocManager and starts a new search. The provider and status callbacks do nothing.
	 */
	public class MyLocationListener implements LocationListener{
			  
	  public void onLocationChanged(Location location){
	   double MyLatitude = location.getLatitude();
	   double MyLongitude = location.getLongitude();

	   String Text = "My current location is: " +
	   "\n\nLatitude = " + location.getLatitude() +
	   "\nLongitude = " + location.getLongitude();

	   Latitude = Double.toString(location.getLatitude());
	   Longitude = Double.toString(location.getLongitude());
	   
	   // The null check lets only the first delivered fix remove updates, since the manager is
	   // cleared right after.
	   if(mLocManager!=null){
	    
		   	mLocManager.removeUpdates(mLocListener);  
		   	mLocManager=null;
	   }

	   new SearchForNearbyDeals().execute();
	   
	  }

	  public void onProviderDisabled(String provider){
	 
	   //Parameter is provider when provider disabled     
	  }

	  public void onProviderEnabled(String provider){ 

	   //Parameter is provider when provider enabled  
	  }

	  public void onStatusChanged(String provider,   
	    int status, Bundle extras) {  
	      //parameters when provider status is changed 
	  }
 }
	
	 @Override
	 protected void onDestroy() {
		 super.onDestroy();

	 }
	
	
	/**
	 * Stores the tapped deal under fixed keys in SPDealInformation before SocialRewards opens;
	 * each call overwrites the previous deal's values.
	 */
	public void SaveDealInformation(String MerchName, String MerchAddress, String MerchCity, 
			String MerchState, String MerchDeal, String MerchImage, String MerchCamCode) {

		SharedPreferences sharedPrefs = getSharedPreferences("SPDealInformation", MODE_PRIVATE);
		
		SharedPreferences.Editor SPDIEditor = sharedPrefs.edit();
		
		SPDIEditor.putString("Name", MerchName);
		SPDIEditor.putString("Address", MerchAddress);
		SPDIEditor.putString("City", MerchCity);
		SPDIEditor.putString("State", MerchState);
		SPDIEditor.putString("Deal", MerchDeal);
		SPDIEditor.putString("Image", MerchImage);
		SPDIEditor.putString("Cameracode", MerchCamCode);
		SPDIEditor.commit();
	}
	
	/**
	 * Each distance item sets the radius in miles, marks the run as a refresh so onPostExecute
	 * only swaps the adapter, and starts a new search; other ids go to the default handling.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		 AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		 
		 switch (item.getItemId()) {
		 
		  	case 1:
		  		
		  		SelectedDistance = "0.5";
		  		RefreshDealsNearMe = true;
		  		
		  		new SearchForNearbyDeals().execute();
		  		
		  		return true;
		  		
		  	case 2:
		  		
		  		SelectedDistance = "1";
		  		RefreshDealsNearMe = true;
		  		
		  		new SearchForNearbyDeals().execute();
		  		
		  		return true;
		  		
		  	case 3:
		  		
		  		SelectedDistance = "3";
		  		RefreshDealsNearMe = true;
		  		
		  		new SearchForNearbyDeals().execute();
		  		
		  		return true;	 

		  	case 4:
		  		
		  		SelectedDistance = "5";
		  		RefreshDealsNearMe = true;
		  		
		  		new SearchForNearbyDeals().execute();
		  		
		  		return true;	

		  	case 5:
		  		
		  		SelectedDistance = "10";
		  		RefreshDealsNearMe = true;
		  		
		  		new SearchForNearbyDeals().execute();
		  		
		  		return true;	
		  		
		  	case 6:
		  		
		  		SelectedDistance = "25";
		  		RefreshDealsNearMe = true;
		  		
		  		new SearchForNearbyDeals().execute();
		  		
		  		return true;
		  		
		  default:
		   return super.onContextItemSelected(item);
		 }
	}

    /**
     * Gives press feedback for the Maps and Back buttons. Returning true consumes each handled
     * action, so ACTION_UP calls performClick itself to reach onClick. Down shows the pressed
     * image for Back, and up, cancel and outside restore its normal image; Maps gets the same
     * image in every case. Other actions return false.
     */
    @Override
	public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            	
            	if (v == MapsButton) {
            		v.setBackgroundResource(R.drawable.compassbutton);
            	}
            	else if (v == BackButton) {
            		v.setBackgroundResource(R.drawable.backbluebuttonclicked);
            	}
            			
                return true;
            case MotionEvent.ACTION_UP:
            	
            	if (v == MapsButton) {
            		v.setBackgroundResource(R.drawable.compassbutton);
                    v.performClick();
            	}
            	else if (v == BackButton) {
            		v.setBackgroundResource(R.drawable.backbluebutton);
            		v.performClick();
            	}
            	
                return true;
            case MotionEvent.ACTION_CANCEL:
                
                if (v == MapsButton) {
            		v.setBackgroundResource(R.drawable.compassbutton);
            	}
            	else if (v == BackButton) {
            		v.setBackgroundResource(R.drawable.backbluebutton);
            	}
                return true;
            case MotionEvent.ACTION_OUTSIDE:
               
                if (v == MapsButton) {
            		v.setBackgroundResource(R.drawable.compassbutton);
            	}
            	else if (v == BackButton) {
            		v.setBackgroundResource(R.drawable.backbluebutton);
            	}
                return true;
        }
        return false;
    }
    
	/**
	 * Maps starts geocoding and then the map screen; Back writes the same preference as onKeyDown
	 * and closes the activity.
	 */
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		
			case R.id.UserDealsNearMeMapsButton:

				new GetLatitudesAndLongitudes().execute();
				break;
				
			case R.id.UserDealsNearMeBackButton:
				
				SharedPreferences sharedPrefs = getSharedPreferences("SPRefreshPreferences", MODE_PRIVATE);
		    	SharedPreferences.Editor SPRefreshEditor = sharedPrefs.edit();
		    	SPRefreshEditor.putBoolean("GoingAwayFromMainScreen", false);
		    	SPRefreshEditor.commit();
				finish();
				break;
				
			default:
				break;

		} 	
	}
	
	/**
	 * Runs one deal search: onPreExecute swaps the list for the progress views, doInBackground
	 * calls the web service and splits the reply, and onPostExecute parses the records into
	 * DealInfoArray and rebuilds the adapter. Fields shared with the activity, such as
	 * SelectedDistance, Latitude and FoundDealsByLocation, are written in the background and read
	 * on the UI thread afterwards.
	 */
	private class SearchForNearbyDeals extends AsyncTask<Void, Void, Void> {

		private ProgressDialog SearchingProgressDialog = new ProgressDialog(DealsByLocation.this);
		
	    	@Override
	        protected void onPreExecute() {
	    		
	    		//Here I want the Listview to be hidden and the progressbar to be showing with some text
    		 	DealsNearMeListView.setVisibility(View.GONE);
	    		DealsProgressbar.setVisibility(View.VISIBLE);
	    		DealsProgressText.setVisibility(View.VISIBLE);

	        }
	    	
	        @Override
	        protected Void doInBackground(Void... params) {
		        
	     			   // Defaults the radius to 0.5 miles before any menu choice; the field keeps
	     			   // that value for later runs.
	     			   if (SelectedDistance == null) {
		        		   SelectedDistance = "0.5";
		        	   }

	     			   // Each run overwrites Latitude and Longitude with these fixed coordinates
	     			   // before the request, so the request always sends them.
	     			   Latitude = "40.707782";
	     			   Longitude = "-74.006926";
	     			   
	                   GetAllDealsResponse = IWantToMakeACallToNFC.GetAllDealsByLocation(Latitude, Longitude, SelectedDistance, "0", "40");
	                   int DealsLength = GetAllDealsResponse.length();
	                   
	                   // Drops the reply's first and last characters, then records are found by
	                   // splitting on Map. For a reply [xMapAMapB] the pieces are x, A and B, and
	                   // the loop in onPostExecute handles A and B. A reply shorter than two
	                   // characters makes substring throw.
	                   TheDealsByLocationList = GetAllDealsResponse.substring(1,DealsLength-1);

	     				
	     				if (TheDealsByLocationList.contains("Map")) {
	     					
	     					FoundDealsByLocation = true;
	     					allDealsByLocation = TheDealsByLocationList.split("Map");

	     				}
	     				else  {

	     					FoundDealsByLocation = false;
	     				}
	     				
		       	
	            return null;
	        }

	        @Override
	        protected void onPostExecute(Void result) {
	        	
	        	//Here I want the Listview to be showing and the progressbar to be hidden
	        	DealsProgressbar.setVisibility(View.GONE);
	    		DealsProgressText.setVisibility(View.GONE);
	    		DealsNearMeListView.setVisibility(View.VISIBLE);
				

	        	// Both branches rebuild the adapter from DealInfoArray, so a search with no deals
	        	// leaves an empty list behind the alert.
	        	if (FoundDealsByLocation) {

					LocationInfo.clear();
					myAddresses.clear();
					DealInfoArray.clear();


					// Starting at 1 skips the text before the first Map.
					for (i = 1; i < allDealsByLocation.length; i++) {
					
						// Each pass overwrites the shared fields. After the loop they hold the
						// last record's values; DealInfoArray and myAddresses keep one entry per record.
						DealID = MyParser.getDealID(allDealsByLocation[i]);
						CameraID = MyParser.getCameraID(allDealsByLocation[i]);
						MerchantID = MyParser.getMerchantID(allDealsByLocation[i]);
						MerchantName = MyParser.getMerchantName(allDealsByLocation[i]);
						MerchantAddressOne = MyParser.getMerchantAddressOne(allDealsByLocation[i]);
						MerchantAddressTwo = MyParser.getMerchantAddressTwo(allDealsByLocation[i]);
						MerchantCity = MyParser.getMerchantCity(allDealsByLocation[i]);
						MerchantState = MyParser.getMerchantState(allDealsByLocation[i]);
						MerchantPhone = MyParser.getMerchantPhone(allDealsByLocation[i]);
						CouponID = MyParser.getCouponID(allDealsByLocation[i]);
						CouponTitle = MyParser.getCouponTitle(allDealsByLocation[i]);
						CouponDescription = MyParser.getCouponDescription(allDealsByLocation[i]);
						CouponImage = MyParser.getCouponImage(allDealsByLocation[i]);
						Distance = MyParser.getDistance(allDealsByLocation[i]);

						MerchantFullAddress = MerchantAddressOne+" "+MerchantCity+" "+MerchantState;
						
						myAddresses.add(MerchantFullAddress);
						DealInfoArray.add(new DealInfo(MerchantID, MerchantName, MerchantAddressOne, MerchantCity, MerchantState,
								CouponTitle, CouponImage, CameraID, Distance, MerchantAddressTwo, null, null,
								MerchantPhone, null, null, null, null));
	
					}
        	   
	        	}
	        	else {

	        		DealInfoArray.clear();
					
					AlertDialog.Builder myAlertDialog = new AlertDialog.Builder(DealsByLocation.this);
					myAlertDialog.setTitle("Social Passport");
					myAlertDialog.setMessage("There are no deals in this area");
					myAlertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener()
					{
					public void onClick(DialogInterface arg0, int arg1)
					{
					}
					});

					myAlertDialog.show();
				
	        	}

				DealsBaseAdapter = new DealsNearMeBaseAdapter(DealsByLocation.this, DealInfoArray, DealsByLocation.this);
				
				// On searches before any distance is picked, the buttons are found and given their
				// listeners here; later refreshes only set the adapter, since the listeners stay
				// attached.
				if (RefreshDealsNearMe) {
					
					DealsNearMeListView.setAdapter(DealsBaseAdapter);
					DealsBaseAdapter.notifyDataSetChanged();

				}
				else {
					
					DealsNearMeListView.setAdapter(null);
					
					// setListAdapter installs one adapter and the next line replaces it with
					// DealsBaseAdapter, which is the one the list keeps.
					setListAdapter(new DealsNearMeBaseAdapter(DealsByLocation.this, DealInfoArray, DealsByLocation.this));
					
					DealsNearMeListView.setAdapter(DealsBaseAdapter);
					
					BackButton = (Button) findViewById(R.id.UserDealsNearMeBackButton);
					MapsButton = (Button) findViewById(R.id.UserDealsNearMeMapsButton);
					MapsButton.setOnClickListener(DealsByLocation.this);
					BackButton.setOnClickListener(DealsByLocation.this);
					MapsButton.setOnTouchListener(DealsByLocation.this);	
					BackButton.setOnTouchListener(DealsByLocation.this);	
				}
				
				// Set after every search. A tap vibrates for 50 ms, copies the tapped deal's
				// fields out of DealInfoArray by position, saves them with SaveDealInformation and
				// opens SocialRewards.
				DealsNearMeListView.setOnItemClickListener(new AdapterView.OnItemClickListener () {
					public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

					 	Vibrator vibrator = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE);
					 	vibrator.vibrate(50);
					 	
					 	CameraID = DealInfoArray.get(position).getCameraID();
					 	MerchantName = DealInfoArray.get(position).getMerchantName();
		        		MerchantAddressOne = DealInfoArray.get(position).getMerchantAddressOne();
		        		MerchantCity = DealInfoArray.get(position).getMerchantCity();
		        		MerchantState = DealInfoArray.get(position).getMerchantState();
		        		CouponTitle = DealInfoArray.get(position).getCouponTitle();
		        		CouponImage = DealInfoArray.get(position).getCouponImageURL();
		        		
		        		SaveDealInformation(MerchantName, MerchantAddressOne, MerchantCity, MerchantState, CouponTitle, CouponImage, CameraID);
		        		
		        		Intent GoToSocialRewardsScreen = new Intent(getApplicationContext(), SocialRewards.class);
		        		startActivity(GoToSocialRewardsScreen);
        				
	        		}
				});
				
				
	        }

	    }
		
}
