/*
 * Shows one repair order, chosen by the InfoID extra, and offers the next step for it according to
 * the flag_from extra. onCreate builds request URLs from the saved login preferences and the
 * intent. It then starts three background threads that fetch the order detail, its progress log
 * and its photos. Each thread sends a tag string to myHandler, which runs the matching Runnable on
 * the main thread to fill the views. The detail runnable may start two more asynchronous requests,
 * whose rows weixiu and huifang render. The iv_cz button then opens another screen, asks for
 * confirmation, or (for flag_from "1") shows a seven-cell action grid that is gated by rights from
 * the server and posts JSON back.
 */
package com.bravara.main.pingtai.wxfw;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.example.fragmenttabhost_njlg.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.bravara.main.pingtai.wxfw.wxhf.WoDe_PingJia;
import com.bravara.main.pingtai.wxfw.wxsl.WXFW_Accept_Detail_BH;
import com.bravara.main.pingtai.wxfw.wxsl.WXFW_Accept_Detail_GB;
import com.bravara.main.pingtai.wxfw.wxsl.WXFW_Accept_Detail_PG;
import com.bravara.main.pingtai.wxfw.wxsl.WXFW_Accept_Detail_ZD;
import com.bravara.main.pingtai.wxfw.wxsl.WXFW_Accept_Detail_ZT;
import com.bravara.main.pingtai.wxfw.wxwc.WXFW_WanCheng_detail;
import com.bravara.main.pingtai.wxfw.wxwg.WGXX_Check;
import com.bravara.main.pingtai.wxfw.wxwg.WXFW_WanGong_detail;
import com.bravara.utils.AnimationUtils;
import com.bravara.utils.Loading;
import com.bravara.utils.StringUtils;
import com.bravara.utils.ToastUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import library.picturesbrowser.ImagePagerActivity;
import library.view.MenuListView;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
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
 * Activity that keeps everything it fetches in instance fields; the background threads, async
 * callbacks and main-thread runnables all communicate through these fields.
 */
