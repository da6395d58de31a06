/*
 * An Android screen that loads a scanned deal's social network offers and shows them as two slide
 * bars and three tappable rows. On creation it reads a deal code from shared preferences and runs
 * FetchSNPostData, which makes four blocking web service calls in the background, parses the
 * replies, stores two titles and an image value in the "SocialRewardsInfo" preferences and fills
 * the row labels. DisplaySNInfo then reads those titles back and rebuilds the two slider views
 * inside their frames; onResume runs it too, and onPause removes the views. Dragging either bar
 * more than 100 pixels to the right starts ViewMorePost after an exit animation, and tapping a row
 * shows a two second dialog.
 */
package com.selmetec.userapp;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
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

import com.selmetec.parsers.SocialNetworkPostParser;
import com.selmetec.webservice.SelmeTecNFCWebService;

/**
 * Activity whose fields are shared with its inner tasks and views; only the doInBackground methods
 * touch them off the UI thread.
 */
public class SocialRewards extends Activity implements View.OnClickListener, View.OnTouchListener {
	
//////////////////////////////////////////////////////////////
//DECLARATION
/////////////////////////////////////////////////////////////
///	
	Button BackButton;
	/**
	 * Host frames for the Facebook and Twitter sliders; DisplaySNInfo replaces their contents and
	 * onPause empties them.
	 */
	FrameLayout frame, frametwitter;
	ImageView imageicon;
	/**
	 * Deal code passed to every web service call; it is null when SPDealInformation holds no
	 * "Cameracode", and is sent as it is.
	 */
	String cameraCode;
	
	View.OnTouchListener gestureListener;
	private GestureDetector gestureDetector;
	private static final int SWIPE_MIN_DISTANCE = 120;
    private static final int SWIPE_MAX_OFF_PATH = 250;
    private static final int SWIPE_THRESHOLD_VELOCITY = 200;
    
	TextView FacebookLike;
	TextView TwitterFollow;
	TextView FoursquareCheckin;
	LinearLayout LinearLike;
	LinearLayout LinearFollow;
	LinearLayout LinearCheckin;
	
	/**
	 * Web service client, called only from FetchSNPostData's background thread.
	 */
	SelmeTecNFCWebService IWantToMakeACallTo;
	SocialNetworkPostParser MyParser;
	
	/**
	 * Parsed offer fields, filled by FetchSNPostData.onPostExecute from the raw replies below.
	 */
	String DealDiscountFacebook, DealDiscountTwitterURL, DealDiscountTwitterFollowUsername;
	String DealDiscountTwitter, DealDiscountFoursquareVenuename, DealDiscountFoursquareAddress; 
	String DealDiscountFoursquareCity, DealDiscountFoursquareState, DealDiscountFoursquareZip;
	String DealDiscountFacebookDescription, DealDiscountFacebookImage, DealDiscountFacebookLikePost;
	String DealDiscountFacebookMaintitle;
	
	/**
	 * Raw service replies, written in doInBackground and read in onPostExecute; AsyncTask makes
	 * the background writes visible to onPostExecute.
	 */
	String FacebookPost, TwitterPost, FoursquarePost, FacebookLikePost;
	
	Dialog screenDialog;
	/**
	 * Id shared by showDialog, onCreateDialog and removeDialog for the one managed dialog.
	 */
	static final int ID_SCREENDIALOG = 1;
	String DisplayStatus;
	
	/**
	 * Current Facebook slider; DisplaySNInfo builds a new one each run and onPause drops it.
	 */
	PlayAreaView image;
	/**
	 * First-line text for the sliders, read from preferences by DisplaySNInfo with a default of "
	 * ", so onDraw always has a non-null string to cut.
	 */
	String DisplayFacebookInfo;
	/**
	 * Frame sizes read when the sliders are built; they are 0 if the frames have not been laid out
	 * yet.
	 */
	int TheFrameWidth, TheFrameHeight;
	
	PlayAreaViewTwitter imagetwitter;
	String DisplayTwitterInfo;
	int TheFrameTwitterWidth, TheFrameTwitterHeight;
	
