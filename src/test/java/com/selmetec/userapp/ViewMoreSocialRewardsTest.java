/*
 * Follows a right swipe on the Facebook bar from ViewSocialRewards into ViewMoreSocialRewards,
 * accepts the post there against the local backend and checks the loyalty points that result.
 * setUp caches the deal with a Facebook main title as well, which the next screen displays, and
 * then signs in through SocialRewardsTest.signIn.
 */
package com.selmetec.userapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.selmetec.webservice.SelmeTecUserJSONWebService;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ViewMoreSocialRewardsTest {

	@Before
	public void setUp() {
		TestBackend.start();
		RuntimeEnvironment.getApplication().getSharedPreferences("SavedDeals", 0).edit()
				.putString("Cameracode", "CAM-0007").putString("FacebookPost", "Free coffee at Joe's")
				.putString("FacebookMaintitle", "Joe's Cafe").putString("TwitterPost", "Free coffee at @joescafe").commit();
		SocialRewardsTest.signIn();
	}

	@After
	public void tearDown() {
		TestBackend.stop();
	}

	static void swipeRight(View bar) {
		// Sends a DOWN at x=10 and an UP at x=200 100 ms later on the same row, so 190 pixels to
		// the right, with no MOVE events between them. The bar has to treat these two events alone
		// as a swipe.
		long now = SystemClock.uptimeMillis();
		bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 200, 10, 0));
	}

	@Test
	public void swipedPostIsPostedForTheCouponAndThePunches() {
		ViewSocialRewards rewards = Robolectric.buildActivity(ViewSocialRewards.class).setup().get();
		swipeRight(((FrameLayout) rewards.findViewById(R.id.FrameFBThis)).getChildAt(0));
		// The swipe's effect runs on the main looper, so a simulated second must pass before the
		// next activity has been requested.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Intent next = shadowOf(rewards).getNextStartedActivity();
		assertEquals(ViewMoreSocialRewards.class.getName(), next.getComponent().getClassName());

		ViewMoreSocialRewards more = Robolectric.buildActivity(ViewMoreSocialRewards.class, next).setup().get();
		// The screen must record its own name as CurrentActivity in the Screen preferences when it
		// is set up.
		assertEquals("ViewMoreSocialRewards", more.getSharedPreferences("Screen", 0).getString("CurrentActivity", null));
		assertEquals("Joe's Cafe", ((TextView) more.findViewById(R.id.ForThisPostLineOne)).getText().toString());
		more.findViewById(R.id.VMPAcceptButton).performClick();
		TestBackend.waitFor(() -> "Sent!".equals(SocialRewardsTest.shownStatus()));
		// Reads the cards straight from the backend through the JSON client, independent of any
		// screen. After the accepted post, the reply must carry a point_earned value of 5.
		String cards = new SelmeTecUserJSONWebService().GetUserLoyaltyCards("demo@user.example", "demo123");
		assertTrue(cards, cards.contains("\"point_earned\":\"5\""));

		more.findViewById(R.id.VMPNoThanksButton).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(more.isFinishing());
	}
}
