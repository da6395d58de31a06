/*
 * Shows a deal's social rewards: a Facebook like, a Twitter follow and a Foursquare check-in
 * panel, plus two swipe bars that show the deal's Facebook and Twitter text. onCreate reads the
 * deal from the SavedDeals preferences, and onResume reads the login and the registered-network
 * flags. A tap on a panel checks those flags (for the like, only after GetCurrentFacebookAppID has
 * compared the stored Facebook app ID with the web service's). When something is missing it opens
 * Login or AddSocialNetwork; otherwise it starts SendSNPostData, which calls the web service and
 * shows the outcome in a timed dialog. A long rightward swipe on a bar saves that deal to
 * SavedDeals and opens ViewMoreSocialRewards. The tap handlers and the background tasks pass
 * values through the activity's fields, so each task reads what was set just before it was
 * executed.
 */
package com.selmetec.userapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Interpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selmetec.parsers.MyXMLParser;
import com.selmetec.webservice.SelmeTecNFCWebService;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class ViewSocialRewards extends Activity implements View.OnClickListener, View.OnTouchListener
{
	/**
	 * Id of the status dialog. It is passed to showDialog and removeDialog, and onCreateDialog
	 * matches on it.
	 */
	static final int ID_SCREENDIALOG = 1;
	private static final int SWIPE_MIN_DISTANCE = 120;
	private static final int SWIPE_MAX_OFF_PATH = 250;
	private static final int SWIPE_THRESHOLD_VELOCITY = 200;

	/**
	 * Both are read in onResume with "?" as the default. When both equal "?", every login check in
	 * this class treats the user as not logged in.
	 */
	String Username;
	String Password;
	
	/**
	 * Chosen by the tap or Facebook handler just before SendSNPostData runs. It picks the progress
	 * message, the post the web service is asked to send, and whether the coupon and punch calls
	 * are made.
	 */
	String TheSocialNetworkName;
	/**
	 * Raw text of the web service's post answer, written on the worker thread and classified in
	 * onPostExecute.
	 */
	String TheSocialNetworkResponse;

	/**
	 * Tells GetCurrentFacebookAppID which branch to take once the app ID check passes. The shown
	 * tap handler sets it to "Like".
	 */
	String WhichFacebookAction;

	/**
	 * Written by GetCurrentFacebookAppID's worker thread and parsed on the UI thread in its
	 * onPostExecute.
	 */
	String GetFacebookAppIDResponse;
	
	Button BackButton;
	
	LinearLayout LinearLike;
	LinearLayout LinearFollow;
	LinearLayout LinearCheckin;
	
	ImageView BackgroundSwipeForRewards;
	/**
	 * Registered-network flags from SPRegSNPreferences, refreshed on every resume. They decide
	 * whether a tap goes to AddSocialNetwork or posts directly.
	 */
	boolean TheyHaveFacebook;
	boolean TheyHaveTwitter;
	boolean TheyHaveFoursquare;
	
	TextView FacebookLike; 
	TextView TwitterFollow; 
	TextView FoursquareCheckin; 
	
	String FacebookLikePost;
	String FacebookPost;
	String TwitterPost;
	String FoursquarePost;

	String CompanyEmail;
	String CompanyName;

	String TheSendCouponResponse;
	/**
	 * Deal code sent with every web service call in SendSNPostData. It defaults to "?" when
	 * SavedDeals has no Cameracode.
	 */
	String cameraCode;

	MyXMLParser TheXMLParser;

	String PunchForPostTweet;
	String PunchPostTweetResponse;
	String PunchFBValue;
	String PunchTwtValue;

	/**
	 * Set on the worker thread. It is false only when the service answers exactly "No Internet
	 * Connection", and a false value makes onPostExecute do nothing beyond closing the progress
	 * dialog.
	 */
	boolean FoundCurrentFacebookAppID;
	
	SelmeTecNFCWebService IWantToMakeACallToNFC;
	
	/**
	 * Deal values copied from SavedDeals in onCreate. The two slider views draw the Facebook and
	 * Twitter texts, and a swipe writes them back as the deal to post.
	 */
	String DealDiscountTwitter;
	String DealDiscountFacebook;
	String DealDiscountTwitterFollowUsername;
	String DealDiscountFoursquareVenuename;
	String DealDiscountFoursquareAddress;
	String DealDiscountFoursquareCity;
	String DealDiscountFoursquareState;
	String DealDiscountFoursquareZip;
	String DealDiscountFacebookLikePost;
	String DealDiscountFacebookDescription;
	String DealDiscountFacebookMaintitle;
	String DealDiscountFacebookImage;
	String DealDiscountTwitterURL;
	
	/**
	 * Slider views rebuilt by DisplaySNInfo on each resume and dropped in onPause.
	 */
	PlayAreaView image;
	PlayAreaViewTwitter imagetwitter;
	
	FrameLayout frame;
	FrameLayout frametwitter;
	
	ImageView imageicon;
	
	/**
	 * Message and on-screen time in milliseconds for the status dialog, set by
	 * SendSNPostData.onPostExecute before it shows the dialog.
	 */
	String DisplayStatus;
	Dialog screenDialog;
	TextView text; 
	long TimeLimit;
	private GestureDetector gestureDetector;
	View.OnTouchListener gestureListener;
    String DisplayFacebookInfo;
    String DisplayTwitterInfo;

    
    @Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		// Portrait is fixed, so the slider bitmaps are scaled for one frame size only.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.socialrewardsview);
		
	    // Records this screen as the current activity under "CurrentActivity" in the Screen
	    // preferences.
	    SharedPreferences ScreenInformation = getSharedPreferences("Screen", MODE_PRIVATE);
	    SharedPreferences.Editor Editor1 = ScreenInformation.edit();			
		Editor1.putString("CurrentActivity", "SocialRewards");
		Editor1.commit();
		
		//Catches all unscheduled exceptions to try and prevent Force Closes
		if(getString(R.string.DebugMode).equals("No"))
		{
			// Installed only when the DebugMode string resource is exactly "No", so debug builds
			// still crash with a normal stack trace.
			Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
		}
		
		//Get the call to the middleman
		IWantToMakeACallToNFC = new SelmeTecNFCWebService();
		
		// Get the call to the parsing stuff
		TheXMLParser = new MyXMLParser();
		
		frame = (FrameLayout) findViewById(R.id.FrameFBThis);
		frametwitter = (FrameLayout) findViewById(R.id.FrameTwtThis);
		FacebookLike = (TextView) findViewById(R.id.UserSocialRewardsLikeText);
		TwitterFollow = (TextView) findViewById(R.id.UserSocialRewardsFollowText);
		FoursquareCheckin = (TextView) findViewById(R.id.UserSocialRewardsCheckinText);
		
		BackButton = (Button) findViewById(R.id.UserSocialRewardsBackButton);
		BackButton.setOnClickListener(this);
		
		// Every deal field defaults to an empty string. An absent Twitter username still shows a
		// bare "@", and an absent address shows only separators and line breaks.
		SharedPreferences SaveDealsPreferences = getSharedPreferences("SavedDeals", MODE_PRIVATE);

	    DealDiscountFacebook = SaveDealsPreferences.getString("FacebookPost", "");
	    DealDiscountTwitter = SaveDealsPreferences.getString("TwitterPost", "");
	    DealDiscountTwitterFollowUsername = SaveDealsPreferences.getString("TwitterFollowUsername", "");
	    
	    DealDiscountFoursquareVenuename = SaveDealsPreferences.getString("FoursquareVenuename", "");
	    DealDiscountFoursquareAddress = SaveDealsPreferences.getString("FoursquareAddress", "");
	    DealDiscountFoursquareCity = SaveDealsPreferences.getString("FoursquareCity", "");
	    DealDiscountFoursquareState = SaveDealsPreferences.getString("FoursquareState", "");
	    DealDiscountFoursquareZip = SaveDealsPreferences.getString("FoursquareZip", "");
	    
	    DealDiscountFacebookLikePost = SaveDealsPreferences.getString("FacebookLikePost", "");

	    DealDiscountFacebookDescription = SaveDealsPreferences.getString("FacebookDescription", "");
	    DealDiscountFacebookMaintitle = SaveDealsPreferences.getString("FacebookMaintitle", "");
	    DealDiscountFacebookImage = SaveDealsPreferences.getString("FacebookImage", "");

	    DealDiscountTwitterURL = SaveDealsPreferences.getString("TwitterURL", "");
	    cameraCode = SaveDealsPreferences.getString("Cameracode", "?");
	    
	    FacebookLike.setText(DealDiscountFacebookLikePost);
	    TwitterFollow.setText("@" + DealDiscountTwitterFollowUsername);
	    // Builds three lines: the venue, then the street, then city, state and zip separated by
	    // spaces.
	    String FullFoursquareAddress = DealDiscountFoursquareVenuename + "\n" + DealDiscountFoursquareAddress + "\n" + DealDiscountFoursquareCity + " " + DealDiscountFoursquareState + " " + DealDiscountFoursquareZip;
	    FoursquareCheckin.setText(FullFoursquareAddress);
	    
	}

	@Override
	protected void onResume()
	{
		// The entry animation is started before super.onResume, on the same container that
		// animatedStartActivity animates out.
		ActivitySwitcher.animationIn(findViewById(R.id.container), getWindowManager());
		super.onResume();

		// The backgrounds are set here rather than in onCreate because onPause clears them to 0.
		// Each return to the screen must set them again.
		BackgroundSwipeForRewards = (ImageView) findViewById(R.id.UserSocialRewardsSwipe);
		BackgroundSwipeForRewards.setBackgroundResource(R.drawable.backgroundswipeforewards);

		LinearLike = (LinearLayout) findViewById(R.id.UserSocialRewardsLike);
		LinearFollow = (LinearLayout) findViewById(R.id.UserSocialRewardsFollow);
		LinearCheckin = (LinearLayout) findViewById(R.id.UserSocialRewardsCheckin);
		
		LinearLike.setOnClickListener(this);
		LinearFollow.setOnClickListener(this);
		LinearCheckin.setOnClickListener(this);
		
		LinearLike.setBackgroundResource(R.drawable.socialrewardslike);
		LinearFollow.setBackgroundResource(R.drawable.socialrewardsfollow);
		LinearCheckin.setBackgroundResource(R.drawable.socialrewardscheckin);

        // Credentials and network flags are read on every resume, so values saved by the Login or
        // AddSocialNetwork screens are seen when this screen comes back.
        SharedPreferences UserPreferences = getSharedPreferences("SPUserPreferences", MODE_PRIVATE);
        Username = UserPreferences.getString("Username", "?");
        Password = UserPreferences.getString("Password", "?");
        
        SharedPreferences RegSNPreferences = getSharedPreferences("SPRegSNPreferences", MODE_PRIVATE);
        TheyHaveFacebook = RegSNPreferences.getBoolean("Facebook", false);
        TheyHaveTwitter = RegSNPreferences.getBoolean("Twitter", false);
        TheyHaveFoursquare = RegSNPreferences.getBoolean("Foursquare", false);
        
        // Rebuilds the two slider views after onPause removed them.
        new DisplaySNInfo().execute();
	}
	
	@Override
	protected void onPause()
	{
	   	super.onPause();
	   	// Clears the drawables and slider views while the screen is hidden; onResume and
	   	// DisplaySNInfo restore them.
	   	BackgroundSwipeForRewards.setBackgroundResource(0);
	   	LinearLike.setBackgroundResource(0);
	   	LinearFollow.setBackgroundResource(0);
	   	LinearCheckin.setBackgroundResource(0);
		frame.removeAllViews();
		frametwitter.removeAllViews();
	   	image = null;
	   	imagetwitter = null;
	}


	
	
	 /**
	  * The intent carries FLAG_ACTIVITY_NO_ANIMATION because ActivitySwitcher plays its own exit
	  * animation. The next screen starts only in the listener, once that animation has finished.
	  */
	 private void animatedStartActivity() {
		    final Intent intent = new Intent(getApplicationContext(), ViewMoreSocialRewards.class);
		    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		    ActivitySwitcher.animationOut(findViewById(R.id.container),
		                                  getWindowManager(),
		                                  new ActivitySwitcher.AnimationFinishedListener() {
		                                      @Override
		                                      public void onAnimationFinished() {
		                                          startActivity(intent);
		                                      }
		                                  });
		}



	
	@Override
	public boolean onTouch(View v, MotionEvent event) 
	{
	    // Returns false, so touches are never consumed here.
	    return false;
	}

	@Override
	public void onClick(View v)
	{
	       	// Back closes the screen, Like goes through the Facebook app ID check, and Follow and
	       	// Check-in check login, then registration, then post.
	       	switch(v.getId())
	       	{
		       	
		    	case R.id.UserSocialRewardsBackButton:
					finish();
					break;
					
				case R.id.UserSocialRewardsLike:
					//If they are logged in, check if they have a FacebookAppID
					Vibrator myVib = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);
				    // A 50 ms buzz confirms the tap. The like's own login and registration checks
				    // run later, in GetCurrentFacebookAppID.onPostExecute.
				    myVib.vibrate(50);
					WhichFacebookAction = "Like";
					new GetCurrentFacebookAppID().execute();
					break;
					
				case R.id.UserSocialRewardsFollow:
					
					// Not logged in: the network the tap was for is saved under
					// AddFollowingSocialNetwork before Login opens.
					if(Username.equals("?") && Password.equals("?"))
					{
						SharedPreferences UserPreferences = getSharedPreferences("SPUserPreferences", MODE_PRIVATE);
						SharedPreferences.Editor SPEditor = UserPreferences.edit();
						SPEditor.putString("AddFollowingSocialNetwork", "Twitter");
						SPEditor.commit();
						
						// Open the Login screen
						Intent GoToLoginScreen = new Intent(getApplicationContext(), Login.class);
						startActivity(GoToLoginScreen);						
					}
					else if(TheyHaveTwitter == false)
					{
						AddThisSocialNetwork("Twitter");
					}
					else
					{
						// "TwitterFollow" is not "Twitter", so SendSNPostData sends only the
						// follow request, without the coupon or punch calls.
						TheSocialNetworkName = "TwitterFollow";
						new SendSNPostData().execute();
					}
					
					break;
					
				case R.id.UserSocialRewardsCheckin:
					
					// Same three-way check as Follow, with Foursquare as the network.
					if(Username.equals("?") && Password.equals("?"))
					{
						SharedPreferences UserPreferences = getSharedPreferences("SPUserPreferences", MODE_PRIVATE);
						SharedPreferences.Editor SPEditor = UserPreferences.edit();
						SPEditor.putString("AddFollowingSocialNetwork", "Foursquare");
						SPEditor.commit();
						
						// Open the Login screen
						Intent GoToLoginScreen = new Intent(getApplicationContext(), Login.class);
						startActivity(GoToLoginScreen);						
					}
					else if(TheyHaveFoursquare == false)
					{
						AddThisSocialNetwork("Foursquare");
					}
					else
					{
						// Foursquare check-ins also skip the coupon and punch calls, which
						// SendSNPostData makes only for "Facebook" or "Twitter".
						TheSocialNetworkName = "Foursquare";
						new SendSNPostData().execute();
					}
					
					break;
	       	}
 	}
	
	
	
	
	
	/**
	 * Saves the network to add after login under AddThisSocialNetworkAfterLogin in
	 * SPRegSNPreferences, then asks whether to log in. OK opens Login, and Cancel just closes the
	 * dialog.
	 */
	public void Login(final String NameOfSocialNetwork)
	{				  
		SharedPreferences RegSNPreferences = getSharedPreferences("SPRegSNPreferences", MODE_PRIVATE);
		SharedPreferences.Editor SPRegSNEditor = RegSNPreferences.edit();				  
		// The name is committed before the dialog is shown, so it stays saved even when the user
		// cancels.
		SPRegSNEditor.putString("AddThisSocialNetworkAfterLogin", NameOfSocialNetwork);
		SPRegSNEditor.commit();
		
		AlertDialog.Builder myAlertDialog = new AlertDialog.Builder(ViewSocialRewards.this);
    	myAlertDialog.setMessage("Would you like to log in?");
    	   
       	myAlertDialog.setPositiveButton("OK", 
       	new DialogInterface.OnClickListener()
       	{
        	public void onClick(DialogInterface dialog, int which) 
        	{
 			   // Open the Login screen
     		   Intent GoToLoginScreen = new Intent(getApplicationContext(), Login.class);
      		   startActivity(GoToLoginScreen);
        	}});
       	
       	myAlertDialog.setNegativeButton("Cancel", 
       	new DialogInterface.OnClickListener(){
        	public void onClick(DialogInterface dialog, int which) 
        	{
        		return;   
        	}});
       	
       	myAlertDialog.show();  
	}
	
	/**
	 * Asks whether to add the named network. OK opens AddSocialNetwork with the name in the
	 * "SocialNetworkEnable" extra, and Cancel just closes the dialog.
	 */
	public void AddThisSocialNetwork(final String NameOfSocialNetwork)
	{				  
		
		AlertDialog.Builder myAlertDialog = new AlertDialog.Builder(ViewSocialRewards.this);
    	myAlertDialog.setTitle(CompanyName);
		// For "Twitter" the message reads "This action requires Twitter. Would you like to add
		// Twitter?".
		myAlertDialog.setMessage("This action requires " + NameOfSocialNetwork + ". Would you like to add " + NameOfSocialNetwork + "?");
    	   
       	myAlertDialog.setPositiveButton("OK", 
       	new DialogInterface.OnClickListener()
       	{
        	public void onClick(DialogInterface dialog, int which) 
        	{     		
 			   // Open the Add Social Network screen
 			   Intent GoToSocialNetworkScreen = new Intent(getApplicationContext(), AddSocialNetwork.class);

 			   //Tell the next screen which social network to enable
 			   Bundle SocialNetworkEnable = new Bundle();
 	           SocialNetworkEnable.putString("SocialNetworkEnable", NameOfSocialNetwork);
 	           GoToSocialNetworkScreen.putExtras(SocialNetworkEnable);
 			   
      		   startActivity(GoToSocialNetworkScreen);
        	}});
       	
       	myAlertDialog.setNegativeButton("Cancel", 
       	new DialogInterface.OnClickListener(){
        	public void onClick(DialogInterface dialog, int which) 
        	{
        		return;   
        	}});
       	
       	myAlertDialog.show();  
	}
	
	
    @Override
    protected Dialog onCreateDialog(final int id)
    {    	
    	// Any id other than ID_SCREENDIALOG returns null.
    	Dialog dialog = null;
		switch(id)
    	{
    		case ID_SCREENDIALOG:
				// Dialog.
				
		    	dialog = new Dialog(this);
				// The text comes from DisplayStatus as it is when the dialog is built. That is why
				// SendSNPostData removes the dialog before showing it again.
				dialog.setContentView(R.layout.postsubmitdialog);
				dialog.setTitle("Social Passport");
				
				//The text of the Dialog
				TextView text = (TextView) dialog.findViewById(R.id.text);
				
				//What is inside the text box?
				text.setText(DisplayStatus);
				
				//The little image in the Dialog
				ImageView image = (ImageView) dialog.findViewById(R.id.image);
				image.setImageResource(R.drawable.icon);

    			break;
    		
    			
    	}
		return dialog;
}
	
	/**
	 * Fetches the current Facebook app ID and secret from the web service on a worker thread while
	 * a progress dialog is shown. On the UI thread it then keeps the stored pair in step with them
	 * and either continues the Facebook action or sends the user to register Facebook again.
	 */
	private class GetCurrentFacebookAppID extends AsyncTask<Void,Void,Void> 
	{
		  private ProgressDialog FacebookAppIDDialog = new ProgressDialog(ViewSocialRewards.this);
		// can use UI thread here
		protected void onPreExecute() 
		{
		  this.FacebookAppIDDialog.setMessage("Please Wait...");
		  FacebookAppIDDialog.show();
		}

		// automatically done on worker thread (separate from UI thread)
		protected Void doInBackground(final Void... args)
		{
			// The service call is given the MD5 hex digest of the secret rather than the secret
			// itself.
			String MD5theSecret = md5("YOUR_SERVICE_SECRET");

			GetFacebookAppIDResponse = IWantToMakeACallToNFC.GetFacebookAppID(MD5theSecret);
			
			// Only this exact answer counts as a failure. Any other text is later handed to the
			// XML parser as a valid answer.
			if(GetFacebookAppIDResponse.equals("No Internet Connection"))
			{
				FoundCurrentFacebookAppID = false;
			}
			else
			{
				FoundCurrentFacebookAppID = true;
			}
			
			return null;
		}

		protected void onPostExecute(final Void unused) 
		{
			//Since we're back on UI thread, close the dialog
			
			FacebookAppIDDialog.dismiss();
			
			if(FoundCurrentFacebookAppID == true)
			{
				//Default Facebook app information
				String DefaultAppID = "YOUR_FACEBOOK_APP_ID";
				String DefaultSecret = "YOUR_FACEBOOK_APP_SECRET";
				
				SharedPreferences FacebookAppInfo = getSharedPreferences("FacebookAppInfo", MODE_PRIVATE);
				SharedPreferences.Editor  FAIEditor = FacebookAppInfo.edit();				  
				
				String StoredFacebookAppID = FacebookAppInfo.getString("StoredFacebookAppID", "?");
				String StoredFacebookSecret = FacebookAppInfo.getString("StoredFacebookSecret", "?");

				// First run: when neither value has been stored, the default pair is saved, so the
				// comparison below has a stored ID to check.
				if(StoredFacebookAppID.equals("?") && StoredFacebookSecret.equals("?"))
				{
					StoredFacebookAppID = DefaultAppID;
					StoredFacebookSecret = DefaultSecret;
					
					FAIEditor.putString("StoredFacebookAppID", StoredFacebookAppID);
					FAIEditor.putString("StoredFacebookSecret", StoredFacebookSecret);
					FAIEditor.commit();
				}
				
				String FacebookAppIDFromWebService = TheXMLParser.getFacebookAppID(GetFacebookAppIDResponse);
				String FacebookSecretFromWebService = TheXMLParser.getFacebookSecret(GetFacebookAppIDResponse);
				
				// The service's pair is always saved as the current ID and secret, whether or not
				// it matches the stored one.
				FAIEditor.putString("CurrentFacebookAppID", FacebookAppIDFromWebService);
				FAIEditor.putString("CurrentFacebookSecret", FacebookSecretFromWebService);
				FAIEditor.commit();

				String FacebookAppIDStoredOnDevice = StoredFacebookAppID;

				SharedPreferences UserPreferences = getSharedPreferences("SPUserPreferences", MODE_PRIVATE);
				SharedPreferences.Editor  SPEditor = UserPreferences.edit();				  
				
				// Old Facebook App ID same as new Facebook App ID
				if(FacebookAppIDStoredOnDevice.equals(FacebookAppIDFromWebService))
				{
					// "Post" sends a Facebook post, and "Like" sends a "FacebookLike". Each first
					// sends the user to Login or AddSocialNetwork when the login or Facebook
					// registration is missing.
					if(WhichFacebookAction.equals("Post"))
					{
						if(Username.equals("?") && Password.equals("?"))
						{							
							// Open the Login screen
							Intent GoToLoginScreen = new Intent(getApplicationContext(), Login.class);
							startActivity(GoToLoginScreen);						
						}
						else if(TheyHaveFacebook == false)
						{
							// Open the Add Social Network screen
							Intent GoToSocialNetworkScreen = new Intent(getApplicationContext(), AddSocialNetwork.class);

							//Tell the next screen which social network to enable
							Bundle SocialNetworkEnable = new Bundle();
							SocialNetworkEnable.putString("SocialNetworkEnable", "Facebook");
							GoToSocialNetworkScreen.putExtras(SocialNetworkEnable);

							startActivity(GoToSocialNetworkScreen);
						}
						else
						{
							TheSocialNetworkName = "Facebook";
							new SendSNPostData().execute();
						}
						
					}
					else if(WhichFacebookAction.equals("Like"))
					{
						if(Username.equals("?") && Password.equals("?"))
						{							
							// Open the Login screen
							Intent GoToLoginScreen = new Intent(getApplicationContext(), Login.class);
							startActivity(GoToLoginScreen);						
						}
						else if(TheyHaveFacebook == false)
						{
							// Open the Add Social Network screen
							Intent GoToSocialNetworkScreen = new Intent(getApplicationContext(), AddSocialNetwork.class);

							//Tell the next screen which social network to enable
							Bundle SocialNetworkEnable = new Bundle();
							SocialNetworkEnable.putString("SocialNetworkEnable", "Facebook");
							GoToSocialNetworkScreen.putExtras(SocialNetworkEnable);

							startActivity(GoToSocialNetworkScreen);
						}
						else
						{
							TheSocialNetworkName = "FacebookLike";
							new SendSNPostData().execute();
						}
					}
				}
				else // Old Facebook App ID not same as new Facebook App ID
				{
					//Clear the current Facebook access token, it belongs to the old Facebook App ID
					SPEditor.putString("MyFacebookAccessToken", null); 
					SPEditor.putString("MyFacebookExpirationTime", null);
					SPEditor.commit();
					

					// Set the stored Facebook AppID and Secret to the new one given
					FAIEditor.putString("StoredFacebookAppID", FacebookAppIDFromWebService);
					FAIEditor.putString("StoredFacebookSecret", FacebookSecretFromWebService);
					FAIEditor.commit();

					
					// Open the Add Social Network screen
					Intent GoToSocialNetworkScreen = new Intent(getApplicationContext(), AddSocialNetwork.class);

					//Tell the next screen which social network to enable
					Bundle SocialNetworkEnable = new Bundle();
					SocialNetworkEnable.putString("SocialNetworkEnable", "Facebook");
					GoToSocialNetworkScreen.putExtras(SocialNetworkEnable);

					startActivity(GoToSocialNetworkScreen);
				}
			}
		}
	}
	
	/**
	 * Sends the post picked by TheSocialNetworkName to the web service on a worker thread. On the
	 * UI thread it turns the answer into a status message and a display time for the dialog.
	 */
	private class SendSNPostData extends AsyncTask<Void,Void,Void> 
	{
		  private ProgressDialog SendProgressDialog = new ProgressDialog(ViewSocialRewards.this);
		// can use UI thread here
		  protected void onPreExecute() 
			{
		
			  // Only Foursquare, TwitterFollow and FacebookLike get a message; "Facebook" shows
			  // the progress dialog with no text.
			  if(TheSocialNetworkName.equals("Foursquare"))
			  {
				  this.SendProgressDialog.setMessage("Checking-In on Foursquare...");
			  }
			  else if(TheSocialNetworkName.equals("TwitterFollow"))
			  {
				  this.SendProgressDialog.setMessage("Following on Twitter...");
			  }
			  else if(TheSocialNetworkName.equals("FacebookLike"))
			  {
				  this.SendProgressDialog.setMessage("Liking on Facebook...");
			  }
			  
			  SendProgressDialog.show();
			}
		  
		
		  
		// automatically done on worker thread (separate from UI thread)
		protected Void doInBackground(final Void... args)
		{
			TheSocialNetworkResponse = IWantToMakeACallToNFC.SendSocialNetworkPost(Username, Password, cameraCode, TheSocialNetworkName);
		
		// Facebook and Twitter posts also send the coupon and check whether the deal awards a
		// punch for the post or tweet.
		if(TheSocialNetworkName.equals("Facebook") || TheSocialNetworkName.equals("Twitter"))
		{			
			TheSendCouponResponse = IWantToMakeACallToNFC.SendCoupon(Username, Password, cameraCode);
			
			//Is this a punch for a Post or Tweet?
			//If so, we must Send that to the Web Service
			PunchForPostTweet =	IWantToMakeACallToNFC.isPunchForPostOrTweetAvailable(cameraCode);
			
			//Save the Punch for a PostTweet values
			PunchFBValue = TheXMLParser.getIsPunchForPost(PunchForPostTweet);
			PunchTwtValue = TheXMLParser.getIsPunchForTweet(PunchForPostTweet);
			
			//If Punch for Facebook Post
			if(PunchFBValue.equals("1"))
			{
				//Send request to add Punch for Facebook
				PunchPostTweetResponse = IWantToMakeACallToNFC.SendPunchForPost(Username, Password, cameraCode);
			}
			
			//If Punch for Twitter Tweet
			if(PunchTwtValue.equals("1"))
			{
				//Send request to add Punch for Twitter
				PunchPostTweetResponse = IWantToMakeACallToNFC.SendPunchForTweet(Username, Password, cameraCode);
			}
		}			
		
			return null;
		}

		protected void onPostExecute(final Void unused) 
		{
			//Since we're back on UI thread, close the dialog
			SendProgressDialog.dismiss();
			
			//Show in log what happened
			Log.i("SP", TheSocialNetworkResponse);
			
			//Do something based on what happened
			if(TheSocialNetworkResponse.equals("Post: Success. "))
			{	
				DisplayStatus = "Sent!";
				TimeLimit = 2000;
			}
			else if(TheSocialNetworkResponse.contains("Success"))
			{	
				DisplayStatus = "Sent!";
				TimeLimit = 2000;
			}
			else if(TheSocialNetworkResponse.equals("Status is a duplicate."))
			{						
				DisplayStatus = "This message has already been posted on your Twitter feed";
				TimeLimit = 4000;				
			}			
			else
			{
				DisplayStatus = "Please try again later";
				TimeLimit = 2000;
			}
			
			//Show the status Dialog, built anew so that it shows this answer
			ViewSocialRewards.this.removeDialog(ID_SCREENDIALOG);
			ViewSocialRewards.this.showDialog(ID_SCREENDIALOG);
			
		    //Close automatically, on the UI thread; removeDialog does nothing once the screen is destroyed
		    new Thread(new Runnable() 
		    {
		        public void run() 
		        {
		        	try 
		        	{
						// TimeLimit is read when the thread runs, so it holds the value set just
						// above.
						Thread.sleep(TimeLimit);
						runOnUiThread(new Runnable() { public void run() { ViewSocialRewards.this.removeDialog(ID_SCREENDIALOG); } });
					} 
		        	catch (InterruptedException e) 
					{
						e.printStackTrace();
					}
		        }
		    }).start();
		}
	}
	
	/**
	 * Returns the MD5 digest of the string's bytes as 32 lowercase hex characters, or null if MD5
	 * is not available.
	 */
	private String md5(final String input) {
		   
		   try 
		   {
		      final MessageDigest md = MessageDigest.getInstance("MD5");
		      md.reset();
		      // getBytes uses the platform's default charset, so text outside ASCII hashes
		      // differently when that charset changes.
		      md.update(input.getBytes());
		      final byte[] result = md.digest();
		      final int len = result.length;
		      // The capacity is twice the digest length, two hex digits per byte: 32 for MD5's 16
		      // bytes.
		      final StringBuilder sb = new StringBuilder(len << 1);
		      for (int i = 0; i < len; i++) {
		         // The high nibble is written first and then the low one. A byte of 0xA7 gives "a"
		         // then "7", and masking with 0xf0 keeps negative bytes from sign-extending.
		         sb.append(Character.forDigit((result[i] & 0xf0) >> 4, 16));
		         sb.append(Character.forDigit(result[i] & 0x0f, 16));
		      }
		      return sb.toString();
		   } 
		   catch (final NoSuchAlgorithmException e) 
		   {
			   e.printStackTrace();
		   } 
		   
		      return null;
		   }



	/**
	 * Reads the social reward titles in the background, then on the UI thread replaces both slider
	 * views with fresh ones.
	 */
	private class DisplaySNInfo extends AsyncTask<Void,Void,Void> 
	  {
		// automatically done on worker thread (separate from UI thread)
		protected Void doInBackground(final Void... args)
		{

			SharedPreferences SocialRewardsInfo = getSharedPreferences("SocialRewardsInfo", MODE_PRIVATE);
			
			DisplayFacebookInfo = SocialRewardsInfo.getString("SRFacebookHyperlinkTitle", " ");
			DisplayTwitterInfo = SocialRewardsInfo.getString("SRTwitterTitle", " ");

			return null;
		}

		protected void onPostExecute(final Void unused) 
		{
			//Since we're back on UI thread
			frame.removeAllViews();
			frametwitter.removeAllViews();
			image = null;
			imagetwitter = null;
			image = new PlayAreaView(ViewSocialRewards.this);
			frame.addView(image);
			imagetwitter = new PlayAreaViewTwitter(ViewSocialRewards.this);
			frametwitter.addView(imagetwitter);		
		}
	}
	
	/**
	 * Facebook slider bar. The bitmap follows the translate matrix, which the gesture listener
	 * moves on scroll and fling, and the text follows the finger's x. A long rightward swipe saves
	 * the Facebook deal and opens the next screen.
	 */
	private class PlayAreaView extends View {
    
		/**
		 * Finger x in pixels, set by onTouchEvent and reset to 0 on release. It shifts the drawn
		 * text sideways.
		 */
		int CurrentXCoordinate;
		
		/**
		 * Smallest horizontal travel in pixels that counts as a swipe; the test is strictly
		 * greater, so exactly 100 does not count.
		 */
		static final int MIN_DISTANCE = 100;
	     private float downX, downY, upX, upY;
	     
		private long startTime;
	 	private long endTime;
	 	private Matrix animateStart;
	 	private Interpolator animateInterpolator;
	 	private float totalAnimDy;
	 	private float totalAnimDx;
	 	private Typeface TheTypeface;                                                       
		
        // Current translate matrix
        private Matrix translate = new Matrix();
        
        private GestureDetector gestures = new GestureDetector(ViewSocialRewards.this, new GestureListener(this));
        /**
         * The unscaled bar, decoded once per view and scaled lazily into droidnew.
         */
        private Bitmap droid = BitmapFactory.decodeResource(getResources(), R.drawable.slidebarfacebook);
        private Bitmap droidnew;

        
     
        protected void onDraw(final Canvas canvas) 
        {
          	TheTypeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD);
 
          	// Draw the slider bar
            if (droidnew == null) droidnew = Bitmap.createScaledBitmap(droid, frame.getWidth(), frame.getHeight(), false);
            // The bar is drawn through translate, so scroll and fling moves shift it without
            // touching the bitmap.
            canvas.drawBitmap(droidnew, translate, null);
            canvas.getMatrix();

            
            Paint paint = new Paint();
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.BLACK);
            paint.setTextSize(20);
            paint.setTypeface(TheTypeface);
            
        	//First line
            int getnumberofchars = paint.breakText(DealDiscountFacebook, true, frametwitter.getWidth()/2.5f, null);
            DisplayFacebookInfo = DealDiscountFacebook;
            String DFPLineOne = DisplayFacebookInfo.substring(0, getnumberofchars);
        	// The text starts at the finger x plus 1/4.5 of the frame width and its baseline sits
        	// at half the height. With a 450 px frame and no touch, x is 100.
        	canvas.drawText(DFPLineOne, CurrentXCoordinate + frame.getWidth()/4.5f, frame.getHeight()/2, paint);
        	
        	
        }
        
	    /**
	     * Starts a timed move of the bar by (dx, dy). Each step is posted to the view's message
	     * queue, so the animation runs on the UI thread between frames.
	     */
	    public void onAnimateMove(final float dx, final float dy, final long duration) {
	 	   animateStart = new Matrix(translate);
	 	   animateInterpolator = new OvershootInterpolator();
	 	   startTime = System.currentTimeMillis();
	 	   endTime = startTime + duration;
	 	   totalAnimDx = dx;
	 	   totalAnimDy = dy;
	 	   post(new Runnable() {

	 		  @Override
	 		  public void run() {
	 			  onAnimateStep();
	 		  }

	 	   });
	 	}   
	    
	    private void onAnimateStep() 
	    {
	 	   long curTime = System.currentTimeMillis();
	 	   // Fraction of the duration elapsed. With a 400 ms duration, 100 ms in gives 0.25.
	 	   float percentTime = (float) (curTime - startTime) / (float) (endTime - startTime);
	 	   // The overshoot curve passes the target before settling on it, so the bar moves
	 	   // slightly past its end and back.
	 	   float percentDistance = animateInterpolator.getInterpolation(percentTime);
	 	   float curDx = percentDistance * totalAnimDx;
	 	   float curDy = percentDistance * totalAnimDy;

	 	   // Each step starts again from the starting matrix and applies the whole offset so far,
	 	   // so steps do not add up. The animation ends at dx, not at a sum of partial moves.
	 	   translate.set(animateStart);
	 	   onMove(curDx, curDy);

	 	   // A new step is posted only until the elapsed fraction reaches 1, so the last step
	 	   // lands at or just after the end time.
	 	   if(percentTime < 1.0f) {
	 		  post(new Runnable() {

	 			 @Override
	 			 public void run() {
	 				onAnimateStep();
	 			 }

	 		  });
	 	   }
	 	}     

        
        public void onMove(float dx, float dy) 
        {
        	translate.postTranslate(dx, dy);
        	invalidate();
        }
        
        /**
         * Puts both the text and the bar back at the start and redraws.
         */
        public void onResetLocation()
        {
        	CurrentXCoordinate = 0;
        	translate.reset();
        	invalidate();
        }
        
        
        /**
         * Moves the bar without calling invalidate, so it does not redraw by itself.
         */
        public void onSetLocation(float dx, float dy) 
   
        {
        	translate.postTranslate(dx, dy);
        }

        public PlayAreaView(Context context) 
        {
           super(context); 
           setBackgroundResource(R.drawable.slidedirections);
           // droidnew is scaled in onDraw, once the frame is laid out (a zero size throws)
           
           // A long enough swipe to the right opens the post screen
           setOnTouchListener(new View.OnTouchListener()
           {    

        	   
    		@Override
			public boolean onTouch(View v, MotionEvent event) 
			{
			
        	boolean shouldReturn = false;
        	  // Only down and up are handled. Moves fall through with false, so Android still
        	  // passes them to onTouchEvent and the gesture detector.
        	  switch (event.getAction()) 
        	  {
              case MotionEvent.ACTION_DOWN: {
                  downX = event.getX();
                  downY = event.getY();
                  // Returning true consumes the down, so onTouchEvent does not get it; the text
                  // offset is set to 0 here instead.
                  shouldReturn = true;
                  CurrentXCoordinate = 0;
                  break;
              }
              case MotionEvent.ACTION_UP: {
                  upX = event.getX();
                  upY = event.getY();

                  // Positive means the finger ended left of where it went down. Down at 50 and up
                  // at 200 gives -150, a rightward swipe longer than MIN_DISTANCE.
                  float deltaX = downX - upX;
                  float deltaY = downY - upY;
                  
                  //reset text location
                  onResetLocation();
                  
                  // swipe horizontal?
                  if(Math.abs(deltaX) > MIN_DISTANCE)
                  {
                      // left or right
                      if(deltaX < 0)
                      { 
                    	  	// Saves the deal text, its Facebook title and the target network, so
                    	  	// the next screen can read the post to send from SavedDeals.
                    	  	SharedPreferences SaveDealsPreferences = getSharedPreferences("SavedDeals", MODE_PRIVATE);
            				SharedPreferences.Editor SDEditor = SaveDealsPreferences.edit();							
            				SDEditor.putString("ThisDeal", DealDiscountFacebook);
            				SDEditor.putString("ForThisPost", DealDiscountFacebookMaintitle);
            				SDEditor.putString("PostOn", "Facebook");
            				SDEditor.commit();
                    	  	animatedStartActivity();
         
                    	  shouldReturn = true;
                    	  break;
                      } 
                      // A long leftward swipe only resets the bar and text.
                      if(deltaX > 0) 
                      { 
                    	  onResetLocation();
                    	  
                    	  shouldReturn = true;
                    	  break;
                      } 
                  }
                  else
                  {
                      Log.i("SP", "Swipe was only " + Math.abs(deltaX) + " long, need at least " + MIN_DISTANCE);
                      CurrentXCoordinate = 0;
                      // A short release returns false, so onTouchEvent also gets the up and sets
                      // the text offset to 0.
                      shouldReturn = false;
                  }
                  
                  break;
              }
        	  }
        	  return shouldReturn;
              }
           });

        }
          
        @Override
        public boolean onTouchEvent(MotionEvent event) 
        {
           // The text follows the finger on every event the touch listener passes on, and goes
           // back to 0 on release.
           CurrentXCoordinate = event.getAction() == MotionEvent.ACTION_UP ? 0 : (int) event.getX();
           return gestures.onTouchEvent(event);
        }
     }
	
	
	
