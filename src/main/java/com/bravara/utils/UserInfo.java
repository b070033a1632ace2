/*
 * Loads the signed-in user's id, name and account from the private "passwordFile" preferences
 * once, at construction. The no-argument setters re-read preferences rather than take values, so
 * they refresh a field after the stored value changes. getIsSurperAdmin asks the ordering server
 * whether the account has the super-admin right. It answers later, through the given Handler.
 */
package com.bravara.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

public class UserInfo {

	private Context mContext;
	private SharedPreferences mPreferences;
	private String userID;
	private String userName;
	private String userAccount;
	public UserInfo(Context context) {
		mContext=context;
		mPreferences = mContext.getSharedPreferences("passwordFile",mContext.MODE_PRIVATE);
		setUserID();
		setUserName();
		setUserAccount();
	}

	public String getUserID() {
		return userID;
	}
	public void setUserID() {
		// A missing key yields an empty string, never null.
		this.userID = mPreferences.getString("id", "");
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName() {
		this.userName = mPreferences.getString("name", "");
	}
	public String getUserAccount() {
		return userAccount;
	}
	public void setUserAccount() {
		this.userAccount = mPreferences.getString("username", "");
	}
	
	private String JUDGE_SURPER_ADMIN;
	public void getIsSurperAdmin(final Handler handler){
		// Built from the account read at construction; an empty account leaves the URL ending in
		// "/".
		JUDGE_SURPER_ADMIN="http://" + Constants.ADDRESS_ORDERING_SERVER + "/wcf/Ordering/GetChaoguanRights/"+getUserAccount();
		AsyncHttpClient client = new AsyncHttpClient();
		client.post(JUDGE_SURPER_ADMIN,new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				String str=new String(arg2);
				// Any body containing "ok" anywhere counts as granted.
				if (str.contains("ok")) {
					Message msg=new Message();
					msg.what=999;     //有权限
					handler.sendMessage(msg);					
				} else {
					Message msg=new Message();
					msg.what=888;   //无权限
					handler.sendMessage(msg);
				}

			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				Message msg=new Message();
				msg.what=888;   //异常统一处理为无权限
				handler.sendMessage(msg);			
			}

			
		});	
	}
}
