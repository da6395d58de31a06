package com.selmetec.userapp;

import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

/**
 * Swings a screen's container in and out about the middle of the display. animationOut calls its
 * listener only after the exit animation has ended, so the caller starts the next screen or
 * finishes then.
 */
public class ActivitySwitcher {

	private final static int DURATION = 300;

	public static interface AnimationFinishedListener {
		public void onAnimationFinished();
	}

	public static void animationIn(View container, WindowManager windowManager) {
		container.startAnimation(swing(0f, 1f, windowManager));
	}

	public static void animationOut(View container, WindowManager windowManager, final AnimationFinishedListener listener) {
		Animation animation = swing(1f, 0f, windowManager);
		// Keeps the container folded away until the next screen covers it
		animation.setFillAfter(true);
		animation.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationEnd(Animation animation) {
				listener.onAnimationFinished();
			}
		});
		container.startAnimation(animation);
	}

	private static Animation swing(float fromX, float toX, WindowManager windowManager) {
		Display display = windowManager.getDefaultDisplay();
		Animation animation = new ScaleAnimation(fromX, toX, 1f, 1f, display.getWidth() / 2f, display.getHeight() / 2f);
		animation.setDuration(DURATION);
		return animation;
	}
}
