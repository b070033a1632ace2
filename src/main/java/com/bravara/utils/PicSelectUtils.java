/*
 * Lets an Activity take a photo or pick one from the album, then crop it to a square JPEG. dialog
 * stamps a timestamp and clears photoUri, and doHandlerPhoto creates an empty file under upload/
 * on external storage whose Uri becomes photoUri. The camera writes straight into that file, while
 * a picked image comes back in the result intent. Either way the crop calls write their output to
 * photoUri. The hosting Activity's onActivityResult must handle request codes 0 (album), 1
 * (camera) and 2 (crop) and then call the crop or decode methods.
 */
package com.bravara.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PicSelectUtils {
	/**
	 * These values double as request codes for startActivityForResult, and as the type argument
	 * and file-name digit in doHandlerPhoto.
	 */
	private final int PIC_FROM_CAMERA = 1;
	private final int PIC_FROM_LOCALPHOTO = 0;
	private final int PIC_FROM_CROP = 2;

	/**
	 * Target file Uri: the camera's output and the crop's output. It is reset to null each time a
	 * dialog item is chosen.
	 */
	public  Uri photoUri;

	private String[] item = { "拍照", "从相册中选取", "取消" };
	public String timestr1;

	private File tmpFIle;

	private Activity act;
	private Context ctx;

	public PicSelectUtils(Activity act) {
		this.act = act;
		this.ctx = act;
	}

	public void dialog() {

		AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
		builder.setTitle("请选择");
		
		// Item index 0 maps to the camera (type 1) and index 1 to the album (type 0), so the
		// indexes and the type values are crossed.
		builder.setItems(item, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				// Must run before doHandlerPhoto, because the file name uses timestr1.
				setTime();

				photoUri = null;

				if (which == 0) {

					doHandlerPhoto(PIC_FROM_CAMERA);

				} else if (which == 1) {

					doHandlerPhoto(PIC_FROM_LOCALPHOTO);

				} else if (which == 2) {

					dialog.dismiss();

				}

			}

		});

		builder.show();
	}
	
	/**
	 * Any failure, such as storage being unavailable, is only logged, and no activity is started.
	 */
	private void doHandlerPhoto(int type) {

		try {
			File pictureFileDir = new File(
					Environment.getExternalStorageDirectory(), "/upload");
			if (!pictureFileDir.exists()) {
				pictureFileDir.mkdirs();
			}

			if (type == 0) {

				// Both branches build the same name: the 14-digit timestamp, then fwjd, then the
				// type digit, then .jpeg.
				tmpFIle = new File(pictureFileDir, timestr1 + "fwjd" + type
						+ ".jpeg");

			} else {

				tmpFIle = new File(pictureFileDir, timestr1 + "fwjd" + type
						+ ".jpeg");

			}

			if (!tmpFIle.exists()) {
				tmpFIle.createNewFile();
			}

			// Set before either intent starts, so the camera and any later crop both write into
			// this file.
			photoUri = Uri.fromFile(tmpFIle);

			if (type == 0) {

				// 从相册中选取图片
				Intent intent = new Intent(Intent.ACTION_PICK, null);
				intent.setType("image/*");

				// An album pick does not write to tmpFIle, so that file stays empty until a crop
				// fills it.
				act.startActivityForResult(intent, PIC_FROM_LOCALPHOTO);

			} else {

				Intent cameraIntent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);

				act.startActivityForResult(cameraIntent, PIC_FROM_CAMERA);

			}

		} catch (Exception e) {
			Log.i("HandlerPicError", e.getMessage());
		}

	}

	/**
	 * Requests a 1:1 crop scaled to 600x600. Since return-data is false, the crop result is only
	 * written to photoUri.
	 */
	private void setIntentParams(Intent intent) {
		System.out.println("+++++++++++++++++++++++裁剪+++++++++++++++++++++++++");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 600);
		intent.putExtra("outputY", 600);
		intent.putExtra("noFaceDetection", true);
		intent.putExtra("scale", true);
		intent.putExtra("return-data", false);
		intent.putExtra("output", photoUri);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
	}
	
	@SuppressLint("SimpleDateFormat")
	private void setTime() {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
		Date curDate = new Date(System.currentTimeMillis());
		timestr1 = formatter.format(curDate);
	}

	/**
	 * Crops the camera shot in place: photoUri is both the source and the output.
	 */
	public void cropImageUriByTakePhoto() {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(photoUri, "image/*");
		setIntentParams(intent);
		act.startActivityForResult(intent, PIC_FROM_CROP);
	}

	/**
	 * Crops another image, such as the album result, and still writes the result to photoUri.
	 */
	public void cropImageUriByTakePhoto(Uri photoUri2) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(photoUri2, "image/*");
		setIntentParams(intent);
		act.startActivityForResult(intent, PIC_FROM_CROP);

	}

	/**
	 * Returns null if photoUri's file cannot be opened.
	 */
	public Bitmap decodeUriAsBitmap() {
		Bitmap bitmap = null;
		try {
			bitmap = BitmapFactory.decodeStream(ctx.getContentResolver()
					.openInputStream(photoUri));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		}
		return bitmap;
	}
	
	/**
	 * Valid only after doHandlerPhoto has run, because tmpFIle stays null before then.
	 */
	public String getUploadFile(){
		return tmpFIle.getAbsolutePath();
	}

	public File getFile(){
		return tmpFIle;
	}
}
