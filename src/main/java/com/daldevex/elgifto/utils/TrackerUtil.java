package com.daldevex.elgifto.utils;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the analytics tracker: there is no analytics service here, so screens and events
 * are only written to the log (tag "TrackerUtil").
 */
public class TrackerUtil {
	private static final String TAG = TrackerUtil.class.getSimpleName();

	private final String screenName;

	/**
	 * Each new tracker logs its screen once; its events carry the same screen name.
	 */
	public TrackerUtil(String screenName, Context context) {
		this.screenName = screenName;
		Log.i(TAG, "screen: " + screenName);
	}

	public void updateTracker(String category, String action, String label) {
		// Null parts are printed as "null".
		Log.i(TAG, "event on " + screenName + ": " + category + " / " + action + " / " + label);
	}
}
