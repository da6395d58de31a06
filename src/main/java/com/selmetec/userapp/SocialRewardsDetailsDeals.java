/*
 * Shows a deal's Facebook and Twitter offers as two swipe sliders, with Like and Follow buttons,
 * and sends the chosen action to the SelmeTec web service. onCreate reads the merchant and deal
 * from the SRDealInformation preferences. onResume either fetches the posts through
 * FetchSNPostData, which caches them in SavedDeals and then starts GetTheImage and DisplaySNInfo,
 * or only rebuilds the sliders through DisplaySNInfo. A long rightward swipe on a slider stores
 * the deal, post text and network in SavedDeals and animates over to ViewMoreSocialRewards. Like
 * passes through GetCurrentFacebookAppID before SendSNPostData, while Follow reaches
 * SendSNPostData directly once login and Twitter registration are in place. The activity, its
 * tasks and its inner views share many fields, and each task's onPostExecute runs on the UI
 * thread.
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
import android.graphics.drawable.Drawable;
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
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selmetec.parsers.MyXMLParser;
import com.selmetec.parsers.SocialNetworkPostParser;
import com.selmetec.webservice.SelmeTecNFCWebService;

import java.io.InputStream;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Handles its own clicks for Back, Like and Follow; each slider view installs its own touch
 * listener.
 */
public class SocialRewardsDetailsDeals extends Activity implements View.OnClickListener, View.OnTouchListener {
	
	Drawable drawable;
	
	private static final int SWIPE_MIN_DISTANCE = 120;
	private static final int SWIPE_MAX_OFF_PATH = 250;
	private static final int SWIPE_THRESHOLD_VELOCITY = 200;
	View.OnTouchListener gestureListener;
	
	/**
	 * Deal title from SRDealInformation, stored as ThisDeal when either slider is swiped right.
	 */
	String Cpn_title;
	String Cpn_image;
	
	private GestureDetector gestureDetector;
	/**
	 * Frame sizes recorded by DisplaySNInfo as it adds the sliders; the sliders' onDraw methods
	 * read the frames' sizes directly instead.
	 */
	int TheFrameWidth;
	int TheFrameHeight;
	
	
	int TheFrameTwitterWidth;
	int TheFrameTwitterHeight;
	
	
	FrameLayout frame;
	FrameLayout frametwitter;
	
	PlayAreaView image;
	PlayAreaViewTwitter imagetwitter;
	
	ImageView Theimage;
	TextView text;
	
	TextView FacebookLike;
	TextView TwitterFollow;
	
	LinearLayout LinearLike;
	LinearLayout LinearFollow;
	
	/**
	 * Registration flags loaded from SPRegSNPreferences in onResume; only the Facebook and Twitter
	 * flags are read there.
	 */
	boolean RegisteredFacebook;
	boolean RegisteredLinkedin;
	boolean RegisteredMyspace;
	boolean RegisteredTwitter;
	
	/**
	 * Login loaded from SPUserPreferences; when both hold the default "?", the click handlers
	 * treat the user as not logged in.
	 */
	String Username;
	String Password;

	Dialog screenDialog;
	/**
	 * Id of the managed status dialog that onCreateDialog builds.
	 */
	static final int ID_SCREENDIALOG = 1;
	
	/**
	 * Milliseconds the status dialog stays up after a send: 4000 for a duplicate tweet, 2000
	 * otherwise.
	 */
	long TimeLimit;
	
	/**
	 * Filled from the fetched posts in FetchSNPostData. DealDiscountFacebook and
	 * DealDiscountTwitter are the texts the sliders draw, and while DealDiscountFacebook is null
	 * onResume fetches again.
	 */
	String DealDiscountFacebook;
	String DealDiscountFacebookImage;
	String DealDiscountFacebookDescription;
	String DealDiscountFacebookMaintitle;
	String DealDiscountFacebookLikePost;
	String DealDiscountTwitter;
	String DealDiscountTwitterURL;
	String DealDiscountTwitterFollowUsername;
	String DealDiscountLinkedin;
	String DealDiscountLinkedinTitle;
	String DealDiscountLinkedinDescription;
	String DealDiscountLinkedinURL;
	String DealDiscountLinkedinImage;
	String DealDiscountMyspace;
	String DealDiscountMyspaceURL;
	String DealDiscountMyspaceMaintitle;
	
	
	String DisplayFacebookInfo;
	String DisplayTwitterInfo;
	
	TextView DisplayMerchantName;
	TextView DisplayMerchantLocationInfo;
	ImageView DisplayMerchantIcon;
	
	ProgressBar SocialRewardsProgressBar;
	
	/**
	 * Result text for the status dialog, set in SendSNPostData.onPostExecute before the dialog is
	 * shown.
	 */
	String DisplayStatus;
	
	String MerchantNameText;
	String MerchantAddressText;
	String MerchantCityText;
	String MerchantStateText;
	String MerchantZipText;
	String MerchantImageURL;
	
	/**
	 * Deal key sent with every web-service call; it becomes "?" when SRDealInformation holds no
	 * Cameracode.
	 */
	String cameraCode;
	String FacebookPost;
	String PunchForPostTweet;
	String PunchFBValue;
	String PunchTwtValue;
	String PunchPostTweetResponse;
	String TwitterPost;
	
	String FacebookLikePost;
	/**
	 * Selects the branch run in GetCurrentFacebookAppID, "Like" or "Post"; onClick only ever sets
	 * "Like".
	 */
	String WhichFacebookAction;
	
	String FoursquarePost;
	
	/**
	 * Cameracode cached in SavedDeals by a fetch; "?" when nothing has been cached.
	 */
	String SavedCameraCode;
	
	/**
	 * Web-service client shared by the tasks; its calls are made in doInBackground, off the UI
	 * thread.
	 */
	SelmeTecNFCWebService IWantToMakeACallToNFC;
	
	Button BackButton;
	
	SocialNetworkPostParser MyParser;
	MyXMLParser TheXMLParser;
	
	/**
	 * Set by GetCurrentFacebookAppID: false only when the service answered "No Internet
	 * Connection".
	 */
	boolean FoundCurrentFacebookAppID;
	boolean AddedNewSelmeTecWebApp;
	
	String GetFacebookAppIDResponse;
	
	String SendCouponResponse;
	
	String TheSendCouponResponse;
	String TheMethodName;
	String TheSoapAction;
	/**
	 * Action that SendSNPostData sends: "TwitterFollow", "FacebookLike" or "Facebook". Only
	 * "Facebook" and "Twitter" also trigger the coupon and punch calls.
	 */
	String TheSocialNetworkName;
	String TheSocialNetworkResponse;
	
	String CompanyName;
	String CompanyEmail;
	
