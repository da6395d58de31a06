/*
 * Collects the sign-up form and hands it to the terms screen. On Continue the five fields are
 * stored as typed in the SPRegistrationInfo preferences. Then TOS is started and this screen
 * closes.
 */
package com.selmetec.userapp;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

public class CreateAccount extends Activity implements OnClickListener {

	EditText FirstNameTextfield, LastNameTextfield, EmailTextfield, PasswordTextfield, ConfirmPasswordTextfield;
	Button ContinueButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The screen is portrait only and has no title bar; the window feature has to be requested
		// before setContentView, or the platform throws.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.createaccount);

		FirstNameTextfield = (EditText) findViewById(R.id.FirstNameTextfield);
		LastNameTextfield = (EditText) findViewById(R.id.LastNameTextfield);
		EmailTextfield = (EditText) findViewById(R.id.EmailTextfield);
		PasswordTextfield = (EditText) findViewById(R.id.PasswordTextfield);
		ConfirmPasswordTextfield = (EditText) findViewById(R.id.ConfirmPasswordTextfield);
		ContinueButton = (Button) findViewById(R.id.continueCreateAccountButton);

		// Only the Continue button has this listener, so onClick does not check which view was
		// clicked.
		ContinueButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		// The keys TOS reads when the user agrees
		SharedPreferences RegistrationInfo = getSharedPreferences("SPRegistrationInfo", MODE_PRIVATE);
		SharedPreferences.Editor SPEditor = RegistrationInfo.edit();
		SPEditor.putString("RegFirstName", FirstNameTextfield.getText().toString());
		SPEditor.putString("RegLastName", LastNameTextfield.getText().toString());
		SPEditor.putString("RegEmail", EmailTextfield.getText().toString());
		SPEditor.putString("RegPassword", PasswordTextfield.getText().toString());
		SPEditor.putString("RegConfirmPassword", ConfirmPasswordTextfield.getText().toString());
		// commit writes synchronously, so the values are saved before TOS starts and reads them.
		SPEditor.commit();

		startActivity(new Intent(getApplicationContext(), TOS.class));
		// Finishing takes the form off the back stack, so going back from TOS does not return to
		// it.
		finish();
	}
}
