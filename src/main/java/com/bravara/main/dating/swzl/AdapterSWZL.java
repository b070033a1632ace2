/*
 * Binds a list of string maps to list rows that show a title, an author name, an update time and a
 * click count. Flag "1" inflates a text-only row layout. Flag "2" inflates a layout with a
 * picture, which the shared ImageLoader loads asynchronously from the map's apppic value. Rows are
 * recycled through a view holder stored as the view's tag.
 */
package com.bravara.main.dating.swzl;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.fragmenttabhost_njlg.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 失物招领
 * 数据解析用到的适配器
 */
@SuppressLint("SimpleDateFormat")
public class AdapterSWZL extends BaseAdapter{
	private Context context;
	private List<Map<String, String>> list;
	private SimpleDateFormat sdf = null;
	/**
	 * Selects the row layout: "1" gives the text-only row and "2" the row with a picture; only
	 * these two values inflate a row.
	 */
	private String flag;
	private LayoutInflater mInflater = null;
	private DisplayImageOptions options;

	public AdapterSWZL(Context context, List<Map<String, String>> list,
			String flag) {
		super();
		this.context = context;
		this.flag = flag;
		mInflater = LayoutInflater.from(context);
		this.list = list;
		// The same pattern parses and reformats UpdateTime, so the shown time always follows this
		// pattern.
		sdf = new SimpleDateFormat("yy-MM-dd HH:ss");
		// One placeholder covers the loading, empty-URI and failure cases; RGB_565 stores two
		// bytes per pixel instead of four for ARGB_8888.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.essc_default_pic)
				.showImageForEmptyUri(R.drawable.essc_default_pic)
				.showImageOnFail(R.drawable.essc_default_pic).cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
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
		// The item id is simply the row position.
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HashMap<String, String> map = (HashMap<String, String>) list
				.get(position);
		viewHolder vh ;
		// A new row gets its holder and view lookups once and keeps them in its tag; a recycled
		// row reuses that holder.
		if (convertView == null) {
			vh  = new viewHolder();
			if (flag != null && flag.equals("1")) {
				convertView = mInflater
						.inflate(R.layout.ydhq_main_dt_essc_item, null);
				
			} else if (flag != null && flag.equals("2")) {
				convertView = mInflater.inflate(R.layout.ydhq_main_essc_item, null);
				// Only the flag-2 layout has the picture view; with flag "1", vh.iv stays null and
				// is read only in the flag-2 branch below.
				vh.iv = (ImageView) convertView.findViewById(R.id.iv_essc);
			}
			vh.Title = (TextView) convertView.findViewById(R.id.essc_item_title);
			vh.UpdateTime = (TextView) convertView.findViewById(R.id.essc_item_time);
			vh.Clicks = (TextView) convertView.findViewById(R.id.essc_item_visitors);
			vh.UserName = (TextView) convertView
					.findViewById(R.id.essc_item_zz);
			convertView.setTag(vh);
		} else {
			vh = (viewHolder) convertView.getTag();
		}
		// The picture is requested on every bind, not just on inflate, because a recycled row may
		// still show another item's image.
		if (flag != null && flag.equals("2")) {
			String imglink = map.get("apppic");
			if (imglink != null) {
					ImageLoader.getInstance().displayImage(imglink.trim(),
							vh.iv, options);
			}
		}
		vh.Title.setText(map.get("title"));
		vh.UserName.setText(map.get("UserName"));
		try {
			// The server string is parsed and then formatted again; on a ParseException the stack
			// trace is printed and this row's time text is not set.
			Date bb = sdf.parse(map.get("UpdateTime"));
			vh.UpdateTime.setText(sdf.format(bb));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Appends 次 (times) to the raw count, so "12" shows as "12次".
		vh.Clicks.setText(map.get("Clicks") + "次");
		return convertView;
	}
	/**
	 * Caches the row's views so that findViewById runs only once per inflated row.
	 */
	class viewHolder {
		private TextView UserName;
		private ImageView iv;
		private TextView Clicks;
		private TextView Title;
		private TextView UpdateTime;
	}
}
