/*
 * Shows one social-network post offer and sends it when the user accepts. onCreate records this
 * screen as current, reads the deal, post text, network and camera code from "SavedDeals", splits
 * the post over two lines, draws the deal as rotated text and starts LoadWebImage for the post's
 * picture. onResume reloads the stored credentials, and onClick checks them on Accept. Missing
 * credentials lead to Login and an unlinked network leads to AddSocialNetwork. Otherwise
 * SendSNPostData sends the post, the coupon request and any punch in the background, then reports
 * the outcome through dialog 1.
 */
package com.selmetec.userapp;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.selmetec.parsers.MyXMLParser;
import com.selmetec.webservice.SelmeTecNFCWebService;

import java.io.InputStream;
import java.net.URL;

/**
 * Shows the deal and the post chosen by a swipe on a post bar (SavedDeals ThisDeal, ForThisPost,
 * PostOn). Accept posts it on that network for the user, then asks for the coupon and the punch;
 * No Thanks and Back close the screen.
 */
public class ViewMoreSocialRewards extends Activity implements OnClickListener {

	ProgressBar ImageProgressBar;
	ImageView ForThisPostImage;
	TextView ForThisPostOne, ForThisPostTwo;
	Button AcceptButton, NoThanksButton, BackButton;

	/**
	 * Loaded from "SavedDeals" in onCreate. PostImage is filled only for Facebook posts; for any
	 * other network it is a single space, and the picture load then ends with a null drawable.
	 */
	String ThisDeal, ForThisPost, PostOn, cameraCode, PostImage;
	/**
	 * Username and Password come from onResume. DisplayStatus is set by SendSNPostData and shown
	 * by onPrepareDialog.
	 */
	String Username, Password, DisplayStatus;
	/**
	 * Raw web service answers, written on SendSNPostData's background thread and read in its
	 * onPostExecute.
	 */
	String TheSocialNetworkResponse, TheSendCouponResponse, PunchForPostTweet, PunchPostTweetResponse;

	SelmeTecNFCWebService IWantToMakeACallToNFC;
	MyXMLParser TheXMLParser;

