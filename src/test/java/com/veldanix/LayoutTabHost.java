/*
 * Robolectric shadow that makes TabActivity.getTabHost() return the layout's view with id
 * android.R.id.tabhost. Tabs the app adds in onCreate are then the ones Host.startCurrentTab
 * reads.
 */
package com.veldanix;

import android.app.TabActivity;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowTabActivity;

/** As on a device, a TabActivity's getTabHost() is the TabHost of its layout (Robolectric makes a new one). */
@Implements(TabActivity.class)
public class LayoutTabHost extends ShadowTabActivity {
	@RealObject
	private TabActivity activity;

	@Implementation
	protected TabHost getTabHost() {
		// Returns null when the layout has no view with that id.
		return (TabHost) activity.findViewById(android.R.id.tabhost);
	}
}
