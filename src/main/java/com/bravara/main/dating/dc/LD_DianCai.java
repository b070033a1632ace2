/*
 * Runs a dish-picking screen for one vendor, keyed by the `_ctid` extra. It downloads that
 * vendor's categories and dishes and keeps only the dishes flagged for the current `type`. Each
 * chosen quantity is stored as a row in the local `selecteddish` table. Totals, the buy button and
 * the delivery fee are always recomputed from those rows by `DataRefresh`. The dish list, the cart
 * popup and the category list all share that table plus the `list_type`, `list_cpxx` and `fld`
 * fields. `onCreate` must find the views before `initArgs` and the first requests use them, and
 * the submit button hands the vendor id to a confirmation activity.
 */
package com.bravara.main.dating.dc;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.fragmenttabhost_njlg.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.bravara.main.dating.dc.flippingloading.FlippingLoadingDialog;
import com.bravara.main.dating.dianfeichongzhi.MarqueeTextView;
import com.bravara.sqlite.AllDishDB;
import com.bravara.sqlite.SelectedDishDB;
import com.bravara.utils.ParseUtil;
import com.bravara.utils.PublicUtils;
import com.bravara.utils.SerializableMap;
import com.bravara.utils.StringUtils;
import com.bravara.utils.ToastUtil;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One `onClick` and one `onItemClick` serve every registered view, and each tells its sources
 * apart by view id.
 */
