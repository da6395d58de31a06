/*
 * Exercises HomeDashboard's tab jobs: deal of the day, the nearby gallery, the Deals Near Me list
 * and map, coupons, the More buttons and the GPS prompt. Most tests launch it through AppStart at
 * a coordinate and poll TestBackend until data arrives. The home field is shared by the helpers:
 * started consumes the next started intent and returns its short class name, tab clicks a tab
 * widget child, and tapWord touches the tab bar cell that shows a word. Many assertions read
 * SRDealInformation to see what a tap handed to the next screen.
 */
package com.selmetec.userapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.readystatesoftware.mapviewballoons.BalloonItemizedOverlay;
import com.selmetec.webservice.SelmeTecUserWebService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The start screen's jobs, each from HomeDashboard as the launcher starts it, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostGeocoder.class)
public class HomeDashboardTest {

	/**
	 * Set by launch or assigned directly; started, tab and tapWord read it, so it must be set
	 * before they are called.
	 */
	HomeDashboard home;

	@Before
	public void setUp() {
		TestBackend.start();
	}

	@After
	public void tearDown() {
		TestBackend.stop();
	}

	HomeDashboard launch(double latitude, double longitude) throws Exception {
		return home = (HomeDashboard) AppStart.launch(latitude, longitude);
	}

	/**
	 * Tests call this before launch, so the login-gated tabs find a user on first open.
	 */
	void logIn() {
		prefs("SPUserPreferences").edit().putString("Username", "demo@user.example").putString("Password", "demo123").commit();
	}

	SharedPreferences prefs(String name) {
		return RuntimeEnvironment.getApplication().getSharedPreferences(name, 0);
	}

	/**
	 * Consumes the intent it reads, and returns null when nothing was started; the logged-out test
	 * relies on that null.
	 */
	String started() {
		Intent next = shadowOf(home).getNextStartedActivity();
		return next == null ? null : next.getComponent().getShortClassName();
	}

	void tab(int index) {
		// Indexes follow tab widget order as the tests use it: 0 is home, 2 Deals Near Me, 3
		// coupons and 4 More.
		home.tabHost.getTabWidget().getChildAt(index).performClick();
	}

	/** A finger on the tab bar's cell that shows the word. */
	void tapWord(String word) {
		// The tab widget's parent is the bar, and the bar's first child holds TextView cells; a
		// non-TextView child there would throw ClassCastException.
		ViewGroup bar = (ViewGroup) home.tabHost.getTabWidget().getParent(), cells = (ViewGroup) bar.getChildAt(0);
		for (int i = 0; i < cells.getChildCount(); i++) {
			TextView cell = (TextView) cells.getChildAt(i);
			if (cell.isShown() && cell.getText().toString().equals(word)) {
				// Aims at the cell's centre in bar coordinates; a cell with left 240, width 120,
				// top 0 and height 60 is touched at (300, 30).
				float x = cell.getLeft() + cell.getWidth() / 2f, y = cell.getTop() + cell.getHeight() / 2f;
				// A down and an up at the same point 50 ms apart read as a tap, well under the
				// long-press timeout.
				bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
				bar.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
				// Idling runs the click work posted to the main looper; the loop keeps going after
				// a match, so every visible cell showing the word is tapped.
				shadowOf(Looper.getMainLooper()).idle();
			}
		}
	}

	@Test
	public void dealOfTheDayShowsAndOpensItsLocation() throws Exception {
		launch(40.707782, -74.006926);
		// The deal is loaded once the image view holds a decoded BitmapDrawable.
		TestBackend.waitFor(() -> home.DealOfTheDayImage.getDrawable() instanceof BitmapDrawable);
		assertEquals("Joe's Cafe", home.DOTDCompany.getText().toString());
		assertEquals("Free Coffee", home.DOTDCompanyDeal.getText().toString());

		home.DOTDLinear.performClick();
		assertEquals(".SocialLocationDetails", started());
		// The tap stores the deal's address in SRDealInformation before starting
		// SocialLocationDetails.
		assertEquals("12 Broad St", prefs("SRDealInformation").getString("Address", null));
	}

