/*
 * Share callback for the Tencent SDK that shows a success or error toast and does nothing on
 * cancel.
 */
package com.bravara.main;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.bravara.utils.ToastUtil;

public class ShareListener implements IUiListener {

	@Override
	public void onCancel() {
	}

	@Override
	public void onComplete(Object arg0) {
		ToastUtil.show("分享成功");
	}

	@Override
	public void onError(UiError arg0) {
		ToastUtil.show("错误");
	}
}
