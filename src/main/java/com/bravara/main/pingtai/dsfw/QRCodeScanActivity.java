/*
 * Turns a decoded barcode into an activity result: null or empty text shows a short toast and
 * leaves the activity open, otherwise the text goes back under "RESULT" and the activity finishes.
 */
package com.bravara.main.pingtai.dsfw;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.Toast;

import com.google.zxing.Result;
import com.bravara.zxing.CaptureActivity;

public class QRCodeScanActivity extends CaptureActivity {

	private static final int SUC = 102;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
	}

	@Override
	public void handleDecode(Result rawResult, Bitmap barcode, float scaleFactor) {
		String msg = rawResult.getText();
		if (msg == null || "".equals(msg)) {
			Toast.makeText(QRCodeScanActivity.this, "无法识别", Toast.LENGTH_SHORT)
					.show();
		}else {
			Intent intent = new Intent();
			intent.putExtra("RESULT", msg);
			// SUC is 102, not RESULT_OK (-1), so the caller must check for 102.
			this.setResult(SUC, intent);
			this.finish();
		}
	}
}
