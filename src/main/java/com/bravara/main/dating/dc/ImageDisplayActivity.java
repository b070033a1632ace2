/*
 * Shows one image full screen, loaded from the "url" Intent extra through the shared image loader.
 * Tapping the image closes the screen.
 */
package com.bravara.main.dating.dc;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.example.fragmenttabhost_njlg.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.bravara.main.pingtai.dsfw.BaseActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/*
 * 图片放大显示
 * */
@ContentView(R.layout.imagedishplay)
public class ImageDisplayActivity extends BaseActivity{
	/**
	 * This field is filled by view injection in the base activity, so it can be used once
	 * super.onCreate has returned.
	 */
	@ViewInject(R.id.imagedisplay)
	private ImageView display;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String url=getIntent().getStringExtra("url");
		ImageLoader.getInstance().displayImage(url, display);
		display.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

	}
}