	/**
	 * Sets up a portrait, title-less layout, wires the click targets and reads the selected deal;
	 * no network work happens until onResume.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
			
		setContentView(R.layout.socialrewardsviewdeals);
		
		// Records this screen as the current activity in the Screen preferences.
		SharedPreferences ScreenInformation = getSharedPreferences("Screen", MODE_PRIVATE);
	    SharedPreferences.Editor Editor1 = ScreenInformation.edit();
	    Editor1.putString("CurrentActivity", "SocialRewardsDetailsDeals");
	    Editor1.commit();
	    
	     
		// When DebugMode is "No", uncaught exceptions on any thread go to ExceptionHandler.
		if(getString(R.string.DebugMode).equals("No")){
        	Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
        }
		
		SocialRewardsProgressBar = (ProgressBar)findViewById(R.id.UserSocialRewardsProgressbar);
		
		
		DisplayMerchantLocationInfo = (TextView)findViewById(R.id.UserSocialRewardsAddressText);
		DisplayMerchantIcon = (ImageView)findViewById(R.id.UserSocialRewardsAddressImage);
		
		frame = (FrameLayout)findViewById(R.id.FrameFBThis);
		frametwitter = (FrameLayout)findViewById(R.id.FrameTwtThis);
    	
		FacebookLike = (TextView)findViewById(R.id.UserSocialRewardsLikeText);
		TwitterFollow = (TextView)findViewById(R.id.UserSocialRewardsFollowText);
		

		BackButton =  (Button)findViewById(R.id.UserSocialRewardsBackButton);
		
		LinearLike = (LinearLayout)findViewById(R.id.UserSocialRewardsLike);
		LinearFollow = (LinearLayout)findViewById(R.id.UserSocialRewardsFollow);
		
		LinearLike.setOnClickListener(this);
		LinearFollow.setOnClickListener(this);
		BackButton.setOnClickListener(this);
		
		IWantToMakeACallToNFC = new SelmeTecNFCWebService();
		
		MyParser = new SocialNetworkPostParser();
		TheXMLParser = new MyXMLParser();
		
		// A missing merchant or deal entry becomes a single space, and a missing Cameracode
		// becomes "?".
		SharedPreferences SRDealInformation = getSharedPreferences("SRDealInformation", MODE_PRIVATE);
        MerchantNameText = SRDealInformation.getString("Name", " ");
        MerchantAddressText= SRDealInformation.getString("Address", " ");
        MerchantCityText = SRDealInformation.getString("City", " ");
        MerchantStateText = SRDealInformation.getString("State", " ");
        MerchantZipText = SRDealInformation.getString("Zip", " ");
        MerchantImageURL = SRDealInformation.getString("Image", " ");
        cameraCode = SRDealInformation.getString("Cameracode", "?");
        Cpn_title = SRDealInformation.getString("Deal", " ");
        Cpn_image = SRDealInformation.getString("CouponImage", " ");
		
	}
	
	/**
	 * Plays the enter animation before super.onResume, then reloads login and registration state
	 * on every resume, so changes made in Login or AddSocialNetwork apply on return.
	 */
	@Override
	protected void onResume(){
		ActivitySwitcher.animationIn(findViewById(R.id.container), getWindowManager());
		super.onResume();
		
		SharedPreferences UserPreferences = getSharedPreferences("SPUserPreferences", MODE_PRIVATE);
		SharedPreferences.Editor SPEditor = UserPreferences.edit();
        // Clears the AddFollowingSocialNetwork value that the Follow click sets to "Twitter"
        // before it opens Login.
        SPEditor.putString("AddFollowingSocialNetwork", "?");
        SPEditor.commit();
        
        Username = UserPreferences.getString("Username", "?");
	        
	    Password = UserPreferences.getString("Password", "?");
	        
	    SharedPreferences RegSNPreferences = getSharedPreferences("SPRegSNPreferences", MODE_PRIVATE);
	        
	    RegisteredFacebook = RegSNPreferences.getBoolean("Facebook", false);

	    RegisteredTwitter = RegSNPreferences.getBoolean("Twitter", false);

		SharedPreferences SaveDealsPreferences = getSharedPreferences("SavedDeals", MODE_PRIVATE);
		SavedCameraCode = SaveDealsPreferences.getString("Cameracode", "?");
		
	    // "?" means no deal has been cached in SavedDeals yet, and a null DealDiscountFacebook means
	    // this screen has not fetched its deal yet (an earlier screen's cache is not its own), so
	    // the posts are fetched from the web service. Once FetchSNPostData has run here, later
	    // resumes only rebuild the slider views.
	    if(SavedCameraCode.equals("?") || DealDiscountFacebook == null){
	        new FetchSNPostData().execute();
		} else{
			new DisplaySNInfo().execute();
		}
	}
	
	 /**
	  * Detaches both sliders and drops them; DisplaySNInfo creates new ones, with freshly scaled
	  * bitmaps, on the next resume.
	  */
	 @Override
     protected void onPause() {
      super.onPause();
      
      frame.removeAllViews();
      frametwitter.removeAllViews();
      
      image = null;
      
      imagetwitter = null;
   }
	 
	/**
	 * Plays the ActivitySwitcher exit animation and starts ViewMoreSocialRewards only when that
	 * animation finishes. FLAG_ACTIVITY_NO_ANIMATION stops the system transition from playing on
	 * top of it. Both sliders call this after a long rightward swipe.
	 */
	private void animatedStartActivity() {
	    		
	    		Intent intent = new Intent(getApplicationContext(), ViewMoreSocialRewards.class);
	    	    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

	    	    ActivitySwitcher.animationOut(findViewById(R.id.container), getWindowManager(), new ActivitySwitcher.AnimationFinishedListener(){
	    	    	 @Override
	    	       public void onAnimationFinished() {  
	    	               startActivity(intent);
	    	       }

	    	});
	}
	
	 /**
	  * Shows the status dialog, then removes it on the UI thread after 2000 ms, by the same
	  * pattern SendSNPostData uses with TimeLimit.
	  */
	 public void DisplaySubmitDialog(){
	    	showDialog(ID_SCREENDIALOG);
	        new Thread(new Runnable() {
	            public void run() {
	                 try {
	                      Thread.sleep(2000);
	                      runOnUiThread(new Runnable() { public void run() { removeDialog(ID_SCREENDIALOG); } });
	                 } catch (InterruptedException e) {
	                    e.printStackTrace();
	                 }
	            }
	       }).start();

	 }
	 
	 /**
	  * Builds the status dialog for ID_SCREENDIALOG from the current DisplayStatus and the app
	  * icon; any other id returns null.
	  */
	 @Override
 	protected Dialog onCreateDialog(int id) {
  	 
	 switch (id) {
		 case ID_SCREENDIALOG:
 			Dialog screenDialog = new Dialog(this);
 	        screenDialog.setContentView(R.layout.postsubmitdialog);
 	        screenDialog.setTitle("Social Passport");
 	        TextView text = (TextView) screenDialog.findViewById(R.id.text);
 	        text.setText(DisplayStatus);
 	         
 	        ImageView image = (ImageView) screenDialog.findViewById(R.id.image);
 	        image.setImageResource(R.drawable.icon);
  	        return screenDialog;
		 default:
			 return null;
 	 }
 	    
	}
		 
	
	