/**
 * Twitter slider bar, working like PlayAreaView but drawing the Twitter deal text and saving the
 * deal with "Twitter" as its target.
 */
private class PlayAreaViewTwitter extends View {
	    
		int CurrentXCoordinate;
		
	
		static final int MIN_DISTANCE = 100;
	     private float downX, downY, upX, upY;
	     
		private long startTime;
	 	private long endTime;
	 	private Matrix animateStart;
	 	private Interpolator animateInterpolator;
	 	private float totalAnimDy;
	 	private float totalAnimDx;
	 	private Typeface TheTypeface;                                                       
		
        // Current translate matrix
        private Matrix translate = new Matrix();
        
        /**
         * Scroll and fling events from this detector move this view's translate matrix through
         * TwitterGestureListener.
         */
        private GestureDetector gestures = new GestureDetector(ViewSocialRewards.this, new TwitterGestureListener(this));
        private Bitmap droid = BitmapFactory.decodeResource(getResources(), R.drawable.slidebartwitter);
        private Bitmap droidnew;

        
        
  
        @Override
        protected void onDraw(final Canvas canvas) 
        {
            // Draw the slider bar
        	if (droidnew == null) droidnew = Bitmap.createScaledBitmap(droid, frametwitter.getWidth(), frametwitter.getHeight(), false);
        	canvas.drawBitmap(droidnew, translate, null);
        	
            canvas.getMatrix();    
                                    
            TheTypeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD);
            
