/*
 * Sends local image files in one multipart/form-data POST and returns the reply body. The body is
 * written by hand: one part named picFile, with the file's name and type image/jpeg, for each of
 * the first count paths, then the closing boundary. Any exception, including a count larger than
 * the list, ends in "". So does any status other than 200, and callers cannot tell either from an
 * empty reply.
 */
package com.bravara.utils;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import android.util.Log;

/**
 * 图片上传工具类（multipart/form-data）
 */
public class UploadImagesUtil {
	private static final String BOUNDARY = "----YdhqUploadBoundary";
	private static final String LINE_END = "\r\n";

	/**
	 * 上传前count张本地图片，返回服务器的响应内容，失败返回""
	 */
	public static String uploadImgs(String url, int count, ArrayList<String> localPaths) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(30000);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Charset", "UTF-8");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
			DataOutputStream out = new DataOutputStream(conn.getOutputStream());
			for (int i = 0; i < count; i++) {
				File file = new File(localPaths.get(i));
				out.writeBytes("--" + BOUNDARY + LINE_END);
				// writeBytes keeps only the low byte of each char. This line holds the file name,
				// so it is written as UTF-8 bytes instead.
				out.write(("Content-Disposition: form-data; name=\"picFile\"; filename=\"" + file.getName() + "\"" + LINE_END).getBytes("UTF-8"));
				out.writeBytes("Content-Type: image/jpeg" + LINE_END + LINE_END);
				InputStream in = new FileInputStream(file);
				byte[] buffer = new byte[4096];
				int len;
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
				}
				in.close();
				out.writeBytes(LINE_END);
			}
			// The boundary followed by "--" marks the end of the body.
			out.writeBytes("--" + BOUNDARY + "--" + LINE_END);
			out.flush();
			out.close();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				Log.d("debug", "图片上传失败：" + conn.getResponseCode());
				return "";
			}
			String result = PublicUtils.inputStreamToString(conn.getInputStream());
			conn.disconnect();
			return result;
		} catch (Exception e) {
			Log.d("debug", "图片上传异常：" + e.getMessage());
			return "";
		}
	}
}
