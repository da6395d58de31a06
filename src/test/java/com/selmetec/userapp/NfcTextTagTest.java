/*
 * Checks that MyDashboard, started with an ACTION_NDEF_DISCOVERED intent that holds a text record,
 * starts LoyaltyScan with only the record's text as the CameraCode extra.
 */
package com.selmetec.userapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class NfcTextTagTest {

	@Test
	public void aTagWrittenAsNfcFormTextGivesItsTextWithoutTheLanguageCode() {
		// Gives Robolectric's MediaPlayer shadow a blank MediaInfo for every data source, so a
		// player the dashboard sets up does not fail for lack of one.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
		// A text record's payload holds a status byte and the language code before the text, so
		// the extra has to match the text alone, without the "en" prefix.
		NdefRecord record = NdefRecord.createTextRecord("en", "JoesCafeLoyalty");
		MyDashboard dashboard = Robolectric.buildActivity(MyDashboard.class, new Intent(NfcAdapter.ACTION_NDEF_DISCOVERED)
				.putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, new NdefMessage[] { new NdefMessage(new NdefRecord[] { record }) }))
				.setup().get();

		Intent next = shadowOf(dashboard).getNextStartedActivity();
		assertEquals(LoyaltyScan.class.getName(), next.getComponent().getClassName());
		assertEquals("JoesCafeLoyalty", next.getStringExtra("CameraCode"));
	}
}
