/*
 * Menu of three statistics types; tapping a row opens FLTJ_Common with the flag at the same index.
 */
package com.bravara.main.pingtai.fwjd.fltj;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.fragmenttabhost_njlg.R;

/**
 * 分类统计菜单：类别、单位、项目统计（FLTJ_Common 的 flag lb/dw/xm）
 */
public class PT_FWJD_FLTJ extends Activity {
	/**
	 * items and flags are parallel arrays: position 1, 单位统计, sends flag dw. A new entry has to go
	 * into both at the same index, or a tap sends the wrong flag or indexes past the end.
	 */
	private String[] items = { "类别统计", "单位统计", "项目统计" };
	private String[] flags = { "lb", "dw", "xm" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The title feature is removed before content is set, because the layout draws its own
		// title bar and back button.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fwjd_menu);
		((TextView) findViewById(R.id.fwjd_menu_title)).setText("分类统计");
		findViewById(R.id.fwjd_menu_back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ListView listview = (ListView) findViewById(R.id.fwjd_menu_list);
		listview.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, items));
		listview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(PT_FWJD_FLTJ.this, FLTJ_Common.class);
				intent.putExtra("flag", flags[position]);
				startActivity(intent);
			}
		});
	}
}
