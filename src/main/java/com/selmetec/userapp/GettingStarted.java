/*
 * An intro screen whose one button closes it, returning to the screen that started it.
 */
package com.selmetec.userapp;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;

public class GettingStarted extends Activity implements OnClickListener {

	Button LetsBeginButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The screen is locked to portrait and has no title bar; the feature request has to come
		// before setContentView.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The five panels sit side by side in myfivepanelpager
		setContentView(R.layout.gsgettingstarted);

		LetsBeginButton = (Button) findViewById(R.id.LetsBeginButton);
		LetsBeginButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
