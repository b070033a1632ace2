/*
 * Stand-in for com.bravara.zxing.CaptureActivity, the zxing Barcode Scanner app's scanning screen
 * that the app carried in its own package (not on Maven Central). There is no camera here: the
 * picture the camera would see is a file, named by the static field picture; zxing core's
 * QRCodeReader decodes it and handleDecode gets the result, as after a scan.
 */
package com.bravara.zxing;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.Result;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.FileInputStream;
import java.io.IOException;

public class CaptureActivity extends Activity {

	/** The picture in front of the camera (a file path); null: nothing in front of it. */
	public static String picture;

	@Override
	protected void onResume() {
		super.onResume();
		String path = picture;
		if (path == null) return;
		Bitmap bmp;
		try (FileInputStream in = new FileInputStream(path)) {
			bmp = BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			return;
		}
		if (bmp == null) return;
		int w = bmp.getWidth(), h = bmp.getHeight();
		int[] pixels = new int[w * h];
		bmp.getPixels(pixels, 0, w, 0, 0, w, h);
		try {
			Result r = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels))));
			// scaleFactor is fixed at 1 and the full picture is passed, where zxing's
			// CaptureActivity passes a scaled thumbnail and its scale.
			handleDecode(r, bmp, 1f);
		} catch (Exception e) {
			// nothing readable in the picture: the scanner stays open, as a real one would
		}
	}

	/** Called with the decoded code. */
	public void handleDecode(Result rawResult, Bitmap barcode, float scaleFactor) {
	}
}
