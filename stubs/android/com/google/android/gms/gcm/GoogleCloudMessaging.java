/*
 * Stand-in for Google Cloud Messaging (a remote push service that can't be had here): register
 * makes a new registration id for this app and sender at each call. No message is ever pushed.
 */
package com.google.android.gms.gcm;

import android.content.Context;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {
	
	private final String packageName;
	
	private GoogleCloudMessaging(Context context) {
		this.packageName = context.getPackageName();
	}
	
	public static GoogleCloudMessaging getInstance(Context context) {
		return new GoogleCloudMessaging(context);
	}
	
	public String register(String senderId) throws IOException {
		return packageName + ":" + senderId + ":" + UUID.randomUUID();
	}
}
