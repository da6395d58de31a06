/*
 * Shows one coupon whose details were stored earlier in the "SPCouponInformation" preferences,
 * loads its QR image, and lets the user ask the server to validate it. onCreate reads the stored
 * fields and starts LoadTheImage. Its background step fills either drawable or bm, and its UI step
 * binds the views and click listeners, so the buttons do nothing until it finishes. Redeem asks
 * for confirmation and then runs validateCoupon, which sets DialogBoxText before onCreateDialog
 * reads it. Both exit paths record flags in "SPRefreshPreferences".
 */
package com.selmetec.userapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.selmetec.webservice.SelmeTecUserJSONWebService;
import com.selmetec.webservice.SelmeTecUserWebService;
import net.iharder.Base64;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class ViewMoreCoupons extends Activity implements View.OnClickListener, View.OnTouchListener {
	String SPUsername,SPPassword;
	SelmeTecUserWebService IWantToMakeACallTo;
	SelmeTecUserJSONWebService IWantToMakeACallToUserJSON;
	/**
	 * These strings are shared between onCreate and the two background tasks; DialogBoxText is
	 * written by validateCoupon off the UI thread and read later by onCreateDialog.
	 */
	String FetchValidateCoupon_response,TheCouponName,TheCouponUses,TheCouponStatus, TheCouponQR,TheCouponID,TheCouponDescription,TheMerchantName,DialogBoxText,DetectSelmeTecHTTP;
	Integer CpnID;
	Bitmap bm;
	Drawable drawable;

	TextView CouponName, CouponInfo;
	Button CouponBackButton,RedeemButton;
	ImageView CouponQR;

	Dialog screenDialog;
	ImageView image;
	TextView text;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);	
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.userviewyourcoupon);
		
		// Records this screen's name as the current activity in the "Screen" preferences.
		SharedPreferences ScreenInformation = getSharedPreferences("Screen", MODE_PRIVATE);
		SharedPreferences.Editor Editor1 = ScreenInformation.edit();
		Editor1.putString("CurrentActivity", "ViewMoreCoupons");
		Editor1.commit();	
		
		
		// The custom ExceptionHandler is installed only when the DebugMode string resource is
		// exactly "No", so other values keep the platform's default crash handling.
		if (getString(R.string.DebugMode).equals("No")){
			Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
		}
		
		SharedPreferences UserPreferences = getSharedPreferences("SPUserPreferences", MODE_PRIVATE);
		SPUsername = UserPreferences.getString("Username", "");
		SPPassword = UserPreferences.getString("Password", "");

		IWantToMakeACallTo = new SelmeTecUserWebService();
		IWantToMakeACallToUserJSON=new SelmeTecUserJSONWebService();

		
		SharedPreferences CouponInformation = getSharedPreferences("SPCouponInformation", MODE_PRIVATE);
		// Each missing key falls back to a single space rather than an empty string.
		TheCouponName = CouponInformation.getString("Name"," ");
		TheCouponUses = CouponInformation.getString("Uses"," ");
		TheCouponStatus = CouponInformation.getString("Status"," ");
		TheCouponQR = CouponInformation.getString("QR"," ");
		TheMerchantName = CouponInformation.getString("Merchant"," ");
		TheCouponID = CouponInformation.getString("ID"," ");
		TheCouponDescription = CouponInformation.getString("Content"," ");	
		// A missing ID leaves the default " ", which parseInt rejects with a
		// NumberFormatException.
		CpnID = Integer.parseInt(TheCouponID);
	
		// The task starts after setContentView, so its onPostExecute can find the layout's views.
		new LoadTheImage().execute();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unbindDrawables(findViewById(R.id.WindowUserViewYourCoupon));
		System.gc();
	}
	/**
	 * Walks the view tree depth-first, detaching each background drawable's callback before
	 * removing a group's children. AdapterView subclasses throw UnsupportedOperationException from
	 * removeAllViews, which is caught and ignored here.
	 */
	private void unbindDrawables(View view)
	{
		if (view.getBackground() != null)
		{
			view.getBackground().setCallback(null);
		}
		if (view instanceof ViewGroup)
		{
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
			{
				unbindDrawables(((ViewGroup) view).getChildAt(i));
			}
			try {
				((ViewGroup) view).removeAllViews();
			} catch (UnsupportedOperationException ex) {
			}
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back writes the same flag as the back button, then closes the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			SharedPreferences RefreshPreferences = getSharedPreferences("SPRefreshPreferences", MODE_PRIVATE);
			SharedPreferences.Editor SPRefreshEditor = RefreshPreferences.edit();
			SPRefreshEditor.putBoolean("GoingAwayFromMainScreen", false);
			SPRefreshEditor.commit();
			finish();
		}
		// Returning true for every key consumes all key presses, including ones other than back,
		// so they skip default handling.
		return true;
	}
	static final int ID_SCREENDIALOG = 1;
	// ===========================================================
	// Screen Dialog Handler
	// ===========================================================        
	@Override
	protected Dialog onCreateDialog(int id) {
		// The platform calls this only once per id until removeDialog, so the text is captured
		// when the dialog is first built. An unknown id returns null.
		Dialog dialog = null;
		switch (id) {

		case ID_SCREENDIALOG:
			dialog = new Dialog(this);
			dialog.setContentView(R.layout.postsubmitdialog);
			dialog.setTitle("Social Passport");
			TextView text = (TextView) dialog.findViewById(R.id.text);
			text.setText(DialogBoxText);
			ImageView image = (ImageView) dialog
					.findViewById(R.id.image);
			image.setImageResource(R.drawable.icon);
			break;
		}
		return dialog;
	}	

	/**
	 * Returns null on any failure and prints the exception. The stream is closed by the
	 * try-with-resources block.
	 */
	private Drawable LoadImageFromWebOperations(String url) {
		try (InputStream is = (InputStream) new URL(url).getContent()) {
			Drawable d = Drawable.createFromStream(is, "src name");
			return d;
		} catch (Exception e) {
			System.out.println("Exc=" + e);
			return null;
		}
	}


	/**
	 * Returning false lets touch events continue to normal handling.
	 */
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}


	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.UserVMCBackButton:

			// Resets the same flag as the hardware back key, then releases drawables before
			// finishing.
			SharedPreferences RefreshPreferences = getSharedPreferences("SPRefreshPreferences", MODE_PRIVATE);
			SharedPreferences.Editor SPRefreshEditor = RefreshPreferences.edit();
			SPRefreshEditor.putBoolean("GoingAwayFromMainScreen", false);
			SPRefreshEditor.commit();
			
			unbindDrawables(findViewById(R.id.WindowUserViewYourCoupon));
			System.gc();
			finish();
			
			break;
		case R.id.UserVMCRedeemButton:

			AlertDialog.Builder myAlertDialog = new AlertDialog.Builder(this);
			myAlertDialog.setTitle("Social Passport");
			myAlertDialog.setMessage("This action should be performed by the merchant. Are you sure you want to redeem this coupon?");
			myAlertDialog.setPositiveButton("OK",
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface arg0, int arg1) {
					// Validation runs only after OK; Cancel just dismisses the alert.
					new validateCoupon().execute();
				}
			});	
			myAlertDialog.setNegativeButton("Cancel",
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface arg0, int arg1) {
				}
			});				
			myAlertDialog.show();
			break;
		}		
	}

	private class validateCoupon extends AsyncTask<Void, Void, Void> {
		
		/**
		 * The progress dialog is built when the task object is created, which happens on the UI
		 * thread inside the alert's click handler.
		 */
		private ProgressDialog ValidateCouponProgressDialog = new ProgressDialog(ViewMoreCoupons.this);

		@Override
		protected void onPreExecute() {
			this.ValidateCouponProgressDialog.setMessage("Validating Coupon...");
			this.ValidateCouponProgressDialog.show();			
		}

		@Override
		protected Void doInBackground(Void... params) {

			// This network call runs in the background. Any reply other than the four listed
			// strings, including an empty one, gets the generic "could not be validated" text.
			FetchValidateCoupon_response = IWantToMakeACallToUserJSON.ValidateCoupon(SPUsername,SPPassword,TheCouponID);

			if (FetchValidateCoupon_response.equals("Valid")) {
				DialogBoxText = "This coupon is valid";
			} else if (FetchValidateCoupon_response.equals("Expired")) {
				DialogBoxText = "This coupon is expired";
			} else if (FetchValidateCoupon_response.equals("Maxuses")) {
				DialogBoxText = "This coupon is used";
			} else if (FetchValidateCoupon_response.equals("Invalid")) {
				DialogBoxText = "This coupon is invalid";
			} else {
				DialogBoxText = "This coupon could not be validated";
			}
			return null;
		}

		@Override
		protected void onPostExecute(final Void unused) {
			this.ValidateCouponProgressDialog.dismiss();
			
			SharedPreferences RefreshPreferences = getSharedPreferences("SPRefreshPreferences", MODE_PRIVATE);
			SharedPreferences.Editor SPRefreshEditor = RefreshPreferences.edit();
			// Sets RefreshMyCouponsScreen to true after every attempt, whatever the result.
			SPRefreshEditor.putBoolean("RefreshMyCouponsScreen", true);
			SPRefreshEditor.commit();
			
			showDialog(ID_SCREENDIALOG);
			// Close the result dialog and the screen after a short delay
			new Thread(new Runnable() {
				// After a 4000 ms wait, the dialog is removed and then the activity finishes.
				public void run() {
					try {
						Thread.sleep(4000);
						removeDialog(ID_SCREENDIALOG);
						finish();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}).start();
		}
	}

	private class LoadTheImage extends AsyncTask<Void, Void, Void> {

		private ProgressDialog LoadingDialog = new ProgressDialog(ViewMoreCoupons.this);

		@Override
		protected void onPreExecute() {
			this.LoadingDialog.setMessage("Loading...");
			this.LoadingDialog.show();			
		}

		@Override
		protected Void doInBackground(Void... params) {


			DetectSelmeTecHTTP = TheCouponQR.substring(0, Math.min(7, TheCouponQR.length()));

			// Only one of drawable or bm is filled. A failed download leaves drawable null,
			// because LoadImageFromWebOperations returns null.
			if (DetectSelmeTecHTTP.equals("http://") || TheCouponQR.startsWith("https://")) {
				try {

					Log.i("SP", TheCouponQR);
					drawable = LoadImageFromWebOperations(TheCouponQR);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				// Not a URL: the QR code is sent as Base64 image data
				try {
					// A decode error is printed and leaves bm unchanged; undecodable bytes give a
					// null bitmap from BitmapFactory.
					byte[] decodedString = Base64.decode(TheCouponQR);
					bm = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);					
				} catch (IOException | IllegalArgumentException e) {
					e.printStackTrace();
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(final Void unused) {

			this.LoadingDialog.dismiss();
			
			// Rewrites the stored status "Maxuses reached" into the display form, so the check
			// below matches that case too.
			if (TheCouponStatus.equals("Maxuses reached")){
				TheCouponStatus = "Max Uses Reached";
			}
			
			CouponName=(TextView)findViewById(R.id.UserVMCTitleText);
			CouponInfo=(TextView)findViewById(R.id.UserVMCInfoDescription);
			CouponQR=(ImageView)findViewById(R.id.UserVMCQRCode);
			CouponBackButton=(Button)findViewById(R.id.UserVMCBackButton);
			RedeemButton=(Button)findViewById(R.id.UserVMCRedeemButton);

			// Redeem is hidden for expired coupons, exhausted coupons, or a stored Uses value of
			// exactly "0".
			if (TheCouponStatus.equals("Expired") || TheCouponStatus.equals("Max Uses Reached") || TheCouponUses.equals("0")){
				RedeemButton.setVisibility(View.GONE);
			}

			CouponName.setText(TheCouponName);
			CouponInfo.setText(TheCouponDescription);

			// Repeats the same URL test as doInBackground so the image view reads whichever field
			// that step filled.
			DetectSelmeTecHTTP = TheCouponQR.substring(0, Math.min(7, TheCouponQR.length()));

			if (DetectSelmeTecHTTP.equals("http://") || TheCouponQR.startsWith("https://")) {
				CouponQR.setImageDrawable(drawable);
			} else {
				CouponQR.setImageBitmap(bm);
			}			
			// Listeners are attached only here, after the image step, so clicks before loading
			// finishes are ignored.
			CouponBackButton.setOnClickListener(ViewMoreCoupons.this);
			RedeemButton.setOnClickListener(ViewMoreCoupons.this);
		}
	}
}
