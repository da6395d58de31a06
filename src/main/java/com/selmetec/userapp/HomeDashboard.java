/*
 * Runs a home screen built as five tabs, with every click and all fetched data handled by this one
 * activity. onCreate builds the tabs, reads the stored credentials and checks the location
 * providers, then either asks the user to turn location on or calls
 * ListenForResponseFromNetworkOrGPS. Once a location fix arrives, that method starts AsyncTasks
 * chosen by EnableDealOfTheDayAndDealsNearMe. Each task calls a web service in doInBackground,
 * stores the raw reply in a shared field and parses it in onPostExecute into the lists behind the
 * gallery and list adapters. Tapping a deal, coupon or the banner writes the chosen item to
 * SharedPreferences files that the next screen reads, then starts that screen.
 */
package com.selmetec.userapp;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.TabActivity;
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
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;
import android.widget.Toast;

import com.selmetec.baseadapters.DealsNearMeBaseAdapter;
import com.selmetec.baseadapters.GDealsNearMeBaseAdapter;
import com.selmetec.baseadapters.UserCouponBaseAdapter;
import com.selmetec.info.CouponInfo;
import com.selmetec.info.DealInfo;
import com.selmetec.info.InfoForDealoftheDay;
import com.selmetec.info.MerchantLocationInfo;
import com.selmetec.webservice.SelmeTecNFCJSONWebService;
import com.selmetec.webservice.SelmeTecNFCWebService;
import com.selmetec.webservice.SelmeTecUserJSONWebService;
import com.selmetec.webservice.SelmeTecUserWebService;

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
 * Extends TabActivity so the layout's android.R.id.tabhost hosts the tabs. The activity is the one
 * OnClickListener for the tab indicators, the menu buttons, the refresh, map and back buttons and
 * the deal-of-the-day banner, and onClick tells them apart by view id.
 */
