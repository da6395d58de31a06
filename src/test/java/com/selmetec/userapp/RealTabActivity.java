package com.selmetec.userapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.Intent;
import android.view.Window;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.util.ReflectionHelpers;

/**
 * Lets a TabActivity whose tabs are activities run under Robolectric as on a device: the framework's
 * own TabActivity builds its TabHost (Robolectric's shadow hands out a bare one), and each tab's
 * activity is started by Robolectric's ActivityController, with the TabActivity as its parent, in
 * place of the ActivityThread call Robolectric cannot make. Register both with @Config(shadows).
 */
@Implements(TabActivity.class)
public class RealTabActivity extends ShadowActivityGroup {

	@Implements(LocalActivityManager.class)
	public static class TabChildren {

		@RealObject
		LocalActivityManager real;

		final Map<String, Activity> children = new HashMap<>();
		Activity current;

		@Implementation
		protected Window startActivity(String id, Intent intent) {
			current = children.get(id);
			if (current == null) {
				Activity parent = ReflectionHelpers.getField(real, "mParent");
				ActivityController<? extends Activity> child;
				try {
					child = Robolectric.buildActivity(parent.getClassLoader().loadClass(intent.getComponent().getClassName())
							.asSubclass(Activity.class), intent);
				} catch (ClassNotFoundException e) {
					throw new AssertionError(e);
				}
				shadowOf(child.get()).setParent(parent);
				// Not made visible: the tab's content frame takes the child's window
				current = child.create().start().postCreate(null).resume().get();
				children.put(id, current);
			}
			return current.getWindow();
		}

		@Implementation
		protected Activity getActivity(String id) {
			return children.get(id);
		}

		@Implementation
		protected Activity getCurrentActivity() {
			return current;
		}
	}
}
