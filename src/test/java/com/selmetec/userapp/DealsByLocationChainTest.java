/*
 * Drives the Deals Near Me chain under Robolectric, with HostGeocoder shadowing address lookups
 * and TestBackend answering the screens' requests. setUp starts the backend before
 * AppStart.place(true), and tearDown stops it after every test. Each test builds a screen and
 * polls with TestBackend.waitFor until background work has changed a view or a preference. It then
 * asserts list sizes, started intents and stored preferences. pinsOnMap is shared by two tests:
 * each call taps Map once and consumes one started intent, so a test must not read the map intent
 * again after it.
 */
package com.selmetec.userapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.shadows.ShadowToast;

/** Home's Deals Near Me chain: DealsByLocation, SocialRewards and ViewMorePost, prototypes as written. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostGeocoder.class)
public class DealsByLocationChainTest {

	@Before
	public void setUp() {
		// The backend goes up before AppStart.place runs, and tearDown takes it down after each
		// test, so no test sees another's server.
		TestBackend.start();
		AppStart.place(true);
	}

	@After
	public void tearDown() {
		TestBackend.stop();
	}

	@Test
	public void dealsByLocationSearchesItsFixedSpotAndWiresItsButtons() {
		// setup() takes the activity through create, start and resume, which begins the search;
		// the progress bar going GONE is the signal that results are in.
		DealsByLocation deals = Robolectric.buildActivity(DealsByLocation.class).setup().get();
		View progress = deals.findViewById(R.id.UserDealsNearMeProgressbar);
		TestBackend.waitFor(() -> progress.getVisibility() == View.GONE);
		// The server found deals there, so no "There are no deals in this area"
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// The fixed spot yields two deals from the server, so the adapter holds two rows.
		assertEquals(2, deals.getListView().getAdapter().getCount());
		deals.getListView().performItemClick(null, 0, 0);
		// SocialRewards is built from the intent the row click started, so it receives whatever
		// that click put in the intent; the Like label then names the first deal.
		SocialRewards rewards = Robolectric.buildActivity(SocialRewards.class, shadowOf(deals).getNextStartedActivity()).setup().get();
		TestBackend.waitFor(() -> rewards.FacebookLike.getText().toString().equals("Like Harbor Books on Facebook"));

		deals.findViewById(R.id.UserDealsNearMeMapsButton).performClick();
		// A one-element array lets the lambda keep the intent it polled, because a lambda can only
		// capture effectively final locals.
		Intent[] map = new Intent[1];
		// getNextStartedActivity removes the intent it returns, so the polled value must be saved
		// here rather than read again.
		TestBackend.waitFor(() -> (map[0] = shadowOf(deals).getNextStartedActivity()) != null);
		assertEquals(DealsMap.class.getName(), map[0].getComponent().getClassName());
		assertEquals(2, map[0].getParcelableArrayListExtra("pushpininfo").size());
		// pinsOnMap taps Map a second time and reads a new intent, since the first one was
		// consumed above.
		assertEquals(2, pinsOnMap(deals));
		deals.findViewById(R.id.UserDealsNearMeBackButton).performClick();
		assertTrue(deals.isFinishing());
	}

	@Test
	public void aLongPressWidensTheDistanceAndMapSkipsAnAddressTheGeocoderCannotPlace() {
		DealsByLocation deals = Robolectric.buildActivity(DealsByLocation.class).setup().get();
		ListView list = deals.getListView();
		// Waiting for two laid-out children, not just an adapter, ensures getChildAt(0) returns a
		// row with real coordinates.
		TestBackend.waitFor(() -> list.getAdapter() != null && list.getChildCount() == 2);
		View row = list.getChildAt(0);
		// A down with no up, followed by one second of idling, outlasts the long-press timeout and
		// opens the distance popup menu.
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, row.getX() + 5, row.getY() + 5, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		ListView distances = ShadowListPopupWindow.getLatestListPopupWindow().getListView();
		// Index 4 counts the popup's header entries too, so "5 mi" sits at position 4.
		assertEquals("5 mi", ((MenuItem) distances.getAdapter().getItem(4)).getTitle().toString());
		distances.performItemClick(null, 4, 4); // under the "Distance" header
		// The wider distance returns three deals instead of two.
		TestBackend.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);

		HostGeocoder.places.remove(2); // 1500 Broadway, Midtown Pizza's
		// With three deals but only two addresses the geocoder can place, Map hands over two pins
		// and the screen shows the asserted toast.
		assertEquals(2, pinsOnMap(deals));
		assertEquals("No matches were found or there is no backend service!", ShadowToast.getTextOfLatestToast());
	}

	/** Taps Map and counts the pins handed to DealsMap. */
	static int pinsOnMap(DealsByLocation deals) {
		deals.findViewById(R.id.UserDealsNearMeMapsButton).performClick();
		Intent[] map = new Intent[1];
		TestBackend.waitFor(() -> (map[0] = shadowOf(deals).getNextStartedActivity()) != null);
		// Returns the size of the pushpininfo list; a missing extra would make
		// getParcelableArrayListExtra return null and this line throw.
		return map[0].getParcelableArrayListExtra("pushpininfo").size();
	}

	@Test
	public void socialRewardsFetchesItsPostsAndASwipeOpensViewMorePost() {
		SocialRewards rewards = Robolectric.buildActivity(SocialRewards.class).setup().get();
		// The fetch is done once SocialRewards has stored the post title in SocialRewardsInfo.
		TestBackend.waitFor(() -> RuntimeEnvironment.getApplication().getSharedPreferences("SocialRewardsInfo", Context.MODE_PRIVATE)
				.contains("SRFacebookHyperlinkTitle"));
		FrameLayout bar = rewards.findViewById(R.id.FrameFBThis);
		// The post's slide view is added to FrameFBThis once the fetch is done, so its single
		// child is the swipeable post.
		TestBackend.waitFor(() -> bar.getChildCount() == 1);

		rewards.findViewById(R.id.UserSocialRewardsLike).performClick();
		Dialog sent = ShadowDialog.getLatestDialog();
		assertEquals("Sent!", ((TextView) sent.findViewById(R.id.text)).getText().toString());

		View slide = bar.getChildAt(0);
		// A down at x 10 and an up at x 200 after 100 ms is a 190-pixel move to the right on one
		// row, which the slide reads as a swipe.
		slide.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		slide.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 200, 10, 0));
		// Idling lets the swipe's posted work run before the started intent is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(ViewMorePost.class.getName(), shadowOf(rewards).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void viewMorePostShowsThePostInTwoLinesAndBackCloses() {
		// These are the two keys SocialRewards stores, written directly so ViewMorePost can open
		// without it; the image URL points at the test server.
		RuntimeEnvironment.getApplication().getSharedPreferences("SocialRewardsInfo", Context.MODE_PRIVATE).edit()
				.putString("SRFacebookHyperlinkTitle", "A free slice at Midtown Pizza today")
				.putString("SRFacebookImage", TestBackend.server.getBaseUrl() + "/img/c15.png").commit();
		ViewMorePost post = Robolectric.buildActivity(ViewMorePost.class).setup().get();
		// The 35-character title is split after its 25th character: "A free slice at Midtown P" is
		// 25 characters and "izza today" is the remaining 10.
		assertEquals("A free slice at Midtown P", ((TextView) post.findViewById(R.id.ForThisPostLineOne)).getText().toString());
		assertEquals("izza today", ((TextView) post.findViewById(R.id.ForThisPostLineTwo)).getText().toString());
		View progress = post.findViewById(R.id.VMPProgressBar);
		// The progress bar turns INVISIBLE once the image has loaded, so the drawable can be
		// checked after it.
		TestBackend.waitFor(() -> progress.getVisibility() == View.INVISIBLE);
		assertNotNull(((ImageView) post.findViewById(R.id.ForThisPostImage)).getDrawable());
		// the black "this deal" text stands on a light ground
		assertTrue(Color.luminance(((GradientDrawable) post.findViewById(R.id.ThisDealRelative).getBackground()).getColor().getDefaultColor()) > 0.5f);

		post.findViewById(R.id.ViewMoreRewardsBackButton).performClick();
		// Idling runs anything posted by the back click before finishing is checked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(post.isFinishing());
	}
}
