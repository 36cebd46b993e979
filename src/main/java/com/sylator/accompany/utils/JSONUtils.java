/*
 * Returns the named child object of a JSON text, or the given fallback when parsing or lookup
 * fails.
 */
package com.sylator.accompany.utils;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONUtils {

	/**
	 * 取json中名为name的对象，失败时返回fallback
	 */
	public static JSONObject getJSONObject(String json, String name, JSONObject fallback) {
		try {
			return new JSONObject(json).getJSONObject(name);
		} catch (JSONException e) {
			return fallback;
		}
	}
}