	/**
	 * Milliseconds the submit dialog stays up; it is set before each DisplaySubmitDialog call.
	 */
	long TimeLimit;
	
	
	
/////////////////////////////////////////////////////////////
//CREATE
/////////////////////////////////////////////////////////////
//	
	@Override
    public void onCreate(Bundle savedInstanceState) {
		
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // requestWindowFeature must run before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.usersocialrewards);
        
      //Identifies the controls on the xml
        frame = (FrameLayout) findViewById(R.id.FrameFBThis);
        frametwitter = (FrameLayout) findViewById(R.id.FrameTwtThis);
        IWantToMakeACallTo = new SelmeTecNFCWebService();
        MyParser = new SocialNetworkPostParser();
        FacebookLike = (TextView) findViewById(R.id.UserSocialRewardsLikeText);
        TwitterFollow = (TextView) findViewById(R.id.UserSocialRewardsFollowText);
        FoursquareCheckin = (TextView) findViewById(R.id.UserSocialRewardsCheckinText);
        BackButton = (Button) findViewById(R.id.UserSocialRewardsBackButton);
        LinearLike = (LinearLayout) findViewById(R.id.UserSocialRewardsLike);
        LinearFollow = (LinearLayout) findViewById(R.id.UserSocialRewardsFollow);
        LinearCheckin = (LinearLayout) findViewById(R.id.UserSocialRewardsCheckin);
        // The activity handles clicks for the button and all three rows, and onClick tells them
        // apart by view id.
        BackButton.setOnClickListener(this);
        LinearLike.setOnClickListener(this);
        LinearFollow.setOnClickListener(this);
        LinearCheckin.setOnClickListener(this);
        
        // Starts with the deal DealsByLocation stored in SPDealInformation. onActivityResult sets
        // cameraCode from a scan and fetches again.
        cameraCode = getSharedPreferences("SPDealInformation", MODE_PRIVATE).getString("Cameracode", null);
        // onResume, which follows onCreate, also starts DisplaySNInfo and may draw titles stored
        // by an earlier fetch; this fetch's onPostExecute runs DisplaySNInfo again once the new
        // titles are stored.
        new FetchSNPostData().execute();

	}
	
/////////////////////////////////////////////////////////////
//RESUME
/////////////////////////////////////////////////////////////
//
	
	@Override
    protected void onResume() {

    	// Runs ActivitySwitcher.animationIn on the root container on every resume, which pairs
    	// with animationOut in animatedStartActivity.
    	ActivitySwitcher.animationIn(findViewById(R.id.container), getWindowManager());
    	
    	super.onResume();
    	
    	// Rebuilds the sliders, because onPause removed them.
    	new DisplaySNInfo().execute();
    	
	}
	
/////////////////////////////////////////////////////////////
//PAUSE
/////////////////////////////////////////////////////////////
//
	
	@Override
	protected void onPause() {
		super.onPause();    
		// The slider views are dropped here so each resume gets fresh views with fresh bitmaps and
		// matrices.
		frame.removeAllViews();
		frametwitter.removeAllViews();
		image = null;
		imagetwitter = null;
		
	}

////////////////////////////////////////////////////////////////
//ONKEYDOWN
///////////////////////////////////////////////////////////////	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    if(keyCode == KeyEvent.KEYCODE_BACK) {

	    	// commit writes synchronously, so the flag is stored before
	    	// finish.
	    	SharedPreferences RefreshPreferences = getSharedPreferences("SPRefreshPreferences", MODE_PRIVATE);
    		SharedPreferences.Editor SPRefreshEditor = RefreshPreferences.edit();
			// Stores false under "GoingAwayFromMainScreen" in SPRefreshPreferences before the
			// screen closes.
			SPRefreshEditor.putBoolean("GoingAwayFromMainScreen", false);
    		SPRefreshEditor.commit();
	    	
	    	
	    	finish();	
	    }
		// BACK is handled here; every other key (volume and the like) goes on to the default handling.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
}
	
