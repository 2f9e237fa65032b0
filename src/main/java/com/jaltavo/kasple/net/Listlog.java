/*
 * Reports a list click for content_id together with five more content values. It finds a device
 * identifier through the same ordered fallbacks as the ad click log and hashes it. It then sends
 * everything through Sp_listClickLog.execute on a background thread, so the caller is not blocked.
 */
package com.jaltavo.kasple.net;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.jaltavo.kasple.ASEncrypt;
import com.jaltavo.kasple.Installation;

import java.util.Locale;

public class Listlog {
	/**
	 * The five extra strings go to Sp_listClickLog unchanged, in the order received, after the
	 * device id and content_id.
	 */
	public static void ListlogSend(final Activity activity, final String content_id, 
			final String contentRecom, final String contentAnew, final String contentRank, final String contentSearch, final String contentAd){
		TelephonyManager telephone = (TelephonyManager)activity.getSystemService(Context.TELEPHONY_SERVICE);
		String deviceID = "";
		// The empty starting value makes sure the telephony id is tried first whenever the service
		// exists.
		if((deviceID == null || deviceID.equals("")) && telephone != null){
			deviceID = telephone.getDeviceId();
		}

		// Fall back to the Wi-Fi MAC address
		if(deviceID == null || deviceID.equals("")){
			WifiManager wifiMan = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);
			if(wifiMan != null){
				WifiInfo wifiInf = wifiMan.getConnectionInfo();
				if(wifiInf != null){
					deviceID = wifiInf.getMacAddress();
					if(deviceID != null){
						deviceID = deviceID.toUpperCase(Locale.getDefault());
					}
				}
			}
		}

		if(deviceID == null || deviceID.equals("")){
			// Below API 9, ANDROID_ID is skipped and the generated installation id is used
			// instead.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD){
				deviceID = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
			}else{
				deviceID = "";
			}
		}

		if(deviceID == null || deviceID.equals("")){
			deviceID = Installation.id(activity);
		}

		if(deviceID != null && deviceID.equals("") == false){
			// The MD5 digest is sent in place of the raw identifier and is URL-encoded for use as
			// a request value. A null or empty id is left unhashed.
			deviceID = ASEncrypt.encodeURIComponent(ASEncrypt.md5(deviceID));
		}

		final String _deviceID = deviceID;

		// The thread is started and not kept, so nothing waits for the send or sees its result.
		Thread thread = new Thread(){
			@Override
			public void run(){
				Sp_listClickLog.execute(null, _deviceID, content_id, contentRecom, contentAnew, contentRank, contentSearch, contentAd);
			}
		};
		thread.start();
	}
}
