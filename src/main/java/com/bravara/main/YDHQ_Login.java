/*
 * Runs the login screen: it restores the saved account and avatar, shows hint texts fetched from
 * the server, and signs in with the entered account and password. A successful login stores the
 * returned user fields in the "passwordFile" preferences and registers the hyphen-free MID as the
 * JPush alias, then chains three requests through the handler: car login, then the personal-info
 * fetch, then either the personal-info screen or finish. The MID field is shared state across
 * these steps and is replaced by each login response.
 */
package com.bravara.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.example.fragmenttabhost_njlg.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.bravara.bean.User;
import com.bravara.main.pingtai.dsfw.net.BusCenter;
import com.bravara.utils.PublicUtils;
import com.bravara.utils.StringUtils;
import com.bravara.utils.ToastUtil;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Set;

import library.jpush.ExampleUtil;
import library.view.CircleImageView;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class YDHQ_Login extends com.bravara.main.pingtai.dsfw.BaseActivity implements android.view.View.OnClickListener{
	private ImageView quxiao;
	private EditText zhanghao,mima;
	private Button denglu;
	private String username,password;
	/**
	 * sp holds login data under "passwordFile", read at startup and written after login; sp_jupsh
	 * records under "Jpush" whether the push alias was set.
	 */
	private SharedPreferences sp,sp_jupsh;
	private SharedPreferences.Editor editor_jpush;
	
	private CircleImageView civ_head;
	private String MID;
	private DisplayImageOptions options;
	
	/**
	 * initArgs must run before initView, which reads MID and username. addListener comes after
	 * initView because it uses the buttons that initView looks up.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//无标题模式
		requestWindowFeature(Window.FEATURE_NO_TITLE);
  		setContentView(R.layout.ydhq_login);
  		initArgs();
		initView();
		getNetData();
		addListener();
	};
	
	/**
	 * 初始化变量
	 */
	private void initArgs(){
		// An empty saved ManageID or MID means no earlier login, so the account field stays blank
		// and no avatar is loaded.
		sp= getSharedPreferences("passwordFile",Activity.MODE_PRIVATE);
		username = sp.getString("ManageID", "");
		MID = sp.getString("MID", "");
		System.out.println("登录账号："+username);
		sp_jupsh = getSharedPreferences("Jpush", Activity.MODE_PRIVATE);
		editor_jpush = sp_jupsh.edit();
		
		// The same drawable is shown while loading, for an empty URL and on failure, so the avatar
		// view never shows a blank image.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.denglu0) // resource or drawable
		.showImageForEmptyUri(R.drawable.denglu0) // resource or drawable
		.showImageOnFail(R.drawable.denglu0) // resource or drawable
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
	}
	
	/**
	 * 添加监听
	 */
	private void addListener(){
		quxiao.setOnClickListener(this);
		denglu.setOnClickListener(this);
	}
	
	/**
	 * Counts alias callbacks for the life of the activity and is never reset. It caps alias
	 * retries in mTagsCallback.
	 */
	private int i=0;
	/**
	 * 初始化视图
	 */
	private  TextView login_hint;
 	/**
 	 * Fills the form from the values initArgs restored. When an account is already known, focus
 	 * moves straight to the password field.
 	 */
 	private  void initView(){
		civ_head=(CircleImageView)findViewById(R.id.civ_head);
 		
		zhanghao=(EditText)findViewById(R.id.denglu_zhanghao2);
		mima=(EditText)findViewById(R.id.denglu_mima2);
		denglu=(Button)findViewById(R.id.denglu_button);
		quxiao=(ImageView)findViewById(R.id.denglu_quxiao);
 		login_hint = (TextView)findViewById(R.id.login_hint);
 		
 		// The avatar URL is built from the saved MID, so it is requested only when a MID exists.
 		if (MID != null && !MID.equals("")) {
			String url_head = "http://app.campus.example/pc/UserAvatar/"+ MID +"_big.jpg";
			ImageLoader.getInstance().displayImage(url_head, civ_head, options);
		}
		
		zhanghao.setText(username);
		if(username!=null && !username.equals("")){
			 mima.requestFocus();
		}
	}
 	
 	  
    /**装载个人信息数据*/
	private void loadNetData() {
		final AsyncHttpClient client = new AsyncHttpClient();	
		MID = MID.trim();
		String url = "http://app.campus.example/rspwcf/RspService/myinfo/"+MID;
		client.get(url,new AsyncHttpResponseHandler() {											
					@Override
					public void onSuccess(int statusCode, Header[] headers,byte[] responseBody) {
						String result = new String(responseBody);
						System.out.println("个人资料："+result);
						try {
							JSONObject object = new JSONObject(result);
							SharedPreferences.Editor editor = sp.edit();
							editor.putString("Mobile", StringUtils.avoidJsonNotContainArg(object, "Mobile"));
							editor.putString("Address", StringUtils.avoidJsonNotContainArg(object, "Address"));
							editor.commit();
							
							if (!validatePersonelInfo()) {
								Intent intent = new Intent();
								intent.setClass(YDHQ_Login.this, YDHQ_Personel.class);
								startActivity(intent);
								finish();
							}else{
								finish();
							}
							
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error) {
						Toast.makeText(YDHQ_Login.this, "数据获取失败，请检查是否开启网络连接", Toast.LENGTH_SHORT).show();
					}
				});
	}
 	
 	/**获取车辆信息*/
 	private void next(){
 		final AsyncHttpClient client = new AsyncHttpClient();	
		MID = MID.trim();
		String url = "http://sso.campus.example/wap/carlogin";
		client.get(url,new RequestParams("username", username, "psw", password),new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,byte[] responseBody) {
						String result = new String(responseBody);
						System.out.println("个人资料："+result);
						//执行获取个人资料
						loadNetData();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error) {
						Toast.makeText(YDHQ_Login.this, "数据获取失败，请检查是否开启网络连接", Toast.LENGTH_SHORT).show();
					}
				});
 	}
 
 	/**用异步Http请求获取数据*/
	private void getNetData() {
		final AsyncHttpClient client = new AsyncHttpClient();	
 	 	String url = "http://app.campus.example/dshwcf/DshApp/GetAppSys";
		client.get(url,null,new AsyncHttpResponseHandler() {											
					@Override
					public void onSuccess(int statusCode, Header[] headers,byte[] responseBody) {
						String json = new String(responseBody);
						System.out.println("获取APP配置参数："+json);
						try {
							JSONObject job = new JSONObject(json);
							String a = StringUtils.avoidJsonNotContainArg(job, "login_hint");
							// An empty value keeps the layout's own text. Only a non-empty value
							// replaces it.
							if( !a.equals("") ){
								login_hint.setText(a);
							}
							
							String b = StringUtils.avoidJsonNotContainArg(job, "user_hint");
							if(!b.equals("")){
								zhanghao.setHint(b);
							}
							
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
					@Override
					public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error) {
						ToastUtil.show(YDHQ_Login.this, "获取配置信息失败,请检查网络");
					}
				});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.denglu_quxiao:
			finish();
			break;
		case R.id.denglu_button:
			// Empty fields stop the login before any request is made, with focus moved to the
			// first empty field.
			username = zhanghao.getText().toString();
    		password = mima.getText().toString();
    		if(username.equals("")){
    	    	ToastUtil.show(this, "请输入账号");
    	    	zhanghao.requestFocus();
    	    	break;
    	    }else if(password.equals("")){
    	    	ToastUtil.show(this, "请输入密码");
    	    	mima.requestFocus();
    	    	break;
    	    }
			if (isOpenNetwork()) {//登录验证，确认是否可以访问服务器
				login();
			}else{
				ToastUtil.show(this, "请检查网络是否可用！");
			}
			break;
		default:
			break;
		}
	}
 		
	/**
	 * The button is disabled for the whole request so a second tap cannot start a second login.
	 * Every path through both callbacks re-enables it.
	 */
	private void login() {
		//设置button不可用状态
		denglu.setText("登录中...");
		denglu.setClickable(false);
				
		AsyncHttpClient	client = new AsyncHttpClient();	
		System.out.println("===================="+"http://app.campus.example/pc/loginwcf/login/" +username);
		// The account and password are already encoded with Uri.encode as path segments. Turning
		// off the client's own encoding keeps them from being encoded a second time.
		client.setURLEncodingEnabled(false);
		client.get("http://app.campus.example/pc/loginwcf/login/" + Uri.encode(username) +  "/" + Uri.encode(password),
				new AsyncHttpResponseHandler() {													
					@Override
					public void onSuccess(int statusCode, Header[] headers,byte[] responseBody) {	
						String result = new String(responseBody);
						System.out.println("登录返回的信息："+result);
						//解析;
						try {
							JSONObject obj = new JSONObject(result);
							MID = obj.getString("MID");
							// A MID of "" or "0" counts as a failed login. For example, a reply of
							// {"MID":"0"} shows the wrong-credentials toast and stores nothing.
							if(MID!=null && !MID.equals("") && !MID.equals("0")){
								ToastUtil.show(YDHQ_Login.this, "登录成功");
								setAlias(MID);
								
								User user = new User(	StringUtils.avoidJsonNotContainArg(obj, "MID"), 
														StringUtils.avoidJsonNotContainArg(obj, "ManageID"), 
														StringUtils.avoidJsonNotContainArg(obj, "UserName"), 
														StringUtils.avoidJsonNotContainArg(obj, "UserType"), 
														StringUtils.avoidJsonNotContainArg(obj, "Nickname"), 
														StringUtils.avoidJsonNotContainArg(obj, "Sex"), 
														StringUtils.avoidJsonNotContainArg(obj, "Signature"), 
														StringUtils.avoidJsonNotContainArg(obj, "SystemID")); 
								
								SharedPreferences.Editor editor = sp.edit();
								editor.putString("loginState", "true");
								// MID, user name, type and nickname are each saved under two or
								// three keys, so readers using any of those keys see the same
								// value.
								editor.putString("MID", user.getMID().trim());
								editor.putString("id", user.getMID().trim());
								editor.putString("zhanghao",username);
								editor.putString("password",password);
								editor.putString("ManageID", user.getManageID());
								editor.putString("UserName", user.getUserName());
								editor.putString("name", user.getUserName());
								editor.putString("username", user.getUserName());
								editor.putString("UserType", user.getUserType());
								editor.putString("type", user.getUserType());
								editor.putString("NickName", user.getNickname());
								editor.putString("nickname", user.getNickname());
								editor.putString("Sex", user.getSex());
								editor.putString("Signature", user.getSignature());
								editor.putString("SystemID", user.getSystemID());
								//当前登入时间
								Date LgTime=new Date(System.currentTimeMillis());//获取当前时间 
								SimpleDateFormat sdformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//设置日期格式 
								String time = sdformat.format(LgTime);
								editor.putString("time", time);
								editor.commit();
									    	        										    	        
						    	// Only when the stored "dingshui" value is "8" is the hyphen-free
						    	// MID sent with the ManageID to BusCenter.
						    	if (PublicUtils.getUserData("dingshui", "passwordFile").equals("8")) {
									String ManageID = PublicUtils.getUserData("ManageID","passwordFile");
									//更新数据库冗余mid
									String tmpMid= MID.replace("-", "");
									BusCenter.getInstance().saveMid(ManageID, tmpMid, new ResultHandler(1)) ;
								}
					            //登入成功后，执行获取车辆信息的逻辑
					    	    Message message = new Message();
					    	    message.what = 1;
					    	    handler.sendMessage(message);
							}else{
								ToastUtil.show(YDHQ_Login.this, "用户名或密码错误！");
							}
							//设置button可用状态
					    	denglu.setText("登录");
					    	denglu.setClickable(true);
						} catch (JSONException e) {
							e.printStackTrace();
							//设置button可用状态
					    	denglu.setText("登录");
					    	denglu.setClickable(true);
						}
					}

					@Override
					public void onFailure(int statusCode,Header[] headers, byte[] responseBody,Throwable error) {
						//验证失败 
						ToastUtil.show(YDHQ_Login.this, "地址访问失败！");
						//设置button可用状态
				    	denglu.setText("登录");
				    	denglu.setClickable(true);
					}
				});
	}
	
    private  boolean isOpenNetwork() {
        ConnectivityManager connManager = (ConnectivityManager) getSystemService(Activity.CONNECTIVITY_SERVICE);
        // With no active network the result is false, and the login is not attempted.
        return connManager.getActiveNetworkInfo() != null?connManager.getActiveNetworkInfo().isAvailable():false;
    }
    
   /**
    * 验证是否存在个人信息
    * */
    private boolean validatePersonelInfo(){
    	String NickName = sp.getString("NickName", "");
    	String Mobile = sp.getString("Mobile", "");
    	sp.getString("Address", "");
    	
    	return NickName != null && !NickName.equals("")
    			&& Mobile != null && !Mobile.equals("");
    }
    
    