////////////////////////////////////////////////////////////////
//ONACTIVITYRESULT
///////////////////////////////////////////////////////////////
//
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Only request code 0 is handled; results for any other code are ignored.
		if (requestCode == 0) {
			if (resultCode == RESULT_OK) {
				String contents = intent.getStringExtra("SCAN_RESULT");
				// Keeps the text after the first ";;", for example "a;;b;;c" gives index 1, plus
				// 2, so "b;;c"; text without ";;" is used whole.
				if( contents.contains(";;") ){
					String StartSemiColon = ";;";
					cameraCode = contents.substring( contents.indexOf( StartSemiColon ) + StartSemiColon.length(), contents.length() );
				}else{
					cameraCode = contents;
				}
				
				// Fetches again with the new code; that fetch's onPostExecute redraws the sliders.
				new FetchSNPostData().execute();

			} else if (resultCode == RESULT_CANCELED) {
				// A cancelled scan closes the screen; any other result code leaves it as it is.
				finish();
			}
		}
	}
	
	////////////////////////////////////////////////////////////////
	//NEXT ACTIVITY ANIMATION
	///////////////////////////////////////////////////////////////
	//
		
		private void animatedStartActivity() {

	        final Intent intent = new Intent(getApplicationContext(), ViewMorePost.class );	//This is the next activity that will be launched
	        // Turns off the system transition so that only ActivitySwitcher's animation plays.
	        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
	        // The next screen starts only in the finished callback, after the exit animation has
	        // run on the container.
	        ActivitySwitcher.animationOut(findViewById(R.id.container), getWindowManager(), new ActivitySwitcher.AnimationFinishedListener() {			

	            @Override
	            public void onAnimationFinished() {
	            	startActivity(intent);
	            }

	        });
	        
	    }

		/**
		 * Returning false never consumes the event.
		 */
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			return false;
		}
	

	///////////////////
	//BUTTONS
	/////////////////
		
	

	@Override
	public void onClick(View v) {
		// All three rows do the same thing: set "Sent!", set a 2000 ms limit and show the dialog;
		// nothing is sent from here.
		switch(v.getId())
		{
			

				
			// Closes the screen without the SPRefreshPreferences write that the hardware back key
			// does.
			case R.id.UserSocialRewardsBackButton:
				finish();
				break;

			case R.id.UserSocialRewardsLike:
				DisplayStatus = "Sent!";
				TimeLimit = 2000;
				DisplaySubmitDialog();
				break;
				
				
			case R.id.UserSocialRewardsFollow:
				DisplayStatus = "Sent!";
				TimeLimit = 2000;
				DisplaySubmitDialog();
				break;
				
			case R.id.UserSocialRewardsCheckin:
				DisplayStatus = "Sent!";
				TimeLimit = 2000;
				DisplaySubmitDialog();
				break;
				
			}
	
	
			}
	
////////////////////////////////////////////////////////////////////////////////////////////
//DISPLAY SUBMIT DIALOG
//////////////////////////////////////////////////////////////////////////////////////////////
//
		
	public void DisplaySubmitDialog() {
			
			// The first showDialog for this id calls onCreateDialog; later calls reuse the stored
			// dialog until removeDialog drops it.
			showDialog(ID_SCREENDIALOG);
		    
			// The dialog stays up for TimeLimit milliseconds (2000 from every click handler),
			// timed on this separate thread, and is then removed on the UI thread (removeDialog
			// does nothing once the screen is destroyed).
			Thread timeout = new Thread(new Runnable() {
				public void run() {
					try {
						Thread.sleep(TimeLimit);
					    runOnUiThread(new Runnable() { public void run() { removeDialog(ID_SCREENDIALOG); } });
				     } 
					catch (InterruptedException e) {
				    	 e.printStackTrace();
					}
				}
			});

			// Each click starts its own timer. With two clicks 1000 ms apart, the first timer
			// removes the shared dialog at 2000 ms, so the second click's dialog shows for only
			// 1000 ms.
			timeout.start();
		}
	@Override
	protected Dialog onCreateDialog(int id) {
	    // Any id other than ID_SCREENDIALOG returns null.
	    Dialog dialog = null;
	    switch (id) {
		// onCreateDialog runs once per id while the activity keeps the managed dialog, so the text
		// is fixed at the first show. Later changes to DisplayStatus do not reach a dialog that
		// already exists, until DisplaySubmitDialog's timeout removes it.
		case ID_SCREENDIALOG:
				dialog = new Dialog(this);
				//define the layout for the dialog.
				dialog.setContentView(R.layout.postsubmitdialog);
				//define the name of this dialog
				dialog.setTitle("Social Passport");
				//Identify the text that needs to be change
				TextView text = (TextView)dialog.findViewById(R.id.text);
				text.setText(DisplayStatus);
				//Identify the image
				ImageView image = (ImageView) dialog.findViewById(R.id.image);
				image.setImageResource(R.drawable.icon);
				break;

	    default:
	    		break;
	    }

		    return dialog;
	}
	
