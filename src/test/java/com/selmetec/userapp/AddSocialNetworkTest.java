/*
 * Follows a Like from ViewSocialRewards while Facebook is not yet linked, through AddSocialNetwork
 * and FacebookSSO, and back to a Like that gets sent. setUp starts TestBackend, stores credentials
 * and a saved deal, and sets the facebook.profile system property to a JSON profile. tearDown
 * clears the property and stops the backend.
 */
package com.selmetec.userapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AddSocialNetworkTest {

	@Before
	public void setUp() {
		TestBackend.start();
		System.setProperty("facebook.profile", "{\"id\":\"4242\",\"first_name\":\"Dana\",\"last_name\":\"Demo\",\"link\":\"\","
				+ "\"gender\":\"\",\"email\":\"demo@user.example\",\"timezone\":-5,\"locale\":\"en_US\",\"updated_time\":\"\"}");
		RuntimeEnvironment.getApplication().getSharedPreferences("SPUserPreferences", 0).edit()
				.putString("Username", "demo@user.example").putString("Password", "demo123").commit();
		RuntimeEnvironment.getApplication().getSharedPreferences("SavedDeals", 0).edit()
				.putString("Cameracode", "CAM-0008").putString("FacebookPost", "10% off at Harbor Books").putString("TwitterPost", "").commit();
	}

	@After
	public void tearDown() {
		System.clearProperty("facebook.profile");
		TestBackend.stop();
	}

	@Test
	public void likeWithoutFacebookLinksItThroughFacebookAndLikesOnReturn() {
		ActivityController<ViewSocialRewards> controller = Robolectric.buildActivity(ViewSocialRewards.class).setup();
		ViewSocialRewards rewards = controller.get();
		rewards.findViewById(R.id.UserSocialRewardsLike).performClick();
		// A one-element array lets the lambda hand back the Intent it polled for.
		Intent[] started = new Intent[1];
		TestBackend.waitFor(() -> (started[0] = shadowOf(rewards).getNextStartedActivity()) != null);
		assertEquals("Facebook", started[0].getStringExtra("SocialNetworkEnable"));
		// The activity is stopped, not destroyed, so the same instance can be restarted once
		// Facebook is linked.
		controller.pause().stop();

		AddSocialNetwork add = Robolectric.buildActivity(AddSocialNetwork.class, started[0]).setup().get();
		// AddSocialNetwork finishes at once, after starting FacebookSSO.
		assertTrue(add.isFinishing());
		Intent sso = shadowOf(add).getNextStartedActivity();
		assertEquals(FacebookSSO.class.getName(), sso.getComponent().getClassName());
		FacebookSSO facebook = Robolectric.buildActivity(FacebookSSO.class, sso).setup().get();
		TestBackend.waitFor(facebook::isFinishing);
		assertTrue(facebook.getSharedPreferences("SPRegSNPreferences", 0).getBoolean("Facebook", false));

		// Restart and resume bring ViewSocialRewards back to the front before the second Like,
		// which this time reaches the server.
		controller.restart().resume();
		rewards.findViewById(R.id.UserSocialRewardsLike).performClick();
		TestBackend.waitFor(() -> "Sent!".equals(SocialRewardsTest.shownStatus()));
	}
}
