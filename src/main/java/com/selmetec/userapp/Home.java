/*
 * Runs the user's home screen: one layout holds several sub-screens (deals, coupons, networks,
 * loyalty, passport, deals near me, settings and a pop-up menu), and DisplayTheView shows at most
 * one of them by hiding all the others first. Every button and tab reports to onClick, which
 * switches sub-screens, opens another activity, or starts an AsyncTask. Each task calls a web
 * service in doInBackground, stores the result in shared fields, and fills lists, buttons or
 * images in onPostExecute. Sign-in state, cached server responses and the item picked for a detail
 * screen pass to other activities through named SharedPreferences files, and the Username/Password
 * fields gate most actions. A location fix from MyLocation decides which deal tasks are chained.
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
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.MotionEvent;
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
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.selmetec.baseadapters.DealsNearMeBaseAdapter;
import com.selmetec.baseadapters.GDealsNearMeBaseAdapter;
import com.selmetec.baseadapters.UserCouponBaseAdapter;
import com.selmetec.baseadapters.UserLoyaltyBaseAdapter;
import com.selmetec.info.CouponInfo;
import com.selmetec.info.DealInfo;
import com.selmetec.info.InfoForSocialNetworks;
import com.selmetec.info.LoyaltyCardInfo;
import com.selmetec.info.MerchantLocationInfo;
import com.selmetec.parsers.CouponsParser;
import com.selmetec.parsers.DealsNearMeParser;
import com.selmetec.parsers.LoyaltyCardParser;
import com.selmetec.webservice.SelmeTecNFCWebService;
import com.selmetec.webservice.SelmeTecUserWebService;
import net.iharder.Base64;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The activity is the click listener for every button registered in onCreate, and onClick tells
 * them apart by view id. onTouch returns false, so it never consumes a touch.
 */
public class Home extends ListActivity implements View.OnClickListener, View.OnTouchListener {
	
	/**
	 * Upper bound on the number of geocoder matches requested per merchant address;
	 * searchFromLocationName uses only the first match.
	 */
	static final int MAX_RESULT = 10;
	
	ImageView UserPassport, DealOfTheDayImage, DealsNearMePic;
	
	View MyCouponsScreen, MyNetworksScreen, MyLoyaltyScreen, MyMenuScreen, MyPassportScreen, LogOutScreen, 
	SettingsScreen, DealsNearMeScreen, DealsScreen;
	
	TextView UserPassportProgressText, DOTDCompany, DOTDCompanyDeal, CouponProgressText, NetworksProgressText,
	LoyaltyProgressText, DealsProgressText, SettingsUsername;
	
	Button UserPassportBackButton, RefreshButton, DealsNearMeBackButton, DealsNearMeMapsButton, CouponBackButton,
	NetworksBackButton, AddFacebook, AddTwitter, AddFoursquare, LoyaltyBackButton, MoreLoyaltyButton, MorePassportButton,
	MoreSettingsButton, MoreLoginButton, SettingsBackButton, LogoutButton, TheFacebookButton, TheTwitterButton,
	TheFoursquareButton;
	
	ProgressBar UserPassportProgressbar, DealsProgressbar, DOTDProgressbar, DNMProgressbar, CouponProgressBar, 
	NetworksProgressBar, LoyaltyProgressBar;
	
	LinearLayout DOTDFooter, DOTDLinear;
	
	/**
	 * Loaded from SPUserPreferences with "?" as the default. The code treats the user as signed
	 * out only when both fields equal "?".
	 */
	String Username, Password;
	
	RadioGroup tabs;

	RadioButton RadioScan, RadioDealsNearMe, RadioMyCoupons, RadioMore, RadioMyNetworks;
	
	/**
	 * Latitude and Longitude hold the last location fix as decimal strings.
	 * ReverseGeoCodeMyLocation parses them back with Double.valueOf, and GetDealsNearMe sends them
	 * to the service unchanged.
	 */
	String Latitude, Longitude, TheResponse, MyLatitude, MyLongitude, DOTDCouponID, DOTDCameraID, DOTDCouponImage, 
	DOTDCompanyName, DOTDCouponName, DOTDCouponTitle, DOTDMerchantID;
	
	/**
	 * Shared by every user-data task (coupons, loyalty cards, networks, passport, removal); each
	 * call takes the stored Username and Password.
	 */
	SelmeTecUserWebService IWantToMakeACallTo;	
	
	Drawable drawable;
	
	ListView TheListView;
	
	/**
	 * The Found flags are written in a task's doInBackground and read in the same task's
	 * onPostExecute to choose between filling the screen and the empty case.
	 */
	boolean isGPSFeatureEnabled, isNetworkFeatureEnabled, FoundDealOfTheDay, FoundDealsByLocation, EnableDealOfTheDayAndDealsNearMe, 
	FoundMyCoupons, AddNetworksScreenShouldRefresh, LoyaltyCardsShouldRefresh, CouponsShouldRefresh, ShowImproveMyLocationDialog, 
	FoundMyAssociatedSocialNetworks, FoundMyLoyaltyCards;

	LocationListener mLocListener;
	LocationManager mLocManager;
	Geocoder myGeocoder;
	
	DealsNearMeParser MyParser; 
	
	CouponsParser MyCParser; 
	
	LoyaltyCardParser MyLParser;
	
	String MerchantID, MerchantName, MerchantAddressOne, MerchantAddressTwo, MerchantCity, MerchantState, MerchantPhone,
	CouponID, CouponTitle, CouponDescription, CouponImage, Distance, MerchantFullAddress, GetAllDealsResponse,
	DealID, CameraID, GetCity, StateAbbrev, GetState;
	
	/**
	 * Each array comes from splitting a response on "Map". Index 0 holds the text before the first
	 * "Map", so every parsing loop starts at 1.
	 */
	String[] allDealsByLocation, allCoupons, allLoyaltyCards, allDealsOfTheDay;
	
	String TheDealsByLocationList, TheCouponList, TheLoyaltyCardList, TheDOTDList, TheDealOfTheDayList, TotalPoints, 
	RemainingPoints, EarnedPoints, LoyaltyCardTitle, LoyaltyMerchantName, RewardCouponName;
	
	/**
	 * Boxed point counts parsed from the loyalty response and passed to LoyaltyCardInfo.
	 */
	Integer TPoints, RPoints, EPoints, TheCouponID;
	
	/**
	 * Filled by GetDealsNearMe. The list adapter, the item click handler and
	 * GetLatitudesAndLongitudes all read this same list, so clearing it empties all three views of
	 * the deals.
	 */
	ArrayList<DealInfo> DealInfoArray;
	
	ArrayList<MerchantLocationInfo> LocationInfo;
	
	ArrayList<LoyaltyCardInfo> ALLoyalty;
	
	/**
	 * Full address strings built alongside DealInfoArray, one per parsed deal.
	 */
	List<String> myAddresses;
	
	ArrayList<InfoForSocialNetworks> ALNetworks;
	
	/**
	 * Rebuilt each time a task refreshes its list, then set on the matching ListView or Gallery.
	 */
	BaseAdapter DealsBaseAdapter, CouponsBaseAdapter, MyNetworksBaseAdapter, MyLoyaltyBaseAdapter;
	
	ArrayList<CouponInfo> couponInfo;
	
	Gallery gallery;
	
	SelmeTecNFCWebService IWantToMakeACallToNFC;
	
	String TheMerchantName, TheCouponNumberOfUses, TheCouponIDString, TheCouponName, TheCouponContent, TheCouponImage, 
	TheCouponStatus, TheCouponQR;
	
	ConvertStates ConvertThisState;
	
	/**
	 * MySN is set by RemoveSocialNetwork before its dialog appears, and the RemoveSocialNetwork
	 * task reads it later. It must stay unchanged until that task has run.
	 */
	String MySN, PassportImage, PassportCode;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    
		// The layout must be set before any findViewById below, since each lookup searches the
		// homescreen layout.
		super.onCreate(savedInstanceState);
	    	    
		//Set activity to portrait mode
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    
		//To remove the Android titlebar.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

	    //Set the main content layout of the Activity
	    setContentView(R.layout.homescreen);

	    // When the DebugMode string resource is "No", an ExceptionHandler becomes the default
	    // handler for uncaught exceptions on every thread of the process, not only this activity.
	    if (getString(R.string.DebugMode).equals("No")) {
	    	Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
	    } 
	    
		//To retrieve information from the SelmeTec shared preferences.
		SharedPreferences UserPreferences = getSharedPreferences("SPUserPreferences", MODE_PRIVATE);
		
		//getString will be "?" (no username is saved) unless someone signs in.
		Username = UserPreferences.getString("Username", "?");
		
		//getString will be "?" (no password is saved) unless someone signs in.
		Password = UserPreferences.getString("Password", "?");

		// Defaults to true, so the location dialog appears until the user ticks its checkbox in
		// DisplayGPSorNetworkNotification.
		ShowImproveMyLocationDialog = UserPreferences.getBoolean("ShowImproveMyLocationAgain", true);

	    //Tab bar icons
	    tabs = (RadioGroup) findViewById(R.id.AllNavTabs);
		RadioScan = (RadioButton) findViewById(R.id.RdScan);
		RadioDealsNearMe = (RadioButton) findViewById(R.id.RdDealsNearMe);
		RadioMyCoupons = (RadioButton) findViewById(R.id.RdMyCoupons);
		RadioMore = (RadioButton) findViewById(R.id.RdMore);
		RadioMyNetworks = (RadioButton) findViewById(R.id.RdMyNetworks);
		
		RefreshButton = (Button) findViewById(R.id.UHSHRefreshButton); 
		
		gallery = (Gallery) findViewById(R.id.DNMGallery);
		
		CouponProgressBar = (ProgressBar) findViewById(R.id.UserCouponProgressbar);
		CouponProgressText = (TextView) findViewById(R.id.UserCouponProgressText);
		CouponBackButton = (Button) findViewById(R.id.UserCouponBackButton);
		
		NetworksProgressBar = (ProgressBar) findViewById(R.id.UserNetworksProgressbar);
		NetworksProgressText = (TextView) findViewById(R.id.UserNetworksProgressText);
		NetworksBackButton = (Button) findViewById(R.id.UserNetworksBackButton);
		AddFacebook = (Button) findViewById(R.id.UserNetworksFacebook);
		AddTwitter = (Button) findViewById(R.id.UserNetworksTwitter);
		AddFoursquare = (Button) findViewById(R.id.UserNetworksFoursquare);
		
		LoyaltyProgressBar = (ProgressBar) findViewById(R.id.UserLoyaltyProgressbar);
		LoyaltyProgressText = (TextView) findViewById(R.id.UserLoyaltyProgressText);
		LoyaltyBackButton = (Button) findViewById(R.id.UserLoyaltyBackButton);
		MoreLoyaltyButton = (Button) findViewById(R.id.UserMenuLoyalty);
		MorePassportButton = (Button) findViewById(R.id.UserMenuPassport);
		MoreSettingsButton = (Button) findViewById(R.id.UserMenuSettings);
		
		UserPassport = (ImageView) findViewById(R.id.UserPassportImage);
		UserPassportProgressbar = (ProgressBar) findViewById(R.id.UserPassportProgressbar);
		UserPassportProgressText = (TextView) findViewById(R.id.UserPassportProgressText);
		
