/*
 * Runs the My Code and loyalty-card screens under Robolectric against the test backend. Before
 * each test a signed-in user is written into the SPUserPreferences store, and the backend is
 * stopped after it. Screens are mostly reached as a user reaches them: fromMoreTab builds
 * HomeDashboard, clicks a More-tab button and returns the intent that click started, which the
 * test builds into the next activity. Tests that must catch a screen before its background work
 * ends swap AsyncTask's executor for a PausedExecutorService, run it by hand and then idle the
 * main looper. Results are read from shared preferences, from views and from the intents each
 * screen starts.
 */
package com.selmetec.userapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.nfc.NdefMessage;
import android.nfc.NfcAdapter;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNfcAdapter;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import com.sun.net.httpserver.HttpServer;

/** My Code and My Loyalty Cards (More tab), with a card's details and a punch scanned on it. */
@RunWith(RobolectricTestRunner.class)
public class MyCodeAndLoyaltyTest {

	@Before
	public void signIn() {
		// The backend is started before the credentials are written, and commit is synchronous, so
		// the first activity a test builds already finds a signed-in user.
		TestBackend.start();
		RuntimeEnvironment.getApplication().getSharedPreferences("SPUserPreferences", Context.MODE_PRIVATE).edit()
				.putString("Username", "demo@user.example").putString("Password", "demo123").commit();
	}

	@After
	public void stop() {
		// Stopped after every test so the next test's @Before starts from a fresh backend, even
		// when a test stopped or restarted it itself.
		TestBackend.stop();
	}

	/**
	 * Returns the intent HomeDashboard started for the clicked More-tab button, or null if the
	 * click started nothing. Callers pass it to buildActivity so the screen gets the extras the
	 * app gives it.
	 */
	static Intent fromMoreTab(int button) {
		HomeDashboard home = Robolectric.buildActivity(HomeDashboard.class).setup().get();
		home.findViewById(button).performClick();
		return shadowOf(home).getNextStartedActivity();
	}

