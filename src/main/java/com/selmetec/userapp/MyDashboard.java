/*
 * Main dashboard screen that, on devices with NFC, listens for text/plain NDEF tags and routes
 * each tag's text to a follow-up screen. onCreate checks for NFC, builds the foreground dispatch
 * setup and handles the launch intent. onResume and onPause enable and disable foreground
 * dispatch, so tags read while this screen is in front arrive through onNewIntent. resolveIntent
 * beeps, vibrates and joins the text of the first NDEF message's records. It opens LoyaltyScan
 * when that text contains "Loyalty", otherwise DynamicDealsDiscounts, and closes the dashboard in
 * both cases. onResume also clears GoingAwayFromMainScreen and closes the screen when the stored
 * SignedIn flag is false.
 */
package com.selmetec.userapp;

import android.app.Activity;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.tech.IsoDep;
import android.nfc.tech.MifareClassic;
import android.nfc.tech.MifareUltralight;
import android.nfc.tech.Ndef;
import android.nfc.tech.NdefFormatable;
import android.nfc.tech.NfcA;
import android.nfc.tech.NfcB;
import android.nfc.tech.NfcF;
import android.nfc.tech.NfcV;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.selmetec.webservice.SelmeTecUserWebService;

import java.util.List;

public class MyDashboard extends Activity implements View.OnClickListener, View.OnTouchListener {
	
	
	String SPUsername, SPPassword, MyPassport, UserAssociatedSocialNetworks;
	Button DashboardScanQR, DashboardTapNFC, DashboardDealsNearMe, DashboardMyCoupons, DashboardMyPassport, DashboardMyNetworks, DashboardLoyaltyCards;
	/**
	 * Reused buffer for the joined record text; resolveIntent empties it first so text from an
	 * earlier tag never carries over.
	 */
	StringBuilder detailsRead = new StringBuilder();
	boolean DeviceHasNFC, isUserSignedIn, FoundMyAssociatedSocialNetworks;
    private NfcAdapter mAdapter;
	private PendingIntent mPendingIntent;
	private IntentFilter[] mFilters;
	private String[][] mTechLists;
	/**
	 * Beep volume for both channels, on MediaPlayer's 0.0 to 1.0 scale.
	 */
	private static final float BEEP_VOLUME = 0.1f;
	/**
	 * Joined tag text, passed to the next screen as the CameraCode extra.
	 */
	String cameraCode;

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		// SetUpForNFC is only called when this is true, so on devices without NFC mAdapter and the
		// dispatch fields stay null.
		DeviceHasNFC = DoesThisDeviceHaveNFC();
		
		if (DeviceHasNFC == true) {
			setContentView(R.layout.logoscreen);	

        	SetUpForNFC();
			
		} else {
			setContentView(R.layout.logoscreen);	
		}
				
		SharedPreferences UserPreferences = getSharedPreferences("SPUserPreferences", MODE_PRIVATE);	
		