public class WXFW_Detail extends Activity {
	private static final int BH_DIALOG = 1;
	private SharedPreferences sp;
	private String type, id, UserName;
	String UserType;
	private String[] items;
	String imagename;
	/**
	 * Each detail value is kept in a list, but GetJsonObject adds at most one entry per load. The
	 * display code checks the size before reading index 0, and an empty list means the detail
	 * request or its parsing failed.
	 */
	private ArrayList<String> Bcontent = new ArrayList<String>();
	private ArrayList<String> BstateTime = new ArrayList<String>();
	private ArrayList<String> Project_Name = new ArrayList<String>();
	private ArrayList<String> AcceptDept = new ArrayList<String>();
	private ArrayList<String> AcceptDeptName = new ArrayList<String>();
	private ArrayList<String> AcceptPersonMobile = new ArrayList<String>();
	private ArrayList<String> AcceptPersonName = new ArrayList<String>();
	private ArrayList<String> BuserName = new ArrayList<String>();
	private ArrayList<String> Area_Name = new ArrayList<String>();
	private ArrayList<String> Mobile = new ArrayList<String>();
	private ArrayList<String> Baddress = new ArrayList<String>();
	/**
	 * GetJsonObjectLog fills LogDesc, LogState, LogTime and ID in step, one entry per log record,
	 * so index i in each list belongs to the same record. CongFuWuQiDuQu relies on this when it
	 * walks ID.size().
	 */
	private ArrayList<String> LogDesc = new ArrayList<String>();
	private ArrayList<String> LogState = new ArrayList<String>();
	private ArrayList<String> LogTime = new ArrayList<String>();
	private ArrayList<String> ID = new ArrayList<String>();
	/**
	 * GetJsonObjectPic appends to PhotoURL and pic together, so pic.get(i) is the bitmap for
	 * PhotoURL.get(i); an entry in pic is null when decoding failed. ID_pic, PhotoType and StateID
	 * get an entry for every record, including records without a photo, so their indexes need not
	 * match PhotoURL.
	 */
	private ArrayList<String> PhotoURL = new ArrayList<String>();
	private ArrayList<String> PhotoType = new ArrayList<String>();
	private ArrayList<String> StateID = new ArrayList<String>();
	private ArrayList<String> ID_pic = new ArrayList<String>();
	private ArrayList<Bitmap> pic = new ArrayList<Bitmap>();
	/**
	 * 传给图片浏览器的图片地址键
	 */
	public static final String EXTRA_IMAGE_URLS = "image_urls";
	/**
	 * 传给图片浏览器的图片索引键
	 */
	public static final String EXTRA_IMAGE_INDEX = "image_index";
	private ImageView iv_back, iv_cz, iv_img1, iv_img2;
	private MenuListView listView;
	private TextView tv_title, tv_project, tv_content, tv_time, tv_dept,
			tv_tel, tv_logtime, tv_logcontent, pingtai_wxfw_accept_detail_serial;
	private PopupWindow popupWindow;
	private String InfoID, FID;
	private String Bserial;
	private String IsShut,IsAccount;// 1已关闭 0未关闭
	private String Bstate, ispj, isqd;
	private String BuserID;
	private String flag_from;
	private BaoXiuAdapter baoXiuAdapter;
	/**
	 * initArgs builds these full URLs from yuming, the matching *_basic path and InfoID. They are
	 * null until initArgs runs, so initArgs must come before every fetch.
	 */
	private String url, urllog,  urlpic, urlsl;
	private String url_basic = "/rspwcf/RspService/getRepairbyID/";
	private String urllog_basic = "/rspwcf/RspService/showrepairlog/";
	private String urlpic_basic = "/rspwcf/RspService/getRepairPhotobyID/";
	private String urlsl_basic = "/rspwcf/RspService/sl";
	/**
	 * dialog_xy sets this to 1 before posting, and runnable4 uses it to choose the action word in
	 * its toast. Any value other than 1 or 2 leaves the word null.
	 */
	private int state;
	/**
	 * Static so that the static postData can store the raw response body here. dialog_xy clears it
	 * before each post, so runnable4 does not read an earlier reply.
	 */
	private static String msg = "";
	private List<Map<String, Object>> logData;
	private int irc = -2;
	private String Project_Serial, EType;
	private String State = "";
	private String huifang_result;
	/**
	 * Static host prefix, read by the static getBitmapFromServer and by the image click handlers.
	 * It is assigned in initArgs, so image URLs are built correctly only after initArgs has run.
	 */
	private static String yuming;
	String zhuangtai = "";
	/**
	 * names, names_title, images_off, images_on and opt_rights line up by index with the seven
	 * grid cells: 0 respond, 1 dispatch, 2 transfer, 3 reject, 4 pause, 5 close, 6 delete. names
	 * stays fixed and is used to recognise cells. names_title holds the labels shown, which
	 * MyAdapter may overwrite.
	 */
	private String[] names = { "响应", "派工", "转单", "驳回", "暂停", "关闭", "删除" };
	private String[] names_title = new String[] { "响应", "派工", "转单", "驳回", "暂停",
			"关闭", "删除" };
	private int[] images_off = { R.drawable.wxfw_sl_xy_off,
			R.drawable.wxfw_sl_pg_off, R.drawable.wxfw_sl_zhd_off,
			R.drawable.wxfw_sl_bh_off, R.drawable.wxfw_sl_zt_off,
			R.drawable.wxfw_sl_gb_off, R.drawable.wxfw_sl_shch_off };
	private int[] images_on = { R.drawable.wxfw_sl_xy_on,
			R.drawable.wxfw_sl_pg_on, R.drawable.wxfw_sl_zhd_on,
			R.drawable.wxfw_sl_bh_on, R.drawable.wxfw_sl_zt_on,
			R.drawable.wxfw_sl_gb_on, R.drawable.wxfw_sl_shch_on };
	/**
	 * getFunctionsRight fills this from the server's name/id pairs. A cell can be used only when
	 * its entry equals "yes". A null entry (name not returned, or rights not loaded yet) counts as
	 * no right.
	 */
	private String[] opt_rights = new String[7];
	/**
	 * Runs on the main thread. Background threads and async callbacks send a Message whose obj is
	 * a tag, and each tag posts its Runnable to this same handler, so every view update happens on
	 * the UI thread. Tags: "done1" detail, "done2" log, "done3" photos, "done4" respond result,
	 * "done" labour and material rows, "done7" follow-up rows; "done5" maps to an empty runnable.
	 */
	private Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.obj.equals("done1")) {
				myHandler.post(runnable1);
			}
			if (msg.obj.equals("done2")) {
				myHandler.post(runnable2);
			}
			if (msg.obj.equals("done3")) {
				myHandler.post(runnable3);
			}
			if (msg.obj.equals("done4")) {
				myHandler.post(runnable4);
			}
			if (msg.obj.equals("done5")) {
				myHandler.post(runnable5);
			}
			if (msg.obj.equals("done")) {
				myHandler.post(runnable);
			}
			if (msg.obj.equals("done7")) {
				System.out.println("===============进入hand=============");
				myHandler.post(runnable7);
			}
		}
	};

	/**
	 * Applies the fetched detail. It decides whether iv_cz appears for the current flag_from, and
	 * it shows the panduan section (starting that section's two requests) only for certain
	 * zhuangtai values. It then fills the text views and closes the loading dialog. For flag_from
	 * "2" the button's visibility is left to the getIsQdAndFID callback.
	 */
	Runnable runnable1 = new Runnable() {
		@Override
		public void run() {
			// For flag_from "0" the button appears only to the reporter of this order while ispj
			// is "0". For example, id "17", BuserID "17" and ispj "0" show it; ispj "1" or a
			// different id keeps it hidden.
			if (flag_from.equals("0")) {

				if (id.equals(BuserID)) {
					if (ispj != null && ispj.equals("0")) {
						iv_cz.setVisibility(View.VISIBLE);
					}
				}
			} else if (flag_from.equals("1")) {
				iv_cz.setVisibility(View.VISIBLE);
			} else if (flag_from.equals("2")) {
			} else if (flag_from.equals("3")) {
				iv_cz.setVisibility(View.VISIBLE);
			} else if (flag_from.equals("4")) {
				iv_cz.setVisibility(View.VISIBLE);
			} else if (flag_from.equals("5")) {
				// For flag_from "5" the button is hidden once Bstate is "6"; a null Bstate still
				// shows it.
				if (Bstate == null || !"6".equals(Bstate)) {
					iv_cz.setVisibility(View.VISIBLE);

				}
			}

			// panduan is shown only when zhuangtai is "1", "yhf" or "dpj" and the viewer is the
			// reporter or has UserType manager. getfengge and getfengge1 are started only in that
			// case, so wangongxinxi and huifangxinxi stay empty otherwise.
			if (zhuangtai.equals("1") || zhuangtai.equals("yhf")
					|| zhuangtai.equals("dpj")) {
				System.out.println("======BuserID===============" + BuserID);
				System.out.println("======UserType===============" + UserType);
				System.out.println("======id===============" + id);
				if (id.equals(BuserID) || (UserType.equals("manager"))) {
					panduan.setVisibility(View.VISIBLE);
					getfengge();
					getfengge1();
				} else {
					panduan.setVisibility(View.GONE);
				}

			} else {
				panduan.setVisibility(View.GONE);
			}

			// Each list is checked before index 0 is read, because GetJsonObject adds nothing when
			// the request or parsing fails before that field.
			if (Bcontent.size() > 0) {
				tv_content.setText(Bcontent.get(0).toString());
			}
			if (Project_Name.size() > 0) {
				tv_project.setText(Project_Name.get(0).toString());
			}
			if (BstateTime.size() > 0) {
				tv_time.setText(BstateTime.get(0).toString());
			}
			// The area name and address are joined with no separator, and the line is set only
			// when both are present.
			if (Area_Name.size() > 0 && Baddress.size() > 0) {
				tv_dept.setText(Area_Name.get(0).toString()
						+ Baddress.get(0));
			}
			if (Mobile.size() > 0) {
				tv_tel.setText(Mobile.get(0).toString());
			}
			pingtai_wxfw_accept_detail_serial.setText("单号：" + Bserial);

			// Loading.dismiss is reached only through "done1". When the detail thread finds no
			// network it sends no message, and the loading dialog stays open.
			Loading.dismiss();
		}
	};
	Runnable runnable2 = new Runnable() {
		@Override
		public void run() {
			// Turns the parallel log lists into row maps and installs a new BaoXiuAdapter. The
			// adapter reads logData, so logData must be assigned before setAdapter.
			logData = CongFuWuQiDuQu();
			baoXiuAdapter = new BaoXiuAdapter();
			listView.setAdapter(baoXiuAdapter);
			listView.setDividerHeight(0);
		}
	};

	Runnable runnable3 = new Runnable() {
		@Override
		public void run() {
			// Exactly one URL shows only the first image; two or more show the first two and
			// ignore the rest. The pic.size check stops get(0) from running on an empty list.
			if (PhotoURL.size() == 1 && (pic.size() != 0)) {
				iv_img1.setVisibility(View.VISIBLE);
				iv_img1.setImageBitmap(pic.get(0));
			}
			if (PhotoURL.size() >= 2 && (pic.size() != 0)) {
				iv_img1.setVisibility(View.VISIBLE);
				iv_img2.setVisibility(View.VISIBLE);
				iv_img1.setImageBitmap(pic.get(0));
				iv_img2.setImageBitmap(pic.get(1));
			}

		}
	};

	Runnable runnable4 = new Runnable() {
		@Override
		public void run() {
			// Reports the result of the post made in dialog_xy: state 1 gives the respond word and
			// 2 the reject word. Success closes the screen.
			String stateMsg = null;
			if (state == 1)
				stateMsg = "响应";
			else if (state == 2)
				stateMsg = "驳回";
			// The comparison includes the quotes because the server returns a JSON string.
			// postData sets msg only on HTTP 200, so for any other status msg stays the empty
			// string that dialog_xy set, and the failure toast shows.
			if (msg.equals("\"ok\"")) {
				Toast.makeText(getApplicationContext(), stateMsg + "成功",
						Toast.LENGTH_SHORT).show();
				finish();
			} else
				Toast.makeText(getApplicationContext(), stateMsg + "失败",
						Toast.LENGTH_SHORT).show();
		}
	};

	Runnable runnable5 = new Runnable() {
		@Override
		public void run() {

		}
	};
	/**
	 * 用于构建界面的方法
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			// Posted for "done" only after getfengge has parsed its whole array into wangongxinxi,
			// so weixiu sees every row.
			weixiu();
		}
	};
	/**
	 * 用于构建界面的方法
	 */
	Runnable runnable7 = new Runnable() {
		@Override
		public void run() {
			System.out.println("===============进入异步=============");
			// Posted for "done7" after getfengge1 has filled huifangxinxi.
			huifang();
		}
	};
	LinearLayout panduan;
	LinearLayout huifang;
	String result;
	TextView zhaopian_hengtiao;
	LinearLayout wangongqianzhaopian;
	LinearLayout wangonghouzhaopian;
	/**
	 * huifang reassigns huifangzhaopian and img_huifang for each item it inflates, so after the
	 * loop they refer to the last item's views.
	 */
	LinearLayout huifangzhaopian;
	LinearLayout weixiugongshi;
	LinearLayout weixiucailiao;
	ImageView img_wangongqian;
	ImageView img_wangonghou;
	ImageView img_huifang;
	/**
	 * Rows from getfengge and getfengge1. Each row maps every key of one JSON object to its
	 * value's string form. Rows are only ever appended, never cleared, so each fetch adds to any
	 * earlier rows.
	 */
	ArrayList<HashMap<String, String>> wangongxinxi = new ArrayList<HashMap<String, String>>();
	ArrayList<HashMap<String, String>> huifangxinxi = new ArrayList<HashMap<String, String>>();

	/**
	 * Sets up the screen for the mode in flag_from, where a missing value means "0". Every branch
	 * calls initArgs first, because it reads the preferences and builds the URLs the fetches need.
	 * The fetches then start on other threads while setupView binds the views. This order works
	 * because results reach the views only through myHandler and async callbacks, which run on the
	 * main thread after onCreate returns.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.pingtai_wxfw_accept_detail);
		// The loading dialog opened here is closed only in runnable1.
		Loading.getdialog(this);
		flag_from = getIntent().getStringExtra("flag_from");

		zhuangtai = getIntent().getStringExtra("zhuangtai");
		// A missing zhuangtai becomes the empty string so runnable1 can call equals on it.
		if (zhuangtai == null) {
			zhuangtai = "";
		}
		System.out.println("==============状态===========" + zhuangtai);

		if (flag_from == null) {
			flag_from = "0";
		}
		if (flag_from.equals("0")) {
			initArgs();
			getRepairbyID();
			showrepairlog();
			getRepairPhotobyID();
			setupView();
			addListenter();

		} else if (flag_from.equals("1")) {
			initArgs();
			getRepairbyID();
			showrepairlog();
			getRepairPhotobyID();
			// Rights are fetched only in this mode, because only this mode opens the action grid.
			getFunctionsRight();
			setupView();
			tv_title.setText("维修受理");
			addListenter();

		} else if (flag_from.equals("2")) {
			// 我要签到
			initArgs();
			// Started before setupView, but its callback touches iv_cz and tv_title only after
			// onCreate has returned, by which time both are bound.
			getIsQdAndFID();
			getRepairbyID();
			showrepairlog();
			getRepairPhotobyID();
			setupView();
			addListenter();

		} else if (flag_from.equals("3")) {
			initArgs();
			FID = getIntent().getStringExtra("FID");
			getRepairbyID();
			showrepairlog();
			getRepairPhotobyID();
			setupView();
			tv_title.setText("维修完成");
			addListenter();

		} else if (flag_from.equals("4")) {
			initArgs();
			FID = getIntent().getStringExtra("FID");
			getRepairbyID();
			showrepairlog();
			getRepairPhotobyID();
			setupView();
			tv_title.setText("维修完工");
			addListenter();

		} else if (flag_from.equals("5")) {
			initArgs();
			FID = getIntent().getStringExtra("FID");
			getRepairbyID();
			showrepairlog();
			getRepairPhotobyID();
			setupView();
			tv_title.setText("维修回访");
			addListenter();

		} else {
			initArgs();
			getRepairbyID();
			showrepairlog();
			getRepairPhotobyID();
			setupView();
			tv_title.setText("维修评价");
			addListenter();
		}
	}

	/**
	 * 功能：获取地址FID 和是否已经签到
	 * 
	 */
	private void getIsQdAndFID() {
		// Fetches the FID that qiandao_act posts, and isqd, which tells whether the user has
		// already signed in; the title changes to the signed-in text when isqd is "1". The button
		// becomes visible before parsing, so it shows even when the body is not valid JSON. On
		// failure only a toast appears and isqd stays null.
		AsyncHttpClient client = new AsyncHttpClient();
		System.out.println("获取地址FID和是否签到url：http://repair.example/rspwcf/RspService/wgxx/"
				+ InfoID + "/" + id);
		client.get("http://repair.example/rspwcf/RspService/wgxx/" + InfoID
				+ "/" + id, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				String result = new String(arg2);
				System.out.println("获取的FID等信息：" + result);
				JSONObject object;
				try {
					iv_cz.setVisibility(View.VISIBLE);
					object = new JSONObject(result);
					FID = StringUtils.avoidJsonNotContainArg(object, "FID");
					isqd = StringUtils.avoidJsonNotContainArg(object, "isqd");
					if (isqd.equals("1")) {
						tv_title.setText("我已签到");
					} else {
						tv_title.setText("我要签到");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				ToastUtil.show(WXFW_Detail.this, "请检查网络");
			}
		});
	}

	private void initArgs() {
		// Reads the logged-in user's type, id, UserType and UserName from the passwordFile
		// preferences, each defaulting to empty. It also builds the four request URLs from the
		// host, the service paths and InfoID. A null InfoID is appended as the text null.
		sp = getSharedPreferences("passwordFile", 0);
		type = sp.getString("type", "");
		id = sp.getString("id", "");
		UserType = sp.getString("UserType", "");
		UserName = sp.getString("UserName", "");
		// 域名
		yuming = "http://repair.example";

		InfoID = getIntent().getStringExtra("InfoID");
		FID = getIntent().getStringExtra("FID");
		url = yuming + url_basic + InfoID;
		urllog = yuming + urllog_basic + InfoID;
		urlpic = yuming + urlpic_basic + InfoID;
		urlsl = yuming + urlsl_basic;

		// 特定站点把驳回改为另转
		if ("http://repair.example"
				.equals("http://logistics.example")) {
			names_title[3] = "另转";
		}
	}

	/**
	 * 功能：签到动作
	 */
	private void qiandao_act() {
		// Posts the sign-in for the stored FID, which comes from getIsQdAndFID, so that request
		// must have answered first. Quotes are removed from the reply, so both ok and the
		// JSON-quoted form count as success, which closes the screen.
		String url_qiandao = yuming + "/rspwcf/RspService/wgQdSave/" + FID;
		System.out.println("签到的地址：" + url_qiandao);
		AsyncHttpClient client = new AsyncHttpClient();
		client.get(url_qiandao, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				String result = new String(arg2);
				if (result != null) {
					if (result.replace("\"", "").equals("ok")) {

						ToastUtil.show(WXFW_Detail.this, "签到成功");
						finish();

					} else {
						ToastUtil.show(WXFW_Detail.this, "签到失败");
					}
				}

			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				ToastUtil.show(WXFW_Detail.this, "签到失败");

			}
		});

	}
	
	/**
	 * 从服务器获取单条数据
	 */
	public void getRepairbyID() {
		// Runs on a new thread because GetJsonObject uses blocking HTTP. The "done1" message hands
		// the filled fields to runnable1 on the main thread. With no network no message is sent.
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (isOpenNetwork()) {
					GetJsonObject();
					Message msg = new Message();
					msg.obj = "done1";
					myHandler.sendMessage(msg);
				}
			}
		}).start();
	}

	/**
	 * 服务器获取进度条
	 */
	public void showrepairlog() {
		// Same pattern as getRepairbyID: the blocking log fetch runs off the main thread, and
		// "done2" leads to runnable2.
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (isOpenNetwork()) {
					GetJsonObjectLog();
					Message msg = new Message();
					msg.obj = "done2";
					myHandler.sendMessage(msg);
				}
			}
		}).start();
	}

	/**
	 * 从服务器获取图片变成bitmap,并且显示
	 */
	private void getRepairPhotobyID() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (isOpenNetwork()) {
					// GetJsonObjectPic also downloads every bitmap on this thread before "done3"
					// is sent, so the photos appear only after all downloads finish.
					GetJsonObjectPic();
					Message msg = new Message();
					msg.obj = "done3";
					myHandler.sendMessage(msg);
				}
			}
		}).start();
	}

	/**
	 * 将服务器上面获取到的值放入到Listview
	 * 
	 * @return
	 */
	private List<Map<String, Object>> CongFuWuQiDuQu() {
		// Combines the four parallel log lists into one map per record, keyed by field name,
		// walking ID.size(). For example, ID ["a","b"] with matching LogDesc, LogState and LogTime
		// entries gives two maps. Empty lists give an empty result and an empty log list.
		List<Map<String, Object>> listItem = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < ID.size(); i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("ID", ID.get(i));
			map.put("LogDesc", LogDesc.get(i));
			map.put("LogState", LogState.get(i));
			map.put("LogTime", LogTime.get(i));
			listItem.add(map);
		}
		return listItem;
	}
	
	/**
     * 从服务器端获取维修工费用信息
     */
  private void getfengge(){
	    // Loads this order's labour, material and photo rows as a JSON array and flattens each
	    // object into a string map in wangongxinxi. A parse error skips the "done" message, so
	    // weixiu does not run, and any rows parsed before the error stay in the list.
	    AsyncHttpClient client=new AsyncHttpClient();
  		//创建地址
  		String url_app="http://repair.example/rspwcf/RspService/showwg/"+InfoID;
  		System.out.println("===================="+url_app);
  		client.get(url_app, new AsyncHttpResponseHandler() {
  			
  			@Override
  			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
  				String result=new String(arg2);
  				System.out.println("========结果============"
  						+ result.toString());
  				JSONArray object;
  				try {
  					object = new JSONArray(result);
  					for (int i = 0; i < object.length(); i++) {
						JSONObject jsonObject = object.getJSONObject(i);
						HashMap<String, String> temp = new HashMap<String, String>();
						for (Iterator iterator = jsonObject.keys(); iterator
								.hasNext();) {
							String key = (String) iterator.next();
							// Every value is stored through toString, so a JSON number 4.0 becomes
							// "4.0" and 4 becomes "4"; weixiu compares these as text.
							String value = jsonObject.get(key).toString();
							temp.put(key, value);
						}
						wangongxinxi.add(temp);
					}
					Message msg = new Message();
					msg.obj = "done";
					myHandler.sendMessage(msg);
  				} catch (Exception e) {
					e.printStackTrace();
				}
  			}
  			
  			@Override
  			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
  					Throwable arg3) {
  				System.out.println("请求失败");
  				
  			}
  		});
      	
        }
  	
      
      /**
       * 从服务器端获取回访信息
       */
