/*
 * Signs the user in through the web service and decides where to go next. Log In checks that both
 * fields are filled and runs LogInUser. On Success, LogInUser fetches the linked networks and
 * saves the credentials and signed-in flags. Back on the UI thread it records which networks are
 * linked, resumes any network link left pending, and closes. Create Account swaps this screen for
 * the sign-up form, and Forgot Password sends the typed username to the service and toasts the
 * reply.
 */
package com.selmetec.userapp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.selmetec.webservice.SelmeTecUserWebService;

public class Login extends Activity implements OnClickListener {

	EditText UsernameTextfield, PasswordTextfield;
	Button LogInButton, CreateAccountButton, ForgotPassword;

	String Username, Password, loginresponse, UserAssociatedSocialNetworks, ForgotPasswordResponse;

	SelmeTecUserWebService IWantToMakeACallTo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.userlogin);

		UsernameTextfield = (EditText) findViewById(R.id.UsernameTextfield);
		PasswordTextfield = (EditText) findViewById(R.id.PasswordTextfield);
		LogInButton = (Button) findViewById(R.id.LogInButton);
		CreateAccountButton = (Button) findViewById(R.id.CreateAccountButton);
		ForgotPassword = (Button) findViewById(R.id.ForgotPassword);

		LogInButton.setOnClickListener(this);
		CreateAccountButton.setOnClickListener(this);
		ForgotPassword.setOnClickListener(this);

		IWantToMakeACallTo = new SelmeTecUserWebService();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.LogInButton:
			Username = UsernameTextfield.getText().toString();
			Password = PasswordTextfield.getText().toString();
			// Only empty fields are caught here; fields holding spaces go on to the service.
			if (Username.equals("") || Password.equals("")) {
				Toast.makeText(Login.this, "Please enter your e-mail and password.", Toast.LENGTH_SHORT).show();
			} else {
				new LogInUser().execute();
			}
			break;

		case R.id.CreateAccountButton:
			// The form goes on to TOS, whose Disagree opens a new Login
			startActivity(new Intent(getApplicationContext(), CreateAccount.class));
			finish();
			break;

		case R.id.ForgotPassword:
			Username = UsernameTextfield.getText().toString();
			// The username is sent even when the field is empty, and the service's reply is shown
			// as it comes.
			new SendPassword().execute();
			break;
		}
	}

	private class LogInUser extends AsyncTask<Void, Void, Void> {

		/**
		 * The task is created on the UI thread in onClick, so the dialog is built there and tied
		 * to this activity.
		 */
		private ProgressDialog LoginProgressDialog = new ProgressDialog(Login.this);

		boolean LoginSuccessful;

		@Override
		protected void onPreExecute() {
			LoginProgressDialog.setMessage("Logging in...");
			LoginProgressDialog.show();
		}

		@Override
		protected Void doInBackground(Void... arg0) {

			// This runs off the UI thread; only the exact reply Success counts as a log-in, and
			// any other reply is later shown as the toast.
			loginresponse = IWantToMakeACallTo.Login(Username, Password);

			if (loginresponse.equals("Success")) {

				LoginSuccessful = true;
				UserAssociatedSocialNetworks = IWantToMakeACallTo.GetUserAssociatedSocialNetworks(Username, Password);

				// Same keys TOS writes after sign-up
				SharedPreferences UserPreferences = getSharedPreferences("SPUserPreferences", MODE_PRIVATE);
				SharedPreferences.Editor SPEditor = UserPreferences.edit();
				SPEditor.putString("Username", Username);
				SPEditor.putString("Password", Password);
				// ShowImproveMyLocationAgain is set back to true on each successful log-in.
				SPEditor.putBoolean("SignedIn", true);
				SPEditor.putBoolean("ShowImproveMyLocationAgain", true);
				SPEditor.commit();

			} else {
				LoginSuccessful = false;
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

			LoginProgressDialog.dismiss();

			if (LoginSuccessful) {

				// Linked networks, recorded as MyDashboard.GetPassport records them
				SharedPreferences RegSNPreferences = getSharedPreferences("SPRegSNPreferences", MODE_PRIVATE);
				// When the networks reply contains No Internet Connection, the stored flags are
				// left as they were rather than cleared.
				if (!UserAssociatedSocialNetworks.contains("No Internet Connection")) {
					SharedPreferences.Editor SPRegSNEditor = RegSNPreferences.edit();
					// Each flag is a substring test on the reply. For example, a reply of
					// facebook,twitter sets Facebook and Twitter true and the other three false.
					SPRegSNEditor.putBoolean("Facebook", UserAssociatedSocialNetworks.contains("facebook"));
					SPRegSNEditor.putBoolean("Twitter", UserAssociatedSocialNetworks.contains("twitter"));
					SPRegSNEditor.putBoolean("Foursquare", UserAssociatedSocialNetworks.contains("foursquare"));
					SPRegSNEditor.putBoolean("Linkedin", UserAssociatedSocialNetworks.contains("linkedin"));
					SPRegSNEditor.putBoolean("Myspace", UserAssociatedSocialNetworks.contains("myspace"));
					SPRegSNEditor.commit();
				}

				// A network the social rewards screens left pending for after the log-in
				SharedPreferences UserPreferences = getSharedPreferences("SPUserPreferences", MODE_PRIVATE);
				// A value of ? means nothing is pending; the user preference is checked first, and
				// the networks preference only when the first is unset.
				String PendingSocialNetwork = UserPreferences.getString("AddFollowingSocialNetwork", "?");
				if (PendingSocialNetwork.equals("?")) {
					PendingSocialNetwork = RegSNPreferences.getString("AddThisSocialNetworkAfterLogin", "?");
				}
				// Both markers are reset before any link starts, so a pending network is offered
				// only once, even if the user abandons the linking.
				UserPreferences.edit().putString("AddFollowingSocialNetwork", "?").commit();
				RegSNPreferences.edit().putString("AddThisSocialNetworkAfterLogin", "?").commit();

				// A pending network that is already linked is skipped; for example, Twitter
				// pending with the Twitter flag true opens nothing.
				if (!PendingSocialNetwork.equals("?") && !RegSNPreferences.getBoolean(PendingSocialNetwork, false)) {
					Intent GoToSocialNetworkScreen = new Intent(getApplicationContext(), AddSocialNetwork.class);
					Bundle SocialNetworkEnable = new Bundle();
					SocialNetworkEnable.putString("SocialNetworkEnable", PendingSocialNetwork);
					GoToSocialNetworkScreen.putExtras(SocialNetworkEnable);
					startActivity(GoToSocialNetworkScreen);
				}

				// This screen closes after starting AddSocialNetwork, so going back from the link
				// screen does not return to the login.
				finish();

			} else {

				Toast.makeText(Login.this, loginresponse, Toast.LENGTH_SHORT).show();

			}
		}
	}

	private class SendPassword extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... arg0) {
			ForgotPasswordResponse = IWantToMakeACallTo.SendUserPassword(Username);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			Toast.makeText(Login.this, ForgotPasswordResponse, Toast.LENGTH_LONG).show();
		}
	}
}
