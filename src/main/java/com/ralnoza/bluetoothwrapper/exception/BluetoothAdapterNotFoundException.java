/*
 * Checked exception holding only a message; MainActivity treats it as server setup failing.
 */
package com.ralnoza.bluetoothwrapper.exception;

public class BluetoothAdapterNotFoundException extends Exception {

	private static final long serialVersionUID = -8164989240369491796L;

	public BluetoothAdapterNotFoundException(String message){
		super(message);
	}
}
