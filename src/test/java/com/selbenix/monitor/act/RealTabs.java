package com.selbenix.monitor.act;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.Intent;
import android.view.Window;
import android.widget.TabHost;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;

import java.util.HashMap;
import java.util.Map;

/**
 * Robolectric's own shadows of TabActivity, ActivityGroup and TabHost fake the tabs (a detached TabHost, tabs
 * that never start their activities). These let the framework's tab code run, and start a tab's activity the
 * way Robolectric starts activities, pausing the tab left and resuming the tab shown, as a device does.
 * Named in robolectric.properties.
 */
public final class RealTabs
{
	private RealTabs()
	{
	}

	@Implements(TabActivity.class)
	public static class RealTabActivity extends ShadowActivity
	{
	}

	@Implements(ActivityGroup.class)
	public static class RealActivityGroup extends ShadowActivity
	{
	}

	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup
	{
	}

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec
	{
	}

	@Implements(LocalActivityManager.class)
	public static class TabActivityStarter
	{
		private final Map<String, ActivityController<? extends Activity>> tabs = new HashMap<>();
		private ActivityController<? extends Activity> current;

		@Implementation
		protected Window startActivity(String id, Intent intent)
		{
			ActivityController<? extends Activity> next = tabs.get(id);
			if (next == current && next != null)
			{
				return next.get().getWindow();
			}
			if (current != null)
			{
				current.pause();
			}
			if (next == null)
			{
				try
				{
					Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
					next = Robolectric.buildActivity(type, intent).create().start().postCreate(null).resume();
				}
				catch (ClassNotFoundException e)
				{
					throw new IllegalStateException(e);
				}
				tabs.put(id, next);
			}
			else
			{
				next.resume();
			}
			current = next;
			return next.get().getWindow();
		}

		@Implementation
		protected Activity getActivity(String id)
		{
			ActivityController<? extends Activity> c = tabs.get(id);
			return c == null ? null : c.get();
		}

		@Implementation
		protected Activity getCurrentActivity()
		{
			return current == null ? null : current.get();
		}
	}
}
