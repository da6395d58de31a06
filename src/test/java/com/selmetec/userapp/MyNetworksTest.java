/*
 * Tests the linked-networks screen reached from HomeDashboard's More tab, with a signed-in user
 * and the test backend set up around each test. open stores the screen's controller in the screen
 * field, which add and backShowsLinked then use, so open must run first. A linking flow goes
 * through add, which returns the intent of the started screen. The test then drives that screen's
 * WebViewClient with a callback URL, and backShowsLinked resumes the networks screen. Each Add
 * button's visibility shows the network's state: INVISIBLE when linked, VISIBLE when not.
 */
package com.selmetec.userapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** My networks (More tab): the linked networks, removing one, and linking Twitter and Foursquare (Facebook: FacebookSSOTest). */
@RunWith(RobolectricTestRunner.class)
public class MyNetworksTest {

	/**
	 * Controller for the screen built by open. It is null until open runs, so add and
	 * backShowsLinked depend on it having been called.
	 */
	ActivityController<ViewUserNetworks> screen;

	@Before
	public void signIn() {
		TestBackend.start();
		RuntimeEnvironment.getApplication().getSharedPreferences("SPUserPreferences", Context.MODE_PRIVATE).edit()
				.putString("Username", "demo@user.example").putString("Password", "demo123").commit();
	}

	@After
	public void stop() {
		TestBackend.stop();
	}

	/** Opens My Networks from the More tab and waits for the linked networks. */
	ViewUserNetworks open() {
		HomeDashboard home = Robolectric.buildActivity(HomeDashboard.class).setup().get();
		home.findViewById(R.id.UserMenuNetworks).performClick();
		screen = Robolectric.buildActivity(ViewUserNetworks.class, shadowOf(home).getNextStartedActivity()).setup();
		// The progress bar reaching GONE marks the linked networks as loaded, so visibility checks
		// made after this see the backend's state.
		TestBackend.waitFor(() -> screen.get().findViewById(R.id.UserNetworksProgressbar).getVisibility() == View.GONE);
		return screen.get();
	}

	/** Taps Add, returns the screen it starts; the networks screen goes to the background. */
	Intent add(int add) {
		screen.get().findViewById(add).performClick();
		// Paused the way the app is when the Add screen comes to the front, so the resume in
		// backShowsLinked is a real return to the screen.
		screen.pause();
		return shadowOf(screen.get()).getNextStartedActivity();
	}

	/** Back on the networks screen: it reloads and shows the network linked again. */
	void backShowsLinked(int icon, int add) {
		screen.resume();
		TestBackend.waitFor(() -> screen.get().findViewById(add).getVisibility() == View.INVISIBLE);
		// A linked network's icon button is clickable. After the network is removed the test
		// expects it not to be.
		assertTrue(screen.get().findViewById(icon).isClickable());
	}

	@Test
	public void showsLinkedNetworksRemovesTwitterAndLinksItAgain() {
		ViewUserNetworks networks = open();
		assertEquals(View.INVISIBLE, networks.findViewById(R.id.UserNetworksFacebook).getVisibility());
		assertEquals(View.INVISIBLE, networks.findViewById(R.id.UserNetworksTwitter).getVisibility());
		assertEquals(View.VISIBLE, networks.findViewById(R.id.UserNetworksFoursquare).getVisibility());
		networks.findViewById(R.id.UserNetworkTwtButton).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Do you want to remove Twitter?", shadowOf(ask).getMessage());
		// Confirming the removal must bring the Twitter Add button back to VISIBLE and make the
		// Twitter icon unclickable.
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestBackend.waitFor(() -> networks.findViewById(R.id.UserNetworksTwitter).getVisibility() == View.VISIBLE);
		assertFalse(networks.findViewById(R.id.UserNetworkTwtButton).isClickable());

		LetsAddTwitter twitter = Robolectric.buildActivity(LetsAddTwitter.class, add(R.id.UserNetworksTwitter)).setup().get();
		WebView web = (WebView) twitter.findViewById(R.id.foursquarewebview);
		// Plays the web flow reaching the callback URL with the token, secret and screen name in
		// the query. The screen should record the link, set the Twitter flag in SPRegSNPreferences
		// and finish.
		shadowOf(web).getWebViewClient().onPageStarted(web,
				LetsAddTwitter.CALLBACK_URL + "?oauth_token=tw-token&oauth_token_secret=tw-secret&screen_name=danademo", null);
		TestBackend.waitFor(twitter::isFinishing);
		assertTrue(networks.getSharedPreferences("SPRegSNPreferences", 0).getBoolean("Twitter", false));
		backShowsLinked(R.id.UserNetworkTwtButton, R.id.UserNetworksTwitter);
	}

	@Test
	public void addFoursquareLinksTheTokenFromTheRedirect() {
		open();
		SPFoursquare foursquare = Robolectric.buildActivity(SPFoursquare.class, add(R.id.UserNetworksFoursquare)).setup().get();
		WebView web = (WebView) foursquare.findViewById(R.id.foursquarewebview);
		// Foursquare's token comes in the fragment after #, not in the query. The screen must
		// finish at once, as the assert without a wait shows.
		shadowOf(web).getWebViewClient().onPageStarted(web, SPFoursquare.CALLBACK_URL + "#access_token=fsq-token", null);
		assertTrue(foursquare.isFinishing());
		backShowsLinked(R.id.UserNetworkFSQButton, R.id.UserNetworksFoursquare);
	}
}