	 /**
	  * Behind a progress dialog, fetches the Facebook, Twitter and FacebookLike posts for
	  * cameraCode, parses and caches them, fills the labels, then starts the icon download and the
	  * slider build.
	  */
	 private class FetchSNPostData extends AsyncTask<Void, Void, Void> {


			private ProgressDialog FetchProgressDialog = new ProgressDialog(SocialRewardsDetailsDeals.this);

			    @Override
			    protected void onPreExecute() {
			    	FetchProgressDialog.setMessage("Loading...");
			    	FetchProgressDialog.show();
			    }

			    @Override
			    protected Void doInBackground(Void... unused) {
			    	
			        // Three web calls in sequence on the background thread; their raw answers are
			        // parsed only in onPostExecute, on the UI thread.
			        FacebookPost = IWantToMakeACallToNFC.GetSocialNetworkPost(cameraCode,"Facebook");
			        TwitterPost = IWantToMakeACallToNFC.GetSocialNetworkPost(cameraCode,"Twitter");
			        FacebookLikePost = IWantToMakeACallToNFC.GetSocialNetworkPost(cameraCode,"FacebookLike");
			        
			        return(null);
			    }

			    @Override
			    protected void onPostExecute(Void unused) {
			    	FetchProgressDialog.dismiss();
			    	
			    	// Assigning DealDiscountFacebook here makes later onResume calls on this
			    	// instance skip the fetch.
			    	DealDiscountFacebook = MyParser.getFacebookHyperlinktitle(FacebookPost);
			    	DealDiscountFacebookDescription = MyParser.getFacebookDescription(FacebookPost);
			    	DealDiscountFacebookMaintitle = MyParser.getFacebookMaintitle(FacebookPost);
			    	DealDiscountFacebookImage = MyParser.getFacebookImageURL(FacebookPost);
			    	DealDiscountFacebookLikePost = MyParser.getFacebookLikePost(FacebookLikePost);
			    	DealDiscountTwitter = MyParser.getTwitterMaintitle(TwitterPost);
			    	DealDiscountTwitterURL = MyParser.getTwitterURL(TwitterPost);
			    	DealDiscountTwitterFollowUsername = MyParser.getTwitterFollowusername(TwitterPost);

			        // Caches both the raw and the parsed posts under this cameraCode, so
			        // SavedCameraCode is no longer "?" on the next resume.
			        SharedPreferences SaveDealsPreferences = getSharedPreferences("SavedDeals", MODE_PRIVATE);
					SharedPreferences.Editor SDEditor = SaveDealsPreferences.edit();
			        SDEditor.putString("Cameracode", cameraCode);
					SDEditor.putString("FullFacebookPost", FacebookPost);
					SDEditor.putString("FullTwitterPost", TwitterPost);
			    	SDEditor.putString("FullFoursquarePost", FoursquarePost);
			    	SDEditor.putString("FullFacebookLikePost", FacebookLikePost);
					SDEditor.putString("FacebookLikePost", DealDiscountFacebookLikePost);
			    	SDEditor.putString("FacebookPost", DealDiscountFacebook);
			    	SDEditor.putString("FacebookDescription", DealDiscountFacebookDescription);
			    	SDEditor.putString("FacebookMaintitle", DealDiscountFacebookMaintitle);
			    	SDEditor.putString("FacebookImage", DealDiscountFacebookImage);
					SDEditor.putString("TwitterPost", DealDiscountTwitter);
					SDEditor.putString("TwitterURL", DealDiscountTwitterURL);
					SDEditor.putString("TwitterFollowUsername", DealDiscountTwitterFollowUsername);
					SDEditor.commit();
					
					FacebookLike.setText(DealDiscountFacebookLikePost);
					
					// Shows the parsed follow name as a Twitter handle; for example, "shop" is
					// shown as "@shop".
					TwitterFollow.setText("@" + DealDiscountTwitterFollowUsername);
					
					// Three lines: the name, the street address, then city, state and zip
					// separated by spaces.
					String FullLocationAddress = MerchantNameText + "\n" + MerchantAddressText + "\n" + MerchantCityText + " " + MerchantStateText + " " + MerchantZipText;
					
					DisplayMerchantLocationInfo.setText(FullLocationAddress);
					
					// Removes any sliders built before the fetch finished, so that DisplaySNInfo
					// leaves exactly one in each frame.
					frame.removeAllViews();
					frametwitter.removeAllViews();
					
					image = null;
					
					imagetwitter = null;
					
					new GetTheImage().execute();
					
					new DisplaySNInfo().execute();
			    }
			}
	 
	 
	 /**
	  * Downloads the merchant icon off the UI thread, then hides the progress bar and shows the
	  * icon. If the download failed the drawable is null and the icon is left empty.
	  */
	 private class GetTheImage extends AsyncTask<Void, Void, Void> {


			/*
			 * (non-Javadoc)
			 * 
			 * @see android.os.AsyncTask#doInBackground(Params[])
			 */
			@Override
			protected Void doInBackground(Void... unused) {


				// Network access has to stay off the UI thread, so the download runs here.
				drawable = LoadImageFromWebOperations(MerchantImageURL);
				
				return null;
			}

			/*
			 * (non-Javadoc)
			 * 
			 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
			 */
			@Override
			protected void onPostExecute(Void unused) {
				

				
				SocialRewardsProgressBar.setVisibility(View.INVISIBLE);
				
				DisplayMerchantIcon.setImageDrawable(drawable);
			}

		}
	 
	 /**
	  * Reads the SocialRewardsInfo titles in the background, then on the UI thread replaces each
	  * frame's content with a new Facebook or Twitter slider. The text the sliders draw comes from
	  * DealDiscountFacebook and DealDiscountTwitter, because onDraw overwrites these two titles.
	  */
	 private class DisplaySNInfo extends AsyncTask<Void, Void, Void> {


			/*
			 * (non-Javadoc)
			 * 
			 * @see android.os.AsyncTask#doInBackground(Params[])
			 */
			@Override
			protected Void doInBackground(Void... args) {

				SharedPreferences SocialRewardsInfo = getSharedPreferences("SocialRewardsInfo", MODE_PRIVATE);
				
		    	DisplayFacebookInfo = SocialRewardsInfo.getString("SRFacebookHyperlinkTitle", " ");
		    	DisplayTwitterInfo = SocialRewardsInfo.getString("SRTwitterTitle", " ");
				
				return null;
			}

			/*
			 * (non-Javadoc)
			 * 
			 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
			 */
			@Override
			protected void onPostExecute(Void result) {

				frame.removeAllViews();
				frametwitter.removeAllViews();
				
				image = null;
				
				imagetwitter = null;
				
				// The sliders scale their bitmaps to the frame sizes when they first draw, once
				// the frames have been laid out, so this may run before the first layout.
				image = new PlayAreaView(SocialRewardsDetailsDeals.this);
				TheFrameWidth = frame.getWidth();
		    	TheFrameHeight = frame.getHeight();
		    	
		    	frame.addView(image);
		    	
		    	imagetwitter = new PlayAreaViewTwitter(SocialRewardsDetailsDeals.this);
				TheFrameTwitterWidth = frametwitter.getWidth();
		    	TheFrameTwitterHeight = frametwitter.getHeight();
		    	
		    	frametwitter.addView(imagetwitter);

			}

		}
	 
