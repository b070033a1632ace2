/*
 * Menu of three ranking screens; tapping a row starts the activity class at the same index in
 * screens.
 */
package com.bravara.main.pingtai.fwjd.tjph;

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
import com.bravara.main.pingtai.fwjd.fltj.PT_FWJD_Ranking_Type;

/**
 * 统计排行菜单：单位回复效率排名、单位满意度排名、服务类型排名
 */
public class PT_FWJD_TJPH extends Activity {
	private String[] items = { "单位回复效率排名", "单位满意度排名", "服务类型排名" };
	/**
	 * Parallel to items: position 2, 服务类型排名, starts PT_FWJD_Ranking_Type. Both arrays must keep
	 * the same length and order, or a tap opens the wrong screen or goes out of range.
	 */
	private Class<?>[] screens = { TJPH_DWHFXLPM.class, TJPH_DWMYDPM.class, PT_FWJD_Ranking_Type.class };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The title feature has to be removed before any content is added; the layout supplies its
		// own title and back button.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fwjd_menu);
		((TextView) findViewById(R.id.fwjd_menu_title)).setText("统计排行");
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
				startActivity(new Intent(PT_FWJD_TJPH.this, screens[position]));
			}
		});
	}
}
