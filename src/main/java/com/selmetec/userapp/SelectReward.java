/*
 * Lets the signed-in user pick one of a merchant's loyalty cards and add it to their account.
 * onCreate reads the stored credentials and the merchant's name and email, then starts
 * GetMerchantsLoyaltyCards. That task fetches the merchant's cards, parses the JSON into ALLoyalty
 * and binds it to the gallery. Selecting a gallery item records its ID and name and redraws the
 * twenty punch slots. The Get This Card button then runs SendLoyaltyCard with the selected ID,
 * shows the result in a managed dialog and closes the screen two seconds later.
 */
package com.selmetec.userapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selmetec.baseadapters.SelectRewardBaseAdapter;
import com.selmetec.info.InfoForSelectReward;
import com.selmetec.webservice.SelmeTecMerchantWebService;
import com.selmetec.webservice.SelmeTecUserWebService;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectReward extends Activity implements View.OnClickListener, View.OnTouchListener{

	/**
	 * Punch slots 1 to 20 of the card preview; RedrawLoyaltyCard gives the first N of them the
	 * punch drawable.
	 */
	ImageView POne, PTwo, PThree, PFour, PFive, PSix, PSeven, PEight, PNine, PTen, PEleven, PTwelve, PThirteen, PFourteen,
			PFifteen, PSixteen, PSeventeen, PEighteen, PNineteen, PTwenty;

	/**
	 * Cards parsed from the merchant response, in response order; it backs the gallery adapter, so
	 * a gallery position is also an index into this list.
	 */
	ArrayList<InfoForSelectReward> ALLoyalty;

	BaseAdapter LoyaltyBaseAdapter;

	TextView DisplayLylName, DisplayLylReward;

	ProgressBar LoadingProgressbar;

	Gallery gallery;
	Button BackButton, GetThisCardButton;

	/**
	 * TheResponse is written by both background tasks; each task's onPostExecute reads back the
	 * value its own doInBackground stored.
	 */
	String TheResponse, MerchantNameText, Username, Password, DialogBoxText, MerchantEmail; 

	SelmeTecUserWebService IWantToMakeACallTo;
	SelmeTecMerchantWebService IWantToMakeACallToMerchant;

	/**
	 * False only when the merchant call returns exactly "Error".
	 */
	boolean FoundLoyalty;

	/**
	 * Set by the gallery's onItemSelected and sent by SendLoyaltyCard; both stay null until an
	 * item has been selected.
	 */
	String SetLoyaltyID, SetLoyaltyName;

	/**
	 * Managed-dialog id shared by showDialog, removeDialog, onCreateDialog and onPrepareDialog.
	 */
	static final int ID_SCREENDIALOG = 1;
	Dialog screenDialog;
	TextView text;
	ImageView image;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.selectreward);

		// Same preferences file TOS fills after a successful registration; a missing value comes
		// back as an empty string.
		SharedPreferences UserPreferences = getSharedPreferences("SPUserPreferences", MODE_PRIVATE);
		Username = UserPreferences.getString("Username", "");
		Password = UserPreferences.getString("Password", "");

		SharedPreferences SRDealInformation = getSharedPreferences("SRDealInformation", MODE_PRIVATE);
		// A missing merchant name or email reads as "?", and that value is passed on to the web
		// service and the alert text.
		MerchantNameText = SRDealInformation.getString("Name", "?");
		MerchantEmail = SRDealInformation.getString("Email", "?");

		POne = (ImageView) findViewById(R.id.POne);
		PTwo = (ImageView) findViewById(R.id.PTwo);
		PThree = (ImageView) findViewById(R.id.PThree);
		PFour = (ImageView) findViewById(R.id.PFour);
		PFive = (ImageView) findViewById(R.id.PFive);
		PSix = (ImageView) findViewById(R.id.PSix);
		PSeven = (ImageView) findViewById(R.id.PSeven);
		PEight = (ImageView) findViewById(R.id.PEight);
		PNine = (ImageView) findViewById(R.id.PNine);
		PTen = (ImageView) findViewById(R.id.PTen);
		PEleven = (ImageView) findViewById(R.id.PEleven);
		PTwelve = (ImageView) findViewById(R.id.PTwelve);
		PThirteen = (ImageView) findViewById(R.id.PThirteen);
		PFourteen = (ImageView) findViewById(R.id.PFourteen);
		PFifteen = (ImageView) findViewById(R.id.PFifteen);
		PSixteen = (ImageView) findViewById(R.id.PSixteen);
		PSeventeen = (ImageView) findViewById(R.id.PSeventeen);
		PEighteen = (ImageView) findViewById(R.id.PEighteen);
		PNineteen = (ImageView) findViewById(R.id.PNineteen);
		PTwenty = (ImageView) findViewById(R.id.PTwenty);
		DisplayLylName = (TextView) findViewById(R.id.CASRSCardName);
		DisplayLylReward = (TextView) findViewById(R.id.CASRSText);
		LoadingProgressbar = (ProgressBar) findViewById(R.id.SelectRewardProgressbar);

		gallery = (Gallery)findViewById(R.id.LoyaltyGallery);
		BackButton = (Button)findViewById(R.id.SelectRewardBackButton);
		GetThisCardButton = (Button)findViewById(R.id.GetThisCardButton);
		BackButton.setOnClickListener(this);
		GetThisCardButton.setOnClickListener(this);

		ALLoyalty = new ArrayList<InfoForSelectReward>();

		IWantToMakeACallToMerchant = new SelmeTecMerchantWebService();
		IWantToMakeACallTo = new SelmeTecUserWebService();

		// Started last so the views, the list and the service objects it uses already exist.
		new GetMerchantsLoyaltyCards().execute();

	}
	
	@Override
	protected void onDestroy() { 
	    super.onDestroy(); 
	    // Detaches the whole view tree before the activity goes away; System.gc is only a request
	    // to the runtime.
	    unbindDrawables(findViewById(R.id.WindowSelectReward)); 
	    System.gc(); 
	} 

	/**
	 * Walks the tree depth-first: each view's background drawable loses its callback, then each
	 * group's children are handled before the group itself is emptied.
	 */
	private void unbindDrawables(View view) { 
	    if (view.getBackground() != null) { 
	        view.getBackground().setCallback(null); 
	    } 
	    if (view instanceof ViewGroup) { 
	        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) { 
	            unbindDrawables(((ViewGroup) view).getChildAt(i)); 
	        } 
	        // AdapterView subclasses such as the Gallery throw UnsupportedOperationException from
	        // removeAllViews; swallowing it lets the rest of the tree still be processed.
	        try   
	        {  
	            ((ViewGroup) view).removeAllViews(); 
	        } catch (UnsupportedOperationException e) {    
	        } 
	    } 
	} 

	/**
	 * Shows the card name and reward text and punches the first Points slots; only Name, Deal and
	 * Points are read.
	 */
	public void RedrawLoyaltyCard(String ID, String Name, String Deal, String Points){

		DisplayLylName.setText(Name);
		DisplayLylReward.setText(Deal);

		// Points must be a decimal integer string, otherwise Integer.valueOf throws
		// NumberFormatException.
		Integer TotalP = Integer.valueOf(Points);

		// Each pass resets all twenty slots, so slots punched for a previously selected card don't
		// remain; with a total of zero or less this loop body never runs.
		for(int i=1;i<=TotalP;i++){

			POne.setBackgroundResource(0);
			PTwo.setBackgroundResource(0);
			PThree.setBackgroundResource(0);
			PFour.setBackgroundResource(0);
			PFive.setBackgroundResource(0);
			PSix.setBackgroundResource(0);
			PSeven.setBackgroundResource(0);
			PEight.setBackgroundResource(0);
			PNine.setBackgroundResource(0);
			PTen.setBackgroundResource(0);
			PEleven.setBackgroundResource(0);
			PTwelve.setBackgroundResource(0);
			PThirteen.setBackgroundResource(0);
			PFourteen.setBackgroundResource(0);
			PFifteen.setBackgroundResource(0);
			PSixteen.setBackgroundResource(0);
			PSeventeen.setBackgroundResource(0);
			PEighteen.setBackgroundResource(0);
			PNineteen.setBackgroundResource(0);
			PTwenty.setBackgroundResource(0);		

		}	

		// Example: Points "7" punches POne through PSeven and leaves the rest blank; a total above
		// 20 punches all twenty, since the switch has no case past 20.
		for(int k=1;k<=TotalP;k++){

			switch(k){

			case 1:
				POne.setBackgroundResource(R.drawable.punchsmall);
				break;
			case 2:
				PTwo.setBackgroundResource(R.drawable.punchsmall);
				break;
			case 3:
				PThree.setBackgroundResource(R.drawable.punchsmall);
				break;
			case 4:
				PFour.setBackgroundResource(R.drawable.punchsmall);
				break;
			case 5:
				PFive.setBackgroundResource(R.drawable.punchsmall);
				break;
			case 6:
				PSix.setBackgroundResource(R.drawable.punchsmall);
				break;
			case 7:
				PSeven.setBackgroundResource(R.drawable.punchsmall);
				break;
			case 8:
				PEight.setBackgroundResource(R.drawable.punchsmall);
				break;
			case 9:
				PNine.setBackgroundResource(R.drawable.punchsmall);
				break;
			case 10:
				PTen.setBackgroundResource(R.drawable.punchsmall);
				break;
			case 11:
				PEleven.setBackgroundResource(R.drawable.punchsmall);
				break;
			case 12:
				PTwelve.setBackgroundResource(R.drawable.punchsmall);
				break;
			case 13:
				PThirteen.setBackgroundResource(R.drawable.punchsmall);
				break;
			case 14:
				PFourteen.setBackgroundResource(R.drawable.punchsmall);
				break;
			case 15:
				PFifteen.setBackgroundResource(R.drawable.punchsmall);
				break;
			case 16:
				PSixteen.setBackgroundResource(R.drawable.punchsmall);
				break;
			case 17:
				PSeventeen.setBackgroundResource(R.drawable.punchsmall);
				break;
			case 18:
				PEighteen.setBackgroundResource(R.drawable.punchsmall);
				break;
			case 19:
				PNineteen.setBackgroundResource(R.drawable.punchsmall);
				break;
			case 20:
				PTwenty.setBackgroundResource(R.drawable.punchsmall);
				break;
			}
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		// Returning false leaves any touch event for other handlers.
		return false;
	}

	public void onClick(View v) {

		switch(v.getId()){

		case R.id.SelectRewardBackButton:

			// Releases drawables here as onDestroy does, then closes the screen.
			unbindDrawables(findViewById(R.id.WindowSelectReward)); 
		    System.gc(); 
		    
			finish();
			break;

		case R.id.GetThisCardButton:

			// A fresh task per click, since an AsyncTask instance can run only once.
			new SendLoyaltyCard().execute();

			break;
		}
	}

	/**
	 * Adds the selected card to the user's account; its progress dialog is built when the task
	 * object is created, which happens on the UI thread in onClick.
	 */
	private class SendLoyaltyCard extends AsyncTask<Void, Void, Void> {

		//Progress Dialog
		private ProgressDialog LoadingProgressDialog = new ProgressDialog(SelectReward.this);

		@Override
		protected void onPreExecute() {

			LoadingProgressDialog.setMessage("Adding this Loyalty Card...");
			LoadingProgressDialog.show();

		}

		@Override
		protected Void doInBackground(Void... arg0) {

			// Sends the stored username and password together with the ID recorded by the last
			// gallery selection.
			TheResponse = IWantToMakeACallTo.addLoyaltyCardForUser(Username, Password, SetLoyaltyID);

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

			LoadingProgressDialog.dismiss();

			// Only the exact text "Success" counts as added; any other reply gives the retry
			// message.
			if(TheResponse.equals("Success")){

				DialogBoxText = "You have received the " + SetLoyaltyName;

			}else{

				DialogBoxText = "We could not add this loyalty card. Please try again later.";

			}

			// showDialog builds the dialog through onCreateDialog on first use and sets
			// DialogBoxText through onPrepareDialog each time it is shown.
			showDialog(ID_SCREENDIALOG);
			// Keeps the message up for 2000 ms, then discards the dialog and closes the screen
			// from this worker thread.
			Thread timer = new Thread(){
				public void run(){
					try{
						sleep(2000);
						removeDialog(ID_SCREENDIALOG);

						finish();

					}catch (InterruptedException e){
						e.printStackTrace();
					}
				}
			};
			timer.start();
		}
	}

	/**
	 * Builds the result dialog and keeps its TextView in the text field, so onPrepareDialog can
	 * change the message without rebuilding it.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {

		Dialog dialog;

		switch(id) {
		case ID_SCREENDIALOG:
			dialog = new Dialog(this);
			dialog.setContentView(R.layout.postsubmitdialog);
			dialog.setTitle("Social Passport");

			text= (TextView) dialog.findViewById(R.id.text);
			((ImageView) dialog.findViewById(R.id.image)).setImageResource(R.drawable.icon);

			break;

		default:
			dialog = null;
		}
		return dialog;
	}

	/**
	 * Runs before every display of a managed dialog, so the current DialogBoxText is shown even
	 * when the dialog was created earlier.
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);

		switch(id) {

		case ID_SCREENDIALOG:

			text.setText(DialogBoxText);

			break;
		}
	}

	/**
	 * Loads the merchant's cards by email: the progress bar replaces the gallery while the call
	 * runs, then the list is filled and bound or a no-cards alert is shown.
	 */
	private class GetMerchantsLoyaltyCards extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {

			LoadingProgressbar.setVisibility(View.VISIBLE);

			gallery.setVisibility(View.GONE);

		}

		@Override
		protected Void doInBackground(Void... arg0) {

			TheResponse = IWantToMakeACallToMerchant.GetMerchantLoyaltyCards(MerchantEmail);

			Log.i("SP", TheResponse);

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// If the screen is already closing, for example after Back, it skips touching views
			// that may already have been detached.
			if (isFinishing()) return;

			LoadingProgressbar.setVisibility(View.GONE);
			gallery.setVisibility(View.VISIBLE);

			if(TheResponse.equals("Error")){

				FoundLoyalty = false;

			}else{

				FoundLoyalty = true;
			}

			if(FoundLoyalty == true){

				JSONArray ArrayOfLoyalty = null;
				try {
					// If the reply is not a JSON array, ArrayOfLoyalty stays null, the loop is
					// skipped and the empty-list alert below is shown.
					ArrayOfLoyalty = new JSONArray(TheResponse);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}

				for(int i = 0; ArrayOfLoyalty != null && i < ArrayOfLoyalty.length(); ++i) {

					JSONObject TheLoyaltyCard = null;

					try {

						TheLoyaltyCard = ArrayOfLoyalty.getJSONObject(i);

					} catch (JSONException e) {
						e.printStackTrace();
					}

					// A key missing from a card object becomes a single space instead of stopping
					// the parse.
					String LID;
					try {
						LID = TheLoyaltyCard.getString("loyaltyID");
					} catch (JSONException e) {
						LID= " ";
						e.printStackTrace();
					}
					String LName;
					try {
						LName = TheLoyaltyCard.getString("loyaltyCardName");
					} catch (JSONException e) {
						LName = " ";
						e.printStackTrace();
					}
					String LPoints;
					try {
						LPoints = TheLoyaltyCard.getString("totalPoints");
					} catch (JSONException e) {
						LPoints = " ";
						e.printStackTrace();
					}
					String LReward;
					try {
						LReward = TheLoyaltyCard.getString("rewardCouponName");
					} catch (JSONException e) {
						LReward = " ";
						e.printStackTrace();
					}
					// Arguments go in ID, name, reward, points order.
					ALLoyalty.add(new InfoForSelectReward(LID, LName, LReward, LPoints));				
				}

				// The no-cards alert closes the screen when OK is pressed, the same as the "Error"
				// branch.
				if(ALLoyalty.size() == 0){

					AlertDialog.Builder myAlertDialog = new AlertDialog.Builder(SelectReward.this);
					myAlertDialog.setTitle("Social Passport");
					myAlertDialog.setMessage("There are no loyalty cards for " + MerchantNameText + " at this time.");
					myAlertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() { 

						public void onClick(DialogInterface arg0, int arg1) { 

							unbindDrawables(findViewById(R.id.WindowSelectReward)); 
						    System.gc(); 
						    

							finish();

						} 
					}); 
					myAlertDialog.show();
					
				}else if(ALLoyalty.size() > 0){

					// Adapter and listener read the same ALLoyalty list, so the selected position
					// matches the card that is shown.
					LoyaltyBaseAdapter = new SelectRewardBaseAdapter(SelectReward.this, ALLoyalty);
					gallery.setAdapter(LoyaltyBaseAdapter);

					gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
					{
						@Override
						public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

							String LylName = ALLoyalty.get(position).getLoyaltyCardName();
							String LylID = ALLoyalty.get(position).getLoyaltyID();
							String LylReward = ALLoyalty.get(position).getLoyaltyReward();
							String LylPoints = ALLoyalty.get(position).getMaxPunches();

							SetLoyaltyID = ALLoyalty.get(position).getLoyaltyID();
							SetLoyaltyName = ALLoyalty.get(position).getLoyaltyCardName();

							RedrawLoyaltyCard(LylID, LylName, LylReward, LylPoints);

						}

						@Override
						public void onNothingSelected(AdapterView<?> parent) {

						}
					});

				}
			}else{

				// Reached when the merchant call returned "Error".
				AlertDialog.Builder myAlertDialog = new AlertDialog.Builder(SelectReward.this);
				myAlertDialog.setTitle("Social Passport");
				myAlertDialog.setMessage("There are no loyalty cards for " + MerchantNameText + " at this time.");
				myAlertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() { 

					public void onClick(DialogInterface arg0, int arg1) { 

						unbindDrawables(findViewById(R.id.WindowSelectReward)); 
					    System.gc(); 

						finish();

					} 
				});
				myAlertDialog.show();

			}
		}
	}
}
