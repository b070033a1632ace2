/*
 * Adapts the picker's ImageLoader interface to the Universal Image Loader singleton.
 */
package com.bravara.utils;

import android.content.Context;
import android.widget.ImageView;

import library.imgsel.ImageLoader;

public class MyImageLoader implements ImageLoader {
	
	private com.nostra13.universalimageloader.core.ImageLoader loader = com.nostra13.universalimageloader.core.ImageLoader
			.getInstance();

	@Override
	public void displayImage(Context context, String path, ImageView imageView) {
		
		if(path.startsWith("/")){
			loader.displayImage("file://"+path, imageView);
		}else{		
			loader.displayImage(path, imageView);
		}
	}

}
