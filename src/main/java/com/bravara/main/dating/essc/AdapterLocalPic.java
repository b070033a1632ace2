/*
 * List adapter that shows each local file path in the caller's list as a full-width,
 * centre-cropped thumbnail loaded by ImageLoader. It keeps the caller's list object, so getCount
 * and getView always reflect the caller's latest changes.
 */
package com.bravara.main.dating.essc;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.example.fragmenttabhost_njlg.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 发布页选中的本地图片缩略图。用的是调用者的路径集合，调用者增删后 notifyDataSetChanged 即可。
 */
public class AdapterLocalPic extends BaseAdapter {
	private Context context;
	/**
	 * The constructor stores the caller's reference, not a copy of the list.
	 */
	private ArrayList<String> paths;
	private DisplayImageOptions options;

	public AdapterLocalPic(Context context, ArrayList<String> paths) {
		this.context = context;
		this.paths = paths;
		// One placeholder covers both loading and failure; pictures are cached in memory only,
		// since they are already on the device.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.essc_default_pic)
				.showImageOnFail(R.drawable.essc_default_pic)
				.cacheInMemory(true).build();
	}

	@Override
	public int getCount() {
		return paths.size();
	}

	@Override
	public String getItem(int position) {
		return paths.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Every recycled view was made by this method as an ImageView, so the cast holds.
		ImageView iv = (ImageView) convertView;
		if (iv == null) {
			iv = new ImageView(context);
			iv.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, 200));
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
		// The file scheme lets ImageLoader read a plain path such as /sdcard/a.jpg.
		ImageLoader.getInstance().displayImage("file://" + paths.get(position), iv, options);
		return iv;
	}
}
