/*
 * Shows an order confirmation screen for one canteen. It lists the dishes saved for that canteen
 * in the local selecteddish table and totals the dish amount, delivery fee and box fee. The user
 * picks an address, a delivery time and a payment method, then places the order. onCreate reads
 * the meal windows and fees from the Intent, then runs initView, addListener and initArgs before
 * the network calls and getOrderInfo, because those use the views, URLs and database these set up.
 * Submitting asks BusCenter for an order number; successHandle continues through saveOrder and
 * TiJiaoDingDan, whose worker thread posts JSON and reports back through myHandler to runnable1 or
 * runnable2 on the main thread.
 */
package com.bravara.main.dating.dc;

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
import android.util.Log;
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
import android.widget.Toast;

import com.example.fragmenttabhost_njlg.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.bravara.main.dating.dc.flippingloading.FlippingLoadingDialog;
import com.bravara.main.pingtai.dsfw.BaseActivity;
import com.bravara.main.pingtai.dsfw.net.BusCenter;
import com.bravara.sqlite.SelectedDishDB;
import com.bravara.utils.HttpUtil;
import com.bravara.utils.PublicUtils;
import com.bravara.utils.StringUtils;
import com.bravara.utils.ToastUtil;

import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DC_QueRenDingDan extends BaseActivity implements OnClickListener{
	
	/**
	 * Tag given to ResultHandler when requesting an order number; successHandle matches netNum
	 * against it to recognise that reply.
	 */
	private static final int GEN_ORDER_NO = 101;
	private static final int REQ_ADDRESS = 101;
	/**
	 * Result code that onActivityResult switches on when the address picker returns an address and
	 * phone.
	 */
	private static final int RSP_ADDRESS = 102;
	private ImageView iv_back;
	private ListView lv_dishes;
	private FlippingLoadingDialog loadingDialog;
	private SQLiteDatabase mSelectedDishDB;
	private String url_address;
	private TextView tv_countnum,tv_countprice,tv_submit;
	private ImageView iv_hdfk,iv_payonline;
	private RelativeLayout rl_hdfk,rl_payonline;
	private String url_submit;
	/**
	 * Raw reply of the order POST. It is written on the worker thread in TiJiaoDingDan before the
	 * done1 message is sent, and read by runnable1 on the main thread.
	 */
	private String result;
	private String MID;
	private String UserName;
	private SharedPreferences sp;
	private TextView tv_scdz,tv_scdh,tv_sdsj;
	private RelativeLayout rl_sc,rl_sdsj;
	private String _ctid;
	ImageView qiandan;
	EditText qiandandanwei,qiandandianhua,qiandanren;
	RelativeLayout qiandanzhifupanding;
	LinearLayout hearderViewLayout;
	LinearLayout footviewlayout;
	
	private String UserAddress;   //用户送餐地址
	private String UserTel;			//用户送餐电话
	private String UserType ;		//用户选择处理支付方式
	private String UserTime; 		//送达时间
	private String UserID;	
	LinearLayout qiandanneirong;
	private String Mobile;
	private String CtID;
	private String BookInfo_Item;
	
	/**
	 * Choices shown in the delivery time dialog. Index 0 is always the immediate option and the
	 * rest are the server's TimeName values in order.
	 */
	private String[] deliverTime;
	private String url_sctimes;
	int hour ;
	int minute ;
	TextView zongji;
	TextView peisongfei;
	TextView canhefei;
	/**
	 * Delivery fee from the Intent as text. It is parsed with Double.valueOf in getOrderInfo and
	 * onActivityResult, so it must hold a number.
	 */
	String peisongfei_jiage;
	/**
	 * Box fee per counted portion, as text from the Intent. It is multiplied by tgchTotal wherever
	 * the box fee is computed, so it must parse as a double.
	 */
	String CT_Chf;
	private int dishNum;
	/**
	 * Total portions across this canteen's rows, shown as the item count.
	 */
	private int str_zongfenshu;
	/**
	 * Amount sent with the order and passed on as PRICE to the payment screen. It equals dishes
	 * plus delivery fee plus box fee, or dishes plus box fee after canteen pickup is chosen.
	 */
	private Double str_zongprice;
	/**
	 * Address, phone and delivery time are copied from the header views when submit is tapped.
	 * saveOrder may then rewrite the time before TiJiaoDingDan sends them.
	 */
	private String str_scdz;
	private String str_scdh;
	private String str_sdsj;
	private Double dishTotal;
	/**
	 * Set from the address picker's num1 extra. While it ends with 1, onResume does not reload the
	 * default address, so a picked address is not overwritten.
	 */
	String extraFlag = "";
	
	/**
	 * Flat rows for submission, one per selected dish with MID, name, portions, line total and
	 * Istgch. They hold no category headers.
	 */
	List<Map<String, String>> list_c = new ArrayList<Map<String, String>>();
	String zaokaishi;
	String zaojieshu;
	String zhongkaishi;
	String zhongjieshu;
	String wankaishi;
	String wanjieshu;
	EditText et_beizhu;
	private List<Map<String, String>> mAddress=new ArrayList<Map<String, String>>();
	/**
	 * Rows for display: a header per dish category, with an empty HM_PartNum, followed by that
	 * category's dishes, each numbered from 1 within its category.
	 */
	private ArrayList<HashMap<String,Object>> selectDishArrayList=new ArrayList<HashMap<String,Object>>();//点菜已点的菜列表
	private ListAdapter madapter;
	private int zffs=2;																//支付方式：1货到付款，2在线支付，3签单
	/**
	 * Value from the address picker's num extra, passed back to the picker as aaa on the next
	 * open.
	 */
	String extraNum="";
	private Boolean isMaShangBoolean=false;
	private String order_desc;
	ArrayList<HashMap<String, String>> mlist =new ArrayList<HashMap<String, String>>();
	private String moren_dizhi;
	private String moren_dianhua;
	/**
	 * Set when the payment method list has no entry with ID 2. TiJiaoDingDan then refuses an
	 * online payment order without calling the server.
	 */
	boolean noOnlinePay = false;
	/**
	 * Order number from BusCenter with double quotes stripped. It is sent as out_trade_no and
	 * handed to the payment screen as NO.
	 */
	private String order_no;
	private double order_price;
	/**
	 * Handler created on the main thread, so the runnables it posts may touch views. The done1
	 * message runs runnable1 and done12 runs runnable2.
	 */
	private Handler myHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.obj.equals("done1")){
				myHandler.post(runnable1);
			}else if (msg.obj.equals("done12")) {
				myHandler.post(runnable2);
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);// 去除标题栏
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		setContentView(R.layout.dc_querendingdan);
		zaokaishi =  getIntent().getStringExtra("zaokaishi");
		CT_Chf =  getIntent().getStringExtra("CT_Chf");
		zaojieshu =  getIntent().getStringExtra("zaojieshu");
		zhongkaishi =  getIntent().getStringExtra("zhongkaishi");
		zhongjieshu =  getIntent().getStringExtra("zhongjieshu");
		wankaishi =  getIntent().getStringExtra("wankaishi");
		wanjieshu =  getIntent().getStringExtra("wanjieshu");
		peisongfei_jiage=getIntent().getStringExtra("peisongfei");
		System.out.println("===============jiage=========="+peisongfei_jiage);
		// Order matters here: getzhifu needs UserID from initArgs, and getOrderInfo needs both the
		// database handle and the header and footer views.
		initView();
		addListener();
		initArgs();
		getzhifu();
		getUserDCAddressFromNet();
		getOrderInfo();
	}

	//开启选择时间列表
	private void getDeliveryTime(){
		// Loads the canteen's delivery time slots and shows them in a picker. The chosen label
		// becomes tv_sdsj, which submit requires to be non-empty.
		loadingDialog = new FlippingLoadingDialog(DC_QueRenDingDan.this, "正在加载，请稍后...");
		loadingDialog.show();
		AsyncHttpClient client = new AsyncHttpClient();
		client.get(url_sctimes, new AsyncHttpResponseHandler() {
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				String result = new String(arg2);
				System.out.println("送达时间列表：" + result);

				try {
					JSONArray array = new JSONArray(result);
					// One extra slot is reserved for the immediate option. For example, three
					// server entries give four choices, and the server entries go into indexes 1
					// to 3.
					deliverTime = new String[array.length() + 1];

					deliverTime[0] = "立刻送餐";
					
					for (int i = 0; i < array.length(); i++) {
						JSONObject object = array.optJSONObject(i);
						deliverTime[i + 1] = object.getString("TimeName");
					}
					
					AlertDialog.Builder builder = new AlertDialog.Builder(
							DC_QueRenDingDan.this);
					builder.setTitle(
					"请选择送餐时间");
					builder.setItems(deliverTime,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									AlertDialog ad = new android.app.AlertDialog.Builder(
											DC_QueRenDingDan.this).show();
									// which indexes deliverTime directly, so choice 0 sets the
									// immediate label that saveOrder recognises.
									tv_sdsj.setText(deliverTime[which]
											+ "");
									ad.dismiss();
								}
							});
					
					builder.create().show();
					// The loading dialog is closed only after the picker is built. If the JSON
					// does not parse, the exception is only printed and this line is skipped.
					loadingDialog.dismiss();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			};
			
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				System.out.println("获取送达时间url："+url_sctimes);
				System.out.println("获取送达时间exception："+arg3.toString());
				loadingDialog.dismiss();
				
			};
		});
		
	}
	
	private void initArgs(){
		// Reads the signed-in user's MID, name, mobile and ManageID from the passwordFile
		// preferences. Missing keys become empty strings.
		this.sp = getSharedPreferences("passwordFile", Context.MODE_PRIVATE);
		MID = sp.getString("MID", "");
		UserName = sp.getString("UserName", "");
		Mobile	= sp.getString("Mobile", "");
		UserID = sp.getString("ManageID", "");
		// Opens the local database holding the dishes the user selected. onDestroy closes it.
		mSelectedDishDB=new SelectedDishDB(this).getSelectedDishDatabase();
		_ctid = getIntent().getStringExtra("_ctid");
		order_desc = getIntent().getStringExtra("DESC");
		url_address = "http://canteen.example/cyfw/cyfwWcf/GetAddressList/" + MID;
		url_submit = "http://canteen.example/cyfw/cyfwWcf/SaveBookInfo";
		url_sctimes = "http://canteen.example/cyfw/cyfwWcf/GetCanTingTime/" + _ctid;
	}
	
	
	
	@Override
	protected void onResume() {
		// onResume also runs right after onCreate, so the default address is requested there too.
		// It is skipped only when the last picker result flagged num1 ending in 1.
		if (!extraFlag.endsWith("1")) {
			getUserDCAddressFromNet();
		}
		super.onResume();
	}
	/**
	 * Asks the server which payment methods this user may use and shows only those rows. IDs 1, 2
	 * and 3 map to cash on delivery, online payment and signed bill. Nothing is requested when
	 * UserID is empty.
	 */
	public void getzhifu() {
		if (UserID.length() != 0) {

			String uri = "http://canteen.example/cyfw/cyfwWcf/CYFWZffsList/"+MID+"/"+UserID;
			System.out.println("==========uri==================="+uri);
			
			AsyncHttpClient client = new AsyncHttpClient();
			client.get(uri, new AsyncHttpResponseHandler() {

				public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
					
					String result = new String(arg2);
					try {
					
					JSONArray array = new JSONArray(result);
					for (int i = 0; i < array.length(); i++) {
					JSONObject jsonObject = array.getJSONObject(i);
					HashMap<String, String> temp = new HashMap<String, String>();
					// Every JSON value is stored as its string form, so the later ID checks
					// compare strings such as "1".
					for(Iterator iterator = jsonObject.keys();iterator.hasNext();){  
						String key = (String) iterator.next();  
						String value = jsonObject.get(key).toString();
						temp.put(key, value);
					}					
					mlist.add(temp);
					System.out.println("==========mlist==================="+mlist.toString());
					}
					
					boolean hasHdfk = false;
					boolean hasOnline = false;
					boolean hasQiandan = false;
					
					// A row without an ID key throws here. The catch below only prints it, and the
					// rows keep their previous visibility.
					for (int i = 0; i <mlist.size();i++) {
							
						if (mlist.get(i).get("ID").equals("1")) {
							hasHdfk = true;
						}
						if (mlist.get(i).get("ID").equals("2")) {
							hasOnline = true;
						}
						if (mlist.get(i).get("ID").equals("3")) {
							hasQiandan = true;
						}
					}
					if (hasHdfk) {
						rl_hdfk.setVisibility(View.VISIBLE);
					}else{
						rl_hdfk.setVisibility(View.GONE);
					}
					if (hasOnline) {
						rl_payonline.setVisibility(View.VISIBLE);
					}else{
						// zffs starts at 2 with the online icon ticked. If online payment is
						// absent and the user picks nothing else, submitting ends in runnable2's
						// prompt to choose a payment method.
						noOnlinePay = true;
						rl_payonline.setVisibility(View.GONE);	
					}
					
					if (hasQiandan) {
						qiandanzhifupanding.setVisibility(View.VISIBLE);
					} else {
						qiandanzhifupanding.setVisibility(View.GONE);
					}
					
					
					
						
					} catch (Exception e) {
					e.printStackTrace();
					}
				};
				public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
						System.out.println("获取用户送餐地址："+url_address);
						System.out.println("获取用户送餐报异常："+arg3.toString());
				};
			});
		}

	}
	
	
	/**
	 * 网络获取送餐地址
	 */
	private void getUserDCAddressFromNet() {
		// Fills the header with the address and phone of the entry whose DefaultAddress is 1. If
		// several entries match, the last one wins. Nothing happens when isOpenNetwork reports no
		// network.
		if (isOpenNetwork()) {
			AsyncHttpClient client = new AsyncHttpClient();
			client.get(url_address, new AsyncHttpResponseHandler() {

				public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				
					String result = new String(arg2);
					try {
						JSONArray array = new JSONArray(result);
						for (int i = 0; i <array.length(); i++) {
							JSONObject obj = array.getJSONObject(i);
							if (StringUtils.avoidJsonNotContainArg(obj, "DefaultAddress")
									.equals("1")) {
								tv_scdz.setText(StringUtils.avoidJsonNotContainArg(obj,
										"Address"));
								tv_scdh.setText(StringUtils.avoidJsonNotContainArg(obj,
										"UserTel"));
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				};

				public void onFailure(int arg0, Header[] arg1, byte[] arg2,
						Throwable arg3) {
						System.out.println("获取用户送餐地址："+url_address);
						System.out.println("获取用户送餐报异常："+arg3.toString());
				};
			});
		}
		
	}
	
	private void initView() {		
		iv_back = (ImageView) findViewById(R.id.dc_querendingdan_back);
		lv_dishes = (ListView) findViewById(R.id.dc_querendingdan_listview);
		tv_countnum = (TextView) findViewById(R.id.dc_querendingdan_fenshu);
		tv_countprice = (TextView) findViewById(R.id.dc_querendingdan_zongprice);
		tv_submit = (TextView) findViewById(R.id.dc_querendingdan_lijixiadan_bt);		
		// Header and footer are inflated without a parent; getOrderInfo attaches them to the list.
		// Most form views live inside them rather than in the main layout.
		hearderViewLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.dc_querendingdan_head, null);
		footviewlayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.querendingdanxiamian, null);
		canhefei = (TextView) footviewlayout.findViewById(R.id.canhefei);
		zongji = (TextView) footviewlayout.findViewById(R.id.zongji);
		rl_payonline=(RelativeLayout) hearderViewLayout.findViewById(R.id.dc_querendingdan_payonline);
		peisongfei= (TextView) footviewlayout.findViewById(R.id.peisongfei);
		qiandanzhifupanding=(RelativeLayout) hearderViewLayout.findViewById(R.id.dc_querendingdan_qiandan);
		qiandanneirong = (LinearLayout) hearderViewLayout.findViewById(R.id.diandan);
		qiandanren = (EditText) hearderViewLayout.findViewById(R.id.dc_querendingdan_qiandanren);
		qiandandianhua = (EditText) hearderViewLayout.findViewById(R.id.dc_querendingdan_qiandandianhu);
		qiandandanwei = (EditText) hearderViewLayout.findViewById(R.id.dc_querendingdan_qiandandanwei);
		qiandan = (ImageView) hearderViewLayout.findViewById(R.id.dc_querendingdan_qiandan_image);
		tv_scdz = (TextView) hearderViewLayout.findViewById(R.id.dc_querendingdan_songcandizhi);
		tv_scdh = (TextView) hearderViewLayout.findViewById(R.id.dc_querendingdan_songcandianhua);
		rl_sc = (RelativeLayout) hearderViewLayout.findViewById(R.id.dc_querendingdan_songcandizhi_rl);
		rl_sdsj = (RelativeLayout) hearderViewLayout.findViewById(R.id.dc_querendingdan_sdsj);
		et_beizhu = (EditText) footviewlayout.findViewById(R.id.dc_querendingdan_beizhu);
		tv_sdsj = (TextView) hearderViewLayout.findViewById(R.id.dc_querendingdan_sdsj_tv);
		rl_hdfk = (RelativeLayout) hearderViewLayout.findViewById(R.id.dc_querendingdan_hdfk);
		rl_payonline = (RelativeLayout) hearderViewLayout.findViewById(R.id.dc_querendingdan_payonline);
		iv_hdfk = (ImageView) hearderViewLayout.findViewById(R.id.dc_querendingdan_hdfk_image);
		iv_payonline = (ImageView) hearderViewLayout.findViewById(R.id.dc_querendingdan_payonline_image);
		// Online payment is shown as selected at start, matching the default zffs of 2.
		iv_payonline.setImageResource(R.drawable.yuanquanduihao);
	}

	private void addListener(){
		rl_sc.setOnClickListener(this);
		tv_submit.setOnClickListener(this);
		iv_back.setOnClickListener(this);
		rl_hdfk.setOnClickListener(this);
		rl_payonline.setOnClickListener(this);
		rl_sdsj.setOnClickListener(this);
		qiandan.setOnClickListener(this);
	}
	
	/**
	 * 获取已点菜品信息 
	 */
	private void getOrderInfo(){
		// Fills selectDishArrayList for display before the flat submission rows and totals are
		// built below.
		GetList();
		// Like GetList above, this query reads only the rows of selecteddish for _ctid. The
		// totals below therefore cover this canteen's rows.
		Cursor mCursor=mSelectedDishDB.query("selecteddish", null, "DISHCT=?", new String[]{_ctid}, null, null, "KEY_ID");
		list_c.clear();
		str_zongfenshu=0;
		str_zongprice=0.0;
		dishTotal=0.0;
		// Columns used by position: 0 is MID, 2 the name, 3 the portion count, 4 the unit price
		// and 9 Istgch. Column 3 must parse as an int and column 4 as a double.
		mCursor.moveToFirst();
			for (int i=0;i<mCursor.getCount();i++){
				Map<String, String> map=new HashMap<String, String>();
				map.put("MID",mCursor.getString(0));
				map.put("HM_Name", mCursor.getString(2));
				map.put("HM_PartNum", mCursor.getString(3));
				map.put("Istgch", mCursor.getString(9));
				if (!mCursor.getString(9).equals("0")) {
					// Only rows whose column 9 is not 0 add their portions to tgchTotal, which is
					// the count the box fee applies to.
					tgchTotal = PublicUtils.sum(Double.parseDouble(mCursor.getString(3)),tgchTotal);
				}
				map.put("ZPrice", ""+PublicUtils.mul(Double.parseDouble(mCursor.getString(4)),Double.parseDouble(mCursor.getString(3))));
				str_zongfenshu = str_zongfenshu + Integer.parseInt(mCursor.getString(3));
				// 价格 4price   3份数
				dishTotal = PublicUtils.sum(dishTotal,PublicUtils.mul(Double.parseDouble(mCursor.getString(4)),Double.parseDouble(mCursor.getString(3))));
				list_c.add(map);
				mCursor.moveToNext();
			}
			// 总金额 = 菜品金额 + 配送费 + 餐盒费
			zongji.setText("￥"+new DecimalFormat("#0.00").format(dishTotal)+"元");
			peisongfei.setText(peisongfei_jiage+"元");
			// Worked example: row A costs 12 with 2 portions and Istgch 1, row B costs 8 with 1
			// portion and Istgch 0. That gives dishTotal 32, 3 portions and tgchTotal 2. With
			// CT_Chf 1.5 the box fee is 3.0; with a delivery fee of 5 the total is 40.0, shown as
			// ￥40.00.
			double canhefeimoney = PublicUtils.mul(Double.parseDouble(CT_Chf),tgchTotal);
			canhefei.setText(canhefeimoney+"");
			
			double doubleValue = Double.valueOf(peisongfei_jiage);
			double add = PublicUtils.sum(dishTotal,doubleValue);
			str_zongprice = PublicUtils.sum(add,canhefeimoney);
			Log.e("xx", str_zongprice+"");
			tv_countnum.setText(str_zongfenshu+"份");
			tv_countprice.setText("￥"+new DecimalFormat("#0.00").format(str_zongprice));
			// The header and footer are added before setAdapter, and getOrderInfo is called once
			// from onCreate.
			lv_dishes.addHeaderView(hearderViewLayout);
			lv_dishes.addFooterView(footviewlayout);
			madapter = new ListAdapter();
			lv_dishes.setAdapter(madapter);

	}

	/**
	 * Sum of portions whose Istgch column is not 0, multiplied by CT_Chf to get the box fee.
	 * getOrderInfo adds to it without resetting it.
	 */
	double tgchTotal = 0;
	
	/**
	 * 提交订单
	 */
	private void TiJiaoDingDan(){
		// Disables submit until runnable1 or runnable2 re-enables it, or the screen finishes. This
		// stops a second tap from sending the order twice.
		loadingDialog = new FlippingLoadingDialog(DC_QueRenDingDan.this, "正在加载，请稍后...");
		loadingDialog.show();
		if (zffs!=2) {
		tv_submit.setText("下单中...");
		}
		tv_submit.setClickable(false);
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				JSONArray jsonArray = new JSONArray();
				
				// Each item carries its line total as PartPrice, not the unit price, along with
				// the box fee rate.
				for (int i = 0; i <list_c.size(); i++) {
						
						Map<Object, Object> map = new LinkedHashMap<Object, Object>();
						map.put("CpID", list_c.get(i).get("MID"));
						map.put("PartNum", list_c.get(i).get("HM_PartNum"));
						map.put("PartPrice", list_c.get(i).get("ZPrice"));
						map.put("Istgch", list_c.get(i).get("Istgch"));
						map.put("CT_Chf", CT_Chf);
						JSONObject jsonObject1 = new JSONObject(map);
						jsonArray.put(jsonObject1);
				}
					Map<Object, Object> map = new LinkedHashMap<Object, Object>();			
					map.put("Amount", str_zongprice);
					map.put("CtID", _ctid);
					map.put("UserAddress", str_scdz);
					map.put("UserTel",str_scdh);
					map.put("UserType", zffs);
					map.put("UserTime", str_sdsj);
					// UserID in the payload is filled from MID, not from the ManageID value held
					// in the UserID field.
					map.put("UserID", MID);
					map.put("UserName",  UserName);
					map.put("psf", peisongfei_jiage);
					map.put("UserMemo", et_beizhu.getText().toString());
					map.put("BookInfo_Item", jsonArray);
					map.put("SignUser", qiandanren.getText().toString());
					map.put("SignTel", qiandandianhua.getText().toString());
					map.put("SignDept", qiandandanwei.getText().toString());
					map.put("BookType", "1");
					map.put("out_trade_no", order_no);
					JSONObject jsonObject = new JSONObject(map);
					System.out.println("=========ddd==========="+noOnlinePay);
					System.out.println("=========zffs==========="+zffs);
					StringEntity entity = null;
					try {
						// Online payment with no online method available never reaches the server.
						// done12 makes runnable2 restore the button and ask for a payment method.
						if (zffs == 2 && noOnlinePay) {
							Message msg = new Message();
							msg.obj = "done12";
							myHandler.sendMessage(msg);
						}else {
							entity = new StringEntity(jsonObject.toString(), "UTF-8");
							// sendPost runs on this worker thread, and its reply is kept in result
							// for runnable1.
							result = HttpUtil.sendPost(url_submit, entity);
							Message msg = new Message();
							msg.obj = "done1";
							myHandler.sendMessage(msg);	
						}
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					
			}
		}).start();
	}

	private boolean isOpenNetwork() {
		ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connManager.getActiveNetworkInfo() != null) {
			return connManager.getActiveNetworkInfo().isAvailable();
		}
		return false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mSelectedDishDB.close();
	}

	Runnable runnable1 = new Runnable() {

		@Override
		public void run() {
			loadingDialog.dismiss();
			// Success means the reply is exactly this serialized ok string. Any other reply is
			// treated as a failure message.
			if (result.equals("<string xmlns=\"http://schemas.microsoft.com/2003/10/Serialization/\">ok</string>")){
				mSelectedDishDB = new SelectedDishDB(DC_QueRenDingDan.this).getSelectedDishDatabase();
				// On success, only this canteen's saved dishes are removed from selecteddish.
				// Other canteens' selections stay.
				mSelectedDishDB.delete("selecteddish", "DISHCT=?", new String[]{_ctid});
				
				//支付页面
				if (zffs==2) {
					
					
					// Online payment continues on the payment screen, which receives the
					// description, amount, order number and canteen id.
					Intent intent = new Intent(DC_QueRenDingDan.this , LD_OrderPayActivity.class);
					intent.putExtra("DESC",order_desc);
					intent.putExtra("PRICE",str_zongprice);
					intent.putExtra("NO",order_no);
					intent.putExtra("CTID", _ctid);
					startActivity(intent);
					finish();
				}else {
					ToastUtil.show(DC_QueRenDingDan.this, "下单成功");
					System.out.println("======================来看看========================");
					Intent intent = new Intent(DC_QueRenDingDan.this,
							LD_YuDing_list.class);
					intent.putExtra("BookState", "1");
					startActivity(intent);
					finish();
				}
				
			}else{
				// The text between the first > and the first </ is shown as the message. For
				// example, <string ...>msg</string> shows msg.
				int start=result.indexOf(">");
				int end=result.indexOf("</");
				String showNotify=result.substring(start+1, end);
				ToastUtil.show(DC_QueRenDingDan.this, showNotify);
				if (zffs==2) {
					// Restores the button label that matches the current payment method before
					// re-enabling it.
					tv_submit.setText("去结算");
				}else {
					tv_submit.setText("立刻下单");
				}
				tv_submit.setClickable(true);
				
			}
		}
	};

	/**
	 * 未开通在线支付时恢复提交按钮并提示
	 */
	Runnable runnable2 = new Runnable() {

		@Override
		public void run() {
			loadingDialog.dismiss();
			if (zffs==2) {
				tv_submit.setText("去结算");
			}else {
				tv_submit.setText("立刻下单");
			}
			tv_submit.setClickable(true);
			
			Toast.makeText(DC_QueRenDingDan.this, "请选择支付方式", Toast.LENGTH_SHORT).show();
		}
	};
	
	
	/**
	 * Builds the grouped display list. It queries the distinct DISHTYPE values for this canteen,
	 * then that type's rows for each. Example: type A with two dishes and type B with one give
	 * A(num 0), dish(1), dish(2), B(num 0), dish(1).
	 */
	private void GetList() {
		//先取类别
				Cursor c0=mSelectedDishDB.query("selecteddish", new String[]{"DISHTYPE"}, "DISHCT=?", new String[]{_ctid}, "DISHTYPE", null, null);
				c0.moveToFirst();
				for (int i=0;i<c0.getCount();i++){
					HashMap<String,Object> tempHashMap0=new HashMap<String,Object>();
					tempHashMap0.put("HM_Name", c0.getString(0));
					tempHashMap0.put("HM_PartNum", "");
					tempHashMap0.put("ZPrice", "");
					selectDishArrayList.add(tempHashMap0);
					Cursor c1=mSelectedDishDB.query("selecteddish", null, "DISHCT=? and DISHTYPE=?", new String[]{_ctid,c0.getString(0)}, null, null, "DISHTYPE");
					c1.moveToFirst();
					
					for (int j=0;j<c1.getCount();j++){
						HashMap<String,Object> tempHashMap1=new HashMap<String,Object>();
						tempHashMap1.put("HM_Name", c1.getString(2));
						tempHashMap1.put("HM_PartNum", c1.getString(3));
						// Line total is unit price times portions as a Double string, for example
						// 12.5 and 2 give 25.0.
						tempHashMap1.put("ZPrice", ""+Double.parseDouble(c1.getString(4))*(Double.parseDouble(c1.getString(3))));
						selectDishArrayList.add(tempHashMap1);
						c1.moveToNext();
					}
					c0.moveToNext();
				}
				int numbering=0;
				for (int i = 0; i < selectDishArrayList.size(); i++) {
					// Header rows are recognised by an empty HM_PartNum. They reset the counter so
					// numbering restarts in each category.
					if (selectDishArrayList.get(i).get("HM_PartNum").equals("")) {				
						numbering = 0;
						selectDishArrayList.get(i).put("num", numbering + "");
					}else {
						numbering++;
						selectDishArrayList.get(i).put("num", numbering + "");
					}
				}
			}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dc_querendingdan_back:
			finish();
			break;
		case R.id.dc_querendingdan_lijixiadan_bt:
			//点餐时间
			Date nowTime = new Date();
			// Builds the current time as zero-padded HH:mm, for example 9:05 becomes 09:05. The
			// text comparisons below then order times correctly.
			String xiaoshi=nowTime.getHours()+"";
			String fenzhong=nowTime.getMinutes()+"";
			str_scdz=tv_scdz.getText().toString();
			str_scdh=tv_scdh.getText().toString();
			str_sdsj=tv_sdsj.getText().toString();
			
			if (xiaoshi.trim().length()<2) {
				xiaoshi=("0"+xiaoshi).trim();
			}
			if (fenzhong.trim().length()<2) {
				fenzhong=("0"+fenzhong).trim();
			}
			String time=xiaoshi+":"+fenzhong;
			// The breakfast, lunch and dinner windows are checked in turn, with both ends
			// inclusive. The six window strings must be non-null HH:mm text for compareTo to work.
			// Inside a window the address, phone and time must be filled before an order number is
			// requested.
			if(time.compareTo(zaokaishi)>=0&&time.compareTo(zaojieshu)<=0){
				//判断地址、电话和时间
				if (str_scdz.equals("")) {
					ToastUtil.show(this, "请填写送餐地址");
					return;
				} else if (str_scdh.equals("")) {
					ToastUtil.show(this, "请填写送餐电话");
					return;
				} else if (str_sdsj.equals("")) {
					ToastUtil.show(this, "请选择送餐时间");
					return;
				} else {
					//若为签单支付
					if(zffs==3){//判断签单信息
						// The signed-bill method also needs the signer's name, phone and unit.
						// Each is checked after trimming, so spaces alone count as empty.
						if(qiandanren.getText().toString().trim().equals("")){
							ToastUtil.show(this, "请输入签单人姓名");
							return;
						}
						else if(qiandandianhua.getText().toString().trim().equals("")){
							ToastUtil.show(this, "请输入签单人电话");
							return;
						}
						else if(qiandandanwei.getText().toString().trim().equals("")){
							ToastUtil.show(this, "请输入签单位名称");
							return;
						}
						else{
							//获取订单号
							BusCenter.getInstance().genOrderNo(new ResultHandler(GEN_ORDER_NO));
						}
					}
					else{
						// The order number arrives later through successHandle, which continues
						// the submission.
						BusCenter.getInstance().genOrderNo(new ResultHandler(GEN_ORDER_NO));
					}
				}
			}
			
			else if(time.compareTo(zhongkaishi)>=0&&time.compareTo(zhongjieshu)<=0){
				//判断地址、电话和时间
				if (str_scdz.equals("")) {
					ToastUtil.show(this, "请填写送餐地址");
					return;
				} else if (str_scdh.equals("")) {
					ToastUtil.show(this, "请填写送餐电话");
					return;
				} else if (str_sdsj.equals("")) {
					ToastUtil.show(this, "请选择送餐时间");
					return;
				} else {
					if(zffs==3){//判断签单信息
						if(qiandanren.getText().toString().trim().equals("")){
							ToastUtil.show(this, "请输入签单人姓名");
							return;
						}
						else if(qiandandianhua.getText().toString().trim().equals("")){
							ToastUtil.show(this, "请输入签单人电话");
							return;
						}
						else if(qiandandanwei.getText().toString().trim().equals("")){
							ToastUtil.show(this, "请输入签单位名称");
							return;
						}
						else{
							//下订单
							BusCenter.getInstance().genOrderNo(new ResultHandler(GEN_ORDER_NO));
						}
					}
					else{
						//下订单
						BusCenter.getInstance().genOrderNo(new ResultHandler(GEN_ORDER_NO));
					}
				}
			}
			
			
				
			else if(time.compareTo(wankaishi)>=0&&time.compareTo(wanjieshu)<=0){
				//判断地址、电话和时间
				if (str_scdz.equals("")) {
					ToastUtil.show(this, "请填写送餐地址");
					return;
				} else if (str_scdh.equals("")) {
					ToastUtil.show(this, "请填写送餐电话");
					return;
				} else if (str_sdsj.equals("")) {
					ToastUtil.show(this, "请选择送餐时间");
					return;
				} else {
					if(zffs==3){//判断签单信息
						if(qiandanren.getText().toString().trim().equals("")){
							ToastUtil.show(this, "请输入签单人姓名");
							return;
						}
						else if(qiandandianhua.getText().toString().trim().equals("")){
							ToastUtil.show(this, "请输入签单人电话");
							return;
						}
						else if(qiandandanwei.getText().toString().trim().equals("")){
							ToastUtil.show(this, "请输入签单位名称");
							return;
						}
						else{
							//下订单
							BusCenter.getInstance().genOrderNo(new ResultHandler(GEN_ORDER_NO));
						}
					}
					else{
						//下订单
						BusCenter.getInstance().genOrderNo(new ResultHandler(GEN_ORDER_NO));
						}
				}
			}else{
				// A time outside all three windows offers only a dialog whose button closes this
				// screen.
				new AlertDialog.Builder(this).setMessage("很抱歉，餐厅已打烊，无法提供订餐服务!").setPositiveButton("去看看其他餐厅吧", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				}).show();
			}
			
			break;
		case R.id.dc_querendingdan_songcandizhi_rl:
			if (mAddress.size() >= 0) {
				// Opens the address manager. Its answer is handled in onActivityResult by result
				// code RSP_ADDRESS, not by this request code.
				Intent intent = new Intent(this, DC_ManagerAddress.class);
				intent.putExtra("AddressSize", mAddress.size());
				intent.putExtra("aaa", extraNum);
				startActivityForResult(intent, REQ_ADDRESS);
			}
			break;
		case R.id.dc_querendingdan_sdsj:
			//时间列表
			getDeliveryTime();
			break;
		case R.id.dc_querendingdan_hdfk:
			// Each payment row sets zffs, the submit label and the ticked icon. Only the
			// signed-bill choice shows the signer fields.
			zffs=1;
			tv_submit.setText("立刻下单");
			iv_hdfk.setImageResource(R.drawable.yuanquanduihao);
			iv_payonline.setImageResource(R.drawable.yuanquankduihao);
			qiandan.setImageResource(R.drawable.yuanquankduihao);
			qiandanneirong.setVisibility(View.GONE);
			break;
		case R.id.dc_querendingdan_payonline:
			zffs=2;
			tv_submit.setText("去结算");
			iv_hdfk.setImageResource(R.drawable.yuanquankduihao);
			iv_payonline.setImageResource(R.drawable.yuanquanduihao);
			qiandan.setImageResource(R.drawable.yuanquankduihao);
			qiandanneirong.setVisibility(View.GONE);
			break;
		case R.id.dc_querendingdan_qiandan_image:
			zffs=3;
			tv_submit.setText("立刻下单");
			iv_hdfk.setImageResource(R.drawable.yuanquankduihao);
			iv_payonline.setImageResource(R.drawable.yuanquankduihao);
			qiandan.setImageResource(R.drawable.yuanquanduihao);
			qiandanneirong.setVisibility(View.VISIBLE);
			
			break;
			
		default:
			break;
		}
	}

	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The switch is on resultCode, so any request that returns RSP_ADDRESS with data updates
		// the address, phone and totals.
		switch (resultCode){
		case RSP_ADDRESS:
			if (data!=null) {
				String ads = data.getStringExtra("Address");
				tv_scdz.setText(ads);
				tv_scdh.setText(data.getStringExtra("UserTel"));
				extraNum = data.getStringExtra("num");
				extraFlag = data.getStringExtra("num1");
				// For pickup at the canteen, the displayed delivery fee and total drop the fee.
				// str_zongprice, the submitted amount, is kept equal to the displayed total.
				if (ads.equals("餐厅自取")) {
					// Example: dishTotal 30, CT_Chf 1 and tgchTotal 2 give 32 for pickup. With a
					// delivery fee of 5, any other address gives 37.
					str_zongprice = PublicUtils.sum(dishTotal, PublicUtils.mul(Double.parseDouble(CT_Chf), tgchTotal));
					peisongfei.setText("0.0元");
					tv_countprice.setText("￥" + new DecimalFormat("#0.00").format(str_zongprice));
					tv_submit.setText("去结算");
					// Pickup also switches the button to the payment label and paints it opaque
					// yellow; the other branch does not restore that colour.
					tv_submit.setBackgroundColor(0xffffff00);
				}else{
				str_zongprice = PublicUtils.sum(PublicUtils.sum(dishTotal, Double.valueOf(peisongfei_jiage)), PublicUtils.mul(Double.parseDouble(CT_Chf), tgchTotal));
				peisongfei.setText(peisongfei_jiage+"元");
				tv_countprice.setText("￥" + new DecimalFormat("#0.00").format(str_zongprice));	
				}
			}
			break;
		}
	}
	
	@Override
	protected void successHandle(Object obj, int netNum) {
			// When netNum is GEN_ORDER_NO, obj is taken as the order number string and submission
			// continues through saveOrder.
			switch (netNum) {
			case GEN_ORDER_NO: //生成订单号
				order_no = (String) obj;
				order_no = order_no.replace("\"", "");
				saveOrder();
				
				break;

			default:
				break;
			}
	}
	
	private void saveOrder(){
		
		Time t = new Time();
		t.setToNow(); // 取得系统时间。
		int year = t.year;
		int month = t.month;
		int day = t.monthDay;

		// Both immediate labels are normalised to one value. Any other slot is prefixed with
		// today's date; Time.month is zero-based, so 1 is added, and month and day are not padded.
		if (str_sdsj.equals("立即送餐") || str_sdsj.equals("立刻送餐")) {
			str_sdsj = "立即送餐";
			TiJiaoDingDan();
		} else {
			str_sdsj = year + "-" + (month + 1) + "-" + day + " " + str_sdsj;
			TiJiaoDingDan();
		
		}
	}


	/**
	 * Rows are display-only, because isEnabled returns false for every position.
	 */
	public class ListAdapter extends BaseAdapter {

		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		@Override
		public boolean isEnabled(int position) {
			return false;
		}

		@Override
		public int getCount() {
			return selectDishArrayList.size();
		}

		@Override
		public HashMap<String, Object> getItem(int position) {
			return selectDishArrayList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			System.out.println("============================="+selectDishArrayList.toString());
			Holder holder = null;
			// A fresh view is inflated for every call, and the row type is chosen by whether
			// HM_PartNum is empty. The number shown comes from the precomputed num value, not from
			// dishNum.
			if (selectDishArrayList.get(position).get("HM_PartNum").equals("")) {
				convertView = LayoutInflater.from(DC_QueRenDingDan.this).inflate(R.layout.diancai_ordered_item_tag, null);
				HolderTag holderTag = new HolderTag();
				holderTag.tv_name = (TextView) convertView.findViewById(R.id.ordered_item_tag_dishtype);
				holderTag.tv_name.setText(selectDishArrayList.get(position).get("HM_Name").toString());
				convertView.setTag(holderTag);
				dishNum = 0;
			} else {
				convertView = LayoutInflater.from(DC_QueRenDingDan.this).inflate(R.layout.diancai_ordered_item, null);
				holder = new Holder();
				holder.layout = (LinearLayout) convertView.findViewById(R.id.ll);
				holder.tv_num = (TextView) convertView.findViewById(R.id.diancai_ordered_item_num);
				holder.tv_name = (TextView) convertView.findViewById(R.id.diancai_ordered_item_dishName);
				holder.tv_number = (TextView) convertView.findViewById(R.id.diancai_ordered_item_dishNumber);
				holder.tv_msg = (TextView) convertView.findViewById(R.id.diancai_ordered_item_dishMsg);
				dishNum++;
				holder.tv_num.setText(selectDishArrayList.get(position).get("num").toString());
				holder.tv_name.setText(selectDishArrayList.get(position).get("HM_Name").toString());
				holder.tv_number.setText("x" + selectDishArrayList.get(position).get("HM_PartNum").toString());
				// ZPrice is parsed back to a double and shown with two decimals, for example 25.0
				// becomes ￥25.00.
				String price = new DecimalFormat("#0.00").format(Double.parseDouble(selectDishArrayList.get(position).get("ZPrice").toString()));
				holder.tv_msg.setText("￥"+ price);
				convertView.setTag(holder);
			}
			return convertView;
		}
	}

	/**
	 * Holds a dish row's views; it is set as the row's tag.
	 */
	class Holder {
		public LinearLayout layout;
		TextView tv_num;
		TextView tv_name;
		TextView tv_number;
		TextView tv_msg;
	}

	/**
	 * Holds the category name view of a header row.
	 */
	class HolderTag {
		TextView tv_name;
	}
}
