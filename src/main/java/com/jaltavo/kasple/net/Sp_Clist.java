/*
 * Fetches app lists from one server endpoint and loads them into a list adapter and an optional ad
 * holder. Each public method posts a different query (category plus page, recom, anew or rank) and
 * reads "result" from the reply. Only when the result is 1 does it refill the ad DTO from "ad" and
 * adapter.listItemArray from "aplist". Entries are built by parseItemByJson, which also flags
 * items found in the saved favourite list. Each method returns the server's result code, or -1
 * when the reply cannot be parsed as JSON.
 */
package com.jaltavo.kasple.net;

import android.content.Context;

import com.jaltavo.kasple.FavManager;
import com.jaltavo.kasple.OfferWallListLayoutAdapter;
import com.jaltavo.kasple.Sp_Util;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Sp_Clist {
	/**
	 * Relative path given to HGNetManager.execute; all four queries use it and differ only in the
	 * form fields they send.
	 */
	private static final String URL = "api/kasple/app/1700/Clist.jsp?";
	
	/**
	 * Fills item from one "aplist" entry, using 0 or "" for any missing key, and returns true only
	 * when obj and item are both non-null; on false the caller skips the item.
	 */
	private static boolean parseItemByJson(Context cnx, JSONObject obj, KaspleListDTO item) throws JSONException {
		boolean res = false;
		
		if(obj != null && item != null) {
			item.setSeq(Sp_Util.getJsonInt(obj, "sq", 0));
			item.setCategory(Sp_Util.getJsonInt(obj, "ct", 0));
			item.setRecom(Sp_Util.getJsonInt(obj, "rc", 0));
			item.setAnew(Sp_Util.getJsonInt(obj, "an", 0));
			item.setFollower(Sp_Util.getJsonInt(obj, "fwr", 0));
			item.setFw(Sp_Util.getJsonInt(obj, "fw", 0));
			item.setOnA(Sp_Util.getJsonInt(obj, "ona", 0));
			item.setName(Sp_Util.getJsonString(obj, "nm", ""));
			item.setIntroduce(Sp_Util.getJsonString(obj, "id", ""));
			item.setIurl(Sp_Util.getJsonString(obj, "iurl", ""));
			item.setUrl1(Sp_Util.getJsonString(obj, "url1", ""));
			item.setUrlType(Sp_Util.getJsonInt(obj, "urlType", 0));
			item.setIsEvent(Sp_Util.getJsonInt(obj, "isE", 0));
			item.setEndTime(Sp_Util.getJsonString(obj, "endTime", ""));
			
			// 즐겨찾기에 있는 항목이면 표시한다.
			if(cnx != null && item.getIsEvent() == 0) {
				// The favourite list is read here for each item, so a change to favourites takes
				// effect on the next list load.
				ArrayList<KaspleListDTO> fav = new ArrayList<KaspleListDTO>();
				FavManager.loadFavList(cnx, fav);
				for(KaspleListDTO dto : fav){
					// Matching is by seq alone; the first match sets the flag and ends the scan,
					// and a non-matching item keeps the DTO's default flag.
					if(dto.getSeq() == item.getSeq()){
						item.setF(true);
						break;
					}
				}
			}
			res = true;
		}
		return res;
	}
	
	/**
	 * For categories 0, 1000 and 2000 the list is always replaced; any other category pages, where
	 * page 1 replaces and later pages append. The return value is the server's result, or -1 when
	 * parsing fails.
	 */
	public static int excute(Context cnx, int cate, int page, OfferWallListLayoutAdapter adapter, KaspleAdDTO adDTO){
		int res = -1;
		// Both numbers go as strings, e.g. cate 3000 and page 2 post cate=3000 and cp=2.
		String responseBody = HGNetManager.execute(cnx, URL, HGNetManager.NetType.POST, "cate", String.valueOf(cate), "cp", String.valueOf(page));
		
		int result = -1;
		
		try {
			JSONArray listArr;
			// Create RootObject.
			JSONObject jsonObj = new JSONObject(responseBody);
			// A missing "result" also yields -1, and any value other than 1 leaves the adapter and
			// adDTO untouched.
			result = Sp_Util.getJsonInt(jsonObj, "result", -1);
			res = result;
			
			JSONObject adObj = null;
			if (result == 1) {
				// These three categories ignore page and always rebuild the whole list and ad.
				switch (cate) {
				case 0:
				case 1000:
				case 2000:
					if (adDTO != null) {
						// Resetting before reading means a reply without "ad" leaves the DTO in
						// its reset state instead of keeping the previous ad.
						adDTO.reset();
						
						if (jsonObj.has("ad"))
							adObj = jsonObj.getJSONObject("ad");

						if (adObj != null) {
							adDTO.setSeq(Sp_Util.getJsonInt(adObj, "sq", 0));
							adDTO.setCategory(Sp_Util.getJsonInt(adObj, "ct", 0));
							adDTO.setMove(Sp_Util.getJsonInt(adObj, "mv", 0));
							adDTO.setImage_url(Sp_Util.getJsonString(adObj, "im_url", ""));
							adDTO.setClick_url(Sp_Util.getJsonString(adObj, "ck_url", ""));
						}
					}
					
					if(adapter != null && adapter.listItemArray != null){
						// The old rows are dropped before the refill, so the list holds exactly
						// this reply's entries.
						adapter.clear();
						
						listArr = null;
						
						if(jsonObj.has("aplist"))
							listArr = jsonObj.getJSONArray("aplist");
		
						if(listArr != null) {
							for(int i=0;i<listArr.length();i++) {
								KaspleListDTO item = new KaspleListDTO();
								
								// If an entry is not a JSON object, getJSONObject throws, the loop
								// stops, entries already added stay in the list, and the method
								// returns -1.
								if(parseItemByJson(cnx, listArr.getJSONObject(i), item)) {
									adapter.listItemArray.add(item);
								}
							}
						}
					}
					break;
				default:
					// 첫 페이지에서만 광고와 목록을 새로 채운다.
					if(page == 1 && adDTO != null){
						adDTO.reset();
						
						if (jsonObj.has("ad"))
							adObj = jsonObj.getJSONObject("ad");
	
						if (adObj != null) {
							adDTO.setSeq(Sp_Util.getJsonInt(adObj, "sq", 0));
							adDTO.setCategory(Sp_Util.getJsonInt(adObj, "ct", 0));
							adDTO.setMove(Sp_Util.getJsonInt(adObj, "mv", 0));
							adDTO.setImage_url(Sp_Util.getJsonString(adObj, "im_url", ""));
							adDTO.setClick_url(Sp_Util.getJsonString(adObj, "ck_url", ""));
						}
					}
					
					if(adapter != null && adapter.listItemArray != null){
						// Pages after the first keep the existing rows, so page 2's entries are
						// appended after page 1's; the ad is likewise only refreshed on page 1.
						if(page == 1){
							adapter.clear();
						}
	
						listArr = null;
						
						if(jsonObj.has("aplist"))
							listArr = jsonObj.getJSONArray("aplist");
						
						if(listArr != null) {
							for(int i=0;i<listArr.length();i++) {
								KaspleListDTO item = new KaspleListDTO();
								
								if(parseItemByJson(cnx, listArr.getJSONObject(i), item)) {
									adapter.listItemArray.add(item);
								}
							}
						}
					}
					break;
				}
				
				
				
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// This overrides any result already read, so a reply that reported 1 but broke during
			// list parsing still returns -1.
			res = -1;
		}
		
		return res;
	}
	
	/**
	 * Same flow as the fixed-category branch but posts only "recom"; the ad and the whole list are
	 * replaced on result 1.
	 */
	public static int excuteRecom(Context cnx, int recom, OfferWallListLayoutAdapter adapter, KaspleAdDTO adDTO){
		int res = -1;
		String responseBody = HGNetManager.execute(cnx, URL, HGNetManager.NetType.POST, "recom", String.valueOf(recom));
		
		int result = -1;
		
		try {
			JSONArray listArr;
			// Create RootObject.
			JSONObject jsonObj = new JSONObject(responseBody);
			result = Sp_Util.getJsonInt(jsonObj, "result", -1);
			res = result;
			
			JSONObject adObj = null;
			if (result == 1) {
				if (adDTO != null) {
					adDTO.reset();
						
					if (jsonObj.has("ad"))
						adObj = jsonObj.getJSONObject("ad");
					
					if (adObj != null) {
						adDTO.setSeq(Sp_Util.getJsonInt(adObj, "sq", 0));
						adDTO.setCategory(Sp_Util.getJsonInt(adObj, "ct", 0));
						adDTO.setMove(Sp_Util.getJsonInt(adObj, "mv", 0));
						adDTO.setImage_url(Sp_Util.getJsonString(adObj, "im_url", ""));
						adDTO.setClick_url(Sp_Util.getJsonString(adObj, "ck_url", ""));
					}
				}
					
				if(adapter != null && adapter.listItemArray != null){
					adapter.clear();
	
					listArr = null;
					
					if(jsonObj.has("aplist"))
						listArr = jsonObj.getJSONArray("aplist");
					
					if(listArr != null) {
						for(int i=0;i<listArr.length();i++) {
							KaspleListDTO item = new KaspleListDTO();
							
							if(parseItemByJson(cnx, listArr.getJSONObject(i), item)) {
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
	
	/**
	 * Same flow as excuteRecom, posting the value as "anew".
	 */
	public static int excuteAnew(Context cnx, int anew, OfferWallListLayoutAdapter adapter, KaspleAdDTO adDTO){
		int res = -1;
		String responseBody = HGNetManager.execute(cnx, URL, HGNetManager.NetType.POST, "anew", String.valueOf(anew));
		
		int result = -1;
		
		try {
			JSONArray listArr;
			// Create RootObject.
			JSONObject jsonObj = new JSONObject(responseBody);
			result = Sp_Util.getJsonInt(jsonObj, "result", -1);
			res = result;
			
			JSONObject adObj = null;
			if (result == 1) {
				if (adDTO != null) {
					adDTO.reset();
						
					if (jsonObj.has("ad"))
						adObj = jsonObj.getJSONObject("ad");
					
					if (adObj != null) {
						adDTO.setSeq(Sp_Util.getJsonInt(adObj, "sq", 0));
						adDTO.setCategory(Sp_Util.getJsonInt(adObj, "ct", 0));
						adDTO.setMove(Sp_Util.getJsonInt(adObj, "mv", 0));
						adDTO.setImage_url(Sp_Util.getJsonString(adObj, "im_url", ""));
						adDTO.setClick_url(Sp_Util.getJsonString(adObj, "ck_url", ""));
					}
				}
					
				if(adapter != null && adapter.listItemArray != null){
					adapter.clear();
	
					listArr = null;
					
					if(jsonObj.has("aplist"))
						listArr = jsonObj.getJSONArray("aplist");
					
					if(listArr != null) {
						for(int i=0;i<listArr.length();i++) {
							KaspleListDTO item = new KaspleListDTO();
							
							if(parseItemByJson(cnx, listArr.getJSONObject(i), item)) {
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
	
	/**
	 * Same flow as excuteRecom, posting the value as "rank".
	 */
	public static int excuteRank(Context cnx, int rank, OfferWallListLayoutAdapter adapter, KaspleAdDTO adDTO){
		int res = -1;
		String responseBody = HGNetManager.execute(cnx, URL, HGNetManager.NetType.POST, "rank", String.valueOf(rank));
		
		int result = -1;
		
		try {
			JSONArray listArr;
			// Create RootObject.
			JSONObject jsonObj = new JSONObject(responseBody);
			result = Sp_Util.getJsonInt(jsonObj, "result", -1);
			res = result;
			
			JSONObject adObj = null;
			if (result == 1) {
				if (adDTO != null) {
					adDTO.reset();
						
					if (jsonObj.has("ad"))
						adObj = jsonObj.getJSONObject("ad");
					
					if (adObj != null) {
						adDTO.setSeq(Sp_Util.getJsonInt(adObj, "sq", 0));
						adDTO.setCategory(Sp_Util.getJsonInt(adObj, "ct", 0));
						adDTO.setMove(Sp_Util.getJsonInt(adObj, "mv", 0));
						adDTO.setImage_url(Sp_Util.getJsonString(adObj, "im_url", ""));
						adDTO.setClick_url(Sp_Util.getJsonString(adObj, "ck_url", ""));
					}
				}
					
				if(adapter != null && adapter.listItemArray != null){
					adapter.clear();
	
					listArr = null;
					
					if(jsonObj.has("aplist"))
						listArr = jsonObj.getJSONArray("aplist");
					
					if(listArr != null) {
						for(int i=0;i<listArr.length();i++) {
							KaspleListDTO item = new KaspleListDTO();
							
							if(parseItemByJson(cnx, listArr.getJSONObject(i), item)) {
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
