/*
 * Builds the hall grid and loads the per-user module list that other tabs depend on. loadModules
 * fetches the modules for the logged-in MID, stores them in the static list, rewrites the
 * permission keys in the passwordFile preferences, and then posts 200, which YDHQ_Main turns into
 * showModules. The grid holds five fixed entries, up to two server modules and 更多, and onItemClick
 * maps each position back to that layout.
 */
package com.bravara.main;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.example.fragmenttabhost_njlg.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.bravara.bean.MyModule;
import com.bravara.main.dating.Adapter_GV_Moduel;
import com.bravara.main.dating.Module;
import com.bravara.main.dating.ModuleUtils;
import com.bravara.main.dating.essc.YDHQ_ESSC;
import com.bravara.main.dating.fwjd.YDHQ_FWJD;
import com.bravara.main.dating.more.YDHQ_Main_DT_More;
import com.bravara.main.dating.swzl.YDHQ_SWZL;
import com.bravara.utils.Constants;
import com.bravara.woyao.WY_BaoXiu;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 大厅：五个固定服务、服务器为当前用户提供的前两个模块（GetAppNav/0）和“更多”
 */
public class YDHQ_Main_Dt extends Fragment implements AdapterView.OnItemClickListener {

	private static final String[] FIXED = {"新闻通知", "服务监督", "二手市场", "失物招领", "网络报修"};
	/**
	 * Eight icons cover the fullest grid: the five fixed entries, two module slots and 更多.
	 */
	private static final Integer[] ICONS = {R.drawable.dating_xwgg, R.drawable.dating_fwjd,
			R.drawable.dating_essc, R.drawable.dating_swzl, R.drawable.dating_wlbx,
			R.drawable.dating_bmfw, R.drawable.dating_bmfw, R.drawable.dating_bmfw};
	/**
	 * app模式模块的编号（Htmlurl）→ “平台”“我的”两页读取的权限键和值
	 */
	private static final String[][] FLAGS = {{"6", "panduan", "6"}, {"3", "baoxiu", "3"},
			{"8", "dingshui", "8"}, {"4", "fuwujiandu", "4"}, {"2", "shiwuzhaoling", "2"},
			{"1", "ershoushichang", "0"}};

	/** 服务器为当前用户提供的模块 */
	private static List<MyModule> modules = new ArrayList<MyModule>();
	private GridView gv;
	/**
	 * Labels in grid order; onItemClick depends on this order to decide what each position opens.
	 */
	private List<String> names = new ArrayList<String>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.ydhq_dating, null);
		gv = (GridView) v.findViewById(R.id.gv_ydhq_dating);
		gv.setOnItemClickListener(this);
		showModules();
		return v;
	}

	void showModules() {
		// Rebuilt from scratch on every call, so repeated 200 messages don't pile up entries; gv
		// must already exist, which holds only after onCreateView.
		names.clear();
		String[] urls = {"", ""};
		for (String s : FIXED) {
			names.add(s);
		}
		// With one module, for example, names has 7 entries and the second url stays "".
		for (int i = 0; i < modules.size() && i < 2; i++) {
			names.add(modules.get(i).getAppTypeName());
			urls[i] = modules.get(i).getAppIcon();
		}
		names.add("更多");
		gv.setAdapter(new Adapter_GV_Moduel(getActivity(), names.toArray(new String[0]), ICONS, urls));
	}

	/**
	 * 加载当前用户的模块，并按其写入各页的模块权限；完成后给done发200
	 */
	static void loadModules(final Context c, final Handler done) {
		final SharedPreferences sp = c.getSharedPreferences("passwordFile", Context.MODE_PRIVATE);
		// A logged-out user is fetched with an empty MID.
		String mid = "true".equals(sp.getString("loginState", "")) ? sp.getString("MID", "") : "";
		new AsyncHttpClient().get(Constants.APP_MODULES_TWO + "?MID=" + mid, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					modules = new Gson().fromJson(new String(responseBody, "UTF-8"),
							new TypeToken<ArrayList<MyModule>>() {
							}.getType());
				} catch (Exception e) {
					e.printStackTrace();
					// A parse failure keeps the previous modules and preference keys and sends no
					// 200.
					return;
				}
				SharedPreferences.Editor editor = sp.edit();
				// Each key is removed and then written back only if some module in app模式 has that
				// Htmlurl, so a permission the server withdrew disappears locally; for example, a
				// module with Htmlurl "3" sets baoxiu to "3".
				for (String[] f : FLAGS) {
					editor.remove(f[1]);
					for (MyModule m : modules) {
						if ("app模式".equals(m.getMode()) && f[0].equals(m.getHtmlurl())) {
							editor.putString(f[1], f[2]);
						}
					}
				}
				editor.commit();
				// Sent after commit, so whatever the message triggers reads the new keys.
				done.sendEmptyMessage(200);
			}

			// A network failure leaves the modules and keys unchanged and sends no message.
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent();
		String name = names.get(position);
		// Checked first so that 更多 is never treated as a module; with two modules it sits at
		// position 7.
		if (position == names.size() - 1) {
			intent.setClass(getActivity(), YDHQ_Main_DT_More.class);
		} else if (position == 0) {
			// Returns early so that the startActivity below is not called for this entry.
			ModuleUtils.JumpToCommonPage(intent, new Module("列表模式", name, null, null, name, ""), getActivity());
			return;
		} else if (position == 1) {
			intent.setClass(getActivity(), YDHQ_FWJD.class);
		} else if (position == 2) {
			intent.setClass(getActivity(), YDHQ_ESSC.class);
			intent.putExtra("biaoti", name);
		} else if (position == 3) {
			intent.setClass(getActivity(), YDHQ_SWZL.class);
		} else if (position == 4) {
			intent.setClass(getActivity(), WY_BaoXiu.class);
		} else {
			// Positions after the five fixed entries index modules from 0, so position 6 opens
			// modules.get(1).
			MyModule m = modules.get(position - 5);
			Module module = new Module(m.getMode(), m.getAppTypeName(), m.getAppIcon(), m.getHtmlurl(),
					m.getAppTypeName(), "");
			module.setIslogin(m.getIslogin());
			ModuleUtils.JumpToCommonPage(intent, module, getActivity());
			return;
		}
		startActivity(intent);
	}
}
