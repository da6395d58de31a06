/*
 * Feeds NFC tag intents to the dashboard under Robolectric and follows the activities it starts,
 * against the local backend from TestBackend. setUp gives every MediaPlayer data source an empty
 * MediaInfo, because Robolectric's media player needs info for each source it is handed. It also
 * declares the NFC system feature. Each next activity is built by hand from the intent the
 * previous one recorded, so the test walks the chain step by step.
 */
package com.selmetec.userapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.os.Looper;
import android.view.View;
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
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class TapTagTest {

	@Before
	public void setUp() {
		TestBackend.start();
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo());
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
	}

	@After
	public void tearDown() {
		TestBackend.stop();
	}

	static Intent tag(String text) {
		// A single MIME record typed text/plain, with an empty id, whose payload is the text's
		// bytes in the default charset. It is wrapped in an NDEF_DISCOVERED intent the way the
		// platform delivers a tag.
		NdefRecord record = new NdefRecord(NdefRecord.TNF_MIME_MEDIA, "text/plain".getBytes(), new byte[0], text.getBytes());
		return new Intent(NfcAdapter.ACTION_NDEF_DISCOVERED).setType("text/plain")
				.putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, new NdefMessage[] { new NdefMessage(new NdefRecord[] { record }) });
	}

	@Test
	public void tappedTagOpensItsSocialRewards() {
		// Launched with the tag, the dashboard must pass QRorNFC set to NFC and finish.
		// DynamicDealsDiscounts then resolves CAM-0008 through the backend, stores the deal's
		// Facebook post and opens ViewSocialRewards.
		MyDashboard dashboard = Robolectric.buildActivity(MyDashboard.class, tag("CAM-0008")).setup().get();
		Intent next = shadowOf(dashboard).getNextStartedActivity();
		assertEquals("NFC", next.getStringExtra("QRorNFC"));
		assertTrue(dashboard.isFinishing());

		DynamicDealsDiscounts scan = Robolectric.buildActivity(DynamicDealsDiscounts.class, next).setup().get();
		TestBackend.waitFor(scan::isFinishing);
		assertEquals(ViewSocialRewards.class.getName(), shadowOf(scan).getNextStartedActivity().getComponent().getClassName());
		assertEquals("10% off at Harbor Books", scan.getSharedPreferences("SavedDeals", 0).getString("FacebookPost", null));
	}

	@Test
	public void loyaltyTagTappedWhileInFrontAddsAPointAndTheCardsRefresh() {
		RuntimeEnvironment.getApplication().getSharedPreferences("SPUserPreferences", 0).edit()
				.putString("Username", "demo@user.example").putString("Password", "demo123").commit();
		HomeDashboard home = Robolectric.buildActivity(HomeDashboard.class).setup().get();
		home.findViewById(R.id.UserMenuLoyalty).performClick();
		ActivityController<ViewUserLoyalty> cards = Robolectric.buildActivity(ViewUserLoyalty.class, shadowOf(home).getNextStartedActivity()).setup();
		ListView list = cards.get().getListView();
		assertEquals("3 of 10", points(list));
		cards.pause();

		ActivityController<MyDashboard> controller = Robolectric.buildActivity(MyDashboard.class, new Intent()).setup();
		MyDashboard dashboard = controller.get();
		// The dashboard must hold NFC foreground dispatch, so the next tag arrives through
		// newIntent on the existing activity instead of a fresh launch.
		assertEquals(dashboard, shadowOf(NfcAdapter.getDefaultAdapter(dashboard)).getEnabledActivity());
		controller.newIntent(tag("JoesCafeLoyalty"));
		LoyaltyScan scan = Robolectric.buildActivity(LoyaltyScan.class, shadowOf(dashboard).getNextStartedActivity()).setup().get();
		TestBackend.waitFor(() -> {
			// Advancing the clock 100 ms per round lets delayed posts in LoyaltyScan come due, not
			// only immediate ones.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return scan.isFinishing();
		});
		cards.resume();
		assertEquals("4 of 10", points(list));
	}

	static String points(ListView list) {
		// Waits until the list is visible, which happens once its data has loaded. Row 0 is then
		// built straight from the adapter instead of reading attached child views.
		TestBackend.waitFor(() -> list.getVisibility() == View.VISIBLE);
		return ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.CCULoyaltyPoints)).getText().toString();
	}
}
