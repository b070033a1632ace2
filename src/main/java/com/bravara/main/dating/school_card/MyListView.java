/*
 * Adds only the XML-inflation constructor; measuring and all other behavior come from
 * MenuListView.
 */
package com.bravara.main.dating.school_card;

import android.content.Context;
import android.util.AttributeSet;

import library.view.MenuListView;

/**
 * 放在 ScrollView 里的 ListView：按全部条目的高度展开，与 MenuListView 相同。
 */
public class MyListView extends MenuListView {

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
