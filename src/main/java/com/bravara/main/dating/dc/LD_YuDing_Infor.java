/*
 * Shows one canteen order's details. onResume fetches the order header by InfoID and posts "done6"
 * to myHandler. That branch computes the elapsed minutes, calls setData to fill the header views,
 * and calls getlist, which fetches the dish lines on a worker thread for ListAdapter. The single
 * action button changes meaning with BookState and UserType: pay, cancel through
 * DC_OrderCancleActivity, confirm receipt with a JSON POST, open refund details, or go to review.
 * Worker threads and the cancel result report back by sending a string tag to myHandler. All order
 * fields are shared instance strings, written by the fetch callback and read later on the main
 * thread.
 */
package com.bravara.main.dating.dc;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.fragmenttabhost_njlg.R;
import com.example.fragmenttabhost_njlg.wxapi.WXPayRefundActivity;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.bravara.main.dating.dc.flippingloading.FlippingLoadingDialog;
import com.bravara.utils.HttpUtil;
import com.bravara.utils.Loading;
import com.bravara.utils.PublicUtils;
import com.bravara.utils.TimeUtil;
import com.bravara.utils.ToastUtil;

import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own click listener, but only the back arrow is routed through onClick; the other
 * views get anonymous listeners.
 */
public class LD_YuDing_Infor  extends Activity implements View.OnClickListener{

	private SharedPreferences sp;
	/**
	 * Backing list for ListAdapter; runnable1 clears and refills this same instance, so getCount
	 * and getView always read the latest dish rows.
	 */
	private ArrayList<HashMap<String, Object>> selectDishArrayList = new ArrayList<HashMap<String, Object>>();
	/**
	 * Most recent parse of the dish array, copied into selectDishArrayList.
	 */
	private ArrayList<HashMap<String, Object>> order;
	
	private ListView listview;

