/*
 * One adapter serves two kinds of list, fixed by the type given to the constructor. ORDER_GOOS
 * rows show a goods item's name, image, unit price and quantity. DELIVERY_LIST rows show a
 * delivery person's name, photo and phone, with the count view hidden. Both lists are kept, but
 * getCount, getItem and getView read only the list that matches type. setData fills the goods list
 * and setData2 fills the person list.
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
import com.bravara.main.pingtai.dsfw.bean.Goods;
import com.bravara.main.pingtai.dsfw.bean.spmxCpList;

import java.util.ArrayList;
import java.util.List;

public class OrderGoodsDetailAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	/**
	 * Never changes after construction. Any value other than the two constants counts rows from
	 * data2 but binds no content in getView.
	 */
	private int type;

	private List<spmxCpList> data;
	private List<Delivery> data2;

	/**
	 * These constants are private, so callers must pass the number 1001 or 1002 themselves.
	 */
	private static final int ORDER_GOOS = 1001;
	private static final int DELIVERY_LIST = 1002;

	public OrderGoodsDetailAdapter(Context ctx, int type) {
		this.type = type;
		data = new ArrayList<spmxCpList>();
		data2 = new ArrayList<Delivery>();
		mInflater = LayoutInflater.from(ctx);
	}

	/**
	 * A null or empty list is ignored and the previous goods stay.
	 */
	public void setData(List<spmxCpList> data) {
		if (data != null && data.size() > 0) {
			this.data.clear();
			this.data.addAll(data);
			notifyDataSetChanged();
		}
	}

	/**
	 * Same rule as setData, applied to the person list.
	 */
	public void setData2(List<Delivery> data) {
		if (data != null && data.size() > 0) {
			this.data2.clear();
			this.data2.addAll(data);
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		// With type 1002 and three persons, this returns 3 whatever the goods list holds.
		return type == ORDER_GOOS ? data.size() : data2.size();
	}

	@Override
	public Object getItem(int position) {
		return type == ORDER_GOOS ? data.get(position) : data2.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.dsfw_order_detail_item, parent, false);
			holder.name = (TextView) convertView.findViewById(R.id.order_goods_name);
			holder.count = (TextView) convertView.findViewById(R.id.order_goods_count);
			holder.price = (TextView) convertView.findViewById(R.id.order_goods_price);
			holder.img = (ImageView) convertView.findViewById(R.id.order_goods_img);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		spmxCpList spmx;
		Goods goods;
		Delivery psry;
		switch (type) {
		case ORDER_GOOS:
			spmx = data.get(position);
			// Name and image come from the nested goods object; price and quantity come from the
			// order line itself.
			goods = spmx.getCpxq();
			holder.name.setText(goods.getCpmc());
			ImageLoader.getInstance().displayImage(goods.getSptp(), holder.img);
			// The price gets a yuan sign and the quantity an "x", so a quantity of 2 shows as
			// "x2".
			holder.price.setText("￥" + spmx.getCpdj());
			holder.count.setText("x" + spmx.getCpsl());
			break;
		case DELIVERY_LIST:
			psry = data2.get(position);
			holder.name.setText(psry.getPsryxm());
			// The phone number reuses the price view.
			holder.price.setText(psry.getPsrysjh());
			// The count view is hidden only in person mode; a row in this adapter never shows a
			// goods item, so it never needs the view back.
			holder.count.setVisibility(View.GONE);
			ImageLoader.getInstance().displayImage(psry.getPsryzp(), holder.img);
			break;
		default:
			break;
		}

		return convertView;
	}

	static class ViewHolder {
		public TextView name;
		public TextView price;
		public TextView count;
		public ImageView img;
	}
}
