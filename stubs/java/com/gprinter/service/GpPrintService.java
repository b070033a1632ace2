// Stand-in for the printer SDK's GpPrintService (bound with action "com.gprinter.aidl.GpPrintService"):
// a pretend Bluetooth printer. Opening a port with a valid address connects it (broadcast
// "action.connect.status": 2 connecting, then 5 valid printer; 0 on close); what is sent to an open
// port is kept in PRINTED.
package com.gprinter.service;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.IBinder;
import android.util.Base64;

import com.gprinter.aidl.GpService;
import com.gprinter.command.EscCommand;
import com.gprinter.command.GpCom.ERROR_CODE;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.ArrayUtils;

public class GpPrintService extends Service {
	/** 打印出的内容（每次一份ESC/POS数据） */
	public static final List<byte[]> PRINTED = Collections.synchronizedList(new ArrayList<byte[]>());
	private static final Map<Integer, String> OPEN = new HashMap<Integer, String>();

	private void status(int id, int status) {
		sendBroadcast(new Intent("action.connect.status").putExtra("connect.status", status).putExtra("printer.id", id));
	}

	private final GpService.Stub binder = new GpService.Stub() {
		@Override
		public int openPort(int id, int portType, String address, int portNumber) {
			// portType and portNumber are ignored and every port counts as Bluetooth, unlike the
			// SDK's service, which also opens USB and network ports.
			synchronized (OPEN) {
				if (OPEN.containsKey(id)) {
					return ERROR_CODE.DEVICE_ALREADY_OPEN.ordinal();
				}
				if (address == null || !BluetoothAdapter.checkBluetoothAddress(address)) {
					return ERROR_CODE.INVALID_BLUETOOTH_ADDRESS.ordinal();
				}
				OPEN.put(id, address);
			}
			status(id, 2);
			status(id, 5);
			return ERROR_CODE.SUCCESS.ordinal();
		}

		@Override
		public void closePort(int id) {
			boolean wasOpen;
			synchronized (OPEN) {
				wasOpen = OPEN.remove(id) != null;
			}
			if (wasOpen) {
				status(id, 0);
			}
		}

		@Override
		public int queryPrinterStatus(int id, int timeout) {
			synchronized (OPEN) {
				// The timeout is ignored and an open port always reads as ready, with no printer
				// asked.
				return OPEN.containsKey(id) ? 0 : 0x01;
			}
		}

		@Override
		public int sendEscCommand(int id, String base64) {
			synchronized (OPEN) {
				if (!OPEN.containsKey(id)) {
					return ERROR_CODE.PORT_IS_NOT_OPEN.ordinal();
				}
			}
			PRINTED.add(Base64.decode(base64, Base64.DEFAULT));
			return ERROR_CODE.SUCCESS.ordinal();
		}

		@Override
		public int printeTestPage(int id) {
			EscCommand esc = new EscCommand();
			esc.addText("打印测试页 " + OPEN.get(id));
			esc.addPrintAndLineFeed();
			byte[] bytes = ArrayUtils.toPrimitive(esc.getCommand().toArray(new Byte[0]));
			return sendEscCommand(id, Base64.encodeToString(bytes, Base64.DEFAULT));
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}
}
