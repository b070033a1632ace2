/*
 * Blocking HTTP helpers that send a JSON-headed GET or POST and return the response body as a
 * string. Each call builds its own DefaultHttpClient and runs synchronously on the calling thread.
 * Only status 200 counts as success: the body is then read through
 * ChangeEntityUtil.retrieveInputStream. Any other status, or an IOException, returns the fixed
 * failure text set at the start.
 */
package com.bravara.utils;

import android.util.Log;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;

public class HttpUtil {
	public static String sendGet(String url){
		System.out.println("++++++++++进来了没有++++++++++");
		// Default result, returned unchanged when the status is not 200 or the request throws.
		String result="连接失败";
		Log.d("debug","HttpGet建立好URL:"+url);
		HttpGet httpRequest = new HttpGet(url);
		httpRequest.setHeader("Accept","application/json");
		httpRequest.setHeader("Content-type", "application/json");
		try {
			DefaultHttpClient httpclient = new DefaultHttpClient();
			// Blocks until the server answers or the connection fails.
			HttpResponse httpResponse=httpclient.execute(httpRequest);
			System.out.println("++++++++++结果++++++++++"+httpResponse.getStatusLine().getStatusCode());
			Log.d("debug","正在发送请求....");
			Log.d("我的response",""+httpResponse.getStatusLine().getStatusCode());
			// Only an exact 200 is read, so a 201 or 204 still returns the failure text.
			if(httpResponse.getStatusLine().getStatusCode()==200){
				Log.d("debug","连接成功!");
				HttpEntity  httpEntity = httpResponse.getEntity();  
	            result=ChangeEntityUtil.retrieveInputStream(httpEntity);
	            Log.d("debug","服务器返回的信息："+result);
			}
			else{
				Log.d("debug","连接失败！");
			}
		} catch (IOException e) {
			Log.d("debug","异常信息是："+e.getMessage());
		}
		return result;	
	}
	
	/**
	 * Se is sent as the request body, and the Content-type header set below also claims JSON.
	 */
	public static String sendPost(String url,StringEntity Se){
		String result="连接失败";
		Log.d("debug","HttpPost建立好URL" + url);
		HttpPost httpRequest=new HttpPost(url);
		httpRequest.setHeader("Accept","application/json");
		httpRequest.setHeader("Content-type", "application/json");
		httpRequest.setEntity(Se);
		DefaultHttpClient httpClient = new DefaultHttpClient();
		HttpResponse httpResponse;
		try {
			httpResponse=httpClient.execute(httpRequest);
			Log.d("debug","正在发送请求....");
			Log.i("zxp---->>>",""+httpResponse.getStatusLine().getStatusCode());
			// Non-200 statuses leave result as the failure text, with no log line.
			if(httpResponse.getStatusLine().getStatusCode()==200){
				Log.d("debug","连接成功!");
				HttpEntity  httpEntity = httpResponse.getEntity();  
	            result=ChangeEntityUtil.retrieveInputStream(httpEntity);
	            Log.d("debug","服务器返回的信息："+result);
			}
		} catch (IOException e) {
			Log.d("debug","访问"+url+"发生异常:"+e.getMessage());
			e.printStackTrace();
		}
		return result;	
	}
}
