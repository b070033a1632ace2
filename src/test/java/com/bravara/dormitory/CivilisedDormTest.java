/*
 * Walks through 文明评比 scoring in four steps. A month of batches is chosen, then a batch's room list
 * is opened. A room is scored by checking deduction items and attaching a camera photo, and the
 * score is saved. Each helper returns only once its asynchronous list holds the expected number of
 * rows, and photo writes the camera output file itself before feeding RESULT_OK back. Saved scores
 * are checked both in a reloaded room list and in the server's gy_scores table.
 */
package com.bravara.dormitory;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.NumberPicker;

import com.bravara.gongyu.Activity_CompareDetail;
import com.bravara.gongyu.Activity_WMPB;
import com.bravara.gongyu.Activity_showImg;
import com.example.fragmenttabhost_njlg.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CivilisedDormTest extends DormitoryTest {

	/** 文明评比: picks the month in the picker and waits for the list to be answered. */
	private Activity_WMPB batches(int year, int month) throws Exception {
		Activity_WMPB a = Robolectric.buildActivity(Activity_WMPB.class).setup().get();
		ListView list = (ListView) a.findViewById(R.id.list);
		// The default list must load before the month is changed, so its late answer is not
		// mistaken for the chosen month's.
		waitFor(() -> rows(list) == 4); // 表头 + 3 个批次
		tap(a.findViewById(R.id.nianfen));
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		// The picker's view holds the year wheel at child 0 and the month wheel at child 1.
		ViewGroup wheels = (ViewGroup) shadowOf(picker).getView();
		((NumberPicker) wheels.getChildAt(0)).setValue(year);
		((NumberPicker) wheels.getChildAt(1)).setValue(month);
		picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Returns without waiting; callers wait for the chosen month's rows themselves.
		return a;
	}

	private Activity_CompareDetail detail(Intent it) throws Exception {
		Activity_CompareDetail d = Robolectric.buildActivity(Activity_CompareDetail.class, it).setup().get();
		waitFor(() -> rows((ListView) d.findViewById(R.id.list)) == 4); // 表头 + 3 个房间
		return d;
	}

	/** Takes a photo in the scoring dialog and waits for its upload. */
	private void photo(Activity_CompareDetail d, Dialog score) throws Exception {
		score.findViewById(R.id.score_photo).performClick();
		// The camera request names the file to write in MediaStore.EXTRA_OUTPUT.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // 拍照
		ShadowActivity shadow = shadowOf(d);
		Intent camera = shadow.getNextStartedActivityForResult().intent;
		FileOutputStream out = new FileOutputStream(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		// The file holds five fixed bytes; the preview becoming visible is the sign the photo was
		// taken up.
		out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
		out.close();
		shadow.receiveResult(camera, Activity.RESULT_OK, new Intent());
		waitFor(() -> score.findViewById(R.id.score_img).getVisibility() == View.VISIBLE);
	}

	private Dialog openRoom(Activity_CompareDetail d, int position) throws Exception {
		ListView list = (ListView) d.findViewById(R.id.list);
		settle();
		// position serves as both the position and the id of the click.
		list.performItemClick(row(list, position), position, position);
		// The latest dialog is accepted only once it is showing and has score_list, since another
		// dialog may be the latest beforehand.
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.score_list) != null);
		Dialog score = ShadowDialog.getLatestDialog();
		ListView items = (ListView) score.findViewById(R.id.score_list);
		// Three deduction items must be listed before any can be checked.
		waitFor(() -> rows(items) == 3);
		return score;
	}

	/**
	 * Ticks item i by setting its checkbox directly, without clicking the row.
	 */
	private static void check(Dialog score, int i) {
		ListView items = (ListView) score.findViewById(R.id.score_list);
		((CheckBox) row(items, i).findViewById(R.id.score_item_cb)).setChecked(true);
	}

	@Test
	public void roomIsScoredWithDeductionsAndPhoto() throws Exception {
		Activity_WMPB a = batches(2026, 11);
		ListView list = (ListView) a.findViewById(R.id.list);
		// The chosen month's list has three rows, so this wait also shows the default list was
		// replaced.
		waitFor(() -> rows(list) == 3);
		assertEquals("2026年 |11月 v", text(a, R.id.nianfen));
		settle();
		list.performItemClick(null, 2, 2); // 头部占一行，第 2 行是第一个批次
		Intent it = shadowOf(a).getNextStartedActivity();
		// The first batch's id travels to the detail screen as PCID.
		assertEquals("P1", it.getStringExtra("PCID"));

		Activity_CompareDetail d = detail(it);
		ListView rooms = (ListView) d.findViewById(R.id.list);
		// Room rows follow the header at index 0. gongyu_tv3 holds the score and is empty for a
		// room not yet scored.
		assertEquals("95", text(rooms, 1, R.id.gongyu_tv3));
		assertEquals("102", text(rooms, 2, R.id.gongyu_tv2));
		assertEquals("", text(rooms, 2, R.id.gongyu_tv3));

		Dialog score = openRoom(d, 2);
		check(score, 0); // 地面不洁 5 分
		check(score, 2); // 违章电器 10 分
		photo(d, score);
		score.findViewById(R.id.score_save).performClick();
		waitToast("评分已保存");
		// Deductions of 5 and 10 from 100 give the expected 85.
		waitFor(() -> "85".equals(text(rooms, 2, R.id.gongyu_tv3)));

		// Reopening the batch reads the score back from the server instead of from the old screen.
		Activity_CompareDetail again = detail(it);
		assertEquals("85", text((ListView) again.findViewById(R.id.list), 2, R.id.gongyu_tv3));
		JsonObject saved = server.filter("gy_scores", "fjid", "F102").get(0).getAsJsonObject();
		// The saved attachment path lies under upload/wmpb/.
		assertTrue(saved.get("fj").getAsString().startsWith("upload/wmpb/"));
	}

	@Test
	public void deletedPreviewIsNotSaved() throws Exception {
		// The detail screen is opened straight from an intent carrying the P2 batch extras,
		// skipping the month list.
		Intent it = new Intent().putExtra("PCID", "P2").putExtra("PCMC", "十一月第二次评比");
		Activity_CompareDetail d = detail(it);
		Dialog score = openRoom(d, 3);
		photo(d, score);
		score.findViewById(R.id.score_img).performClick();
		ShadowActivity shadow = shadowOf(d);
		Intent show = shadow.getNextStartedActivityForResult().intent;
		Activity_showImg img = Robolectric.buildActivity(Activity_showImg.class, show).setup().get();
		// title_right in the preview removes the photo; the preview's result code and intent are
		// passed back.
		img.findViewById(R.id.title_right).performClick();
		shadow.receiveResult(show, shadowOf(img).getResultCode(), shadowOf(img).getResultIntent());
		assertEquals(View.GONE, score.findViewById(R.id.score_img).getVisibility());
		score.findViewById(R.id.score_save).performClick();
		// With no item checked, the room saves 100.
		waitFor(() -> "100".equals(text((ListView) d.findViewById(R.id.list), 3, R.id.gongyu_tv3)));
		// An empty fj shows the removed photo was not saved.
		assertEquals("", server.filter("gy_scores", "pcid", "P2").get(0).getAsJsonObject().get("fj").getAsString());
	}

	@Test
	public void monthWithoutBatchesShowsNoData() throws Exception {
		// Month 10 has no batches: the screen toasts 无数据 and leaves the list with no rows, header
		// included.
		Activity_WMPB a = batches(2026, 10);
		waitToast("无数据");
		assertEquals(0, rows((ListView) a.findViewById(R.id.list)));
	}
}
