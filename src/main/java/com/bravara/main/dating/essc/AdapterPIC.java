/*
 * Adapter for a listing's pictures: each row is a full-width ImageView, 600 pixels tall, that
 * loads the PicID address of the matching map, cached in memory and on disk.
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

import java.util.List;
import java.util.Map;

/**
 * 详情页的图片列表：每行一张网络图片，地址在 PicID 中。
 */
public class AdapterPIC extends BaseAdapter {
	private Context context;
	/**
	 * The constructor keeps the caller's reference. ErShouShiChang_XX passes the same list it
	 * later reads in onItemClick, so row positions match the viewer's indexes.
	 */
	private List<Map<String, String>> piclist;
	private DisplayImageOptions options;

	public AdapterPIC(Context context, List<Map<String, String>> piclist) {
		this.context = context;
		this.piclist = piclist;
		// Unlike the local thumbnails, these downloads are also cached on disk, so they are not
		// fetched again each time the page opens.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.essc_default_pic)
				.showImageOnFail(R.drawable.essc_default_pic)
				.cacheInMemory(true).cacheOnDisk(true).build();
	}

	@Override
	public int getCount() {
		return piclist.size();
	}

	@Override
	public Map<String, String> getItem(int position) {
		return piclist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only ImageViews are created here, so the cast on a recycled view holds.
		ImageView iv = (ImageView) convertView;
		if (iv == null) {
			iv = new ImageView(context);
			iv.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, 600));
			// FIT_CENTER shows the whole picture, scaled to fit inside the 600 pixel row.
			iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
		}
		ImageLoader.getInstance().displayImage(piclist.get(position).get("PicID"), iv, options);
		return iv;
	}
}
