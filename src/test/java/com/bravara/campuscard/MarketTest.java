/*
 * Drives the second-hand market screens against the stub server: the list with its search box and
 * three drop-down filters, the item detail, the sell form and the signed-in user's own list. It
 * reuses LostAndFoundTest's titles, loadMore, typesLoaded and PICTURE, so both suites read lists
 * and send pictures the same way. open builds the list screen and waits for its first page; pick
 * and choose drive the filter menus and the form's choosers. Filters and search are applied by
 * setting text or picking rows and then polling until the titles change.
 */
package com.bravara.campuscard;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.bravara.AppTest;
import com.bravara.main.dating.essc.ErShouShiChang_XX;
import com.bravara.main.dating.essc.WY_CSQG;
import com.bravara.main.dating.essc.YDHQ_ESSC;
import com.example.fragmenttabhost_njlg.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

import library.picturesbrowser.ImagePagerActivity;
import library.view.XListView;

import static com.bravara.campuscard.LostAndFoundTest.PICTURE;
import static com.bravara.campuscard.LostAndFoundTest.loadMore;
import static com.bravara.campuscard.LostAndFoundTest.titles;
import static com.bravara.campuscard.LostAndFoundTest.typesLoaded;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 二手市场：类型/类别/价格筛选和搜索、详情、发布出售信息（带图片）、我的二手市场和删除。 */
public class MarketTest extends AppTest {

	/**
	 * Builds the list screen from the intent and returns only once at least one title is shown, so
	 * every test starts on a loaded first page.
	 */
	private YDHQ_ESSC open(Intent intent) throws Exception {
		final YDHQ_ESSC essc = Robolectric.buildActivity(YDHQ_ESSC.class, intent).setup().get();
		final XListView list = (XListView) essc.findViewById(R.id.listview_essc);
		waitFor(() -> !titles(list).isEmpty());
		return essc;
	}

	/** Picks an item of one of the screen's drop-down filter menus. */
	private static void pick(YDHQ_ESSC essc, int filter, String menu, int item) throws Exception {
		essc.findViewById(filter).performClick();
		// The popup menus are private fields of the screen, and the ListView is a private field of
		// each menu; both are read by reflection, so renaming either field breaks pick.
		Object pop = ReflectionHelpers.getField(essc, menu);
		final ListView items = ReflectionHelpers.getField(pop, "listView");
		// Waits until the menu has a row at the asked index, so a menu that fills later is not
		// clicked out of range.
		waitFor(() -> items.getAdapter().getCount() > item);
		items.performItemClick(null, item, item);
	}

	@Test
	public void browseWithTypeCategoryAndPriceFiltersAndSearch() throws Exception {
		// biaoti sets the screen's title text, checked just below.
		final YDHQ_ESSC essc = open(new Intent().putExtra("biaoti", "二手市场"));
		final XListView list = (XListView) essc.findViewById(R.id.listview_essc);
		assertEquals("二手市场", text(essc, R.id.grbm_frag_tvtitle));
		// The first page holds 5 items; one load-more raises the count to 7.
		assertEquals(Arrays.asList("羽毛球拍", "求购四级真题", "旧笔记本电脑", "蓝牙音箱", "求购台灯"), titles(list));
		loadMore(list);
		waitFor(() -> titles(list).size() == 7);

		((EditText) essc.findViewById(R.id.et_search_essc)).setText("求购");
		// Search text "求购" keeps only the two titles containing it; clearing the text brings back
		// the first page of 5.
		waitFor(() -> titles(list).equals(Arrays.asList("求购四级真题", "求购台灯")));
		((EditText) essc.findViewById(R.id.et_search_essc)).setText("");
		waitFor(() -> titles(list).size() == 5);

		pick(essc, R.id.ll_shaixuan_lx, "popupMenu_lx", 1);
		// Type row 1 keeps only sell items and sets the type label.
		waitFor(() -> titles(list).equals(Arrays.asList("羽毛球拍", "旧笔记本电脑", "蓝牙音箱", "二手考研教材", "九成新自行车")));
		assertEquals("出售", text(essc, R.id.tv_shaixuan_lx));
		pick(essc, R.id.ll_shaixuan_lb, "popupMenu_lb", 1);
		// The category filter narrows the sell list further: category row 1 leaves two items.
		waitFor(() -> titles(list).equals(Arrays.asList("旧笔记本电脑", "蓝牙音箱")));
		assertEquals("电子产品", text(essc, R.id.tv_shaixuan_lb));
		pick(essc, R.id.ll_shaixuan_jg, "popupMenu_jg", 6);
		// Price row 6 keeps one of those two; price row 1 leaves none, so the none_data view shows
		// while type and category stay applied.
		waitFor(() -> titles(list).equals(Arrays.asList("旧笔记本电脑")));
		pick(essc, R.id.ll_shaixuan_jg, "popupMenu_jg", 1);
		waitFor(() -> essc.findViewById(R.id.none_data).getVisibility() == View.VISIBLE);
		assertTrue(titles(list).isEmpty());
	}

