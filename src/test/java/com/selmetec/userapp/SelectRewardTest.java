package com.selmetec.userapp;

import static org.junit.Assert.assertEquals;

import android.widget.Gallery;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SelectRewardTest {

	@After
	public void tearDown() {
		TestBackend.stop();
	}

	@Test
	public void theMerchantsCardsShowByNameAndTheChosenOneIsAdded() {
		TestBackend.start();
		RuntimeEnvironment.getApplication().getSharedPreferences("SPUserPreferences", 0).edit()
				.putString("Username", "demo@user.example").putString("Password", "demo123").commit();
		RuntimeEnvironment.getApplication().getSharedPreferences("SRDealInformation", 0).edit()
				.putString("Name", "Harbor Books").putString("Email", "books@harbor.example").commit();
		SelectReward screen = Robolectric.buildActivity(SelectReward.class).setup().visible().get();
		Gallery gallery = (Gallery) screen.findViewById(R.id.LoyaltyGallery);
		TestBackend.waitFor(() -> gallery.getAdapter() != null);

		TextView cell = (TextView) gallery.getAdapter().getView(0, null, gallery).findViewById(R.id.SelectRewardName);
		assertEquals("Book Club Card", cell.getText().toString());
		TextView shown = (TextView) screen.findViewById(R.id.CASRSCardName);
		TestBackend.waitFor(() -> "Book Club Card".equals(shown.getText().toString()));

		screen.findViewById(R.id.GetThisCardButton).performClick();
		TestBackend.waitFor(() -> ShadowDialog.getLatestDialog() != null
				&& "You have received the Book Club Card".equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.text)).getText().toString()));
	}
}
