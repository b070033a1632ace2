/*
 * Settings screen for order reminders and receipt printing. Choices are stored as strings through
 * PublicUtils user data. initView reads them back into three switches, and notifySwitch starts or
 * stops the reminder and print services and writes each new choice as it changes. onDestroy then
 * pushes the reminder interval and time window into the running reminder service. Every
 * SwitchButton here uses an inverted status: false means the feature is on, true means off.
 */
package com.bravara.main.dating.dc;

import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.example.fragmenttabhost_njlg.R;
import com.bravara.main.BaseActivity;
import com.bravara.main.dating.dc.notify.OrderNotifyService;
import com.bravara.print.PrintConfigActivity;
import com.bravara.print.PrintService;
import com.bravara.utils.PublicUtils;
import com.bravara.utils.ToastUtil;

import java.util.Calendar;

import library.view.SwitchButton;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.dc_sys_config)
public class DC_ConfigActivity extends BaseActivity {
	/**
	 * Taken when the activity is created and again at each switch change.
	 */
	private OrderNotifyService o_Notify = OrderNotifyService.getInstance();
	@ViewInject(R.id.dc_notify_start)
	private TextView start;
	@ViewInject(R.id.dc_notify_end)
	private TextView end;
	@ViewInject(R.id.dc_notify_gap)
	private EditText gap;
	@ViewInject(R.id.dc_order_notify)
	private SwitchButton notify;
	@ViewInject(R.id.dc_notify_config)
	private LinearLayout notify_config;

	@ViewInject(R.id.dc_order_print)
	private SwitchButton print;
	@ViewInject(R.id.dc_notify_auto_print)
	private LinearLayout auto_print;
	@ViewInject(R.id.dc_notify_auto_print_count)
	private EditText auto_count;

	@ViewInject(R.id.print_switch)
	private SwitchButton print_switch;
	@ViewInject(R.id.tv_more_print)
	private TextView tv_more_print;
	
	
	
	/**
	 * sTime and eTime hold times as hour:minute without zero padding, such as "9:5"; pCount holds
	 * the saved auto-print count.
	 */
	private String sTime, eTime, pCount;