///////////////////////////////////////
//FETCH USER POSTS
//////////////////////////////////////////////////////////////////////
//	
	
private class FetchSNPostData extends AsyncTask<Void, Void, Void>
{
	/**
	 * Built when the task object is created, on the UI thread, so each fetch has its own progress
	 * dialog.
	 */
	private ProgressDialog FetchProgressDialog = new ProgressDialog(SocialRewards.this);

	@Override
	protected void onPreExecute() {
		FetchProgressDialog.setMessage("Loading...");
		FetchProgressDialog.show();

	}

	@Override
	protected Void doInBackground(Void... args) {

		// Four blocking calls run in turn with the same code, one per network name; the progress
		// dialog stays until all four return.
		FacebookPost = IWantToMakeACallTo.GetSocialNetworkPost(cameraCode, "Facebook");
		TwitterPost = IWantToMakeACallTo.GetSocialNetworkPost(cameraCode, "Twitter");
		FoursquarePost = IWantToMakeACallTo.GetSocialNetworkPost(cameraCode, "Foursquare");
		FacebookLikePost = IWantToMakeACallTo.GetSocialNetworkPost(cameraCode, "FacebookLike");

		return null;
	}
	@Override
	protected void onPostExecute(Void result) 		
	{
		// The progress dialog closes before parsing, so parsing and label updates happen with it
		// gone.
		FetchProgressDialog.dismiss();
		
		
			//Parsing the Facebook Post
			
			DealDiscountFacebook = MyParser.getFacebookHyperlinktitle(FacebookPost);
			// Each network's raw reply goes only to its own parser getters; FacebookLikePost feeds
			// only the like text.
			DealDiscountFacebookDescription = MyParser.getFacebookDescription(FacebookPost);
			DealDiscountFacebookMaintitle = MyParser.getFacebookMaintitle(FacebookPost);
			DealDiscountFacebookImage =  MyParser.getFacebookImageURL(FacebookPost);
			DealDiscountFacebookLikePost = MyParser.getFacebookLikePost(FacebookLikePost);
			
			DealDiscountTwitter = MyParser.getTwitterMaintitle(TwitterPost);
			DealDiscountTwitterURL= MyParser.getTwitterURL(TwitterPost);
			DealDiscountTwitterFollowUsername = MyParser.getTwitterFollowusername(TwitterPost);
			
			DealDiscountFoursquareVenuename = MyParser.getFoursquareVenuename(FoursquarePost);
			DealDiscountFoursquareAddress = MyParser.getFoursquareAddress(FoursquarePost);
			DealDiscountFoursquareCity = MyParser.getFoursquareCity(FoursquarePost);
			DealDiscountFoursquareState = MyParser.getFoursquareState(FoursquarePost);
			DealDiscountFoursquareZip = MyParser.getFoursquareZip(FoursquarePost);
			
			// Only the Facebook hyperlink title, the Twitter title and the Facebook image value
			// are stored; DisplaySNInfo reads the first two.
			SharedPreferences SocialRewardsInfo = getSharedPreferences("SocialRewardsInfo", MODE_PRIVATE);
	        SharedPreferences.Editor SRIEditor = SocialRewardsInfo.edit();
			SRIEditor.putString("SRFacebookHyperlinkTitle", DealDiscountFacebook);
			SRIEditor.putString("SRTwitterTitle", DealDiscountTwitter);
			SRIEditor.putString("SRFacebookImage", DealDiscountFacebookImage);

			// commit is synchronous, so the values are stored before DisplaySNInfo, started below,
			// reads them.
			SRIEditor.commit();
			
			FacebookLike.setText( DealDiscountFacebookLikePost);
			TwitterFollow.setText(DealDiscountTwitterFollowUsername);
			// Venue on the first line and address on the second; Java string concatenation turns a
			// null part into the text "null".
			FoursquareCheckin.setText( DealDiscountFoursquareVenuename + "\n" + DealDiscountFoursquareAddress );
			
					
			
			// Rebuilds both sliders with the titles just stored.
			new DisplaySNInfo().execute();
	}
};
	