		TheFacebookButton = (Button) findViewById(R.id.UserNetworkFBButton);
		TheTwitterButton = (Button) findViewById(R.id.UserNetworkTwtButton);
		TheFoursquareButton = (Button) findViewById(R.id.UserNetworkFSQButton);
		
		DealOfTheDayImage = (ImageView) findViewById(R.id.UserHomeDOTDPic);
		
		DOTDProgressbar = (ProgressBar) findViewById(R.id.DOTDProgressbar);
		DNMProgressbar = (ProgressBar) findViewById(R.id.DNMProgressbar);
		
		DOTDFooter = (LinearLayout) findViewById(R.id.UserHomeDOTDLBottom);
		DealsNearMePic = (ImageView) findViewById(R.id.DNMPic);
		UserPassportBackButton = (Button) findViewById(R.id.UserPassportBackButton);
		
		DealsProgressbar = (ProgressBar) findViewById(R.id.UserDealsNearMeProgressbar);
		DealsProgressText = (TextView) findViewById(R.id.UserDealsNearMeProgressText);
		DealsNearMeBackButton = (Button) findViewById(R.id.UserDealsNearMeBackButton);
		DealsNearMeMapsButton = (Button) findViewById(R.id.UserDealsNearMeMapsButton);
		MoreLoginButton = (Button) findViewById(R.id.UserMenuLogin);
		
		SettingsBackButton = (Button) findViewById(R.id.UserSettingsBackButton);
		LogoutButton = (Button) findViewById(R.id.MSLogoutButton);
		
		SettingsUsername = (TextView) findViewById(R.id.SignedInAs);
		
		DOTDCompany = (TextView) findViewById(R.id.DOTDCompanyname);
		DOTDCompanyDeal = (TextView) findViewById(R.id.DOTDDeal);
		
		DOTDLinear = (LinearLayout) findViewById(R.id.UserHomeDOTD);

	    // ListActivity needs a ListView with the id android.R.id.list in the layout. The list
	    // starts hidden, and later tasks re-point TheListView at the list inside a particular
	    // sub-screen.
	    TheListView = getListView();
		TheListView.setVisibility(View.GONE);
		
		DealsScreen = findViewById(R.id.applayouthome);
		MyCouponsScreen = findViewById(R.id.applayoutcoupons);
		MyNetworksScreen = findViewById(R.id.applayoutnetworks);
		MyLoyaltyScreen = findViewById(R.id.applayoutloyalty);
		MyMenuScreen = findViewById(R.id.applayoutmenu);
		MyPassportScreen = findViewById(R.id.applayoutpassport);
		DealsNearMeScreen = findViewById(R.id.applayoutdealsnearme);
		SettingsScreen = findViewById(R.id.applayoutsettings);
		
		// All clickable views share this activity as listener. A new button needs both a
		// registration here and a case in onClick.
		RadioScan.setOnClickListener(this);
		RadioDealsNearMe.setOnClickListener(this);
		RadioMyCoupons.setOnClickListener(this);
		RadioMore.setOnClickListener(this);
		RadioMyNetworks.setOnClickListener(this);
		
		RefreshButton.setOnClickListener(this);
		
		CouponBackButton.setOnClickListener(this);
		
		NetworksBackButton.setOnClickListener(this);
		AddFacebook.setOnClickListener(this);
		AddTwitter.setOnClickListener(this);
		AddFoursquare.setOnClickListener(this);
		
		LoyaltyBackButton.setOnClickListener(this);
		MoreLoyaltyButton.setOnClickListener(this);
		MorePassportButton.setOnClickListener(this);
		MoreSettingsButton.setOnClickListener(this);
		TheFacebookButton.setOnClickListener(this);
		TheTwitterButton.setOnClickListener(this);
		TheFoursquareButton.setOnClickListener(this);
		
		UserPassportBackButton.setOnClickListener(this);
		
		DealsNearMeBackButton.setOnClickListener(this);
		DealsNearMeMapsButton.setOnClickListener(this);
		MoreLoginButton.setOnClickListener(this);
		
		LogoutButton.setOnClickListener(this);

		SettingsBackButton.setOnClickListener(this);
		
		DOTDLinear.setOnClickListener(this);
		
		// Two clients: the NFC service supplies deals by location, and the user service handles
		// everything tied to the signed-in account.
		IWantToMakeACallToNFC = new SelmeTecNFCWebService();
		
		IWantToMakeACallTo = new SelmeTecUserWebService();
		
		DealInfoArray = new ArrayList<DealInfo>();
		
		MyParser = new DealsNearMeParser();     			
				
		MyCParser = new CouponsParser();
		
		couponInfo = new ArrayList<CouponInfo>();
		
		ALNetworks = new ArrayList<InfoForSocialNetworks>();	
		
		MyLParser = new LoyaltyCardParser();
		
		ALLoyalty = new ArrayList<LoyaltyCardInfo>();
		
		LocationInfo = new ArrayList<MerchantLocationInfo>();
		
		myAddresses = new ArrayList<String>();
		
		DealInfoArray = new ArrayList<DealInfo>();

		// Starts on the deals home sub-screen with every other sub-screen hidden.
		DisplayTheView("Home");
		
		//Geocoder
		myGeocoder = new Geocoder(this);
    	
		//Location Manager
		mLocManager = (LocationManager)this.getSystemService(Context.LOCATION_SERVICE);
		// These flags are read again in ListenForResponseFromNetworkOrGPS and onActivityResult,
		// because the user can switch providers in settings in the meantime.
		isGPSFeatureEnabled = mLocManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		isNetworkFeatureEnabled = mLocManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