	Drawable drawable;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.viewmoreb);

		// Records this screen's name under "CurrentActivity" in the "Screen" preferences; commit
		// writes synchronously before onCreate continues.
		SharedPreferences ScreenInformation = getSharedPreferences("Screen", MODE_PRIVATE);
		SharedPreferences.Editor Editor1 = ScreenInformation.edit();
		Editor1.putString("CurrentActivity", "ViewMoreSocialRewards");
		Editor1.commit();

		// The global handler is installed only when the DebugMode string resource equals "No"; in
		// any other case uncaught exceptions keep the default behaviour.
		if (getString(R.string.DebugMode).equals("No")) {
			Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
		}

		IWantToMakeACallToNFC = new SelmeTecNFCWebService();
		TheXMLParser = new MyXMLParser();

		BackButton = (Button) this.findViewById(R.id.ViewMoreRewardsBackButton);
		AcceptButton = (Button) this.findViewById(R.id.VMPAcceptButton);
		NoThanksButton = (Button) this.findViewById(R.id.VMPNoThanksButton);
		ForThisPostImage = (ImageView) this.findViewById(R.id.ForThisPostImage);
		ForThisPostOne = (TextView) this.findViewById(R.id.ForThisPostLineOne);
		ForThisPostTwo = (TextView) this.findViewById(R.id.ForThisPostLineTwo);
		ImageProgressBar = (ProgressBar) this.findViewById(R.id.VMPProgressBar);

		BackButton.setOnClickListener(this);
		AcceptButton.setOnClickListener(this);
		NoThanksButton.setOnClickListener(this);

		SharedPreferences SaveDealsPreferences = getSharedPreferences("SavedDeals", MODE_PRIVATE);
		ThisDeal = SaveDealsPreferences.getString("ThisDeal", " ");
		ForThisPost = SaveDealsPreferences.getString("ForThisPost", " ");
		// Without stored values the post goes to Facebook with camera code "?".
		PostOn = SaveDealsPreferences.getString("PostOn", "Facebook");
		cameraCode = SaveDealsPreferences.getString("Cameracode", "?");
		PostImage = PostOn.equals("Facebook") ? SaveDealsPreferences.getString("FacebookImage", " ") : " ";

		// Split the post into two lines at 25 characters
		int splitIndex = Math.min(25, ForThisPost.length());
		// Math.min keeps both substrings in range for short posts. Example: a 30-character post
		// puts characters 0 to 24 on line one and the last 5 on line two, while a post of 25 or
		// fewer characters leaves line two empty.
		ForThisPostOne.setText(ForThisPost.substring(0, splitIndex));
		ForThisPostTwo.setText(ForThisPost.substring(splitIndex));

		/*----------------Displays Chosen Deal ---------------------*/
		RelativeLayout ThisDealLayout = (RelativeLayout) this.findViewById(R.id.ThisDealRelative);
		// Wrap-content params let the custom view size itself to the deal text.
		LayoutParams layoutparams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		CustomTextView tv2 = new CustomTextView(this);
		tv2.SetText(ThisDeal);
		tv2.SetColor(Color.rgb(0, 0, 0));
		tv2.SetTextSize(20);
		tv2.SetFont("arial", Typeface.BOLD);
		tv2.SetRotation(13, 0, 0);
		ThisDealLayout.addView(tv2, layoutparams);

		// Shown until LoadWebImage's onPostExecute hides it, whether or not the picture loaded.
		ImageProgressBar.setVisibility(View.VISIBLE);
		new LoadWebImage().execute();
	}

	@Override
	protected void onResume() {
		// Plays the entry animation on the root container each time the screen comes back to the
		// front, not only on first start.
		ActivitySwitcher.animationIn(findViewById(R.id.container), getWindowManager());
		super.onResume();

		// Read here so that after a trip to the Login or AddSocialNetwork screen the new values are seen
		SharedPreferences UserPreferences = getSharedPreferences("SPUserPreferences", MODE_PRIVATE);
		// "?" marks a missing value, and onClick treats both values being "?" as logged out.
		Username = UserPreferences.getString("Username", "?");
		Password = UserPreferences.getString("Password", "?");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.VMPAcceptButton:
			SharedPreferences RegSNPreferences = getSharedPreferences("SPRegSNPreferences", MODE_PRIVATE);
			// The user counts as logged out only when both values are missing; a stored username
			// without a password goes on to the network check.
			if (Username.equals("?") && Password.equals("?")) {
				startActivity(new Intent(getApplicationContext(), Login.class));
			} else if (RegSNPreferences.getBoolean(PostOn, false) == false) {
				Intent GoToSocialNetworkScreen = new Intent(getApplicationContext(), AddSocialNetwork.class);
				Bundle SocialNetworkEnable = new Bundle();
				// AddSocialNetwork learns which network to link from the "SocialNetworkEnable"
				// extra.
				SocialNetworkEnable.putString("SocialNetworkEnable", PostOn);
				GoToSocialNetworkScreen.putExtras(SocialNetworkEnable);
				startActivity(GoToSocialNetworkScreen);
			} else {
				// A new task is created on each click because an AsyncTask instance can execute
				// only once.
				new SendSNPostData().execute();
			}
			break;
		case R.id.ViewMoreRewardsBackButton:
		// Back and No Thanks share one path: the exit animation runs first, and finish is called
		// only when it ends.
		case R.id.VMPNoThanksButton:
			ActivitySwitcher.animationOut(findViewById(R.id.container), getWindowManager(),
					new ActivitySwitcher.AnimationFinishedListener() {
						@Override
						public void onAnimationFinished() {
							finish();
						}
					});
			break;
		}
	}

	@Override
	protected Dialog onCreateDialog(final int id) {
		// The managed-dialog mechanism builds this once per id and reuses it, so text that changes
		// between showings is set in onPrepareDialog instead.
		Dialog dialog = new Dialog(this);
		dialog.setContentView(R.layout.postsubmitdialog);
		dialog.setTitle("Social Passport");
		((ImageView) dialog.findViewById(R.id.image)).setImageResource(R.drawable.icon);
		return dialog;
	}

	@Override
	protected void onPrepareDialog(final int id, Dialog dialog) {
		((TextView) dialog.findViewById(R.id.text)).setText(DisplayStatus);
	}

	private class LoadWebImage extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			try {
				InputStream is = (InputStream) new URL(PostImage).getContent();
				drawable = Drawable.createFromStream(is, "src name");
			} catch (Exception e) {
				// Any failure, including the single-space PostImage of a non-Facebook post, clears
				// the picture rather than leaving an older one.
				drawable = null;
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			ImageProgressBar.setVisibility(View.INVISIBLE);
			ForThisPostImage.setImageDrawable(drawable);
		}
	}

	private class SendSNPostData extends AsyncTask<Void, Void, Void> {

		protected Void doInBackground(final Void... args) {
			// The calls run in order on one background thread: the post, then the coupon, then the
			// punch check. All of them use the camera code to identify the deal.
			TheSocialNetworkResponse = IWantToMakeACallToNFC.SendSocialNetworkPost(Username, Password, cameraCode, PostOn);
			TheSendCouponResponse = IWantToMakeACallToNFC.SendCoupon(Username, Password, cameraCode);

			// Is this a punch for a Post or Tweet? If so, we must send that to the web service
			PunchForPostTweet = IWantToMakeACallToNFC.isPunchForPostOrTweetAvailable(cameraCode);
			// Post and tweet punches are checked independently. When both flags are "1", both
			// punches are sent and PunchPostTweetResponse keeps the tweet's answer.
			if (TheXMLParser.getIsPunchForPost(PunchForPostTweet).equals("1")) {
				PunchPostTweetResponse = IWantToMakeACallToNFC.SendPunchForPost(Username, Password, cameraCode);
			}
			if (TheXMLParser.getIsPunchForTweet(PunchForPostTweet).equals("1")) {
				PunchPostTweetResponse = IWantToMakeACallToNFC.SendPunchForTweet(Username, Password, cameraCode);
			}
			return null;
		}

		protected void onPostExecute(final Void unused) {
			// Only the post's answer picks the message; the coupon and punch answers are not
			// consulted. Example: an answer containing "Success" shows "Sent!", and the exact text
			// "Status is a duplicate." produces a message naming the network, such as "...on your
			// Twitter feed".
			if (TheSocialNetworkResponse.contains("Success")) {
				DisplayStatus = "Sent!";
			} else if (TheSocialNetworkResponse.equals("Status is a duplicate.")) {
				DisplayStatus = "This message has already been posted on your " + PostOn + " feed";
			} else {
				DisplayStatus = "Please try again later";
			}
			// Id 1 passes through onCreateDialog once, and onPrepareDialog then puts the current
			// DisplayStatus into its text view.
			showDialog(1);
		}
	}
}
