/*
 * Shows the user's home screen: one deal of the day and a gallery of nearby deals, both chosen
 * from the device's location. onCreate checks which location providers are on and either starts
 * listening for a fix or first shows a dialog offering location settings or Skip, and every path
 * ends in ListenForResponseFromNetworkOrGPS. When a fix arrives, ReverseGeoCodeMyLocation turns it
 * into a city and state and then chains GetDealOfTheDay and GetTheImage, while DealsNearMe fetches
 * deals by coordinates and fills the gallery. These tasks pass data only through the activity's
 * fields (Latitude, Longitude, GetCity, StateAbbrev, the DOTD strings, DealInfoArray), so each one
 * must run after the step that writes what it reads. Tapping a deal or the deal-of-the-day panel
 * stores its details in shared preferences and opens SocialRewardsDetailsDeals.
 */
package com.selmetec.userapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.selmetec.baseadapters.GDealsNearMeBaseAdapter;
import com.selmetec.info.DealInfo;
import com.selmetec.info.InfoForDealoftheDay;
import com.selmetec.info.MerchantLocationInfo;
import com.selmetec.parsers.DealsNearMeParser;
import com.selmetec.webservice.SelmeTecNFCJSONWebService;
import com.selmetec.webservice.SelmeTecNFCWebService;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for both the refresh button and the deal-of-the-day panel; onClick
 * tells them apart by view id.
 */
public class ViewUserHome extends Activity implements View.OnClickListener {
	
	List<String> myAddresses;
	String[] allDealsByLocation;
	String[] allDealsOfTheDay;

	/**
	 * Shared scratch fields: the parsing loops overwrite the merchant and coupon strings once per
	 * deal, so after a loop they hold the last deal's values, and the DOTD strings keep the shown
	 * deal of the day for onClick and GetTheImage.
	 */
	String Username, Password, Longitude, Latitude,
	GetState, MyLatitude, MyLongitude, CouponID, DealID, StateAbbrev,
	GetAllDealsResponse, TheDealsByLocationList, TheDealOfTheDayList,
	GetCity, MerchantName, MerchantAddressOne, MerchantCity, MerchantState,
	MerchantZip, MerchantPhone, MerchantEmail, MerchantFullAddress, MerchantLatitude,
	MerchantLongitude, MerchantID, MerchantImage, CouponTitle, CouponDescription,
	CouponImage, CameraID, MerchantAddressTwo, TheResponse, TheDOTDList, Distance,
	DOTDCouponName, DOTDCouponTitle, DOTDMerchantID, DOTDCompanyName, DOTDCouponImage,
	DOTDCouponID, DOTDCameraID;
	
	/**
	 * EnableDealOfTheDayAndDealsNearMe is set to true before every fetch; FoundDealOfTheDay and
	 * FoundDealsByLocation are written in doInBackground and read in the matching onPostExecute.
	 */
	boolean EnableDealOfTheDayAndDealsNearMe, isGPSFeatureEnabled, isNetworkFeatureEnabled,
	ShowImproveMyLocationDialog, FoundDealOfTheDay, FoundDealsByLocation;
	
	TextView DOTDCompany, DOTDCompanyDeal;
	Button RefreshButton;
	LinearLayout DOTDLinear, DOTDFooter;
	Geocoder myGeocoder;
	ConvertStates ConvertThisState;
	ArrayList<DealInfo> DealInfoArray;
	LocationListener mLocListener;
	LocationManager mLocManager;
	ArrayList<InfoForDealoftheDay> ALDOTD;
	ArrayList<MerchantLocationInfo> LocationInfo;
	ImageView DealOfTheDayImage, DealsNearMePic;
	Drawable drawable;
	Gallery gallery;
	BaseAdapter DealsBaseAdapter;
	DealsNearMeParser MyParser;
	ProgressBar DOTDProgressbar, DNMProgressbar;
	SelmeTecNFCJSONWebService IWantToMakeACallToNFCJSON;
	SelmeTecNFCWebService IWantToMakeACallToNFC;
	/**
	 * Upper limit on geocoder matches per address lookup; searchFromLocationName uses only the
	 * first match.
	 */
	final static int MAX_RESULT=10;  

	
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Must come before setContentView, because Android does not accept window features once
        // content has been set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.userhome);
        
