/*
 * Adds a press-darkening effect to an ImageView by setting and clearing a color filter from a
 * touch listener.
 */
package com.bravara.utils;

import android.graphics.ColorMatrixColorFilter;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * 动画效果工具类
 */
public class AnimationUtils {
	/* 按下时变暗的颜色矩阵 */
	private static final float[] BT_SELECTED = new float[] { 1, 0, 0, 0, -50, 0, 1, 0, 0, -50, 0, 0, 1, 0, -50, 0, 0, 0, 1, 0 };

	/**
	 * 给图片加上按下变暗的效果；isClick为false（没有点击事件）时让图片可点击，才能收到抬起事件
	 */
	public static void addTouchDrak(ImageView imageView, boolean isClick) {
		imageView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				ImageView iv = (ImageView) v;
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					// The filter is applied on down and cleared on up or cancel. If the gesture is
					// cancelled, for example when a parent intercepts it, the image is still
					// restored.
					iv.setColorFilter(new ColorMatrixColorFilter(BT_SELECTED));
				} else if (event.getAction() == MotionEvent.ACTION_UP
						|| event.getAction() == MotionEvent.ACTION_CANCEL) {
					iv.clearColorFilter();
				}
				// Returning false leaves the event to the view, so its own click handling still
				// runs.
				return false;
			}
		});
		if (!isClick) {
			imageView.setClickable(true);
		}
	}
}
