/*
 * Runs as an Android service that binds to a GpService print service in the app's own package and
 * keeps a small table of Bluetooth printers keyed by port id. connBTPrint registers a printer
 * through checkList and opens its port. The status receiver then records the open state on the
 * stored PortParameters and tells listeners through updateStatus. doPrint checks the printer
 * status, then sends an EscCommand over the same port id. Once binding completes, AutoConnPrint
 * wakes every minute to reopen ports that are closed, and user messages go through sendToast to
 * myHandler.
 */
package com.bravara.print;

import android.app.Service;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.util.Base64;
import android.util.Log;

import com.gprinter.aidl.GpService;
import com.gprinter.command.EscCommand;
import com.gprinter.command.GpCom;
import com.gprinter.io.PortParameters;
import com.bravara.utils.PublicUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import org.apache.commons.lang.ArrayUtils;

public class PrintService extends Service {

	public static final String START = "com.bravara.print.startPrint";

	/**
	 * Pause between AutoConnPrint rounds, in milliseconds (one minute).
	 */
	private static final long SLEEPTIME = 60000;

	private static final String DEBUG_TAG = "PrintService";

	private GpService mGpService = null;

	private PrintServiceConntion mConn = null;

	/**
	 * Set in onCreate and cleared in onDestroy, so getInstance returns null while the service is
	 * not running.
	 */
	private static PrintService instance;

	private PrintHandler myHandler = null;

	/**
	 * Loop guard for AutoConnPrint; onDestroy clears it, and the thread then exits at its next
	 * loop check after the current sleep.
	 */
	private boolean flag = true;

	/**
	 * Maps a port id to its parameters. checkList hands out ids as the map size at insertion, and
	 * the same ids are passed to every GpService call.
	 */
	private Map<Integer, PortParameters> prints = new HashMap<Integer, PortParameters>();

	/**
	 * Highest number of printers checkList accepts. While it is 1, doPrint also forces the port id
	 * to 0, the only id checkList can hand out.
	 */
	private int index = 1;

	@Override public IBinder onBind(Intent intent) {
		return null;
	}

	@Override public void onCreate() {
		super.onCreate();
		connection();
		myHandler = new PrintHandler();
		instance = this;
	}

	/**
	 * Keyed by a caller-chosen name, so adding under an existing key replaces that listener.
	 */
	private Map<String, PrintStatusListener> listeners = new HashMap<String, PrintStatusListener>();

	public void addListener(String key, PrintStatusListener listener) {
		listeners.put(key, listener);
	}

	public void rmListener(String key) {
		listeners.remove(key);
	}

	@Override public int onStartCommand(Intent intent, int flags, int startId) {
		// If the process is killed, the system restarts the service and redelivers the last
		// intent.
		return START_REDELIVER_INTENT;
	}

	@Override public void onDestroy() {
		flag = false;
		prints.clear();
		this.unbindService(mConn);
		this.unregisterReceiver(PrinterStatusBroadcastReceiver);
		this.unregisterReceiver(mBluetoothReceiver);
		instance = null;
		// Iterates over a copy of the keys so rmListener can remove entries without disturbing the
		// loop.
		for (String s : new ArrayList<String>(listeners.keySet())) {
			rmListener(s);
		}
		super.onDestroy();
	}

	private void connection() {

		mConn = new PrintServiceConntion();
		Intent intent = new Intent();
		// Binds by action and limits the match to this app's package. mGpService stays null until
		// onServiceConnected runs.
		intent.setAction("com.gprinter.aidl.GpPrintService");
		intent.setPackage(this.getPackageName());

		bindService(intent, mConn, Context.BIND_AUTO_CREATE);
		registerBoothCloseBroadcast();
		registerBroadcast();
	}

