/*
 * Binds maps for completed orders to rows showing Bcontent, Bserial, the formatted WgwcTime,
 * AcceptPersonName, and Area_Name joined by a hyphen to the Baddress value. Rows are recycled
 * through the view holder stored in each view's tag.
 */
package com.bravara.main.pingtai.wxfw.wxwc;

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

public class AdapterWXFW_WanCheng extends BaseAdapter {
	private LayoutInflater mInflater = null;
	private List<Map<String, String>> list;
	
	private Context context;
	class viewHolder {
		TextView tv_title ; //标题
		TextView tv_sj;    //报修单号
		TextView tv_state;
		TextView tv_dept ;
		TextView tv_project;
	
	}
	/**
	 * The list is assigned, not copied, so later changes by the caller show once
	 * notifyDataSetChanged is called.
	 */
	public AdapterWXFW_WanCheng(Context context, List<Map<String, String>> list) {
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
		// Requires HashMap entries. Any other Map type throws here.
		HashMap<String, String> value=(HashMap<String, String>) list.get(position);
		
		viewHolder holder;
		if (convertView == null) {
			// New rows are inflated with the parent's context. Row views are reused when
			// convertView is supplied.
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.ydhq_main_dt_wxfw_qiandao_item, null);
			holder = new viewHolder();			 
			holder.tv_title = (TextView) convertView.findViewById(R.id.pingtai_wxfw_qiandao_item_bt);			
			holder.tv_sj = (TextView) convertView.findViewById(R.id.pingtai_wxfw_qiandao_item_sj);			 
			holder.tv_dept = (TextView) convertView.findViewById(R.id.pingtai_wxfw_qiandao_item_dept);			
			holder.tv_state = (TextView) convertView.findViewById(R.id.pingtai_wxfw_qiandao_item_state);		
			holder.tv_project=(TextView) convertView.findViewById(R.id.pingtai_wxfw_qiandao_item_project);			
			convertView.setTag(holder);
		} else {
			holder = (viewHolder) convertView.getTag();
		}
		// Bcontent, Bserial, AcceptPersonName and Area_Name must be present, because toString on a
		// missing value throws NullPointerException.
		holder.tv_title.setText(value.get("Bcontent").toString());
		holder.tv_sj.setText(value.get("Bserial").toString());
		// The completion time WgwcTime is shown when present. Without it the text is cleared so a
		// recycled row does not keep an earlier time.
		if(value.get("WgwcTime") != null){
			// The raw value passes through avoidNULL before formatDate2yyMMddHHss formats it for
			// display.
			holder.tv_state.setText( DateFormatUtils.formatDate2yyMMddHHss(StringUtils.avoidNULL((value.get("WgwcTime").toString())) ));
		}else{
			holder.tv_state.setText("");
		}
		
		holder.tv_dept.setText((value.get("AcceptPersonName").toString()));
		// Only Baddress goes through avoidMapNotContainArg. The text is the area, then a hyphen,
		// then that address value.
		holder.tv_project.setText(value.get("Area_Name").toString()+"-"
				   +StringUtils.avoidMapNotContainArg(value, "Baddress"));		
		return convertView;
	}

}
