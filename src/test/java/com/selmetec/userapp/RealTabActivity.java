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
 * place of the ActivityThread call Robolectric cannot make. Register both with @Config(shadows) (DashboardTest, EveryScreenTest).
 */
@Implements(TabActivity.class)
public class RealTabActivity extends ShadowActivityGroup {

	@Implements(LocalActivityManager.class)
	public static class TabChildren {

		@RealObject
		LocalActivityManager real;

		final Map<String, ActivityController<? extends Activity>> children = new HashMap<>();
		Activity current;

		/** As the framework's: a tab reselected with FLAG_ACTIVITY_CLEAR_TOP gets a new activity, otherwise the one it has. */
		@Implementation
		protected Window startActivity(String id, Intent intent) {
			ActivityController<? extends Activity> child = children.get(id);
			if (child != null && (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
				child.pause().stop().destroy();
				child = null;
			}
			if (child == null) {
				Activity parent = ReflectionHelpers.getField(real, "mParent");
				try {
					child = Robolectric.buildActivity(parent.getClassLoader().loadClass(intent.getComponent().getClassName())
							.asSubclass(Activity.class), intent);
				} catch (ClassNotFoundException e) {
					throw new AssertionError(e);
				}
				shadowOf(child.get()).setParent(parent);
				// Not made visible: the tab's content frame takes the child's window
				child.create().start().postCreate(null).resume();
				children.put(id, child);
			}
			current = child.get();
			return current.getWindow();
		}

		@Implementation
		protected Activity getActivity(String id) {
			return children.containsKey(id) ? children.get(id).get() : null;
		}

		@Implementation
		protected Activity getCurrentActivity() {
			return current;
		}
	}
}
