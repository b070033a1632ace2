/*
 * Full-screen viewer for one image, whose address arrives as the "URL" extra and is loaded by
 * xUtils. The title's right button returns RESULT_OK with DEL set to true so the caller can delete
 * that image.
 */
package com.bravara.gongyu;

import android.content.Intent;
import android.widget.ImageView;

import com.example.fragmenttabhost_njlg.R;
import com.bravara.main.pingtai.dsfw.BaseActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_showimg)
public class Activity_showImg extends BaseActivity {

	@ViewInject(R.id.comm_show_img)
	ImageView img;

	@Override
	protected void init2() {
		setTitleImg(R.drawable.back_huise, "图片详情", R.drawable.common_pic_del);
		String url = getIntent().getStringExtra("URL");
		x.image().bind(img, url);
	}

	@Override
	protected void rightClick() {
		Intent it = new Intent();
		it.putExtra("DEL", true);
		setResult(RESULT_OK, it);
		finish();
	}

}
