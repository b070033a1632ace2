/*
 * Lets a logged-in user publish a sell or buy listing to a campus second-hand market. onCreate
 * reads the stored login state from SharedPreferences. It then either builds the form and fetches
 * the category list, or sends the user to the login screen. On submit, paiKongYanZheng copies and
 * checks the form fields, and a worker thread uploads the chosen images. The main-thread Handler
 * then runs runnable0, which on success calls saveMarketInfo to post the listing as JSON, and a
 * second message runs runnable1 to report the outcome. Both background steps hand their server
 * reply back through the shared static msg field.
 */
package com.bravara.main.dating.essc;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TableRow;
import android.widget.Toast;

import com.example.fragmenttabhost_njlg.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.bravara.main.YDHQ_Login;
import com.bravara.utils.StringUtils;
import com.bravara.utils.ToastUtil;
import com.bravara.utils.UploadImagesUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import library.picturesbrowser.ImagePagerActivity;
import library.picturespickup.imageloader.ImgsSelectActivity;
import library.view.MenuGridView;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 出售求购
 */
@SuppressLint("HandlerLeak")
public class WY_CSQG extends Activity {

	// ==========界面视图以及列表view===================
	// 头
	private ImageView btn_back; // 返回键
	private Button btn_submit;
	private ImageButton btn_pic;
	// 下拉框选择view
	private EditText et_type; // 类型
	private EditText et_lb; // 物品种类
	// 输入框
	private EditText et_description;
	private EditText et_project; // 商品名称
	private EditText et_linkman; // 联系人
	private EditText et_tel; // 手机
	private EditText et_qq; // QQ号
	private EditText et_adress; // 地址
	private TableRow tb_address;
	private EditText et_adress_guokeda;
	private TableRow tb_address_guokeda;
	private EditText et_email; // 邮箱
	private EditText et_price; // 价格
	private ScrollView csqg_sv;
	private MenuGridView gv_uploaded;

	// ================List数组========================
	List<String> list = new ArrayList<String>();

	// ==================各种dialog=============================
	private static final int SSPTYPE_DIALOG = 1; // 物品类型dialog
	private static final int SSPLB_DIALOG = 2; // 物品种类dialog
	private static final int SSP_GUOKEDA_ADDRESS_DIALOG = 4; // 校区地址dialog
	private static final int UPLOAD_FAIL = 3; // 上传图片失败的提示dialog

	private SharedPreferences sp;

	private String url_submit;
	private ProgressDialog progressDialog;
	/**
	 * Used only to prefill et_type when it is non-empty; the type that is submitted is read again
	 * from the field.
	 */
	private String csORqg; // 标识出售或者求购界面的字符串
	/**
	 * Starts as the Intent's "lb" extra for prefilling. paiKongYanZheng overwrites it with et_lb's
	 * text, which is the category display name, and saveMarketInfo sends that under the "IP" key.
	 */
	private String lb;