public class HomeDashboard extends TabActivity implements OnClickListener,
		OnTouchListener {

	/**
	 * The two provider flags are read from LocationManager again before each use, so between reads
	 * they only hold the last reading. CouponsShouldRefresh and LoyaltyCardsShouldRefresh mirror
	 * the flags that other screens leave in SPRefreshPreferences.
	 */
	boolean FoundDealsByLocation, ShowImproveMyLocationDialog,
			isNetworkFeatureEnabled, isGPSFeatureEnabled, CouponsShouldRefresh,
			LoyaltyCardsShouldRefresh;

	ViewGroup FullLay;

	LinearLayout TheFullView, LinDeals, LinCoupons, LinLoyalty, TheHeader,
			DOTDFooter, DOTDLinear;

	FrameLayout TheDifferentViews;

	View CouponLayer, FrameLayer;

	/**
	 * Scratch strings shared by the parse loops, click handlers and background tasks. Each deal
	 * parse overwrites the Merchant*, Coupon*, CameraID and Distance fields for every item, so
	 * after a loop they hold the last item's values. Latitude and Longitude hold the current fix
	 * as decimal text, which NearMe and reverse geocoding both read.
	 */
	String Username, Password, Longitude, Latitude, MyLongitude, MyLatitude,
			Distance, MerchantName, CouponTitle, MerchantZip, MerchantPhone,
			MerchantEmail, CouponImage, GetCity, GetState, StateAbbrev,
			CameraID, MerchantAddressOne, MerchantAddressTwo, MerchantCity,
			MerchantState, MerchantID, MerchantLocationID, MerchantLatitude,
			MerchantLongitude, MerchantLocationEmail, MerchantFullAddress,
			MerchantImage, TheCouponIDString, TheCouponName, TheCouponContent,
			TheCouponImage, TheCouponNumberOfUses, TheCouponStatus,
			TheCouponQR, TheMerchantName, TheCouponList, TheDOTDList,
			TheDealOfTheDayList, TheDealsByLocationList, TheResponse, TheDOTDResponse, DealID, CouponID, CouponDescription;

	Integer TheCouponID;

	String[] allDealsOfTheDay, allDealsByLocation;

	ArrayList<CouponInfo> couponInfo;

	ConvertStates ConvertThisState;

	ListView DealsListView, LoyaltyListView, CouponsListView;
	
	/**
	 * Deals from the latest parsed NearMe reply. Both item-click handlers look up the tapped row
	 * with DealInfoArray.get(position), so this list has to stay the list that the current adapter
	 * was built from.
	 */
	ArrayList<DealInfo> DealInfoArray;
	
	/**
	 * Each deal-of-the-day entry parsed by GetDealOfTheDay is appended here, one
	 * InfoForDealoftheDay per array element.
	 */
	ArrayList<InfoForDealoftheDay> ALDOTD;
	
	/**
	 * Map pins: searchFromLocationName adds one MerchantLocationInfo with coordinates for each
	 * address it resolves, and GetLatitudesAndLongitudes passes the whole list to the map screen.
	 */
	ArrayList<MerchantLocationInfo> LocationInfo;
	
	TabHost tabHost;

	BaseAdapter DealsBaseAdapter, CouponsBaseAdapter;

	/**
	 * DealsProgressbar and CouponProgressBar are found again whenever ReleaseAndGo inflates a new
	 * copy of their tab's layout, so they always point at the views currently on screen.
	 */
	ProgressBar CouponProgressBar, DealsProgressbar, DOTDProgressbar,
			DNMProgressbar;

	TextView DealsProgressText, CouponProgressText, DOTDCompany, DOTDCompanyDeal;

	LocationManager mLocManager;

	LocationListener mLocListener;

	Geocoder myGeocoder;

	ImageView DealsNearMePic, DealOfTheDayImage;
	
	/**
	 * Horizontal strip of nearby deals that DealsNearMe fills with a GDealsNearMeBaseAdapter.
	 */
	Gallery gallery;

	Button RefreshButton, DealsNearMeMapsButton, TheBackButton, 
			MoreLoyaltyButton, MorePassportButton, MoreSettingsButton,
			MoreLoginButton, MoreNetworksButton;

	/**
	 * Upper bound on the candidate addresses asked of forward geocoding. Only the first match
	 * becomes a pin.
	 */
	static final int MAX_RESULT = 10;

	/**
	 * Deal-of-the-day image passed from GetTheImage's background step to its onPostExecute. It is
	 * null when the download failed.
	 */
	Drawable drawable;

	SelmeTecUserWebService IWantToMakeACallTo;

	SelmeTecUserJSONWebService IWantToMakeACallToJSON;

	SelmeTecNFCJSONWebService IWantToMakeACallToNFCJSON;

	SelmeTecNFCWebService IWantToMakeACallToNFC;

	/**
	 * Text addresses built by GetDealsNearMe, one per listed deal, and emptied each time a deals
	 * reply is parsed.
	 */
	List<String> myAddresses;

	/**
	 * When EnableDealOfTheDayAndDealsNearMe is true, a location fix loads the home deal of the day
	 * and the nearby-deals gallery. When false, it loads the Deals Near Me list. FoundMyCoupons is
	 * written in GetMyCoupons' doInBackground and read in its onPostExecute.
	 */
	boolean EnableDealOfTheDayAndDealsNearMe, FoundMyCoupons, FoundDealOfTheDay;

	/**
	 * Holds the last entry of the latest deal-of-the-day reply. The home footer shows it, and
	 * tapping the banner copies it into SRDealInformation.
	 */
	String DOTDCompanyName, DOTDLatitude, DOTDLongitude, DOTDMerchantState, 
			DOTDMerchantCity, DOTDMerchantPhone, DOTDMerchantZip, DOTDMerchantAddressOne, 
			DOTDCameraID, DOTDCouponName, DOTDCouponID, DOTDCouponTitle, DOTDMerchantEmail, 
			DOTDCouponImage, DOTDMerchantAddressTwo, DOTDLocationID, DOTDMerchantID, DOTDMerchantLocationEmail;

	/* Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Fixes the screen to portrait, so the activity is not recreated on rotation while its
		// tasks are running.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// requestWindowFeature must come before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.homedashboard);

		tabHost = (TabHost) findViewById(android.R.id.tabhost);

		// Five tabs are built, and Home and Scan share the WindowUserDOTDDNM content. Switching to
		// Scan therefore keeps the home view under the scan activity it starts.
		TabHost.TabSpec HomeTabSpec = tabHost.newTabSpec("Home");
		TabSpec ScanTabSpec = tabHost.newTabSpec("Scan");
		TabSpec DealsNearMeTabSpec = tabHost.newTabSpec("DealsNearMe");
		TabSpec MyCouponsTabSpec = tabHost.newTabSpec("MyCoupons");
		TabSpec MoreTabSpec = tabHost.newTabSpec("More");

		HomeTabSpec.setIndicator("").setContent(R.id.WindowUserDOTDDNM);
		ScanTabSpec.setIndicator("").setContent(R.id.WindowUserDOTDDNM);
		DealsNearMeTabSpec.setIndicator("").setContent(R.id.WindowDealsNearMe);
		MyCouponsTabSpec.setIndicator("").setContent(R.id.WindowUserCoupons);
		MoreTabSpec.setIndicator("").setContent(R.id.WindowDashboardMenu);

		tabHost.addTab(HomeTabSpec);
		tabHost.addTab(ScanTabSpec);
		tabHost.addTab(DealsNearMeTabSpec);
		tabHost.addTab(MyCouponsTabSpec);
		tabHost.addTab(MoreTabSpec);
		// Clears the default tab backgrounds, leaving only the empty indicators in the layout's
		// own styling.
		tabHost.getTabWidget().getChildAt(0).setBackgroundResource(0);
		tabHost.getTabWidget().getChildAt(1).setBackgroundResource(0);
		tabHost.getTabWidget().getChildAt(2).setBackgroundResource(0);
		tabHost.getTabWidget().getChildAt(3).setBackgroundResource(0);
		tabHost.getTabWidget().getChildAt(4).setBackgroundResource(0);
		// Setting a click listener on each indicator replaces the TabWidget's own one, so a tap no
		// longer switches tabs by itself. onClick does the switch through ReleaseAndGo.
		tabHost.getTabWidget().getChildAt(0).setOnClickListener(this);
		tabHost.getTabWidget().getChildAt(1).setOnClickListener(this);
		tabHost.getTabWidget().getChildAt(2).setOnClickListener(this);
		tabHost.getTabWidget().getChildAt(3).setOnClickListener(this);
		tabHost.getTabWidget().getChildAt(4).setOnClickListener(this);
		// Ids 0 to 4 let onClick's switch read a tab's index straight from v.getId(). The layout
		// R.id values in that same switch must never equal 0 to 4.
		tabHost.getTabWidget().getChildAt(0).setId(0);
		tabHost.getTabWidget().getChildAt(1).setId(1);
		tabHost.getTabWidget().getChildAt(2).setId(2);
		tabHost.getTabWidget().getChildAt(3).setId(3);
		tabHost.getTabWidget().getChildAt(4).setId(4);

		// A missing key reads as "?". onClick treats Username and Password both equal to "?" as
		// logged out.
		SharedPreferences UserPreferences = getSharedPreferences(
				"SPUserPreferences", MODE_PRIVATE);
		// Worked case: on a fresh install neither key exists, so both read "?" and tapping My
		// Coupons opens LoginChecker instead of loading.
		Username = UserPreferences.getString("Username", "?");
		Password = UserPreferences.getString("Password", "?");
		ShowImproveMyLocationDialog = UserPreferences.getBoolean(
				"ShowImproveMyLocationAgain", true);

		RefreshButton = (Button) findViewById(R.id.UserHomeDashboardRefreshButton);
		
		gallery = (Gallery) findViewById(R.id.DNMGallery);

		CouponProgressBar = (ProgressBar) findViewById(R.id.UserCouponProgressbar);
		CouponProgressText = (TextView) findViewById(R.id.UserCouponProgressText);

		TheBackButton = (Button) findViewById(R.id.UserHomeDashboardBackButton);

		MoreLoyaltyButton = (Button) findViewById(R.id.UserMenuLoyalty);
		MorePassportButton = (Button) findViewById(R.id.UserMenuPassport);
		MoreSettingsButton = (Button) findViewById(R.id.UserMenuSettings);
		MoreLoginButton = (Button) findViewById(R.id.UserMenuLogin);
		MoreNetworksButton = (Button) findViewById(R.id.UserMenuNetworks);

		DealOfTheDayImage = (ImageView) findViewById(R.id.UserHomeDOTDPic);
		DOTDProgressbar = (ProgressBar) findViewById(R.id.DOTDProgressbar);
		DNMProgressbar = (ProgressBar) findViewById(R.id.DNMProgressbar);
		DOTDFooter = (LinearLayout) findViewById(R.id.UserHomeDOTDLBottom);

		DealsNearMePic = (ImageView) findViewById(R.id.DNMPic);
		DealsProgressbar = (ProgressBar) findViewById(R.id.UserDealsNearMeProgressbar);
		DealsProgressText = (TextView) findViewById(R.id.UserDealsNearMeProgressText);
		DealsNearMeMapsButton = (Button) findViewById(R.id.UserHomeDashboardMapsButton);

		MoreLoginButton = (Button) findViewById(R.id.UserMenuLogin);
		DOTDCompany = (TextView) findViewById(R.id.DOTDCompanyname);
		DOTDCompanyDeal = (TextView) findViewById(R.id.DOTDDeal);
		DOTDLinear = (LinearLayout) findViewById(R.id.UserHomeDOTD);

		TheHeader = (LinearLayout) findViewById(R.id.UserHomeDashboardHeader);

		// Registers every button with the single onClick. MoreLoginButton is registered twice, and
		// the second call just sets the same listener again.
		RefreshButton.setOnClickListener(this);
		MoreLoyaltyButton.setOnClickListener(this);
		MorePassportButton.setOnClickListener(this);
		MoreSettingsButton.setOnClickListener(this);
		MoreLoginButton.setOnClickListener(this);
		MoreNetworksButton.setOnClickListener(this);
		DealsNearMeMapsButton.setOnClickListener(this);
		MoreLoginButton.setOnClickListener(this);
		DOTDLinear.setOnClickListener(this);
		TheBackButton.setOnClickListener(this);

		// One client per web service family. The tasks below reach them only through these fields.
		IWantToMakeACallToJSON = new SelmeTecUserJSONWebService();
		IWantToMakeACallToNFCJSON = new SelmeTecNFCJSONWebService();
		IWantToMakeACallToNFC = new SelmeTecNFCWebService();
		IWantToMakeACallTo = new SelmeTecUserWebService();

		DealInfoArray = new ArrayList<DealInfo>();
		couponInfo = new ArrayList<CouponInfo>();
		LocationInfo = new ArrayList<MerchantLocationInfo>();

		myAddresses = new ArrayList<String>();
		DealInfoArray = new ArrayList<DealInfo>();
	
		ALDOTD = new ArrayList<InfoForDealoftheDay>();

		// The Deals Near Me and My Coupons tab containers. Their list views are looked up here
		// from the XML content and looked up again whenever ReleaseAndGo inflates a new copy.
		LinDeals = (LinearLayout) findViewById(R.id.WindowDealsNearMe);
		DealsListView = (ListView) LinDeals.findViewById(android.R.id.list);
		
		LinCoupons = (LinearLayout) findViewById(R.id.WindowUserCoupons);
		CouponsListView = (ListView) LinCoupons.findViewById(android.R.id.list);
		LinCoupons.findViewById(R.id.UserCouponBackButton).setOnClickListener(this);

		// The header starts in Home mode: Refresh is shown and the map button is hidden.
		RefreshButton.setVisibility(View.VISIBLE);
		DealsNearMeMapsButton.setVisibility(View.GONE);

		// myGeocoder resolves deal addresses for the map. mLocManager answers which location
		// providers are switched on.
		myGeocoder = new Geocoder(this);
		mLocManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

		isGPSFeatureEnabled = mLocManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		isNetworkFeatureEnabled = mLocManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

		// While the prompt is still allowed, loading starts only with both providers on. Once the
		// user has ticked the box, one provider is enough. Example: GPS on and network off shows
		// the dialog on a fresh install, but loads at once after the box was ticked.
		if (ShowImproveMyLocationDialog == true) {

			if (isGPSFeatureEnabled == true && isNetworkFeatureEnabled == true) {
				EnableDealOfTheDayAndDealsNearMe = true;
				ListenForResponseFromNetworkOrGPS();
			} else {
				DisplayGPSorNetworkNotification();
			}

		} else {

			// With both providers off, the dialog is shown even after opting out, since no fix
			// could be obtained.
			if (isGPSFeatureEnabled == false
					&& isNetworkFeatureEnabled == false) {
				DisplayGPSorNetworkNotification();
			} else {
				EnableDealOfTheDayAndDealsNearMe = true;
				ListenForResponseFromNetworkOrGPS();
			}

		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// Any return to this screen puts the next location fix back into home mode.
		EnableDealOfTheDayAndDealsNearMe = true;
		
		/*Tells the app what the current activity is*/
		SharedPreferences ScreenInformation = getSharedPreferences("Screen", MODE_PRIVATE);
		SharedPreferences.Editor Editor1 = ScreenInformation.edit();
		Editor1.putString("CurrentActivity", "Home");
		Editor1.commit();

		SharedPreferences UserPreferences = getSharedPreferences(
				"SPUserPreferences", MODE_PRIVATE);
		// Reading the credentials again lets a login made in another activity count as soon as the
		// user comes back.
		Username = UserPreferences.getString("Username", "?");
		Password = UserPreferences.getString("Password", "?");
		
		// Other screens leave these flags to ask for a reload. The coupon flag is reset to false
		// before reloading, so one request causes one reload.
		SharedPreferences RefreshPreferences = getSharedPreferences("SPRefreshPreferences", MODE_PRIVATE);
		LoyaltyCardsShouldRefresh = RefreshPreferences.getBoolean("RefreshLoyaltyCardsScreen", false);
		CouponsShouldRefresh = RefreshPreferences.getBoolean("RefreshMyCouponsScreen", false);
		
		if(CouponsShouldRefresh == true){

			SharedPreferences.Editor SPRefreshEditor = RefreshPreferences.edit();
			SPRefreshEditor.putBoolean("RefreshMyCouponsScreen", false);
			SPRefreshEditor.commit();
			
			new GetMyCoupons().execute();
			
		}


	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
	}

	/**
	 * Walks the view tree depth first. It detaches each background drawable's callback so the
	 * drawable stops referring to its view, then empties every ViewGroup. For AdapterView
	 * subclasses such as ListView, removeAllViews throws UnsupportedOperationException. That
	 * exception is caught, so the walk goes on and those lists keep their rows.
	 */
	private void unbindDrawables(View view) {
		if (view.getBackground() != null) {
			view.getBackground().setCallback(null);
		}
		if (view instanceof ViewGroup) {
			// Children are visited before removeAllViews, because after removal they can no longer
			// be reached through the parent.
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				unbindDrawables(((ViewGroup) view).getChildAt(i));
			}
			try {
			((ViewGroup) view).removeAllViews();
			} catch (UnsupportedOperationException e) {

			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Code 123 is the request code DisplayGPSorNetworkNotification passes when it opens the
		// location settings. On return the providers are read again: with both still off the
		// dialog comes back, and otherwise loading starts in the current mode.
		if (requestCode == 123) {

			isGPSFeatureEnabled = mLocManager
					.isProviderEnabled(LocationManager.GPS_PROVIDER);
			isNetworkFeatureEnabled = mLocManager
					.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

			if (isGPSFeatureEnabled == false
					&& isNetworkFeatureEnabled == false) {
				DisplayGPSorNetworkNotification();
			} else {
				ListenForResponseFromNetworkOrGPS();
			}

		}

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		// Returning false leaves the touch unconsumed, so normal click handling still runs.
		return false;

	}

	@Override
	public void onClick(View v) {

		// Cases 0 to 4 are the tab indicators, using the ids set in onCreate. The other cases are
		// layout ids of buttons and of the banner.
		switch (v.getId()) {

		// ReleaseAndGo runs before the mode flag and the location request, so the Home views are
		// current before any task writes to them.
		case 0:
			// User clicks Home
			TheHeader.setBackgroundResource(R.drawable.headermain);
			RefreshButton.setVisibility(View.VISIBLE);
			DealsNearMeMapsButton.setVisibility(View.GONE);
			ReleaseAndGo(tabHost.getCurrentTab(), v.getId());
			EnableDealOfTheDayAndDealsNearMe = true;
			ListenForResponseFromNetworkOrGPS();

			break;
		case 1:
			// User clicks QR Code
			TheHeader.setBackgroundResource(R.drawable.headermain);
			RefreshButton.setVisibility(View.VISIBLE);
			DealsNearMeMapsButton.setVisibility(View.GONE);
			// The scan screen receives "QR" as its mode and "?" as its camera code. ReleaseAndGo
			// then switches to tab 1, which shows the same content as Home.
			Intent GoToScanScreen = new Intent(getApplicationContext(),
					DynamicDealsDiscounts.class);
			Bundle QRorNFC = new Bundle();
			QRorNFC.putString("QRorNFC", "QR");
			QRorNFC.putString("CameraCode", "?");
			GoToScanScreen.putExtras(QRorNFC);
			startActivity(GoToScanScreen);
			ReleaseAndGo(tabHost.getCurrentTab(), v.getId());
			break;

		case 2:
			// User clicks Deals Near Me
			TheHeader.setBackgroundResource(R.drawable.headerdealsnearme);
			RefreshButton.setVisibility(View.GONE);
			DealsNearMeMapsButton.setVisibility(View.VISIBLE);
			// ReleaseAndGo may inflate a new list layout and point DealsListView and its progress
			// views at it. This must happen before ListenForResponseFromNetworkOrGPS touches those
			// fields.
			ReleaseAndGo(tabHost.getCurrentTab(), v.getId());
			EnableDealOfTheDayAndDealsNearMe = false;
			ListenForResponseFromNetworkOrGPS();

			break;

		case 3:
			// User clicks My Coupons
			if (Username.equals("?") && Password.equals("?")) {

				// The tab is not switched when logged out. The current tab stays while the login
				// dialog is shown.
				LoginChecker("MyCoupons");

			} else {

				TheHeader.setBackgroundResource(R.drawable.headermycoupons);
				RefreshButton.setVisibility(View.GONE);
				DealsNearMeMapsButton.setVisibility(View.GONE);
				ReleaseAndGo(tabHost.getCurrentTab(), v.getId());
				// Coupons are loaded from the server each time the tab is opened while logged in.
				new GetMyCoupons().execute();

			}
			break;

		case 4:
			// User Clicks More
			TheHeader.setBackgroundResource(R.drawable.headermain);
			RefreshButton.setVisibility(View.VISIBLE);
			DealsNearMeMapsButton.setVisibility(View.GONE);
			ReleaseAndGo(tabHost.getCurrentTab(), v.getId());

			break;

		// Login is started, and this screen goes back to Home behind it.
		case R.id.UserMenuLogin:

			// User clicks Log In from More Screen
			TheHeader.setBackgroundResource(R.drawable.headermain);
			RefreshButton.setVisibility(View.VISIBLE);
			DealsNearMeMapsButton.setVisibility(View.GONE);
			Intent GoToLoginScreen = new Intent(getApplicationContext(),
					Login.class);
			startActivity(GoToLoginScreen);
			ReleaseAndGo(tabHost.getCurrentTab(), 0);
			break;

		// Every account-only More entry below follows the same steps. When logged out, it shows
		// LoginChecker with its own key. Otherwise it resets the header, starts the matching
		// screen and returns this activity to the Home tab.
		case R.id.UserMenuLoyalty:
			// User clicks Loyalty Cards from More Screen
			if (Username.equals("?") && Password.equals("?")) {

				LoginChecker("LoyaltyCards");

			} else {

				TheHeader.setBackgroundResource(R.drawable.headermain);
				RefreshButton.setVisibility(View.VISIBLE);
				DealsNearMeMapsButton.setVisibility(View.GONE);
				Intent GoToLoyaltyScreen = new Intent(getApplicationContext(),
						ViewUserLoyalty.class);
				startActivity(GoToLoyaltyScreen);
				ReleaseAndGo(tabHost.getCurrentTab(), 0);

			}
			break;

		case R.id.UserMenuNetworks:
			// User clicks Networks from More Screen
			if (Username.equals("?") && Password.equals("?")) {

				LoginChecker("MyNetworks");

			} else {

				TheHeader.setBackgroundResource(R.drawable.headermain);
				RefreshButton.setVisibility(View.VISIBLE);
				DealsNearMeMapsButton.setVisibility(View.GONE);
				Intent GoToMyNetworksScreen = new Intent(getApplicationContext(),
						ViewUserNetworks.class);
				startActivity(GoToMyNetworksScreen);
				ReleaseAndGo(tabHost.getCurrentTab(), 0);

			}
			break;

		case R.id.UserMenuPassport:
			// User clicks Passport from More Screen
			if (Username.equals("?") && Password.equals("?")) {

				LoginChecker("MyPassport");

			} else {

				TheHeader.setBackgroundResource(R.drawable.headermain);
				RefreshButton.setVisibility(View.VISIBLE);
				DealsNearMeMapsButton.setVisibility(View.GONE);
				Intent GoToViewMyCodeScreen = new Intent(getApplicationContext(),
						ViewMyCode.class);
				startActivity(GoToViewMyCodeScreen);
				ReleaseAndGo(tabHost.getCurrentTab(), 0);

			}
			break;

		case R.id.UserMenuSettings:
			// User clicks Settings from More Screen
			if (Username.equals("?") && Password.equals("?")) {

				LoginChecker("Settings");

			} else {

				TheHeader.setBackgroundResource(R.drawable.headermain);
				RefreshButton.setVisibility(View.VISIBLE);
				DealsNearMeMapsButton.setVisibility(View.GONE);
				Intent GoToUserSettingsScreen = new Intent(getApplicationContext(),
						ViewUserSettings.class);
				startActivity(GoToUserSettingsScreen);
				ReleaseAndGo(tabHost.getCurrentTab(), 0);

			}
			break;

		case R.id.UserCouponBackButton:
			// User clicks back from My Coupons
			ReleaseAndGo(tabHost.getCurrentTab(), 0);
			break;

		case R.id.UserHomeDashboardBackButton:
			// User clicks back from More Screen
			ReleaseAndGo(tabHost.getCurrentTab(), 0);
			break;

		case R.id.UserHomeDashboardMapsButton:
			// User clicks Maps from Deal's Near Me
			new GetLatitudesAndLongitudes().execute();

			break;

		case R.id.UserHomeDashboardRefreshButton:
			// User clicks Refresh Home Dashboard
			EnableDealOfTheDayAndDealsNearMe = true;
			ListenForResponseFromNetworkOrGPS();

			break;
			
		case R.id.UserHomeDOTD:
			/*Tells the app to go to the Social Rewards Screen when a user clicks the Deal Of The Day*/
			SharedPreferences SRDealInformation = getSharedPreferences("SRDealInformation", MODE_PRIVATE);
			SharedPreferences.Editor SRDEditor = SRDealInformation.edit();
			SRDEditor.clear();
			SRDEditor.commit();
			SRDEditor.putString("Name", DOTDCompanyName);
			SRDEditor.putString("Address", DOTDMerchantAddressOne);
			SRDEditor.putString("City", DOTDMerchantCity);
			SRDEditor.putString("State", DOTDMerchantState);
			SRDEditor.putString("Zip", DOTDMerchantZip);
			SRDEditor.putString("Image", DOTDCouponImage);
			SRDEditor.putString("Cameracode", DOTDCameraID);
			SRDEditor.putString("Deal", DOTDCouponName);
			SRDEditor.putString("CouponImage", DOTDCouponImage);
			SRDEditor.putString("Email", DOTDMerchantEmail);
			SRDEditor.putString("Phone", DOTDMerchantPhone);
			SRDEditor.putString("Latitude", DOTDLatitude);
			SRDEditor.putString("Longitude", DOTDLongitude);
			SRDEditor.putString("MerchantID", DOTDMerchantID);
			SRDEditor.putString("MerchantLocationID", DOTDLocationID);
			SRDEditor.putString("MerchantLocationEmail", DOTDMerchantEmail);
			SRDEditor.commit();

			// SavedDeals is reset to a single Cameracode of "?" before the details screen opens.
			SharedPreferences SaveDealsPreferences = getSharedPreferences("SavedDeals", MODE_PRIVATE);
			SharedPreferences.Editor SDEditor = SaveDealsPreferences.edit();
			SDEditor.clear();
			SDEditor.commit();
			SDEditor.putString("Cameracode", "?");
			SDEditor.commit();

			// SocialLocationDetails reads the deal from SRDealInformation, not from the Intent.
			Intent GoToSocialRewardsScreen = new Intent(getApplicationContext(), SocialLocationDetails.class);
			startActivity(GoToSocialRewardsScreen);
			break;

		}
	}

	/**
	 * Frees the tab being left before switching. Leaving Deals Near Me (2) or My Coupons (3)
	 * unbinds and empties that tab's container and calls System.gc(). Entering 2 or 3 with an
	 * empty container inflates its layout again and points the progress and list fields at the new
	 * views. Example: going from 3 to 2 empties LinCoupons, and LinDeals is filled only if it had
	 * been emptied before.
	 */
	public void ReleaseAndGo(int CurrentTab, int NextTab) {
		if (CurrentTab == 2) {
			unbindDrawables(findViewById(R.id.WindowDealsNearMe));
			System.gc();
		}
		else if (CurrentTab == 3) {
			unbindDrawables(findViewById(R.id.WindowUserCoupons));
			System.gc();
			}
		// The tab switch happens before any inflation, so the new views are added to the container
		// that is now showing.
		tabHost.setCurrentTab(NextTab);
		if (NextTab == 2) {

			// The container still holds its XML children until it is first left, so the first
			// visit uses the original views.
			if (LinDeals.getChildCount() == 0) {

				ViewGroup parentGroup = LinDeals;

				// This loop runs exactly once and adds one copy of the layout.
				for (int i = 0; i < 1; i++) {
					FullLay = (ViewGroup) getLayoutInflater().inflate(
							R.layout.userdealsnearme, null);

					parentGroup.addView(FullLay);

					DealsProgressbar = (ProgressBar) FullLay
							.findViewById(R.id.UserDealsNearMeProgressbar);
					DealsProgressText = (TextView) FullLay
							.findViewById(R.id.UserDealsNearMeProgressText);
					DealsListView = (ListView) FullLay
							.findViewById(android.R.id.list);
					// The list stays hidden until a deals task shows it after its reply.
					DealsListView.setVisibility(View.GONE);

				}
			}

		} else if (NextTab == 3) {

			if (LinCoupons.getChildCount() == 0) {

				ViewGroup parentGroup = LinCoupons;

				for (int i = 0; i < 1; i++) {
					FullLay = (ViewGroup) getLayoutInflater().inflate(
							R.layout.usercoupons, null);

					parentGroup.addView(FullLay);

					CouponProgressBar = (ProgressBar) FullLay
							.findViewById(R.id.UserCouponProgressbar);
					CouponProgressText = (TextView) FullLay
							.findViewById(R.id.UserCouponProgressText);
					CouponsListView = (ListView) FullLay
							.findViewById(android.R.id.list);
					CouponsListView.setVisibility(View.GONE);
					// The back button inside the new coupons layout is a new view and must be
					// registered with onClick again.
					FullLay.findViewById(R.id.UserCouponBackButton).setOnClickListener(this);

				}
			}

		} 

	}

	/**
	 * Chooses the first sentence of the message from the action key. Any other key leaves PreText
	 * null, and the concatenation then starts the message with the text "null".
	 */
	public void LoginChecker(String TheAction) {
		String PreText = null;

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

		AlertDialog.Builder myAlertDialog = new AlertDialog.Builder(this);
		myAlertDialog.setTitle("Social Passport");
		myAlertDialog.setMessage(PreText + "Would you like to log in?");
		// OK opens the Login screen and Cancel only closes the dialog. Neither choice changes the
		// current tab.
		myAlertDialog.setPositiveButton("OK",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface arg0, int arg1) {

						Intent GoToLoginScreen = new Intent(
								getApplicationContext(), Login.class);
						startActivity(GoToLoginScreen);

					}
				});
		myAlertDialog.setNegativeButton("Cancel",
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {

					}
				});
		myAlertDialog.show();

	}

	/**
	 * Reads the providers again and shows the loading state of both the home and list views. If at
	 * least one provider is on, it asks MyLocation for a fix. With both off, nothing else happens
	 * and the spinners stay visible.
	 */
	public void ListenForResponseFromNetworkOrGPS() {

		isGPSFeatureEnabled = mLocManager
				.isProviderEnabled(LocationManager.GPS_PROVIDER);
		isNetworkFeatureEnabled = mLocManager
				.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

		// Both sets of progress views are shown whatever the mode, so the tab not being loaded
		// also shows a spinner until it is next loaded.
		DealsNearMePic.setVisibility(View.INVISIBLE);
		DNMProgressbar.setVisibility(View.VISIBLE);
		DealsListView.setVisibility(View.GONE);
		DealsProgressbar.setVisibility(View.VISIBLE);
		DealsProgressText.setVisibility(View.VISIBLE);

		if (isGPSFeatureEnabled || isNetworkFeatureEnabled) {

			// This callback decides what loads once a fix arrives: GPS alone starts the tasks at
			// once, and any network availability delays them by one second.
			MyLocation.LocationResult locationResult = new MyLocation.LocationResult() {

				@Override
				public void gotLocation(Location location,
						String FromWhatProvider) {

					// Stored as text, because NearMe takes strings and ReverseGeoCodeMyLocation
					// parses them back with Double.valueOf.
					Latitude = Double.toString(location.getLatitude());
					Longitude = Double.toString(location.getLongitude());

					/*Tells the app what to do when only GPS is available*/
					if (isGPSFeatureEnabled == true
							&& isNetworkFeatureEnabled == false) {
						
						if (EnableDealOfTheDayAndDealsNearMe == true) {
							// ReverseGeoCodeMyLocation starts GetDealOfTheDay when it finishes,
							// while DealsNearMe runs alongside it against the same fix.
							new ReverseGeoCodeMyLocation().execute();
							new DealsNearMe().execute();
						} else {
							new GetDealsNearMe().execute();
						}

					} else if (isNetworkFeatureEnabled == true
							&& isGPSFeatureEnabled == false
							|| isNetworkFeatureEnabled == true
							&& isGPSFeatureEnabled == true) {
						
						/*Waits one second before loading the deals when the network provider is available*/
						new CountDownTimer(1000, 1000) {
							public void onTick(long millisUntilFinished) {
							}

							public void onFinish() {
								if (EnableDealOfTheDayAndDealsNearMe == true) {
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
			MyLocation mylocation = new MyLocation();
			// The activity is passed as the context, and locationResult receives the fix together
			// with the name of the provider that produced it.
			mylocation.getLocation(this, locationResult);

		}

	}

	/**
	 * Asks the user to turn location on. The checkbox saves ShowImproveMyLocationAgain as soon as
	 * it is toggled, whichever button is pressed later: ticked stores false and unticked stores
	 * true. onCreate reads this value on the next launch.
	 */
	public void DisplayGPSorNetworkNotification() {

		View checkBoxView = View.inflate(this, R.layout.checkbox, null);
		CheckBox checkBox = (CheckBox) checkBoxView
				.findViewById(R.id.checkbox);
		checkBox
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(
							CompoundButton buttonView, boolean isChecked) {

						SharedPreferences UserPreferences = getSharedPreferences(
								"SPUserPreferences", MODE_PRIVATE);
						SharedPreferences.Editor SPEditor = UserPreferences
								.edit();
						if (isChecked == true) {

							SPEditor.putBoolean(
									"ShowImproveMyLocationAgain", false);

						} else if (isChecked == false) {

							SPEditor.putBoolean(
									"ShowImproveMyLocationAgain", true);

						}
						SPEditor.commit();

					}
				});

		AlertDialog.Builder GPSAlertDialog = new AlertDialog.Builder(this);
		GPSAlertDialog.setTitle("Improve My Location");
		GPSAlertDialog
				.setMessage("For the fastest and most accurate location detection, turn on these features under Location Settings:\n\n-Use GPS satellites\n-Use wireless networks");
		GPSAlertDialog.setView(checkBoxView);
		// Opens the system location settings with request code 123, so onActivityResult checks the
		// providers again when the user comes back.
		GPSAlertDialog.setPositiveButton("Turn On GPS",
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {

						/*Tells the application to bring up the GPS settings screen*/
						Intent GoToGPSSettingsScreen = new Intent(
								Settings.ACTION_LOCATION_SOURCE_SETTINGS);
						startActivityForResult(GoToGPSSettingsScreen, 123);

					}
				});

		// Skip tries loading anyway. With one provider on, that provider is used. With both off,
		// only the spinners appear.
		GPSAlertDialog.setNegativeButton("Skip",
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {

						ListenForResponseFromNetworkOrGPS();

					}
				});
		GPSAlertDialog.show();

	}

	/**
	 * Putting null for a key removes it from SharedPreferences, so Username and Password read back
	 * as the "?" default and onClick treats the user as logged out. It also allows the location
	 * prompt again and clears the cached coupon, loyalty-card and social-network preference files.
	 */
	public void Logout() {

		SharedPreferences UserPreferences = getSharedPreferences(
				"SPUserPreferences", MODE_PRIVATE);
		SharedPreferences.Editor SPEditor = UserPreferences.edit();
		SPEditor.putString("Username", null);
		SPEditor.putString("Password", null);
		SPEditor.putBoolean("SignedIn", false);
		SPEditor.putString("PassportImage", null);
		SPEditor.putString("PassportID", null);
		SPEditor.putBoolean("ShowImproveMyLocationAgain", true);
		SPEditor.commit();

		/*Tells the app to clear the previous and save coupons and/or loyalty cards information */
		SharedPreferences CouponInformation = getSharedPreferences("SPCouponInformation", MODE_PRIVATE);
		SharedPreferences.Editor SPCIEditor = CouponInformation.edit();
		SPCIEditor.clear();
		SPCIEditor.commit();
		
		SharedPreferences LoyaltyCardInformation = getSharedPreferences("SPLoyaltyCardInformation", MODE_PRIVATE);
		SharedPreferences.Editor SPLCIEditor = LoyaltyCardInformation.edit();
		SPLCIEditor.clear();
		SPLCIEditor.commit();
		
		/*Clears the saved social network registration preferences*/
		SharedPreferences RegSNPreferences = getSharedPreferences(
				"SPRegSNPreferences", MODE_PRIVATE);
		SharedPreferences.Editor SPRegSNEditor = RegSNPreferences.edit();
		SPRegSNEditor.clear();
		SPRegSNEditor.commit();

	}

	/**
	 * Downloads the URL's content and decodes it into a Drawable. Any exception, such as a bad URL
	 * or a failed connection, is printed and gives null, which makes setImageDrawable show no
	 * image.
	 */
	private Drawable LoadImageFromWebOperations(String url) {
		try {

			Drawable d = Drawable.createFromStream(
					(InputStream) new URL(url).getContent(), "src name");
			return d;

		} catch (Exception e) {

			System.out.println("Exc=" + e);
			return null;

		}
	}
	
	/**
	 * Forward-geocodes one deal address and asks for up to MAX_RESULT matches, but keeps only the
	 * first. A match adds a pin with its coordinates and also overwrites MyLatitude and
	 * MyLongitude. No match shows a toast. An IOException is printed and adds no pin. It runs on a
	 * worker thread, because geocoding blocks.
	 */
	private void searchFromLocationName(String TheName, String TheDeal, String TheAddress, String TheFullAddress, String TheCity, String TheState, String TheImage, String TheCameraID) {
		/*Does geocoding for each location*/
		try {
			List<Address> result = myGeocoder.getFromLocationName(TheFullAddress,MAX_RESULT);

			if ((result != null) && (!result.isEmpty())) {

				
				// The first match counts as the address's location. Any other candidates are
				// ignored.
				double MyLati = result.get(0).getLatitude();
				double MyLongi = result.get(0).getLongitude();
				MyLatitude = String.valueOf(result.get(0).getLatitude());
				MyLongitude = String.valueOf(result.get(0).getLongitude());
				

				
				LocationInfo.add(new MerchantLocationInfo(TheName, TheDeal, TheAddress,
						TheFullAddress, TheCity, TheState, TheImage, TheCameraID, MyLati, MyLongi));

			} else {

				/*Called from a background thread, so the toast is shown on the UI thread*/
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(HomeDashboard.this, "No matches were found or there is no backend service!",
								Toast.LENGTH_LONG).show();
					}
				});

			}

		} catch (IOException e) {
			e.printStackTrace();

		}

	}

	/**
	 * Loads nearby deals into the home gallery for the fix in Latitude and Longitude. The reply is
	 * an array of typed sections. Only the "deals" section is read, and each of its items becomes
	 * one DealInfo.
	 */
	private class DealsNearMe extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {

			// Shows the gallery spinner in place of the placeholder picture until the reply
			// arrives.
			DealsNearMePic.setVisibility(View.INVISIBLE);
			DNMProgressbar.setVisibility(View.VISIBLE);

		}

		@Override
		protected Void doInBackground(Void... params) {

			// Runs on a worker thread. The reply is kept in the shared TheResponse field, which
			// onPostExecute reads.
			TheResponse = IWantToMakeACallTo.NearMe(Latitude, Longitude);

			return null;

		}

		@Override
		protected void onPostExecute(Void result) {

			DNMProgressbar.setVisibility(View.GONE);

			// These exact strings count as no deals, and so does a reply that is no JSON array (an
			// error text). An empty result written any other way, for instance with spaces or with
			// the sections in another order, takes the found path and yields an empty gallery.
			if (TheResponse.equals("false")
					|| TheResponse.equals("No Internet Connection") || TheResponse.equals("[{\"type\":\"deals\",\"data\":[]},{\"type\":\"locations\",\"data\":[]}]")
					|| !TheResponse.trim().startsWith("[")) {

				// FoundDealsByLocation decides below between building the gallery and showing the
				// placeholder picture.
				FoundDealsByLocation = false;
				
			} else {

				FoundDealsByLocation = true;

			}

			if (FoundDealsByLocation == true) {
				
				/*Tells the app to dismiss previous pins so that way the app doesn't have too many pins on the map*/
				LocationInfo.clear();
				// All three lists are emptied before parsing, so the new gallery and any later map
				// show only this reply.
				myAddresses.clear();
				DealInfoArray.clear();
				
				JSONArray ArrayOfDeals = null;
				JSONArray ArrayForEachDeal = null;
				try {
					ArrayOfDeals = new JSONArray(TheResponse);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				// Goes through every typed section. Sections other than "deals", such as
				// "locations", are skipped.
				for (int i = 0; i < ArrayOfDeals.length(); i++) {

					JSONObject TheDealType = null;
					String NearMeType;
					String NearMes = null;
					try {
						TheDealType = ArrayOfDeals.getJSONObject(i);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					try {
						NearMeType = TheDealType.getString("type");
					} catch (JSONException e) {
						NearMeType = " ";
						e.printStackTrace();
					}

					// A section without a type reads as " " and never matches "deals".
					if (NearMeType.equals("deals")) {

						try {
							NearMes = TheDealType.getString("data");
						} catch (JSONException e) {
							e.printStackTrace();
						}

						try {
							ArrayForEachDeal = new JSONArray(NearMes);
						} catch (JSONException e) {
							e.printStackTrace();
						}

						// Walks the deals in reply order, so gallery position i is DealInfoArray
						// index i in the click handler.
						for (int k = 0; k < ArrayForEachDeal.length(); k++) {

							JSONObject DealNearYou = null;
							try {
								DealNearYou = ArrayForEachDeal.getJSONObject(k);
							} catch (JSONException e) {
								e.printStackTrace();
							}
							try {
								// Each field that is missing or unreadable becomes a single space,
								// so one absent key does not drop the whole deal.
								CameraID = DealNearYou.getString("camera_id");
							} catch (JSONException e) {
								CameraID = " ";
								e.printStackTrace();
							}
							try {
								MerchantID = DealNearYou
										.getString("merchant_id");
							} catch (JSONException e) {
								MerchantID = " ";
								e.printStackTrace();
							}
							try {
								MerchantName = DealNearYou.getString("title");
							} catch (JSONException e) {
								MerchantName = " ";
								e.printStackTrace();
							}
							try {
								MerchantAddressOne = DealNearYou
										.getString("address_1");
							} catch (JSONException e) {
								MerchantAddressOne = " ";
								e.printStackTrace();
							}
							try {
								MerchantAddressTwo = DealNearYou
										.getString("address_2");
							} catch (JSONException e) {
								MerchantAddressTwo = " ";
								e.printStackTrace();
							}
							try {
								MerchantCity = DealNearYou.getString("city");
							} catch (JSONException e) {
								MerchantCity = " ";
								e.printStackTrace();
							}
							try {
								MerchantState = DealNearYou.getString("state");
							} catch (JSONException e) {
								MerchantState = " ";
								e.printStackTrace();
							}
							try {
								MerchantPhone = DealNearYou.getString("phone");
							} catch (JSONException e) {
								MerchantPhone = " ";
								e.printStackTrace();
							}
							try {
								MerchantZip = DealNearYou.getString("zip");
							} catch (JSONException e) {
								MerchantZip = " ";
								e.printStackTrace();
							}
							try {
								MerchantEmail = DealNearYou
										.getString("primary_email");
							} catch (JSONException e) {
								MerchantEmail = " ";
								e.printStackTrace();
							}
							try {
								MerchantLatitude = DealNearYou
										.getString("latitude");
							} catch (JSONException e) {
								MerchantLatitude = " ";
								e.printStackTrace();
							}
							try {
								MerchantLongitude = DealNearYou
										.getString("longitude");
							} catch (JSONException e) {
								MerchantLongitude = " ";
								e.printStackTrace();
							}
							try {
								CouponTitle = DealNearYou
										.getString("coupon_name");
							} catch (JSONException e) {
								CouponTitle = " ";
								e.printStackTrace();
							}
							try {
								CouponImage = DealNearYou
										.getString("coupon_image");
							} catch (JSONException e) {
								CouponImage = " ";
								e.printStackTrace();
							}
							try {
								Distance = DealNearYou.getString("distance");
							} catch (JSONException e) {
								Distance = " ";
								e.printStackTrace();
							}
							try {
								MerchantLocationID = DealNearYou
										.getString("id");
							} catch (JSONException e) {
								MerchantLocationID = " ";
								e.printStackTrace();
							}
							try {
								MerchantLocationEmail = DealNearYou
										.getString("email");
							} catch (JSONException e) {
								MerchantLocationEmail = " ";
								e.printStackTrace();
							}

							// Builds the DealInfo from the field values just set. The later
							// assignments in the click handler read them back through its getters.
							DealInfoArray.add(new DealInfo(MerchantID,
									MerchantName, MerchantAddressOne,
									MerchantCity, MerchantState, CouponTitle,
									CouponImage, CameraID, Distance,
									MerchantAddressTwo, MerchantZip,
									MerchantEmail, MerchantPhone, MerchantLatitude, MerchantLongitude, MerchantLocationID, MerchantLocationEmail));
							

						}

			
						// The adapter is rebuilt inside the deals section, after that section's
						// items have all been added.
						DealsBaseAdapter = new GDealsNearMeBaseAdapter(HomeDashboard.this, DealInfoArray, HomeDashboard.this);
						
						// Clearing the adapter first makes the gallery drop its old views before
						// the new adapter is attached.
						gallery.setAdapter(null);
						gallery.setAdapter(DealsBaseAdapter);
						gallery.setOnItemClickListener(new OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent,
									View v, int position, long id) {
								
								// Copies the tapped deal into the shared fields, which are then
								// written to SRDealInformation for the details screen.
								CameraID = DealInfoArray.get(position).getCameraID();
								MerchantName = DealInfoArray.get(position).getMerchantName();
								MerchantAddressOne = DealInfoArray.get(position).getMerchantAddressOne();
								MerchantCity = DealInfoArray.get(position).getMerchantCity();
								MerchantState = DealInfoArray.get(position).getMerchantState();
								CouponTitle = DealInfoArray.get(position).getCouponTitle();
								CouponImage = DealInfoArray.get(position).getCouponImageURL();
								MerchantZip = DealInfoArray.get(position).getMerchantZip();
								MerchantEmail = DealInfoArray.get(position).getMerchantEmail();
								MerchantPhone = DealInfoArray.get(position).getMerchantPhone();
								MerchantLatitude = DealInfoArray.get(position).getLatitude();
								MerchantLongitude = DealInfoArray.get(position).getLongitude();
								MerchantID = DealInfoArray.get(position).getMerchantID();
								MerchantLocationID = DealInfoArray.get(position).getLocationID();
								MerchantLocationEmail = DealInfoArray.get(position).getLocationEmail();

								
								SharedPreferences SRDealInformation = getSharedPreferences("SRDealInformation", MODE_PRIVATE);
								SharedPreferences.Editor SRDEditor = SRDealInformation.edit();
								// The same clear-then-commit order as the banner click: the old
								// deal is wiped before the new values are committed.
								SRDEditor.clear();
								SRDEditor.commit();
								SRDEditor.putString("Name", MerchantName);
								SRDEditor.putString("Address", MerchantAddressOne);
								SRDEditor.putString("City", MerchantCity);
								SRDEditor.putString("State", MerchantState);
								SRDEditor.putString("Zip", MerchantZip);
								SRDEditor.putString("Image", CouponImage);
								SRDEditor.putString("Cameracode", CameraID);
								SRDEditor.putString("Deal", CouponTitle);
								SRDEditor.putString("CouponImage", CouponImage);
								SRDEditor.putString("Email", MerchantEmail);
								SRDEditor.putString("Phone", MerchantPhone);
								SRDEditor.putString("Latitude", MerchantLatitude);
								SRDEditor.putString("Longitude", MerchantLongitude);
								SRDEditor.putString("MerchantID", MerchantID);
								SRDEditor.putString("MerchantLocationID", MerchantLocationID);
								SRDEditor.putString("MerchantLocationEmail", MerchantLocationEmail);
								SRDEditor.commit();

								SharedPreferences SaveDealsPreferences = getSharedPreferences("SavedDeals", MODE_PRIVATE);
								SharedPreferences.Editor SDEditor = SaveDealsPreferences.edit();
								SDEditor.clear();
								SDEditor.commit();
								// SavedDeals is reset so that the details screen starts with a
								// Cameracode of "?".
								SDEditor.putString("Cameracode", "?");
								SDEditor.commit();

								Intent GoToSocialRewardsScreen = new Intent(getApplicationContext(), SocialLocationDetails.class);
								startActivity(GoToSocialRewardsScreen);
								
							}
						});
						
					}

				}

			} else {
				
				// With no deals, the placeholder picture comes back in place of the spinner, and
				// the gallery is left as it was.
				DealsNearMePic.setVisibility(View.VISIBLE);

				
			}

		}

	}
	
	/**
	 * Looks up the deal of the day for GetCity and StateAbbrev. Those values come from
	 * ReverseGeoCodeMyLocation, which starts this task when it finishes. If reverse geocoding
	 * found nothing, the values from an earlier lookup are sent, or null if there was none.
	 */
	private class GetDealOfTheDay extends AsyncTask<Void, Void, Void> {
	
		@Override
		protected void onPreExecute() {

			// Shows the spinner and hides both the footer and the image until the reply is
			// handled.
			DOTDProgressbar.setVisibility(View.VISIBLE);
			DOTDFooter.setVisibility(View.INVISIBLE);
			DealOfTheDayImage.setVisibility(View.INVISIBLE);
			
		}

		@Override
		protected Void doInBackground(Void... params) {

			// GetCity and StateAbbrev are read on the worker thread after ReverseGeoCodeMyLocation
			// has finished writing them.
			TheDOTDResponse = IWantToMakeACallToNFCJSON.GetDealOfTheDay(GetCity, StateAbbrev);

			return null;

		}

		@Override
		protected void onPostExecute(Void result) {

			DOTDProgressbar.setVisibility(View.GONE);
			
			// "No Internet Connection", "[]" and "false" all count as no deal. Any other reply,
			// "Error" included, sets the flag to true.
			if (TheDOTDResponse.equals("No Internet Connection")) {
				FoundDealOfTheDay = false;
			} else if (TheDOTDResponse.equals("[]") || TheDOTDResponse.equals("false")){
				FoundDealOfTheDay = false;
			} else {
				FoundDealOfTheDay = true;
			}
			
			// "Error" is tested before the found flag, so that reply shows the image with no
			// footer even though the flag is true.
			if (TheDOTDResponse.equals("Error")){
				
				DOTDProgressbar.setVisibility(View.GONE);
				DOTDFooter.setVisibility(View.INVISIBLE);
				DealOfTheDayImage.setVisibility(View.VISIBLE);
				
			} else if (FoundDealOfTheDay == true) {
				
				// The outer catch covers the whole parse. A reply that is not a JSON array leaves
				// ArrayOfDOTD null, and the exception from length() ends in the fallback below:
				// image shown, footer hidden.
				try {
					JSONArray ArrayOfDOTD = null;
					try {
						ArrayOfDOTD = new JSONArray(TheDOTDResponse);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Every entry is parsed in order. A reply with two entries shows the second,
					// because each entry overwrites the DOTD fields.
					for (int i = 0; i < ArrayOfDOTD.length(); i++) {

						JSONObject TheDOTD = null;
						try {
							TheDOTD = ArrayOfDOTD.getJSONObject(i);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						try {
							// Missing keys become a single space, the same as in the deal parsers.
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
						try {
							DOTDMerchantEmail = TheDOTD.getString("merchant_email");
						} catch (JSONException e) {
							DOTDMerchantEmail = " ";
							e.printStackTrace();
						}
						try {
							DOTDMerchantPhone = TheDOTD.getString("merchant_phone");
						} catch (JSONException e) {
							DOTDMerchantPhone = " ";
							e.printStackTrace();
						}
						try {
							DOTDMerchantAddressOne = TheDOTD.getString("merchant_address_1");
						} catch (JSONException e) {
							DOTDMerchantAddressOne = " ";
							e.printStackTrace();
						}
						try {
							DOTDMerchantAddressTwo = TheDOTD.getString("merchant_address_2");
						} catch (JSONException e) {
							DOTDMerchantAddressTwo = " ";
							e.printStackTrace();
						}
						try {
							DOTDMerchantCity = TheDOTD.getString("merchant_city");
						} catch (JSONException e) {
							DOTDMerchantCity = " ";
							e.printStackTrace();
						}
						try {
							DOTDMerchantState = TheDOTD.getString("merchant_state");
						} catch (JSONException e) {
							DOTDMerchantState = " ";
							e.printStackTrace();
						}
						try {
							DOTDMerchantZip = TheDOTD.getString("merchant_zip");
						} catch (JSONException e) {
							DOTDMerchantZip = " ";
							e.printStackTrace();
						}
						try {
							DOTDLatitude = TheDOTD.getString("merchant_latitude");
						} catch (JSONException e) {
							DOTDLatitude = " ";
							e.printStackTrace();
						}
						try {
							DOTDLongitude = TheDOTD.getString("merchant_longitude");
						} catch (JSONException e) {
							DOTDLongitude = " ";
							e.printStackTrace();
						}
						try {
							DOTDMerchantID = TheDOTD.getString("merchant_id");
						} catch (JSONException e) {
							DOTDMerchantID = " ";
							e.printStackTrace();
						}
						try {
							DOTDLocationID = TheDOTD.getString("location_id");
						} catch (JSONException e) {
							DOTDLocationID = " ";
							e.printStackTrace();
						}
						
						

						// Appended for each entry. The screen itself shows only the DOTD fields of
						// the last entry.
						ALDOTD.add(new InfoForDealoftheDay(DOTDCameraID, DOTDCouponName, DOTDCouponID, DOTDCouponImage, DOTDCompanyName,
								DOTDMerchantID, DOTDMerchantEmail, DOTDMerchantPhone, DOTDMerchantAddressOne, DOTDMerchantAddressTwo,
								DOTDMerchantCity, DOTDMerchantState, DOTDMerchantZip, DOTDLatitude, DOTDLongitude, DOTDLocationID));
						
					}
					
					// The footer shows the company and coupon name of the last parsed entry.
					DOTDCompany.setText(DOTDCompanyName);
					DOTDCompanyDeal.setText(DOTDCouponName);
					DealOfTheDayImage.setVisibility(View.VISIBLE);
					// Makes sure the banner sends its taps to onClick, which copies these DOTD
					// fields for the details screen.
					DOTDLinear.setOnClickListener(HomeDashboard.this);
					// The picture is fetched only after the text is set, using the DOTDCouponImage
					// URL of that same entry.
					new GetTheImage().execute();
					DOTDFooter.setVisibility(View.VISIBLE);
				
				} catch (Exception e) {
					
					// Any failure while parsing or showing ends in the same state as no deal:
					// spinner gone, footer hidden, image visible.
					DOTDProgressbar.setVisibility(View.GONE);
					DOTDFooter.setVisibility(View.INVISIBLE);
					DealOfTheDayImage.setVisibility(View.VISIBLE);

				}
				
				
			} else {
				DOTDProgressbar.setVisibility(View.GONE);
				DOTDFooter.setVisibility(View.INVISIBLE);
				DealOfTheDayImage.setVisibility(View.VISIBLE);

				
			}
		}
}
	
	
	/**
	 * Loads nearby deals into the Deals Near Me list. It parses the same reply as DealsNearMe but
	 * also builds a text address per deal. When there is nothing, it clears the list data and
	 * shows a dialog instead of a placeholder.
	 */
	private class GetDealsNearMe extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {

			// The list is hidden while loading, so rows from an earlier reply do not show under
			// the spinner.
			DealsListView.setVisibility(View.GONE);
			DealsProgressbar.setVisibility(View.VISIBLE);
			DealsProgressText.setVisibility(View.VISIBLE);

		}

		@Override
		protected Void doInBackground(Void... params) {

			TheResponse = IWantToMakeACallTo.NearMe(Latitude, Longitude);

			return null;

		}

		@Override
		protected void onPostExecute(Void result) {

			// The list is shown again before the reply is classified, so on a no-deals reply it
			// shows whatever its adapter already holds.
			DealsProgressbar.setVisibility(View.GONE);
			DealsProgressText.setVisibility(View.GONE);
			DealsListView.setVisibility(View.VISIBLE);

			// The same no-deals test as DealsNearMe: the three fixed replies, or any text not
			// starting with "[".
			if (TheResponse.equals("false")
					|| TheResponse.equals("No Internet Connection") || TheResponse.equals("[{\"type\":\"deals\",\"data\":[]},{\"type\":\"locations\",\"data\":[]}]")
					|| !TheResponse.trim().startsWith("[")) {

				FoundDealsByLocation = false;

			} else {

				FoundDealsByLocation = true;

			}

			if (FoundDealsByLocation == true) {
				
				/*Tells the app to dismiss previous pins so that way the app doesn't have too many pins on the map*/
				LocationInfo.clear();
				myAddresses.clear();
				DealInfoArray.clear();
				
				JSONArray ArrayOfDeals = null;
				JSONArray ArrayForEachDeal = null;
				try {
					ArrayOfDeals = new JSONArray(TheResponse);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				// Goes through every typed section and only reads the one whose type is "deals".
				for (int i = 0; i < ArrayOfDeals.length(); i++) {

					JSONObject TheDealType = null;
					String NearMeType;
					String NearMes = null;
					try {
						TheDealType = ArrayOfDeals.getJSONObject(i);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					try {
						NearMeType = TheDealType.getString("type");
					} catch (JSONException e) {
						NearMeType = " ";
						e.printStackTrace();
					}

					if (NearMeType.equals("deals")) {

						try {
							NearMes = TheDealType.getString("data");
						} catch (JSONException e) {
							e.printStackTrace();
						}

						try {
							ArrayForEachDeal = new JSONArray(NearMes);
						} catch (JSONException e) {
							e.printStackTrace();
						}

						// Walks the deals in reply order, so list position i maps to DealInfoArray
						// index i.
						for (int k = 0; k < ArrayForEachDeal.length(); k++) {

							JSONObject DealNearYou = null;
							try {
								DealNearYou = ArrayForEachDeal.getJSONObject(k);
							} catch (JSONException e) {
								e.printStackTrace();
							}
							// A missing or unreadable key gives a single space instead of losing
							// the deal.
							try {
								CameraID = DealNearYou.getString("camera_id");
							} catch (JSONException e) {
								CameraID = " ";
								e.printStackTrace();
							}
							try {
								MerchantID = DealNearYou
										.getString("merchant_id");
							} catch (JSONException e) {
								MerchantID = " ";
								e.printStackTrace();
							}
							try {
								MerchantName = DealNearYou.getString("title");
							} catch (JSONException e) {
								MerchantName = " ";
								e.printStackTrace();
							}
							try {
								MerchantAddressOne = DealNearYou
										.getString("address_1");
							} catch (JSONException e) {
								MerchantAddressOne = " ";
								e.printStackTrace();
							}
							try {
								MerchantAddressTwo = DealNearYou
										.getString("address_2");
							} catch (JSONException e) {
								MerchantAddressTwo = " ";
								e.printStackTrace();
							}
							try {
								MerchantCity = DealNearYou.getString("city");
							} catch (JSONException e) {
								MerchantCity = " ";
								e.printStackTrace();
							}
							try {
								MerchantState = DealNearYou.getString("state");
							} catch (JSONException e) {
								MerchantState = " ";
								e.printStackTrace();
							}
							try {
								MerchantPhone = DealNearYou.getString("phone");
							} catch (JSONException e) {
								MerchantPhone = " ";
								e.printStackTrace();
							}
							try {
								MerchantZip = DealNearYou.getString("zip");
							} catch (JSONException e) {
								MerchantZip = " ";
								e.printStackTrace();
							}
							try {
								MerchantEmail = DealNearYou.getString("primary_email");
							} catch (JSONException e) {
								MerchantEmail = " ";
								e.printStackTrace();
							}
							try {
								MerchantLatitude = DealNearYou
										.getString("latitude");
							} catch (JSONException e) {
								MerchantLatitude = " ";
								e.printStackTrace();
							}
							try {
								MerchantLongitude = DealNearYou
										.getString("longitude");
							} catch (JSONException e) {
								MerchantLongitude = " ";
								e.printStackTrace();
							}
							try {
								CouponTitle = DealNearYou
										.getString("coupon_name");
							} catch (JSONException e) {
								CouponTitle = " ";
								e.printStackTrace();
							}
							try {
								CouponImage = DealNearYou
										.getString("coupon_image");
							} catch (JSONException e) {
								CouponImage = " ";
								e.printStackTrace();
							}
							try {
								Distance = DealNearYou.getString("distance");
							} catch (JSONException e) {
								Distance = " ";
								e.printStackTrace();
							}
							try {
								MerchantLocationID = DealNearYou
										.getString("id");
							} catch (JSONException e) {
								MerchantLocationID = " ";
								e.printStackTrace();
							}
							try {
								MerchantLocationEmail = DealNearYou
										.getString("email");
							} catch (JSONException e) {
								MerchantLocationEmail = " ";
								e.printStackTrace();
							}

							// Joins street, city and state with single spaces. When the city is
							// missing, its " " fallback leaves three spaces between street and
							// state.
							MerchantFullAddress = MerchantAddressOne + " " + MerchantCity + " " + MerchantState;

							myAddresses.add(MerchantFullAddress);

							// One DealInfo per deal, in the order the rows appear in the list.
							DealInfoArray.add(new DealInfo(MerchantID,
									MerchantName, MerchantAddressOne,
									MerchantCity, MerchantState, CouponTitle,
									CouponImage, CameraID, Distance,
									MerchantAddressTwo, MerchantZip,
									MerchantEmail, MerchantPhone, MerchantLatitude, MerchantLongitude, MerchantLocationID, MerchantLocationEmail));
							

						}

						
						
						DealsListView.setVisibility(View.VISIBLE);

						// Built after the whole deals section is parsed. Setting null first drops
						// the old adapter's views.
						DealsBaseAdapter = new DealsNearMeBaseAdapter(HomeDashboard.this, DealInfoArray, HomeDashboard.this);
						
						DealsListView.setAdapter(null);
						DealsListView.setAdapter(DealsBaseAdapter);
						DealsListView
								.setOnItemClickListener(new OnItemClickListener() {

									@Override
									public void onItemClick(
											AdapterView<?> parent, View v,
											int position, long id) {

										// Copies the tapped row into the shared fields. Zip, email
										// and phone are read from the list directly below.
										CameraID = DealInfoArray.get(position).getCameraID();
										MerchantName = DealInfoArray.get(position).getMerchantName();
										MerchantAddressOne = DealInfoArray.get(position).getMerchantAddressOne();
										MerchantCity = DealInfoArray.get(position).getMerchantCity();
										MerchantState = DealInfoArray.get(position).getMerchantState();
										CouponTitle = DealInfoArray.get(position).getCouponTitle();
										CouponImage = DealInfoArray.get(position).getCouponImageURL();
										MerchantID = DealInfoArray.get(position).getMerchantID();
										MerchantLocationID = DealInfoArray.get(position).getLocationID();
										MerchantLocationEmail = DealInfoArray.get(position).getLocationEmail();
										MerchantLatitude = DealInfoArray.get(position).getLatitude();
										MerchantLongitude = DealInfoArray.get(position).getLongitude();

										
										// The deal is written to SRDealInformation after a
										// clear-then-commit, so no key from an earlier deal
										// remains.
										SharedPreferences SRDealInformation = getSharedPreferences("SRDealInformation", MODE_PRIVATE);
										SharedPreferences.Editor SRDEditor = SRDealInformation.edit();
										SRDEditor.clear();
										SRDEditor.commit();
										SRDEditor.putString("Name", MerchantName);
										SRDEditor.putString("Address", MerchantAddressOne);
										SRDEditor.putString("City", MerchantCity);
										SRDEditor.putString("State", MerchantState);
										SRDEditor.putString("Zip", DealInfoArray.get(position).getMerchantZip());
										SRDEditor.putString("Image", CouponImage);
										SRDEditor.putString("Cameracode", CameraID);
										SRDEditor.putString("Deal", CouponTitle);
										SRDEditor.putString("CouponImage", CouponImage);
										SRDEditor.putString("Email", DealInfoArray.get(position).getMerchantEmail());
										SRDEditor.putString("Phone", DealInfoArray.get(position).getMerchantPhone());
										SRDEditor.putString("MerchantID", MerchantID);
										SRDEditor.putString("MerchantLocationID", MerchantLocationID);
										SRDEditor.putString("Latitude", MerchantLatitude);
										SRDEditor.putString("Longitude", MerchantLongitude);
										SRDEditor.putString("MerchantLocationEmail", MerchantLocationEmail);
										SRDEditor.commit();

										// SavedDeals is reset so the details screen starts with a
										// Cameracode of "?".
										SharedPreferences SaveDealsPreferences = getSharedPreferences("SavedDeals", MODE_PRIVATE);
										SharedPreferences.Editor SDEditor = SaveDealsPreferences.edit();
										SDEditor.clear();
										SDEditor.commit();
										SDEditor.putString("Cameracode", "?");
										SDEditor.commit();

										/*Tells the app what the current activity is*/
										SharedPreferences ScreenInformation = getSharedPreferences("Screen", MODE_PRIVATE);
										SharedPreferences.Editor Editor1 = ScreenInformation.edit();
										Editor1.putString("CurrentActivity", "DealNearMeDetails");
										Editor1.commit();
										
										// The details screen reads the deal from SRDealInformation
										// and from the Screen entry written just above.
										Intent GoToSocialRewardsScreen = new Intent(getApplicationContext(), SocialLocationDetails.class);
										startActivity(GoToSocialRewardsScreen);

									}
								});
					}

				}

			} else {

				// No deals empties the data list, then a dialog tells the user so.
				DealInfoArray.clear();
				AlertDialog.Builder myAlertDialog = new AlertDialog.Builder(
						HomeDashboard.this);
				myAlertDialog.setTitle("Social Passport");
				myAlertDialog.setMessage("There are no deals in this area");
				myAlertDialog.setPositiveButton("OK",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface arg0, int arg1) {

							}
						});
				myAlertDialog.show();

			}

		}

	}

	/**
	 * Geocodes every deal currently in DealInfoArray, one at a time off the UI thread, then hands
	 * the pins in LocationInfo to DealsMap under "pushpininfo". putParcelableArrayListExtra
	 * requires MerchantLocationInfo to be Parcelable. LocationInfo is emptied when this task
	 * starts, so each tap on Map pins every deal once.
	 */
	private class GetLatitudesAndLongitudes extends AsyncTask<Void, Void, Void> {

		/**
		 * Built with the activity as its context, because a dialog needs a window to show in.
		 */
		private ProgressDialog FetchLatAndLongProgressDialog = new ProgressDialog(HomeDashboard.this);

		/**
		 * The deals as they were when Map was tapped: a deals task that finishes meanwhile
		 * clears and refills the screen's list on the UI thread.
		 */
		private final ArrayList<DealInfo> DealInfoArray = new ArrayList<DealInfo>(HomeDashboard.this.DealInfoArray);

		@Override
		protected void onPreExecute() {

			LocationInfo.clear();
			FetchLatAndLongProgressDialog.setMessage("Loading...");
			FetchLatAndLongProgressDialog.show();

		}

		@Override
		protected Void doInBackground(Void... params) {

			// Geocodes the deals one after another on the worker thread, each call blocking.
			// Example: five deals with one unmatched address give four pins and one toast.
			for (int i = 0; i < DealInfoArray.size(); i++) {

				// Overwrites the activity's shared Merchant*, CouponTitle, CouponImage and
				// CameraID fields, so after the loop they hold the last deal's values.
				MerchantName = DealInfoArray.get(i).getMerchantName();
				CouponTitle = DealInfoArray.get(i).getCouponTitle();
				MerchantAddressOne = DealInfoArray.get(i).getMerchantAddressOne();
				MerchantCity = DealInfoArray.get(i).getMerchantCity();
				MerchantState = DealInfoArray.get(i).getMerchantState();
				CouponImage = DealInfoArray.get(i).getCouponImageURL();
				CameraID = DealInfoArray.get(i).getCameraID();

				// The same "street city state" format GetDealsNearMe builds, used here as the
				// geocoder's query text.
				MerchantFullAddress = MerchantAddressOne + " " + MerchantCity+ " " + MerchantState;

				searchFromLocationName(MerchantName, CouponTitle,
						MerchantAddressOne, MerchantFullAddress, MerchantCity,
						MerchantState, CouponImage, CameraID);
				
				

			}

			return null;

		}

		@Override
		protected void onPostExecute(Void result) {

			// The progress dialog is closed before the map starts, so it is not left on this
			// screen.
			FetchLatAndLongProgressDialog.dismiss();
			Intent GoToMapsScreen = new Intent(getApplicationContext(),
					DealsMap.class);
			// LocationInfo holds only the addresses that resolved, so it can be shorter than the
			// list of deals.
			GoToMapsScreen.putParcelableArrayListExtra("pushpininfo", LocationInfo);
			startActivity(GoToMapsScreen);

		}

	}

	/**
	 * Loads the user's coupons. A live, non-empty reply is cached under "Coupons" in
	 * SPCouponInformation. With no connection the cached copy is used instead, and none cached
	 * means no coupons. In either case "[]" means no coupons. Logout clears this cache.
	 */
	private class GetMyCoupons extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {

			// Shows the coupon spinner while the request runs.
			CouponProgressBar.setVisibility(View.VISIBLE);
			CouponProgressText.setVisibility(View.VISIBLE);

		}

		@Override
		protected Void doInBackground(Void... params) {

			// Sends the stored Username and Password. While logged out these are "?", but onClick
			// does not start this task then.
			TheResponse = IWantToMakeACallToJSON.GetUserCoupons(Username,
					Password);
			
			// The cache is read and written from the worker thread, so the result is settled
			// before onPostExecute runs.
			SharedPreferences CouponInformation = getSharedPreferences("SPCouponInformation", MODE_PRIVATE);
			SharedPreferences.Editor SPCIEditor = CouponInformation.edit();
			
			// The offline path uses the cached reply and replaces TheResponse with it, so
			// onPostExecute parses the cache exactly as it would parse a live reply.
			if (TheResponse.equals("No Internet Connection")) {

				TheCouponList = CouponInformation.getString("Coupons", "?");

				// "?" means nothing has been cached yet.
				if (TheCouponList.equals("[]") || TheCouponList.equals("?")) {

					FoundMyCoupons = false;

				} else {

					FoundMyCoupons = true;
					TheResponse = TheCouponList;

				}

			} else {
				
				// A live "[]" means no coupons and leaves the earlier cache as it was. Any other
				// live reply is cached and treated as found.
				if(TheResponse.equals("[]")){

					FoundMyCoupons = false;
					
				} else {
					
					FoundMyCoupons = true;
					// The cache is only written by a live reply that is not "[]", which is what a
					// later offline load reads.
					SPCIEditor.putString("Coupons", TheResponse);
					SPCIEditor.commit();
				}

			}

			return null;

		}

		@Override
		protected void onPostExecute(Void result) {

			CouponProgressBar.setVisibility(View.GONE);
			CouponProgressText.setVisibility(View.GONE);

			if (FoundMyCoupons == true) {

				// Emptied before parsing, so the list shows only this reply.
				couponInfo.clear();

				JSONArray ArrayOfCoupons = null;
				try {
					// An offline load parses the cached copy here, because doInBackground put it
					// into TheResponse.
					ArrayOfCoupons = new JSONArray(TheResponse);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// One CouponInfo per array element in reply order, so a row's position is its
				// index in couponInfo.
				for (int i = 0; i < ArrayOfCoupons.length(); i++) {

					JSONObject TheCoupons = null;
					try {
						TheCoupons = ArrayOfCoupons.getJSONObject(i);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					try {
						// A missing field becomes a single space, so a coupon with partial data
						// still appears.
						TheCouponIDString = TheCoupons.getString("id");
					} catch (JSONException e) {
						TheCouponIDString = " ";
						e.printStackTrace();
					}
					try {
						TheCouponName = TheCoupons.getString("name");
					} catch (JSONException e) {
						TheCouponName = " ";
						e.printStackTrace();
					}
					try {
						TheCouponContent = TheCoupons.getString("content");
					} catch (JSONException e) {
						TheCouponContent = " ";
						e.printStackTrace();
					}
					try {
						TheCouponImage = TheCoupons.getString("image");
					} catch (JSONException e) {
						TheCouponImage = " ";
						e.printStackTrace();
					}
					try {
						TheMerchantName = TheCoupons.getString("merchant_name");
					} catch (JSONException e) {
						TheMerchantName = " ";
						e.printStackTrace();
					}
					try {
						TheCouponNumberOfUses = TheCoupons.getString("max_uses");
					} catch (JSONException e) {
						TheCouponNumberOfUses = " ";
						e.printStackTrace();
					}
					try {
						TheCouponStatus = TheCoupons.getString("status");
					} catch (JSONException e) {
						TheCouponStatus = " ";
						e.printStackTrace();
					}
					try {
						TheCouponQR = TheCoupons.getString("qr_image");
					} catch (JSONException e) {
						TheCouponQR = " ";
						e.printStackTrace();
					}
					
					/*Stores the information into classes */
					couponInfo.add(new CouponInfo(TheCouponIDString, TheCouponName, TheCouponContent,
							TheCouponImage, TheCouponNumberOfUses, TheCouponStatus, TheCouponQR, 
							TheMerchantName));

				}

				// The list is shown and given a new adapter over couponInfo. Setting null first
				// drops the old rows.
				CouponsListView.setVisibility(View.VISIBLE);
				CouponsBaseAdapter = new UserCouponBaseAdapter(HomeDashboard.this, couponInfo, HomeDashboard.this);
				CouponsListView.setAdapter(null);
				CouponsListView.setAdapter(CouponsBaseAdapter);
				CouponsListView.setOnItemClickListener(new OnItemClickListener() {
							
							@Override
							public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
								
								/*Tells the app to store each piece of coupon information so another class or thread can access it if needed*/
								SharedPreferences CouponInformation = getSharedPreferences("SPCouponInformation", MODE_PRIVATE);
								SharedPreferences.Editor SPCIEditor = CouponInformation.edit();
								// The tapped coupon is written to SPCouponInformation next to the
								// "Coupons" cache, so clearing that file at Logout removes both.
								SPCIEditor.putString("Name", couponInfo.get(position).getCouponName());
								SPCIEditor.putString("Content", couponInfo.get(position).getCouponContent());
								SPCIEditor.putString("Image", couponInfo.get(position).getCouponImageURL());
								SPCIEditor.putString("Uses", couponInfo.get(position).getNumberOfUses());
								SPCIEditor.putString("Status", couponInfo.get(position).getCouponStatus());
								SPCIEditor.putString("QR", couponInfo.get(position).getCouponQR());
								SPCIEditor.putString("Merchant", couponInfo.get(position).getMerchantName());
								SPCIEditor.putString("ID", couponInfo.get(position).getCouponID());
								SPCIEditor.commit();
								
								// Marks ViewMoreCoupons as the current activity in Screen before
								// it starts.
								SharedPreferences ScreenInformation = getSharedPreferences("Screen", MODE_PRIVATE);
								SharedPreferences.Editor Editor1 = ScreenInformation.edit();
								Editor1.putString("CurrentActivity", "ViewMoreCoupons");
								Editor1.commit();

								
								Intent GoToYourCouponScreen = new Intent(
										HomeDashboard.this,
										ViewMoreCoupons.class);
								// ViewMoreCoupons reads the chosen coupon from
								// SPCouponInformation, not from the Intent.
								startActivity(GoToYourCouponScreen);

							}
						});

			} else {

				// Shown both for no coupons and for no cache while offline.
				AlertDialog.Builder myAlertDialog = new AlertDialog.Builder(
						HomeDashboard.this);
				myAlertDialog.setTitle("Social Passport");
				myAlertDialog.setMessage("You currently have no coupons");
				myAlertDialog.setPositiveButton("OK",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface arg0, int arg1) {

							}
						});
				myAlertDialog.show();

			}
		}

	}

	/**
	 * Downloads the deal-of-the-day picture on a worker thread and sets it on the UI thread. A
	 * failed download gives null, which clears the image.
	 */
	private class GetTheImage extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {

			// Uses DOTDCouponImage as it stands when the task runs, which is the last entry
			// parsed.
			drawable = LoadImageFromWebOperations(DOTDCouponImage);

			return null;
			
		}
		
		@Override
		protected void onPostExecute(Void result) {

			DealOfTheDayImage.setImageDrawable(drawable);
			
		}
		
	}

	/**
	 * Turns the current fix into a city and a state abbreviation for the deal-of-the-day request,
	 * then always starts GetDealOfTheDay.
	 */
	private class ReverseGeoCodeMyLocation extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {

			// Uses the device locale, so the locality and state names come back in that language.
			Geocoder geocoder = new Geocoder(HomeDashboard.this, Locale.getDefault());
	       List<Address> addresses = null;
		try {
			// Latitude and Longitude are parsed back from their text form, and one address is
			// enough here.
			addresses = geocoder.getFromLocation(Double.valueOf(Latitude),
					Double.valueOf(Longitude), 1);
		} catch (IOException e) {
			
			e.printStackTrace();
		}
	       // With no result or an IOException, GetCity, GetState and StateAbbrev keep their
	       // earlier values.
	       if (addresses != null && addresses.size() > 0) {
	           Address address = addresses.get(0);
	           GetCity = address.getLocality();
	           GetState = address.getAdminArea();
	           ConvertThisState = new ConvertStates();
	           // StateAbbrev is the form GetDealOfTheDay sends, together with GetCity.
	           StateAbbrev = ConvertThisState.getStateAbbreviation(GetState);
	       }

			
			return null;
	}
		
		@Override
		protected void onPostExecute(Void result) {
			
			// Runs even when no address was found, so the deal of the day is always requested
			// after the geocoding step.
			new GetDealOfTheDay().execute();
			
	}
		
}	
}
