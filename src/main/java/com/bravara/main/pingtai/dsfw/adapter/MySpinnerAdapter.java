/*
 * Feeds a spinner with RoleModule rows, each showing the role's jsmc. setData replaces the held
 * list, treats null as empty, and then notifies the spinner.
 */
package com.bravara.main.pingtai.dsfw.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bravara.main.pingtai.dsfw.bean.RoleModule;

import java.util.ArrayList;
import java.util.List;

/**
 * 角色下拉框：每行显示角色名。
 */
public class MySpinnerAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	/**
	 * Held copy of the roles. Later changes to the caller's list don't reach the spinner until
	 * setData runs again.
	 */
	private List<RoleModule> lists = new ArrayList<RoleModule>();

	public MySpinnerAdapter(Context ctx) {
		mInflater = LayoutInflater.from(ctx);
	}

	public void setData(List<RoleModule> data) {
		lists.clear();
		if (data != null) {
			lists.addAll(data);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public RoleModule getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are just positions.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return row(position, convertView, parent, android.R.layout.simple_spinner_item);
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return row(position, convertView, parent, android.R.layout.simple_spinner_dropdown_item);
	}

	private View row(int position, View convertView, ViewGroup parent, int layout) {
		// A given row is reused. The cast relies on both platform spinner layouts having a
		// TextView as their root, and the text is rewritten on every call.
		if (convertView == null) {
			convertView = mInflater.inflate(layout, parent, false);
		}
		((TextView) convertView).setText(lists.get(position).getJsmc());
		return convertView;
	}
}
