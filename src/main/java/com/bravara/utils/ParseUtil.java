/*
 * Converts JSON text into string maps. An array becomes a list with one HashMap per element. Every
 * value is stored through toString, so numbers, booleans, null and nested objects or arrays become
 * their JSON text.
 */
package com.bravara.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON解析工具类：每个对象解析成HashMap<String,String>，嵌套的值保留为JSON文本
 */
public class ParseUtil {

	/**
	 * 解析JSON数组文本
	 */
	public static List<Map<String, String>> getInfoList2(String json) throws JSONException {
		// Throws JSONException when the text is not an array or an element is not an object. An
		// empty array gives an empty list.
		return parseJsonArray(new JSONArray(json));
	}

	/**
	 * 解析JSON数组文本（第二个参数不使用）
	 */
	public static List<Map<String, String>> parseJsonstrToList(String json, Map<String, String> map) throws JSONException {
		// The map argument is never read; the result matches getInfoList2.
		return parseJsonArray(new JSONArray(json));
	}

	/**
	 * 解析JSON对象文本
	 */
	public static Map<String, String> parseJsonstrToMap(String json) throws JSONException {
		return parseJsonObject(new JSONObject(json));
	}

	// 把JSON数组中的每个对象解析成键值对
	private static List<Map<String, String>> parseJsonArray(JSONArray jsonArray) throws JSONException {
		List<Map<String, String>> result = new ArrayList<Map<String, String>>();
		for (int i = 0; i < jsonArray.length(); i++) {
			result.add(parseJsonObject(jsonArray.getJSONObject(i)));
		}
		return result;
	}

	private static HashMap<String, String> parseJsonObject(JSONObject jsonObject) throws JSONException {
		HashMap<String, String> temp = new HashMap<String, String>();
		Iterator<String> iterator = jsonObject.keys();
		String key = null;
		String value = null;
		while (iterator.hasNext()) {
			key = iterator.next();
			// For example, {"a":1,"b":{"c":2}} gives a="1" and b as the text {"c":2}.
			value = jsonObject.get(key).toString();
			temp.put(key, value);
		}
		return temp;
	}
}
