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
import org.robolectric.shadows.ShadowToast;

/** My networks (More tab): the linked networks, removing one, and linking Twitter, Foursquare and Facebook. */
@RunWith(RobolectricTestRunner.class)
public class MyNetworksTest {

	ActivityController<ViewUserNetworks> screen;

	@Before
	public void signIn() {
		TestBackend.start();
		RuntimeEnvironment.getApplication().getSharedPreferences("SPUserPreferences", Context.MODE_PRIVATE).edit()
				.putString("Username", "demo@user.example").putString("Password", "demo123").commit();
	}

	@After
	public void stop() {
		System.clearProperty("facebook.profile");
		TestBackend.stop();
	}

	/** Opens My Networks from the More tab and waits for the linked networks. */
	ViewUserNetworks open() {
		HomeDashboard home = Robolectric.buildActivity(HomeDashboard.class).setup().get();
		home.findViewById(R.id.UserMenuNetworks).performClick();
		screen = Robolectric.buildActivity(ViewUserNetworks.class, shadowOf(home).getNextStartedActivity()).setup();
		TestBackend.waitFor(() -> screen.get().findViewById(R.id.UserNetworksProgressbar).getVisibility() == View.GONE);
		return screen.get();
	}

	/** Taps the linked network's icon and confirms, then waits until its Add button is back. */
	void remove(int icon, int add, String name) {
		screen.get().findViewById(icon).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Do you want to remove " + name + "?", shadowOf(ask).getMessage());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestBackend.waitFor(() -> screen.get().findViewById(add).getVisibility() == View.VISIBLE);
	}

	/** Taps Add, returns the screen it starts; the networks screen goes to the background. */
	Intent add(int add) {
		screen.get().findViewById(add).performClick();
		screen.pause();
		return shadowOf(screen.get()).getNextStartedActivity();
	}

	/** Back on the networks screen: it reloads and shows the network linked again. */
	void backShowsLinked(int icon, int add) {
		screen.resume();
		TestBackend.waitFor(() -> screen.get().findViewById(add).getVisibility() == View.INVISIBLE);
		assertTrue(screen.get().findViewById(icon).isClickable());
	}

	@Test
	public void showsLinkedNetworksRemovesTwitterAndLinksItAgain() {
		ViewUserNetworks networks = open();
		assertEquals(View.INVISIBLE, networks.findViewById(R.id.UserNetworksFacebook).getVisibility());
		assertEquals(View.INVISIBLE, networks.findViewById(R.id.UserNetworksTwitter).getVisibility());
		assertEquals(View.VISIBLE, networks.findViewById(R.id.UserNetworksFoursquare).getVisibility());
		remove(R.id.UserNetworkTwtButton, R.id.UserNetworksTwitter, "Twitter");
		assertFalse(networks.findViewById(R.id.UserNetworkTwtButton).isClickable());

		LetsAddTwitter twitter = Robolectric.buildActivity(LetsAddTwitter.class, add(R.id.UserNetworksTwitter)).setup().get();
		WebView web = (WebView) twitter.findViewById(R.id.foursquarewebview);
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
		shadowOf(web).getWebViewClient().onPageStarted(web, SPFoursquare.CALLBACK_URL + "#access_token=fsq-token", null);
		assertTrue(foursquare.isFinishing());
		backShowsLinked(R.id.UserNetworkFSQButton, R.id.UserNetworksFoursquare);
	}

	@Test
	public void addFacebookSendsTheSignedInProfile() {
		System.setProperty("facebook.profile", "{\"id\":\"1001\",\"first_name\":\"Dana\",\"last_name\":\"Demo\","
				+ "\"link\":\"https://facebook.example/dana\",\"gender\":\"female\",\"email\":\"demo@user.example\","
				+ "\"timezone\":-5,\"locale\":\"en_US\",\"updated_time\":\"2012-01-01T00:00:00+0000\"}");
		open();
		remove(R.id.UserNetworkFBButton, R.id.UserNetworksFacebook, "Facebook");
		FacebookSSO facebook = Robolectric.buildActivity(FacebookSSO.class, add(R.id.UserNetworksFacebook)).setup().get();
		TestBackend.waitFor(facebook::isFinishing);
		assertTrue(facebook.getSharedPreferences("SPRegSNPreferences", 0).getBoolean("Facebook", false));
		backShowsLinked(R.id.UserNetworkFBButton, R.id.UserNetworksFacebook);
	}

	@Test
	public void cancelledFacebookSignInSaysSoAndCloses() {
		FacebookSSO facebook = Robolectric.buildActivity(FacebookSSO.class).setup().get();
		assertEquals("Something went wrong. Please try again.", ShadowToast.getTextOfLatestToast());
		assertTrue(facebook.isFinishing());
	}
}
