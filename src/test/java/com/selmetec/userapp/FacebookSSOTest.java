package com.selmetec.userapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FacebookSSOTest {

	@After
	public void tearDown() {
		System.clearProperty("facebook.profile");
		TestBackend.stop();
	}

	@Test
	public void signingInLinksFacebookToTheAccount() {
		TestBackend.start();
		RuntimeEnvironment.getApplication().getSharedPreferences("SPUserPreferences", Context.MODE_PRIVATE).edit()
				.putString("Username", "demo@user.example").putString("Password", "demo123").commit();
		System.setProperty("facebook.profile", "{\"id\":\"1001\",\"first_name\":\"Dana\",\"last_name\":\"Demo\","
				+ "\"link\":\"http://127.0.0.1/dana\",\"gender\":\"female\",\"email\":\"demo@user.example\","
				+ "\"timezone\":-5,\"locale\":\"en_US\",\"updated_time\":\"2012-01-01T00:00:00+0000\"}");

		final FacebookSSO screen = Robolectric.buildActivity(FacebookSSO.class).setup().get();
		TestBackend.waitFor(() -> screen.isFinishing());

		SharedPreferences networks = screen.getSharedPreferences("SPRegSNPreferences", 0);
		assertTrue(networks.getBoolean("Facebook", false));
		assertTrue(networks.getBoolean("RefreshAddNetworksScreen", false));
	}

	@Test
	public void withoutASignedInProfileTheSignInIsCancelled() {
		FacebookSSO screen = Robolectric.buildActivity(FacebookSSO.class).setup().get();

		assertTrue(screen.isFinishing());
		assertEquals("Something went wrong. Please try again.", ShadowToast.getTextOfLatestToast());
		assertFalse(screen.getSharedPreferences("SPRegSNPreferences", 0).contains("Facebook"));
	}
}
