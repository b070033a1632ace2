/*
 * Binds message maps to rows showing Title and Mtime. The indicator is shown only when state is
 * exactly "0".
 */
package com.bravara.main.wode.msg;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import com.example.fragmenttabhost_njlg.R;

/**
 * 我的消息列表的适配器，state为"0"的消息（未读）显示标记
 */
public class AdapterMsg extends BaseAdapter {
	private LayoutInflater inflater;
	private List<Map<String, String>> list;

	public AdapterMsg(Context context, List<Map<String, String>> list) {
		this.inflater = LayoutInflater.from(context);
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Recycled rows have no holder, so every bind looks up the three views again.
			convertView = inflater.inflate(R.layout.wode_msg_item, parent, false);
		}
		Map<String, String> map = list.get(position);
		((TextView) convertView.findViewById(R.id.msg_item_title)).setText(map.get("Title"));
		((TextView) convertView.findViewById(R.id.msg_item_time)).setText(map.get("Mtime"));
		// Visibility is set in both directions, so a recycled row never keeps the previous
		// message's indicator. A missing state hides it.
		convertView.findViewById(R.id.msg_item_iv).setVisibility(
				"0".equals(map.get("state")) ? View.VISIBLE : View.GONE);
		return convertView;
	}
}
