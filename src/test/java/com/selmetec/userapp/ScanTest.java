/*
 * Tests HomeDashboard's Scan tab. The scan helper taps the second tab, builds the scan screen from
 * the intent the dashboard started, and answers its request to the scanner app with a result code
 * and a SCAN_RESULT text. A camera code should save the deal's social details under SavedDeals and
 * open social rewards. A loyalty code should add the merchant's card for a signed-in user, or ask
 * an anonymous one to log in. A cancelled scan should close the screen. The test backend runs
 * around every test.
 */
package com.selmetec.userapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.TabHost;

import com.selmetec.webservice.SelmeTecUserJSONWebService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** HomeDashboard's Scan tab: the scanner's answer opens social rewards, adds a loyalty point or closes. */
@RunWith(RobolectricTestRunner.class)
public class ScanTest {

	@Before
	public void setUp() {
		TestBackend.start();
	}

	@After
	public void tearDown() {
		TestBackend.stop();
	}

	/** Taps the Scan tab and plays the scanner app's answer to the scan screen it opens. */
	static DynamicDealsDiscounts scan(int resultCode, String code) {
		HomeDashboard home = Robolectric.buildActivity(HomeDashboard.class).setup().get();
		((TabHost) home.findViewById(android.R.id.tabhost)).getTabWidget().getChildAt(1).performClick();
		DynamicDealsDiscounts scan = Robolectric.buildActivity(DynamicDealsDiscounts.class, shadowOf(home).getNextStartedActivity()).setup().get();
		ShadowActivity shadow = shadowOf(scan);
		Intent scanner = shadow.getNextStartedActivityForResult().intent;
		assertEquals("com.google.zxing.client.android.SCAN", scanner.getAction());
		// For a cancelled scan the code is null, so the SCAN_RESULT extra is null too.
		shadow.receiveResult(scanner, resultCode, new Intent().putExtra("SCAN_RESULT", code));
		return scan;
	}

	@Test
	public void scannedCameraCodeOpensItsSocialRewards() {
		DynamicDealsDiscounts scan = scan(Activity.RESULT_OK, "CAM-0007");
		TestBackend.waitFor(scan::isFinishing);
		assertEquals(ViewSocialRewards.class.getName(), shadowOf(scan).getNextStartedActivity().getComponent().getClassName());
		SharedPreferences saved = scan.getSharedPreferences("SavedDeals", 0);
		assertEquals("Free coffee at Joe's", saved.getString("FacebookPost", null));
		assertEquals("joescafe", saved.getString("TwitterFollowUsername", null));
		assertEquals("12 Broad St", saved.getString("FoursquareAddress", null));
		assertEquals("Like Joe's Cafe on Facebook", saved.getString("FacebookLikePost", null));
	}

	@Test
	public void scannedLoyaltyCodeAddsAPointForTheSignedInUser() {
		RuntimeEnvironment.getApplication().getSharedPreferences("SPUserPreferences", 0).edit()
				.putString("Username", "demo@user.example").putString("Password", "demo123").commit();
		DynamicDealsDiscounts scan = scan(Activity.RESULT_OK, "HarborBooksLoyalty");
		TestBackend.waitFor(scan::isFinishing);
		assertEquals(ViewUserLoyalty.class.getName(), shadowOf(scan).getNextStartedActivity().getComponent().getClassName());
		// Reads the user's cards straight from the web service rather than from a screen, so the
		// check shows the card was added on the backend.
		String cards = new SelmeTecUserJSONWebService().GetUserLoyaltyCards("demo@user.example", "demo123");
		assertTrue(cards, cards.contains("\"loyalty_card_title\":\"Book Club Card\""));
	}

	@Test
	public void loyaltyCodeAsksToLogInFirst() {
		DynamicDealsDiscounts scan = scan(Activity.RESULT_OK, "HarborBooksLoyalty");
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("In order receive this loyalty card, you must log in. Would you like to log in?", shadowOf(ask).getMessage());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling runs the work posted after the dialog click, so the finish and the Login start
		// can be checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(scan.isFinishing());
		assertEquals(Login.class.getName(), shadowOf(scan).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void cancelledScanCloses() {
		// A cancelled scan must close the screen at once; there is no wait here.
		assertTrue(scan(Activity.RESULT_CANCELED, null).isFinishing());
	}
}
