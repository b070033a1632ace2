/*
 * Adapts a list of string maps to rows showing the SName, Sdw, Sgg and Sprice values, with 元
 * appended to Sprice. A holder kept in each row's tag lets recycled rows skip the view lookups,
 * and no sequence-number column is shown.
 */
package com.bravara.main.pingtai.wxfw.wxwg;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.fragmenttabhost_njlg.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

//已材料列表
public class AdapterStuffSelect extends BaseAdapter {
	private Context context;
	private LayoutInflater mInflater = null;
	private List<Map<String, String>> list;

	public AdapterStuffSelect(Context context, List<Map<String, String>> list) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
		this.list = list;
	}

	/**
	 * 获取条目数量
	 */
	public int getCount() {
		return list.size();
	}

	/**
	 * 获取条目对象
	 */
	public Map<String, String> getItem(int position) {
		return list.get(position);
	}

	/**
	 * 获取条目id
	 */
	public long getItemId(int position) {
		// Returns the position as the id, so ids track list order rather than item identity.
		return position;
	}

	/**
	 * 获取条目以及设置条目内容
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		viewHolder holder = null;
		// Requires HashMap elements; a different Map type throws ClassCastException here.
		HashMap<String, String> map = (HashMap<String, String>) list
				.get(position);
		// 1.判断converview是否为空，为空说明要创建，否则复用converview
		if (convertView == null) {
			holder = new viewHolder();
			// 加载item视图
			convertView = mInflater.inflate(
					R.layout.pingtai_wxfw_completed_detail_add_select_item, null);
			holder.bt = (TextView) convertView
					.findViewById(R.id.pingtai_wxfw_completed_detail_add_select_item_title);
			holder.dw = (TextView) convertView
					.findViewById(R.id.pingtai_wxfw_completed_detail_add_select_item_dw);
			holder.gg = (TextView) convertView
					.findViewById(R.id.pingtai_wxfw_completed_detail_add_select_item_gg);
			holder.dj = (TextView) convertView
					.findViewById(R.id.pingtai_wxfw_completed_detail_add_select_item_dj);

			convertView.setTag(holder);
		} else {
			// A recycled row already carries the holder set at its first inflation, so the tag is
			// read back instead of searching the layout again.
			holder = (viewHolder) convertView.getTag();
		}
	
		holder.bt.setText(map.get("SName"));
		holder.dw.setText(map.get("Sdw"));
		holder.gg.setText(map.get("Sgg"));
		// A missing Sprice key gives null here, which string concatenation turns into the text
		// null元.
		holder.dj.setText(map.get("Sprice") + "元");
		return convertView;
	}

	class viewHolder {
		private TextView bt, dw,gg,dj;
	}
}
