/*
 * Performs the startup request, posting a fixed version value, and returns a StartItem holding the
 * server result and an update flag. When the result is 1 it also stores imSeq, msg, review and the
 * list of non-empty "im" URLs in the KSCommon singleton, where other code reads them.
 */
package com.jaltavo.kasple.net;

import android.content.Context;
import android.text.TextUtils;

import com.jaltavo.kasple.KSCommon;
import com.jaltavo.kasple.Sp_Util;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Sp_Cstart {
	private static final String URL = "api/kasple/app/Cstart.jsp?";
	public static StartItem excute(Context cnx){
		StartItem startItem = new StartItem();
		
		String responseBody = HGNetManager.execute(cnx, URL, HGNetManager.NetType.POST, "ver", "1700");

		int result = -1;

		try {
			// Create RootObject.
			JSONObject jsonObj = new JSONObject(responseBody);
			if(jsonObj != null) {
				// A missing "result" defaults to 0 here, so res becomes 0; if the body fails to
				// parse, res keeps StartItem's -999.
				result = Sp_Util.getJsonInt(jsonObj, "result", 0);
				startItem.res = result;
				if(result == 1) {
					if(Sp_Util.getJsonInt(jsonObj, "update", 0) == 1){
						startItem.update = true;
					} else {
						startItem.update = false;
					}
					
					KSCommon.getInstance().setImSeq(Sp_Util.getJsonInt(jsonObj, "imSeq", 0));
					KSCommon.getInstance().setMsg(Sp_Util.getJsonString(jsonObj, "msg", ""));
					KSCommon.getInstance().setReview(Sp_Util.getJsonInt(jsonObj, "review", 0));
					
					JSONArray jsonArr = null;
					
					if(jsonObj.has("im"))
						jsonArr = jsonObj.getJSONArray("im");
					
					if(jsonArr != null) {
						ArrayList<String> introNoticeArray = new ArrayList<String>();
						for(int i=0;i<jsonArr.length();i++) {
							String im_url = jsonArr.getString(i);
							// Empty entries are skipped; the image list in KSCommon is only
							// replaced when "im" is present, otherwise the earlier list stays.
							if(im_url != null && !TextUtils.isEmpty(im_url))
								introNoticeArray.add(im_url);
						}
						
						KSCommon.getInstance().setImageList(introNoticeArray);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return startItem;
	}
}
