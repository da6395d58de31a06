/*
 * Builds ViewUserSettings with stored credentials and checks that the Username from
 * SPUserPreferences appears in the SignedInAs view. It also checks that logging out finishes the
 * screen.
 */
package com.selmetec.userapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ViewUserSettingsTest {

	@Test
	public void showsTheSignedInUserFromTheBuiltLayout() {
		RuntimeEnvironment.getApplication().getSharedPreferences("SPUserPreferences", Context.MODE_PRIVATE).edit()
				.putString("Username", "ann@example.com").putString("Password", "pw").commit();
		ViewUserSettings screen = Robolectric.buildActivity(ViewUserSettings.class).setup().get();

		TextView signedInAs = (TextView) screen.findViewById(R.id.SignedInAs);
		assertEquals("ann@example.com", signedInAs.getText().toString());
		// performClick returns true only when a click listener is attached, so this also proves
		// the logout button is wired.
		assertTrue(screen.findViewById(R.id.MSLogoutButton).performClick());
		assertTrue(screen.isFinishing());
	}
}