        //grab all of the UI elements
        SharedPreferences UserPreferences = getSharedPreferences("SPUserPreferences", MODE_PRIVATE);
		// "?" is what these hold when no credentials were saved.
		Username = UserPreferences.getString("Username", "?");
		Password = UserPreferences.getString("Password", "?");
		// Defaults to true, so the location dialog keeps appearing until the user ticks its
		// checkbox.
		ShowImproveMyLocationDialog = UserPreferences.getBoolean("ShowImproveMyLocationAgain", true);
        DealOfTheDayImage = (ImageView)findViewById(R.id.UserHomeDOTDPic);
        DOTDProgressbar = (ProgressBar)findViewById(R.id.DOTDProgressbar);
        DNMProgressbar = (ProgressBar)findViewById(R.id.DNMProgressbar);
        DOTDFooter = (LinearLayout)findViewById(R.id.UserHomeDOTDLBottom);
        DealsNearMePic = (ImageView)findViewById(R.id.DNMPic);
        DOTDCompany = (TextView)findViewById(R.id.DOTDCompanyname);
        DOTDCompanyDeal = (TextView)findViewById(R.id.DOTDDeal);
        DOTDLinear = (LinearLayout)findViewById(R.id.UserHomeDOTD);
        RefreshButton = (Button)findViewById(R.id.UHSHRefreshButton);
        RefreshButton.setOnClickListener(this);
        gallery = (Gallery) findViewById(R.id.DNMGallery);
        
        //create a few objects
        LocationInfo = new ArrayList<MerchantLocationInfo>();
		myAddresses = new ArrayList<String>();
		DealInfoArray = new ArrayList<DealInfo>();
		MyParser = new DealsNearMeParser();
		ALDOTD = new ArrayList<InfoForDealoftheDay>();
		IWantToMakeACallToNFC = new SelmeTecNFCWebService();
		IWantToMakeACallToNFCJSON = new SelmeTecNFCJSONWebService();
		// Used for forward geocoding of merchant addresses; ReverseGeoCodeMyLocation builds its
		// own Geocoder with the default locale.
		myGeocoder = new Geocoder(this);
		