	  /**
	   * Facebook slider. It draws a bar bitmap shifted by the translate matrix and the start of
	   * the Facebook post text, and follows horizontal drags through its gesture detector. A long
	   * rightward swipe passes the deal on to ViewMoreSocialRewards. Its fields belong to each
	   * view, so every new slider scales its bitmap again.
	   */
	  private class PlayAreaView extends View{

			private GestureDetector gestures;
			/**
			 * Offset applied to the bar bitmap; drags and animations add to it, and
			 * onResetLocation clears it.
			 */
			private Matrix translate;
			private Bitmap droidnew;
	        private Bitmap droid;
	        private Interpolator animateInterpolator;
	        private long startTime;
	        private long endTime;
	        private float totalAnimDx, totalAnimDy;
	        private Matrix animateStart;
	        private Typeface TheTypeface;
	        private float upX, upY, downX, downY;
	        static final int MIN_DISTANCE = 100;
	        /**
	         * Amount added to the text's x position in onDraw; zero draws the text at its resting
	         * place.
	         */
	        int CurrentXCoordinate;
	     
	        
	        /**
	         * Starts an overshooting move of the bar by (dx, dy) over duration ms, from its
	         * present offset. The steps run as callbacks posted to the UI thread, with no separate
	         * timer.
	         */
	        public void onAnimateMove(float dx, float dy, long duration)
	        {
	           animateStart = new Matrix(translate);
	           animateInterpolator = new OvershootInterpolator();
	           startTime = System.currentTimeMillis();
	           endTime = startTime + duration;
	           totalAnimDx = dx;
	           totalAnimDy = dy;

	           post(new Runnable()
                    {
	        	   	   public void run()
	        	   	   {
	        		  		onAnimateStep();
	        	   	   }
                    });
	        }
	        
	        /**
	         * Each step starts again from the saved matrix and applies the interpolated share of
	         * the whole move, so steps never add up. For example, 200 ms into a 400 ms move gives
	         * percentTime 0.5, and the OvershootInterpolator value times totalAnimDx becomes this
	         * step's dx. Steps keep reposting until percentTime reaches 1.
	         */
	        private void onAnimateStep()
	        {
	           long curTime = System.currentTimeMillis();
	           float percentTime = (float)(curTime - startTime) / (float)(endTime - startTime);
	           float percentDistance = animateInterpolator.getInterpolation(percentTime);
	           float curDx = percentDistance * totalAnimDx;
	           float curDy = percentDistance * totalAnimDy;

	           translate.set(animateStart);
	           onMove(curDx, curDy);

	           if (percentTime < 1.0f)
	           {
	                  post(new Runnable()
	                  {
	                         public void run()
	                         {
	                                onAnimateStep();
	                         }
	                  });
	           }
	}
	        
	      /**
	       * Adds the offset to the bar and requests a redraw; scrolling and every animation step
	       * go through here.
	       */
	      public void onMove(float dx, float dy)
	        {
	           translate.postTranslate(dx, dy);
	           invalidate();
	        }
	      
	      /**
	       * Returns both the text offset and the bar to rest, then redraws.
	       */
	      public void onResetLocation()
	        {
	      
	           CurrentXCoordinate = 0;
	      	   translate.reset();
	           invalidate();
	        }
	        
	        /**
	         * Works like onMove but does not invalidate, so the shift appears only at the next
	         * redraw.
	         */
	        public void onSetLocation(float dx, float dy)
	        {
	           translate.postTranslate(dx, dy);
	        }

	        /**
	         * Loads the Facebook bar bitmap and the directions background, installs the swipe
	         * listener, and routes detector callbacks to a GestureListener that drives this view.
	         */
	        public PlayAreaView(Context context) {
	            super(context);
	            
	            translate = new Matrix();
	            gestures = new GestureDetector(SocialRewardsDetailsDeals.this, new GestureListener(this));      
	            droid = BitmapFactory.decodeResource(getResources(), R.drawable.slidebarfacebook);
	            setBackgroundResource(R.drawable.slidedirections);
	            
		    	// The slider bitmap is scaled to the frame's size in onDraw, once the frame is laid
		    	// out: before that its size is zero, for which Bitmap.createScaledBitmap throws.
	            
	            setOnTouchListener(new View.OnTouchListener() {
	     
	            	// Decides on swipes. Returning true consumes an event, so onTouchEvent and the
	            	// gesture detector get only the events this returns false for: moves, and
	            	// releases no longer than MIN_DISTANCE.
	            	public boolean onTouch(View v, MotionEvent event) {
	                    switch(event.getAction()){
	                    case MotionEvent.ACTION_DOWN: {
	                            downX = event.getX();
	                            downY = event.getY();
	                            CurrentXCoordinate = 0;
	                            return true;
	                    }
	                    case MotionEvent.ACTION_UP: {
	                            upX = event.getX();
	                            upY = event.getY();

	                            // deltaX is start minus end, so a rightward drag is negative. For
	                            // example, down at x 40 and up at x 190 gives -150, which is
	                            // longer than 100 and rightward, so the deal is passed on; up at x
	                            // 120 gives -80, which is only logged.
	                            float deltaX = downX - upX;
	                            float deltaY = downY - upY;
	                            
	                            // The bar springs back on every release, whatever the swipe's
	                            // length.
	                            onResetLocation();
	     
	                            // swipe horizontal?
	                            if(Math.abs(deltaX) > MIN_DISTANCE)
	                            {
	                                    // left or right
	                                    if(deltaX < 0) { 
	                                          
	                                	  // Passes the deal title, the Facebook main title and the
	                                	  // target network to the next screen through SavedDeals,
	                                	  // committed before the transition begins.
	                                	  SharedPreferences SaveDealsPreferences = getSharedPreferences("SavedDeals", MODE_PRIVATE);
	      	           		      	  	  SharedPreferences.Editor SDEditor = SaveDealsPreferences.edit();
	      		           		      	  SDEditor.putString("ThisDeal", Cpn_title);
	      		     		           	  SDEditor.putString("ForThisPost", DealDiscountFacebookMaintitle);
	      		     		           	  SDEditor.putString("PostOn", "Facebook");
	      		     		           	  SDEditor.commit();
	                                	  
	      		                      	 animatedStartActivity(); 
	                                	  
	                                	  
	                                    return true;
	                                    }
	                                    // A long leftward swipe only resets again.
	                                    if(deltaX > 0) { 
	                                         
	                                          onResetLocation();
	                                          return true;
	                                    }
	                            }
	                            else
	                            {
	                            	CurrentXCoordinate = 0;
	                                   Log.i("SP", "Swipe was only " + Math.abs(deltaX) + " long, need at least " + MIN_DISTANCE);                        
	                            }
	                    }                            
	                    }
	                    return false;
	                     }
	            });
	        }

