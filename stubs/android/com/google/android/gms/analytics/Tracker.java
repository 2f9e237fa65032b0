/*
 * Stand-in for Google Play services' analytics Tracker: each hit it is sent goes to the log under
 * the tag "Tracker" with the screen name set before it, nowhere else.
 */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {
	
	private final String trackingId;
	private String screenName = null;
	
	Tracker(String trackingId) {
		this.trackingId = trackingId;
	}
	
	public void setScreenName(String screenName) {
		this.screenName = screenName;
	}
	
	public void send(Map<String, String> hit) {
		Log.i("Tracker", trackingId + " " + hit.get("&t") + ": " + screenName);
	}
}
