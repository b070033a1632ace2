/*
 * Builds a horizontal popup bar in code. Each addAction appends an equal-width text button and
 * remembers its index. A tap dismisses the popup and reports the item and its index to the
 * listener set through setItemOnClickListener.
 */
package com.bravara.main.dating.fwjd.titlepopup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * 评论图标旁横向弹出的操作栏（点赞、收藏/编辑、删除），按位置回调
 */
public class TitlePopup extends PopupWindow {
	private Context mContext;
	private LinearLayout mBar;
	private ArrayList<ActionItem> mActionItems = new ArrayList<ActionItem>();
	private OnItemOnClickListener mItemOnClickListener;

	public TitlePopup(Context context, int width, int height) {
		super(context);
		mContext = context;
		mBar = new LinearLayout(context);
		mBar.setOrientation(LinearLayout.HORIZONTAL);
		mBar.setBackgroundColor(0xff333333);
		setContentView(mBar);
		setWidth(width);
		setHeight(height);
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(0));
	}

	public void addAction(ActionItem action) {
		final ActionItem item = action;
		// The index is taken before the add, so the first action reports 0 and the second reports
		// 1, in the order they were added.
		final int position = mActionItems.size();
		mActionItems.add(action);
		TextView tv = new TextView(mContext);
		tv.setText(action.mTitle);
		tv.setTextColor(0xffffffff);
		tv.setGravity(Gravity.CENTER);
		// setCompoundDrawables draws only within the drawable's bounds, so the bounds are set here
		// to a 16dp square.
		action.mDrawable.setBounds(0, 0, Util.dip2px(mContext, 16), Util.dip2px(mContext, 16));
		tv.setCompoundDrawables(action.mDrawable, null, null, null);
		tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (mItemOnClickListener != null) {
					mItemOnClickListener.onItemClick(item, position);
				}
			}
		});
		mBar.addView(tv, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
	}

	/**
	 * 显示在锚点左侧
	 */
	public void show(View view) {
		// showAsDropDown places the popup below the anchor's left edge. Shifting x by the popup
		// width and y by the anchor height puts it level with the anchor and just to its left.
		showAsDropDown(view, -getWidth(), -view.getHeight());
	}

	public void setItemOnClickListener(OnItemOnClickListener onItemOnClickListener) {
		this.mItemOnClickListener = onItemOnClickListener;
	}

	public static interface OnItemOnClickListener {
		public void onItemClick(ActionItem item, int position);
	}
}