	/**
	 * Created on the UI thread in a field initializer, so messages sent from the worker threads
	 * are handled on the main thread, where views and dialogs may be touched. "done0" marks the
	 * end of the image upload and "done1" the end of the listing post.
	 */
	private Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.obj.equals("done0")) {
				myHandler.post(runnable0);
			}

			if (msg.obj.equals("done1")) {
				myHandler.post(runnable1);
			}
		}
	};

	/**
	 * Static, so every instance of the activity shares it. The upload thread stores the upload
	 * reply here, and postData overwrites it with the listing reply only on HTTP 200.
	 */
	private static String msg = ""; // 服务端返回的数据
	private String Mobile; // 手机号码
	private String Bcontent; // 备注
	private String Adress; // 地区或宿舍
	private String Price; // 价格
	private String QQ;
	private String Email;
	private String Title; // 标题/名称
	private String Linkman; // 联系人
	private String picurl; // 图片路径
	private String userID; // 获取的用户ID
	private String userName; // 获取的用户姓名
	private String loginState; // 登录状态

	/**
	 * Set only in paiKongYanZheng: "出售" gives 0 and "求购" gives 1, and any other et_type text stops
	 * the submit.
	 */
	private int MarketType; // 求购or出售 0/1，传到后台0为出售，1为求购
	private String Type; // 物品类型：求购或者出售

	private AdapterLocalPic adapterLocalPic; // 本地图片适配器
	/**
	 * Paths of the images picked so far. The grid adapter holds this same list, so every add or
	 * remove must be followed by notifyDataSetChanged, and the upload sends all of them.
	 */
	private ArrayList<String> local_pics = new ArrayList<String>();

	private String yuming;
	/**
	 * Category names shown in the category dialog, filled by initMarketTypeData; strs_lb_key holds
	 * the TypeID at the same index.
	 */
	private String[] strs_lb;
	private String[] strs_lb_key;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 去掉标题栏
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN); // 软键盘默认是隐藏的
		setContentView(R.layout.woyao_csqg);
		// 获取用户中心登录存储账号密码
		sp = this.getSharedPreferences("passwordFile", 0);
		// A missing key defaults to "hh", which is not "true", so a user with no stored login is
		// sent to the login screen.
		loginState = sp.getString("loginState", "hh"); // 获取登陆状态
		userID = sp.getString("id", ""); // 获取用户ID
		userName = sp.getString("username", "");
		Mobile = sp.getString("Mobile", "");
		yuming = "http://campus-a.example";
		csORqg = this.getIntent().getStringExtra("csORqg");
		lb = this.getIntent().getStringExtra("lb");
		// Only a stored "true" builds the form. Otherwise the activity finishes right after
		// starting YDHQ_Login, so no views or listeners are ever set up.
		if (loginState.equals("true")) {
			setupView(); // 初始化控件
			addListener(); // 添加控件的监听
			getData();
		} else {
			Intent intent = new Intent(WY_CSQG.this, YDHQ_Login.class);
			startActivity(intent);
			finish();
			Toast.makeText(WY_CSQG.this, "请先登录!", Toast.LENGTH_LONG).show();
		}
	}

	private void getData() {
		initMarketTypeData();
	}

	/**
	 * 
	 * 二手市场类别
	 * */
	private void initMarketTypeData() {
		// Runs asynchronously, and strs_lb stays null until onSuccess parses a reply.
		AsyncHttpClient client = new AsyncHttpClient();
		client.get("http://campus-a.example/dshwcf/DshApp/GetMarketType",
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						String result = new String(responseBody); // 将服务器返回的结果转换成String类型
						System.out.println("二手市场类别列表：" + result);

						JSONArray ja = null;
						try {
							ja = new JSONArray(result);
							// Both arrays are sized from the same reply, so index i of strs_lb and
							// strs_lb_key describes one category; a 3-element reply gives 3 names
							// and 3 ids.
							strs_lb = new String[ja.length()];
							strs_lb_key = new String[ja.length()];
							for (int i = 0; i < ja.length(); i++) { // 在获取的JSONArray中获取相对应的值，装入列表
								JSONObject jsonObj = ja.optJSONObject(i);

								String typeName = StringUtils
										.avoidJsonNotContainArg(jsonObj,
												"TypeName");
								strs_lb[i] = typeName;

								String typeID = StringUtils
										.avoidJsonNotContainArg(jsonObj,
												"TypeID");
								strs_lb_key[i] = typeID;
							}
							// showDialog caches each built dialog by id. Removing it here makes
							// the next showDialog(SSPLB_DIALOG) call onCreateDialog again.
							removeDialog(SSPLB_DIALOG); // 下次打开时用到达的类别重建

						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						ToastUtil.show(WY_CSQG.this, "获取二手市场类别失败，请检查网络");
					}

				});
	}

	private void setupView() {
		csqg_sv = (ScrollView) this.findViewById(R.id.csqg_sv);
		et_type = (EditText) findViewById(R.id.woyao_csqg_type);
		et_lb = (EditText) findViewById(R.id.woyao_csqg_lb);
		et_project = (EditText) findViewById(R.id.woyao_csqg_project);
		et_price = (EditText) findViewById(R.id.woyao_csqg_price);
		et_adress = (EditText) findViewById(R.id.woyao_csqg_adress);
		et_adress_guokeda = (EditText) findViewById(R.id.woyao_csqg_adress_guokeda);
		et_linkman = (EditText) findViewById(R.id.woyao_csqg_linkman);
		et_tel = (EditText) findViewById(R.id.woyao_csqg_tel);
		et_qq = (EditText) findViewById(R.id.woyao_csqg_qq);
		et_email = (EditText) findViewById(R.id.woyao_csqg_email);
		et_description = (EditText) findViewById(R.id.woyao_csqg_description);
		btn_back = (ImageView) findViewById(R.id.woyao_csqg_back);
		btn_submit = (Button) findViewById(R.id.woyao_csqg_submit);
		btn_pic = (ImageButton) findViewById(R.id.woyao_csqg_pic);
		// Prefills the phone number saved at login; paiKongYanZheng re-reads whatever the user
		// leaves in the field.
		et_tel.setText(Mobile);
		gv_uploaded = (MenuGridView) findViewById(R.id.gv_uploaded);
		if (csORqg != null && !csORqg.equals(""))
			et_type.setText(csORqg);

		if (lb != null && !lb.equals(""))
			et_lb.setText(lb);

		if ("http://campus-a.example".equals("http://campus-d.example")) {
			tb_address = (TableRow) findViewById(R.id.woyao_csqg_tb_address);
			tb_address_guokeda = (TableRow) findViewById(R.id.woyao_csqg_tb_address_guokeda);

			// 这里显示的是选择校区的地址
			tb_address.setVisibility(View.GONE);
			tb_address_guokeda.setVisibility(View.VISIBLE);
		}
	}

	private void addListener() {
		et_type.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialog(SSPTYPE_DIALOG);
			}
		});

		et_lb.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialog(SSPLB_DIALOG);
			}
		});

		et_adress_guokeda.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showDialog(SSP_GUOKEDA_ADDRESS_DIALOG);
			}
		});

		btn_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// 选择图片
		btn_pic.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent();
				// imgCount tells the picker how many images are already chosen, and is 0 when the
				// list is empty.
				if (local_pics != null && local_pics.size() > 0)
					i.putExtra("imgCount", local_pics.size());
				else
					i.putExtra("imgCount", 0);

				i.setClass(WY_CSQG.this, ImgsSelectActivity.class);
				// Request code 0 is the one onActivityResult handles to append the returned paths.
				startActivityForResult(i, 0);
			}
		});

		// 发布购物信息
		btn_submit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Validation also copies every form field into the member strings that
				// saveMarketInfo sends, so it must run before the upload thread starts.
				if (paiKongYanZheng()) {// 先进行判空验证
					progressDialog = ProgressDialog.show(WY_CSQG.this, null,
							"正在提交...");
					// Stays disabled until runnable1 or the upload-failure dialog's cancel button
					// re-enables it, which blocks a second submit while one is in progress.
					btn_submit.setClickable(false);

					// Network work runs off the main thread. The result comes back through the
					// static msg and a "done0" message instead of touching views here.
					new Thread(new Runnable() { // 线程：上传图片
								@Override
								public void run() {
									if ("http://campus-a.example"
											.equals("http://campus-b.example")) { // 该服务器的上传地址不一样
										msg = UploadImagesUtil
												.uploadImgs(
														"http://campus-a.example/service/App/UploadPic",
														local_pics.size(),
														local_pics);
									} else if ("http://campus-a.example"
											.equals("http://campus-c.example")) {
										msg = UploadImagesUtil.uploadImgs(
												"http://campus-a.example/App/UploadPic",
												local_pics.size(), local_pics);

									} else {
										msg = UploadImagesUtil
												.uploadImgs(
														"http://campus-a.example/dsh/App/UploadPic",
														local_pics.size(),
														local_pics);
									}

									// This local Message hides the static msg field, which at this
									// point already holds the upload reply.
									Message msg = new Message();
									msg.obj = "done0";
									myHandler.sendMessage(msg);
								}
							}).start();
				}
			}
		});

		// The adapter is given local_pics itself, so changes to that list appear after
		// notifyDataSetChanged.
		adapterLocalPic = new AdapterLocalPic(this, local_pics);
		gv_uploaded.setAdapter(adapterLocalPic);
		gv_uploaded.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				Intent i = new Intent();
				i.putExtra("image_index", position);
				// The full path list plus the tapped position let ImagePagerActivity open at the
				// chosen image.
				i.putExtra("image_urls", local_pics);
				i.setClass(WY_CSQG.this, ImagePagerActivity.class);
				startActivity(i);
			}
		});

		gv_uploaded.setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A long press removes that image from the upload list; returning true consumes
				// the event so no click follows.
				local_pics.remove(position);
				adapterLocalPic.notifyDataSetChanged();
				return true;
			}
		});

	}

	/**
	 * Copies every form field into its member string, then checks the fields in order. The first
	 * failure shows a toast and returns false, and true is returned only when all checks pass. It
	 * also sets url_submit and MarketType, which saveMarketInfo relies on.
	 */
	protected boolean paiKongYanZheng() {
		boolean ret = false;
		url_submit = yuming + "/dshwcf/DshApp/SaveMarketinfo";// 发布二手市场信息的地址
		Mobile = et_tel.getText().toString();
		Bcontent = et_description.getText().toString();
		Adress = et_adress.getText().toString();
		if ("http://campus-a.example".equals("http://campus-d.example")) {
			Adress = et_adress_guokeda.getText().toString();
		}
		Price = et_price.getText().toString();
		QQ = et_qq.getText().toString();
		Email = et_email.getText().toString();
		Title = et_project.getText().toString();
		Linkman = et_linkman.getText().toString();
		Type = et_type.getText().toString();
		lb = et_lb.getText().toString();

		if (Type != null) {
			if (Type.equals("出售")) {
				MarketType = 0;
			} else if (Type.equals("求购")) {
				MarketType = 1;
			} else {
				ToastUtil.show(WY_CSQG.this, "请选择信息类型");
				return ret;
			}
		}

		if (lb == null || lb.equals("")) {
			ToastUtil.show(WY_CSQG.this, "请选择物品种类");
			return ret;
		}

		if (Title.equals("")) {
			ToastUtil.show(WY_CSQG.this, "请填写商品名称");
			return ret;
		}

		if (Price.equals("")) {
			ToastUtil.show(WY_CSQG.this, "请填写单价");
			return ret;
		}
		if (Adress.equals("")) {
			ToastUtil.show(WY_CSQG.this, "请填写地址");
			return ret;
		}
		if (Linkman.equals("")) {
			ToastUtil.show(WY_CSQG.this, "请填写联系人");
			return ret;
		}

		// The phone must be non-empty and at most 11 characters, so "138" passes and a 12-digit
		// string fails; no digit check is made.
		if (Mobile != null && !Mobile.equals("") && Mobile.length() <= 11) {
		} else {
			ToastUtil.show(WY_CSQG.this, "请输入正确的手机号");
			return ret;
		}

		// The description must be 6 to 99 characters long: 5 fails, 99 passes and 100 fails. The
		// field's hint text serves as the error message.
		if (Bcontent == null || Bcontent.length() < 6
				|| Bcontent.length() >= 100) {
			ToastUtil.show(WY_CSQG.this, et_description.getHint().toString());
			return ret;
		}
		ret = true;
		return ret;
	}

	/**
	 * Runs on the main thread after "done0". The upload counts as successful only when the reply
	 * parses as JSON with errcode "0"; picurl is then stored and the listing is posted. An empty
	 * reply, a parse error or any other errcode opens the UPLOAD_FAIL dialog, and the progress
	 * dialog stays on screen.
	 */
	Runnable runnable0 = new Runnable() { // 处理图片上传的结果
		@Override
		public void run() {
			if (!msg.equals("")) {
				System.out.println("上传图片的结果：" + msg);
				JSONObject obj;
				try {
					obj = new JSONObject(msg);
					String errcode = StringUtils.avoidJsonNotContainArg(obj,
							"errcode");
					if (errcode != null && errcode.equals("0")) { // 上传成功
						picurl = StringUtils.avoidJsonNotContainArg(obj,
								"picurl");

						saveMarketInfo(); // 上传成功后保存二手市场信息
					} else {
						showDialog(UPLOAD_FAIL);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showDialog(UPLOAD_FAIL);
				}
			} else {
				showDialog(UPLOAD_FAIL);
			}
		}
	};

	// =========================================================
	// 将图片上传到服务器成功后，将信息上传到后台
	// =========================================================

	private void saveMarketInfo() { // 保存二手市场信息
		// Builds the request from the fields paiKongYanZheng filled and posts it on a worker
		// thread. picurl holds whatever the last successful upload set.
		new Thread(new Runnable() {

			@Override
			public void run() {
				Map<Object, Object> params = new LinkedHashMap<Object, Object>(); // 传递JSON的参数
				// Sent as text, for example "0" for a sale.
				params.put("MarketType", MarketType + ""); // 0/1,对应类型：售/购
				params.put("IP", lb); // 物品类别
				params.put("Mobile", Mobile); // 手机号吗
				params.put("Title", Title); // 标题/名称
				params.put("Linkman", Linkman); // 联系人
				params.put("Description", Bcontent); // 备注
				params.put("Address", Adress);
				params.put("MID", userID); // 用户ID
				params.put("Price", Price);
				params.put("UserName", userName);
				params.put("QQ", QQ);
				params.put("Email", Email);
				params.put("imglink", picurl);
				params.put("IsCheck", "0");

				JSONObject jsonObject = new JSONObject(params);
				System.out.println(jsonObject);

				// Blocks until the reply arrives and, on HTTP 200, stores it in msg for runnable1.
				postData(url_submit, jsonObject);

				// Sent even when postData fails, so runnable1 always runs and re-enables the
				// submit button.
				Message msg = new Message();
				msg.obj = "done1";
				myHandler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Success is only a reply body exactly equal to the JSON string "0", quotes included. Any
	 * other text, including an upload reply left in msg when the post did not return 200, counts
	 * as failure. Only success closes the activity.
	 */
	Runnable runnable1 = new Runnable() {

		@Override
		public void run() {
			System.out.println("发布的结果：" + msg);
			if (msg.equals("\"0\"")) {
				Toast.makeText(getApplicationContext(), "发布成功", Toast.LENGTH_SHORT)
						.show();
				finish();
			} else {

				Toast.makeText(getApplicationContext(), "发布失败",
						Toast.LENGTH_SHORT).show();
			}
			// Runs for both outcomes, so the form can be submitted again after a failure.
			progressDialog.dismiss();
			btn_submit.setClickable(true);
		}
	};

	/*
	 * 创建dialog
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		// Called by showDialog the first time each id is used, and the built dialog is reused
		// until removeDialog. Unknown ids return null.
		Dialog dialog = null;
		switch (id) {
		case SSPTYPE_DIALOG: // 用户选择求购或者出售的dialog
			AlertDialog.Builder builder = new AlertDialog.Builder(WY_CSQG.this);
			builder.setTitle("选择信息类型");
			// Item 0 is shown as preselected each time this dialog is built, whatever et_type
			// currently holds.
			builder.setSingleChoiceItems(R.array.csqgType, 0,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							String hoddy = getResources().getStringArray(
									R.array.csqgType)[which];
							et_type.setText(hoddy);
							dialog.dismiss();
						}
					});
			dialog = builder.create();
			break;

		case SSPLB_DIALOG: // 物品类别的dialog

			AlertDialog.Builder lbBuilder = new AlertDialog.Builder(
					WY_CSQG.this);
			lbBuilder.setTitle("选择物品种类");

			lbBuilder.setSingleChoiceItems(strs_lb, 0,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The chosen display name, not its TypeID, goes into et_lb and is what
							// gets submitted.
							et_lb.setText(strs_lb[which]);
							dialog.dismiss();
						}
					});
			dialog = lbBuilder.create();
			break;

		case UPLOAD_FAIL:
			AlertDialog.Builder failBuilder = new AlertDialog.Builder(
					WY_CSQG.this);
			failBuilder.setTitle("提示");
			failBuilder.setMessage("图片上传失败，是否继续发布信息");
			// Not cancelable, so the user must press one of the two buttons, and each of them ends
			// the pending submit state in its own way.
			failBuilder.setCancelable(false);
			failBuilder.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Continues without a new image link: picurl keeps its last value, and
							// the progress dialog stays until runnable1 dismisses it.
							saveMarketInfo();
						}
					});
			failBuilder.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Abandons the submit and returns the form to an editable state.
							dialog.dismiss();
							progressDialog.dismiss();
							btn_submit.setClickable(true);
						}
					});
			dialog = failBuilder.create();
			break;
		case SSP_GUOKEDA_ADDRESS_DIALOG: // 选择校区地址的dialog
			AlertDialog.Builder addressBuilder = new AlertDialog.Builder(
					WY_CSQG.this);
			addressBuilder.setTitle("选择所在校区");
			addressBuilder.setSingleChoiceItems(R.array.csqgGuokeda_Address, 0,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							String hoddy = getResources().getStringArray(
									R.array.csqgGuokeda_Address)[which];
							et_adress_guokeda.setText(hoddy);
							dialog.dismiss();
						}
					});
			dialog = addressBuilder.create();
			break;
		}
		return dialog;
	}

	/**
	 * 上传数据
	 * */
	public static String postData(String posturl, JSONObject jsonObject) {
		// Sends the JSON body as UTF-8 with a JSON content type and blocks until the server
		// answers, so it cannot run on the main thread. It returns the body, and also stores it in
		// the static msg, only on status 200. Any other status or an I/O error returns null and
		// leaves msg unchanged.
		String strResult = null;
		try {
			HttpParams parms = new BasicHttpParams();
			parms.setParameter("charset", "UTF-8");
			DefaultHttpClient httpclient = new DefaultHttpClient(parms); // 创建http客户端

			HttpPost httppost = new HttpPost(posturl); // 创建http post请求

			httppost.addHeader("Content-Type",
					"application/json;charset=utf-8");

			StringEntity s = new StringEntity(jsonObject.toString(), "UTF-8"); // 发送josn字符串格式
																				// 解决中文乱码
			s.setContentType("application/json");
			httppost.setEntity(s); // 向post的实体添加参数 设置post请求参数

			// HttpClient执行一个post请求就得到了一个HttpResponse
			HttpResponse response = httpclient.execute(httppost);

			int code = response.getStatusLine().getStatusCode();
			System.out.println("code=" + code); // 返回一个状态码，200代表调用成功
			if (code == 200) { // 服务器成功返回了数据
				strResult = EntityUtils.toString(response.getEntity()); // 读取到服务器返回的数据
				System.out.println(strResult);
				msg = strResult;
			}

		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return strResult;
	}

	/**
	 * Handles the picker started with request code 0, and a null Intent adds nothing. Selected
	 * paths are appended to local_pics, so repeated picks accumulate.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) { // 不同类型的响应
		case 0:
			if (data == null) { // 返回的数据为空
				break;
			}

			ArrayList<String> temp = data.getStringArrayListExtra("mSelectedImage"); // 要传送的图片的列表
			local_pics.addAll(temp);

			System.out.println("图片地址集合：" + local_pics.toString());
			adapterLocalPic.notifyDataSetChanged();

			// Posted rather than run directly, so the scroll happens after the grid lays out its
			// new rows and brings the latest images into view.
			myHandler.post(new Runnable() {
				@Override
				public void run() {
					csqg_sv.fullScroll(ScrollView.FOCUS_DOWN);
				}
			});
			break;

		default:
			break;
		}
	}
}
