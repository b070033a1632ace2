/*
 * A themed dialog that shows a flipping image animation beside a message while work is in
 * progress. The animation starts as soon as the dialog is built, and setText can replace the
 * message afterwards.
 */
package com.bravara.main.dating.dc.flippingloading;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.example.fragmenttabhost_njlg.R;

public class FlippingLoadingDialog extends Dialog {
	private TextView mTextView;
	private String mText;
	private FlippingImageView mFlippingImageView;

	public FlippingLoadingDialog(Context context, String text) {
		super(context,R.style.FlippingDialog);
		mText = text;
		init();
	}

	private void init() {
		setContentView(R.layout.flipping_loading_dialog);
		mTextView = (TextView) findViewById(R.id.tv_loading);
		mFlippingImageView = (FlippingImageView) findViewById(R.id.iv_loading);
		mFlippingImageView.startAnimation();
		mTextView.setText(mText);
	}

	public void setText(String text) {
		mText = text;
		mTextView.setText(mText);
	}

	@Override
	public void dismiss() {
		if (isShowing()) {
			super.dismiss();
		}
	}
}
