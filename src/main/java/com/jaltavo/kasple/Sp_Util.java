/*
 * Static helpers that read and write org.json values without throwing. Each getter returns the
 * caller's default (null for arrays) when the object is null, the key is missing or the value
 * can't be converted. Each setter swallows any exception. setJsonWithParam builds an object from
 * alternating key and value strings.
 */
package com.jaltavo.kasple;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Sp_Util {
	
	/**
	 * A null obj counts as a missing key, so every getter falls back to its default.
	 */
	public static boolean hasJson(JSONObject obj, String key) {
		
		boolean res = false;
		
		if (obj != null) {

			res = obj.has(key);
		}
		
		return res;
	}
	
	public static String getJsonString(JSONObject obj, String key, String defaultValue) {
		
		String res = defaultValue;
		
		try {

			if (hasJson(obj, key)) {

				res = obj.getString(key);
			}
		} catch (Exception e) {}
		
		return res;
	}
	
	public static int getJsonInt(JSONObject obj, String key, int defaultValue) {
		
		int res = defaultValue;
		
		try {

			if (hasJson(obj, key)) {

				// A value that getInt can't convert throws JSONException; it is caught, and
				// defaultValue is returned.
				res = obj.getInt(key);
			}
		} catch (Exception e) {}
		
		return res;
	}
	
	public static boolean getJsonBoolean(JSONObject obj, String key, boolean defaultValue) {
		
		boolean res = defaultValue;
		
		try {

			if (hasJson(obj, key)) {

				res = obj.getBoolean(key);
			}
		} catch (Exception e) {}
		
		return res;
	}
	
	public static long getJsonLong(JSONObject obj, String key, long defaultValue) {
		
		long res = defaultValue;
		
		try {

			if (hasJson(obj, key)) {

				res = obj.getLong(key);
			}
		} catch (Exception e) {}
		
		return res;
	}
	
	public static JSONArray getJsonArray(JSONObject obj, String key) {
		
		JSONArray res = null;
		
		try {

			if (hasJson(obj, key)) {

				res = obj.getJSONArray(key);
			}
		} catch (Exception e) {}
		
		return res;
	}
	
	public static void setJsonString(JSONObject obj, String key, String value) {

		if (obj != null) {

			try {

				obj.put(key, value);
			} catch (Exception e) {

			}
		}
	}

	public static void setJsonInt(JSONObject obj, String key, int value) {

		if (obj != null) {

			try {

				obj.put(key, value);
			} catch (Exception e) {}
		}
	}

	public static void setJsonBoolean(JSONObject obj, String key, boolean value) {

		if (obj != null) {

			try {

				obj.put(key, value);
			} catch (Exception e) {}
		}
	}
	
	public static void setJsonLong(JSONObject obj, String key, long value) {

		if (obj != null) {

			try {

				obj.put(key, value);
			} catch (Exception e) {}
		}
	}

	/**
	 * The array is built in full before the single put, so obj only gains the key once all values
	 * are added. A null obj or values throws inside the try, and nothing is written.
	 */
	public static void setJsonArray(JSONObject obj, String key, String[] values) {

		try {

			JSONArray res = new JSONArray();
			
			for (int s = 0; s < values.length; ++s) {

				res.put(values[s]);
			}
			
			obj.put(key, res);
		} catch (Exception e) {}
	}
	
	public static void setJsonObject(JSONObject obj, String key, JSONObject value) {

		if (obj != null) {

			try {

				obj.put(key, value);
			} catch (Exception e) {}
		}
	}

	public static void setJsonArray(JSONObject obj, String key, ArrayList<String> values) {

		try {

			JSONArray res = new JSONArray();
			
			for (int s = 0; s < values.size(); ++s) {

				res.put(values.get(s));
			}
			
			obj.put(key, res);
		} catch (Exception e) {}
	}
	
	/**
	 * Takes pairs in order, and an odd count drops the last item. Example: ("a", "1", "b") has
	 * length 3, 3 / 2 gives 1 pair, so the result is {"a":"1"}. A repeated key keeps its last
	 * value, because put replaces it.
	 */
	public static JSONObject setJsonWithParam(String... param) {
		
		JSONObject obj = new JSONObject();
		
		for (int i = 0; i < param.length / 2; ++i) {
			
			setJsonString(obj, param[i * 2], param[i * 2 + 1]);
		}
		
		return obj;
	}
}
