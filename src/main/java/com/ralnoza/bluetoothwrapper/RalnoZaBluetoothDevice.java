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
    
    public void write(String message) {
    	// Encodes with the platform default charset.
    	write(message.getBytes());
    }
    
    public void write(byte[] data) {
    	// Write errors are logged and swallowed, so the caller is never told of a failure.
    	try {
    		os.write(data, 0, data.length);
    	} catch (IOException e) {
			e.printStackTrace();
		}
    }
    
    public void read() {
    	try {
			is.read();
		} catch (IOException e) {
			e.printStackTrace();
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
