/*
 * Drives the lost-and-found screens end to end against the stub server: the list screen with its
 * two tabs, the item detail, the posting form and the signed-in user's own list. Each test builds
 * an activity with Robolectric, then polls through waitFor until the server's answers land in a
 * list adapter, read back as item titles by titles. The posting test feeds pictures in through
 * AppTest's picker helpers and checks both what the screens show and the row the server stored.
 * titles, PICTURE, loadMore and typesLoaded are package-visible so MarketTest reuses them for the
 * market screens.
 */
package com.bravara.campuscard;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.bravara.AppTest;
import com.bravara.main.dating.swzl.ShiWuZhaoLing_XX;
import com.bravara.main.dating.swzl.WY_SWZL;
import com.bravara.main.dating.swzl.YDHQ_SWZL;
import com.example.fragmenttabhost_njlg.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import library.picturesbrowser.ImagePagerActivity;
import library.picturespickup.imageloader.ImgsSelectActivity;
import library.view.XListView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 失物招领：浏览两个标签、搜索、加载更多、详情、发布（带图片）、我的失物招领和删除。 */
public class LostAndFoundTest extends AppTest {

	/** The titles a lost-and-found or market list now shows (its header and footer rows hold no item). */
	static List<String> titles(ListView list) {
		// Walks the adapter the list hands out, header and footer wrapper included, and keeps only
		// Map items, so wrapper rows drop out. With no adapter yet the result is an empty list,
		// which lets waitFor start polling before the first answer arrives. A Map item without a
		// "title" key would throw from toString.
		List<String> out = new ArrayList<String>();
		ListAdapter a = list.getAdapter();
		for (int i = 0; a != null && i < a.getCount(); i++) {
			if (a.getItem(i) instanceof Map) out.add(((Map<?, ?>) a.getItem(i)).get("title").toString());
		}
		return out;
	}

