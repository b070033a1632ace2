/*
 * Backs a list of delivery persons, each row showing name, phone and photo, and keeps its own copy
 * of the items. setData replaces the contents and remove drops one row by position. getView reuses
 * rows through a ViewHolder and loads photos with Universal Image Loader. The photo view's tag
 * records the URL it last loaded, so a recycled row reloads only when the person's URL differs.
 */
package com.bravara.main.pingtai.dsfw.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.fragmenttabhost_njlg.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.bravara.main.pingtai.dsfw.bean.Delivery;
import com.bravara.utils.PublicUtils;

import java.util.ArrayList;
import java.util.List;

public class DeliveryAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	/**
	 * Filled by copying the caller's elements in setData, so later changes to the caller's list do
	 * not reach the rows.
	 */
	private List<Delivery> lists = new ArrayList<Delivery>();

	public DeliveryAdapter(Context ctx) {
		super();
		mInflater = LayoutInflater.from(ctx);
	}

	/**
	 * A null or empty list is ignored and the old rows stay, so this cannot be used to clear the
	 * list.
	 */
	public void setData(List<Delivery> data) {
		if (data != null && data.size() > 0) {
			lists.clear();
			lists.addAll(data);
			notifyDataSetChanged();
		}
	}

	/**
	 * Out-of-range positions such as -1 or getCount() are ignored rather than thrown.
	 */
	public void remove(int position) {
		if (position < 0 || position >= lists.size())
			return;
		lists.remove(position);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public Delivery getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids of later rows shift down by one after remove.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.dc_manage_deliveryperson_item, null);
			holder.img = (ImageView) convertView.findViewById(R.id.dc_manage_deliveryperson_item_head);
			holder.name = (TextView) convertView.findViewById(R.id.dc_manage_deliveryperson_item_name);
			holder.phone = (TextView) convertView.findViewById(R.id.dc_manage_deliveryperson_item_phone);
			holder.del = (ImageView) convertView.findViewById(R.id.dc_manage_deliveryperson_item_del);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Delivery d = lists.get(position);
		holder.name.setText(d.getPsryxm());
		holder.phone.setText(d.getPsrysjh());
		// First bind of a new row: the URL is stored in the tag and the photo is requested with a
		// default placeholder image.
		if (holder.img.getTag() == null) {
			holder.img.setTag(d.getPsryzp());
			ImageLoader.getInstance().displayImage(d.getPsryzp(), holder.img, PublicUtils.buildImageLoader(R.drawable.delivery_img_default));
		}
		// Runs after the first-bind branch; a tag still null here means that branch has just
		// loaded the photo for a null URL.
		if (holder.img.getTag() != null && !holder.img.getTag().equals(d.getPsryzp())) {
			// Recycled row whose tag holds another person's URL: it is retagged and reloaded. When
			// the URL matches, no new request is made.
			holder.img.setTag(d.getPsryzp());
			ImageLoader.getInstance().displayImage(d.getPsryzp(), holder.img, PublicUtils.buildImageLoader(R.drawable.delivery_img_default));
		}
		return convertView;
	}

	static class ViewHolder {
		public ImageView img;
		public TextView name;
		public TextView phone;
		public ImageView del;
	}
}
