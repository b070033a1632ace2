/*
 * Plain View with only a Context constructor; it adds no drawing, fields or methods.
 */
package com.bravara.main.dating.school_card;

import android.content.Context;
import android.view.View;

/**
 * 滚轮控件。OnWheel*Listener 只把它当作参数类型，没有调用它的任何成员。
 */
public class WheelView extends View {

	public WheelView(Context context) {
		super(context);
	}
}
