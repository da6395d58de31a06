/*
 * Checks that No thanks on ViewMorePost waits for its exit animation: a simulated second first
 * lets the screen settle, the click alone must leave it open, and only after another simulated
 * second must it be finishing.
 */
package com.selmetec.userapp;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ViewMorePostTest {

	@Test
	public void noThanksClosesTheScreenOnlyAfterItsExitAnimation() {
		ViewMorePost screen = Robolectric.buildActivity(ViewMorePost.class).setup().visible().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

		screen.findViewById(R.id.VMPNoThanksButton).performClick();
		assertFalse(screen.isFinishing());

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(screen.isFinishing());
	}
}
