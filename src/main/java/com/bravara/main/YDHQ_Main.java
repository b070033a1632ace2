/*
 * Hosts the four bottom tabs and passes messages between them. onCreate builds the tabs, stores a
 * static Handler that other pages reach through gethand, and opens any page requested by a push
 * intent. onResume reloads the hall modules for the current login each time the activity comes
 * back. The handler reacts to 100 by notifying the Wd tab and reloading modules, and to 200 by
 * redrawing the hall grid.
 */
package com.bravara.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.view.Window;

import com.example.fragmenttabhost_njlg.R;
import com.bravara.main.dating.fwjd.FWJD_Reply;
import com.bravara.main.dating.xwtz.CommonWebviewActivity;
import com.bravara.main.pingtai.wxfw.WXFW_Detail;

/**
 * 首页：大厅、平台、我的、更多四个标签页
 */
public class YDHQ_Main extends FragmentActivity {

	/**
	 * TABS and FRAGMENTS pair up by index; each tab's tag equals its label, which is how message
	 * 200 finds the hall fragment through TABS[0].
	 */
	private static final String[] TABS = {"大厅", "平台", "我的", "更多"};
	private static final Class<?>[] FRAGMENTS = {YDHQ_Main_Dt.class, YDHQ_Main_Pt.class,
			YDHQ_Main_Wd.class, YDHQ_Main_More.class};

	/**
	 * Static so that other pages can reach it through gethand; it is null until onCreate runs and
	 * is replaced whenever the activity is created again.
	 */
	private static Handler hand;
	private FragmentTabHost mTabHost;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ydhq_main);
		hand = new Main_hand();
		mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		// setup has to come before addTab, which needs the fragment manager and container it
		// records.
		mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
		for (int i = 0; i < TABS.length; i++) {
			mTabHost.addTab(mTabHost.newTabSpec(TABS[i]).setIndicator(TABS[i]), FRAGMENTS[i], null);
		}
		openPush(getIntent());
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 登录、退出后回到首页时，按当前用户重新加载大厅模块（同时写入各页的模块权限）
		YDHQ_Main_Dt.loadModules(this, hand);
	}

	/**
	 * 打开推送（经Welcome转来）的flag所指的页面
	 */
	private void openPush(Intent data) {
		String flag = data.getStringExtra("flag");
		if (flag == null) {
			return;
		}
		Intent intent = new Intent();
		if (flag.equals("news")) {
			intent.setClass(this, CommonWebviewActivity.class);
			intent.putExtra("url", data.getStringExtra("url"));
			intent.putExtra("TypeName", data.getStringExtra("name"));
		} else if (flag.equals("ssp-sl")) {
			intent.setClass(this, FWJD_Reply.class);
			intent.putExtra("InfoID", data.getStringExtra("InfoID"));
		} else if (flag.contains("rsp-sl") || flag.equals("his-add")) {
			// Reached by any flag that contains rsp-sl, not only an exact match, and by his-add.
			intent.setClass(this, WXFW_Detail.class);
			intent.putExtra("InfoID", data.getStringExtra("InfoID"));
			intent.putExtra("flag_from", data.getStringExtra("flag_from"));
		} else {
			// An unknown flag starts nothing.
			return;
		}
		startActivity(intent);
	}

	/**
	 * 100：退出登录（由“我的”发出）；200：大厅模块已加载
	 */
	class Main_hand extends Handler {
		public void handleMessage(Message msg) {
			if (msg.what == 100) {
				// The Wd tab's handler may not exist yet, so 100 is forwarded only when it does;
				// modules are reloaded either way.
				Handler wd = YDHQ_Main_Wd.gethand();
				if (wd != null) {
					wd.sendEmptyMessage(100);
				}
				YDHQ_Main_Dt.loadModules(YDHQ_Main.this, hand);
			} else if (msg.what == 200) {
				Fragment f = getSupportFragmentManager().findFragmentByTag(TABS[0]);
				// Redraws only when the hall fragment already has its view; otherwise its
				// onCreateView calls showModules itself and picks up the new modules.
				if (f != null && f.getView() != null) {
					((YDHQ_Main_Dt) f).showModules();
				}
			}
		}
	}

	public static Handler gethand() {
		return hand;
	}
}
