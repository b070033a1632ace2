/*
 * Holds one shared loading dialog in a static field, so any caller can show it and any other can
 * close it. Each getdialog call overwrites the reference, so dismiss reaches only the most
 * recently shown dialog. DISMISS_ON_CANCEL can be attached to other dialogs so cancelling them
 * also closes the loader.
 */
package com.bravara.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.example.fragmenttabhost_njlg.R;

public class Loading {
	/**
	 * Null until the first getdialog call, and never cleared after dismiss.
	 */
	static Dialog loading;

	/**
	 * Function:获取一个加载框
	 */
	public static void getdialog(Context context) {

		loading = new Dialog(context, R.style.MyDialogStyle);
		LayoutInflater li = LayoutInflater.from(context);
		View customView = li.inflate(R.layout.loading1, null);
		loading.setContentView(customView);

		loading.show();

	}
	
	/**
	 * Function:获取一个加载框
	 */
	public static void getdialog1(Context context,String value) {

		loading = new Dialog(context, R.style.MyDialogStyle);
		LayoutInflater li = LayoutInflater.from(context);
		View customView = li.inflate(R.layout.loading1, null);
		
		// Shows value in the layout's textView1 in place of its default text.
		TextView t = (TextView) customView.findViewById(R.id.textView1);
		t.setText(value);
		
		loading.setContentView(customView);

		loading.show();

	}

	public static void dismiss() {
		System.out.println("=================dismiss()============================="
				+ loading);
		// Guards the case where dismiss runs before any dialog was shown.
		if (loading != null)
			loading.dismiss();
	}

	/**
	 * Function:选择框等被取消时关闭加载框
	 */
	public static final DialogInterface.OnCancelListener DISMISS_ON_CANCEL = new DialogInterface.OnCancelListener() {
		@Override
		public void onCancel(DialogInterface dialog) {
			dismiss();
		}
	};

	public static Dialog getDiaObject() {
		return loading;
	}

}