/**
 * Gesture handling for the Facebook slider: scrolls move its bitmap with the finger and flings
 * start a short animation.
 */
private class GestureListener implements GestureDetector.OnGestureListener {

	PlayAreaView view;
	
	public GestureListener(PlayAreaView view) {
		this.view = view;
	}

	@Override
	public boolean onDown(MotionEvent e) {
	    Log.v("SP", "onDown");
	    
	    // don't return false here or else none of the other
	    // gestures will work
	    return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2,
			               float velocityX, float velocityY) {
	    // Animates the bitmap 1 pixel right over 400 ms on top of where it sits, with an overshoot
	    // curve.
	    view.onAnimateMove(1, 0, 400);
	    

	    return true;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		Log.v("SP", "onLongPress");
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, 
			float distanceX, float distanceY) {

	    // distanceX is the previous x minus the current x, so it is negated: a 5 pixel drag right
	    // gives distanceX -5 and moves the bitmap +5.
	    view.onMove(-distanceX, 0);
	    return true;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	    Log.v("SP", "onShowPress");
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
	    Log.v("SP", "onSingleTapUp");
	    // false means a single tap is not consumed.
	    return false;
	}
}

/**
 * Twitter slide bar: it draws a bitmap with the stored Twitter title over it and turns a long
 * horizontal release into either the next screen or a reset.
 */
private class PlayAreaViewTwitter extends View 
{
	/**
	 * Placement of the bar bitmap; moves add up through postTranslate until onResetLocation clears
	 * it.
	 */
	private Matrix translate;
	private GestureDetector gestures;
	/**
	 * Horizontal travel in pixels that a release must exceed before it counts as a swipe.
	 */
	static final int MIN_DISTANCE = 100;
    private float downX, downY, upX, upY;
    private Bitmap droid;
    /**
     * x used by onDraw for the label, which is drawn 50 pixels to its right; 0 puts the label back
     * at 50.
     */
    int CurrentXCoordinate;
    private Typeface TheTypeface;
    
    private Interpolator animateInterpolator;
    private Matrix animateStart;
    private long startTime, endTime;
    private float totalAnimDx, totalAnimDy;

	/**
	 * Saves the current matrix and a time window; each step then rebuilds the position from that
	 * copy.
	 */
	public void onAnimateMove(float dx, float dy, long duration) {

		// Prepare for the animation
		animateStart = new Matrix(translate);
		// OvershootInterpolator goes past 1 before settling back at 1, so the bar passes its
		// target and returns.
		animateInterpolator = new OvershootInterpolator();
		startTime = System.currentTimeMillis();
		endTime = startTime + duration;
		totalAnimDx = dx;
		totalAnimDy = dy;

		// Start animating
		post(new Runnable() {

    public void run() {
     onAnimateStep();
    }
   });

 }

 private void onAnimateStep() {
  // Get the current time
  long curTime = System.currentTimeMillis();
  // Check to see if animation is done
  float percentTime = (float) (curTime - startTime)
    / (float) (endTime - startTime);
  float percentDistance = animateInterpolator
    .getInterpolation(percentTime);

  float curDx = percentDistance * totalAnimDx;
  float curDy = percentDistance * totalAnimDy;

  // Restoring the start matrix first makes each step absolute, so earlier steps do not add up.
  translate.set(animateStart);
  onMove(curDx, curDy);

  // Posts itself again until the window has passed; with a duration of 0 the division is 0/0, NaN
  // fails the test, and only one step runs.
  if (percentTime < 1.0f) {
   post(new Runnable() {

    public void run() {
     onAnimateStep();
    }
   });
  }
 }

	/**
	 * Moves are relative to the current placement and trigger a redraw.
	 */
	public void onMove(float dx, float dy) {
		 translate.postTranslate(dx, dy);
		 invalidate();
	}
	
	/**
	 * Puts both the bar and the label back at their start and redraws.
	 */
	public void onResetLocation() 
	{		
		CurrentXCoordinate = 0;
		translate.reset();
		invalidate();
	}
	/**
	 * Changes the matrix without invalidate, so the change shows only at the next redraw.
	 */
	public void onSetLocation(float dx, float dy) {
		 translate.postTranslate(dx, dy);
		 
	}
	
