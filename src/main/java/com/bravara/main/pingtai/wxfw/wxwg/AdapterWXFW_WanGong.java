/*
 * Renders each map as a row with its Bcontent, Bserial, AcceptPersonName value, area joined to
 * address, and an optional formatted qdrq time. Each row is inflated once, its five text views are
 * found and cached in a holder set as the view tag, and later calls for a recycled row only rebind
 * text.
 */
package com.bravara.main.pingtai.wxfw.wxwg;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.fragmenttabhost_njlg.R;
import com.bravara.utils.DateFormatUtils;
import com.bravara.utils.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdapterWXFW_WanGong extends BaseAdapter {
	private Context context;
	private LayoutInflater mInflater = null;
	private List<Map<String, String>> list;

	public AdapterWXFW_WanGong(Context context, List<Map<String, String>> list) {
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
		return position;
	}

	/**
	 * 获取条目以及设置条目内容
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		viewHolder holder = null;
		HashMap<String, String> map = (HashMap<String, String>) list .get(position);
		// 1.判断converview是否为空，为空说明要创建，否则复用converview
		if (convertView == null) {
			 // Inflates with the parent's context instead of the inflater built in the
			 // constructor.
			 convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.ydhq_main_dt_wxfw_qiandao_item, null);
			holder = new viewHolder();		
			holder. tv_title = (TextView) convertView.findViewById(R.id.pingtai_wxfw_qiandao_item_bt);
			holder.tv_sj = (TextView) convertView.findViewById(R.id.pingtai_wxfw_qiandao_item_sj);
			holder.tv_dept = (TextView) convertView.findViewById(R.id.pingtai_wxfw_qiandao_item_dept);
			holder.tv_state = (TextView) convertView.findViewById(R.id.pingtai_wxfw_qiandao_item_state);
			holder.tv_project = (TextView) convertView.findViewById(R.id.pingtai_wxfw_qiandao_item_project);
			
			convertView.setTag(holder);
		} else {
			holder = (viewHolder) convertView.getTag();
		}		
		// Bcontent, Bserial, AcceptPersonName and Area_Name are read with toString(), so every map
		// must contain them; a missing key throws NullPointerException.
		holder.tv_title.setText(map.get("Bcontent").toString());
		holder.tv_sj.setText(map.get("Bserial").toString());
		// qdrq is optional: when it is absent the state field is set to empty text so a recycled
		// row does not keep the previous item's date.
		if (map.containsKey("qdrq")) {
			holder.tv_state.setText(DateFormatUtils.formatDate2yyMMddHHss(StringUtils.avoidNULL(map.get("qdrq").toString())));
		}else{
			holder.tv_state.setText("");
		}
		
		holder.tv_dept.setText(map.get("AcceptPersonName").toString());
		// Joins area and address with a hyphen, e.g. Area_Name A and Baddress 12 give A-12; the
		// address is read through StringUtils.avoidMapNotContainArg rather than a direct get.
		holder.tv_project.setText(map.get("Area_Name").toString()+"-"+StringUtils.avoidMapNotContainArg(map, "Baddress"));
		
		return convertView;
	}

	class viewHolder {
		TextView tv_sj,tv_title,tv_dept,tv_state,tv_project;
	}
}
