/*
 * Shows the logged-in user's loyalty cards at one merchant. onCreate reads the username and the
 * merchant's name and e-mail from shared preferences, then starts GetMyLoyalty. Its background
 * step fetches the card list, either caching it per merchant e-mail or falling back to that cache
 * when the service reports no connection. Its UI step parses the JSON into LoyaltyCardInfo items:
 * one card is handed straight to ViewMoreLoyaltyCard, several fill the list and are handed over on
 * tap, and none brings up a dialog. The two steps share state through the activity's fields.
 */
package com.selmetec.userapp;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selmetec.baseadapters.UserLoyaltyBaseAdapter;
import com.selmetec.info.LoyaltyCardInfo;
import com.selmetec.webservice.SelmeTecUserJSONWebService;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ViewUserMerchantLoyalty extends ListActivity implements View.OnClickListener, View.OnTouchListener {

	SelmeTecUserJSONWebService IWantToMakeACallToJSON;
	boolean FoundMyLoyaltyCards;
	ProgressBar LoyaltyProgressBar;
	Button LoyaltyBackButton;
	TextView LoyaltyProgressText;
	/**
	 * TheResponse carries the reply, or the cached list when offline, from doInBackground to
	 * onPostExecute; the point and title strings are per-card scratch values overwritten on each
	 * pass of the parsing loop.
	 */
	String TheResponse, TotalPoints, RemainingPoints, EarnedPoints,
			Username, Password, TheLoyaltyCardList, MerchantEmail,
			MerchantNameText, LoyaltyMerchantName, RewardCouponName,
			LoyaltyCardTitle;
	Integer TPoints, RPoints, EPoints;
	/**
	 * Filled in onPostExecute and read by both the adapter and the item-click handler, so a list
	 * position is also an index into this list.
	 */
	ArrayList<LoyaltyCardInfo> ALLoyalty;
	ListView TheListView;
	BaseAdapter MyLoyaltyBaseAdapter;

	String[] allLoyaltyCards;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.userloyalty);

		SharedPreferences UserPreferences = getSharedPreferences(
				"SPUserPreferences", MODE_PRIVATE);
		Username = UserPreferences.getString("Username", "?");
		Password = UserPreferences.getString("Password", "?");

		SharedPreferences SRDealInformation = getSharedPreferences(
				"SRDealInformation", MODE_PRIVATE);
		// The merchant e-mail keys both the web request and the per-merchant cache entry, so cards
		// for different merchants never share a cached list.
		MerchantNameText = SRDealInformation.getString("Name", " ");
		MerchantEmail = SRDealInformation.getString("Email", " ");

		/* Variable Initializations */

		LoyaltyProgressBar = (ProgressBar) findViewById(R.id.UserLoyaltyProgressbar);
		LoyaltyProgressText = (TextView) findViewById(R.id.UserLoyaltyProgressText);

		LoyaltyBackButton = (Button) findViewById(R.id.UserLoyaltyBackButton);
		LoyaltyBackButton.setOnClickListener(this);

		IWantToMakeACallToJSON = new SelmeTecUserJSONWebService();
		ALLoyalty = new ArrayList<LoyaltyCardInfo>();

		// Create ListView
		TheListView = getListView();

		// Started last so every view and field the task touches has already been assigned.
		new GetMyLoyalty().execute();

	}

	protected void onDestroy() {
		super.onDestroy();
		unbindDrawables(findViewById(R.id.WindowUserLoyalty));
		System.gc();

	}

	/**
	 * Walks the view tree depth-first, detaching background drawable callbacks before a group's
	 * children are removed. An AdapterView such as the ListView throws
	 * UnsupportedOperationException from removeAllViews; the catch lets the cleanup still finish
	 * for the rest of the tree.
	 */
	private void unbindDrawables(View view) {
		if (view.getBackground() != null) {
			view.getBackground().setCallback(null);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				Log.i("SP", "Unbind Drawables");
				unbindDrawables(((ViewGroup) view).getChildAt(i));
			}

			try {
				((ViewGroup) view).removeAllViews();
			} catch (UnsupportedOperationException e) {
			}
		}
	}

	/**
	 * onPreExecute hides the list and shows the progress views on the UI thread. doInBackground
	 * does the network and cache work and records its outcome in FoundMyLoyaltyCards and
	 * TheResponse. onPostExecute then builds the screen from those fields.
	 */
	private class GetMyLoyalty extends AsyncTask<Void, Void, Void> {
		protected void onPreExecute() {

			TheListView.setVisibility(View.GONE);

			LoyaltyProgressBar.setVisibility(View.VISIBLE);
			LoyaltyProgressText.setVisibility(View.VISIBLE);
		}

		@Override
		protected Void doInBackground(Void... arg0) {

			// Runs off the UI thread because it is a network request.
			TheResponse = IWantToMakeACallToJSON
					.GetUserLoyaltyCardFromMerchant(Username, MerchantEmail);

			SharedPreferences LoyaltyCardInformation = getSharedPreferences(
					"SPLoyaltyCardInformationForMerchant", MODE_PRIVATE);
			SharedPreferences.Editor SPLCIEditor = LoyaltyCardInformation
					.edit();

			// The web service reports no connectivity with this exact string rather than an
			// exception. Only then is the cached list under "LoyaltyCard" plus the merchant's
			// e-mail used, so any other reply, even an error text, goes on to be treated as the
			// card list.
			if (TheResponse.equals("No Internet Connection")) {

				// Offline: fall back to the cached list ("?" means nothing cached yet)
				TheLoyaltyCardList = LoyaltyCardInformation.getString(
						"LoyaltyCard" + MerchantEmail, "?");
				// Both an empty cached array and the "?" default mean there are no cards to show.
				if (TheLoyaltyCardList.equals("[]") || TheLoyaltyCardList.equals("?")) {
					FoundMyLoyaltyCards = false;
				} else {
					FoundMyLoyaltyCards = true;
					TheResponse = TheLoyaltyCardList;

				}

			} else {

				// An empty reply is not written to the cache, so an older non-empty cached list
				// survives and would still be shown the next time the device is offline.
				if (TheResponse.equals("[]")) {
					FoundMyLoyaltyCards = false;
				} else {
					FoundMyLoyaltyCards = true;
					SPLCIEditor.putString("LoyaltyCard" + MerchantEmail, TheResponse);
					SPLCIEditor.commit();
				}

			}
			return null;
		}

		protected void onPostExecute(Void result) {
			// If the activity is already finishing, for example after the back button, the views
			// are not touched.
			if (isFinishing()) return;
			LoyaltyProgressBar.setVisibility(View.GONE);
			LoyaltyProgressText.setVisibility(View.GONE);

			if (FoundMyLoyaltyCards == true) {

				// Cleared so a repeated run does not append duplicate cards.
				ALLoyalty.clear();
				JSONArray ArrayOfLoyalty = null;

				try {
					// If the text is not a JSON array, ArrayOfLoyalty stays null and the loop is
					// skipped. ALLoyalty stays empty, so the code takes the list branch below and
					// shows an empty list rather than the no-cards dialog.
					ArrayOfLoyalty = new JSONArray(TheResponse);
				} catch (JSONException e) {

					e.printStackTrace();
				}

				for (int i = 0; ArrayOfLoyalty != null && i < ArrayOfLoyalty.length(); i++) {

					JSONObject TheLoyalty = null;
					try {
						TheLoyalty = ArrayOfLoyalty.getJSONObject(i);

					} catch (JSONException e) {

						e.printStackTrace();
					}
					
					// Each missing field falls back to a default: title " ", total and remaining
					// "10", earned "0", reward " ". For example, a card holding only point_earned
					// "3" becomes 10 total, 10 remaining, 3 earned.
					try {
						LoyaltyCardTitle = TheLoyalty
								.getString("loyalty_card_title");
					} catch (JSONException e) {
						LoyaltyCardTitle = " ";
						e.printStackTrace();
					}
					
					try {
						TotalPoints = TheLoyalty
								.getString("total_required_point_for_reward");
					} catch (JSONException e) {

						TotalPoints = "10";
						e.printStackTrace();
					}

					try {
						RemainingPoints = TheLoyalty
								.getString("remaining_required_point_for_reward");
					} catch (JSONException e) {
						RemainingPoints = "10";
						e.printStackTrace();
					}

					try {
						EarnedPoints = TheLoyalty.getString("point_earned");
					} catch (JSONException e) {
						EarnedPoints = "0";
						e.printStackTrace();
					}

					try {
						RewardCouponName = TheLoyalty
								.getString("reward_coupon_name");
					} catch (JSONException e) {
						RewardCouponName = " ";
						e.printStackTrace();
					}

					// The point strings must be plain integers; a non-numeric value throws
					// NumberFormatException, which is not caught here.
					TPoints = Integer.parseInt(TotalPoints);
					RPoints = Integer.parseInt(RemainingPoints);
					EPoints = Integer.parseInt(EarnedPoints);

					ALLoyalty.add(new LoyaltyCardInfo(MerchantNameText,
							LoyaltyCardTitle, TPoints, RPoints, EPoints, RewardCouponName));

				}

				// With exactly one card the list is skipped. The card's details are stored and the
				// detail screen opens. finish() then removes this screen, so Back does not return
				// to a one-item list.
				if (ALLoyalty.size() == 1){

					// These are the same keys the item-click handler writes, so both paths hand a
					// card to ViewMoreLoyaltyCard in the same form.
					SharedPreferences LoyaltyCardInformation = getSharedPreferences(
							"SPLoyaltyCardInformation", MODE_PRIVATE);
					SharedPreferences.Editor SPLCIEditor = LoyaltyCardInformation
							.edit();
					SPLCIEditor
							.putString("MerchantName", ALLoyalty.get(0).getMerchantname());
					SPLCIEditor
							.putString("LoyaltyCardName", ALLoyalty.get(0).getCardName());
					SPLCIEditor.putString("RequiredPoints",
							String.valueOf(ALLoyalty.get(0).getTotalPoints()));
					SPLCIEditor.putString(
							"RemainingPoints",
							String.valueOf(ALLoyalty.get(0)
									.getRemainingPoints()));
					SPLCIEditor.putString("EarnedPoints",
							String.valueOf(ALLoyalty.get(0).getEarnedPoints()));
					SPLCIEditor.putString("RewardCouponName",
							ALLoyalty.get(0).getRewardCouponName());
					SPLCIEditor.commit();
					
					SharedPreferences ScreenInformation = getSharedPreferences(
							"Screen", MODE_PRIVATE);
					SharedPreferences.Editor Editor1 = ScreenInformation.edit();
					// Records the screen about to open under "CurrentActivity" in the "Screen"
					// preferences before starting it.
					Editor1.putString("CurrentActivity", "ViewMoreLoyalty");
					Editor1.commit();

					Intent GoToViewMoreLoyaltyScreen = new Intent(
							getApplicationContext(),
							ViewMoreLoyaltyCard.class);
					startActivity(GoToViewMoreLoyaltyScreen);
					finish();
					
				}
				
				else {

				// android.R.id.list is the view ListActivity requires, the same one getListView
				// returned in onCreate.
				TheListView = (ListView) findViewById(android.R.id.list);
				TheListView.setVisibility(View.VISIBLE);

				MyLoyaltyBaseAdapter = new UserLoyaltyBaseAdapter(
						ViewUserMerchantLoyalty.this, ALLoyalty);
				TheListView.setAdapter(null);
				TheListView.setAdapter(MyLoyaltyBaseAdapter);
				TheListView
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							// Unlike the single-card path, this activity stays open, so Back from
							// the detail screen returns to the list.
							public void onItemClick(AdapterView<?> parent,
									View v, int position, long id) {

								SharedPreferences LoyaltyCardInformation = getSharedPreferences(
										"SPLoyaltyCardInformation", MODE_PRIVATE);
								SharedPreferences.Editor SPLCIEditor = LoyaltyCardInformation
										.edit();
								SPLCIEditor
										.putString(
												"MerchantName",
												ALLoyalty.get(position)
														.getMerchantname());
								SPLCIEditor.putString("LoyaltyCardName",
										ALLoyalty.get(position).getCardName());
								SPLCIEditor
										.putString(
												"RequiredPoints",
												String.valueOf(ALLoyalty.get(
														position)
														.getTotalPoints()));
								SPLCIEditor
										.putString(
												"RemainingPoints",
												String.valueOf(ALLoyalty.get(
														position)
														.getRemainingPoints()));
								SPLCIEditor.putString("EarnedPoints", String
										.valueOf(ALLoyalty.get(position)
												.getEarnedPoints()));
								SPLCIEditor.putString("RewardCouponName",
										ALLoyalty.get(position)
												.getRewardCouponName());
								SPLCIEditor.commit();
								
								SharedPreferences ScreenInformation = getSharedPreferences(
										"Screen", MODE_PRIVATE);
								SharedPreferences.Editor Editor1 = ScreenInformation
										.edit();
								Editor1.putString("CurrentActivity",
										"ViewMoreLoyalty");
								Editor1.commit();

								Intent GoToViewMoreLoyaltyScreen = new Intent(
										v.getContext(),
										ViewMoreLoyaltyCard.class);
								startActivity(GoToViewMoreLoyaltyScreen);

							}
						});
				}
			} else {
				// Reached when the service returns an empty array, or when offline with nothing
				// cached; the OK button only dismisses the dialog and the list stays hidden.
				AlertDialog.Builder myAlertDialog = new AlertDialog.Builder(
						ViewUserMerchantLoyalty.this);
				myAlertDialog.setTitle("Social Passport");
				myAlertDialog
						.setMessage("You currently have no loyalty cards");
				myAlertDialog.setPositiveButton("OK",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface arg0, int arg1) {
							}
						});
				myAlertDialog.show();
			}

		}

	}

	/**
	 * Runs the same cleanup as onDestroy before finishing; onDestroy later repeats it on the
	 * already emptied tree.
	 */
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.UserLoyaltyBackButton:

			unbindDrawables(findViewById(R.id.WindowUserLoyalty));
			System.gc();

			finish();
			break;
		}

	}

	/**
	 * Returning false leaves every touch event unconsumed, so normal handling continues.
	 */
	public boolean onTouch(View v, MotionEvent event) {
		return false;

	}

}
