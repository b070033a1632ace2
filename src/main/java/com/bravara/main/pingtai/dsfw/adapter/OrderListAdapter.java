/*
 * Backs an order list whose rows show order number, payment method, booked date and slot, order
 * date, customer note and a status label. The status label comes from an integer code. Rows arrive
 * in batches: setData replaces the list, addData appends to it, and cleanData empties it.
 * cleanData is the only way to empty the list, because the other two ignore empty input.
 */
package com.bravara.main.pingtai.dsfw.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.fragmenttabhost_njlg.R;
import com.bravara.main.pingtai.dsfw.bean.OrderDetail;

import java.util.ArrayList;
import java.util.List;

public class OrderListAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<OrderDetail> data;

	public OrderListAdapter(Context ctx) {
		this.data = new ArrayList<OrderDetail>();
		mInflater = LayoutInflater.from(ctx);
	}

	/**
	 * A null or empty result leaves the old orders visible; call cleanData first when an empty
	 * result should clear the list.
	 */
	public void setData(List<OrderDetail> data) {
		if (data != null && data.size() > 0) {
			this.data.clear();
			this.data.addAll(data);
			notifyDataSetChanged();
		}
	}

	/**
	 * Appends after the existing rows, so 20 shown plus 10 more gives 30.
	 */
	public void addData(List<OrderDetail> more) {
		if (more != null && more.size() > 0) {
			data.addAll(more);
			notifyDataSetChanged();
		}
	}

	public void cleanData() {
		this.data.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public OrderDetail getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids change when earlier rows are replaced.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.ds_orderlist_item, parent, false);
			holder.orderTime = (TextView) convertView.findViewById(R.id.ds_orderlist_ordertime);
			holder.payway = (TextView) convertView.findViewById(R.id.ds_orderlist_payment);
			holder.bookTime = (TextView) convertView.findViewById(R.id.ds_orderlist_booktime);
			holder.remark = (TextView) convertView.findViewById(R.id.ds_orderlist_remark);
			holder.status = (TextView) convertView.findViewById(R.id.ds_orderlist_status);
			holder.num = (TextView) convertView.findViewById(R.id.ds_orderlist_num);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		OrderDetail detail = data.get(position);
		// Codes 2 to 8 map to pending acceptance, awaiting shipment, awaiting receipt, completed,
		// cancelled, reviewed and rejected.
		switch (detail.getDdzt()) {
		case 2:
			holder.status.setText("待受理");
			break;
		case 3:
			holder.status.setText("待发货");
			break;
		case 4:
			holder.status.setText("待收货");
			break;
		case 5:
			holder.status.setText("已完成");
			break;
		case 6:
			holder.status.setText("已取消");
			break;
		case 7:
			holder.status.setText("已评价");
			break;
		case 8:
			holder.status.setText("已驳回");
			break;
		// Any other code sets no text, so a recycled row keeps the status of the order it showed
		// before.
		default:
			break;
		}
		holder.num.setText(detail.getDdbh());
		holder.payway.setText(detail.getZffs());
		// The booked date and time slot are joined with one space; a null part appears as the text
		// "null".
		String dtime = detail.getPsrq() + " " + detail.getPssd();
		holder.bookTime.setText(dtime);
		holder.orderTime.setText(detail.getDdrq());
		holder.remark.setText(detail.getKhly());
		return convertView;
	}

	static class ViewHolder {
		public TextView num;
		public TextView payway;
		public TextView orderTime;
		public TextView bookTime;
		public TextView status;
		public TextView remark;
	}
}