	private Calendar calendar = Calendar.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleImg(0, "系统设置", 0);
		titleParent.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.top));
		setTitleColor(com.jingchen.pulltorefresh.R.color.white);
		initView();
	}

	private void initView() {
		String on = PublicUtils.getUserData("NOTIFY_ON");
		String auto = PublicUtils.getUserData("AUTO_PRINT");
		// A saved "ON" maps to status false, the switch's on state; anything else, including an
		// empty value, shows the switch off.
		if (on.length() > 0 && on.equals("ON")) {// 是否开启订单提醒
			notify.setStatus(false);
		} else {
			notify.setStatus(true);
		}

		if (auto.length() > 0 && auto.equals("ON")) {// 是否自动打印小票
			print.setStatus(false);
		} else {
			print.setStatus(true);
		}

		// The time window and interval panel is shown and filled only when reminders are on; empty
		// saved values leave those fields as laid out.
		if (!notify.getStatus()) {
			notify_config.setVisibility(View.VISIBLE);
			sTime = PublicUtils.getUserData("START_TIME");
			eTime = PublicUtils.getUserData("END_TIME");
			String gapTime = PublicUtils.getUserData("GAP_TIME");
			
			if (sTime.length() > 0) {
				start.setText(showTime(sTime));
			}
			if (eTime.length()>0) {
				end.setText(showTime(eTime));
			}
			if (gapTime.length() > 0) {
				gap.setText(gapTime);
			}
		}
		if (!print.getStatus()) {
			auto_print.setVisibility(View.VISIBLE);
			pCount = PublicUtils.getUserData("AUTO_COUNT");
			if (pCount.length() > 0) {
				auto_count.setText(pCount);
			}
		}
		
		// ISPRINTON holds YES, NO or DISABLE as written by notifySwitch; DISABLE greys the switch
		// and explains that no Bluetooth was found, and an unknown value shows the service off.
		String status=PublicUtils.getUserData("ISPRINTON");
		if(status.equals("YES")){
			print_switch.setStatus(false);
		}else if(status.equals("NO")){
			print_switch.setStatus(true);
		}else if(status.equals("DISABLE")){
			print_switch.setEnabled(false);
			tv_more_print.setText("打印服务(当前设备无蓝牙,无法开启打印服务)");
		}else{
			print_switch.setStatus(true);
			
		}
		
		

	}

	@Event({ R.id.dc_notify_start, R.id.dc_notify_end, R.id.tv_more_print })
	private void tvClick(View v) {
		switch (v.getId()) {
		case R.id.dc_notify_start:
			showTimePicker(start);
			break;
		case R.id.dc_notify_end:
			showTimePicker(end);
			break;
		case R.id.tv_more_print:
			
			
			// The printer configuration screen opens only while the print service switch is on and
			// a PrintService instance exists.
			if (!print_switch.getStatus()&&PrintService.getInstance()!=null) {
				Intent it=new Intent(DC_ConfigActivity.this,PrintConfigActivity.class);
				startActivity(it);
			}
			break;
		}
	}

	@Event(value = { R.id.dc_order_notify, R.id.dc_order_print,R.id.print_switch }, type = SwitchButton.OnChangeListener.class)
	private void notifySwitch(SwitchButton sb, boolean state) {
		// Re-read so the null checks below reflect whether the reminder service is running right
		// now; the service is stopped or started, and NOTIFY_ON written, only when that differs
		// from the requested state.
		o_Notify = OrderNotifyService.getInstance();
		switch (sb.getId()) {
		case R.id.dc_order_notify:

			/***
			 * state true:不检测订单 false:检测订单
			 */
			if (state) {
				notify_config.setVisibility(View.GONE);
				if (o_Notify != null) {
					o_Notify.stopSelf();
					PublicUtils.saveUserData("NOTIFY_ON", "OFF");
				}
			} else {
				notify_config.setVisibility(View.VISIBLE);
				if (o_Notify == null) {
					Intent service = new Intent(DC_ConfigActivity.this,
							OrderNotifyService.class);
					startService(service);
					PublicUtils.saveUserData("NOTIFY_ON", "ON");
				}
			}
			break;
		case R.id.dc_order_print:
			// Auto print needs the print service switch on; if it is off, the toggle is pushed
			// back to off with a hint and nothing is saved.
			if (print_switch.getStatus()) {//打印服务不打开
				ToastUtil.show("请打开打印机服务并配置打印机");
				print.setStatus(true);
			} else {
				if (state) {
					PublicUtils.saveUserData("AUTO_PRINT", "OFF");
					auto_print.setVisibility(View.GONE);
				} else {
					auto_print.setVisibility(View.VISIBLE);
					PublicUtils.saveUserData("AUTO_PRINT", "ON");
				}
			}
			break;
		case R.id.print_switch:
			// A result of -1 from CheckBlueTooth disables the switch and records DISABLE, so
			// initView shows the no-Bluetooth text on later visits.
			String status="";
			/***
			 * 判断设备是否存在支持蓝牙
			 */
			if (PublicUtils.CheckBlueTooth()==-1) {
				ToastUtil.show("当前设备未检测到蓝牙,不支持蓝牙打印");
				sb.setStatus(false);
				sb.setEnabled(false);
				status="DISABLE";
			}else{
				
				if (!state) {
					status="YES";
					if(PrintService.getInstance()==null){
						startPrintService();
					}
				} else {
					// Turning the print service off also forces auto print off, saves that, and
					// stops any running PrintService.
					status="NO";
					print.setStatus(true);
					PublicUtils.saveUserData("AUTO_PRINT", "OFF");
					auto_print.setVisibility(View.GONE);
					
					if(PrintService.getInstance()!=null){
						PrintService.getInstance().stopSelf();
					}
					
				}
			}
			PublicUtils.saveUserData("ISPRINTON", status);
			break;
		}
	}

	/**
	 * 开启打印
	 */
	
	private void startPrintService(){
		Intent service = new Intent();  
        service.setAction("com.bravara.print.startPrint");
        // The service is resolved by action name; setPackage limits the match to this app's own
        // package.
        service.setPackage(getPackageName());  
        startService(service); 
	}
	
	
	private void showTimePicker(final TextView tv) {
		new TimePickerDialog(DC_ConfigActivity.this,
				new TimePickerDialog.OnTimeSetListener() {

					@Override
					public void onTimeSet(TimePicker view, int hour,
							int minute) {
						// The label is zero-padded, so hour 9 and minute 5 show as 09:05, while
						// the saved value stays unpadded as 9:5.
						tv.setText(new StringBuilder().append(hour < 10 ? "0" + hour : hour).append(":")
								.append(minute < 10 ? "0" + minute : minute));
						if (tv.getId() == R.id.dc_notify_start) {
							sTime = hour + ":" + minute;
							PublicUtils.saveUserData("START_TIME", sTime);
						} else {
							eTime = hour + ":" + minute;
							PublicUtils.saveUserData("END_TIME", eTime);
						}
					}
				}, calendar.get(Calendar.HOUR_OF_DAY), calendar
						.get(Calendar.MINUTE), true).show();

	}

	@Override
	protected void onDestroy() {
		saveAnduse();
		super.onDestroy();
	}

	/**
	 * 退出时保存并应用改变的设置
	 */
	private void saveAnduse() {
		// Applied only when the reminder service instance exists and the switch shows reminders
		// on.
		if (o_Notify != null && !notify.getStatus()) {
			String m_gap = gap.getText().toString();
			if (m_gap.length() > 0) {
				// The field is in seconds; only values above 10 s are applied and saved. For
				// example, 15 gives 15000 ms and is used, while 10 gives exactly 10000 ms and is
				// rejected with the toast.
				long sleep = Long.parseLong(m_gap) * 1000;
				if (sleep > 10 * 1000) {
					o_Notify.setSleepTime(sleep);
					PublicUtils.saveUserData("GAP_TIME", gap.getText().toString());
				} else {
					ToastUtil.show("提醒间隔时间不得小于10s");
				}
			}

			// The time window is sent on every exit regardless of the interval check.
			o_Notify.setStartEndTime(sTime, eTime);
		}
		// The auto-print count is saved whenever it is non-empty, even if auto print is off.
		String a_count = auto_count.getText().toString();
		if (a_count.length() > 0) {
			PublicUtils.saveUserData("AUTO_COUNT", a_count);
		}
	}

	private String showTime(String time) {
		// Strings already five characters long, such as 09:05, pass through unchanged; others are
		// split on the colon and padded, so 9:5 becomes 09:05 and 12:5 becomes 12:05.
		if (time.length() != 5) {
			String[] tmp = time.split(":");
			if (tmp[0].length() < 2) {
				tmp[0] = "0" + tmp[0];
			}
			if (tmp[1].length() < 2) {
				tmp[1] = "0" + tmp[1];
			}
			time = tmp[0] + ":" + tmp[1];
		}
		return time;
	}
}
