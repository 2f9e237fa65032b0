/*
 * Stand-in for Google Play services' GoogleAnalytics (a remote service that can't be had here):
 * hands out trackers that write each screen view to the log instead of sending it.
 */
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {
	
	private static GoogleAnalytics instance = null;
	
	public static synchronized GoogleAnalytics getInstance(Context context) {
		
		if (instance == null) {
			instance = new GoogleAnalytics();
		}
		return instance;
	}
	
	public Tracker newTracker(String trackingId) {
		return new Tracker(trackingId);
	}
}
