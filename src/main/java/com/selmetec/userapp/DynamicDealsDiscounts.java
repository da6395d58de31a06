/*
 * Gets a camera code, from a barcode scan or from the launching intent, and routes it to a loyalty
 * point or to a set of social network deals. With "QR" it starts a barcode scanner and continues
 * in onActivityResult. With "NFC" it reads the code from the extras and fetches deals at once.
 * FetchSNPostData downloads the posts in the background, parses them, saves them to the
 * "SavedDeals" preferences and opens ViewSocialRewards. AddLoyaltyPointFromUserScan records the
 * scan for the logged-in user and opens ViewUserLoyalty. Both tasks read cameraCode, so it must be
 * set before either is executed. Each path finishes this screen.
 */
package com.selmetec.userapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import com.selmetec.parsers.SocialNetworkPostParser;
import com.selmetec.webservice.SelmeTecNFCWebService;
import com.selmetec.webservice.SelmeTecUserWebService;

public class DynamicDealsDiscounts extends Activity {
	SocialNetworkPostParser MyParser;
	SelmeTecNFCWebService IWantToMakeACallTo;
	SelmeTecUserWebService IWantToMakeACallToUser;
	TextView text;
	ImageView image;
	
	 
    /**
     * Holds "?" when no login was saved; onActivityResult compares against "?" to decide whether
     * to ask the user to log in.
     */
    String SPUsername;
    String SPPassword;
    
    TableRow SocialActionsRow;
    TableRow FollowUsOnTwtTextRow;
    TableRow FollowUsOnTwtButtonRow;
    TableRow LikeUsOnFBTextRow;
    TableRow LikeUsOnFBButtonRow;
    TableRow FoursquareNameRow;
    TableRow FoursquareAddressRow;
    TableRow FoursquareCityStateZipRow;
    TableRow FoursquareCheckinButtonRow;
	TableRow DealsAndDiscountsRow;
	TableRow DealForPostTextRow;
	TableRow DealForPostButtonRow;
	TableRow DealForPostMoreRow;
	TableRow DealForPostLITextRow;
	TableRow DealForPostLIButtonRow;
	TableRow DealForPostLIMoreRow;
	TableRow DealForPostMSTextRow;
	TableRow DealForPostMSButtonRow;
	TableRow DealForPostMSMoreRow;
	TableRow DealForTweetTextRow;
	TableRow DealForTweetButtonRow;
	TableRow DealForTweetMoreRow;
	TableRow BackButtonRow;
	
	Button DynamicBackButton;
	
	String DealDiscountFacebook;
	String DealDiscountTwitter;
	String DealDiscountLinkedin;
	String DealDiscountMyspace;
	String DealDiscountFacebookMaintitle;
	String DealDiscountFacebookLikePost;
	String DealDiscountTwitterFollowUsername;
	String DealDiscountTwitterURL;
	String DealDiscountLinkedinTitle;
	String DealDiscountMyspaceMaintitle;
	String DealDiscountFoursquareVenuename;
	String DealDiscountFoursquareAddress;
	String DealDiscountFoursquareCity;
	String DealDiscountFoursquareState;
	String DealDiscountFoursquareZip;
	
	String DealDiscountFacebookDescription;
	String DealDiscountFacebookImage;
	String DealDiscountLinkedinDescription;
	String DealDiscountLinkedinURL;
	String DealDiscountLinkedinImage;
	String DealDiscountMyspaceURL;
	
	String FacebookPost;
	String FacebookLikePost;
	String TwitterPost;
	String LinkedinPost;
	String FoursquarePost;
	String MyspacePost;
	
	Boolean RegisteredFacebook;
	Boolean RegisteredLinkedin;
	Boolean RegisteredTwitter;
	Boolean RegisteredFoursquare;
	Boolean RegisteredMyspace;
	
	String cameraCode;
	
	boolean AddedNewSelmeTecWebApp;
	String SendCouponResponse;
	
	String Username;
	
	Dialog screenDialog;
    /**
     * Passed to showDialog and removeDialog, and matched in onCreateDialog.
     */
    static final int ID_SCREENDIALOG = 1;
    /**
     * Text placed in the status dialog when onCreateDialog builds it.
     */
    String DisplayStatus;
    String TheSocialNetworkName;
    /**
     * Milliseconds the status dialog stays up before the background thread removes it.
     */
    long TimeLimit;
    
