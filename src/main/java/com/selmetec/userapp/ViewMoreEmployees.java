/*
 * Shows one employee's profile, read from shared preferences, and loads the profile picture in the
 * background. A logged-in user can post a comment about the employee or vote for them through two
 * web-service objects. The login state comes from the credentials read in onResume, where "?" for
 * both values means nobody is logged in and sends the user to the LoginChecker dialog instead. The
 * comment and vote tasks store the server reply in TheResponse, then set DisplayStatus and
 * TimeLimit before DisplaySubmitDialog runs. That method shows a managed dialog whose text
 * onPrepareDialog fills, and a timer thread removes it again. Both the back button and onDestroy
 * free the view tree's drawables.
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
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.selmetec.webservice.SelmeTecEmployeeWebService;
import com.selmetec.webservice.SelmeTecUserJSONWebService;

import java.io.InputStream;
import java.net.URL;

public class ViewMoreEmployees extends Activity implements View.OnClickListener, View.OnTouchListener{
	
	EditText CommentSection;
	Button BackButton;
	Button SubmitButton;
	Button VoteButton;
	SelmeTecEmployeeWebService IWantToMakeACallToEmployee;
	SelmeTecUserJSONWebService IWantToMakeACallToJSON;
	TextView NameAndTitle;
	ImageView EmployeeOfMonthImage;
	ImageView ProfilePic;
	ImageView Theimage;
	Drawable drawable;
	ProgressBar ImageProgressBar;
	String EmployeePic;
	String EmployeeID;
	String EmployeeTitle;
	String EmployeeName;
	/**
	 * Message for the status dialog; onPrepareDialog copies it into the dialog, so it must be
	 * assigned before showDialog runs.
	 */
	String DisplayStatus;
	String MerchantLocationID;
	String MerchantEmail;
	/**
	 * Shared by both network tasks: written on the background thread in doInBackground and read in
	 * onPostExecute on the UI thread.
	 */
	String TheResponse;
	String VoteLocationID;
	String isEmployeeOfMonth;
	String Username;
	String Password;
	TextView text;
	
	//The SendComment variable.
	String TheComment;
	
	//Dialog
    static final int ID_SCREENDIALOG = 1;
    /**
     * Milliseconds the status dialog stays up: 2000 after a success, 3000 otherwise.
     */
    long TimeLimit;
	Dialog screenDialog;
	
	
	@Override public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	    // requestWindowFeature must run before setContentView, or the window feature can no longer
	    // be changed.
	    requestWindowFeature(Window.FEATURE_NO_TITLE);

		//Set the View
		setContentView(R.layout.viewmoreemployees);
		
		//Initialize the Buttons and Views.
		BackButton = (Button) findViewById(R.id.UserVMEBackButton);
		SubmitButton = (Button) findViewById(R.id.EmployeeSubmitButton);
		VoteButton = (Button) findViewById(R.id.VFMVoteButton);
		EmployeeOfMonthImage = (ImageView) findViewById(R.id.EmployeeOfMonthBannerImage);
		NameAndTitle = (TextView) findViewById(R.id.EmployeeNameAndPosition);
		ProfilePic = (ImageView) findViewById(R.id.ViewEmployeeImage);
		CommentSection = (EditText) findViewById(R.id.EmployeeCommentBox);
		ImageProgressBar = (ProgressBar) findViewById(R.id.ProfilePicProgressbar);
		
		//Set the Listeners for the Buttons.
		BackButton.setOnClickListener(this);
		SubmitButton.setOnClickListener(this);
		VoteButton.setOnClickListener(this);
		
		//The Arguments for the Employee Information.
		SharedPreferences EmployeeInformation = getSharedPreferences("SPEmployeeInformation", MODE_PRIVATE);
		// The defaults apply when the key is missing, e.g. EmployeeID "0" and a single space for
		// the text fields.
		EmployeeID = EmployeeInformation.getString("EmployeeID", "0");
		EmployeeName = EmployeeInformation.getString("Name", " ");
		EmployeeTitle = EmployeeInformation.getString("Title", " ");
		EmployeePic = EmployeeInformation.getString("ProfilePic", " ");
		isEmployeeOfMonth = EmployeeInformation.getString("IsEmployeeOfMonth", "0");
		VoteLocationID = EmployeeInformation.getString("LocationID", "0");
		
		//The Arguments for the SRDeal Information.
		SharedPreferences SRDealInformation = getSharedPreferences("SRDealInformation", MODE_PRIVATE);
		MerchantEmail = SRDealInformation.getString("Email", " ");
		MerchantLocationID = SRDealInformation.getString("MerchantLocationID", " ");
		
		NameAndTitle.setText(EmployeeName + " / " + EmployeeTitle);
		
		// Only the exact string "1" shows the banner; any other value leaves the layout's own
		// background.
		if(isEmployeeOfMonth.equals("1")){
			EmployeeOfMonthImage.setBackgroundResource(R.drawable.employeeofmonthbanner);
		}
		
		IWantToMakeACallToEmployee = new SelmeTecEmployeeWebService();
		IWantToMakeACallToJSON = new SelmeTecUserJSONWebService();
		// Started only after EmployeePic has been read, because doInBackground downloads from that
		// field.
		new GetTheImage().execute();
    }
    
    /**
     * Credentials are read here rather than in onCreate, so returning from the Login screen picks
     * up a fresh login; the "?" default is the not-logged-in marker that onClick tests.
     */
    @Override
    protected void onResume(){
    	super.onResume();
    	
    	//Get the stored login credentials.
    	SharedPreferences UserPreferences = getSharedPreferences("SPUserPreferences", MODE_PRIVATE);
    	Username = UserPreferences.getString("Username", "?");
    	Password = UserPreferences.getString("Password", "?");
    }
    
    @Override
	protected void onDestroy(){
		super.onDestroy();
		unbindDrawables(findViewById(R.id.UserViewMoreEmployeeWindow));
		System.gc();
	}
    
    /**
     * Walks the view tree depth first and clears every background drawable's callback, so the
     * drawables stop referring to their views, then empties each group; groups that reject
     * removeAllViews throw UnsupportedOperationException, which is ignored.
     */
    private void unbindDrawables(View view) {
        if (view.getBackground() != null) {
        	view.getBackground().setCallback(null);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                unbindDrawables(((ViewGroup) view).getChildAt(i));
            }
            try{((ViewGroup) view).removeAllViews();}catch(UnsupportedOperationException e){}
        }
    }
    
    /**
     * Opens the URL's content as a stream and decodes it into a Drawable; try-with-resources
     * closes the stream. Any failure (bad URL, network error or undecodable data) prints the
     * exception and yields null.
     */
    private Drawable LoadImageFromWebOperations(String url) {
        try (InputStream is = (InputStream) new URL(url).getContent()) {
            Drawable d = Drawable.createFromStream(is, "src name");
            return d;
        } catch (Exception e) {
        	System.out.println("Exc=" + e);
            return null;
        }
    }
    
    //Loads the employee's profile picture.
    private class GetTheImage extends AsyncTask<Void, Void, Void> {
        @Override
		protected Void doInBackground(Void... params) {
			drawable = LoadImageFromWebOperations(EmployeePic);
			return null;
        }
        
        @Override
		protected void onPostExecute(Void result) {
        	ImageProgressBar.setVisibility(ProgressBar.INVISIBLE);
        	ProfilePic.setImageDrawable(drawable);
        }
    }
    
    /**
     * TheAction picks the lead sentence of the prompt. OK opens the Login activity, and Cancel
     * only closes the dialog.
     */
    public void LoginChecker(String TheAction){
		//Initialize the Login Check Dialog.
		final String PreText;
		
		if(TheAction.equals("Comment")){
			PreText = "In order to write a comment about " + EmployeeName + ", you must log in. ";
		}
		else if(TheAction.equals("Vote")){
			PreText = "In order to vote for " + EmployeeName + ", you must log in. ";
		}
		else{
			PreText = null;
		}
		final AlertDialog.Builder myAlertDialog = new AlertDialog.Builder(this);
		myAlertDialog.setTitle("Social Passport");
		myAlertDialog.setMessage(PreText + "Would you like to log in?");
		myAlertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface arg0, int arg1){
				//Go to the Login screen.
				Intent GoToLoginScreen = new Intent (getApplicationContext(), Login.class);
				startActivity(GoToLoginScreen);
			}
		});
		myAlertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface arg0, int arg1){
			}
		});
		myAlertDialog.show();
	}

	/**
	 * Returning false leaves the touch event unconsumed.
	 */
	public boolean onTouch(View view, MotionEvent event) {
		return false;
	}

	/**
	 * Dispatches on the clicked view's id; Vote and Submit both require a login first.
	 */
	public void onClick(View v) {
		switch(v.getId()){
	    	case R.id.UserVMEBackButton:
	    		unbindDrawables(findViewById(R.id.UserViewMoreEmployeeWindow));
	    		System.gc();
	    		finish();
	    		break;
	    	case R.id.VFMVoteButton:
	    		//First Check if someone is logged in.
	        		if(Username.equals("?") && Password.equals("?")){
	        			LoginChecker("Vote");
	        		}
	        		else{
	        			new VoteEmployee().execute();
	        		}
	    		break;
	    	case R.id.EmployeeSubmitButton:
	    		//First Check if someone is logged in.
	        		if(Username.equals("?") && Password.equals("?")){
	        			LoginChecker("Comment");
	        		}
	        		else{
		        		//Check to see if the Comment Section is blank.
		        		if((CommentSection.getText().length()) == 0){
		            		Toast.makeText(this, "Please leave a comment.", Toast.LENGTH_SHORT).show();
		            	}
		        		//Send the comment to the Server for processing.
		            	else{
		            		// Copied into a field before the task starts because doInBackground
		            		// reads TheComment, not the EditText.
		            		TheComment = CommentSection.getText().toString();
		            		new SendComment().execute();
		            	}
	        		}
	                break;
	    }
	}
	
	/**
	 * Shows the managed status dialog and starts a thread that sleeps TimeLimit ms, then calls
	 * removeDialog; with TimeLimit 2000 the dialog closes after about two seconds. removeDialog
	 * also discards the dialog, so the next showDialog builds it again through onCreateDialog.
	 */
	public void DisplaySubmitDialog(){
		showDialog(ID_SCREENDIALOG);
		   new Thread(new Runnable(){
		        public void run(){
		           try{
		              Thread.sleep(TimeLimit);                   
		              removeDialog(ID_SCREENDIALOG);
		           }catch (InterruptedException e){
		              e.printStackTrace();	              
		           }
		        }
		     }).start();
		}
	
    @Override
	protected Dialog onCreateDialog(int id) {
		Dialog screenDialog = null;

		   switch(id) {
		   case ID_SCREENDIALOG:
			   screenDialog = new Dialog(ViewMoreEmployees.this);
			   screenDialog.setContentView(R.layout.postsubmitdialog);
			   screenDialog.setTitle("Social Passport");

			   //Add the text.
			   text = (TextView) screenDialog.findViewById(R.id.text);
			   
		   // Add the image.
			   ImageView image = (ImageView) screenDialog.findViewById(R.id.image);
			   image.setImageResource(R.drawable.icon);
		      break;
		}
		return screenDialog;
   }
    
	@Override
    protected void onPrepareDialog(int id, Dialog dialog) {
    	super.onPrepareDialog(id,dialog);
        // onCreateDialog runs only while no dialog is kept (the timer removes it), but this runs
        // on every showDialog. So DisplayStatus must be set before showDialog for the new text to
        // appear, and text must already have been set by onCreateDialog.
        text.setText(DisplayStatus);
    }
    
    
    //The DoInBackground for the Send Comment process.
    private class SendComment extends AsyncTask<Void, Void, Void> {
        /**
         * The progress dialog is constructed together with the task, in onClick on the UI thread.
         */
        private ProgressDialog SendCommentDialog = new ProgressDialog(ViewMoreEmployees.this);
        
        @Override
		protected void onPreExecute() {
			SendCommentDialog.setMessage("Sending your comment...");
			SendCommentDialog.show();
		}
        
        @Override
		protected Void doInBackground(Void... params) {
			// Uses the credentials from onResume, the ids and email from onCreate, and TheComment
			// set in onClick.
			TheResponse = IWantToMakeACallToJSON.sendEmployeeComment(Username, Password, MerchantEmail, EmployeeID, MerchantLocationID, TheComment);
			return null;
        }
        
        @Override
		protected void onPostExecute(Void result) {
        	SendCommentDialog.dismiss();
        	//The Server sent back a confirmation that the comment was sent.
    		if(TheResponse.equals("sent")){
    			DisplayStatus = "Sent!";
    			TimeLimit = 2000;
    			DisplaySubmitDialog();
    		}
    		//Something went wrong with the server.
    		else{
    			DisplayStatus = "Sorry, we could not add your comment at this time. Please try again later.";
    			TimeLimit = 3000;
    			DisplaySubmitDialog();
    		}
        }
	}
    
    //The DoInBackground for the Vote Employee process.
    private class VoteEmployee extends AsyncTask<Void, Void, Void> {
        private ProgressDialog VoteDialog = new ProgressDialog(ViewMoreEmployees.this);
        
        @Override
		protected void onPreExecute() {
			VoteDialog.setMessage("Sending your vote...");
			VoteDialog.show();
		}
        
        @Override
		protected Void doInBackground(Void... params) {
			TheResponse = IWantToMakeACallToEmployee.VoteEmployee(Username, Password, EmployeeID, VoteLocationID);
			return null;
        }
        
        @Override
		protected void onPostExecute(Void result) {
        	VoteDialog.dismiss();
			// The reply "SUCESS" shows the vote confirmation for 2000 ms; "ERROR" is reported as
			// an earlier vote for 3000 ms.
			if(TheResponse.equals("SUCESS")){
				DisplayStatus = EmployeeName + " has received your vote!";
				TimeLimit = 2000;
    			DisplaySubmitDialog();
			}
			else if(TheResponse.equals("ERROR")){
				DisplayStatus = "You have already voted for " + EmployeeName + ".";
				TimeLimit = 3000;
    			DisplaySubmitDialog();
			}
        }
	}
}
