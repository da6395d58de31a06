/*
 * Drives the Home screen, which switches between views by changing their visibility. Every test
 * runs against TestBackend with a user written into SPUserPreferences. Each test builds Home,
 * clicks view ids, polls until server results change a view's visibility or fill a list, and then
 * checks preferences and started intents. started returns the full class name of the next intent
 * and consumes it. Refresh flags in SPRefreshPreferences are set before Home is built, to make the
 * coupons and loyalty views reload. tearDown clears the JVM-wide uncaught exception handler so it
 * does not reach later tests.
 */
package com.selmetec.userapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/** The older main screen: its views switch in place and load from the server through the SOAP list parsers. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	@Before
	public void setUp() {
		TestBackend.start();
		// The credentials are written before Home is built, so it starts logged in;
		// loggedOutTabsAskToLogIn clears them again.
		prefs("SPUserPreferences").edit().putString("Username", "demo@user.example").putString("Password", "demo123").commit();
	}

	@After
	public void tearDown() {
		// Home installs ExceptionHandler for the whole JVM
		Thread.setDefaultUncaughtExceptionHandler(null);
		TestBackend.stop();
	}

	static SharedPreferences prefs(String name) {
		return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	static String started(android.app.Activity from) {
		Intent next = shadowOf(from).getNextStartedActivity();
		// Unlike HomeDashboardTest's helper, this one returns the full class name, so assertions
		// compare against getName().
		return next == null ? null : next.getComponent().getClassName();
	}

	@Test
	public void networksViewUnlinksALinkedNetwork() {
		Home home = Robolectric.buildActivity(Home.class).setup().get();
		home.findViewById(R.id.RdMyNetworks).performClick();
		assertEquals(View.VISIBLE, home.findViewById(R.id.applayoutnetworks).getVisibility());
		View facebook = home.findViewById(R.id.UserNetworkFBButton);
		View addFacebook = home.findViewById(R.id.UserNetworksFacebook);
		// Facebook is linked on the server, so once the status arrives its icon shows and its add
		// button stays invisible.
		TestBackend.waitFor(() -> facebook.getVisibility() == View.VISIBLE);
		assertEquals(View.INVISIBLE, addFacebook.getVisibility());

		facebook.performClick();
		AlertDialog remove = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Do you want to remove Facebook?", shadowOf(remove).getMessage());
		// Confirming the removal unlinks Facebook, and the add button becomes visible again.
		remove.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestBackend.waitFor(() -> addFacebook.getVisibility() == View.VISIBLE);
	}

	@Test
	public void addingFoursquareLinksItAndLeavesItsIconTappable() {
		// The controller is kept so the test can pause and resume Home after the OAuth screen
		// closes.
		ActivityController<Home> controller = Robolectric.buildActivity(Home.class).setup();
		Home home = controller.get();
		home.findViewById(R.id.RdMyNetworks).performClick();
		View foursquare = home.findViewById(R.id.UserNetworkFSQButton);
		View addFoursquare = home.findViewById(R.id.UserNetworksFoursquare);
		TestBackend.waitFor(() -> foursquare.getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, addFoursquare.getVisibility());

		addFoursquare.performClick();
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(SPFoursquare.class.getName(), next.getComponent().getClassName());
		SPFoursquare oauth = Robolectric.buildActivity(SPFoursquare.class, next).setup().get();
		WebView web = oauth.findViewById(R.id.foursquarewebview);
		// Starting a page whose URL carries an access_token fragment makes SPFoursquare finish, as
		// if the redirect had completed.
		shadowOf(web).getWebViewClient().onPageStarted(web, "http://127.0.0.1/callback#access_token=fsq-token", null);
		assertTrue(oauth.isFinishing());

		// Pausing and resuming Home makes it read the network status again, which now includes
		// Foursquare as linked.
		controller.pause().resume();
		TestBackend.waitFor(() -> foursquare.getVisibility() == View.VISIBLE && addFoursquare.getVisibility() == View.INVISIBLE);
		assertTrue(foursquare.isClickable());
	}

	@Test
	public void passportViewShowsTheUsersCode() {
		Home home = Robolectric.buildActivity(Home.class).setup().get();
		home.findViewById(R.id.RdMore).performClick();
		home.findViewById(R.id.UserMenuPassport).performClick();
		assertEquals(View.VISIBLE, home.findViewById(R.id.applayoutpassport).getVisibility());
		View progress = home.findViewById(R.id.UserPassportProgressbar);
		TestBackend.waitFor(() -> progress.getVisibility() == View.GONE);

		assertNotNull(((ImageView) home.findViewById(R.id.UserPassportImage)).getDrawable());
		// The passport call also stores the user's code under PassportCode.
		assertEquals("SP-USER-000042", prefs("SPUserPreferences").getString("PassportCode", "?"));
	}

	@Test
	public void settingsViewLogsOut() {
		Home home = Robolectric.buildActivity(Home.class).setup().get();
		home.findViewById(R.id.RdMore).performClick();
		home.findViewById(R.id.UserMenuSettings).performClick();
		assertEquals(View.VISIBLE, home.findViewById(R.id.applayoutsettings).getVisibility());
		assertEquals("demo@user.example", ((TextView) home.findViewById(R.id.SignedInAs)).getText().toString());

		home.findViewById(R.id.MSLogoutButton).performClick();
		// Logout removes Username, so the default "?" comes back.
		assertEquals("?", prefs("SPUserPreferences").getString("Username", "?"));
		assertEquals(View.VISIBLE, home.findViewById(R.id.applayouthome).getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.applayoutsettings).getVisibility());
		home.findViewById(R.id.RdMyNetworks).performClick();
		assertEquals("In order to view your social networks, you must log in. Would you like to log in?",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	@Test
	public void couponsViewReloadsThroughCouponsParser() {
		// The refresh flag must be in place before build, because Home checks it while starting.
		prefs("SPRefreshPreferences").edit().putBoolean("RefreshMyCouponsScreen", true).commit();
		Home home = Robolectric.buildActivity(Home.class).setup().get();
		ListView list = home.findViewById(R.id.applayoutcoupons).findViewById(android.R.id.list);
		TestBackend.waitFor(() -> list.getAdapter() != null);
		assertEquals(4, list.getAdapter().getCount());

		list.performItemClick(null, 0, 0);
		assertEquals("Free Coffee", prefs("SPCouponInformation").getString("Name", "?"));
		assertEquals(ViewMoreCoupons.class.getName(), started(home));
	}

	@Test
	public void loyaltyViewReloadsThroughLoyaltyCardParser() {
		prefs("SPRefreshPreferences").edit().putBoolean("RefreshLoyaltyCardsScreen", true).commit();
		Home home = Robolectric.buildActivity(Home.class).setup().get();
		ListView list = home.findViewById(R.id.applayoutloyalty).findViewById(android.R.id.list);
		TestBackend.waitFor(() -> list.getAdapter() != null);
		assertEquals(1, list.getAdapter().getCount());

		// Passes a row built by the adapter as the clicked view rather than null.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		assertEquals("Coffee Card", prefs("SPLoyaltyCardInformation").getString("LoyaltyCardName", "?"));
		assertEquals("7", prefs("SPLoyaltyCardInformation").getString("RemainingPoints", "?"));
		assertEquals(ViewMoreLoyaltyCard.class.getName(), started(home));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // text of its real width
	public void tabsOpenTheirScreens() {
		Home home = Robolectric.buildActivity(Home.class).setup().get();
		View more = home.findViewById(R.id.RdMore);
		assertTrue(more.getWidth() > 0 && more.getRight() <= ((View) more.getParent()).getWidth());
		home.findViewById(R.id.RdScan).performClick();
		Intent scan = shadowOf(home).getNextStartedActivity();
		assertEquals(DynamicDealsDiscounts.class.getName(), scan.getComponent().getClassName());
		// The scan tab always asks for QR mode through the QRorNFC extra.
		assertEquals("QR", scan.getStringExtra("QRorNFC"));
		home.findViewById(R.id.RdDealsNearMe).performClick();
		assertEquals(DealsByLocation.class.getName(), started(home));
		home.findViewById(R.id.UserMenuLoyalty).performClick();
		assertEquals(ViewUserLoyalty.class.getName(), started(home));
	}

	@Test
	public void couponsTabOpensTheCouponListWhoseBackButtonCloses() {
		Home home = Robolectric.buildActivity(Home.class).setup().get();
		home.findViewById(R.id.RdMyCoupons).performClick();
		ViewUserCoupons coupons = Robolectric.buildActivity(ViewUserCoupons.class, shadowOf(home).getNextStartedActivity()).setup().get();
		TestBackend.waitFor(() -> coupons.getListView().getAdapter() != null);
		assertEquals(4, coupons.getListView().getAdapter().getCount());

		coupons.findViewById(R.id.UserCouponBackButton).performClick();
		assertTrue(coupons.isFinishing());
	}

	@Test
	public void loggedOutTabsAskToLogIn() {
		prefs("SPUserPreferences").edit().clear().commit();
		Home home = Robolectric.buildActivity(Home.class).setup().get();
		home.findViewById(R.id.RdMyCoupons).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("In order to view your coupons, you must log in. Would you like to log in?", shadowOf(ask).getMessage());
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling runs the work posted by the dialog button, which starts Login.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Login.class.getName(), started(home));
	}

	@Test
	public void aCrashRestartsHome() {
		Home home = Robolectric.buildActivity(Home.class).setup().get();
		// Calling the default handler directly acts as a crash, and the handler Home installed
		// starts Home again.
		Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new RuntimeException("crash"));
		assertEquals(Home.class.getName(), started(home));
	}
}
