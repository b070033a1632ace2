// Stand-in for the printer SDK's PortParameters: one printer port (Bluetooth address, port type, open state).
package com.gprinter.io;

public class PortParameters {
	private String bluetoothAddr = "";
	private int portType;
	private boolean portOpenState;

	public void setBluetoothAddr(String bluetoothAddr) {
		this.bluetoothAddr = bluetoothAddr;
	}

	public String getBluetoothAddr() {
		return bluetoothAddr;
	}

	public void setPortType(int portType) {
		this.portType = portType;
	}

	public int getPortType() {
		return portType;
	}

	public void setPortOpenState(boolean portOpenState) {
		this.portOpenState = portOpenState;
	}

	public boolean getPortOpenState() {
		return portOpenState;
	}
}
