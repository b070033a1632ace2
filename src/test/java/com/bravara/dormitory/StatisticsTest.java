/*
 * Checks the three dormitory headcount screens: per building, per department and per grade. On
 * each, the last of four rows holds the total. Each test waits for the first load, narrows it by
 * an option from a filter dialog via pick, and waits for the total to change before reading the
 * other rows.
 */
package com.bravara.dormitory;

import android.widget.ListView;

import com.bravara.gongyu.Activity_LYTJ;
import com.bravara.gongyu.Activity_NJTJ;
import com.bravara.gongyu.Activity_YXTJ;
import com.example.fragmenttabhost_njlg.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

public class StatisticsTest extends DormitoryTest {

	@Test
	public void perBuildingCountsWithTotal() throws Exception {
		Activity_LYTJ a = Robolectric.buildActivity(Activity_LYTJ.class).setup().get();
		ListView list = (ListView) a.findViewById(R.id.list);
		// Rows 1 and 2 are the buildings and row 3 is the total.
		waitFor(() -> rows(list) == 4);
		assertEquals("合计", text(list, 3, R.id.louyu));
		assertEquals("9", text(list, 3, R.id.renshu));
		pick(a.findViewById(R.id.xingbie), 2); // 女
		// The total is part of the wait because the row count is four both before and after
		// filtering.
		waitFor(() -> rows(list) == 4 && "4".equals(text(list, 3, R.id.renshu)));
		assertEquals("1号学生公寓", text(list, 1, R.id.louyu));
		// A building with no matching students still shows 0.
		assertEquals("0", text(list, 1, R.id.renshu));
		assertEquals("4", text(list, 2, R.id.renshu));
	}

	@Test
	public void perDepartmentCountsWithTotal() throws Exception {
		Activity_YXTJ a = Robolectric.buildActivity(Activity_YXTJ.class).setup().get();
		ListView list = (ListView) a.findViewById(R.id.list);
		waitFor(() -> rows(list) == 4);
		assertEquals("总计", text(list, 3, R.id.gy_yxtj_item_tv1));
		assertEquals("9", text(list, 3, R.id.gy_yxtj_item_tv2));
		pick(a.findViewById(R.id.louyu), 1); // 1号学生公寓
		// The total for 1号学生公寓 is 5, with 4 of them in 计算机学院.
		waitFor(() -> "5".equals(text(list, 3, R.id.gy_yxtj_item_tv2)));
		assertEquals("计算机学院", text(list, 1, R.id.gy_yxtj_item_tv1));
		assertEquals("4", text(list, 1, R.id.gy_yxtj_item_tv2));
		// The filter shows the picked option with ∨ appended.
		assertEquals("1号学生公寓∨", text(a, R.id.louyu));
	}

	@Test
	public void perGradeCountsWithTotal() throws Exception {
		Activity_NJTJ a = Robolectric.buildActivity(Activity_NJTJ.class).setup().get();
		ListView list = (ListView) a.findViewById(R.id.list);
		waitFor(() -> rows(list) == 4);
		assertEquals("9", text(list, 3, R.id.gy_yxtj_item_tv2));
		pick(a.findViewById(R.id.yuanxi), 2); // 机械学院
		// For 机械学院 the total is 3, split 2 and 1 over two grades.
		waitFor(() -> "3".equals(text(list, 3, R.id.gy_yxtj_item_tv2)));
		assertEquals("2023", text(list, 1, R.id.gy_yxtj_item_tv1));
		assertEquals("2", text(list, 1, R.id.gy_yxtj_item_tv2));
		assertEquals("1", text(list, 2, R.id.gy_yxtj_item_tv2));
		// The department filter shows a short form of the name with ∨ appended.
		assertEquals("机械∨", text(a, R.id.yuanxi));
	}
}
