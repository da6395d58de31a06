/*
 * Links the user's Facebook account to their stored account. onCreate reads the username and
 * password from "SPUserPreferences" and authorizes with Facebook unless a session is already
 * valid; the results arrive through onActivityResult and authorizeCallback. RetrieveFacebookInfo
 * then stores the token and its expiry and reads the "me" profile. If the profile is complete,
 * AddFacebook sends everything to the web service, sets outcome flags in "SPRefreshPreferences"
 * and "SPRegSNPreferences", and finishes. An authorization error or cancel shows a toast and
 * finishes.
 */
package com.selmetec.userapp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Window;
import android.widget.Toast;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.facebook.android.Util;
import com.selmetec.webservice.SelmeTecUserWebService;

import java.io.IOException;
import java.net.MalformedURLException;

import org.json.JSONException;
import org.json.JSONObject;

public class FacebookSSO extends Activity {	
    // Facebook Objects
    private static final String APP_ID = "YOUR_FACEBOOK_APP_ID";
    private static final String FBConKey = "YOUR_FACEBOOK_CONSUMER_KEY";
    private static final String FBSecKey = "YOUR_FACEBOOK_SECRET_KEY";
	/**
	 * The scopes requested from the user in the authorize dialog.
	 */
	private static final String[] PERMISSIONS =
            new String[] {"email", "publish_stream", "read_stream", "publish_checkins", "offline_access",
            "user_status", "user_groups", "manage_pages", "user_activities", "user_likes", "user_interests",
            "user_birthday", "user_education_history", "user_hometown", "user_location", "user_religion_politics",
            "user_relationships", "user_work_history", "user_events"};

    /**
     * Built when the activity is constructed, so the session it keeps survives across the
     * authorize round trip and both tasks.
     */
    Facebook facebook = new Facebook(APP_ID);
    
    // Social Passport Objects
    SelmeTecUserWebService IWantToMakeACallTo;
    
	/**
	 * Filled on RetrieveFacebookInfo's worker thread and then read by AddFacebook, which only
	 * starts after that task's onPostExecute.
	 */
	String getID, getFirstName, getLastName, getLink, getGender, getEmail, getTimezone,
           getLocale, getUpdatedtime, getExpirationTime, getMyAccessToken;
	
    // Social Passport Objects
    String SPUsername, SPPassword, AddFBResponse;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Prevent orientation changes
    	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    	
    	// Clear the top bar
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
		
        // Load the screen
        setContentView(R.layout.facebooksso);
        
        // Get the shared preferences
        SharedPreferences UserPreferences = getSharedPreferences("SPUserPreferences", MODE_PRIVATE);
		
		// Get the username and password		
		SPUsername = UserPreferences.getString("Username", "");
		SPPassword = UserPreferences.getString("Password", "");
        
        IWantToMakeACallTo = new SelmeTecUserWebService();
        
