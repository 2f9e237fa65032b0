/*
 * Posts one list-click record with device ID, content ID and five context strings under short form
 * keys; the reply is ignored and exceptions are printed and swallowed.
 */
package com.jaltavo.kasple.net;

import android.content.Context;

public class Sp_listClickLog {
	public static void execute(Context cnx, String deviceID, String content_id, String contentRecom, 
			String contentAnew, String contentRank, String contentSearch, String contentAd) {
		String url = "api/kasple/log/list/listClickLog.jsp?";
		try {
			HGNetManager.execute(cnx, url, HGNetManager.NetType.POST, "d", deviceID, "i", content_id, "r", contentRecom, "n", contentAnew,
					"rk", contentRank, "sr", contentSearch, "ona", contentAd);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
