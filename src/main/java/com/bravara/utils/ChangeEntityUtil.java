/*
 * Reads an HttpEntity body into a String. UTF-8 is used when the entity declares no charset.
 */
package com.bravara.utils;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;

/**
 * HttpEntity转换工具类
 */
public class ChangeEntityUtil {

	/**
	 * 把返回的实体内容读成字符串（UTF-8）
	 */
	public static String retrieveInputStream(HttpEntity httpEntity) throws IOException {
		return EntityUtils.toString(httpEntity, "UTF-8");
	}
}
