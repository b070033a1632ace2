/*
 * Builds the "my account" screen: it shows the logged-in user's profile or a login prompt,
 * per-module counters, and entry points to that user's records in other screens. Login state, user
 * fields and module permission flags come from the "passwordFile" SharedPreferences, and initArgs
 * must run before initView, loadPersonelInfo and loadNetData, which read the fields it fills.
 * loadPersonelInfo sets mid, which getCounts and getDateInfor1 append to their request URLs.
 * Counters arrive through an AsyncHttpClient callback and through a raw thread that hands its
 * result to myHandler. Logout clears preference keys, messages the main screen's handler and
 * reloads after a short delay.
 */
package com.bravara.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.example.fragmenttabhost_njlg.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.bravara.main.dating.dc.LD_YuDing_list;
import com.bravara.main.dating.dc.LD_YuDing_list_peisong;
import com.bravara.main.dating.dc.dingcanzhuanyong;
import com.bravara.main.dating.dingshui.My_dingshui_Activity;
import com.bravara.main.dating.essc.YDHQ_ESSC;
import com.bravara.main.dating.fwjd.YDHQ_FWJD;
import com.bravara.main.dating.swzl.YDHQ_SWZL;
import com.bravara.main.dating.xwtz.CommonWebviewActivity;
import com.bravara.main.wode.WoDe_BaoXiu;
import com.bravara.main.wode.WoDe_Collection;
import com.bravara.main.wode.WoDe_FaTie;
import com.bravara.main.wode.msg.WoDe_Msgs;
import com.bravara.utils.HttpUtil;
import com.bravara.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import library.view.CircleImageView;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YDHQ_Main_Wd extends Fragment implements View.OnClickListener {

	/**
	 * Image options for the logged-in avatar, built once in onCreate and reused by every
	 * loadPersonelInfo call.
	 */
	private DisplayImageOptions options;
	private TextView tv_click2login, tv_wode_name, tv_wode_userType,
			tv_wode_phone; // 显示用户信息的控件
	private TextView tv_wode_ziliao; // 个人资料
	private TextView tv_wode_logout; // 退出登录
	private LinearLayout ll_logined, ll_notlogin; // 根据是否已经登录显示不同的布局
	private CircleImageView civ_wode_photo, civ_wode_photo_logined; // 未登录的头像和已登录的头像
	private SharedPreferences sp; // 声明SharedPreferences对象，用来做轻量级数据缓存
	private String loginState; // 声明登录状态，用来判断是否登录
	private PullToRefreshScrollView sv_ydhq_wode_main; // 整个“我的”主界面
	/**
	 * Filled only by loadPersonelInfo on its logged-in path; the not-logged-in path leaves them
	 * unchanged, so mid keeps its last value after a logout.
	 */
	private String mid, name, type, phone; // 定义登录所需的参数
	private TextView tv_wode_msg_count; // 消息的个数
	private LinearLayout ll_wode_xiaoxi; // 我的消息的布局
	private LinearLayout ll_wdft, ll_wdft_ts, ll_wdft_zx, ll_wdft_jy,
			ll_wdft_by;
	private TextView tv_wdft_ts, tv_wdft_zx, tv_wdft_jy, tv_wdft_by;
	private LinearLayout ll_wdgt, ll_wdsc;
	private LinearLayout ll_baoxiu;
	private LinearLayout ll_wdbx_dsl, ll_wdbx_dwg, ll_wdbx_dpj, ll_wdbx_yhf;
	private TextView tv_wdbx_dsl, tv_wdbx_dwg, tv_wdbx_dpj, tv_wdbx_yhf;

	private LinearLayout ll_dingcan, ll_wddc_dsl, ll_wddc_dps, ll_wddc_dsh,
			ll_wddc_dpj ,ll_yqx;
	private TextView tv_wddc_dsl, tv_wddc_dps, tv_wddc_dsh, tv_wddc_dpj,tv_yqx;
	private LinearLayout ll_essc, ll_wdessc_all, ll_wdessc_cs, ll_wdessc_qg;
	private TextView tv_wdessc_all, tv_wdessc_cs, tv_wdessc_qg;
	private LinearLayout ll_swzl, ll_wdswzl_all, ll_wdswzl_sw, ll_wdswzl_zl;
	private TextView tv_wdswzl_all, tv_wdswzl_sw, tv_wdswzl_zl;
	/**
	 * Module containers whose visibility initView sets from the permission strings below; they are
	 * not registered as click targets in addListener.
	 */
	LinearLayout dingcan, shiwuzhaoling, baoxiu, ershoushichang,
			dingshui_quanbu; // 获取预订，失物招领，爆修，二手市场，订水的布局，根据权限来决定是否显示主界面上
								// 订餐，失物招领，爆修，二手市场，定水的图标
	 LinearLayout huiyishi, fangjian, cheliang, wodepeisong; //  会议室，房间，车辆预订，我的配送

	/**
	 * Empty defaults mean every permission comparison in initView fails, so the matching
	 * containers start hidden until initArgs reads real values.
	 */
	String panduan = "", bx = "", swzl = "", essc = "", m_dingshui = ""; // 储存权限的值
	
	/**
	 * Static so other screens can reach this fragment through gethand(); it is assigned in
	 * onCreateView, so gethand() returns null before the first view is created.
	 */
	static Wd_hand hand;
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The same placeholder avatar covers loading, an empty URI and a failed load; RGB_565
		// stores 2 bytes per pixel, half of ARGB_8888.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.wode_touxiang)
				.showImageForEmptyUri(R.drawable.wode_touxiang)
				.showImageOnFail(R.drawable.wode_touxiang).cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public void onResume() {
		super.onResume();

		// Re-reading preferences on every resume picks up a login or logout done in another
		// activity; loadPersonelInfo must precede the two loaders because it refreshes mid.
		initArgs();
		loadPersonelInfo();
		loadNetData();
		// The ordering counters are fetched only here and through Wd_hand, not by pull-to-refresh
		// or GetDataTask.
		getDateInfor1();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.ydhq_wode, null);
		// Created on the main thread, so Wd_hand delivers its messages on the main looper and may
		// touch the views.
		hand = new  Wd_hand();
		// initArgs must come before initView, because initView decides module visibility from the
		// permission strings initArgs loads.
		initArgs();
		initView(v);
		loadPersonelInfo();

		loadNetData();
		addListener();
		return v;
	}

	private void initArgs() {

		sp = getActivity().getSharedPreferences("passwordFile",
				getActivity().MODE_PRIVATE);
		// The "" default makes a missing key count as logged out, since only the exact string
		// "true" counts as logged in anywhere in this class.
		loginState = sp.getString("loginState", "");
		panduan = sp.getString("panduan", "");
		bx = sp.getString("baoxiu", "");
		swzl = sp.getString("shiwuzhaoling", "");
		essc = sp.getString("ershoushichang", "");
		m_dingshui = sp.getString("dingshui", "");

	}

	private void loadNetData() {

		// Counts are requested only for a logged-in user with a non-empty mid; every other case
		// resets the counters to zero without a network call.
		if (loginState != null && loginState.equals("true")) {
			if (mid != null && !mid.equals("")) {
				getCounts();
			} else {
				defaultCount();
			}

		} else {
			defaultCount();
		}

	}

	private void getCounts() {

		AsyncHttpClient client = new AsyncHttpClient();
		// mid is appended as the last path segment of the request.
		String url = "http://hq-portal.example/dshwcf/DshApp/GetMyCount/" + mid;
		client.get(url, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				// Decodes with the platform default charset.
				String result = new String(responseBody);

				try {
					JSONObject obj = new JSONObject(result);
					// A missing errcode throws JSONException, which is only printed, so the
					// counters keep whatever text they had before.
					String errcode = obj.getString("errcode");

					if (errcode != null && errcode.equals("0")) {
						// A msgcount of "0" hides the badge, any other value is shown as given,
						// and a missing or null msgcount leaves the badge as it was.
						if (!obj.isNull("msgcount")) {
							String msgs = obj.getString("msgcount");
							if (!msgs.equals("0")) {
								tv_wode_msg_count.setVisibility(View.VISIBLE);
								tv_wode_msg_count.setText(msgs);
							} else {
								tv_wode_msg_count.setVisibility(View.GONE);
							}
						}
						// Each key is optional: an absent or JSON-null key keeps the previous
						// text, and getString coerces numbers, so {"errcode":"0","bx_dsl":5} shows
						// "5".
						if (!obj.isNull("ft_01")) {
							tv_wdft_ts.setText(obj.getString("ft_01"));
						}
						if (!obj.isNull("ft_02")) {
							tv_wdft_zx.setText(obj.getString("ft_03"));
						}
						if (!obj.isNull("ft_03")) {
							tv_wdft_jy.setText(obj.getString("ft_02"));
						}
						if (!obj.isNull("ft_04")) {
							tv_wdft_by.setText(obj.getString("ft_04"));
						}
						// Repair counters: the server key bx_dhf feeds the tv_wdbx_yhf view.
						if (!obj.isNull("bx_dsl")) {
							tv_wdbx_dsl.setText(obj.getString("bx_dsl"));
						}
						if (!obj.isNull("bx_dwg")) {
							tv_wdbx_dwg.setText(obj.getString("bx_dwg"));
						}
						if (!obj.isNull("bx_dpj")) {
							tv_wdbx_dpj.setText(obj.getString("bx_dpj"));
						}
						if (!obj.isNull("bx_dhf")) {
							tv_wdbx_yhf.setText(obj.getString("bx_dhf"));
						}
						// Second-hand market counters: all, Market_Sale into the cs view,
						// Market_Buy into the qg view.
						if (!obj.isNull("Market_all")) {
							tv_wdessc_all.setText(obj.getString("Market_all"));
						}
						if (!obj.isNull("Market_Sale")) {
							tv_wdessc_cs.setText(obj.getString("Market_Sale"));
						}
						if (!obj.isNull("Market_Buy")) {
							tv_wdessc_qg.setText(obj.getString("Market_Buy"));
						}
						// Lost-and-found counters: all, Lostget_Lost into the sw view, Lostget_get
						// into the zl view.
						if (!obj.isNull("Lostget_all")) {
							tv_wdswzl_all.setText(obj.getString("Lostget_all"));
						}
						if (!obj.isNull("Lostget_Lost")) {
							tv_wdswzl_sw.setText(obj.getString("Lostget_Lost"));
						}
						if (!obj.isNull("Lostget_get")) {
							tv_wdswzl_zl.setText(obj.getString("Lostget_get"));
						}

					} else {
						// A non-zero errcode resets the fourteen module counters but leaves the
						// message badge and the ordering counters untouched.
						defaultCount();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				// On network failure only a toast appears; the counters keep their previous
				// values.
				ToastUtil.show(getActivity(), "获取数据失败，请检查网络");
			}
		});
	}

	/**
	 * Resets exactly fourteen counters: 4 post, 4 repair, 3 market and 3 lost-and-found;
	 * tv_wode_msg_count, tv_wddc_* and tv_yqx are not reset here.
	 */
	private void defaultCount() {
		tv_wdft_ts.setText("0");
		tv_wdft_zx.setText("0");
		tv_wdft_jy.setText("0");
		tv_wdft_by.setText("0");
		tv_wdbx_dsl.setText("0");
		tv_wdbx_dwg.setText("0");
		tv_wdbx_dpj.setText("0");
		tv_wdbx_yhf.setText("0");
		tv_wdessc_all.setText("0");
		tv_wdessc_cs.setText("0");
		tv_wdessc_qg.setText("0");
		tv_wdswzl_all.setText("0");
		tv_wdswzl_sw.setText("0");
		tv_wdswzl_zl.setText("0");

	}

	private void addListener() {
		sv_ydhq_wode_main
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						// The task does no network work itself; after a 2000 ms wait its
						// onPostExecute ends the refresh animation and reloads profile and
						// counters.
						new GetDataTask(2000).execute();

					}
				});
		// Every view registered here routes to onClick, which sends a logged-out user to the login
		// screen whatever was tapped.
		civ_wode_photo.setOnClickListener(this);
		tv_click2login.setOnClickListener(this);
		tv_wode_ziliao.setOnClickListener(this);
		ll_wode_xiaoxi.setOnClickListener(this);
		tv_wode_logout.setOnClickListener(this);
		ll_wdft.setOnClickListener(this);
		ll_wdft_ts.setOnClickListener(this);
		ll_wdft_zx.setOnClickListener(this);
		ll_wdft_jy.setOnClickListener(this);
		ll_wdft_by.setOnClickListener(this);
		ll_wdgt.setOnClickListener(this);
		ll_wdsc.setOnClickListener(this);
		ll_baoxiu.setOnClickListener(this);
		ll_wdbx_dsl.setOnClickListener(this);
		ll_wdbx_dwg.setOnClickListener(this);
		ll_wdbx_dpj.setOnClickListener(this);
		ll_wdbx_yhf.setOnClickListener(this);
		ll_dingcan.setOnClickListener(this);
		ll_wddc_dsl.setOnClickListener(this);
		ll_wddc_dps.setOnClickListener(this);
		ll_wddc_dsh.setOnClickListener(this);
		ll_wddc_dpj.setOnClickListener(this);
		ll_yqx.setOnClickListener(this);
		ll_essc.setOnClickListener(this);
		ll_wdessc_all.setOnClickListener(this);
		ll_wdessc_cs.setOnClickListener(this);
		ll_wdessc_qg.setOnClickListener(this);
		ll_swzl.setOnClickListener(this);
		ll_wdswzl_all.setOnClickListener(this);
		ll_wdswzl_sw.setOnClickListener(this);
		ll_wdswzl_zl.setOnClickListener(this);
		dingshui_quanbu.setOnClickListener(this);
		huiyishi.setOnClickListener(this);
		fangjian.setOnClickListener(this);
		cheliang.setOnClickListener(this);
		wodepeisong.setOnClickListener(this);
	}

	/**
	 * Looks up all views and applies the permission flags; since only onCreateView calls it, a
	 * permission change takes effect only when the view is recreated, not on resume.
	 */
	private void initView(View v) {
		sv_ydhq_wode_main = (PullToRefreshScrollView) v
				.findViewById(R.id.sv_ydhq_wode_main);
		dingcan = (LinearLayout) v.findViewById(R.id.dingcan);

		// Only the exact stored value "6" shows the ordering block; any other value, including the
		// empty default, hides it.
		if (panduan.equals("6")) {
			dingcan.setVisibility(View.VISIBLE);
		} else {
			dingcan.setVisibility(View.GONE);
		}

		baoxiu = (LinearLayout) v.findViewById(R.id.baoxiu);
		// Same pattern for the other modules: repair needs "3", lost-and-found "2", second-hand
		// market "0" and water ordering "8".
		if (bx.equals("3")) {
			baoxiu.setVisibility(View.VISIBLE);
		} else {
			baoxiu.setVisibility(View.GONE);
		}

		shiwuzhaoling = (LinearLayout) v.findViewById(R.id.shiwuzhaoling);
		if (swzl.equals("2")) {
			shiwuzhaoling.setVisibility(View.VISIBLE);
		} else {
			shiwuzhaoling.setVisibility(View.GONE);
		}

		ershoushichang = (LinearLayout) v.findViewById(R.id.ershoushichang);
		if (essc.equals("0")) {
			ershoushichang.setVisibility(View.VISIBLE);
		} else {
			ershoushichang.setVisibility(View.GONE);
		}

		dingshui_quanbu = (LinearLayout) v.findViewById(R.id.dingshui_quanbu);
		if (m_dingshui.equals("8")) {
			dingshui_quanbu.setVisibility(View.VISIBLE);
		} else {
			dingshui_quanbu.setVisibility(View.GONE);
		}

		ll_logined = (LinearLayout) v.findViewById(R.id.ll_logined);
		ll_notlogin = (LinearLayout) v.findViewById(R.id.ll_notlogin);
		civ_wode_photo = (CircleImageView) v
				.findViewById(R.id.civ_wode_photo);
		civ_wode_photo_logined = (CircleImageView) v
				.findViewById(R.id.civ_wode_photo_logined);
		tv_click2login = (TextView) v.findViewById(R.id.tv_click2login);
		tv_wode_name = (TextView) v.findViewById(R.id.tv_wode_name);
		tv_wode_userType = (TextView) v.findViewById(R.id.tv_wode_userType);
		tv_wode_phone = (TextView) v.findViewById(R.id.tv_wode_phone);

		tv_wode_msg_count = (TextView) v.findViewById(R.id.tv_wode_msg_count);
		tv_wode_ziliao = (TextView) v.findViewById(R.id.tv_wode_ziliao);
		ll_wode_xiaoxi = (LinearLayout) v.findViewById(R.id.ll_wode_xiaoxi);
		tv_wode_logout = (TextView) v.findViewById(R.id.tv_wode_logout);

		ll_wdft = (LinearLayout) v.findViewById(R.id.ll_wdft);
		ll_wdft_ts = (LinearLayout) v.findViewById(R.id.ll_wdft_ts);
		ll_wdft_zx = (LinearLayout) v.findViewById(R.id.ll_wdft_zx);
		ll_wdft_jy = (LinearLayout) v.findViewById(R.id.ll_wdft_jy);
		ll_wdft_by = (LinearLayout) v.findViewById(R.id.ll_wdft_by);

		tv_wdft_ts = (TextView) v.findViewById(R.id.tv_wdft_ts);
		tv_wdft_zx = (TextView) v.findViewById(R.id.tv_wdft_zx);
		tv_wdft_jy = (TextView) v.findViewById(R.id.tv_wdft_jy);
		tv_wdft_by = (TextView) v.findViewById(R.id.tv_wdft_by);

		ll_wdgt = (LinearLayout) v.findViewById(R.id.ll_wdgt);
		ll_wdsc = (LinearLayout) v.findViewById(R.id.ll_wdsc);

		ll_baoxiu = (LinearLayout) v.findViewById(R.id.ll_baoxiu);
		ll_wdbx_dsl = (LinearLayout) v.findViewById(R.id.ll_wdbx_dsl);
		ll_wdbx_dwg = (LinearLayout) v.findViewById(R.id.ll_wdbx_dwg);
		ll_wdbx_dpj = (LinearLayout) v.findViewById(R.id.ll_wdbx_dpj);
		ll_wdbx_yhf = (LinearLayout) v.findViewById(R.id.ll_wdbx_yhf);

		tv_wdbx_dsl = (TextView) v.findViewById(R.id.tv_wdbx_dsl);
		tv_wdbx_dwg = (TextView) v.findViewById(R.id.tv_wdbx_dwg);
		tv_wdbx_dpj = (TextView) v.findViewById(R.id.tv_wdbx_dpj);
		tv_wdbx_yhf = (TextView) v.findViewById(R.id.tv_wdbx_yhf);

		ll_dingcan = (LinearLayout) v.findViewById(R.id.ll_dingcan);
		ll_wddc_dsl = (LinearLayout) v.findViewById(R.id.ll_wddc_dsl);
		ll_wddc_dps = (LinearLayout) v.findViewById(R.id.ll_wddc_dps);
		ll_wddc_dsh = (LinearLayout) v.findViewById(R.id.ll_wddc_dsh);
		ll_wddc_dpj = (LinearLayout) v.findViewById(R.id.ll_wddc_dpj);
		ll_yqx = (LinearLayout) v.findViewById(R.id.ll_yqx);

		tv_wddc_dsl = (TextView) v.findViewById(R.id.tv_wddc_dsl);
		tv_wddc_dps = (TextView) v.findViewById(R.id.tv_wddc_dps);
		tv_wddc_dsh = (TextView) v.findViewById(R.id.tv_wddc_dsh);
		tv_wddc_dpj = (TextView) v.findViewById(R.id.tv_wddc_dpj);
		tv_yqx = (TextView) v.findViewById(R.id.tv_yqx);

		ll_essc = (LinearLayout) v.findViewById(R.id.ll_essc);
		ll_wdessc_all = (LinearLayout) v.findViewById(R.id.ll_wdessc_all);
		ll_wdessc_cs = (LinearLayout) v.findViewById(R.id.ll_wdessc_cs);
		ll_wdessc_qg = (LinearLayout) v.findViewById(R.id.ll_wdessc_qg);

		tv_wdessc_all = (TextView) v.findViewById(R.id.tv_wdessc_all);
		tv_wdessc_cs = (TextView) v.findViewById(R.id.tv_wdessc_cs);
		tv_wdessc_qg = (TextView) v.findViewById(R.id.tv_wdessc_qg);

		ll_swzl = (LinearLayout) v.findViewById(R.id.ll_swzl);
		ll_wdswzl_all = (LinearLayout) v.findViewById(R.id.ll_wdswzl_all);
		ll_wdswzl_sw = (LinearLayout) v.findViewById(R.id.ll_wdswzl_sw);
		ll_wdswzl_zl = (LinearLayout) v.findViewById(R.id.ll_wdswzl_zl);

		tv_wdswzl_all = (TextView) v.findViewById(R.id.tv_wdswzl_all);
		tv_wdswzl_sw = (TextView) v.findViewById(R.id.tv_wdswzl_sw);
		tv_wdswzl_zl = (TextView) v.findViewById(R.id.tv_wdswzl_zl);

		huiyishi = (LinearLayout) v.findViewById(R.id.huiyishi);
		fangjian = (LinearLayout) v.findViewById(R.id.fangjian);
		cheliang = (LinearLayout) v.findViewById(R.id.cheliang);
		// Field and id names differ here: wodepeisong is bound to R.id.ll_peisong, which is the id
		// enterModule switches on.
		wodepeisong=(LinearLayout)v.findViewById(R.id.ll_peisong);
	}

	@Override
	public void onClick(View v) {
		// A fresh Intent per tap, so extras from an earlier tap never carry over.
		Intent intent = new Intent();
		// loginState is never null after initArgs, because getString falls back to "".
		if (loginState.equals("true")) {
			enterModule(v.getId(), intent);
		} else {
			intent.setClass(getActivity(), YDHQ_Login.class);
			startActivity(intent);
		}
	}

	/**
	 * Dispatches on the clicked view's id; each case sets the target activity and the extras that
	 * select what it shows, and unknown ids do nothing.
	 */
	private void enterModule(int id, Intent intent) {
		switch (id) {

		// The room, meeting room and vehicle entries open the same page; the {UserID} and
		// {UserName} placeholders are passed as literal text in the url extra.
		case R.id.fangjian:
			if (loginState.equals("true")) {
				intent.putExtra(
						"url",
						"http://hq-service.example/wap/MyBookinfo?UserID={UserID}&UserName={UserName}");
				intent.putExtra("TypeName", "我的预定");
				intent.setClass(getActivity(), CommonWebviewActivity.class);
				startActivity(intent);
			} else {
				intent.setClass(getActivity(), YDHQ_Login.class);
				startActivity(intent);
			}
			break;
		case R.id.civ_wode_photo:
			intent.setClass(getActivity(), YDHQ_Personel.class);
			startActivity(intent);
			break;
		case R.id.tv_click2login:
			intent.setClass(getActivity(), YDHQ_Login.class);
			startActivity(intent);
			break;
		case R.id.tv_wode_ziliao:
			intent.setClass(getActivity(), YDHQ_Personel.class);
			startActivity(intent);
			break;
		case R.id.ll_wode_xiaoxi:
			intent.setClass(getActivity(), WoDe_Msgs.class);
			getActivity().startActivity(intent);
			break;
		case R.id.tv_wode_logout:
			// The negative button has a null listener, so "cancel" only dismisses the dialog.
			new AlertDialog.Builder(getActivity())
					.setTitle("温馨提示")
					.setMessage("确定退出登录？")
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// 清空sharedpreference中保存的数据
									SharedPreferences.Editor editor = sp
											.edit();
									// Removing loginState is what makes the reloads treat the user
									// as logged out; permission keys and NickName or Mobile are
									// not removed.
									editor.remove("loginState");
									editor.remove("UserType");
									editor.remove("MID");
									editor.remove("id");
									editor.remove("username");
									editor.remove("type");
									editor.remove("SystemID");
									// commit writes synchronously, so the reload started below
									// already reads the cleared values.
									editor.commit();
									
									//通知首页更新数据
									Message msg=new Message();
									// 100 is also the what value that Wd_hand in this class reacts
									// to.
									msg.what=100;
									YDHQ_Main.gethand().sendMessage(msg);
									
									
									// The alias result callback ignores its outcome; after it, a
									// 500 ms GetDataTask reruns initArgs, loadPersonelInfo and
									// loadNetData so the logged-out layout and zero counters
									// appear.
									JPushInterface.setAlias(getActivity(), "",
											new TagAliasCallback() {

												@Override
												public void gotResult(int arg0,
														String arg1, Set<String> arg2) {

												}
											});

									// 更新UI
									new GetDataTask(500).execute();
								}
							}).setNegativeButton("取消", null).show();
			break;
		// The header row sends only isMine, with no fwlx, while the rows below add a two-digit
		// fwlx code.
		case R.id.ll_wdft:
			intent.putExtra("isMine", true);
			intent.setClass(getActivity(), YDHQ_FWJD.class);
			startActivity(intent);
			break;
		case R.id.ll_wdft_ts:
			intent.putExtra("isMine", true);
			intent.putExtra("fwlx", "01");
			intent.setClass(getActivity(), YDHQ_FWJD.class);
			startActivity(intent);
			break;
		// This row sends "03" and the next sends "02", matching the ft_03 and ft_02 values
		// getCounts writes into tv_wdft_zx and tv_wdft_jy.
		case R.id.ll_wdft_zx:
			intent.putExtra("isMine", true);
			intent.putExtra("fwlx", "03");
			intent.setClass(getActivity(), YDHQ_FWJD.class);
			startActivity(intent);
			break;
		case R.id.ll_wdft_jy:
			intent.putExtra("isMine", true);
			intent.putExtra("fwlx", "02");
			intent.setClass(getActivity(), YDHQ_FWJD.class);
			startActivity(intent);
			break;
		case R.id.ll_wdft_by:
			intent.putExtra("isMine", true);
			intent.putExtra("fwlx", "04");
			intent.setClass(getActivity(), YDHQ_FWJD.class);
			startActivity(intent);
			break;
		case R.id.ll_wdgt:

			intent.setClass(getActivity(), WoDe_FaTie.class);
			startActivity(intent);
			break;
		case R.id.ll_wdsc:

			intent.setClass(getActivity(), WoDe_Collection.class);
			startActivity(intent);
			break;
		case R.id.huiyishi:
			if (loginState.equals("true")) {
				intent.putExtra(
						"url",
						"http://hq-service.example/wap/MyBookinfo?UserID={UserID}&UserName={UserName}");
				intent.putExtra("TypeName", "我的预定");
				intent.setClass(getActivity(), CommonWebviewActivity.class);
				startActivity(intent);
			} else {
				intent.setClass(getActivity(), YDHQ_Login.class);
				startActivity(intent);
			}
			break;
		case R.id.cheliang:
			if (loginState.equals("true")) {
				intent.putExtra(
						"url",
						"http://hq-service.example/wap/MyBookinfo?UserID={UserID}&UserName={UserName}");
				intent.putExtra("TypeName", "我的预定");
				intent.setClass(getActivity(), CommonWebviewActivity.class);
				startActivity(intent);
			} else {
				intent.setClass(getActivity(), YDHQ_Login.class);
				startActivity(intent);
			}
			break;
		// The header and the four status rows all open WoDe_BaoXiu and differ only in the state
		// extra: all, dsl, dwg, dpj or yhf.
		case R.id.ll_baoxiu:

			intent.putExtra("state", "all");
			intent.setClass(getActivity(), WoDe_BaoXiu.class);
			startActivity(intent);
			break;
		case R.id.ll_wdbx_dsl:

			intent.putExtra("state", "dsl");
			intent.setClass(getActivity(), WoDe_BaoXiu.class);
			startActivity(intent);
			break;
		case R.id.ll_wdbx_dwg:

			intent.putExtra("state", "dwg");
			intent.setClass(getActivity(), WoDe_BaoXiu.class);
			startActivity(intent);
			break;
		case R.id.ll_wdbx_dpj:

			intent.putExtra("state", "dpj");
			intent.setClass(getActivity(), WoDe_BaoXiu.class);
			startActivity(intent);
			break;
		case R.id.ll_wdbx_yhf:

			intent.putExtra("state", "yhf");
			intent.setClass(getActivity(), WoDe_BaoXiu.class);
			startActivity(intent);
			break;
		// The header and the "all" row send identical extras; the cs and qg rows add csORqg to
		// narrow the list.
		case R.id.ll_essc:
			intent.putExtra("isMine", true);
			intent.putExtra("biaoti", "我的二手市场");
			intent.setClass(getActivity(), YDHQ_ESSC.class);
			startActivity(intent);
			break;
		case R.id.ll_wdessc_all:
			intent.putExtra("isMine", true);
			intent.putExtra("biaoti", "我的二手市场");
			intent.setClass(getActivity(), YDHQ_ESSC.class);
			startActivity(intent);
			break;
		case R.id.ll_wdessc_cs:
			intent.putExtra("isMine", true);
			intent.putExtra("csORqg", "cs");
			intent.putExtra("biaoti", "我的二手市场");
			intent.setClass(getActivity(), YDHQ_ESSC.class);
			startActivity(intent);
			break;
		case R.id.ll_wdessc_qg:
			intent.putExtra("isMine", true);
			intent.putExtra("csORqg", "qg");
			intent.putExtra("biaoti", "我的二手市场");
			intent.setClass(getActivity(), YDHQ_ESSC.class);
			startActivity(intent);
			break;
		// As with the market, the header and "all" rows match, and sw or zl is passed as swORzl.
		case R.id.ll_swzl:
			intent.putExtra("isMine", true);
			intent.setClass(getActivity(), YDHQ_SWZL.class);
			startActivity(intent);
			break;
		case R.id.ll_wdswzl_all:
			intent.putExtra("isMine", true);
			intent.setClass(getActivity(), YDHQ_SWZL.class);
			startActivity(intent);
			break;
		case R.id.ll_wdswzl_sw:
			intent.putExtra("isMine", true);
			intent.putExtra("swORzl", "sw");
			intent.setClass(getActivity(), YDHQ_SWZL.class);
			startActivity(intent);
			break;
		case R.id.ll_wdswzl_zl:
			intent.putExtra("isMine", true);
			intent.putExtra("swORzl", "zl");
			intent.setClass(getActivity(), YDHQ_SWZL.class);
			startActivity(intent);
			break;
		// These cases build their own intents, so the shared intent is unused; dingcan and yqx
		// both send "dzf", and the four status rows send "1" to "4", the same TimeID values
		// runnable7 maps onto these rows' counters.
		case R.id.ll_dingcan:
			Intent intent2 = new Intent(getActivity(), LD_YuDing_list.class);
			intent2.putExtra("BookState", "dzf");
			startActivity(intent2);
			break;
		case R.id.ll_yqx:
			Intent intent7 = new Intent(getActivity(), LD_YuDing_list.class);
			intent7.putExtra("BookState", "dzf");
			startActivity(intent7);
			break;
		case R.id.ll_wddc_dsl:
			Intent intent3 = new Intent(getActivity(), LD_YuDing_list.class);
			intent3.putExtra("BookState", "1");
			startActivity(intent3);
			break;
		case R.id.ll_wddc_dps:
			Intent intent4 = new Intent(getActivity(), LD_YuDing_list.class);
			intent4.putExtra("BookState", "2");
			startActivity(intent4);
			break;
		case R.id.ll_wddc_dsh:
			Intent intent5 = new Intent(getActivity(), LD_YuDing_list.class);
			intent5.putExtra("BookState", "3");
			startActivity(intent5);
			break;
		case R.id.ll_wddc_dpj:
			Intent intent6 = new Intent(getActivity(), LD_YuDing_list.class);
			intent6.putExtra("BookState", "4");
			startActivity(intent6);
			break;
		case R.id.dingshui_quanbu:
			Intent intent8 = new Intent(getActivity(), My_dingshui_Activity.class);
			startActivity(intent8);
			break;
		case R.id.ll_peisong:
			Intent it=new Intent(getActivity(),LD_YuDing_list_peisong.class);
			startActivity(it);
			break;
		default:
			break;
		}
	}

	/**
	 * A delay-only task: the background step just sleeps, an interrupt is swallowed so the reload
	 * still happens, and the null result is ignored.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, String[]> {

		long sleepTime;

		public GetDataTask(long sleepTime) {
			this.sleepTime = sleepTime;
		}

		@Override
		protected String[] doInBackground(Void... params) {
			try {
				Thread.sleep(sleepTime);
			} catch (InterruptedException e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			// Runs on the UI thread, so it can end the pull-to-refresh state and then reload
			// preferences, profile and module counters in the same order onCreateView uses.
			sv_ydhq_wode_main.onRefreshComplete();
			super.onPostExecute(result);
			initArgs();
			loadPersonelInfo();
			loadNetData();
		}
	}
	
	/**
	 * Only what == 100 triggers a refetch of the ordering counters; every other message is
	 * ignored.
	 */
	class Wd_hand extends Handler{
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what==100){
				getDateInfor1();
			}
		}
	}
	
	public static Handler gethand(){
		return hand;
	}
	
	/******************************************** 订餐模块********************************************/
	private ArrayList<HashMap<String, String>> order;
	/**
	 * Written by the worker thread in getDateInfor1 and read by runnable7 after the "done7"
	 * message arrives, so the read happens after the write.
	 */
	private String result;

	/**
	 * On the logged-in path it copies NickName, MID, name and Mobile from preferences into the
	 * fields and views, then loads the avatar from mid + "_big.jpg"; otherwise it only swaps
	 * layouts.
	 */
	private void loadPersonelInfo() {
		if (loginState != null && loginState.equals("true")) {
			name = sp.getString("NickName", "");
			mid = sp.getString("MID", "");
			// The user type label comes from the preference key "name".
			type = sp.getString("name", "");
			phone = sp.getString("Mobile", "");

			// 把相应的信息显示在UI上
			tv_wode_name.setText(name);
			tv_wode_userType.setText(type);
			tv_wode_phone.setText(phone);
			ll_logined.setVisibility(View.VISIBLE);
			ll_notlogin.setVisibility(View.GONE);
			String url_head = "http://hq-portal.example/pc/UserAvatar/" + mid + "_big.jpg";
			ImageLoader.getInstance().displayImage(url_head,
					civ_wode_photo_logined, options);
		} else {
			ll_notlogin.setVisibility(View.VISIBLE);
			ll_logined.setVisibility(View.GONE);
		}
	}

	/**
	 * The URL is built when the Runnable is created, using mid as it is at call time; before any
	 * login mid is null and string concatenation appends "null".
	 */
	private void getDateInfor1() {
		new Thread(new Runnable() {

			String uri = "http://hq-portal.example/cyfw/cyfwWcf/GetMyBookInfoCount/" + mid;

			@Override
			public void run() {
				result = HttpUtil.sendGet(uri);
				Message msg = new Message();
				// The tag "done7" is what myHandler checks before posting runnable7.
				msg.obj = "done7";
				myHandler.sendMessage(msg);
			}

		}).start();

	}

	/**
	 * Runs on myHandler's thread and maps each entry's TimeID ("1" to "4" or "dzf") to one
	 * ordering counter; TimeName is parsed as an int, so "37" shows "37" and "150" shows "99+".
	 */
	Runnable runnable7 = new Runnable() {

		@Override
		public void run() {
			try {

				// An empty response shows a "no data" toast and leaves the counters unchanged.
				if (result.length() > 0) {
					JSONArray jsonArray = new JSONArray(result);
					// 获取订餐信息
					order = analyzeOrderListJsonArray(jsonArray);

					// An empty array also only shows the toast.
					if (order.size() == 0) {
						Toast.makeText(getActivity(), "暂无数据", 0).show();
					} else {
						for (int i = 0; i < order.size(); i++) {
							if (order.get(i).get("TimeID").toString()
									.equals("1")) {
								if (Integer.parseInt(order.get(i)
										.get("TimeName").toString()) < 100) {
									tv_wddc_dsl.setText(order.get(i)
											.get("TimeName").toString());
								} else {
									tv_wddc_dsl.setText("99+");
								}
							}

							if (order.get(i).get("TimeID").toString()
									.equals("2")) {
								if (Integer.parseInt(order.get(i)
										.get("TimeName").toString()) < 100) {
									tv_wddc_dps.setText(order.get(i)
											.get("TimeName").toString());
								} else {
									tv_wddc_dps.setText("99+");
								}
							}
							if (order.get(i).get("TimeID").toString()
									.equals("3")) {
								if (Integer.parseInt(order.get(i)
										.get("TimeName").toString()) < 100) {
									tv_wddc_dsh.setText(order.get(i)
											.get("TimeName").toString());
								} else {
									tv_wddc_dsh.setText("99+");
								}
							}
							if (order.get(i).get("TimeID").toString()
									.equals("4")) {
								if (Integer.parseInt(order.get(i)
										.get("TimeName").toString()) < 100) {
									tv_wddc_dpj.setText(order.get(i)
											.get("TimeName").toString());
								} else {
									tv_wddc_dpj.setText("99+");
								}
							}
							
							if (order.get(i).get("TimeID").toString()
									.equals("dzf")) {
								if (Integer.parseInt(order.get(i)
										.get("TimeName").toString()) < 100) {
									tv_yqx.setText(order.get(i)
											.get("TimeName").toString());
								} else {
									tv_yqx.setText("99+");
								}
							}
						}
					}

				} else {
					Toast.makeText(YDHQ_Main_Wd.this.getActivity(), "暂无数据",
							Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};
	/**
	 * Created at field initialization, so it binds to the looper of the thread that constructs the
	 * fragment and runs runnable7 there.
	 */
	private Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Only messages whose obj equals "done7" cause runnable7 to be posted.
			if (msg.obj.equals("done7")) {
				myHandler.post(runnable7);
			} else if (msg.obj.equals("done7")) {
				myHandler.post(runnable7);
			}

		}
	};

	// 把JSON数组中的每个对象解析成键值对
	private ArrayList<HashMap<String, String>> analyzeOrderListJsonArray(
			JSONArray jsonArray) {

		// Turns each array element into a key-to-string map; numbers become their text form, e.g.
		// 3 becomes "3", and nested values become their JSON text.
		ArrayList<HashMap<String, String>> result = new ArrayList<HashMap<String, String>>();
		try {
			// Logs the whole array under the tag "jsonArray".
			Log.i("jsonArray", jsonArray.toString());
			for (int i = 0; i < jsonArray.length(); i++) {
				// If an element is not a JSON object, getJSONObject throws, and the catch below
				// returns only the maps built before that element.
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				HashMap<String, String> temp = new HashMap<String, String>();
				Iterator<String> iterator = jsonObject.keys();
				String key = null;
				String value = null;
				while (iterator.hasNext()) {
					key = iterator.next();
					value = jsonObject.get(key).toString();
					temp.put(key, value);
				}
				result.add(temp);
			}

		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		return result;
	}

	private ArrayList<dingcanzhuanyong> shanmian = new ArrayList<dingcanzhuanyong>();
}