	// 用于完成操作的handler
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Messages carry a string tag in obj instead of a what code; each branch runs on the
			// main thread, so it may touch views directly.
			if (msg.obj.equals("done1")) {
				myHandler.post(runnable1);
			} else if (msg.obj.equals("done3")) {
				// "done3" arrives from onActivityResult after a successful cancel; online-paid
				// orders keep the button as the refund-detail entry, other orders lose it.
				if(UserType.equals("2"))
				{
					qvxiaodingdan.setText("退款详情");
				}else {
					qvxiaodingdan.setVisibility(View.GONE);
				}
				xianshi.setText("订单已取消");
				daishouli.setImageDrawable(getResources().getDrawable(
						R.drawable.lingdian_info_state1_gray));
				order_info_notice.setText("感谢您使用校园订餐，欢迎再次订餐");
				// Setting "-1" makes the next button click open the refund screen instead of
				// cancelling again.
				BookState = "-1";
				myHandler.post(runnable3);
			}else if (msg.obj.equals("done5")) {
				myHandler.post(runnable5);
			}
			else if (msg.obj.equals("done6")) {
				// "done6" follows a parsed detail response: it measures minutes from BookTime to
				// the finish time, or to now while the order is unfinished.
				Date date1 = new Date();
				DateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				String newTime = f.format(date1);
				SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					Date d1 = null;
					Date d2 = null;
					try {
						// org.json getString turns a JSON null into the text "null", so that text
						// is treated like an empty finish time.
						if(finishTime != null && finishTime.length() > 0 && !finishTime.equals("null")) {
							newTime = finishTime;
						}
						
						// Times in the "/Date..." form are converted by TimeUtil.timeFormat before
						// parsing, because df only accepts yyyy-MM-dd HH:mm:ss.
						if(newTime.startsWith("/Date")) {
							newTime = TimeUtil.timeFormat(newTime);
						}
						
						d1 = df.parse( newTime);
						d2 = df.parse(BookTime);
					} catch (ParseException e) {
						e.printStackTrace();
					}
					// If either parse fails, diff is 0, so min is 0 and setData shows the just-now
					// label. Example: BookTime 12:00:00 and finish 12:25:30 give 1,530,000 ms, so
					// min is 25 after integer division.
					long diff = (d1 != null && d2 != null) ? d1.getTime() - d2.getTime() : 0;
					min = diff/(60*1000);
					System.out.println("=================="+"看时间"+"==============="+min);
					// setData fills the header right away; the dish rows arrive later through
					// getlist's "done1" message.
					getlist();
					setData();
			
			}
		}
	};
	/**
	 * Parses the raw array that getlist left in result, swaps the rows into selectDishArrayList
	 * and attaches a fresh adapter. On a parse failure the exception is only printed and the list
	 * keeps its old rows.
	 */
	Runnable runnable1 = new Runnable() {
		@Override
		public void run() {
			try{
			JSONArray j = new JSONArray(result);
			order = analyzeOrderListJsonArray(j);
			selectDishArrayList.clear();
			selectDishArrayList.addAll(order);
			adapter=new ListAdapter();
			listview.setAdapter(adapter);
			}
			catch(Exception e)
			{
				e.printStackTrace();
				}
		}
	};
	/**
	 * After a cancel, online-paid orders go straight to the refund screen with AUTO "YES". MONEY
	 * is Amount plus peisongfei without chzf, e.g. "12.5" and "2" give "14.5".
	 */
	Runnable runnable3 = new Runnable() {
		@Override
		public void run() {
			System.out.println("========订单取消============");
			ToastUtil.show("订单取消成功");
			if(UserType.equals("2"))
			{
				Intent it = new Intent(LD_YuDing_Infor .this,WXPayRefundActivity.class);
				it.putExtra("ORDER_NO", UserID);
				it.putExtra("MONEY", String.valueOf(PublicUtils.sum(Double.parseDouble(Amount), Double.parseDouble(peisongfei))));
				it.putExtra("TYPE", payType);
				it.putExtra("ID", ID);
				it.putExtra("AUTO", "YES");
				it.putExtra("PHONE", CtPhone);
				it.putExtra("TIME", time);
				startActivity(it);
			}
		}
	};
	/**
	 * Success path of the confirm-receipt POST: closes this screen and dismisses the dialog that
	 * queren opened.
	 */
	Runnable runnable5 = new Runnable() {
		@Override
		public void run() {
			LD_YuDing_Infor.this.finish();
			fld.dismiss();
			Toast.makeText(LD_YuDing_Infor.this, "受理成功！", Toast.LENGTH_SHORT).show();
		}
	};
	/**
	 * Failure path of queren: dismisses the dialog and stays on this screen, so the user can press
	 * the button again.
	 */
	Runnable runnable6 = new Runnable() {
		@Override
		public void run() {
			fld.dismiss();
			Toast.makeText(LD_YuDing_Infor.this, "受理失败！", Toast.LENGTH_SHORT).show();
		}
	};

	ListAdapter adapter;
	LinearLayout hearderViewLayout,endViewLayout;
	private ImageView dianhua;//点击打电话
	private TextView dancanhao;//单餐号
	private TextView xiadanshijian;//下单时间
	private TextView zhifufangshi;//支付方式
	private TextView shoucandanhua;//收餐电话
	private TextView shoucandizhi;//收餐地址
	private TextView zongjiage;//总价值
	private TextView cantingmingcheng;
	TextView qiandandanwei;
	private TextView dingcanbeizhu;
	private TextView shijianbeizhu;
	Button qvxiaodingdan;
	TextView qiandanren;
	TextView qiandandianhua;
	LinearLayout qiandanneirong;
	TextView order_info_notice;
	ImageView daishouli,daipeisong,peisongzhong,yipeisong;
	TextView xianshi;
	 private FlippingLoadingDialog fld;
	 TextView daipeisong_tex;
	 TextView peisongzhong_txt;
	 TextView leibie;
	 private ImageView back;
	TextView songdashijian;
	/**
	 * Raw dish JSON written by getlist's worker thread and read by runnable1 after "done1".
	 */
	private String result;
	private String time;
	String flag="";
	/**
	 * Elapsed minutes computed in the "done6" branch; setData uses them for the time note.
	 */
	long min;
	/**
	 * Starts as the intent extra, then is overwritten by the "chzf" field of every detail
	 * response.
	 */
	private String chzf;
	/**
	 * Delivery fee text; it stays "" until the detail response sets it.
	 */
	String peisongfei="";
	private String CTID; 
	
	String ID;	 
	String UserID; 	
	String BookTime;	
	/**
	 * Order status code as text. It drives the setData switch and the button's action, and is set
	 * locally to "-1" for refund mode.
	 */
	String BookState;
	String UserMemo;
	String UserAddress;
	String UserTime;
	String CtName;
	String Amount;
	String SignUser;
	String SignDept;
	String SignTel;
	String InfoID;
	String finishTime;
	/**
	 * Payment kind; setData labels "1" as cash, "2" as online, and anything else as signed-for,
	 * which also shows the signer block.
	 */
	String UserType;
	String type;
	String SlUserMemo;
	String beizhu_dc;
    String CtPhone;
    /**
     * payCode, prepareId, order_no and payType are only filled when UserType is "2", and are only
     * read on that path.
     */
    private String payCode;
    private String prepareId;
    private String order_no;
    private String payType;
    String useId;
	/**
	 * Request code for DC_OrderCancleActivity, checked in onActivityResult.
	 */
	static final private int CANCLE_ORDER = 1001;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView, or Android rejects the window feature request.
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dingcanwm_lingdian_infor);
		dianhua=(ImageView)findViewById(R.id.iv_phone_to_res);
		flag=getIntent().getStringExtra("flag");
		chzf=getIntent().getStringExtra("chzf");
		// MID from this store becomes useId, which queren sends as SlUserID.
		sp = getSharedPreferences("passwordFile", MODE_PRIVATE);
		useId = sp.getString("MID", "");
		listview=(ListView)findViewById(R.id.dingcanwm_lingdian_infor_listview);
		back = (ImageView) this.findViewById(R.id.dingcanwm_lingdian_infor_back);
		back.setOnClickListener(this);
		// InfoID keys the detail request and is passed as NO to the review screen.
		InfoID = getIntent().getStringExtra("InfoID");
		dianhua.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ACTION_CALL dials the restaurant number from the latest detail response
				// directly, without showing the dialer first.
				final Intent it_call = new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+CtPhone));
				LD_YuDing_Infor.this.startActivity(it_call);
			}
		});
		// Runs after listview is found, because it attaches the inflated header and footer to it.
		findViewById();
		
	}


	/**
	 * Refetches on every return to the foreground, so coming back from the pay, cancel or review
	 * screens shows the new state.
	 */
	@Override
	protected void onResume() { 
		super.onResume(); 
		getxiangqing();
	}
	/**
	 * Dish-line endpoint; getlist appends the order ID, not InfoID.
	 */
	String GET_USER_ORDER_URL="http://canteen.example/cyfw/cyfwWcf/GetBookInfo_Item/";
	/**
	 * Shows the Loading dialog and requests the order header with InfoID; both callbacks dismiss
	 * the dialog.
	 */
	public void getxiangqing() {
		Loading.getdialog(this);
		String uri = "http://canteen.example/cyfw/cyfwWcf/GetBookInfo/"+InfoID;
		System.out.println("=========="+"uri"+"==============="+uri);
		AsyncHttpClient client = new AsyncHttpClient();
		client.get(uri,new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,byte[] responseBody) {
						// This local result hides the field of the same name, which only holds
						// dish JSON.
						String result = new String(responseBody);
						Loading.dismiss();
						System.out.println("=========="+"成功"+"==============="+result.toString());
						// Every key is read with getString, so any missing key throws. The catch
						// then skips "done6" and leaves the screen unfilled.
						try {
								JSONObject jsonObject = new JSONObject(result);
								BookState = jsonObject.getString("BookState");//订餐信息
								ID = jsonObject.getString("ID");				     
								CtName = jsonObject.getString("CtName");
								BookTime = jsonObject.getString("dcTime");				   
								UserID = jsonObject.getString("OrderBm");			 
								UserMemo = jsonObject.getString("UserTel"); 
								CTID = jsonObject.getString("CtID"); 
								UserAddress = jsonObject.getString("UserAddress");
								Amount = jsonObject.getString("Amount");
							
								UserType = jsonObject.getString("UserType");
								
								SignTel  = jsonObject.getString("SignTel");
								SignDept = jsonObject.getString("SignDept");
								SignUser = jsonObject.getString("SignUser");
								type = jsonObject.getString("BookType");
								SlUserMemo = jsonObject.getString("SlUserMemo");
								CtPhone = jsonObject.getString("CtPhone");
								peisongfei = jsonObject.getString("psf");
								beizhu_dc = jsonObject.getString("UserMemo");
								UserTime = jsonObject.getString("UserTime");
								finishTime = jsonObject.getString("WcUserTime");
								chzf = jsonObject.getString("chzf");
								// Payment fields only exist for online orders; they drive the pay
								// button and the refund screen.
								if(UserType.equals("2"))
								{
									payCode = jsonObject.getString("return_code").toString();
									prepareId = jsonObject.getString("prepay_id").toString();
									order_no = jsonObject.getString("out_trade_no").toString();
									time = jsonObject.getString("refundtime").toString();
									payType = jsonObject.getString("PayType").toString();
								}
								Message msg = new Message();
								msg.obj = "done6";
								myHandler.sendMessage(msg);
								
							} catch (Exception e) {
								e.printStackTrace();
							}
					}

					// On failure the request is only logged, and the screen stays empty until the
					// next onResume.
					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
							Throwable arg3) {
						System.out.println("\u83b7\u53d6\u7528\u6237\u9001\u9910\u62a5\u5f02\u5e38\uff1a"
								+ arg3.toString());
						Loading.dismiss();
					}

				});
	}
	// 获取订单菜品明细
		private void getlist(){
			// HttpUtil.sendGet blocks, so it runs on a new thread, hands its body over through the
			// result field and signals "done1".
			new Thread(new Runnable() { 
				@Override
				public void run() {
					result = HttpUtil.sendGet(GET_USER_ORDER_URL+ID);
					Message msg = new Message();
					msg.obj = "done1";
					myHandler.sendMessage(msg);
					System.out.println("=====================lianjie=============="+GET_USER_ORDER_URL+ID);
				}
			}).start();//加载网络数据的开始
		}
		/**
		 * Fills the header and footer from the fields parsed in getxiangqing, so it must only run
		 * after a successful detail response.
		 */
		private void setData(){
			dingcanbeizhu.setText(beizhu_dc);
			cantingmingcheng.setText(CtName);
			// BookType "2" relabels the serve steps and the category for self-service orders.
			if(type.equals("2"))
			{
				daipeisong_tex.setText("待上菜");
				peisongzhong_txt.setText("上菜中");
				leibie.setText("自助");
			}else {
				daipeisong_tex.setText("待配送");
				peisongzhong_txt.setText("配送中");
				leibie.setText("订餐");
			}
			// Integer.parseInt throws on non-numeric text. Each case grays the progress images of
			// steps not reached and sets the status, notice and button.
			switch (Integer.parseInt(BookState)) {
			case 0:
				daishouli.setImageDrawable(getResources().getDrawable(R.drawable.lingdian_info_state1_gray));
				daipeisong.setImageDrawable(getResources().getDrawable(R.drawable.lingdian_info_state2_gray));
				peisongzhong.setImageDrawable(getResources().getDrawable(R.drawable.lingdian_info_state3_gray));
				yipeisong.setImageDrawable(getResources().getDrawable(R.drawable.lingdian_info_state4_gray));
				xianshi.setText("订单已取消");
				if(UserType.equals("2"))
				{
					qvxiaodingdan.setText("退款详情");
					// In this status an online order switches the button to refund mode, matching
					// the "done3" branch.
					BookState = "-1";
				}else {
					qvxiaodingdan.setVisibility(View.GONE);
				}
				
				order_info_notice.setText("非常抱歉，订单已取消，原因："+SlUserMemo);
				break;
			case 1: 
				// An online order whose payCode is not "1" counts as unpaid, so the button becomes
				// pay-now.
				if(UserType.equals("2") && !payCode.equals("1"))
				{
					qvxiaodingdan.setText("立即支付");
					xianshi.setText("订单待支付");
					order_info_notice.setText("您的订单尚未支付，请支付");
					daishouli.setImageDrawable(getResources().getDrawable(R.drawable.lingdian_info_state1_gray));
					daipeisong.setImageDrawable(getResources().getDrawable(R.drawable.lingdian_info_state2_gray));
					peisongzhong.setImageDrawable(getResources().getDrawable(R.drawable.lingdian_info_state3_gray));
					yipeisong.setImageDrawable(getResources().getDrawable(R.drawable.lingdian_info_state4_gray));
				}else
				{
					xianshi.setText("订单待受理");
					order_info_notice.setText("工作人员会尽快受理您的订单，请稍候");
					daipeisong.setImageDrawable(getResources().getDrawable(R.drawable.lingdian_info_state2_gray));
					peisongzhong.setImageDrawable(getResources().getDrawable(R.drawable.lingdian_info_state3_gray));
					yipeisong.setImageDrawable(getResources().getDrawable(R.drawable.lingdian_info_state4_gray));
				}
				break;
			case 2:
				
				peisongzhong.setImageDrawable(getResources().getDrawable(R.drawable.lingdian_info_state3_gray));
				yipeisong.setImageDrawable(getResources().getDrawable(R.drawable.lingdian_info_state4_gray));
				// The address text for self-pickup picks the waiting-for-cooking wording instead
				// of waiting-for-delivery.
				if(UserAddress.equals("餐厅自取"))
				{
					xianshi.setText("订单已受理，等待制作完成");
				}else {
					xianshi.setText("订单已受理，等待配送");
				}
				qvxiaodingdan.setVisibility(View.GONE);
				order_info_notice.setText("您的订单已被受理，请耐心等待");

				break;
			case 3:
				yipeisong.setImageDrawable(getResources().getDrawable(R.drawable.lingdian_info_state4_gray));
				if(UserAddress.equals("餐厅自取"))
					{
						xianshi.setText("订单制作完成");
						qvxiaodingdan.setText("确认收餐");
						order_info_notice.setText("您的订单已制作完成，请来窗口取餐");
					}else
					{
						xianshi.setText("订单正在配送");
						qvxiaodingdan.setText("确认收餐");
						order_info_notice.setText("您的订单已在派送途中，请耐心等待");
					}
				break;
			case 4:
				xianshi.setText("订单已完成,待评价");
				qvxiaodingdan.setText("去评价");
				order_info_notice.setText("请您评价我们的服务");
				break;
			case 5:
				daishouli.setImageDrawable(getResources().getDrawable(R.drawable.lingdian_info_state1_gray));
				daipeisong.setImageDrawable(getResources().getDrawable(R.drawable.lingdian_info_state2_gray));
				peisongzhong.setImageDrawable(getResources().getDrawable(R.drawable.lingdian_info_state3_gray));
				yipeisong.setImageDrawable(getResources().getDrawable(R.drawable.lingdian_info_state4_gray));
				xianshi.setText("订单已取消");
				if(UserType.equals("2"))
				{
					qvxiaodingdan.setText("退款详情");
					BookState = "-1";
				}else {
					qvxiaodingdan.setVisibility(View.GONE);
				}
				
				break;
			case 6:
				xianshi.setText("订单已评价");
				qvxiaodingdan.setVisibility(View.GONE);
				order_info_notice.setText("感谢您的订餐，欢迎下次光临");
				break;
			}
			// Total is Amount plus peisongfei plus chzf. Example: 12.5, 2 and 1 show
			// "15.5(配送费:2元、餐盒费：1元)". Double.parseDouble throws on empty or non-numeric text.
			double zongjine = PublicUtils.sum(Double.parseDouble(Amount), Double.parseDouble(peisongfei));
			double zongji = PublicUtils.sum(zongjine, Double.parseDouble(chzf));
			zongjiage.setText("" + zongji+ "(配送费:" + peisongfei + "元、餐盒费：" + chzf + "元)");
			dancanhao.setText(UserID);
			// Under 10 minutes shows the just-now label; otherwise the whole minute count is
			// shown.
			if(min < 10 )
			{
				shijianbeizhu.setText("刚刚");
			}else
			{
				shijianbeizhu.setText(min+"分钟"); 
			}
			
			songdashijian.setText(UserTime);
			xiadanshijian.setText(BookTime);
			if (UserType.equals("1")) {
				zhifufangshi.setText("现金支付");
			} else if (UserType.equals("2")) {
				zhifufangshi.setText("在线支付");
			} else{
				zhifufangshi.setText("签单");
				System.out.println("====================================="+SignTel);
				qiandanneirong.setVisibility(View.VISIBLE);
				qiandanren.setText(SignUser);
				qiandandianhua.setText(SignTel);
				qiandandanwei.setText(SignDept);
			}
			shoucandanhua.setText(UserMemo);
			shoucandizhi.setText(UserAddress);
		}
		/**
		 * Inflates the header and footer, binds their views and wires the button; both are added
		 * before runnable1 sets any adapter.
		 */
		private void findViewById() {
			
			hearderViewLayout = (LinearLayout) LayoutInflater.from(this)
					.inflate(R.layout.dingcanwm_lingdian_infor_head, null);
			endViewLayout = (LinearLayout) LayoutInflater.from(this)
					.inflate(R.layout.dingcanwm_lingdian_infor_end, null);
			songdashijian = (TextView) hearderViewLayout.findViewById(R.id.songdashijian);
			dingcanbeizhu = (TextView) hearderViewLayout.findViewById(R.id.dc_beizhu);
			daishouli = (ImageView) hearderViewLayout.findViewById(R.id.daishouli_img);
			daipeisong = (ImageView) hearderViewLayout.findViewById(R.id.daipeisong_img);
			peisongzhong = (ImageView) hearderViewLayout.findViewById(R.id.pwisongzhong_img);
			yipeisong = (ImageView) hearderViewLayout.findViewById(R.id.yipeisong_img);
			xianshi = (TextView) hearderViewLayout.findViewById(R.id.xianshi);
			qvxiaodingdan = (Button)hearderViewLayout.findViewById(R.id.qvxiaodingdan);
			qiandanneirong = (LinearLayout)hearderViewLayout.findViewById(R.id.qiandan);
			qiandanren = (TextView)hearderViewLayout.findViewById(R.id.orderinfo_qiandanren);
			qiandandianhua = (TextView)hearderViewLayout.findViewById(R.id.orderinfo_qiandanphone);
			order_info_notice = (TextView)hearderViewLayout.findViewById(R.id.order_info_notice);
			qiandandanwei = (TextView)hearderViewLayout.findViewById(R.id.orderinfo_qiandanaddress);
			daipeisong_tex = (TextView)hearderViewLayout.findViewById(R.id.daipeisong_tet);
			 peisongzhong_txt = (TextView)hearderViewLayout.findViewById(R.id.peisongzhong_txt); 
			 leibie = (TextView)hearderViewLayout.findViewById(R.id.dc_type);
			qiandandianhua.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Dials whatever signer phone is currently shown in the header.
					Intent phoneIntent = new Intent(
							"android.intent.action.CALL", Uri.parse("tel:"
									+ qiandandianhua.getText().toString().trim()));
					LD_YuDing_Infor.this.startActivity(phoneIntent);	
				}
			});
			qvxiaodingdan.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Status "1" means pay for an unpaid online order, otherwise cancel.
					if(BookState.equals("1"))
					{
						if(UserType.equals("2") && !payCode.equals("1"))
						{
							// The PRICE extra uses Amount plus peisongfei without chzf, like the
							// refund MONEY.
							Intent it = new Intent(LD_YuDing_Infor.this,LD_OrderPayActivity.class);
							it.putExtra("NO", order_no);
							it.putExtra("PREPARE_ID", prepareId);
							it.putExtra("DESC",CtName);
							it.putExtra("CTID",CTID);  
							it.putExtra("FROM","detail");
							try {
								double tmp1 = Double
										.parseDouble(Amount);
								double tmp2 = Double
										.parseDouble(peisongfei);
								it.putExtra("PRICE",
										PublicUtils.sum(tmp1, tmp2));
							} catch (Exception e) {
								ToastUtil.show(LD_YuDing_Infor.this, "总价格异常!");
							}
							startActivity(it);
							
						}else {
							cancelOrder();
						}
					}else if(BookState.equals("-1"))
					{
						// Opens refund details by hand; unlike runnable3 no AUTO extra is sent.
						Intent it = new Intent(LD_YuDing_Infor.this,WXPayRefundActivity.class);
						it.putExtra("ORDER_NO", UserID);
						double tmp1 = Double
								.parseDouble(Amount);
						double tmp2 = Double
								.parseDouble(peisongfei);
						it.putExtra("MONEY",
								String.valueOf(PublicUtils.sum(tmp1, tmp2)));
						it.putExtra("TYPE", payType);
						it.putExtra("ID", ID);
						it.putExtra("PHONE", CtPhone);
						it.putExtra("TIME", time);
						startActivity(it);
					}else if(BookState.equals("4"))
					{
						// Review screen for a finished order, keyed by InfoID with TYPE "USER".
						Intent it = new Intent(LD_YuDing_Infor.this,LD_OrderAssessActivity.class);
						it.putExtra("NO", InfoID);
						it.putExtra("TYPE","USER");
						LD_YuDing_Infor.this.startActivity(it);
					}
					else {
						// Every other status goes through cancelOrder, which for status "3"
						// confirms receipt instead.
						cancelOrder();
					}
				}
			});
			cantingmingcheng = (TextView) hearderViewLayout.findViewById(R.id.cantingmingcheng);
			dancanhao = (TextView) hearderViewLayout.findViewById(R.id.dingcanhao);
			shijianbeizhu = (TextView) hearderViewLayout.findViewById(R.id.time_beizhu);
			xiadanshijian = (TextView) hearderViewLayout.findViewById(R.id.xiadanshijian);
			zhifufangshi = (TextView) hearderViewLayout.findViewById(R.id.zhifufangshi);
			shoucandanhua = (TextView) hearderViewLayout.findViewById(R.id.shoujihaoma);
			shoucandizhi = (TextView) hearderViewLayout.findViewById(R.id.shoucandizhi);
			zongjiage = (TextView) endViewLayout.findViewById(R.id.zongjiazhi);
			listview.addFooterView(endViewLayout);
			listview.addHeaderView(hearderViewLayout);
		}
		
		/**
		 * Status "3" (being delivered or ready) means confirm receipt; any other status opens the
		 * cancel screen and waits for its result.
		 */
		private void cancelOrder(){
			if(BookState.equals("3"))
			{
				queren();
			}else {
				Intent it = new Intent(LD_YuDing_Infor.this,
						DC_OrderCancleActivity.class);
				it.putExtra("ID", ID);
				startActivityForResult(it, CANCLE_ORDER);
			}
		}

		/**
		 * 解析订单信息类json数组
		 * 
		 * @param jsonArray
		 *            订单信息json列表
		 * @return 订单菜品的ArrayList<HashMap<String,Object>>集合
		 */
		private ArrayList<HashMap<String, Object>> analyzeOrderListJsonArray(JSONArray jsonArray) {
			// Keeps only CpName, PartPrice and PartNum from each item. A JSONException stops the
			// loop and returns the rows parsed so far; an empty array gives an empty list.
			ArrayList<HashMap<String, Object>> result = new ArrayList<HashMap<String, Object>>();
			try {
				Log.i("jsonArray", jsonArray.toString());
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					HashMap<String, Object> temp = new HashMap<String, Object>();
					temp.put("CpName", jsonObject.get("CpName"));
					temp.put("PartPrice", jsonObject.get("PartPrice"));						
					temp.put("PartNum", jsonObject.get("PartNum"));
					result.add(temp);
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			return result;
		}
		
		/**
		 * Rows come from selectDishArrayList; getItem and getItemId both return the position, not
		 * the row map.
		 */
		public class ListAdapter extends BaseAdapter{
		
			@Override
			public int getCount() {
				return  selectDishArrayList.size();
				 
			}
		
			@Override
			public Object getItem(int position) {
				return  position;
			}
		
			@Override
			public long getItemId(int position) {
				return  position;
			}
		
			@Override
			public View getView(final int position, View convertView, ViewGroup parent) {
				// Recycles convertView but looks up the four TextViews again on every call.
				if (convertView == null) {
					convertView = LayoutInflater.from(LD_YuDing_Infor.this).inflate(R.layout.caipin_item, null);
				}
				TextView img=(TextView)convertView.findViewById(R.id.img);  
				TextView txt=(TextView)convertView.findViewById(R.id.txt);  
				TextView fenshu=(TextView)convertView.findViewById(R.id.fenshu);  
				TextView jiage=(TextView)convertView.findViewById(R.id.jiage);  
				// Row numbers start at 1; ListView offsets for its header, so position here starts
				// at 0 for the first dish.
				img.setText("" + (position + 1));
				txt.setText(selectDishArrayList.get(position).get("CpName").toString());  
				fenshu.setText(selectDishArrayList.get(position).get("PartNum")
							.toString()+"份");  
				jiage.setText(""+selectDishArrayList.get(position).get("PartPrice"));
				return convertView;
			}
		}
			
		@Override
		public void onClick(View v) {
			// The back arrow reopens the order list with CLEAR_TOP, BookState "1" and TYPE "PAY",
			// like onBackPressed.
			switch(v.getId())
			{
			case R.id.dingcanwm_lingdian_infor_back:
				Intent it = new Intent(LD_YuDing_Infor.this,LD_YuDing_list.class);
				it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				it.putExtra("BookState", "1");
				it.putExtra("TYPE","PAY");
				startActivity(it);
				break;
			}
		}

		/**
		 * Does not call super, so back always goes through the list intent. CLEAR_TOP removes this
		 * screen only if the list is below it in the task.
		 */
		@Override
		public void onBackPressed() {
			
			Intent it = new Intent(LD_YuDing_Infor.this,LD_YuDing_list.class);
			it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			it.putExtra("BookState", "1");
			it.putExtra("TYPE","PAY");
			startActivity(it);
		}
		
		/**
		 * Confirms receipt by POSTing BookState 4, which setData shows as
		 * finished-awaiting-review, with an empty memo, useId as SlUserID and ID. The result
		 * returns through "done5" or runnable6.
		 */
		private void queren(){
			fld = new FlippingLoadingDialog(this, "正在受理，请稍后...");
			fld.show();
			new Thread(new Runnable() {
				
				@Override
				public void run() {
			
							System.out.println("========lainjie============"
									+"http://canteen.example/cyfw/cyfwWcf/ReplyDingDan");
							DefaultHttpClient client = new DefaultHttpClient();
							StringEntity stringEntity = null;
							HttpPost mHttpPost = null;
							HttpResponse mHttpResponse;
							try {
								// LinkedHashMap keeps the insertion order of keys in the JSON
								// body.
								Map<Object, Object> map = new LinkedHashMap<Object, Object>();
								int state = 4;
								map.put("BookState",state+"");
								map.put("SlUserMemo","" );
								map.put("SlUserID", useId);
								map.put("ID", ID);
								JSONObject jsonObject = new JSONObject(map);
								stringEntity = new StringEntity(
										jsonObject.toString(), "UTF-8");
								stringEntity
										.setContentType("application/json");
								mHttpPost = new HttpPost(
										"http://canteen.example/cyfw/cyfwWcf/ReplyDingDan");
								mHttpPost.setEntity(stringEntity);
								mHttpPost.addHeader("Content-Type",
										"application/json;charset=utf-8");
								mHttpResponse = client.execute(mHttpPost);
								
								// Success is judged by the reason phrase being "OK", not by the
								// numeric status code.
								if (mHttpResponse.getStatusLine().getReasonPhrase().equals("OK")) {
									Message msg = new Message();
									msg.obj = "done5";
									myHandler.sendMessage(msg);
								} else {
									myHandler.post(runnable6);
								}
							} catch (ClientProtocolException e) {
								e.printStackTrace();
								myHandler.post(runnable6);
							} catch (IOException e) {
								e.printStackTrace();
								myHandler.post(runnable6);
							}
						}
			}).start();//加载网络数据的开始
		}
		/**
		 * Only a RESULT_OK reply carrying data and CODE matters. 101 triggers the cancelled UI
		 * through "done3", 102 shows a failure toast, and any other code is ignored.
		 */
		@Override
		protected void onActivityResult(int requestCode, int resultCode,
				Intent data) {
			if(requestCode == CANCLE_ORDER) {
				if(resultCode == RESULT_OK) {
					if(data != null) {
						int code = data.getIntExtra("CODE", -1);
						switch(code) {
						case 101:
							Message message = Message.obtain();
							message.obj = "done3";
							myHandler.sendMessage(message);
							break;
						case 102:
							ToastUtil.show("订单取消失败!");
							break;
						}
					}
				}
			}
		}
	}
