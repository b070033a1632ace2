/*
 * Builds a dashboard screen of module shortcuts and keeps it in step with the login data stored in
 * the "passwordFile" preferences. Creating the view reads those preferences, finds every widget,
 * shows or hides whole sections by comparing stored strings, loads the avatar, requests four
 * pending counts and registers one click listener for all shortcuts. Each resume runs the
 * preference read, avatar load and count requests again, so the counts refresh whenever the screen
 * returns. Clicks go to the login screen until loginState is "true"; after that they map a view id
 * to an activity. A few shortcuts first check the module list that arrives asynchronously through
 * the handler.
 */
package com.bravara.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.fragmenttabhost_njlg.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.bravara.main.dating.dc.DC_ConfigActivity;
import com.bravara.main.dating.dc.DC_Manage_RestauntList;
import com.bravara.main.dating.dc.DC_main;
import com.bravara.main.dating.dc.LD_YuDing_slList;
import com.bravara.main.dating.dc.PaisongliangActivity;
import com.bravara.main.dating.dc.YingyeerActivity;
import com.bravara.main.dating.fwjd.YDHQ_FWJD;
import com.bravara.main.dating.xwtz.CommonWebviewActivity;
import com.bravara.main.pingtai.dsfw.ConfirmOrderActivity;
import com.bravara.main.pingtai.dsfw.DataAnalyzeActivity;
import com.bravara.main.pingtai.dsfw.GoodsManageActivity;
import com.bravara.main.pingtai.dsfw.OrderManageActivity;
import com.bravara.main.pingtai.dsfw.RoleManageActivity;
import com.bravara.main.pingtai.dsfw.SystemConfigActivity;
import com.bravara.main.pingtai.dsfw.bean.Module;
import com.bravara.main.pingtai.dsfw.net.BusCenter;
import com.bravara.main.pingtai.fwjd.fltj.PT_FWJD_FLTJ;
import com.bravara.main.pingtai.fwjd.fwsl.PT_FWJD_FWSL;
import com.bravara.main.pingtai.fwjd.tjph.PT_FWJD_TJPH;
import com.bravara.main.pingtai.fwjd.tzgl.PT_FWJD_TZGL;
import com.bravara.main.pingtai.wxfw.PT_WXFW_DataQuery;
import com.bravara.main.pingtai.wxfw.wxhf.PT_WXFW_HuiFang;
import com.bravara.main.pingtai.wxfw.wxqd.PT_WXFW_QianDao;
import com.bravara.main.pingtai.wxfw.wxsl.PT_WXFW_WXSL;
import com.bravara.main.pingtai.wxfw.wxtj.PT_WXFW_Ranking;
import com.bravara.main.pingtai.wxfw.wxwc.PT_WXFW_WanCheng;
import com.bravara.main.pingtai.wxfw.wxwg.PT_WXFW_WanGong;
import com.bravara.utils.PublicUtils;
import com.bravara.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import library.view.CircleImageView;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YDHQ_Main_Pt extends Fragment implements View.OnClickListener {
	/**
	 * Built once in onCreate and used by every avatar load; onCreate runs before onCreateView, so
	 * it is set by the time loadPersonelInfo first uses it.
	 */
	private DisplayImageOptions options;
	private SharedPreferences sp;
	/**
	 * Both are refreshed from preferences in initArgs and the loaders; loginState is "" rather
	 * than null once initArgs has run, which onClick relies on.
	 */
	private String loginState, mid;

	/**
	 * Shortcut and badge views; all are assigned in initView, so addListener and the count
	 * callbacks must not run before it.
	 */
	private TextView ds, ds_ddgl, ds_qrsh, ds_cxtj;
	private TextView ds_spgl, ds_yhgl, ds_xtpz;
	private TextView yingyee, paisongren;
	private TextView fangjianguanli;
	private TextView yudingshouli;
	private TextView dc, dc_dcgl, dc_ctdl, dc_cp, dc_sysConfig;
	private TextView jd, jd_fwsl, jd_zxft, jd_rmft, jd_djph, jd_dwxl, jd_fwlx, tv_fwsl_count;
	private TextView wx, wx_wxsl, wx_wxwg, wx_wxpm, wx_wxtj, wx_sjcx,
			wx_set, tv_wxsl_count, tv_wwc_count, tv_wwg_count;
	/**
	 * Count endpoints, rebuilt from the current MID on every getNetData call so that a change of
	 * user is picked up on resume.
	 */
	private String url_fwjd, url_wxfw_dsl, url_wxfw_wwc, url_wxfw_wwg;
	/**
	 * Flags copied from preferences by initArgs; initView compares each with a fixed string to
	 * decide whether its section is visible.
	 */
	String panduan = "";
	String bx = "";
	String fwjd = "";
	String m_dingshui = "";

	
	/**
	 * Starts empty and is swapped for the server list on a SUCCESS message, so until that arrives
	 * every isCanOpen check returns false.
	 */
	private List<Module> modules = new ArrayList<>();

	/**
	 * Created on the main thread, so its messages are handled there and may touch modules and show
	 * toasts; it is passed to BusCenter by checkPromission.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {

			switch (msg.what) {
			case YDHQ_Main_Pt.SUCCESS:
				String result = (String) msg.obj;

				// 将模块权限信息盛装到module bean中
				try {
					// The reply must be a JSON object with a "data" array; if parsing fails,
					// modules keeps its previous contents and no toast is shown.
					JSONArray dataArray = new JSONObject(result).getJSONArray("data");
					// TypeToken keeps the generic element type for Gson, so the list holds Module
					// objects; the whole list is replaced, not merged.
					modules = new Gson().fromJson(dataArray.toString(),
							new TypeToken<ArrayList<Module>>() {
							}.getType());

				} catch (JSONException e) {
					e.printStackTrace();
				}

				break;
			// Only the failure code shows a toast; a JSONException in the success path just prints
			// a stack trace.
			case YDHQ_Main_Pt.FAIELD:
				ToastUtil.show("订水权限加载失败，请重试!");
				break;
			}
		};
	};


	/**
	 * Message codes the handler switches on; any other what value is ignored.
	 */
	public static final int SUCCESS = 1; // 网络访问数据成功
	public static final int FAIELD = 2; //网路访问数据失败

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 图片加载控制参数的配置
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.touxiang)
				.showImageForEmptyUri(R.drawable.touxiang)
				.showImageOnFail(R.drawable.touxiang).cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}

	/**
	 * Runs after onCreateView on first display as well, so the avatar load and count requests
	 * happen twice then; afterwards it keeps them current on each return.
	 */
	@Override
	public void onResume() {
		super.onResume();
		initArgs();
		loadPersonelInfo();
		getNetData();
	}
	private CircleImageView civ_pingtai_tx;
	/**
	 * Shows the server avatar for the stored MID when logged in, otherwise the bundled default
	 * image, which is also used for loading, empty and failed loads.
	 */
	private void loadPersonelInfo() {
		if (loginState!=null&&loginState.equals("true")) {
			mid = sp.getString("MID", "");
			// The image URL is the MID plus a fixed suffix; an empty MID still yields a URL, and
			// its failed load falls back to the default image.
			String url_head = "http://backend.example/pc/UserAvatar/"
					+ mid + "_big.jpg";
			ImageLoader.getInstance().displayImage(url_head,
					civ_pingtai_tx, options);
		}else {
			civ_pingtai_tx.setImageResource(R.drawable.touxiang);
		}
	
	}

	/**
	 * The order matters: flags are read first, views are found and sections hidden next, and only
	 * then are the loaders and listeners run against the assigned views.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent, so the layout's root layout parameters are not applied from
		// the container.
		View v = inflater.inflate(R.layout.ydhq_pingtai, null);
		
		initArgs();
		initView(v);
		loadPersonelInfo();
		getNetData();
		addListener();

		return v;
	}
/**
 * Section containers whose visibility is set once in initView; later preference changes only take
 * effect when the view is created again.
 */
