/*
 * Shows the terms of service for a new account. Disagree returns to Login. Agree runs
 * CreateSPAccount, which sends the registration values saved in "SPRegistrationInfo" to the user
 * web service. On a "Success" reply it stores the email and password as the signed-in credentials
 * in "SPUserPreferences", the file SelectReward reads, shows a confirmation dialog for three
 * seconds and then opens GettingStarted. Any other reply shows a toast and leaves the user on this
 * screen.
 */
package com.selmetec.userapp;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.selmetec.webservice.SelmeTecUserWebService;

public class TOS extends Activity{


	Button AgreeToRegisterButton, DisagreeButton;
	String registrationresponse;

	SelmeTecUserWebService IWantToMakeACallTo;

	static final int ID_SCREENDIALOG = 1;
	TextView text;
	ImageView image;

	private ProgressDialog progressDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.tos);

		AgreeToRegisterButton = (Button) findViewById(R.id.AgreeButton);
		DisagreeButton = (Button) findViewById(R.id.DisagreeButton);

		IWantToMakeACallTo = new SelmeTecUserWebService();

		// Short vibration as feedback, then the terms screen is replaced by Login.
		DisagreeButton.setOnClickListener(new View.OnClickListener(){  

			public void onClick(View v){

				Vibrator v2 = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
				v2.vibrate(50);

				Intent GoToLoginScreen = new Intent(v.getContext(), Login.class);
				startActivity(GoToLoginScreen);
				finish();

			}
		});

		// Each tap starts a new registration task.
		AgreeToRegisterButton.setOnClickListener(new View.OnClickListener(){  

			public void onClick(View v){

				Vibrator v2 = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
				v2.vibrate(50);

				new CreateSPAccount().execute();

			}
		});
	}

	/**
	 * Registers the account off the UI thread; CreateAccountSuccessful is set in doInBackground
	 * and read in onPostExecute, which AsyncTask runs after it.
	 */
	private class CreateSPAccount extends AsyncTask<Void, Void, Void> {

		//Progress Dialog
		private ProgressDialog CreateAccountProgressDialog = new ProgressDialog(TOS.this);
		
		//Did it work or not
		boolean CreateAccountSuccessful;

		@Override
		protected void onPreExecute() {

			//Progress Dialog
			CreateAccountProgressDialog.setMessage("Creating your Social Passport...");
			CreateAccountProgressDialog.show();

		}

		@Override
		protected Void doInBackground(Void... arg0) {

			// Get user registration values
			SharedPreferences RegistrationInfo = getSharedPreferences("SPRegistrationInfo", MODE_PRIVATE);
			// A field missing from the registration file is sent as an empty string.
			String RegFirstname = RegistrationInfo.getString("RegFirstName", "");
			String RegLastname = RegistrationInfo.getString("RegLastName", "");
			String RegEmail = RegistrationInfo.getString("RegEmail", "");
			String RegPassword = RegistrationInfo.getString("RegPassword", "");
			String RegConfirmPassword = RegistrationInfo.getString("RegConfirmPassword", "");

			// Create new account via web service. What came back is the status of call.
			registrationresponse = IWantToMakeACallTo.CreateSelmeTecUserAccount(RegFirstname, RegLastname, RegEmail, RegPassword, RegConfirmPassword);
			
			//Is it a success?
			if(registrationresponse.equals("Success")){
				
				// Only the exact reply "Success" counts as success.
				CreateAccountSuccessful = true;
				
				// create shared preferences for user
				SharedPreferences UserPreferences = getSharedPreferences("SPUserPreferences", MODE_PRIVATE);
				// Stores the registration email as the username together with the password, marks
				// the user signed in, and sets ShowImproveMyLocationAgain to true.
				SharedPreferences.Editor SPEditor = UserPreferences.edit();
				SPEditor.putString("Username", RegEmail);
				SPEditor.putString("Password", RegPassword);
				SPEditor.putBoolean("SignedIn", true);
				SPEditor.putBoolean("ShowImproveMyLocationAgain", true);
				// commit writes to disk synchronously, which is acceptable here because this runs
				// on the background thread.
				SPEditor.commit();
				
			}else{
				
				CreateAccountSuccessful = false;
				
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

			// The progress dialog closes first, so the success dialog or the error toast is not
			// hidden behind it.
			CreateAccountProgressDialog.dismiss();

			if (CreateAccountSuccessful){
				
				showDialog(ID_SCREENDIALOG);
				// Holds the success dialog for 3000 ms, then discards it, closes this screen and
				// opens GettingStarted from the worker thread.
				Thread timer = new Thread(){
					public void run(){
						try{
							sleep(3000);
							removeDialog(ID_SCREENDIALOG);

							finish();

							Intent GoToGettingStartedScreen = new Intent(getApplicationContext(), GettingStarted.class);
							startActivity(GoToGettingStartedScreen);

						}catch (InterruptedException e){
							e.printStackTrace();
						}
					}
				};
				timer.start();
			}else{

				// On failure the screen stays open, so the user can tap Agree again.
				Toast.makeText(TOS.this, "Registration error... please try again later",Toast.LENGTH_SHORT).show(); 

			}
		}
	}
	
	/**
	 * The success text is fixed, so it is set once when the dialog is created and no
	 * onPrepareDialog is needed.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {

		Dialog dialog;

		switch(id) {
		case ID_SCREENDIALOG:
			dialog = new Dialog(this);
			dialog.setContentView(R.layout.postsubmitdialog);
			dialog.setTitle("Social Passport");

			((TextView) dialog.findViewById(R.id.text)).setText("Your account was created successfully!");
			((ImageView) dialog.findViewById(R.id.image)).setImageResource(R.drawable.icon);

			break;

		default:
			dialog = null;
		}
		return dialog;
	}
}
