/*
 * Runs the app the way a launch does and prints what the main screen shows, without asserting
 * anything. It drives Welcome with the guide already marked done and waits for Welcome to start
 * its next activity. It then opens YDHQ_Main from that intent and prints the hall grid items, the
 * login state on tab 2 and the version text on tab 3. It fails only when a view is missing or a
 * wait times out.
 */
package com.bravara.mainscreen;

import android.widget.GridView;
import android.widget.ListAdapter;

import com.bravara.main.Welcome;
import com.bravara.main.YDHQ_Main;
import com.bravara.utils.PublicUtils;
import com.example.fragmenttabhost_njlg.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as the launcher does (README): the stub server, Welcome, then the main screen, and
 * prints what the main screen shows. Not one of the tests (its name does not end in Test).
 */
public class ShowMainScreen extends MainScreenBase {

	@Test
	public void show() throws Exception {
		// With GUIDE set to YES, Welcome starts the main screen rather than GuideActivity, as
		// StartTest checks.
		PublicUtils.saveUserData("GUIDE", "YES");
		Robolectric.buildActivity(Welcome.class).setup();
		System.out.println("Welcome 显示3秒……");
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		YDHQ_Main main = main(next(YDHQ_Main.class)).get();
		StringBuilder hall = new StringBuilder();
		ListAdapter a = ((GridView) main.findViewById(R.id.gv_ydhq_dating)).getAdapter();
		// Joins the adapter items with the Chinese enumeration comma, with no separator before the
		// first item; an empty adapter prints nothing.
		for (int i = 0; i < a.getCount(); i++) hall.append(i == 0 ? "" : "、").append(a.getItem(i));
		System.out.println("主屏幕 " + main.getClass().getName() + "：标签 大厅、平台、我的、更多；大厅：" + hall);
		tab(main, 2);
		// Prints the login prompt when the logged-out block is shown, and otherwise the user name
		// from the signed-in block.
		System.out.println("我的：" + (shown(main, R.id.ll_notlogin) ? "未登录（" + text(main, R.id.tv_click2login) + "）" : text(main, R.id.tv_wode_name)));
		tab(main, 3);
		System.out.println("更多：版本 " + text(main, R.id.tv_more_dqbb) + "，" + text(main, R.id.tv_more_jpush));
	}
}