	        /**
	         * Scales the bar bitmap to the frame once, draws it at the current offset, then draws
	         * in bold black text of size 20 as many leading characters of DealDiscountFacebook as
	         * fit in the frame width divided by 2.5. For example, a 500-px frame allows 200 px of
	         * text starting at x = CurrentXCoordinate + 111.1, with its baseline at half the frame
	         * height.
	         */
	        @Override
	        protected void onDraw(Canvas canvas) {
	            if (droidnew == null) droidnew = Bitmap.createScaledBitmap(droid,frame.getWidth(), frame.getHeight(), false);
	            canvas.drawBitmap(droidnew, translate, null);
	            
	            canvas.getMatrix();
	            
	            Paint paint = new Paint();

	            paint.setStyle(Paint.Style.FILL);
	            paint.setColor(Color.BLACK);
	            paint.setTextSize(20);
	            
	          
	          
	            TheTypeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD);
	    	     paint.setTypeface(TheTypeface);
	    	     
	    	     
	    	     int getnumberofchars = paint.breakText(DealDiscountFacebook, true, frame.getWidth()/2.5f, null);
		     		    
		    		   
	    	     DisplayFacebookInfo = DealDiscountFacebook;
				// breakText counted characters from the start of the text, so this prefix is
				// exactly what fits; longer text is cut off, not wrapped.
				String DFPLineOne = DisplayFacebookInfo.substring(0, getnumberofchars);
	    		
	    		canvas.drawText(DFPLineOne, CurrentXCoordinate + frame.getWidth()/4.5f, frame.getHeight()/2, paint);
	       
	        }
           
