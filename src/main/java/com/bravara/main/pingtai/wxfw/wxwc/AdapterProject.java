/*
 * Binds a caller-owned list of item maps to numbered rows showing the Sname text and the CMoney
 * amount followed by 元. The adapter keeps the list reference and reads it on every call.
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

public class AdapterProject extends BaseAdapter {
	private LayoutInflater mInflater = null;
	private List<Map<String, String>> list;
	private Context context;

	class viewHolder {
		private TextView i;
		private TextView bt;
		private TextView sum;
	}
	public AdapterProject(Context context,List<Map<String, String>> list) {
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
		// This cast requires the list to hold HashMap instances. Any other Map type throws
		// ClassCastException here.
		HashMap<String, String> value=(HashMap<String, String>) list.get(position);
		viewHolder vh;
		if (convertView == null) {
			vh = new viewHolder();			
			convertView=mInflater.inflate(R.layout.pingtai_wxfw_completed_detail_item, null);
			vh.i = (TextView)convertView.findViewById(R.id.pingtai_wxfw_completed_detail_item_i);
			vh.bt = (TextView)convertView.findViewById(R.id.pingtai_wxfw_completed_detail_item_title);
			vh.sum = (TextView)convertView.findViewById(R.id.pingtai_wxfw_completed_detail_item_sum);	
			convertView.setTag(vh);
		} else {
			vh = (viewHolder) convertView.getTag();		
		}	
		// Rows are numbered from one: position 0 shows "1".
		vh.i.setText(""+(position+1));
		vh.bt.setText(value.get("Sname"));
		// A missing CMoney key yields null, which string concatenation turns into "null元".
		vh.sum.setText(value.get("CMoney")+"元");	
		return convertView;
	}

}