	public PlayAreaViewTwitter(Context context) {
	 super(context);
	 // The bitmap is decoded again for every new view, which DisplaySNInfo creates on each run.
	 droid = BitmapFactory.decodeResource(getResources(),
	   R.drawable.slidebartwitter);
	 translate = new Matrix();
	 
	 setBackgroundResource(R.drawable.slidedirections);
	 
	 // The detector is fed only through onTouchEvent below.
	 gestures = new GestureDetector(SocialRewards.this, new TwitterGestureListener(this));		//THIS IS WHERE THE SLIDE WORKS
	 
	 // View dispatch calls onTouchEvent only when this listener returns false, so ACTION_DOWN and
	 // long releases stop here, while moves, short releases and other actions reach onTouchEvent
	 // and the detector.
	 OnTouchListener handleTouch = new OnTouchListener() 
	 {
	    
	    public boolean onTouch(View v, MotionEvent event) 
	    {
	     boolean result = true;
	     
	     
	     
	     switch (event.getAction()) 
	     {

	     case MotionEvent.ACTION_DOWN: {
	      
	    	  downX = event.getX(); 
	          downY = event.getY();	
	      result = true;
	     }

	     break;

	     case MotionEvent.ACTION_UP: 
	    	 {
	    	 upX = event.getX();
	         upY = event.getY();

	         // Example: down at 40 and up at 200 gives -160; the magnitude is over 100 and it is
	         // negative, so a drag to the right opens ViewMorePost, while 200 to 40 gives +160 and
	         // only resets.
	         float deltaX = downX - upX;
	         float deltaY = downY - upY;
	         
	         // Every release snaps the bar back first, whatever the swipe turns out to be.
	         onResetLocation();
	         

	         // swipe horizontal?
	         if(Math.abs(deltaX) > MIN_DISTANCE) 
	         {
	          // left or right
	          if (deltaX < 0) 
	          { 
        			animatedStartActivity();
        			result = true;
	          }
	          else if (deltaX > 0) 
	          {	        	 
	        	  onResetLocation();	//Puts the slide bar back at its start
	            result = true; 
	          }      
	         }
	         else {
	        	  // false lets this short release go on to onTouchEvent.
	        	  Log.i("SP", "Swipe was only "+Math.abs(deltaX)+" long, need at least "+MIN_DISTANCE);
	        	  result = false;
	         }
	    	 }
	    	 break;

	     default:
	    	 // Moves and other actions fall through to onTouchEvent and the gesture detector.
	    	 result = false;
	    	 break;
	     }

	     return result;
	    }
	    

	   }; 
	   
	   this.setOnTouchListener(handleTouch);
	    
	 }

	@Override
 protected void onDraw(Canvas canvas) {
		
	 canvas.drawBitmap(droid, translate, null);
	 canvas.getMatrix();
	 
	 TheTypeface = Typeface.create(Typeface.MONOSPACE, Typeface.BOLD);
	 
	 canvas.drawBitmap(droid, translate, null);
	 
	 Paint paint = new Paint();
		 paint.setStyle(Paint.Style.FILL);
		 paint.setColor(android.graphics.Color.BLACK);
		 paint.setTextSize(17);
		 paint.setTypeface(TheTypeface);
		 
		 // First line of at most 20 characters of the Twitter title DisplaySNInfo loaded
		 String DFTLineOne = DisplayTwitterInfo.substring(0, Math.min(20, DisplayTwitterInfo.length()));
		 
			 // The label baseline is at y 40; a touch at x 120 draws it from x 170.
			 canvas.drawText(DFTLineOne, this.CurrentXCoordinate + 50, 40, paint);
 }

	@Override
 public boolean onTouchEvent(MotionEvent event) {
		 
		 int X = (int)event.getX();
		 // Remembers the touch x so onDraw can move the label with the finger, and back on release.
		 CurrentXCoordinate = event.getAction() == MotionEvent.ACTION_UP ? 0 : X;
		 
		 
		 
		 // Returns whether the detector consumed the event.
		 return gestures.onTouchEvent(event);
	 }
}

