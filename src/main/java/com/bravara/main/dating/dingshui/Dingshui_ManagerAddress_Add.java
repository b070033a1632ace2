/*
 * Lets a user create or edit a delivery address by picking a region and a building from lists
 * fetched from the server, then typing a contact name, phone and detail text. The intent extra
 * "biaozhi" picks the mode: "add" posts a new record, while "gengxin" prefills the form from
 * extras and posts an update. At start the region list is fetched, and its answer reaches the main
 * thread through mHandler as "done". That message fills the region spinner and fetches the
 * buildings for the current region id, whose answer ("done1") fills the building spinner. A
 * successful save goes through the same handler, which closes the screen.
 */
package com.bravara.main.dating.dingshui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.example.fragmenttabhost_njlg.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.bravara.main.dating.dc.flippingloading.FlippingLoadingDialog;
import com.bravara.utils.ToastUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Dingshui_ManagerAddress_Add extends Activity {

	private EditText et_address;
	private EditText et_phone;
	private Button bt_save;

	/**
	 * Read from the "passwordFile" preferences in initArgs and sent as "userid" with every save;
	 * it is an empty string when nothing is stored.
	 */
	private String ManageID;
	private String Mobile;
	private String UserName;

	private SharedPreferences sp;

	/**
	 * One dialog reference is shared by all requests; each request method replaces it, so a later
	 * dismiss closes the most recently shown dialog. getlouyuAddress shows none of its own and
	 * dismisses the one shown by getqvyuAddress.
	 */
	private FlippingLoadingDialog fld;
	private String ADD_ADDRESS_URL;

	private ImageView back;
	/**
	 * Contact name and phone, captured when save is clicked and sent as "lxrxm" and "lxdh".
	 */
	String dz, dh;
	private TextView title;

	Intent intent;

	/**
	 * Mode string from the intent; only "add" and "gengxin" lead to a request when save is
	 * clicked.
	 */
	String biaozhi;

	String xm;

	String keyid;

	private String url_address;
	private List<Map<String, String>> mAddress1 = new ArrayList<Map<String, String>>();
	private List<Map<String, String>> mAddress = new ArrayList<Map<String, String>>();
	private EditText xiangxidizhi;

	/**
	 * mlList and mlList1 are parallel, so index i holds the name and the id of the same region,
	 * and a spinner position indexes both.
	 */
	ArrayList<String> mlList = new ArrayList<String>();// qymc
	ArrayList<String> mlList1 = new ArrayList<String>();// qyid
	/**
	 * Parallel to mlList2 in the same way, for buildings.
	 */
	ArrayList<String> mlList_lyid = new ArrayList<String>();// lyid

	ArrayList<String> mlList2 = new ArrayList<String>();// lymc
	Spinner qvyu;// 区域

	Spinner louyu;// 楼宇

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		setContentView(R.layout.dingshui_manageraddress_add);
		intent = getIntent();
		biaozhi = intent.getStringExtra("biaozhi");
		getViewById();
		addListener();
		// The stored names are kept in qvyu_tiao and louyu_tiao because the spinners are still
		// empty here, and init and init1 use them later to preselect. For "North#B2#Room 5", the
		// region is "North", the building is "B2" and the detail is "Room 5". Any parts after the
		// third are ignored.
		if (biaozhi.equals("gengxin")) {
			// "dizhi" holds region#building#detail
			String aaa = intent.getStringExtra("dizhi");
			String[] parts = new String(aaa).split("#");
			qvyu_tiao = parts[0];
			louyu_tiao = parts[1];
			xiangxidizhi.setText(parts[2]);
			et_phone.setText(intent.getStringExtra("dianhua"));
			et_address.setText(intent.getStringExtra("xm"));
			dzid = intent.getStringExtra("dzid");
		}
		if (biaozhi.equals("gengxin")) {
			title.setText("修改送水地址");
		} else {
			title.setText("新增送水地址");
		}
		initArgs();
		// Starts the load chain: regions, then "done", then init, then buildings, then "done1",
		// then init1.
		getqvyuAddress();

	}

	String qvyu_zhi;

	private void initArgs() {
		sp = getSharedPreferences("passwordFile", MODE_PRIVATE);
		ManageID = sp.getString("ManageID", "");
		Mobile = sp.getString("Mobile", "");
		UserName = sp.getString("UserName", "");
	}

	private void getViewById() {
		qvyu = (Spinner) findViewById(R.id.qvyu_xuanze);
		louyu = (Spinner) findViewById(R.id.louyu_xuanze);
		qvyu.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// The position maps into mlList1 because the adapter is built from mlList in the
				// same order. Android also reports a selection after setAdapter, so this runs when
				// the list is first filled too. Clearing the building lists before the refetch
				// means the building listener ignores taps until the new answer arrives.
				qvyuid = mlList1.get(position);
				System.out.println("+++++++++++++++++++++++" + mlList1.size());
				mlList_lyid.clear();
				mlList2.clear();
				getlouyuAddress();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		louyu.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// While the id list is cleared for a refetch, the spinner still shows the old
				// adapter, so its position could be out of range; louyuid then keeps its previous
				// value.
				if (mlList_lyid.size() > 0) {
					louyuid = mlList_lyid.get(position);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		back = (ImageView) findViewById(R.id.dc_manageraddress_add_back);
		et_address = (EditText) findViewById(R.id.dc_manageraddress_add_address);
		et_phone = (EditText) findViewById(R.id.dc_manageraddress_add_phone);
		et_phone.setInputType(InputType.TYPE_CLASS_PHONE);
		bt_save = (Button) findViewById(R.id.dc_manageraddress_add_save);
		title = (TextView) findViewById(R.id.dc_address_add_title);
		xiangxidizhi = (EditText) findViewById(R.id.xiangxidizhi);
	}

	String louyu_zhi;

	private void addListener() {
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		bt_save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dz = et_address.getText().toString();
				dh = et_phone.getText().toString();
				// getSelectedItem is null when a spinner has no adapter or an empty list, for
				// example before the lists arrive or when the server returns no buildings.
				if (louyu.getSelectedItem() == null || qvyu.getSelectedItem() == null) {
					ToastUtil.show(Dingshui_ManagerAddress_Add.this, "请选择楼宇");
					return;
				}
				louyu_zhi = louyu.getSelectedItem().toString();
				qvyu_zhi = qvyu.getSelectedItem().toString();
				// The checks run in order, and only the first one that fails shows its toast. The
				// phone check tests only the length: "1234567" (7 characters) is rejected, and any
				// 8- or 11-character text passes. The placeholder checks compare the selected
				// label, so a list entry with that exact text counts as no choice.
				if (dz.length() == 0) {
					ToastUtil.show(Dingshui_ManagerAddress_Add.this, "请输入联系人姓名");
				} else if (dh.length() != 11 && dh.length() != 8) {
					ToastUtil.show(Dingshui_ManagerAddress_Add.this, "请正确填写联系电话");
				} else if (louyu_zhi.equals("请选择楼宇")) {
					ToastUtil.show(Dingshui_ManagerAddress_Add.this, "请选择楼宇");
				} else if (qvyu_zhi.equals("请选择区域")) {
					ToastUtil.show(Dingshui_ManagerAddress_Add.this, "请选择区域");
				} else if (xiangxidizhi.getText().toString().equals("")) {
					ToastUtil.show(Dingshui_ManagerAddress_Add.this, "请输出详细地址");
				} else {
					if (biaozhi.equals("add")) {
						addDCAddressToNet();
					} else {
						if (biaozhi.equals("gengxin")) {
							updateDCAddressToNet();
						}
					}
				}
			}
		});
	}

	String qvyuid;

	String louyuid;

	private void addDCAddressToNet() {
		fld = new FlippingLoadingDialog(Dingshui_ManagerAddress_Add.this,
				"正在加载，请稍后...");
		fld.show();
		ADD_ADDRESS_URL = "http://service.school.example:88/smart/dddz/save";
		AsyncHttpClient client = new AsyncHttpClient();
		try {
			JSONObject jsonObject = new JSONObject();
			// Built in the same region#building#detail form that onCreate splits, so an edited
			// record can be loaded back into the form.
			jsonObject.put("dzxq", qvyu_zhi + "#" + louyu_zhi + "#"
					+ xiangxidizhi.getText().toString());
			jsonObject.put("lxrxm", dz);
			jsonObject.put("lxdh", dh);
			jsonObject.put("userid", ManageID);
			// The ids come from the spinner listeners, or from the defaults set when the lists
			// loaded.
			jsonObject.put("qyid", qvyuid);
			jsonObject.put("lyid", louyuid);

			System.out.println("========jsonObject=========" + jsonObject);
			client.addHeader("Accept", "application/json");
			client.addHeader("Content-type", "application/json");

			// The body is sent as UTF-8 JSON; an encoding or JSON error is caught below, and then
			// no request is sent.
			client.post(Dingshui_ManagerAddress_Add.this, ADD_ADDRESS_URL,
					new StringEntity(jsonObject.toString(), "UTF-8"),
					"application/json;charset=utf-8",
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							// The toast here depends on the server's "message" text. Only the
							// success text posts a message that shows "保存成功" and closes the
							// screen.
							if (200 == statusCode) {
								String result = new String(responseBody);
								fld.dismiss();
								try {
									JSONObject mJsonObject = new JSONObject(
											result);
									if (mJsonObject.getString("message").equals(
											"添加成功")) {
										ToastUtil.show(
												Dingshui_ManagerAddress_Add.this,
												"保存成功");
										// This goes through mHandler to runnable1, which shows a
										// second toast and finishes the activity.
										Message msg = new Message();
										msg.obj = "addDCAddressToNet";
										mHandler.sendMessage(msg);
									} else {
										ToastUtil
												.show(Dingshui_ManagerAddress_Add.this,
														"保存失败");
									}
								} catch (JSONException e) {
									e.printStackTrace();
									ToastUtil.show(Dingshui_ManagerAddress_Add.this,
											"保存失败");
								}
							} else {
								// A non-200 status that still reaches onSuccess is reported as a
								// failure.
								fld.dismiss();
								ToastUtil.show(Dingshui_ManagerAddress_Add.this,
										"保存失败");
							}

						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							fld.dismiss();
							ToastUtil
							.show(Dingshui_ManagerAddress_Add.this,
									"保存失败");

						}
					});
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Works like addDCAddressToNet, but it also sends the record id "dzid" from the intent and
	 * judges success by a boolean "code" field instead of the message text.
	 */
	private void updateDCAddressToNet() {
		fld = new FlippingLoadingDialog(Dingshui_ManagerAddress_Add.this,
				"正在加载，请稍后...");
		fld.show();
		ADD_ADDRESS_URL = "http://service.school.example:88/smart/dddz/update";
		AsyncHttpClient client = new AsyncHttpClient();
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("dzxq", qvyu_zhi + "#" + louyu_zhi + "#"
					+ xiangxidizhi.getText().toString());
			jsonObject.put("lxrxm", dz);
			jsonObject.put("lxdh", dh);
			jsonObject.put("userid", ManageID);
			jsonObject.put("dzid", dzid);
			jsonObject.put("lyid", louyuid);
			jsonObject.put("qyid", qvyuid);
			client.addHeader("Accept", "application/json");
			client.addHeader("Content-type", "application/json");

			client.post(Dingshui_ManagerAddress_Add.this, ADD_ADDRESS_URL,
					new StringEntity(jsonObject.toString(), "UTF-8"),
					"application/json;charset=utf-8",
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							// Saved only when the server's answer says so ("code": true).
							boolean saved = false;
							try {
								// If the body is not JSON or has no "code" field, the exception
								// leaves saved false, so the result is shown as a failure.
								saved = new JSONObject(new String(responseBody)).getBoolean("code");
							} catch (JSONException e) {
								e.printStackTrace();
							}
							if (200 == statusCode && saved) {
								System.out
										.println("=====new String(arg2)================="
												+ new String(responseBody));
								ToastUtil.show(Dingshui_ManagerAddress_Add.this,
										"保存成功");

								fld.dismiss();
								Message msg = new Message();
								msg.obj = "updateAddressToNet";
								mHandler.sendMessage(msg);

							} else {
								fld.dismiss();
								ToastUtil.show(Dingshui_ManagerAddress_Add.this,
										"保存失败");

							}

						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							fld.dismiss();
							ToastUtil
									.show(Dingshui_ManagerAddress_Add.this,
											"保存失败");

						}
					});
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Created while the activity is constructed, so it is bound to the main thread, and the posted
	 * runnables touch the views there. msg.obj selects the runnable, and any other string is
	 * ignored.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.obj.equals("addDCAddressToNet")
					|| msg.obj.equals("updateAddressToNet")) {
				mHandler.post(runnable1);
			}
			if (msg.obj.equals("done")) {
				mHandler.post(runnable);
			}
			if (msg.obj.equals("done1")) {
				mHandler.post(runnable2);
			}
		};
	};

	Runnable runnable1 = new Runnable() {
		@Override
		public void run() {
			ToastUtil.show(Dingshui_ManagerAddress_Add.this, "保存成功");
			finish();
		}
	};
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			init();
		}
	};
	Runnable runnable2 = new Runnable() {
		@Override
		public void run() {
			init1();
		}
	};
	private String url_address1;

	/**
	 * Setting a new adapter makes Android report a selection, so the region listener also fetches
	 * buildings after this. The loop keeps the last match and falls back to index 0: for
	 * ["East","West","East"] and "East", aaa becomes 2. The direct fetch below uses the qvyuid
	 * chosen in getqvyuAddress.
	 */
	public void init() {
		int aaa = 0;
		String[] shijian = mlList
				.toArray(new String[mlList.size()]);
		ArrayAdapter<String> _Adapter = new ArrayAdapter<String>(
				Dingshui_ManagerAddress_Add.this,
				android.R.layout.simple_spinner_item, shijian);
		_Adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		qvyu.setAdapter(_Adapter);
		if (biaozhi.equals("gengxin")) {
			System.out.println("++++++++++++++看下qvyu_tiao ++++++++++++++++++mlList1+++++++++" + qvyu_tiao);
			for (int i = 0; i < mlList.size(); i++) {
				if (qvyu_tiao.equals(mlList.get(i))) {
					aaa = i;
				}
			}
			System.out.println("++++++++++++++看下aaa ++++++++++++++++++mlList1+++++++++" + aaa);
			qvyu.setSelection(aaa);
		}
		getlouyuAddress();
	}

	String louyu_tiao;

	String qvyu_tiao;
	String dzid;// 地址id

	/**
	 * Same as init but for buildings. The selection it sets is reported to the building listener,
	 * which then takes louyuid from mlList_lyid at that index.
	 */
	public void init1() {
		int bbb = 0;
		String[] shijian1 = mlList2.toArray(new String[mlList2.size()]);
		ArrayAdapter<String> _Adapter = new ArrayAdapter<String>(
				Dingshui_ManagerAddress_Add.this,
				android.R.layout.simple_spinner_item, shijian1);
		_Adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		louyu.setAdapter(_Adapter);
		if (biaozhi.equals("gengxin")) {
			for (int i = 0; i < mlList2.size(); i++) {
				if (louyu_tiao.equals(mlList2.get(i))) {
					bbb = i;
				}
			}
			louyu.setSelection(bbb);

		}
	}

	/**
	 * Region names and ids are appended without clearing, which is consistent only because
	 * onCreate calls this once. The default region id is the first one in "add" mode when the list
	 * is non-empty; in every other case it is the intent's "qyid" extra.
	 */
	private void getqvyuAddress() {
		fld = new FlippingLoadingDialog(Dingshui_ManagerAddress_Add.this,
				"正在加载，请稍后...");
		fld.show();
		url_address = "http://service.school.example:88/smart/qy/findqy";
		AsyncHttpClient client = new AsyncHttpClient();
		client.get(url_address, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String result = new String(responseBody);
				try {
					JSONObject mJsonObject = new JSONObject(result);
					JSONArray mArray = mJsonObject.getJSONArray("data");
					for (int i = 0; i < mArray.length(); i++) {
						JSONObject jsonObject = mArray.getJSONObject(i);
						mlList.add(jsonObject.getString("qymc"));
						mlList1.add(jsonObject.getString("qyid"));
					}

					if (biaozhi.equals("add") && mlList1.size() > 0) {
						qvyuid = mlList1.get(0);
					} else {
						qvyuid = getIntent().getStringExtra("qyid");
					}

					Message message = new Message();
					message.obj = "done";
					mHandler.sendMessage(message);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
				fld.dismiss();
			}
		});
	}

	/**
	 * Uses qvyuid as it stands at call time, so callers set it first. The answer replaces both
	 * building lists and then posts "done1".
	 */
	private void getlouyuAddress() {
		url_address1 = "http://service.school.example:88/smart/qy/findly?qyid="
				+ qvyuid;
		System.out.println("========mlList2=========" + url_address1);
		AsyncHttpClient client = new AsyncHttpClient();
		client.get(url_address1, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String result = new String(responseBody);
				try {
					fld.dismiss();
					JSONObject mJsonObject = new JSONObject(result);
					JSONArray mArray = mJsonObject.getJSONArray("data");
					// init and the region spinner both fetch the buildings, so each answer
					// replaces the list instead of adding to it.
					mlList2.clear();
					mlList_lyid.clear();
					for (int i = 0; i < mArray.length(); i++) {
						JSONObject jsonObject = mArray.getJSONObject(i);
						mlList2.add(jsonObject.getString("lymc"));
						mlList_lyid.add(jsonObject.getString("lyid"));
					}
					// In "add" mode with a non-empty list, the first building is the default;
					// otherwise the intent's "lyid" extra is used until the building spinner
					// reports a selection.
					if (biaozhi.equals("add") && mlList_lyid.size() > 0) {
						louyuid = mlList_lyid.get(0);
					} else {
						louyuid = getIntent().getStringExtra("lyid");
					}
					System.out.println("========mlList2========="
							+ mlList2.toString());
					Message message = new Message();
					message.obj = "done1";
					mHandler.sendMessage(message);
				} catch (Exception e) {
					e.printStackTrace();

				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
				// On failure, the building lists stay as the region listener left them, which may
				// be cleared.
				fld.dismiss();
			}
		});
	}
}
