/*
 * Binds a list of XiaoYuanKa_XFJLBean to a list view using two row layouts: a day header row and a
 * transaction record row. getItemViewType reads each bean's lvtype, which picks the layout, and
 * getViewTypeCount reports two pools so recycled views stay with their own type. getView inflates
 * a layout and stores a holder as its tag on first use, then reuses that tag when the list hands
 * back a view of the same type.
 */
package com.bravara.main.dating.school_card;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.fragmenttabhost_njlg.R;

import java.util.ArrayList;

public class XFJLAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	/**
	 * Held by reference, not copied; getCount, getItem, getView and getItemViewType all read this
	 * same list.
	 */
	private ArrayList<XiaoYuanKa_XFJLBean> lsxfjl;

	/**
	 * Bean lvtype values must be one of these two constants, because the list view uses the type
	 * as an index into its recycled-view pools, which run from 0 to getViewTypeCount() - 1.
	 */
	public final static int VALUE_DAY = 0;	
	public final static int VALUE_RECORD = 1;
	
	private Context context;

	/*
	 * List参数：为填充数据的集合
	 */
	public XFJLAdapter(ArrayList<XiaoYuanKa_XFJLBean> lsxfjl, Context context) {
		this.lsxfjl = lsxfjl;
		this.context = context;
		// 根据context上下文加载布局，这里是加载布局的方法。
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// 告诉列表要生成多少个items
		return lsxfjl.size();
	}

	@Override
	public Object getItem(int position) {
		return lsxfjl.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so an id follows the row's place in the list rather than
		// the bean itself.
		return position;
	}

	class ViewHolderDay {
		public TextView wode_xyk_day;
	}

	class ViewHolderRecord {
		public TextView et_date;
		public TextView et_zhongduan;
		public TextView et_jine;
		public TextView et_shanghu;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The type is read before anything else so that a recycled convertView, which the list
		// only offers for a matching type, is cast to the right holder below.
		int type = getItemViewType(position);
		ViewHolderDay  vhday = null;
		ViewHolderRecord vhrec = null;
		// 如果没有可复用的view，则通过inflater获得view
		if (convertView == null) {
			switch (type) {
			case VALUE_DAY:
				//通过xml文件获得视图，第一个参数为xml布局资源id，第二个参数为该布局的父类
				convertView = inflater.inflate(
						R.layout.wode_xyk_xfjl_itemday, null);
				 vhday = new ViewHolderDay();
				vhday.wode_xyk_day = (TextView)convertView.findViewById(R.id.wode_xyk_day);
				// The holder is stored as the tag so later calls for recycled views skip the
				// findViewById lookups.
				convertView.setTag(vhday);
				break;
			case VALUE_RECORD:
				convertView = inflater.inflate(
						R.layout.wode_xyk_xfjl_itemrecord, null);
				vhrec = new ViewHolderRecord();
				vhrec.et_date = (TextView)convertView.findViewById(R.id.xyk_xfjl_item_sj);
				vhrec.et_jine = (TextView)convertView.findViewById(R.id.xyk_xfjl_item_je);
				vhrec.et_zhongduan = (TextView)convertView.findViewById(R.id.xyk_xfjl_item_zd);
				vhrec.et_shanghu = (TextView)convertView.findViewById(R.id.xyk_xfjl_item_sh);
				convertView.setTag(vhrec);
				break;
			}
		} else {
			switch (type) {
			case VALUE_DAY:
				// The cast relies on this view having been tagged by the VALUE_DAY branch when it
				// was first inflated.
				vhday = (ViewHolderDay) convertView.getTag();
				break;
			case VALUE_RECORD:
				vhrec = (ViewHolderRecord) convertView.getTag();
				break;
			}
		}

		//设置对应的数据功能
		switch (type) {
		case VALUE_DAY:
			XiaoYuanKa_XFJLBean xfjlBean = lsxfjl.get(position);		
			// A day header row shows only the deal date text of its bean.
			vhday.wode_xyk_day.setText(xfjlBean.getSmtdealdatetimetxt());
			break;
		case VALUE_RECORD:
			XiaoYuanKa_XFJLBean xfjlBean1 = lsxfjl.get(position);
			// A record row fills four fields from one bean: date, amount, machine id and org name.
			vhrec.et_date.setText(xfjlBean1.getSmtdealdatetimetxt());
			vhrec.et_jine.setText(xfjlBean1.getSmttransmoney());
			vhrec.et_zhongduan.setText(xfjlBean1.getMachineid());
			vhrec.et_shanghu.setText(xfjlBean1.getSmtorgname());
			break;
		}

		return convertView;	
	}
	
	@Override
	public int getItemViewType(int position) {
		// For example, a bean with lvtype 1 gets the record layout and a bean with lvtype 0 gets
		// the day header.
		return lsxfjl.get(position).getLvtype();
	}

	/*
	 * 总共有几种(行)条目类型
	 */
	@Override
	public int getViewTypeCount() {
		// This must match the number of distinct lvtype values the beans can carry.
		return 2;
	}

}