public class LD_DianCai extends Activity implements OnClickListener,
		OnItemClickListener {

	private ListView listView1;
	private ListView listView2;
	private TextView tv_all;
	private ImageView fanhui;
	private ImageView ct_phone_image;// 电话图片
	private LinearLayout diancai_zxp;// 整页

	private LinearLayout ll_price;// 价格

	private Button bt_xhl;// 选好了

	private RelativeLayout btn_ordered;// 购物车

	private String yd_id;

	private ListView pop_listview;

	private LinearLayout linearlayout;

	// 菜品数量
	private TextView tv_count;
	private EditText sousuo;
	private TextView diancai_all_price;// 价格
	private TextView title;
	private CpxxAdapter cpxxAdapter;

	/**
	 * Category maps from the server. Each one also gets a "type" key: "1" marks the highlighted
	 * category, and "0" marks every other one.
	 */
	private List<Map<String, String>> list_type = new ArrayList<Map<String, String>>();
	/**
	 * Filtered dishes shown by `listView2`. This list is cleared and refilled in place on each
	 * response, so the adapter built on it always sees the latest load.
	 */
	private List<Map<String, String>> list_cpxx = new ArrayList<Map<String, String>>();
	/**
	 * Unfiltered dish list parsed from the last response. It is replaced on every load.
	 */
	private List<Map<String, String>> list_cpxx1 = new ArrayList<Map<String, String>>();

	private List<Map<String, String>> list_sou = new ArrayList<Map<String, String>>();

	private String result_cplb;
	private String result_type;
	/**
	 * 菜品种类id
	 */
	private String selected_cplb;
	/**
	 * 搜索关键字
	 */
	private String search;
	private String GET_CT_URL;
	private String DISH_TYPE_URL;// 获取菜品分类
	private String DISH_URL;// 获取菜品详细信息
	private String RESTAURANT_URL;
	private String ORDER_URL;
	private String DISH_UPDATE_URL;
	private String GET_DISH_HOT_DEGREE;// 从服务器获取菜品热度
	private String _ctname, _ctid;
	private mAdapter mAdapter;

	private AlertDialog mDialog;

	/**
	 * Running count and price that the click handlers keep in step. `DataRefresh` then overwrites
	 * the count and price views from the database rows, so the views end up showing the stored
	 * totals.
	 */
	private int totalCount = 0;
	private Double totalPrice = 0.0;
	/**
	 * Filled by `getOrderInfo` only when the starting intent carries an "orderInfo" bundle.
	 */
	private HashMap<String, String> orderInfo = new HashMap<String, String>();// 再次选菜的时候恢复数据

	private String CT_Phone;

	private FlippingLoadingDialog fld;
	private SQLiteDatabase mSelectedDishDB;
	private AllDishDB alldishdb;
	private SQLiteDatabase mAllDishDB;
	/**
	 * Empty means the `alldish` table has no row for this vendor. `getUpdateTime` sets it before
	 * each dish request.
	 */
	private String mUpdateTime = "";
	/**
	 * Empty means there is no row, or the stored heat timestamp is null. `DianCaiRunnable1` then
	 * fetches the heat values again.
	 */
	private String mHotUpdateTime = "";
	private ArrayList<HashMap<String, String>> hotData = new ArrayList<HashMap<String, String>>();
	String kaiguan;
	String CT_Chf;
	private ImageView gwc_image;
	// 1为订餐，2为自助
	String type;
	String xiuxima;
	private TextView dctype_title;
	private String CT_xq;
	private String dc_type;
	private String HM_BigName;
	private MarqueeTextView notify;
	// 创业街配送信息
	String peisongfei, qisongjia, miansongjia, tmp_peisongfei;
	// 外卖时间段
	String zaokaishi, zhongkaishi, wankaishi, zaojieshu, zhongjieshu, wanjieshu;
	TextView lingxupeisongfei;
	private PopupWindow popupwindow;

	TextView tv_cpnumber;
	private SharedPreferences cpxx_sp;

	private Boolean isyy = (Boolean) false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.diancai);
		// `type`, `xiuxima`, `qisongjia` and `miansongjia` are required extras. `initArgs` and the
		// adapter call `equals` on the first two, and `DataRefresh` runs `Double.parseDouble` on
		// the other two, so a missing one throws.
		kaiguan = getIntent().getStringExtra("kaiguan");
		CT_Chf = getIntent().getStringExtra("CT_Chf");
		Log.e("xx", CT_Chf);
		zaokaishi = getIntent().getStringExtra("zaokaishi");
		zaojieshu = getIntent().getStringExtra("zaojieshu");
		zhongkaishi = getIntent().getStringExtra("zhongkaishi");
		zhongjieshu = getIntent().getStringExtra("zhongjieshu");
		wankaishi = getIntent().getStringExtra("wankaishi");
		wanjieshu = getIntent().getStringExtra("wanjieshu");
		xiuxima = getIntent().getStringExtra("xiuxima");
		type = getIntent().getStringExtra("type");
		CT_Phone = getIntent().getStringExtra("dianhua");

		// 配送费信息
		peisongfei = getIntent().getStringExtra("peisongfei");
		qisongjia = getIntent().getStringExtra("qisongjia");
		miansongjia = getIntent().getStringExtra("miansongjia");
		System.out.println("==========peisongfei ======================"
				+ peisongfei);
		// Views must be found before `addlistener` and `initArgs`, because both use them at once.
		initView();
		addlistener();

		// 初始化参数
		initArgs();

		// Both requests go out together and complete in either order. The category response is the
		// one that triggers the first `DataRefresh`.
		getCplbList();// 获取菜品分类
		getCpxxList();// 获取菜品信息

	}

	/**
	 * 初始化参数
	 */
	private void initArgs() {
		// The vendor id is the path segment in every request URL and the filter value in every
		// `selecteddish` query.
		_ctid = getIntent().getStringExtra("_ctid");
		_ctname = getIntent().getStringExtra("_ctname");

		// "all" is sent as the path segment meaning "no filter", both for the category and for the
		// search text.
		search = "all";
		selected_cplb = "all";
		if (type.equals("1")) {
			title.setText("订餐-" + _ctname);
		} else {
			title.setText("自助-" + _ctname);
		}

		tv_all.setBackgroundColor(Color.WHITE);

		// The `alldish` database stays open for the whole activity. Both timestamp readers and the
		// heat updater query it.
		alldishdb = new AllDishDB(getBaseContext());
		mAllDishDB = alldishdb.open();

		// 清空已选菜品
		mSelectedDishDB = new SelectedDishDB(this).getSelectedDishDatabase();
		mSelectedDishDB.delete("selecteddish", null, null);

		// The two thresholds shown here are the same strings `DataRefresh` parses. One is the
		// minimum order, and the other is the amount above which the delivery fee drops to "0.0".
		notify.setText("餐厅公告:订单满" + qisongjia + "元起送,满" + miansongjia
				+ "元免运费,欢迎大家使用!");

	}

	/**
	 * Returns true only when an "orderInfo" bundle extra exists, and copies its map into
	 * `orderInfo`. `DataRefresh` uses the result to skip the button and fee logic on that path.
	 */
	private Boolean getOrderInfo() {
		Boolean isReselectDish = false;
		// 修改订单时从传入的数据中恢复
		Bundle bundle = getIntent().getBundleExtra("orderInfo");
		if (bundle != null) {
			isReselectDish = true;
			SerializableMap serializableMap = new SerializableMap();
			SerializableMap map = (SerializableMap) bundle
					.getSerializable("orderInfo");
			orderInfo = map.getmHashMap();
		}
		return isReselectDish;

	}

	/**
	 * Reads column index 10 of the vendor's highest-HOTDEGREE row in `alldish`. The column is
	 * positional, so it follows the table's column order and not a name.
	 */
	private void getUpdateTime() {

		String[] arg = { _ctid };
		Cursor cursor = mAllDishDB.query("alldish", null, "ctid=?", arg, null,
				null, "HOTDEGREE desc");
		if (cursor.getCount() == 0) {
			// 数据库没有该菜单项
			mUpdateTime = "";
		} else {// 数据库有该菜单项
			cursor.moveToFirst();
			mUpdateTime = cursor.getString(10);
		}
	}

	/**
	 * Same query as `getUpdateTime`, but it reads column 14 instead. A null value is normalised to
	 * "", so callers only have to test for the empty string.
	 */
	private void getHotUpdateTime() {

		String[] arg = { _ctid };
		Cursor cursor = mAllDishDB.query("alldish", null, "ctid=?", arg, null,
				null, "HOTDEGREE desc");
		if (cursor.getCount() == 0) {
			// 数据库没有该菜单项
			mHotUpdateTime = "";
		} else {// 数据库有该菜单项
			cursor.moveToFirst();
			if (cursor.getString(14) == null) {
				mHotUpdateTime = "";
			} else {
				mHotUpdateTime = cursor.getString(14);
			}
		}
	}

	private void initView() {
		listView1 = (ListView) findViewById(R.id.listView1);
		listView2 = (ListView) findViewById(R.id.listView2);
		tv_all = (TextView) findViewById(R.id.diancai_all);
		fanhui = (ImageView) findViewById(R.id.diancai_fh);
		ct_phone_image = (ImageView) findViewById(R.id.diancai_ctphone);
		btn_ordered = (RelativeLayout) findViewById(R.id.diancai_gouwuche);
		diancai_zxp = (LinearLayout) findViewById(R.id.diancai_zxp);
		ll_price = (LinearLayout) findViewById(R.id.ll_price);
		bt_xhl = (Button) findViewById(R.id.diancai_submit);
		tv_count = (TextView) findViewById(R.id.diancai_count);
		sousuo = (EditText) findViewById(R.id.sousuo);
		diancai_all_price = (TextView) findViewById(R.id.diancai_all_price);
		lingxupeisongfei = (TextView) findViewById(R.id.lingxupeisongfei);
		title = (TextView) findViewById(R.id.diancai_title);
		gwc_image = (ImageView) findViewById(R.id.diancai_gouwuche_image);
		dctype_title = (TextView) findViewById(R.id.diancai_dc_type);
		notify = (MarqueeTextView) findViewById(R.id.diancai_notify);

	}

	/**
	 * `listView2` also reports item clicks to `onItemClick`. That method only acts on `listView1`,
	 * so taps on dish rows do nothing beyond their own buttons.
	 */
	private void addlistener() {
		tv_all.setOnClickListener(this);
		fanhui.setOnClickListener(this);
		bt_xhl.setOnClickListener(this);
		btn_ordered.setOnClickListener(this);
		sousuo.addTextChangedListener(watcher);
		ct_phone_image.setOnClickListener(this);
		listView1.setOnItemClickListener(this);
		listView2.setOnItemClickListener(this);
	}

	/**
	 * 搜索框监听
	 */
	TextWatcher watcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Every edit starts a new request with the current text. Example: clearing the box
			// turns an empty string into "all", which reloads the unfiltered dishes of the current
			// category.
			search = sousuo.getText().toString();
			if (search.equals("")) {
				search = "all";
			}
			getCpxxList();
		}
	};

	/** 获取菜品详细信息 */
	public void getCpxxList() {

		// fld is reassigned on every call, after the previous dialog is dismissed. Only the most
		// recent dialog is dismissed by the callbacks and by the submit button.
		if (fld != null) {
			fld.dismiss();
		}
		fld = new FlippingLoadingDialog(this, "加载中...");
		fld.show();

		// Path is vendor, then category, then search text, in that order. The search text goes
		// into the path as typed.
		DISH_URL = "http://dining.example/cyfw/cyfwWcf/GetCpxxList/" + _ctid
				+ "/" + selected_cplb + "/" + search;
		System.out.println("=======================`э============="
				+ DISH_URL);
		// 获取并且设置更新时间
		getUpdateTime();

		AsyncHttpClient client = new AsyncHttpClient();
		client.get(DISH_URL, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] body) {
				// list_cpxx is cleared before parsing. If parsing throws, the old adapter is
				// notified so the list shows what list_cpxx now holds.
				String result = new String(body);

				list_cpxx.clear();
				try {
					// The catch below covers parse failures here. In that case `list_cpxx` stays
					// empty, and the old adapter is told to redraw.
					list_cpxx1 = ParseUtil.parseJsonstrToList(result, null);
					// Only dishes whose flag equals "1" are kept: Iswm for ordering (type "1") and
					// Iszz for self-service. A dish missing the flag is left out.
					if (type.equals("1")) {
						for (int i = 0; i < list_cpxx1.size(); i++) {

							if ("1".equals(list_cpxx1.get(i).get("Iswm"))) {
								list_cpxx.add(list_cpxx1.get(i));
							}
						}
					} else {
						for (int i = 0; i < list_cpxx1.size(); i++) {

							if ("1".equals(list_cpxx1.get(i).get("Iszz"))) {
								list_cpxx.add(list_cpxx1.get(i));
							}
						}
					}

					// A new adapter replaces the old one instead of only notifying it. Row views
					// are therefore rebuilt, and each row reloads its quantity from
					// `selecteddish`.
					cpxxAdapter = new CpxxAdapter(list_cpxx);
					listView2.setAdapter(cpxxAdapter);
				} catch (Exception e1) {
					e1.printStackTrace();
					if (cpxxAdapter != null) {
						cpxxAdapter.notifyDataSetChanged();
					}
				}
				// 取消加载框
				fld.dismiss();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] body, Throwable error) {
				fld.dismiss();
				System.out.println("获取菜品信息失败，异常为＿" + error.toString());
				System.out.println("获取菜品信息失败，地址为：" + DISH_URL);
			}
		});
	}

	/**
	 * Each element of the response array must carry "ID" and "HM_OnClickCount". The click count
	 * goes into HOTDEGREE, and today's date goes into HOTTIME, on the `alldish` row whose `key_id`
	 * matches. A JSONException stops the loop, so rows after the bad element are left unchanged.
	 */
	private void getHotDegreeFromNet() {

		GET_DISH_HOT_DEGREE = "http://dining.example/wcf/Ordering/GetHM_MenuHotList/"
				+ _ctid;
		AsyncHttpClient client = new AsyncHttpClient();
		client.get(GET_DISH_HOT_DEGREE, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONArray response) {
				super.onSuccess(statusCode, headers, response);

				/** 更新菜品热度时间 */
				try {
					// 获取系统现在的时间
					SimpleDateFormat sDateFormat = new SimpleDateFormat(
							"yyyy-MM-dd");
					// Only the day is stored, so `DianCaiRunnable1` compares whole days. A second
					// request on the same day is not triggered by that check.
					String nowTime = sDateFormat.format(new Date());

					for (int i = 0; i < response.length(); i++) {
						JSONObject jsonObject = response.getJSONObject(i);

						ContentValues cv = new ContentValues();
						// 保存点击量
						cv.put("HOTDEGREE", Integer.parseInt(jsonObject.get(
								"HM_OnClickCount").toString()));
						// 更新菜品热度的时间
						cv.put("HOTTIME", nowTime);

						mAllDishDB.update("alldish", cv, "key_id=?",
								new String[] { jsonObject.get("ID").toString() });
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

		});
	}

	/** 获取根据创业者id获取创业者选择的所有分类 */
	public void getCplbList() {
		// 获取分类
		DISH_TYPE_URL = "http://dining.example/cyfw/cyfwWcf/GetCplbList/"
				+ _ctid + "/" + type;

		AsyncHttpClient client_type = new AsyncHttpClient();
		client_type.get(DISH_TYPE_URL, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] body) {
				String result = new String(body);

				try {
					list_type = ParseUtil.parseJsonstrToList(result, null);

					// 给map添加相应的参数来判断点击或者未点击
					for (int i = 0; i < list_type.size(); i++) {
						list_type.get(i).put("type", "0");
					}
					mAdapter = new mAdapter();
					listView1.setAdapter(mAdapter);

					// 进行刷新数据库数据
					DataRefresh();

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] body, Throwable error) {
				System.out.println("访问失败，异常为＿" + error.toString());
				System.out.println("获取菜品类别的接口：" + DISH_TYPE_URL);
			}
		});

	}

	/** 获取当前系统时间 */
	private String getNowTime() {
		// 获取系统现在的时间
		SimpleDateFormat sDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		String ut = sDateFormat.format(new Date()).replace(" ", "T").replace(
				":", "H");

		return ut;

	}

	/** 弹出购物车框 */
	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void showPopupWindow() {
		// 购物车中的数据库查询，根据创业者id查询
		Cursor mCursor = mSelectedDishDB.query("selecteddish", null,
				"DISHCT=?", new String[] { _ctid }, null, null, "KEY_ID");

		linearlayout = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.dingcan_diancai_gouwuche_ppwindow, null);
		// 购物车
		if (mCursor.getCount() < 5) {
			pop_listview = (ListView) linearlayout.findViewById(R.id.list_shuliang);
		} else {
			pop_listview = (ListView) linearlayout
					.findViewById(R.id.diancan_diancai_gouwuche_ppwindow_listview);
		}
		trolleyAdapter mAdapter = new trolleyAdapter(mCursor);
		pop_listview.setAdapter(mAdapter);

		popupwindow = new PopupWindow(linearlayout,
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, true);
		// 下面是两个常用属性
		popupwindow.setBackgroundDrawable(new ColorDrawable(
				this.getResources().getColor(com.jingchen.pulltorefresh.R.color.white)));
		// 这里设置为白色
		popupwindow.setFocusable(true);
		popupwindow.setOutsideTouchable(true);
		// setOutsideTouchable(true)也就是点击区域以外的区域点击之后就会关闭

		// 设置背景透明度
		diancai_zxp.setAlpha(0.5f);
		// 菜品行高
		pop_listview.measure(0, 0);
		int cpxx_item_height = pop_listview.getMeasuredHeight();

		int Totalheight = cpxx_item_height * mCursor.getCount()
				+ ((mCursor.getCount() - 1) * pop_listview.getDividerHeight())
				+ 80;

		popupwindow.setWidth(getWindowManager().getDefaultDisplay().getWidth());
		// The height is three quarters of the page's current height, and the popup spans the full
		// display width.
		popupwindow.setHeight(diancai_zxp.getHeight() * 3 / 4);

		int[] location = new int[2];
		findViewById(R.id.diancai_gouwuche).getLocationOnScreen(location);
		// The y offset puts the popup's bottom edge on the cart button's top edge. Example: button
		// top at 1500 and page height 1600 give height 1200 and y 300.
		popupwindow.showAtLocation((View) findViewById(R.id.diancai_gouwuche),
				Gravity.NO_GRAVITY, 0, location[1] - popupwindow.getHeight());
		popupwindow.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				diancai_zxp.setAlpha(1f);
			}
		});

	}

	/**
	 * Needs `popupwindow` and `pop_listview` from an earlier `showPopupWindow`. It is reached only
	 * through `runnable3`, which the popup's own buttons trigger. When the last row is gone the
	 * popup closes; otherwise it gets a fresh cursor and is re-anchored.
	 */
	private void updatePopWindow() {

		Cursor mCursor = mSelectedDishDB.query("selecteddish", null,
				"DISHCT=?", new String[] { _ctid }, null, null, "KEY_ID");

		if (mCursor.getCount() == 0) {
			popupwindow.dismiss();
		} else {
			pop_listview.setAdapter(new trolleyAdapter(mCursor));

			// 菜品行高
			pop_listview.measure(0, 0);
			int cpxx_item_height = pop_listview.getMeasuredHeight();

			int Totalheight = cpxx_item_height * mCursor.getCount()
					+ ((mCursor.getCount() - 1) * pop_listview.getDividerHeight())
					+ 90;
			int popHeight;
			// Either branch sets the height to three quarters of the page height. The y offset is
			// then recomputed from the cart button exactly as in `showPopupWindow`.
			if (Totalheight < diancai_zxp.getHeight() * 3 / 4) {

				popHeight = diancai_zxp.getHeight() * 3 / 4;
			} else {

				popHeight = diancai_zxp.getHeight() * 3 / 4;
			}
			int[] location = new int[2];
			findViewById(R.id.diancai_gouwuche).getLocationOnScreen(location);

			popupwindow.update(0, location[1] - popHeight,
					getWindowManager().getDefaultDisplay().getWidth(),
					popHeight);

		}

	}

	/** 进行数据刷新 **/
	private void DataRefresh() {

		// Totals come from this vendor's `selecteddish` rows, where column 3 is the count string
		// and column 4 the unit price string. Example: rows (2, "8.5") and (1, "3") give count 3
		// and price 2×8.5 + 1×3 = 20.0.
		int mTotalCount = 0;
		Double mTotalPrice = 0.0;

		// 为了结算查询数据库
		Cursor mCursor = mSelectedDishDB.query("selecteddish", null,
				"DISHCT=?", new String[] { _ctid }, null, null, "KEY_ID");

		// 遍历数据库
		for (int i = 0; i < mCursor.getCount(); i++) {
			mCursor.moveToPosition(i);
			mTotalCount += Integer.parseInt(mCursor.getString(3));

		}
		for (int i = 0; i < mCursor.getCount(); i++) {
			mCursor.moveToPosition(i);
			mTotalPrice += Double.parseDouble(mCursor.getString(4))
					* Integer.parseInt(mCursor.getString(3));

		}
		// 如果是修改订单过来的判断数据库是否为空
		Boolean isReselectDish = getOrderInfo();
		// When the screen was opened with an order to change, the button state, visibility and fee
		// logic are skipped, and `tmp_peisongfei` keeps its previous value. Only the count and
		// price texts at the end are updated.
		if (!isReselectDish) {
			// 根据创业者营业状态更改submit的名字
			if ("1".equals("0")) {
				bt_xhl.setEnabled(false);
				bt_xhl.setText("休息中");
				bt_xhl.setBackgroundResource(R.drawable.btn_huise);
			} else {
				bt_xhl.setText("选好了");
				// An empty selection hides the price, fee and count badge. It also swaps in the
				// grey cart icon and makes the cart unclickable, so the popup cannot open with no
				// rows.
				if (mTotalCount > 0) {
					ll_price.setVisibility(View.VISIBLE);
					lingxupeisongfei.setVisibility(View.VISIBLE);
					tv_count.setVisibility(View.VISIBLE);
					gwc_image.setImageResource(R.drawable.gouwuche);
					btn_ordered.setClickable(true);
				} else {
					ll_price.setVisibility(View.GONE);
					lingxupeisongfei.setVisibility(View.GONE);
					tv_count.setVisibility(View.GONE);
					gwc_image.setImageResource(R.drawable.huiche);
					btn_ordered.setClickable(false);
				}
				// 根据订单金额判断是否满足起送价
				// 起送价
				Double delivery_price = Double.parseDouble(qisongjia);
				if (mTotalPrice < delivery_price) {
					bt_xhl.setBackgroundColor(getResources().getColor(
							R.color.gray_bg2));
					bt_xhl.setEnabled(false);
					bt_xhl.setText("还差"
							+ PublicUtils.sub(delivery_price, mTotalPrice)
							+ "元起送");
				} else {
					bt_xhl.setEnabled(true);

					bt_xhl.setBackgroundColor(getResources().getColor(
							R.color.bianse));
				}
				// 配送费
				if (mTotalPrice >= Double.parseDouble(miansongjia)) {
					tmp_peisongfei = "0.0";

				} else {
					tmp_peisongfei = peisongfei;
				}
				lingxupeisongfei.setText("配送费：" + tmp_peisongfei + "元");
			}

		}

		// 设置购物车右下角菜品数目
		tv_count.setText(String.valueOf(mTotalCount));
		// 将总价转化为两位小数显示
		DecimalFormat df = new DecimalFormat("0.0");
		System.out.println("===============jiagesan================="
				+ new DecimalFormat("#0.00").format(mTotalPrice));
		// 设置购物车右下角菜品总价
		diancai_all_price.setText(new DecimalFormat("#0.00").format(mTotalPrice));

	}

	/** 显示菜品简介 */
	public void showInfo(int position, String url, String cm, String js,
			String sc) {

		View dialog = LayoutInflater.from(this).inflate(
				R.layout.dish_info_dialog, null);
		dishDialog dish = new dishDialog();
		dish.dishName = (TextView) dialog.findViewById(R.id.dialog_dish_name);
		dish.dishPrice = (TextView) dialog.findViewById(R.id.dialog_dish_price);
		dish.dishInfo = (TextView) dialog.findViewById(R.id.dialog_dish_info);
		dish.dishImg = (ImageView) dialog.findViewById(R.id.dialog_dish_image);

		dish.dishName.setText("菜品名称:" + cm);
		dish.dishPrice.setText("菜品单价:" + js);
		dish.dishInfo.setText("描述:" + sc);
		dish.dishImg.setScaleType(ScaleType.FIT_XY);

		if (url.startsWith("http://")) {
			ImageLoader.getInstance().displayImage(
					url,
					dish.dishImg,
					PublicUtils
							.buildImageLoader(R.drawable.p3));
		} else {
			url = "http://dining.example" + url;
			ImageLoader.getInstance().displayImage(
					url,
					dish.dishImg,
					PublicUtils
							.buildImageLoader(R.drawable.p3));
		}

		mDialog = new AlertDialog.Builder(this).setTitle("详情")
				.setPositiveButton("关闭", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				}).setView(dialog).show();

		// 点击图片显示出来
		final String imgUrl = url;

		dish.dishImg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the disk-cached copy of the image in an external viewer. This relies on
				// the image loader having already written that URL to its disk cache.
				String imagePath = ImageLoader.getInstance().getDiscCache()
						.get(imgUrl).getPath();
				Uri imageUri = Uri.parse("file://" + imagePath);
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(imageUri, "image/*");
				startActivity(intent);

			}

		});

	}

	class dishDialog {
		TextView dishName;
		TextView dishPrice;
		TextView dishInfo;
		ImageView dishImg;
	}

	/** 判断网络是否打开 */
	private boolean isOpenNetwork() {
		ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connManager.getActiveNetworkInfo() != null) {
			return connManager.getActiveNetworkInfo().isAvailable();
		}

		return false;
	}

	/**
	 * Produces a 32-character upper-case hexadecimal string: a random UUID with its four hyphens
	 * removed. The add handler stores it in the UUID column of each new row.
	 */
	public static class RandomCode {
		/* 获得一个UUID */
		public static String getCode() {
			String s = UUID.randomUUID().toString();
			// 去掉“-”符号
			return s.toUpperCase().replaceAll("-", "");
		}
	}

	/**
	 * Back finishes the activity. Returning false leaves the key event unconsumed.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
		}
		return false;
	}

	@Override
	protected void onDestroy() {
		// 关闭数据库
		super.onDestroy();
		// Only the selected-dish database is closed here.
		mSelectedDishDB.close();
	}

	/** 下面是自定义的类 **/
	private class mAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return list_type.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			HashMap<String, String> hashMap = new HashMap<String, String>();
			Map<String, String> map = list_type.get(position);
			ViewHolder holder;
			if (convertView == null) {
				LayoutInflater inflater = LayoutInflater.from(parent
						.getContext());
				convertView = inflater.inflate(
						R.layout.diancai_type_listview_item, null);
				holder = new ViewHolder();
				convertView.setTag(holder);
				holder.tv_title = ((TextView) convertView
						.findViewById(R.id.tv_item));
				holder.layout = ((LinearLayout) convertView
						.findViewById(R.id.layout));
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv_title.setText(StringUtils.avoidMapNotContainArg(map,
					"_lbmc"));

			/** 相应分类是否被点击业改变颜色 **/
			if (map.get("type").equals("0")) {
				holder.tv_title
						.setBackgroundColor(getResources().getColor(
								R.color.gray_bg2));
			} else {
				holder.tv_title.setBackgroundColor(Color.WHITE);
			}

			return convertView;
		}
	}

	class ViewHolder {
		TextView tv_title;
		LinearLayout layout;
	}

	/**
	 * Per-row view cache for the dish list. `shengyu` is recomputed on each bind. If the stock
	 * strings do not parse as integers, it keeps the value from the last row bound to this view,
	 * or 0 for a new holder.
	 */
	class Holder {
		LinearLayout clear;
		/**
		 * 库存减去销售量
		 */
		int shengyu;
		ImageView addone;
		ImageView deleteone;
		TextView tv_cpnumber;
		TextView caipindanwei;
		ImageView iv_pic;
		TextView tv_name;
		TextView tv_price;
		TextView tv_count;
		TextView tv_shengyu;
		LinearLayout numberLayout;
	}

	/**
	 * Binds one dish per row and draws its current quantity from `selecteddish`, so quantities
	 * survive reloads, filtering and searches. The plus and minus buttons write the row and then
	 * call `DataRefresh`.
	 */
	private class CpxxAdapter extends BaseAdapter {
		private List<Map<String, String>> list;

		public CpxxAdapter(List<Map<String, String>> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Map<String, String> getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final Map<String, String> map = list.get(position);
			Holder holder;
			if (convertView == null) {
				LayoutInflater inflater = LayoutInflater.from(parent
						.getContext());
				convertView = inflater
						.inflate(R.layout.listview2_xs_item, null);
				holder = new Holder();
				holder.iv_pic = (ImageView) convertView
						.findViewById(R.id.list_dish_image);
				holder.tv_name = (TextView) convertView
						.findViewById(R.id.list_xs_cpname);
				holder.tv_price = (TextView) convertView
						.findViewById(R.id.list_dish_price);

				holder.tv_count = (TextView) convertView
						.findViewById(R.id.list_xs_cpshengyunum);

				holder.caipindanwei = (TextView) convertView
						.findViewById(R.id.caipindanwei);
				holder.addone = (ImageView) convertView
						.findViewById(R.id.list_xs_add);
				holder.deleteone = (ImageView) convertView
						.findViewById(R.id.list_xs_subtract);
				holder.tv_cpnumber = (TextView) convertView
						.findViewById(R.id.list_xs_cpnum);
				holder.clear = (LinearLayout) convertView
						.findViewById(R.id.tv_guqing);
				holder.numberLayout = (LinearLayout) convertView
						.findViewById(R.id.diancai_num_layout);
				// 设置剩余量
				holder.tv_shengyu = (TextView) convertView
						.findViewById(R.id.list_xs_shengyu);

				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}

			holder.tv_name.setText(StringUtils.avoidMapNotContainArg(map,
					"CpName"));
			// 描述
			final String desc = StringUtils.avoidMapNotContainArg(map, "CpCb");
			// 图片地址
			String dishImg = StringUtils.avoidMapNotContainArg(map, "CpPic");

			// Relative picture paths are made absolute against the dining host before loading, as
			// in `showInfo`.
			if (!dishImg.startsWith("http://")) {
				dishImg = "http://dining.example" + dishImg;
			}

			// 商品库存量
			String kcsl = StringUtils.avoidMapNotContainArg(map, "kcsl");
			// 商品销售量
			String datexsl = StringUtils.avoidMapNotContainArg(map, "datexsl");
			try {
				// Remaining stock is stock minus sales, clamped at zero. Example: `kcsl` "10" and
				// `datexsl` "12" give -2, which becomes 0 and marks the dish as sold out below.
				holder.shengyu = Integer.parseInt(kcsl)
						- Integer.parseInt(datexsl);
				if (holder.shengyu < 0) {
					holder.shengyu = 0;
				}
			} catch (NumberFormatException e) {
				Log.e("kuncun", e.toString());
			}

			holder.tv_shengyu.setText("剩余:" + holder.shengyu + "份");

			ImageLoader.getInstance().displayImage(dishImg, holder.iv_pic,
					options);

			holder.tv_price.setText(StringUtils.avoidMapNotContainArg(map,
					"CpPrice"));
			// 单位
			holder.caipindanwei.setText("/"
					+ StringUtils.avoidMapNotContainArg(map, "CpDw"));

			/** 处理数据库中的数据 **/
			Cursor mCursor = mSelectedDishDB.query("selecteddish",
					null, "KEY_ID=?", new String[] { map.get("ID") }, null,
					null, "KEY_ID");
			if (mCursor.getCount() != 0) {
				mCursor.moveToFirst();
				holder.tv_cpnumber.setText(mCursor.getString(3));
				holder.deleteone.setVisibility(View.VISIBLE);
				holder.tv_cpnumber.setVisibility(View.VISIBLE);

			} else {

				holder.tv_cpnumber.setText("0");
				holder.deleteone.setVisibility(View.GONE);
				holder.tv_cpnumber.setVisibility(View.GONE);
			}
			mCursor.close();
			// 休息中隐藏加号
			final int itemPosition = position;
			// A `xiuxima` of "xiuxi" hides the plus button on every row, so no dish can be added
			// in that state.
			if (xiuxima.equals("xiuxi")) {

				holder.addone.setVisibility(View.GONE);
			} else {
				holder.addone.setVisibility(View.VISIBLE);
			}
			// 售完的
			if (holder.shengyu <= 0) {
				holder.addone.setVisibility(View.GONE);
				holder.tv_cpnumber.setText("已售罄");
				holder.tv_cpnumber.setVisibility(View.VISIBLE);
			}

			final Holder finalHolder = holder;

			/** add事件 */
			holder.addone.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// 获取菜品信息
					Map<String, String> map = list.get(itemPosition);

					// 销售量
					int count = Integer.parseInt(finalHolder.tv_cpnumber.getText()
							.toString());
					++count;
					if (count > finalHolder.shengyu) {
						ToastUtil.show("已经达到最大份数");
					} else {

						finalHolder.tv_cpnumber.setText(""
								+ count);
						totalCount++;
						tv_count.setText("" + totalCount);
						totalPrice = totalPrice
								+ Double.parseDouble(StringUtils
										.avoidMapNotContainArg(map, "CpPrice"));
						System.out.println("===============\u075b\u0671=============="
								+ String.valueOf(totalPrice));
						diancai_all_price.setText("" + String.valueOf(totalPrice));
						// 数据库单个菜品的更新操作

						// 生成订单号
						String UUID = RandomCode.getCode();
						// 获取系统现在的时间
						SimpleDateFormat sDateFormat = new SimpleDateFormat(
								"yyyy-MM-dd HH:mm:ss");
						String dateString = sDateFormat.format(new Date());
						ContentValues cv = new ContentValues();
						// 第一个菜品加进数据库
						if (count == 1) {
							cv.put("KEY_ID",
									StringUtils.avoidMapNotContainArg(map, "ID"));
							cv.put("UUID", UUID);
							cv.put("DISHNAME", StringUtils
									.avoidMapNotContainArg(map, "CpName"));// 菜品名称

							cv.put("DISHCOUNT", String.valueOf(count));
							cv.put("DISHPRICE", StringUtils
									.avoidMapNotContainArg(map, "CpPrice"));
							cv.put("DISHTYPE", StringUtils
									.avoidMapNotContainArg(map, "Lbmc"));
							cv.put("DISHTIME", dateString);
							cv.put("DISHCT", _ctid);
							cv.put("DISHSHENGYU", finalHolder.shengyu);
							cv.put("ISHAVE", StringUtils
									.avoidMapNotContainArg(map, "Istgch"));
							mSelectedDishDB.insert("selecteddish",
									null, cv);
						} else {
							cv.put("DISHCOUNT", String.valueOf(count));
							cv.put("DISHTIME", dateString);
							mSelectedDishDB.update("selecteddish", cv,
									"KEY_ID=?", new String[] { map.get("ID") });
						}

						// 赋值有减号和数字
						finalHolder.tv_cpnumber.setText("" + count);
						finalHolder.deleteone.setVisibility(View.VISIBLE);
						finalHolder.tv_cpnumber.setVisibility(View.VISIBLE);

						// 进行刷新数据库数据
						DataRefresh();
					}

				}

			});

			/** delete事件 */
			holder.deleteone.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Map<String, String> map = list.get(itemPosition);

					// The minus button is shown only when a row exists, so the count read here
					// starts at 1 or more. Reaching 0 deletes the row and hides the controls;
					// otherwise the stored count is lowered.
					int count = Integer.parseInt(finalHolder.tv_cpnumber.getText()
							.toString());

					--count;

					totalCount--;

					// 获取系统现在的时间
					SimpleDateFormat sDateFormat = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss");
					String dateString = sDateFormat.format(new Date());
					if (count == 0) {
						finalHolder.deleteone.setVisibility(View.GONE);
						finalHolder.tv_cpnumber.setVisibility(View.GONE);
						finalHolder.tv_cpnumber.setText("0");
						mSelectedDishDB.delete("selecteddish", "KEY_ID=?",
								new String[] { map.get("ID") });

					} else {
						ContentValues cv = new ContentValues();
						cv.put("DISHCOUNT", String.valueOf(count));
						cv.put("DISHTIME", dateString);

						// 跟新单个菜品的数据库信息
						mSelectedDishDB.update("selecteddish", cv,
								"KEY_ID=?", new String[] { map.get("ID") });

						finalHolder.tv_cpnumber.setText("" + count);
					}
					tv_count.setText("" + totalCount);
					totalPrice = totalPrice
							- Double.parseDouble(StringUtils
									.avoidMapNotContainArg(map, "CpPrice"));
					diancai_all_price.setText("" + String.valueOf(totalPrice));

					DataRefresh();
				}
			});

			/*
			 * 去掉描述中的字段
			 */
			final String dishDesc = desc.replace("<span>", "").replace(
					"</span>", "");

			/** 菜品简介 */
			final String finalDishImg = dishImg;
			final int rowPosition = position;
			holder.iv_pic.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Reads name and price from `list_cpxx` by position. This is the same list the
					// adapter was built with at both places an adapter is created.
					showInfo(rowPosition,
							finalDishImg,
							list_cpxx.get(rowPosition).get("CpName").toString(),
							list_cpxx.get(rowPosition).get("CpPrice")
									.toString(), dishDesc);
				}
			});
			return convertView;
		}
	}

	/**
	 * The p3 placeholder is shown while loading, on failure and for an empty URI. Images are
	 * cached in memory and on disk and decoded as RGB_565.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			// 设置图片在下载期间显示的图片
			.showImageOnLoading(R.drawable.p3)
			// 设置图片加载/解码过程中错误时候显示的图片
			.showImageOnFail(R.drawable.p3)
			// 设置图片Uri为空或是错误的时候显示的图片
			.showImageForEmptyUri(R.drawable.p3).cacheInMemory(true)
			.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
			.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
			// 设置是否考虑EXIF信息
			.considerExifParams(true).build();

	/**
	 * Dispatches on the string in `msg.obj` and posts the matching runnable to this same handler,
	 * so the work runs on the main thread after the current handler returns. `msg.obj` must be
	 * non-null.
	 */
	private Handler myHandler = new Handler() {

		// 重写消息处理函数
		public void handleMessage(Message msg) {

			// 定义处理规则
			if (msg.obj.equals("DianCaidone1")) {
				myHandler.post(DianCaiRunnable1);
			} else if (msg.obj.equals("UpdatePopwin")) {
				myHandler.post(runnable3);
			} else if (msg.obj.equals("done4")) {
				myHandler.post(runnable4);
			}

		}
	};

	/**
	 * 菜品缓存及热度更新
	 */
	Runnable DianCaiRunnable1 = new Runnable() {
		public void run() {
			if (mUpdateTime.equals("")) {
				try {
					Log.i("添加的菜品", result_cplb);
				} catch (Exception e) {
					e.printStackTrace();
				}

			} else {
				try {
					Log.i("更新的菜品", result_cplb);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			try {
				getHotUpdateTime();
				if (mHotUpdateTime.equals("")) {
					// 需要获取热度
					getHotDegreeFromNet();
				} else {
					DateFormat mformat = new SimpleDateFormat("yyyy-MM-dd");
					// 获取系统现在的时间
					java.util.Date nowDate = new Date(System.currentTimeMillis());
					String nowDateStr = mformat.format(nowDate);
					// Today is formatted and parsed back so both dates are midnight values, and
					// only the day decides the comparison.
					Date nowDateNew = mformat.parse(nowDateStr);
					Date updateTime = mformat.parse(mHotUpdateTime);

					// 比较日期查看
					if (nowDateNew.after(updateTime)) {

						// 进行更新
						getHotDegreeFromNet();
					}
				}

				// Reached only when both dates parse. A ParseException skips this dismiss.
				fld.dismiss();
			} catch (ParseException e2) {
				e2.printStackTrace();
			}

		}
	};

	/**
	 * Rebuilds the dish list so its rows reread quantities changed from the cart, then resizes or
	 * closes the cart popup.
	 */
	Runnable runnable3 = new Runnable() {

		@SuppressLint("NewApi")
		@TargetApi(Build.VERSION_CODES.HONEYCOMB)
		@Override
		public void run() {

			cpxxAdapter = new CpxxAdapter(list_cpxx);
			listView2.setAdapter(cpxxAdapter);
			updatePopWindow();
		}
	};

	/**
	 * Reloads the dish list for the current category and search text.
	 */
	Runnable runnable4 = new Runnable() {

		@Override
		public void run() {
			getCpxxList();

		}
	};

	/**
	 * Per-row view cache for the cart list. `shengyu` holds the cap read from column 8 of the
	 * row's `selecteddish` record.
	 */
	class trolleyItem {
		TextView item_name;
		TextView item_price;
		TextView item_count;
		ImageView addBtn;
		ImageView deleteBtn;
		int shengyu;
	}

	/**
	 * Cart adapter over a cursor of this vendor's rows ordered by KEY_ID. `getItem` moves the
	 * shared cursor and returns it, so callers must read it before the next move.
	 */
	private class trolleyAdapter extends BaseAdapter {
		private Cursor mCursor;

		public trolleyAdapter(Cursor cursor) {
			mCursor = cursor;
		}

		@Override
		public int getCount() {
			return mCursor.getCount();
		}

		@Override
		public Object getItem(int position) {
			mCursor.moveToPosition(position);
			return mCursor;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressWarnings("deprecation")
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			mCursor.moveToPosition(position);

			final int mPosition = position;

			final trolleyItem item;
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(
						R.layout.shopping_trolley_item, null);
				item = new trolleyItem();
				item.item_name = (TextView) convertView
						.findViewById(R.id.trolley_item_name);
				item.item_price = (TextView) convertView
						.findViewById(R.id.trolley_item_price);
				item.item_count = (TextView) convertView
						.findViewById(R.id.trolley_item_count);
				item.addBtn = (ImageView) convertView
						.findViewById(R.id.trolley_add);
				item.deleteBtn = (ImageView) convertView
						.findViewById(R.id.trolley_subtract);
				convertView.setTag(item);
			} else {
				item = (trolleyItem) convertView.getTag();
			}

			item.item_name.setText(mCursor.getString(2));
			item.item_count.setText(mCursor.getString(3));
			item.shengyu = mCursor.getInt(8);
			// 获取相应菜品数量
			int count = Integer.parseInt(mCursor.getString(3));
			// 传入菜品单价
			double price = Double.parseDouble(mCursor.getString(4));
			String aaa = mCursor.getString(9);
			Log.e("xx", aaa);
			item.item_price.setText(new DecimalFormat("#0.00").format(count
					* price));

			item.addBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// A fresh cursor with the adapter's filter and order is moved to this row's
					// position. That makes its column 0 this row's KEY_ID for the update.
					Cursor mSelectedCursor = mSelectedDishDB.query(
							"selecteddish", null, "DISHCT=?",
							new String[] { _ctid }, null, null, "KEY_ID");

					mSelectedCursor.moveToPosition(mPosition);
					// 购物车中的菜品数量
					int count = Integer
							.parseInt(item.item_count.getText().toString());
					++count;
					// Example: count shown 5 with a cap of 5 gives 6 > 5, so the toast appears and
					// nothing changes.
					if (count > item.shengyu) {
						ToastUtil.show("已经达到最大份数");
					} else {

						item.item_count.setText("" + count);
						// 传入菜品单价
						double price = Double.parseDouble(mSelectedCursor
								.getString(4));
						// 添加时，内容改变
						item.item_price.setText(new DecimalFormat("#.00")
								.format(count * price));
						totalCount++;
						totalPrice = totalPrice
								+ Double.parseDouble(mSelectedCursor
										.getString(4));

						// 生成订单号
						String UUID = RandomCode.getCode();
						// 获取系统现在的时间
						SimpleDateFormat sDateFormat = new SimpleDateFormat(
								"yyyy-MM-dd HH:mm:ss");
						String dateString = sDateFormat.format(new Date());
						ContentValues cv = new ContentValues();

						// 更新数量
						cv.put("DISHCOUNT", String.valueOf(count));
						cv.put("DISHTIME", dateString);
						// 跟新单个菜品的数据库信息
						mSelectedDishDB.update("selecteddish", cv,
								"KEY_ID=?",
								new String[] { mSelectedCursor.getString(0) });

						item.deleteBtn.setVisibility(View.VISIBLE);
						item.item_count.setVisibility(View.VISIBLE);
						item.item_count.setText("" + count);

						// 更新数据库数据
						DataRefresh();

						// 更新popwindow窗口
						Message msg = new Message();
						msg.obj = "UpdatePopwin";
						myHandler.sendMessage(msg);

					}

				}
			});

			item.deleteBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Cursor mSelectedCursor = mSelectedDishDB.query(
							"selecteddish", null, "DISHCT=?",
							new String[] { _ctid }, null, null, "KEY_ID");

					mSelectedCursor.moveToPosition(mPosition);

					int count = Integer
							.parseInt(item.item_count.getText().toString());

					// 获取系统现在的时间
					SimpleDateFormat sDateFormat = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss");
					String dateString = sDateFormat.format(new Date());

					// A count of 1 deletes the row and sends the popup update, which closes the
					// popup once no rows remain. A count of 0 changes nothing. Higher counts are
					// lowered by one and stored.
					if (1 == count) {
						--count;

						mSelectedDishDB.delete("selecteddish", "KEY_ID=?",
								new String[] { mSelectedCursor.getString(0) });

						item.deleteBtn.setVisibility(View.GONE);
						item.item_count.setVisibility(View.GONE);
						item.item_count.setText("0");
						item.item_price.setText("0.0");

						// 更新popwindow窗口
						Message msg = new Message();
						msg.obj = "UpdatePopwin";
						myHandler.sendMessage(msg);
					} else if (0 == count) {
						System.out.println("0 == count");
					} else {
						--count;

						// 更新时间和数量
						ContentValues cv = new ContentValues();
						cv.put("DISHCOUNT", String.valueOf(count));
						cv.put("DISHTIME", dateString);
						// 跟新单个菜品的数据库信息
						mSelectedDishDB.update("selecteddish", cv,
								"KEY_ID=?",
								new String[] { mSelectedCursor.getString(0) });

						item.item_count.setText("" + count);

						// 传入菜品单价
						double price = Double.parseDouble(mSelectedCursor
								.getString(4));
						// 删除时，内容改变
						item.item_price.setText(new DecimalFormat("#.00")
								.format(count * price));

						// 更新popwindow窗口
						Message msg = new Message();
						msg.obj = "UpdatePopwin";
						myHandler.sendMessage(msg);

					}
					// 更新数据库数据
					DataRefresh();
				}
			});

			return convertView;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position,
			long id) {
		// Only category taps are handled. Example: tapping position 2 of 4 sets map 2 to "1" and
		// maps 0, 1 and 3 to "0", greys the "all" label, and loads dishes for that category's
		// "_id".
		switch (parent.getId()) {
		case R.id.listView1:
			// 点到的分类设置为1，其余设置为0，改变颜色
			for (int i = 0; i < list_type.size(); i++) {
				if (i == position) {
					list_type.get(i).put("type", "1");
					tv_all.setBackgroundColor(getResources().getColor(
							R.color.gray_bg2));
				} else {
					list_type.get(i).put("type", "0");
				}
			}
			mAdapter.notifyDataSetChanged();

			selected_cplb = StringUtils.avoidMapNotContainArg(
					list_type.get(position), "_id");
			getCpxxList();
			break;

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.diancai_fh:
			this.finish();
			break;
		case R.id.diancai_ctphone:
			Intent intent = new Intent(Intent.ACTION_DIAL,
					Uri.parse("tel:" + CT_Phone));
			startActivity(intent);
			break;
		case R.id.diancai_all:
			for (int i = 0; i < list_type.size(); i++) {
				list_type.get(i).put("type", "0");
			}
			tv_all.setBackgroundColor(Color.WHITE);
			// Resets all category highlights and reloads with the "all" category. The current
			// search text is kept.
			mAdapter.notifyDataSetChanged();
			selected_cplb = "all";
			getCpxxList();
			break;
		case R.id.diancai_gouwuche:
			showPopupWindow();
			break;
		case R.id.diancai_submit:
			// 取消加载框
			fld.dismiss();
			// The badge text comes from `DataRefresh`. A value of "0" means no rows exist for this
			// vendor.
			if (tv_count.getText().toString().equals("0")) {
				ToastUtil.show(this, "请选择菜品");

			} else {
				// 判断是自助还是订餐的
				if (type.equals("2")) {
					Log.i("_ctid", _ctid);
					Intent intentmy = new Intent(this,
							DC_QueRenDingDan_zizhu.class);
					intentmy.putExtra("jmtzbj", "LD_DianCai");
					intentmy.putExtra("_ctid", _ctid);
					this.startActivityForResult(intentmy, 0);
				} else {
					if (popupwindow != null){
						popupwindow.dismiss();
					}
					Log.i("_ctid", _ctid);
					Intent intentmy = new Intent(this, DC_QueRenDingDan.class);
					intentmy.putExtra("jmtzbj", "LD_DianCai");
					intentmy.putExtra("_ctid", _ctid);
					intentmy.putExtra("DESC", _ctname);// 创业小吃名称
					// This is the fee `DataRefresh` last chose. It stays null if `DataRefresh`
					// never took its fee branch.
					intentmy.putExtra("peisongfei", tmp_peisongfei);
					intentmy.putExtra("zaokaishi", zaokaishi);
					intentmy.putExtra("zaojieshu", zaojieshu);
					intentmy.putExtra("zhongkaishi", zhongkaishi);
					intentmy.putExtra("zhongjieshu", zhongjieshu);
					intentmy.putExtra("wankaishi", wankaishi);
					intentmy.putExtra("wanjieshu", wanjieshu);
					intentmy.putExtra("CT_Chf", CT_Chf);
					this.startActivity(intentmy);
					LD_DianCai.this.finish();
				}

			}
			break;
		default:
			break;
		}
	}

}