	@Test
	public void itemDetailShowsTheItem() throws Exception {
		final YDHQ_ESSC essc = open(new Intent().putExtra("biaoti", "二手市场"));
		((XListView) essc.findViewById(R.id.listview_essc)).performItemClick(null, 1, 1);
		Intent next = shadowOf(essc).getNextStartedActivity();
		final ErShouShiChang_XX xx = Robolectric.buildActivity(ErShouShiChang_XX.class, next).setup().get();
		waitFor(() -> !text(xx, R.id.essc_xx_bt).isEmpty());
		assertEquals("出售详情", text(xx, R.id.essc_xx_title));
		// The title line joins the type in brackets with the item's title.
		assertEquals("【出售】羽毛球拍", text(xx, R.id.essc_xx_bt));
		assertEquals("价格：80元", text(xx, R.id.essc_xx_jg));
		assertEquals("浏览量：13", text(xx, R.id.essc_xx_clicks));
		assertEquals("李同学", text(xx, R.id.essc_xx_linkman));
		assertEquals("10001", text(xx, R.id.essc_xx_qq));
		xx.findViewById(R.id.essc_xx_msg).performClick();
		// The message button starts an intent whose data is an smsto: URI with the seller's
		// number.
		assertEquals("smsto:13800000002", shadowOf(xx).getNextStartedActivity().getDataString());
	}

	/**
	 * Opens the field's chooser dialog and taps one row of its list; it assumes the latest
	 * AlertDialog is the one this tap opened.
	 */
	private static void choose(Activity form, int field, int item) {
		form.findViewById(field).performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		d.getListView().performItemClick(null, item, item);
	}

