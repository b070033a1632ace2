/*
 * Converts dp to pixels, rounded to the nearest pixel: 11dp at density 1.5 is 16.5, plus 0.5 gives
 * 17.
 */
package com.bravara.main.dating.fwjd.titlepopup;

import android.content.Context;

public class Util {
	/**
	 * dp转px
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
}