    String TheMethodName;
	String TheSoapAction;
	String TheResponse;
	
	String TheSocialNetworkResponse;
	String TheSendCouponResponse;
	

	
	
    
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// Window features must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dynamicdealsdiscounts);
		
		 // Both values fall back to "?" when nothing is saved.
		 SharedPreferences UserPreferences = getSharedPreferences("SPUserPreferences", MODE_PRIVATE);
         SPUsername = UserPreferences.getString("Username", "?");
         SPPassword = UserPreferences.getString("Password", "?");
		
		IWantToMakeACallTo = new SelmeTecNFCWebService();
		IWantToMakeACallToUser = new SelmeTecUserWebService();
		MyParser = new SocialNetworkPostParser();
		
		Bundle QRorNFC = this.getIntent().getExtras();
		// Any value other than "QR" or "NFC" starts neither path and leaves the empty layout
		// showing.
		String SetQRorNFC = QRorNFC.getString("QRorNFC");
		if(SetQRorNFC.equals("QR")){
			
			// Request code 0 is the one onActivityResult checks for.
			Intent intent = new Intent("com.google.zxing.client.android.SCAN");
			intent.putExtra("SCAN_MODE", "QR_CODE_MODE");
		    startActivityForResult(intent, 0);
		}else if(SetQRorNFC.equals("NFC")){
			// The NFC path always fetches deals and never takes the loyalty branch.
			cameraCode = QRorNFC.getString("CameraCode");
			new FetchSNPostData().execute();
		}
		
		
	}
	
	
    //the default action if you push the back button on the phone
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) 
    {
        // Before leaving, clears the "GoingAwayFromMainScreen" flag; commit writes it at once, so
        // the next screen sees false. The method returns true for every key, so all key events
        // count as handled here.
        if (keyCode == KeyEvent.KEYCODE_BACK) 
        {
            SharedPreferences RefreshPreferences = getSharedPreferences("SPRefreshPreferences", MODE_PRIVATE);
      	    SharedPreferences.Editor SPRefreshEditor = RefreshPreferences.edit();
      		SPRefreshEditor.putBoolean("GoingAwayFromMainScreen", false);
      		SPRefreshEditor.commit();
      		
    		finish();
        }
        return true;
    }
    
    //reload whether a new web app has been added
    protected void onResume(){
    	super.onResume();
    	
    	SharedPreferences addedSPWebApp = getSharedPreferences("SPUserPreferences", MODE_PRIVATE);
        // Reread on each resume so a web app added on another screen is noticed.
        AddedNewSelmeTecWebApp = addedSPWebApp.getBoolean("AddedNewSelmeTecWebApp", false);
    	
    
    }

	//handle the result of the barcode scan
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == 0) {
                if (resultCode == RESULT_OK) {
                        String contents = intent.getStringExtra("SCAN_RESULT");
                       
                        
                        // The camera code is whatever follows the first ";;", e.g. "abc;;12345"
                        // gives "12345" and "a;;b;;c" gives "b;;c". This form always goes to the
                        // deal fetch, never to loyalty.
                        if(contents.contains(";;")){
                        	String StartSemiColon = ";;";
                        	cameraCode = contents.substring(contents.indexOf(StartSemiColon) + StartSemiColon.length(), contents.length());
                        	new FetchSNPostData().execute();
                        }
                        else{
                        	cameraCode = contents;
                        	Log.i("SP", cameraCode);
                        	// Without ";;", the whole scan is the code, and a code containing
                        	// "Loyalty" anywhere is treated as a loyalty card.
                        	if(cameraCode.contains("Loyalty")){
                        		if(SPUsername.equals("?")){
                        			YouMustLogin();
                        		}else{
                        			new AddLoyaltyPointFromUserScan().execute();
                        		}
                        		
                        	}else{
                        		new FetchSNPostData().execute();
                        	}
                        }
                        
                }
                else if (resultCode == RESULT_CANCELED) {
                        // Handle cancel
                	  finish();
                }
        }
    }
	
