/*
 * Keeps the favorites as one JSON array string under the preference key "favorite2". loadFavList
 * parses it into the caller's list, and insertFavList serializes a whole list and overwrites the
 * stored value. The short keys sq, nm, id, f, iurl and url1 must stay identical in both methods,
 * or saved fields will not load back.
 */
package com.jaltavo.kasple;

import android.content.Context;

import com.jaltavo.kasple.net.KaspleListDTO;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FavManager {
	
	public static void loadFavList(Context context, ArrayList<KaspleListDTO> fav) {
		
		if (fav != null) {
			// The caller's list is filled in place and cleared first, so repeated loads do not
			// duplicate entries.
			fav.clear();
		}
		
		try {
			
			JSONArray arr = new JSONArray(Utils.getSharedPreferencesStringValueNoCrypt(context, Context.MODE_PRIVATE, "favorite2"));
			
			for (int i = 0; i < arr.length(); i++) {
				
				JSONObject obj = arr.getJSONObject(i);

				KaspleListDTO item = new KaspleListDTO();
				
				item.setSeq(Sp_Util.getJsonInt(obj, "sq", 0));
				item.setName(Sp_Util.getJsonString(obj, "nm", ""));
				item.setIntroduce(Sp_Util.getJsonString(obj, "id", ""));
				item.setF(Sp_Util.getJsonBoolean(obj, "f", true));
				item.setIurl(Sp_Util.getJsonString(obj, "iurl", ""));
				item.setUrl1(Sp_Util.getJsonString(obj, "url1", ""));
				
				fav.add(item);
			}
			
		} catch (JSONException e) {
			// A parse error stops the loop: entries added before it remain in fav and the rest are
			// dropped.
			e.printStackTrace();
		}
	}

	/**
	 * Each call replaces the whole stored value; an empty list stores "[]".
	 */
	public static void insertFavList(Context context, ArrayList<KaspleListDTO> fav) {
		
		JSONArray arr = new JSONArray();
		
		for (int i = 0; i < fav.size(); i++) {
			
			KaspleListDTO item = fav.get(i);
			
			try {
				
				JSONObject obj = new JSONObject();
				obj.put("sq", item.getSeq());
				obj.put("nm", item.getName());
				obj.put("id", item.getIntroduce());
				obj.put("f", item.isF());
				obj.put("iurl", item.getIurl());
				obj.put("url1", item.getUrl1());
				
				arr.put(obj);
				
			} catch (JSONException e) {
				// A failing item is skipped while the other items are still saved.
				e.printStackTrace();
			}
		}
		
		Utils.setSharedPreferencesStringValueNoCrypt(context, Context.MODE_PRIVATE, "favorite2", arr.toString());
	}
}
