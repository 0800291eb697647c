/*
 * Wraps one connected Bluetooth socket with the streams that BluetoothManager.connect() passes in;
 * reads and writes go straight to those streams, and close shuts the socket.
 */
package com.ralnoza.bluetoothwrapper;

import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class RalnoZaBluetoothDevice {
	private OutputStream os=null;
    private InputStream is=null;
    private BluetoothSocket btSocket=null;
    
    public RalnoZaBluetoothDevice(BluetoothSocket btSocket, InputStream is, OutputStream os) {
    	this.btSocket=btSocket;
    	this.is=is;
    	this.os=os;
    }
    
    public void write(String message) throws IOException {
    	// Converts the text with the platform default charset, since getBytes is called without
    	// one.
    	write(message.getBytes());
    }
    
    public void write(byte[] data) throws IOException {
    	// Write errors are logged and passed on, so the caller learns of a dead connection.
    	try {
    		os.write(data, 0, data.length);
    	} catch (IOException e) {
			e.printStackTrace();
			throw e;
		}
    }
    
    public int read() throws IOException {
    	try {
			// Returns one byte as 0 to 255, or -1 at end of stream, blocking until data arrives.
			return is.read();
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		}
    }
    
    public void close() {
    	try {
			btSocket.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
    }
}
