/*
 * Walks the app screen by screen under Robolectric. Each round launches one started intent, prints
 * it, settles, then takes the next intent the app started. The loop ends when no started intent is
 * left. Host provides the proxied server and the looper waits, so screens fetch their data during
 * the settle pauses.
 */
package com.veldanix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.TabActivity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: plays the Android system's part and no more. Starts the stand-in server, launches the
 * manifest's launcher activity, then each activity the app asks for (and a TabActivity's current tab),
 * printing each screen's activity and visible texts. Run: see README.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		Host.server();
		Application app = RuntimeEnvironment.getApplication();
		// Null when the manifest declares no launcher activity, in which case the loop never runs.
		Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		while (next != null) {
			Activity screen = launch(next);
			print(screen);
			if (screen instanceof TabActivity) {
				// A tab's content activity is not run by Robolectric on its own, so it is launched
				// from the current tab spec's intent. Its texts print right after the tab
				// container's.
				print(launch(shadowOf(shadowOf(((TabActivity) screen).getTabHost()).getCurrentTabSpec()).getContentAsIntent()));
			}
			// Gives network answers time to arrive and lets the screen start its next activity
			// before the list is read.
			Host.settle(3000);
			// Takes one started intent off the application's list each round.
			next = shadowOf(app).getNextStartedActivity();
		}
	}

	private static Activity launch(Intent intent) throws ClassNotFoundException {
		// The intent must name an explicit component; its class name is loaded and must be an
		// Activity subclass.
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		// setup() runs the activity through create, start and resume and makes it visible, as a
		// device would on launch.
		Activity activity = Robolectric.buildActivity(type, intent).setup().get();
		Host.settle(1500);
		return activity;
	}

	private static void print(Activity activity) {
		StringBuilder texts = new StringBuilder();
		// The walk starts at the decor view, so it covers the whole window, including the title
		// bar.
		collect(activity.getWindow().getDecorView(), texts);
		System.out.println("== " + activity.getClass().getSimpleName() + texts);
	}

	private static void collect(View view, StringBuilder texts) {
		// An invisible or gone view is skipped together with everything under it, matching what a
		// user could read.
		if (view.getVisibility() != View.VISIBLE) return;
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			if (text.length() > 0) texts.append(" | ").append(text);
			CharSequence hint = ((TextView) view).getHint();
			// Example: an empty field with hint "手机号" adds " | [手机号]". A field with text adds " |
			// text" and its hint is ignored.
			if (text.length() == 0 && hint != null) texts.append(" | [").append(hint).append(']');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
		}
	}
}
