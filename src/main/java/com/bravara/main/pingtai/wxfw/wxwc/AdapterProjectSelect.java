/*
 * Binds item maps to selection rows showing the Sname, Sdw and Sgg texts and the Sprice value
 * followed by 元. The caller's list is kept by reference and read on each call, so changes to it
 * appear after notifyDataSetChanged.
 */
package com.bravara.main.pingtai.wxfw.wxwc;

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

public class AdapterProjectSelect extends BaseAdapter {
	private LayoutInflater mInflater = null;
	private List<Map<String, String>> list;
	private Context context;
	class viewHolder {
		private TextView dj;
		private TextView bt;
		private TextView gg;
		private TextView dw;
	}
	
	/**
	 * The inflater comes from the given context and is reused for every new row in getView.
	 */
	public AdapterProjectSelect(Context context,List<Map<String, String>> list) {
		this.context=context;
		mInflater = LayoutInflater.from(this.context);
		this.list=list;
	}
	

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Map<String, String> getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Requires HashMap entries. Any other Map type fails this cast.
		HashMap<String, String> value=(HashMap<String, String>) list.get(position);
		
		viewHolder vh;
		// Views are looked up only when a row is inflated. Recycled rows reuse the holder stored
		// in the view's tag.
		if (convertView == null) {
			vh = new viewHolder();			
			convertView=mInflater.inflate(R.layout.pingtai_wxfw_completed_detail_add_select_item, null);
			vh.bt = (TextView)convertView.findViewById(R.id.pingtai_wxfw_completed_detail_add_select_item_title);
			vh.dw = (TextView)convertView.findViewById(R.id.pingtai_wxfw_completed_detail_add_select_item_dw);
			vh.gg = (TextView)convertView.findViewById(R.id.pingtai_wxfw_completed_detail_add_select_item_gg);
			vh.dj = (TextView)convertView.findViewById(R.id.pingtai_wxfw_completed_detail_add_select_item_dj);
			convertView.setTag(vh);
		} else {
			vh = (viewHolder) convertView.getTag();		
		}


		vh.bt.setText(value.get("Sname"));
		vh.dw.setText(value.get("Sdw"));
		vh.gg.setText(value.get("Sgg"));
		// A missing Sprice shows as "null元", since concatenation turns null into that text.
		vh.dj.setText(value.get("Sprice")+"元");		
		return convertView;
	}

}