	/** The content of the picture the picker returns: a JPEG's start and end marks. */
	static final byte[] PICTURE = {(byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9};

	/** Taps the list's footer row, which loads the next page. */
	static void loadMore(ListView list) {
		// getAdapter returns the wrapping adapter, so its last position is the footer row. That
		// row's view is built fresh and its first child is clicked, which assumes the footer is a
		// ViewGroup whose first child carries the load-more click.
		ListAdapter a = list.getAdapter();
		((ViewGroup) a.getView(a.getCount() - 1, null, list)).getChildAt(0).performClick();
	}

	@Test
	public void browseBothTabsSearchAndLoadMore() throws Exception {
		final YDHQ_SWZL swzl = Robolectric.buildActivity(YDHQ_SWZL.class).setup().get();
		final XListView lost = (XListView) swzl.findViewById(R.id.listview_swzl_sw);
		// The first page holds 5 lost items; polling is needed because the answer arrives on
		// another thread.
		waitFor(() -> titles(lost).size() == 5);
		assertEquals(Arrays.asList("丢失学生证", "丢失 蓝牙耳机", "丢失高数课本", "丢失蓝色水杯", "丢失黑色雨伞"), titles(lost));
		// After one load-more the count goes from 5 to 7, so the second page adds 2 items, the
		// last being at index 6.
		loadMore(lost);
		waitFor(() -> titles(lost).size() == 7);
		assertEquals("丢失校园卡一张", titles(lost).get(6));

		((EditText) swzl.findViewById(R.id.et_search_sw)).setText("丢失 蓝牙");
		// Setting the search text alone, with no button tap, is enough to refilter the list; the
		// search keeps the space inside the words.
		waitFor(() -> titles(lost).equals(Arrays.asList("丢失 蓝牙耳机")));

		swzl.findViewById(R.id.swzl_rb_zl).performClick();
		// The found tab's list may not be present until its tab is shown, so the null check comes
		// before reading its titles.
		waitFor(() -> swzl.findViewById(R.id.listview_swzl_zl) != null
				&& titles((ListView) swzl.findViewById(R.id.listview_swzl_zl)).size() == 3);
		assertEquals(Arrays.asList("捡到计算器", "捡到校园卡", "捡到一串钥匙"),
				titles((ListView) swzl.findViewById(R.id.listview_swzl_zl)));
	}

	@Test
	public void itemDetailShowsTheItemAndCountsTheVisit() throws Exception {
		final YDHQ_SWZL swzl = Robolectric.buildActivity(YDHQ_SWZL.class).setup().get();
		final XListView lost = (XListView) swzl.findViewById(R.id.listview_swzl_sw);
		waitFor(() -> titles(lost).size() == 5);
		// Position 1, because the list's header row takes position 0; the null view is accepted by
		// performItemClick.
		lost.performItemClick(null, 1, 1);
		Intent next = shadowOf(swzl).getNextStartedActivity();
		final ShiWuZhaoLing_XX xx = Robolectric.buildActivity(ShiWuZhaoLing_XX.class, next).setup().get();
		waitFor(() -> !text(xx, R.id.swzl_xx_bt).isEmpty());
		assertEquals("报失详情", text(xx, R.id.tv_swzl_title));
		assertEquals("【报失】", text(xx, R.id.swzl_xx_lx));
		assertEquals("丢失学生证", text(xx, R.id.swzl_xx_bt));
		// The visit count the detail shows is checked against the Clicks value the server now
		// holds for item ID 7.
		assertEquals("浏览量：19", text(xx, R.id.swzl_xx_clicks));
		assertEquals("李同学", text(xx, R.id.swzl_xx_linkman));
		assertEquals("体育馆", text(xx, R.id.swzl_xx_dz));
		assertEquals("19", server.find("lostget", "ID", "7").get("Clicks").getAsString());

		// The call button starts an intent whose data is a tel: URI with the poster's number.
		xx.findViewById(R.id.swzl_xx_call).performClick();
		assertEquals("tel:13800000002", shadowOf(xx).getNextStartedActivity().getDataString());
	}

	@Test
	public void postALostItemWithAPicture() throws Exception {
		// signIn writes the session and returns the user's row, whose MID is compared later with
		// the stored item's MID.
		JsonObject me = signIn("zhangsan");
		ActivityController<YDHQ_SWZL> c = Robolectric.buildActivity(YDHQ_SWZL.class).setup();
		final YDHQ_SWZL swzl = c.get();
		swzl.findViewById(R.id.swzl_add).performClick();
		final WY_SWZL form;
		synchronized (server) { // the chooser opened before the kinds arrive
			form = Robolectric.buildActivity(WY_SWZL.class, shadowOf(swzl).getNextStartedActivity()).setup().get();
			form.findViewById(R.id.woyao_swzl_wptype).performClick();
			// Dismissing this early chooser leaves the one opened after the kinds load as the
			// latest dialog for getLatestAlertDialog.
			ShadowAlertDialog.getLatestAlertDialog().dismiss();
		}
		assertEquals("报失", text(form, R.id.woyao_swzl_type));
		// typesLoaded reads the form's private strs_lb field by reflection, so renaming that field
		// breaks this wait.
		waitFor(() -> ShadowToast.shownToastCount() == 0 && typesLoaded(form));
		form.findViewById(R.id.woyao_swzl_wptype).performClick();
		AlertDialog kinds = ShadowAlertDialog.getLatestAlertDialog();
		// Row 1 of the kind chooser is the kind asserted just below.
		kinds.getListView().performItemClick(null, 1, 1);
		assertEquals("钥匙", text(form, R.id.woyao_swzl_wptype));
		((EditText) form.findViewById(R.id.woyao_swzl_project)).setText("丢失自行车钥匙");
		((EditText) form.findViewById(R.id.woyao_swzl_adress)).setText("北门车棚");
		((EditText) form.findViewById(R.id.woyao_swzl_linkman)).setText("张同学");
		((EditText) form.findViewById(R.id.woyao_swzl_description)).setText("黄色钥匙扣");
		// The form starts with a phone number filled in; once it is cleared, the submit is refused
		// with a toast right after the click, before any request.
		assertEquals("13800000001", text(form, R.id.woyao_swzl_tel));
		((EditText) form.findViewById(R.id.woyao_swzl_tel)).setText("");
		form.findViewById(R.id.woyao_swzl_submit).performClick();
		assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
		((EditText) form.findViewById(R.id.woyao_swzl_tel)).setText("13800000001");

		// a picture that can't be uploaded: the failure is shown and the form can be sent again
		final GridView picked = (GridView) form.findViewById(R.id.gv_uploaded);
		form.findViewById(R.id.woyao_swzl_pic).performClick();
		// The picture file is deleted as soon as pickPicture returns, so the form holds the path
		// of a missing file and its upload fails.
		pickPicture(form, PICTURE).delete();
		form.findViewById(R.id.woyao_swzl_submit).performClick();
		waitToast("提交失败");
		// After the failure the progress dialog is closed and the form stays open, so it can be
		// sent again.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(form.isFinishing());
		// Calls the grid's long-click listener on the first picture directly, with no view, before
		// picking another.
		picked.getOnItemLongClickListener().onItemLongClick(picked, null, 0, 0);

		form.findViewById(R.id.woyao_swzl_pic).performClick();
		// peek leaves the picker intent queued, so pickPicture, which consumes it through next,
		// still finds it.
		assertEquals(ImgsSelectActivity.class.getName(), shadowOf(form).peekNextStartedActivity().getComponent().getClassName());
		pickPicture(form, PICTURE);
		clickItem(picked, 0); // a picked picture opens in the browser
		// next consumes the browser intent here, so the queue is clear before the submit.
		assertEquals(ImagePagerActivity.class.getName(), next(form).getComponent().getClassName());
		form.findViewById(R.id.woyao_swzl_submit).performClick();
		waitFor(() -> form.isFinishing());
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		JsonObject row = server.find("lostget", "title", "丢失自行车钥匙");
		// The stored row keeps the item type as LgType "0" for a lost report, the chosen kind in
		// IP and the poster's MID.
		assertEquals("0", row.get("LgType").getAsString());
		assertEquals("钥匙", row.get("IP").getAsString());
		assertEquals(me.get("MID").getAsString(), row.get("MID").getAsString());
		String url = row.get("imglink").getAsString();
		// The uploaded image URL must match the upload path pattern; the URL is kept to compare
		// with what the browser gets.
		assertTrue(url, url.matches("http://portal-a\\.example/dsh/upload/p\\d+\\.jpg"));

		// back on the list, the new item is on top; its detail shows the picture, which opens in the browser
		c.pause().resume();
		final XListView lost = (XListView) swzl.findViewById(R.id.listview_swzl_sw);
		waitFor(() -> titles(lost).size() > 0 && titles(lost).get(0).equals("丢失自行车钥匙"));
		lost.performItemClick(null, 1, 1);
		final ShiWuZhaoLing_XX xx = Robolectric.buildActivity(ShiWuZhaoLing_XX.class, shadowOf(swzl).getNextStartedActivity()).setup().get();
		final ListView pics = (ListView) xx.findViewById(R.id.lv_swzl_pics);
		waitFor(() -> pics.getAdapter() != null && pics.getAdapter().getCount() == 1);
		// The pictures list has no header row, so its first picture is position 0.
		pics.performItemClick(null, 0, 0);
		waitFor(() -> shadowOf(xx).peekNextStartedActivity() != null);
		Intent browse = shadowOf(xx).getNextStartedActivity();
		assertEquals(ImagePagerActivity.class.getName(), browse.getComponent().getClassName());
		// The picture browser receives the stored URL as the first entry of image_urls.
		assertEquals(url, browse.getStringArrayExtra("image_urls")[0]);
	}

	/**
	 * Non-null strs_lb is taken as the sign that the form's kinds have arrived; the field is
	 * private and reached by reflection.
	 */
	static boolean typesLoaded(Activity form) {
		return ReflectionHelpers.getField(form, "strs_lb") != null;
	}

	@Test
	public void myItemsAndDelete() throws Exception {
		signIn("zhangsan");
		// isMine with swORzl "sw" opens only the signed-in user's lost items, of which the stub
		// holds one.
		Intent mine = new Intent().putExtra("isMine", true).putExtra("swORzl", "sw");
		final YDHQ_SWZL swzl = Robolectric.buildActivity(YDHQ_SWZL.class, mine).setup().get();
		final XListView lost = (XListView) swzl.findViewById(R.id.listview_swzl_sw);
		waitFor(() -> titles(lost).size() == 1);
		assertEquals("丢失宿舍钥匙", titles(lost).get(0));

		// Long-clicking position 1, the first item after the header, asks for confirmation;
		// confirm answers with the positive button.
		lost.getOnItemLongClickListener().onItemLongClick(lost, null, 1, 1);
		confirm();
		waitFor(() -> titles(lost).isEmpty());
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		// Item ID 2 is gone from the server and 9 rows remain in the lostget table.
		assertNull(server.find("lostget", "ID", "2"));
		assertEquals(9, server.table("lostget").size());
	}
}
