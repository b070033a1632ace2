/*
 * Turns missing JSON keys, JSON nulls, absent map keys, null and the literal text "null" into "".
 * Callers can then show or compare the result without checking for null.
 */
package com.bravara.utils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 字符串工具类：取值时避免出现null
 */
public class StringUtils {

	/**
	 * 从JSON对象取字符串，没有该键或值为null时返回""
	 */
	public static String avoidJsonNotContainArg(JSONObject obj, String key) throws JSONException {
		if (obj.isNull(key)) {
			return "";
		}
		return obj.getString(key);
	}

	/**
	 * 从Map取字符串，没有该键或值为null时返回""
	 */
	public static String avoidMapNotContainArg(Map<String, String> map, String key) {
		return avoidNULL(map.get(key));
	}

	/**
	 * null或"null"转为""
	 */
	public static String avoidNULL(String str) {
		if (str == null || str.equals("null")) {
			return "";
		}
		return str;
	}
}