//Ask the customer if they want to log in
public void YouMustLogin(){
		
		AlertDialog.Builder myAlertDialog = new AlertDialog.Builder(this);
		myAlertDialog.setTitle("Social Passport");
		myAlertDialog.setMessage("In order receive this loyalty card, you must log in. Would you like to log in?");
		// Both buttons finish this screen; OK also opens Login, so after logging in the user must
		// scan again.
		myAlertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				finish();
				Intent GoToLoginScreen = new Intent(getApplicationContext(), Login.class);
        		startActivity(GoToLoginScreen);
				
			}
			
		});
		
		myAlertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
				
				
			}
			
		});
		
		myAlertDialog.show();
		
	}

    //this is a thread object to fetch post data
	private class FetchSNPostData extends AsyncTask<Void, Void, Void>{
    	/**
    	 * Built with the activity as context when the task object is created, and shown before the
    	 * network calls begin.
    	 */
    	private ProgressDialog FetchProgressDialog = new ProgressDialog(DynamicDealsDiscounts.this);
    	
		@Override
		protected void onPreExecute() {
			//we want a dialog to indicate we are loading
			FetchProgressDialog.setMessage("Loading...");
			FetchProgressDialog.show();
		} 

		@Override
		protected Void doInBackground(Void... params) {
			// Four blocking calls run one after another off the UI thread. Each result goes into a
			// field that onPostExecute reads once they all return.
			FacebookPost = IWantToMakeACallTo.GetSocialNetworkPost(cameraCode, "Facebook");
			TwitterPost = IWantToMakeACallTo.GetSocialNetworkPost(cameraCode, "Twitter");
			FoursquarePost = IWantToMakeACallTo.GetSocialNetworkPost(cameraCode, "Foursquare");
			FacebookLikePost = IWantToMakeACallTo.GetSocialNetworkPost(cameraCode, "FacebookLike");

			return null;
	    }
		@Override
		protected void onPostExecute(Void result) {
			//we want to dismiss the progress dialog
			FetchProgressDialog.dismiss();
			
			// Registration flags are read fresh each time, defaulting to false for any network
			// never registered.
			SharedPreferences RegSNPreferences = getSharedPreferences("SPRegSNPreferences", MODE_PRIVATE);
            RegisteredFacebook = RegSNPreferences.getBoolean("Facebook", false);
            RegisteredTwitter = RegSNPreferences.getBoolean("Twitter", false);
            RegisteredMyspace = RegSNPreferences.getBoolean("Myspace", false);
            RegisteredFoursquare = RegSNPreferences.getBoolean("Foursquare", false);
            RegisteredLinkedin = RegSNPreferences.getBoolean("Linkedin", false);
            
            // The parser pulls the separate display fields out of each raw post.
            DealDiscountFacebook = MyParser.getFacebookHyperlinktitle(FacebookPost);
            DealDiscountFacebookDescription = MyParser.getFacebookDescription(FacebookPost);
            DealDiscountFacebookMaintitle = MyParser.getFacebookMaintitle(FacebookPost);
            DealDiscountFacebookImage = MyParser.getFacebookImageURL(FacebookPost);
            DealDiscountFacebookLikePost = MyParser.getFacebookLikePost(FacebookLikePost);
            
            DealDiscountTwitter = MyParser.getTwitterMaintitle(TwitterPost);
            DealDiscountTwitterURL = MyParser.getTwitterURL(TwitterPost);
            DealDiscountTwitterFollowUsername = MyParser.getTwitterFollowusername(TwitterPost);
            
            DealDiscountFoursquareVenuename = MyParser.getFoursquareVenuename(FoursquarePost);
            DealDiscountFoursquareAddress = MyParser.getFoursquareAddress(FoursquarePost);
            DealDiscountFoursquareCity = MyParser.getFoursquareCity(FoursquarePost);
            DealDiscountFoursquareState = MyParser.getFoursquareState(FoursquarePost);
            DealDiscountFoursquareZip = MyParser.getFoursquareZip(FoursquarePost);
            
            // Stores the camera code, each raw post and each parsed field. The commit completes
            // before ViewSocialRewards starts, so that screen can read them.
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
    		
    		SDEditor.putString("FoursquareVenuename", DealDiscountFoursquareVenuename);
    		SDEditor.putString("FoursquareAddress", DealDiscountFoursquareAddress);
    		SDEditor.putString("FoursquareCity", DealDiscountFoursquareCity);
    		SDEditor.putString("FoursquareState", DealDiscountFoursquareState);
    		SDEditor.putString("FoursquareZip", DealDiscountFoursquareZip);
    		
    		SDEditor.commit();
    		
    		Intent GoToSocialRewardsView = new Intent(DynamicDealsDiscounts.this, ViewSocialRewards.class);
    		startActivity(GoToSocialRewardsView);
    		// Finishing here keeps Back on the rewards screen from returning to this one.
    		finish();
		}
	}
	
	private class AddLoyaltyPointFromUserScan extends AsyncTask<Void, Void, Void>{
    	private ProgressDialog AddLoyaltyDialog = new ProgressDialog(DynamicDealsDiscounts.this);
    	
		@Override
		protected void onPreExecute() {
			//we want a dialog to indicate we are loading
			AddLoyaltyDialog.setMessage("Loading...");
			AddLoyaltyDialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			
			// The reply is kept in TheResponse; onPostExecute opens the loyalty card screen
			// without reading it.
			TheResponse = IWantToMakeACallToUser.AddLoyaltyPointFromUserScan(SPUsername, cameraCode);
			
			return null;
	    }
		@Override
		protected void onPostExecute(Void result) {
			//we want to dismiss the progress dialog
			AddLoyaltyDialog.dismiss();
			
			// The screen is finished before the loyalty cards screen starts, so Back from there
			// skips this one.
			finish();
			
			Intent GoToLoyaltyCardsScreen = new Intent(getApplicationContext(), ViewUserLoyalty.class);
    		startActivity(GoToLoyaltyCardsScreen);
		}
	}
	
	//a procedure to allow the customer to "View More"
	public void SaveViewMoreInformation(String ViewTitle, String ViewDescription, String ViewImage, String ViewSN, String ViewCameracode){
		// Each call overwrites the five values saved by the previous one, so only the last "View
		// More" choice is kept.
		SharedPreferences ViewMoreInformation = getSharedPreferences("SPViewMoreInformation", MODE_PRIVATE);
		SharedPreferences.Editor SPVMIEditor = ViewMoreInformation.edit();
		SPVMIEditor.putString("Title", ViewTitle);
		SPVMIEditor.putString("Description", ViewDescription);
		SPVMIEditor.putString("Image", ViewImage);
		SPVMIEditor.putString("SocialNetwork", ViewSN);
		SPVMIEditor.putString("Cameracode", ViewCameracode);
		
		SPVMIEditor.commit();
	}
	
	//a message box popup that notifies the customer that the post has been submitted
	public void DisplaySubmitDialog(){
		// The first showDialog for this id calls onCreateDialog; later calls reuse the cached
		// dialog until removeDialog drops it.
		showDialog(ID_SCREENDIALOG);
		
		// Sleeps for TimeLimit milliseconds, then removes the dialog. Removal also drops the
		// cached instance, so the next show rebuilds it with the current DisplayStatus. If the
		// sleep is interrupted, the stack trace is printed and the dialog stays up.
		new Thread(new Runnable() {
	        public void run() {
	        	try {
					Thread.sleep(TimeLimit);
					removeDialog(ID_SCREENDIALOG);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
	        	}
	        }).start();
	}
	 
	//prepare the dialog to display on the screen
	@Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        
        // Only ID_SCREENDIALOG is known; any other id yields null.
        switch(id) {
        case ID_SCREENDIALOG:
            dialog = new Dialog(this);
            
            //instantiate the dialog with the custom Dialog id
            dialog.setContentView(R.layout.postsubmitdialog);
            dialog.setTitle("Social Passport");
            // These locals shadow the text and image fields, so the fields are left untouched
            // here.
            TextView text = (TextView) dialog.findViewById(R.id.text);
            text.setText(DisplayStatus);
            ImageView image = (ImageView) dialog.findViewById(R.id.image);
            image.setImageResource(R.drawable.icon);
            
            break;
        default:
            dialog = null;
            break;
        }
        return dialog;
    }



	
}
