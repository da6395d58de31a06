/*
 * Shows the stored Facebook reward post: it reads the post title and image URL from the
 * "SocialRewardsInfo" preferences, splits the title across two text lines, overlays the full title
 * as a rotated CustomTextView, and downloads the image on a background task. The downloaded
 * drawable goes into the shared drawable field, and the UI thread then shows it and hides the
 * progress bar. Touch handling swaps pressed and normal button backgrounds and turns each release
 * into a click. Back and No Thanks play an exit animation and then finish the activity.
 */
package com.selmetec.userapp;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;

public class ViewMorePost extends Activity implements OnClickListener, OnTouchListener {

	ProgressBar ImageProgressBar;
	ImageView ForThisPostImage;
	TextView ForThisPostOne, ForThisPostTwo;
	Button AcceptButton, NoThanksButton, BackButton;

	String DisplayFacebookInfo, DisplayFacebookImage;

	Drawable drawable;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.viewmoreb);

		AcceptButton = (Button) this.findViewById(R.id.VMPAcceptButton);
		NoThanksButton = (Button) this.findViewById(R.id.VMPNoThanksButton);
		BackButton = (Button) this.findViewById(R.id.ViewMoreRewardsBackButton);

		ForThisPostImage = (ImageView) this.findViewById(R.id.ForThisPostImage);
		ForThisPostOne = (TextView) this.findViewById(R.id.ForThisPostLineOne);
		ForThisPostTwo = (TextView) this.findViewById(R.id.ForThisPostLineTwo);
		
		ImageProgressBar = (ProgressBar) this.findViewById(R.id.VMPProgressBar);

		SharedPreferences SocialRewardsInfo = getSharedPreferences("SocialRewardsInfo", MODE_PRIVATE);
		// A missing key yields " ", so both strings are never null and the title has length one at
		// minimum.
		DisplayFacebookInfo = SocialRewardsInfo.getString("SRFacebookHyperlinkTitle", " ");
		DisplayFacebookImage = SocialRewardsInfo.getString("SRFacebookImage", " ");
		
		// Split the title into two lines at 25 characters (or less for short titles)
		int splitIndex = Math.min(25, DisplayFacebookInfo.length());
		// For a 30-character title, line one gets characters 0–24 and line two gets 25–29. A
		// 10-character title puts splitIndex at 10, leaving line two empty.
		String FTPLineOne = DisplayFacebookInfo.substring(0, splitIndex);
		String FTPLineTwo = DisplayFacebookInfo.substring(splitIndex, DisplayFacebookInfo.length());

		ForThisPostOne.setText(FTPLineOne);
		ForThisPostTwo.setText(FTPLineTwo);
		
		BackButton.setOnClickListener(this);
		BackButton.setOnTouchListener(this);
		AcceptButton.setOnClickListener(this);
		AcceptButton.setOnTouchListener(this);
		NoThanksButton.setOnClickListener(this);
		NoThanksButton.setOnTouchListener(this);
		
		/*----------------Displays Chosen Deal ---------------------*/
		
		RelativeLayout ThisDeal = (RelativeLayout) this
				.findViewById(R.id.ThisDealRelative);
		
		// Wrap-content with zero margins pins the rotated title to the top-left corner of
		// ThisDeal.
		LayoutParams layoutparams = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);

		layoutparams.leftMargin = 0;
		layoutparams.topMargin = 0;

		CustomTextView tv2 = new CustomTextView(this);
		// The full, unsplit title is drawn here in addition to the two split lines above.
		tv2.SetText(DisplayFacebookInfo);
		tv2.SetColor(Color.rgb(0, 0, 0));
		tv2.SetTextSize(20);
		tv2.SetFont("arial", Typeface.BOLD);
		tv2.SetRotation(13, 0, 0);

		ThisDeal.addView(tv2, layoutparams);

		// The bar stays visible until onPostExecute hides it, whether or not the download
		// succeeded.
		ImageProgressBar.setVisibility(View.VISIBLE);
		new LoadWebImage().execute();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean touched = true;
		switch (event.getAction()) {

		case MotionEvent.ACTION_DOWN:
			if (v == AcceptButton) {
				v.setBackgroundResource(R.drawable.buttonacceptclicked);
			} else if (v == NoThanksButton) {
				v.setBackgroundResource(R.drawable.buttonnothanksclicked);
			} else if (v == BackButton) {
				v.setBackgroundResource(R.drawable.backbluebuttonclicked);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (v == AcceptButton) {
				v.setBackgroundResource(R.drawable.buttonaccept);
				v.performClick();
			} else if (v == NoThanksButton) {
				v.setBackgroundResource(R.drawable.buttonnothanks);
				v.performClick();
			} else if (v == BackButton) {
				v.setBackgroundResource(R.drawable.backbluebutton);
				v.performClick();
			}
			break;
		// Restores the normal background without clicking, so a gesture that is cancelled or
		// leaves the view does not trigger the action.
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_OUTSIDE:
			if (v == AcceptButton) {
				v.setBackgroundResource(R.drawable.buttonaccept);
			} else if (v == NoThanksButton) {
				v.setBackgroundResource(R.drawable.buttonnothanks);
			} else if (v == BackButton) {
				v.setBackgroundResource(R.drawable.backbluebutton);
			}
			break;
		default:
			touched = false;
			break;
		}

		return touched;
	}

	@Override
	public void onClick(View v) {
		// The dispatch goes by view ID, so a click on any ID other than the two listed falls
		// through with no effect.
		switch (v.getId()) {
		case R.id.ViewMoreRewardsBackButton:
		case R.id.VMPNoThanksButton:
			animatedStartActivity();
			break;
		}
	}

	@Override
	protected void onResume() {
		// Runs the entry animation on the container on every resume, including the first one after
		// onCreate.
		ActivitySwitcher.animationIn(findViewById(R.id.container),
				getWindowManager());
		super.onResume();
	}

	private void animatedStartActivity() {
		// finish() is deferred to the animation callback, so the activity remains on screen until
		// the exit animation completes.
		ActivitySwitcher.animationOut(findViewById(R.id.container),
				getWindowManager(),
				new ActivitySwitcher.AnimationFinishedListener() {

					@Override
					public void onAnimationFinished() {
						finish();

					}

				});

	}

	private Drawable LoadImageFromWebOperations(String url) {
		// Try-with-resources closes the stream. Any failure, including a malformed URL such as the
		// " " default or content that is not an InputStream, is caught and yields null.
		try (InputStream is = (InputStream) new URL(url).getContent()) {

			Drawable d = Drawable.createFromStream(is, "src name");
			return d;
		} catch (Exception e) {
			System.out.println("Exc=" + e);
			return null;
		}
	}

	/**
	 * Runs the network fetch off the UI thread. Its only output is the drawable field, which
	 * onPostExecute reads back on the UI thread.
	 */
	private class LoadWebImage extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			try {
				drawable = LoadImageFromWebOperations(DisplayFacebookImage);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

			// Close ProgressBar
			ImageProgressBar.setVisibility(View.INVISIBLE);

			// Set Image on the View
			ForThisPostImage.setImageDrawable(drawable);
		}
	}
}
