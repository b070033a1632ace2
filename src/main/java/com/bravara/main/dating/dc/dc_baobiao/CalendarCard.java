/*
 * Custom view that draws one month as a grid of day numbers, seven columns by six rows, and turns
 * a tap into a date. The month field always points at the 1st of the shown month. offset works out
 * the blank cells before the 1st from its weekday, and onDraw and onTouchEvent both use that same
 * offset, so drawn and tapped cells agree. setYearAndMonth, nextMonth and preMonth move that field
 * and redraw.
 */
package com.bravara.main.dating.dc.dc_baobiao;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.Calendar;

/**
 * 一个月的日历：7列的日期格子，点一天回调 OnChooseListener（月份 1-12）
 */
public class CalendarCard extends View {

	public interface OnChooseListener {
		/**
		 * month runs 1 to 12; overdue is true for days before today; gapToday counts whole days
		 * from today and is negative in the past; weekday is Calendar's DAY_OF_WEEK, with Sunday
		 * as 1.
		 */
		void onSingleChoose(int year, int month, int day, boolean overdue, int gapToday, int weekday);
	}

	private final Calendar month = Calendar.getInstance();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private OnChooseListener listener;

	public CalendarCard(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Fixing the day at the 1st keeps month arithmetic and offset working from the start of
		// the month.
		month.set(Calendar.DAY_OF_MONTH, 1);
		paint.setColor(Color.DKGRAY);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(14 * getResources().getDisplayMetrics().density);
	}

	public void setYearAndMonth(int year, int m) {
		month.clear();
		// Calendar months start at 0, so a caller's 3 (March) is stored as 2.
		month.set(year, m - 1, 1);
		invalidate();
	}

	public void nextMonth() {
		month.add(Calendar.MONTH, 1);
		invalidate();
	}

	public void preMonth() {
		month.add(Calendar.MONTH, -1);
		invalidate();
	}

	public void setOnChooseListener(OnChooseListener listener) {
		this.listener = listener;
	}

	/** 本月1号之前空出的格数 */
	private int offset() {
		// Columns start on Sunday, so a month that begins on a Wednesday (4) leaves 3 blank cells.
		return month.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = MeasureSpec.getSize(widthMeasureSpec);
		// Height is six sevenths of the width, so the cells are square. Six rows fit any month: 31
		// days after 6 blanks end in cell 36, which is in row 5.
		setMeasuredDimension(w, w * 6 / 7);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cw = getWidth() / 7f, ch = getHeight() / 6f;
		int days = month.getActualMaximum(Calendar.DAY_OF_MONTH);
		for (int d = 1; d <= days; d++) {
			// With an offset of 3, day 1 lands in cell 3, which is column 3 of row 0.
			int cell = offset() + d - 1;
			canvas.drawText(String.valueOf(d), (cell % 7 + 0.5f) * cw, (cell / 7 + 0.6f) * ch, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP && listener != null && getWidth() > 0) {
			// The cell is the row times 7 plus the column: a tap in row 1, column 2 is cell 9,
			// which is day 7 when the offset is 3.
			int cell = (int) (event.getY() / (getHeight() / 6f)) * 7 + (int) (event.getX() / (getWidth() / 7f));
			int day = cell - offset() + 1;
			// Taps on the leading blanks or past the last day give days out of range and are
			// ignored.
			if (day >= 1 && day <= month.getActualMaximum(Calendar.DAY_OF_MONTH)) {
				Calendar chosen = (Calendar) month.clone();
				chosen.set(chosen.get(Calendar.YEAR), chosen.get(Calendar.MONTH), day, 0, 0, 0);
				chosen.set(Calendar.MILLISECOND, 0);
				Calendar today = Calendar.getInstance();
				today.set(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
				today.set(Calendar.MILLISECOND, 0);
				// Both dates are at midnight, and rounding absorbs the hour lost or gained across
				// a daylight-saving change.
				long gap = Math.round((chosen.getTimeInMillis() - today.getTimeInMillis()) / 86400000.0);
				listener.onSingleChoose(chosen.get(Calendar.YEAR), chosen.get(Calendar.MONTH) + 1, day,
						chosen.before(today), (int) gap, chosen.get(Calendar.DAY_OF_WEEK));
			}
		}
		// Consuming every event makes sure the ACTION_UP after a touch down is delivered here.
		return true;
	}
}
