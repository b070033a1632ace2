/*
 * Pairs a label with a drawable loaded from a resource id; TitlePopup reads both public fields
 * directly.
 */
package com.bravara.main.dating.fwjd.titlepopup;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * 弹窗中的一个操作项（文字 + 图标）
 */
public class ActionItem {
	public Drawable mDrawable;
	public CharSequence mTitle;

	public ActionItem(Context context, String title, int drawableId) {
		this.mTitle = title;
		this.mDrawable = context.getResources().getDrawable(drawableId);
	}
}
