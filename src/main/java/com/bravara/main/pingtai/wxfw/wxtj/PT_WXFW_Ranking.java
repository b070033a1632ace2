/*
 * Menu screen that opens one of four statistics screens or the satisfaction ranking, depending on
 * which view is tapped. All six registered views share this activity as their listener. onClick
 * maps each view id to a target activity class and starts it.
 */
package com.bravara.main.pingtai.wxfw.wxtj;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.example.fragmenttabhost_njlg.R;

/**
 * 统计排名：进入各项维修统计和满意度排名
 */
public class PT_WXFW_Ranking extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pingtai_wxfw_ranking);
		findViewById(R.id.pingtai_wxfw_ranking_back).setOnClickListener(this);
		findViewById(R.id.tv_wxtj_dept).setOnClickListener(this);
		findViewById(R.id.tv_wxtj_personal).setOnClickListener(this);
		findViewById(R.id.tv_wxtj_area).setOnClickListener(this);
		findViewById(R.id.tv_wxtj_project).setOnClickListener(this);
		findViewById(R.id.tv_wxtj_myd).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Class<?> target = null;
		switch (v.getId()) {
		case R.id.tv_wxtj_dept:
			target = WXFW_Statistics_Dept.class;
			break;
		case R.id.tv_wxtj_personal:
			target = WXFW_Statistics_Personal.class;
			break;
		case R.id.tv_wxtj_area:
			target = WXFW_Statistics_Area.class;
			break;
		case R.id.tv_wxtj_project:
			target = WXFW_Statistics_Project.class;
			break;
		case R.id.tv_wxtj_myd:
			target = WXFW_Ranking_PersonalMYD.class;
			break;
		// Every registered view except back has its own case, so back is the only one that reaches
		// default. It closes the screen without starting anything.
		default:
			finish();
			return;
		}
		startActivity(new Intent(this, target));
	}
}