		//get the system service for the LocationManager
		mLocManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		isGPSFeatureEnabled = mLocManager
			     .isProviderEnabled(LocationManager.GPS_PROVIDER);
		isNetworkFeatureEnabled = mLocManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		//if the user still wants the location services dialog, both providers are required
		if(ShowImproveMyLocationDialog){
			//GPS and Network are both enabled for finding location
			if(isGPSFeatureEnabled && isNetworkFeatureEnabled){
				EnableDealOfTheDayAndDealsNearMe = true;
				ListenForResponseFromNetworkOrGPS();
			}
			else{ //user hasn't enabled GPS and Network location services :(
				//so this method manages what happens if user wants to turn on the services
				//or if they want to skip
				DisplayGPSorNetworkNotification();
			}
		}
		//user chose not to see the dialog again
		else{
			if(!isGPSFeatureEnabled && !isNetworkFeatureEnabled){
				//show a dialog so that they can turn on GPS or Network for location services
				DisplayGPSorNetworkNotification();
			}
			else{
				//at least one location provider is turned on
		        EnableDealOfTheDayAndDealsNearMe = true;
		        ListenForResponseFromNetworkOrGPS();
			}
		}
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears drawable callbacks in the whole view tree so the views and their bitmaps are no
        // longer held by their drawables once the activity is gone.
        unbindDrawables(findViewById(R.id.WindowUserDOTDDNM));
        System.gc();
    }

    /**
     * Walks the tree depth first, detaching each view's background callback and handling children
     * before their parent's views are removed.
     */
    private void unbindDrawables(View view)
    {
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }    
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) { 
                unbindDrawables(((ViewGroup) view).getChildAt(i));
            }
            try{
                ((ViewGroup) view).removeAllViews();    
            }
            catch (UnsupportedOperationException ex){
                //AdapterViews, ListViews and potentially other ViewGroups don't support the removeAllViews operation
                //just ignore the exception in this case
            }
       }
    }    
	/**
	 * The checkbox writes the preference every time it is toggled, so the choice holds even if the
	 * dialog is dismissed without a button. "Turn On GPS" opens the location settings, and
	 * onActivityResult then resumes listening; "Skip" listens at once with whatever providers are
	 * on.
	 */
	public void DisplayGPSorNetworkNotification(){
		//show a dialog so that they can turn on GPS or Network for location services
		//inflate a checkbox and use it if they select to not show dialog for location services
		View checkBoxView = View.inflate(this, R.layout.checkbox, null);
		CheckBox checkBox = (CheckBox) checkBoxView.findViewById(R.id.checkbox);
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
		    @Override
		    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		    	SharedPreferences UserPreferences = getSharedPreferences("SPUserPreferences", MODE_PRIVATE);
				SharedPreferences.Editor SPEditor = UserPreferences.edit();
		    	// Ticked means never show again, so the stored flag is the inverse of isChecked.
		    	if(isChecked)
		    		SPEditor.putBoolean("ShowImproveMyLocationAgain", false);
		    	else if(!isChecked)
		    		SPEditor.putBoolean("ShowImproveMyLocationAgain", true);
		    	// Written straight away so that the next onCreate reads the new value.
		    	SPEditor.commit();
		    }
		});
		AlertDialog.Builder GPSAlertDialog = new AlertDialog.Builder(this);
		GPSAlertDialog.setTitle("Improve My Location");
		GPSAlertDialog.setMessage("For the fastest and most accurate location detection, turn on these features under Location Settings:"
				+"\n\n-Use GPS satellites"+"\n-Use wireless networks");
		GPSAlertDialog.setView(checkBoxView);
		GPSAlertDialog.setPositiveButton("Turn On GPS", new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int which) {
		    	//take the user to the GPS Setting screen
		    	Intent GoToGPSSettingsScreen = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		    	// Request code 123 must match the check in onActivityResult, or nothing would
		    	// happen on return from settings.
		    	startActivityForResult(GoToGPSSettingsScreen, 123);
		    }
		});
		//they selected to skip instead of turning on GPS/Network
		GPSAlertDialog.setNegativeButton("Skip", new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int which) {
		    	ListenForResponseFromNetworkOrGPS();
		    }
		}); 
	    GPSAlertDialog.show();
	}
	/**
	 * Back from the location settings opened with request code 123: listens for a location now,
	 * which does nothing if both providers are still off.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == 123)
			ListenForResponseFromNetworkOrGPS();
	}
	//listen for the location sent from either gps or wifi
	public void ListenForResponseFromNetworkOrGPS(){
		//start listening for gps
		isGPSFeatureEnabled = mLocManager
			     .isProviderEnabled(LocationManager.GPS_PROVIDER);
		isNetworkFeatureEnabled = mLocManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		// Provider state is read again on every call, so a return from settings or a refresh sees
		// the current switches; with both providers off nothing runs and no fetch starts.
		if(isGPSFeatureEnabled || isNetworkFeatureEnabled){
			MyLocation.LocationResult locationResult = new MyLocation.LocationResult(){
    			@Override
    			public void gotLocation(Location location, String FromWhatProvider){
					// Kept as strings: ReverseGeoCodeMyLocation parses them back with
					// Double.valueOf, and DealsNearMe passes them to the web service as they are.
					Latitude = Double.toString(location.getLatitude());
					Longitude = Double.toString(location.getLongitude());
					// GPS alone fetches right away; any case with the network provider on waits
					// one second first. Both paths start the same two tasks.
					if(isGPSFeatureEnabled && !isNetworkFeatureEnabled){
						EnableDealOfTheDayAndDealsNearMe = true;
						if(EnableDealOfTheDayAndDealsNearMe){
							// Reverse geocoding has to finish before the deal of the day is
							// requested, so that task starts GetDealOfTheDay itself, while the
							// nearby-deals fetch only needs the coordinates.
							new ReverseGeoCodeMyLocation().execute();
							new DealsNearMe().execute();
						}
					}
					else if((isNetworkFeatureEnabled && !isGPSFeatureEnabled)||(isNetworkFeatureEnabled && isGPSFeatureEnabled)){
						// With a length and interval of 1000 ms, onTick does nothing and onFinish
						// fires once after one second.
						new CountDownTimer(1000, 1000) {
						     public void onTick(long millisUntilFinished) {}
						     public void onFinish() {
						    	EnableDealOfTheDayAndDealsNearMe = true;
						    	if(EnableDealOfTheDayAndDealsNearMe){
						    		new ReverseGeoCodeMyLocation().execute();
						    		new DealsNearMe().execute();
						    	}
					     }
					}.start();
						
					}
				}
    		};
            // The fix and the provider name come back through gotLocation above.
            MyLocation mylocation = new MyLocation(); 
            mylocation.getLocation(this, locationResult);
		}
	}
	/**
	 * Opens the URL's content as a stream and decodes it into a Drawable. Any exception is printed
	 * and gives null, which makes setImageDrawable clear the image. It runs on GetTheImage's
	 * background thread because it does network I/O.
	 */
	private Drawable LoadImageFromWebOperations(String url)
    {
        try
        {
	        InputStream is = (InputStream) new URL(url).getContent();
	        Drawable d = Drawable.createFromStream(is, "src name");
	        return d;
        }catch (Exception e) {
        System.out.println("Exc="+e);
        return null;
        }
    }
	/**
	 * Forward-geocodes the merchant's full address and adds a MerchantLocationInfo built from the
	 * first match. It also leaves that match in MyLatitude and MyLongitude. With no match it shows
	 * a toast; an IOException is only printed, so that merchant is left out and no toast appears.
	 */
	private void searchFromLocationName(String TheName, String TheDeal, String TheAddress,
	String TheFullAddress, String TheCity, String TheState, String TheImage,
	String TheCameraID){
			//look up the coordinates of the address with the geocoder
            try{
                List<Address> result = myGeocoder.getFromLocationName(TheFullAddress, MAX_RESULT);
                if(result!=null && !result.isEmpty()){
                	double MyLati = result.get(0).getLatitude();
                	double MyLongi = result.get(0).getLongitude();
                    MyLatitude = String.valueOf(result.get(0).getLatitude());
                    MyLongitude = String.valueOf(result.get(0).getLongitude());
                    LocationInfo.add(new MerchantLocationInfo(
                    TheName, TheDeal, TheAddress, TheFullAddress,
                    TheCity, TheState, TheImage, TheCameraID, MyLati, MyLongi));
                } 
                else {
                    // Called from doInBackground, so the toast is shown on the UI thread.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(ViewUserHome.this, "No matches were found or there is no backend service!", Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }
            catch(IOException e){
                e.printStackTrace();
            }
    }
	/**
	 * Turns the current coordinates into a city (locality) and a state abbreviation (admin area
	 * passed through ConvertStates). If geocoding fails or finds nothing, GetCity and StateAbbrev
	 * keep their earlier values, which are null on the first run, and the deal-of-the-day request
	 * still goes ahead.
	 */
	private class ReverseGeoCodeMyLocation extends AsyncTask<Void,Void,Void>{
		protected Void doInBackground(Void... args){
			Geocoder geocoder = new Geocoder(ViewUserHome.this, Locale.getDefault());
	        List<Address> addresses = null;
	        try {
	        	// Parses the strings written in gotLocation, so this task must only start after a
	        	// fix has arrived.
	        	addresses = geocoder.getFromLocation(Double.valueOf(Latitude),Double.valueOf(Longitude), 1);
	        } catch (IOException e) {
	        	e.printStackTrace();
	        }
	        if (addresses != null && addresses.size() > 0 ) {
	              Address address = addresses.get(0);
	              GetCity = address.getLocality();
	              GetState = address.getAdminArea();
	              ConvertThisState = new ConvertStates();
	              StateAbbrev = ConvertThisState.getStateAbbreviation(GetState);
	        }
			return null;
		}
		protected void onPostExecute(Void result){
			// Starting the request here, after doInBackground, makes sure GetCity and StateAbbrev
			// are set before the query uses them.
			new GetDealOfTheDay().execute();
		}
	}
	private class GetDealOfTheDay extends AsyncTask<Void,Void,Void>{
		protected void onPreExecute() {
			DOTDProgressbar.setVisibility(View.VISIBLE);
			DOTDFooter.setVisibility(View.INVISIBLE);
			DealOfTheDayImage.setVisibility(View.INVISIBLE);
		}
		protected Void doInBackground(Void... todayargs){
			// "No Internet Connection" and an empty array "[]" count as no deal; any other reply,
			// including "Error", counts as found and is handled further in onPostExecute.
			TheResponse = IWantToMakeACallToNFCJSON.GetDealOfTheDay(GetCity, StateAbbrev);
			if(TheResponse.equals("No Internet Connection"))
				FoundDealOfTheDay = false;
			else if(!TheResponse.equals("[]"))
				FoundDealOfTheDay = true;
			else
				FoundDealOfTheDay = false;
			return null;
		}
		protected void onPostExecute(Void todayresult) {
			DOTDProgressbar.setVisibility(View.GONE);
			// "Error" is checked first because doInBackground marks it as found; it shows the
			// placeholder image without the footer, the same as no deal.
			if(TheResponse.equals("Error")){
				DOTDProgressbar.setVisibility(View.GONE);
				DOTDFooter.setVisibility(View.INVISIBLE);
				DealOfTheDayImage.setVisibility(View.VISIBLE);
			}
			else{
				if(FoundDealOfTheDay){
					JSONArray ArrayOfDOTD = null;
					try {
						ArrayOfDOTD = new JSONArray(TheResponse);
					} catch (JSONException e2) {
						e2.printStackTrace();
					}
					// Each element overwrites the same DOTD fields, so only the last one is
					// displayed: with two deals in the array, the second one's company and coupon
					// are shown. A missing key gives " ".
					for(int i = 0; i < ArrayOfDOTD.length(); i++){
						JSONObject TheDOTD = null;
						try {
							TheDOTD = ArrayOfDOTD.getJSONObject(i);
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
						try {
							DOTDCameraID = TheDOTD.getString("camera_id");
						} catch (JSONException e) {
							DOTDCameraID = " ";
							e.printStackTrace();
						}
						try {
							DOTDCouponName = TheDOTD.getString("coupon_name");
						} catch (JSONException e) {
							DOTDCouponName = " ";
							e.printStackTrace();
						}
						try {
							DOTDCouponID = TheDOTD.getString("coupon_id");
						} catch (JSONException e) {
							DOTDCouponID = " ";
							e.printStackTrace();
						}
						try {
							DOTDCouponImage = TheDOTD.getString("coupon_image");
						} catch (JSONException e) {
							DOTDCouponImage = " ";
							e.printStackTrace();
						}
						try {
							DOTDCompanyName = TheDOTD.getString("company_name");
						} catch (JSONException e) {
							DOTDCompanyName = " ";
							e.printStackTrace();
						}
					}
					DOTDCompany.setText(DOTDCompanyName);
					DOTDCompanyDeal.setText(DOTDCouponName);
					DealOfTheDayImage.setVisibility(View.VISIBLE);
					// The panel becomes clickable only once a deal is filled in; onClick then
					// sends the DOTD fields set above.
					DOTDLinear.setOnClickListener(ViewUserHome.this);
					// Started after the loop, because GetTheImage reads DOTDCouponImage, which the
					// loop sets.
					new GetTheImage().execute();
					DOTDFooter.setVisibility(View.VISIBLE);
				}
				else{
					DOTDProgressbar.setVisibility(View.GONE);
					DOTDFooter.setVisibility(View.INVISIBLE);
					DealOfTheDayImage.setVisibility(View.VISIBLE);
				}
			}
		}
	}
	/**
	 * Downloads the deal-of-the-day image off the UI thread, then sets it on the UI thread in
	 * onPostExecute.
	 */
	private class GetTheImage extends AsyncTask<Void,Void,Void>{
		protected Void doInBackground(Void... args){
			drawable = LoadImageFromWebOperations(DOTDCouponImage);
			return null;
		}
		protected void onPostExecute(Void result) {
			DealOfTheDayImage.setImageDrawable(drawable);
	    }
	}
	private class DealsNearMe extends AsyncTask<Void,Void,Void> {
		protected void onPreExecute() {
			DealsNearMePic.setVisibility(View.INVISIBLE);
			DNMProgressbar.setVisibility(View.VISIBLE);
		}
		protected Void doInBackground(Void... params) {
            //go to the method to get all the deals
			TheDealsByLocationList = IWantToMakeACallToNFCJSON.GetAllDealsByLocation(Latitude,
			Longitude, "1","0","10");
			// "No Internet Connection" and an empty array "[]" both count as no deals; any other
			// reply counts as deals found and goes on to JSON parsing.
			if(!TheDealsByLocationList.equals("[]") && !TheDealsByLocationList.equals("No Internet Connection"))
				FoundDealsByLocation = true;
			else
				FoundDealsByLocation = false;
			return null;
		}
		protected void onPostExecute(Void result) {
			DNMProgressbar.setVisibility(View.GONE);
			// With no deals, the previous gallery contents stay as they were and only the
			// placeholder picture is shown.
			if(FoundDealsByLocation) {
				// Cleared before refilling so that a refresh replaces the earlier deals instead of
				// adding to them.
				LocationInfo.clear();
                myAddresses.clear();
                DealInfoArray.clear();
                JSONArray ArrayOfDeals = null;
                try {
        			ArrayOfDeals = new JSONArray(TheDealsByLocationList);
        		} catch (JSONException e2) {
        			e2.printStackTrace();
        		}
	  			// Each deal's missing keys become " ". MerchantID, the zip, email, phone, second
	  			// address line and coordinates are passed from the activity's fields as they
	  			// stand, because this loop does not set them.
	  			for(int i = 0; i < ArrayOfDeals.length(); i++){
 	  				JSONObject TheDeal = null;
				    try {
					TheDeal = ArrayOfDeals.getJSONObject(i);
					} catch (JSONException e1) {
					e1.printStackTrace();
				    }
				  try {
					  CameraID = TheDeal.getString("camera_id");
	
				  } catch (JSONException e) {
					  CameraID = " ";
					  e.printStackTrace();
				  }
				  try {
					  MerchantName = TheDeal.getString("merchant_name");
				  } catch (JSONException e) {
					  MerchantName = " ";
					  e.printStackTrace();
				  }
				  try {
					  MerchantAddressOne = TheDeal.getString("merchant_address_1");
				  } catch (JSONException e) {
					  MerchantAddressOne = " ";
					  e.printStackTrace();
				  }
				  try {
					  MerchantCity = TheDeal.getString("merchant_city");
				  } catch (JSONException e) {
					  MerchantCity = " ";
					  e.printStackTrace();
				  }
				  try {
					  MerchantState = TheDeal.getString("merchant_state");
				  } catch (JSONException e) {
					  MerchantState = " ";
					  e.printStackTrace();
				  }
				  try {
					  CouponTitle = TheDeal.getString("coupon_title");
				  } catch (JSONException e) {
					  CouponTitle = " ";
					  e.printStackTrace();
				  }
				  try {
					  CouponImage = TheDeal.getString("coupon_image");
				  } catch (JSONException e) {
					  CouponImage = " ";
					  e.printStackTrace();
				  }
				  try {
					  Distance = TheDeal.getString("distance");
				  } catch (JSONException e) {
					  Distance = " ";
					  e.printStackTrace();
				  }
				  DealInfoArray.add(new DealInfo(MerchantID, MerchantName, MerchantAddressOne, MerchantCity, MerchantState,
						  CouponTitle, CouponImage, CameraID, Distance, MerchantAddressTwo, MerchantZip, MerchantEmail,
						  MerchantPhone, MerchantLatitude, MerchantLongitude, null, null));
                }
	  			//call the adapter for the gallery and set it up for viewing deals near me
	  			DealsBaseAdapter = new GDealsNearMeBaseAdapter(ViewUserHome.this, DealInfoArray, ViewUserHome.this);
				gallery.setAdapter(null);
	  	        gallery.setAdapter(DealsBaseAdapter);
	                gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	                    //when user clicks the item launch the deal details activity
	                    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
	                       // Reads the tapped deal by position from the list built above, then
	                       // opens its details.
	                       CameraID = DealInfoArray.get(position).getCameraID();
	                       MerchantName = DealInfoArray.get(position).getMerchantName();
					       MerchantAddressOne = DealInfoArray.get(position).getMerchantAddressOne();
					       MerchantCity = DealInfoArray.get(position).getMerchantCity();
					       MerchantState = DealInfoArray.get(position).getMerchantState();
					       CouponTitle = DealInfoArray.get(position).getCouponTitle();
					       CouponImage = DealInfoArray.get(position).getCouponImageURL();
					       
					       GoToSocialRewards(MerchantName, MerchantAddressOne, MerchantCity, MerchantState,
					    		   CouponImage, CameraID, CouponTitle);
	                	}
	                });
	  		}
			else {
				// Placeholder picture shown when no nearby deals were found.
				DealsNearMePic.setVisibility(View.VISIBLE);
			}
		}
	}
	/**
	 * Geocodes each deal's address in turn on a background thread, adding a pin entry to
	 * LocationInfo for each match, then opens DealsMap with the list under the extra
	 * "pushpininfo".
	 */
	private class GetLatitudesAndLongitudes extends AsyncTask<Void,Void,Void> {
		/**
		 * Created with the task, so the dialog exists before onPreExecute shows it.
		 */
		private ProgressDialog FetchLatAndLongProgressDialog = new ProgressDialog(ViewUserHome.this);
		protected void onPreExecute() {
			FetchLatAndLongProgressDialog.setMessage("Loading...");
	        FetchLatAndLongProgressDialog.show();
		}
		protected Void doInBackground(Void... searchargs) {
			for(int i = 0; i <  DealInfoArray.size(); i++) {
				MerchantName = DealInfoArray.get(i).getMerchantName();
				CouponTitle = DealInfoArray.get(i).getCouponTitle();
				MerchantAddressOne = DealInfoArray.get(i).getMerchantAddressOne();
				MerchantCity = DealInfoArray.get(i).getMerchantCity();
				MerchantState = DealInfoArray.get(i).getMerchantState();
				CouponImage = DealInfoArray.get(i).getCouponImageURL();
				CameraID = DealInfoArray.get(i).getCameraID();
                // The address line, city and state are joined with single spaces into one string
                // for the geocoder.
                MerchantFullAddress = MerchantAddressOne +" "+ MerchantCity +" "+ MerchantState;
                searchFromLocationName(MerchantName, CouponTitle, MerchantAddressOne,
                MerchantFullAddress, MerchantCity, MerchantState,
                CouponImage, CameraID);
			}
			return null;
		}
		protected void onPostExecute(Void result) {
			// Dismissed before the map opens, after every address lookup has finished.
			FetchLatAndLongProgressDialog.dismiss();
			Intent GoToMapsScreen = new Intent(getApplicationContext(), DealsMap.class);
			GoToMapsScreen.putParcelableArrayListExtra("pushpininfo", LocationInfo);
            startActivity(GoToMapsScreen);
		}
	}
	/**
	 * Hands the chosen deal to SocialRewardsDetailsDeals through SRDealInformation (Zip is always
	 * empty; Image and CouponImage hold the same URL), leaves "?" as SavedDeals' only Cameracode
	 * and opens that screen.
	 */
	private void GoToSocialRewards(String Name, String Address, String City, String State,
			String Image, String Cameracode, String Deal){
		// The detail screen reads the deal from these preferences instead of from intent extras,
		// so every key must be written and committed before startActivity.
		SharedPreferences.Editor SRDEditor = getSharedPreferences("SRDealInformation", MODE_PRIVATE).edit();
		SRDEditor.putString("Name", Name);
		SRDEditor.putString("Address", Address);
		SRDEditor.putString("City", City);
		SRDEditor.putString("State", State);
		SRDEditor.putString("Zip", "");
		SRDEditor.putString("Image", Image);
		SRDEditor.putString("Cameracode", Cameracode);
		SRDEditor.putString("Deal", Deal);
		SRDEditor.putString("CouponImage", Image);
		SRDEditor.commit();
		SharedPreferences.Editor SDEditor = getSharedPreferences("SavedDeals", MODE_PRIVATE).edit();
		SDEditor.clear();
		SDEditor.commit();
		SDEditor.putString("Cameracode", "?");
		SDEditor.commit();
		startActivity(new Intent(getApplicationContext(), SocialRewardsDetailsDeals.class));
	}
	public void onClick(View v) {
		switch(v.getId()){
		// Refresh repeats the whole chain: a new location fix, then both fetches.
		case R.id.UHSHRefreshButton:
			EnableDealOfTheDayAndDealsNearMe = true;
			ListenForResponseFromNetworkOrGPS();
			break;
		case R.id.UserHomeDOTD:
			//Social Rewards, with the address fields empty as in Home
			GoToSocialRewards(DOTDCompanyName, "", "", "", DOTDCouponImage, DOTDCameraID, DOTDCouponName);
			break;
		}
	}
}
