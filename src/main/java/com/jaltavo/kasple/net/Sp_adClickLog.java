/*
 * Posts the device ID and clicked ad's content ID to the ad click log; the reply is ignored and
 * exceptions are swallowed.
 */
package com.jaltavo.kasple.net;

import android.content.Context;

public class Sp_adClickLog {
	public static void execute(Context cnx, String deviceID, String content_id) {
		String url = "api/kasple/log/ad/adClickLog.jsp?";
		try {
			HGNetManager.execute(cnx, url, HGNetManager.NetType.POST, "d", deviceID, "i", content_id);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
