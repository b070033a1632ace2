/*
 * Formats and parses times with one shared "yyyy-MM-dd HH:mm:ss" formatter in the device's default
 * time zone.
 */
package com.bravara.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {

	private static SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);

	/**
	 * 计算距今的分钟数
	 */
	public static String time2present(String time) {
		// 返回值，默认为空
		String backString = "";
		try {
			// 获取当前时间
			Date now = new Date(System.currentTimeMillis());
			// 按照指定格式预处理要转换的时间
			Date date = format.parse(time);
			// day and hour are always 0, so min is simply elapsed milliseconds over 60000;
			// 5,430,000 ms gives "90分钟". A future time gives a negative count.
			long l = now.getTime() - date.getTime();
			// 相差天数
			long day = 0;
			// 相差小时
			long hour = 0;
			// 相差分钟
			long min = l / (60 * 1000) - day * 24 * 60 - hour * 60;
			backString = min + "分钟";
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return backString;
	}

	public static String getNow(){
		Date data = new Date();
		return format.format(data);
	}


	/*
	 * 时间转换
	 */
	public static String timeFormat(String time) {
		// Strips the wrapper around the milliseconds: "/Date(1000+0800)/" becomes "1000". Any
		// other offset leaves non-digits, and parseLong then throws.
		String s_time = time.replace("/Date(", "").replace("+0800)/", "");
		Date date = new Date(Long.parseLong(s_time));
		return format.format(date);
	}
}