            // Draw the slider bar
            canvas.drawBitmap(droidnew, translate, null);

            
            Paint paint = new Paint();
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.BLACK);
            paint.setTextSize(20);
            paint.setTypeface(TheTypeface);
            
        	//First line
            int getnumberofchars = paint.breakText(DealDiscountTwitter, true, frametwitter.getWidth()/2.5f, null);
            DisplayTwitterInfo = DealDiscountTwitter;
            String DFTLineOne = DisplayTwitterInfo.substring(0, getnumberofchars);
        	// Text x is the finger x plus 1/4.5 of the frame width, and its baseline sits at half
        	// the frame height.
        	canvas.drawText(DFTLineOne, CurrentXCoordinate + frametwitter.getWidth()/4.5f, frametwitter.getHeight()/2, paint);
      
        }
        
	    public void onAnimateMove(final float dx, final float dy, final long duration) {
	 	   animateStart = new Matrix(translate);
	 	   animateInterpolator = new OvershootInterpolator();
	 	   startTime = System.currentTimeMillis();
	 	   endTime = startTime + duration;
	 	   totalAnimDx = dx;
	 	   totalAnimDy = dy;
	 	   post(new Runnable() {

	 		  @Override
	 		  public void run() {
	 			  onAnimateStep();
	 		  }

	 	   });
	 	}   
	    
	    private void onAnimateStep() 
	    {
	 	   long curTime = System.currentTimeMillis();
	 	   // Elapsed fraction of the animation; the overshoot interpolator then maps it to a
	 	   // fraction of the distance.
	 	   float percentTime = (float) (curTime - startTime) / (float) (endTime - startTime);
	 	   float percentDistance = animateInterpolator.getInterpolation(percentTime);
	 	   float curDx = percentDistance * totalAnimDx;
	 	   float curDy = percentDistance * totalAnimDy;

	 	   // Starts again from the matrix saved at the start, so every step applies the whole
	 	   // offset so far rather than adding to the previous step.
	 	   translate.set(animateStart);
	 	   onMove(curDx, curDy);

	 	   if(percentTime < 1.0f) {
	 		  post(new Runnable() {

	 			 @Override
	 			 public void run() {
	 				onAnimateStep();
	 			 }

	 		  });
	 	   }
	 	}     

        
        public void onMove(float dx, float dy) 
        {
        	translate.postTranslate(dx, dy);
        	invalidate();
        }
        
        public void onResetLocation()
        {
        	CurrentXCoordinate = 0;
        	translate.reset();
        	invalidate();
        }
        
        
        public void onSetLocation(float dx, float dy) 
   
        {
        	translate.postTranslate(dx, dy);
        }

        public PlayAreaViewTwitter(Context context) 
        {
           super(context); 
           setBackgroundResource(R.drawable.slidedirections);        
           // droidnew is scaled in onDraw, once the frame is laid out (a zero size throws)
           
           // A long enough swipe to the right opens the post screen
           setOnTouchListener(new View.OnTouchListener()
           {    
    		@Override
			public boolean onTouch(View v, MotionEvent event) 
			{
			
        	boolean shouldReturn = false;
        	  switch (event.getAction()) 
        	  {
              // Unlike the Facebook bar, the down event does not set CurrentXCoordinate to 0.
              case MotionEvent.ACTION_DOWN: {
                  downX = event.getX();
                  downY = event.getY();
                  shouldReturn = true;
                  break;
              }
              case MotionEvent.ACTION_UP: {
                  upX = event.getX();
                  upY = event.getY();

                  // Down at 50 and up at 200 gives -150, which counts as a rightward swipe because
                  // its size is over 100.
                  float deltaX = downX - upX;
                  float deltaY = downY - upY;
                  
                  //reset text location
                  onResetLocation();
                  
                  // swipe horizontal?
                  if(Math.abs(deltaX) > MIN_DISTANCE)
                  {
                      // left or right
                      if(deltaX < 0)
                      { 
                    	  SharedPreferences SaveDealsPreferences = getSharedPreferences("SavedDeals", MODE_PRIVATE);
          				SharedPreferences.Editor SDEditor = SaveDealsPreferences.edit();							
          				// The tweet text is saved both as the deal and as the post it is for.
          				SDEditor.putString("ThisDeal", DealDiscountTwitter);
          				SDEditor.putString("ForThisPost", DealDiscountTwitter);
          				SDEditor.putString("PostOn", "Twitter");
          				SDEditor.commit();
                    	  animatedStartActivity();
         
                    	  shouldReturn = true;
                    	  break;
                      } 
                      if(deltaX > 0) 
                      { 
                    	  onResetLocation();
                    	  
                    	  shouldReturn = true;
                    	  break;
                      } 
                  }
                  else
                  {
                      Log.i("SP", "Swipe was only " + Math.abs(deltaX) + " long, need at least " + MIN_DISTANCE);
                      shouldReturn = false;
                  }
                  
                  break;
              }
        	  }
        	  return shouldReturn;
              }
           });

        }
          
        @Override
        public boolean onTouchEvent(MotionEvent event) 
        {
           CurrentXCoordinate = event.getAction() == MotionEvent.ACTION_UP ? 0 : (int) event.getX();
           return gestures.onTouchEvent(event);
        }
     }
	
	
	
	/**
	 * Turns the detector's scroll and fling events into moves of the Facebook bar. It returns true
	 * from onDown so the detector keeps tracking the gesture.
	 */
	private class GestureListener implements GestureDetector.OnGestureListener
    {
        PlayAreaView view;

        public GestureListener(PlayAreaView view) 
        {
           super();
           this.view = view;
        }

        public boolean onDown(MotionEvent e) 
        {
           Log.v("SP", "onDown");
           return true;
        }
        
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) 
        {
          // A fling animates the bar 1 px to the right over 400 ms, whatever the fling's speed.
          view.onAnimateMove(1, 0, 400);
           return true;
        }

        public void onLongPress(MotionEvent e) 
        {
           Log.v("SP", "onLongPress");
        }

        public boolean onScroll(MotionEvent e1, MotionEvent e2,
              float distanceX, float distanceY) 
        {
           	// distanceX is the previous x minus the current x, so it is negated to follow the
           	// finger. A 10 px drag right gives -10, and the bar moves +10; vertical movement is
           	// ignored.
           	view.onMove(-distanceX, 0);
           	return true;
        }

        public void onShowPress(MotionEvent e) 
        {
           Log.v("SP", "onShowPress");
        }

        public boolean onSingleTapUp(MotionEvent e) 
        {
           Log.v("SP", "onSingleTapUp");
           // Returning false leaves single taps unhandled by the detector.
           return false;
        }
     }

	
	/////////TWITTER GESTURE LISTENER