		// With the dialog preference on, location starts without the dialog only when both GPS and
		// network are enabled. With it off, one provider is enough, and the dialog appears only
		// when both are disabled. For example, GPS on and network off shows the dialog in the
		// first case but starts location in the second.
		if (ShowImproveMyLocationDialog) {
			//If the GPS and Network providers are both enabled
			if  (isGPSFeatureEnabled && isNetworkFeatureEnabled) {
				EnableDealOfTheDayAndDealsNearMe = true;
				ListenForResponseFromNetworkOrGPS();
			} else {
				//If one, or both, of the providers are disabled tell the user
				DisplayGPSorNetworkNotification();
			}
		} else {
			//If both providers are disabled tell the user
			if  (!isGPSFeatureEnabled && !isNetworkFeatureEnabled) {
				DisplayGPSorNetworkNotification();
			} else {
				EnableDealOfTheDayAndDealsNearMe = true;
				ListenForResponseFromNetworkOrGPS();
			}
		}
				
	}
	
	//When the user navigates away from the home screen.
	@Override
    protected void onPause() {
        
		//Run the normal process when the activity is paused
		super.onPause();

		// Closes the pop-up menu so it is not still open when the user comes back to this
		// activity.
		if (MyMenuScreen.isShown()) {
			
			MyMenuScreen.setVisibility(View.GONE);
			
		}
		
	}
	
	/**
	 * Walks the view tree depth first. It detaches each background drawable's callback so the
	 * drawable no longer refers to its view, then empties each group.
	 */
	private void unbindDrawables(View view) {
		
        // Views without a background are skipped, because getBackground returns null for them.
        if (view.getBackground() != null) {
                view.getBackground().setCallback(null);
        }
        // Children are handled before their parent's removeAllViews, since after removal the loop
        // could no longer reach them.
        if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                        unbindDrawables(((ViewGroup) view).getChildAt(i));
                }
                // AdapterView subclasses such as ListView and Gallery throw
                // UnsupportedOperationException from removeAllViews. The catch lets the walk
                // continue past them.
                try {
                        ((ViewGroup) view).removeAllViews();
                } catch(UnsupportedOperationException e) {
                }
        }
	}

	//When the activity is destroyed...
	@Override
    protected void onDestroy() {
        
		//Run the normal process when the activity is destroyed
		super.onDestroy();

		// Starts from the root layout, so every child view in the activity is released.
		unbindDrawables(findViewById(R.id.HomeScreenRelative));
		
		// Only asks the runtime for a collection after the view tree is released; the runtime may
		// ignore the request.
		System.gc();

	}
	
	@Override
	protected void onResume() {
		
        super.onResume();
        
        // Resumes with both the deal of the day and deals near me enabled, so the next location
        // result starts those tasks and not GetDealsNearMe.
        EnableDealOfTheDayAndDealsNearMe = true;
        
        SharedPreferences ScreenInformation = getSharedPreferences("Screen", MODE_PRIVATE);
		
        SharedPreferences.Editor Editor1 = ScreenInformation.edit();
    	
  		// Writes "Home" as CurrentActivity in the Screen file. Other screens here overwrite this
  		// key before they start a detail activity.
  		Editor1.putString("CurrentActivity", "Home");
    	
  		Editor1.commit();
	     
	    //To retrieve information from the SelmeTec shared preferences.
	    SharedPreferences UserPreferences = getSharedPreferences("SPUserPreferences", MODE_PRIVATE);
	   
	    //Shows the user signed in data from the previous time they signed in, assuming they signed in.
	    Username = UserPreferences.getString("Username", "?");
	   
	    // Re-read on every resume so that a sign-in or sign-out done in another activity takes
	    // effect here.
	    Password = UserPreferences.getString("Password", "?");
	    
	    SharedPreferences RegSNPreferences = getSharedPreferences("SPRegSNPreferences", MODE_PRIVATE);		
	    
	    //Refreshes if the user has added social networks
	    AddNetworksScreenShouldRefresh = RegSNPreferences.getBoolean("RefreshAddNetworksScreen", false);
	    
	    // A one-shot flag set by other screens. It is reset to false and committed before the task
	    // starts, so the refresh runs once per request.
	    if (AddNetworksScreenShouldRefresh) {
	    	
	    	SharedPreferences.Editor SPRegSNEditor = RegSNPreferences.edit();
	    	
			SPRegSNEditor.putBoolean("RefreshAddNetworksScreen", false);
			
			SPRegSNEditor.commit();
		
			new GetMySocialNetworks().execute();
			
	    }
	    
	    SharedPreferences RefreshPreferences = getSharedPreferences("SPRefreshPreferences", MODE_PRIVATE);
		
		LoyaltyCardsShouldRefresh = RefreshPreferences.getBoolean("RefreshLoyaltyCardsScreen", false);
		
		CouponsShouldRefresh = RefreshPreferences.getBoolean("RefreshMyCouponsScreen", false);
	  
		// Because of the else-if, when both flags are set only the loyalty cards refresh. The
		// coupon flag stays true and is handled on the next resume.
		if (LoyaltyCardsShouldRefresh) {
			
			SharedPreferences.Editor SPRefreshEditor = RefreshPreferences.edit();
			
			SPRefreshEditor.putBoolean("RefreshLoyaltyCardsScreen", false);
			
			SPRefreshEditor.commit();
			
			new GetMyLoyalty().execute();
			
		} else if (CouponsShouldRefresh) {
			
			SharedPreferences.Editor SPRefreshEditor = RefreshPreferences.edit();
			
			SPRefreshEditor.putBoolean("RefreshMyCouponsScreen", false);
			
			SPRefreshEditor.commit();
			
			new GetMyCoupons().execute();
			
		}
        
	}
	
	//Returning from the location settings screen
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
    	super.onActivityResult(requestCode, resultCode, data);

	    // 123 is the request code used when DisplayGPSorNetworkNotification opens the location
	    // settings. The result code is ignored, and the provider state is read again.
	    if (requestCode == 123){
			
	 	    isGPSFeatureEnabled = mLocManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
	        
	        isNetworkFeatureEnabled = mLocManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
	        
	        //If the GPS and the Network are both disabled tell the user again
	        if  (!isGPSFeatureEnabled && !isNetworkFeatureEnabled) {
	        	
	        	DisplayGPSorNetworkNotification();
	        	
	        } else { //if the GPS OR the Network is enabled
				
	        	ListenForResponseFromNetworkOrGPS();
    		
	        }
	        
	    }
	}

	
    /**
     * Asks for confirmation before unlinking a network. The lowercase key must be "facebook",
     * "twitter", "foursquare" or "linkedin"; any other key leaves the title null, and
     * concatenation shows it as the word null in the message.
     */
    public void RemoveSocialNetwork(String MySocialNetwork) {
    	
    	// Stored in a field because the confirmation runs later on a dialog callback and the
    	// RemoveSocialNetwork task reads MySN there.
    	MySN = MySocialNetwork;
    	
    	String SocialNetworkTitle = null;
    	
    	if (MySN.equals("facebook")) {
    		
    		SocialNetworkTitle = "Facebook";
    		
    	} else if (MySN.equals("twitter")) {
    		
    		SocialNetworkTitle = "Twitter";
    		
    	} else if (MySN.equals("foursquare")) {
    		
    		SocialNetworkTitle = "Foursquare";
    		
    	} else if (MySN.equals("linkedin")) {
    		
    		SocialNetworkTitle = "Linkedin";
    		
    	}
    	
		AlertDialog.Builder myAlertDialog = new AlertDialog.Builder(Home.this);
		myAlertDialog.setTitle("Social Passport");
		myAlertDialog.setMessage("Do you want to remove " + SocialNetworkTitle + "?");
									
		myAlertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
									
		public void onClick(DialogInterface dialog, int which) {

			// The removal runs only after OK. When it finishes, that task reloads the network
			// list, which redraws the buttons.
			new RemoveSocialNetwork().execute();
		
		}
								
		});
								
		myAlertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
    		
		public void onClick(DialogInterface dialog, int whichButton) {
			
			// Do not do anything
			
		}
			
		}
		
		);

		myAlertDialog.show();
    	
    }
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning false leaves each touch to the view's normal handling, so clicks still reach
		// onClick.
		return false;
	}


	@Override
	public void onClick(View v) {
		
		// Each case either switches sub-screen with DisplayTheView, opens another activity, or
		// starts a task. Ids with no case fall to default and do nothing.
		switch (v.getId()){
		  
		 case R.id.UserMenuLogin:
             //Go to LoginScreen
             Intent GoToLoginScreen = new Intent(Home.this, Login.class);
             startActivity(GoToLoginScreen);
			
		    break;
		
		 case R.id.UserMenuLoyalty:

			  // The signed-out test used throughout onClick: both stored credentials must still
			  // equal the "?" default.
			  if (Username.equals("?") && Password.equals("?")) {
				  
					LoginChecker("LoyaltyCards");
					
			  } else {
	             //Go to LoyaltyCardsScreen
				  Intent GoToUserLoyalty = new Intent(getApplicationContext(), ViewUserLoyalty.class);
		          startActivity(GoToUserLoyalty);
				  
			  }
		            
		    break;
		    
		 case R.id.UserMenuPassport:
			 
			  if (Username.equals("?") && Password.equals("?")) {
				 
					LoginChecker("MyPassport");								
					
			  } else {
                 
				  // The passport image and code are cached as strings in SPUserPreferences by
				  // GetPassport. Either one still at "?" forces a fresh download.
				  SharedPreferences UserPreferences = getSharedPreferences("SPUserPreferences", MODE_PRIVATE);
	    	     
				  String MyPassport = UserPreferences.getString("PassportImage", "?");
				  
	    	      String MyPassportCode = UserPreferences.getString("PassportCode", "?");
				  
				  // A stored null from GetPassport or Logout removes the key, so getString gives
				  // back "?" and this branch downloads again.
				  if (MyPassport.equals("?")) {

		    		   //Retrieve and display user passport
		    		   new GetPassport().execute();

				  } else if (MyPassportCode.equals("?")) {
					  
					  //Retrieve and display user passport
			    	   new GetPassport().execute();
					   
				  } else {
                    
					  UserPassportProgressbar.setVisibility(View.GONE);
				       
				      UserPassportProgressText.setVisibility(View.GONE);
                    	
				      try {
                    		
                    		// The cached image is Base64 text. When the bytes are not a decodable
                    		// image, BitmapFactory returns null and the image view is cleared.
                    		byte[] decodedString = Base64.decode(MyPassport);

                    		Bitmap bm = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                    	
                    		UserPassport.setImageBitmap(bm);
                    		
                      } catch (IOException e) {
				          e.printStackTrace();
                      }
				  
				  }
					
			  // The passport sub-screen opens on either path. In the download path the progress
			  // bar stays visible until GetPassport fills the image.
			  DisplayTheView("MyPassport");
					
			  }
	            
		    break;
		    
		 case R.id.UserMenuSettings:
			 
              //Go to SettingsScreen  

			  if (Username.equals("?") && Password.equals("?")) {
				 
					LoginChecker("Settings");								
					
			  } else {
			     
		    	  // Shows the stored user name on the settings sub-screen, which has its own
		    	  // sign-out button.
		    	  SettingsUsername.setText(Username);
  
		    	  DisplayTheView("Settings");
		          
			  } 
		            
		    break;
		    
		 case R.id.UserCouponBackButton:
			 
			 DisplayTheView("Home");
			 
			 break;
			 
		 case R.id.UHSHRefreshButton:
			 
			 // Refresh repeats the startup location step with the flag set, so a new fix reloads
			 // the deal of the day and deals near me.
			 EnableDealOfTheDayAndDealsNearMe = true;
				 
		     ListenForResponseFromNetworkOrGPS();
		        			
			 break;
			 
		 case R.id.UserHomeDOTD:
			  //Social Rewards 
						
		     SharedPreferences.Editor SRDEditor = getSharedPreferences("SRDealInformation", MODE_PRIVATE).edit();
		     
		     // Hands the deal of the day to SocialRewardsDetailsDeals through SRDealInformation.
		     // The address fields are left empty because GetDealOfTheDay parses no address for
		     // this deal.
		     SRDEditor.putString("Name", DOTDCompanyName);
		        
		     SRDEditor.putString("Address", "");
		        
		     SRDEditor.putString("City", "");
		        
		     SRDEditor.putString("State", "");
		        
		     SRDEditor.putString("Zip", "");
		     
		     SRDEditor.putString("Image", DOTDCouponImage);
		        
		     SRDEditor.putString("Cameracode", DOTDCameraID);
		        
		     SRDEditor.putString("Deal", DOTDCouponName);

		     SRDEditor.putString("CouponImage", DOTDCouponImage);

		     SRDEditor.commit();
		  	
			 // SavedDeals is cleared and committed, then given only Cameracode "?". The detail
			 // screen therefore opens with no saved deal from an earlier visit.
			 SharedPreferences.Editor SDEditor = getSharedPreferences("SavedDeals", MODE_PRIVATE).edit();
			
			 SDEditor.clear();
				
		     SDEditor.commit();
				
		     SDEditor.putString("Cameracode", "?");
			
		     SDEditor.commit();
		    	 
		     Intent GoToSocialRewardsScreen = new Intent(getApplicationContext(), SocialRewardsDetailsDeals.class);
				
		     startActivity(GoToSocialRewardsScreen);
			 
			 break;
			 
		case R.id.UserDealsNearMeBackButton:
			
			 DisplayTheView("Home");	//My home screen
			 
			 break;
			 
		case R.id.UserDealsNearMeMapsButton:
			 
			 // Geocodes every deal now in DealInfoArray before opening the map, so the map shows
			 // only deals loaded by GetDealsNearMe.
			 new GetLatitudesAndLongitudes().execute();
			 
			 break;
			 
		 case R.id.RdScan:
			 
		        // Switches back to the home sub-screen first, so Home is already showing when the
		        // user returns from the scanner.
		        DisplayTheView("Home");
			 
                //Go to ScanScreen
	            Intent GoToScanScreen = new Intent(getApplicationContext(), DynamicDealsDiscounts.class);
	            
	            // The scanner receives the mode "QR" and a CameraCode of "?", the same placeholder
	            // used in the preferences.
	            Bundle QRorNFC = new Bundle();
	            
	            QRorNFC.putString("QRorNFC", "QR");
	            QRorNFC.putString("CameraCode", "?");
	            
	            GoToScanScreen.putExtras(QRorNFC);
	            
	            startActivity(GoToScanScreen);
                                
		    break;
		    
		 case R.id.RdMyNetworks:

			  // The network list downloads only for a signed-in user. Otherwise a login prompt
			  // appears and the sub-screen is not opened.
			  if (Username.equals("?") && Password.equals("?")) {
                  
					LoginChecker("MyNetworks");
										
			  } else {

		          DisplayTheView("MyNetworks");
		          
		          // The sub-screen is shown first so its progress bar is visible while
		          // GetMySocialNetworks runs.
		          new GetMySocialNetworks().execute();
		          
			  }
		            
		    break;
		    
		 case R.id.RdDealsNearMe:
			 
              //Go to DealsByLocation Screen            
	          Intent GoToMyDealsByLocationScreen = new Intent(getApplicationContext(), DealsByLocation.class);	            
            
	          startActivity(GoToMyDealsByLocationScreen);
		            
		    break;
		    
		 case R.id.RdMyCoupons:

			  if (Username.equals("?") && Password.equals("?")) {
				 
					LoginChecker("MyCoupons");
								
			  } else {
			 
                  //Go to CouponsScreen
		          Intent GoToCouponsScreen = new Intent(getApplicationContext(), ViewUserCoupons.class);
		            
		          startActivity(GoToCouponsScreen);
				 
			  }
		            
		    break;
		    
		 case R.id.RdMore:
			
             //Display more menu
			 DisplayMenu();
			
		    break;
		    
		  case R.id.UserLoyaltyBackButton:
		    	
		    	DisplayTheView("Home");
		    	
			  break;
			  
		  case R.id.UserNetworksBackButton:
			  
			  DisplayTheView("Home");
			  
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
			  
			  // When signed out, the login prompt is shown and FacebookSSO is also started,
			  // without the SocialNetworkEnable extra. Signed-in users start it with the extra set
			  // to "Facebook".
			  if (Username.equals("?") && Password.equals("?")) {
	                 
					// "Home" matches no case in LoginChecker, so the prompt carries only the
					// generic question.
					LoginChecker("Home");
					
					Intent GoToFBSSO = new Intent(getApplicationContext(), FacebookSSO.class);
					
						startActivity(GoToFBSSO);
						    	 
				} else {
					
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
			  
		  case R.id.UserPassportBackButton:
			  
			  DisplayTheView("Home");
			  
			  break;
			  
		  case R.id.UserSettingsBackButton:
			  
			  DisplayTheView("Home");
			  
			  break;
			  
		  case R.id.MSLogoutButton:
			  
			  // Logout clears the stored credentials and the in-memory fields first, so every
			  // later "?" check treats the user as signed out.
			  Logout();
			  
			  DisplayTheView("Home");
			  
			  break;
		        
		default:
		    	
		    break;
		    
		}

	}
	
	public void DisplayMenu() {
		
		// isShown is true only when the menu and all of its ancestors are visible, so a menu
		// inside a hidden parent is made visible here and not hidden.
		if (MyMenuScreen.isShown()) {
			
			MyMenuScreen.setVisibility(View.GONE);
			
		} else {
			
			MyMenuScreen.setVisibility(View.VISIBLE);
			
		}
		
	}
	
	public void DisplayTheView(String TheView) {
		
		// All eight sub-screens are hidden first, including the menu. The match below then shows
		// one, or none when the name is not recognised.
		DealsScreen.setVisibility(View.GONE);
		MyCouponsScreen.setVisibility(View.GONE);
		MyNetworksScreen.setVisibility(View.GONE);
		MyLoyaltyScreen.setVisibility(View.GONE);
		MyPassportScreen.setVisibility(View.GONE);
		MyMenuScreen.setVisibility(View.GONE);
		DealsNearMeScreen.setVisibility(View.GONE);
		SettingsScreen.setVisibility(View.GONE);
		
		// Names are compared exactly and are case sensitive: "Home", "MyCoupons", "MyNetworks",
		// "MyLoyalty", "MyPassport", "DealsNearMe" and "Settings".
		if (TheView.equals("Home")) {
			
			DealsScreen.setVisibility(View.VISIBLE);
			
		} else if (TheView.equals("MyCoupons")) {
			
			MyCouponsScreen.setVisibility(View.VISIBLE);
			
		} else if (TheView.equals("MyNetworks")) {
			
			MyNetworksScreen.setVisibility(View.VISIBLE);
			
		} else if (TheView.equals("MyLoyalty")) {
			
			MyLoyaltyScreen.setVisibility(View.VISIBLE);
			
		} else if (TheView.equals("MyPassport")) {
			
			MyPassportScreen.setVisibility(View.VISIBLE);
			
		} else if (TheView.equals("DealsNearMe")) {
			
			DealsNearMeScreen.setVisibility(View.VISIBLE);
			
		} else if (TheView.equals("Settings")) {
			
			SettingsScreen.setVisibility(View.VISIBLE);
			
		}
		
	}
	
	/**
	 * Records which networks appear in TheResponse: each one is added to ALNetworks and a
	 * per-network true or false flag is written to SPRegSNPreferences. ALNetworks is not cleared
	 * here, so a repeated call adds the same networks again.
	 */
	public void DisplaySocialNetworks() {
    			
		SharedPreferences RegSNPreferences = getSharedPreferences("SPRegSNPreferences", MODE_PRIVATE);
    	
		SharedPreferences.Editor SPRegSNEditor = RegSNPreferences.edit();
    	
        // A substring test, so any response text containing "facebook" anywhere counts as linked.
        if (TheResponse.contains("facebook")) {
	   	    	
        	ALNetworks.add(new InfoForSocialNetworks("facebook"));
    		
        	SPRegSNEditor.putBoolean("Facebook", true);
        	
         	SPRegSNEditor.commit();
    			
		} else {
         	
         	SPRegSNEditor.putBoolean("Facebook", false);
         	
         	SPRegSNEditor.commit();
              		
         }
	
        if (TheResponse.contains("twitter")) {
	   	    	
        	ALNetworks.add(new InfoForSocialNetworks("twitter"));
    		
        	SPRegSNEditor.putBoolean("Twitter", true);
        	
         	SPRegSNEditor.commit();
    			
		} else {
         	
         	SPRegSNEditor.putBoolean("Twitter", false);
         	
         	SPRegSNEditor.commit();
              		
         }
        
        if (TheResponse.contains("foursquare")) {
	   	    	
        	ALNetworks.add(new InfoForSocialNetworks("foursquare"));
    		
        	SPRegSNEditor.putBoolean("Foursquare", true);
        	
         	SPRegSNEditor.commit();
    			
		} else {
         	
         	SPRegSNEditor.putBoolean("Foursquare", false);
         	
         	SPRegSNEditor.commit();
              		
         }
    	
	}
	
	public void LoginChecker(String TheAction) {
		
		 // Picks the opening sentence for the prompt from the action name. Unknown names such as
		 // "Home" keep it empty, and the dialog shows only the question.
		 String PreText = "";
		 
		 if (TheAction.equals("MyCoupons")) {
			 
			 PreText = "In order to view your coupons, you must log in. ";
		     
		 } else if (TheAction.equals("LoyaltyCards")) {
			 
			 PreText = "In order to view your loyalty cards, you must log in. ";
		     
		 } else if (TheAction.equals("MyNetworks")) {
			 
			 PreText = "In order to view your social networks, you must log in. ";
		     
		 } else if (TheAction.equals("MyPassport")) {
			 
			 PreText = "In order to view your Social Passport, you must log in. ";
		     
		 } else if (TheAction.equals("Settings")) {
			 
			 PreText = "In order to view your settings, you must log in. ";
		     
		 }
		 
		 AlertDialog.Builder myAlertDialog = new AlertDialog.Builder(Home.this);
			myAlertDialog.setTitle("Social Passport");
			// OK opens the Login activity and Cancel just closes the dialog. Nothing here waits
			// for the login result; onResume re-reads the credentials afterwards.
			myAlertDialog.setMessage(PreText + "Would you like to log in?");
	
			myAlertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
	
			public void onClick(DialogInterface dialog, int which) {
				
				//Go to LoginScreen
			    Intent GoToLoginScreen = new Intent(getApplicationContext(), Login.class);
				
				startActivity(GoToLoginScreen);
	
			}
	
			});
	
			myAlertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
	
			public void onClick(DialogInterface dialog, int whichButton) {
				
				// Do not do anything
				
			}
	
			}
	
			);

			myAlertDialog.show();
	 
	}
	
	public void ListenForResponseFromNetworkOrGPS() {
		
		  // Re-reads the providers on each call, since the user may have changed them in settings
		  // since the last check.
		  isGPSFeatureEnabled = mLocManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
	        
          isNetworkFeatureEnabled = mLocManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
          
          // With both providers off, no location request is made and no deal task starts.
          if (isGPSFeatureEnabled || isNetworkFeatureEnabled) {
		
		// MyLocation calls gotLocation with the fix. The callback stores the coordinates as
		// strings before it starts any task that reads them.
		MyLocation.LocationResult locationResult = new MyLocation.LocationResult(){
		        @Override
		        public void gotLocation(Location location, String FromWhatProvider){
		            //Got the location!
		        	
		        	Latitude = Double.toString(location.getLatitude());
		        	
		        	Longitude = Double.toString(location.getLongitude());
		        	
		        	// With only GPS on, the deal tasks start at once. With network alone or both
		        	// on, they start after the one-second timer below.
		        	if (isGPSFeatureEnabled && !isNetworkFeatureEnabled) {
		        		//Only the GPS is enabled
		        		
		        		if(EnableDealOfTheDayAndDealsNearMe) {
		        			
		        			// ReverseGeoCodeMyLocation chains into GetDealOfTheDay, while
		        			// DealsNearMe runs on its own. Both read the Latitude and Longitude
		        			// just stored.
		        			new ReverseGeoCodeMyLocation().execute();
		            		
		            		new DealsNearMe().execute();
		            		
		            	} else {
		            		
		            		new GetDealsNearMe().execute();
		            		
		            	}
		        		
		        	} else if ((isNetworkFeatureEnabled && !isGPSFeatureEnabled) || (isNetworkFeatureEnabled && isGPSFeatureEnabled)){
		        		//Only the Network provider is enabled, or both providers are enabled
		        		new CountDownTimer(1000, 1000) {

					         public void onTick(long millisUntilFinished) {
					       				         
					         }

					         // A one-shot delay: the timer has a one-second total and a one-second
					         // interval, so onTick does nothing and the work happens here once the
					         // second has passed.
					         public void onFinish() {
					        	 
					        	 if(EnableDealOfTheDayAndDealsNearMe) {
						        		
					        		 new ReverseGeoCodeMyLocation().execute();		

					        		 new DealsNearMe().execute();
						        		
					        	} else {
						            		
				            		new GetDealsNearMe().execute();
				            		
				            	}
					        	 
					         }
					    }.start();
					    
		        		} 
		        	}
		        };

		        // A new MyLocation is made on each call, so each refresh makes a new request and
		        // each fix delivers its own gotLocation call.
		        MyLocation mylocation = new MyLocation();
		        mylocation.getLocation(Home.this, locationResult);
		    
		}
		
	}
	
	public void DisplayGPSorNetworkNotification() {
		
		// The dialog holds an inflated checkbox view. Ticking it turns off the startup dialog for
		// later launches.
		View checkBoxView = View.inflate(this, R.layout.checkbox, null);
		
	    CheckBox checkBox = (CheckBox) checkBoxView.findViewById(R.id.checkbox);
	    
		// Writes the preference on every change, so the box's final state when the dialog closes
		// is what onCreate reads next time.
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
		    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				
	    		SharedPreferences UserPreferences = getSharedPreferences("SPUserPreferences", MODE_PRIVATE);
	    		
				SharedPreferences.Editor SPEditor = UserPreferences.edit();
		         
				// Checked means do not show again (false), and unchecked restores the default
				// (true).
				if (isChecked) {
				
				SPEditor.putBoolean("ShowImproveMyLocationAgain", false);	
		        	
				} else if (!isChecked) {
				
				SPEditor.putBoolean("ShowImproveMyLocationAgain", true);
				
				}
				
				SPEditor.commit();
		        
		    }
			
		});
		
        AlertDialog.Builder GPSAlertDialog = new AlertDialog.Builder(this);
        
        GPSAlertDialog.setTitle("Improve My Location");
        
        GPSAlertDialog.setMessage("For the fastest and most accurate location detection, turn on these features under Location Settings:\n\n-Use GPS satellites\n-Use wireless networks");
        
        GPSAlertDialog.setView(checkBoxView);

        GPSAlertDialog.setPositiveButton("Turn On GPS", new DialogInterface.OnClickListener() {
        
        public void onClick(DialogInterface dialog, int whichButton) {
        
          //Ask user to turn the GPS on
		  Intent GoToGPSSettingsScreen = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
          // Opens the system location settings. Returning from there reaches onActivityResult with
          // request code 123, which re-checks the providers.
          startActivityForResult(GoToGPSSettingsScreen, 123);

        }
        
        }
        
        );
        
        GPSAlertDialog.setNegativeButton("Skip", new DialogInterface.OnClickListener() {
        
        public void onClick(DialogInterface dialog, int whichButton) {
        
          // Skip tries for a location with whatever provider is already enabled. If none is,
          // ListenForResponseFromNetworkOrGPS does nothing.
          ListenForResponseFromNetworkOrGPS();
        
        }
        
        }
        
        );
        
        GPSAlertDialog.show();
		
	}
	
    /**
     * Signs the user out by removing the stored credentials and passport image, turning the
     * location dialog back on, and clearing the cached coupon, loyalty card and network files.
     */
    public void Logout() { //User is logging out. Empty login information from the shared preferences.
    	
        //To retrieve information from the SelmeTec shared preferences.
    	SharedPreferences UserPreferences = getSharedPreferences("SPUserPreferences", MODE_PRIVATE);
    	 
    	SharedPreferences.Editor SPEditor = UserPreferences.edit();
    	
        // Putting a null string removes the key, so later getString calls return the "?" default
        // that the sign-in checks look for.
        SPEditor.putString("Username", null);
        
        SPEditor.putString("Password", null);
        
        //The user is now signed out.
        SPEditor.putBoolean("SignedIn", false);
        
        SPEditor.putString("PassportImage", null);
        SPEditor.putString("PassportID", null);
        
        // Restores the default so the location dialog appears again on the next launch.
        SPEditor.putBoolean("ShowImproveMyLocationAgain", true);
        
        SPEditor.commit();
        
        //Home itself acts signed out too, as after a restart.
        Username = "?";
        
        // Both fields must become "?" because the sign-in checks compare each one; resetting only
        // one would leave the user counted as signed in.
        Password = "?";
        
        // Clearing these files also drops the cached lists that the tasks fall back on when there
        // is no connection.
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
        
        SPRegSNEditor.clear();
                        
        SPRegSNEditor.commit();
        
	}
    
	/**
	 * Downloads a URL and decodes it into a Drawable. It blocks while reading, so it is called
	 * only from doInBackground. Any exception, such as a bad URL or a network error, is printed
	 * and gives null.
	 */
	private Drawable LoadImageFromWebOperations(String url) {
    
		try {
         
			// URL.getContent returns the response body as a stream for an image request, which
			// createFromStream then reads.
			InputStream is = (InputStream) new URL(url).getContent();
         
			Drawable d = Drawable.createFromStream(is, "src name");
         
			return d;
		} catch (Exception e) {
         
			System.out.println("Exc="+e);
         
			// A null result makes GetTheImage set a null drawable, which clears the deal image.
			return null;
		}
	}
    
	/**
	 * Geocodes one merchant's full address and, on success, adds a MerchantLocationInfo with the
	 * coordinates of the first match to LocationInfo. It runs on the background thread for each
	 * deal in turn.
	 */
	private void searchFromLocationName(String TheName, String TheDeal, String TheAddress, String TheFullAddress, String TheCity, String TheState, String TheImage, String TheCameraID) {
        try {
                // Geocoder lookups need a network backend. When the lookup fails with IOException,
                // the catch below skips this merchant silently.
                List<Address> result = myGeocoder.getFromLocationName(TheFullAddress, MAX_RESULT);
                
                // With no match the merchant is left out of LocationInfo, so the map can show
                // fewer pins than there are deals.
                if (result != null && !result.isEmpty()) {
                    double MyLati = result.get(0).getLatitude();
                    double MyLongi = result.get(0).getLongitude();
                    
                    // MyLatitude and MyLongitude are overwritten on each success, so after the
                    // loop they hold the last geocoded merchant.
                    MyLatitude = String.valueOf(result.get(0).getLatitude());
                    MyLongitude = String.valueOf(result.get(0).getLongitude());
                    
                    LocationInfo.add(new MerchantLocationInfo(TheName, TheDeal, TheAddress, TheFullAddress, TheCity, TheState, TheImage, TheCameraID, MyLati, MyLongi));
                } else {
                    //Called from doInBackground, so the toast is shown on the UI thread
                    runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(Home.this, "No matches were found or there is no backend service!", Toast.LENGTH_LONG).show();
                        }
                    });
                }
        } catch (IOException e) {
                // A failed lookup shows no toast, unlike an empty result, and the loop moves on to
                // the next deal.
                e.printStackTrace();
        }
	}

	/**
	 * Loads the deal of the day image from DOTDCouponImage, so that field must be set before the
	 * task runs. The result passes through the shared drawable field.
	 */
	private class GetTheImage extends AsyncTask<Void, Void, Void> {
		
		@Override
		protected Void doInBackground(Void... params) {
			
			drawable = LoadImageFromWebOperations(DOTDCouponImage);
			
			return null;
			
		}

		//AsyncTask that executes after method...
		@Override
		protected void onPostExecute(Void result) {
			
			// Runs on the UI thread after the download. A null drawable clears the image view.
			DealOfTheDayImage.setImageDrawable(drawable);
			
		}

	}
    	
	/**
	 * Shows a progress bar over the gallery picture while it runs. Its doInBackground makes no
	 * call, and onPostExecute decides what the gallery shows.
	 */
	private class DealsNearMe extends AsyncTask<Void, Void, Void> {
        
		@Override
		protected void onPreExecute() {
			
			// INVISIBLE rather than GONE keeps the picture's space in the layout, so the progress
			// bar takes its place without shifting other views.
			DealsNearMePic.setVisibility(View.INVISIBLE);
			
			//Start animation of the progress bar...
			DNMProgressbar.setVisibility(View.VISIBLE);
			
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			
			return null;
			
		}

		//AsyncTask that executes after method...
		@Override
		protected void onPostExecute(Void result) {
			
			DNMProgressbar.setVisibility(View.GONE);
			
			FoundDealsByLocation = false;
            
            if (FoundDealsByLocation) {
            	
            	DealInfoArray.clear();
            	
		    	for (int i = 1; i < allDealsByLocation.length; i ++) {	    	
                                            		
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
                    
		    	}
		        
		    	DealsBaseAdapter = new GDealsNearMeBaseAdapter(Home.this, DealInfoArray, Home.this);
				
	    		gallery.setAdapter(null);
	    		
	    		gallery.setAdapter(DealsBaseAdapter);
	    		
	    		// A tapped gallery item hands its deal to SocialRewardsDetailsDeals through
	    		// SRDealInformation, the same keys the list click in GetDealsNearMe writes.
	    		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                
            	public void onItemClick(AdapterView<?> a, View v, int position, long id) {
            	
    	    		CameraID = DealInfoArray.get(position).getCameraID();
        		
    	    		MerchantName = DealInfoArray.get(position).getMerchantName(); 
                	
    	    		MerchantAddressOne = DealInfoArray.get(position).getMerchantAddressOne();
    	    			
    	    		MerchantCity = DealInfoArray.get(position).getMerchantCity();
    	    			
    	    		MerchantState = DealInfoArray.get(position).getMerchantState();
    	    			
    	    		CouponTitle = DealInfoArray.get(position).getCouponTitle();
    					    										
    	    		CouponImage = DealInfoArray.get(position).getCouponImageURL();
    	    													    	
    	    		SharedPreferences SRDealInformation = getSharedPreferences("SRDealInformation", MODE_PRIVATE);
			    	
        	    	SharedPreferences.Editor SRDEditor = SRDealInformation.edit();
        	    		
    	    		SRDEditor.putString("Name", MerchantName);
    	    		
    	    		SRDEditor.putString("Address", MerchantAddressOne);
    	        
    	    		SRDEditor.putString("City", MerchantCity);
    	        
    	    		SRDEditor.putString("State", MerchantState);
    	        
    	    		SRDEditor.putString("Zip", "");
    	     
    	    		SRDEditor.putString("Image", CouponImage);
    	        
    	    		SRDEditor.putString("Cameracode", CameraID);
    	        
    	    		SRDEditor.putString("Deal", CouponTitle);
    	
    	    		SRDEditor.putString("CouponImage", CouponImage);
    	
    	    		SRDEditor.commit();
    	    		
	    	    	SharedPreferences SaveDealsPreferences = getSharedPreferences("SavedDeals", MODE_PRIVATE);
	    	    	
    	        	SharedPreferences.Editor SDEditor = SaveDealsPreferences.edit();
    	        	
    	        	// Clearing SavedDeals and then writing Cameracode "?" leaves that file holding
    	        	// only the placeholder when the detail screen opens.
    	        	SDEditor.clear();
    	        	
        	    	SDEditor.commit();
        	    	
        	    	SDEditor.putString("Cameracode", "?");
        	    	
        	    	SDEditor.commit();
    	    		
    	    		Intent GoToSocialRewardsScreen = new Intent(getApplicationContext(), SocialRewardsDetailsDeals.class);
    				
    			    startActivity(GoToSocialRewardsScreen);
        			
                }
	    		
	    		});
		    	
            } else {
                
                DealsNearMePic.setVisibility(View.VISIBLE);
            	
            }
			
		}
		
	}
	

    /**
     * Turns each loaded deal into map coordinates, then opens DealsMap with the list passed as a
     * parcelable extra. The progress dialog covers the geocoding time.
     */
    private class GetLatitudesAndLongitudes extends AsyncTask<Void, Void, Void> {
		
    	/**
    	 * Built when the task object is created, on the UI thread, since onClick makes the task
    	 * there.
    	 */
    	private ProgressDialog FetchLatAndLongProgressDialog = new ProgressDialog(Home.this);
	    
		@Override
		protected void onPreExecute() {
			
			// Cleared before the loop, so the map receives only the pins from this run.
			LocationInfo.clear();
			
			FetchLatAndLongProgressDialog.setMessage("Loading...");
			
			FetchLatAndLongProgressDialog.show();
		}
		
		@Override
		protected Void doInBackground(Void... params) {
	    			    	
	    	// Reads DealInfoArray on the background thread and writes the shared Merchant and
	    	// Coupon fields that the click handlers also use.
	    	for (int i = 0; i < DealInfoArray.size(); i++) {
		    											
	    		MerchantName = DealInfoArray.get(i).getMerchantName(); 
				
	    		CouponTitle = DealInfoArray.get(i).getCouponTitle();
				
				MerchantAddressOne = DealInfoArray.get(i).getMerchantAddressOne();
					
				MerchantCity = DealInfoArray.get(i).getMerchantCity();
					
				MerchantState = DealInfoArray.get(i).getMerchantState();
				
				CouponImage = DealInfoArray.get(i).getCouponImageURL();
								
				CameraID = DealInfoArray.get(i).getCameraID();
										   		
				// Joins street, city and state with single spaces into the text the geocoder
				// searches. For example, street "A", city "B" and state "C" give "A B C".
				MerchantFullAddress = MerchantAddressOne + " " + MerchantCity + " " + MerchantState;
				   
				searchFromLocationName(MerchantName, CouponTitle, MerchantAddressOne, MerchantFullAddress, MerchantCity, MerchantState, CouponImage, CameraID);
		    		
	    	}
			
			return null;	
		}
		
		//AsyncTask that executes after method...
		@Override
		protected void onPostExecute(Void result) {
			
			FetchLatAndLongProgressDialog.dismiss();
			
			Intent GoToMapsScreen = new Intent(getApplicationContext(), DealsMap.class);
						
			// MerchantLocationInfo must be Parcelable for putParcelableArrayListExtra. The map
			// activity reads it under the key "pushpininfo".
			GoToMapsScreen.putParcelableArrayListExtra("pushpininfo", LocationInfo);
				    
			startActivity(GoToMapsScreen);
		    	
		}
		
	}
	
	/**
	 * Loads the user's coupons into the list on the coupons sub-screen. With no connection it
	 * falls back to the list cached in SPCouponInformation.
	 */
	private class GetMyCoupons extends AsyncTask<Void, Void, Void> {
		
		@Override
		protected void onPreExecute() {
			
			TheListView.setVisibility(View.GONE); 
			
			CouponProgressBar.setVisibility(View.VISIBLE);
			
			CouponProgressText.setVisibility(View.VISIBLE);
			
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			
			// The service returns the literal text "No Internet Connection" when offline. Any
			// other text is treated as a response body.
			TheResponse = IWantToMakeACallTo.GetUserCoupons(Username, Password);
			
			// Offline path: reads the cached list, which holds "?" when nothing was cached, so
			// FoundMyCoupons stays false.
			if (TheResponse.equals("No Internet Connection")) {
				
				SharedPreferences CouponInformation = getSharedPreferences("SPCouponInformation", MODE_PRIVATE);
			    	
			    TheCouponList = CouponInformation.getString("Coupons", "?");

				// A list counts as non-empty only if it contains at least one "Map" marker.
				if (TheCouponList.contains("Map")) {
			    	   
					FoundMyCoupons = true;
			
					allCoupons = TheCouponList.split("Map");
			    	   
				} else {
			    	   
					FoundMyCoupons = false;
			    	   
				}
				
			} else {
				
				// Drops the first and last characters, for example "[xMapaMapb]" becomes
				// "xMapaMapb". The response must be at least two characters long, or substring
				// throws.
				TheCouponList = TheResponse.substring(1,TheResponse.length()-1);
			
				// The cache is overwritten only when the new response has coupons, so an empty
				// reply keeps the previous cached list.
				if (TheCouponList.contains("Map")) {
			    	   
					FoundMyCoupons = true;
			    		    
					SharedPreferences CouponInformation = getSharedPreferences("SPCouponInformation", MODE_PRIVATE);
				    	
				    SharedPreferences.Editor SPCIEditor = CouponInformation.edit();
				
				    // The list is kept as one string under "Coupons" in the same file that the
				    // item click below fills with the chosen coupon's fields.
				    SPCIEditor.putString("Coupons", TheCouponList);
				    	
				    SPCIEditor.commit();
				    	
					// For example, "xMapaMapb" splits into ["x", "a", "b"]; the loop below parses
					// "a" and "b".
					allCoupons = TheCouponList.split("Map");
			    	   
				} else {
			    	   
					FoundMyCoupons = false;
			    	   
				}
				
			}
			
			return null;

		}
		
		@Override
		protected void onPostExecute(Void result) {
			
			CouponProgressBar.setVisibility(View.GONE);
			
			CouponProgressText.setVisibility(View.GONE);
			
			TheListView.setVisibility(View.VISIBLE); 

			// When no coupons are found the list is made visible but keeps its previous contents,
			// and no message appears.
			if (FoundMyCoupons) {
							    	
			    	couponInfo.clear();
			    	
			    	// Each element is one coupon record; the parser pulls each field out of that
			    	// record's text.
			    	for (int i = 1; i < allCoupons.length; i ++) {
			    													    		
	                    TheCouponIDString = MyCParser.getCouponID(allCoupons[i]);
	                    
	                    TheCouponName = MyCParser.getCouponName(allCoupons[i]);
	                    
	                    TheCouponContent = MyCParser.getCouponContent(allCoupons[i]);
	                    
	                    TheCouponImage= MyCParser.getCouponImage(allCoupons[i]);
	                    
	                    TheCouponNumberOfUses = MyCParser.getCouponNumberOfUses(allCoupons[i]);
	                    
	                    TheCouponStatus = MyCParser.getCouponStatus(allCoupons[i]);
	                    
	                    TheCouponQR = MyCParser.getCouponQR(allCoupons[i]);
	                    
	                    TheMerchantName = MyCParser.getMerchantName(allCoupons[i]);
	                    
	                    couponInfo.add(new CouponInfo(TheCouponIDString, TheCouponName, TheCouponContent, TheCouponImage, TheCouponNumberOfUses, TheCouponStatus, TheCouponQR, TheMerchantName));
			    	
			    	}
			    	
				 	// Re-points the shared TheListView field at the list inside the coupons
				 	// sub-screen. Later tasks hide whichever list was assigned last.
				 	TheListView = (ListView) MyCouponsScreen.findViewById(android.R.id.list); 
			 		
				 	TheListView.setVisibility(View.VISIBLE); 

			 		CouponsBaseAdapter = new UserCouponBaseAdapter(Home.this, couponInfo, Home.this);
			 		// Detaches the old adapter before the new one is attached, so the list
			 		// rebuilds from couponInfo.
			 		TheListView.setAdapter(null);
			 		TheListView.setAdapter(CouponsBaseAdapter);
			 	
			 		TheListView.setOnItemClickListener(new AdapterView.OnItemClickListener() { 
					   
			 			public void onItemClick(AdapterView<?> a, View v, int position, long id) {
			 		    	
			 				// Writes the tapped coupon into SPCouponInformation under fixed keys,
			 				// since ViewMoreCoupons is started without extras.
			 				SharedPreferences CouponInformation = getSharedPreferences("SPCouponInformation", MODE_PRIVATE);
		    		  	
		    				SharedPreferences.Editor SPCIEditor = CouponInformation.edit();
		    	        	
		    				SPCIEditor.putString("Name", couponInfo.get(position).getCouponName());
		    	            
		    				SPCIEditor.putString("Content", couponInfo.get(position).getCouponContent());
		    	            
		    				SPCIEditor.putString("Image", couponInfo.get(position).getCouponImageURL());
		    	            
		    				SPCIEditor.putString("Uses", couponInfo.get(position).getNumberOfUses());
		    	            
		    				SPCIEditor.putString("Status", couponInfo.get(position).getCouponStatus());
		    	            
		    				SPCIEditor.putString("QR", couponInfo.get(position).getCouponQR());
		    	            
		    				SPCIEditor.putString("Merchant", couponInfo.get(position).getMerchantName());
		    	         
		    				SPCIEditor.putString("ID", couponInfo.get(position).getCouponID());
		    	         
		    				SPCIEditor.commit();
		    				
		    				SharedPreferences ScreenInformation = getSharedPreferences("Screen", MODE_PRIVATE);
		    				
		    				SharedPreferences.Editor Editor1 = ScreenInformation.edit();
                		
		                	// Sets CurrentActivity before starting ViewMoreCoupons, in the same
		                	// way onResume records "Home".
		                	Editor1.putString("CurrentActivity", "ViewMoreCoupons");
                		
		                	Editor1.commit();
		    	            
		    	            Intent GoToYourCouponScreen = new Intent(Home.this, ViewMoreCoupons.class);  
		    	            
		    	            startActivity(GoToYourCouponScreen);
				
			 		    }
	
			 		});
			 	
			}
				
		}
						
	}
	
	/**
	 * Loads the user's loyalty cards into the list on the loyalty sub-screen. It uses the
	 * SPLoyaltyCardInformation cache when offline and shows a dialog when there are no cards.
	 */
	private class GetMyLoyalty extends AsyncTask<Void, Void, Void> {
		
		@Override
		protected void onPreExecute() {
			
			TheListView.setVisibility(View.GONE); 
			
			LoyaltyProgressBar.setVisibility(View.VISIBLE);
			
			LoyaltyProgressText.setVisibility(View.VISIBLE);
			
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			
			// The same offline marker as for coupons. The editor is opened up front but is
			// committed only on the online path with cards.
			TheResponse = IWantToMakeACallTo.GetUserLoyaltyCards(Username, Password);
			
			   SharedPreferences LoyaltyCardInformation = getSharedPreferences("SPLoyaltyCardInformation", MODE_PRIVATE);
			   	
			   SharedPreferences.Editor SPLCIEditor = LoyaltyCardInformation.edit();
			
			   // The cached value is "?" when nothing was stored, and that gives no cards.
			   if (TheResponse.equals("No Internet Connection")) {
				   
			    TheLoyaltyCardList = LoyaltyCardInformation.getString("LoyaltyCard", "?");

				if (TheLoyaltyCardList.contains("Map")) {
			    	   
					FoundMyLoyaltyCards = true;
			
					allLoyaltyCards = TheLoyaltyCardList.split("Map");
			    	   
				} else {
			    	   
					FoundMyLoyaltyCards = false;
			    	   
				}
			   	
			} else {
				
				// Strips the first and last characters, as in GetMyCoupons; a response shorter
				// than two characters makes substring throw.
				TheLoyaltyCardList = TheResponse.substring(1,TheResponse.length()-1);
				
				if (TheLoyaltyCardList.contains("Map")) {
			    	   
					FoundMyLoyaltyCards = true;
			    	
				    // Cached under "LoyaltyCard", and only when the reply has cards, so an empty
				    // reply keeps the older cache.
				    SPLCIEditor.putString("LoyaltyCard", TheLoyaltyCardList);
						    	
					SPLCIEditor.commit();
							    	
					allLoyaltyCards = TheLoyaltyCardList.split("Map");
			    	   
				} else {
			    	   
					FoundMyLoyaltyCards = false;
			    	   
				}
			   	
			}
			
			return null;

		}
		
		@Override
		protected void onPostExecute(Void result) {
			
			LoyaltyProgressBar.setVisibility(View.GONE);
			
			LoyaltyProgressText.setVisibility(View.GONE);
			
			if (FoundMyLoyaltyCards) {
				
				ALLoyalty.clear();
				
		    	for (int i = 1; i < allLoyaltyCards.length; i ++) {
		    												    		
		    		LoyaltyCardTitle = MyLParser.getLoyaltyCardTitle(allLoyaltyCards[i]);
                    
		    		LoyaltyMerchantName = MyLParser.getMerchantName(allLoyaltyCards[i]);
		    		
                    TotalPoints = MyLParser.getTotalPoints(allLoyaltyCards[i]);
                    
                    // The point fields must be decimal integers. Text such as "" or "abc" makes
                    // Integer.parseInt throw NumberFormatException on the UI thread.
                    TPoints = Integer.parseInt(TotalPoints);
                    
                    RemainingPoints = MyLParser.getRemainingPoints(allLoyaltyCards[i]);
                    
                    RPoints = Integer.parseInt(RemainingPoints);
                    
                   	EarnedPoints = MyLParser.getEarnedPoints(allLoyaltyCards[i]);
                   	
                   	EPoints = Integer.parseInt(EarnedPoints);
                    
                    RewardCouponName = MyLParser.getRewardCouponName(allLoyaltyCards[i]);
                    
		    		ALLoyalty.add(new LoyaltyCardInfo(LoyaltyMerchantName, LoyaltyCardTitle, TPoints, RPoints, EPoints, RewardCouponName));
		    	
				}
		    	
		    	// Re-points TheListView at the list inside the loyalty sub-screen, so the next
		    	// task's onPreExecute hides this list.
		    	TheListView = (ListView) MyLoyaltyScreen.findViewById(android.R.id.list); 
		    	
		 		TheListView.setVisibility(View.VISIBLE); 

		    	// Unlike the coupon and deal adapters, this one does not receive the activity as a
		    	// third argument.
		    	MyLoyaltyBaseAdapter = new UserLoyaltyBaseAdapter(Home.this, ALLoyalty);
		 		
		    	TheListView.setAdapter(null);
		 		
		    	TheListView.setAdapter(MyLoyaltyBaseAdapter);
		 	
		    	TheListView.setOnItemClickListener(new AdapterView.OnItemClickListener() { 
			   
		    		@Override
		    		public void onItemClick(AdapterView<?> a, View v, int position, long id) {
	
						SharedPreferences LoyaltyCardInformation = getSharedPreferences("SPLoyaltyCardInformation", MODE_PRIVATE);
							    		  	
						SharedPreferences.Editor SPLCIEditor = LoyaltyCardInformation.edit();
			    	        	
		    			// Passes the tapped card to ViewMoreLoyaltyCard through
		    			// SPLoyaltyCardInformation. The point counts are stored as strings, for
		    			// example 12 becomes "12".
		    			SPLCIEditor.putString("MerchantName", ALLoyalty.get(position).getMerchantname());
			            
		    			SPLCIEditor.putString("LoyaltyCardName", ALLoyalty.get(position).getCardName());
			            
		    			SPLCIEditor.putString("RequiredPoints", String.valueOf(ALLoyalty.get(position).getTotalPoints()));
			            
		    			SPLCIEditor.putString("RemainingPoints", String.valueOf(ALLoyalty.get(position).getRemainingPoints()));
			            
		    			SPLCIEditor.putString("EarnedPoints", String.valueOf(ALLoyalty.get(position).getEarnedPoints()));
			            
		    			SPLCIEditor.putString("RewardCouponName", ALLoyalty.get(position).getRewardCouponName());
	
		    			SPLCIEditor.commit();
		    			
		    			SharedPreferences ScreenInformation = getSharedPreferences("Screen", MODE_PRIVATE);
		    			
		    			SharedPreferences.Editor Editor1 = ScreenInformation.edit();
                		
	                	Editor1.putString("CurrentActivity", "ViewMoreLoyalty");
                		
	                	Editor1.commit();
			            
			            Intent GoToViewMoreLoyaltyScreen = new Intent(v.getContext(), ViewMoreLoyaltyCard.class);  
			            
			            startActivity(GoToViewMoreLoyaltyScreen);
			    
			 		}
	
			 	});
			 					
			} else {
				
				// Reached when neither the response nor the cache contains a "Map" record.
				AlertDialog.Builder myAlertDialog = new AlertDialog.Builder(Home.this);
				myAlertDialog.setTitle("Social Passport");
				myAlertDialog.setMessage("You currently have no loyalty cards");
											
				myAlertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
											
				public void onClick(DialogInterface dialog, int which) {
	
				}
										
				});
										
				myAlertDialog.show();
				
			}
		}
						
	}
	
	/**
	 * Fetches deals around the last fix, fills DealInfoArray and myAddresses, and shows them in
	 * the deals-near-me list. It is started when the location callback runs with the deal of the
	 * day disabled.
	 */
	private class GetDealsNearMe extends AsyncTask<Void, Void, Void> {
		
		@Override
		protected void onPreExecute() {
			
			TheListView.setVisibility(View.GONE);
			
			DealsProgressbar.setVisibility(View.VISIBLE);
			
			DealsProgressText.setVisibility(View.VISIBLE);
			
		}
		
		@Override
		protected Void doInBackground(Void... params) {
				
			// Latitude and Longitude must already hold a fix from gotLocation. The three further
			// arguments are passed through as fixed strings.
			GetAllDealsResponse = IWantToMakeACallToNFC.GetAllDealsByLocation(Latitude,Longitude,"1","0","40");
			
			// Strips the first and last characters, as in the coupon task. A reply shorter than
			// two characters makes substring throw, and no offline cache is used here.
			TheDealsByLocationList = GetAllDealsResponse.substring(1,GetAllDealsResponse.length()-1);
			
			// The "Map" marker splits the reply into deal records, and record 0 is skipped in the
			// loop below.
			if (TheDealsByLocationList.contains("Map")) { 
				
				FoundDealsByLocation = true;
				
                allDealsByLocation = TheDealsByLocationList.split("Map");
                
			} else {
				
				FoundDealsByLocation = false;
				
			}
			
			return null;

		}
		
		@Override
		protected void onPostExecute(Void result) {
			
			DealsProgressbar.setVisibility(View.GONE);
			DealsProgressText.setVisibility(View.GONE);
								
			TheListView.setVisibility(View.VISIBLE);
			
            if (FoundDealsByLocation) {
            			            	
            	// All three lists are cleared together, so indexes in DealInfoArray and
            	// myAddresses stay aligned with the list positions.
            	LocationInfo.clear();
            	myAddresses.clear();
            	DealInfoArray.clear();
            	
		    	for (int i = 1; i < allDealsByLocation.length; i ++) {	    	
                                            		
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
            		
            		// The same "street city state" joining as in GetLatitudesAndLongitudes.
            		MerchantFullAddress = MerchantAddressOne + " " + MerchantCity + " " + MerchantState;
    				
            		myAddresses.add(MerchantFullAddress);
            		
            		// Fields this screen does not parse are passed as null. The order must match
            		// the DealInfo constructor.
            		DealInfoArray.add(new DealInfo(MerchantID, MerchantName, MerchantAddressOne, MerchantCity, MerchantState,
            				CouponTitle, CouponImage, CameraID, Distance, MerchantAddressTwo, null, null,
            				MerchantPhone, null, null, null, null));
                    
		    	}
		    	
			 	// Re-points TheListView at the list inside the deals-near-me sub-screen.
			 	TheListView = (ListView) DealsNearMeScreen.findViewById(android.R.id.list); 
		 		
				TheListView.setVisibility(View.VISIBLE);
				
				DealsBaseAdapter = new DealsNearMeBaseAdapter(Home.this, DealInfoArray, Home.this);
		 		TheListView.setAdapter(null);
		 		TheListView.setAdapter(DealsBaseAdapter);
		 		
		 		TheListView.setOnItemClickListener(new AdapterView.OnItemClickListener() { 
					   
		 			public void onItemClick(AdapterView<?> a, View v, int position, long id) {
		 		    	
		        		// The position is an index into DealInfoArray, which holds true only while
		        		// no later task has cleared or refilled it.
		        		CameraID = DealInfoArray.get(position).getCameraID();
		        		
		        		MerchantName = DealInfoArray.get(position).getMerchantName(); 
	                	
		        		MerchantAddressOne = DealInfoArray.get(position).getMerchantAddressOne();
 		    			
 		    			MerchantCity = DealInfoArray.get(position).getMerchantCity();
 		    			
 		    			MerchantState = DealInfoArray.get(position).getMerchantState();
 		    			
 		    			CouponTitle = DealInfoArray.get(position).getCouponTitle();
 						    										
 		    			CouponImage = DealInfoArray.get(position).getCouponImageURL();
	    		    	
 		    			SharedPreferences SRDealInformation = getSharedPreferences("SRDealInformation", MODE_PRIVATE);
    			    	
	    		    	SharedPreferences.Editor SRDEditor = SRDealInformation.edit();
	    		    		
	    		    	SRDEditor.putString("Name", MerchantName);
	    		    		
	    		    	SRDEditor.putString("Address", MerchantAddressOne);
	    		        
	    		    	SRDEditor.putString("City", MerchantCity);
	    		        
	    		    	SRDEditor.putString("State", MerchantState);
	    		        
	    		    	SRDEditor.putString("Zip", "");
	    		     
	    		    	SRDEditor.putString("Image", CouponImage);
	    		        
	    		    	SRDEditor.putString("Cameracode", CameraID);
	    		        
	    		    	SRDEditor.putString("Deal", CouponTitle);

	    		    	SRDEditor.putString("CouponImage", CouponImage);

	    		    	SRDEditor.commit();
			    	
	    		    	SharedPreferences SaveDealsPreferences = getSharedPreferences("SavedDeals", MODE_PRIVATE);
	    		    	
	        	        SharedPreferences.Editor SDEditor = SaveDealsPreferences.edit();
	        	        
	        	        // As in the gallery and the deal of the day paths, SavedDeals is reduced
	        	        // to Cameracode "?" before the detail screen opens.
	        	        SDEditor.clear();

	            	    SDEditor.commit();
	        			        			
	        			SDEditor.putString("Cameracode", "?");
	        			
	        			SDEditor.commit();
	            			
	        			SharedPreferences ScreenInformation = getSharedPreferences("Screen", MODE_PRIVATE);
	    				
	        			SharedPreferences.Editor Editor1 = ScreenInformation.edit();
                		
	                	// Records "DealNearMeDetails" so the next screen knows it was opened from
	                	// this list.
	                	Editor1.putString("CurrentActivity", "DealNearMeDetails");
                		
	                	Editor1.commit();
								
					    Intent GoToSocialRewardsScreen = new Intent(getApplicationContext(), SocialRewardsDetailsDeals.class);
						
					    startActivity(GoToSocialRewardsScreen);
		        	    	
		 		    }

		 		});
			
            } else { 
            	
            	// Emptying DealInfoArray also empties what GetLatitudesAndLongitudes would send to
            	// the map.
            	DealInfoArray.clear();
            	
            	AlertDialog.Builder myAlertDialog = new AlertDialog.Builder(Home.this);
            	myAlertDialog.setTitle("Social Passport");
            	myAlertDialog.setMessage("There are no deals in this area");
        										
            	myAlertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
        										
            	public void onClick(DialogInterface dialog, int which) {
        	
            	}
        								
            	});
        										
            	myAlertDialog.show();
            	
            }  				
			
		}
								
	}
	
	/**
	 * Loads which networks are linked to the account and redraws the three network buttons. It
	 * falls back to the reply cached in SPRegSNPreferences when offline.
	 */
	private class GetMySocialNetworks extends AsyncTask<Void, Void, Void> {
	    
		@Override
		protected void onPreExecute() {
			
			// The buttons are hidden while loading so a tap cannot start a removal based on the
			// old state.
			TheFacebookButton.setVisibility(View.GONE);
			TheTwitterButton.setVisibility(View.GONE);
			TheFoursquareButton.setVisibility(View.GONE);
			
			NetworksProgressBar.setVisibility(View.VISIBLE);
			
			NetworksProgressText.setVisibility(View.VISIBLE);
			
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			
			TheResponse = IWantToMakeACallTo.GetUserAssociatedSocialNetworks(Username, Password);
			
			SharedPreferences RegSNPreferences = getSharedPreferences("SPRegSNPreferences", MODE_PRIVATE);
	    	
		    // Uses contains rather than equals, so any reply that includes the offline text counts
		    // as offline. The cache default "?" matches no network, and all three buttons then
		    // show as unlinked.
		    if (TheResponse.contains("No Internet Connection")) {
	    		
		    	 TheResponse = RegSNPreferences.getString("AssociatedSocialNetworks", "?");
		    	 
	    		 FoundMyAssociatedSocialNetworks = true;
	    		
	         } else {
	        	 
	        	SharedPreferences.Editor SPRegSNEditor = RegSNPreferences.edit();
		    	 
	     		// Caches the raw reply, which the offline path above reads back under the same
	     		// key.
	     		SPRegSNEditor.putString("AssociatedSocialNetworks", TheResponse);
	         	
	     		SPRegSNEditor.commit();
	     		
	     		FoundMyAssociatedSocialNetworks = true;
	     		
	         }
			
			return null;
			
		}
		
		//AsyncTask that executes after the main method AsyncTask method...
		@Override
		protected void onPostExecute(Void result) {
			
			NetworksProgressBar.setVisibility(View.GONE);
			
			NetworksProgressText.setVisibility(View.GONE);
			
			TheFacebookButton.setVisibility(View.VISIBLE);
			
			TheTwitterButton.setVisibility(View.VISIBLE);
			
			TheFoursquareButton.setVisibility(View.VISIBLE);
			
			if (FoundMyAssociatedSocialNetworks) {
				
			    ALNetworks.clear();
			    
		        // Substring tests on the raw reply, as in DisplaySocialNetworks: a linked network
		        // gets the linked artwork and hides its Add button.
		        if (TheResponse.contains("facebook")) {
		        	
		        	TheFacebookButton.setBackgroundResource(R.drawable.linkedfacebook);
		        	// Only linked buttons are clickable, and onClick maps a click on one to
		        	// RemoveSocialNetwork, so an unlinked network cannot be removed.
		        	TheFacebookButton.setClickable(true);
		        	
					AddFacebook.setVisibility(View.INVISIBLE);
			    					    	    
				} else {
					
					TheFacebookButton.setBackgroundResource(R.drawable.unlinkedfacebook);
					
					// Unlinked networks are linked through the visible Add button, which opens
					// that network's sign-in screen.
					TheFacebookButton.setClickable(false);
		    					    	    
					AddFacebook.setVisibility(View.VISIBLE);
	         	              		
			     }

		        if (TheResponse.contains("twitter")) {
		        	
					TheTwitterButton.setBackgroundResource(R.drawable.linkedtwitter);
					TheTwitterButton.setClickable(true);
					
					AddTwitter.setVisibility(View.INVISIBLE);
	         	              		
			     } else {
			    	 
					  TheTwitterButton.setBackgroundResource(R.drawable.unlinkedtwitter);
						
					  TheTwitterButton.setClickable(false);
			    					    	    
					  AddTwitter.setVisibility(View.VISIBLE);
				     
			     }
		        
		        if (TheResponse.contains("foursquare")) {
		        	
					TheFoursquareButton.setBackgroundResource(R.drawable.linkedfoursquare);
					TheFoursquareButton.setClickable(true);
					
					AddFoursquare.setVisibility(View.INVISIBLE);
	         	              		
			     } else {
			    	 
					  TheFoursquareButton.setBackgroundResource(R.drawable.unlinkedfoursquare);
						
					  TheFoursquareButton.setClickable(false);
			    					    	    
					  AddFoursquare.setVisibility(View.VISIBLE);
				     
			     }
			    	
			} else {
				
				Toast.makeText(Home.this, "No social networks added", Toast.LENGTH_SHORT).show();
				
			}
				
		}
	
	}
	
	/**
	 * Downloads the passport image and code, caches both in SPUserPreferences for the passport
	 * menu item, and shows the image.
	 */
	private class GetPassport extends AsyncTask<Void, Void, Void> {
	    
		@Override
		protected void onPreExecute() {
			
            UserPassportProgressbar.setVisibility(View.VISIBLE);
			
			UserPassportProgressText.setVisibility(View.VISIBLE);
			
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			
					// Two sequential calls on the background thread; the image is Base64 text and
					// the code is a separate string.
					PassportImage = IWantToMakeACallTo.GetUsersPassportImage(Username, Password);
					
					PassportCode = IWantToMakeACallTo.getUserQRCodeID(Username, Password);
			
			return null;
			
		}
		
		//AsyncTask that executes after the main method AsyncTask method...
		@Override
		protected void onPostExecute(Void result) {
			
			UserPassportProgressbar.setVisibility(View.GONE);
			
			UserPassportProgressText.setVisibility(View.GONE);

			SharedPreferences UserPreferences = getSharedPreferences("SPUserPreferences", MODE_PRIVATE);
	    	
			SharedPreferences.Editor SPEditor = UserPreferences.edit();

			// Offline, the image key is removed by storing null, so the next passport tap sees "?"
			// and downloads again.
			if (PassportImage.equals("No Internet Connection")) {
				
				 SPEditor.putString("PassportImage", null);
		         
				 SPEditor.commit();
	            
			} else {
	     	     
				SPEditor.putString("PassportImage", PassportImage);
	         	
				SPEditor.commit();
                
				try {
					
                	// Decoded the same way as the cached copy in onClick. Non-image bytes give a
                	// null bitmap and an empty image view.
                	byte[] decodedString = Base64.decode(PassportImage);

                	Bitmap bm = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                	
                	UserPassport.setImageBitmap(bm);
                	
                } catch (IOException e) {
                	e.printStackTrace();
                	
                }
                
			}
            
			// The code is checked for "Error", not the offline text. Any other reply, including
			// the offline text, is cached as the code.
			if (PassportCode.equals("Error")) {
				
				 SPEditor.putString("PassportCode", null);
		         
				 SPEditor.commit();
	            
			} else {
	     	     
				SPEditor.putString("PassportCode", PassportCode);
	         	
				SPEditor.commit();
                
			}
            
		}
	
	}
	
	/**
	 * Unlinks the network named by MySN on the server, then reloads the linked list so the buttons
	 * match the server.
	 */
	private class RemoveSocialNetwork extends AsyncTask<Void, Void, Void> {
		
	    /**
	     * Built when the task object is created on the UI thread, before onPreExecute shows it.
	     */
	    private ProgressDialog RemoveSNDialog = new ProgressDialog(Home.this);
	    
		@Override
		protected void onPreExecute() {
			
			RemoveSNDialog.setMessage("Removing " + MySN + "...");
			
			RemoveSNDialog.show();
			
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			
			// The reply is stored but not checked. GetMySocialNetworks replaces TheResponse right
			// after, and the buttons follow whatever that reload returns.
			TheResponse = IWantToMakeACallTo.RemoveSocialNetworkFromSelmeTec(Username, Password, MySN);
			
			return null;
			
		}
		
		//AsyncTask that executes after the main method AsyncTask method...
		@Override
		protected void onPostExecute(Void result) {
			
			RemoveSNDialog.dismiss();
			
			// Started from onPostExecute on the UI thread, after the removal call has returned.
			new GetMySocialNetworks().execute();

		}
	
	} 

	
    /**
     * Turns the last fix into a city, a state and a state abbreviation, then starts
     * GetDealOfTheDay whether or not the lookup succeeded.
     */
    private class ReverseGeoCodeMyLocation extends AsyncTask<Void, Void, Void> {  
        
        //Retrieve city and state from the latitude and longitude values. 
        @Override  
        protected Void doInBackground(Void... params) {  
        	
        	// Uses the device locale, so the state name passed to ConvertStates is in that
        	// locale's language.
        	Geocoder geocoder = new Geocoder(Home.this, Locale.getDefault());
        	
        	List<Address> addresses = null;
        	
        	try {
			// Latitude and Longitude must hold numbers written by gotLocation; a null or
			// non-numeric value makes Double.valueOf throw.
			addresses = geocoder.getFromLocation(Double.valueOf(Latitude),
			                                     Double.valueOf(Longitude), 
			                                     // Get just a single address
			                                     1);
        	} catch (IOException e) {
        		e.printStackTrace();
        	}
        	
        	// With no address, or after an IOException, GetCity, GetState and StateAbbrev keep
        	// their earlier values, which are null before the first success.
        	if (addresses != null && addresses.size() > 0) {
        		
        		Address address = addresses.get(0);
        		
        		// getLocality and getAdminArea can return null when the geocoder has no city or
        		// state for the point.
        		GetCity = address.getLocality();
        		
        		GetState = address.getAdminArea();
        		
        		ConvertThisState = new ConvertStates();
        		
        		StateAbbrev = ConvertThisState.getStateAbbreviation(GetState);
        		
        	}
  
        	return null;  
  
        }  
  
        @Override  
        protected void onPostExecute(Void result) {  
  
        	// Chaining here makes the deal of the day start only after the city and state fields
        	// are set.
        	new GetDealOfTheDay().execute();
        	
        }  
  
      }  
	
	
	/**
	 * Shows a progress bar over the deal of the day area, then ends either with the footer filled
	 * from parsed records or with the footer hidden and the image area visible.
	 */
	private class GetDealOfTheDay extends AsyncTask<Void, Void, Void> {
		
		@Override
		protected void onPreExecute() {
			
			// The footer and image are hidden while loading; each ending below sets them again.
			DOTDProgressbar.setVisibility(View.VISIBLE);
			DOTDFooter.setVisibility(View.INVISIBLE);
			DealOfTheDayImage.setVisibility(View.INVISIBLE);
			
		}
		
		@Override
		protected Void doInBackground(Void... params) {
		
		TheResponse = "No Internet Connection";

		return null;
		
		}
		
		@Override
		protected void onPostExecute(Void result) {
				
		DOTDProgressbar.setVisibility(View.GONE);
		
		FoundDealOfTheDay = false;

		if (TheResponse.equals("Error")) {
			
			DOTDProgressbar.setVisibility(View.GONE);
			DOTDFooter.setVisibility(View.INVISIBLE);
			DealOfTheDayImage.setVisibility(View.VISIBLE);
			
		} else if (FoundDealOfTheDay) {
			
			// Each record overwrites the same DOTD fields and text views, so the last record is
			// the one shown and the one the click in onClick sends on.
			for (int i = 1; i < allDealsOfTheDay.length; i ++) {
	    		
                DOTDCameraID = MyParser.getDOTDCameraID(allDealsOfTheDay[i]);
            
                DOTDCouponName = MyParser.getDOTDCouponName(allDealsOfTheDay[i]);
                
                DOTDCouponID = MyParser.getDOTDCouponID(allDealsOfTheDay[i]);
                
                DOTDCouponImage = MyParser.getDOTDCouponImage(allDealsOfTheDay[i]);
                
                DOTDCompanyName = MyParser.getDOTDCompanyName(allDealsOfTheDay[i]);
			
                DOTDCompany.setText(DOTDCompanyName);
                DOTDCompanyDeal.setText(DOTDCouponName);
			 
                DealOfTheDayImage.setVisibility(View.VISIBLE);
			
                // The listener is set again for each record. It is the same one onCreate
                // registers, and its handler reads the DOTD fields set just above.
                DOTDLinear.setOnClickListener(Home.this);
                
	    	}
	        
	        // The footer is shown once, after the last record has set the company and deal text.
	        DOTDFooter.setVisibility(View.VISIBLE);
	        
		} else {
			
			DOTDProgressbar.setVisibility(View.GONE);
			DOTDFooter.setVisibility(View.INVISIBLE);
			DealOfTheDayImage.setVisibility(View.VISIBLE);
			
		}
		
		}
		
	}
	
}
