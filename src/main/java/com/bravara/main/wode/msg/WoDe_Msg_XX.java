/*
 * Shows the full text of one message. The message id and state come from the launching intent; if
 * a network is active they are sent to the server, and the returned "msg" field is written into
 * the text view. onCreate binds the views before it reads the arguments and starts the request,
 * because the response callback writes to tv_msg. The back image only closes the screen.
 */
package com.bravara.main.wode.msg;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.fragmenttabhost_njlg.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 访问消息的类，根据传递过来的id值，进行服务器访问，根据取得的消息内容，绘制布局
 */

public class WoDe_Msg_XX extends Activity implements View.OnClickListener {
	ImageView wode_msgs_xx_back;//回退的按钮
	
	TextView tv_msg;//消息的内容
	
	/**
	 * Both values are read in initArgs and joined into the request path as they are, so a missing
	 * extra appears in the URL as the text "null".
	 */
	private String ID;
	private String state;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 设置活动中的窗口不显示标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wode_msg_xx);
		initView();
		initArgs();
		getNetData();
		addListener();
	}

	/**
	 * 接收消息的id
	 */
	private void initArgs() {
		Intent intent = getIntent();
		ID = intent.getStringExtra("ID");//给的是这一条消息的id
		state = intent.getStringExtra("state");//给的是这一条消息的state
	}

	public void initView() {
		wode_msgs_xx_back = (ImageView) findViewById(R.id.wode_msgs_xx_back);
		tv_msg = (TextView) findViewById(R.id.wode_msg_xx_msg);
	}
	
	private void addListener(){
		wode_msgs_xx_back.setOnClickListener(this);
	}

	/**
	 * 根据提供的消息id和state，访问相应的网络，拿到消息的内容
	 */
	public void getNetData(){
		// With no active network nothing is requested, and the text view keeps its layout default
		// without any notice to the user.
		if(isOpenNetwork()){
			AsyncHttpClient client = new AsyncHttpClient();
			String urlString = "http://campus-app.example/dshwcf/DshApp/GetMyMsgInfo/" + ID + "/" + state;
			client.get(urlString, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
					// Decodes the body with the platform default charset.
					String result = new String(arg2);
					System.out.println("访问消息的结果：" + result);
					try {
						JSONObject obj = new JSONObject(result);
						//消息内容
						String msgContent = obj.getString("msg");
						tv_msg.setText(msgContent);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
				@Override
				public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
					// A failed request is only logged and the text is left as it was.
					System.out.println("访问失败");
				}
			});
		
		}
	
	
	}
	
	/**
	 * 判断网络是否打开，若打开，返回true
	 */
	private boolean isOpenNetwork() {
		ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo returns null when no network is active, so it is checked before
		// isAvailable is called.
		if (connManager.getActiveNetworkInfo() != null) {
			return connManager.getActiveNetworkInfo().isAvailable();
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.wode_msgs_xx_back:
			finish();
			break;

		default:
			break;
		}

	}
}
