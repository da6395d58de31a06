/*
 * Opens a web sign-in page in a WebView and watches each page load for the callback address. When
 * it appears, the token, secret and screen name are read from its query. A background task then
 * sends them to the web service along with the username and password stored in SPUserPreferences.
 * The result is written to SPRegSNPreferences and the screen closes.
 */
package com.selmetec.userapp;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.selmetec.webservice.SelmeTecUserWebService;

/**
 * Links Twitter, like SPFoursquare does Foursquare: the sign-in page comes back to CALLBACK_URL with
 * oauth_token, oauth_token_secret and screen_name on the query, which go to AddTwitterToSelmeTec.
 */
public class LetsAddTwitter extends Activity {

	/**
	 * This address is matched by prefix in onPageStarted, so the query string that follows it does
	 * not stop the match.
	 */
	public static final String CALLBACK_URL = "http://www.app-service.example/user/home/twitter-return"; // put Callback URL here
	public static final String SIGNIN_URL = "http://www.app-service.example/user/home/twitter-connect"; // put the Twitter sign-in URL here

	String SPUsername, SPPassword, TwitterUsername, TwitterToken, TwitterTokenSecret, AddTwitterResponse;

	SelmeTecUserWebService IWantToMakeACallTo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.twitterwebview);

		// Get the users SelmeTec Info
		SharedPreferences UserPreferences = getSharedPreferences("SPUserPreferences", MODE_PRIVATE);
		SPUsername = UserPreferences.getString("Username", "");
		SPPassword = UserPreferences.getString("Password", "");

		IWantToMakeACallTo = new SelmeTecUserWebService();

		WebView webview = (WebView) findViewById(R.id.foursquarewebview);
		webview.getSettings().setJavaScriptEnabled(true);

		webview.setWebViewClient(new WebViewClient() {

			public void onPageStarted(WebView view, String url, Bitmap favicon) {

				// The check runs as each page starts loading; only the callback address's query is
				// used, not the page content.
				if (url.startsWith(CALLBACK_URL)) {

					Uri Callback = Uri.parse(url);
					// A parameter missing from the query comes back as null and is passed on
					// unchanged.
					TwitterToken = Callback.getQueryParameter("oauth_token");
					TwitterTokenSecret = Callback.getQueryParameter("oauth_token_secret");
					TwitterUsername = Callback.getQueryParameter("screen_name");

					new AddTwitter().execute();
				}
			}
		});

		// The callback address goes along as oauth_callback so the sign-in page knows where to
		// send the browser back.
		webview.loadUrl(SIGNIN_URL + "?oauth_callback=" + CALLBACK_URL);
	}

	private class AddTwitter extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			AddTwitterResponse = IWantToMakeACallTo.AddTwitterToSelmeTec(SPUsername, SPPassword, TwitterUsername, null, TwitterToken, TwitterTokenSecret);
			return null;
		}

		@Override
		protected void onPostExecute(Void nothing) {
			// Let the networks screen know the result and tell it to reload
			SharedPreferences RegSNPreferences = getSharedPreferences("SPRegSNPreferences", MODE_PRIVATE);
			Editor SPRegSNEditor = RegSNPreferences.edit();
			// The Twitter flag is true only when the reply is exactly Success; any other reply
			// stores false.
			SPRegSNEditor.putBoolean("Twitter", AddTwitterResponse.equals("Success"));
			SPRegSNEditor.putBoolean("RefreshAddNetworksScreen", true);
			SPRegSNEditor.commit();
			finish();
		}
	}
}
