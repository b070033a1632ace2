/*
 * Supplies an AdapterView with cells that each show the label strs[position] and a circular icon.
 * The icon comes from a local drawable array, except at positions 5 and 6, where a URL is loaded
 * through Universal Image Loader. Each cell is inflated once and its child views are kept in a
 * ViewHolder stored as the view tag, so recycled cells only get their text and image rebound.
 */
package com.bravara.main.dating;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.fragmenttabhost_njlg.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import library.view.CircleImageView;

/**
 * 适配器，用于实体类与界面的交互
 */
public class Adapter_GV_Moduel extends BaseAdapter {
	private LayoutInflater inflater;
	private Context context;
	/**
	 * Loader settings: a stub image while loading, a fallback drawable for empty or failed URLs,
	 * memory and disk caching, and RGB_565 bitmaps, which take two bytes per pixel instead of
	 * four.
	 */
	private DisplayImageOptions options; 
	private String[] strs;
	private Integer[] icons;
	private String[]icons2;
	public Adapter_GV_Moduel() {
	}

	/**
	 * strs sets the item count; icons is indexed by position for every cell except 5 and 6, which
	 * read icons2[0] and icons2[1].
	 */
	public Adapter_GV_Moduel(Context c, String[] str, Integer[] i,String[] i2) {
		context = c; 
		icons2=i2;
		strs = str;
		icons = i;
		inflater = LayoutInflater.from(c);
		options = 
	            new DisplayImageOptions.Builder()
	            .showImageOnLoading(R.drawable.ic_stub) 
	            .showImageForEmptyUri(R.drawable.dating_bmfw) 
	            .showImageOnFail(R.drawable.dating_bmfw)
	            .cacheInMemory(true)
				.cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565) 
	            .build();
	}

	public class ViewHolder {
		private TextView hwmain_item_tv;
		private CircleImageView hwmain_item_iv;
	}

	@Override
	public int getCount() {
		return strs.length;
	}

	@Override
	public Object getItem(int position) {
		return strs[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		String btname =strs[position];
		ViewHolder vh;
		// A null convertView means no recycled cell is available, so a new one is inflated and its
		// views are cached; otherwise the holder saved by setTag is reused.
		if (null == convertView) {
			vh = new ViewHolder();
			convertView = inflater.inflate(R.layout.hwmain_item_layout, parent,
					false);
			vh.hwmain_item_tv = (TextView) convertView
					.findViewById(R.id.hwmain_item_tv);
			vh.hwmain_item_iv = (CircleImageView) convertView
					.findViewById(R.id.hwmain_item_iv);

			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		vh.hwmain_item_tv.setText(btname);
		// 第6、7项使用网络图片
		if (position==5||position==6) {
			// The offset of 5 maps position 5 to icons2[0] and position 6 to icons2[1].
			ImageLoader.getInstance().displayImage(icons2[position-5],
					vh.hwmain_item_iv,
					options);
		}else{
			vh.hwmain_item_iv
		    .setImageResource(icons[position]);
		}
			
		return convertView;
	}
	
}
