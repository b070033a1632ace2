/*
 * Converts server date strings into text of the form yyyy-MM-dd HH:mm.
 */
package com.bravara.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 日期格式化工具类
 */
public class DateFormatUtils {
	/* WCF的日期格式：/Date(毫秒+0800)/ */
	private static final Pattern WCF_DATE = Pattern.compile("/Date\\((-?\\d+)");

	/**
	 * 服务器返回的日期（/Date(毫秒+0800)/ 或 yyyy-MM-dd HH:mm:ss）转为 yyyy-MM-dd HH:mm，
	 * 为空返回""，无法识别时原样返回
	 */
	public static String formatDate2yyMMddHHss(String date) {
		if (date == null) {
			return "";
		}
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
		Matcher m = WCF_DATE.matcher(date);
		if (m.find()) {
			// Only the millisecond count is used. The offset after it is ignored, and the time is
			// formatted in the device's time zone.
			return format.format(new Date(Long.parseLong(m.group(1))));
		}
		try {
			// Slashes and the T separator are normalised first so such values parse. The seconds
			// are dropped because parse ignores any text after the pattern.
			return format.format(format.parse(date.replace('/', '-').replace('T', ' ')));
		} catch (ParseException e) {
			return date;
		}
	}
}
