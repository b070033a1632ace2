/*
 * Called for each calendar cell. The NORMAL branch resets the typeface, so a cell made bold
 * earlier does not stay bold when it is decorated again for another date.
 */
package com.bravara.main.dating.school_card;

import android.graphics.Typeface;

import com.squareup.timessquare.CalendarCellDecorator;
import com.squareup.timessquare.CalendarCellView;

import java.util.Date;

/**
 * 消费记录日历的单元格装饰：今天的日期加粗显示。
 */
public class XiaoYuanKa_XFJL_CalendarDecorator implements CalendarCellDecorator {

	@Override
	public void decorate(CalendarCellView cellView, Date date) {
		cellView.getDayOfMonthTextView().setTypeface(null,
				cellView.isToday() ? Typeface.BOLD : Typeface.NORMAL);
	}
}
