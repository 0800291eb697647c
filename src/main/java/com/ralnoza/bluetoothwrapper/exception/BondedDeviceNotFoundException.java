/*
 * Checked exception holding only a message, with a fixed serialVersionUID for serialization.
 */
package com.ralnoza.bluetoothwrapper.exception;

public class BondedDeviceNotFoundException extends Exception {

	private static final long serialVersionUID = -7357220225614856169L;

	public BondedDeviceNotFoundException(String message){
		super(message);
	}
}
