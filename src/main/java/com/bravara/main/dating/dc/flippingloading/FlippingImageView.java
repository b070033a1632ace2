/*
 * Image view that spins its drawable without end once startAnimation() is called; the constructors
 * add nothing.
 */
package com.bravara.main.dating.dc.flippingloading;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

/**
 * The loading icon of FlippingLoadingDialog: turns round and round once started.
 */
public class FlippingImageView extends ImageView {

	public FlippingImageView(Context context) {
		super(context);
	}

	public FlippingImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void startAnimation() {
		// Pivoting at half the width and half the height spins the image around its centre.
		RotateAnimation turn = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		turn.setDuration(1000);
		// Infinite repeats with a linear interpolator give steady one-second turns with no easing
		// pause between them.
		turn.setRepeatCount(Animation.INFINITE);
		turn.setInterpolator(new LinearInterpolator());
		startAnimation(turn);
	}
}
