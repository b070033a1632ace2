// Stand-in for the printer SDK's AIDL interface GpService. Only in-process binding is supported:
// Stub.asInterface returns the bound service's own Stub.
package com.gprinter.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface GpService extends IInterface {

	/** @return GpCom.ERROR_CODE ordinal */
	int openPort(int id, int portType, String address, int portNumber) throws RemoteException;

	void closePort(int id) throws RemoteException;

	/** @return 0 ok, bit 0x01 offline, 0x02 no paper, 0x04 cover open, 0x08 error, 0x10 timeout */
	int queryPrinterStatus(int id, int timeout) throws RemoteException;

	/** @return GpCom.ERROR_CODE ordinal */
	int sendEscCommand(int id, String base64) throws RemoteException;

	/** @return GpCom.ERROR_CODE ordinal */
	int printeTestPage(int id) throws RemoteException;

	abstract class Stub extends Binder implements GpService {
		public static GpService asInterface(IBinder binder) {
			// A binder from another process gives null here, where AIDL-generated asInterface
			// wraps it in a proxy.
			return binder instanceof GpService ? (GpService) binder : null;
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}
}
