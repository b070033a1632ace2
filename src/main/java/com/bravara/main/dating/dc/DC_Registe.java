/*
 * Shows a membership application form for a restaurant and posts it to that restaurant's server.
 * Account, name and sex come from saved preferences, and the phone field is prefilled by an
 * asynchronous lookup. Submitting needs an 11-character phone. A background thread then posts a
 * JSON body, stores the raw reply in postResult, and signals mHandler. mHandler runs runnable1 on
 * the main thread, which shows a toast for the reply and always closes the screen. The notice line
 * shows the restaurant phone passed in the Intent, and tapping it opens the dialer with that
 * number.
 */
package com.bravara.main.dating.dc;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.fragmenttabhost_njlg.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.bravara.utils.HttpUtil;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/*
* 点餐-注册页面
* */
public class DC_Registe extends Activity{
	private String RESTAURANT_URL;
	private String URL_REGISTE;
	private String GET_PHONE;
	/**
	 * Raw reply body from the registration post. The worker thread writes it before sending the
	 * message, and runnable1 reads it afterwards on the main thread.
	 */
	private String postResult;
	private TextView registeID;
	private TextView registeName;
	private TextView registeSex;
	private EditText registePhone;
	private TextView registeWXTS;
	private Button btnSubmit;
	private ImageView btnReturn;
	/**
	 * Moves the post result back to the main thread, because runnable1 shows toasts and finishes
	 * the activity. Messages whose obj is not "postRegisteRequest" are ignored.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			if (msg.obj.equals("postRegisteRequest")) {			
				mHandler.post(runnable1);		
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because window features cannot be requested once content
		// is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		setContentView(R.layout.dingcan_registe);
		setupView();
		initData();
		addlistener();
	}
	private void setupView() {
		registeID = (TextView)findViewById(R.id.dingcan_registe_id);
		registeName = (TextView)findViewById(R.id.dingcan_registe_name);
		registeSex = (TextView)findViewById(R.id.dingcan_registe_sex);
		registePhone = (EditText)findViewById(R.id.dingcan_registe_phone);
		registeWXTS = (TextView)findViewById(R.id.dingcan_registe_wxts);
		btnSubmit = (Button)findViewById(R.id.dingcan_registe_submit);
		btnReturn = (ImageView)findViewById(R.id.dingcan_registe_return);
	}
	private void initData() {
		SharedPreferences tempSP = getSharedPreferences("passwordFile", MODE_PRIVATE);	
		registeID.setText(tempSP.getString("username", ""));
		registeName.setText(tempSP.getString("name", ""));
		registeSex.setText(tempSP.getString("Sex", ""));
		// The restaurant phone is the "Phone" Intent extra, appended after the notice text and a
		// colon.
		String wxtssStr=new String(this.getResources().getString(R.string.xsdc_wxts) + ":" + getIntent().getStringExtra("Phone"));
		SpannableStringBuilder style =new SpannableStringBuilder(wxtssStr);
		// Colors the last 12 characters blue. The string must be at least 12 characters long for
		// the span start to be valid.
		style.setSpan(new ForegroundColorSpan(Color.BLUE),wxtssStr.length()-12,wxtssStr.length(),Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		registeWXTS.setText(style);
		getPhone();
	}
	private void getPhone() {
		SharedPreferences tempSP = getSharedPreferences("passwordFile", MODE_PRIVATE);	
		final SharedPreferences.Editor spEditor=tempSP.edit();
		// The lookup URL ends with the stored "id", or with nothing if no id has been saved.
		GET_PHONE = "http://campus-services.example/rspwcf/RspService/myinfo/" + tempSP.getString("id", "");
		AsyncHttpClient client=new AsyncHttpClient();
		client.get(GET_PHONE, new JsonHttpResponseHandler(){
			
		@Override
		public void onSuccess(int statusCode,Header[] headers,
				JSONObject response) {
			super.onSuccess(statusCode,headers, response);
			try {
				// The field is changed only on status 200. Any other reply leaves it empty, and a
				// JSON error is printed and the field is left as it was.
				if(statusCode == 200){
					// org.json returns a JSON null as the text "null", so that case is shown as an
					// empty field instead of the word.
					if(response.getString("Mobile").equals("null")){
						registePhone.setText("");
					}else {
						registePhone.setText(response.getString("Mobile"));
					}
					// Puts the cursor after the filled-in number so the user can edit from its
					// end.
					registePhone.setSelection(registePhone.getText().length());
					// Whatever the lookup returns, "userPhone" in the preferences is cleared to an
					// empty string.
					spEditor.putString("userPhone", "");
					spEditor.commit();
				}	
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	});
	}
	private void addlistener() {
		btnSubmit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The check counts characters, not digits, so any 11-character input goes through.
				if(registePhone.getText().length()!=11){
					Toast.makeText(DC_Registe.this, "请正确填写手机号码", Toast.LENGTH_SHORT).show();
				}else {
					postRegisteRequest();
				}
			}
		});
		btnReturn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		registeWXTS.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
	            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + getIntent().getStringExtra("Phone")));  
	            startActivity(intent);
			}
		});
		
	}
	/*
	  *  申请会员
	 */
	private void postRegisteRequest() {
		// The base URL comes from the Intent and must end with a slash, because the endpoint path
		// is appended to it directly.
		RESTAURANT_URL=getIntent().getStringExtra("RESTAURANT_URL");
		URL_REGISTE=RESTAURANT_URL+"wcf/Ordering/SaveVIP";
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				// Fields the form does not collect (ID, password, department, type) are sent as
				// empty strings. BCID is taken from the Intent.
				HashMap<String, String> temp = new HashMap<String, String>();
				temp.put("ID", "");
				temp.put("HM_Account", registeID.getText().toString());
				temp.put("HM_Name", registeName.getText().toString());
				temp.put("HM_Sex", registeSex.getText().toString());
				temp.put("HM_Tel", registePhone.getText().toString());
				temp.put("BCID", getIntent().getStringExtra("BCID"));
				temp.put("HM_PassWord", "");
				temp.put("HM_Dept", "");
				temp.put("HM_Type", "");
				JSONObject  jsonObject = new JSONObject(temp);
				try
				{
					StringEntity mEntity = new StringEntity(jsonObject.toString(), "UTF-8");
					postResult = HttpUtil.sendPost(URL_REGISTE, mEntity);
					Message msg = new Message();
					msg.obj = "postRegisteRequest";
					// No message is sent if the entity cannot be built, so the form then stays
					// open with no reply.
					mHandler.sendMessage(msg);
				} catch (UnsupportedEncodingException e)
				{
					e.printStackTrace();
				}
			}
		}).start();	
	}
	Runnable runnable1 = new Runnable() {
		@Override
		public void run() {
			// The server replies with a JSON string, so the body still carries its quotes. "ok"
			// means a new application and "yes" means one already exists. Any other body counts as
			// failure.
			if(postResult.equals("\"ok\"")){
				Toast.makeText(DC_Registe.this, "申请成功，请等待餐厅工作人员审核", Toast.LENGTH_SHORT).show();
				finish();
			}else if (postResult.equals("\"yes\"")) {
				Toast.makeText(DC_Registe.this, "已申请，无需重复申请", Toast.LENGTH_SHORT).show();
				finish();
			}else {
				Toast.makeText(DC_Registe.this, "申请失败，请联系餐厅工作人员", Toast.LENGTH_SHORT).show();
				finish();
			}
			
		}
	};
}
