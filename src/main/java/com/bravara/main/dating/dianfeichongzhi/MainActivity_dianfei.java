/*
 * Shows the signed-in student's dorm room, roommates, and electricity balance, and links to daily
 * usage, recharge history and recharge screens. Every onResume runs a chain of requests driven
 * through myHandler. getchaxun finds the room, either from Intent extras or from the student-info
 * service. runnable then branches on dkcj: "1" goes through getxiaoqvid and then getdianfei, and
 * any other value goes through getdianfei_yushan and then getqueren. Each step stores its results
 * in shared fields that later steps and the button handlers read, so the buttons pass nulls until
 * the chain has finished. The Loading dialog opened in getchaxun is dismissed by whichever step
 * ends the chain.
 */
package com.bravara.main.dating.dianfeichongzhi;

import com.bravara.utils.Constants;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.fragmenttabhost_njlg.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.bravara.utils.Loading;

import java.math.BigDecimal;
import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class MainActivity_dianfei extends Activity {
	TextView sushemenpai, susherensu, susherenyuan, shengyudianliang,
			chongzhidianliang;
	Button qvchongzhi, riyongdian, chongzhijilu;
	ArrayList<String> mlist = new ArrayList<String>();
	ImageView back;
	SharedPreferences sp;
	String stuno;
	String roomid;
	String fjmc;
	String areaName;
	String xiaoqvid;
	String id_xiaoqv;
	String id_room;
	String fangjian;
	String name_xiaoqv;
	String dian_shengyu;
	String chongzhi_dianliang;
	String dian_yue;
	/**
	 * Selects which backend family the room uses: "1" means the hydf endpoints, and any other
	 * value means the hydfysxq endpoints.
	 */
	String dkcj;//标记为 0,1
	String menpaihao;
	/**
	 * Ensures the roommate names are added to mlist only on the first successful load, so repeated
	 * onResume calls don't duplicate them.
	 */
	boolean firstLoad = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_activity_dianfei);
		sp = getSharedPreferences("passwordFile", Context.MODE_PRIVATE);
		// Supplies the student number for the room lookup. An empty string is used when nothing is
		// stored.
		stuno = sp.getString("ManageID", "");
		step();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads the whole chain on every return to this screen, so balances are refreshed after
		// a recharge.
		getchaxun();
	}

	/**
	 * Only binds views and click handlers, and sends no requests. It must run before getchaxun,
	 * because the response callbacks write into these views.
	 */
	public void step() {
		

		riyongdian = (Button) findViewById(R.id.ridianliang);
		riyongdian.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MainActivity_dianfei.this,
						Activity_riyongdian.class);
				// id_xiaoqv and id_room are set only by getdianfei, so for non-"1" rooms, or
				// before loading completes, these extras are null.
				intent.putExtra("xiaoqvid", id_xiaoqv);
				intent.putExtra("roomid", id_room);
				startActivity(intent);
			}
		});
		back = (ImageView) findViewById(R.id.canting_btnBack);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MainActivity_dianfei.this.finish();
			}
		});
		chongzhijilu = (Button) findViewById(R.id.chongzhijilu);
		chongzhijilu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MainActivity_dianfei.this,
						Activity_chongzhijilu.class);
				intent.putExtra("xiaoqvid", id_xiaoqv);
				intent.putExtra("roomid", id_room);
				intent.putExtra("dkcj", dkcj);
				startActivity(intent);
			}
		});

		qvchongzhi = (Button) findViewById(R.id.qvchongzhi);
		qvchongzhi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						MainActivity_dianfei.this);
				builder.setTitle("请你再次确认地址");
				// menpaihao is filled by getdianfei or getqueren, so the dialog message is empty
				// until one of them succeeds.
				builder.setMessage(menpaihao);
				builder.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Recharging is allowed only once a door label has been loaded.
								// Otherwise a toast is shown instead.
								if(menpaihao != null && !menpaihao.equals("")){
								Intent intent = new Intent(
										MainActivity_dianfei.this,
										Activity_qvchongzhi.class);
								System.out.println("============roomid1============="
										+ roomid);
								System.out.println("============xiaoqvid1============="
										+ id_xiaoqv);
								intent.putExtra("fangjian", fangjian);
								intent.putExtra("room_id", id_room);
								intent.putExtra("xiaoqv_id", id_xiaoqv);
								intent.putExtra("dkcj", dkcj);
								intent.putExtra("name_xiaoqv", name_xiaoqv);
								startActivity(intent);
								}else {
									 Toast.makeText(MainActivity_dianfei.this, "该校区不支持充值！！！", Toast.LENGTH_LONG).show();
								}
							}
						});
				builder.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				builder.create().show();
			}
		});
		chongzhidianliang = (TextView) findViewById(R.id.chongzhidianliang);
		sushemenpai = (TextView) findViewById(R.id.sushe);
		susherensu = (TextView) findViewById(R.id.renshu);
		susherenyuan = (TextView) findViewById(R.id.renyuan);
		shengyudianliang = (TextView) findViewById(R.id.shengyudian);
	}

	/**
	 * Starts the chain and opens the Loading dialog that later steps close.
	 */
	private void getchaxun() {
		Loading.getdialog(this);
		// A "shusheid" extra means a room was picked directly. The student lookup and roommate
		// list are skipped, and the room is always treated as dkcj "1".
		if (getIntent().getStringExtra("shusheid") != null) {
			// 从 Activity_address_dainfei 选来的房间：直接查这个房间，只显示门牌（不知住着谁）
			roomid = getIntent().getStringExtra("shusheid");
			// The door label is built from building name plus room name, for example "A栋" + "301"
			// gives "A栋301".
			fjmc = getIntent().getStringExtra("louyuname") + getIntent().getStringExtra("shushename");
			areaName = getIntent().getStringExtra("xiaoqvname");
			dkcj = "1";
			sushemenpai.setText("宿舍门牌：" + fjmc);
			riyongdian.setVisibility(View.VISIBLE);
			getxiaoqvid();
			return;
		}
		AsyncHttpClient client = new AsyncHttpClient();
		String url_app = "http://" + Constants.ADDRESS_POWER_SERVER + "/api/rest/";
		// The student number goes into the query without encoding.
		url_app = url_app + "student/stu-roominfo?stuno=" + stuno;
		System.out.println("=================" + url_app);
		client.get(url_app, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String result = new String(responseBody);
				try {
					JSONObject json1 = new JSONObject(result);

					// A missing "house" object or key throws, which dismisses the dialog and stops
					// the chain.
					JSONObject json = json1.getJSONObject("house");
					roomid = json.getString("roomid");//房间id
					fjmc = json.getString("fjmc");//房间名称
					areaName = json.getString("areaName");//小区楼栋名字
					dkcj=json.getString("dkcj");//标记为 0,1

					if (firstLoad) {
						if (!json1.isNull("sy")) {
							JSONArray marry = json1.getJSONArray("sy");

							for (int i = 0; i < marry.length(); i++) {
								json = marry.getJSONObject(i);
								String sy = json.getString("studentName");
								mlist.add(sy);
							}

						}
						firstLoad = false;
					}
					// The rest of the chain continues through myHandler instead of running here.
					Message msg = new Message();
					msg.obj = "done";
					myHandler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
					Loading.dismiss();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				System.out.println("请求失败");
				Loading.dismiss();
			}
		});
	}

	/**
	 * Resolves the area name to an area id, stored in xiaoqvid for getdianfei's query.
	 */
	private void getxiaoqvid() {
		AsyncHttpClient client = new AsyncHttpClient();
		String url_app = "http://hq.example/hydf/";
		url_app = url_app + "kdroom/getXiaoQu?xiaoqu=" + areaName;
		System.out.println("=================" + url_app);
		client.get(url_app, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String result = new String(responseBody);
				try {
					JSONObject json1 = new JSONObject(result);
					// A null or absent "data" means the area is unknown to this backend. The chain
					// stops with a notice dialog and does not continue to getdianfei.
					if(!json1.isNull("data")){
					JSONObject json = json1.getJSONObject("data");
					xiaoqvid = json.getString("xiaoqu_id");//小区id
					Message msg = new Message();
					// Sending "done1" leads to runnable1, which for dkcj "1" calls getdianfei.
					msg.obj = "done1";
					myHandler.sendMessage(msg);
					}else {
						AlertDialog.Builder builder = new AlertDialog.Builder(
								MainActivity_dianfei.this);
						builder.setTitle("温馨提示");
						builder.setMessage("该小区不支持电费充值");
						builder.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
									}
								});
						
						builder.create().show();
						Loading.dismiss();
					}
				} catch (Exception e) {
					e.printStackTrace();
					Loading.dismiss();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				System.out.println("请求失败");
				Loading.dismiss();
			}
		});
	}

	/**
	 * Final step for dkcj "1". It fills the balance labels and sets the ids and door label that
	 * the buttons pass on.
	 */
	private void getdianfei() {
		AsyncHttpClient client = new AsyncHttpClient();
		String url_app = "http://hq.example/hydf/";
		url_app = url_app + "kdroom/getRoomAmp?roomid=" + roomid
				+ "&xiaoquid=" + xiaoqvid;
		System.out.println("=================" + url_app);
		client.get(url_app, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String result = new String(responseBody);
				try {
					JSONObject json1 = new JSONObject(result);
					// Without "data", the fields keep their previous values and the labels stay
					// unchanged, but the dialog is still dismissed.
					if(!json1.isNull("data")){
					JSONObject json = json1.getJSONObject("data");
					dian_yue = json.getString("monthTotalAmp");//本月已用电量
					dian_shengyu = json.getString("restAmp");//剩余电量
					id_xiaoqv = json.getString("xiaoqu_id");//小区id
					id_room = json.getString("room_id");//房间id
					fangjian = json.getString("room");//房间号码
					chongzhi_dianliang = json.getString("chargeAmp");//充电量
					// The door label joins area, building and room with no separator.
					menpaihao=json.getString("xiaoqu")+json.getString("loudong")+json.getString("room");
					double d = Double.valueOf(chongzhi_dianliang);
					 // new BigDecimal(double) uses the double's exact binary value before rounding
					 // half up to two places, so "12.345" does not necessarily display as 12.35.
					 BigDecimal b   =   new   BigDecimal(d);   
					   double f2  =   b.setScale(2,BigDecimal.ROUND_HALF_UP).doubleValue();
					chongzhidianliang.setText("充值电量：" + f2);

					double d1 = Double.valueOf(dian_shengyu);
					BigDecimal b1   =   new   BigDecimal(d1);   
					   double f1  =   b1.setScale(2,BigDecimal.ROUND_HALF_UP).doubleValue();
					shengyudianliang.setText("剩余电量：" + f1);
					}
					// Ends the chain for dkcj "1" rooms.
					Loading.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
					Loading.dismiss();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				System.out.println("请求失败");
				Loading.dismiss();
			}
		});
	}
	//dkcj 不为 1 的房间：充值电量查询
			private void getdianfei_yushan() {
				// First step for rooms whose dkcj is not "1". It queries by roomid and area name
				// and fills only the two balance labels.
				AsyncHttpClient client = new AsyncHttpClient();
				String url_app = "http://hq.example/hydfysxq/";
				url_app = url_app + "dknhinfo/getDkNhinfoByFjhao?fjhao=" + roomid
						+ "&xiaoqu=" + areaName;
				System.out.println("=================" + url_app);
				client.get(url_app, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						String result = new String(responseBody);
						try {
							JSONObject json1 = new JSONObject(result);
							// This branch has no null check on "data", so a missing object goes to
							// the catch block.
							JSONObject json = json1.getJSONObject("data");
							dian_shengyu = json.getString("Sydl");//剩余电量
							chongzhi_dianliang = json.getString("chargeAmp");//充电量
							double d = Double.valueOf(chongzhi_dianliang);
							 BigDecimal b   =   new   BigDecimal(d);   
							   double f2  =   b.setScale(2,BigDecimal.ROUND_HALF_UP).doubleValue();
							chongzhidianliang.setText("充值电量：" + f2);

							double d1 = Double.valueOf(dian_shengyu);
							BigDecimal b1   =   new   BigDecimal(d1);   
							   double f1  =   b1.setScale(2,BigDecimal.ROUND_HALF_UP).doubleValue();

							shengyudianliang.setText("剩余电量：" + f1);
							Message msg = new Message();
							msg.obj = "done1";
							// On success, "done1" routes to runnable1, which calls getqueren for
							// these rooms.
							myHandler.sendMessage(msg);

						} catch (Exception e) {
							e.printStackTrace();
							// Even on a parse error the chain moves on to getqueren, so the door
							// label can still be loaded.
							myHandler.post(runnable1);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						System.out.println("请求失败");
						// A failed request also continues to getqueren rather than stopping.
						myHandler.post(runnable1);
					}
				});
			}
			//dkcj 不为 1 的房间：门牌确认
			private void getqueren() {
				// Last step for rooms whose dkcj is not "1". It sets the door label, room id, and
				// area name used by the recharge dialog.
				AsyncHttpClient client = new AsyncHttpClient();
				String url_app = "http://hq.example/hydfysxq/";
				url_app = url_app + "dkfjinfo/getDkFjinfoByFjhao?fjhao=" + roomid
						+ "&xiaoqu=" + areaName;
				System.out.println("=================" + url_app);
				client.get(url_app, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						String result = new String(responseBody);
						try {
							JSONObject json1 = new JSONObject(result);
							JSONObject json = json1.getJSONObject("data");
							menpaihao = json.getString("FjName");//门牌号
							id_room = json.getString("Fjhao");//房间id
							name_xiaoqv = json.getString("XiaoQu");//小区名字
							// The room number reuses FjName, so fangjian and menpaihao hold the
							// same text here.
							fangjian= json.getString("FjName");//房间号码

							// Ends the chain for rooms whose dkcj is not "1".
							Loading.dismiss();
						} catch (Exception e) {
							e.printStackTrace();
							Loading.dismiss();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						System.out.println("请求失败");
						Loading.dismiss();
					}
				});
			}

	/**
	 * Routes the string tag in msg.obj: "done" comes after the room lookup, and "done1" comes
	 * after getxiaoqvid or getdianfei_yushan.
	 */
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.obj.equals("done")) {
				// Posting a runnable instead of calling the method directly defers the next step
				// to a later turn of the handler's queue.
				myHandler.post(runnable);
			} else if (msg.obj.equals("done1")) {
				myHandler.post(runnable1);
			}
		}
	};
	/**
	 * Fills the room labels from getchaxun's fields, then starts the dkcj-specific branch.
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			sushemenpai.setText("宿舍门牌：" + fjmc);
			// The +1 counts the signed-in student, who is not part of "sy". Three names in "sy"
			// shows as 4.
			susherensu.setText("宿舍人数：" + (mlist.size() + 1));
			// 拼接字符串
			StringBuffer str = new StringBuffer();
			for (int i = 0; i < mlist.size(); i++) {
				str.append(mlist.get(i) + "   ");
			}
			susherenyuan.setText("宿舍人员：" + str.toString());
			// The daily-usage button is shown only for "1" rooms, because Activity_riyongdian
			// calls the hydf endpoint.
			if(dkcj.equals("1")){
				riyongdian.setVisibility(View.VISIBLE);
				getxiaoqvid();
			}else {
				riyongdian.setVisibility(View.GONE);
				getdianfei_yushan();
			}
			
		}
	};
	/**
	 * Second dispatch point. Its target depends on dkcj as set by getchaxun.
	 */
	Runnable runnable1 = new Runnable() {
		@Override
		public void run() {
			if(dkcj.equals("1")){
				getdianfei();
				}else {
					getqueren();
				}
		}
	};

}
