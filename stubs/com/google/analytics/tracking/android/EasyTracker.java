// Stand-in for the analytics service's SDK: events are logged, nothing is sent.
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.util.Log;

/** Tracks the screens that start and stop. */
public class EasyTracker {

	private static final EasyTracker instance = new EasyTracker();
	private final Tracker tracker = new Tracker();

	public static EasyTracker getInstance() {
		return instance;
	}

	public Tracker getTracker() {
		return tracker;
	}

	public void activityStart(Activity activity) {
		Log.d("EasyTracker", "start " + activity.getClass().getSimpleName());
	}

	public void activityStop(Activity activity) {
		Log.d("EasyTracker", "stop " + activity.getClass().getSimpleName());
	}
}