	@Test
	public void nearbyDealsFillTheGalleryAndOpenTheTappedOne() throws Exception {
		launch(40.707782, -74.006926);
		TestBackend.waitFor(() -> home.gallery.getAdapter() != null);
		assertEquals(3, home.gallery.getAdapter().getCount());

		// Position 1 of the three gallery deals is Joe's Cafe.
		home.gallery.performItemClick(null, 1, 1);
		assertEquals(".SocialLocationDetails", started());
		assertEquals("Joe's Cafe", prefs("SRDealInformation").getString("Name", null));
	}

	@Test
	public void dealsNearMeListOpensTheTappedDealWithItsOwnCoordinates() throws Exception {
		launch(40.707782, -74.006926);
		tab(2);
		// The location is delivered after switching to tab 2, and the test then waits for the list
		// adapter.
		AppStart.arrive(40.707782, -74.006926);
		TestBackend.waitFor(() -> home.DealsListView.getAdapter() != null);
		assertEquals(3, home.DealsListView.getAdapter().getCount());

		home.DealsListView.performItemClick(null, 0, 0);
		assertEquals(".SocialLocationDetails", started());
		assertEquals("Harbor Books", prefs("SRDealInformation").getString("Name", null));
		// These are the deal's own coordinates, not the device's 40.707782, -74.006926.
		assertEquals("40.7086", prefs("SRDealInformation").getString("Latitude", null));
		assertEquals("-74.007", prefs("SRDealInformation").getString("Longitude", null));
	}

