package com.jaltavo.kasple;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

public class KaspleApplication extends Application {
	
	// 구글 애널리틱스 추적 ID
	private static final String PROPERTY_ID = "YOUR_TRACKING_ID";
	
	public enum TrackerName { APP_TRACKER }
	
	private final HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();
	
	/**
	 * Each tracker is made once and handed back on later calls.
	 */
	public synchronized Tracker getTracker(TrackerName trackerId) {
		
		if (!mTrackers.containsKey(trackerId)) {
			
			mTrackers.put(trackerId, GoogleAnalytics.getInstance(this).newTracker(PROPERTY_ID));
		}
		
		return mTrackers.get(trackerId);
	}
}
