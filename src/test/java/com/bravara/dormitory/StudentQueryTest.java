/*
 * Tests student lookups: the paged search with department and name filters, the checked-out
 * filter, the beds of a building, and the student card. card builds Activity_xiangqing with the xh
 * extra. It then waits until the student number field has text, since the card's data arrives
 * asynchronously.
 */
package com.bravara.dormitory;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.bravara.gongyu.Activity_XSCX;
import com.bravara.gongyu.Activity_lixiao;
import com.bravara.gongyu.Activity_xiangqing;
import com.bravara.gongyu.Activity_zhusu;
import com.example.fragmenttabhost_njlg.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class StudentQueryTest extends DormitoryTest {

	private Activity_xiangqing card(String xh) throws Exception {
		Activity_xiangqing card = Robolectric.buildActivity(Activity_xiangqing.class,
				new Intent().putExtra("xh", xh)).setup().get();
		waitFor(() -> text(card, R.id.xuehao).length() > 0);
		return card;
	}

	@Test
	public void searchFiltersPagesAndOpensTheStudentCard() throws Exception {
		signIn("zhangsan");
		Activity_XSCX a = Robolectric.buildActivity(Activity_XSCX.class).setup().get();
		ListView list = (ListView) a.findViewById(R.id.list);
		// The first page holds ten rows.
		waitFor(() -> rows(list) == 10);
		// 页脚“查看更多”取第 2 页
		((android.view.ViewGroup) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)).getChildAt(0).performClick();
		// Page 2 adds two rows, making 12.
		waitFor(() -> rows(list) == 12);

		pick(a.findViewById(R.id.yuanxi), 1); // 计算机学院
		waitFor(() -> rows(list) == 6);
		assertEquals("计算∨", text(a, R.id.yuanxi));
		((EditText) a.findViewById(R.id.sousuo)).setText("杨");
		// Typing into sousuo filters the list with no button press.
		waitFor(() -> rows(list) == 1);
		// Name and gender are joined by five spaces.
		assertEquals("杨洋     男", text(list, 0, R.id.xingminghexingbie));

		row(list, 0).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(Activity_xiangqing.class.getName(), next.getComponent().getClassName());
		// The card is built from the xh the search screen passed on.
		Activity_xiangqing card = card(next.getStringExtra("xh"));
		assertEquals("2024001", text(card, R.id.xuehao));
		assertEquals("计算机学院", text(card, R.id.xueyuan));
		assertEquals("1号学生公寓102室2号床位", text(card, R.id.zhusu));
		assertEquals("软件工程", text(card, R.id.zhuanye));
	}

	@Test
	public void checkedOutQueryShowsTheChosenState() throws Exception {
		Activity_lixiao a = Robolectric.buildActivity(Activity_lixiao.class).setup().get();
		ListView list = (ListView) a.findViewById(R.id.list);
		waitFor(() -> rows(list) == 10);
		pick(a.findViewById(R.id.yituisu), 2); // 已退宿
		waitFor(() -> rows(list) == 3);
		for (int i = 0; i < 3; i++) assertEquals("已退宿", text(list, i, R.id.shifoutuisu));
		pick(a.findViewById(R.id.yituisu), 1); // 未退宿
		// Switching back to 未退宿 shows the nine students still in residence.
		waitFor(() -> rows(list) == 9);
		assertEquals("未退宿", text(list, 0, R.id.shifoutuisu));
	}

	@Test
	public void accommodationQueryShowsBedsOfTheBuilding() throws Exception {
		signIn("zhangsan");
		Activity_zhusu a = Robolectric.buildActivity(Activity_zhusu.class).setup().get();
		ListView list = (ListView) a.findViewById(R.id.list);
		waitFor(() -> rows(list) == 9); // 仍住宿的学生
		pick(a.findViewById(R.id.louyu), 2); // 2号学生公寓
		waitFor(() -> rows(list) == 4);
		assertEquals("2号∨", text(a, R.id.louyu));
		// The address joins building, room and bed number.
		assertEquals("2号学生公寓201室1号床位", text(list, 0, R.id.dizhi));
		row(list, 0).performClick();
		assertEquals("2023005", shadowOf(a).getNextStartedActivity().getStringExtra("xh"));
	}

	@Test
	public void cardOfStudentWithoutBedLeavesAccommodationEmpty() throws Exception {
		// A student without a bed gets an empty 住宿 field and still shows name, gender and major.
		Activity_xiangqing card = card("2024006");
		assertEquals("孙楠     女", text(card, R.id.xingminghexingbie));
		assertEquals("", text(card, R.id.zhusu));
		assertEquals("工业设计", text(card, R.id.zhuanye));
	}
}