LinearLayout baoxiu;
LinearLayout fuwujiandu;
	LinearLayout dingshui;
	LinearLayout dingcan;
	/**
	 * Rereads all login and section flags; missing keys become "", which hides every section and
	 * counts as logged out.
	 */
	private void initArgs() {
		sp = getActivity().getSharedPreferences("passwordFile",
				Context.MODE_PRIVATE);
		loginState = sp.getString("loginState", "");
		panduan = sp.getString("panduan", "");
		bx = sp.getString("baoxiu", "");
		m_dingshui = sp.getString("dingshui", "");
		fwjd = sp.getString("fuwujiandu", "");
	}

	/**
	 * One listener, this fragment, handles every shortcut; onClick and enterModule tell them apart
	 * by view id.
	 */
	private void addListener() {
		yingyee.setOnClickListener(this);
		paisongren.setOnClickListener(this);
		dc_sysConfig.setOnClickListener(this);
		civ_pingtai_tx.setOnClickListener(this);
		jd.setOnClickListener(this);
		jd_fwsl.setOnClickListener(this);
		jd_zxft.setOnClickListener(this);
		jd_rmft.setOnClickListener(this);
		jd_djph.setOnClickListener(this);
		jd_dwxl.setOnClickListener(this);
		jd_fwlx.setOnClickListener(this);
		wx.setOnClickListener(this);
		wx_wxsl.setOnClickListener(this);
		wx_wxwg.setOnClickListener(this);
		wx_wxpm.setOnClickListener(this);
		wx_wxtj.setOnClickListener(this);
		wx_sjcx.setOnClickListener(this);
		wx_set.setOnClickListener(this);
		dc.setOnClickListener(this);
		dc_dcgl.setOnClickListener(this);
		dc_ctdl.setOnClickListener(this);
		dc_cp.setOnClickListener(this);
		ds.setOnClickListener(this);
		ds_ddgl.setOnClickListener(this);
		ds_cxtj.setOnClickListener(this);
		ds_qrsh.setOnClickListener(this);
		ds_spgl.setOnClickListener(this);
		ds_xtpz.setOnClickListener(this);
		ds_yhgl.setOnClickListener(this);
		fangjianguanli.setOnClickListener(this);
		yudingshouli.setOnClickListener(this);

	}

	/**
	 * Finds the views and applies section visibility from the flags read just before; the
	 * permission request is made here only when that section is shown.
	 */
	private void initView(View v) {
		fangjianguanli = (TextView) v.findViewById(R.id.fangjianguanli);
		yudingshouli = (TextView) v.findViewById(R.id.yudingshouli);
		yingyee = (TextView) v.findViewById(R.id.yingyee);
		paisongren = (TextView) v.findViewById(R.id.paisongren);
		dc_sysConfig = (TextView) v.findViewById(R.id.dc_sys_config);
		civ_pingtai_tx = (CircleImageView) v.findViewById(R.id.civ_pingtai_tx);
		
		dingcan = (LinearLayout) v.findViewById(R.id.dingcan);
		dingshui = (LinearLayout) v.findViewById(R.id.dingshui);

		// If m_dingshui is not exactly "8", the section is hidden and no permission request is
		// sent, leaving modules empty.
		if (m_dingshui.equals("8")) {
			dingshui.setVisibility(View.VISIBLE);
			checkPromission();
		} else {
			dingshui.setVisibility(View.GONE);
		}

		// Each section shows only for its single matching string; for example bx "3" shows baoxiu,
		// and any other value, including "", hides it.
		if (panduan.equals("6")) {
			dingcan.setVisibility(View.VISIBLE);

		} else {
			dingcan.setVisibility(View.GONE);
		}
		fuwujiandu = (LinearLayout) v.findViewById(R.id.fuwujiandu);
		baoxiu = (LinearLayout) v.findViewById(R.id.baoxiu);
		if (bx.equals("3")) {
			baoxiu.setVisibility(View.VISIBLE);
		} else {
			baoxiu.setVisibility(View.GONE);
		}
		if (fwjd.equals("4")) {
			fuwujiandu.setVisibility(View.VISIBLE);
		} else {
			fuwujiandu.setVisibility(View.GONE);
		}

		jd = (TextView) v.findViewById(R.id.tv_pingtai_jd);
		jd_fwsl = (TextView) v.findViewById(R.id.tv_pingtai_jd_fwsl);
		// 服务受理消息数量显示
		tv_fwsl_count = (TextView) v.findViewById(R.id.pingtai_fwsl_count);
		jd_zxft = (TextView) v.findViewById(R.id.tv_pingtai_jd_zxft);
		jd_rmft = (TextView) v.findViewById(R.id.tv_pingtai_jd_rmft);
		jd_djph = (TextView) v.findViewById(R.id.tv_pingtai_jd_djph);
		jd_dwxl = (TextView) v.findViewById(R.id.tv_pingtai_jd_dwhfxlpm);
		jd_fwlx = (TextView) v.findViewById(R.id.tv_pingtai_jd_fwlxpm);

		wx = (TextView) v.findViewById(R.id.tv_pingtai_wx);
		wx_wxsl = (TextView) v.findViewById(R.id.tv_pingtai_wx_wxsl);
		// 维修受理消息数量显示
		tv_wxsl_count = (TextView) v.findViewById(R.id.pingtai_wxsl_count);
		tv_wwc_count = (TextView) v.findViewById(R.id.pingtai_wwc_count);
		tv_wwg_count = (TextView) v.findViewById(R.id.pingtai_wwg_count);
		wx_wxwg = (TextView) v.findViewById(R.id.tv_pingtai_wx_wxwg);
		wx_wxpm = (TextView) v.findViewById(R.id.tv_pingtai_wx_wxpm);
		wx_wxtj = (TextView) v.findViewById(R.id.tv_pingtai_wx_wxtj);
		wx_sjcx = (TextView) v.findViewById(R.id.tv_pingtai_wx_sjcx);
		wx_set = (TextView) v.findViewById(R.id.tv_pingtai_wx_set);

		dc = (TextView) v.findViewById(R.id.tv_pingtai_dc);
		dc_dcgl = (TextView) v.findViewById(R.id.tv_pingtai_dc_dcgl);
		dc_ctdl = (TextView) v.findViewById(R.id.tv_pingtai_dc_ctgl);
		dc_cp = (TextView) v.findViewById(R.id.tv_pingtai_dc_cpgl);
		ds = (TextView) v.findViewById(R.id.tv_pingtai_ds);
		ds_ddgl = (TextView) v.findViewById(R.id.tv_pingtai_ds_ddgl);
		ds_qrsh = (TextView) v.findViewById(R.id.tv_pingtai_ds_qrsh);
		ds_spgl = (TextView) v.findViewById(R.id.tv_pingtai_ds_spgl);
		ds_cxtj = (TextView) v.findViewById(R.id.tv_pingtai_ds_cxtj);
		ds_yhgl = (TextView) v.findViewById(R.id.tv_pingtai_ds_yhgl);
		ds_xtpz = (TextView) v.findViewById(R.id.tv_pingtai_ds_xtpz);
	}

	/**
	 * 检查订水相应权限
	 */
	private void checkPromission() {

		// The ManageID key is read through PublicUtils from the same preference file, separately
		// from the MID used for counts.
		String userId = PublicUtils.getUserData("ManageID", "passwordFile");
		// The reply comes back later as a SUCCESS or FAIELD message to handler, so a click made
		// before then finds no permissions.
		BusCenter.getInstance().getModulePromission(userId, handler);
	}


	/**
	 * 从服务器端获取首页需要显示的消息数量
	 */
	private void getNetData() {
		// When logged out, no requests are made and all four badges are hidden, so counts from a
		// previous user do not stay on screen.
		if (loginState!=null&&loginState.equals("true")) {
			mid = sp.getString("MID", "");
			url_fwjd = "http://backend.example/sspwcf/SspService/getNotAcceptCount/"
					+ mid;
			url_wxfw_dsl = "http://backend.example/rspwcf/RspService/getslcount/sl/"
					+ mid;
			url_wxfw_wwc = "http://backend.example/rspwcf/RspService/wgwccount/"
					+ mid;
			url_wxfw_wwg = "http://backend.example/rspwcf/RspService/wxwgcount/"
					+ mid;

			// A single client is shared by the four requests; they run concurrently and each
			// callback updates only its own badge.
			AsyncHttpClient client = new AsyncHttpClient();
			getFWJDNotAccept(client);
			getWXFWNotAccept(client);
			getWXFWNotWanCheng(client);
			getWXFWNotWanGong(client);
		}else {
			tv_fwsl_count.setVisibility(View.GONE);
			tv_wxsl_count.setVisibility(View.GONE);
			tv_wwc_count.setVisibility(View.GONE);
			tv_wwg_count.setVisibility(View.GONE);
		}

	}

	/**
	 * 平台服务-服务监督模块-未受理帖子的数量
	 * 
	 * @param client
	 */
	private void getFWJDNotAccept(AsyncHttpClient client) {
		// The callback shows the badge with the raw body when the number is above zero and hides
		// it otherwise; for example "5" shows "5", while "0" hides it.
		client.get(url_fwjd, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				// The body is decoded with the platform default charset and expected to be a plain
				// decimal integer with no whitespace or JSON wrapper.
				String result = new String(responseBody);
				System.out.println("未受理帖子数量：" + result);
				if (Integer.parseInt(result) > 0) {
					tv_fwsl_count.setVisibility(View.VISIBLE);
					tv_fwsl_count.setText(result);
				} else {
					tv_fwsl_count.setVisibility(View.GONE);
				}

			}

			// On failure the badge keeps whatever visibility and text it had before.
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {

			}
		});
	}

	/**
	 * 平台服务-维修服务模块-未受理维修单的数量
	 * 
	 * @param client
	 */
	private void getWXFWNotAccept(AsyncHttpClient client) {
		// Same rule as the other counts, applied to tv_wxsl_count: shown with the body text when
		// the count is positive, hidden otherwise, unchanged on failure.
		client.get(url_wxfw_dsl, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String result = new String(responseBody);
				System.out.println("未受理维修单数量：" + result);
				if (Integer.parseInt(result) > 0) {
					tv_wxsl_count.setVisibility(View.VISIBLE);
					tv_wxsl_count.setText(result);
				} else {
					tv_wxsl_count.setVisibility(View.GONE);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
			}
		});
	}

	/**
	 * 平台服务-维修服务模块-未完成维修单的数量
	 * 
	 * @param client
	 */
	private void getWXFWNotWanCheng(AsyncHttpClient client) {
		// Same rule, applied to tv_wwc_count.
		client.get(url_wxfw_wwc, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String result = new String(responseBody);
				System.out.println("未完成维修单数量：" + result);
				if (Integer.parseInt(result) > 0) {
					tv_wwc_count.setVisibility(View.VISIBLE);
					tv_wwc_count.setText(result);
				} else {
					tv_wwc_count.setVisibility(View.GONE);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
			}
		});
	}

	/**
	 * 平台服务-维修服务模块-未完工维修单的数量
	 * 
	 * @param client
	 */
	private void getWXFWNotWanGong(AsyncHttpClient client) {
		// Same rule, applied to tv_wwg_count.
		client.get(url_wxfw_wwg, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String result = new String(responseBody);
				System.out.println("未完工维修单数量：" + result);
				if (Integer.parseInt(result) > 0) {
					tv_wwg_count.setVisibility(View.VISIBLE);
					tv_wwg_count.setText(result);
				} else {
					tv_wwg_count.setVisibility(View.GONE);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
			}
		});
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		// Any click, including one on the avatar, opens YDHQ_Login while loginState is anything
		// other than "true".
		if (loginState.equals("true")) {

			// The same empty Intent is handed over so each case only needs to set its target class
			// and extras.
			enterModule(v.getId(), intent);

		} else {
			// 未登录情况下，跳转到登录页面
			intent.setClass(getActivity(), YDHQ_Login.class);
			startActivity(intent);
		}
	}

	/**
	 * Maps a view id to the screen it opens; ids with no case do nothing.
	 */
	private void enterModule(int id, Intent intent) {
		switch (id) {
		case R.id.civ_pingtai_tx:
			intent.setClass(getActivity(), YDHQ_Personel.class);
			startActivity(intent);
			break;
		case R.id.tv_pingtai_jd:
			intent.setClass(getActivity(), YDHQ_FWJD.class);
			startActivity(intent);
			break;
		case R.id.tv_pingtai_jd_fwsl://服务受理
			intent.setClass(getActivity(), PT_FWJD_FWSL.class);
			startActivity(intent);
			break;
		case R.id.tv_pingtai_jd_zxft:
			intent.setClass(getActivity(), PT_FWJD_TZGL.class);
			startActivity(intent);
			break;
		case R.id.tv_pingtai_jd_rmft:
			intent.setClass(getActivity(), PT_FWJD_FLTJ.class);
			startActivity(intent);
			break;
		case R.id.tv_pingtai_jd_djph:
			intent.setClass(getActivity(), PT_FWJD_TJPH.class);
			startActivity(intent);
			break;
		case R.id.tv_pingtai_jd_dwhfxlpm:
			// These two shortcuts open nothing and only show a toast.
			ToastUtil.show(getActivity(), "正在建设中。。。");
			break;
		case R.id.tv_pingtai_jd_fwlxpm:
			ToastUtil.show(getActivity(), "正在建设中。。。");
			break;
		case R.id.tv_pingtai_wx:
			intent.setClass(getActivity(), PT_WXFW_DataQuery.class);
			startActivity(intent);
			break;
		case R.id.tv_pingtai_wx_wxsl:
			intent.setClass(getActivity(), PT_WXFW_WXSL.class);
			startActivity(intent);
			break;
		case R.id.tv_pingtai_wx_wxwg:
			intent.setClass(getActivity(), PT_WXFW_QianDao.class);
			startActivity(intent);
			break;
		case R.id.tv_pingtai_wx_wxpm:
			intent.setClass(getActivity(), PT_WXFW_WanCheng.class);
			startActivity(intent);
			break;
		case R.id.tv_pingtai_wx_wxtj:
			intent.setClass(getActivity(), PT_WXFW_WanGong.class);
			startActivity(intent);
			break;
		case R.id.tv_pingtai_wx_sjcx:
			intent.setClass(getActivity(), PT_WXFW_HuiFang.class);
			startActivity(intent);
			break;
		case R.id.tv_pingtai_wx_set:
			intent.setClass(getActivity(), PT_WXFW_Ranking.class);
			startActivity(intent);
			break;
		case R.id.tv_pingtai_dc:
			startActivity(new Intent(getActivity(), DC_main.class));
			break;
		case R.id.tv_pingtai_dc_dcgl:
			Intent yudingIntent = new Intent(getActivity(),
					LD_YuDing_slList.class);
			startActivity(yudingIntent);
			break;
		// Both entries open DC_Manage_RestauntList and differ only in the "panduan" extra,
		// "caipin" here and "songcanren" below, which the target screen receives.
		case R.id.tv_pingtai_dc_ctgl:
			Intent caipinIntent = new Intent(getActivity(),
					DC_Manage_RestauntList.class);
			caipinIntent.putExtra("panduan", "caipin");
			startActivity(caipinIntent);
			break;
		case R.id.tv_pingtai_dc_cpgl:
			Intent songcanIntent = new Intent(getActivity(),
					DC_Manage_RestauntList.class);
			songcanIntent.putExtra("panduan", "songcanren");
			startActivity(songcanIntent);
			break;
		case R.id.yingyee:
			Intent yingyeeIntent = new Intent(getActivity(),
					YingyeerActivity.class);
			startActivity(yingyeeIntent);
			break;
		case R.id.paisongren:
			Intent paisongIntent = new Intent(getActivity(),
					PaisongliangActivity.class);
			startActivity(paisongIntent);
			break;
		case R.id.dc_sys_config:
			Intent config = new Intent(getActivity(), DC_ConfigActivity.class);
			startActivity(config);
			break;
		case R.id.tv_pingtai_ds_ddgl:
			// Each of these shortcuts needs a module whose mkid equals the number given; for
			// example, with modules holding mkid 1 and 3, ddgl and cxtj open while the others show
			// the no-permission toast.
			if (isCanOpen(1)) {
				// 订水服务平台的订单管理
				intent.setClass(getActivity(), OrderManageActivity.class);
				startActivity(intent);
			} else {
				ToastUtil.show("您没有该模块权限!");
			}

			break;
		case R.id.tv_pingtai_ds_qrsh:
			if (isCanOpen(2)) {
				// 订水服务平台的订单确认审核
				intent.setClass(getActivity(), ConfirmOrderActivity.class);
				startActivity(intent);
			} else {
				ToastUtil.show("您没有该模块权限!");
			}
			break;
		case R.id.tv_pingtai_ds_cxtj:
			if (isCanOpen(3)) {
				// 订水服务平台的数据分析
				intent.setClass(getActivity(), DataAnalyzeActivity.class);
				startActivity(intent);
			} else {
				ToastUtil.show("您没有该模块权限!");
			}
			break;
		case R.id.tv_pingtai_ds_spgl:
			if (isCanOpen(4)) {
				// 订水服务平台的商品管理
				intent.setClass(getActivity(), GoodsManageActivity.class);
				startActivity(intent);
			} else {
				ToastUtil.show("您没有该模块权限!");
			}
			break;
		case R.id.tv_pingtai_ds_yhgl:
			if (isCanOpen(5)) {
				// 订水服务平台的角色管理
				intent.setClass(getActivity(), RoleManageActivity.class);
				startActivity(intent);
			} else {
				ToastUtil.show("您没有该模块权限!");
			}
			break;
		case R.id.tv_pingtai_ds_xtpz:
			if (isCanOpen(6)) {
				// 订水服务平台的系统配置
				intent.setClass(getActivity(), SystemConfigActivity.class);
				startActivity(intent);
			} else {
				ToastUtil.show("您没有该模块权限!");
			}
			break;
		// Both web entries pass the URL with its brace placeholders kept as literal text, along
		// with a title in "TypeName".
		case R.id.yudingshouli:
			intent.putExtra("url",
					"http://portal.example/wap/BookinfoList?UserID={UserID}&UserName={UserName}");
			intent.putExtra("TypeName", "预定管理");
			intent.setClass(getActivity(), CommonWebviewActivity.class);
			startActivity(intent);		
			break;
		case R.id.fangjianguanli:
			intent.putExtra("url",
					"http://portal.example/wap/room?ManageID={ManageID}&UserName={UserName}");
			intent.putExtra("TypeName", "房间管理");
			intent.setClass(getActivity(), CommonWebviewActivity.class);
			startActivity(intent);
			break;
		}
	}

	/**
	 * 根据当前模块id判断是否有权限
	 * @param moudleId
	 * @return
	 */
	private boolean isCanOpen(int moudleId) {
		// Linear search over modules that stops at the first match; duplicate mkids change
		// nothing, and an empty list always returns false.
		boolean flag = false;
		for (Module module : modules) {
			if (module.getMkid() == moudleId) {
				flag = true;
				break;
			}
		}
		return flag;
	}
}
