/*
 * Management menu: onCreate makes this activity the click listener of every entry button, and
 * onClick maps the tapped view's id to the screen to open, then starts it. Two entries reuse the
 * restaurant list and are told apart by the panduan extra.
 */
package com.bravara.main.dating.dc;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;

import com.example.fragmenttabhost_njlg.R;

/**
 * 餐饮管理（DC_main 的“管理”标签页）：与平台页订餐管理一栏相同的入口，另有上菜管理和操作日志
 */
public class DC_Manage_main extends Activity implements OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dc_manage_main);
		// Every id handled in onClick has to be listed here, or its button never reaches onClick.
		int[] ids = {R.id.dc_manage_main_order, R.id.dc_manage_main_caipin, R.id.dc_manage_main_songcanren, R.id.dc_manage_main_serving,
				R.id.dc_manage_main_log, R.id.dc_manage_main_yingyee, R.id.dc_manage_main_paisong, R.id.dc_manage_main_config};
		for (int id : ids) {
			findViewById(id).setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.dc_manage_main_order:
			intent = new Intent(this, LD_YuDing_slList.class);
			break;
		case R.id.dc_manage_main_caipin:
			// This entry and the next open the same list; only panduan ("caipin" or "songcanren")
			// differs between them.
			intent = new Intent(this, DC_Manage_RestauntList.class).putExtra("panduan", "caipin");
			break;
		case R.id.dc_manage_main_songcanren:
			intent = new Intent(this, DC_Manage_RestauntList.class).putExtra("panduan", "songcanren");
			break;
		case R.id.dc_manage_main_serving:
			intent = new Intent(this, DC_Manage_ServingRestauntList.class);
			break;
		case R.id.dc_manage_main_log:
			intent = new Intent(this, DC_Manage_Operationlog.class);
			break;
		case R.id.dc_manage_main_yingyee:
			intent = new Intent(this, YingyeerActivity.class);
			break;
		case R.id.dc_manage_main_paisong:
			intent = new Intent(this, PaisongliangActivity.class);
			break;
		case R.id.dc_manage_main_config:
			intent = new Intent(this, DC_ConfigActivity.class);
			break;
		}
		// The intent is set by the matching case, and only the ids registered in onCreate get
		// here.
		startActivity(intent);
	}
}