private void getfengge1(){
	    // Same flattening as getfengge, but for the follow-up records into huifangxinxi, ending
	    // with "done7" so huifang builds their views.
	    AsyncHttpClient client=new AsyncHttpClient();
  		//创建地址
  		String url_app="http://repair.example/rspwcf/RspService/showhf/"+InfoID;
  		System.out.println("===================="+url_app);
  		client.get(url_app, new AsyncHttpResponseHandler() {
  			
  			@Override
  			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {

  				String result = new String(arg2);
  				JSONArray object;
  				try {
  					object = new JSONArray(result);
  					for (int i = 0; i < object.length(); i++) {
						JSONObject jsonObject = object.getJSONObject(i);
						HashMap<String, String> temp = new HashMap<String, String>();
						for (Iterator iterator = jsonObject.keys(); iterator
								.hasNext();) {
							String key = (String) iterator.next();
							String value = jsonObject.get(key).toString();
							temp.put(key, value);
						}
						huifangxinxi.add(temp);
					}
					Message msg = new Message();
					msg.obj = "done7";
					myHandler.sendMessage(msg);
  				} catch (Exception e) {
					e.printStackTrace();
				}
  				
  			}
  			
  			@Override
  			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
  					Throwable arg3) {
  				System.out.println("请求失败");
  				
  			}
  		});
  }

	/**
	 * 绑定控件
	 */
	private void setupView() {
		// Binds the views of the layout set in onCreate. The runnables and listeners use these
		// fields, so this must run before addListenter and before myHandler processes any message.
		panduan = (LinearLayout) findViewById(R.id.panduan_weixiu);
		huifang = (LinearLayout) findViewById(R.id.huifang);
		zhaopian_hengtiao = (TextView) findViewById(R.id.zhaopian_hengtiao);
		wangongqianzhaopian = (LinearLayout) findViewById(R.id.img_wangongqian);
		wangonghouzhaopian = (LinearLayout) findViewById(R.id.img_wangonghou);
		img_wangongqian = (ImageView) findViewById(R.id.wangongqian);
		img_wangonghou = (ImageView) findViewById(R.id.wangonghou);
		tv_title = (TextView) findViewById(R.id.pingtai_wxfw_accept_detail_title);
		tv_project = (TextView) findViewById(R.id.pingtai_wxfw_accept_detail_project);
		tv_content = (TextView) findViewById(R.id.pingtai_wxfw_accept_detail_content);
		tv_time = (TextView) findViewById(R.id.pingtai_wxfw_accept_detail_time);
		tv_dept = (TextView) findViewById(R.id.pingtai_wxfw_accept_detail_dept);
		tv_tel = (TextView) findViewById(R.id.pingtai_wxfw_accept_detail_tel);
		listView = (MenuListView) findViewById(R.id.pingtai_wxfw_accept_detail_listview);
		tv_logtime = (TextView) findViewById(R.id.pingtai_wxfw_accept_detail_logtime);
		tv_logcontent = (TextView) findViewById(R.id.pingtai_wxfw_accept_detail_logdesc);
		iv_back = (ImageView) findViewById(R.id.pingtai_wxfw_accept_detail_back);
		iv_cz = (ImageView) findViewById(R.id.pingtai_wxfw_accept_detail_cz);
		iv_img1 = (ImageView) findViewById(R.id.pingtai_wxfw_accept_detail_img1);
		iv_img2 = (ImageView) findViewById(R.id.pingtai_wxfw_accept_detail_img2);
		pingtai_wxfw_accept_detail_serial = (TextView) findViewById(R.id.pingtai_wxfw_accept_detail_serial);
	}

	/**
	 * 监听器
	 */
	private void addListenter() {
		// Tapping the first image opens the pager with only the first full URL. Tapping the second
		// passes the first two URLs with index 1, so the pager can swipe back to the first. The
		// pager receives URLs, not the bitmaps already held in pic.
		AnimationUtils.addTouchDrak(iv_img1, true);
		iv_img1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (PhotoURL != null && PhotoURL.size() > 0) {
					String imgUrl = yuming+"/rsp/" + PhotoURL.get(0);
					Intent intent = new Intent();
					intent.putExtra(EXTRA_IMAGE_INDEX, 0);
					String[] pics = { imgUrl };
					intent.putExtra(EXTRA_IMAGE_URLS, pics);
					intent.setClass(WXFW_Detail.this, ImagePagerActivity.class);
					startActivity(intent);
				}

			}
		});
		AnimationUtils.addTouchDrak(iv_img2, true);
		iv_img2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (PhotoURL != null && PhotoURL.size() > 1) {
					String imgUrl0 = yuming + "/rsp/" + PhotoURL.get(0);
					String imgUrl1 = yuming + "/rsp/" + PhotoURL.get(1);
					Intent intent = new Intent();
					intent.putExtra(EXTRA_IMAGE_INDEX, 1);
					String[] pics = { imgUrl0, imgUrl1 };
					intent.putExtra(EXTRA_IMAGE_URLS, pics);
					intent.setClass(WXFW_Detail.this, ImagePagerActivity.class);
					startActivity(intent);
				}
			}
		});
		// The action depends on flag_from. "0" opens WoDe_PingJia with tp "2"; "1" shows the
		// action grid; "2" asks to sign in unless already signed in; "3" opens
		// WXFW_WanCheng_detail; "4" opens WGXX_Check when IsAccount is "1" and WXFW_WanGong_detail
		// otherwise; "5" opens WoDe_PingJia with tp "1". Any exception in these steps is caught
		// and only printed.
		iv_cz.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent();
				try {
					if (flag_from.equals("0")) {
						intent.putExtra("InfoID", InfoID);
						intent.putExtra("tp", "2");
						intent.setClass(WXFW_Detail.this, WoDe_PingJia.class);
						startActivity(intent);
						finish();

					} else if (flag_from.equals("1")) {
						showPopupWindow();

					} else if (flag_from.equals("2")) {

						if (isqd.equals("1")) {
							ToastUtil.show(WXFW_Detail.this, "亲，您已签到哦");
						} else {
							dialog_qiandao();
						}

						// 维修完成
					} else if (flag_from.equals("3")) {
						intent.putExtra("InfoID", InfoID);
						intent.putExtra("Bserial", Bserial);
						intent.putExtra("Project_Serial", Project_Serial);
						intent.putExtra("FID", FID);
						intent.setClass(WXFW_Detail.this,
								WXFW_WanCheng_detail.class);
						startActivity(intent);
						finish();

						// 维修完工
					} else if (flag_from.equals("4")) {
						// On the IsAccount "1" path this screen stays open; every other path that
						// navigates away also finishes this screen.
						if (IsAccount != null && IsAccount.equals("1")) {
							// 报账
							intent.setClass(WXFW_Detail.this,
									WGXX_Check.class);
							intent.putExtra("InfoID", InfoID);
							startActivity(intent);
						} else {
							intent.putExtra("InfoID", InfoID);
							intent.putExtra("Bserial", Bserial);
							intent.putExtra("Project_Serial", Project_Serial);
							intent.putExtra("FID", FID);
							intent.putExtra("IsAccount", IsAccount);
							intent.setClass(WXFW_Detail.this,
									WXFW_WanGong_detail.class);
							startActivity(intent);
							finish();
						}

						// 维修回访
					} else if (flag_from.equals("5")) {
						intent.putExtra("InfoID", InfoID);
						intent.putExtra("tp", "1");
						intent.setClass(WXFW_Detail.this, WoDe_PingJia.class);
						startActivity(intent);
						finish();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * 功能 ：dialog选择，响应
	 */
	public void dialog_xy() {
		// Confirms a plain response without dispatch, then posts it as JSON to urlsl on a
		// background thread because postData blocks. The body reads index 0 of the accept lists,
		// so GetJsonObject must have succeeded. LinkedHashMap keeps the keys in insertion order.
		// After the post, "done4" lets runnable4 report using state and msg.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("确定要只是响应，不派工吗？");
		builder.setTitle("响应");

		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// msg and state are set before the thread starts, so runnable4 reads this post's
				// values rather than those of an earlier one.
				msg = "";
				state = 1;
				new Thread(new Runnable() {
					@Override
					public void run() {
						// 创建可以数组来构建json对象
						Map<String, Object> map = new LinkedHashMap<String, Object>();
						map.put("Dept_Name", AcceptDeptName.get(0));
						map.put("Dept_Person", AcceptPersonName.get(0));
						map.put("Dept_Serial", AcceptDept.get(0));
						map.put("InfoID", InfoID);
						map.put("Person_Mobile", AcceptPersonMobile.get(0));
						map.put("UserName", UserName);
						map.put("sltype", "响应");

						JSONObject jsonObject = new JSONObject(map);
						System.out.println(jsonObject);
						postData(urlsl, jsonObject);

						Message msg = new Message();
						msg.obj = "done4";
						myHandler.sendMessage(msg);
					}
				}).start();
				dialog.dismiss();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	/**
	 * 功能 ：dialog选择，取消暂停
	 */
	public void dialog_cansal_zt() {
		// Posts the cancel-pause request through AsyncHttpClient. Success needs status 200 and a
		// body that reads ok once quotes are removed, and it closes the screen. The UTF-8
		// StringEntity carries the non-ASCII sltype value; its UnsupportedEncodingException is the
		// only checked exception here.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("确定要取消暂停吗？");
		builder.setTitle("取消暂停");

		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				try {
					AsyncHttpClient client = new AsyncHttpClient();
					client.addHeader("Accept", "application/json");
					client.addHeader("Content-type", "application/json");
					// 请求中使用map，而不使用Bundle；在服务器端，可以直接使用任意值来接收
					Map<String, String> map = new HashMap<String, String>();
					map.put("InfoID", InfoID);
					map.put("sltype", "取消暂停");
					// 创建json对象，并且使用StringEntity来封装，解决中文请求乱码问题
					JSONObject jsonObject = new JSONObject(map);
					HttpEntity deEntity = new StringEntity(
							jsonObject.toString(), "UTF-8");
					String type = "application/json;charset=utf-8";
					client.post(WXFW_Detail.this,
							"http://repair.example/rspwcf/RspService/sl",
							deEntity, type, new AsyncHttpResponseHandler() {
								public void onSuccess(int arg0, Header[] arg1,
										byte[] arg2) {
									if (arg0 == 200) {
										String result = new String(arg2);
										result = result.replace("\"", "");
										if (result.equals("ok")) {
											ToastUtil.show(WXFW_Detail.this,
													"取消暂停成功");
											finish();
										} else {
											ToastUtil.show(WXFW_Detail.this,
													"取消暂停失败，请查看原因");
										}
									} else {
										ToastUtil.show(WXFW_Detail.this,
												"取消暂停失败，请查看原因");
									}
								}

								@Override
								public void onFailure(int arg0, Header[] arg1,
										byte[] arg2, Throwable arg3) {
									ToastUtil.show(WXFW_Detail.this,
											"取消暂停失败，请查看异常");
								}
							});
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				dialog.dismiss();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	/**
	 * 功能 ：dialog选择，取消关闭
	 */
	public void dialog_cansal_gb() {
		// Same request shape as dialog_cansal_zt, with the cancel-close sltype. It is reached from
		// grid cell 5 when IsShut is "1".
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("确定要取消关闭吗？");
		builder.setTitle("取消关闭");

		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				try {
					AsyncHttpClient client = new AsyncHttpClient();
					client.addHeader("Accept", "application/json");
					client.addHeader("Content-type", "application/json");
					// 请求中使用map，而不使用Bundle；在服务器端，可以直接使用任意值来接收
					Map<String, String> map = new HashMap<String, String>();
					map.put("InfoID", InfoID);
					map.put("sltype", "取消关闭");
					// 创建json对象，并且使用StringEntity来封装，解决中文请求乱码问题
					JSONObject jsonObject = new JSONObject(map);
					HttpEntity deEntity = new StringEntity(
							jsonObject.toString(), "UTF-8");
					String type = "application/json;charset=utf-8";
					client.post(WXFW_Detail.this,
							"http://repair.example/rspwcf/RspService/sl",
							deEntity, type, new AsyncHttpResponseHandler() {
								public void onSuccess(int arg0, Header[] arg1,
										byte[] arg2) {
									if (arg0 == 200) {
										String result = new String(arg2);
										result = result.replace("\"", "");
										if (result.equals("ok")) {
											ToastUtil.show(WXFW_Detail.this,
													"取消关闭成功");
											finish();
										} else {
											ToastUtil.show(WXFW_Detail.this,
													"取消关闭失败，请查看原因");
										}
									} else {
										ToastUtil.show(WXFW_Detail.this,
												"取消关闭失败，请查看原因");
									}
								}

								@Override
								public void onFailure(int arg0, Header[] arg1,
										byte[] arg2, Throwable arg3) {
									ToastUtil.show(WXFW_Detail.this,
											"取消关闭失败，请查看异常");
								}
							});
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				dialog.dismiss();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	/**
	 * 功能 ：dialog选择，删除
	 */
	public void dialog_del() {
		// Same request shape, with the delete sltype. Cell 6 always asks for this confirmation
		// first, whatever the order state.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("确定要删除吗？");
		builder.setTitle("警告");

		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				try {
					AsyncHttpClient client = new AsyncHttpClient();
					client.addHeader("Accept", "application/json");
					client.addHeader("Content-type", "application/json");
					// 请求中使用map，而不使用Bundle；在服务器端，可以直接使用任意值来接收
					Map<String, String> map = new HashMap<String, String>();
					map.put("InfoID", InfoID);
					map.put("sltype", "删除");
					// 创建json对象，并且使用StringEntity来封装，解决中文请求乱码问题
					JSONObject jsonObject = new JSONObject(map);
					HttpEntity deEntity = new StringEntity(
							jsonObject.toString(), "UTF-8");
					String type = "application/json;charset=utf-8";
					client.post(WXFW_Detail.this,
							"http://repair.example/rspwcf/RspService/sl",
							deEntity, type, new AsyncHttpResponseHandler() {
								public void onSuccess(int arg0, Header[] arg1,
										byte[] arg2) {
									if (arg0 == 200) {
										String result = new String(arg2);
										result = result.replace("\"", "");
										if (result.equals("ok")) {
											ToastUtil.show(WXFW_Detail.this,
													"删除成功");
											finish();
										} else {
											ToastUtil.show(WXFW_Detail.this,
													"删除失败，请查看原因");
										}
									} else {
										ToastUtil.show(WXFW_Detail.this,
												"删除失败，请查看原因");
									}
								}

								@Override
								public void onFailure(int arg0, Header[] arg1,
										byte[] arg2, Throwable arg3) {
									ToastUtil.show(WXFW_Detail.this,
											"删除失败，请查看异常");
								}
							});
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				dialog.dismiss();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	public void dialog_qiandao() {

		// Confirmation step before qiandao_act; it is shown only when isqd is not "1".
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("确定要签到吗？");
		builder.setTitle("提示");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				qiandao_act();
				dialog.dismiss();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();

	}

	// 回访方法
	public void huifang() {
		// Inflates one item per follow-up record into the huifang container, with person, time and
		// result text. A non-empty PhotoURL is loaded through ImageLoader. huifangPhotoShown is
		// set for that item and reset right after, so each item's photo area depends only on its
		// own record.
		for (int i = 0; i < huifangxinxi.size(); i++) {
			View mView = getLayoutInflater().inflate(R.layout.huifang_item,
					null);
			huifangzhaopian = (LinearLayout) mView
					.findViewById(R.id.img_huifang);
			huifangren = (TextView) mView.findViewById(R.id.huifangren);
			huifangshijian = (TextView) mView.findViewById(R.id.huifangshijian);
			huifangjieguo = (TextView) mView.findViewById(R.id.huifangjieguo);
			img_huifang = (ImageView) mView.findViewById(R.id.huifangzhaopian);
			huifangren.setText("回访人：" + huifangxinxi.get(i).get("Name"));
			huifangshijian
					.setText("回访时间：" + huifangxinxi.get(i).get("LogTimes"));
			huifangjieguo
					.setText("回访结果：" + huifangxinxi.get(i).get("LogDesc"));
			if (huifangxinxi.get(i).get("PhotoURL").equals("")) {

			} else {
				huifangPhotoShown = true;
				// Commas are removed before loading, so a stored value "a.jpg," becomes "a.jpg".
				String str = huifangxinxi.get(i).get("PhotoURL")
						.replace(",", "").trim();
				System.out.println("===========图片=========http://repair.example/rsp/"
						+ huifangxinxi.get(i).get("PhotoURL"));
				ImageLoader.getInstance().displayImage(
						"http://repair.example" + "/rsp/" + str, img_huifang);
			}
			if (huifangPhotoShown) {
				huifangzhaopian.setVisibility(View.VISIBLE);
				huifangPhotoShown = false;
			} else {
				huifangzhaopian.setVisibility(View.GONE);
			}
			// Items are appended to whatever the huifang container already holds.
			huifang.addView(mView);
		}

	}

	/**
	 * 功能：从服务器获取报修单详情
	 */
	private void GetJsonObject() {
		// Blocking GET of the detail object, read line by line into one string with line breaks
		// dropped. The fields read with getString are required: a missing one throws, the catch
		// ends parsing, and every field after it keeps its earlier value. Called only from the
		// getRepairbyID thread.
		HttpClient client = new DefaultHttpClient();
		StringBuilder builder = new StringBuilder();
		HttpGet get = new HttpGet(url);
		try {
			HttpResponse response = client.execute(get);
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					response.getEntity().getContent()));
			for (String s = reader.readLine(); s != null; s = reader.readLine()) {
				builder.append(s);
			}
			System.out.println("报修的详情为："+builder.toString());
			JSONObject jsonObject = new JSONObject(builder.toString());
			BstateTime.add(jsonObject.getString("BstateTime"));
			Project_Name.add(jsonObject.getString("Project_Name"));
			Bcontent.add(jsonObject.getString("Bcontent"));
			AcceptDept.add(jsonObject.getString("AcceptDept"));
			AcceptDeptName.add(jsonObject.getString("AcceptDeptName"));
			AcceptPersonMobile
					.add(jsonObject.getString("AcceptPersonMobile"));
			AcceptPersonName.add(jsonObject.getString("AcceptPersonName"));
			BuserName.add(jsonObject.getString("BuserName"));
			Area_Name.add(jsonObject.getString("Area_Name"));
			Baddress.add(jsonObject.getString("Baddress"));
			Mobile.add(jsonObject.getString("Mobile"));
			EType = StringUtils.avoidJsonNotContainArg(jsonObject, "EType");
			ispj = StringUtils.avoidJsonNotContainArg(jsonObject, "ispj");
			BuserID = StringUtils.avoidJsonNotContainArg(jsonObject, "BuserID");
			Bserial = StringUtils.avoidJsonNotContainArg(jsonObject, "Bserial");
			Project_Serial = StringUtils.avoidJsonNotContainArg(jsonObject,
					"Project_Serial");
			Bstate = StringUtils.avoidJsonNotContainArg(jsonObject, "Bstate");
			IsShut = StringUtils.avoidJsonNotContainArg(jsonObject, "IsShut");
			IsAccount = StringUtils
					.avoidJsonNotContainArg(jsonObject, "IsAccount");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 功能：从服务端获取进度条和状态追踪的数据
	 */
	private void GetJsonObjectLog() {
		// Blocking GET of the log array. Each element must carry all four keys, because getString
		// throws on a missing one and the catch then ends the loop.
		HttpClient client = new DefaultHttpClient();
		StringBuilder builder = new StringBuilder();
		JSONArray jsonArray = null;
		HttpGet get = new HttpGet(urllog);
		try {
			HttpResponse response = client.execute(get);
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					response.getEntity().getContent()));
			for (String s = reader.readLine(); s != null; s = reader.readLine()) {
				builder.append(s);
			}
			jsonArray = new JSONArray(builder.toString());
			System.out.println("进度为："+builder.toString());
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				ID.add(jsonObject.getString("ID"));
				LogDesc.add(jsonObject.getString("LogDesc"));
				LogState.add(jsonObject.getString("LogState"));
				LogTime.add(jsonObject.getString("LogTime"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 功能：从服务端获取图片的数据
	 */
	private void GetJsonObjectPic() {
		// Blocking GET of the photo records, then one more blocking download per usable photo
		// through getBitmapFromServer, all on the caller's thread.
		HttpClient client = new DefaultHttpClient();
		StringBuilder builder = new StringBuilder();
		JSONArray jsonArray = null;
		HttpGet get = new HttpGet(urlpic);
		try {
			HttpResponse response = client.execute(get);
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					response.getEntity().getContent()));
			for (String s = reader.readLine(); s != null; s = reader.readLine()) {
				builder.append(s);
			}
			jsonArray = new JSONArray(builder.toString());
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				ID_pic.add(jsonObject.getString("ID"));
				PhotoType.add(jsonObject.getString("PhotoType"));
				StateID.add(jsonObject.getString("StateID"));
				// 如果json中存在PhotoURL的照片则执行
				if (!jsonObject.isNull("PhotoURL")) {
					// 过滤"null"和"(null)"
					Object obj = jsonObject.get("PhotoURL");

					if (!obj.toString().equals("null")
							&& !obj.toString().equals("(null)")) {
						PhotoURL.add(jsonObject.getString("PhotoURL"));
						pic.add(getBitmapFromServer(jsonObject
								.getString("PhotoURL")));
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 功能 ：从服务器拿图片，并且转换成bitmap
	 * 
	 * @return bitmap
	 */
	public static Bitmap getBitmapFromServer(String imagePath) {
		// Builds the full URL by putting the host and /rsp/ in front of the stored path; for
		// example, path "p/1.jpg" becomes yuming + "/rsp/p/1.jpg". Returns null when the request
		// fails or BitmapFactory cannot decode the stream.
		String imgUrl = yuming+"/rsp/" + imagePath;
		// 创建链接
		HttpGet get = new HttpGet(imgUrl);
		HttpClient client = new DefaultHttpClient();
		Bitmap pic = null;
		try {
			HttpResponse response = client.execute(get);
			HttpEntity entity = response.getEntity();
			InputStream is = entity.getContent();

			pic = BitmapFactory.decodeStream(is);
			is.close();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {

			e.printStackTrace();
		}
		return pic;
	}

	/**
	 * 功能：图片缩放
	 * 
	 * @return 返回bitmap
	 */
	public static Bitmap zoomImg(Bitmap bm, int newWidth, int newHeight) {
		// 获取这个图片的宽和高
		int width = bm.getWidth();
		// Scales each axis on its own, so the result is exactly newWidth by newHeight and the
		// aspect ratio is not kept. For example, a 200×100 bitmap with targets 100 and 100 gives
		// scales 0.5 and 1.0 and a 100×100 result. The float casts stop integer division from
		// truncating the ratios to zero.
		int height = bm.getHeight();
		// 计算宽高缩放率
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		// 创建操作图片用的matrix对象
		Matrix matrix = new Matrix();
		// 缩放图片动作
		matrix.postScale(scaleWidth, scaleHeight);
		// 创建新的图片
		Bitmap newbm = Bitmap.createBitmap(bm, 0, 0, width, height, matrix,
				true);
		return newbm;
	}

	/**
	 * 功能 ：把json文件提交给服务器，并且接受服务器返回的结果
	 * 
	 * @param posturl
	 * @param jsonObject
	 * @return
	 */
	public static String postData(String posturl, JSONObject jsonObject) {
		// Blocking JSON POST with a UTF-8 body. Returns the raw body only for HTTP 200, and null
		// for any other status or an I/O error. It also writes the body into the static msg, which
		// is how runnable4 learns the outcome; for non-200 replies msg keeps its previous value.
		String strResult = null;
		try {
			HttpParams parms = new BasicHttpParams();
			parms.setParameter("charset", "UTF-8");
			DefaultHttpClient httpclient = new DefaultHttpClient(parms);
			HttpPost httppost = new HttpPost(posturl);
			httppost.addHeader("Content-Type",
					"application/json;charset=utf-8");
			StringEntity s = new StringEntity(jsonObject.toString(), "UTF-8");
			s.setContentType("application/json");
			httppost.setEntity(s);
			HttpResponse response = httpclient.execute(httppost);
			if (response.getStatusLine().getStatusCode() == 200) {
				strResult = EntityUtils.toString(response.getEntity());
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
	 * 功能：判断是网络是否开启
	 */
	private boolean isOpenNetwork() {
		// True only when an active network exists and reports itself available. With no active
		// network, getActiveNetworkInfo is null and the result is false.
		ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		return connManager.getActiveNetworkInfo() != null ? connManager
				.getActiveNetworkInfo().isAvailable() : false;
	}

	/**
	 * 功能：显示PopMenu选择框
	 */
	private void showPopupWindow() {
		// 设置contentView
		View contentView = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.pingtai_wxfw_accept_function_popmenu, null);

		// Builds the seven-cell action grid and shows it at the bottom of the screen. The window
		// is dimmed to alpha 0.5 until dismissal restores 1. The PopupWindow is created once and
		// reused, and its content view is set only on that first creation.
		GridView gv = (GridView) contentView.findViewById(R.id.gv_wlbx_functions);
		TextView tv_cansal = (TextView) contentView
				.findViewById(R.id.pingtai_wxfw_accept_function_popmenu_cansal);
		gv.setAdapter(new MyAdapter());
		tv_cansal.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				popupWindow.dismiss();
			}
		});
		if (popupWindow == null) {
			popupWindow = new PopupWindow(this);
			// A background drawable is set so that, together with setOutsideTouchable, touches
			// outside the window can dismiss it.
			popupWindow.setBackgroundDrawable(new BitmapDrawable());

			popupWindow.setFocusable(true);
			popupWindow.setTouchable(true);
			popupWindow.setOutsideTouchable(true);
			// 设置popWindow的内容view
			popupWindow.setContentView(contentView);
			// 设置popWindow的宽和高
			popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			// 设置popWindow的显示和消失动画
			popupWindow.setAnimationStyle(R.style.popuStyle);
		} 
		// iv_cz only supplies the window token; Gravity.BOTTOM with zero offsets places the window
		// at the bottom of the screen.
		popupWindow.showAtLocation(iv_cz, Gravity.BOTTOM, 0, 0);
			WindowManager.LayoutParams wl = getWindow().getAttributes();
			wl.alpha = 0.5f;
			getWindow().setAttributes(wl);
		// 弹窗消失时恢复屏幕亮度
			popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					WindowManager.LayoutParams wl = getWindow().getAttributes();
					wl.alpha = 1f;
					getWindow().setAttributes(wl);
				}
			});
		popupWindow.update();

		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// Cells without a "yes" right only show a toast. Cells 0, 4 and 5 branch on the
				// order state: respond needs Bstate "1", pause becomes cancel-pause when Bstate is
				// "S", and close becomes cancel-close when IsShut is "1". Cells 1 to 3 and the
				// other cases of 4 and 5 open another screen with InfoID and finish this one.
				if (opt_rights[position] != null && opt_rights[position].equals("yes")) {
					switch (position) {
					// 响应
					case 0:
						if (Bstate != null && Bstate.equals("1")) {
							dialog_xy();
						} else {
							ToastUtil.show(WXFW_Detail.this, "亲，你已响应哦");
						}
						break;

					// 派工
					case 1:
						Intent intent = new Intent(WXFW_Detail.this,
								WXFW_Accept_Detail_PG.class);
						// Dispatch also needs the accepting department, read from index 0 of the
						// detail lists.
						intent.putExtra("AcceptDept", AcceptDept.get(0));
						intent.putExtra("InfoID", InfoID);
						startActivity(intent);
						finish();
						break;
					// 转单
					case 2:
						Intent intent2 = new Intent(WXFW_Detail.this,
								WXFW_Accept_Detail_ZD.class);
						intent2.putExtra("InfoID", InfoID);
						startActivity(intent2);
						finish();
						break;
					// 驳回
					case 3:
						Intent intent3 = new Intent();
						intent3.setClass(WXFW_Detail.this,
								WXFW_Accept_Detail_BH.class);
						intent3.putExtra("InfoID", InfoID);
						startActivity(intent3);
						finish();
						break;

					// 暂停
					case 4:
						if (Bstate != null && Bstate.equals("S")) {
							dialog_cansal_zt();
						} else {
							Intent intent4 = new Intent();
							intent4.setClass(WXFW_Detail.this,
									WXFW_Accept_Detail_ZT.class);
							intent4.putExtra("InfoID", InfoID);
							startActivity(intent4);
							finish();
						}
						break;

					// 关闭
					case 5:
						if (IsShut != null && IsShut.equals("1")) {
							dialog_cansal_gb();
						} else {
							Intent intent5 = new Intent();
							intent5.setClass(WXFW_Detail.this,
									WXFW_Accept_Detail_GB.class);
							intent5.putExtra("InfoID", InfoID);
							startActivity(intent5);
							finish();
						}

						break;

					// 删除
					case 6:
						dialog_del();
						break;
					}
				} else {
					ToastUtil.show(
							getApplicationContext(),
							"亲，抱歉，您没有权限访问该模块");
				}

			}
		});
	}

	/**
	 * 获取权限
	 */
	public void getFunctionsRight() {
		// Loads the user's action rights and stores each record's id value in opt_rights by
		// matching its name to a cell. Both the reject name and the forward name go to cell 3, and
		// unknown names are ignored. The grid compares entries with "yes", so the id value decides
		// whether a cell is granted. Failure leaves opt_rights all null, which denies every cell.
		AsyncHttpClient client = new AsyncHttpClient();
		System.out.println("================http://repair.example/rspwcf/RspService/getRepair_SlRights/"
				+ id);
		client.get(
				"http://repair.example/rspwcf/RspService/getRepair_SlRights/" + id,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						String result = new String(arg2);
						System.out.println("获取的所以功能权限：" + result);
						try {
							JSONArray array = new JSONArray(result);
							for (int i = 0; i < array.length(); i++) {
								// optJSONObject returns null for an element that is not an object,
								// and that null is passed on to avoidJsonNotContainArg.
								JSONObject obj = array.optJSONObject(i);
								String name = StringUtils.avoidJsonNotContainArg(obj, "name");
								if (name.equals("响应")) {
									opt_rights[0] = StringUtils.avoidJsonNotContainArg(obj, "id");
								} else if (name.equals("派工")) {
									opt_rights[1] = StringUtils.avoidJsonNotContainArg(obj, "id");
								} else if (name.equals("转单")) {
									opt_rights[2] = StringUtils.avoidJsonNotContainArg(obj, "id");
								} else if (name.equals("驳回") || name.equals("另转")) {
									opt_rights[3] = StringUtils.avoidJsonNotContainArg(obj, "id");
								} else if (name.equals("暂停")) {
									opt_rights[4] = StringUtils.avoidJsonNotContainArg(obj, "id");
								} else if (name.equals("关闭")) {
									opt_rights[5] = StringUtils.avoidJsonNotContainArg(obj, "id");
								} else if (name.equals("删除")) {
									opt_rights[6] = StringUtils.avoidJsonNotContainArg(obj, "id");
								}
							}
							System.out.println("筛选后的7个功能权限为：");
							for (int i = 0; i < opt_rights.length; i++) {
								System.out.println(names[i] + "为：" + opt_rights[i]);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

						
					}

					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
							Throwable arg3) {
						ToastUtil.show(WXFW_Detail.this, "权限获取失败，请检查网络");
					}
				});
	}

	/**
	 * Grid adapter over names. getView picks an on or off icon from opt_rights and may replace the
	 * label in names_title.
	 */
	public class MyAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return names.length;
		}

		@Override
		public Object getItem(int arg0) {
			return names[arg0];
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {
			ViewHolder2 vh;
			if (convertView == null) {
				vh = new ViewHolder2();
				convertView = LayoutInflater.from(WXFW_Detail.this)
						.inflate(R.layout.pingtai_wxfw_accept_function_popmenu_item, null);
				vh.icon = (ImageView) convertView
						.findViewById(R.id.pingtai_wxfw_accept_function_popmenu_item_icon);
				vh.title = (TextView) convertView
						.findViewById(R.id.pingtai_wxfw_accept_function_popmenu_item_title);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder2) convertView.getTag();
			}

			// A granted respond cell shows the on icon only while Bstate is "1"; otherwise its
			// label becomes the already-responded text and it uses the off icon. Pause and close
			// are then overridden whatever the rights: for example, Bstate "S" gives cell 4 the
			// cancel-pause label and icon even when opt_rights[4] is null.
			if ("yes".equals(opt_rights[position])) {
				// 特殊处理“响应”按钮，若报修单已响应，则图标显示灰色
				if (names[position] == "响应") {
					if (Bstate != null && Bstate.equals("1")) {
						vh.icon.setImageResource(images_on[position]);
					} else {
						// names_title is changed in place, so the new label remains for later
						// calls and later popups in this activity.
						names_title[position] = "已响应";
						vh.icon.setImageResource(images_off[position]);
					}
				} else {
					vh.icon.setImageResource(images_on[position]);
				}
			} else {
				vh.icon.setImageResource(images_off[position]);
			}
			if (names[position] == "暂停") {
				if (Bstate != null && Bstate.equals("S")) {
					names_title[position] = "取消暂停";
					vh.icon.setImageResource(R.drawable.wxfw_sl_qxzt);
				}
			}
			if (names[position] == "关闭") {
				if (IsShut != null && IsShut.equals("1")) {
					names_title[position] = "取消关闭";
					vh.icon.setImageResource(R.drawable.wxfw_sl_qxgb);
				}
			}
			vh.title.setText(names_title[position]);
			return convertView;
		}
	}

	/**
	 * Holds a grid cell's icon and title views in the cell's tag, so recycled cells skip
	 * findViewById.
	 */
	public class ViewHolder2 {
		ImageView icon;
		TextView title;
	}

	/**
	 * Renders the wangongxinxi rows by their lb value. "gs" adds a labour row to weixiugongshi and
	 * "cl" adds a material row to weixiucailiao. "zp" loads a photo: SumScore "4.0" goes into the
	 * before image and "3.0" into the after image. Both item views are inflated for every row, but
	 * at most one is attached. The photo sections and their divider show only if a matching photo
	 * row was found.
	 */
	public void weixiu() {
		for (int i = 0; i < wangongxinxi.size(); i++) {
			View mView = getLayoutInflater().inflate(
					R.layout.weixiugongshixiangqingitem, null);
			View mView2 = getLayoutInflater().inflate(
					R.layout.weixiucailiaoxiangqingitem, null);
			TextView cailiaomingcheng = (TextView) mView2
					.findViewById(R.id.cailiaomingcheng);
			TextView cailiaochangjia = (TextView) mView2
					.findViewById(R.id.changjia);
			TextView cailiaoguige = (TextView) mView2
					.findViewById(R.id.guige);
			TextView cailiaoshuliang = (TextView) mView2
					.findViewById(R.id.shuliang);
			TextView cailiaojine = (TextView) mView2.findViewById(R.id.jine);
			TextView weixiugong = (TextView) mView
					.findViewById(R.id.weixiugong);
			TextView gongshixiangmu = (TextView) mView
					.findViewById(R.id.gongshixinagmu);
			TextView gongshiguige = (TextView) mView.findViewById(R.id.guige);
			TextView gongshishuliang = (TextView) mView
					.findViewById(R.id.shuliang);
			TextView gongshijine = (TextView) mView.findViewById(R.id.jine);
			TextView gongshiheji = (TextView) mView.findViewById(R.id.heji);
			weixiugongshi = (LinearLayout) findViewById(R.id.weixiugongshi);
			if (wangongxinxi.get(i).get("lb").equals("gs")) {
				weixiugong.setText("维修工："
						+ wangongxinxi.get(i).get("WorkerName"));
				gongshixiangmu.setText("工时项目："
						+ wangongxinxi.get(i).get("Sname"));
				gongshiguige.setText("规格：" + wangongxinxi.get(i).get("Sgg"));
				gongshishuliang
						.setText("数量：" + wangongxinxi.get(i).get("Qty"));
				gongshijine.setText("工时分："
						+ wangongxinxi.get(i).get("SumScore"));
				gongshiheji.setText("合计："
						+ wangongxinxi.get(i).get("CMoney"));
				weixiugongshi.addView(mView);
			}
			// Material rows reuse the WorkerName, Sname and SumScore keys for the name, maker and
			// total amount.
			if (wangongxinxi.get(i).get("lb").equals("cl")) {
				weixiucailiao = (LinearLayout) findViewById(R.id.weixiucailiao);
				cailiaomingcheng.setText("材料名称："
						+ wangongxinxi.get(i).get("WorkerName"));
				cailiaochangjia.setText("厂家："
						+ wangongxinxi.get(i).get("Sname"));
				cailiaoguige.setText("规格：" + wangongxinxi.get(i).get("Sgg"));
				cailiaoshuliang
						.setText("数量：" + wangongxinxi.get(i).get("Qty"));
				cailiaojine.setText("金额合计："
						+ wangongxinxi.get(i).get("SumScore"));
				weixiucailiao.addView(mView2);
			}
			System.out.println("=============东西=========" + wangongxinxi.get(i).get("lb")  + wangongxinxi.get(i).get("SumScore"));

			// For photo rows Sgg holds the image path. A later row with the same SumScore loads
			// over the image from an earlier one.
			if (wangongxinxi.get(i).get("lb").equals("zp")
					&& wangongxinxi.get(i).get("SumScore").equals("4.0")) {
				wangongQianPhotoShown = true;
				ImageLoader.getInstance().displayImage(
						"http://repair.example/rsp/"
								+ wangongxinxi.get(i).get("Sgg"),
						img_wangongqian);
			}

			if (wangongxinxi.get(i).get("lb").equals("zp")
					&& wangongxinxi.get(i).get("SumScore").equals("3.0")) {
				wangongHouPhotoShown = true;
				ImageLoader.getInstance().displayImage(
						"http://repair.example/rsp/"
								+ wangongxinxi.get(i).get("Sgg"),
						img_wangonghou);
			}

		}
		// The flags are fields and are not reset here, so once set they stay true for later calls.
		if (wangongQianPhotoShown) {
			wangongqianzhaopian.setVisibility(View.VISIBLE);
		} else {
			wangongqianzhaopian.setVisibility(View.GONE);
		}
		if (wangongHouPhotoShown) {
			wangonghouzhaopian.setVisibility(View.VISIBLE);
		} else {
			wangonghouzhaopian.setVisibility(View.GONE);
		}
		// The divider text is hidden only when neither the before photo nor the after photo was
		// found.
		if (wangongQianPhotoShown == false && !wangongHouPhotoShown) {
			zhaopian_hengtiao.setVisibility(View.GONE);
		} else {
			zhaopian_hengtiao.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * weixiu and huifang set these while walking their rows; only huifang clears its flag, after
	 * each item.
	 */
	boolean wangongQianPhotoShown = false;
	boolean wangongHouPhotoShown = false;
	boolean huifangPhotoShown = false;

	TextView huifangren;
	TextView huifangshijian;
	TextView huifangjieguo;

	/**
	 * Adapter for the progress log over logData. getItem returns the position itself, not the row
	 * map.
	 */
	private class BaoXiuAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return logData.size();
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
				final ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(
						R.layout.wode_baoxiu_detail_item, null);
				// 实例化一个ViewHoder
				holder = new ViewHolder();

				holder.ll = (LinearLayout) convertView
						.findViewById(R.id.wode_baoxiu_detail_item_ll);

				holder.tv_title = (TextView) convertView
						.findViewById(R.id.wode_baoxiu_detail_item_logdesc);
				holder.tv_sj = (TextView) convertView
						.findViewById(R.id.wode_baoxiu_detail_item_logtime);
				holder.tv_state = (TextView) convertView
						.findViewById(R.id.wode_baoxiu_detail_item_logstate);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.ll.setVisibility(View.VISIBLE);
			holder.tv_title.setText(logData.get(position).get("LogDesc")
					.toString());
			holder.tv_sj.setText(logData.get(position).get("LogTime")
					.toString());
			// Maps LogState to a fixed label: "0" report, "1" audit, "2" respond, "3" dispatch,
			// "4" in repair, "5" finished, "6" follow-up, "B" reject, "S" pause, "Z" rating. Any
			// other value leaves whatever label a recycled view already had.
			if (logData.get(position).get("LogState").toString().equals("0"))
			{
				holder.tv_state.setText("报修");
			}
			if (logData.get(position).get("LogState").toString().equals("1"))
			{
				holder.tv_state.setText("审核");
			}
			if (logData.get(position).get("LogState").toString().equals("2"))
			{
				holder.tv_state.setText("响应");
			}
			if (logData.get(position).get("LogState").toString().equals("3"))
			{
				holder.tv_state.setText("派工");
			}
			if (logData.get(position).get("LogState").toString().equals("4"))
			{
				holder.tv_state.setText("维修中");
			}
			if (logData.get(position).get("LogState").toString().equals("5"))
			{
				holder.tv_state.setText("完工");
			}
			if (logData.get(position).get("LogState").toString().equals("6"))
			{
				holder.tv_state.setText("回访");
				// Drawing a "6" row also stores its description in huifang_result, so the stored
				// value depends on which rows have been drawn.
				huifang_result = logData.get(position).get("LogDesc")
						.toString();
			}
			if (logData.get(position).get("LogState").toString().equals("B"))
			{
				holder.tv_state.setText("驳回");
			}
			if (logData.get(position).get("LogState").toString().equals("S"))
			{
				holder.tv_state.setText("暂停");
			}
			if (logData.get(position).get("LogState").toString().equals("Z"))
			{
				holder.tv_state.setText("评价");
			}
			return convertView;
		}
	}

	/**
	 * Holds one log row's views in the row's tag, so recycled rows skip findViewById.
	 */
	class ViewHolder {
		TextView tv_sj;
		TextView tv_title;
		TextView tv_state;
		LinearLayout ll;
	}

}
