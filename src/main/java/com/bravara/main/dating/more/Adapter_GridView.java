/*
 * Feeds a grid with one cell per name in strs. Each cell shows the name and loads the icon at the
 * same index of icons through the shared ImageLoader, so icons must be at least as long as strs.
 */
package com.bravara.main.dating.more;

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

import java.util.ArrayList;

import library.view.CircleImageView;

/**
 * “更多服务”网格的适配器：每个模块一格，名称和服务器给的图标
 */
public class Adapter_GridView extends BaseAdapter {
	private LayoutInflater inflater;
	private DisplayImageOptions options;
	private ArrayList<String> strs;
	private ArrayList<String> icons;

	public Adapter_GridView(Context c, ArrayList<String> strs, Integer[] fixedIcons,
			ArrayList<String> icons, String type, ArrayList<String> bianhao) {
		this.strs = strs;
		this.icons = icons;
		inflater = LayoutInflater.from(c);
		// Cells show a stub while an image loads and a fixed fallback for an empty URI or a failed
		// load. Images are cached in memory and on disk and decoded as RGB_565, at two bytes per
		// pixel.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_stub)
				.showImageForEmptyUri(R.drawable.dating_bmfw)
				.showImageOnFail(R.drawable.dating_bmfw)
				.cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public int getCount() {
		return strs.size();
	}

	@Override
	public Object getItem(int position) {
		return strs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled cells are reused, so the text and image are both set on every call and no old
		// content remains.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.hwmain_item_layout, parent, false);
		}
		((TextView) convertView.findViewById(R.id.hwmain_item_tv)).setText(strs.get(position));
		ImageLoader.getInstance().displayImage(icons.get(position),
				(CircleImageView) convertView.findViewById(R.id.hwmain_item_iv), options);
		return convertView;
	}
}