/**接受Handler传递过来的消息*/
	private Handler handler=new Handler(){
		@SuppressLint("SimpleDateFormat")
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				next();
				break;

			default:
				break;
			}
		};
	};

	/**
	 * The message code used only by mHandler to trigger the JPush alias call.
	 */
	private static final int MSG_SET_ALIAS = 1001;

	/**  设置别名 */
	private void setAlias(String MID) {
		// The alias is the MID with every hyphen removed; for example "ab-12-cd" becomes "ab12cd".
		// An empty or invalid result shows a toast and no JPush call is made.
		MID = MID.replace("-", "");
		String alias = MID;
		if (TextUtils.isEmpty(alias)) {
			Toast.makeText(YDHQ_Login.this,R.string.error_alias_empty, Toast.LENGTH_SHORT).show();
			return;
		}
		if (!ExampleUtil.isValidTagAndAlias(alias)) {
			Toast.makeText(YDHQ_Login.this,R.string.error_tag_gs_empty, Toast.LENGTH_SHORT).show();
			return;
		}
		// 调用JPush API设置Alias
		mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, alias));
	}
	
	
	/**
	 * Receives the alias posted by setAlias and passes it to JPush with no tags. The result comes
	 * back in mTagsCallback.
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_SET_ALIAS:
				JPushInterface.setAliasAndTags(getApplicationContext(),(String) msg.obj, null, mTagsCallback);
				break;
			}
		}
	};

	private final TagAliasCallback mTagsCallback = new TagAliasCallback() {
		String TAG = "Jpush";

		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			String logs;
			i++;
			switch (code) {
			case 0:
				logs = "设置alis为:" + alias;
				Log.i(TAG, logs);
				editor_jpush.putBoolean("aliasIsSuccess", true);
				break;

			case 6002:
				logs = "设置alis失败！错误码："+ code;
				Log.i(TAG, logs);
				if (i<=3) {//提供极光服务成功率，重复设置3次
					setAlias(MID);
				}else{
					editor_jpush.putBoolean("aliasIsSuccess", false);
				}
				break;
			default:
				logs = "设置alis失败！错误码："+ code;
				Log.e(TAG, logs);
				if (i<=3) {//提供极光服务成功率，重复设置3次
					setAlias(MID);
				}else{
					editor_jpush.putBoolean("aliasIsSuccess", false);
				}
			}
			editor_jpush.commit();

		}

	}; 	
	 
}
