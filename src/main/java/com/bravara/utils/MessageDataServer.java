/*
 * Fetches a JSON string with a GET and turns one object into a map. getParsedData chains the two
 * steps. The fetch returns an empty string on an exception and an error text on a non-200 status.
 * Both then parse to an empty map.
 */
package com.bravara.utils;

import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class MessageDataServer {
	// 获取Json格式的数据
	public static String getMsgListJson(String url) {
		StringBuffer httpUrl = new StringBuffer();
		httpUrl.append(url);
		String strResult = "";
		HttpGet httpRequest = new HttpGet(httpUrl.toString().trim());
		try {
			HttpClient httpclient = new DefaultHttpClient();
			HttpResponse httpResponse = httpclient.execute(httpRequest);
			// Only status 200 returns the body; every other status yields the error text below.
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				/* 读返回数据 */
				strResult = EntityUtils.toString(httpResponse.getEntity());
			} else {
				strResult = "请求错误，无法取得数据";
				Toast.makeText(null, strResult, Toast.LENGTH_LONG).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strResult;
	}

	// 将Json格式的数据改为Map集合类型
	private static Map<String, Object> parseListInfoFromJson(String jsonData) {
		// Keys are filled in order, so a missing key stops parsing and leaves a partial map: if
		// Mobile is absent, only Address is present.
		Map<String, Object> map = new HashMap<String, Object>();
		try {
			JSONObject obj = new JSONObject(jsonData);
			map.put("Address", obj.getString("Address"));
			map.put("Mobile", obj.getString("Mobile"));
			map.put("Nickname", obj.getString("Nickname"));
			map.put("MID", obj.getString("MID"));
			System.out.println("MID="+obj.getString("MID"));
		} catch (Exception e) {

		}
		return map;
	}

	/**
	 * Never returns null; a failed fetch or parse gives an empty or partial map.
	 */
	public static Map<String, Object> getParsedData(String url) {
		String strJson = getMsgListJson(url);
		Map<String, Object> items = parseListInfoFromJson(strJson);
		return items;
	}

}
