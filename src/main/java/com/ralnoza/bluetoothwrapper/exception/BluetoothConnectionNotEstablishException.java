/*
 * Checked exception holding only a message; MainActivity catches it when sending replies or
 * connecting.
 */
package com.ralnoza.bluetoothwrapper.exception;

public class BluetoothConnectionNotEstablishException extends Exception {

	private static final long serialVersionUID = -5995724475082031306L;

	public BluetoothConnectionNotEstablishException(String message){
		super(message);
	}
}
