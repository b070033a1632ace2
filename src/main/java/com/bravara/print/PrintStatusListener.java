/*
 * Callback that PrintService calls with a port id and whether that port is now open.
 */
package com.bravara.print;

public interface PrintStatusListener {

	public void onStatusChange(int id, boolean status);
}
