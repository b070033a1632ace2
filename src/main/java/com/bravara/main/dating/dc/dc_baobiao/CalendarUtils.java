/*
 * Reads the year, the 1-based month and the day from one Calendar taken at construction; the
 * values stay fixed until reset takes the current time again.
 */
package com.bravara.main.dating.dc.dc_baobiao;

import java.util.Calendar;

/**
 * 当前的年、月（1-12）、日
 */
public class CalendarUtils {

	private Calendar now = Calendar.getInstance();

	public void reset() {
		now = Calendar.getInstance();
	}

	public int getCurrentYear() {
		return now.get(Calendar.YEAR);
	}

	public int getCurrentMonth() {
		return now.get(Calendar.MONTH) + 1;
	}

	public int getCurrentDate() {
		return now.get(Calendar.DAY_OF_MONTH);
	}
}
