/*
 * Lists the user's coupons. A background task asks the JSON web service for them and caches a
 * non-empty reply under "Coupons" in the "SPCouponInformation" preferences. When the service
 * answers "No Internet Connection", it falls back to that cache. The reply, a JSON array, is
 * turned into CouponInfo entries for UserCouponBaseAdapter; tapping an entry copies its fields
 * into the same preferences and opens ViewMoreCoupons. The screen and its root view are kept in
 * static fields for the static CleanUpView and are cleared in onDestroy.
 */
package com.selmetec.userapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selmetec.baseadapters.UserCouponBaseAdapter;
import com.selmetec.info.CouponInfo;
import com.selmetec.webservice.SelmeTecUserJSONWebService;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ViewUserCoupons extends ListActivity implements
		OnClickListener {
	String Username;
	String Password;
	String TheResponse;
	Integer TheCouponID;
	String[] allCoupons;
	Button CouponBackButton;
	ProgressBar CouponProgressBar;
	TextView CouponProgressText;
	/**
	 * Scratch values overwritten for each array element in onPostExecute; after parsing they hold
	 * only the last coupon's fields.
	 */
	String TheCouponIDString;
	String TheCouponName;
	String TheCouponImage;
	String TheCouponContent;
	String TheCouponNumberOfUses;
	String TheCouponStatus;
	String TheMerchantName;
	String TheCouponList;
	String TheCouponQR;
	SelmeTecUserJSONWebService IWantToMakeACallToJSON;
	ListView TheListView;
	ArrayList<CouponInfo> couponInfo;
	/**
	 * Written in doInBackground and read in onPostExecute; AsyncTask makes the background write
	 * visible there.
	 */
	boolean FoundMyCoupons;
	BaseAdapter CouponsBaseAdapter;
	/**
	 * Point to the instance that most recently ran onCreate.
	 */
	public static Activity VUC;
	public static View VUCView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.usercoupons);

		// Static values
		VUC = this;
		VUCView = findViewById(R.id.WindowUserCoupons);

		SharedPreferences UserPreferences = getSharedPreferences("SPUserPreferences",Context.MODE_PRIVATE);
		Username = UserPreferences.getString("Username", "?");
		Password = UserPreferences.getString("Password", "?");

		CouponProgressBar = (ProgressBar) findViewById(R.id.UserCouponProgressbar);
		CouponProgressText = (TextView) findViewById(R.id.UserCouponProgressText);

		CouponBackButton = (Button) findViewById(R.id.UserCouponBackButton);
		CouponBackButton.setOnClickListener(this);

		IWantToMakeACallToJSON = new SelmeTecUserJSONWebService();

		couponInfo = new ArrayList<CouponInfo>();

		TheListView = getListView();
		new GetMyCoupons().execute();

	}
	
	@Override
    protected void onDestroy() {
		super.onDestroy();
		unbindDrawables(findViewById(R.id.WindowUserCoupons));
		// Let go of the static references to this screen
		if (VUC == this) {
			VUC = null;
			VUCView = null;
		}
		System.gc();
	}
	
	/**
	 * Unbinds the root view saved by the latest onCreate; it relies on VUCView having been set.
	 */
	public static void CleanUpView(){
		unbindDrawables(VUCView);
		System.gc();
	}
	
	/**
	 * Static so CleanUpView can call it without an instance. It visits children before
	 * removeAllViews, and a ViewGroup that throws UnsupportedOperationException, such as the
	 * ListView, keeps its children.
	 */
	public static void unbindDrawables(View view) {
	    if (view.getBackground() != null) {
	        view.getBackground().setCallback(null);
	    }
	    if (view instanceof ViewGroup) {
	        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
	        	// Logs once for each child visited.
	        	Log.i("SP", "Unbinding...");
	            unbindDrawables(((ViewGroup) view).getChildAt(i));
	        }
	        try{
	        ((ViewGroup) view).removeAllViews();
	        }
	        catch(UnsupportedOperationException ex){
	        	
	        }
	    	}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.UserCouponBackButton:
			unbindDrawables(findViewById(R.id.WindowUserCoupons));
			System.gc();
			switchTabToHome();
			break;
		}
	}

	/**
	 * Inside a Dashboard tab the activity is not finished; the cast assumes any parent is a
	 * Dashboard, and tab 0 is requested.
	 */
	public void switchTabToHome() {
		// Home opens this screen on its own, outside Dashboard
		if (getParent() == null)
			finish();
		else
			((Dashboard) getParent()).switchTabSpecial(0);
	}

	private class GetMyCoupons extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			// Hides the list and shows progress until onPostExecute reverses this, whatever the
			// result.
			TheListView.setVisibility(View.GONE);
			CouponProgressBar.setVisibility(View.VISIBLE);
			CouponProgressText.setVisibility(View.VISIBLE);
		}

		@Override
		protected Void doInBackground(Void... params) {

			// The reply is either JSON array text or the "No Internet Connection" string checked
			// below.
			TheResponse = IWantToMakeACallToJSON.GetUserCoupons(Username,Password);

			SharedPreferences CouponInformation = getSharedPreferences("SPCouponInformation",Context.MODE_PRIVATE);
			SharedPreferences.Editor SPCIEditor = CouponInformation.edit();

			// No Internet Connection
			if (TheResponse.equals("No Internet Connection")) {
				// Offline, a cached "[{...}]" replaces TheResponse so parsing is identical to the
				// online case. A cached "[]" or missing "?" sets FoundMyCoupons false and leads to
				// the no-coupons dialog.
				TheCouponList = CouponInformation.getString("Coupons", "?");
				// "?" means nothing has been cached yet
				if (!TheCouponList.equals("[]") && !TheCouponList.equals("?")) {
					FoundMyCoupons = true;
					TheResponse = TheCouponList;
				}

				else {
					FoundMyCoupons = false;
				}
			}

			// There was a connection.
			else {
				// Coupons exist
				if (!TheResponse.equals("[]")) {
					FoundMyCoupons = true;
					SPCIEditor.putString("Coupons", TheResponse);
					SPCIEditor.commit();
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

			if (FoundMyCoupons) {

				// Cleared first so a repeated run does not duplicate entries.
				couponInfo.clear();

				JSONArray ArrayOfCoupons = null;
				// If the text is not a JSON array, ArrayOfCoupons stays null, the loop guard skips
				// parsing, and the list shows empty.
				try {
					ArrayOfCoupons = new JSONArray(TheResponse);
				} catch (JSONException e) {
					e.printStackTrace();
				}

				for (int i = 0; ArrayOfCoupons != null && i < ArrayOfCoupons.length(); i++) {
					JSONObject TheCoupons = null;
					try {
						TheCoupons = ArrayOfCoupons.getJSONObject(i);
					} catch (JSONException e) {
						e.printStackTrace();
					}

					// Each field has its own try, so a missing key yields a single space for that
					// field without losing the others.
					try {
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

					// The constructor order (id, name, content, image, uses, status, qr, merchant)
					// differs from the parsing order and must match CouponInfo's parameters.
					couponInfo.add(new CouponInfo(TheCouponIDString,TheCouponName,TheCouponContent,TheCouponImage,TheCouponNumberOfUses,TheCouponStatus,TheCouponQR,TheMerchantName));
				}

				TheListView = getListView();
				TheListView.setVisibility(View.VISIBLE);

				// set the adapter
				CouponsBaseAdapter = new UserCouponBaseAdapter(ViewUserCoupons.this, couponInfo,ViewUserCoupons.this);
				TheListView.setAdapter(null);
				TheListView.setAdapter(CouponsBaseAdapter);
				// position is used directly as an index into couponInfo, the list the adapter was
				// built from.
				TheListView.setOnItemClickListener(new OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View v,
							int position, long id) {
						
						// The tapped coupon's fields reach ViewMoreCoupons only through these
						// preference keys; the intent carries no extras.
						SharedPreferences CouponInformation = getSharedPreferences("SPCouponInformation",Context.MODE_PRIVATE);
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
						
						SharedPreferences ScreenInformation = getSharedPreferences("Screen",Context.MODE_PRIVATE);
						SharedPreferences.Editor Editor1 = ScreenInformation.edit();
						Editor1.putString("CurrentActivity", "ViewMoreCoupons");
						Editor1.commit();
						
						Intent GoToYourCouponScreen = new Intent(ViewUserCoupons.this,ViewMoreCoupons.class);
						startActivity(GoToYourCouponScreen);
						
					}
				});

			}

			else {
				// Reached when there is no reply data or cache; the OK button only dismisses,
				// leaving the list visible but empty.
				AlertDialog.Builder myAlertDialog = new AlertDialog.Builder(
						ViewUserCoupons.this);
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

}
