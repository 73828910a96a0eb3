// Stand-in for the analytics service's SDK: events are logged, nothing is sent.
package com.google.analytics.tracking.android;

import android.util.Log;

/** Records events. */
public class Tracker {

	public void trackEvent(String category, String action, String label, Long value) {
		Log.d("Tracker", category + "/" + action + "/" + label + "/" + value);
	}
}
