/*
 * Shows a configuration screen with four tappable entries, and its layout, views and click handler
 * are bound through xUtils annotations. Three entries each open a different screen and pass an
 * integer "TYPE" extra. The parameter entry only shows a "not open yet" toast.
 */
package com.bravara.main.pingtai.dsfw;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.example.fragmenttabhost_njlg.R;
import com.bravara.utils.ToastUtil;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.pingtai_dsfw_sysconfig)
public class SystemConfigActivity extends BaseActivity {
	// --------------------------控件---------------------------------------

	@ViewInject(R.id.ds_sysconfig_param)
	private TextView sys_Config;
	@ViewInject(R.id.ds_sysconfig_delivery_area)
	private TextView delivery_area;
	@ViewInject(R.id.ds_sysconfig_delivery_build)
	private TextView delivery_build;
	@ViewInject(R.id.ds_sysconfig_delivery_person)
	private TextView delivery_person;

	// --------------------------控件---------------------------------------

	private static final int AREA = 0;// 配送区域
	private static final int BUILD = 1;// 楼栋
	private static final int PERSON = 2;// 配送人员

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleImg(0, "系统配置", 0);
		// Blue title bar with white text.
		setTitleBg(R.color.bg_blue, com.jingchen.pulltorefresh.R.color.white);
	}

	/**
	 * Left empty because nothing on this screen issues a request whose result would arrive here.
	 */
	@Override
	protected void successHandle(Object result, int i) {
	}

	/**
	 * xUtils routes clicks on all four ids to this method, so a new entry needs its id added here
	 * as well as a case below.
	 */
	@Event({R.id.ds_sysconfig_param,R.id.ds_sysconfig_delivery_area, R.id.ds_sysconfig_delivery_build,R.id.ds_sysconfig_delivery_person })
	private void btnClick(View v) {
		// One Intent is built per click, but only the three navigation cases use it.
		Intent it = new Intent();
		switch (v.getId()) {
		case R.id.ds_sysconfig_delivery_area: // 配送区域
			it.setClass(SystemConfigActivity.this, DeliveryQvyuActivity.class);
			it.putExtra("TYPE", AREA);
			startActivity(it);
			break;
		case R.id.ds_sysconfig_delivery_build: // 楼栋(大厦)
			it.setClass(SystemConfigActivity.this, DeliveryAreaChooseActivity.class);
			it.putExtra("TYPE", BUILD);
			startActivity(it);
			break;
		case R.id.ds_sysconfig_delivery_person: // 配送人员
			it.setClass(SystemConfigActivity.this, DeliveryManageActivity.class);
			it.putExtra("TYPE", PERSON);
			startActivity(it);
			break;
		// The parameter entry does not navigate; it only tells the user the feature is not yet
		// available.
		case R.id.ds_sysconfig_param:
			ToastUtil.show("暂未开放");
			break;
		default:
			break;
		}
	}
}
