/*
 * Stores the application Context in a static field that init fills. Every helper that reads
 * preferences, screen density or the cache directory goes through that field, so init must run
 * first or these helpers throw a NullPointerException. The other helpers work on their own:
 * decimal arithmetic on doubles through their shortest decimal text, image loader options, QR
 * codes saved as PNG files, stream reading, list height and a Bluetooth check. UploadImagesUtil
 * reads its reply with inputStreamToString, and ToastUtil uses the stored Context.
 */
package com.bravara.utils;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

/**
 * 公共工具类：全局Context、本地存储、金额计算、图片与二维码等
 */
public class PublicUtils {
	/* 默认的本地存储文件名 */
	private static final String USER_DATA = "userData";
	/* 二维码边长（像素） */
	private static final int QR_SIZE = 300;

	private static Context context;

	/**
	 * 保存全局的application Context（由MyApplication调用）
	 */
	public static void init(Context ctx) {
		context = ctx.getApplicationContext();
	}

	/**
	 * 获取全局Context
	 */
	public static Context getContext() {
		return context;
	}

	/**
	 * 从默认存储文件读取数据，没有时返回""
	 */
	public static String getUserData(String key) {
		return getUserData(key, USER_DATA);
	}

	/**
	 * 从指定存储文件读取数据，没有时返回""
	 */
	public static String getUserData(String key, String fileName) {
		// Each call looks the file up by name. A missing key gives "", so callers cannot tell a
		// missing key from one saved as "".
		SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		return sp.getString(key, "");
	}

	/**
	 * 保存数据到默认存储文件
	 */
	public static void saveUserData(String key, String value) {
		SharedPreferences sp = context.getSharedPreferences(USER_DATA, Context.MODE_PRIVATE);
		// commit writes synchronously on the calling thread, so the value is stored when the
		// method returns.
		sp.edit().putString(key, value).commit();
	}

	/**
	 * 释放ImageView占用的图片资源
	 */
	public static void releaseImageViewResouce(ImageView imageView) {
		Drawable drawable = imageView.getDrawable();
		// The view lets go of the drawable before its bitmap is recycled, so it never draws a
		// recycled bitmap. A drawable that is not a BitmapDrawable is only detached.
		imageView.setImageDrawable(null);
		if (drawable instanceof BitmapDrawable) {
			Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
			}
		}
	}

	/**
	 * 精确加法
	 */
	public static double sum(double d1, double d2) {
		// Going through Double.toString uses the shortest decimal form. So 0.1 and 0.2 add to
		// exactly 0.3, where plain double addition gives 0.30000000000000004. The exact result is
		// rounded back to a double once, at the end.
		BigDecimal b1 = new BigDecimal(Double.toString(d1));
		BigDecimal b2 = new BigDecimal(Double.toString(d2));
		return b1.add(b2).doubleValue();
	}

	/**
	 * 精确减法
	 */
	public static double sub(double d1, double d2) {
		BigDecimal b1 = new BigDecimal(Double.toString(d1));
		BigDecimal b2 = new BigDecimal(Double.toString(d2));
		return b1.subtract(b2).doubleValue();
	}

	/**
	 * 精确乘法
	 */
	public static double mul(double d1, double d2) {
		BigDecimal b1 = new BigDecimal(Double.toString(d1));
		BigDecimal b2 = new BigDecimal(Double.toString(d2));
		return b1.multiply(b2).doubleValue();
	}

	/**
	 * dp转px
	 */
	public static int dip2px(int dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5
		// + 0.5 = 5.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 构建图片加载参数，加载中、地址为空、加载失败时都显示给定的图片
	 */
	public static DisplayImageOptions buildImageLoader(int drawableRes) {
		// RGB_565 stores 2 bytes per pixel instead of 4 and has no transparency. Images are kept
		// in both the memory and disk caches.
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(drawableRes)
				.showImageForEmptyUri(drawableRes)
				.showImageOnFail(drawableRes)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}

	/**
	 * 生成二维码图片并保存为PNG文件，返回文件的绝对路径，失败返回""
	 */
	public static String createQRImage(String content) {
		try {
			Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
			hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
			BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, QR_SIZE, QR_SIZE, hints);
			int[] pixels = new int[QR_SIZE * QR_SIZE];
			for (int y = 0; y < QR_SIZE; y++) {
				for (int x = 0; x < QR_SIZE; x++) {
					// Pixels are laid out row by row: x = 2, y = 1 goes to index 1 * 300 + 2 =
					// 302. Set cells become opaque black and the others opaque white.
					pixels[y * QR_SIZE + x] = matrix.get(x, y) ? 0xff000000 : 0xffffffff;
				}
			}
			Bitmap bitmap = Bitmap.createBitmap(QR_SIZE, QR_SIZE, Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels, 0, QR_SIZE, 0, 0, QR_SIZE, QR_SIZE);
			// The name comes from the content's hash, so the same content reuses and overwrites
			// the same cache file.
			File file = new File(context.getCacheDir(), "qr_" + Integer.toHexString(content.hashCode()) + ".png");
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			return file.getAbsolutePath();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * 输入流转字符串（UTF-8）
	 */
	public static String inputStreamToString(InputStream is) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len;
		// Bytes are collected first and decoded once, so a UTF-8 character split across two
		// 1024-byte reads still decodes whole. The method closes the stream itself.
		while ((len = is.read(buffer)) != -1) {
			bos.write(buffer, 0, len);
		}
		is.close();
		return bos.toString("UTF-8");
	}

	/**
	 * 按所有行的高度重设ListView的高度（ScrollView中嵌套ListView时使用）
	 */
	public static void reSetListView(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, listView);
			// Passing 0 for both specs measures each row with no limit (UNSPECIFIED, size 0), so
			// the row reports its natural height.
			item.measure(0, 0);
			totalHeight += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Dividers sit only between rows: three rows of 40 px with 2 px dividers give 120 + 2 * 2
		// = 124.
		params.height = totalHeight + listView.getDividerHeight() * (adapter.getCount() - 1);
		listView.setLayoutParams(params);
	}

	/**
	 * 检查蓝牙状态：-1 设备不支持蓝牙，1 蓝牙未开启，0 蓝牙已开启
	 */
	public static int CheckBlueTooth() {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if (adapter == null) {
			return -1;
		}
		if (!adapter.isEnabled()) {
			return 1;
		}
		return 0;
	}
}