private class TwitterGestureListener implements GestureDetector.OnGestureListener
{
    /**
     * The Twitter bar this listener moves; it is set once in the constructor.
     */
    PlayAreaViewTwitter view;

    public TwitterGestureListener(PlayAreaViewTwitter view) 
    {
       super();
       this.view = view;
    }

    /**
     * Returning true tells the detector to keep tracking the gesture, so scroll and fling can
     * follow.
     */
    public boolean onDown(MotionEvent e) 
    {
       Log.v("SP", "onDown");
       return true;
    }
    
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) 
    {
      // Flinging animates the Twitter bar 1 px right over 400 ms.
      view.onAnimateMove(1, 0, 400);
       return true;
    }

    public void onLongPress(MotionEvent e) 
    {
       Log.v("SP", "onLongPress");
    }

    public boolean onScroll(MotionEvent e1, MotionEvent e2,
          float distanceX, float distanceY) 
    {
       	// Negated so the bar follows the finger: a drag 15 px to the right gives distanceX -15 and
       	// moves the bar +15.
       	view.onMove(-distanceX, 0);
       	return true;
    }

    public void onShowPress(MotionEvent e) 
    {
       Log.v("SP", "onShowPress");
    }

    public boolean onSingleTapUp(MotionEvent e) 
    {
       Log.v("SP", "onSingleTapUp");
       return false;
    }
 }
	
}