	@Test
	public void postASellItemWithAPicture() throws Exception {
		JsonObject me = signIn("zhangsan");
		final YDHQ_ESSC essc = open(new Intent().putExtra("biaoti", "二手市场"));
		essc.findViewById(R.id.essc_add).performClick();
		Intent add = shadowOf(essc).getNextStartedActivity();
		final WY_CSQG form;
		// Same as on the lost-and-found form: the chooser opened before the categories load is
		// dismissed so later choosers are the latest dialogs.
		synchronized (server) { // the chooser opened before the categories arrive
			form = Robolectric.buildActivity(WY_CSQG.class, add).setup().get();
			form.findViewById(R.id.woyao_csqg_lb).performClick();
			ShadowAlertDialog.getLatestAlertDialog().dismiss();
		}
		waitFor(() -> typesLoaded(form));
		// Type row 0 gives the sell type and category row 0 the books category, both checked just
		// below.
		choose(form, R.id.woyao_csqg_type, 0);
		choose(form, R.id.woyao_csqg_lb, 0);
		assertEquals("出售", text(form, R.id.woyao_csqg_type));
		assertEquals("书籍", text(form, R.id.woyao_csqg_lb));
		((EditText) form.findViewById(R.id.woyao_csqg_project)).setText("线性代数教材");
		((EditText) form.findViewById(R.id.woyao_csqg_price)).setText("35");
		((EditText) form.findViewById(R.id.woyao_csqg_adress)).setText("西区宿舍");
		((EditText) form.findViewById(R.id.woyao_csqg_linkman)).setText("张同学");
		((EditText) form.findViewById(R.id.woyao_csqg_description)).setText("九成新");
		((EditText) form.findViewById(R.id.woyao_csqg_tel)).setText("");
		form.findViewById(R.id.woyao_csqg_submit).performClick();
		// The description "九成新" was already too short at this submit, yet the phone error shows,
		// so the phone is checked before the description.
		assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
		((EditText) form.findViewById(R.id.woyao_csqg_tel)).setText("13800000001");
		form.findViewById(R.id.woyao_csqg_submit).performClick();
		assertEquals("请填写6-99个字的描述", ShadowToast.getTextOfLatestToast()); // 描述少于6个字

		((EditText) form.findViewById(R.id.woyao_csqg_description)).setText("九成新，没有笔记");
		// 图片上传失败时问是否继续，返回键不关掉这一问（否则进度框一直挡着）；取消后可以换图再发
		final GridView picked = (GridView) form.findViewById(R.id.gv_uploaded);
		form.findViewById(R.id.woyao_csqg_pic).performClick();
		// The picture file is deleted right away, so its upload fails.
		pickPicture(form, PICTURE).delete();
		form.findViewById(R.id.woyao_csqg_submit).performClick();
		waitFor(() -> "提示".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		// The back key leaves the question open; only the negative button closes it.
		ask.onBackPressed();
		assertTrue(ask.isShowing());
		ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// The submit button is made unclickable while sending; waiting for it to be clickable
		// again shows the form is back to editable.
		waitFor(() -> form.findViewById(R.id.woyao_csqg_submit).isClickable());
		// Calls the grid's long-click listener on the first picture directly before a new picture
		// is picked.
		picked.getOnItemLongClickListener().onItemLongClick(picked, null, 0, 0);

		form.findViewById(R.id.woyao_csqg_pic).performClick();
		pickPicture(form, PICTURE);
		clickItem(picked, 0); // 点缩略图预览
		assertEquals(ImagePagerActivity.class.getName(), next(form).getComponent().getClassName());
		form.findViewById(R.id.woyao_csqg_submit).performClick();
		waitFor(() -> form.isFinishing());
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
		JsonObject row = server.find("market", "title", "线性代数教材");
		// The stored row keeps the type as MarketType "0" for sell, the category in IP, the typed
		// price and the poster's MID.
		assertEquals("0", row.get("MarketType").getAsString());
		assertEquals("书籍", row.get("IP").getAsString());
		assertEquals("35", row.get("Price").getAsString());
		assertEquals(me.get("MID").getAsString(), row.get("MID").getAsString());
		assertTrue(row.get("imglink").getAsString().startsWith("http://campus-a.example/dsh/upload/"));

		// 返回列表时重新加载，新发布的在最上面，详情里有图片
		shadowOf(essc).receiveResult(add, Activity.RESULT_CANCELED, null);
		final XListView list = (XListView) essc.findViewById(R.id.listview_essc);
		waitFor(() -> titles(list).get(0).equals("线性代数教材"));
		list.performItemClick(null, 1, 1);
		final ErShouShiChang_XX xx = Robolectric.buildActivity(ErShouShiChang_XX.class, shadowOf(essc).getNextStartedActivity()).setup().get();
		final ListView pics = (ListView) xx.findViewById(R.id.lv_essc_pics);
		waitFor(() -> pics.getAdapter() != null && pics.getAdapter().getCount() == 1);
		// The detail shows the stored price 35 in its price line.
		assertEquals("价格：35元", text(xx, R.id.essc_xx_jg));
	}

	@Test
	public void myItemsAndDelete() throws Exception {
		signIn("zhangsan");
		// isMine with csORqg "cs" opens only the user's sell items; the type label follows that
		// extra.
		final YDHQ_ESSC essc = open(new Intent().putExtra("isMine", true).putExtra("biaoti", "我的二手市场").putExtra("csORqg", "cs"));
		final XListView list = (XListView) essc.findViewById(R.id.listview_essc);
		assertEquals(Arrays.asList("九成新自行车"), titles(list));
		assertEquals("出售", text(essc, R.id.tv_shaixuan_lx));

		// Long-click on position 1, the first item after the header, then confirm with the
		// positive button.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
		confirm();
		waitFor(() -> essc.findViewById(R.id.none_data).getVisibility() == View.VISIBLE);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertNull(server.find("market", "ID", "1"));
		// Item ID 1 is removed, leaving 6 rows in the market table.
		assertEquals(6, server.table("market").size());
	}
}