	/**
	 * Width in pixels of the passport bitmap. Calling it before the image is set fails the test: a
	 * null drawable throws a NullPointerException and a drawable that is not a BitmapDrawable
	 * throws a ClassCastException.
	 */
	static int passportWidth(Activity screen) {
		return ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.UserPassportImage)).getDrawable()).getBitmap().getWidth();
	}

	@Test
	public void myCodeShowsThePassportKeepsItAndLearnsTheQRCodeID() {
		ViewMyCode code = Robolectric.buildActivity(ViewMyCode.class, fromMoreTab(R.id.UserMenuPassport)).setup().get();
		SharedPreferences user = code.getSharedPreferences("SPUserPreferences", 0);
		// "?" is the default for a key not yet written, so the wait ends only once both
		// PassportImage and PassportID have been saved.
		TestBackend.waitFor(() -> !user.getString("PassportImage", "?").equals("?") && !user.getString("PassportID", "?").equals("?"));
		assertEquals("SP-USER-000042", user.getString("PassportID", "?"));
		assertEquals(96, passportWidth(code));

		// Logs out through settings and back in as the second account. The next My Code has to
		// replace the stored ID, so the wait is followed by a check for 000043 rather than the
		// first account's 000042.
		Robolectric.buildActivity(ViewUserSettings.class).setup().get().findViewById(R.id.MSLogoutButton).performClick();
		TestBackend.waitFor(AccountTest.logIn(null, "sam@user.example", "sam123")::isFinishing);
		Robolectric.buildActivity(ViewMyCode.class, fromMoreTab(R.id.UserMenuPassport)).setup();
		TestBackend.waitFor(() -> !user.getString("PassportImage", "?").equals("?") && !user.getString("PassportID", "?").equals("?"));
		assertEquals("SP-USER-000043", user.getString("PassportID", "?"));

		// With the backend stopped, a fresh My Code must still show the passport at the same
		// width, from what was kept on the device.
		TestBackend.stop();
		assertEquals(96, passportWidth(Robolectric.buildActivity(ViewMyCode.class).setup().get()));
	}

	@Test
	public void myCodeOpenedOfflineLoadsThePassportOnceOnline() {
		// Background tasks are queued until runAll. The first My Code is opened while the backend
		// is down, and the second, opened once it is back, must still fetch and save both the
		// image and the ID.
		PausedExecutorService background = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(background);
		TestBackend.stop();
		Robolectric.buildActivity(ViewMyCode.class).setup();
		background.runAll();
		// Idling the main looper delivers the results the tasks posted. Without it the screen
		// would not have handled the failed load before the backend restarts.
		shadowOf(Looper.getMainLooper()).idle();

		TestBackend.start();
		ViewMyCode code = Robolectric.buildActivity(ViewMyCode.class).setup().get();
		background.runAll();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(96, passportWidth(code));
		assertEquals("SP-USER-000042", code.getSharedPreferences("SPUserPreferences", 0).getString("PassportID", "?"));
	}

	/** Keeps what a screen offers nearby NFC readers (the platform's push is a no-op). */
	@Implements(NfcAdapter.class)
	public static class PushedNdef extends ShadowNfcAdapter {
		/**
		 * The last message passed to enableForegroundNdefPush. It is static so the test can read
		 * it from the class without holding the shadow instance that Robolectric creates.
		 */
		static NdefMessage pushed;

		@Implementation
		protected void enableForegroundNdefPush(Activity activity, NdefMessage message) {
			pushed = message;
		}
	}

	@Test
	@Config(shadows = PushedNdef.class)
	public void myCodeOffersNearbyReadersItsQRCodeAndNotTheLogIn() {
		// NFC is reported as present so the screen sets up its push. The test expects the stored
		// PassportID, as JSON in the first record's payload, to be what is offered, not the user's
		// credentials.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
		RuntimeEnvironment.getApplication().getSharedPreferences("SPUserPreferences", 0).edit().putString("PassportID", "SP-USER-000042").commit();
		Robolectric.buildActivity(ViewMyCode.class).setup();
		assertEquals("{\"qrcode\":\"SP-USER-000042\"}", new String(PushedNdef.pushed.getRecords()[0].getPayload()));
	}

	/**
	 * Waits until the list is shown, then builds row 0 afresh from the adapter and returns its
	 * points text, e.g. "3 of 10". Only the first card is read.
	 */
	static String points(ListView list) {
		TestBackend.waitFor(() -> list.getVisibility() == View.VISIBLE);
		return ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.CCULoyaltyPoints)).getText().toString();
	}

	@Test
	public void loyaltyCardOpensWithItsPunchesAndAScannedPunchShowsInTheList() {
		ActivityController<ViewUserLoyalty> cards = Robolectric.buildActivity(ViewUserLoyalty.class, fromMoreTab(R.id.UserMenuLoyalty)).setup();
		ListView list = cards.get().getListView();
		assertEquals("3 of 10", points(list));

		shadowOf(list).performItemClick(0);
		ViewMoreLoyaltyCard card = Robolectric.buildActivity(ViewMoreLoyaltyCard.class, shadowOf(cards.get()).getNextStartedActivity()).setup().get();
		assertEquals("3", ((TextView) card.findViewById(R.id.UserVMLIPoints)).getText().toString());
		assertEquals("7", ((TextView) card.findViewById(R.id.UserVMLIRemaining)).getText().toString());
		assertEquals("Free Latte", ((TextView) card.findViewById(R.id.UserVMLIBDescription)).getText().toString());
		card.findViewById(R.id.UserVMLIMyCodeButton).performClick();
		assertEquals(ViewMyCode.class.getName(), shadowOf(card).getNextStartedActivity().getComponent().getClassName());

		// The card list is paused as if it had gone to the background. After the scan, resuming it
		// must bring the first row from "3 of 10" to "4 of 10".
		cards.pause();
		card.findViewById(R.id.UserVMLPunchCardButton).performClick();
		LoyaltyScan scan = Robolectric.buildActivity(LoyaltyScan.class, shadowOf(card).getNextStartedActivity()).setup().get();
		// The scan screen asks the external scanner app for a result by its SCAN action.
		// receiveResult then plays that app returning the scanned code as SCAN_RESULT.
		Intent scanner = shadowOf(scan).getNextStartedActivityForResult().intent;
		assertEquals("com.google.zxing.client.android.SCAN", scanner.getAction());
		shadowOf(scan).receiveResult(scanner, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "JoesCafeLoyalty"));
		// Each poll advances the main looper by 100 ms so that delayed posts from the scan screen
		// run. The wait ends once the screen finishes.
		TestBackend.waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return scan.isFinishing();
		});
		cards.resume();
		assertEquals("4 of 10", points(list));
	}

	@Test
	public void loyaltyCardsLeftWhileLoadingOrAnsweredWithAnErrorTextShowNoCards() throws Exception {
		// Signs in as the second account. The first list is closed with Back before its task runs,
		// and no alert may appear once that task completes.
		RuntimeEnvironment.getApplication().getSharedPreferences("SPUserPreferences", 0).edit().putString("Username", "sam@user.example")
				.putString("Password", "sam123").commit();
		PausedExecutorService background = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(background);
		ViewUserLoyalty left = Robolectric.buildActivity(ViewUserLoyalty.class).setup().get();
		left.findViewById(R.id.UserLoyaltyBackButton).performClick();
		background.runAll();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// Every call is answered with an error text, so the list must stay empty. The server is
		// stopped before the assert so it does not keep running if the check fails.
		HttpServer busy = SocialLocationDetailsTest.answering("Service unavailable");
		ListView list = Robolectric.buildActivity(ViewUserLoyalty.class).setup().get().getListView();
		background.runAll();
		shadowOf(Looper.getMainLooper()).idle();
		busy.stop(0);
		assertEquals(0, list.getAdapter().getCount());
	}
}