	        /**
	         * Receives only the events the touch listener left unconsumed, and passes each to the
	         * gesture detector after updating the text offset.
	         */
	        public boolean onTouchEvent(MotionEvent me) {
	               
	        	// Drawn text is offset by the last x the view received, so the label moves with
	        	// the finger, and back with the bar on release.
	        	CurrentXCoordinate = me.getAction() == MotionEvent.ACTION_UP ? 0 : (int)me.getX();
	        	
	        	return gestures.onTouchEvent(me); 
	        }
	}	  
	  
	  /**
	   * Turns gesture-detector callbacks into bar movement for one PlayAreaView; the remaining
	   * callbacks only log.
	   */
	  private class GestureListener implements GestureDetector.OnGestureListener
	    {
	           PlayAreaView view;
	           
	           public GestureListener(PlayAreaView view)
	           {
	                  this.view = view;
	           }

	           public boolean onDown(MotionEvent e)
	           {
	                  Log.v("SP", "onDown");
	                  return true;
	           }

	           /**
	            * Runs a 400 ms overshooting move of just 1 px to the right, whatever the fling's
	            * speed.
	            */
	           public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
	           {
	                  view.onAnimateMove(1.0f, 0.0f, 400);
	                  return true;
	           }

	           public void onLongPress(MotionEvent e)
	           {
	                  Log.v("SP", "onLongPress");
	           }

	           /**
	            * distanceX is the previous x minus the current x, so negating it moves the bar
	            * with the finger: a 15-px drag to the right gives distanceX -15 and shifts the bar
	            * by +15. Vertical motion is ignored.
	            */
	           public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
	           {
	                  view.onMove(-distanceX, 0.0f);

	                  return true;
	           }

	           public void onShowPress(MotionEvent e)
	           {
	                  Log.v("SP", "onShowPress");
	           }

	           /**
	            * Returns false, leaving a tap unhandled.
	            */
	           public boolean onSingleTapUp(MotionEvent e)
	           {
	                  Log.v("SP", "onSingleTapUp");
	                  return false;                  
	           }
	    }

	  /**
	   * Twitter slider, built like PlayAreaView but drawing the Twitter bar and
	   * DealDiscountTwitter within frametwitter, and storing "Twitter" on a long rightward swipe.
	   * Unlike the Facebook slider, ACTION_DOWN here leaves CurrentXCoordinate unchanged.
	   */
	  private class PlayAreaViewTwitter extends View{

			private GestureDetector gestures;
			private Matrix translate;
			private Bitmap droidnew;
	        private Bitmap droid;
	        private Interpolator animateInterpolator;
	        private long startTime;
	        private long endTime;
	        private float totalAnimDx, totalAnimDy;
	        private Matrix animateStart;
	        private Typeface TheTypeface;
	        private float upX, upY, downX, downY;
	        static final int MIN_DISTANCE = 100;
	        int CurrentXCoordinate;
	     
	        
	        
	        /**
	         * Same stepping scheme as PlayAreaView.onAnimateMove: posted steps spread over
	         * duration ms, starting from the present offset.
	         */
	        public void onAnimateMove(float dx, float dy, long duration)
	        {
	           animateStart = new Matrix(translate);
	           animateInterpolator = new OvershootInterpolator();
	           startTime = System.currentTimeMillis();
	           endTime = startTime + duration;
	           totalAnimDx = dx;
	           totalAnimDy = dy;

	           post(new Runnable()
                    {
	        	   	   public void run()
	        	   	   {
	        		  		onAnimateStep();
	        	   	   }
                    });
	        }
	        
	        /**
	         * On each step, applies the interpolated share of the whole move to the saved start
	         * matrix, and reposts until the time fraction reaches 1.
	         */
	        private void onAnimateStep()
	        {
	           long curTime = System.currentTimeMillis();
	           float percentTime = (float)(curTime - startTime) / (float)(endTime - startTime);
	           float percentDistance = animateInterpolator.getInterpolation(percentTime);
	           float curDx = percentDistance * totalAnimDx;
	           float curDy = percentDistance * totalAnimDy;

	           translate.set(animateStart);
	           onMove(curDx, curDy);

	           if (percentTime < 1.0f)
	           {
	                  post(new Runnable()
	                  {
	                         public void run()
	                         {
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
	       * Returns the text offset and the bar to rest, then redraws.
	       */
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

	        /**
	         * Loads the Twitter bar bitmap and the shared directions background, and routes
	         * detector callbacks to a TwitterGestureListener for this view.
	         */
	        public PlayAreaViewTwitter(Context context) {
	            super(context);
	            
	            
	            translate = new Matrix();
	            gestures = new GestureDetector(SocialRewardsDetailsDeals.this, new TwitterGestureListener(this));        
	            droid = BitmapFactory.decodeResource(getResources(), R.drawable.slidebartwitter);
	            setBackgroundResource(R.drawable.slidedirections);
	            
	            
	            setOnTouchListener(new View.OnTouchListener() {
	     
	            	// Same rule as the Facebook slider: long releases and every press are consumed
	            	// here, while moves and short releases reach onTouchEvent.
	            	public boolean onTouch(View v, MotionEvent event) {
	                    switch(event.getAction()){
	                    case MotionEvent.ACTION_DOWN: {
	                            downX = event.getX();
	                            downY = event.getY();
	                            
	                            return true;
	                    }
	                    case MotionEvent.ACTION_UP: {
	                            upX = event.getX();
	                            upY = event.getY();

	                            // A negative value means a rightward drag; beyond 100 px to the
	                            // right, the Twitter post is passed on.
	                            float deltaX = downX - upX;
	                            float deltaY = downY - upY;
	                            
	                            onResetLocation();
	                            // swipe horizontal?
	                            if(Math.abs(deltaX) > MIN_DISTANCE)
	                            {
	                                    // left or right
	                                    if(deltaX < 0) { 
	                                          
	                                    
	                                    	// Stores the deal title, the Twitter main title and
	                                    	// "Twitter" for the next screen before the transition
	                                    	// starts.
	                                    	SharedPreferences SaveDealsPreferences = getSharedPreferences("SavedDeals", MODE_PRIVATE);
		      	           		      	  	SharedPreferences.Editor SDEditor = SaveDealsPreferences.edit();
	     		           		      	  	SDEditor.putString("ThisDeal", Cpn_title);
		 		     		           	  	SDEditor.putString("ForThisPost", DealDiscountTwitter);
		 		     		           	  	SDEditor.putString("PostOn", "Twitter");
		 		     		           	  	SDEditor.commit();
	      		   		     			
	      		     		           	  	animatedStartActivity();
		      		    		 
	                                    return true;
	                                    }
	                                    if(deltaX > 0) { 
	                                         
	                                          onResetLocation();
	                                          return true;
	                                    }
	                            }
	                            else
	                            {
	                                   Log.i("SP", "Swipe was only " + Math.abs(deltaX) + " long, need at least " + MIN_DISTANCE);                        
	                            }
	                    }                            
	                    }
	                    return false;
	                     }
	            });
	        }

	        /**
	         * Scales the Twitter bar to frametwitter once, then draws the part of
	         * DealDiscountTwitter that fits in the frame width divided by 2.5, at the same offsets
	         * the Facebook slider uses.
	         */
	        @Override
	        protected void onDraw(Canvas canvas) {
	            if (droidnew == null) droidnew = Bitmap.createScaledBitmap(droid,frametwitter.getWidth(), frametwitter.getHeight(), false);
	            canvas.drawBitmap(droidnew, translate, null);
	            
	            canvas.getMatrix();
	            TheTypeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD);
	            Paint paint = new Paint();

	            paint.setStyle(Paint.Style.FILL);
	            paint.setColor(Color.BLACK);
	            paint.setTextSize(20);
	            paint.setTypeface(TheTypeface);
	            
	            
	            int getnumberofchars = paint.breakText(DealDiscountTwitter, true, frametwitter.getWidth()/2.5f, null);
	     		    
	    		   
	    	    DisplayTwitterInfo = DealDiscountTwitter;
				String DFTLineOne = DisplayTwitterInfo.substring(0, getnumberofchars);
	         	
	         	canvas.drawText(DFTLineOne, CurrentXCoordinate + frametwitter.getWidth()/4.5f, frametwitter.getHeight()/2, paint);
	        
	        }
   
	        /**
	         * As in PlayAreaView: the label follows x while the finger moves and returns to 0 on
	         * release.
	         */
	        public boolean onTouchEvent(MotionEvent me) {
	               
	        	CurrentXCoordinate = me.getAction() == MotionEvent.ACTION_UP ? 0 : (int)me.getX();
	        	
	        	return gestures.onTouchEvent(me); 
	        }
	}
	  
	  /**
	   * Sends scroll and fling gestures to one PlayAreaViewTwitter, in the same way
	   * GestureListener does for the Facebook slider.
	   */
	  private class TwitterGestureListener implements GestureDetector.OnGestureListener
	    {
	           PlayAreaViewTwitter view;
	           
	           public TwitterGestureListener(PlayAreaViewTwitter view)
	           {
	                  this.view = view;
	           }

	           public boolean onDown(MotionEvent e)
	           {
	                  Log.v("SP", "onDown");
	                  return true;
	           }

	           public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
	           {
	                  view.onAnimateMove(1.0f, 0.0f, 400);
	                  return true;
	           }

	           public void onLongPress(MotionEvent e)
	           {
	                  Log.v("SP", "onLongPress");
	           }

	           /**
	            * Moves the bar with the finger horizontally by negating the detector's distanceX.
	            */
	           public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
	           {
	                  view.onMove(-distanceX, 0.0f);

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

	    /**
	     * Returns the MD5 of s, taken over s's bytes in the platform default charset, as lowercase
	     * hex, or null if MD5 is unavailable.
	     */
	    private String md5(String s) 
	    {
	        try 
	        {
	            // Create MD5 Hash
	            MessageDigest digest = MessageDigest.getInstance("MD5");
	            digest.reset();
	            digest.update(s.getBytes());
	            byte[] messageDigest = digest.digest();
	            
	            int len = messageDigest.length;
	            // A 16-byte digest becomes 32 hex characters, so the builder's capacity is twice
	            // the digest length.
	            final StringBuilder hex = new StringBuilder(len << 1);
	            for (int i = 0; i < len; i++) {
	                // The inner loop runs twice per byte, high nibble first and low nibble second.
	                // For example, byte 0x3c appends '3' then 'c', and byte 0x05 still gives "05",
	                // so leading zeros are kept.
	                int two_halfs = ((messageDigest[i] & 0xf0) >>> 4);
	                int next_byte = 0;
	                do {
	                    hex.append(
	                            Character.forDigit(two_halfs, 16));
	                    two_halfs = messageDigest[i] & 0x0f;
	                } while (next_byte++ < 1);
	            }
	            return hex.toString();
	        } 
	        catch (NoSuchAlgorithmException e) 
	        {
	            e.printStackTrace();
	        }
	        return null;
	    }

	    /**
	     * Opens the URL's content as a stream and decodes a Drawable from it. Any exception, such
	     * as a malformed URL or a network failure, is printed and yields null.
	     */
	    private Drawable LoadImageFromWebOperations(String url)
	    {
	        Drawable d = null;
	    	try
	    	{
	             InputStream is = (InputStream) new URL(url).getContent();
	             d = Drawable.createFromStream(is, "src name");
	             is.close();
	             
	        }catch (Exception e) {
	        	
	        	System.out.println("Exc="+e);
	             
	        }

	        return d;
	    }
		  
		  /**
		   * Returns false, leaving any event it receives to normal view handling.
		   */
		  @Override
		  public boolean onTouch(View v, MotionEvent event) {
				return false;
		  }
		
	/**
	 * Back finishes the screen. Like vibrates for 50 ms and starts the Facebook app-ID check with
	 * the action "Like". Follow checks login first, then Twitter registration, and only then sends
	 * "TwitterFollow".
	 */
	@Override
		public void onClick(View v) {
			
			switch (v.getId()){
			

			case R.id.UserSocialRewardsBackButton:
				
				finish();
				
				break;
				
			case R.id.UserSocialRewardsLike:
			
				
				Vibrator myVib = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);
	     	   	myVib.vibrate(50);
	     	   	
	     	   	WhichFacebookAction = "Like";
	     	   	new GetCurrentFacebookAppID().execute();

				break;	
				
			case R.id.UserSocialRewardsFollow:
				
				// Not logged in: stores Twitter as the network to add, then opens Login.
				if(Username.equals("?") && Password.equals("?")){
					
					SharedPreferences UserPreferences = getSharedPreferences("SPUserPreferences", MODE_PRIVATE);
					SharedPreferences.Editor SPEditor = UserPreferences.edit();
			        SPEditor.putString("AddFollowingSocialNetwork", "Twitter");
			        SPEditor.commit();
					
					Intent GoToLoginScreen = new Intent(getApplicationContext(), Login.class);
					startActivity(GoToLoginScreen);
					
					break;
				}
				
				// Logged in but without Twitter registered: offers to add it through
				// AddThisSocialNetwork.
				if(!RegisteredTwitter){
					
					AddThisSocialNetwork("Twitter");
					
					break;
				}
			
				
				TheSocialNetworkName = "TwitterFollow";
				// After this send, execution falls through into the default case, which only
				// breaks.
				new SendSNPostData().execute();
				
			default:
				break;
			}
			
		}
	
	/**
	 * Asks whether to add the named network. OK opens AddSocialNetwork with the name under
	 * SocialNetworkEnable, and Cancel only closes the dialog. The name is copied into a final
	 * local so that the click listener can capture it.
	 */
	public void AddThisSocialNetwork(String NameOfSocialNetwork){
    	
    	final String WhichSocialNetwork = NameOfSocialNetwork;
		
		AlertDialog.Builder myAlertDialog = new AlertDialog.Builder(SocialRewardsDetailsDeals.this);
        myAlertDialog.setTitle(CompanyName);
        myAlertDialog.setMessage("This action requires " + NameOfSocialNetwork + ". Would you like to add " + NameOfSocialNetwork + "?");
        myAlertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
              public void onClick(DialogInterface dialog, int which) {
            	  
            	  Intent GoToSocialNetworkScreen = new Intent(getApplicationContext(), AddSocialNetwork.class);
      	          Bundle SocialNetworkEnable = new Bundle();
      	          SocialNetworkEnable.putString("SocialNetworkEnable", WhichSocialNetwork);
      	          GoToSocialNetworkScreen.putExtras(SocialNetworkEnable);
      	          startActivity(GoToSocialNetworkScreen);
            	  
              }
        });
        myAlertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
        
              public void onClick(DialogInterface arg0, int arg1) {

              }});
        myAlertDialog.show();
    }
	
	
	
	 /**
	  * Sends one social action for the logged-in user and cameraCode behind a progress dialog,
	  * then shows the outcome in the status dialog for TimeLimit ms.
	  */
	 private class SendSNPostData extends AsyncTask<Void, Void, Void> {


			private ProgressDialog SendProgressDialog = new ProgressDialog(SocialRewardsDetailsDeals.this);

			/*
			 * (non-Javadoc)
			 * 
			 * @see android.os.AsyncTask#onPreExecute()
			 */
			@Override
			protected void onPreExecute() {

				// Only TwitterFollow and FacebookLike set a message; for any other name the
				// progress dialog is shown without one.
				if(TheSocialNetworkName.equals("TwitterFollow")){
					
					SendProgressDialog.setMessage("Following on Twitter...");
					
				} else if(TheSocialNetworkName.equals("FacebookLike")){
					
					SendProgressDialog.setMessage("Liking on Facebook...");
					
				}
				SendProgressDialog.show();
			}

			/*
			 * (non-Javadoc)
			 * 
			 * @see android.os.AsyncTask#doInBackground(Params[])
			 */
			@Override
			protected Void doInBackground(Void... unused) {


				 // The main send; its answer decides the status text in onPostExecute.
				 TheSocialNetworkResponse = IWantToMakeACallToNFC.SendSocialNetworkPost(Username, Password, cameraCode, TheSocialNetworkName);
				 
				 // Only plain posts, "Facebook" or "Twitter", also redeem the coupon and check
				 // whether punches are available; follows and likes skip these calls.
				 if(TheSocialNetworkName.equals("Facebook") || TheSocialNetworkName.equals("Twitter")){
				  
					 TheSendCouponResponse = IWantToMakeACallToNFC.SendCoupon(Username, Password, cameraCode);
				 

					 PunchForPostTweet = IWantToMakeACallToNFC.isPunchForPostOrTweetAvailable(cameraCode);
					 PunchFBValue = TheXMLParser.getIsPunchForPost(PunchForPostTweet);
					 PunchTwtValue = TheXMLParser.getIsPunchForTweet(PunchForPostTweet);
					 
					 // Each punch is sent when its flag is "1". If both flags are set, both
					 // punches go out and PunchPostTweetResponse keeps the tweet's answer.
					 if(PunchFBValue.equals("1")){
						 PunchPostTweetResponse = IWantToMakeACallToNFC.SendPunchForPost(Username, Password, cameraCode);
					 }
					 
					 if(PunchTwtValue.equals("1")){
						 PunchPostTweetResponse = IWantToMakeACallToNFC.SendPunchForTweet(Username, Password, cameraCode);
					 }
				 
				 }
				
				 
				 return null;
			}

			/*
			 * (non-Javadoc)
			 * 
			 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
			 */
			@Override
			protected void onPostExecute(Void unused) {



				SendProgressDialog.dismiss();



				// Maps the answer to a message and a display time. Any answer containing "Success"
				// gives "Sent!" for 2000 ms, exactly "Status is a duplicate." shows the duplicate
				// notice for 4000 ms, and anything else asks for a retry for 2000 ms.
				if(TheSocialNetworkResponse.equals("Post: Success. ")){
					
					DisplayStatus = "Sent!";
					TimeLimit = 2000;
					
				} else if(TheSocialNetworkResponse.contains("Success")){
					
					DisplayStatus = "Sent!";
					TimeLimit = 2000;
					
				} else if(TheSocialNetworkResponse.equals("Status is a duplicate.")){
					
					DisplayStatus = "This message has already been posted on your Twitter feed";
					TimeLimit = 4000;
					
				}
				
				else{
					
					DisplayStatus = "Please try again later";
					TimeLimit = 2000;
					
				}

				// onCreateDialog reads DisplayStatus, so it is set above and the dialog is built anew
				// for each answer. A background thread waits TimeLimit ms, then the UI thread removes
				// the dialog (removeDialog, unlike dismissDialog, is safe once the screen is destroyed).
				removeDialog(ID_SCREENDIALOG);
				showDialog(ID_SCREENDIALOG);
				new Thread(new Runnable() {
					public void run() {
						try {
							Thread.sleep(TimeLimit);
							runOnUiThread(new Runnable() { public void run() { removeDialog(ID_SCREENDIALOG); } });
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}).start();
			
			}

		}
	 
	 /**
	  * Before a Facebook action, fetches the current Facebook app ID and secret from the web
	  * service and compares the ID with the one stored on the device. On a match it runs the Like
	  * or Post flow. On a mismatch it clears the user's saved Facebook token, stores the new pair
	  * and opens AddSocialNetwork for Facebook.
	  */
	 private class GetCurrentFacebookAppID extends AsyncTask<Void, Void, Void> {


			private ProgressDialog FacebookAppIDDialog = new ProgressDialog(SocialRewardsDetailsDeals.this);

			/*
			 * (non-Javadoc)
			 * 
			 * @see android.os.AsyncTask#onPreExecute()
			 */
			@Override
			protected void onPreExecute() {

				FacebookAppIDDialog.setMessage("Please Wait...");
				FacebookAppIDDialog.show();
			}

			/*
			 * (non-Javadoc)
			 * 
			 * @see android.os.AsyncTask#doInBackground(Params[])
			 */
			@Override
			protected Void doInBackground(Void... unused) {
				
				// The service receives the MD5 hex of a fixed string, not the string itself.
				String MD5theSecret = md5("YOUR_SHARED_SECRET");

				GetFacebookAppIDResponse = IWantToMakeACallToNFC.GetFacebookAppID(MD5theSecret);
				
				// Only the exact answer "No Internet Connection" counts as a failure; in that case
				// onPostExecute closes the dialog and does nothing more.
				if(GetFacebookAppIDResponse.equals("No Internet Connection")){
					
					FoundCurrentFacebookAppID = false;

				} else{
					
					FoundCurrentFacebookAppID = true;
				

				}	

				return null;
			}

			/*
			 * (non-Javadoc)
			 * 
			 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
			 */
			@Override
			protected void onPostExecute(Void unused) {


				FacebookAppIDDialog.dismiss();


				if(FoundCurrentFacebookAppID){
					
					String DefaultAppID = "YOUR_FACEBOOK_APP_ID";
					String DefaultSecret = "YOUR_FACEBOOK_APP_SECRET";
					
					SharedPreferences FacebookAppInfo = getSharedPreferences("FacebookAppInfo", MODE_PRIVATE);
					SharedPreferences.Editor FAIEditor = FacebookAppInfo.edit();
					
					String StoredFacebookAppID = FacebookAppInfo.getString("StoredFacebookAppID", "?");
					String StoredFacebookSecret = FacebookAppInfo.getString("StoredFacebookSecret", "?");
					
					// With neither value stored yet, the default pair is saved as the device's
					// stored pair before the comparison.
					if(StoredFacebookAppID.equals("?") && StoredFacebookSecret.equals("?")){
						
						StoredFacebookAppID = DefaultAppID;
						StoredFacebookSecret = DefaultSecret;
						FAIEditor.putString("StoredFacebookAppID", StoredFacebookAppID);
						FAIEditor.putString("StoredFacebookSecret", StoredFacebookSecret);
						FAIEditor.commit();
						
					}
					
					String FacebookAppIDFromWebService = TheXMLParser.getFacebookAppID(GetFacebookAppIDResponse);
					String FacebookSecretFromWebService = TheXMLParser.getFacebookSecret(GetFacebookAppIDResponse);
					
					// Whenever the service answered, its pair is saved as the current one, whether
					// or not it matches.
					FAIEditor.putString("CurrentFacebookAppID", FacebookAppIDFromWebService);
					FAIEditor.putString("CurrentFacebookSecret", FacebookSecretFromWebService);
					FAIEditor.commit();
					
					String FacebookAppIDStoredOnDevice = StoredFacebookAppID;
						
					SharedPreferences UserPreferences = getSharedPreferences("SPUserPreferences", MODE_PRIVATE);
					SharedPreferences.Editor SPEditor = UserPreferences.edit();
					
					// A matching ID keeps the existing Facebook session and performs the requested
					// action.
					if(FacebookAppIDStoredOnDevice.equals(FacebookAppIDFromWebService)){
					
						
					
					if(WhichFacebookAction.equals("Post")){
						
						// Each action checks login first, then Facebook registration, and sends
						// only when both are in place.
						if(Username.equals("?") && Password.equals("?")){
				        	
				        	Intent GoToLoginScreen = new Intent(SocialRewardsDetailsDeals.this, Login.class);
				    		startActivity(GoToLoginScreen);
				    		   
				        }else if(!RegisteredFacebook){
				        	
				        	Intent GoToSocialNetworkScreen = new Intent(getApplicationContext(), AddSocialNetwork.class);
				        	Bundle SocialNetworkEnable = new Bundle();
				        	SocialNetworkEnable.putString("SocialNetworkEnable", "Facebook");
				        	GoToSocialNetworkScreen.putExtras(SocialNetworkEnable);

				        	startActivity(GoToSocialNetworkScreen);
				         			        	
				        	
				        }else{
				        	
				        	TheSocialNetworkName = "Facebook";
							new SendSNPostData().execute();
				        	
				        }
						
					}
					
					if(WhichFacebookAction.equals("Like")){
						
						if(Username.equals("?") && Password.equals("?")){
				        	
				        	Intent GoToLoginScreen = new Intent(SocialRewardsDetailsDeals.this, Login.class);
				    		startActivity(GoToLoginScreen);
				    		   
				        }else if(!RegisteredFacebook){
				        	
				        	
				        	Intent GoToSocialNetworkScreen = new Intent(getApplicationContext(), AddSocialNetwork.class);
				        	Bundle SocialNetworkEnable = new Bundle();
				        	SocialNetworkEnable.putString("SocialNetworkEnable", "Facebook");
				        	GoToSocialNetworkScreen.putExtras(SocialNetworkEnable);

				        	startActivity(GoToSocialNetworkScreen);
				        	
				        }else{
				        	
				        	TheSocialNetworkName = "FacebookLike";
							new SendSNPostData().execute();
				        	
				        }
					}
					} else{
						
						// On a mismatch the saved token and expiry are cleared and the web-service
						// pair becomes the stored pair, so a later check that gets the same answer
						// matches.
						SPEditor.putString("MyFacebookAccessToken", null);
						SPEditor.putString("MyFacebookExpirationTime", null);
						SPEditor .commit();
						
						FAIEditor.putString("StoredFacebookAppID", FacebookAppIDFromWebService);
						FAIEditor.putString("StoredFacebookSecret", FacebookSecretFromWebService);	
						FAIEditor.commit();
						
						Intent GoToSocialNetworkScreen = new Intent(getApplicationContext(), AddSocialNetwork.class);
		      	          Bundle SocialNetworkEnable = new Bundle();
		      	          SocialNetworkEnable.putString("SocialNetworkEnable", "Facebook");
		      	          GoToSocialNetworkScreen.putExtras(SocialNetworkEnable);
		      	          startActivity(GoToSocialNetworkScreen); 
						
					}
				
			} 
			
		}

	 }
		  
}
