/*
 * Shows a confirmation screen for an order at one canteen. It reads the dishes stored earlier in a
 * local SQLite table for the shop id passed in the intent, lists them grouped by dish type with
 * line and overall totals, and posts the order as JSON once remark, table number and a mobile
 * number pass checks. onCreate must run initView before initArgs and getOrderInfo, because the
 * queries and the adapter need the header views, the open database and the shop id. The order is
 * sent on a background thread that stores the reply in result and signals the main-thread handler,
 * which then runs runnable1 to clear this shop's dishes on success or re-enable the button on
 * failure.
 */
package com.bravara.main.dating.dc;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.fragmenttabhost_njlg.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.bravara.main.dating.dc.flippingloading.FlippingLoadingDialog;
import com.bravara.sqlite.SelectedDishDB;
import com.bravara.utils.HttpUtil;
import com.bravara.utils.StringUtils;
import com.bravara.utils.ToastUtil;

import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DC_QueRenDingDan_zizhu extends Activity implements
		OnClickListener {

	/**
	 * Passed as the request code to startActivityForResult. onActivityResult matches RSP_ADDRESS
	 * against the result code instead.
	 */
	private final static int REQ_ADDRESS = 101;
	private final static int RSP_ADDRESS = 102;
	
	private ImageView iv_back;// 返回键
	private ListView lv_dishes;// 主页显示餐品列表
	private TextView tv_countnum, tv_countprice, tv_submit;
	
	LinearLayout hearderViewLayout;// listViewHeaderView
	
	EditText tel;
	private EditText et_beizhu, zhuohao;
	

	private SharedPreferences sp;
	private ListAdapter madapter;
	private SQLiteDatabase mSelectedDishDB;
	/**
	 * _ctid comes from the intent and filters every selecteddish query and ends the time url. MID
	 * and UserName come from preferences and go into the address url and the order body.
	 */
	private String _ctid, MID, UserName;// 店铺编号_ctid，用户名称MID

	// addressNum地址的服务器编号
	String addressNum = "";

	/**
	 * Set from the picker's "num1" extra. Because it starts empty, the first onResume also
	 * requests the address list, in addition to the request made in onCreate.
	 */
	String addressFlag = "";

	/**
	 * Both totals are reset to zero and rebuilt from the cursor on each getOrderInfo call.
	 */
	private int str_zongfenshu;
	private Double str_zongprice;
	
	//请求结果
	private String result;
	
	//保存所选菜品
	private ArrayList<HashMap<String, Object>> selectDishArrayList = new ArrayList<HashMap<String, Object>>();
	/**
	 * Reset on every tag row and raised on every dish row in getView. The number shown comes from
	 * each row's "num" entry instead.
	 */
	private int dishNum;

	// 交易时间
	int hour,minute,nt_hour_int,nt_min_int,at_hour_int,at_min_int,mt_hour_int,mt_min_int;
	int af_hour_int,af_min_int,mf_hour_int,mf_min_int,nf_hour_int,nf_min_int;
	
	private Boolean isMaShangBoolean = false;// 用户是否选择马上送餐

	private String[] deliverTime;// 送达时间可选项
	private int zffs = 0;// 支付方式

	private String Mobile,url_address,url_submit,url_sctimes;// 绑定手机号，请求生餐地址列表链接,提交订单链接,生餐时间链接
	private String CtID;// 餐厅ID
	private String UserTel;// 用户所填手机号
	private String UserType;// 2，由手机端生成结果
	private String UserID;// 用户ID
	private String UserAddress;// 用户地址
	private String UserTime;// 用户选择送餐时间
	private String BookInfo_Item;// 选择的订单列表
	private String moren_dizhi, moren_dianhua;

	// 线上支付备用
	ImageView qiandan;
	EditText qiandandanwei, qiandandianhua, qiandanren;
	private RelativeLayout rl_hdfk, rl_payonline, rl_sc, rl_sdsj;
	private TextView tv_scdz, tv_sdsj, tv_scdh;
	LinearLayout qiandanneirong;
	private ImageView iv_hdfk, iv_payonline;

	/**
	 * Holds one string map per stored dish in KEY_ID order (id, name, count and line total).
	 * TiJiaoDingDan turns it into the BookInfo_Item array.
	 */
	List<Map<String, String>> list_c = new ArrayList<Map<String, String>>();// for提交数据使用
	private List<Map<String,String>> mAddress = new ArrayList<Map<String, String>>();
	
	private FlippingLoadingDialog loadingDialog;//正在加载动画对话框

	/** * 定义各个控件 * 并初始化 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setSoftInputMode (WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		setContentView(R.layout.dc_querendingdan);
		System.out.println("+++++++++++++++++是不是进这里++++++++++++++++++");
		// initView has to come first, since initArgs only prepares the shop id, urls and database,
		// and getOrderInfo fills header-backed views.
		initView();// 初始化控件
		addListener();// 设置点击监听
		initArgs();// 初始化参数
		getUserDCAddressFromNet();
		getOrderInfo();
	}
	
	/**
	 * Shows the loading dialog, fetches the shop's time list, and offers each element's TimeName
	 * as a choice. The chosen text is written into tv_sdsj.
	 */
	private void getDeliveryTime() {
		loadingDialog = new FlippingLoadingDialog(DC_QueRenDingDan_zizhu.this, "正在加载，请稍后...");
		loadingDialog.show();
		AsyncHttpClient client = new AsyncHttpClient();
		client.get(url_sctimes, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				String result = new String(arg2);
				System.out.println("送达时间列表：" + result);
				try {
					JSONArray array = new JSONArray(result);
					// Sized to the array so each choice index maps straight back to its text in
					// onClick. A missing TimeName makes getString throw, which lands in the catch.
					deliverTime = new String[array.length()];
					for(int i=0;i<array.length();i++){
						JSONObject object = array.optJSONObject(i);
						deliverTime[i] = object.getString("TimeName");
					}
					AlertDialog.Builder builder = new AlertDialog.Builder(DC_QueRenDingDan_zizhu.this);
					builder.setTitle("请选择送餐时间");
					builder.setItems(deliverTime, new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							AlertDialog ad = new AlertDialog.Builder(DC_QueRenDingDan_zizhu.this).show();
							tv_sdsj.setText(deliverTime[which]+"");
							ad.dismiss();
						}
					});
					builder.create().show();
					loadingDialog.dismiss();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				System.out.println("获取送达时间url：" + url_sctimes);
				System.out.println("获取送达时间exception：" + arg3.toString());
				loadingDialog.dismiss();
			}
		});
	}

	/** * 初始化传递参数 */
	private void initArgs() {
		// All three values come from the same private preferences file. A missing key yields an
		// empty string rather than null.
		sp = this.getSharedPreferences("passwordFile",
				Context.MODE_PRIVATE);// 实例化SharedPreferences对象（参数1：存储文件名字
		MID = sp.getString("MID", "");
		UserName = sp.getString("UserName", "");
		Mobile = sp.getString("Mobile", "");

		// The handle opened here is closed in onDestroy.
		mSelectedDishDB = new SelectedDishDB(this).getSelectedDishDatabase();

		_ctid = getIntent().getStringExtra("_ctid");
		// 用户地址列表请求链接
		url_address = "http://canteen.example/cyfw/cyfwWcf/GetAddressList/"+MID;
		// 提交订单链接
		url_submit = "http://canteen.example/cyfw/cyfwWcf/SaveBookInfo";
		// 获取送达时间链接
		url_sctimes = "http://canteen.example/cyfw/cyfwWcf/GetCanTingTime/"+_ctid;

	}
	
	@Override
	protected void onResume() {
		// Skips the refetch when the last address picker result reported a "num1" value ending in
		// "1".
		if (!addressFlag.endsWith("1")) {
			getUserDCAddressFromNet();
		}
		super.onResume();
	}
	
	private void getUserDCAddressFromNet() {
		// Nothing is requested and no message appears when there is no active network.
		if(isOpenNetwork()){
		AsyncHttpClient client = new AsyncHttpClient();
		client.get(url_address, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				String result = new String(arg2);
				try {
					JSONArray array = new JSONArray(result);
					for (int i = 0; i < array.length(); i++) {
						JSONObject obj = array.getJSONObject(i);
						// Each entry flagged "1" overwrites the address and phone text, so if
						// several are flagged, the last one in the array is shown.
						if (StringUtils.avoidJsonNotContainArg(obj,"DefaultAddress").equals("1")) {
							tv_scdz.setText(StringUtils.avoidJsonNotContainArg(obj,"Address"));
							tv_scdh.setText(StringUtils.avoidJsonNotContainArg(obj,"UserTel"));
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				System.out.println("获取用户送餐地址：" + url_address);
				System.out.println("获取用户送餐报异常：" + arg3.toString());
			}
		});
		}
	}

	/** * 初始化控件 */
	private void initView() {
		iv_back = (ImageView) findViewById(R.id.dc_querendingdan_back);
		lv_dishes = (ListView) findViewById(R.id.dc_querendingdan_listview);
		tv_countnum = (TextView) findViewById(R.id.dc_querendingdan_fenshu);
		tv_countprice = (TextView) findViewById(R.id.dc_querendingdan_zongprice);
		tv_submit = (TextView) findViewById(R.id.dc_querendingdan_lijixiadan_bt);
				
		// Inflated without a parent. Its three EditTexts are read at submit time, and the view
		// becomes the list header in getOrderInfo.
		hearderViewLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.dc_querendingdan_head_zizhu, null);
		tel = (EditText) hearderViewLayout.findViewById(R.id.tel);
		et_beizhu = (EditText) hearderViewLayout.findViewById(R.id.dc_querendingdan_beizhu);
		zhuohao = (EditText) hearderViewLayout.findViewById(R.id.zhuohao);
	}

	/** * 设置点击监听 */
	private void addListener() {
		tv_submit.setOnClickListener(this);
		iv_back.setOnClickListener(this);
	}

	/** * 数据库获取信息 */
	private void getOrderInfo() {
		GetList();// 获取选择项组装
		Cursor mCursor = mSelectedDishDB.query("selecteddish", null, "DISHCT=?", new String[] { _ctid }, null, null, "KEY_ID");
		list_c.clear();
		str_zongfenshu = 0;
		str_zongprice = 0.0;
		mCursor.moveToFirst();
		for (int i = 0; i < mCursor.getCount(); i++) {
			Map<String, String> map = new HashMap<String, String>();// for提交数据使用
			map.put("MID", mCursor.getString(0));// cr_mid,菜品ID
			map.put("HM_Name", mCursor.getString(2));// cr_hm_name,菜品名
			map.put("HM_PartNum", mCursor.getString(3));// cr_hm_partnum,菜品份数
			// The line total is stored as the string form of a double, so 12.5 × 2 becomes "25.0".
			map.put("ZPrice", (Double.parseDouble(mCursor.getString(4)))*(Double.parseDouble(mCursor.getString(3)))+"");// 菜品总价
			// The count is parsed as an int here but as a double for the price, so a non-integer
			// count throws NumberFormatException.
			str_zongfenshu = str_zongfenshu + Integer.parseInt(mCursor.getString(3));
			str_zongprice = str_zongprice
					+ (Double.parseDouble(mCursor.getString(4)))
					* (Double.parseDouble(mCursor.getString(3)));
			list_c.add(map);
			mCursor.moveToNext();
		}
		
		tv_countnum.setText(str_zongfenshu+"份");//餐品份数
		// With the "#.00" pattern, amounts below 1 print without a leading zero, so 0.5 shows as
		// ".50".
		tv_countprice.setText("￥"+ new DecimalFormat("#.00").format(str_zongprice));// 餐品总价
		// The header is added before setAdapter, which older platform versions require.
		// selectDishArrayList is never cleared, so this method is meant to run once per activity.
		lv_dishes.addHeaderView(hearderViewLayout);
		madapter = new ListAdapter();
		lv_dishes.setAdapter(madapter);
	}
	
	/** * 获取餐品及分类 */
	private void GetList() {
		// Grouping by DISHTYPE yields one row per distinct type for this shop. Each type adds one
		// tag row, with empty count and price, followed by its dish rows.
		Cursor cursor0 = mSelectedDishDB.query(
				"selecteddish",
				new String[] { "DISHTYPE" },
				"DISHCT=?",
				new String[] { _ctid },
				"DISHTYPE",
				null,
				null);
		cursor0.moveToFirst();
		for (int i = 0; i < cursor0.getCount(); i++) {
			HashMap<String, Object> temp0 = new HashMap<String, Object>();
			temp0.put("HM_Name", cursor0.getString(0));// 菜品分类
			temp0.put("HM_PartNum", "");// 分类无份数
			temp0.put("ZPrice", "");// 分类无价格
			selectDishArrayList.add(temp0);
			Cursor cursor1 = mSelectedDishDB.query(
					"selecteddish",
					null,
					"DISHCT=? and DISHTYPE=?",
					new String[] { _ctid,cursor0.getString(0) },
					null,
					null,
					"DISHTYPE");
			cursor1.moveToFirst();
			for (int j = 0; j < cursor1.getCount(); j++) {
				HashMap<String, Object> temp1 = new HashMap<String, Object>();
				temp1.put("HM_Name", cursor1.getString(2));// 菜品名
				temp1.put("HM_PartNum", cursor1.getString(3));// 菜品份数
				temp1.put("ZPrice", (Double.parseDouble(cursor1.getString(4)))*(Double.parseDouble(cursor1.getString(3)))+"");// 菜品总价
				selectDishArrayList.add(temp1);
				cursor1.moveToNext();
			}
			cursor0.moveToNext();

		}
		//设置num
		//跳过标签，从有菜品开始设置num
		int partIndex = 0;
		for(int i=0;i<selectDishArrayList.size();i++){
			// Tag rows are recognised by their empty count. Numbering restarts at each tag, so
			// [tag A, a1, a2, tag B, b1] gets num 0, 1, 2, 0, 1.
			if (selectDishArrayList.get(i).get("HM_PartNum").equals("")){
				partIndex = 0;
				selectDishArrayList.get(i).put("num", partIndex+"");
			} else {
				partIndex ++;
				selectDishArrayList.get(i).put("num", partIndex+"");
			}
		}
	}

	/** * 提交订单 */
	private void TiJiaoDingDan() {
		// Disabling the button blocks repeat submits until runnable1 restores the label and
		// clickability.
		tv_submit.setText("下单中...");
		tv_submit.setClickable(false);
		// sendPost returns its reply directly, so it runs off the main thread, and the reply
		// reaches the UI through myHandler.
		new Thread(new Runnable() {
			@Override
			public void run() {
				JSONArray jsonArray = new JSONArray();
				for (int i = 0; i < list_c.size(); i++) {
					Map<Object, Object> map1 = new LinkedHashMap<Object, Object>();
					map1.put("CpID", list_c.get(i).get("MID"));//cr_mid
					map1.put("PartNum", list_c.get(i).get("HM_PartNum"));//cr_hm_partum
					// PartPrice carries the line total from ZPrice, not the unit price.
					map1.put("PartPrice",list_c.get(i).get("ZPrice"));//cr_hm_price
					JSONObject jsonObject1 = new JSONObject(map1);
					jsonArray.put(jsonObject1);
				}
				Map<Object, Object> map = new LinkedHashMap<Object, Object>();
				map.put("CtID", _ctid);
				map.put("UserTel", tel.getText().toString());
				map.put("UserType", "2");//1.现场2.APP3.微信
				map.put("UserID", MID);
				map.put("UserName", UserName);
				map.put("UserMemo", et_beizhu.getText().toString());
				map.put("BookInfo_Item", jsonArray);
				// The table number typed by the user is sent in the UserAddress field.
				map.put("UserAddress", zhuohao.getText().toString());
				map.put("BookType", "2");
				map.put("PayNum", "");
				JSONObject jsonObject = new JSONObject(map);
				try {
					// UTF-8 keeps Chinese remark text intact. Java guarantees that charset, so the
					// catch does not run in practice.
					StringEntity entity = new StringEntity(jsonObject.toString(),"UTF-8");
					result = HttpUtil.sendPost(url_submit, entity);
					Message msg = new Message();
					// This tag is the only value handleMessage acts on.
					msg.obj = "done1";
					myHandler.sendMessage(msg);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	/*
	 * 提交订单处理结果
	 */
	Runnable runnable1 = new Runnable() {

		@Override
		public void run() {
			// Success requires the reply to equal this exact XML-wrapped "ok" body. Any other text
			// counts as a failure.
			if (result.equals("<string xmlns=\"http://schemas.microsoft.com/2003/10/Serialization/\">ok</string>")) {
				// A fresh handle replaces the field, and onDestroy later closes this one.
				mSelectedDishDB = new SelectedDishDB(DC_QueRenDingDan_zizhu.this).getSelectedDishDatabase();
				// Only the dishes of this shop are removed, so selections stored for other shops
				// stay.
				mSelectedDishDB.delete("selecteddish", "DISHCT=?", new String[] { _ctid });
				ToastUtil.show(DC_QueRenDingDan_zizhu.this, "下单成功");
				tv_submit.setText("立即下单");
				tv_submit.setClickable(true);
				setResult(0);
				finish();
			} else {
				ToastUtil.show(DC_QueRenDingDan_zizhu.this, "下单失败");
				tv_submit.setText("立即下单");
				tv_submit.setClickable(true);
			}
		}
		
	};

	
	/**
	 * Created on the main thread during field initialisation, so both handleMessage and the posted
	 * runnable1 run on the UI thread.
	 */
	private Handler myHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if (msg.obj.equals("done1")) {
				myHandler.post(runnable1);
			}

		}
	};
	
	/**
	 * 判断网络是否可用
	 * @return
	 */
	private boolean isOpenNetwork() {
	    // Returns true only when an active network exists and reports itself available.
	    ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);           
	    if(connManager.getActiveNetworkInfo() != null) {
	  	  return connManager.getActiveNetworkInfo().isAvailable();      
	    }     
	    return false;
	}

	/** * 关闭数据库 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes whichever handle the field holds at that point.
		mSelectedDishDB.close();
	}

	/**
	 * Holds the views of one dish row. HolderTag below holds the single view of a type row.
	 */
	class Holder {
		public LinearLayout layout;
		TextView tv_num;
		TextView tv_name;
		TextView tv_number;
		TextView tv_msg;
		TextView tv_xuhao;
	}

	class HolderTag {
		TextView tv_name;
	}

	/**
	 * Shows selectDishArrayList, where rows with an empty count are type labels and the rest are
	 * dishes. getView inflates a new view on every call instead of reusing the recycled one, since
	 * the two layouts alternate.
	 */
	public class ListAdapter extends BaseAdapter {
		
		@Override
		public int getCount() {
			return selectDishArrayList.size();
		}

		/*
		 * 根据selectDishArrayList将一个菜品分为普通项和标签项
		 */
		@Override
		public View getView(final int position, View view, ViewGroup parent) {
			// The same empty-count test as in GetList picks the tag layout.
			if (selectDishArrayList.get(position).get("HM_PartNum").equals("")) {
				view = LayoutInflater.from(DC_QueRenDingDan_zizhu.this).inflate(R.layout.diancai_ordered_item_tag, null);
				HolderTag holderTag = new HolderTag();
				holderTag.tv_name = (TextView) view.findViewById(R.id.ordered_item_tag_dishtype);
				holderTag.tv_name.setText(selectDishArrayList.get(position).get("HM_Name").toString());
				view.setTag(holderTag);

				dishNum = 0;
			} else {
				view = LayoutInflater.from(DC_QueRenDingDan_zizhu.this).inflate(R.layout.diancai_ordered_item, null);
				Holder holder = new Holder();
				holder.layout = (LinearLayout)view.findViewById(R.id.ll);
				holder.tv_num = (TextView) view.findViewById(R.id.diancai_ordered_item_num);
				holder.tv_name = (TextView) view.findViewById(R.id.diancai_ordered_item_dishName);
				holder.tv_number = (TextView) view.findViewById(R.id.diancai_ordered_item_dishNumber);
				holder.tv_msg = (TextView) view.findViewById(R.id.diancai_ordered_item_dishMsg);

				dishNum++;
				holder.tv_num.setText(selectDishArrayList.get(position).get("num").toString());
				holder.tv_name.setText(selectDishArrayList.get(position).get("HM_Name").toString());
				holder.tv_number.setText("x"
						+ selectDishArrayList.get(position).get("HM_PartNum").toString());
				// The stored line-total string is parsed back and formatted, so "25.0" shows as
				// "￥25.00".
				String price = new DecimalFormat("#.00").format(Double.parseDouble(selectDishArrayList.get(position).get("ZPrice").toString()));
				holder.tv_msg.setText("￥" +price);
				view.setTag(holder);
			}
			return view;
		}

		@Override
		public HashMap<String, Object> getItem(int arg0) {
			return selectDishArrayList.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public boolean isEnabled(int position) {
			// Together with areAllItemsEnabled, this makes every row non-clickable, including the
			// header.
			return false;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dc_querendingdan_back:
			finish();
			break;
		case R.id.dc_querendingdan_lijixiadan_bt:
			// Time.month is zero-based, so January appears as 0 in s.
			Time t = new Time();
			t.setToNow(); // 取得系统时间。
			int year = t.year;
			int month = t.month;
			int day = t.monthDay;
			int hour = t.hour; // 0-23
			int minute = t.minute;
			String s = year + "-" + month + "-" + day + " " + hour + ":" + minute;

			boolean phoneValid = isPhone(tel.getText().toString());
			
			// The checks run in order: remark, then table number, then phone. Only the first
			// failing check shows a toast, and the order is submitted only when all three pass.
			if (et_beizhu.getText().toString().trim().equals("")) {// 用户留言
				System.out.println("=================有没有进来1===========");
				ToastUtil.show(this, "请填写备注信息");
			} else if ((zhuohao.getText().toString().trim().equals("") )) {// 桌号
				ToastUtil.show(this, "请填写桌号");
			} else if ((tel.getText().toString().trim().equals(""))|| !phoneValid) {//电话
				ToastUtil.show(this, "请填写正确电话好吗");
			} else {
				TiJiaoDingDan();// 提交订单到服务器
			}
			break;
		case R.id.dc_querendingdan_songcandizhi_rl:// 选择送餐地址
			if (mAddress.size() >= 0) {
				Intent i1 = new Intent(DC_QueRenDingDan_zizhu.this,DC_ManagerAddress.class);
				i1.putExtra("AddressSize", mAddress.size());
				i1.putExtra("aaa", addressNum);
				startActivityForResult(i1, REQ_ADDRESS);
			}
			break;
		case R.id.dc_querendingdan_sdsj:
			getDeliveryTime();// 要求返回送达时间
			break;
		case R.id.dc_querendingdan_hdfk:// （货到付款）
			// zffs records the payment choice as 1, 2 or 3. The matching icon gets the checked
			// image, the others the unchecked one, and the extra section is shown only for 3.
			zffs = 1;
			iv_hdfk.setImageResource(R.drawable.yuanquanduihao);
			iv_payonline.setImageResource(R.drawable.yuanquankduihao);
			qiandan.setImageResource(R.drawable.yuanquankduihao);
			qiandanneirong.setVisibility(View.GONE);
			break;
		case R.id.dc_querendingdan_payonline:// payonline
			zffs = 2;
			iv_hdfk.setImageResource(R.drawable.yuanquankduihao);
			iv_payonline.setImageResource(R.drawable.yuanquanduihao);
			qiandan.setImageResource(R.drawable.yuanquankduihao);
			qiandanneirong.setVisibility(View.GONE);

			break;
		case R.id.dc_querendingdan_qiandan_image:
			zffs = 3;
			iv_hdfk.setImageResource(R.drawable.yuanquankduihao);
			iv_payonline.setImageResource(R.drawable.yuanquankduihao);
			qiandan.setImageResource(R.drawable.yuanquanduihao);
			qiandanneirong.setVisibility(View.VISIBLE);
			break;
		}

	}

	/**
	 * Accepts exactly eleven digits, with 1 first and 3 to 9 second. "13900000000" matches;
	 * "12900000000" and a ten-digit number do not.
	 */
	private boolean isPhone(String inputText) {
		Pattern p = Pattern.compile("^1[3-9]\\d{9}$");
		Matcher m = p.matcher(inputText);
		return m.matches();
	}

	//选择送达地址返回，设置地址信息
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The switch is on resultCode, not requestCode. Returned data fills the address and phone
		// views, and "num" is kept to be sent back as "aaa" on the next pick.
		switch (resultCode) {
			case RSP_ADDRESS: if(data!=null){
									tv_scdz.setText(data.getStringExtra("Address"));
									tv_scdh.setText(data.getStringExtra("UserTel"));
									addressNum = data.getStringExtra("num");
									addressFlag = data.getStringExtra("num1");
								}
								break;
		}
	}

}
