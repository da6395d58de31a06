/*
 * Draws a loyalty card from values stored in shared preferences. The remaining count, earned count
 * and reward name are shown as text, and twenty punch slots are coloured: blue up to the earned
 * count and gray from there up to the required total. The back button frees drawables and closes
 * the screen. The my-code button records "ViewMyCode" as the current activity in the "Screen"
 * preferences before opening ViewMyCode. The punch button opens LoyaltyScan in QR mode and closes
 * this screen.
 */
package com.selmetec.userapp;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public class ViewMoreLoyaltyCard extends Activity implements View.OnClickListener, View.OnTouchListener{
	ImageView Card;
	Button ViewMoreLoyaltyBackButton;
	Button ViewMoreLoyaltyPunchButton;
	Button MyCodeButton;
	TextView LoyaltyRemainingText;
	TextView LoyaltyPunchesText;
	TextView LoyaltyDescriptionText;
	TextView LoyaltyCardName;
	/**
	 * Parsed from RequiredPoints; it is the upper bound of the gray-slot loop.
	 */
	int PointsTotal;
	int PointsRemaining;
	/**
	 * Parsed from EarnedPoints; slots 1 to this value are drawn punched.
	 */
	int PointsEarned;
    
	//Loyalty Card Points
	ImageView POne;
	ImageView PTwo;
	ImageView PThree;
	ImageView PFour;
	ImageView PFive;
	ImageView PSix;
	ImageView PSeven;
	ImageView PEight;
	ImageView PNine;
	ImageView PTen;
	ImageView PEleven;
	ImageView PTwelve;
	ImageView PThirteen;
	ImageView PFourteen;
	ImageView PFifteen;
	ImageView PSixteen;
	ImageView PSeventeen;
	ImageView PEighteen;
	ImageView PNineteen;
	ImageView PTwenty;
	
    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        //Set the View
        setContentView(R.layout.userviewmoreloyalty);
        
        //Initialize the Buttons.
        ViewMoreLoyaltyBackButton = (Button) findViewById(R.id.UserVMLBackButton);
        ViewMoreLoyaltyPunchButton = (Button) findViewById(R.id.UserVMLPunchCardButton);
        MyCodeButton = (Button) findViewById(R.id.UserVMLIMyCodeButton);
        
        //Initialize the texts.
        LoyaltyRemainingText = (TextView) findViewById(R.id.UserVMLIRemaining);
        LoyaltyPunchesText = (TextView) findViewById(R.id.UserVMLIPoints);
        LoyaltyDescriptionText = (TextView) findViewById(R.id.UserVMLIBDescription);
        
      //Set the Listener
        ViewMoreLoyaltyBackButton.setOnClickListener(this);
        ViewMoreLoyaltyPunchButton.setOnClickListener(this);
        MyCodeButton.setOnClickListener(this);
        
        //Begin Instantiating the Points on the Loyalty Card.
        POne = (ImageView) findViewById(R.id.PointOne);
        PTwo = (ImageView) findViewById(R.id.PointTwo);
        PThree = (ImageView) findViewById(R.id.PointThree);
        PFour = (ImageView) findViewById(R.id.PointFour);
        PFive = (ImageView) findViewById(R.id.PointFive);
        PSix = (ImageView) findViewById(R.id.PointSix);
        PSeven = (ImageView) findViewById(R.id.PointSeven);
        PEight = (ImageView) findViewById(R.id.PointEight);
        PNine = (ImageView) findViewById(R.id.PointNine);
        PTen = (ImageView) findViewById(R.id.PointTen);
        PEleven = (ImageView) findViewById(R.id.PointEleven);
        PTwelve = (ImageView) findViewById(R.id.PointTwelve);
        PThirteen = (ImageView) findViewById(R.id.PointThirteen);
        PFourteen = (ImageView) findViewById(R.id.PointFourteen);
        PFifteen = (ImageView) findViewById(R.id.PointFifteen);
        PSixteen = (ImageView) findViewById(R.id.PointSixteen);
        PSeventeen = (ImageView) findViewById(R.id.PointSeventeen);
        PEighteen = (ImageView) findViewById(R.id.PointEighteen);
        PNineteen = (ImageView) findViewById(R.id.PointNineteen);
        PTwenty = (ImageView) findViewById(R.id.PointTwenty);
        
        //The stored Loyalty Card information.
        SharedPreferences LoyaltyCardInformation = getSharedPreferences("SPLoyaltyCardInformation", MODE_PRIVATE);
        // The three point values must be stored as decimal integer strings: their "?" default
        // reaches Integer.parseInt below, which throws NumberFormatException for it.
        String TotalPunches = LoyaltyCardInformation.getString("RequiredPoints", "?");
        String PunchesRemaining = LoyaltyCardInformation.getString("RemainingPoints", "?");
        String PunchesEarned = LoyaltyCardInformation.getString("EarnedPoints", "?");
        String RewardDescription = LoyaltyCardInformation.getString("RewardCouponName", " ");
   
        
    	// The counts are shown as the raw stored strings, before any parsing.
    	LoyaltyRemainingText.setText(PunchesRemaining);
    	LoyaltyPunchesText.setText(PunchesEarned);
    	LoyaltyDescriptionText.setText(RewardDescription);
		
    	// Parsing happens after the text is set, so the labels are already filled if parsing
    	// throws.
    	PointsTotal = Integer.parseInt(TotalPunches);
		PointsRemaining = Integer.parseInt(PunchesRemaining);
		PointsEarned = Integer.parseInt(PunchesEarned);

        // Runs x from 1 to PointsEarned inclusive; with 3 earned, slots 1 to 3 turn blue. With 0
        // or a negative count the loop does not run.
        for(int x = 1; x < (PointsEarned + 1); x++){
    		switch(x){
    			case 1:
    				POne.setBackgroundResource(R.drawable.punchedblue);
    				break;
    			
    			case 2:
    				PTwo.setBackgroundResource(R.drawable.punchedblue);
    				break;
    			case 3:
    				PThree.setBackgroundResource(R.drawable.punchedblue);
    				break;
    			
    			case 4:
    				PFour.setBackgroundResource(R.drawable.punchedblue);
    				break;

    			case 5:
    				PFive.setBackgroundResource(R.drawable.punchedblue);
    				break;

    			case 6:
    				PSix.setBackgroundResource(R.drawable.punchedblue);
    				break;

    			case 7:
    				PSeven.setBackgroundResource(R.drawable.punchedblue);
    				break;

    			case 8:
    				PEight.setBackgroundResource(R.drawable.punchedblue);
    				break;

    			case 9:
    				PNine.setBackgroundResource(R.drawable.punchedblue);
    				break;

    			case 10:
    				PTen.setBackgroundResource(R.drawable.punchedblue);
    				break;

    			case 11:
    				PEleven.setBackgroundResource(R.drawable.punchedblue);
    				break;

    			case 12:
    				PTwelve.setBackgroundResource(R.drawable.punchedblue);
    				break;

    			case 13:
    				PThirteen.setBackgroundResource(R.drawable.punchedblue);
    				break;

    			case 14:
    				PFourteen.setBackgroundResource(R.drawable.punchedblue);
    				break;

    			case 15:
    				PFifteen.setBackgroundResource(R.drawable.punchedblue);
    				break;

    			case 16:
    				PSixteen.setBackgroundResource(R.drawable.punchedblue);
    				break;

    			case 17:
    				PSeventeen.setBackgroundResource(R.drawable.punchedblue);
    				break;

    			case 18:
    				PEighteen.setBackgroundResource(R.drawable.punchedblue);
    				break;

    			case 19:
    				PNineteen.setBackgroundResource(R.drawable.punchedblue);
    				break;

    			case 20:
    				PTwenty.setBackgroundResource(R.drawable.punchedblue);
    				break;
    			}
    		}
			
        // Starts right after the last earned slot and runs through PointsTotal; with 3 earned and
        // 8 required, slots 4 to 8 turn gray. Slots above the total keep the layout's background,
        // and the loop does not run when earned is at least the total.
        for(int y = (PointsEarned + 1); y <= PointsTotal; y++){
    		switch(y){
    			case 1:
    				POne.setBackgroundResource(R.drawable.unpunchedgray);
    				break;
    				
    			case 2:
    				PTwo.setBackgroundResource(R.drawable.unpunchedgray);
    				break;
    				
    			case 3:
    				PThree.setBackgroundResource(R.drawable.unpunchedgray);
    				break;

    			case 4:
    				PFour.setBackgroundResource(R.drawable.unpunchedgray);
    				break;

    			case 5:
    				PFive.setBackgroundResource(R.drawable.unpunchedgray);
    				break;

    			case 6:
    				PSix.setBackgroundResource(R.drawable.unpunchedgray);
    				break;

    			case 7:
    				PSeven.setBackgroundResource(R.drawable.unpunchedgray);
    				break;

    			case 8:
    				PEight.setBackgroundResource(R.drawable.unpunchedgray);
    				break;

    			case 9:
    				PNine.setBackgroundResource(R.drawable.unpunchedgray);
    				break;

    			case 10:
    				PTen.setBackgroundResource(R.drawable.unpunchedgray);
    				break;

    			case 11:
    				PEleven.setBackgroundResource(R.drawable.unpunchedgray);
    				break;

    			case 12:
    				PTwelve.setBackgroundResource(R.drawable.unpunchedgray);
    				break;

    			case 13:
    				PThirteen.setBackgroundResource(R.drawable.unpunchedgray);
    				break;

    			case 14:
    				PFourteen.setBackgroundResource(R.drawable.unpunchedgray);
    				break;

    			case 15:
    				PFifteen.setBackgroundResource(R.drawable.unpunchedgray);
    				break;

    			case 16:
    				PSixteen.setBackgroundResource(R.drawable.unpunchedgray);
    				break;

    			case 17:
    				PSeventeen.setBackgroundResource(R.drawable.unpunchedgray);
    				break;

    			case 18:
    				PEighteen.setBackgroundResource(R.drawable.unpunchedgray);
    				break;

    			case 19:
    				PNineteen.setBackgroundResource(R.drawable.unpunchedgray);
    				break;

    			case 20:
    				PTwenty.setBackgroundResource(R.drawable.unpunchedgray);
    				break;
    			}
    		}
    }
        
    @Override
	protected void onDestroy(){
		super.onDestroy();
		// Frees the drawables of the root layout's whole tree once the activity is destroyed.
		unbindDrawables(findViewById(R.id.UserViewMoreLoyaltyWindow));
		System.gc();
	}
    
    /**
     * Recursively clears each background drawable's callback and empties every group; groups that
     * do not support removeAllViews throw UnsupportedOperationException, which is ignored.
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
	 * Returning false lets the touch event pass on unconsumed.
	 */
	public boolean onTouch(View view, MotionEvent event) {
		return false;
	}

	/**
	 * Dispatches on the clicked view id; only the back and punch branches finish this activity.
	 */
	public void onClick(View v) {
		switch(v.getId()){
	    	case R.id.UserVMLBackButton:
	    		unbindDrawables(findViewById(R.id.UserViewMoreLoyaltyWindow));
	    		System.gc();
	    		finish();
	    		break;
	    		
	    	// commit writes synchronously, so "CurrentActivity" already holds "ViewMyCode" when
	    	// the next screen starts.
	    	case R.id.UserVMLIMyCodeButton:
                //Start the Screen Mapping Stuff.
                SharedPreferences ScreenInformation = getSharedPreferences("Screen", MODE_PRIVATE);
                SharedPreferences.Editor Editor1 = ScreenInformation.edit();
                Editor1.putString("CurrentActivity", "ViewMyCode");
                Editor1.commit();
                
                	//Called when my code button is pressed.
	    		Intent GoToMyCodeScreen = new Intent (getApplicationContext(), ViewMyCode.class);
	    		startActivity(GoToMyCodeScreen);
	    		break;
	    		
	    	// The "QRorNFC" extra set to "QR" chooses the scan mode for LoyaltyScan.
	    	case R.id.UserVMLPunchCardButton:
	    		Intent GoToLoyaltyScanScreen = new Intent (getApplicationContext(), LoyaltyScan.class);
    	    	Bundle QRorNFC = new Bundle();
    			QRorNFC.putString("QRorNFC", "QR");
    			GoToLoyaltyScanScreen.putExtras(QRorNFC);
                startActivity(GoToLoyaltyScanScreen);
                // Cleanup and finish come after startActivity, so this card is gone from the back
                // stack while the scan screen is open.
                unbindDrawables(findViewById(R.id.UserViewMoreLoyaltyWindow));
                System.gc();
	    		finish();
	    		break;
	    }
	}
}
