/*
 * Feeds a list view with User rows, showing name xm on the first line and userid on the second.
 */
package com.bravara.main.pingtai.dsfw.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bravara.main.pingtai.dsfw.bean.User;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户列表：每行显示姓名和工号；传入空列表时清空。
 */
public class UserListAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	/**
	 * setData clears this list before copying in, so null or an empty list leaves it empty.
	 */
	private List<User> lists = new ArrayList<User>();

	public UserListAdapter(Context ctx) {
		mInflater = LayoutInflater.from(ctx);
	}

	public void setData(List<User> data) {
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
	public User getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are positions, not user ids.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows are reused, so both lines are rewritten for the current user every time.
		if (convertView == null) {
			convertView = mInflater.inflate(android.R.layout.simple_list_item_2, parent, false);
		}
		User u = lists.get(position);
		((TextView) convertView.findViewById(android.R.id.text1)).setText(u.getXm());
		((TextView) convertView.findViewById(android.R.id.text2)).setText(u.getUserid());
		return convertView;
	}
}