		// Missing entries read as "?"; GetPassport sends the username and password to the service.
		SPUsername = UserPreferences.getString("Username", "?");
		SPPassword = UserPreferences.getString("Password", "?");			
		MyPassport = UserPreferences.getString("PassportImage", "?");	
		
	}
	

	protected void onResume() {
		super.onResume();
		
		   // Rechecked on every resume. enableForegroundDispatch must be called while the activity
		   // is resumed, and it uses the fields SetUpForNFC filled in onCreate.
		   DeviceHasNFC = DoesThisDeviceHaveNFC();
		   if (DeviceHasNFC == true) {
			   mAdapter.enableForegroundDispatch(this, mPendingIntent, mFilters, mTechLists);
		   }
		   
		    // Mark that the user is back on the main screen
			SharedPreferences RefreshPreferences = getSharedPreferences("SPRefreshPreferences", MODE_PRIVATE);	
	    	Editor SPRefreshEditor = RefreshPreferences.edit();
	    	SPRefreshEditor.putBoolean("GoingAwayFromMainScreen", false);		
	    	SPRefreshEditor.commit();
	    	
	    	SharedPreferences UserPreferences = getSharedPreferences("SPUserPreferences", MODE_PRIVATE);		        	 
	    	// Defaults to true, so only an explicitly stored false closes the dashboard.
	    	isUserSignedIn = UserPreferences.getBoolean("SignedIn", true);
	    	if (isUserSignedIn == false) {
	     		finish();
	     	}
		
	}

	
	/**
	 * Foreground dispatch delivers each tag here because the pending intent targets this same
	 * activity with SINGLE_TOP; on devices without NFC the intent is ignored.
	 */
	public void onNewIntent(Intent intent) {
		if (DeviceHasNFC == true) {
			resolveIntent(intent);
		}
	}
	

	protected void onPause() {
		super.onPause();
		if (DeviceHasNFC == true) {
			// Pairs with enableForegroundDispatch in onResume; the NFC API requires dispatch to be
			// disabled before the activity leaves the foreground.
			mAdapter.disableForegroundDispatch(this);
		}
	}
	
	

	@Override
	public void onClick(View v) {
			
	}

	
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}
	

    public boolean DoesThisDeviceHaveNFC() {
    	
        // NFC APIs begin at Gingerbread (API 9), so an older version or hardware without
        // FEATURE_NFC counts as having no NFC.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD ||
            !getPackageManager().hasSystemFeature(PackageManager.FEATURE_NFC)) {
            return false;
        } else {
        	return true;
        }
    }

      	     
	    public void SetUpForNFC() {
	    	        
	        mAdapter = NfcAdapter.getDefaultAdapter(this);	        
	        // The pending intent relaunches this class with SINGLE_TOP, so a running dashboard
	        // receives onNewIntent instead of a new instance being created.
	        mPendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
	        IntentFilter ndef = new IntentFilter(NfcAdapter.ACTION_NDEF_DISCOVERED);
	        
	        try {
	            // Limits NDEF dispatch to text/plain payloads; the checked malformed-type
	            // exception is rethrown unchecked.
	            ndef.addDataType("text/plain");
	        } catch (IntentFilter.MalformedMimeTypeException e) {
	            throw new RuntimeException("fail", e);
	        }
	        
	        mFilters = new IntentFilter[] {
	            ndef,
	        };

	        // One inner list naming nine tag technologies, passed to foreground dispatch together
	        // with the filters.
	        mTechLists = new String[][] { new String[] { IsoDep.class.getName(), MifareClassic.class.getName(), MifareUltralight.class.getName(), 
	                    Ndef.class.getName(), NdefFormatable.class.getName(), NfcA.class.getName(), NfcB.class.getName(), NfcF.class.getName(), NfcV.class.getName() } };
	        
	        Intent intent = getIntent();
	        // The launch intent goes through the same handling as later tags, so an app start
	        // triggered by a tag is processed too.
	        resolveIntent(intent);
	    }
 
	    
	    void resolveIntent(Intent intent) {
	        // Parse the intent
	        detailsRead.delete(0, detailsRead.length());
	        
	        String action = intent.getAction();
	        
	        // Only NDEF_DISCOVERED is handled; any other action, such as a normal launch, leaves
	        // the screen as it is.
	        if (NfcAdapter.ACTION_NDEF_DISCOVERED.equals(action)) {
	        			        	
	        	// A new player is created for each tag, and the completion listener below frees
	        	// it.
	        	MediaPlayer SPNFCTagDiscoveredSound = MediaPlayer.create(this, R.raw.beep);
	        	SPNFCTagDiscoveredSound.setVolume(BEEP_VOLUME, BEEP_VOLUME);	        	
	        	Vibrator SPNFCTagDiscoveredVibrate = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
	        	
	        	// Each beep's player is released once it has played.
	        	SPNFCTagDiscoveredSound.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
	        		public void onCompletion(MediaPlayer mp) { mp.release(); }
	        	});
	        	
	            // Play the sound and vibrate
	        	SPNFCTagDiscoveredSound.start();
	        	// Vibrates for 300 ms.
	        	SPNFCTagDiscoveredVibrate.vibrate(300);
	        	
	            Parcelable[] rawMsgs = intent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);
	            NdefMessage[] msgs;
	            // With no NDEF messages in the extras, one message holding a single empty
	            // TNF_UNKNOWN record is built, so msgs[0] below has something to parse in that
	            // case.
	            if (rawMsgs != null) {
	                msgs = new NdefMessage[rawMsgs.length];
	                for (int i = 0; i < rawMsgs.length; i++) {
	                    msgs[i] = (NdefMessage) rawMsgs[i];
	                }
	            } else {
	                // Unknown tag type
	                byte[] empty = new byte[0];
	                NdefRecord record = new NdefRecord(NdefRecord.TNF_UNKNOWN, empty, empty, empty);
	                NdefMessage msg = new NdefMessage(new NdefRecord[] {
	                    record
	                });
	                msgs = new NdefMessage[] {
	                    msg
	                };

	            }
	            
	            // Collect the text of every record in the first message
	            List<ParsedNdefRecord> records = NdefMessageParser.parse(msgs[0]);
 
	            // Records are joined with no separator: texts "Loyalty" and "-42" become
	            // "Loyalty-42".
	            for (int i = 0; i < records.size(); i++) {
            		detailsRead.append(records.get(i).getText());
            	}	
            
	            cameraCode = detailsRead.toString();

	            // Case-sensitive substring test: "Loyalty" anywhere in the text picks the loyalty
	            // screen, while "loyalty" or any other text goes to the deals screen.
	            if (cameraCode.contains("Loyalty")) {		        
	            	
	            	// The extras match what LoyaltyScan reads: QRorNFC set to NFC and the tag text
	            	// as CameraCode.
	            	Intent GoToLoyaltyScanScreen = new Intent(getApplicationContext(), LoyaltyScan.class);
			   		Bundle QRorNFC = new Bundle();  		
			   		QRorNFC.putString("QRorNFC", "NFC");	 
			   		QRorNFC.putString("CameraCode", cameraCode);
			   		GoToLoyaltyScanScreen.putExtras(QRorNFC);
			   		startActivity(GoToLoyaltyScanScreen);
			   		finish();
			   		
	            } else {
	            
		            // finish() only marks the activity to close, so the deals screen below still
		            // starts.
		            finish();
		            
		            Intent GoToScanScreen = new Intent(getApplicationContext(), DynamicDealsDiscounts.class);
			   		Bundle QRorNFC = new Bundle();  		
			   		QRorNFC.putString("QRorNFC", "NFC");	 
			   		QRorNFC.putString("CameraCode", cameraCode);
			   		GoToScanScreen.putExtras(QRorNFC);
			   		startActivity(GoToScanScreen);
	            }
	    	}	        
	    }
	    
	    

		
	/**
	 * Loads the passport image and the list of linked social networks from the web service with a
	 * progress dialog showing, then caches both in preferences.
	 */
	private class GetPassport extends AsyncTask<Void, Void, Void> {

		private ProgressDialog DashboardProgressDialog = new ProgressDialog(
				MyDashboard.this);

		protected void onPreExecute() {

			DashboardProgressDialog.setMessage("Loading...");
			DashboardProgressDialog.show();

		}

		protected Void doInBackground(Void... args) {

			SelmeTecUserWebService MakeCallTo = new SelmeTecUserWebService();
			// Both calls run in the background with the stored username and password.
			MyPassport = MakeCallTo.GetUsersPassportImage(SPUsername,
					SPPassword);
			UserAssociatedSocialNetworks = MakeCallTo.GetUserAssociatedSocialNetworks(SPUsername,
					SPPassword);

			return null;
		}

		protected void onPostExecute(Void v) {

			DashboardProgressDialog.dismiss();

			SharedPreferences UserPreferences = getSharedPreferences(
					"SPUserPreferences", MODE_PRIVATE);

			Editor SPEditor = UserPreferences.edit();
			// The passport is cached only when the reply is not exactly "No Internet Connection",
			// so an offline reply keeps the previous image.
			if (!MyPassport.equals("No Internet Connection")) SPEditor.putString("PassportImage", MyPassport);
			SPEditor.commit();
						
			// This test uses contains, so any reply including that phrase leaves the
			// SPRegSNPreferences flags untouched.
			if (UserAssociatedSocialNetworks.contains("No Internet Connection")) {
				FoundMyAssociatedSocialNetworks = false;
			} else {
				FoundMyAssociatedSocialNetworks = true;
			}

			// Set the social networks for the menu screen
			if (FoundMyAssociatedSocialNetworks) {
				
				SharedPreferences RegSNPreferences = getSharedPreferences("SPRegSNPreferences", MODE_PRIVATE);	
				Editor SPRegSNEditor = RegSNPreferences.edit();
			
					// Each network flag is a case-sensitive substring match on the reply. For
					// "facebook,twitter", Facebook and Twitter become true and Foursquare,
					// Linkedin and Myspace become false.
					if (UserAssociatedSocialNetworks.contains("facebook")) {					
						SPRegSNEditor.putBoolean("Facebook", true);		
						SPRegSNEditor.commit();
					} else {							    	  
				    	SPRegSNEditor.putBoolean("Facebook", false);				    	  
				    	SPRegSNEditor.commit();
					}			
					if (UserAssociatedSocialNetworks.contains("twitter")) {		
						SPRegSNEditor.putBoolean("Twitter", true);		
						SPRegSNEditor.commit();
					} else {							    	  
						SPRegSNEditor.putBoolean("Twitter", false);				    	  
				    	SPRegSNEditor.commit();
					}
					if (UserAssociatedSocialNetworks.contains("foursquare")) {
						SPRegSNEditor.putBoolean("Foursquare", true);		
						SPRegSNEditor.commit();
					} else {							    	  
						SPRegSNEditor.putBoolean("Foursquare", false);				    	  
				    	SPRegSNEditor.commit();
					}
					if (UserAssociatedSocialNetworks.contains("linkedin")) {						
						SPRegSNEditor.putBoolean("Linkedin", true);						
						SPRegSNEditor.commit();
					} else {							    	  
						SPRegSNEditor.putBoolean("Linkedin", false);				    	  
				    	SPRegSNEditor.commit();
					}
					if (UserAssociatedSocialNetworks.contains("myspace")) {
						SPRegSNEditor.putBoolean("Myspace", true);
						SPRegSNEditor.commit();
					} else {							    	  
						SPRegSNEditor.putBoolean("Myspace", false);				    	  
				    	SPRegSNEditor.commit();
					}							
			}
		} 
	} 
}
