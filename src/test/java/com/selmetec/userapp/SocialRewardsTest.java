/*
 * Drives the social-reward screens under Robolectric against the local backend that TestBackend
 * starts before each test and stops after it. setUp also caches one deal in SavedDeals: its camera
 * code and its Facebook and Twitter post texts. signIn adds stored credentials and marks Facebook
 * and Twitter as linked. Tests click views, then poll with TestBackend.waitFor until a view or the
 * status dialog shows the backend's answer, because those calls finish off the main thread.
 * shownStatus reads only the most recent dialog, so each check sees the newest status.
 */
package com.selmetec.userapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Canvas;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SocialRewardsTest {

	@Before
	public void setUp() {
		// The backend must be listening before any activity is built, since screens may call it as
		// soon as they are created.
		TestBackend.start();
		// Screens read the cached deal from SavedDeals; tests that need a different deal overwrite
		// or clear this file after setUp.
		RuntimeEnvironment.getApplication().getSharedPreferences("SavedDeals", 0).edit()
				.putString("Cameracode", "CAM-0007").putString("FacebookPost", "Free coffee at Joe's")
				.putString("TwitterPost", "Free coffee at @joescafe").commit();
	}

	@After
	public void tearDown() {
		TestBackend.stop();
	}

	/**
	 * Writes a username and password pair and sets the Facebook and Twitter flags to true;
	 * Foursquare is left unset, which the check-in test relies on. Tests that skip this call run
	 * signed out.
	 */
	static void signIn() {
		RuntimeEnvironment.getApplication().getSharedPreferences("SPUserPreferences", 0).edit()
				.putString("Username", "demo@user.example").putString("Password", "demo123").commit();
		RuntimeEnvironment.getApplication().getSharedPreferences("SPRegSNPreferences", 0).edit()
				.putBoolean("Facebook", true).putBoolean("Twitter", true).commit();
	}

	/**
	 * Returns null when no dialog has been shown yet or the latest one has no R.id.text view. A
	 * waitFor condition that compares a literal with equals then keeps polling instead of
	 * throwing.
	 */
	static String shownStatus() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog == null || dialog.findViewById(R.id.text) == null ? null : ((TextView) dialog.findViewById(R.id.text)).getText().toString();
	}

	@Test
	public void likeIsSentOnceThenReportedAsAlreadyPosted() {
		signIn();
		ViewSocialRewards rewards = Robolectric.buildActivity(ViewSocialRewards.class).setup().get();
		rewards.findViewById(R.id.UserSocialRewardsLike).performClick();
		TestBackend.waitFor(() -> "Sent!".equals(shownStatus()));
		rewards.findViewById(R.id.UserSocialRewardsLike).performClick();
		TestBackend.waitFor(() -> "This message has already been posted on your Twitter feed".equals(shownStatus()));
	}

	@Test
	public void followAsksToLogInAndCheckInToLinkFoursquareFirst() {
		ViewSocialRewards rewards = Robolectric.buildActivity(ViewSocialRewards.class).setup().get();
		rewards.findViewById(R.id.UserSocialRewardsFollow).performClick();
		assertEquals(Login.class.getName(), shadowOf(rewards).getNextStartedActivity().getComponent().getClassName());
		assertEquals("Twitter", rewards.getSharedPreferences("SPUserPreferences", 0).getString("AddFollowingSocialNetwork", null));

		signIn();
		// A new activity is built after signIn so the signed-in preferences are already in place
		// when it starts.
		rewards = Robolectric.buildActivity(ViewSocialRewards.class).setup().get();
		rewards.findViewById(R.id.UserSocialRewardsCheckin).performClick();
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(offer).getMessage().toString().startsWith("This action requires Foursquare."));
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// AlertDialog delivers button clicks through a Handler message, so the looper must run
		// before the started activity can be read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent add = shadowOf(rewards).getNextStartedActivity();
		assertEquals(AddSocialNetwork.class.getName(), add.getComponent().getClassName());
		assertEquals("Foursquare", add.getStringExtra("SocialNetworkEnable"));
	}

	@Test
	public void dealDetailsFetchTheCodesPostsAndFollowOnTwitter() {
		signIn();
		// Leaving only a "?" camera code means no cached posts match CAM-0009 from
		// SRDealInformation. The details screen must therefore fetch the deal's Twitter handle
		// itself before Follow can post.
		RuntimeEnvironment.getApplication().getSharedPreferences("SavedDeals", 0).edit().clear().putString("Cameracode", "?").commit();
		RuntimeEnvironment.getApplication().getSharedPreferences("SRDealInformation", 0).edit()
				.putString("Name", "Midtown Pizza").putString("Cameracode", "CAM-0009").commit();
		SocialRewardsDetailsDeals details = Robolectric.buildActivity(SocialRewardsDetailsDeals.class).setup().get();
		TestBackend.waitFor(() -> "@midtownpizza".equals(((TextView) details.findViewById(R.id.UserSocialRewardsFollowText)).getText().toString()));
		details.findViewById(R.id.UserSocialRewardsFollow).performClick();
		TestBackend.waitFor(() -> "Sent!".equals(shownStatus()));
		details.findViewById(R.id.UserSocialRewardsFollow).performClick();
		TestBackend.waitFor(() -> "This message has already been posted on your Twitter feed".equals(shownStatus()));
	}

	@Test
	public void dealDetailsOpenedAfterAnotherDealFetchTheirOwnPosts() {
		signIn(); // setUp left CAM-0007's posts cached in SavedDeals
		RuntimeEnvironment.getApplication().getSharedPreferences("SRDealInformation", 0).edit()
				.putString("Name", "Midtown Pizza").putString("Cameracode", "CAM-0009").commit();
		for (int open = 0; open < 2; open++) {
			ActivityController<SocialRewardsDetailsDeals> details = Robolectric.buildActivity(SocialRewardsDetailsDeals.class).setup();
			TextView follow = details.get().findViewById(R.id.UserSocialRewardsFollowText);
			TestBackend.waitFor(() -> "@midtownpizza".equals(follow.getText().toString()));
			details.pause().stop().destroy();
		}
	}

	@Test
	public void slideBarsMadeBeforeTheFirstLayoutDrawOnceLaidOut() {
		signIn();
		for (Class<? extends Activity> screen : List.of(ViewSocialRewards.class, SocialRewardsDetailsDeals.class, SocialRewards.class)) {
			// The screen is resumed but not made visible, so its Facebook and Twitter bars are
			// created before any layout pass. The wait requires exactly one child in each frame;
			// visible() plus an idle then lays them out, and drawing each bar must not throw.
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen).create().start().postCreate(null).resume();
			FrameLayout facebook = controller.get().findViewById(R.id.FrameFBThis), twitter = controller.get().findViewById(R.id.FrameTwtThis);
			TestBackend.waitFor(() -> facebook.getChildCount() == 1 && twitter.getChildCount() == 1);
			controller.visible();
			shadowOf(Looper.getMainLooper()).idle();
			facebook.getChildAt(0).draw(new Canvas());
			twitter.getChildAt(0).draw(new Canvas());
		}
	}

	@Test
	public void socialRewardsTwitterBarShowsTheFetchedTitle() {
		RuntimeEnvironment.getApplication().getSharedPreferences("SPDealInformation", 0).edit().putString("Cameracode", "CAM-0008").commit();
		SocialRewards rewards = Robolectric.buildActivity(SocialRewards.class).setup().get();
		FrameLayout twitter = rewards.findViewById(R.id.FrameTwtThis);
		TestBackend.waitFor(() -> twitter.getChildCount() == 1);
		// Drawing is repeated until the title matches, because the text can arrive after the bar
		// has already been added.
		TestBackend.waitFor(() -> {
			Canvas canvas = new Canvas();
			twitter.getChildAt(0).draw(canvas);
			// getDrawnTextEvent(0) is the first drawText call on this canvas, so the title must be
			// the first text the bar draws, compared exactly.
			return shadowOf(canvas).getDrawnTextEvent(0).text.equals("Reading at @harborbo");
		});
	}
}