	/**
	 * BroadcastReceiver that notifies of important bluetooth status changes.
	 */
	private final BroadcastReceiver mBluetoothReceiver = new BroadcastReceiver() {

		@Override public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action) ||
					BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED.equals(action)) {
				try {
					// Closes ports 0 to size-1, matching the ids checkList hands out, and does
					// nothing while the service is unbound.
					for (int i = 0; mGpService != null && i < prints.size(); i++) {
						mGpService.closePort(i);
					}
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		}
	};

	public static PrintService getInstance() {
		return instance;
	}

	private void registerBoothCloseBroadcast() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
		// Only ACL_DISCONNECTED is added to this filter, so that is the action that reaches
		// mBluetoothReceiver.
		registerReceiver(mBluetoothReceiver, filter);
	}

	private BroadcastReceiver PrinterStatusBroadcastReceiver = new BroadcastReceiver() {
		@Override public void onReceive(Context context, Intent intent) {
			if ("action.connect.status".equals(intent.getAction())) {
				int type =
						intent.getIntExtra("connect.status", 0);
				int id = intent.getIntExtra("printer.id", 0);
				Log.d(DEBUG_TAG, "connect status " + type);
				boolean status = false;
				PortParameters tmp = prints.get(id);
				// Codes 2, 0 and 4 only show a message, and only 5 marks the port open; every
				// other code records it as closed. Example: type 0 for id 0 sets the stored port
				// closed and calls listeners with (0, false).
				if (type == 2) {
					sendToast("打印机连接中...");
				} else if (type == 0) {
					sendToast("打印机连接断开");
				} else if (type == 5) {
					// 有效的打印机
					status = true;
				} else if (type == 4) {

					sendToast("请连接有效的打印机");
				}
				if (tmp != null) {
					tmp.setPortOpenState(status);
				}
				// Listeners hear every status broadcast, even when no printer is stored under the
				// id.
				updateStatus(id, status);
			}
		}
	};

	/**
	 * 断开已经连接的蓝牙打印机
	 */
	public synchronized void disConnBTPrint(int id) {
		PortParameters mPP = prints.get(id);
		// Closes only when the stored record says the port is open, so a printer already marked
		// closed is not touched.
		if (mPP != null && mPP.getPortOpenState()) {
			try {
				mGpService.closePort(id);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	public void delBTPrint(int id) {
		disConnBTPrint(id);
		// After removal the next new printer gets id prints.size(), so with one slot the freed id
		// 0 is reused.
		prints.remove(id);
	}

	/**
	 * Returns the id of an entry with the same Bluetooth address. Otherwise it adds the printer
	 * under id prints.size() if there is room, or returns -1. Example with index 1: an empty map
	 * gives id 0, and a second, different address finds size 1 not below 1, shows the limit
	 * message and gets -1.
	 */
	private int checkList(PortParameters param) {
		boolean isExist = false;
		int id = -1;
		for (int i : prints.keySet()) {
			// Calls equals on the stored address, so every stored entry needs a non-null address.
			if (prints.get(i).getBluetoothAddr().equals(param.getBluetoothAddr())) {
				id = i;
				isExist = true;
				break;
			}
		}
		if (!isExist) {
			if (prints.size() < index) {
				prints.put(prints.size(), param);
				id = prints.size() - 1;
			} else {
				sendToast("当前仅允许同时连接" + index + "个打印机");
			}
		}
		return id;
	}

	/**
	 * 连接蓝牙打印机
	 *
	 */
	public synchronized void connBTPrint(PortParameters portParam) {

		int printId = checkList(portParam);

		// Opening requires a slot, a port not already marked open and a non-empty address;
		// otherwise only the parameter error message is shown.
		if (printId != -1 && !portParam.getPortOpenState() &&
				portParam.getBluetoothAddr() != null &&
				portParam.getBluetoothAddr().length() > 0) {
			int rel = 0;
			try {
				// Closes the port first so the reopen starts from a closed state.
				mGpService.closePort(printId);
				rel = mGpService.openPort(printId, portParam.getPortType(),
						portParam.getBluetoothAddr(), 0);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The returned int is used as an index into ERROR_CODE's declaration order.
			GpCom.ERROR_CODE r = GpCom.ERROR_CODE.values()[rel];
			Log.e(DEBUG_TAG, "result :" + r);
			if (r != GpCom.ERROR_CODE.SUCCESS) {
				if (r == GpCom.ERROR_CODE.DEVICE_ALREADY_OPEN) {
					sendToast("打印机已连接");
				} else {
					sendToast(GpCom.getErrorText(r));
				}
			}
		} else {
			sendToast("参数有错误，请检查!");
		}
	}

	public void sendToast(String msg) {
		Message m = new Message();
		// Message code 100 carries the text in obj; this lets the AutoConnPrint thread pass
		// messages to myHandler.
		m.what = 100;
		m.obj = msg;
		myHandler.sendMessage(m);
	}

	/**
	 * 注册广播接收者
	 */
	private void registerBroadcast() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("action.connect.status");
		registerReceiver(PrinterStatusBroadcastReceiver, filter);
	}

	/**
	 * @param id
	 * @return status flag
	 */
	private boolean checkPrintStatus(int id) {
		try {
			int r = mGpService.queryPrinterStatus(id, 500);
			// Zero means ready. Otherwise each set bit adds a label: 0x01 offline, 0x02 out of
			// paper, 0x04 cover open, 0x08 error, 0x10 query timeout. Example: 3 gives offline
			// plus out of paper, one message, and false.
			if (r != 0) {
				StringBuilder exceptionMsg = new StringBuilder("打印机 ");
				if ((byte) (r & 0x01) > 0) {
					exceptionMsg.append("脱机");
				}
				if ((byte) (r & 0x02) > 0) {
					exceptionMsg.append("缺纸");
				}
				if ((byte) (r & 0x04) > 0) {
					exceptionMsg.append("打印机开盖");
				}
				if ((byte) (r & 0x08) > 0) {
					exceptionMsg.append("打印机出错");
				}
				if ((byte) (r & 0x10) > 0) {
					exceptionMsg.append("查询超时");
				}
				sendToast("打印机：" + id + " 状态：" + exceptionMsg.toString());
				return false;
			}

		} catch (RemoteException e) {
			// A RemoteException is only logged, and the method falls through to true.
			e.printStackTrace();
		}
		return true;
	}

	public synchronized void doPrint(int id, EscCommand esc) {
		// With one printer allowed, whatever id the caller passes is replaced by 0.
		if (index == 1) {
			id = 0;
		}
		if (checkPrintStatus(id)) {
			// 这里的id和打开端口时候的id是一样的。
			Vector<Byte> datas = esc.getCommand();
			Byte[] Bytes = datas.toArray(new Byte[datas.size()]);
			// Unboxes the command bytes with ArrayUtils and Base64-encodes them, because
			// sendEscCommand takes the data as a string.
			String sss = Base64.encodeToString(ArrayUtils.toPrimitive(Bytes), Base64.DEFAULT);
			int rs;
			try {
				rs = mGpService.sendEscCommand(id, sss);
				GpCom.ERROR_CODE r = GpCom.ERROR_CODE.values()[rs];
				if (r != GpCom.ERROR_CODE.SUCCESS) {
					sendToast(GpCom.getErrorText(r));
				}
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	public Map<Integer, PortParameters> getPrintList() {
		// Returns the live map, so changes made by the caller alter the service's printer table.
		return prints;
	}

	/**
	 * 连接服务类
	 */
	class PrintServiceConntion implements ServiceConnection {

		@Override public void onServiceDisconnected(ComponentName name) {
			Log.i("ServiceConnection", "onServiceDisconnected() called");
			mGpService = null;
		}

		@Override public void onServiceConnected(ComponentName name, IBinder service) {
			mGpService = GpService.Stub.asInterface(service);
			// A new reconnect thread starts each time the binding connects.
			new Thread(new AutoConnPrint()).start();
		}
	}

	/**
	 * 测试
	 */
	public void printTestPage(int id) {
		int rel;
		try {
			rel = mGpService.printeTestPage(id);
			Log.i("ServiceConnection", "rel " + rel);
			GpCom.ERROR_CODE r = GpCom.ERROR_CODE.values()[rel];
			if (r != GpCom.ERROR_CODE.SUCCESS) {
				sendToast(GpCom.getErrorText(r));
			}
		} catch (RemoteException e1) {
			e1.printStackTrace();
		}
	}

	private void updateStatus(int id, boolean status) {
		// Skips id -1; each listener gets the id and whether the port is now open.
		if (id != -1) {
			for (String s : listeners.keySet()) {
				listeners.get(s).onStatusChange(id, status);
			}
		}
	}

	class AutoConnPrint implements Runnable {
		@Override public void run() {
			while (flag) {

				int result;
				try {
					// A result of -1 stops the service after a no-Bluetooth message. A result of 1
					// shows a Bluetooth-off message, and 0 with a bound service runs a reconnect
					// pass.
					result = PublicUtils.CheckBlueTooth();
					if (result == -1) {
		        		sendToast("当前设备不支持蓝牙打印!");
		        		stopSelf();
		        		return;
		        	}else{
		        		if (result == 1) {
							sendToast("蓝牙已关闭，请打开蓝牙");
						} else if (mGpService != null && result == 0) {

							for (int i : prints.keySet()) {
								PortParameters pp = prints.get(i);
								int status = mGpService.queryPrinterStatus(i, 500);
								// 端口未打开且打印机脱机时重新连接
								if (pp != null && !pp.getPortOpenState()
										&& status == 1) {
									// connBTPrint is synchronized, so this pass waits for any
									// connect or print already running on the service.
									connBTPrint(prints.get(i));
								}
							}
						}
	                    // Every round that does not stop the service ends here, the Bluetooth-off
	                    // case included.
	                    Thread.sleep(SLEEPTIME);
		        	}
				} catch (RemoteException | InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
