/*
 * Shows the details of one water-delivery order and lets the user act on it according to its
 * status. onCreate reads the manager id from preferences and the order id from the launching
 * intent, binds views and button listeners in setp, then init fetches the order detail. The fetch
 * callback parses the JSON into the activity's string fields and posts message 100 to
 * Hand_xiangqing, which copies those fields into the views. The same handler uses the order status
 * to decide which buttons and sections are visible. The confirm, delete, cancel and pay buttons
 * act on the shared id and ManageID fields and usually close the screen when the server reports
 * success.
 */
package com.bravara.main.dating.dingshui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.fragmenttabhost_njlg.R;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.bravara.main.dating.dc.flippingloading.FlippingLoadingDialog;
import com.bravara.main.pingtai.dsfw.BaseActivity;
import com.bravara.main.pingtai.dsfw.bean.Operate;
import com.bravara.main.pingtai.dsfw.net.BusCenter;
import com.bravara.utils.PublicUtils;
import com.bravara.utils.ToastUtil;

import java.io.UnsupportedEncodingException;

import library.view.CircleImageView;

import org.apache.http.Header;
import org.apache.http.HttpStatus;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class Dingshui_xiangqing_new extends BaseActivity {
	TextView lianxiren;
	TextView lianxidianhua;
	TextView lianxidizhi;
	LinearLayout paisongxinxi;
	LinearLayout pingjiaxinxi;
	TextView yuyueshijian;
	TextView xiadanshijian;
	TextView beizhu;
	ImageView erweima;
	ImageView back;
	TextView dingdanzhuangtai;// 订单状态
	TextView jieshuyu;// 订单的结束语
	TextView name_paisongren;// 配送人姓名
	TextView tell_paisongren;// 配送人手机号
	/**
	 * Created in onCreate before init runs, because the fetch callback posts its message 100
	 * through it.
	 */
	Hand_xiangqing hand;
	/**
	 * Order id taken from the "ddid" intent extra; used in every request URL and body and passed
	 * on to the pay and rating screens.
	 */
	String id;
	CircleImageView img_paisongren;// 配送人头像
	Button pingjia;
	Button zhifu;
	Button querenshouhuo;
	TextView meony;
	/**
	 * Read from the "passwordFile" preferences, defaulting to an empty string, and sent as "bhr"
	 * when confirming receipt and as the operator when cancelling.
	 */
	private String ManageID;
	TextView pingjianeirong;
	TextView pingjiashijian;
	TextView fuwutaidu;
	TextView xiangxiangsudu;
	private SharedPreferences sp;
	// 数据
	String lxrxm;
	String lxrdh;
	String lxrdz;
	String jine;
	/**
	 * These start empty and stay empty when the response has no deliverer or rating object, so the
	 * views show blank text; the rating handlers rely on the empty string to skip parsing.
	 */
	String psryxm = "";
	String psrysjh = "";
	String psryzp = "";
	String pjnr = "";
	String pjsj = "";
	String fwzl = "";
	String xysd = "";
	String ddid;
	String ddbh;
	String dddz;
	String zffs;// 支付方式：1 在线、2 现金、3 一卡通
	String ddrq;
	String psrq;
	String pssd;
	String shsj;
	String pssj;
	String khly;
	/**
	 * Order status code as a string; the handler maps 1 to 8 onto labels and button visibility.
	 */
	String ddzt;

	private FlippingLoadingDialog fld;
	/**
	 * Request tag passed to ResultHandler so the cancel response reaches the matching case in
	 * successHandle.
	 */
	private static final int CANCLE_ORDER = 102;
	private Context ctx;
	private static final int REQ_CODE = 101;	
	TextView zhifufangshi;
	Button shanchu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.songshui_xiangqing_new);
		sp = getSharedPreferences("passwordFile", Context.MODE_PRIVATE);
		ManageID = sp.getString("ManageID", "");
		Intent it = getIntent();
		id = it.getStringExtra("ddid");
		hand = new Hand_xiangqing();// 展示加载到的数据
		ctx = this;
		// setp must run before init so that every view the handler writes to is already bound when
		// the data arrives.
		setp();
		init();
	}
	
	@Override
	protected void successHandle(Object result, int netNum) {
		// A null or empty response is ignored, so the screen stays open with no message.
		if (result == null || ((String)result).length() == 0) {
			
		} else {
			switch (netNum) {
			case CANCLE_ORDER:
				// Operate reports success through getCode; on success the screen closes, otherwise
				// the server message is shown and the user stays on the order.
				Operate op = new Gson().fromJson((String)result, Operate.class); 
				if (op.getCode()) {
					ToastUtil.show("取消成功!");
					finish();
				} else {
					ToastUtil.show(op.getMessage());	
				}
				break;

			default:
				break;
			}
		}
	}

	@Override
	public void onBackPressed() {
		// The back arrow does the same thing: CLEAR_TOP returns to an existing order-list activity
		// instead of stacking a new one, and this screen finishes.
		Intent it = new Intent(ctx, My_dingshui_Activity.class);
		it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(it);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
	}

	private void setp() {
		erweima = (ImageView) findViewById(R.id.erweima);
		lianxiren = (TextView) findViewById(R.id.lianxiren);
		lianxidianhua = (TextView) findViewById(R.id.dianhua);
		lianxidizhi = (TextView) findViewById(R.id.dizhi);
		paisongxinxi = (LinearLayout) findViewById(R.id.paisongxinxi);
		pingjiaxinxi = (LinearLayout) findViewById(R.id.pingjiaxinxi);
		meony = (TextView) findViewById(R.id.meony);
		querenshouhuo = (Button) findViewById(R.id.querenshouhuo);
		querenshouhuo.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				String ADD_ADDRESS_URL = "http://service.campus.example:88/smart/ddgl/updateddzt";	
				AsyncHttpClient client = new AsyncHttpClient();
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject();
					// Status "5" is the completed state in the handler's status table, so
					// confirming receipt moves the order from 4 (awaiting receipt) to 5.
					jsonObject.put("ddzt", "5");
					jsonObject.put("ddid", id);
					jsonObject.put("psryid", "");
					jsonObject.put("bhyy", "");
					jsonObject.put("bhr", ManageID);
					client.addHeader("Accept", "application/json");
					client.addHeader("Content-type", "application/json");			
					client.post(
						Dingshui_xiangqing_new.this, 					
						ADD_ADDRESS_URL, 
						new StringEntity(jsonObject.toString(), "UTF-8"), 
						"application/json;charset=utf-8",
						new AsyncHttpResponseHandler() {
							@Override
							public void onSuccess(int statusCode, Header[] headers,
									byte[] responseBody) {
								// Only a 200 response is handled; the screen closes after any 200
								// reply, even when getCode is false and "确认失败" is shown.
								if (HttpStatus.SC_OK == statusCode) {
									String result = new String(responseBody);	
									Gson g = new Gson();
									Operate op = g.fromJson(result, Operate.class);
									if (op.getCode()) {
										ToastUtil.show("收货成功");
									} else {
										ToastUtil.show("确认失败");
									}
									Dingshui_xiangqing_new.this.finish();		
								}
							}	
							@Override
							public void onFailure(int statusCode,
									Header[] headers, byte[] responseBody,
									Throwable error) {
								// On a network or HTTP failure the screen stays open so the user
								// can try again.
								ToastUtil.show(Dingshui_xiangqing_new.this, "确认失败");
							}			
					});
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (JSONException e) {		
					e.printStackTrace();
				}
			}
		});
		back = (ImageView) findViewById(R.id.back_dingdan);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(ctx, My_dingshui_Activity.class);
				it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(it);
				finish();
			}
		});
		shanchu = (Button) findViewById(R.id.shanchu);
		shanchu.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The branch is chosen by the button label. The handler sets the label to "取消"
				// only for status 1, so that case always takes the cancel path; the delete path
				// runs only when the label contains "删除".
				if (shanchu.getText().toString().contains("删除")) {
					// The order id is appended to the path, and the POST carries no body.
					String url_delete = "http://service.campus.example:88/smart/ddgl/delete/"+id;
					AsyncHttpClient client = new AsyncHttpClient();
					client.post(url_delete, new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							if (HttpStatus.SC_OK == statusCode) {
								String result = new String(responseBody);
								// An empty body is ignored: no toast is shown and the screen stays
								// open.
								if (result != null && result.length()>0) {
									Operate op = new Gson().fromJson(result, Operate.class);
									if (op.getCode()) {
										ToastUtil.show("删除成功");
										finish();	
									} else {
										ToastUtil.show("删除失败");
									}
								}
							}
						}
						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							Toast.makeText(Dingshui_xiangqing_new.this,
									"删除失败", 0).show();
						}
					});
				} else {
					// The first argument 6 matches the cancelled code in the status table; the
					// reply comes back through successHandle under CANCLE_ORDER.
					BusCenter.getInstance().processOrder(6, id, "", "", ManageID, new ResultHandler(CANCLE_ORDER));
				}
				
			}
		});
		pingjia = (Button) findViewById(R.id.pingjia);
		pingjia.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the rating screen for this order and finishes this one, so the old detail
				// is not left on the back stack.
				Intent intent = new Intent(Dingshui_xiangqing_new.this,
						Songshui_pingjia.class);
				intent.putExtra("id", id);
				startActivity(intent);
				finish();
			}
		});
		zhifu = (Button) findViewById(R.id.order_zhifu);
		zhifu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only payment method 3 opens OrderPayActivity; methods 1 and 2 do nothing. zffs
				// is set only by the fetch callback.
				switch (Integer.valueOf(zffs)) {
				case 3:
					Intent it = new Intent(Dingshui_xiangqing_new.this, OrderPayActivity.class);
					it.putExtra("ORDER_ID", id);
					Dingshui_xiangqing_new.this.startActivity(it);
					break;

				default:
					break;
				}
			}
		});
		zhifufangshi = (TextView) findViewById(R.id.zhifufangshi);
		xiadanshijian = (TextView) findViewById(R.id.xiadanshijian);
		yuyueshijian = (TextView) findViewById(R.id.yuyueshijian);
		beizhu = (TextView) findViewById(R.id.beizhu);
		dingdanzhuangtai = (TextView) findViewById(R.id.zhuangtai);
		jieshuyu = (TextView) findViewById(R.id.jieshuyu);
		name_paisongren = (TextView) findViewById(R.id.name_paisongren);
		tell_paisongren = (TextView) findViewById(R.id.tell_paisongren);
		img_paisongren = (CircleImageView) findViewById(R.id.img_touxiang);
		pingjianeirong = (TextView) findViewById(R.id.pingjianeirong);
		pingjiashijian = (TextView) findViewById(R.id.pingjiashijian);
		fuwutaidu = (TextView) findViewById(R.id.fuwuzhiliang);
		xiangxiangsudu = (TextView) findViewById(R.id.xiangyingsudu);
	}

	public void img_people() {
		// Shows the deliverer photo URL from psryzp at its natural size inside a dialog.
		ImageView imageView = new ImageView(this);
		imageView.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		ImageLoader.getInstance().displayImage(psryzp, imageView);
		AlertDialog.Builder buider = new AlertDialog.Builder(Dingshui_xiangqing_new.this)
				.setPositiveButton("关闭", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});
		buider.setView(imageView);
		buider.show();
	}

	public void init() {
		String uir = "http://service.campus.example:88/smart/ddgl/selectByDdglId/"
				+ id;
		// The loading dialog is shown before the request, and both callbacks dismiss it, so it
		// closes whether the request succeeds or fails.
		fld = new FlippingLoadingDialog(this, "正在加载，请稍后...");
		fld.show();
		System.out.println("+++++++++++++++++++++++++++++++++结果+++++++++"
				+ uir);
		AsyncHttpClient client = new AsyncHttpClient();
		client.get(uir, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String result = new String(responseBody);
				try {
					JSONObject object = new JSONObject(result);
					// The response holds "data" with required "ddxq" (order detail) and "spmx"
					// (goods detail) objects; a missing key throws, is caught below, and the
					// handler message is never sent.
					JSONObject data = object.getJSONObject("data");// data
					JSONObject ddxq = data.getJSONObject("ddxq");// 订单详情
					JSONObject spmx = data.getJSONObject("spmx");// 商品明细

					// With org.json, getString on a JSON null returns the text "null", so this
					// test tells whether the address object exists. If it does not, the contact
					// fields are set to empty strings.
					if (!data.getString("dddz").equals("null")) {// 联系人地址
						JSONObject lxr = data.getJSONObject("dddz");
						lxrxm = lxr.getString("lxrxm");
						lxrdh = lxr.getString("lxdh");
						lxrdz = lxr.getString("dzxq");
					} else {
						lxrxm = "";
						lxrdh = "";
						lxrdz = "";
					}
					jine = spmx.getString("je");

					// Unlike the address, there is no else branch here, so a missing deliverer
					// leaves the empty defaults in place.
					if (!data.getString("psry").equals("null")) {// 配送人
						JSONObject psry = data.getJSONObject("psry");
						psryxm = psry.getString("psryxm");
						psrysjh = psry.getString("psrysjh");
						psryzp = psry.getString("psryzp");
					}

					if (!data.getString("cppj").equals("null")) {// 评价
						JSONObject cppj = data.getJSONObject("cppj");
						pjnr = cppj.getString("pjnr");
						pjsj = cppj.getString("pjsj");
						fwzl = cppj.getString("fwzl");
						xysd = cppj.getString("xysd");
					}

					// All order fields are strings. zffs, ddzt, fwzl and xysd are parsed as
					// integers later, in the handler.
					ddid = ddxq.getString("ddid");
					ddbh = ddxq.getString("ddbh");
					dddz = ddxq.getString("dddz");
					zffs = ddxq.getString("zffs");// 支付方式：1 在线、2 现金、3 一卡通
					ddrq = ddxq.getString("ddrq");
					psrq = ddxq.getString("psrq");
					pssd = ddxq.getString("pssd");
					shsj = ddxq.getString("shsj");
					pssj = ddxq.getString("pssj");
					khly = ddxq.getString("khly");
					ddzt = ddxq.getString("ddzt");
					// Message 100 is the only code the handler acts on. It is sent only after
					// every field has been assigned, so the handler never sees a partly filled
					// order.
					Message msg = new Message();
					msg.what = 100;
					hand.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Runs after the try/catch, so a parse failure still closes the loading dialog.
				fld.dismiss();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				fld.dismiss();
			}
		});

	}

	/**
	 * Subclasses Handler without a Looper argument, so it uses the looper of the thread that
	 * created it. It was created in onCreate, so the view updates run on the main thread.
	 */
	class Hand_xiangqing extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 100) {
				// A payment code outside 1 to 3 leaves the payment text unchanged.
				switch (Integer.parseInt(zffs)) {// 支付方式：1 在线、2 现金、3 一卡通
				case 1:
					zhifufangshi.setText("在线支付");
					break;
				case 2:
					zhifufangshi.setText("现金支付");
					break;
				case 3:
					zhifufangshi.setText("一卡通支付");
					break;
				}
				// Loads the deliverer photo into the round avatar. When no deliverer exists,
				// psryzp is still an empty string.
				ImageLoader.getInstance().displayImage(psryzp,
						img_paisongren);
				xiadanshijian.setText(ddrq);// 下单时间
				yuyueshijian.setText(psrq + " " + pssd);// 预约时间
				name_paisongren.setText("派送人姓名：" + psryxm);
				tell_paisongren.setText("派送人电话：" + psrysjh);
				beizhu.setText(khly);
				meony.setText(jine);// 订单金额
				pingjianeirong.setText(pjnr);
				pingjiashijian.setText(pjsj);
				lianxiren.setText(lxrxm);
				lianxidianhua.setText(lxrdh);
				// Every "#" is removed and the result is trimmed; for example "A#12 " becomes
				// "A12".
				lianxidizhi.setText(lxrdz.replace("#", "").trim());// #清除
				// Scores from 1 to 5 map to labels from "差" up to "非常满意". Other numbers leave the
				// view unchanged, and an empty score is never parsed.
				if (!fwzl.equals("")) {
					switch (Integer.parseInt(fwzl)) {
					case 1:
						fuwutaidu.setText("差");
						break;
					case 2:
						fuwutaidu.setText("一般");
						break;
					case 3:
						fuwutaidu.setText("满意");
						break;
					case 4:
						fuwutaidu.setText("很满意");
						break;
					case 5:
						fuwutaidu.setText("非常满意");
						break;
					}
				}
				if (!xysd.equals("")) {
					switch (Integer.parseInt(xysd)) {
					case 1:
						xiangxiangsudu.setText("差");
						break;
					case 2:
						xiangxiangsudu.setText("一般");
						break;
					case 3:
						xiangxiangsudu.setText("满意");
						break;
					case 4:
						xiangxiangsudu.setText("很满意");
						break;
					case 5:
						xiangxiangsudu.setText("非常满意");
						break;
					}
				}
				// Each case sets the status text and ending message, then shows or hides the
				// delete/cancel, rating and confirm buttons and the delivery and rating sections.
				// Codes outside 1 to 8 change nothing.
				switch (Integer.parseInt(ddzt)) {// 订单状态 (1:待付款 2:待受理
					// 3:待发货 4:待收货
					// 5:已完成 6:已取消 7:已评价 8:已驳回)
					case 1:
						dingdanzhuangtai.setText("待付款");
						dingdanzhuangtai.setTextColor(Color.RED);
						jieshuyu.setText("你的订单没有付款，请付款！");
						// Only in this unpaid state does the shared button read "取消", so clicking
						// it cancels instead of deleting, and the pay button is shown.
						shanchu.setVisibility(View.VISIBLE);
						shanchu.setText("取消");
						zhifu.setVisibility(View.VISIBLE);
						pingjia.setVisibility(View.GONE);
						querenshouhuo.setVisibility(View.GONE);
						paisongxinxi.setVisibility(View.GONE);
						pingjiaxinxi.setVisibility(View.GONE);
						break;
					case 2:
						dingdanzhuangtai.setText("待受理");
						jieshuyu.setText("订单已下，等待受理");
						shanchu.setVisibility(View.GONE);
						pingjia.setVisibility(View.GONE);
						querenshouhuo.setVisibility(View.GONE);
						paisongxinxi.setVisibility(View.GONE);
						pingjiaxinxi.setVisibility(View.GONE);
						break;
					case 3:
						dingdanzhuangtai.setText("待发货");
						jieshuyu.setText("你的订单已受理，等待发货");
						shanchu.setVisibility(View.GONE);
						pingjia.setVisibility(View.GONE);
						querenshouhuo.setVisibility(View.GONE);
						paisongxinxi.setVisibility(View.GONE);
						pingjiaxinxi.setVisibility(View.GONE);
						break;
					case 4:
						dingdanzhuangtai.setText("待收货");
						jieshuyu.setText("你的订单已送达，请确认收货");
						shanchu.setVisibility(View.GONE);
						pingjia.setVisibility(View.GONE);
						querenshouhuo.setVisibility(View.VISIBLE);
						paisongxinxi.setVisibility(View.VISIBLE);
						pingjiaxinxi.setVisibility(View.GONE);
						String url = PublicUtils.createQRImage(ddid);
						String display = "file://" + url;
						ImageLoader.getInstance().displayImage(display,
								erweima);
						// Only status 4 shows the QR image; other cases never touch its
						// visibility.
						erweima.setVisibility(View.VISIBLE);
						break;
					case 5:
						dingdanzhuangtai.setText("已完成");
						jieshuyu.setText("你的订单已完成，请评价");
						shanchu.setVisibility(View.GONE);
						// Completed orders offer rating, and the rating button opens
						// Songshui_pingjia with this order id.
						pingjia.setVisibility(View.VISIBLE);
						querenshouhuo.setVisibility(View.GONE);
						paisongxinxi.setVisibility(View.VISIBLE);
						pingjiaxinxi.setVisibility(View.GONE);
						break;
					case 6:
						dingdanzhuangtai.setText("已取消");
						jieshuyu.setText("订单已取消");
						// Cancelled, rated and rejected orders show the shared button with its
						// existing label, which decides whether a click deletes or cancels.
						shanchu.setVisibility(View.VISIBLE);
						pingjia.setVisibility(View.GONE);
						querenshouhuo.setVisibility(View.GONE);
						paisongxinxi.setVisibility(View.GONE);
						pingjiaxinxi.setVisibility(View.GONE);
						break;
					case 7:
						dingdanzhuangtai.setText("已评价");
						jieshuyu.setText("订单已评价");
						shanchu.setVisibility(View.VISIBLE);
						pingjia.setVisibility(View.GONE);
						querenshouhuo.setVisibility(View.GONE);
						paisongxinxi.setVisibility(View.VISIBLE);
						pingjiaxinxi.setVisibility(View.VISIBLE);
						break;
					case 8:
						dingdanzhuangtai.setText("已驳回");
						jieshuyu.setText("订单已驳回");
						shanchu.setVisibility(View.VISIBLE);
						pingjia.setVisibility(View.GONE);
						querenshouhuo.setVisibility(View.GONE);
						paisongxinxi.setVisibility(View.GONE);
						pingjiaxinxi.setVisibility(View.GONE);
						break;
				}
			}
		}
	}
}