	@Test
	public void nothingNearbyShowsTheNoDealsPictureAndTheListsDialog() throws Exception {
		// There are no deals at this spot, so the home tab shows the no-deals picture.
		launch(34.05, -118.24);
		TestBackend.waitFor(() -> home.DealsNearMePic.getVisibility() == View.VISIBLE);

		tab(2);
		AppStart.arrive(34.05, -118.24);
		TestBackend.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("There are no deals in this area", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void anErrorTextForNearbyDealsShowsTheNoDealsPictureAndTheListsDialog() throws Exception {
		AppStart.place(true);
		home = (HomeDashboard) AppStart.start();
		// An anonymous subclass makes NearMe return "Error"; it is assigned after start but before
		// the location arrives, so the lookup goes through it.
		home.IWantToMakeACallTo = new SelmeTecUserWebService() {
			public String NearMe(String Latitude, String Longitude) {
				return "Error";
			}
		};
		AppStart.arrive(40.707782, -74.006926);
		TestBackend.waitFor(() -> home.DealsNearMePic.getVisibility() == View.VISIBLE);

		tab(2);
		AppStart.arrive(40.707782, -74.006926);
		TestBackend.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("There are no deals in this area", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void mapsButtonPinsEachDealAndABalloonTapOpensItsDetails() throws Exception {
		launch(40.707782, -74.006926);
		tab(2);
		AppStart.arrive(40.707782, -74.006926);
		TestBackend.waitFor(() -> home.DealsListView.getAdapter() != null);

		home.DealsNearMeMapsButton.performClick();
		TestBackend.waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
		DealsMap map = Robolectric.buildActivity(DealsMap.class, shadowOf(home).getNextStartedActivity()).setup().get();
		// There is one overlay per deal; 40757000 is the third point's latitude in microdegrees,
		// that is 40.757.
		assertEquals(3, map.mapView.getOverlays().size());
		assertEquals(40757000, map.ArrayOfGeoPoints.get(2).getLatitudeE6());

		((BalloonItemizedOverlay<?>) map.mapView.getOverlays().get(2)).onTap(0);
		assertEquals(".SocialRewardsDetailsDeals", shadowOf(map).getNextStartedActivity().getComponent().getShortClassName());
		assertEquals("Midtown Pizza", prefs("SRDealInformation").getString("Name", null));

		home.DealsNearMeMapsButton.performClick();
		TestBackend.waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
		// A second Map tap still hands over three pins, so repeated taps do not add pins.
		assertEquals(3, shadowOf(home).getNextStartedActivity().getParcelableArrayListExtra("pushpininfo").size());
	}

	@Test
	public void myCouponsListOpensACouponThatRedeemValidates() throws Exception {
		logIn();
		launch(40.707782, -74.006926);
		TestBackend.waitFor(() -> home.gallery.getAdapter() != null);
		tab(3);
		TestBackend.waitFor(() -> home.CouponsListView.getAdapter() != null);
		// Back returns to tab 0, and reopening tab 3 inflates its window anew, so the test waits
		// for the adapter again.
		home.LinCoupons.findViewById(R.id.UserCouponBackButton).performClick();
		assertEquals(0, home.tabHost.getCurrentTab());
		tab(3); // its window inflated anew
		TestBackend.waitFor(() -> home.CouponsListView.getAdapter() != null);
		assertEquals(4, home.CouponsListView.getAdapter().getCount());

		home.CouponsListView.performItemClick(null, 0, 0);
		Intent coupon = shadowOf(home).getNextStartedActivity();
		assertEquals(".ViewMoreCoupons", coupon.getComponent().getShortClassName());
		ViewMoreCoupons screen = Robolectric.buildActivity(ViewMoreCoupons.class, coupon).setup().get();
		// RedeemButton stays null until the coupon has loaded, so its presence is the ready
		// signal.
		TestBackend.waitFor(() -> screen.RedeemButton != null);
		assertEquals("Free Coffee", screen.CouponName.getText().toString());

		screen.RedeemButton.performClick();
		// Confirms the redeem prompt; the result then comes back in a custom dialog that contains
		// R.id.text.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestBackend.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.text) != null);
		Dialog answer = ShadowDialog.getLatestDialog();
		assertEquals("This coupon is valid", ((TextView) answer.findViewById(R.id.text)).getText().toString());

		home.LinCoupons.findViewById(R.id.UserCouponBackButton).performClick();
		assertEquals(0, home.tabHost.getCurrentTab());
	}

	@Test
	public void myCouponsOfflineWithNothingCachedSaysThereAreNone() throws Exception {
		logIn();
		launch(40.707782, -74.006926);
		TestBackend.waitFor(() -> home.gallery.getAdapter() != null);
		// Stopping the backend before the first coupons visit leaves nothing cached, so the tab
		// reports no coupons.
		TestBackend.stop();
		tab(3);
		TestBackend.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("You currently have no coupons", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void loggedOutCouponsAndMoreButtonsAskToLogIn() throws Exception {
		launch(40.707782, -74.006926);
		tab(3);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("In order to view your coupons, you must log in. Would you like to log in?", shadowOf(ask).getMessage().toString());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(".Login", started());

		tab(4);
		for (View button : new View[] { home.MoreLoyaltyButton, home.MoreNetworksButton, home.MorePassportButton, home.MoreSettingsButton }) {
			// Reset so each button's dialog is read alone; started() returning null shows no
			// screen opened.
			ShadowAlertDialog.reset();
			button.performClick();
			assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().endsWith("you must log in. Would you like to log in?"));
			assertNull(started());
		}
	}

	@Test
	public void moreButtonsReachTheirScreensAndBackReturnsHome() throws Exception {
		logIn();
		launch(40.707782, -74.006926);
		View[] buttons = { home.MoreLoginButton, home.MoreLoyaltyButton, home.MoreNetworksButton, home.MorePassportButton, home.MoreSettingsButton };
		String[] screens = { ".Login", ".ViewUserLoyalty", ".ViewUserNetworks", ".ViewMyCode", ".ViewUserSettings" };
		for (int i = 0; i < buttons.length; i++) {
			// Each button sends the screen back to tab 0, so More is tapped afresh on every loop.
			tapWord("More");
			assertEquals(4, home.tabHost.getCurrentTab());
			buttons[i].performClick();
			assertEquals(screens[i], started());
			assertEquals(0, home.tabHost.getCurrentTab());
		}

		tab(4);
		home.TheBackButton.performClick();
		assertEquals(0, home.tabHost.getCurrentTab());
	}

	@Test
	public void improveMyLocationAsksWhenGpsIsOffAndCanBeToldNotToAskAgain() throws Exception {
		// place(false) makes the start show the Improve My Location prompt.
		AppStart.place(false);
		home = (HomeDashboard) AppStart.start();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Improve My Location", shadowOf(ask).getTitle().toString());
		((CheckBox) ask.findViewById(R.id.checkbox)).setChecked(true);
		// Checking the box writes the false flag at once, before any button is pressed.
		assertFalse(prefs("SPUserPreferences").getBoolean("ShowImproveMyLocationAgain", true));

		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		AppStart.arrive(40.707782, -74.006926);
		TestBackend.waitFor(() -> home.gallery.getAdapter() != null);

		ShadowAlertDialog.reset();
		AppStart.start();
		// With the flag stored, a second start shows no prompt.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
