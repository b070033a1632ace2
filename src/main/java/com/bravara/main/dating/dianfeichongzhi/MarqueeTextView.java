/*
 * Text view that always reports itself as focused, so the marquee scrolling TextView runs only for
 * focused views keeps going without real focus.
 */
package com.bravara.main.dating.dianfeichongzhi;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 一直滚动的跑马灯文字（布局中需设置ellipsize="marquee"、singleLine）
 */
public class MarqueeTextView extends TextView {

	public MarqueeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean isFocused() {
		return true;
	}
}
