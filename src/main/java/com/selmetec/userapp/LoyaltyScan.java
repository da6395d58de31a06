/*
 * Records a loyalty point for the stored user from a scanned code, which comes either from an
 * external QR scan or from NFC tag text passed in by the caller. onCreate reads the stored
 * username and the launch extras, then either starts the scanner for a result or goes straight to
 * the upload task. onActivityResult feeds a successful scan into that same task.
 * AddLoyaltyPointFromUserScan sends the user name and scanData to the web service off the main
 * thread, flags the loyalty cards screen for refresh and closes. A cancelled scan runs LoadingExit
 * instead, which shows a brief progress dialog and closes.
 */
package com.selmetec.userapp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Window;
import android.widget.EditText;

import com.selmetec.info.LoyaltyCardInfo;
import com.selmetec.parsers.LoyaltyCardParser;
import com.selmetec.webservice.SelmeTecUserWebService;

import java.util.ArrayList;

public class LoyaltyScan extends Activity {


	/**
	 * Code text to submit; set from the scanner result or from the CameraCode extra before the
	 * upload task is started.
	 */
	String scanData;
	String SPUsername;
	String SPPassword;
	String[] allLoyaltyCards;
	String FetchLoyaltyCards_response, LoyaltyCardTitle, MerchantName;
	SelmeTecUserWebService IWantToMakeACallTo;
	boolean FoundScannedLoyaltyCard, FoundMyLoyaltyCards;

	ArrayList<LoyaltyCardInfo> results;
	LoyaltyCardParser MyParser;

	String AddLoyaltyResponse;
	Integer EPoints, TPoints, RPoints;
	String EarnedPoints, TotalPoints, RemainingPoints;
	String RewardCouponName, TheLoyaltyCardList;
	
	// GUI 
	EditText QRCodeEdit, ResponseEdit;
	
	String GetCoupon, GetLoyaltyName, GetMerchantName;
	String GetEarned, GetTotal, GetRemaining;

	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.loyaltyscan);	
		
		// Get the users SelmeTec Info
		SharedPreferences UserPreferences = getSharedPreferences("SPUserPreferences", MODE_PRIVATE);	
		// A missing username reads as "?" and is sent to the service unchanged.
		SPUsername = UserPreferences.getString("Username", "?");
		SPPassword = UserPreferences.getString("Password", "?");
		
		MyParser = new LoyaltyCardParser();
		results = new ArrayList<LoyaltyCardInfo>();

		// Find out if this scan came from QR Code or NFC
		Bundle QRorNFC = getIntent().getExtras();
		// The caller must supply this extra; "QR" starts a scan, "NFC" uploads the given
		// CameraCode, and any other value leaves the screen open with nothing started.
		String SetQRorNFC = QRorNFC.getString("QRorNFC");
	
		IWantToMakeACallTo = new SelmeTecUserWebService();

		// Call the Scanner
		if (SetQRorNFC.equals("QR")) {
			
			// Hands scanning to an external app that answers the zxing SCAN action, restricted to
			// QR codes; request code 0 is the value onActivityResult checks.
			Intent intent = new Intent("com.google.zxing.client.android.SCAN");
			intent.putExtra("SCAN_MODE", "QR_CODE_MODE");
			startActivityForResult(intent, 0);
		
		} else if (SetQRorNFC.equals("NFC")) {
			
			// For NFC the dashboard has already collected the tag text, so no scanner is needed.
			scanData = QRorNFC.getString("CameraCode");	
			new AddLoyaltyPointFromUserScan().execute();
		
		}		
	}
	
	
	
	
	/**
	 * Only request code 0, the QR scan, is handled. RESULT_OK turns SCAN_RESULT into scanData and
	 * uploads it, RESULT_CANCELED closes the screen through LoadingExit, and other result codes do
	 * nothing.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if (requestCode == 0) {
			if (resultCode == RESULT_OK) {
				String contents = intent.getStringExtra("SCAN_RESULT");

				scanData = contents;
				
				new AddLoyaltyPointFromUserScan().execute();

			} else if (resultCode == RESULT_CANCELED) {
				new LoadingExit().execute();
			}
		}
	}

	
	/**
	 * Submits scanData for SPUsername in the background, with a progress dialog shown from
	 * onPreExecute until about one second after the call returns.
	 */
	private class AddLoyaltyPointFromUserScan extends AsyncTask<Void, Void, Void> {
		
		private ProgressDialog AddLoyaltyDialog = new ProgressDialog(LoyaltyScan.this);	

		@Override
		protected void onPreExecute() {
			
			AddLoyaltyDialog.setMessage("Loading...");	
			AddLoyaltyDialog.show();	
	            
		}

		@Override
		protected Void doInBackground(Void... args) {
													
			// Runs off the main thread so the network call does not block the UI; the reply is
			// kept in AddLoyaltyResponse.
			AddLoyaltyResponse = IWantToMakeACallTo.AddLoyaltyPointFromUserScan(SPUsername, scanData);
			
			return null;	
		}
		
	    @Override
		protected void onPostExecute(Void v) {	    		    	
	    	
			SharedPreferences LoyaltyCardInformation = getSharedPreferences("SPLoyaltyCardInformation", MODE_PRIVATE);
        	Editor SPLCIEditor = LoyaltyCardInformation.edit();
	    		
	    	// A single one-second timer delays the close. When it finishes it dismisses the
	    	// dialog, sets RefreshLoyaltyCardsScreen in SPRefreshPreferences for the loyalty cards
	    	// screen to read, and finishes this activity.
	    	new CountDownTimer(1000, 1000) {

	            public void onTick(long millisUntilFinished) {
	            
	            }

	            public void onFinish() {
	            	
	            	AddLoyaltyDialog.dismiss();	
	            			    				    
	    	    	// Tell the loyalty cards screen to refresh
	                SharedPreferences RefreshPreferences = getSharedPreferences("SPRefreshPreferences", MODE_PRIVATE);	    							
			    	Editor SPRefreshEditor = RefreshPreferences.edit();
			    	SPRefreshEditor.putBoolean("RefreshLoyaltyCardsScreen", true);		
			    	SPRefreshEditor.commit();			    	
					finish();
	            }
	         }.start();
	    }
	}
	
	
	/**
	 * Closes the screen after a cancelled scan, keeping a progress dialog visible for about one
	 * second first.
	 */
	private class LoadingExit extends AsyncTask<Void, Void, Void> {
		
		private ProgressDialog LoadingDialog = new ProgressDialog(LoyaltyScan.this);	

		@Override
		protected void onPreExecute() {
			
			LoadingDialog.setMessage("Loading...");	
			LoadingDialog.show();	
	            
		}

		@Override
		protected Void doInBackground(Void... args) {
			
			// run() is called directly, so the sleep happens on this background thread and
			// doInBackground returns only after about one second.
			new Thread(new Runnable() {         
			    @Override
			    
			    public void run() {
			        try {
			            Thread.sleep(1000);			            
			        } catch (InterruptedException e) {
			            e.printStackTrace();
			        }    
			    }
			}).run();
			
			return null;	
		}
		
	    @Override
		protected void onPostExecute(Void v) {	    		    	
	    	LoadingDialog.dismiss();	   
			finish();
	    }
	}
	
	
}
