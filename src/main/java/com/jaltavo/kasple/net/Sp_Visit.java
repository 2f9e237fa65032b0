/*
 * Posts one visit record with device ID, model, country, language, app version and OS level. The
 * reply is ignored, and any exception is printed and swallowed.
 */
package com.jaltavo.kasple.net;

import android.content.Context;

public class Sp_Visit {
	public static void execute(Context cnx, String deviceID, String model, String country, String language, String appVersion, int osVersion) {
		String url = "api/kasple/log/visit/visit.jsp?";
		try {
			HGNetManager.execute(cnx, url, HGNetManager.NetType.POST, "mac", deviceID, "md", model, "cy", country, "lg", language, "ar", appVersion, "or", String.valueOf(osVersion));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
