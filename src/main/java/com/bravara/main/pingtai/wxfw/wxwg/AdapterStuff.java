/*
 * Binds a list of string maps to rows that each show a 1-based sequence number, the SName value
 * and the CMoney value followed by 元. Rows reuse recycled views through a holder stored as the
 * view tag, so findViewById runs only when a row is first inflated.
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

public class AdapterStuff extends BaseAdapter {
	private Context context;
	private LayoutInflater mInflater = null;
	private List<Map<String, String>> list;

	public AdapterStuff(Context context, List<Map<String, String>> list) {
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
		// The position itself serves as the id, so ids follow list order and shift when items are
		// inserted or removed.
		return position;
	}

	/**
	 * 获取条目以及设置条目内容
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		viewHolder holder = null;
		// Each element must be a HashMap; any other Map implementation fails this cast with
		// ClassCastException.
		HashMap<String, String> map = (HashMap<String, String>) list
				.get(position);
		// 1.判断converview是否为空，为空说明要创建，否则复用converview
		if (convertView == null) {
			holder = new viewHolder();
			// 加载item视图
			convertView = mInflater.inflate(
					R.layout.pingtai_wxfw_wangong_detail_item, null);
			holder.i = (TextView) convertView
					.findViewById(R.id.pingtai_wxfw_wangong_detail_item_i);
			holder.bt = (TextView) convertView
					.findViewById(R.id.pingtai_wxfw_wangong_detail_item_title);
			holder.sum = (TextView) convertView
					.findViewById(R.id.pingtai_wxfw_wangong_detail_item_sum);
			convertView.setTag(holder);
		} else {
			holder = (viewHolder) convertView.getTag();
		}
		// Numbering is position plus one, so the row at position 0 shows 1 and the row at position
		// 4 shows 5.
		holder.i.setText((position+1) + "");
	
		holder.bt.setText(map.get("SName"));
		holder.sum.setText(map.get("CMoney") + "元");
		return convertView;
	}

	class viewHolder {
		private TextView i, bt,sum;
	}
}
