/*
 * Binds a list of string maps to the rows of an item layout for a list view, reusing each inflated
 * row through a view holder stored as its tag. getView reads fixed keys from the map at that
 * position and fills five text views; the date field is filled only when the "qdrq" key is
 * present. The list is kept by reference rather than copied, so changes the caller makes to it
 * appear after notifyDataSetChanged.
 */
package com.bravara.main.pingtai.wxfw.wxhf;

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

public class AdapterWXFW_HuiFang extends BaseAdapter{

	private List<Map<String, String>> list;
	private LayoutInflater mInflater = null;
	private Context context;
	
	public AdapterWXFW_HuiFang(Context c, List<Map<String, String>> l) {
		this.context = c;
		mInflater = LayoutInflater.from(c);
		this.list = l;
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
		// The row id is simply its position in the list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Each element must be a HashMap, or this cast throws ClassCastException.
		HashMap<String, String> map = (HashMap<String, String>) list.get(position);
		viewHolder holder;
		// A null convertView means no row is available for reuse, so one is inflated and its views
		// are looked up once and cached in the holder.
		if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.ydhq_main_dt_wxfw_qiandao_item,null);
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
		
		// Bcontent, Bserial, AcceptPersonName and Area_Name are read without a presence check, so
		// every row map must contain them, or toString() throws NullPointerException.
		holder.tv_title.setText(map.get("Bcontent").toString());
		holder.tv_sj.setText(map.get("Bserial").toString());
		if(map.containsKey("qdrq")){
			holder.tv_state.setText(DateFormatUtils.formatDate2yyMMddHHss(StringUtils.avoidNULL(map.get("qdrq").toString())));
		}else{
			holder.tv_state.setText("");
		}
		
		holder.tv_dept.setText(map.get("AcceptPersonName").toString());
		// Joins the area and address with a hyphen: Area_Name "A" and Baddress "B" give "A-B".
		holder.tv_project.setText(map.get("Area_Name").toString() + "-" + StringUtils.avoidMapNotContainArg(map,"Baddress"));

		return convertView;
	}
	
	class viewHolder {
        TextView tv_title;
        TextView tv_sj;
        TextView tv_dept;
        TextView tv_state;
        TextView tv_project;
    }

}
