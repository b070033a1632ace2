/*
 * Binds a list of order maps to rows that show the content, serial, state time, accepting person,
 * and area joined to address. getView reuses convertView through a viewHolder stored as its tag.
 * Each field is read with StringUtils.avoidMapNotContainArg, so an absent key does not break
 * binding. getItem hands back the row map itself so callers can read its keys.
 */
package com.bravara.main.pingtai.wxfw.wxsl;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.fragmenttabhost_njlg.R;
import com.bravara.utils.StringUtils;

import java.util.List;
import java.util.Map;

/**
 * 维修单列表（数据查询、维修受理、我的报修共用）：报修内容、单号、报修时间、受理人、区域-地址
 */
public class AdapterWXFW_ShouLi extends BaseAdapter {
	private List<Map<String, String>> list;

	/**
	 * The context is not kept; getView inflates with the parent's context.
	 */
	public AdapterWXFW_ShouLi(Context context, List<Map<String, String>> list) {
		// The list is held by reference, so the owner's changes appear after notifyDataSetChanged.
		this.list = list;
	}

	public int getCount() {
		return list.size();
	}

	/**
	 * 调用方把条目强转为 HashMap 读取 InfoID
	 */
	public Map<String, String> getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		// Row ids are simply positions.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		viewHolder holder;
		Map<String, String> map = list.get(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.ydhq_main_dt_wxfw_qiandao_item, null);
			holder = new viewHolder();
			holder.tv_title = (TextView) convertView.findViewById(R.id.pingtai_wxfw_qiandao_item_bt);
			holder.tv_sj = (TextView) convertView.findViewById(R.id.pingtai_wxfw_qiandao_item_sj);
			holder.tv_dept = (TextView) convertView.findViewById(R.id.pingtai_wxfw_qiandao_item_dept);
			holder.tv_state = (TextView) convertView.findViewById(R.id.pingtai_wxfw_qiandao_item_state);
			holder.tv_project = (TextView) convertView.findViewById(R.id.pingtai_wxfw_qiandao_item_project);
			convertView.setTag(holder);
		} else {
			holder = (viewHolder) convertView.getTag();
		}
		// 新报修单还没有受理人，所以都用不会抛异常的取法
		holder.tv_title.setText(StringUtils.avoidMapNotContainArg(map, "Bcontent"));
		holder.tv_sj.setText(StringUtils.avoidMapNotContainArg(map, "Bserial"));
		holder.tv_state.setText(StringUtils.avoidMapNotContainArg(map, "BstateTime"));
		holder.tv_dept.setText(StringUtils.avoidMapNotContainArg(map, "AcceptPersonName"));
		// The dash is always added, even when the area or the address is absent.
		holder.tv_project.setText(StringUtils.avoidMapNotContainArg(map, "Area_Name") + "-"
				+ StringUtils.avoidMapNotContainArg(map, "Baddress"));
		return convertView;
	}

	/**
	 * Caches the five TextViews of an inflated row, so getView skips the findViewById lookups on
	 * recycled views.
	 */
	class viewHolder {
		TextView tv_sj, tv_title, tv_dept, tv_state, tv_project;
	}
}
