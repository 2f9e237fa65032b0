/*
 * Reports an ad click for content_id. It builds a device identifier by trying several sources in
 * turn, then hashes and URL-encodes it. It then hands the identifier to Sp_adClickLog.execute on a
 * new background thread, so the caller never waits on the network.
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

public class Adlog {
	public static void AdlogSend(final Activity activity, final String content_id){
		TelephonyManager telephone = (TelephonyManager)activity.getSystemService(Context.TELEPHONY_SERVICE);
		String deviceID = "";
		// deviceID starts empty, so the telephony id is tried whenever a TelephonyManager exists.
		// Each later source is tried only while the value is still null or empty.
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
						// Upper-casing makes one address always give the same text, and so the
						// same hash, whatever case it was reported in.
						deviceID = deviceID.toUpperCase(Locale.getDefault());
					}
				}
			}
		}

		if(deviceID == null || deviceID.equals("")){
			// ANDROID_ID is read only on API 9 and above; older devices fall through to the
			// installation id.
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
			// Only a non-empty id is hashed and URL-encoded. If no source gave a value, the null
			// or empty value is passed on as is.
			deviceID = ASEncrypt.encodeURIComponent(ASEncrypt.md5(deviceID));
		}

		// The anonymous thread can capture only a final variable, so the result is copied here.
		final String _deviceID = deviceID;

		Thread thread = new Thread(){
			@Override
			public void run(){
				Sp_adClickLog.execute(null, _deviceID, content_id);
			}
		};
		thread.start();
	}
}
