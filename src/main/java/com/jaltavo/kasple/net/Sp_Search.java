/*
 * Posts a search string and, on result 1, replaces adapter.listItemArray with the "aplist"
 * entries. It returns the result, or -1 when parsing fails. Its parser reads fewer fields than the
 * list parser and marks no favourites, so isE, ona, urlType and endTime keep the DTO's defaults.
 */
package com.jaltavo.kasple.net;

import android.content.Context;

import com.jaltavo.kasple.OfferWallListLayoutAdapter;
import com.jaltavo.kasple.Sp_Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Sp_Search {
	private static final String URL = "api/kasple/app/Search.jsp?";
	
	/**
	 * Returns false only when obj or item is null; missing keys become 0 or "".
	 */
	private static boolean parseItemByJson(JSONObject obj, KaspleListDTO item) throws JSONException {
		boolean res = false;
		
		if(obj != null && item != null) {
			item.setSeq(Sp_Util.getJsonInt(obj, "sq", 0));
			item.setCategory(Sp_Util.getJsonInt(obj, "ct", 0));
			item.setRecom(Sp_Util.getJsonInt(obj, "rc", 0));
			item.setAnew(Sp_Util.getJsonInt(obj, "an", 0));
			item.setFollower(Sp_Util.getJsonInt(obj, "fwr", 0));
			item.setFw(Sp_Util.getJsonInt(obj, "fw", 0));
			item.setName(Sp_Util.getJsonString(obj, "nm", ""));
			item.setIntroduce(Sp_Util.getJsonString(obj, "id", ""));
			item.setIurl(Sp_Util.getJsonString(obj, "iurl", ""));
			item.setUrl1(Sp_Util.getJsonString(obj, "url1", ""));
			res = true;
		}
		return res;
	}

	public static int excute(Context cnx, String search, OfferWallListLayoutAdapter adapter){
		int res = -1;
		String responseBody = HGNetManager.execute(cnx, URL, HGNetManager.NetType.POST, "search", search);
		
		int result = -1;
		
		try {
			JSONArray listArr;
			// Create RootObject.
			JSONObject jsonObj = new JSONObject(responseBody);
			// A missing "result" gives -1; any value but 1 leaves the adapter unchanged.
			result = Sp_Util.getJsonInt(jsonObj, "result", -1);
			res = result;
			
			if (result == 1) {

				if(adapter != null && adapter.listItemArray != null){
					adapter.clear();
					
					listArr = null;
					
					if(jsonObj.has("aplist"))
						listArr = jsonObj.getJSONArray("aplist");
	
					if(listArr != null) {
						for(int i=0;i<listArr.length();i++) {
							KaspleListDTO item = new KaspleListDTO();
							
							// A non-object entry makes getJSONObject throw, which ends the loop
							// with the earlier rows kept and the method returning -1.
							if(parseItemByJson(listArr.getJSONObject(i), item)) {
								adapter.listItemArray.add(item);
							}
						}
					}
				}
					
			}
		} catch (JSONException e) {
			e.printStackTrace();
			res = -1;
		}
		
		return res;
	}
}
