/*
 * Checked exception holding only a message; MainActivity logs it when adding listeners and carries
 * on.
 */
package com.ralnoza.bluetoothwrapper.exception;

public class BluetoothCommandListenerAlreadyAddedException extends Exception {

	private static final long serialVersionUID = -2449186641655461039L;

	public BluetoothCommandListenerAlreadyAddedException(String message){
		super(message);
	}
}
