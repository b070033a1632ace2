/*
 * Form screen that creates or edits one delivery address and posts it as JSON to the SaveAddress
 * endpoint. The "biaozhi" extra picks the mode: "gengxin" prefills the fields from the "dizhi" and
 * "dianhua" extras and sets the edit title, while "add" leaves them blank. The save button checks
 * the input, then addDCAddressToNet or updateDCAddressToNet sends the request. On an exact success
 * reply a Message goes to mHandler, which posts runnable1 to finish the screen, so
 * DC_ManagerAddress reloads on resume.
 */
package com.bravara.main.dating.dc;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.fragmenttabhost_njlg.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.bravara.utils.ToastUtil;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.apache.http.protocol.HTTP;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 描述:增加送餐地址
 */
public class DC_ManagerAddress_Add extends Activity {
	private Button bt_save;
	private EditText et_phone;
	private EditText et_address;
	private ImageView back;
	private SharedPreferences sp;
	private String ADD_ADDRESS_URL;
	private String MID;
	private String Mobile;
	private String UserName;
	String addressText;
	String phoneText;
	Intent intent;
	String biaozhi;
	String keyid;
	private TextView title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 取消标题栏
		// Keeps the keyboard closed when the screen opens.
		getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		setContentView(R.layout.dc_manageraddress_add);
		intent = getIntent();
		// Read before any view setup; every later mode check calls equals on it.
		biaozhi = intent.getStringExtra("biaozhi");
		getViewById();
		addListener();
		// 修改送餐地址的时候保证原来的数据存在
		if (biaozhi.equals("gengxin")) {
			String dizhi = intent.getStringExtra("dizhi");
			String dianhua = intent.getStringExtra("dianhua");
			et_address.setText(dizhi);
			et_phone.setText(dianhua);
		}
		// title
		if (biaozhi.equals("gengxin")) {
			title.setText("修改送餐地址");
		} else {
			title.setText("新增送餐地址");
		}
		// Runs before any click can reach the save path, so MID and UserName are ready when a
		// request is built.
		initArgs();
	}

	private void initArgs() {
		sp = DC_ManagerAddress_Add.this.getSharedPreferences("passwordFile", Activity.MODE_PRIVATE);
		MID = sp.getString("MID", "");
		Mobile = sp.getString("Mobile", "");
		UserName = sp.getString("UserName", "");
	}

	private void getViewById() {
		back = (ImageView) findViewById(R.id.dc_manageraddress_add_back);
		et_address = (EditText) findViewById(R.id.dc_manageraddress_add_address);
		et_phone = (EditText) findViewById(R.id.dc_manageraddress_add_phone);
		// Shows the phone keypad for this field.
		et_phone.setInputType(InputType.TYPE_CLASS_PHONE);
		bt_save = (Button) findViewById(R.id.dc_manageraddress_add_save);
		title = (TextView) findViewById(R.id.dc_address_add_title);
	}

	private void addListener() {
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				DC_ManagerAddress_Add.this.finish();
			}
		});
		bt_save.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				addressText = et_address.getText().toString();
				phoneText = et_phone.getText().toString();
				// An empty address is rejected first, so the phone is only checked once an address
				// is present.
				if (addressText.length() == 0) {// 判断是否填写地址
					ToastUtil.show(DC_ManagerAddress_Add.this, "请填写地址");
				} else if (phoneText.length() != 11
						&& phoneText.length() != 8) {// 判断电话号码是否正确
					// Only lengths 11 or 8 pass: an 11-digit or 8-digit entry is accepted, while a
					// 10-digit one shows this toast.
					ToastUtil.show(DC_ManagerAddress_Add.this, "请正确填写联系电话");
				} else {
					// Any other biaozhi value makes the save button do nothing after validation.
					if (biaozhi.equals("add")) {
						addDCAddressToNet();
					} else if (biaozhi.equals("gengxin")) {
						updateDCAddressToNet();
					}
				}
			}
		});
	}

	/**
	 * Created on the UI thread, so handleMessage runs there. msg.obj is a String tag matched with
	 * equals.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.obj.equals("addDCAddressToNet")
					|| msg.obj.equals("updateAddressToNet")) {
				// Posting to the same handler runs the toast and finish on a later pass of the
				// main loop.
				mHandler.post(runnable1);
			}
		}
	};

	Runnable runnable1 = new Runnable() {
		@Override
		public void run() {
			ToastUtil.show(DC_ManagerAddress_Add.this, "保存成功");
			// Finishing returns to DC_ManagerAddress, whose onResume reloads the list.
			DC_ManagerAddress_Add.this.finish();
		}
	};

	private void addDCAddressToNet() {
		ADD_ADDRESS_URL = "http://canteen.example/cyfw/cyfwWcf/SaveAddress";
		AsyncHttpClient client = new AsyncHttpClient();
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("Address", addressText);
			// New entries are always sent with DefaultAddress "0"; the default is set separately
			// through SetAddress.
			jsonObject.put("DefaultAddress", "0");
			jsonObject.put("ID", "");
			jsonObject.put("UserTel", phoneText);
			jsonObject.put("UserName", UserName);
			jsonObject.put("HM_AddUser", UserName);
			jsonObject.put("UserID", MID);
			// The JSON headers are added on the client, and the post also passes an explicit utf-8
			// content type.
			client.addHeader("Accept", "application/json");
			client.addHeader("Content-type", "application/json");
			// The StringEntity encodes the JSON as UTF-8, so non-ASCII address text is sent
			// intact.
			client.post(this, ADD_ADDRESS_URL, new StringEntity(
					jsonObject.toString(), HTTP.UTF_8), "application/json;charset=utf-8",
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
											  byte[] responseBody) {
							if (200 == statusCode) {
								String result = new String(responseBody);
								// Success requires the whole body to equal this serialized string
								// wrapping ok. Any other body, even one containing ok, counts as
								// failure, unlike the contains check in DC_ManagerAddress.
								if (result
										.equals("<string xmlns=\"http://schemas.microsoft.com/2003/10/Serialization/\">ok</string>")) {
									ToastUtil.show(
											DC_ManagerAddress_Add.this, "保存成功");
									Message msg = new Message();
									msg.obj = "addDCAddressToNet";
									mHandler.sendMessage(msg);
								} else {
									ToastUtil.show(
											DC_ManagerAddress_Add.this, "保存失败");
								}
							} else {
								ToastUtil.show(DC_ManagerAddress_Add.this, "保存失败");
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
											  byte[] responseBody, Throwable error) {
							ToastUtil.show(DC_ManagerAddress_Add.this, "保存失败");
						}
					});
		} catch (UnsupportedEncodingException e1) {
			// Encoding or JSON errors are only printed: no request goes out and no toast is shown.
			e1.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void updateDCAddressToNet() {
		// Same endpoint as adding; the body differs only in the ID field.
		ADD_ADDRESS_URL = "http://canteen.example/cyfw/cyfwWcf/SaveAddress";
		AsyncHttpClient client = new AsyncHttpClient();
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("Address", addressText);
			// Edits are also sent with DefaultAddress "0".
			jsonObject.put("DefaultAddress", "0");
			if (getIntent().getStringExtra("ID") == null) {
				jsonObject.put("ID", getIntent().getStringExtra(""));
			} else {
				// ID comes from the "ID" extra set by the edit listener in DC_ManagerAddress.
				jsonObject.put("ID", getIntent().getStringExtra("ID"));
			}
			jsonObject.put("UserTel", phoneText);
			jsonObject.put("UserName", UserName);
			jsonObject.put("HM_AddUser", UserName);
			jsonObject.put("UserID", MID);
			client.addHeader("Accept", "application/json");
			client.addHeader("Content-type", "application/json");
			client.post(this, ADD_ADDRESS_URL, new StringEntity(
							jsonObject.toString(), HTTP.UTF_8),
					"application/json;charset=utf-8",
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode,
											  Header[] headers, byte[] responseBody) {
							if (200 == statusCode) {
								String result = new String(responseBody);
								if (result
										.equals("<string xmlns=\"http://schemas.microsoft.com/2003/10/Serialization/\">ok</string>")) {
									ToastUtil.show(
											DC_ManagerAddress_Add.this, "保存成功");
									Message msg = new Message();
									// This tag must match one of the strings checked in
									// handleMessage, otherwise the screen stays open.
									msg.obj = "updateAddressToNet";
									mHandler.sendMessage(msg);
								} else {
									ToastUtil.show(
											DC_ManagerAddress_Add.this, "保存失败");
								}
							} else {
								ToastUtil.show(DC_ManagerAddress_Add.this, "保存失败");
							}
						}

						@Override
						public void onFailure(int statusCode,
											  Header[] headers, byte[] responseBody,
											  Throwable error) {
							ToastUtil.show(DC_ManagerAddress_Add.this, "保存失败");
						}
					});
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
