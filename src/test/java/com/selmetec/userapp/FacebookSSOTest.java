package com.selmetec.userapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FacebookSSOTest {

	@Test
	public void aCancelledSignInClosesTheScreenWithoutLinkingFacebook() {
		FacebookSSO screen = Robolectric.buildActivity(FacebookSSO.class).setup().get();

		assertTrue(screen.isFinishing());
		assertEquals("Something went wrong. Please try again.", ShadowToast.getTextOfLatestToast());
		assertFalse(screen.getSharedPreferences("SPRegSNPreferences", 0).contains("Facebook"));
	}
}
