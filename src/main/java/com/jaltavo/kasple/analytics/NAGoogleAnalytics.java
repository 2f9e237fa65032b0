/*
 * Records a screen view: it gets the application's app tracker, sets the screen name to msg and
 * sends one hit.
 */
package com.jaltavo.kasple.analytics;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.jaltavo.kasple.KaspleApplication;

public class NAGoogleAnalytics {
	/**
	 * cnx must be an Activity whose Application is a KaspleApplication, or the casts throw
	 * ClassCastException.
	 */
	public static void sendAnalytics(Context cnx, String msg){
		// Get tracker.
		Tracker t = ((KaspleApplication) ((Activity) cnx).getApplication()).getTracker(KaspleApplication.TrackerName.APP_TRACKER);

		// The screen name stays set on the tracker, so later hits from this tracker also carry
		// msg.
		t.setScreenName(msg);

		// Send a screen view.
		t.send(new HitBuilders.ScreenViewBuilder().build());
	}
}
