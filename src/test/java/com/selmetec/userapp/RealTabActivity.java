package com.selmetec.userapp;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.Intent;
import android.view.Window;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.util.ReflectionHelpers;

/**
 * Lets the framework's own TabActivity code run under Robolectric, as on a device: the built-in
 * shadow hands out a bare TabHost of its own from getTabHost() instead of the content's, so intent
 * tabs never start. Register with RealLocalActivityManager.
 */
@Implements(TabActivity.class)
public class RealTabActivity extends ShadowActivityGroup {

	/**
	 * Starts a tab's activity as LocalActivityManager does on a device (its own path needs an
	 * ActivityThread Robolectric lacks): built by Robolectric, with the container as its parent;
	 * its window's decor view becomes the tab content.
	 */
	@Implements(LocalActivityManager.class)
	public static class RealLocalActivityManager {

		@RealObject
		LocalActivityManager realManager;

		final Map<String, Activity> started = new HashMap<>();
		Activity current;

		@Implementation
		protected Window startActivity(String id, Intent intent) throws ClassNotFoundException {
			current = started.get(id);
			if (current == null) {
				ActivityController<? extends Activity> child = Robolectric.buildActivity(
						Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).create();
				Shadows.shadowOf(child.get()).setParent(ReflectionHelpers.getField(realManager, "mParent"));
				current = child.start().postCreate(null).resume().get();
				started.put(id, current);
			}
			return current.getWindow();
		}

		@Implementation
		protected Activity getCurrentActivity() {
			return current;
		}
	}
}
