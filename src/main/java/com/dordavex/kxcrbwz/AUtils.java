/*
 * Wraps the map in an org.json JSONObject and returns its JSON text.
 */
package com.dordavex.kxcrbwz;

import java.util.Map;

import org.json.JSONObject;

public class AUtils {
	public static String map2Json(Map<String, Object> map) {
		return new JSONObject(map).toString();
	}
}
