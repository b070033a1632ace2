/*
 * Checks the more tab: the version label, the push state read from the Jpush preferences, cache
 * clearing after confirmation and the about screen. It also checks sharing from the QR popup. The
 * weixin choice starts a chooser around a share intent and closes the popup. The qz choice, with
 * no client present, shows an error toast.
 */
package com.bravara.mainscreen;

import android.content.Intent;
import android.widget.PopupWindow;

import com.bravara.main.YDHQ_Main;
import com.bravara.main.more.AboutActivity;
import com.example.fragmenttabhost_njlg.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MoreTabTest extends MainScreenBase {

	@Test
	public void versionPushStateCacheAboutAndShare() throws Exception {
		// Both push flags are set before the screen is built, so the tab reports a successful
		// binding.
		RuntimeEnvironment.getApplication().getSharedPreferences("Jpush", 0).edit()
				.putBoolean("tagIsSuccess", true).putBoolean("aliasIsSuccess", true).commit();
		YDHQ_Main main = main(new Intent()).get();
		tab(main, 3);
		assertEquals("V1.0", text(main, R.id.tv_more_dqbb));
		assertEquals("已成功绑定推送服务", text(main, R.id.tv_more_jpush));

		File cached = new File(main.getCacheDir(), "old.tmp");
		// An empty file in the cache directory, which must be gone after the confirmed clear.
		new FileOutputStream(cached).close();
		main.findViewById(R.id.tv_more_qchc).performClick();
		// The clear goes through a dialog that confirm answers.
		confirm();
		assertFalse(cached.exists());

		main.findViewById(R.id.tv_more_gy).performClick();
		AboutActivity about = openNext(AboutActivity.class);
		assertEquals("移动后勤 V1.0", text(about, R.id.tv_about_version));

		main.findViewById(R.id.erweima).performClick();
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(pop.isShowing());
		pop.getContentView().findViewById(R.id.weixin).performClick();
		Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// The started intent is a chooser; the actual share intent is inside its EXTRA_INTENT
		// extra.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("com.tencent.mm.ui.tools.ShareImgUI", send.getComponent().getClassName());
		assertFalse(pop.isShowing());

		main.findViewById(R.id.erweima).performClick();
		pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		pop.getContentView().findViewById(R.id.qz).performClick(); // QQ空间：没有QQ客户端
		// Idling lets posted work, such as this toast, run before the toast is read.
		ShadowLooper.idleMainLooper();
		assertEquals("错误", ShadowToast.getTextOfLatestToast());
	}
}
