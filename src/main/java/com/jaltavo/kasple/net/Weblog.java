/*
 * Builds a device ID and environment details and sends them through Sp_Visit on a new thread. The
 * ID comes from the first non-empty source in this order: IMEI, Wi-Fi MAC upper-cased, ANDROID_ID,
 * then Installation.id. It is then MD5-hashed and URI-encoded. The method returns as soon as the
 * thread starts.
 */
package com.jaltavo.kasple.net;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.jaltavo.kasple.ASEncrypt;
import com.jaltavo.kasple.Installation;

import java.util.Locale;

public class Weblog {
	public static void WeblogSend(Activity activity) {
		TelephonyManager telephone = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
	    
		// 1. IMEI 요청.
		String deviceID = "";

		// deviceID starts empty, so this check always passes; each later step runs only when the
		// ones before left the ID null or empty.
		if (deviceID == null || deviceID.equals("")) {
			if(telephone != null) {
				deviceID = telephone.getDeviceId();
			}
		}

		// 2. MAC 주소를 요청한다.
		if (deviceID == null || deviceID.equals("")) {
			WifiManager wifiManager = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);
			if (wifiManager != null) {
				WifiInfo info = wifiManager.getConnectionInfo();
				
				if(info != null) {
					deviceID = info.getMacAddress();
					if (deviceID != null)
						deviceID = deviceID.toUpperCase(Locale.getDefault());
				}
			}
		}

		// 3. ANDROID_ID를 요청한다.
		if (deviceID == null || deviceID.equals("")) {
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
				deviceID = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
		    }
			else
				deviceID = "";
		}
		
		// 4. 설치 ID를 요청한다.
		if (deviceID == null || deviceID.equals("")) {
			deviceID = Installation.id(activity);
		}
		
		// 해쉬한다.
		if (deviceID != null && !deviceID.equals("")) {
			// Only a non-empty ID is hashed; otherwise the null or empty value is sent as is.
			deviceID = ASEncrypt.encodeURIComponent(ASEncrypt.md5(deviceID));
		}
		
		// A missing telephony service or SIM country gives "".
		String country = telephone != null ? telephone.getSimCountryIso() : null;
		if(country == null) country = "";
		
		String appVersion = "";
		
		try {
			// If the package lookup fails, appVersion stays "".
			PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
			appVersion = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		int osVersion = Build.VERSION.SDK_INT;
		
		// These values are copied into final locals so the anonymous thread can capture them.
		final String _deviceID = deviceID;
		final String _model = Build.MODEL;
		final String _country = country;
		// The language is the first two characters of the locale string, e.g. "ko_KR" gives "ko".
		final String _language = Locale.getDefault().toString().substring(0, 2);
		final String _appVersion = appVersion;
		final int _osVersion = osVersion;
		
		Thread t = new Thread() {
			@Override
			public void run() {
				// The send runs on this thread so WeblogSend does not wait for it; a null context
				// is passed.
				Sp_Visit.execute(null, _deviceID, _model, _country, _language, _appVersion, _osVersion);
			}
		};
		t.start();
		
	}

}
