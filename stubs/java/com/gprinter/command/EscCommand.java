// Stand-in for the printer SDK's EscCommand: builds an ESC/POS byte buffer (text in GBK for a Chinese printer).
package com.gprinter.command;

import java.nio.charset.Charset;
import java.util.Vector;

public class EscCommand {

	public enum CODEPAGE {
		UYGUR(30);
		final int value;

		CODEPAGE(int value) {
			this.value = value;
		}
	}

	public enum JUSTIFICATION {
		LEFT, CENTER
	}

	public enum FONT {
		FONTA
	}

	public enum ENABLE {
		OFF, ON
	}

	private final Vector<Byte> command = new Vector<Byte>();

	private void add(int... bytes) {
		for (int b : bytes) {
			command.add((byte) b);
		}
	}

	public void addPrintAndFeedLines(byte n) {
		add(0x1B, 0x64, n);
	}

	public void addSelectCodePage(CODEPAGE page) {
		add(0x1B, 0x74, page.value);
	}

	public void addSelectKanjiMode() {
		add(0x1C, 0x26);
	}

	public void addSelectJustification(JUSTIFICATION just) {
		add(0x1B, 0x61, just.ordinal());
	}

	/** ESC ! n：字体、加粗、倍高、倍宽、下划线 */
	public void addSelectPrintModes(FONT font, ENABLE emphasized, ENABLE doubleHeight, ENABLE doubleWidth,
			ENABLE underline) {
		int n = font.ordinal() | emphasized.ordinal() << 3 | doubleHeight.ordinal() << 4
				| doubleWidth.ordinal() << 5 | underline.ordinal() << 7;
		add(0x1B, 0x21, n);
	}

	public void addText(String text) {
		for (byte b : text.getBytes(Charset.forName("GBK"))) {
			command.add(b);
		}
	}

	public void addPrintAndLineFeed() {
		add(0x0A);
	}

	public Vector<Byte> getCommand() {
		return command;
	}
}
