/*
 * Shows the user's passport image and, on devices with NFC, pushes the passport ID to nearby
 * devices while this screen is in the foreground. onCreate reads the image (Base64 text) and ID
 * from the "SPUserPreferences" cache. It starts GetPassportID and GetPassport for any value still
 * at the "?" default, and each task writes its reply back into the cache unless it is the
 * service's failure text. onResume and onPause turn NFC push and foreground dispatch on and off.
 * Both the back button and onDestroy detach drawables from the view tree.
 */
package com.selmetec.userapp;

import android.app.Activity;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentFilter.MalformedMimeTypeException;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import com.selmetec.webservice.SelmeTecUserWebService;
import net.iharder.Base64;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class ViewMyCode extends Activity implements OnClickListener, OnTouchListener{
	StringBuilder detailsRead = new StringBuilder();

	ImageView MyCode;
	String MyPassport;
	String Username;
	String Password;
	String PassportID;
	Button BackButton;
	SelmeTecUserWebService IWantToMakeACallTo;
	String CompanyName;
	String CompanyEmail;

	// NFC Stuff
	private NfcAdapter mAdapter;
	private PendingIntent mPendingIntent;
	private IntentFilter[] mFilters;
	private String[][] mTechLists;
	String DataSend;
	private boolean mWriteMode = false;

	/**
	 * Set once in onCreate and checked before every NFC call, because mAdapter, mPendingIntent and
	 * mFilters are only created when it is true.
	 */
	boolean DeviceHasNFC;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.userviewmycode);

		// Records this screen under "CurrentActivity" in the "Screen" preferences, the same key
		// ViewUserCoupons writes before it opens the coupon detail screen.
		SharedPreferences ScreenInformation = getSharedPreferences("Screen",Context.MODE_PRIVATE);
		SharedPreferences.Editor Editor1 = ScreenInformation.edit();
		Editor1.putString("CurrentActivity", "ViewMyCode");
		Editor1.commit();

		// Set up error handler
		if (this.getString(R.string.DebugMode).equals("No")) {
			Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(ViewMyCode.this));
		}
		
		
		// NFC setup must run before onResume, which calls enableNdefExchangeMode using the adapter
		// and filters created here.
		DeviceHasNFC = DoesThisDeviceHaveNFC();
		    	
		if(DeviceHasNFC == true){
		// NFC
		SetUpForNFC();
		}

		MyCode = (ImageView) findViewById(R.id.UserPassportImage);

		BackButton = (Button) findViewById(R.id.UserPassportBackButton);
		BackButton.setOnClickListener(this);

		SharedPreferences UserPreferences = getSharedPreferences("SPUserPreferences",Context.MODE_PRIVATE);
		Username = UserPreferences.getString("Username", "?");
		Password = UserPreferences.getString("Password", "?");
		MyPassport = UserPreferences.getString("PassportImage", "?");
		PassportID = UserPreferences.getString("PassportID", "?");
		IWantToMakeACallTo = new SelmeTecUserWebService();
		// "?" is the default for a key never stored, so the ID is fetched only when nothing is
		// cached. PassportID keeps "?" until the background task returns.
		if (PassportID.equals("?")) new GetPassportID().execute();

		// The same rule applies to the image: with no cached value, GetPassport fetches and shows
		// it; otherwise the cached Base64 text is decoded and shown at once.
		if (MyPassport.equals("?")) {
			new GetPassport().execute();
		}

		else {
			try {
				byte[] decodedString = Base64.decode(MyPassport);
				// decodeByteArray returns null for bytes that are not a valid image, and
				// setImageBitmap(null) then leaves the view empty.
				Bitmap bm = BitmapFactory.decodeByteArray(decodedString, 0,decodedString.length);
				MyCode.setImageBitmap(bm);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}

	@Override
    protected void onDestroy() {
		super.onDestroy();
		// Detaches drawables and removes children starting from the layout root, so the views let
		// go of this activity once it is destroyed.
		unbindDrawables(findViewById(R.id.WindowViewMyCode));
		System.gc();
	}
	
	/**
	 * Works depth-first: children are visited before the parent's removeAllViews, since afterwards
	 * getChildCount would be zero and they would be skipped. ViewGroups that reject removeAllViews
	 * keep their children; AdapterView is one that throws UnsupportedOperationException.
	 */
	private void unbindDrawables(View view) {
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
	        catch(UnsupportedOperationException ex){
	        	
	        }
	    }
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if(DeviceHasNFC == true){
		enableNdefExchangeMode();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if(DeviceHasNFC == true){
		disableNdefExchangeMode();
		}
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// Returning false leaves the touch unconsumed, so normal event handling continues.
		return false;
	}
	
	// On Click Listener
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.UserPassportBackButton:
			// Runs the same cleanup as onDestroy before finishing.
			unbindDrawables(findViewById(R.id.WindowViewMyCode));
			System.gc();
			finish();
			break;
		}

	}

	// NFC Stuff

	public boolean DoesThisDeviceHaveNFC() {
		// NFC APIs exist only from Gingerbread on, so the version test runs first;
		// short-circuiting means the hardware feature is queried only on those versions.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD
				&& getPackageManager().hasSystemFeature(
						PackageManager.FEATURE_NFC)) {
			return true;
		} else
			return false;
	}

	public void SetUpForNFC() {
		mAdapter = NfcAdapter.getDefaultAdapter(this);
		// Create a PendingIntent object so the Android system can
		// populate it with the details of the tag when it is scanned.
		mPendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
		// Declare intent filters to handle the intents that the developer
		// wishes to intercept.
		IntentFilter ndef = new IntentFilter(
				NfcAdapter.ACTION_NDEF_DISCOVERED);
		try {
			// The filter then matches only NDEF tags whose MIME type is text/plain.
			ndef.addDataType("text/plain");
		} catch (MalformedMimeTypeException e) {
		}
		mFilters = new IntentFilter[] { ndef };
	}

	/**
	 * Called from onResume, because both foreground calls require a resumed activity. The push
	 * message is built here, so it carries PassportID as it is at resume time; an ID fetched later
	 * is pushed only after the next resume.
	 */
	private void enableNdefExchangeMode() {
		mAdapter.enableForegroundNdefPush(this, getStringAsNdef());
		mAdapter.enableForegroundDispatch(this, mPendingIntent, mFilters,
				null);
	}

	/**
	 * Called from onPause to undo both foreground registrations made in enableNdefExchangeMode.
	 */
	private void disableNdefExchangeMode() {
		mAdapter.disableForegroundNdefPush(this);
		mAdapter.disableForegroundDispatch(this);
	}

	/**
	 * Wraps the ID in a JSON object, for example {"qrcode":"123"}, and sends it as one MIME record
	 * of type text/plain with an empty record ID.
	 */
	private NdefMessage getStringAsNdef() {

		JSONObject UserInfo = new JSONObject();
		try {
			UserInfo.put("qrcode", PassportID);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		String StringToSend = UserInfo.toString();

		// getBytes uses the platform default charset, which is UTF-8 on Android.
		byte[] textBytes = StringToSend.getBytes();
		NdefRecord textRecord = new NdefRecord(NdefRecord.TNF_MIME_MEDIA,
				"text/plain".getBytes(), new byte[] {}, textBytes);
		return new NdefMessage(new NdefRecord[] { textRecord });
	}

	/**
	 * For tag- or NDEF-discovered intents, returns the carried messages, or one message holding a
	 * single empty TNF_UNKNOWN record when none are attached. Any other action logs, finishes the
	 * activity and returns null.
	 */
	NdefMessage[] getNdefMessages(Intent intent) {

		// Empties detailsRead so each intent starts from a clean buffer.
		detailsRead.delete(0, detailsRead.length());

		// Parse the intent
		NdefMessage[] msgs = null;
		String action = intent.getAction();
		if (NfcAdapter.ACTION_TAG_DISCOVERED.equals(action)
				|| NfcAdapter.ACTION_NDEF_DISCOVERED.equals(action)) {
			Parcelable[] rawMsgs = intent
					.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);
			if (rawMsgs != null) {
				msgs = new NdefMessage[rawMsgs.length];
				for (int i = 0; i < rawMsgs.length; i++) {
					msgs[i] = (NdefMessage) rawMsgs[i];
				}
			} else {
				// Unknown tag type
				byte[] empty = new byte[] {};
				NdefRecord record = new NdefRecord(NdefRecord.TNF_UNKNOWN,
						empty, empty, empty);
				NdefMessage msg = new NdefMessage(
						new NdefRecord[] { record });
				msgs = new NdefMessage[] { msg };
			}
		} else {
			Log.d("SP", "Unknown intent.");
			finish();
		}
		return msgs;
	}

	/**
	 * onPreExecute and onPostExecute run on the UI thread and may touch the dialog and ImageView;
	 * doInBackground only calls the service and stores the reply in MyPassport.
	 */
	private class GetPassport extends AsyncTask<Void, Void, Void> {
		private ProgressDialog ProgressDialog = new ProgressDialog(
				ViewMyCode.this);

		@Override
		protected void onPreExecute() {
			ProgressDialog.setMessage("Loading...");
			ProgressDialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			MyPassport = IWantToMakeACallTo.GetUsersPassportImage(
					Username, Password);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			ProgressDialog.dismiss();
			SharedPreferences UserPreferences = getSharedPreferences("SPUserPreferences",Context.MODE_PRIVATE);
			SharedPreferences.Editor SPUEditor = UserPreferences.edit();
			// A "No Internet Connection" reply is not cached, so the stored key stays as it was
			// and the next opening of the screen fetches again.
			if (!MyPassport.equals("No Internet Connection")) SPUEditor.putString("PassportImage", MyPassport);
			SPUEditor.commit();
			try {
				// If decoding throws, the error is logged and the image view keeps what the layout
				// gave it.
				byte[] decodedString = Base64.decode(MyPassport);
				Bitmap bm = BitmapFactory.decodeByteArray(decodedString, 0,
						decodedString.length);
				MyCode.setImageBitmap(bm);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Fetches the ID that getStringAsNdef puts into the NFC message, following the same dialog and
	 * background pattern as GetPassport.
	 */
	private class GetPassportID extends AsyncTask<Void, Void, Void> {
		private ProgressDialog ProgressDialog = new ProgressDialog(
				ViewMyCode.this);

		@Override
		protected void onPreExecute() {
			ProgressDialog.setMessage("Loading...");
			ProgressDialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			PassportID = IWantToMakeACallTo.getUserQRCodeID(
					Username, Password);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			ProgressDialog.dismiss();
			Log.i("SP", PassportID);
			SharedPreferences UserPreferences = getSharedPreferences("SPUserPreferences",Context.MODE_PRIVATE);
			SharedPreferences.Editor SPUEditor = UserPreferences.edit();
			// An "Error" reply stays in PassportID for this screen but is not cached, so a later
			// opening asks the service again.
			if (!PassportID.equals("Error")) SPUEditor.putString("PassportID", PassportID);
			SPUEditor.commit();

		}
	}

}
