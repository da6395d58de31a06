/*
 * Shows the employees of the merchant location whose IDs are stored in the "SRDealInformation"
 * preferences. onCreate reads those IDs and starts GetEmployees, which hides the list, fetches a
 * JSON array string on a worker thread, and then either caches a non-empty reply under "Employees"
 * in "SPEmployeeInformation" or falls back to that cache when the call returns "Error". The parsed
 * rows fill ALEmployees, which EmployeesBaseAdapter displays. Tapping a row writes that employee's
 * details to the same preferences and opens ViewMoreEmployees. The back button and onDestroy both
 * detach background drawables across the view tree.
 */
package com.selmetec.userapp;

import android.app.ListActivity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selmetec.baseadapters.EmployeesBaseAdapter;
import com.selmetec.info.InfoForEmployees;
import com.selmetec.webservice.SelmeTecEmployeeWebService;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Employees extends ListActivity implements View.OnClickListener, View.OnTouchListener {
	
	// Employee list
	BaseAdapter EmployeeBaseAdapter;
	ArrayList<InfoForEmployees> ALEmployees;
	/**
	 * Scratch holders that the parse loop overwrites for every JSON object, so after loading they
	 * hold only the last row's values.
	 */
	String EmployeeID, EmployeeName, EmployeeTitle, EmployeePic, VotesThisMonth, isEmployeeOfMonth, VoteisEmployeeOfMonth, VoteLocationID, LocationIDs, VotesToDate, VoteLocationTitle;
	
	// Web Service
	SelmeTecEmployeeWebService IWantToMakeACallToEmployee;
	
	// JSON Reponse
	String TheResponse, MerchantID, MerchantLocationID;
	
	// Buttons
	Button BackButton;
	
	// List View
	ListView TheListView;
	
	// Progress Bar
	ProgressBar EmployeeProgressBar;
	TextView EmployeeProgressText;
	
	// Flag
	boolean FoundEmployees;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Prevent Orientation Changes
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				
		// Clear the top bar
		requestWindowFeature(Window.FEATURE_NO_TITLE);
				
		// requestWindowFeature above must run before this call, because Android throws if a window
		// feature is requested after content is set.
		setContentView(R.layout.employees);
		
		// Assign Buttons
		BackButton = (Button)findViewById(R.id.UserEmployeesBackButton);
		EmployeeProgressBar = (ProgressBar)findViewById(R.id.UserEmployeesProgressbar);
		EmployeeProgressText = (TextView)findViewById(R.id.UserEmployeesProgressText);
				
		// Listen For Touches
		BackButton.setOnClickListener(this);
		
		// Create an object for calling our Social Passport Web Service
		IWantToMakeACallToEmployee = new SelmeTecEmployeeWebService();
		
		// Created once and only cleared on later loads, so the adapter and the click listener
		// index the same instance.
		ALEmployees = new ArrayList<InfoForEmployees>();
		
		// Fill in the Merchant ID and the Merchant Location ID from the Shared Preferences
		SharedPreferences SRDealInformation = getSharedPreferences("SRDealInformation", MODE_PRIVATE);
		
		// The value "?" is what is used when no ID has been stored, and it is passed to the web
		// service as it stands.
		MerchantID = SRDealInformation.getString("MerchantID", "?");
		MerchantLocationID = SRDealInformation.getString("MerchantLocationID", "?");
		
		// Assign Views
		TheListView = getListView();
		
		// Get the Employees
		new GetEmployees().execute();
	}
	
	@Override
    protected void onDestroy() {
		super.onDestroy();
		
        // The activity is already being torn down here, so detaching drawable callbacks lets its
        // views be released.
        unbindDrawables(findViewById(R.id.WindowUserEmployees));
        System.gc();
    }
	
	/**
	 * Walks the view tree depth first. It clears each background's callback so the drawable no
	 * longer points back at its view, then empties each ViewGroup once its children are done.
	 */
	private void unbindDrawables(View view) {
        if (view.getBackground() != null) {
        view.getBackground().setCallback(null);
        }
        if (view instanceof ViewGroup) {
        // Children are visited before removeAllViews below, so every subtree is cleared while it
        // is still reachable.
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            unbindDrawables(((ViewGroup) view).getChildAt(i));
        }
        // AdapterView subclasses such as ListView throw UnsupportedOperationException from
        // removeAllViews, which is why that case is swallowed.
        try {
        ((ViewGroup) view).removeAllViews();
        } catch (UnsupportedOperationException e1) {
        	// Suppress the errors
        }
        }
	}
	
	// Asyc Task to make the call
	private class GetEmployees extends AsyncTask<Void, Void, Void> {
				
		/**
		 * Runs on the main thread before doInBackground, so the list is hidden while the spinner
		 * and text show.
		 */
		@Override
		protected void onPreExecute() {
			// Hid the List View
			TheListView.setVisibility(View.GONE);
					
			// Show Progress Bar
			EmployeeProgressBar.setVisibility(View.VISIBLE);
			EmployeeProgressText.setVisibility(View.VISIBLE);
		}
				
		/**
		 * Only the network call happens on the worker thread; the result goes into the TheResponse
		 * field, which AsyncTask makes visible to onPostExecute after this returns.
		 */
		@Override
		protected Void doInBackground(Void... params) {
			// Our object will return the response string
			TheResponse = IWantToMakeACallToEmployee.GetEmployeesByLocation(MerchantID, MerchantLocationID);
			return null;
		}
				
		@Override
		protected void onPostExecute(final Void nothing) {
			// Stops the task from touching views if the user left, for example with the back
			// button, before the reply arrived.
			if (isFinishing()) return;
			// Hide Progress Bar
			EmployeeProgressBar.setVisibility(View.GONE);
            EmployeeProgressText.setVisibility(View.GONE);
            
            // Get access to the shared preferences
    		final SharedPreferences EmployeeInformation = getSharedPreferences("SPEmployeeInformation", MODE_PRIVATE);
    		// Editor1 is kept final so that the row click listener below can reuse it after this
    		// method returns.
    		final SharedPreferences.Editor Editor1 = EmployeeInformation.edit();
					
			// Save the response
            if (TheResponse.equals("Error")) {
            	// The call failed so use the saved response
            	TheResponse = EmployeeInformation.getString("Employees", "?");
            	
            	// A failed call with nothing cached reads "?". That gives FoundEmployees false,
            	// and the list stays hidden with no message once the spinner is gone.
            	if (TheResponse.equals("[]") || TheResponse.equals("false") || TheResponse.equals("?")) {
            		FoundEmployees = false;
            	}
            	// Everything is good
            	else {
            		FoundEmployees = true;
            	}
            }
            // No Error
            else {
            	// No employees returned
                if (TheResponse.equals("[]") || TheResponse.equals("false")) {
                	FoundEmployees = false;
                }
                // We have employees so save them in the shared prefs
                else {
                	FoundEmployees = true;
                	
                	// Save the response
                	Editor1.putString("Employees", TheResponse);
                	Editor1.commit();
                }
            }
					
			
			// If we have employees
            if (FoundEmployees) {             
                // We need to loop through this JSONArray to get the employee values
                JSONArray ArrayOfEmployees = null;
                
        		// Parse the response into a JSONArray
        		try {
        			// If parsing fails, ArrayOfEmployees stays null and the loop condition below
        			// skips every row, so an empty list is shown.
        			ArrayOfEmployees = new JSONArray(TheResponse);
        		} catch (JSONException e) {
        			e.printStackTrace();
        		}
        		
                // Clear the array list
        		ALEmployees.clear();
        		
        		// Loop through the array
    			for (int i=0; ArrayOfEmployees != null && i < ArrayOfEmployees.length(); i++) {
    				
    				// Get the JSONObject for index i
    				JSONObject TheEmployee = null;
    				try {
    					// Each entry is expected to be an object, so each key is read from it
    					// next.
    					TheEmployee = ArrayOfEmployees.getJSONObject(i);
    				} catch (JSONException e1) {
    					e1.printStackTrace();
    				}
    				
    				try {
    					// Each key falls back to a single space when it is absent or null.
    					// getString also turns numeric values into text, so a number 7 becomes
    					// "7".
    					EmployeeID = TheEmployee.getString("employee_id");
    				} catch (JSONException e1) {
    					EmployeeID = " ";
    					e1.printStackTrace();
    				}
    				
    				try {
    					EmployeeName = TheEmployee.getString("employee_name");
    				} catch (JSONException e1) {
    					EmployeeName = " ";
    					e1.printStackTrace();
    				}
    				
    				try {
    					EmployeeTitle = TheEmployee.getString("employee_title");
    				} catch (JSONException e1) {
    					EmployeeTitle = " ";
    					e1.printStackTrace();
    				}
    				
    				try {
    					EmployeePic = TheEmployee.getString("profilepic");
    				} catch (JSONException e1) {
    					EmployeePic = " ";
    					e1.printStackTrace();
    				}
    				
    				try {
    					VotesThisMonth = TheEmployee.getString("votesthismonth");
    				} catch (JSONException e1) {
    					VotesThisMonth = " ";
    					e1.printStackTrace();
    				}
    				
    				try {
    					isEmployeeOfMonth = TheEmployee.getString("isemployeeofmonth");
    				} catch (JSONException e1) {
    					isEmployeeOfMonth = " ";
    					e1.printStackTrace();
    				}
    				
    				try {
    					VoteisEmployeeOfMonth = TheEmployee.getString("vote_isemployeeofmonth");
    				} catch (JSONException e1) {
    					VoteisEmployeeOfMonth = " ";
    					e1.printStackTrace();
    				}
    				
    				try {
    					VoteLocationID = TheEmployee.getString("vote_location_id");
    				} catch (JSONException e1) {
    					VoteLocationID = " ";
    					e1.printStackTrace();
    				}
    				
    				try {
    					VoteLocationTitle = TheEmployee.getString("vote_location_title");
    				} catch (JSONException e1) {
    					VoteLocationTitle = " ";
    					e1.printStackTrace();
    				}
    				
    				try {
    					// The key is read exactly as spelled here; the server's field name must
    					// match it.
    					LocationIDs = TheEmployee.getString("lcoationid");
    				} catch (JSONException e1) {
    					LocationIDs = " ";
    					e1.printStackTrace();
    				}
    				
    				try {
    					VotesToDate = TheEmployee.getString("votestodate");
    				} catch (JSONException e1) {
    					VotesToDate = " ";
    					e1.printStackTrace();
    				}
    				
    				// Add this employee to the array list
    				ALEmployees.add(new InfoForEmployees(EmployeeName, EmployeeTitle, EmployeeID, EmployeePic, VotesThisMonth, isEmployeeOfMonth, VotesToDate, VoteLocationID));
    			}
    			
    			// Same list as getListView in onCreate, since a ListActivity layout must use the
    			// id android.R.id.list.
    			TheListView = (ListView) findViewById(android.R.id.list);
    			TheListView.setVisibility(View.VISIBLE);
    			
    			EmployeeBaseAdapter = new EmployeesBaseAdapter(Employees.this, ALEmployees, Employees.this);
                // Clearing the adapter first drops the previous adapter before a reload attaches a
                // new one.
                TheListView.setAdapter(null);
    			TheListView.setAdapter(EmployeeBaseAdapter);
                // The position is used directly as an index into ALEmployees, which holds because
                // the adapter was built on that same list.
                TheListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                	@Override
                	public void onItemClick(AdapterView<?> parent, View v, final int position, long id) {
                		// Save the information in shared preferences
                		Editor1.putString("Name", ALEmployees.get(position).getName());
                		Editor1.putString("Title", ALEmployees.get(position).getTitle());
                		Editor1.putString("ProfilePic", ALEmployees.get(position).getPicture());
                		Editor1.putString("LocationID", ALEmployees.get(position).getVoteLocationID());
                		Editor1.putString("IsEmployeeOfMonth", ALEmployees.get(position).getEmployeeOfTheMonth());
                		Editor1.putString("EmployeeID", ALEmployees.get(position).getEmployeeID());
                		// commit writes synchronously, so ViewMoreEmployees can read these values
                		// as soon as it starts.
                		Editor1.commit();
                		
                		Intent GoToViewMoreEmployeeScreen = new Intent(getApplicationContext(), ViewMoreEmployees.class);
            			startActivity(GoToViewMoreEmployeeScreen);
                	}
                });
    		}
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}
	
	@Override
	public void onClick(View v) {
		// The only view given this listener is the back button, so there is one case.
		switch (v.getId()) {
		case R.id.UserEmployeesBackButton:
			// Does the same cleanup as onDestroy before finish, so the drawables are detached even
			// before the activity is destroyed.
			unbindDrawables(findViewById(R.id.WindowUserEmployees));
            System.gc();
			finish();
			break;
		}
	}
}