        // A still-valid session skips the dialog and goes straight to reading the profile.
        if (!facebook.isSessionValid()) {
        	// authorize may start another activity; its result comes back through
        	// onActivityResult, which then calls one of these listener methods.
        	facebook.authorize(this, PERMISSIONS, new Facebook.DialogListener() {
                public void onComplete(Bundle values) {
                	// Get the info
                	new RetrieveFacebookInfo().execute();
                }
     
                public void onFacebookError(FacebookError e) {
                	// Let the user know there was an error
                    Toast.makeText(FacebookSSO.this, "Something went wrong. Please try again.", Toast.LENGTH_LONG).show();
                    
                    // Get out of here
                    finish();
                }
                
                public void onError(DialogError e) {
                	// Let the user know there was an error
                    Toast.makeText(FacebookSSO.this, "Something went wrong. Please try again.", Toast.LENGTH_LONG).show();
                        
                   	// Get out of here
                   	finish();
                }
                
                public void onCancel() {
                	// Let the user know there was an error
                    Toast.makeText(FacebookSSO.this, "Something went wrong. Please try again.", Toast.LENGTH_LONG).show();
                    
                   	// Get out of here
                   	finish();
                }
            });
        }
        else {
        	// The user is logged in so get our information
        	new RetrieveFacebookInfo().execute();
        }
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            // Without forwarding the result, the single sign-on flow never reaches the
            // DialogListener, and no task would start.
            facebook.authorizeCallback(requestCode, resultCode, data);
    }
    
    
    private class RetrieveFacebookInfo extends AsyncTask<Void, Void, Void> {
        private ProgressDialog LoadingDialog = new ProgressDialog(FacebookSSO.this);
		
		@Override
		protected void onPreExecute() {
			LoadingDialog.setMessage("Loading...");
			LoadingDialog.show();
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			// Get the info
			getMyAccessToken = facebook.getAccessToken();
            // getAccessExpires gives a primitive long that is boxed here so it can be turned into
            // text for the web service and also stored as a long.
            Long ExpTime = facebook.getAccessExpires();
            getExpirationTime = ExpTime.toString();

            SharedPreferences UserPreferences = getSharedPreferences("SPUserPreferences", MODE_PRIVATE);
            SharedPreferences.Editor SPEditor = UserPreferences.edit();
            SPEditor.putString("MyFacebookAccessToken", getMyAccessToken);
            SPEditor.putLong("MyFacebookExpirationTime", ExpTime);
            // The token is saved before the profile request, so it is kept even if reading the
            // profile fails.
            SPEditor.commit();
                
            try {
                String SPFBRequest = facebook.request("me");
                JSONObject FBServerResponse = Util.parseJson(SPFBRequest);

                getID = FBServerResponse.getString("id");
                getFirstName = FBServerResponse.getString("first_name");
                getLastName = FBServerResponse.getString("last_name");
                getLink = FBServerResponse.getString("link");
                getGender = FBServerResponse.getString("gender");
                getEmail = FBServerResponse.getString("email");
                // getInt truncates a fractional offset, so a timezone of 5.5 becomes "5".
                getTimezone = Integer.toString(FBServerResponse.getInt("timezone"));
                getLocale = FBServerResponse.getString("locale");
                getUpdatedtime = FBServerResponse.getString("updated_time");
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (FacebookError e) {
                e.printStackTrace();
            }
			
			return null;
		}
		
		@Override
		protected void onPostExecute(final Void nothing) {
			LoadingDialog.dismiss();
			
			// The fields are read in turn, so the last is still null when the request or any field failed
			if (getUpdatedtime == null) {
				Toast.makeText(FacebookSSO.this, "Something went wrong. Please try again.", Toast.LENGTH_LONG).show();
				// Ends without contacting the web service when the profile was incomplete.
				finish();
				return;
			}
			
			// Add the new Facebook user info
        	new AddFacebook().execute();
		}
    }
    
    private class AddFacebook extends AsyncTask<Void, Void, Void> {
        private ProgressDialog AddFBProgressDialog = new ProgressDialog(FacebookSSO.this);
		
		@Override
		protected void onPreExecute() {
			AddFBProgressDialog.setMessage("Adding Facebook...");
			AddFBProgressDialog.show();
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			// Arguments are matched by position to the web service method; the access token is
			// passed in two positions.
			AddFBResponse = IWantToMakeACallTo.AddFacebookToSelmeTec(SPUsername, SPPassword, getID, getExpirationTime, FBSecKey, getMyAccessToken, FBConKey, getMyAccessToken,
					getFirstName, getLastName, getLink, getGender, getEmail, getTimezone, getLocale, getUpdatedtime);
			    		    			
			return null;
		}
		
		@Override
		protected void onPostExecute(final Void nothing) {
			AddFBProgressDialog.dismiss();
			
			// Reset the flag for leaving the main screen
			SharedPreferences RefreshPreferences = getSharedPreferences("SPRefreshPreferences", MODE_PRIVATE);
			SharedPreferences.Editor SPRefreshEditor = RefreshPreferences.edit();
			// Cleared whatever the outcome, before the result is known.
			SPRefreshEditor.putBoolean("GoingAwayFromMainScreen", false);
			SPRefreshEditor.commit();
			
			// Let the previous screen know the result and tell the add social network screen to reload
			SharedPreferences RegSNPreferences = getSharedPreferences("SPRegSNPreferences", MODE_PRIVATE);
			SharedPreferences.Editor SPRegSNEditor = RegSNPreferences.edit();
			
			// Get the response and decide
			if (AddFBResponse.equals("Success")) {
				// The registration WORKED
				SPRegSNEditor.putBoolean("Facebook", true);
				
				// Flag that a new social passport web app was added
		        SharedPreferences UserPreferences = getSharedPreferences("SPUserPreferences", MODE_PRIVATE);
		        SharedPreferences.Editor SPEditor = UserPreferences.edit();
		        // Set only on success, in addition to the per-network flag below.
		        SPEditor.putBoolean("AddedNewSelmeTecWebApp", true);
		        SPEditor.commit();
			}
			else {	
				// The registration FAILED
				SPRegSNEditor.putBoolean("Facebook", false);
			}
			
			// Flag to refresh the screen
			SPRegSNEditor.putBoolean("RefreshAddNetworksScreen", true);
			// Committed before finish, so the screen underneath reads both the outcome and the
			// refresh request when it resumes.
			SPRegSNEditor.commit();
			
			// Get out of here
			finish();
		}
    }
}
