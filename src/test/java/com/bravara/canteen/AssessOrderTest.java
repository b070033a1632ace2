/*
 * Covers assessing a canteen order on LD_OrderAssessActivity. A user rates an order in state 4
 * with five stars, text and a picture, and the server stores the assessment, the picture and state
 * 6. Short text is refused, and a manager view of an assessment without pictures shows no picture
 * cells. The picture comes from ImgSelActivity, built from the intent the assess screen started
 * for a result, and its result intent is fed back by hand.
 */
package com.bravara.canteen;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bravara.main.dating.dc.LD_OrderAssessActivity;
import com.example.fragmenttabhost_njlg.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import library.imgsel.ImgSelActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AssessOrderTest extends CanteenBase {

	/**
	 * Returns once the first rating label shows 口味, meaning the screen has loaded order B8.
	 */
	private LD_OrderAssessActivity open() throws Exception {
		final LD_OrderAssessActivity a = Robolectric.buildActivity(LD_OrderAssessActivity.class,
				new Intent().putExtra("NO", "B8").putExtra("TYPE", "USER")).setup().get();
		waitFor(() -> "口味".equals(((TextView) a.findViewById(R.id.orderassess_item1)).getText().toString()));
		return a;
	}

	@Test
	public void fiveRatingsTextAndAPictureAssessTheOrder() throws Exception {
		signIn("zhangsan");
		addOrder("B8", ZHANGSAN, 4, "1", "0", "2026-12-14 08:00:00");
		// Writes a small file under external storage's DCIM folder so the picker has one image to
		// list.
		File pic = new File(Environment.getExternalStorageDirectory(), "DCIM/meal.jpg");
		pic.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(pic)) {
			out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9});
		}
		LD_OrderAssessActivity a = open();
		int[] bars = {R.id.orderassess_rating1, R.id.orderassess_rating2, R.id.orderassess_rating3,
				R.id.orderassess_rating4, R.id.orderassess_rating5};
		// Bar 3 gets three stars and the rest get five. Its label reads 3.0分, and the stored score
		// is stars times 20, so 5 gives S1 100 and 3 gives S3 60.
		for (int i = 0; i < 5; i++) ((RatingBar) a.findViewById(bars[i])).setRating(i == 2 ? 3 : 5);
		assertEquals("3.0分", ((TextView) a.findViewById(R.id.order_assess_desc3)).getText().toString());
		((TextView) a.findViewById(R.id.assess_desc_input)).setText("饭菜很好吃，送餐也很快，点赞");

		// 添加图片：末尾的添加格子打开图片选择
		GridView grid = (GridView) a.findViewById(R.id.assess_picter_list);
		// The grid starts with only the add cell at position 0; after one picture it holds two
		// cells.
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.assess_picture).performClick();
		Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
		ImgSelActivity sel = Robolectric.buildActivity(ImgSelActivity.class, pick).setup().get();
		// The picker's layout is walked by position instead of by id. Child 1 of the content root
		// is the image grid, and child 2 of child 0 is the button that returns the selection.
		ViewGroup root = (ViewGroup) ((ViewGroup) sel.findViewById(android.R.id.content)).getChildAt(0);
		GridView images = (GridView) root.getChildAt(1);
		images.performItemClick(images.getAdapter().getView(0, null, images), 0, 0);
		((ViewGroup) root.getChildAt(0)).getChildAt(2).performClick();
		// The selection reaches the assess screen only through this result call, since the two
		// activities are not linked by the test framework.
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, shadowOf(sel).getResultIntent());
		assertEquals(2, grid.getAdapter().getCount());

		// Submitting finishes the screen and moves order B8 to state 6; PjUrl names the stored
		// picture row.
		a.findViewById(R.id.title_right_text).performClick();
		waitFor(a::isFinishing);
		assertEquals("评价成功!", ShadowToast.getTextOfLatestToast());
		JsonObject pj = server.find("canteen_assessments", "BookID", "B8");
		assertEquals(100, pj.get("S1").getAsInt());
		assertEquals(60, pj.get("S3").getAsInt());
		assertEquals("饭菜很好吃，送餐也很快，点赞", pj.get("PjDesc").getAsString());
		assertNotNull(server.find("canteen_pictures", "name", pj.get("PjUrl").getAsString()));
		assertEquals(6, order("ID", "B8").get("BookState").getAsInt());
	}

	@Test
	public void anAssessmentNeedsTenCharacters() throws Exception {
		signIn("zhangsan");
		addOrder("B8", ZHANGSAN, 4, "1", "0", "2026-12-14 08:00:00");
		LD_OrderAssessActivity a = open();
		((TextView) a.findViewById(R.id.assess_desc_input)).setText("还不错");
		// Three characters are under the ten-character minimum, so nothing is stored and the
		// screen stays open.
		a.findViewById(R.id.title_right_text).performClick();
		assertEquals("请输入至少10个字的评价", ShadowToast.getTextOfLatestToast());
		assertNull(server.find("canteen_assessments", "BookID", "B8"));
		assertTrue(!a.isFinishing());
	}

	@Test
	public void anAssessmentWithoutPicturesShowsNone() throws Exception {
		signIn("zhangsan");
		addOrder("B8", ZHANGSAN, 6, "1", "0", "2026-12-14 08:00:00");
		JsonObject pj = new JsonObject();
		pj.addProperty("BookID", "B8");
		pj.addProperty("PjDesc", "饭菜很好吃，送餐也很快，点赞");
		pj.addProperty("PjUrl", "");
		pj.addProperty("AuditMemo", "");
		server.table("canteen_assessments").add(pj);
		// With TYPE MANAGER the reply field appears, and an empty PjUrl gives a grid with no
		// cells, not even an add cell.
		final LD_OrderAssessActivity a = Robolectric.buildActivity(LD_OrderAssessActivity.class,
				new Intent().putExtra("NO", "B8").putExtra("TYPE", "MANAGER")).setup().get();
		waitFor(() -> a.findViewById(R.id.reply_input).getVisibility() == View.VISIBLE);
		assertEquals(0, ((GridView) a.findViewById(R.id.assess_picter_list)).getAdapter().getCount());
	}
}
