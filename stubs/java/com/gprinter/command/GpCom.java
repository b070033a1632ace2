// Stand-in for the printer SDK's GpCom: the result codes of the printer service (by ordinal) and their texts.
package com.gprinter.command;

public class GpCom {

	public enum ERROR_CODE {
		SUCCESS, FAILED, DEVICE_ALREADY_OPEN, INVALID_BLUETOOTH_ADDRESS, PORT_IS_NOT_OPEN
	}

	public static String getErrorText(ERROR_CODE code) {
		switch (code) {
		case SUCCESS:
			return "成功";
		case DEVICE_ALREADY_OPEN:
			return "设备已打开";
		case INVALID_BLUETOOTH_ADDRESS:
			return "无效的蓝牙地址";
		case PORT_IS_NOT_OPEN:
			return "端口未打开";
		default:
			return "失败";
		}
	}
}
