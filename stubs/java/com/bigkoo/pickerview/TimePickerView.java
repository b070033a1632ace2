// Stand-in for the picker library's TimePickerView (year/month type): a dialog with year and month wheels; 确定
// passes the first day of the chosen month to the listener.
package com.bigkoo.pickerview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.Date;

public class TimePickerView {

	public enum Type {
		YEAR_MONTH
	}

	public interface OnTimeSelectListener {
		void onTimeSelect(Date date);
	}

	private final Context context;
	private final Calendar time = Calendar.getInstance();
	private boolean cyclic = true, cancelable = true;
	private OnTimeSelectListener listener;

	/**
	 * type is ignored here, so this stub always shows year and month wheels, whereas the library's
	 * TimePickerView chooses its wheels by type.
	 */
	public TimePickerView(Context context, Type type) {
		this.context = context;
	}

	public void setTime(Date date) {
		time.setTime(date == null ? new Date() : date);
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
	}

	public void setCancelable(boolean cancelable) {
		this.cancelable = cancelable;
	}

	public void setOnTimeSelectListener(OnTimeSelectListener listener) {
		this.listener = listener;
	}

	public void show() {
		final NumberPicker year = picker(1900, 2100, time.get(Calendar.YEAR));
		final NumberPicker month = picker(1, 12, time.get(Calendar.MONTH) + 1);
		LinearLayout wheels = new LinearLayout(context);
		wheels.addView(year, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
		wheels.addView(month, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
		new AlertDialog.Builder(context).setView(wheels).setCancelable(cancelable).setNegativeButton("取消", null)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						time.clear();
						time.set(year.getValue(), month.getValue() - 1, 1);
						if (listener != null) {
							listener.onTimeSelect(time.getTime());
						}
					}
				}).show();
	}

	private NumberPicker picker(int min, int max, int value) {
		NumberPicker p = new NumberPicker(context);
		p.setMinValue(min);
		p.setMaxValue(max);
		p.setValue(value);
		p.setWrapSelectorWheel(cyclic);
		return p;
	}
}
