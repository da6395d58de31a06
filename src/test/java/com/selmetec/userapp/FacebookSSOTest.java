/*
 * Checks two ways FacebookSSO can end without linking Facebook. In the first, there is no backend
 * and no profile. In the second, a profile given through the facebook.profile system property has
 * no email. In both cases the screen finishes, shows the same error toast and leaves
 * SPRegSNPreferences without a Facebook key.
 */
package com.selmetec.userapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FacebookSSOTest {

	@Test
	public void aCancelledSignInClosesTheScreenWithoutLinkingFacebook() {
		FacebookSSO screen = Robolectric.buildActivity(FacebookSSO.class).setup().get();

		// With no backend and no profile, the screen is already finishing when setup() returns.
		assertTrue(screen.isFinishing());
		assertEquals("Something went wrong. Please try again.", ShadowToast.getTextOfLatestToast());
		assertFalse(screen.getSharedPreferences("SPRegSNPreferences", 0).contains("Facebook"));
	}

	@Test
	public void aProfileWithoutEmailLinksNothing() {
		TestBackend.start();
		// The profile JSON has no email field, which is the case this test covers.
		System.setProperty("facebook.profile", "{\"id\":\"4242\",\"first_name\":\"Dana\",\"last_name\":\"Demo\",\"link\":\"\","
				+ "\"gender\":\"\",\"timezone\":-5,\"locale\":\"en_US\",\"updated_time\":\"\"}");
		try {
			RuntimeEnvironment.getApplication().getSharedPreferences("SPUserPreferences", 0).edit()
					.putString("Username", "demo@user.example").putString("Password", "demo123").commit();
			FacebookSSO screen = Robolectric.buildActivity(FacebookSSO.class).setup().get();
			// Here the failure comes after a backend round trip, so the test polls until the
			// screen finishes.
			TestBackend.waitFor(screen::isFinishing);
			assertEquals("Something went wrong. Please try again.", ShadowToast.getTextOfLatestToast());
			assertFalse(screen.getSharedPreferences("SPRegSNPreferences", 0).contains("Facebook"));
		} finally {
			System.clearProperty("facebook.profile");
			TestBackend.stop();
		}
	}
}