/**
 * Same gesture handling as GestureListener, but for the Twitter slider.
 */
private class TwitterGestureListener implements GestureDetector.OnGestureListener {

	PlayAreaViewTwitter view;
	
	public TwitterGestureListener(PlayAreaViewTwitter view) {
		this.view = view;
	}

	@Override
	public boolean onDown(MotionEvent e) {
	    Log.v("SP", "onDown");
	    
	    // don't return false here or else none of the other
	    // gestures will work
	    return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2,
			               float velocityX, float velocityY) {
	    view.onAnimateMove(1, 0, 400);
	    

	    return true;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		Log.v("SP", "onLongPress");
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, 
			float distanceX, float distanceY) {

	    // Negating distanceX makes the bar follow the finger.
	    view.onMove(-distanceX, 0);
	    return true;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	    Log.v("SP", "onShowPress");
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
	    Log.v("SP", "onSingleTapUp");
	    return false;
	}
}
	///////////////////////////////////////
//DISPLAY IMPORTANT INFO
//////////////////////////////////////////////////////////////////////
private class DisplaySNInfo extends AsyncTask<Void, Void, Void>
{

	/**
	 * Preferences are read off the UI thread; a missing key gives " " rather than null.
	 */
	@Override
	protected Void doInBackground(Void... args) {

		SharedPreferences SocialRewardsInfo = getSharedPreferences("SocialRewardsInfo", MODE_PRIVATE);
		DisplayFacebookInfo = SocialRewardsInfo.getString("SRFacebookHyperlinkTitle", " ");
		DisplayTwitterInfo = SocialRewardsInfo.getString("SRTwitterTitle", " ");
		
	return null;
	}
	@Override
	protected void onPostExecute(Void result) 		
	{
	
			// Old sliders are removed first, so repeated runs (resume plus fetch) never stack
			// views in a frame.
			frame.removeAllViews();
			frametwitter.removeAllViews();
			image = null;
			imagetwitter = null;

			image = new PlayAreaView(SocialRewards.this);
			// Before the first layout these read 0.
			TheFrameWidth = frame.getWidth();
			TheFrameHeight = frame.getHeight();
			
			// With no layout params given, FrameLayout's defaults of MATCH_PARENT make the slider
			// fill the frame.
			frame.addView(image);
			
			imagetwitter = new PlayAreaViewTwitter(SocialRewards.this);
			TheFrameTwitterWidth = frametwitter.getWidth();
			TheFrameTwitterHeight = frametwitter.getHeight();
			
			frametwitter.addView(imagetwitter);
	}
	
	
};

/**
 * Facebook slide bar: like the Twitter one, but it also keeps a copy scaled to the frame, clears
 * the label x on touch down, and returns false for long drags to the left.
 */
private class PlayAreaView extends View 
{
	private Matrix translate;
	private GestureDetector gestures;
	static final int MIN_DISTANCE = 100;
    private float downX, downY, upX, upY;
    /**
     * droidnew is made only when the frame already has a size, and onDraw draws droid.
     */
    private Bitmap droid, droidnew;
    int CurrentXCoordinate;
    private Typeface TheTypeface;
    
    private Interpolator animateInterpolator;
    private Matrix animateStart;
    private long startTime, endTime;
    private float totalAnimDx, totalAnimDy;

	public void onAnimateMove(float dx, float dy, long duration) {

		// Prepare for the animation
		animateStart = new Matrix(translate);
		animateInterpolator = new OvershootInterpolator();
		startTime = System.currentTimeMillis();
		endTime = startTime + duration;
		totalAnimDx = dx;
		totalAnimDy = dy;

		// Start animating
		post(new Runnable() {

    public void run() {
     onAnimateStep();
    }
   });

 }

 private void onAnimateStep() {
  // Get the current time
  long curTime = System.currentTimeMillis();
  // Check to see if animation is done
  float percentTime = (float) (curTime - startTime)
    / (float) (endTime - startTime);
  float percentDistance = animateInterpolator
    .getInterpolation(percentTime);

  float curDx = percentDistance * totalAnimDx;
  float curDy = percentDistance * totalAnimDy;

  translate.set(animateStart);
  onMove(curDx, curDy);

  if (percentTime < 1.0f) {
   post(new Runnable() {

    public void run() {
     onAnimateStep();
    }
   });
  }
 }

