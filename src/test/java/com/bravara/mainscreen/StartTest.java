/*
 * Covers what Welcome launches and how YDHQ_Main forwards push extras. On first run the next
 * activity is GuideActivity, and its go button stores GUIDE; after that, Welcome goes straight to
 * YDHQ_Main. afterWelcome runs Welcome with a given intent and returns the intent it started. Each
 * push case feeds that intent into main() and then reads the activity it opened from the "flag"
 * value.
 */
package com.bravara.mainscreen;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.bravara.main.GuideActivity;
import com.bravara.main.Welcome;
import com.bravara.main.YDHQ_Main;
import com.bravara.main.dating.fwjd.FWJD_Reply;
import com.bravara.main.dating.xwtz.CommonWebviewActivity;
import com.bravara.main.pingtai.wxfw.WXFW_Detail;
import com.bravara.utils.PublicUtils;
import com.example.fragmenttabhost_njlg.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends MainScreenBase {

	/**
	 * peekNextStartedActivity leaves the intent queued while polling, and getNextStartedActivity
	 * then removes it. Because of that, a second call in the same test sees only the next launch,
	 * not this one.
	 */
	private static Intent afterWelcome(Intent intent) throws Exception {
		Robolectric.buildActivity(Welcome.class, intent).setup();
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void firstRunShowsTheGuideThenTheMainScreen() throws Exception {
		Intent guide = afterWelcome(new Intent());
		assertEquals(GuideActivity.class.getName(), guide.getComponent().getClassName());
		GuideActivity g = open(GuideActivity.class, guide);
		// guide_go is hidden on the first page and shown once the pager is at index 2.
		assertFalse(shown(g, R.id.guide_go));
		((ViewPager) g.findViewById(R.id.guide_page)).setCurrentItem(2);
		assertTrue(shown(g, R.id.guide_go));
		g.findViewById(R.id.guide_go).performClick();
		// This stored value is what makes laterRunsGoStraightToTheMainScreen skip the guide.
		assertEquals("YES", PublicUtils.getUserData("GUIDE"));
		YDHQ_Main main = main(next(YDHQ_Main.class)).get();
		// 大厅：五个固定服务、两个服务器模块和“更多”
		assertEquals(8, ((android.widget.GridView) main.findViewById(R.id.gv_ydhq_dating)).getAdapter().getCount());
		// gethand is static, so this reads it from the class, not from the instance just opened.
		assertTrue(YDHQ_Main.gethand() != null);
	}

	@Test
	public void laterRunsGoStraightToTheMainScreen() throws Exception {
		PublicUtils.saveUserData("GUIDE", "YES");
		Intent intent = afterWelcome(new Intent());
		assertEquals(YDHQ_Main.class.getName(), intent.getComponent().getClassName());
	}

	@Test
	public void pushExtrasOpenTheirScreens() throws Exception {
		PublicUtils.saveUserData("GUIDE", "YES");
		// Each push runs Welcome again; the extras pass through Welcome into the YDHQ_Main intent,
		// which main() then hands on to the target screen.
		Intent news = afterWelcome(new Intent().putExtra("flag", "news")
				.putExtra("url", "http://hq-service.example/wap/news/3").putExtra("name", "校园新闻"));
		// The returned controller is not needed; the check is on the activity that main screen
		// starts next.
		main(news);
		Intent page = next(CommonWebviewActivity.class);
		assertEquals("http://hq-service.example/wap/news/3", page.getStringExtra("url"));
		// The push's "name" extra reaches the web page under the key "TypeName".
		assertEquals("校园新闻", page.getStringExtra("TypeName"));

		Intent post = afterWelcome(new Intent().putExtra("flag", "ssp-sl").putExtra("InfoID", "1"));
		main(post);
		assertEquals("1", next(FWJD_Reply.class).getStringExtra("InfoID"));

		Intent repair = afterWelcome(new Intent().putExtra("flag", "rsp-sl-new")
				.putExtra("InfoID", "2").putExtra("flag_from", "1"));
		main(repair);
		Intent detail = next(WXFW_Detail.class);
		assertEquals("2", detail.getStringExtra("InfoID"));
		assertEquals("1", detail.getStringExtra("flag_from"));
	}
}