	public void onMove(float dx, float dy) {
		 translate.postTranslate(dx, dy);
		 invalidate();
	}
	
	public void onResetLocation() 
	{		
		CurrentXCoordinate = 0;
		translate.reset();
		invalidate();
	}
	public void onSetLocation(float dx, float dy) {
		 translate.postTranslate(dx, dy);
		 
	}
	
	
	public PlayAreaView(Context context) {
	 super(context);
	 droid = BitmapFactory.decodeResource(getResources(),
	   R.drawable.slidebarfacebook);
	 translate = new Matrix();
	 
	 setBackgroundResource(R.drawable.slidedirections);
	 // Before the first layout the frame's size is zero, for which createScaledBitmap throws
	 if (frame.getWidth() > 0 && frame.getHeight() > 0)
	 droidnew = Bitmap.createScaledBitmap(droid, SocialRewards.this.frame.getWidth(), SocialRewards.this.frame.getHeight(), false);
	 
	 gestures = new GestureDetector(SocialRewards.this, new GestureListener(this));		//THIS IS WHERE THE SLIDE WORKS
	 
	 OnTouchListener handleTouch = new OnTouchListener() 
	 {
	    
	    public boolean onTouch(View v, MotionEvent event) 
	    {
	     boolean result = true;
	     
	     
	     
	     switch (event.getAction()) 
	     {

	     case MotionEvent.ACTION_DOWN: {
	      
	    	  downX = event.getX(); 
	          downY = event.getY();	
	          // The label goes back to x 0 (drawn at 50) at the start of each touch.
	          CurrentXCoordinate = 0;
	      result = true;
	     }

	     break;

	     case MotionEvent.ACTION_UP: 
	    	 {
	    	 upX = event.getX();
	         upY = event.getY();

	         // Example: down 300 and up 120 gives +180, a long drag to the left, which returns
	         // false; down 120 and up 300 gives -180 and opens ViewMorePost.
	         float deltaX = downX - upX;
	         float deltaY = downY - upY;
	         
	         onResetLocation();
	         

	         // swipe horizontal?
	         if(Math.abs(deltaX) > MIN_DISTANCE) 
	         {
	          // left or right
	          if (deltaX < 0) 
	          { 
	        	 animatedStartActivity();
	            result = true; 
	          }
	          else
	          {
	        	  // false passes this release on to onTouchEvent, which also puts the label x back
	        	  // to 0.
	        	  result = false;
	          }
	         }
	         else
	         {
	        	  CurrentXCoordinate = 0;
	        	  Log.i("SP", "Swipe was only "+Math.abs(deltaX)+" long, need at least "+MIN_DISTANCE);
	        	  result = false;
	         }
	    	 }
	    	 break;

	     default:
	    	 result = false;
	    	 break;
	     }

	     return result;
	    }
	    

	   }; 
	   
	   this.setOnTouchListener(handleTouch);
	    
	 }

	@Override
 protected void onDraw(Canvas canvas) {
		
	 
	 
	 TheTypeface = Typeface.create(Typeface.MONOSPACE, Typeface.BOLD);
	 
	 canvas.drawBitmap(droid, translate, null);
	 canvas.getMatrix();
	 
	 Paint paint = new Paint();
		 paint.setStyle(Paint.Style.FILL);
		 paint.setColor(android.graphics.Color.BLACK);
		 paint.setTextSize(17);
		 paint.setTypeface(TheTypeface);

		 // First line of at most 20 characters
		 String DFPLineOne = DisplayFacebookInfo.substring(0, Math.min(20, DisplayFacebookInfo.length()));
		 
			 // The label baseline is at y 40, offset 50 pixels from the tracked x.
			 canvas.drawText(DFPLineOne, CurrentXCoordinate + 50, 40, paint);
 }

	@Override
 public boolean onTouchEvent(MotionEvent event) {
		 
		 int X = (int)event.getX();
		 // Tracks the finger's x for the label while touching and puts it back to 0 on release.
		 CurrentXCoordinate = event.getAction() == MotionEvent.ACTION_UP ? 0 : X;
		 
	 return gestures.onTouchEvent(event);
 }
	 
	
}





}
